/*
 * Embeds a YouTube player for a video whose id is pulled out of the "VIDEO_URL" string in the
 * fragment arguments. onCreateView inflates the layout, extracts the id with a regex into videoId,
 * then configures and initializes the player view. The player's ready callback then loads or cues
 * that id depending on the fragment's lifecycle state. The player view is registered as a
 * lifecycle observer in onCreateView and is removed and released in onDestroyView, so those two
 * steps must stay paired.
 */
package com.zalvovel.healthline.fragments;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appsee.Appsee;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomYoutubeFragment extends Fragment {
    /**
     * Stays null when the regex finds no match, and is then passed on to the player unchanged.
     */
    private String videoId;
    private YouTubePlayerView youTubePlayerView;

    private void initYouTubePlayerView() {
        youTubePlayerView.getPlayerUIController().showFullscreenButton(false);
        youTubePlayerView.getPlayerUIController().showBufferingProgress(true);
        youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
        youTubePlayerView.getPlayerUIController().showVideoTitle(false);
        // Lets the player view follow the fragment's lifecycle; onDestroyView removes this
        // observer before releasing the view.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer youTubePlayer) {
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        super.onReady();
                        // videoId is read when the player becomes ready, not when the listener is
                        // built, so the value set in onCreateView before initialization is the one
                        // used.
                        loadVideo(youTubePlayer, videoId);
                    }
                });
            }
        }, true);
    }

    private void loadVideo(YouTubePlayer youTubePlayer, String videoId) {
        // Plays from 0 seconds right away only while the fragment is resumed; otherwise the video
        // is cued without starting, for example when the player becomes ready before onResume.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            youTubePlayer.loadVideo(videoId, 0);
        } else
            youTubePlayer.cueVideo(videoId, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Life==>", "onCreate");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.custom_youtube_fragment, container, false);
        youTubePlayerView = view.findViewById(R.id.youtube_player_view);
        // The fragment expects its creator to supply the URL under "VIDEO_URL".
        String videoUrl = getArguments().getString("VIDEO_URL");
        Pattern compiledPattern = Pattern.compile("(?<=v(=|/))([-a-zA-Z0-9_]+)|(?<=youtu.be/)([-a-zA-Z0-9_]+)");
        Matcher matcher = compiledPattern.matcher(videoUrl);
        // find() takes the first match anywhere in the string, so the first "v=" or "v/" wins.
        if (matcher.find()) {
            videoId = matcher.group();
        }
        Log.d("Life==>", "onCreateView");
        // Runs after videoId is set, so the ready callback has an id to load.
        initYouTubePlayerView();
        Appsee.start(VO.APSEE_KEY);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Life==>", "onDestroy");
    }



    @Override
    public void onDestroyView() {
        // The observer is removed and the player released before super.onDestroyView, while the
        // view still exists.
        getLifecycle().removeObserver(youTubePlayerView);
        youTubePlayerView.release();
        super.onDestroyView();
        Log.d("Life==>", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("Life==>", "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Life==>", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Life==>", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("Life==>", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Life==>", "onStop");
    }

}
