// Stand-in for the YouTube Android Player API that this app calls: there is no YouTube service
// here, so the player only shows the id and web address of its video and thumbnails stay empty.
package com.google.android.youtube.player;

/** A player, as handed to onInitializationSuccess. */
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
