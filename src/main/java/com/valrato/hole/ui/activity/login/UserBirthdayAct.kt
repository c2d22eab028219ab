/*
 * Collects the user's birthday. A date picker opens as soon as the screen is created and again on
 * each tap of the text field, and the chosen string is written into that field. The next button
 * sends that text as "birthday" in a signed post body through UserIntentViewModel. The mUpdateUser
 * observer closes the screen on success or toasts the error message.
 */
package com.valrato.hole.ui.activity.login

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.ui.dialog.DateSelectorDialog
import com.valrato.hole.viewmodel.UserIntentViewModel
import com.noober.background.view.BLButton
import com.wuyr.activitymessenger.get
import java.text.SimpleDateFormat
import java.util.Calendar

class UserBirthdayAct : BaseVMActivity<UserIntentViewModel>() {

    private val gotoHome: Boolean? by lazy { intent.get("go_to_home_key", false) }

    override fun layoutId() = R.layout.act_user_birthday

    override fun showTitle(): Boolean {
        return false
    }

    override fun initImmersionBar() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        val tvBirthday = findViewById<EditText>(R.id.tv_birthday)

        tvBirthday.clickNoRepeat {
            showBirthdayPicker()
        }
        // Opens the picker once on creation without waiting for a tap; the field's click handler
        // reopens it.
        showBirthdayPicker()
    }

    private fun showBirthdayPicker() {

        // Parses only the fixed text "2000-01-01", which sets endDate to that day.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val endDate = Calendar.getInstance()
        endDate.time = formatter.parse("2000-01-01")
        val currentDate = Calendar.getInstance()
        // If the current year is Y, currentDate lands on today's month and day in year Y-18.
        currentDate.add(Calendar.YEAR, -18) //退后18年
        val minDate = Calendar.getInstance()

        // minDate is today minus 100 years. The three calendars go to DateSelectorDialog in this
        // order, and the dialog decides how each is used.
        minDate.add(Calendar.YEAR, -100) //向前推后100年
        // The callback casts the picked value to String, so any other type throws
        // ClassCastException.
        DateSelectorDialog.newInstance("请选择生日", minDate, currentDate, endDate)
            .setCustomCallback { _, customValue ->

                findViewById<EditText>(R.id.tv_birthday).setText(customValue as String)

            }.show(supportFragmentManager, "")
    }

    override fun initData() {


    }

    override fun onViewClick() {


        findViewById<ImageView>(R.id.title_back_btn).clickNoRepeat {

            finish()
        }

        findViewById<BLButton>(R.id.next_btn).clickNoRepeat {

            val tvBirthday = findViewById<EditText>(R.id.tv_birthday)
            // Blocks an empty field. Otherwise the picker's text is sent without reformatting.
            if (tvBirthday.text.isNullOrEmpty()) {
                toast("请选择你的生日")
                return@clickNoRepeat
            }
            updateUserInfo(tvBirthday.text.toString())
        }
    }

    override fun registerVMObserve() {


        // A successful update only closes this screen.
        mViewModel.mUpdateUser.observe(this, {
            it.parseResult(onSuccess = {
                finish()
            }, onError = { msg, _ ->
                toast(msg)
            }
            )
        })
    }

    private fun updateUserInfo(birthday: String) {

        val map = basePostBody()
        map["birthday"] = birthday
        // The signature is computed from the map after birthday is put in, so a field added later
        // would not be part of its input.
        map["sign"] = networkSignature(map)
        mViewModel.updateUserInfo(map)
    }
}
