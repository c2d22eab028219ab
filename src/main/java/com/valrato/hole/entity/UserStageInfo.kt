/*
 * Holds one selectable stage with an id, title and description, and flattens it into a Parcel so
 * it can pass between Android components. The nested Creator rebuilds it by reading the same four
 * values in the order writeToParcel wrote them.
 */
package com.valrato.hole.entity

import android.os.Parcel
import android.os.Parcelable

data class UserStageInfo(val id: String,
                         val title: String,
                         val des: String,
                         @Transient var isSelected: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(des)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<UserStageInfo> {
        override fun createFromParcel(parcel: Parcel): UserStageInfo {
            return UserStageInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<UserStageInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserStageInfo> = Creator()
    }

}
