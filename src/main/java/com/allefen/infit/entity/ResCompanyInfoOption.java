/*
 * One choice text with a checked flag that can travel through an Android Parcel. writeToParcel
 * writes the text and then the flag. The protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so any new field must go in at the same position in both.
 */
package com.allefen.infit.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ResCompanyInfoOption implements Parcelable {
    private String chose;
    private boolean ischecked;

    public ResCompanyInfoOption(String chose, boolean ischecked) {
        this.chose = chose;
        this.ischecked = ischecked;
    }

    public String getChose() {
        return chose;
    }

    public void setChose(String chose) {
        this.chose = chose;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chose);
        // The flag goes out as one byte: 1 for checked and 0 otherwise.
        dest.writeByte(this.ischecked ? (byte) 1 : (byte) 0);
    }

    protected ResCompanyInfoOption(Parcel in) {
        this.chose = in.readString();
        // Any nonzero byte reads back as checked, matching the 1 written above.
        this.ischecked = in.readByte() != 0;
    }

    public static final Creator<ResCompanyInfoOption> CREATOR = new Creator<ResCompanyInfoOption>() {
        @Override
        public ResCompanyInfoOption createFromParcel(Parcel source) {
            return new ResCompanyInfoOption(source);
        }

        @Override
        public ResCompanyInfoOption[] newArray(int size) {
            return new ResCompanyInfoOption[size];
        }
    };
}
