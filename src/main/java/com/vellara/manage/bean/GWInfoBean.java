/*
 * Holds a position's id and name plus a selection flag, and moves them between components as a
 * Parcelable; reading back through CREATOR rebuilds the object field by field.
 */
package com.vellara.manage.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 岗位（gwList 的一项），selected 为界面上是否勾选
 */
public class GWInfoBean implements Parcelable {
    private int id;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Fields must be read in the same order and types that writeToParcel writes them, or every
     * later field is misread.
     */
    protected GWInfoBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // The boolean travels as a byte, 1 for selected and 0 otherwise; any nonzero byte reads
        // back as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GWInfoBean> CREATOR = new Creator<GWInfoBean>() {
        @Override
        public GWInfoBean createFromParcel(Parcel in) {
            return new GWInfoBean(in);
        }

        @Override
        public GWInfoBean[] newArray(int size) {
            return new GWInfoBean[size];
        }
    };
}
