/*
 * Parcelable holder for an action that carries a formData string next to the title, body text and
 * int read marker. Data goes out through writeToParcel and comes back through CREATOR, which calls
 * the private Parcel constructor. Both sides use the order title, contain, isRead, formData.
 */
package com.norlalio.parent.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionDtoType2 implements Parcelable {

    private String title;
    private String contain;
    private String formData;
    private int isRead;

    public ActionDtoType2(String title, String contain, String formData, int isRead) {
        this.title = title;
        this.contain = contain;
        this.formData = formData;
        this.isRead = isRead;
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

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // isRead is written before formData even though formData is declared first; the reader
        // below follows this written order, so a new field must go into both methods at the same
        // position.
        parcel.writeString(title);
        parcel.writeString(contain);
        parcel.writeInt(isRead);
        parcel.writeString(formData);
    }

    /**
     * Private so a Parcel can only be turned into an object through CREATOR.
     */
    private ActionDtoType2(Parcel parcel) {
        title = parcel.readString();
        contain = parcel.readString();
        isRead = parcel.readInt();
        formData = parcel.readString();
    }

    public static final Creator<ActionDtoType2> CREATOR = new Creator<ActionDtoType2>() {
        @Override
        public ActionDtoType2 createFromParcel(Parcel in) {
            return new ActionDtoType2(in);
        }

        @Override
        public ActionDtoType2[] newArray(int size) {
            return new ActionDtoType2[size];
        }
    };

    /**
     * Leaves every string null and isRead at 0 until the setters run.
     */
    public ActionDtoType2() {
    }
}
