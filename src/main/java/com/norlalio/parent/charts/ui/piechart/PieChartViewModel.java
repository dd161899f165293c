/*
 * Builds MPAndroidChart pie data from DataEntry items, one slice per item in list order, using
 * each item's y value as the slice size and its text as the slice label.
 */
package com.norlalio.parent.charts.ui.piechart;

import android.graphics.Color;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norlalio.parent.charts.model.DataEntry;

import java.util.ArrayList;

public class PieChartViewModel {

	ArrayList<DataEntry> dataList;
	ArrayList<PieEntry> list;
	int[] colors;

	public PieData getPieData(ArrayList<DataEntry> dataList, int[] colors){
		this.dataList = dataList;
		this.colors = colors;
		return new PieData(getPieDataSets());
	}

	public Description getDescription(){
		Description description = new Description();
		description.setText("");
		description.setTextColor(Color.BLUE);
		description.setTextSize(20);
		return description;
	}

	private IPieDataSet getPieDataSets(){
		PieDataSet pieDataSet = new PieDataSet(getDataSets(), "");
		// Uses the caller's colors when there is at least one, otherwise the library's joyful
		// palette; colors repeat when there are more slices than colors.
		if(colors != null && colors.length > 0) {
			pieDataSet.setColors(colors);
		}else{
			pieDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
		}
		// A selected slice moves 5 units outward, and slice labels are drawn outside their slices.
		pieDataSet.setSelectionShift(5f);
		pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
		return pieDataSet;
	}

	private ArrayList<PieEntry> getDataSets(){
		list = new ArrayList<>();
		if(dataList != null && dataList.size() > 0) {
			for(int i = 0; i < dataList.size(); i++){
				list.add(new PieEntry((float) dataList.get(i).getyAxis(), dataList.get(i).getData()));
			}
		}
		return list;
	}
}
