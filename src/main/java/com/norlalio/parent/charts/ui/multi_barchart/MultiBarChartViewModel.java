/*
 * Turns a list of DataEntry items into MPAndroidChart bar data and styles the x axis. getBarData
 * stores the list and labels in fields, then builds one stacked data set whose bar at x = i holds
 * the values of item i. setXAxis and its label formatter read that stored list, so getBarData must
 * be called first.
 */
package com.norlalio.parent.charts.ui.multi_barchart;

import android.graphics.Color;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norlalio.parent.charts.model.DataEntry;

import java.util.ArrayList;

public class MultiBarChartViewModel {

	ArrayList<DataEntry> dataList;
	ArrayList<BarEntry> list;
	String[] labels;
	/**
	 * Two colours applied in turn to the segments of each stacked bar.
	 */
	public static final int[] MATERIAL_COLORS = {ColorTemplate.rgb("#4caf50"), ColorTemplate.rgb("#f44336")};

	public BarData getBarData(ArrayList<DataEntry> dataList, String[] labels){
		this.dataList = dataList;
		this.labels = labels;
		return new BarData(getBarDataSets());
	}

	public Description getDescription(){
		Description description = new Description();
		description.setText("");
		description.setTextColor(Color.BLUE);
		description.setTextSize(20);
		return description;
	}

	private ArrayList<IBarDataSet> getBarDataSets(){
		ArrayList<IBarDataSet> dataSets = new ArrayList<>();
		BarDataSet dataSet = new BarDataSet(getDataSets(), "");
		dataSet.setColors(MATERIAL_COLORS);
		// Names each stack segment for the legend, in the same order as the values in each item's
		// array.
		dataSet.setStackLabels(labels);
		dataSets.add(dataSet);
		return dataSets;
	}

	private ArrayList<BarEntry> getDataSets(){
		list = new ArrayList<>();
		if(dataList != null && dataList.size() > 0) {
			for(int i = 0; i < dataList.size(); i++){
				list.add(new BarEntry(i, dataList.get(i).getyAxisArr()));
			}
		}
		return list;
	}

	public void setXAxis(XAxis xAxis){
		xAxis.setValueFormatter(new MyAxisValueFormatter());
		xAxis.setLabelRotationAngle(-90f);
		xAxis.setPosition(XAxis.XAxisPosition.TOP);
		xAxis.setGranularity(1f);
		xAxis.setCenterAxisLabels(false);
		xAxis.setAxisMinimum(0);
		// One label per bar; with granularity 1 and a minimum of 0, labels fall on x = 0, 1, 2 and
		// so on, matching the list indexes.
		xAxis.setLabelCount(dataList.size());
	}

	public void setYAxis(YAxis yAxis){
		yAxis.setValueFormatter(new MyYAxisValueFormatter());
	}

	class MyAxisValueFormatter implements IAxisValueFormatter {

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			// Maps an axis position back to its item's text; an index outside the list or a null
			// label ends in the catch and gives an empty label.
			try{
				String label = dataList.get((int) value).getData();
				// A label of 15 or more characters is cut to 12 characters plus an ellipsis, so a
				// 20-character label shows as 15 characters, while a 14-character label is kept
				// whole.
				if(label.length() >= 15){
					label = label.substring(0, 12) + "...";
				}
				return label;
			}catch (Exception e){

			}
			return "";
		}
	}

	class MyYAxisValueFormatter implements IAxisValueFormatter {

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			return String.valueOf(value);
		}
	}
}
