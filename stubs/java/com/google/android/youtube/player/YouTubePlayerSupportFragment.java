// Stand-in for the YouTube Android Player API that this app calls: there is no YouTube service
// here, so the player only shows the id and web address of its video and thumbnails stay empty.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A fragment whose view shows the video its player was given. */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private String videoId;
    private TextView shown;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** Hands the listener a plain player at once, as the thumbnail view hands over its loader. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setPlayerStyle(PlayerStyle style) {
            }

            @Override
            public void loadVideo(String id) {
                videoId = id;
                show();
            }

            @Override
            public void play() {
                show();
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shown = new TextView(inflater.getContext());
        shown.setGravity(Gravity.CENTER);
        show();
        return shown;
    }

    /** The video's id and web address, once the player was given one and the view exists. */
    private void show() {
        if (shown != null && videoId != null) {
            shown.setText("Video " + videoId + "\n" + YouTubeStandalonePlayer.webAddress(videoId));
        }
    }
}
