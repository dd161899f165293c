/*
 * Shows a bar chart of stacked bars built from a list of DataEntry items, with a title and an
 * optional run-date line. newInstance packs the title, the data and the stack labels into the
 * fragment arguments. onViewCreated reads them back, finds the views and draws the chart through
 * MultiBarChartViewModel. A host can push new data later with initData, which redraws through the
 * same initChart path. A registered listener receives the DataEntry behind a tapped bar.
 */
package com.norlalio.parent.charts.ui.multi_barchart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norlalio.parent.R;
import com.norlalio.parent.charts.model.DataEntry;

import java.util.ArrayList;

public class MultiBarChartFragment extends Fragment implements
		OnChartValueSelectedListener {

	private BarChart chartBar;
	private TextView tvTitle, tvRunDate;
	private ImageButton ibInfo;
	private ProgressBar progressBar;

	public interface OnChartValueSelected {
		void onChartValueSelected(DataEntry dataEntry);
	}

	private OnChartValueSelected onChartValueSelected;
	private MultiBarChartViewModel mViewModel;

	String[] labels;
	String title, runDate;
	ArrayList<DataEntry> dataList;
	private View view;

	/**
	 * The keys written here must match the ones read back in onViewCreated.
	 */
	public static MultiBarChartFragment newInstance(String title,
			ArrayList<DataEntry> dataList, String[] labels) {
		MultiBarChartFragment fragment = new MultiBarChartFragment();
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_TITLE", title);
		bundle.putSerializable("BUNDLE_DATA_LIST", dataList);
		bundle.putStringArray("BUNDLE_DATA_LABEL_LIST", labels);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bar_chart_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each argument is read in its own try block, so a failed read, such as a missing
		// arguments bundle, is only logged and leaves that one field unchanged while the others
		// are still read.
		Bundle bundle = getArguments();
		try {
			title = bundle.getString("BUNDLE_TITLE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			dataList = (ArrayList<DataEntry>) bundle
					.getSerializable("BUNDLE_DATA_LIST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			labels = bundle.getStringArray("BUNDLE_DATA_LABEL_LIST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The view model and the view must be set before initFragment, since initChart uses both.
		mViewModel = new MultiBarChartViewModel();
		this.view = view;
		initFragment();
	}

	/**
	 * Replaces the data and labels and redraws, keeping the runDate it already had; the chart
	 * views must already be bound by onViewCreated.
	 */
	public void initData(ArrayList<DataEntry> dataList, String[] labels) {
		this.dataList = dataList;
		this.labels = labels;
		initChart();
	}

	public void initData(ArrayList<DataEntry> dataList, String runDate,
			String[] labels) {
		this.dataList = dataList;
		this.runDate = runDate;
		this.labels = labels;
		initChart();
	}

	private void initChart() {
		// A null or empty list skips the chart setup, but both branches hide the progress bar and
		// show the chart, so the spinner does not stay up.
		if (dataList != null && dataList.size() > 0) {
			chartBar.setDrawBarShadow(false);
			chartBar.setDrawValueAboveBar(true);
			chartBar.setMaxVisibleValueCount(50);
			chartBar.setPinchZoom(false);
			chartBar.setDrawGridBackground(true);
			// setData must run before setXAxis, because the view model stores dataList in
			// getBarData and setXAxis reads its size for the label count.
			chartBar.setData(mViewModel.getBarData(dataList, labels));
			mViewModel.setXAxis(chartBar.getXAxis());
			chartBar.setDescription(mViewModel.getDescription());
			chartBar.invalidate();
			chartBar.setOnChartValueSelectedListener(this);
			chartBar.animateY(500);
			progressBar.setVisibility(View.GONE);
			chartBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			chartBar.setVisibility(View.VISIBLE);
		}
		if (runDate != null && runDate.length() > 0) {
			tvRunDate.setText("From start of session to - " + runDate);
			tvRunDate.setVisibility(View.VISIBLE);
		} else {
			tvRunDate.setVisibility(View.GONE);
		}
	}

	private void initFragment() {
		chartBar = view.findViewById(R.id.chartBar);
		tvTitle = view.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		tvRunDate = view.findViewById(R.id.tvDate);
		ibInfo = view.findViewById(R.id.ibInfo);
		ibInfo.setVisibility(View.GONE);
		progressBar = view.findViewById(R.id.progressBar);
		initChart();
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
		if (onChartValueSelected != null) {
			if (dataList != null && dataList.size() > 0) {
				// Bar x values are the list indexes assigned in the view model, so the entry's x
				// maps straight back to its DataEntry; for example, a tap on the third bar gives x
				// 2 and dataList.get(2).
				onChartValueSelected.onChartValueSelected(dataList.get((int) e
						.getX()));
			}
		}
	}

	@Override
	public void onNothingSelected() {

	}

	public void setOnChartValueSelected(
			OnChartValueSelected onChartValueSelected) {
		this.onChartValueSelected = onChartValueSelected;
	}
}
