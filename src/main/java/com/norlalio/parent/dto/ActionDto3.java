/*
 * Holds an action's title, body text and read marker so Android can pass it between components as
 * a Parcelable. writeToParcel and the private Parcel constructor must handle the three fields in
 * the same order, and Android rebuilds instances through CREATOR.
 */
package com.norlalio.parent.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionDto3 implements Parcelable{
    private String title;
    private String contain;
    /**
     * Read marker kept as an int; nothing here limits its values, and the empty constructor leaves
     * it at 0.
     */
    private  int isRead;



    public ActionDto3(String title, String contain , int isRead) {
        this.title = title;
        this.contain = contain;
        this.isRead = isRead;
    }

    public ActionDto3() {
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContain() {
        return contain;
    }

    public void setContain(String contain) {
        this.contain = contain;
    }

    public static final Creator<ActionDto3> CREATOR = new Creator<ActionDto3>() {
        @Override
        public ActionDto3 createFromParcel(Parcel in) {
            return new ActionDto3(in);
        }

        @Override
        public ActionDto3[] newArray(int size) {
            return new ActionDto3[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The write order title, contain, isRead must match the reads in the private constructor,
        // or values land in the wrong fields.
        parcel. writeString(title);
        parcel.writeString(contain);
        parcel.writeInt(isRead);
    }

    /**
     * Private, so a Parcel can only become an object through CREATOR; it reads the fields back in
     * the order writeToParcel wrote them.
     */
    private ActionDto3(Parcel parcel){
       title = parcel.readString();
        contain = parcel.readString();
        isRead = parcel.readInt();
    }
}
