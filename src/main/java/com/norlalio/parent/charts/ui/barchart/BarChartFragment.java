package com.norlalio.parent.charts.ui.barchart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norlalio.parent.R;
import com.norlalio.parent.charts.model.DataEntry;

import java.util.ArrayList;

/**
 * This is Universal bar chart fragment. Title, data list, description and run date are passed as arguments.
 * Register an {@link OnChartValueSelected} with setOnChartValueSelected to listen data Pointer value Selection....
 *
 * Used MPAndroid chart lib.
 */
public class BarChartFragment extends Fragment implements OnChartValueSelectedListener {

    private BarChartViewModel mViewModel;
    private BarChart chartBar;
    String runDate;
    String title;
    private TextView tvTitle,tvRunDate;
    private ImageButton ibInfo;
    private View view;
    ArrayList<DataEntry> dataList;
    private OnChartValueSelected onChartValueSelected;
    String description;
    private ProgressBar progressBar;

    /**
     * Got new instance of bar chart also included @param Title, Data Entry and description!!
     * @param title
     * @param dataEntry
     * @param description
     * @return
     */
    public static BarChartFragment newInstance(String title, ArrayList<DataEntry> dataEntry, String description) {
        // The run date is not stored in this form, so the run date row stays hidden unless
        // initData sets it later.
        BarChartFragment fragment = new BarChartFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_TITLE", title);
        args.putString("BUNDLE_DESCRIPTION",description);
        // The list must hold Serializable DataEntry items to survive the Bundle being saved and
        // restored.
        args.putSerializable("BUNDLE_DATA_LIST", dataEntry);
        fragment.setArguments(args);
        return fragment;
    }

    public static BarChartFragment newInstance(String title, ArrayList<DataEntry> dataEntry, String runDate,  String description) {
        BarChartFragment fragment = new BarChartFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_TITLE", title);
        args.putSerializable("BUNDLE_DATA_LIST", dataEntry);
        args.putString("BUNDLE_DESCRIPTION",description);
        // The run date is stored as a Serializable but is read back with getString, which still
        // returns it because it is a String.
        args.putSerializable("BUNDLE_RUN_DATE", runDate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the bar chart layout.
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
        return inflater.inflate(R.layout.bar_chart_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Data Extractor to get our bundle arguments.
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // getArguments returns null when the fragment was built without newInstance; each read
        // then throws, the catch swallows it and the field stays null.
        Bundle bundle = getArguments();
        //chart title extractor
        try {
            title = bundle.getString("BUNDLE_TITLE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //chart description extractor
        try {
            description = bundle.getString("BUNDLE_DESCRIPTION");
        } catch (Exception e) {
            // A missing description hides the info button in initFragment.
            description = null;
        }

        //chart data extractor
        try {
            // Unchecked cast; a value of another type under this key is caught and dataList stays
            // null.
            dataList = (ArrayList<DataEntry>) bundle.getSerializable("BUNDLE_DATA_LIST");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //run date extractor
        try {
            runDate = bundle.getString("BUNDLE_RUN_DATE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view model must exist before initFragment, because initFragment calls initChart,
        // which uses it.
        mViewModel = new BarChartViewModel();
        this.view = view;
        //initialise widgets
        initFragment();
    }

    /**
     * Data setter for our dataList.And also inits chart as well
     *
     * @param listOfDataEntry
     */
    public void initData(ArrayList<DataEntry> listOfDataEntry){
        // Must only be called after onViewCreated; before that chartBar and progressBar are null
        // and initChart throws.
        this.dataList = listOfDataEntry;
        initChart();
    }

    public void initData(ArrayList<DataEntry> listOfDataEntry, String runDate){
        this.dataList = listOfDataEntry;
        this.runDate = runDate;
        initChart();
    }

    /**
     * Inits Chart data basically and also binds data with axis and legends
     */
    private void initChart() {
        // A null list still hides the progress bar and shows an empty chart instead of spinning
        // forever.
        if(dataList!=null) {
            chartBar.setDrawBarShadow(false);
            chartBar.setDrawValueAboveBar(true);
            chartBar.setMaxVisibleValueCount(50);
            chartBar.setPinchZoom(false);
            chartBar.setDrawGridBackground(true);
            chartBar.setData(mViewModel.getBarData(dataList));
            // Run after setData so that the view model already holds dataList, which setXAxis
            // reads for the label count.
            mViewModel.setXAxis(chartBar.getXAxis());
            chartBar.setDescription(mViewModel.getDescription());
            chartBar.invalidate();
            // The listener is set only once data exists, so taps on an empty chart never reach
            // onValueSelected.
            chartBar.setOnChartValueSelectedListener(this);
            chartBar.animateY(1200);
            progressBar.setVisibility(View.GONE);
            chartBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
            chartBar.setVisibility(View.VISIBLE);
        }

        // An empty run date string is treated like a missing one and hides the row.
        if(runDate!=null && runDate.length()>0){
            tvRunDate.setText("From start of session to - " + runDate);
            tvRunDate.setVisibility(View.VISIBLE);
        }else tvRunDate.setVisibility(View.GONE);
    }

    /**
     * initiates Widget from view and setup title initially.
     */
    private void initFragment() {
        chartBar = view.findViewById(R.id.chartBar);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        ibInfo = view.findViewById(R.id.ibInfo);
        // Checks for null only, so an empty description still shows the info button.
        if(description!=null){
        ibInfo.setVisibility(View.VISIBLE);
        }else {
            ibInfo.setVisibility(View.GONE);
        }
        ibInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(),description, Toast.LENGTH_LONG).show();
            }
        });

        tvRunDate = view.findViewById(R.id.tvDate);
        progressBar = view.findViewById(R.id.progressBar);
        // Runs after every view lookup, because initChart touches both the progress bar and the
        // date text.
        initChart();
    }

    /**
     * Called when a bar is selected; forwards the matching {@link DataEntry}.
     *
     * @param e
     * @param h
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (onChartValueSelected != null) {
            // The bar x value equals the list index set in getDataSets, so bar 2 maps to
            // dataList.get(2).
            if (dataList != null && dataList.size() > 0) onChartValueSelected.onChartValueSelected(dataList.get((int)e.getX()));
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Implement inside or outside to listen xAxis value point selection!!!!
     */
    public interface OnChartValueSelected {
        void onChartValueSelected(DataEntry dataEntry);
    }

    public void setOnChartValueSelected(OnChartValueSelected onChartValueSelected) {
        this.onChartValueSelected = onChartValueSelected;
    }
}
