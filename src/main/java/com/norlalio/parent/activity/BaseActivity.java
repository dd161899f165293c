/*
 * Supplies conversation-composing activities with helpers that load spinner choices from the
 * server and fill message templates. Each fetch builds a JSON body carrying the stored user token,
 * posts it through the caller's NetworkRequestUtil, and on success parses the reply with Gson and
 * installs a new adapter on the given spinner. Errors are only logged, so the spinner keeps
 * whatever it showed before. The category and template fetches need a recipient already chosen,
 * because they send its role. mergeTemplateWithData then fills student, subject and date
 * placeholders in a chosen template body.
 */
package com.norlalio.parent.activity;

import android.util.Log;
import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.adapter.ConversationTemplatesAdapter;
import com.norlalio.parent.adapter.TeachersAdapter;
import com.norlalio.parent.adapter.ToListAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.StudentProfileDto;
import com.norlalio.parent.dto.Subject;
import com.norlalio.parent.dto.Teacher;
import com.norlalio.parent.dto.ToList;
import com.norlalio.parent.response_objects.CommunicationCategoriesResponse;
import com.norlalio.parent.response_objects.TeachersResponse;
import com.norlalio.parent.response_objects.TemplateResponse;
import com.norlalio.parent.response_objects.ToListResponse;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.VolleyCallback;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppBaseActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Loads the possible recipients for a conversation. The adapter is set from whatever list the
     * reply parses to, and no status field is checked here, unlike the teacher and category
     * fetches.
     */
    protected void getToListForParentConversationFromServer(NetworkRequestUtil requestUtil, MaterialSpinner spinToList) {
        try {
            JSONObject dataObject = new JSONObject();
            // The token is read from shared preferences under user_token_of_app, and each request
            // in this class sends it the same way.
            dataObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            requestUtil.postData("https://203.0.113.10:81/conversation/GetToListForParentConversation", dataObject,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result != null) {
                                Gson gson = new Gson();
                                ToListResponse response = gson.fromJson(result.toString(), ToListResponse.class);
                                ToListAdapter toListAdapter = new ToListAdapter(BaseActivity.this, R.layout.item_spinner, response.getToList());
                                spinToList.setAdapter(toListAdapter);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(TAG, "Error : " + error.toString());
                        }
                    });
        } catch (JSONException je) {
            Log.e(TAG, "Error : " + je.toString());
        }
    }

    protected void getTeachersFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinTeacher, ToList toUser) {
        try {
            // An active profile must exist before this is called, because its class ID is read
            // while the request body is built.
            StudentProfileDto selectedProfile = MyApplication.getInstance().getActiveProfile();
            JSONObject dataObject = new JSONObject();
            dataObject.put("ClassID", selectedProfile.getClassID());
            dataObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            requestUtil.postData("https://203.0.113.10:81/user/GetTeachersWithRole", dataObject,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result != null) {
                                Gson gson = new Gson();
                                TeachersResponse response = gson.fromJson(result.toString(), TeachersResponse.class);
                                // Status "0" marks success; any other status leaves the teacher
                                // spinner as it was.
                                if (response != null && response.getStatus().equalsIgnoreCase("0")) {
                                    ArrayList<Teacher> teachersListAll = response.getTeachersList();
                                    Collections.sort(
                                            teachersListAll,
                                            Teacher.TeacherNameComparator);
                                    // Principals are not offered as conversation recipients
                                    for (int i = 0; i < teachersListAll.size(); i++) {
                                        // The role match ignores case, so "principal" is dropped
                                        // as well.
                                        if (teachersListAll.get(i).getRole().equalsIgnoreCase("Principal")) {
                                            teachersListAll.remove(i);
                                            // Stepping i back after a removal re-examines the
                                            // element that shifted into slot i. For example, with
                                            // [A, P1, P2, B], removing P1 at i=1 moves P2 to index
                                            // 1; i becomes 0, the loop increments it back to 1,
                                            // and P2 is removed too.
                                            i = i - 1;
                                        }
                                    }
                                    TeachersAdapter teachersAdapter = new TeachersAdapter(BaseActivity.this, R.layout.item_spinner, teachersListAll);
                                    spinTeacher.setAdapter(teachersAdapter);
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(TAG, "Error : " + error.toString());
                        }
                    });
        } catch (JSONException je) {
            Log.e(TAG, "Error : " + je.toString());
        }
    }

    /**
     * Fetches the message categories for the selected recipient's role within the active profile's
     * branch. The selectedStudentId argument is sent under the NotificationCategory key, and
     * AppType is fixed to Student.
     */
    protected void getCommunicationCategoriesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinConversationCategory, ToList selectedToUser, String selectedStudentId) {
        try {
            StudentProfileDto selectedProfile = MyApplication.getInstance().getActiveProfile();
            JSONObject dataObject = new JSONObject();
            dataObject.put("ForRole", selectedToUser.getRole());
            dataObject.put("AppType", "Student");
            dataObject.put("NotificationCategory", selectedStudentId);
            dataObject.put("BranchID", selectedProfile.getBranchID());
            dataObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            requestUtil.postData("https://203.0.113.10:81/GetCommunicationCategories", dataObject,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result != null) {
                                printLog("ResponseCommunicationCategory:" + result);
                                Gson gson = new Gson();
                                CommunicationCategoriesResponse response = gson.fromJson(result.toString(), CommunicationCategoriesResponse.class);
                                if (response != null && response.getStatus().equalsIgnoreCase("0")) {
                                    // Categories arrive as plain strings, so a stock ArrayAdapter
                                    // is enough. The closed spinner uses item_spinner, while the
                                    // open dropdown uses the platform's simple spinner item
                                    // layout.
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(BaseActivity.this, R.layout.item_spinner, response.getCategoriesList());
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinConversationCategory.setAdapter(adapter);
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(TAG, "Error : " + error.toString());
                        }
                    });
        } catch (JSONException je) {
            Log.e(TAG, "Error : " + je.toString());
        }
    }

    private void printLog(String str) {
    }

    /**
     * Fetches conversation templates that match the recipient's role, the chosen category (passed
     * in as template) and the active profile's branch.
     */
    protected void getConversationTemplatesFromServer(NetworkRequestUtil requestUtil, final MaterialSpinner spinConversationTemplates, ToList selectedToUser, String template) {
        try {
            StudentProfileDto selectedProfile = MyApplication.getInstance().getActiveProfile();
            JSONObject dataObject = new JSONObject();
            dataObject.put("ForRole", selectedToUser.getRole());
            dataObject.put("Category", template);
            dataObject.put("BranchID", selectedProfile.getBranchID());
            dataObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            printLog("Role:" + selectedToUser.getRole());
            printLog("Category" + template);
            printLog("Token:" + MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            requestUtil.postData("https://203.0.113.10:81/conversation/GetConversationTemplatesForStudent", dataObject,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {

                            printLog("ResponseOf Templets:" + result);
                            if (result != null) {
                                Gson gson = new Gson();
                                TemplateResponse response = gson.fromJson(result.toString(), TemplateResponse.class);
                                // Only a non-null template list replaces the adapter, and no
                                // status field is checked before that.
                                if (response.getTemplatesList() != null) {
                                    ConversationTemplatesAdapter conversationTemplatesAdapter = new ConversationTemplatesAdapter(BaseActivity.this, R.layout.item_spinner, response.getTemplatesList());
                                    spinConversationTemplates.setAdapter(conversationTemplatesAdapter);
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e(TAG, "Error : " + error.toString());
                        }
                    });
        } catch (JSONException je) {
            Log.e(TAG, "Error : " + je.toString());
        }
    }

    /**
     * Fills a template body with live values. <name> and <subject> are replaced only when the
     * matching argument is non-null, while <dayOfWeek> and <date> are always replaced. Every
     * occurrence of a placeholder is replaced. For example, "<name> was absent on <dayOfWeek>"
     * with studentName "Sam" on a Monday becomes "Sam was absent on Monday".
     */
    protected String mergeTemplateWithData(String templateBody, String studentName, Subject selectedSubject) {
        String mergedTemplateBody = templateBody;
        try {
            if (studentName != null) {
                mergedTemplateBody = mergedTemplateBody.replaceAll("<name>", studentName);
            }

            if (selectedSubject != null) {
                mergedTemplateBody = mergedTemplateBody.replaceAll("<subject>", selectedSubject.getSubjectName());
            }
            Date date = DateUtils.getCalendarInstance().getTime();
            // The pattern EEEE gives the full weekday name in the device's default locale, such as
            // "Monday".
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
            String dayOfWeek = dateFormat.format(date.getTime());

            mergedTemplateBody = mergedTemplateBody.replaceAll("<dayOfWeek>", dayOfWeek);
            mergedTemplateBody = mergedTemplateBody.replaceAll("<date>", AppConstants.getSeenDate());
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }
        return mergedTemplateBody;
    }
}
