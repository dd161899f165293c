package com.norlalio.parent.charts.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * MultiData Object for ML Charts,This can be used with Multiline Charts.
 */
public class MultiDataEntry implements Serializable {

    /**
     * This is where each multiple dataEntry has its own color.
     */
    private int[] colors;

    /**
     * Represents data label of {@link DataEntry}.
     */
    private ArrayList<String> dataEntryLabel;

    /**
     * Colors are matched to lines by index and wrap around when there are fewer colors than lines.
     */
    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Labels are matched to lines by index to build the legend; an empty or null list keeps the
     * default legend.
     */
    public ArrayList<String> getDataEntryLabel() {
        return dataEntryLabel;
    }

    public void setDataEntryLabel(ArrayList<String> dataEntryLabel) {
        this.dataEntryLabel = dataEntryLabel;
    }

    /**
     * our data entryList!!!
     */
    private ArrayList<ArrayList<DataEntry>> dataEntryList;

    /**
     * Each inner list is one line; the x labels are always taken from the first inner list.
     */
    public ArrayList<ArrayList<DataEntry>> getDataEntryList() {
        return dataEntryList;
    }

    public void setDataEntryList(ArrayList<ArrayList<DataEntry>> dataEntryList) {
        this.dataEntryList = dataEntryList;
    }
}
