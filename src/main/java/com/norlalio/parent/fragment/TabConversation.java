/*
 * Shows the active student's conversation list, fetching it from the server when a network is
 * available and otherwise rebuilding it from the local Conversation table. onAttach must run
 * first: it casts the host to TabMenuActivity and builds the request and notification helpers that
 * the later steps use. After the view is bound, getServiceCall posts the student and class IDs,
 * then loadConversations merges the reply into the database before the list reaches a fresh
 * adapter. The options menu opens NewConversationActivity for a result, and a RESULT_OK return
 * repeats the whole load.
 */
package com.norlalio.parent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.NewConversationActivity;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.adapter.ConversationAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.db.domain.Conversation;
import com.norlalio.parent.dto.ConversationDto;
import com.norlalio.parent.dto.ConversationListDto;
import com.norlalio.parent.response_objects.ConversationResponseDto;
import com.norlalio.parent.util.AppConstants;
import com.norlalio.parent.util.DateUtils;
import com.norlalio.parent.util.NetworkRequestUtil;
import com.norlalio.parent.util.NotificationUtil;
import com.norlalio.parent.util.VolleyCallback;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class TabConversation extends Fragment {
    private static final String TAG = TabConversation.class.getSimpleName();
    /**
     * Assigned in onAttach; the cast throws ClassCastException if the fragment is hosted by any
     * other activity.
     */
    private TabMenuActivity tabMenuActivity;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;
    /**
     * Both helpers are created in onAttach, so the network path and the offline snackbar need the
     * fragment attached.
     */
    NetworkRequestUtil requestUtil;
    NotificationUtil notificationUtil;
    private ConversationAdapter adapter;

    public TabConversation() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is not invoked, so the start-conversation item
        // would not appear.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.tab_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
        // Resetting the saved position to 0 means setUpAdapter scrolls only if the preference is
        // raised above zero after this point.
        MyApplication.getInstance().addIntToSharedPreference("notification_posi", 0);
        getServiceCall();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tabMenuActivity=(TabMenuActivity)context;
        requestUtil = new  NetworkRequestUtil(tabMenuActivity);
        notificationUtil = new NotificationUtil(tabMenuActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.conversation_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true after the start_conversation case marks it handled; every other item
        // falls through to the superclass.
        int id=item.getItemId();
        switch (id){
            case R.id.start_conversation: {
                Intent intent = new Intent(getActivity(), NewConversationActivity.class);
                // The same request code is matched in onActivityResult to trigger a reload.
                startActivityForResult(intent,AppConstants.REQUEST_RELOAD_FOR_CONVERSATION);
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void setView(View view){
        rootLayout = view.findViewById(R.id.rootLayout);
        progressBar = view.findViewById(R.id.progressbar);
        // The bar stays hidden until getConversationFromServer starts a request.
        showProgressBar(false);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(tabMenuActivity);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Builds a new adapter on each call, replacing whatever list was shown, then restores the
     * saved scroll position; for example, a stored value of 3 scrolls to index 3, while 0 leaves
     * the list at the top.
     */
    private void setUpAdapter(ArrayList<ConversationListDto> conversationList){
        adapter = new ConversationAdapter(tabMenuActivity,conversationList,rootLayout);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        int scrollPos=MyApplication.getInstance().getIntFromSharedPreference("notification_posi");
        if (scrollPos>0){
            recyclerView.getLayoutManager().scrollToPosition(scrollPos);
        }
    }


    /**
     * Tolerates a null progressBar, so it can be called from network callbacks without checking
     * that setView has run.
     */
    private void showProgressBar(boolean show){
        if(show){
            if(progressBar!=null){
                progressBar.setVisibility(View.VISIBLE);
            }
        }else{
            if(progressBar!=null){
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any exception here, such as a missing active profile, is printed and swallowed, leaving the
     * current list unchanged.
     */
    private void getServiceCall(){
        try{
            String studentId = MyApplication.getInstance().getActiveProfile().getStudentId();
            if (MyApplication.getInstance().isNetworkAvailable()) {
                if(isDbTableEmpty(studentId)){
                    getConversationFromServer("/conversation/GetConversationMessagesListForStudent",studentId);
                }else{
                    getConversationFromServer("/conversation/GetConversationMessagesListForStudent",studentId);
                }
            }else{
                notificationUtil.showSnackBar(rootLayout,getString(R.string.off_line_text));
                // loadConversationsFromDB returns null when the read fails; calling values() on it
                // then throws and the catch below handles it.
                LinkedHashMap<String, ConversationListDto> conversations = loadConversationsFromDB(studentId);
                ArrayList<ConversationListDto> conversationList = new ArrayList<>(conversations.values());
                setUpAdapter(conversationList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The DTO is serialized with Gson and rewrapped as a JSONObject for the POST; if that
     * conversion throws JSONException, the bar is hidden and no request is sent.
     */
    private void getConversationFromServer(String url,String studentId){
        showProgressBar(true);
        ConversationDto conversationDto = new ConversationDto();
        conversationDto.setStudentId(studentId);
        conversationDto.setClassID(MyApplication.getInstance().getActiveProfile().getClassID());
        try {
            JSONObject jsonObject=new JSONObject((new Gson().toJson(conversationDto)));
            requestUtil.postData("https://203.0.113.10:81"+url,jsonObject,new VolleyCallback(){
                @Override
                public void onSuccess(JSONObject result) {
                    printLog(result.toString());
                    if (result!=null){
                        showProgressBar(false);
                        ConversationResponseDto conversationResponseDto = new Gson().fromJson(result.toString(), ConversationResponseDto.class);
                        if (conversationResponseDto!=null){
                            // A reply without a conversation list is handed to NotificationUtil as
                            // a message instead of updating the list.
                            if (conversationResponseDto.getConversationList()!=null){
                                loadConversations(conversationResponseDto.getConversationList());
                            }else{
                                NotificationUtil notificationUtil = new NotificationUtil(getContext());
                                notificationUtil.showMessage(result);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A network error only hides the bar and logs; the list on screen is left as
                    // it was.
                    showProgressBar(false);
                    printLog("error: " + error.getMessage());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            showProgressBar(false);
        }
    }

    /**
     * Merges the server list into the local table: ids not yet stored are inserted, and stored ids
     * whose isNew is exactly "YES" are deleted and re-inserted with a fresh received date. For
     * example, server [A,B,C] with B stored and flagged YES is reversed to [C,B,A]; C is saved, B
     * is replaced, and A is saved, in that order.
     */
    private void loadConversations(ArrayList<ConversationListDto> conversationList){
        String studentId = MyApplication.getInstance().getActiveProfile().getStudentId();
        Gson gson = new Gson();
        ArrayList<ConversationListDto> modifiedList = new ArrayList<>();
        LinkedHashMap<String, ConversationListDto> storedConversations = loadConversationsFromDB(studentId);
        // A failed database read is treated as an empty table, so every server item is inserted.
        if (storedConversations==null){
            storedConversations = new LinkedHashMap<>();
        }
        // keySet is a live view, so removing an id from storedConversations below also removes it
        // from storedIds.
        Set<String> storedIds = storedConversations.keySet();
        if(conversationList!=null && !conversationList.isEmpty()){
            // Reversing in place also changes the order in which the adapter later shows this
            // list.
            Collections.reverse(conversationList);
        }
        for (ConversationListDto conversationItemDto:conversationList){
            String id=conversationItemDto.getId();
            if (!storedIds.contains(id)){
                addRecordInDB(conversationItemDto, id, studentId, modifiedList, gson);
            }else{
                if (conversationItemDto.getIsNew().equals("YES")){
                    List<Conversation> conversations = Select.from(Conversation.class).where(Condition.prop("conversation_id").eq(id)).list();
                    // Only the first row with this conversation_id is deleted before the
                    // replacement is saved.
                    conversations.get(0).delete();
                    storedConversations.remove(id);
                    addRecordInDB(conversationItemDto, id, studentId, modifiedList, gson);
                }
            }
        }
        // The map is empty when nothing was stored, or when every stored conversation was replaced
        // above.
        if(storedConversations.isEmpty()){
            Collections.reverse(modifiedList);
        }
        // The adapter receives the reversed server list, including items that were already stored
        // and left untouched.
        setUpAdapter(conversationList);
    }

    /**
     * Stamps the DTO's receivedDate with the current system date, then stores the whole DTO as
     * JSON in the row's data. The same date is saved as the entry date that
     * loadConversationsFromDB sorts on.
     */
    private void addRecordInDB(ConversationListDto conversationItemDto, String id, String studentId, ArrayList<ConversationListDto> modifiedList, Gson gson) {
        String conversationItem;
        Date systemDate = DateUtils.getSystemDate();
        conversationItemDto.setReceivedDate(systemDate.toString());
        conversationItem = gson.toJson(conversationItemDto);
        Conversation conversation = new Conversation(id, studentId, conversationItem, false, false, false, false, null,systemDate);
        conversation.save();
        modifiedList.add(conversationItemDto);
    }


    /**
     * Returns the student's stored conversations newest first by entry_date, keyed by conversation
     * id. If two rows share an id, the later row's DTO replaces the value but keeps the first
     * row's position, because LinkedHashMap preserves the original insertion order. Any failure
     * during the query or parsing yields null rather than a partial map.
     */
    private LinkedHashMap<String,ConversationListDto> loadConversationsFromDB(String studentId){
        LinkedHashMap<String,ConversationListDto> conversationsList=null;
        try{
            List<Conversation> conversations = Select.from(Conversation.class).where(Condition.prop("student_id").eq(studentId)).orderBy("entry_date desc").list();
            Gson gson = new Gson();
            conversationsList=new LinkedHashMap<>();
            for(Conversation conversation:conversations){
                ConversationListDto conversationItemDto = gson.fromJson(conversation.getData(), ConversationListDto.class);
                conversationsList.put(conversationItemDto.getId(),conversationItemDto);
            }
        }catch (Exception e){
            // a failed read yields no map at all
            conversationsList=null;
        }
        return conversationsList;
    }


    /**
     * True when the query returns null or no rows for this student.
     */
    private boolean isDbTableEmpty(String studentId){
        List<Conversation> conversations = Select.from(Conversation.class).where(Condition.prop("student_id").eq(studentId)).list();
        boolean isEmpty=true;
        if (conversations!=null && !conversations.isEmpty()){
            isEmpty=false;

        }
        return isEmpty;
    }

    /**
     * The body is empty, so the log calls in this class produce no output.
     */
    private void printLog(String msg){
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        printLog("Req Cde:"+requestCode+"Result Code"+resultCode);
        // Reloads only when the result comes from NewConversationActivity and reports RESULT_OK; a
        // cancelled screen leaves the list as it is.
        if (requestCode == AppConstants.REQUEST_RELOAD_FOR_CONVERSATION&&resultCode== Activity.RESULT_OK) {
            getServiceCall();

        }
    }

}
