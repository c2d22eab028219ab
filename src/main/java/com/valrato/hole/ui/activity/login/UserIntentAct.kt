/*
 * Shows the user's selectable extra profile attributes in a three-column grid and submits the
 * choices. initData asks the view model for every extra type, and the observer flattens the reply
 * into header rows (adapter type 0) and choice rows typed 1 to 4, which taps toggle. The done
 * button reads those types back into four strings, stops with a toast at the first empty one, then
 * signs and sends the update. A successful update closes the screen, while any failure only shows
 * its message.
 */
package com.valrato.hole.ui.activity.login

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.UserIntentInfo
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.valrato.hole.extend.gone
import com.valrato.hole.extend.networkSignature
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.visible
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.viewmodel.UserIntentViewModel
import com.gyf.immersionbar.ImmersionBar
import com.noober.background.view.BLButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.wuyr.activitymessenger.get

/**
 * 用户的意图选择界面
 * 社交意向
 * 恋爱观
 * 个性特征
 * 性格特征
 */
class UserIntentAct : BaseVMActivity<UserIntentViewModel>() {

    //注册页 跳转首页参数
    private val gotoHome: Boolean by lazy { intent.get("go_to_home_key", false) }
    /**
     * Created lazily and shared by initView, the done button and the extra-info observer, so every
     * list change goes through this one instance.
     */
    private val adapter: UserIntentListAdapter by lazy { UserIntentListAdapter() }

    //是否可以返回
    private val canBack: Boolean by lazy { intent.get("canBack", true) }

    /**
     * Set only by the done button from the current selections and cleared at the start of each
     * press.
     */
    var user_intent_des = ""
    var user_love_concept = ""
    var user_appearances = ""
    var user_characters = ""

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimary)
            .navigationBarColor(R.color.unread_msg_dot_bg)
            .statusBarDarkFont(false).init()
    }

    override fun layoutId(): Int {
        return R.layout.act_user_intent
    }

    override fun showTitle(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rv: RecyclerView = findViewById(R.id.rv)
        val layoutManager = GridLayoutManager(this, 3)
        // Gives header rows (view type 0) all three columns, so each group's title sits on its own
        // line above its choices, three per row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                //Header 的 item 占满整行
                return if (adapter.getItemViewType(position) == 0) {
                    layoutManager.spanCount
                } else 1
            }
        }
        rv.layoutManager = layoutManager
        rv.adapter = adapter
        // Swaps the title image when the stored user already has an intent value.
        if (UserInfoManger.instance.userInfo?.intent?.isNotEmpty() == true) {
            findViewById<ImageView>(R.id.iv_top_title).setImageResource(R.drawable.login_user_extra_update)
            findViewById<ImageView>(R.id.title_back_btn).visible()
        }
        // Runs after the check above, so canBack alone decides whether the back button ends up
        // shown.
        if(canBack==true){
            findViewById<ImageView>(R.id.title_back_btn).visible()
        }else{
            findViewById<ImageView>(R.id.title_back_btn).gone()
        }
        adapter.setEmptyView(commonEmptyView(this, rv))
        // Header rows are ignored; any other row flips its own flag and is redrawn alone, so every
        // group allows several choices to be selected at once.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].takeIf { it.type != 0 }?.let { it.isSelected = !it.isSelected; adapter.notifyItemChanged(position) }
        }
    }

    /**
     * Sends a request for all extra types; the reply arrives through mUserExtraInfos in
     * registerVMObserve.
     */
    override fun initData() {
        val map = basePostBody()
        map.put("extra_types", "all")
        mViewModel.getUserExtraInfos(map)
    }

    override fun onViewClick() {
        findViewById<ImageView>(R.id.title_back_btn).clickNoRepeat {
            finish()
        }
        findViewById<BLButton>(R.id.done_btn).clickNoRepeat {
            //更新用户信息
            val characters = arrayListOf<String>()//用户性格
            val appearances = arrayListOf<String>()//个性特征
            // Cleared first so that an option deselected since an earlier press cannot leave its
            // id behind in these values.
            user_intent_des = ""
            user_love_concept = ""
            user_appearances = ""
            user_characters = ""
            adapter.data.forEach { item ->
                when (item.type) {
                    1 -> {
                        if (item.isSelected) {
                            characters.add(item.id)
                        }
                        // Checked for every item, but the value left after the loop joins every
                        // selected id of this type in list order, e.g. ids "3" and "7" give "3|7".
                        // If none are selected, the value stays empty.
                        if (characters.isNotEmpty()) {
                            user_characters = characters.joinToString("|")
                        }

                    }
                    2 -> {
                        if (item.isSelected) {
                            appearances.add(item.id)
                        }
                        // Same rule as type 1: every selected appearance id, joined with "|" in
                        // list order.
                        if (appearances.isNotEmpty()) {
                            user_appearances = appearances.joinToString("|")
                        }

                    }
                    // Only one id is kept: if several choices of this type are selected, the last
                    // one in list order wins.
                    3 -> {
                        if (item.isSelected) {
                            user_intent_des = item.id
                        }
                    }
                    4->{
                        if (item.isSelected) {
                            user_love_concept = item.id
                        }
                    }
                }
            }

            // Checked in this order, so only the first missing group is reported and no request is
            // sent.
            if(user_intent_des.isEmpty()){
                toast("请选择社交偏好")
                return@clickNoRepeat
            }
            if(user_love_concept.isEmpty()){
                toast("请选择爱情观")
                return@clickNoRepeat
            }
            if(user_appearances.isEmpty()){
                toast("请选择个性特征")
                return@clickNoRepeat
            }
            if(user_characters.isEmpty()){
                toast("请选择性格")
                return@clickNoRepeat
            }

            val map = basePostBody()
            map["intent_des"] = user_intent_des
            map["love_concept"] = user_love_concept
            map["characters"] = user_characters
            map["appearances"] = user_appearances
            // The signature is taken from the map once all four fields are in it.
            map["sign"] = networkSignature(map)
            mViewModel.updateUserInfo(map)
        }
    }

    override fun registerVMObserve() {
        // On success the screen closes; on failure only the message is shown and the current
        // selections stay on screen.
        mViewModel.mUpdateUser.observe(this, Observer {
            parseResult(it, {
                finish()
            }, { errorMsg, _ ->
                toast(errorMsg)
            })
        })

        mViewModel.mUserExtraInfos.observe(this, Observer {
            parseResult(it, { data ->
                // a title row per extra type, then its choices with the adapter type the done button reads
                val types = listOf("characters", "appearances", "intent_des", "love_concept")
                // The adapter type comes from the position in the list above, plus one; for
                // example "appearances" has index 1 and becomes 2. An extra_type not in that list
                // gets index -1, becomes 0 and is then handled like a header row. Choices whose
                // is_selected is 1 start selected.
                adapter.setList(data?.user_extra_infos?.flatMap { info ->
                    listOf(UserIntentInfo("", info.extra_name, "", info.extra_type, null, null, false, 0)) + info.extra_selects.map { s ->
                        UserIntentInfo(s.select_id, s.select_name, "", info.extra_type, null, null, s.is_selected == 1, types.indexOf(info.extra_type) + 1)
                    }
                })
                // Stops the refresh indicator here and again in the error branch, so it stops
                // whether the request succeeds or fails.
                findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
            }, { errorMsg, _ ->
                toast(errorMsg)
                findViewById<SmartRefreshLayout>(R.id.smartLayout).finishRefresh()
            })
        })
    }

}
