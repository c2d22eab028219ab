/*
 * Passes a wine-cabinet category label through Android Parcels. writeToParcel writes each nullable
 * id as a 0/1 presence flag plus value, then title and selection flag; Creator reads them back in
 * that exact order, so any field change must be mirrored in both.
 */
package com.valrato.hole.entity.wine

import android.os.Parcel
import android.os.Parcelable

data class WineCabinetCategoryEntity(
    val hole_id: Int?,
    val collect_id: Int?,
    val title: String,
    var is_selected: Int = 0//0:未选中标签,1：标签已选中
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // nullable ints are written as a presence flag followed by the value
        if (hole_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(hole_id)
        }
        if (collect_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(collect_id)
        }
        parcel.writeString(title)
        parcel.writeInt(is_selected)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<WineCabinetCategoryEntity> {
        override fun createFromParcel(parcel: Parcel): WineCabinetCategoryEntity {
            // Arguments evaluate left to right, so each presence flag is read before its value;
            // for example, ints 1, 7, 0 yield hole_id 7 and collect_id null.
            return WineCabinetCategoryEntity(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<WineCabinetCategoryEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WineCabinetCategoryEntity> = Creator()
    }
}
