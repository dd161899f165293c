/*
 * Shows the active student's profile and lets the user replace the profile photo from the camera
 * or the gallery. onCreate binds the views, loads the active StudentProfileDto and asks
 * ProfileManagementUtil whether a "StudentInfo" refresh is due. That answer decides whether the
 * data comes from the server or from the cached Profile rows. A successful server reply is parsed
 * by Gson into a StudentInfoDto, saved as JSON in a Profile row keyed by student id, and drawn by
 * setUpProfile. A new photo is compressed and sent as a multipart upload, after which the info is
 * fetched again so the new photo is loaded. Every load path reads the student id from
 * studentDetails, so that field must be set in onCreate before any load starts.
 */
package com.norlalio.parent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.parent.R;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.aws.AwsHandler;
import com.norlalio.parent.contracts.ConnectivityReceiverListener;
import com.norlalio.parent.db.domain.Profile;
import com.norlalio.parent.dto.StudentInfoDto;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.FileHandler;
import com.norlalio.parent.util.LocalChanger;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.ProfileManagementUtil;
import com.norlalio.parent.util.VolleyCallback;
import com.norlalio.parent.util.VolleyMultipartRequest;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the application's connectivity listener in onResume, so regaining the network
 * triggers a reload through onNetworkConnectionChanged.
 */
public class ProfileActivity extends AppBaseActivity implements ConnectivityReceiverListener {

    /**
     * Root view that every snackbar from notificationUtil is anchored to.
     */
    private RelativeLayout relativeLayout;
    NotificationUtil notificationUtil;
    private static final String TAG = ProfileActivity.class.getSimpleName();
    private TextView textViewName;
    private TextView textViewFatherNumber;
    private TextView textViewMothersNumber;
    private TextView textViewAddress;
    private TextView textViewFatherTitle;
    private TextView textViewMotherTitle;
    private TextView textViewUserID;
    /**
     * Active profile taken from MyApplication in onCreate; its student id keys the server request
     * and every Profile table lookup.
     */
    StudentProfileDto studentDetails;
    String userName;
    private CircularImageView userProfilePick;
    private ImageView imageViewProfile;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the camera and
     * gallery results apart by them, so they must stay distinct.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_IMAGE = 1999;
    private ProgressBar progressBar;
    private ImageButton btProfilePic;
    private NetworkRequestUtil requestUtil;

    Uri imageUri;

    private Button btnPersonalInfo;
    private Button btnOfficialInfo;
    LinearLayout linearLayoutPersonalInfo;
    LinearLayout linearLayoutOfficialInfo;
    /**
     * Request code passed with the batched permission request in checkAndRequestPermissions.
     */
    int REQUEST_ID_MULTIPLE_PERMISSIONS = 1111;

    private int FILE_PICKER_REQUEST_CODE = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);
        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        relativeLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        requestUtil = new NetworkRequestUtil(this);
        notificationUtil = new NotificationUtil(this);
        // Permission requests run asynchronously and the returned flag is not read here, so the
        // rest of onCreate goes on before the user answers.
        checkAndRequestPermissions();
        btProfilePic = (ImageButton) findViewById(R.id.btProfilePic);

        btProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });

        // setView must run before any load path, because setUpProfile writes into the TextView and
        // ImageView fields that setView binds.
        setUpToolbar();
        setView();
        studentDetails = MyApplication.getInstance().getActiveProfile();

        ProfileManagementUtil profileManagementUtil = new ProfileManagementUtil(ProfileActivity.this);
        // The boolean returned for this student and the "StudentInfo" key becomes isOnline: true
        // means try the server first, false means show the cached copy.
        boolean isOnline = profileManagementUtil.getUpdateServiceData(studentDetails.getStudentId(), "StudentInfo");
        loadStudentsProfileDetails(isOnline);
    }

    private void createDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.alertdialog_message, null);
        builder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, CAMERA_REQUEST );
                    }

        });
        builder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If starting the chooser throws, for example when no app can handle the intent,
                // the message is shown as a toast and logged instead of crashing.
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(),
                            Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }

            }

    });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The inflated alertdialog_message layout supplies the body of the dialog, above the three
        // buttons.
        builder.setView(dialogLayout);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Chooses the data source. isOnline with a network goes to the server; isOnline without a
     * network shows the offline snackbar and then the cache; not isOnline goes straight to the
     * cache, which may still call the server if nothing is cached. Exceptions are only printed.
     */
    private void loadStudentsProfileDetails(boolean isOnline) {
        try {
            if (isOnline) {
                if (MyApplication.getInstance().isNetworkAvailable()) {
                    getStudentInfoFromServer(ProfileActivity.this);

                } else {
                    notificationUtil.showSnackBar(relativeLayout, getString(R.string.off_line_text));
                    loadOfflineData();
                }
            } else {
                loadOfflineData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map from loadProfileFromDB is keyed by student id, so for one id it holds at most one
     * entry, and the first value is drawn. If nothing is cached, the server is tried when a
     * network exists; otherwise a no-data snackbar is shown.
     */
    private void loadOfflineData() {
        ArrayList<StudentInfoDto> response = new ArrayList<>(loadProfileFromDB(studentDetails.getStudentId()).values());
        if (!response.isEmpty()) {
            StudentInfoDto entity = response.get(0);
            setUpProfile(entity);

        } else {
            if (MyApplication.getInstance().isNetworkAvailable()) {
                getStudentInfoFromServer(ProfileActivity.this);

            } else {
                notificationUtil.showSnackBar(relativeLayout, getString(R.string.no_data));
            }
        }

    }

    /**
     * Always returns RESULT_OK to the caller, both for the back key and for the toolbar up arrow,
     * which is routed here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.nav_option_1));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.ic_header);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up item is handled as a back press, so the same result is set before
        // finishing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the views that setUpProfile fills and sets up the two section buttons. Each button
     * expands or collapses its own detail layout.
     */
    private void setView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewFatherNumber = (TextView) findViewById(R.id.textViewFathersNo);
        textViewFatherTitle = (TextView) findViewById(R.id.textViewFathersNoTitle);
        textViewMothersNumber = (TextView) findViewById(R.id.textViewMothersNo);
        textViewMotherTitle = (TextView) findViewById(R.id.textViewMothersNoTitle);
        textViewAddress = (TextView) findViewById(R.id.textViewAddress);
        imageViewProfile =(ImageView) findViewById(R.id.imageViewProfile);
        linearLayoutPersonalInfo = (LinearLayout) findViewById(R.id.layout_personal_info);
        linearLayoutOfficialInfo = (LinearLayout) findViewById(R.id.linearlayout_official_info);
        btnPersonalInfo = (Button) findViewById(R.id.personalInfo_btn);
        btnOfficialInfo = (Button) findViewById(R.id.officialInfo_btn);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The progress bar starts hidden; it is shown only while getStudentInfoFromServer waits
        // for a reply.
        showProgressbar(false);

        btnPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Toggle between GONE and VISIBLE only: on expand the section takes focus so it
                 // scrolls into view. A layout in the INVISIBLE state matches neither branch, so a
                 // click leaves it unchanged.
                 if(linearLayoutPersonalInfo.getVisibility()==View.GONE) {

                     linearLayoutPersonalInfo.setVisibility(View.VISIBLE);
                     linearLayoutPersonalInfo.setFocusable(true);
                     linearLayoutPersonalInfo.setFocusableInTouchMode(true);
                     linearLayoutPersonalInfo.requestFocus();

                 }else if(linearLayoutPersonalInfo.getVisibility()==View.VISIBLE){
                     linearLayoutPersonalInfo.setVisibility(View.GONE);
                     linearLayoutPersonalInfo.clearFocus();
                 }
            }
        });

        btnOfficialInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same GONE/VISIBLE toggle as the personal section, applied to the official info
                // layout.
                if (linearLayoutOfficialInfo.getVisibility() ==View.GONE) {
                    linearLayoutOfficialInfo.setVisibility(View.VISIBLE);
                    linearLayoutOfficialInfo.setFocusable(true);
                    linearLayoutOfficialInfo.setFocusableInTouchMode(true);
                    linearLayoutOfficialInfo.requestFocus();
                }else if(linearLayoutOfficialInfo.getVisibility()==View.VISIBLE){
                    linearLayoutOfficialInfo.setVisibility(View.GONE);
                    linearLayoutOfficialInfo.clearFocus();
                }

            }
        });
    }

    /**
     * Draws one StudentInfoDto into the views. The name joins the non-null parts with a trailing
     * space each and is then trimmed, so first "X", middle null and last "Y" gives "X Y ".trim() =
     * "X Y".
     */
    private void setUpProfile(StudentInfoDto studentInfoDto) {
        printLog("" + studentInfoDto);

        String firstName = studentInfoDto.getStudentDetails().getStudentFirstName();
        String middleName = studentInfoDto.getStudentDetails().getStudentMiddleName();
        String lastName = studentInfoDto.getStudentDetails().getStudentLastName();
        StringBuilder name = new StringBuilder();
        if (firstName != null) {
            name.append(firstName + " ");
        }
        if (middleName != null) {
            name.append(middleName + " ");
        }
        if (lastName != null) {
            name.append(lastName + " ");
        }

        textViewName.setText(name.toString().trim());

        String fatherNumber = studentInfoDto.getStudentDetails().getParents().getFatherMobile();
        // The user id view is looked up here on every call rather than in setView.
        textViewUserID = (TextView) findViewById(R.id.textViewUserId) ;
        textViewUserID.setText(studentInfoDto.getStudentDetails().getUserName());
        // When a parent's number is null, its title is made INVISIBLE, which keeps its layout
        // space, and the number view keeps whatever text it already had.
        if (fatherNumber != null) {
            textViewFatherNumber.setText(fatherNumber);
            textViewFatherTitle.setVisibility(View.VISIBLE);
        } else {
            textViewFatherTitle.setVisibility(View.INVISIBLE);
        }

        String motherNumber = studentInfoDto.getStudentDetails().getParents().getMotherMobile();
        if (motherNumber != null) {
            textViewMothersNumber.setText(motherNumber);
            textViewMotherTitle.setVisibility(View.VISIBLE);
        } else {
            textViewMotherTitle.setVisibility(View.INVISIBLE);
        }

        TextView textViewSaralTitle = (TextView) findViewById(R.id.textViewSaral_Title);
        TextView textViewSaralValue = (TextView) findViewById(R.id.textViewSaral_Value);

        TextView textViewEmailTitle = (TextView) findViewById(R.id.textViewEmail_Title);
        TextView textViewEmailValue = (TextView) findViewById(R.id.textViewEmail_Value);

        TextView textViewGenderTitle = (TextView) findViewById(R.id.textViewGender_Title);
        TextView textViewGenderValue = (TextView) findViewById(R.id.textViewGender_Value);

        TextView textViewBloodGroupTitle = (TextView) findViewById(R.id.textViewBlooodGroup_Title);
        TextView textViewBloodGroupValue = (TextView) findViewById(R.id.textViewBloodGroup_Value);

        TextView textViewClassTitle = (TextView) findViewById(R.id.textViewClass_Title);
        TextView textViewClassValue = (TextView) findViewById(R.id.textViewClass_Value);

        TextView textViewRollNumberTitle = (TextView) findViewById(R.id.textViewRollNumber_Title);
        TextView textViewRollNumberValue = (TextView) findViewById(R.id.textViewRollNumber_Value);


        // For each of the following fields, the value text is set only when the string is non-null
        // and non-empty; otherwise the value view keeps its previous text.
        String saralNo = studentInfoDto.getStudentDetails().getSaralNo();
        if(saralNo!= null && !saralNo.isEmpty()) {
            textViewSaralValue.setText(saralNo);
            textViewSaralTitle.setVisibility(View.VISIBLE);
        }else{
            textViewSaralTitle.setVisibility(View.VISIBLE);
        }
        String rollNo = studentInfoDto.getStudentDetails().getStudentRollNo();
        if(rollNo!= null && !rollNo.isEmpty()) {
            textViewRollNumberValue.setText(rollNo);
            textViewRollNumberTitle.setVisibility(View.VISIBLE);
        }else{
            textViewRollNumberTitle.setVisibility(View.VISIBLE);
        }

        String emailId = studentInfoDto.getStudentDetails().getStudentEmailID();
        if(emailId!= null && !emailId.isEmpty()) {
            textViewEmailTitle.setVisibility(View.VISIBLE);
            textViewEmailValue.setText(emailId);

        }else{
            textViewEmailTitle.setVisibility(View.VISIBLE);
        }

        String gender = studentInfoDto.getStudentDetails().getGender();
        if(gender!= null && !gender.isEmpty()) {
            textViewGenderTitle.setVisibility(View.VISIBLE);
            textViewGenderValue.setText(gender);
        }else{
            textViewGenderTitle.setVisibility(View.VISIBLE);
        }

        String bloodGroup = studentInfoDto.getStudentDetails().getBloodGroup();
        if(bloodGroup!= null && !bloodGroup.isEmpty()) {
            textViewBloodGroupTitle.setVisibility(View.VISIBLE);
            textViewBloodGroupValue.setText(bloodGroup);
        }else{
            textViewBloodGroupTitle.setVisibility(View.VISIBLE);
        }

        String std = studentInfoDto.getStudentDetails().getStudentClass().getStandard();
        String section = studentInfoDto.getStudentDetails().getStudentClass().getSection();

        // Built from the standard and section: standard "10" alone gives "10", and standard "10"
        // with section "A" gives "10 - A".
        String classValue = null;

        if(std!= null && !std.isEmpty()) {
            classValue = std;

        }

        if(section!= null && !section.isEmpty()) {
            classValue = std+" - "+section;
        }

        // The class title and value are touched only when a non-empty class string was built.
        if(!(classValue == null || classValue.isEmpty())) {
            textViewClassTitle.setVisibility(View.VISIBLE);
            textViewClassValue.setText(classValue);

        }
        // Formats the address as address1, a space, area, a line break, then city, "-" and postal
        // code, for example "12 Main St North\nCity-400001".
        String address = studentInfoDto.getStudentDetails().getAddress1() + " " + studentInfoDto.getStudentDetails().getArea() + "\n" + studentInfoDto.getStudentDetails().getCity() + "-" + studentInfoDto.getStudentDetails().getPostalCode();
        textViewAddress.setText(address);
        printLog("" + studentInfoDto.getStudentDetails());
        // The photo key is passed to AwsHandler, which downloads the image into imageViewProfile
        // under the "profile" tag; with no key, the current image stays.
        if (studentInfoDto.getStudentDetails().getPhoto() != null) {
            AwsHandler imageHandler = new AwsHandler(this);
            imageHandler.downloadImageFile(studentInfoDto.getStudentDetails().getPhoto(), imageViewProfile, "profile");
        }

    }

    private void gotoHome() {
        Intent intent = new Intent(ProfileActivity.this, HomeActivityNew.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts a JSON body with the saved app token, the active student id and the current language
     * to the student info endpoint through NetworkRequestUtil. The progress bar stays visible
     * until one of the callbacks hides it.
     */
    private void getStudentInfoFromServer(final Context context) {
        showProgressbar(true);
        try {
            final JSONObject params = new JSONObject();
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            params.put("StudentID", studentDetails.getStudentId());
            params.put("Language",LocalChanger.getLanguage(context));

            requestUtil.postData("https://203.0.113.10:81/student/GetStudentInfo", params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    showProgressbar(false);
                    printLog("Student Info Response:" + response);
                    if (response != null) {
                        final Gson gson = new Gson();
                        StudentInfoDto studentInfoDto = gson.fromJson(response.toString(), StudentInfoDto.class);
                        // A status of "0" counts as success: only then is the name and photo
                        // pushed to ProfileManagementUtil, the cache updated and the screen
                        // redrawn. Any other status leaves both the screen and the cache
                        // unchanged.
                        if (studentInfoDto != null && studentInfoDto.getStatus().equalsIgnoreCase("0")) {
                            userName = studentInfoDto.getStudentDetails().getUserName();
                            String firstName = studentInfoDto.getStudentDetails().getStudentFirstName();
                            String middleName = studentInfoDto.getStudentDetails().getStudentMiddleName();
                            String lastName = studentInfoDto.getStudentDetails().getStudentLastName();
                            // Builds "First Middle Last", or "First Last" when the middle name is
                            // null. This string is what updateProfileInfo stores for the profile.
                            String name = firstName + " " + (middleName == null ? "" : middleName + " ") + lastName;
                            updateProfileInfo(studentInfoDto.getStudentDetails().getStudentID(), name
                                    , studentInfoDto.getStudentDetails().getPhoto());
                            loadProfiles(studentInfoDto);
                        }

                        printLog("Student Info :" + studentInfoDto.getStudentDetails());

                    }
                }

                // Network errors are logged and the progress bar is hidden; the screen keeps
                // whatever it already showed.
                @Override
                public void onError(VolleyError error) {
                    showProgressbar(false);
                    Log.e(TAG, "Error : " + error.toString());
                }
            });
        } catch (JSONException e) {
            showProgressbar(false);
            Log.e(TAG, "Error : " + e.toString());
        }
    }

    /**
     * If a photo key is present, starts its download and remembers it under "PHOTO_ID_FOR_USER" in
     * shared preferences. The name and photo are then always handed to ProfileManagementUtil, with
     * photo possibly null.
     */
    private void updateProfileInfo(String studentID, String name, String photo) {
        if(photo != null)
        {
            AwsHandler imageHandler = new AwsHandler(this);
            imageHandler.downloadImageFile(photo,imageViewProfile,"profile");
            MyApplication.getInstance().addToSharedPreference("PHOTO_ID_FOR_USER", photo);
        }

        ProfileManagementUtil profileManagementUtil = new ProfileManagementUtil(ProfileActivity.this);
        profileManagementUtil.updateProfilePickAndName(studentID,name, photo);

    }

    /**
     * Insert-or-update of the cached copy, followed by a redraw. The lookup uses the active
     * profile's id, while the row key is the student id from the response. If the map lacks that
     * key, or is null after a parse failure, a new Profile row is saved with the JSON and the
     * system date. Otherwise the existing row's data is overwritten.
     */
    private void loadProfiles(StudentInfoDto studentInfoDto) {
        StudentProfileDto studentProfileDto = MyApplication.getInstance().getActiveProfile();
        Gson gson = new Gson();
        HashMap<String, StudentInfoDto> studentsHashMap = loadProfileFromDB(studentProfileDto.getStudentId());
        if (studentsHashMap == null) {
            studentsHashMap = new HashMap<>();
        }
        Set<String> keySet = studentsHashMap.keySet();
        String key = studentInfoDto.getStudentDetails().getStudentID();
        if (!keySet.contains(key)) {
            Profile profile = new Profile(key, gson.toJson(studentInfoDto), DateUtils.getSystemDate());
            profile.save();

        } else {

            // Takes the first Profile row whose student_id column equals the key; the keySet check
            // above means such a row was read moments earlier.
            List<Profile> profiles = Select.from(Profile.class).where(Condition.prop("student_id").eq(key)).list();
            Profile student = profiles.get(0);
            // The row is loaded again by its id and saved with the new JSON, so the existing
            // record is rewritten and no second row is added for the same student.
            Profile studentProfile = Profile.findById(Profile.class, student.getId());
            studentProfile.setData(gson.toJson(studentInfoDto));
            studentProfile.save();
        }
        setUpProfile(studentInfoDto);

    }

    /**
     * Reads every Profile row for the id and parses each stored JSON back into a StudentInfoDto.
     * Results are keyed by the student id inside the JSON, so duplicate rows collapse to the last
     * one read. Any exception, such as unparseable JSON, makes the method return null instead of a
     * map.
     */
    private HashMap<String, StudentInfoDto> loadProfileFromDB(String studentId) {
        try {

            List<Profile> studentProfileList = Select.from(Profile.class).where(Condition.prop("student_id").eq(studentId)).list();
            Gson gson = new Gson();
            HashMap<String, StudentInfoDto> hashMap = new HashMap<>();

            for (Profile studentProfileEntity : studentProfileList) {
                StudentInfoDto studentInfoDto = gson.fromJson(studentProfileEntity.getData(), StudentInfoDto.class);
                hashMap.put(studentInfoDto.getStudentDetails().getStudentID(), studentInfoDto);

            }
            return hashMap;
        } catch (Exception e) {
            return null;

        }
    }

    /**
     * Null-checked because progressBar is only bound in setView; a call before that does nothing.
     * Hiding uses GONE so the bar takes no space.
     */
    private void showProgressbar(boolean shouldShow) {
        if (shouldShow) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is repeated on each resume so this activity is the listener whenever it is
        // in front.
        MyApplication.getInstance().setConnectivityListener(ProfileActivity.this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            loadOfflineData();
        }
    }

    /**
     * Collects whichever of camera, read storage and write storage are not yet granted, and asks
     * for them in one request. It returns false when a request was issued and true when all three
     * were already granted.
     */
    private boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int readStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Reads the user id and branch id from shared preferences, shortens the branch id, and starts
     * the upload. Any exception, such as a missing branch id making length() fail, is printed and
     * no upload happens.
     */
    private void saveAndUploadImage(Bitmap finalBitmap) {

        try {

            String studentId = MyApplication.getInstance().getFromSharedPreference("user_ID");
            String instituteId = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
            String finalInstituteId = null;
            int len = instituteId.length();

            // only the last six characters of the branch id are sent
            if (len > 6){

                // With length 8, "ABCDEFGH" becomes substring(2, 8) = "CDEFGH"; ids of six
                // characters or fewer are sent unchanged.
                finalInstituteId = instituteId.substring(len - 6, len);

            } else {
                finalInstituteId = instituteId;
            }

            uploadBitmap(finalBitmap, studentId, finalInstituteId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result carries only the small bitmap from the "data" extra. It is compressed
        // with FileHandler.compressImage at 250, shown at once, and uploaded.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            Bitmap compressedBitmap = FileHandler.compressImage(photo, 250);
            imageViewProfile.setImageBitmap(compressedBitmap);

            saveAndUploadImage(compressedBitmap);

        }
        else if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {

                        Uri sourceUri = data.getData();
                        String sourcePath = null;
                        sourcePath = sourceUri.getPath();
                        String realPath;

                        // The MediaStore DATA path is preferred when the query finds one;
                        // otherwise the URI's own path is kept. If both are null, an "Unknown
                        // path" toast is shown and nothing is uploaded.
                        realPath = getPathFromURI(sourceUri);
                        if (realPath != null) {
                            sourcePath = realPath;
                        } else if (sourcePath == null) {
                            Toast.makeText(getApplicationContext(), "Unknown path",
                                    Toast.LENGTH_LONG).show();
                            Log.e("Bitmap", "Unknown path");
                        }

                        if (sourcePath != null) {
                            // The preview is set from the URI directly, while the upload uses a
                            // bitmap decoded from the same URI and compressed the same way as
                            // camera shots.
                            imageViewProfile.setImageURI(sourceUri);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sourceUri);
                            Bitmap finalBitmap = FileHandler.compressImage(bitmap, 250);
                            saveAndUploadImage(finalBitmap);

                        }
                    } catch (Exception e) {
                        // Any failure while resolving, decoding or compressing is reported as a
                        // generic "Internal error" toast, with details in the log.
                        Toast.makeText(getApplicationContext(), "Internal error",
                                Toast.LENGTH_LONG).show();
                        Log.e(e.getClass().getName(), e.getMessage(), e);
                    }
                }

            }
        }
    }
    /**
     * Queries the URI for the MediaStore DATA column and returns the first row's value, or null
     * when the cursor has no rows. The cursor is closed before returning.
     */
    public String getPathFromURI(Uri uri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        return result;
    }
    /**
     * Encodes the bitmap as PNG into memory and returns the bytes. PNG is lossless, so the quality
     * value 100 has no effect on the output.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] imageInByte = byteArrayOutputStream.toByteArray();
        return imageInByte;
    }

    /**
     * Sends a multipart POST carrying StudentID and BranchID form fields, the saved app token in
     * the x-access-token header, and the image as the "file" part. Errors show the Volley message
     * as a toast.
     */
    private void uploadBitmap(final Bitmap bitmap, final String studentId, final String branchId) {

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://203.0.113.10:81/user/uploadImage",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        try {
                            // The reply must parse as JSON; if it does not, the JSONException
                            // skips the re-fetch, and the screen keeps the local preview without
                            // reloading the server copy.
                            JSONObject result = new JSONObject(new String(response.data));
                            // Re-fetching the student info after upload brings back the stored
                            // photo key, which updateProfileInfo downloads and saves to
                            // preferences.
                            getStudentInfoFromServer(ProfileActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            /*
             * Form parameters sent along with the image
             * */

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("StudentID", studentId);
                params.put("BranchID", branchId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Uses the same "user_token_of_app" preference that getStudentInfoFromServer puts
                // in its JSON body, here sent as a header instead.
                params.put("x-access-token", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file name is the current time in milliseconds plus ".png", so a value of
                // 1234 gives "1234.png"; two uploads in the same millisecond would share a name.
                long imagename = System.currentTimeMillis();
                params.put("file", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };


        //adding the request to volley
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }
    /**
     * Opens StudentAcademicObservationActivity with the id stored under "user_ID" in preferences
     * as BUNDLE_STUDENT_ID. That id is read from preferences, not from studentDetails.
     */
    public void showAcademicObservation(View view) {
        Bundle bundle = new Bundle();
        String studentId =  MyApplication.getInstance().getFromSharedPreference("user_ID");
        bundle.putString("BUNDLE_STUDENT_ID", studentId);
        Intent intent = new Intent(this, StudentAcademicObservationActivity.class).putExtras(bundle);
        startActivity(intent);

    }

    private void printLog(String message) {
    }
}
