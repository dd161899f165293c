/*
 * Shows a two-column grid of gallery folders for one branch. onViewCreated takes the branch id
 * from the fragment arguments, or from shared preferences if that fails, gets the view model and
 * calls setRecyclerView. setRecyclerView trims the id, asks the view model for the folder list and
 * observes the LiveData it returns. Each result that carries a list replaces the adapter through
 * updateAdapter, and a result that carries an error shows its message in a toast.
 */
package com.norlalio.parent.fragment.galleryfolder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.view_model.DataState;
import com.norlalio.parent.adapter.GalleryFolderListAdapter;
import com.norlalio.parent.application.MyApplication;
import com.norlalio.parent.dto.GalleryBean;

import java.util.ArrayList;

public class GalleryFolderFragment extends Fragment {

    private static final String TAG = GalleryFolderFragment.class.getSimpleName();
    private GalleryFolderViewModel mViewModel;
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private String activity = "FragmentGalleryBranch";
    String branchId;
    LiveData<DataState<ArrayList<GalleryBean>>> liveData;

    public static GalleryFolderFragment newInstance() {
        return new GalleryFolderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_gallery_branch, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments, getArguments returns null and the getString call throws, so the catch
        // falls back to the branch id stored in shared preferences.
        try{
            branchId = bundle.getString("BUNDLE_BRANCH_ID");
        }catch (Exception e){
            branchId = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
        }

        // Scoped to this fragment, so repeated calls for the same fragment return the same view
        // model and the same LiveData.
        mViewModel = ViewModelProviders.of(this).get(GalleryFolderViewModel.class);
        
        // Must run after branchId and mViewModel are set, because setRecyclerView reads both.
        setRecyclerView(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setRecyclerView(View view){
        rootLayout = view.findViewById(R.id.rootLayout);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        int branchIdLength = branchId.length();
        
        // Keep only the last six characters of the branch id
        if (branchIdLength > 6) {
            // For example, a twelve-character id "AB0000123456" gives substring(6, 12), which is
            // "123456". Ids of six characters or fewer are sent unchanged.
            branchId = branchId.substring(branchIdLength - 6, branchIdLength);
        }

        // The view model posts an empty DataState at once and a filled one when the web call
        // answers. It returns the same LiveData instance on every call.
        liveData = mViewModel.getGalleryFolderListFromWeb(getContext(),branchId);

        // Skips adding a second observer to the shared LiveData. A second observer would build the
        // adapter twice for each update.
        if(!liveData.hasObservers()) {

            // Tied to the fragment lifecycle, so updates are delivered only while the fragment is
            // at least started, and the observer is removed when the fragment is destroyed.
            liveData.observe(this,  new Observer<DataState<ArrayList<GalleryBean>>>() {
                @Override
                public void onChanged(DataState<ArrayList<GalleryBean>> dataState) {

                    if (dataState != null) {

                        ArrayList<GalleryBean> galleryBeanArrayList = dataState.getData();

                        // The first placeholder state has neither data nor an exception, so it
                        // passes through both branches and leaves the screen unchanged.
                        if (galleryBeanArrayList != null) {
                            updateAdapter(galleryBeanArrayList);

                        } else if (dataState.getException() != null) {
                            Toast.makeText(getContext(),dataState.getException().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new adapter for every result instead of updating the old one, and passes the
     * trimmed branchId to it.
     */
    private void updateAdapter(final ArrayList<GalleryBean> galleryBeanArrayList) {

        GalleryFolderListAdapter adapter = new GalleryFolderListAdapter(getContext(),
                galleryBeanArrayList, branchId);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

}
