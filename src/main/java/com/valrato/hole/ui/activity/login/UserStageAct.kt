/*
 * Lets the user pick one stage from a two-column grid loaded from the app config, then sends that
 * choice to the server. initData and pull-to-refresh both call getAppConfigs. The mAppConfigs
 * observer fills the adapter, pre-selects the entry whose title matches the incoming stage, and
 * wires item taps to move the selection. The next button posts the chosen id. On success
 * mUpdateUser either opens MainActivity or returns the chosen title to the caller. With no
 * incoming stage, the back arrow stays unshown and the back key is swallowed.
 */
package com.valrato.hole.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.UserStageInfo
import com.valrato.hole.manger.MyActivityLifecycleManger
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.MainActivity
import com.valrato.hole.viewmodel.UserStageViewModel
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.isNull
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.noober.background.view.BLButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.finish
import com.wuyr.activitymessenger.get

class UserStageAct : BaseVMActivity<UserStageViewModel>() {

    /**
     * Stage title from the launching intent, empty by default. It drives pre-selection, the back
     * arrow and whether the back key is consumed.
     */
    private val stageDesc by lazy {
        intent.get(
            "user_stage_key",
            ""
        )
    }

    /**
     * When true, a successful update opens MainActivity instead of returning a result.
     */
    private val gotoHome by lazy {
        intent.get(
            "go_to_home_key",
            false
        )
    }

    private val adapter by lazy {
        UserStageListAdapter()
    }

    /**
     * Set only by a tap. An entry pre-selected from stageDesc leaves this null, so Next still asks
     * for a choice.
     */
    private var userStageInfo: UserStageInfo? = null


    override fun layoutId(): Int = R.layout.act_user_stage

    override fun showTitle(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {

        if (!TextUtils.isEmpty(stageDesc)) {
            findViewById<ImageView>(R.id.title_back_btn).visibility = View.VISIBLE
        }

        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(this, 2)
        rv.adapter = adapter

        // Refreshing reloads the config, and both observer branches end the refresh animation.
        findViewById<SmartRefreshLayout>(R.id.smartLayout).setOnRefreshListener {
            mViewModel.getAppConfigs()
        }

        adapter.setEmptyView(commonEmptyView(this, rv))
    }

    override fun initData() {
        mViewModel.getAppConfigs()
    }

    override fun onViewClick() {
        findViewById<ImageView>(R.id.title_back_btn).clickNoRepeat {
            finish()
        }

        findViewById<BLButton>(R.id.next_btn).clickNoRepeat {
            // Guards the !! below: with nothing tapped yet, it shows a toast and sends no request.
            if (userStageInfo.isNull()) {
                toast("请选择在什么阶段")
                return@clickNoRepeat
            }
            // Sends the item's id, while the success path stores and returns its title.
            updateUserInfo(userStageInfo!!.id)
        }

    }

    override fun registerVMObserve() {

        mViewModel.mUpdateUser.observe(this) {
            it.parseResult({
                if (it != null) {
                    if (gotoHome == true) {
                        startActivity(
                            Intent(
                                this,
                                MainActivity::class.java
                            )
                        )
                        MyActivityLifecycleManger.instance.clearActivities(
                            MainActivity::class.java
                        )
                    } else {
                        // Mirrors the new stage title into the cached user info, then hands it
                        // back under the same key it was read from.
                        UserInfoManger.instance.userInfo?.stage = userStageInfo!!.title
                        val intent = Intent()
                        intent.putExtra(
                            "user_stage_key",
                            userStageInfo!!.title
                        )
                        finish(intent)
                    }
                }
            }, { msg, _ ->
                toast(msg)
            })
        }


        mViewModel.mAppConfigs.observe(this) {
            it.parseResult(
                { data ->
                    if (data != null) {
                        // A null user_stage list leaves the grid as it was, and the refresh still
                        // finishes below.
                        data.user_stage?.let { us ->
                            val ites = us
                            // Marks every entry whose title equals stageDesc, so an empty
                            // stageDesc matches only empty titles.
                            ites.forEach { v ->
                                if (TextUtils.equals(stageDesc, v.title)) {
                                    v.isSelected = true
                                }
                            }

                            adapter.setList(ites)

                            // The listener captures this load's list, and it is set again on each
                            // load.
                            adapter.setOnItemClickListener { _, _, position ->

                                var selectPos = 0

                                // Clears the selected entry and redraws its row. For example, with
                                // A, B*, C, selectPos is 1 when B is found. return@forEach acts as
                                // continue, not break, and skips the increment for that entry.
                                ites.forEach { v ->
                                    if (v.isSelected) {
                                        v.isSelected = false
                                        adapter.notifyItemChanged(selectPos)
                                        return@forEach
                                    }
                                    selectPos++
                                }

                                // The tapped row is selected after the old one is cleared, so
                                // tapping the selected row clears it and then reselects it.
                                userStageInfo = adapter.getItem(position)
                                userStageInfo!!.isSelected = true
                                adapter.notifyItemChanged(position)
                            }
                        }

                    }
                    // Ends pull-to-refresh whether or not data arrived.
                    findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
                },
                { msg, _ ->
                    toast(msg)
                    findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
                }
            )
        }

    }


    /**
     * 修改用户所处阶段
     */
    private fun updateUserInfo(stage: String) {
        // The signature is computed from the common body after stage has been added to it.
        mViewModel.updateUserInfo(basePostBody().apply {
            put("stage", stage)
            put("sign", networkSignature(this))
        })
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // With no incoming stage, the back key is consumed, so the user cannot leave without
        // choosing. Other keys get default handling.
        return if (TextUtils.isEmpty(stageDesc) && keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
