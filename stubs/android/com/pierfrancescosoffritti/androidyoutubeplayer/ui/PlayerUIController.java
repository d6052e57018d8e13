// Stand-in for the android-youtube-player library, 7.x API (not served by any registry here): the
// controls of a YouTubePlayerView (a fullscreen button and a buffering indicator).
package com.pierfrancescosoffritti.androidyoutubeplayer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class PlayerUIController {

    private final ImageView fullscreenButton;
    private final ProgressBar bufferingProgress;
    private boolean showBuffering = true;
    private boolean buffering = true;

    public PlayerUIController(ImageView fullscreenButton, ProgressBar bufferingProgress) {
        this.fullscreenButton = fullscreenButton;
        this.bufferingProgress = bufferingProgress;
    }

    public void showFullscreenButton(boolean show) {
        fullscreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFullScreenButtonClickListener(View.OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }

    public void showBufferingProgress(boolean show) {
        showBuffering = show;
        updateBuffering();
    }

    /** The stand-in shows no YouTube logo button. */
    public void showYouTubeButton(boolean show) {
    }

    /** The stand-in knows no video titles. */
    public void showVideoTitle(boolean show) {
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
        updateBuffering();
    }

    private void updateBuffering() {
        bufferingProgress.setVisibility(showBuffering && buffering ? View.VISIBLE : View.GONE);
    }
}
