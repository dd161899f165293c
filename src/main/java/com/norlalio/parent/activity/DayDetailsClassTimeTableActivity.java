/*
 * Lists the subjects for one weekday from a class timetable passed in as JSON. onCreate reads the
 * JSON from the "Array" extra and the day name from "TableHader", and uses the day as the title.
 * It then filters every timetable's subjects down to those whose day of week equals that name and
 * shows them in a vertical RecyclerView.
 */
package com.norlalio.parent.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.adapter.DayDetailsTimeTableAdapter;
import com.norlalio.parent.dto.Subject;
import com.norlalio.parent.dto.Timetable;
import com.norlalio.parent.response_objects.TimetableResponse;

import java.util.ArrayList;
import java.util.List;

public class DayDetailsClassTimeTableActivity extends AppBaseActivity {

    private RecyclerView recyclerView;
    private DayDetailsTimeTableAdapter dayDetailsTimeTableAdapter;

    private List<Subject> subjectsList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_details_class_time_table);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Both extras must be present. The header is both the toolbar title and the filter key.
        Bundle bundle = getIntent().getExtras();
        String array = bundle.getString("Array");
        String tableHeader = bundle.getString("TableHader");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(tableHeader);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Must run before the adapter is built: getSubjectsList replaces subjectsList with a new
        // list, so an adapter built earlier would keep the old empty one.
        getSubjectsList(array, tableHeader);
        dayDetailsTimeTableAdapter = new DayDetailsTimeTableAdapter(subjectsList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(dayDetailsTimeTableAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * A null timetable or an empty class timetable leaves the list empty. Subjects from every
     * timetable entry are gathered into one list in their original order.
     */
    private void getSubjectsList(String array, String header) {
        subjectsList = new ArrayList<>();
        Gson gson = new Gson();
        TimetableResponse timetableResponse = gson.fromJson(array.toString(), TimetableResponse.class);
        if (timetableResponse != null && timetableResponse.getClassTimeTable() != null && timetableResponse.getClassTimeTable().size() > 0) {
            ArrayList<Timetable> classTimetable = timetableResponse.getClassTimeTable();
            for (int i = 0; i < classTimetable.size(); i++) {
                Timetable timetable = classTimetable.get(i);
                for (Subject sub : timetable.getSubjects()) {
                    // Matching is exact and case-sensitive, so header "Monday" drops a subject
                    // marked "monday". Calling equals on the header means a subject with no day
                    // simply fails to match.
                    if (header.equals(sub.getDayOfWeek())) {
                        subjectsList.add(sub);
                    }
                }
            }


        }
    }
}
