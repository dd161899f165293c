// Stand-in for the YouTube Android Player API that this app calls: there is no player here, so
// every initialize(...) reports SERVICE_MISSING and the views are plain placeholders.
package com.google.android.youtube.player;

/** Why a player or thumbnail view could not start. */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
