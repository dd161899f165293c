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

import com.norlalio.parent.R;
import com.norlalio.parent.activity.GalleryActivity;
import com.norlalio.parent.aws.AwsHandler;

import java.util.ArrayList;

/**
 * Grid of the images of one gallery folder, by S3 key: each shows its thumbnail and opens the
 * full-screen viewer on the folder's images at its own position.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private ArrayList<String> keys;
    private Context context;
    private AwsHandler awsHandler;

    public GalleryAdapter(ArrayList<String> keys, Context context) {
        this.keys = keys;
        this.context = context;
        awsHandler = new AwsHandler(context);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_list, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, final int position) {
        awsHandler.downloadImageFile(keys.get(position), holder.imageView, "gallery");
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("BUNDLE_URL_LIST", keys);
                bundle.putInt("BUNDLE_INDEX", position);
                context.startActivity(new Intent(context, GalleryActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private FrameLayout rootLayout;

        public GalleryViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            rootLayout = view.findViewById(R.id.rootLayout);
            view.findViewById(R.id.tvBranchName).setVisibility(View.GONE);
        }
    }
}
