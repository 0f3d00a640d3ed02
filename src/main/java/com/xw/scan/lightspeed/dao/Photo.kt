/*
 * Parcelable carrier for a scan's pages and metadata. writeToParcel and createFromParcel must keep
 * the same field order, qrtext last after the constructor fields, since a parcel is read by
 * position.
 */
package com.xw.scan.lightspeed.dao

import android.os.Parcel
import android.os.Parcelable

/** The pages of one scan and what they are, passed between screens under the extra "photos". */
class Photo(
    var paths: MutableList<String>,
    var type: String? = null,
    var title: String? = null,
    var cardType: String? = null,
    var level: Int = 0,
    var creatTime: Long? = null
) : Parcelable {
    var qrtext: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(paths)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(cardType)
        dest.writeInt(level)
        // writeValue tags the value, so a null creatTime survives instead of becoming 0.
        dest.writeValue(creatTime)
        dest.writeString(qrtext)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        /**
         * paths is never null when written, so createStringArrayList returns a list and the !!
         * holds.
         */
        override fun createFromParcel(source: Parcel) = Photo(
            source.createStringArrayList()!!, source.readString(), source.readString(),
            source.readString(), source.readInt(), source.readValue(Long::class.java.classLoader) as Long?
        ).apply { qrtext = source.readString() }

        override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
    }
}
