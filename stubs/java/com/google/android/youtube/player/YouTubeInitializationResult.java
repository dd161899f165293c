// Stand-in for the YouTube Android Player API that this app calls: there is no YouTube service
// here, so the player only shows the id and web address of its video and thumbnails stay empty.
package com.google.android.youtube.player;

/** Why a player or thumbnail view could not start (the stand-in always starts). */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
