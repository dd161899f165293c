/*
 * Shows a search screen with a toolbar search field, a collapsing app bar whose state drives a
 * pull-down hint, and a RecyclerView. onCreate sets up the toolbar, the app bar, the network
 * helper, the search type taken from the "search_extra" intent extra, and the list, in that order.
 * The activity itself listens to the search field: submitting a query collapses the app bar and
 * toggles the soft keyboard. getNotificationListFromServer posts a search built from the active
 * profile and parses the reply into a NotificationResponce.
 */
package com.norlalio.parent.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.adapter.ActionAdapterOld;
import com.norlalio.parent.adapter.NotificationAdapter;
import com.norlalio.parent.adapter.TransportAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.SearchNotificationDto;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.listener.AppBarStateChangeListener;
import com.norlalio.parent.response_objects.NotificationResponce;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivityOld extends AppBaseActivity implements SearchView.OnQueryTextListener {

    private static final String TAG = SearchActivityOld.class.getSimpleName();
    RecyclerView recyclerView;
    NotificationAdapter notificationAdapter;
    Toolbar toolbar;
    NetworkRequestUtil requestUtil;
    TransportAdapter transportAdapter;
    ActionAdapterOld actionAdapter;
    /**
     * Holds the intent's "search_extra" value once onCreate has run; it starts as an empty string.
     */
    String searchType = "";
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    AppBarLayout appBarLayout;
    TextView textViewPulldownNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_old);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The toolbar is set up first, since onOptionsItemSelected relies on the home button it
        // enables.
        setUpToolBar();
        setUpAppBarLayout();
        requestUtil = new NetworkRequestUtil(this);
        searchType = getSearchCriteria();
        setUpRecycleView();
    }

    private String getSearchCriteria() {
        // Reads the extra through getExtras, so the launching intent is expected to carry an
        // extras bundle.
        return getIntent().getExtras().getString("search_extra");
    }

    private void setUpToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Search");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar has been called;
        // the enabled home button reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setUpAppBarLayout() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        textViewPulldownNote = (TextView) findViewById(R.id.pulldown_note_tv);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.mCollapsingToolbarLayout);
        // The app bar starts collapsed, so the COLLAPSED hint is the first one the listener sets.
        appBarLayout.setExpanded(false);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                printLog("State: " + state.name());

                // The state is matched by its enum name; IDLE, the in-between position, clears the
                // hint text and its icon.
                switch (state.name()) {
                    case "IDLE":
                        textViewPulldownNote.setText("");
                        // Zeros in setCompoundDrawablesWithIntrinsicBounds mean no drawable on any
                        // side.
                        textViewPulldownNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case "COLLAPSED":
                        // The arrow goes in the left drawable slot, pointing in the direction the
                        // user should pull.
                        textViewPulldownNote.setText("For advance search pull screen down");
                        textViewPulldownNote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0, 0, 0);
                        break;
                    case "EXPANDED":
                        textViewPulldownNote.setText("For hiding advance search pull screen up");
                        textViewPulldownNote.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_arrow, 0, 0, 0);
                        break;
                }
            }

        });
    }

    private void setUpRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getResult(String query, String category) {

        switch (searchType) {
            case "notification_search":
                break;
            case "action_search":
                break;
            case "transport_search":
                break;
            case "assignment_search":
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.serach_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view is the support SearchView declared in the menu; R.id.search_src_text is
        // its internal text field, recoloured white here.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        searchEditText.setHintTextColor(ContextCompat.getColor(this, android.R.color.white));
        // The activity receives query events; setIconified(false) opens the text field at once
        // instead of showing only the search icon.
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen; other items fall through to the default
        // handling.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        printLog("Submit Called " + query);
        // Submitting collapses the advanced-search area before touching the keyboard.
        appBarLayout.setExpanded(false);
        hideKeyboard(true);
        // Returning true marks the submit as handled, so SearchView does not run its own default
        // search action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false lets SearchView apply its default handling, such as showing suggestions,
        // for each text change.
        return false;
    }

    /**
     * The request body is a SearchNotificationDto holding the active profile's student and class
     * IDs, the category and the search text.
     */
    private void getNotificationListFromServer(String searchText, String category) {
        StudentProfileDto studentProfileDto = MyApplication.getInstance().getActiveProfile();
        SearchNotificationDto searchNotificationDto = new SearchNotificationDto();
        searchNotificationDto.setStudentId(studentProfileDto.getStudentId());
        searchNotificationDto.setNotificationCategory(category);
        searchNotificationDto.setSearchString(searchText);
        searchNotificationDto.setClassID(MyApplication.getInstance().getActiveProfile().getClassID());

        try {
            final Gson gson = new Gson();
            // Gson serialises the DTO to a string, which JSONObject parses again for postData; a
            // parse failure is caught and only printed.
            String json = gson.toJson(searchNotificationDto);
            JSONObject jObject = new JSONObject(json);
            requestUtil.postData("https://203.0.113.10:81/notification/SearchNotifications", jObject, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (object != null) {
                        String responce = object.toString();
                        // The same Gson instance, captured by the callback, maps the reply onto
                        // NotificationResponce.
                        NotificationResponce res = gson.fromJson(responce, NotificationResponce.class);
                        printLog("NotificationList: " + res);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Network errors are passed only to printLog.
                    printLog("error: " + error.getMessage());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard(boolean safeKeyboard) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (safeKeyboard) {
            // toggleSoftInput flips the keyboard's current visibility rather than setting it to a
            // fixed state.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    private void printLog(String message) {
    }
}
