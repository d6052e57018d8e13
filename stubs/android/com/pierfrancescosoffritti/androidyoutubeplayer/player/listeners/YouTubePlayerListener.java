// Stand-in for the android-youtube-player library, 7.x API (not served by any registry here):
// the events a YouTubePlayer reports to its listeners.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerListener {
    void onReady();
}
