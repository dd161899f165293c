/*
 * Shows a fixed list of seven tutorial videos, with one row for each video. Each row is inflated
 * from list_item. Its thumbnail view is then initialized with KEY. On success, the row's video id
 * is loaded and its title is set. When the thumbnail arrives, both the thumbnail and the overlay
 * layout become visible. Tapping the row's play button launches YouTube's standalone player
 * through an intent started from ctx.
 */
package com.norlalio.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.norlalio.parent.R;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.VideoInfoHolder> {
    private static String KEY = "Add your authentication key for google";

    /**
     * Parallel arrays indexed by adapter position, so videoIds[i] belongs with titles[i]. Both
     * hold seven entries, and adding a video means adding to both in the same slot.
     */
    String[] videoIds = {"HaJDR1O_zdk","mCzqgCklvp8","IgX3EZiKn9w","R10pNI7bgkk","iwh1Vn2KXQ0","sVu8pUUXgHE","Xc4if_4YDKQ"};
    String[] titles = {"Login","Change password","Set Profile Picture","Add Another Child","Extra Child Login","Change  Language Of Application","What Is To Do"};

    /**
     * Must be an Activity, because onClick casts it to Activity for the player intent.
     */
    Context ctx;

    public RecyclerAdapter(Context ctx) {
        this.ctx = ctx;

    }

    @Override
    public VideoInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new VideoInfoHolder(root);
    }

    @Override
    public void onBindViewHolder(final VideoInfoHolder holder, final int position) {

        // Built for each bind so it can reach this holder's overlay layout once the thumbnail has
        // loaded.
        final YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener(){

            @Override
            public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {

            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId) {
                thumbnailView.setVisibility(View.VISIBLE);
                holder.relativeLayoutOverYouTubeThumbnailView.setVisibility(View.VISIBLE);
            }};



        // Initialization is asynchronous. The captured position and the title are applied only in
        // the success callback, so a failed initialization leaves the row without a title.
        holder.youTubeThumbnailView.initialize(KEY, new YouTubeThumbnailView.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                youTubeThumbnailLoader.setVideo(videoIds[position]);
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                holder.videosTitleTextView.setText(titles[position]);

            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });


    }

    @Override
    public int getItemCount() {
        // Only videoIds sets the row count, so titles must have at least as many entries.
        return videoIds.length;
    }

    /**
     * Non-static inner class so the click handler can read ctx, KEY and videoIds from the adapter.
     */
    public class VideoInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected ImageView playButton;
        protected TextView videosTitleTextView;
        protected RelativeLayout relativeLayoutOverYouTubeThumbnailView;
        YouTubeThumbnailView youTubeThumbnailView;


        public VideoInfoHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.btnYoutube_player);
            videosTitleTextView = itemView.findViewById(R.id.videosTitle_tv);
            playButton.setOnClickListener(this);

            relativeLayoutOverYouTubeThumbnailView = itemView.findViewById(R.id.relativeLayout_over_youtube_thumbnail);

            youTubeThumbnailView = itemView.findViewById(R.id.youtube_thumbnail);

        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position at click time, which picks the matching
            // id from videoIds.
            Intent intent=YouTubeStandalonePlayer.createVideoIntent((Activity) ctx,KEY,videoIds[getLayoutPosition()]);
            ctx.startActivity(intent);
        }
    }

}
