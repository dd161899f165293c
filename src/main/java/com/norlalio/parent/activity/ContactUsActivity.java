/*
 * Shows the contact details of the active student's school branch and turns each shown detail into
 * a tap action: the email opens a mail composer, phone and mobile numbers open the dialer, the
 * website opens a browser and the address image opens a map search. onCreate asks
 * ProfileManagementUtil whether the "BranchDetails" data may be refreshed for the student, and
 * loadSchoolDetails then either fetches from the server or reads the local copy. A server reply's
 * first branch record is saved as JSON in a SchoolDetails row tagged with the student id.
 * getDataForView renders the last such row the query returns, and doing so sets the
 * branchDetailDto field that the click listeners read. When connectivity comes back, the cached
 * data is rendered again.
 */
package com.norlalio.parent.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.contracts.ConnectivityReceiverListener;
import com.norlalio.parent.db.domain.SchoolDetails;
import com.norlalio.parent.dto.SchoolBranchDetailDto;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.response_objects.SchoolDetailResponse;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.ProfileManagementUtil;
import com.norlalio.parent.util.VolleyCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectivityReceiverListener so that onResume can register this screen with
 * MyApplication, which then delivers connectivity changes to onNetworkConnectionChanged.
 */
public class ContactUsActivity extends AppBaseActivity implements ConnectivityReceiverListener{

    private static final String TAG = ContactUsActivity.class.getSimpleName();
    TextView textViewSchoolName,textViewPrincipal, textViewEmailId, textViewWebsite, textViewPhone1,
            textViewPhone2,textViewPhone3,textViewMobile1, textViewMobile2, textViewMobile3,
            textViewAddress1, textViewAddress2, textViewArea, textViewPostalCode,textViewCity,
            textViewCountry, textViewState;
    ImageView imageViewAddress;
    LinearLayout layoutPrincipalName, layoutEmail, layoutWebsite;
    RelativeLayout rootLayout;
    private NetworkRequestUtil requestUtil;
    private NotificationUtil notificationUtil;
    private ProgressBar progressBar;
    StudentProfileDto studentDetails;

    /**
     * Branch details currently on screen, set only by setValuesInViews; it stays null until cached
     * or fetched data has been rendered, and every tap listener builds its intent from it.
     */
    private SchoolBranchDetailDto branchDetailDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contactus);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings and blanks it in
        // the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        requestUtil = new NetworkRequestUtil(this);
        notificationUtil = new NotificationUtil(this);
        setUpToolbar();
        // Views must be bound before loading starts, because getDataForView writes into the text
        // views and the snackbars are anchored on rootLayout.
        setUpView();
        // studentDetails must be set before loadSchoolDetails, because getDataForView filters the
        // cached rows by this student's id.
        studentDetails = MyApplication.getInstance().getActiveProfile();
        ProfileManagementUtil profileManagementUtil = new ProfileManagementUtil(this);
        // The boolean from getUpdateServiceData decides whether this visit may contact the server
        // at all; if it is false, only the local copy is shown.
        loadSchoolDetails(profileManagementUtil.getUpdateServiceData(studentDetails.getStudentId(),
                "BranchDetails"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after the default back handling makes sure this screen is destroyed rather than
        // kept in the back stack.
        finish();
    }

    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.nav_option_4));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.ic_header);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen, the same as back, instead of navigating
        // to a declared parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void setUpView(){
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The bar starts hidden and is shown only while a server request is running.
        showProgressBar(false);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        layoutPrincipalName=(LinearLayout) findViewById(R.id.layout_principalName);
        layoutEmail=(LinearLayout) findViewById(R.id.layout_email);
        layoutWebsite = (LinearLayout) findViewById(R.id.layout_website);
        textViewSchoolName=(TextView)findViewById(R.id.textView_scholname);
        textViewPrincipal=(TextView) findViewById(R.id.textView_principalName);
        textViewEmailId=(TextView) findViewById(R.id.textView_email);
        textViewWebsite=(TextView) findViewById(R.id.textView_website);
        textViewPhone1=(TextView) findViewById(R.id.textView_phone1);
        textViewPhone2=(TextView) findViewById(R.id.textView_phone2);
        textViewPhone3=(TextView) findViewById(R.id.textView_phone3);
        textViewMobile1=(TextView) findViewById(R.id.textView_mob1);
        textViewMobile2=(TextView) findViewById(R.id.textView_mob2);
        textViewMobile3=(TextView) findViewById(R.id.textView_mob3);
        textViewAddress1=(TextView) findViewById(R.id.textView_address1);
        textViewAddress2=(TextView) findViewById(R.id.textView_address2);
        textViewArea=(TextView) findViewById(R.id.textView_area);
        textViewPostalCode=(TextView) findViewById(R.id.textView_postal);
        textViewCity=(TextView) findViewById(R.id.textView_city);
        textViewCountry=(TextView) findViewById(R.id.textView_country);
        textViewState=(TextView) findViewById(R.id.textView_state);
        imageViewAddress = (ImageView)findViewById(R.id.addressOfSchool);

        // The click listener below is attached to the email text view, not to this row layout.
        layoutEmail.setClickable(true);
        textViewEmailId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI restricts the chooser to apps that handle email
                // and fills the recipient with the school's address.
                Intent  mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+branchDetailDto.getSchoolEmailId()));
                try {
                    // The toast below covers the case where no installed app accepts the intent.
                    startActivity(mailIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this,"Mail account is not Configured",Toast.LENGTH_SHORT).show();
                }

            }
        });

        textViewPhone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed; the other five number listeners
                // follow the same pattern with their own getter.
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + branchDetailDto.getPhone1()));
                try {
                    startActivity(dial);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this, "Mobile Number is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        textViewPhone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + branchDetailDto.getPhone2()));
                try {
                    startActivity(dial);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this, "Mobile Number is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        textViewPhone3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + branchDetailDto.getPhone3()));
                try {
                    startActivity(dial);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this, "Mobile Number is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        textViewMobile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + branchDetailDto.getMobile1()));
                try {
                    startActivity(dial);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this, "Mobile Number is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        textViewMobile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + branchDetailDto.getMobile2()));
                try {
                    startActivity(dial);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this, "Mobile Number is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        textViewMobile3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + branchDetailDto.getMobile3()));
                try {
                    startActivity(dial);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this, "Mobile Number is not available", Toast.LENGTH_SHORT).show();
                }

            }
        });

        textViewWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
                websiteIntent.setData(Uri.parse("http://" + branchDetailDto.getWebsiteUrl()));
                try {
                    startActivity(websiteIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this, "Website is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        imageViewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener alone returns quietly when nothing has been rendered yet.
                if (branchDetailDto == null) {
                    return;
                }
                // The map query is Address1 followed directly by Area, joined with no separator,
                // passed as the q parameter of a maps URL that a maps app or a browser can open.
                Intent intent  = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?q="+branchDetailDto.getAddress1()+branchDetailDto.getArea()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactUsActivity.this, "Internet is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Three outcomes: allowed and online fetches from the server; allowed but offline shows the
     * local copy plus an offline snackbar; not allowed shows only the local copy, which may still
     * fall back to the server when no copy exists.
     */
    private void loadSchoolDetails(boolean isAllowedToHitServer) {
        if (isAllowedToHitServer) {
            if (MyApplication.getInstance().isNetworkAvailable()) {
                getSchoolDetailsFromServer();
            } else {
                getDataForView();
                notificationUtil.showSnackBar(rootLayout, getString(R.string.off_line_text));
            }
        } else {
            getDataForView();
        }
    }
    /**
     * Called only after the reply has been checked to hold at least one branch, so index 0 exists.
     * The first branch is serialized back to JSON and saved with the student id and the current
     * date, and the screen is then drawn from storage, so server data and offline data share one
     * rendering path.
     */
    private void loadContactInfo(SchoolDetailResponse schoolDetailResponse) {
        // The active profile is read again from MyApplication here rather than taken from the
        // studentDetails field.
        StudentProfileDto studentProfileDto = MyApplication.getInstance().getActiveProfile();
        Gson gson = new Gson();
        String data = gson.toJson(schoolDetailResponse.getBranchDetail().get(0));
        SchoolDetails schoolDetails = new SchoolDetails();
        schoolDetails.setData(data);
        schoolDetails.setStudentId(studentProfileDto.getStudentId());
        schoolDetails.setEntryDate(DateUtils.getSystemDate());
        schoolDetails.save();
        getDataForView();
    }
    private void getDataForView() {
        // Rows are filtered on the student_id column, so each student sees only the copy saved
        // under their own id.
        List<SchoolDetails> schoolDetailsData = SchoolDetails.find(SchoolDetails.class,
                "student_id = ?", studentDetails.getStudentId());
        if (schoolDetailsData != null) {
            if (!schoolDetailsData.isEmpty()) {
                // The last row in the result is the one displayed; with rows A, B and C returned,
                // C is shown.
                SchoolDetails schoolDetails = schoolDetailsData.get(schoolDetailsData.size() - 1);
                Gson gson = new Gson();
                setValuesInViews(gson.fromJson(schoolDetails.getData(), SchoolBranchDetailDto.class));
            } else {
                // Empty cache: fetch if online, otherwise report no data. Trace for a first visit
                // while online: no rows are found, the server is called, a successful reply saves
                // one row, and the second call of this method finds that row and renders it, so
                // the server is not asked a second time.
                if (MyApplication.getInstance().isNetworkAvailable()) {
                    getSchoolDetailsFromServer();
                } else {
                    notificationUtil.showSnackBar(rootLayout, getString(R.string.no_data));
                }
            }
        }
    }

    private void getSchoolDetailsFromServer() {
        showProgressBar(true);
        try {
            JSONObject params = new JSONObject();
            // The branch id comes from shared preferences under "BRANCH_ID", not from the student
            // profile.
            params.put("BranchId", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            // postData runs asynchronously and reports back through the callback; the progress bar
            // shown above stays visible until one of the callback branches hides it.
            requestUtil.postData("https://203.0.113.10:81/School/GetBranchDetails", params,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            Gson gson = new Gson();
                            if (result != null) {
                                showProgressBar(false);
                                SchoolDetailResponse schoolDetailResponse = gson.fromJson(result.toString(),
                                        SchoolDetailResponse.class);
                                // A reply without any branch record counts as no data, and neither
                                // the cache nor the views are touched.
                                if (schoolDetailResponse != null && schoolDetailResponse.getBranchDetail() != null
                                        && !schoolDetailResponse.getBranchDetail().isEmpty()) {
                                    printLog("SchoolDetails" + schoolDetailResponse);
                                    loadContactInfo(schoolDetailResponse);
                                } else {
                                    notificationUtil.showSnackBar(rootLayout, getString(R.string.no_data));
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // On a network or server error the bar is hidden and the message goes
                            // only to printLog; whatever is already on screen stays as it is.
                            showProgressBar(false);
                            printLog("error: " + error.getMessage());
                        }
                    });

        } catch (JSONException e) {
            // Only building the JSON parameters can throw here, in which case no request was sent
            // and the bar is hidden again.
            showProgressBar(false);
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Each field is shown and filled when it holds text and hidden with GONE when it does not.
     * Principal, email and website toggle their whole row layout, while phone, mobile and address
     * parts toggle the text view itself. The school name is only ever set, never hidden, so an
     * empty name leaves the view's previous text in place.
     */
    private void setValuesInViews(SchoolBranchDetailDto schoolBranchDetailDto){
        this.branchDetailDto = schoolBranchDetailDto;
        if (validDataPresent(schoolBranchDetailDto.getSchoolName())){
            textViewSchoolName.setText(schoolBranchDetailDto.getSchoolName());
        }

        // For the principal, email and website, the whole row is hidden when the value is missing,
        // so its icon or label disappears together with the text.
        if (validDataPresent(schoolBranchDetailDto.getPrincipal())){
            layoutPrincipalName.setVisibility(View.VISIBLE);
            textViewPrincipal.setText(schoolBranchDetailDto.getPrincipal());
        }else{
            layoutPrincipalName.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getSchoolEmailId())){
            layoutEmail.setVisibility(View.VISIBLE);
            textViewEmailId.setText(schoolBranchDetailDto.getSchoolEmailId());
        }else{
            layoutEmail.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getWebsiteUrl())){
            layoutWebsite.setVisibility(View.VISIBLE);
            textViewWebsite.setText(schoolBranchDetailDto.getWebsiteUrl());
        }else{
            layoutWebsite.setVisibility(View.GONE);
        }

        // Phones and mobiles have no row layout of their own; each text view is hidden by itself,
        // so an empty Phone2 removes just that line and keeps Phone1 and Phone3.
        if (validDataPresent(schoolBranchDetailDto.getPhone1())){
            textViewPhone1.setVisibility(View.VISIBLE);
            textViewPhone1.setText(schoolBranchDetailDto.getPhone1());
        }else{
            textViewPhone1.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getPhone2())){
            textViewPhone2.setVisibility(View.VISIBLE);
            textViewPhone2.setText(schoolBranchDetailDto.getPhone2());
        }else{
            textViewPhone2.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getPhone3())){
            textViewPhone3.setVisibility(View.VISIBLE);
            textViewPhone3.setText(schoolBranchDetailDto.getPhone3());
        }else{
            textViewPhone3.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getMobile1())){
            textViewMobile1.setVisibility(View.VISIBLE);
            textViewMobile1.setText(schoolBranchDetailDto.getMobile1());
        }else{
            textViewMobile1.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getMobile2())){
            textViewMobile2.setVisibility(View.VISIBLE);
            textViewMobile2.setText(schoolBranchDetailDto.getMobile2());
        }else{
            textViewMobile2.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getMobile3())){
            textViewMobile3.setVisibility(View.VISIBLE);
            textViewMobile3.setText(schoolBranchDetailDto.getMobile3());
        }else{
            textViewMobile3.setVisibility(View.GONE);
        }

        // Each address part is hidden on its own, so the address still shows with some parts
        // missing, for example Address1, City and Country alone.
        if (validDataPresent(schoolBranchDetailDto.getAddress1())){
            textViewAddress1.setVisibility(View.VISIBLE);
            textViewAddress1.setText(schoolBranchDetailDto.getAddress1());
        }else{
            textViewAddress1.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getAddress2())){
            textViewAddress2.setVisibility(View.VISIBLE);
            textViewAddress2.setText(schoolBranchDetailDto.getAddress2());
        }else{
            textViewAddress2.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getPostalCode())){
            textViewPostalCode.setVisibility(View.VISIBLE);
            textViewPostalCode.setText(schoolBranchDetailDto.getPostalCode());
        }else{
            textViewPostalCode.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getArea())){
            textViewArea.setVisibility(View.VISIBLE);
            textViewArea.setText(schoolBranchDetailDto.getArea());
        }else{
            textViewArea.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getCity())){
            textViewCity.setVisibility(View.VISIBLE);
            textViewCity.setText(schoolBranchDetailDto.getCity());
        }else{
            textViewCity.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getState())){
            textViewState.setVisibility(View.VISIBLE);
            textViewState.setText(schoolBranchDetailDto.getState());
        }else{
            textViewState.setVisibility(View.GONE);
        }

        if (validDataPresent(schoolBranchDetailDto.getCountry())){
            textViewCountry.setVisibility(View.VISIBLE);
            textViewCountry.setText(schoolBranchDetailDto.getCountry());
        }else{
            textViewCountry.setVisibility(View.GONE);
        }

    }

    /**
     * Renders the first branch of a whole response; when the branch list is null or empty it does
     * nothing, leaving the current views and branchDetailDto unchanged.
     */
    private void setValuesInViews(SchoolDetailResponse schoolDetailResponse){
        SchoolBranchDetailDto schoolBranchDetailDto = new SchoolBranchDetailDto();
        ArrayList<SchoolBranchDetailDto> branchDetailArray = schoolDetailResponse.getBranchDetail();
        if (branchDetailArray != null && branchDetailArray.size() > 0) {
            schoolBranchDetailDto = branchDetailArray.get(0);
            setValuesInViews(schoolBranchDetailDto);
        }
    }


    /**
     * Only null and the empty string count as missing; a value of just spaces passes the check and
     * is shown.
     */
    private boolean validDataPresent(String text){
        return text != null && !text.isEmpty();
    }
    /**
     * Method to show and hide progressbar
     *
     * @param show boolean variable
     */
    private void showProgressBar(boolean show) {
        // progressBar is null until setUpView has bound it, and both branches check for that so an
        // early call does nothing rather than throw.
        if (show) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // MyApplication is given this activity as its connectivity listener each time the screen
        // comes to the front.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only reconnection triggers work; losing the connection is ignored. Rendering again reads
        // the local copy first, and contacts the server only if no copy has been saved for this
        // student yet.
        if (isConnected) {
            getDataForView();
        }
    }

    // Logging is disabled; messages are discarded.
    private void printLog(String message) {}
}
