// Stand-in for the YouTube Android Player API that this app calls: there is no YouTube service
// here, so the player only shows the id and web address of its video and thumbnails stay empty.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a video's web page with whatever app views it. */
public class YouTubeStandalonePlayer {

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(webAddress(videoId)));
    }

    /** The video's page on the web. */
    static String webAddress(String videoId) {
        return "https://www.youtube.com/watch?v=" + videoId;
    }
}
