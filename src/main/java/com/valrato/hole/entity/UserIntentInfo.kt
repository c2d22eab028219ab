/*
 * Holds one selectable option for a multi-type list and passes it between Android components
 * through a hand-written Parcel; writeToParcel and the nested Creator must keep the same field
 * order.
 */
package com.valrato.hole.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class UserIntentInfo(
    val id: String,
    val title: String,
    val icon: String,
    val cate: String,
    val tag: String?,
    val select_icon: String?,
    @Transient
    var isSelected: Boolean,
    var type: Int
) : MultiItemEntity, Parcelable {
    /**
     * A multi-item adapter picks the row layout from this, so changing type at runtime changes how
     * the item is drawn.
     */
    override val itemType: Int get() {
        return type
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(icon)
        parcel.writeString(cate)
        parcel.writeString(tag)
        parcel.writeString(select_icon)
        // isSelected is @Transient on its backing field, yet it is still parcelled here as 1 or 0.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<UserIntentInfo> {
        override fun createFromParcel(parcel: Parcel): UserIntentInfo {
            // Reads the eight values in exactly the order writeToParcel writes them.
            return UserIntentInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<UserIntentInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserIntentInfo> = Creator()
    }
}
