package com.norlalio.parent.charts.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Data Object for ML Charts,This can be used with Single Line/Bar Charts.
 */
public class DataEntry implements Serializable {
    /**
     * unique identification to DataEntry.
     */
    private String id;

    /**
     * This is where values present.
     */
    private double yAxis;

    /**
     * Represents the label or name of yAxis .
     */
    private String data;

    /**
     * Comparator based on data value !!
     */
    public static Comparator<DataEntry> DataComparator = new Comparator<DataEntry>() {
        // Orders entries by their label text; entries with a null label cannot be compared and
        // make the sort throw.
        @Override
        public int compare(DataEntry dataEntry, DataEntry t1) {
            return dataEntry.getData().compareTo(t1.getData());
        }
    };

    /**
     * This is list of values for the y axis .
     */
    private float[] yAxisArr;

    /**
     * Comparator based on yAxis value !!
     */
    public static Comparator<DataEntry> yAxisComparator = new Comparator<DataEntry>() {
        @Override
        public int compare(DataEntry dataEntry, DataEntry t1) {
            // Orders entries by the single yAxis value only; yAxisArr plays no part in the
            // ordering.
            return Double.compare(dataEntry.getyAxis(), t1.getyAxis());
        }
    };

    /**
     * Data entry constructor
     *
     * @param yAxis
     * @param data
     * @param id
     */
    public DataEntry(double yAxis, String data, String id) {
        // This form sets id; the other two constructors leave it null.
        this.yAxis = yAxis;
        this.data = data;
        this.id = id;
    }

    /**
     * Data entry constructor
     *
     * @param data
     * @param yAxisArr
     */
    public DataEntry(String data, float... yAxisArr) {
        // The varargs array is stored as passed, so an explicit float[] argument stays shared with
        // the caller; yAxis stays 0 here.
        this.yAxisArr = yAxisArr;
        this.data = data;

    }

    /**
     * Data entry constructor
     *
     * @param yAxis
     * @param data
     */
    public DataEntry(double yAxis, String data) {
        // Leaves id and yAxisArr null; only the single yAxis value is meant to be read.
        this.yAxis = yAxis;
        this.data = data;
    }

    public float[] getyAxisArr() {
        return yAxisArr;
    }

    public void setyAxisArr(float[] yAxisArr) {
        this.yAxisArr = yAxisArr;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getyAxis() {
        return yAxis;
    }

    public void setyAxis(double yAxis) {
        this.yAxis = yAxis;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
