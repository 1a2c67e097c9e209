package com.selribex.dct.directories.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import app.table.parse.DocumentViewLine

/** Directory data */
@Keep
data class DirectoryInfo(val tableName: String, val title: String, val viewLines: List<DocumentViewLine>): Parcelable {

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [.writeToParcel],
     * the return value of this method must include the
     * [.CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by this Parcelable object instance.
     */
    override fun describeContents(): Int { return 0 }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in a fixed order that createFromParcel reads back one for one;
        // reordering or adding a field here must be mirrored there.
        dest.writeString(tableName)
        dest.writeString(title)
        // The count goes first so the reader knows how many lines follow; an empty list writes 0
        // and no line data.
        dest.writeInt(viewLines.size)
        // Each line is written with flags 0, whatever flags this call received.
        viewLines.forEach {viewLine -> viewLine.writeToParcel(dest, 0) }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by reflection when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DirectoryInfo> = object : Parcelable.Creator<DirectoryInfo> {
            /** Create an instance from parcel
             * @param in - parcel to read
             */
            override fun createFromParcel(`in`: Parcel): DirectoryInfo {
                // A null string here throws, so both names must be written non-null.
                val tableName = `in`.readString()!!
                val title = `in`.readString()!!
                val viewLinesSize = `in`.readInt()
                // The count from the parcel sizes the list up front; three written lines give
                // capacity 3 and three reads.
                val viewLines = ArrayList<DocumentViewLine>(viewLinesSize)
                // Lines are read in the same order they were written, using the DocumentViewLine
                // creator.
                for(i in 0 until viewLinesSize) viewLines.add(DocumentViewLine.CREATOR.createFromParcel(`in`))
                return DirectoryInfo(tableName, title, viewLines)
            }
            /** Create a new array of the requested size
             * @param size Size of the array
             */
            override fun newArray(size: Int): Array<DirectoryInfo?> { return arrayOfNulls(size) }
        }
    }

}
