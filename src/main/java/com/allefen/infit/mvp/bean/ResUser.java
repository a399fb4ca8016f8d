/*
 * User profile that can be passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel move the same ten values in the same order, starting with the id
 * inherited from ResBase and ending with the ExtBean, which is written as a Serializable. CREATOR
 * is what the framework calls to rebuild an instance from a Parcel.
 */
package com.allefen.infit.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户信息
 */
public class ResUser extends ResBase implements Parcelable {

    private String name;
    private String avatar;
    /**
     * Read by TimeUtil.getAge with the pattern y-M-d; a value it cannot parse gives age 0.
     */
    private String birthday;
    private String cellphone;
    /**
     * SportUtil.getCal applies one set of formula coefficients when this is 1 and the other set
     * for any other value.
     */
    private int gender;
    private float height;
    /**
     * Used by SportUtil.getCal together with heart rate, gender and age.
     */
    private float weight;
    private int heart_rate;
    private ExtBean ext;

    public ResUser() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field in
     * one without the other shifts every later value.
     */
    protected ResUser(Parcel in) {
        // id is private to ResBase, so it goes through the setter here and through getId() when
        // writing.
        setId(in.readString());
        name = in.readString();
        avatar = in.readString();
        birthday = in.readString();
        cellphone = in.readString();
        gender = in.readInt();
        height = in.readFloat();
        weight = in.readFloat();
        heart_rate = in.readInt();
        ext = (ExtBean) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(birthday);
        dest.writeString(cellphone);
        dest.writeInt(gender);
        dest.writeFloat(height);
        dest.writeFloat(weight);
        dest.writeInt(heart_rate);
        dest.writeSerializable(ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR; the framework uses it to build single
     * instances and arrays.
     */
    public static final Creator<ResUser> CREATOR = new Creator<ResUser>() {
        @Override
        public ResUser createFromParcel(Parcel in) {
            return new ResUser(in);
        }

        @Override
        public ResUser[] newArray(int size) {
            return new ResUser[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }

    /**
     * 已绑定的第三方账号
     */
    public static class ExtBean implements Serializable {
        /**
         * ExtBean is Serializable rather than Parcelable because ResUser writes it with
         * writeSerializable and casts it back when reading.
         */
        private boolean weixin;
        private boolean qq;

        public boolean isWeixin() {
            return weixin;
        }

        public void setWeixin(boolean weixin) {
            this.weixin = weixin;
        }

        public boolean isQq() {
            return qq;
        }

        public void setQq(boolean qq) {
            this.qq = qq;
        }
    }
}
