/*
 * Shows which of four runtime permissions the app currently holds, as a list of icon, title and
 * description rows, and offers a button that opens the system app-details screen where the user
 * can change them. checkPermission builds the candidate list, keeps only entries PermissionX
 * reports as granted and hands them to PermissionAdapter, which binds each row. The list is
 * rebuilt in onResume, so it refreshes when the user returns from system settings.
 */
package com.valrato.hole.ui.activity.setting

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrato.hole.R
import com.valrato.hole.base.BaseActivity
import com.valrato.hole.extend.clickNoRepeat
import com.valrato.hole.extend.commonEmptyView
import com.permissionx.guolindev.PermissionX

class PermissionsManagerActivity : BaseActivity() {
    private val adapter by lazy { PermissionAdapter() }

    override fun title(): String = getString(R.string.system_rights_management)

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter
        // This empty view appears whenever the granted list is empty, for example when none of the
        // four permissions has been granted.
        adapter.setEmptyView(commonEmptyView(this, rv,getString(R.string.no_authorized_permissions)))
    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume instead of once in initData, so grants or revocations
        // made in system settings show up as soon as the user comes back.
        checkPermission()
    }

    override fun layoutId(): Int = R.layout.activity_permissions_manager

    override fun onViewClick() {

        findViewById<TextView>(R.id.system_config_btn).clickNoRepeat {
            val intent = Intent()
            // The package URI selects this app's own details page in system settings.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }

    }

    private fun checkPermission() {
        val tempList = mutableListOf<Permission>()
        // The order here sets the display order: if only CAMERA and RECORD_AUDIO are granted, the
        // camera row appears above the microphone row.
        val defaultList = mutableListOf<Permission>(
            Permission(
                Manifest.permission.READ_PHONE_STATE,
                R.drawable.system_phone_icon,
                getString(R.string.app_telephone_title),
                getString(R.string.app_telephone_desc)
            ), Permission(
                Manifest.permission.CAMERA,
                R.drawable.system_camera_icon,
                getString(R.string.app_camera_title),
                getString(R.string.app_camera_desc)
            ), Permission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                R.drawable.system_store_icon,
                getString(R.string.app_storage_title),
                getString(R.string.app_storage_desc)
            ), Permission(
                Manifest.permission.RECORD_AUDIO,
                R.drawable.system_mic_icon,
                getString(R.string.app_micro_title),
                getString(R.string.app_micro_desc)
            )
        )
        // The mapped result is discarded. Each granted entry is appended to tempList in its
        // original order.
        defaultList.map {
            if (PermissionX.isGranted(this, it.permissionStr)) {
                tempList.add(it)
            }
        }

        adapter.setList(tempList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Pairs a manifest permission name, which is used for the grant check, with a drawable
     * resource id and the display strings shown in the row.
     */
    data class Permission(
        val permissionStr: String,
        val permissionIcon: Int,
        var permissionTitle: String = "",
        var permissionDes: String = "",
    )

    private class PermissionAdapter :
        BaseQuickAdapter<Permission, BaseViewHolder>(R.layout.item_permissions_manager) {
        override fun convert(holder: BaseViewHolder, item: Permission) {
            holder.setText(R.id.permission_title, item.permissionTitle)
                .setText(R.id.permission_des, item.permissionDes)
            holder.getView<ImageView>(R.id.permission_icon).setImageResource(item.permissionIcon)
        }
    }
}
