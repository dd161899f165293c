/*
 * Shows the entries of one gallery folder in a RecyclerView: image files and sub-folders. A file
 * entry downloads its image from its path through AwsHandler into the tile. Tapping it opens
 * GalleryActivity with a one-item URL list starting at index 0. A folder entry shows its name, and
 * tapping it opens GalleryBranchActivity for the same branch id with the folder name plus a
 * trailing slash.
 */
package com.norlalio.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlalio.parent.R;
import com.norlalio.parent.activity.GalleryActivity;
import com.norlalio.parent.activity.GalleryBranchActivity;
import com.norlalio.parent.aws.AwsHandler;
import com.norlalio.parent.dto.GalleryBean;

import java.util.ArrayList;

public class GalleryFolderListAdapter extends RecyclerView.Adapter<GalleryFolderListAdapter.GalleryFolderViewHolder> {

    private final static String TAG = GalleryFolderListAdapter.class.getSimpleName();
    private ArrayList<GalleryBean> list;
    private Context context;
    private String branchId = null;
    /**
     * One AwsHandler is created per adapter and shared by every row's image download.
     */
    private AwsHandler awsHandler = null;

    public GalleryFolderListAdapter(Context context, ArrayList<GalleryBean> list, String branchId) {
        this.context = context;
        this.list = list;
        this.branchId = branchId;
        awsHandler = new AwsHandler(context);
    }

    @Override
    public GalleryFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_list, parent, false);
        return new GalleryFolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryFolderViewHolder holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returning the position as the view type gives each row its own type. RecyclerView then
     * reuses a holder only for the same position, so a file tile's image or a folder's label never
     * turns up on another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class GalleryFolderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBranchName;
        private ImageView imageView;
        private FrameLayout rootLayout;

        public GalleryFolderViewHolder(View view) {
            super(view);
            tvBranchName = view.findViewById(R.id.tvBranchName);
            imageView = view.findViewById(R.id.imageView);
            rootLayout = view.findViewById(R.id.rootLayout);
        }

        private void bindData(final GalleryBean dto) {
            // Any type other than FILE goes to the folder branch. Its tap handler acts only for
            // DIR, so other types show a name but do nothing when tapped.
            if (dto.getType() == GalleryBean.fileType.FILE) {
                awsHandler.downloadImageFile(dto.getPath(), imageView, "gallery");
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The viewer gets a list holding just this file's path, with BUNDLE_INDEX
                        // 0 pointing at it.
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(dto.getPath());
                        bundle.putStringArrayList("BUNDLE_URL_LIST", imageList);
                        bundle.putInt("BUNDLE_INDEX", 0);
                        context.startActivity(new Intent(context, GalleryActivity.class).putExtras(bundle));
                    }
                });
                // File tiles hide the name label; only folder tiles show it.
                tvBranchName.setVisibility(View.GONE);
            } else {
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dto.getType() == GalleryBean.fileType.DIR) {
                            startDetailActivity(dto.getDirName());
                        }
                    }
                });

                tvBranchName.setVisibility(View.VISIBLE);
                tvBranchName.setText(dto.getDirName());
            }
        }
    }

    /**
     * The trailing slash makes the extra a path prefix: dirName "Sports" becomes "Sports/". The
     * branch id from the constructor is passed on unchanged.
     */
    private void startDetailActivity(String parentName) {
        Intent intent = new Intent(context, GalleryBranchActivity.class);
        intent.putExtra("BUNDLE_BRANCH_ID", branchId);
        intent.putExtra("BUNDLE_GALLERY_FILE_NAME", parentName + "/");
        context.startActivity(intent);
    }
}
