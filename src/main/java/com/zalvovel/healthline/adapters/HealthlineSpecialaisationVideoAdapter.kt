/*
 * Lists the videos of a speciality, each row holding a title and an embedded YouTube player that
 * cues the video whose id is pulled from the row's URL. Each ViewHolder initializes its player
 * once and keeps it. onBindViewHolder records the video id on the holder and either cues it at
 * once, when the player is ready, or leaves the onReady callback to cue holder.videoId later, so a
 * recycled row cues its latest id. The last player used is kept in the companion's mYouTubePlayer,
 * which is cleared when the host activity is destroyed. The player's fullscreen button opens a
 * separate activity with the full video URL.
 */
package com.zalvovel.healthline.adapters

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener
import com.zalvovel.healthline.activity.YoutubePlayerActivtiy
import com.zalvovel.healthline.models.SpecialityVideo
import com.zalvovel.qural.R
import com.zalvovel.views.TextViewPlus
import java.util.regex.Pattern

public class HealthlineSpecialaisationVideoAdapter(
    var mContext: FragmentActivity,
    var specialityVideosList: List<SpecialityVideo>,
    var lifecycle: Lifecycle
) :
    RecyclerView.Adapter<HealthlineSpecialaisationVideoAdapter.ViewHolder>() {

    //methods
    override fun getItemCount(): Int {
        return specialityVideosList.size

    }

    companion object {
        /**
         * Shared by all instances; loadVideo sets it and the host's ON_DESTROY sets it back to
         * null.
         */
        var mYouTubePlayer: YouTubePlayer? = null
    }

    init {
        // Registered once per adapter, on the activity's lifecycle rather than on the lifecycle
        // parameter.
        mContext.getLifecycle().addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onHostDestroy() {
                mYouTubePlayer = null
            }
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val specialityVideo = specialityVideosList.get(position)

        holder!!.category_title.setText(specialityVideo.videoTitle)


        // extracts the video id from youtube.com and youtu.be links
        val pattern =
            Pattern.compile("(?<=v(=|/))([-a-zA-Z0-9_]+)|(?<=youtu.be/)([-a-zA-Z0-9_]+)");
        val matcher = pattern.matcher(specialityVideo.videoUrl!!)
        var videoId = ""
        if (matcher.find()) {
            videoId = matcher.group()
        }

        // On every bind, the player view is added as an observer of the activity's lifecycle here
        // and of the passed lifecycle below.
        mContext.getLifecycle().addObserver(holder!!.youtube_player_view)
        holder!!.youtube_player_view.getPlayerUIController().showFullscreenButton(false)
        holder!!.youtube_player_view.getPlayerUIController().showBufferingProgress(true)
        holder!!.youtube_player_view.getPlayerUIController().showYouTubeButton(false)
        holder!!.youtube_player_view.getPlayerUIController().showVideoTitle(false)
        lifecycle!!.addObserver(holder!!.youtube_player_view)

        // Stored before any cue, so an onReady that fires after the holder has been rebound reads
        // the current id rather than the id from its first bind.
        holder.videoId = videoId
        val readyPlayer = holder.player
        if (readyPlayer != null) {
            loadVideo(readyPlayer, videoId)
        } else if (!holder.initialized) {
        holder.initialized = true
        holder!!.youtube_player_view.initialize(object : YouTubePlayerInitListener {
            override fun onInitSuccess(youTubePlayer: YouTubePlayer) {
                youTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady() {
                        super.onReady()
                        // Caching the player sends later binds of this holder straight to the
                        // immediate loadVideo branch.
                        holder.player = youTubePlayer
                        loadVideo(youTubePlayer, holder.videoId);


                    }
                })

            }

        }, true)
        }

        holder!!.youtube_player_view.getPlayerUIController()
            .setFullScreenButtonClickListener(object : View.OnClickListener {
                // The listener captures this bind's item, so the fullscreen screen receives the
                // full URL of the row's latest video, not the extracted id.
                override fun onClick(view: View?) {
                    val intent = Intent(mContext, YoutubePlayerActivtiy::class.java)
                    intent.putExtra("VIDEO_URL", specialityVideo.videoUrl)
                    mContext.startActivity(intent)
                }
            })

    }


    /**
     * Per-row state: videoId is the latest bound id, player is set once ready, and initialized
     * marks that initialize was called.
     */
    class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        public val category_title = view.findViewById<TextViewPlus>(R.id.category_title)
        public val youtube_player_view = view.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        var videoId = ""
        var player: YouTubePlayer? = null
        var initialized = false

    }


    /**
     * The layout is inflated with the activity's context rather than parent.context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.healthline_specialaisation_video_item_view,
                parent,
                false
            )
        )
    }


    private fun loadVideo(youTubePlayer: YouTubePlayer, videoId: String) {
        mYouTubePlayer = youTubePlayer

        mYouTubePlayer = youTubePlayer

        // Cues the video at 0 seconds without starting playback, so it plays only when the user
        // presses play.
        youTubePlayer.cueVideo(videoId, 0f);
    }

}
