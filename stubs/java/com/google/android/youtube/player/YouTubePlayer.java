// Stand-in for the YouTube Android Player API that this app calls: there is no player here, so
// every initialize(...) reports SERVICE_MISSING and the views are plain placeholders.
package com.google.android.youtube.player;

/** A player, as handed to onInitializationSuccess (which the stand-in never calls). */
public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId);

    void play();

    /** What initializes a player: the player fragment or a thumbnail view. */
    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    enum PlayerStyle {
        DEFAULT
    }
}
