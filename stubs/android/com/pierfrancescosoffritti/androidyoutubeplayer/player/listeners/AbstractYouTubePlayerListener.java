// Stand-in for the android-youtube-player library, 7.x API (not served by any registry here): a
// YouTubePlayerListener whose callers override only the events they want.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }
}
