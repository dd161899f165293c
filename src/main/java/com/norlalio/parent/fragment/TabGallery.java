/*
 * Shows a two-column grid of gallery image URLs for the file name passed in the fragment
 * arguments. onViewCreated gets a GalleryViewModel, reads the file name, and binds the views.
 * Binding the views immediately requests the list, so the ViewModel must be obtained first. The
 * request uses a branch ID trimmed to its last six characters and returns LiveData. Each emission
 * either installs a new GalleryAdapter over the URL list or toasts the error message.
 */
package com.norlalio.parent.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.adapter.ActionAdapterOld;
import com.norlalio.parent.adapter.GalleryAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.fragment.viewmodel.GalleryViewModel;

import java.util.ArrayList;

public class TabGallery extends Fragment {
    private static final String TAG = TabGallery.class.getSimpleName();
    private RecyclerView recyclerView;
    private ActionAdapterOld actionAdapter;
    private ProgressBar progressBar;
    /**
     * Stays null when the arguments lack the key or are absent; the request is still made with it.
     */
    String fileName;
    private RelativeLayout parentLayout;
    private GalleryViewModel mViewModel;
    /**
     * Replaced on every getFromAPI call; each call also registers a new observer.
     */
    LiveData<DataState<ArrayList<String>>> liveData;
    /**
     * Callers should put the file name under BUNDLE_GALLERY_FILE_NAME, which onViewCreated reads.
     */
    public static TabGallery newInstance(Bundle args) {
        TabGallery tabGallery = new TabGallery();
        tabGallery.setArguments(args);
        return tabGallery;
    }
    public TabGallery() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_gallery, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before setView, because setView calls getFromAPI, which uses mViewModel.
        mViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
        Bundle args = getArguments();
        // The catch covers a null arguments Bundle, which would otherwise throw here.
        try {
            fileName = args.getString("BUNDLE_GALLERY_FILE_NAME");
        }catch (Exception e){
            e.printStackTrace();
        }
        setView(view);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (actionAdapter !=null) {
            actionAdapter.notifyDataSetChanged();
        }
    }
    private void setView(View view){
        recyclerView = view.findViewById(R.id.RecycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        progressBar = view.findViewById(R.id.progressbar);
        // Nothing in this class shows the bar afterwards, so it stays hidden.
        showProgressBar(false);
        initAWS();
    }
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
    private void initAWS() {
        // getFromAPI does not read its context parameter; it uses getContext() itself.
        getFromAPI(getContext());
    }
    public void getFromAPI(Context context){
        String branch = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
        int branchLength = branch.length();
        // Keeps only the last six characters of longer IDs; for example, "BR0012345" (length 9)
        // becomes substring(3, 9), "012345". Shorter IDs pass unchanged.
        if (branchLength > 6 ){
            branch = branch.substring(branchLength-6,branchLength);
        }
        liveData = mViewModel.getGalleryListFromWeb(getContext(), fileName, branch);
        // Bound to this fragment's lifecycle, so updates arrive only while it is at least started
        // and stop when it is destroyed.
        liveData.observe(this, new Observer<DataState<ArrayList<String>>>() {
            @Override
            public void onChanged(@Nullable DataState<ArrayList<String>> dataState) {
                // Data takes precedence over an exception; a state with neither, or a null state,
                // changes nothing on screen.
                if (dataState != null){
                    ArrayList<String> galleryList = dataState.getData();
                    if (galleryList != null){
                        setAdapter(galleryList);
                    }else{
                        if (dataState.getException()!=null){
                            Toast.makeText(getContext(),dataState.getException().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

    }
    /**
     * Each call replaces the grid contents with a new adapter rather than updating the existing
     * one.
     */
    public void setAdapter(ArrayList<String> urls){
        GalleryAdapter adapter = new GalleryAdapter(urls,getContext());
        recyclerView.setAdapter(adapter);
    }
}
