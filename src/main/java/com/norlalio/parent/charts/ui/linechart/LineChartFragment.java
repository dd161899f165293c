package com.norlalio.parent.charts.ui.linechart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norlalio.parent.R;
import com.norlalio.parent.charts.model.MultiDataEntry;

/**
 * This is Universal line chart fragment.
 * We can pass multiple data sets using {@link MultiDataEntry}.
 *
 * Register an {@link OnChartValueSelected} with setOnChartValueSelected to listen data Pointer values Selection....
 *
 * Used MPAndroid chart lib.
 */
public class LineChartFragment extends Fragment implements OnChartValueSelectedListener {
    private LineChartViewModel mViewModel;
    private LineChart chartLine;
    private String title;
    private TextView tvTitle,tvRunDate;
    private View view;
    private MultiDataEntry dataEntry;
    private String runDate;
    private OnChartValueSelected onChartValueSelected;
    private ProgressBar progressBar;

    /**
     * Got new instance of line chart also included @param Title and Data Entry!!
     * @param title
     * @param dataEntry
     * @return
     */
    public static LineChartFragment newInstance(String title, MultiDataEntry dataEntry) {
        LineChartFragment fragment = new LineChartFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_TITLE", title);
        args.putSerializable("BUNDLE_DATA_LIST", dataEntry);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Inflates the line chart layout.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.line_chart_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Like the bar chart, this must only be called after the views are bound in onViewCreated.
     */
    public void initData(MultiDataEntry listOfDataEntry){
        this.dataEntry = listOfDataEntry;
        initChart();
    }

    public void initData(MultiDataEntry listOfDataEntry, String runDate){
        this.dataEntry = listOfDataEntry;
        this.runDate = runDate;
        initChart();
    }

    /**
     * Data Extractor to get our title and data
     * and also do chart initialisation.
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initFragment because initFragment ends by calling initChart.
        mViewModel = new LineChartViewModel();
        this.view = view;

        Bundle bundle = getArguments();
        //chart title extractor
        try {
            // Without arguments the bundle is null; the exception is swallowed and the title stays
            // null.
            title = bundle.getString("BUNDLE_TITLE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //chart data extractor
        try {
            // The value must be a MultiDataEntry; anything else is caught and leaves dataEntry
            // null.
            dataEntry = (MultiDataEntry) bundle.getSerializable("BUNDLE_DATA_LIST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initFragment();
    }


    /**
     * extract all widgets from our view.
     */
    private void initFragment() {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvRunDate = view.findViewById(R.id.tvDate);
        progressBar = view.findViewById(R.id.progressBar);
        chartLine = view.findViewById(R.id.chartLine);
        chartLine.setOnChartValueSelectedListener(this);
        initChart();
    }

    /**
     * inits chart from model class.
     */
    private void initChart() {
        // The chart is only filled when there is at least one line; otherwise the progress bar is
        // still hidden so loading ends.
        if (dataEntry != null && dataEntry.getDataEntryList() != null && dataEntry.getDataEntryList().size()>0) {
            chartLine.setData(mViewModel.getLineData(dataEntry));
            // Must run after getLineData, because the legend reads the colors and labels stored
            // there.
            mViewModel.setLegend(chartLine.getLegend());
            mViewModel.setXAxis(chartLine.getXAxis());
            mViewModel.setYAxis(chartLine.getAxisLeft());
            chartLine.setDescription(mViewModel.getDescription());
            chartLine.invalidate();
            progressBar.setVisibility(View.GONE);
            chartLine.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
            chartLine.setVisibility(View.VISIBLE);
        }

        // An empty run date is treated like a missing one.
        if(runDate!=null && runDate.length()>0){
            tvRunDate.setText("From start of session to - " + runDate);
            tvRunDate.setVisibility(View.VISIBLE);
        }else tvRunDate.setVisibility(View.GONE);
    }

    /**
     * Called when a point is selected; forwards the data and the selected x index.
     *
     * @param e
     * @param h
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (onChartValueSelected != null) {
            // Only the x index is forwarded; the listener looks up its own line. The chart sends
            // its selection events here, as initFragment registers this fragment with it.
            if (dataEntry != null && dataEntry.getDataEntryList().size() > 0) onChartValueSelected.onChartValueSelected(dataEntry, (int) e.getX());
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Implement inside or outside to listen xAxis value point selection!!!!
     */
    public interface OnChartValueSelected {
        void onChartValueSelected(MultiDataEntry dataEntry, int position);
    }

    public void setOnChartValueSelected(OnChartValueSelected onChartValueSelected) {
        this.onChartValueSelected = onChartValueSelected;
    }
}
