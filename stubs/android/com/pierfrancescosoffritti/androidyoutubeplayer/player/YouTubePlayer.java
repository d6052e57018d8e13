// Stand-in for the android-youtube-player library, 7.x API (not served by any registry here): a
// player that keeps the video it was told to load or cue, and its volume. No video is played.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {

    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private boolean playing;
    private int volume = 100;

    YouTubePlayer() {
    }

    public boolean addListener(YouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        playing = true;
    }

    public void cueVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        playing = false;
    }

    public void setVolume(int volumePercent) {
        volume = volumePercent;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVolume() {
        return volume;
    }

    void ready() {
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }

    void release() {
        listeners.clear();
        playing = false;
    }
}
