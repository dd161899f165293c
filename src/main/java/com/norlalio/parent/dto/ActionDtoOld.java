/*
 * An action item that can cross Android component boundaries as a Parcelable. writeToParcel writes
 * its seven fields, and CREATOR rebuilds the object through the private Parcel constructor. isRead
 * is the only field with a setter.
 */
package com.norlalio.parent.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionDtoOld implements Parcelable {

    private String title;
    private String contain;
    private int isRead;
    private String option1;
    private String option2;
    private String option3;
    private String option4;

    public ActionDtoOld(String title, String contain, int isRead, String option1, String option2, String option3, String option4) {
        this.title = title;
        this.contain = contain;
        this.isRead = isRead;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getTitle() {
        return title;
    }

    public String getContain() {
        return contain;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor must read in exactly this order, because a Parcel stores values
        // without names; swapping two writes would swap the strings read back.
        parcel.writeString(title);
        parcel.writeString(contain);
        parcel.writeInt(isRead);
        parcel.writeString(option1);
        parcel.writeString(option2);
        parcel.writeString(option3);
        parcel.writeString(option4);
    }

    private ActionDtoOld(Parcel parcel) {
        title = parcel.readString();
        contain = parcel.readString();
        isRead = parcel.readInt();
        option1 = parcel.readString();
        option2 = parcel.readString();
        option3 = parcel.readString();
        option4 = parcel.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild objects; newArray lets it
     * build typed arrays of them.
     */
    public static final Creator<ActionDtoOld> CREATOR = new Creator<ActionDtoOld>() {
        @Override
        public ActionDtoOld createFromParcel(Parcel in) {
            return new ActionDtoOld(in);
        }

        @Override
        public ActionDtoOld[] newArray(int size) {
            return new ActionDtoOld[size];
        }
    };
}
