/*
 * Shows a pie chart, or a half pie, built from a list of DataEntry items, with a title, an
 * optional run-date line and an info button that shows a description. Arguments set by either
 * newInstance are read back in onViewCreated, which binds the views and draws through
 * PieChartViewModel. initData lets a host swap in new data later through the same initChart path.
 * A registered listener receives the DataEntry behind a tapped slice.
 */
package com.norlalio.parent.charts.ui.piechart;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norlalio.parent.R;
import com.norlalio.parent.charts.model.DataEntry;

import java.util.ArrayList;

public class PieChartFragment extends Fragment implements
		OnChartValueSelectedListener {

	private PieChart chartPie;
	private TextView tvTitle, tvRunDate;
	private ProgressBar progressBar;
	private ImageButton ibInfo;

	public interface OnChartValueSelected {
		void onChartValueSelected(DataEntry dataEntry);
	}

	private OnChartValueSelected onChartValueSelected;
	private PieChartViewModel mViewModel;

	String title, description, runDate;
	ArrayList<DataEntry> dataList;
	boolean halfChart;
	private View view;
	private int[] colors;

	/**
	 * Colors may be null or empty, in which case the view model falls back to a library palette;
	 * no run date is stored here, so the date line stays hidden.
	 */
	public static PieChartFragment newInstance(String title,
                                               ArrayList<DataEntry> dataList, String description,
                                               boolean halfChart, int[] colors) {
		PieChartFragment fragment = new PieChartFragment();
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_TITLE", title);
		bundle.putSerializable("BUNDLE_DATA_LIST", dataList);
		// The description is stored as a Serializable; since it is a String, getString reads it
		// back.
		bundle.putSerializable("BUNDLE_DESCRIPTION", description);
		bundle.putBoolean("BUNDLE_HALF_CHART", halfChart);
		bundle.putIntArray("BUNDLE_COLORS", colors);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static PieChartFragment newInstance(String title,
                                               ArrayList<DataEntry> dataList, String description,
                                               boolean halfChart, int[] colors, String runDate) {
		PieChartFragment fragment = new PieChartFragment();
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_TITLE", title);
		bundle.putSerializable("BUNDLE_DATA_LIST", dataList);
		bundle.putSerializable("BUNDLE_DESCRIPTION", description);
		bundle.putSerializable("BUNDLE_RUN_DATE", runDate);
		bundle.putBoolean("BUNDLE_HALF_CHART", halfChart);
		bundle.putIntArray("BUNDLE_COLORS", colors);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pie_chart_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each value is read in its own try block, so one failed read, for example with no
		// arguments set, is logged and leaves only that field unchanged; a failed colors read sets
		// colors to null so the default palette is used.
		Bundle bundle = getArguments();
		try {
			title = bundle.getString("BUNDLE_TITLE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			description = bundle.getString("BUNDLE_DESCRIPTION");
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
			halfChart = bundle.getBoolean("BUNDLE_HALF_CHART");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Only the second newInstance stores a run date; otherwise this yields null and the
			// date line is hidden.
			runDate = bundle.getString("BUNDLE_RUN_DATE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			colors = bundle.getIntArray("BUNDLE_COLORS");
		} catch (Exception e) {
			colors = null;
		}
		mViewModel = new PieChartViewModel();
		this.view = view;
		initFragment();
	}

	public void initData(ArrayList<DataEntry> dataList) {
		this.dataList = dataList;
		initChart();
	}

	public void initData(ArrayList<DataEntry> dataList, String runDate) {
		this.dataList = dataList;
		this.runDate = runDate;
		initChart();
	}

	private void initChart() {
		// Both branches hide the progress bar and show the chart, so a null or empty list leaves a
		// blank chart rather than a spinner.
		if (dataList != null && dataList.size() > 0) {
			chartPie.setData(mViewModel.getPieData(dataList, colors));
			chartPie.setDescription(mViewModel.getDescription());
			chartPie.invalidate();
			chartPie.setOnChartValueSelectedListener(this);
			chartPie.setEntryLabelColor(Color.BLACK);
			chartPie.animateY(1200);
			// A half chart draws a 180-degree arc starting at the left, which covers the upper
			// half, and turns rotation off so the user can't spin it; a full chart keeps the
			// library defaults.
			if (halfChart) {
				chartPie.setRotationEnabled(false);
				chartPie.setMaxAngle(180f);
				chartPie.setRotationAngle(180f);
			}
			progressBar.setVisibility(View.GONE);
			chartPie.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			chartPie.setVisibility(View.VISIBLE);
		}
		if (runDate != null && runDate.length() > 0) {
			tvRunDate.setText("From start of session to - " + runDate);
			tvRunDate.setVisibility(View.VISIBLE);
		} else {
			tvRunDate.setVisibility(View.GONE);
		}
	}

	private void initFragment() {
		chartPie = view.findViewById(R.id.chartPie);
		tvTitle = view.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		tvRunDate = view.findViewById(R.id.tvDate);
		progressBar = view.findViewById(R.id.progressBar);
		ibInfo = view.findViewById(R.id.ibInfo);
		// The info button appears only when a description was given; a click shows the description
		// in a long toast.
		if (description != null) {
			ibInfo.setVisibility(View.VISIBLE);
		} else {
			ibInfo.setVisibility(View.GONE);
		}
		ibInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getContext(), description, Toast.LENGTH_LONG)
						.show();
			}
		});
		initChart();
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
		if (onChartValueSelected != null) {
			if (dataList != null && dataList.size() > 0) {
				// The highlight's x is the slice's index in the data set, which matches the list
				// position because slices are built in list order; tapping the first slice gives
				// dataList.get(0).
				onChartValueSelected.onChartValueSelected(dataList.get((int) h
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
