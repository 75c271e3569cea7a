/*
 * A person record that can be passed in Intents and Bundles through Parcelable. writeToParcel
 * writes the nine strings and then careStatus, and the Parcel constructor reads them back in that
 * same order. CREATOR is how the platform rebuilds instances and arrays.
 */
package com.vellara.manage.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人员信息
 */
public class Person implements Parcelable {

    public String userid;
    public String name;
    public String phone;
    public String userpic;
    public String ssgsname;
    public String gw;
    public String hxflag;
    public String waitSendMsg;
    public String userType;
    public int careStatus;

    public Person() {
    }

    /**
     * The read order must match writeToParcel field for field; adding or moving a field means
     * changing both methods together.
     */
    protected Person(Parcel in) {
        userid = in.readString();
        name = in.readString();
        phone = in.readString();
        userpic = in.readString();
        ssgsname = in.readString();
        gw = in.readString();
        hxflag = in.readString();
        waitSendMsg = in.readString();
        userType = in.readString();
        careStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(userpic);
        dest.writeString(ssgsname);
        dest.writeString(gw);
        dest.writeString(hxflag);
        dest.writeString(waitSendMsg);
        dest.writeString(userType);
        dest.writeInt(careStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents flags.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR field to rebuild Person objects and arrays from
     * a Parcel.
     */
    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
