/*
 * Hosts a YouTube player inside this fragment's layout. The player fragment is added as a child in
 * youtube_layout and then initialised with API_KEY. On success it loads and plays VIDEO_ID, and on
 * failure it shows and logs the error.
 */
package com.norlalio.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.norlalio.parent.R;

public class ResourcesFragment extends Fragment {
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String VIDEO_ID = "hq3yfQnllfQ";

    public static ResourcesFragment newInstance() {
        return new ResourcesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_resources, container, false);

        // Added through the child fragment manager, the player follows this fragment's lifecycle.
        // commit only queues the transaction, so initialize is called before the player is
        // attached.
        YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.youtube_layout, youTubePlayerFragment).commit();

        youTubePlayerFragment.initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

                // do any work here to cue video, play video, etc
                if (!wasRestored) {
                    // When wasRestored is true the player has brought back its earlier state, so
                    // the video is not loaded again and playback keeps its position.
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    youTubePlayer.loadVideo(VIDEO_ID);
                    youTubePlayer.play();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                // The failure reason is shown as the result's own toString text.
                String errorMessage = errorReason.toString();
                // getActivity() is null if the fragment has detached before the callback
                // arrives; the message is then only logged.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
                // The failure is logged whether or not a toast could be shown.
                Log.d("errorMessage:", errorMessage);
            }
        });

        return v;
    }
}
