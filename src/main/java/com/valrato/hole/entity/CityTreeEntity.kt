/*
 * Holds a three-level tree of names (root, provinces, cities) that can be written to an Android
 * Parcel and rebuilt from it. Each level writes its child count, then each child in order, then
 * its own name. The matching CREATOR reads the count, rebuilds that many children through the
 * child's CREATOR, and then reads the name. The Parcel has no field markers, so the write and read
 * order must stay the same at every level.
 */
package com.valrato.hole.entity

import android.os.Parcel
import android.os.Parcelable

data class CityTreeEntity(val children: List<Province>, val name: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so the reader knows how many provinces to read before the name.
        // For example, two provinces with one city each are laid out as 2, 1, city, province name,
        // 1, city, province name, root name.
        parcel.writeInt(children.size)
        children.forEach { province -> province.writeToParcel(parcel, flags) }
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    data class Province(val children: List<City>, val name: String) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(children.size)
            children.forEach { city -> city.writeToParcel(parcel, flags) }
            parcel.writeString(name)
        }

        override fun describeContents(): Int = 0

        data class City(val name: String) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(name)
            }

            override fun describeContents(): Int = 0

            override fun toString(): String = name

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<City> = object : Parcelable.Creator<City> {
                    // A null name in the parcel fails on the non-null assertion here.
                    override fun createFromParcel(parcel: Parcel) = City(parcel.readString()!!)

                    override fun newArray(size: Int): Array<City?> = arrayOfNulls(size)
                }
            }
        }

        override fun toString(): String = name

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Province> = object : Parcelable.Creator<Province> {
                override fun createFromParcel(parcel: Parcel): Province {
                    // An empty child list was written as 0, so the loop is skipped and only the
                    // name follows.
                    val c = parcel.readInt()
                    val children = ArrayList<City>(c)
                    for (i in 0 until c) {
                        children.add(City.CREATOR.createFromParcel(parcel))
                    }
                    return Province(children, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Province?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CityTreeEntity> = object : Parcelable.Creator<CityTreeEntity> {
            override fun createFromParcel(parcel: Parcel): CityTreeEntity {
                val c = parcel.readInt()
                val children = ArrayList<Province>(c)
                for (i in 0 until c) {
                    children.add(Province.CREATOR.createFromParcel(parcel))
                }
                // The name is read only after every province, matching where writeToParcel put it.
                return CityTreeEntity(children, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<CityTreeEntity?> = arrayOfNulls(size)
        }
    }
}
