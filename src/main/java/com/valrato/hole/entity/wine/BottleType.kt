/*
 * Describes one bottle type as a list item and carries it between components as a Parcelable.
 * writeToParcel writes all fifteen properties in declaration order, and createFromParcel reads
 * them back in exactly that order. Any added, removed or reordered property must change both sides
 * the same way.
 */
package com.valrato.hole.entity.wine

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class BottleType(
    val bottle_next_num:Int = -1,
    val bottle_type:String = "",
    var group_type:String = "",
    val bottle_type_img:String? = "",
    val bottle_type_name:String = "",
    val tag_img:String? = null,
    val interaction_type:String? = "",
    val content_extra_type:String? = "",
    val send_content_tip:String? = "",
    val title:String = "",
    val content_max_image_num:Int = 0,
    val content_min_image_num:Int = 0,
    val prices:List<String> = emptyList(),
    val wx_tips: String = "",
    val bottle_bg_image:String? = "",
) : MultiItemEntity, Parcelable {

    // Entries without a title use item type 1, titled entries use 0
    override val itemType: Int get() = if(title.isBlank()) 1 else 0

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The nullable properties, such as tag_img and bottle_bg_image, may be written as null
     * strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bottle_next_num)
        parcel.writeString(bottle_type)
        parcel.writeString(group_type)
        parcel.writeString(bottle_type_img)
        parcel.writeString(bottle_type_name)
        parcel.writeString(tag_img)
        parcel.writeString(interaction_type)
        parcel.writeString(content_extra_type)
        parcel.writeString(send_content_tip)
        parcel.writeString(title)
        parcel.writeInt(content_max_image_num)
        parcel.writeInt(content_min_image_num)
        parcel.writeStringList(prices)
        parcel.writeString(wx_tips)
        parcel.writeString(bottle_bg_image)
    }

    companion object CREATOR : Parcelable.Creator<BottleType> {
        /**
         * The properties declared non-null are read with !!, so a null at those positions throws
         * NullPointerException. The nullable ones are passed through as read.
         */
        override fun createFromParcel(parcel: Parcel): BottleType {
            return BottleType(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size whose slots all start as null.
         */
        override fun newArray(size: Int): Array<BottleType?> {
            return arrayOfNulls(size)
        }
    }
}
