/*
 * Shows the account settings screen and sends the user's changes to SettingViewModel. Click
 * handlers read the cached user from UserInfoManger, build signed request maps with basePostBody
 * and sign, and then either call the view model or open another screen. The observers in
 * registerVMObserve write accepted values back into that cache and reset the switches from it.
 * Both switches are therefore only confirmed once the server answers. The "update_user_info" event
 * from LiveEventBus can also resync them at any time.
 */
package com.valrato.hole.ui.activity.setting

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.valrato.hole.R
import com.valrato.hole.base.BaseVMActivity
import com.valrato.hole.entity.userInfo.UserInfoEntity
import com.valrato.hole.extend.basePostBody
import com.valrato.hole.extend.parseResult
import com.valrato.hole.extend.setOnclickNoRepeat
import com.valrato.hole.extend.sign
import com.valrato.hole.extend.toast
import com.valrato.hole.extend.getVersionName
import com.valrato.hole.manger.UserInfoManger
import com.valrato.hole.ui.activity.TeenagerModeActivity
import com.valrato.hole.ui.activity.vip.VipPurchaseActivity
import com.valrato.hole.ui.dialog.AppPasswordChangeDialog
import com.valrato.hole.ui.dialog.CommonUseDialog
import com.valrato.hole.ui.dialog.MaterialDialog
import com.valrato.hole.utils.DataCleanManager
import com.valrato.hole.viewmodel.SettingViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.tim.tuiofflinepush.TUIOfflinePushManager
import com.wuyr.activitymessenger.putExtras
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseVMActivity<SettingViewModel>() {
  override fun title() = getString(R.string.my_app_menu_more)
  private var ai_liao_ji = 0
  // Holds the last stealth_mode value sent, 1 to turn stealth on or -1 to turn it off, so the
  // mUpdateUser observer can copy it into the cached user once the request succeeds.
  private var stealthMode = 0

  override fun initView(savedInstanceState: Bundle?) {
    version_name_tv.text = "V${getVersionName()}"
    // The text from DataCleanManager stays as it is until the clear-cache dialog is confirmed,
    // which sets it to "0KB".
    cache_size_tv.text = DataCleanManager.getTotalCacheSize(this)
    // The label depends on whether the cached password is null or empty; if no user is cached, the
    // label is left unchanged.
    UserInfoManger.instance.userInfo?.apply {
      if (this.password.isNullOrEmpty()) {
        tv_set_password.text = "设置登录密码"
      } else {
        tv_set_password.text = "修改登录密码"
      }
    }
  }

  override fun initData() {
    // The switch starts from the cached user, or unchecked if there is none, and getUserInfo(true)
    // then fetches fresh data that the mUserInfo observer stores.
    hiding_sb.isChecked = UserInfoManger.instance.userInfo?.let {
      it.stealth_mode == 1
    } ?: false
    mViewModel.getUserInfo(true)
  }

  override fun onViewClick() {
    // A single handler covers all these views and branches on the clicked view's id.
    setOnclickNoRepeat(
      logout_btn, modify_phone_layout, modify_app_password_layout,
      black_list_layout, privacy_setting_layout, feedback_layout, clear_cache_layout,
      app_password_sb, hole_bar_setting_layout, hiding_sb, teenager_mode_setting_layout,
      modify_password_layout
    ) {
      when (it.id) {
        R.id.teenager_mode_setting_layout -> {
          startActivity(Intent(this, TeenagerModeActivity::class.java).putExtras())
        }
        R.id.clear_cache_layout -> {
          // Caches are cleared only when the dialog reports code 1; any other code leaves
          // everything untouched.
          CommonUseDialog.newInstance(
            getString(R.string.my_app_clear_cache),
            getString(R.string.my_app_clear_cache_desc)
          ).setCustomCallback { code, _ ->
            if (code == 1) {
              DataCleanManager.clearAllCache(this@SettingActivity)
              toast(getString(R.string.my_app_clear_cache_complete))
              cache_size_tv.text = "0KB"
            }
          }.show(supportFragmentManager, "ConfirmDialog")
        }
        R.id.hiding_sb -> {
          // The decision uses the cached stealth_mode, not the switch's new checked state.
          val open = UserInfoManger.instance.userInfo!!.let {
            it.stealth_mode == 1
          }
          // Example: stealth is off and vip_kind is 5, so the purchase screen opens, the switch is
          // forced back to unchecked and no request is sent. Turning stealth off is allowed at any
          // vip_kind.
          if (!open && UserInfoManger.instance.userInfo!!.vip_kind < 10) {
            startActivity(
              Intent(this, VipPurchaseActivity::class.java).putExtras(
                "vip_source" to "hiding_self",
                "vip_item_name" to "hiding",
              )
            )
            hiding_sb.isChecked = false
            return@setOnclickNoRepeat
          }
          stealthMode = if (open) -1 else 1
          mViewModel.updateUserInfo(basePostBody().apply {
            this["stealth_mode"] = stealthMode
            sign()
          })
        }
        R.id.app_password_sb -> {
          val info = UserInfoManger.instance.userInfo!!
          // There are three paths. If the lock is on, it sends 0 with the stored code. If it is
          // off and no code is stored, a dialog collects a new code before sending 1. If it is off
          // and a code exists, it sends 1 with that stored code.
          if (info.is_security_on == 1) {
            val map = basePostBody()
            map["is_security_on"] = 0
            map["security_code"] = UserInfoManger.instance.userInfo!!.security_code
            map.sign()
            mViewModel.updateAppPassword(map)
          } else {
            val pwd = UserInfoManger.instance.userInfo!!.security_code
            if (pwd.isNullOrBlank()) {
              AppPasswordChangeDialog.newInstance(true)
                .setCustomCallback { code, data ->
                  if (code == 0) {
                    val map = basePostBody()
                    map["is_security_on"] = 1
                    map["security_code"] = data as String
                    map.sign()
                    mViewModel.updateAppPassword(map)
                  }
                }.show(supportFragmentManager, "")
            } else {
              val map = basePostBody()
              map["is_security_on"] = 1
              map["security_code"] = UserInfoManger.instance.userInfo!!.security_code
              map.sign()
              mViewModel.updateAppPassword(map)
            }
          }
        }
        R.id.modify_password_layout -> {
          // Opens the set-password screen when no password is cached and the reset screen
          // otherwise; it does nothing without a cached user.
          UserInfoManger.instance.userInfo?.let {
            if (it.password.isNullOrEmpty()) {
              startActivity(Intent(this, SetPasswordActivity::class.java).putExtras("canBack" to true))
            } else {
              startActivity(Intent(this, ResetPasswordActivity::class.java).putExtras())
            }
          }
        }

        R.id.modify_phone_layout ->
          startActivity(Intent(this, ModifyPhoneActivity::class.java).putExtras())
        R.id.privacy_setting_layout ->
          startActivity(Intent(this, PrivacySettingActivity::class.java).putExtras())
        R.id.black_list_layout ->
          startActivity(Intent(this, BlackListActivity::class.java).putExtras())
        R.id.modify_app_password_layout -> {
          // isSet is true when no security code is stored, and it is passed to the dialog as-is.
          // The request keeps the current is_security_on and changes only the code.
          val isSet = UserInfoManger.instance.userInfo!!.security_code.isNullOrBlank()
          AppPasswordChangeDialog.newInstance(isSet).setCustomCallback { code, data ->
            if (code == 0) {
              mViewModel.updateAppPassword(basePostBody().apply {
                this["is_security_on"] = UserInfoManger.instance.userInfo!!.is_security_on
                this["security_code"] = data as String
                sign()
              })
            }
          }.show(supportFragmentManager, "")
        }
        R.id.feedback_layout ->
          startActivity(Intent(this, FeedBackActivity::class.java).putExtras())

        R.id.hole_bar_setting_layout -> {
          startActivity(Intent(this, HoleBarSettingActivity::class.java).putExtras())
        }
        // Confirming logout unregisters offline push and then posts an empty string on
        // "back_to_login"; cancelling only dismisses the dialog.
        R.id.logout_btn -> MaterialDialog.Builder(this)
          .title(getString(R.string.app_sign_out))
          .content(getString(R.string.app_sign_out_desc))
          .positiveText(getString(R.string.my_button_confirm))
          .negativeText(getString(R.string.my_button_cancel))
          .onNegative { dialog1, _ ->
            dialog1.dismiss()
          }
          .onPositive { dialog1, _ ->
            dialog1.dismiss()
            TUIOfflinePushManager.getInstance().unRegisterPush()
            LiveEventBus.get("back_to_login", String::class.java).post("")
          }.show()
      }
    }
  }

  override fun registerVMObserve() {
    // On success, the cache takes is_security_on and security_code from appPasswordSent, the map
    // last sent by the view model, so the cache matches the values the server accepted.
    mViewModel.mUpdateAppPassword.observe(this) {
      val success = it.isSuccess()
      if (success) {
        toast(R.string.app_lock_password_changed_successfully)
        UserInfoManger.instance.userInfo?.is_security_on = mViewModel.appPasswordSent["is_security_on"] as Int
        UserInfoManger.instance.userInfo?.security_code = mViewModel.appPasswordSent["security_code"] as String?
      }
      if (!success) {
        // Restore the switch to the stored state when the request failed
        app_password_sb.isChecked =
          UserInfoManger.instance.userInfo!!.is_security_on == 1
        // A failure with code 10 resets the switch silently; any other failure also shows the
        // server message.
        if (it.code != 10) toast(it.message)
      }
    }
    mViewModel.mUserInfo.observe(this) {
      // Only a successful result replaces the whole cached user through updateAllUserInfo.
      it.parseResult({ info -> UserInfoManger.instance.updateAllUserInfo(info) })
    }
    mViewModel.mUpdateUser.observe(this) {
      it.parseResult({
        // Example: if -1 was sent and the request succeeded, the cache stores -1 and the switch
        // below shows unchecked.
        UserInfoManger.instance.userInfo?.stealth_mode = stealthMode
      })
      // The switch follows the cached state, which rolls it back when the update failed.
      hiding_sb.isChecked = UserInfoManger.instance.userInfo?.stealth_mode == 1
    }
    // Each posted UserInfoEntity resets both switches from its own fields, not from the cache.
    LiveEventBus.get("update_user_info", UserInfoEntity::class.java)
      .observe(this, Observer {
        app_password_sb.isChecked = it.is_security_on == 1
        hiding_sb.isChecked = (it.stealth_mode == 1)
      })
  }

  // Supplies the layout whose synthetic view properties the methods above use.
  override fun layoutId() = R.layout.activity_setting

}
