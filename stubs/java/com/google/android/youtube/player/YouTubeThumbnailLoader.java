// Stand-in for the YouTube Android Player API that this app calls: there is no player here, so
// every initialize(...) reports SERVICE_MISSING and the views are plain placeholders.
package com.google.android.youtube.player;

/** Loads a video's thumbnail into a YouTubeThumbnailView (the stand-in's loads nothing). */
public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    interface OnThumbnailLoadedListener {

        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    enum ErrorReason {
    }
}
