/*
 * Carries fifteen values, eleven strings and four ints, that can be written into an Android Parcel
 * and rebuilt from it. writeToParcel stores them in declaration order, and the nested Creator
 * reads them back in that same order. CREATOR exposes that reader to the framework.
 */
package com.valrato.hole.entity.bar

import android.os.Parcel
import android.os.Parcelable

data class BarCallReceiveEntity(
    val  title :String,
    val sub_title:String,
    val user_avatar:String,
    val user_name : String,
    val user_gender : Int,
    val user_age : String,
    val user_des : String,
    val bg_img : String,
    val left_button_title : String,
    val right_button_title : String,
    val right_button_tip : String,
    val wait_time : Int,
    val is_vip : Int,
    val user_id : Int,
    val need_voice : Int
	) : Parcelable {

    /**
     * Any change to this order or to a field's type must be made in createFromParcel too.
     * Otherwise later reads pick up the wrong values or mismatched types.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(sub_title)
        parcel.writeString(user_avatar)
        parcel.writeString(user_name)
        parcel.writeInt(user_gender)
        parcel.writeString(user_age)
        parcel.writeString(user_des)
        parcel.writeString(bg_img)
        parcel.writeString(left_button_title)
        parcel.writeString(right_button_title)
        parcel.writeString(right_button_tip)
        parcel.writeInt(wait_time)
        parcel.writeInt(is_vip)
        parcel.writeInt(user_id)
        parcel.writeInt(need_voice)
    }

    /**
     * Zero reports that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BarCallReceiveEntity> {
        // Reads fields in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): BarCallReceiveEntity {
            // Each !! throws if a string comes back null. Values written from this non-null class
            // read back non-null.
            return BarCallReceiveEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt())
        }

        /**
         * The framework fills the returned null slots itself.
         */
        override fun newArray(size: Int): Array<BarCallReceiveEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarCallReceiveEntity> = Creator()
    }
}
