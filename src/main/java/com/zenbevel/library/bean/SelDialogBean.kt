/*
 * Makes a selectable dialog entry Parcelable; createFromParcel must read the fields in exactly the
 * order writeToParcel writes them.
 */
package com.zenbevel.library.bean

import android.os.Parcel
import android.os.Parcelable

// Only test, sel and tag are written to the parcel; any is not.
class SelDialogBean(val test: String,var sel:Boolean,val tag:String,val any: Any? =null): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(test)
        // The Boolean is stored as a byte, 1 for true and 0 for false.
        parcel.writeByte(if (sel) 1 else 0)
        parcel.writeString(tag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelDialogBean> {
        override fun createFromParcel(parcel: Parcel): SelDialogBean {
            // A null string comes back as empty, and any takes its null default.
            return SelDialogBean(
                    parcel.readString() ?: "",
                    parcel.readByte() != 0.toByte(),
                    parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<SelDialogBean?> {
            return arrayOfNulls(size)
        }
    }
}
