/*
 * Holds a notification's message fields, alarm settings, read flag and event id, and lets Android
 * pass it between components as a Parcelable. writeToParcel flattens the fifteen fields into a
 * Parcel, and CREATOR hands that Parcel to the private constructor, which reads the fields back in
 * the same sequence. The public constructor and the setters fill the same fields for code that
 * builds a model directly. The empty constructor leaves the strings null and the numbers zero.
 */
package com.norlalio.parent.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationModel implements Parcelable {


    /**
     * These strings are written and read with writeString and readString, which carry null through
     * a Parcel, so unset values come back as null after the round trip.
     */
    private String status, sentTime, from, massageId, collapsKeyValue, massage, massageTitle,frequency;
    /**
     * type and isRead are plain ints that no method here limits. isRead is an int rather than a
     * boolean, so callers decide what each number means.
     */
    private int type,isRead;
    private String Key_date, Key_alarm_befor, Key_has_alert;

     /**
      * eventId is the only long field, so it travels through writeLong and readLong; reading it
      * with any other width would shift every value after it.
      */
     private long eventId;
    private String id;

    /**
     * Arguments are stored as given, with no checks. The parameter order puts key_date,
     * key_alarm_befor, key_has_alert and frequency after type, which matches the Parcel order
     * rather than the order the fields are declared in.
     */
    public NotificationModel(String status, String sentTime, String from, String massageId, String collapsKeyValue, String massage, String massageTitle, int type, String key_date, String key_alarm_befor, String key_has_alert, String frequency, int isRead, long eventId,String id) {
        this.status = status;
        this.sentTime = sentTime;
        this.from = from;
        this.massageId = massageId;
        this.collapsKeyValue = collapsKeyValue;
        this.massage = massage;
        this.massageTitle = massageTitle;
        this.type = type;
        Key_date = key_date;
        Key_alarm_befor = key_alarm_befor;
        Key_has_alert = key_has_alert;
        this.frequency = frequency;
        this.isRead = isRead;
        this.eventId = eventId;
        this.id = id;
    }

    public NotificationModel() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSentTime() {
        return sentTime;
    }

    public void setSentTime(String sentTime) {
        this.sentTime = sentTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMassageId() {
        return massageId;
    }

    public void setMassageId(String massageId) {
        this.massageId = massageId;
    }

    public String getCollapsKeyValue() {
        return collapsKeyValue;
    }

    public void setCollapsKeyValue(String collapsKeyValue) {
        this.collapsKeyValue = collapsKeyValue;
    }

    public String getMassage() {
        return massage;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }

    public String getMassageTitle() {
        return massageTitle;
    }

    public void setMassageTitle(String massageTitle) {
        this.massageTitle = massageTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey_date() {
        return Key_date;
    }

    public void setKey_date(String key_date) {
        Key_date = key_date;
    }

    public String getKey_alarm_befor() {
        return Key_alarm_befor;
    }

    public void setKey_alarm_befor(String key_alarm_befor) {
        Key_alarm_befor = key_alarm_befor;
    }

    public String getKey_has_alert() {
        return Key_has_alert;
    }

    public void setKey_has_alert(String key_has_alert) {
        Key_has_alert = key_has_alert;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }


    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "NotificationModel{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", sentTime='" + sentTime + '\'' +
                ", from='" + from + '\'' +
                ", massageId='" + massageId + '\'' +
                ", collapsKeyValue='" + collapsKeyValue + '\'' +
                ", massage='" + massage + '\'' +
                ", massageTitle='" + massageTitle + '\'' +
                ", type=" + type +
                ", Key_date='" + Key_date + '\'' +
                ", Key_alarm_befor='" + Key_alarm_befor + '\'' +
                ", Key_has_alert='" + Key_has_alert + '\'' +
                ", frequency='" + frequency + '\'' +
                ", isRead=" + isRead +
                ", eventId=" + eventId +
                '}';
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors, which fits
     * because every field is a string or a number.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Write order must match the read order in NotificationModel(Parcel)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(sentTime);
        dest.writeString(from);
        dest.writeString(massageId);
        dest.writeString(collapsKeyValue);
        dest.writeString(massage);
        dest.writeString(massageTitle);
        dest.writeInt(type);
        dest.writeString(Key_date);
        dest.writeString(Key_alarm_befor);
        dest.writeString(Key_has_alert);
        dest.writeString(frequency);
        dest.writeInt(isRead);
        dest.writeLong(eventId);
        dest.writeString(id);
    }

    /**
     * Android looks up a public static field named exactly CREATOR to rebuild instances, so
     * renaming or removing it breaks unparcelling. newArray only allocates an array of nulls of
     * the requested size.
     */
    public static final Parcelable.Creator<NotificationModel> CREATOR = new Parcelable.Creator<NotificationModel>() {
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    /**
     * Reads must follow writeToParcel one for one in both type and order. Reading type before
     * massageTitle, for example, would hand the later fields the wrong values.
     */
    private NotificationModel(Parcel in) {
        status = in.readString();
        sentTime = in.readString();
        from = in.readString();
        massageId = in.readString();
        collapsKeyValue = in.readString();
        massage = in.readString();
        massageTitle = in.readString();
        type = in.readInt();
        Key_date = in.readString();
        Key_alarm_befor = in.readString();
        Key_has_alert = in.readString();
        frequency = in.readString();
        isRead = in.readInt();
        eventId = in.readLong();
        id = in.readString();
    }


}
