/*
 * Holds app configuration texts, update flags, room backgrounds and user stages, and flattens them
 * into an Android Parcel and back; writing and reading must use the same field order.
 */
package com.valrato.hole.entity

import android.os.Parcel
import android.os.Parcelable

data class AppConfigsEntity(
    val about_us: String,

    //隐私协议
    val privacy_protocol: String,

    //服务协议
    val service_protocol: String,

    //青少年规则
    val youth_story: String,

    //服务协议是否更新 0为不更新，1为更新
    val service_is_update: Int,

    //隐私协议是否更新 0为不更新，1为更新
    val privacy_is_update: Int,

    val room_bgs: MutableList<String>,

    val user_stage: MutableList<UserStageInfo>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reordering these writes without matching createFromParcel would misalign every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(about_us)
        out.writeString(privacy_protocol)
        out.writeString(service_protocol)
        out.writeString(youth_story)
        out.writeInt(service_is_update)
        out.writeInt(privacy_is_update)
        out.writeStringList(room_bgs)
        // The count goes first so the reader knows how many entries follow; for example, two
        // stages write 2 and then each stage's fields.
        out.writeInt(user_stage.size)
        user_stage.forEach {
            it.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<AppConfigsEntity> {
        override fun createFromParcel(parcel: Parcel): AppConfigsEntity {
            // The strings and the string list are non-null asserted, so a parcel with a null in
            // those places throws instead of building the object.
            return AppConfigsEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.createStringArrayList()!!,
                mutableListOf<UserStageInfo>().also {
                    (0 until parcel.readInt()).forEach { _ ->
                        it.add(UserStageInfo.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<AppConfigsEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AppConfigsEntity> = Creator()
    }
}
