/*
 * Plain holder for a student's bus arrangement: bus number, route id, whether pickup and drop-off
 * are needed, the two locations and the school session. Every value is a String with a paired
 * getter and setter and no checks, and there are no annotations, so any name-based binding relies
 * on these exact capitalised field names.
 */
package com.norlalio.parent.dto;

public class BusDetails {

    private String BusNo;

    private String SchoolBusRouteID;

    /**
     * The required flags are strings, not booleans, so the source text is kept as is and callers
     * decide what counts as yes.
     */
    private String PickupRequired;

    private String DropOffRequired;

    private String PickupLocation;

    private String DropLocation;

    /**
     * The session is free text; no fixed set of values is enforced.
     */
    private String SchoolSession;

    public String getBusNo ()
    {
        return BusNo;
    }

    public void setBusNo (String BusNo)
    {
        this.BusNo = BusNo;
    }

    public String getSchoolBusRouteID ()
    {
        return SchoolBusRouteID;
    }

    public void setSchoolBusRouteID (String SchoolBusRouteID)
    {
        this.SchoolBusRouteID = SchoolBusRouteID;
    }

    public String getPickupRequired ()
    {
        return PickupRequired;
    }

    public void setPickupRequired (String PickupRequired)
    {
        this.PickupRequired = PickupRequired;
    }

    public String getDropOffRequired ()
    {
        return DropOffRequired;
    }

    public void setDropOffRequired (String DropOffRequired)
    {
        this.DropOffRequired = DropOffRequired;
    }

    public String getPickupLocation ()
    {
        return PickupLocation;
    }

    public void setPickupLocation (String PickupLocation)
    {
        this.PickupLocation = PickupLocation;
    }

    public String getDropLocation ()
    {
        return DropLocation;
    }

    public void setDropLocation (String DropLocation)
    {
        this.DropLocation = DropLocation;
    }

    public String getSchoolSession ()
    {
        return SchoolSession;
    }

    public void setSchoolSession (String SchoolSession)
    {
        this.SchoolSession = SchoolSession;
    }




}
