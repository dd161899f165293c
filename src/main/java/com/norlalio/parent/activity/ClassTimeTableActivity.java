/*
 * Shows the active student's weekly class timetable as a grid with fixed header row and column,
 * taking the data from the server or from a per-student copy stored in the local database. On
 * start, a per-student "TimeTable" flag decides whether to fetch: a fetched response is turned
 * into one ClassTimetable row per slot, written over the stored copy, then displayed, while any
 * failure falls back to the stored copy. Display works in two stages: setUpClassTimetable first
 * fills the shared tableData and tableHeader fields and the row height, and only then creates the
 * adapter that reads them. Tapping a day header opens a detail screen for that day.
 */
package com.norlalio.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.contracts.ConnectivityReceiverListener;
import com.norlalio.parent.db.domain.TimetableDB;
import com.norlalio.parent.dto.ClassTimetable;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.dto.Subject;
import com.norlalio.parent.dto.Timetable;
import com.norlalio.parent.response_objects.TimetableResponse;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.ProfileManagementUtil;
import com.norlalio.parent.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the connectivity listener in onResume, so a regained connection reloads the
 * timetable.
 */
public class ClassTimeTableActivity extends AppBaseActivity implements ConnectivityReceiverListener {

    private static final String TAG = ClassTimeTableActivity.class.getSimpleName();
    /**
     * Rows currently shown, one per slot; set in setUpClassTimetable before the adapter is
     * created, because the adapter reads it for row count, cell text and the detail screen's
     * extras.
     */
    private ArrayList<ClassTimetable> tableData;
    /**
     * "Sr.No" followed by only the days that have a subject in at least one slot; index 0 labels
     * the corner cell, so adapter column c reads index c + 1.
     */
    private ArrayList<String> tableHeader;
    /** What each row's data holds: the slot number, then Monday to Saturday. */
    private static final List<String> DATA_COLUMNS = Arrays.asList("Sr.No", "Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saturday");
    /**
     * Read once in onCreate; setUpClassTimetable uses it to pick how row height is computed.
     */
    int orientationOfApp;
    private LinearLayout parentLayout;
    StudentProfileDto studentDetails;
    private NotificationUtil notificationUtil;
    private NetworkRequestUtil requestUtil;
    /**
     * Row height in dp-like units that the adapter multiplies by screen density; 20 applies only
     * until setUpClassTimetable computes it.
     */
    private float colHeight = 20;
    TextView tv;
    private JSONObject response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.act_class_time_table);

        //set up the toolbar
        setUpToolbar();

        orientationOfApp = getResources().getConfiguration().orientation;
        //get the layout views
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        requestUtil  = new NetworkRequestUtil(this);
        notificationUtil = new NotificationUtil(this);
        // All later loading is keyed to this student's id.
        studentDetails = MyApplication.getInstance().getActiveProfile();
        //check if new data exists
        boolean hasNewData = new ProfileManagementUtil(this).getUpdateServiceData(studentDetails.getStudentId(), "TimeTable");
        // The flag only chooses the path: true tries the server first, false goes straight to the
        // stored copy.
        loadClassTimetable(hasNewData);
    }

    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.nav_option_3));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.ic_header);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
    }

    /**
     * Online with new data goes to the server; offline with new data shows the offline notice and
     * then the stored copy; no new data uses the stored copy, which in turn fetches from the
     * server when nothing is stored and a connection exists.
     */
    private void loadClassTimetable(boolean newData) {
        if(newData){
            if(MyApplication.getInstance().isConnectedToNetwork(this)) {
                getClassTimetableFromServer();
            }else{ //load offline data
                notificationUtil.showSnackBar(parentLayout,getString(R.string.off_line_text));
                loadOfflineData();
            }
        }else{//load offline data
            loadOfflineData();
        }
    }

    /**
     * Loads the timetable data from the local DB only
     */
    private void loadOfflineData() {
        // Null means no stored row or unreadable stored JSON; an empty list is treated the same
        // way in the check below.
        ArrayList<ClassTimetable> classTimetable = loadClassTimetableFromDB(studentDetails.getStudentId());

        if (classTimetable != null && !classTimetable.isEmpty()) {
            setUpClassTimetable(classTimetable);
        } else {
            if(MyApplication.getInstance().isConnectedToNetwork(this)) {
                getClassTimetableFromServer();
            } else {
                notificationUtil.showSnackBar(parentLayout,getString(R.string.no_data));
            }
        }
    }

    /**
     * A null list (for example a failed database read after a server error) leaves the current
     * screen as it is.
     */
    private void setUpClassTimetable(ArrayList<ClassTimetable> classTimetable) {

        if (classTimetable != null) {

            // Headers must be built before the adapter exists, because getColumnCount and every
            // cell lookup depend on them.
            tableHeader = setHeaders(classTimetable);

            tableData = classTimetable;

            Log.e(TAG, "Ori Height:" + orientationOfApp);
            // Landscape uses a fixed dimension resource, which is already in pixels before
            // getHeight scales it by density again.
            if (orientationOfApp == Configuration.ORIENTATION_LANDSCAPE) {
                colHeight = getResources().getDimensionPixelSize(R.dimen.table_height);

            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                float logicalDensity = getResources().getDisplayMetrics().density;

                // Splits the screen height minus 200 pixels, both divided by density, evenly
                // across the rows; for example 1920 px at density 3 with 8 rows gives (640 -
                // 66.67) / 8 ≈ 71.67, which getHeight turns into round(71.67 × 3) = 215 px.
                colHeight = (((height / logicalDensity) - (200 / logicalDensity)) / tableData.size());
            }

            TableFixHeaders timeTable = new TableFixHeaders(this);
            timeTable.setAdapter(new FamilyNexusAdapter(this));
            // Clears whatever was shown before, so a reload replaces the grid and does not add a
            // second one.
            parentLayout.removeAllViews();
            parentLayout.addView(timeTable);
        }
    }

    /**
     * Sends the stored user token and the active student's id as JSON; the reply is handled on
     * success by saving and showing it, and on error by falling back to the stored copy.
     */
    private void getClassTimetableFromServer(){
        //request the class timetable of the active student
        try {
            JSONObject jsonObject = new JSONObject();
            // Captured as final so both callbacks use the student that was active when the request
            // started.
            final StudentProfileDto profileDto = MyApplication.getInstance().getActiveProfile();

            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("StudentID", profileDto.getStudentId());
            requestUtil.postData("https://203.0.113.10:81/School/GetClassTimeTableForStudent", jsonObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if(jsonObject != null) {
                        response = jsonObject;
                        TimetableResponse timetableResponse = new Gson().fromJson(jsonObject.toString(), TimetableResponse.class);
                        // A reply without a classTimeTable list changes nothing on screen and
                        // shows no message.
                        if(timetableResponse !=null && timetableResponse.getClassTimeTable() !=null){
                            if(timetableResponse.getClassTimeTable().size()>0){
                                // Calls the overload that saves the rows and then displays them.
                                loadClassTimetable(timetableResponse.getClassTimeTable(), profileDto.getStudentId());
                            }else{
                                notificationUtil.showSnackBar(parentLayout,getString(R.string.no_data_available));
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e(TAG, "Error : "+error.toString());
                    notificationUtil.showSnackBar(parentLayout, getString(R.string.error_something_went_wrong));
                    // Passing the database result straight through is acceptable because
                    // setUpClassTimetable ignores null.
                    setUpClassTimetable(loadClassTimetableFromDB(profileDto.getStudentId()));
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error : "+e.toString());
        }
    }

    /**
     * Checks the DB for any pre-existing data. If found, update the table
     * Else, add fresh data
     * @param timetable
     * @param studentId
     */
    private void loadClassTimetable(ArrayList<Timetable> timetable, String studentId) {

        // Works as an upsert keyed on student_id: a null read means insert a new row stamped with
        // today's system date, otherwise the first matching row gets the new JSON and keeps its
        // date.
        Gson gsonObj = new Gson();
        // Formats the data received from server to frontend format
        ArrayList<ClassTimetable> classTimetable = formatData(timetable);
        ArrayList<ClassTimetable> pullDataFromDB = loadClassTimetableFromDB(studentId);
        TimetableDB timetableDB;
        String jsonRepresentation;
        // A null read also results from stored JSON that failed to parse, in which case a second
        // row is inserted for the same student.
        if (pullDataFromDB == null) {
            //new entry
            jsonRepresentation = gsonObj.toJson(classTimetable);
            timetableDB = new TimetableDB(studentId, jsonRepresentation, DateUtils.getSystemDate());
            timetableDB.save();
        } else {
            //Update data
            long timetableId = Select.from(TimetableDB.class).where(Condition.prop("student_id").eq(studentId)).list().get(0).getId();
            timetableDB = TimetableDB.findById(TimetableDB.class, timetableId);
            jsonRepresentation = gsonObj.toJson(classTimetable);
            timetableDB.setData(jsonRepresentation);
            timetableDB.save();
        }

        // Storing before displaying means the stored copy matches what is on screen.
        setUpClassTimetable(classTimetable);
    }


    /**
     * For a given StudentId, returns the timetable data saved on the DB, or null if there is none
     */
    private ArrayList<ClassTimetable> loadClassTimetableFromDB(String studentID) {
        ArrayList<ClassTimetable> dataFromDB;

        try {
            // An empty result makes items.get(0) throw, and the catch below turns that into null.
            List<TimetableDB> items = Select.from(TimetableDB.class).where(Condition.prop("student_id").eq(studentID)).list();
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<ClassTimetable>>() {}.getType();
            // The stored JSON is a list of ClassTimetable serialized by Gson in
            // loadClassTimetable, so the same list type reads it back.
            dataFromDB = gson.fromJson(items.get(0).getData(), listType);
            return dataFromDB;
        } catch (Exception e) {
            return null;
        }
    }


    //Formats the data received from server to frontend format
    private ArrayList<ClassTimetable> formatData(ArrayList<Timetable> timetable) {
        ArrayList<ClassTimetable> classTimetableArrayList = new ArrayList<>();
        int index = 0;
        while (index < timetable.size()) {
            Timetable temp = timetable.get(index);
            ClassTimetable timeTableObj = new ClassTimetable();
            // The pre-increment both gives 1-based slot numbers (first slot is 1) and moves the
            // loop forward.
            timeTableObj.setSlotNo(++index);
            List<Subject> schedule = temp.getSubjects();
            timeTableObj.setSubjects(schedule);
            for ( Subject subject : schedule) {
                // A day name outside Monday to Saturday stays -1, and that subject fills no day
                // field.
                int dayOfWeek = -1;
                switch (subject.getDayOfWeek()) {
                    case "Monday":
                        dayOfWeek = 0;
                        break;
                    case "Tuesday":
                        dayOfWeek = 1;
                        break;
                    case "Wednesday":
                        dayOfWeek = 2;
                        break;
                    case "Thursday":
                        dayOfWeek = 3;
                        break;
                    case "Friday":
                        dayOfWeek = 4;
                        break;
                    case "Saturday":
                        dayOfWeek = 5;
                        break;
                }
                // When two subjects in one slot name the same day, the later one overwrites the
                // earlier.
                switch (dayOfWeek) {
                    case 0:
                        timeTableObj.setMonSchedule(subject.getSubject());
                        break;
                    case 1:
                        timeTableObj.setTueSchedule(subject.getSubject());
                        break;
                    case 2:
                        timeTableObj.setWedSchedule(subject.getSubject());
                        break;
                    case 3:
                        timeTableObj.setThuSchedule(subject.getSubject());
                        break;
                    case 4:
                        timeTableObj.setFriSchedule(subject.getSubject());
                        break;
                    case 5:
                        timeTableObj.setSatSchedule(subject.getSubject());
                        break;
                }
            }
            // Builds the row's data array that the adapter reads by column position.
            timeTableObj.setData();
            classTimetableArrayList.add(timeTableObj);
        }
        return classTimetableArrayList;
    }

    //Dynamically generates the headers from the set of slots that are acquired from the server
    private ArrayList setHeaders(ArrayList<ClassTimetable> slots) {
        ArrayList<String> headers = new ArrayList<>();
        headers.add("Sr.No");
        for (ClassTimetable slot : slots) {
            if (slot.getMonSchedule() != null && !slot.getMonSchedule().isEmpty() && !headers.contains("Monday")) {
                // Monday always goes right after "Sr.No", ahead of any day added earlier.
                headers.add(headers.indexOf("Sr.No") + 1, "Monday");
            }

            if (slot.getTueSchedule() != null && !slot.getTueSchedule().isEmpty() && !headers.contains("Tuesday")) {
                // indexOf returns -1 when the previous day is absent, so index becomes 0 and the
                // check below falls back to appending; for example, with Tuesday in slot 1 and
                // Monday in slot 2 the list becomes Sr.No, Tuesday and then Sr.No, Monday,
                // Tuesday.
                int index = headers.indexOf("Monday") + 1;
                if (index > 0) {
                    headers.add(index, "Tuesday");
                } else {
                    headers.add("Tuesday");
                }
            }

            if (slot.getWedSchedule() != null && !slot.getWedSchedule().isEmpty() && !headers.contains("Wednesday")) {
                int index = headers.indexOf("Tuesday") + 1;
                if (index > 0) {
                    headers.add(index, "Wednesday");
                } else {
                    headers.add("Wednesday");
                }
            }

            if (slot.getThuSchedule() != null && !slot.getThuSchedule().isEmpty() && !headers.contains("Thursday")) {
                int index = headers.indexOf("Wednesday") + 1;
                if (index > 0) {
                    headers.add(index, "Thursday");
                } else {
                    headers.add("Thursday");
                }
            }

            if (slot.getFriSchedule() != null && !slot.getFriSchedule().isEmpty() && !headers.contains("Friday")) {
                int index = headers.indexOf("Thursday") + 1;
                if (index > 0) {
                    headers.add(index, "Friday");
                } else {
                    headers.add("Friday");
                }
            }

            if (slot.getSatSchedule() != null && !slot.getSatSchedule().isEmpty() && !headers.contains("Saturday")) {
                int index = headers.indexOf("Friday") + 1;
                if (index > 0) {
                    headers.add(index, "Saturday");
                } else {
                    headers.add("Saturday");
                }
            }
        }
        return headers;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        // register connection status listener
        super.onResume();
        // Registered on every resume so connection changes reach this screen while it is visible.
        MyApplication.getInstance().setConnectivityListener(this);
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Regaining a connection reloads through the offline path, which shows stored data or
        // fetches when none is stored; a lost connection does nothing.
        if (isConnected) {
            //load offline data
            loadOfflineData();
        }
    }

    /**
     * Table adapter over the outer activity's tableData and tableHeader, where row -1 is the
     * header row and column -1 is the slot-number column.
     */
    public class FamilyNexusAdapter extends BaseTableAdapter {

        /**
         * Screen density, used to turn the fixed widths and colHeight into pixels.
         */
        private final float density;

        public FamilyNexusAdapter(Context context) {
            super();
            Resources resources = context.getResources();
            density = resources.getDisplayMetrics().density;
        }

        @Override
        public int getRowCount() {
            return tableData.size();
        }

        /**
         * Excludes "Sr.No", which is drawn in column -1 rather than counted as a body column.
         */
        @Override
        public int getColumnCount() {
            return tableHeader.size() - 1;
        }

        @Override
        public View getView(final int row, final int column, View convertView, ViewGroup parent) {
            View view;
            // The type comes from getItemViewType: 0 corner, 1 day header, 2 slot-number cell, 3
            // body cell.
            switch (getItemViewType(row, column)) {
                case 0:
                    view = getFirstHeader(row, column, convertView, parent);
                    break;
                case 1:
                    view = getHeader(row, column, convertView, parent);
                    break;
                case 2:
                    view = getFirstBody(row, column, convertView, parent);
                    break;
                case 3:
                    view = getBody(row, column, convertView, parent);
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }
            return view;
        }

        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            } else {
                view = convertView;
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(tableHeader.get(0));
            return view;
        }

        private View getHeader(final int row, final int column, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            } else {
                view = convertView;
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(tableHeader.get(column + 1));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ClassTimeTableActivity.this, DayDetailsClassTimeTableActivity.class);
                    Bundle extras = new Bundle();
                    // Passes the whole table wrapped in a classTimeTable JSON object, plus the
                    // tapped day's name, to the detail screen.
                    extras.putString("Array", "{\"classTimeTable\":" + new Gson().toJson(tableData) + "}");
                    extras.putString("TableHader", tableHeader.get(column+1));
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            });
            return view;
        }

        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            } else {
                view = convertView;
            }
            // Slot-number cells use color1 on even rows and color2 on odd ones, the reverse of
            // body cells.
            if (row % 2 == 0) {
                view.setBackgroundResource(R.drawable.bg_table_color1);
            } else {
                view.setBackgroundResource(R.drawable.bg_table_color2);
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(tableData.get(row).getData()[0]);
            return view;
        }

        /**
         * For headers Sr.No, Monday, Tuesday, Wednesday, column 2 reads header index 3
         * ("Wednesday"), which is position 3 in DATA_COLUMNS and so getData()[3].
         */
        private View getBody(int row, int column, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_table, parent, false);
            } else {
                view = convertView;
            }
            if (row % 2 == 0) {
                view.setBackgroundResource(R.drawable.bg_table_color2);
            } else {
                view.setBackgroundResource(R.drawable.bg_table_color1);
            }
            // A column is the day its header names.
            int day = DATA_COLUMNS.indexOf(tableHeader.get(column + 1));
            ((TextView) view.findViewById(android.R.id.text1)).setText(tableData.get(row).getData()[day]);
            return view;
        }

        @Override
        public int getWidth(int column) {
            // The slot-number column (-1) is 40 units wide and day columns are 70, both times
            // density; at density 2 that is 80 and 140 pixels.
            if (column < 0) {
                return Math.round(40 * density);
            } else {
                return Math.round(70 * density);
            }
        }

        @Override
        public int getHeight(int row) {
            // Header and body rows get the same height.
            if (row == -1) {
                return Math.round(colHeight * density);
            }
            return Math.round(colHeight * density);
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Row and column -1 together mark the corner cell.
            if (row == -1 && column == -1) {
                return 0;
            } else if (row == -1) {
                return 1;
            } else if (column == -1) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

    }
}
