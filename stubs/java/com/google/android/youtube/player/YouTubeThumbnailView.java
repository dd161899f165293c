// Stand-in for the YouTube Android Player API that this app calls: there is no player here. The
// thumbnail view initializes with a loader that loads nothing, so it stays a plain placeholder.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that stays empty: no thumbnail can be loaded here. */
public class YouTubeThumbnailView extends ImageView implements YouTubePlayer.Provider {

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands over a loader that has no thumbnail service behind it: the view stays empty. */
    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            @Override
            public void setVideo(String videoId) {
            }

            @Override
            public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener loadedListener) {
            }
        });
    }

    public interface OnInitializedListener {

        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
