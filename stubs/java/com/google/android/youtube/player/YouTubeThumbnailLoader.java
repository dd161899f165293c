// Stand-in for the YouTube Android Player API that this app calls: there is no YouTube service
// here, so the player only shows the id and web address of its video and thumbnails stay empty.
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
