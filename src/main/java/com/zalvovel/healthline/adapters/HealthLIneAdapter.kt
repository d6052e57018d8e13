/*
 * Binds a mutable list of feed posts to RecyclerView rows that each show a title, a description
 * with a styled "Read More" tail, a date, a like count and like button, and either a Picasso image
 * or an embedded YouTube player chosen by the post's media type. Like clicks go to the caller's
 * BtnClickListener, a row click opens a details screen for result, and a share container opens a
 * text share chooser. Video rows keep their own player in the mute toggle's tag once it is ready.
 * A companion object also holds the listener and the last ready player, so all adapter instances
 * share them.
 */
package com.zalvovel.healthline.adapters

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ToggleButton
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener
import com.zalvovel.healthline.activity.HealthLineItemDetailsView
import com.zalvovel.healthline.activity.YoutubePlayerActivtiy
import com.zalvovel.healthline.models.HealthLineSIngleRecord
import com.zalvovel.qural.R
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.varunest.sparkbutton.SparkButton
import java.util.regex.Pattern

/**
 * Adapter whose rows read directly from mHealthlineList; mContext may be null, which quietly skips
 * lifecycle checks and most activity launches, but the share click and Picasso calls still need
 * it.
 */
class HealthLIneAdapter(
    val mHealthlineList: MutableList<HealthLineSIngleRecord>,
    val mContext: FragmentActivity?,
    val btnlistener: BtnClickListener
) : RecyclerView.Adapter<HealthLIneAdapter.HealthLineViewHolder>(),
    View.OnClickListener {


    /**
     * Shared across every adapter instance: mClickListener is overwritten with btnlistener on each
     * bind, and mYouTubePlayer ends up holding whichever row's player became ready last.
     */
    companion object {
        var mClickListener: BtnClickListener? = null
        var mYouTubePlayer: YouTubePlayer? = null
    }

    override fun getItemCount(): Int {
        return mHealthlineList.size
    }

    /**
     * Giving every position its own view type means RecyclerView only hands a holder back to the
     * same position, so a row never inherits another post's player or media state.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onClick(v: View?) {

    }

    /**
     * Mutes the player when the toggle is checked and otherwise uses volume 90. It autoplays only
     * while the activity is RESUMED; in any other state, or with a null context, it only cues the
     * video so it waits for a tap.
     */
    private fun loadVideo(
        toggleButton: ToggleButton,
        youTubePlayer: YouTubePlayer,
        videoId: String
    ) {
        mYouTubePlayer = youTubePlayer
        youTubePlayer.setVolume(if (toggleButton.isChecked) 0 else 90)

        if (mContext?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
            youTubePlayer.loadVideo(videoId, 0f)
        } else {
            youTubePlayer.cueVideo(videoId, 0f)
        }
    }

    /**
     * Fills one row from mHealthlineList[position] and wires its click handlers; the handlers
     * capture this position at bind time, not the holder's current adapter position.
     */
    override fun onBindViewHolder(holder: HealthLineViewHolder, position: Int) {
        mClickListener = btnlistener
        var videoId: String = ""
        if (null != mHealthlineList.get(position).getPostTitle() && "" != mHealthlineList.get(position).getPostTitle()) {
            if (null != holder.healthline_title) {
                holder.healthline_title.setText(mHealthlineList.get(position).getPostTitle())
            }

        }

        // Stays empty when the description is null or blank, so the description view is then
        // cleared.
        val ssb = SpannableStringBuilder();

        if (null != mHealthlineList.get(position).getPostDesc() && "" != mHealthlineList.get(position).getPostDesc()) {
            val spanText: SpannableString =
                SpannableString(mHealthlineList.get(position).getPostDesc());
            ssb.append(spanText);
            // The leading space separates the suffix from the description; its length is 13.
            val spanTextRead: SpannableString = SpannableString(" Read More...");

            // Indices 1 to 10 (end exclusive) underline exactly "Read More", skipping the space
            // and the dots.
            spanTextRead.setSpan(
                UnderlineSpan(),
                1,
                10,
                0
            );
            // Colours the first twelve characters of the suffix, from the space through the second
            // dot.
            spanTextRead.setSpan(
                ForegroundColorSpan(Color.BLUE),
                0,
                12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // Applied before the suffix is appended, so only the description is bolded: its first
            // 12 characters, or all of it when shorter, e.g. "Hi" bolds 0..2.
            ssb.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                minOf(12, spanText.length),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.append(spanTextRead);
        }
        if (null != holder.healthline_description) {
            holder.healthline_description.setText(ssb)
        }

        if (null != holder.healthline_post_date) {
            holder.healthline_post_date.setText(mHealthlineList.get(position).getPostDate())
            holder.healthline_post_date.setOnClickListener {
            }
        }


        // An empty like count is shown as "0" rather than a blank field.
        if (mHealthlineList.get(position).gettotalLikes()!!.isEmpty() || mHealthlineList.get(position).gettotalLikes().equals("")) {
            if (null != holder.likes_count) {
                holder.likes_count.setText("0")
            }
        } else {
            if (null != holder.likes_count) {
                holder.likes_count.setText(mHealthlineList.get(position).gettotalLikes())
            }

        }
        when {
            // Like status arrives either as LIKED or as the same word wrapped in literal double
            // quotes; both forms count as liked here and in the click handler.
            mHealthlineList.get(position).getlikeStatus() == "LIKED" -> {
                holder.healthline_like_spark_button.setInactiveImage(R.drawable.like_full)

            }
            mHealthlineList.get(position).getlikeStatus() == "\"LIKED\"" -> {
                holder.healthline_like_spark_button.setActiveImage(R.drawable.like_full)
                holder.healthline_like_spark_button.setInactiveImage(R.drawable.like_full)

            }
            else -> {
                holder.healthline_like_spark_button.setActiveImage(R.drawable.thumb_up)

            }

        }



        /**
         * like button click listener
         * If the post is not liked yet the button stays enabled and the click is passed to the listener,
         * otherwise the like button is disabled
         */
        holder.healthline_like_spark_button.setOnClickListener(object : View.OnClickListener {
            // Forwards the click only while the post is not liked in either form; a liked post
            // instead disables the button so it takes no more clicks.
            override fun onClick(v: View?) {
                try {
                    if (null != HealthLIneAdapter.mClickListener) {
                        if(mHealthlineList.get(position).getlikeStatus()!="\"LIKED\"" && mHealthlineList.get(position).getlikeStatus()!="LIKED"){
                            holder.healthline_like_spark_button.setEnabled(true)
                            HealthLIneAdapter.mClickListener?.onBtnClick(
                                position,
                                holder.user_actions_view,
                                mHealthlineList.get(position).getPostID()
                            )
                        }
                        else{
                            holder.healthline_like_spark_button.setEnabled(false)
                        }
                    }
                } catch (ex: ClassCastException) {

                }

            }
        })

        // Media type strings other than "image" or "video" leave both containers at their layout
        // defaults.
        if (mHealthlineList.get(position).getPostMediaType() == "image") {
            //handling image type
            holder.video_container.visibility = View.GONE
            holder.image_container.visibility = View.VISIBLE
            if (null != mHealthlineList.get(position).getPostMedia()) {
                // Dropping the cached entry and using NO_CACHE makes Picasso fetch the image again
                // on every bind instead of reusing a memory copy.
                Picasso.with(mContext).invalidate(mHealthlineList.get(position).getPostMedia());
                Picasso.with(mContext)
                    .load(mHealthlineList.get(position).getPostMedia())
                    .placeholder(R.drawable.sample)
                    .error(R.drawable.sample)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.healthline_img);
            }

        } else if (mHealthlineList.get(position).getPostMediaType() == "video") {
            //handling video type
            /**
             * regex to extract video id
             */
            val pattern =
                Pattern.compile("(?<=v(=|/))([-a-zA-Z0-9_]+)|(?<=youtu.be/)([-a-zA-Z0-9_]+)")
            // Takes the id after "v=", "v/" or "youtu.be/", e.g. "?v=abc_12&t=5" gives "abc_12"
            // because "&" is outside the character class; it expects a non-null media string.
            val matcher = pattern.matcher(mHealthlineList.get(position).getPostMedia()!!)
            if (matcher.find()) {
                // With no match videoId stays empty and that empty id is what reaches loadVideo.
                videoId = matcher.group()
            }

            holder.video_container.visibility = View.VISIBLE
            holder.image_container.visibility = View.GONE

            // Checked means muted, so each video row starts silent when loadVideo reads this
            // state.
            holder.healthline_video_music_toggle_button.isChecked = true
            // Registers the player view with the activity lifecycle so the library can react to
            // pause and destroy.
            mContext?.lifecycle?.addObserver(holder.youtube_player_view)
            holder.youtube_player_view.getPlayerUIController().showFullscreenButton(true)
            holder.youtube_player_view.getPlayerUIController().showBufferingProgress(true)
            holder.youtube_player_view.getPlayerUIController().showYouTubeButton(false)
            holder.youtube_player_view.getPlayerUIController().showVideoTitle(false)

            // Initialisation is asynchronous; the video can only be loaded after onReady, which is
            // why loading happens inside the listener.
            holder.youtube_player_view.initialize(object : YouTubePlayerInitListener {
                override fun onInitSuccess(youTubePlayer: YouTubePlayer) {
                    youTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                        override fun onReady() {
                            super.onReady()
                            // Storing the player in the toggle's tag ties it to this row, which
                            // the checked-change listener below relies on.
                            holder.healthline_video_music_toggle_button.tag = youTubePlayer
                            loadVideo(holder.healthline_video_music_toggle_button, youTubePlayer, videoId);
                        }
                    })
                }
            }, true)

            // Fullscreen opens a separate activity and passes the raw media string, not the
            // extracted id.
            holder.youtube_player_view.getPlayerUIController()
                .setFullScreenButtonClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext, YoutubePlayerActivtiy::class.java)
                        intent.putExtra("VIDEO_URL", mHealthlineList.get(position).getPostMedia())
                        mContext?.startActivity(intent)
                    }
                });
        }


        // Acts on this row's own player, kept in the toggle's tag once it is ready. Does nothing
        // until that player is ready.
        holder.healthline_video_music_toggle_button.setOnCheckedChangeListener { buttonView, isChecked ->
            val rowPlayer = buttonView.tag as? YouTubePlayer ?: return@setOnCheckedChangeListener
            rowPlayer.setVolume(if (isChecked) 0 else 90)
        }

        // Sends a fixed text/plain message through a system chooser; it needs a non-null mContext.
        holder.shimmer_view_container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val sharingIntent = Intent()
                sharingIntent.setAction(Intent.ACTION_SEND)
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "I just read this post on Qural app and liked it very much. Wanted to share it with you as well. \nhttps://goo.gl/q1c1FO"
                )
                sharingIntent.setType("text/plain")
                mContext!!.startActivity(Intent.createChooser(sharingIntent, "Qural"))
            }
        })



        // Opens the details screen with every field of the post so that screen does not reload it.
        holder.healthline_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(mContext, HealthLineItemDetailsView::class.java)
                intent.putExtra(VO.HEALTHLINE_TITLE, mHealthlineList.get(position).getPostTitle())
                intent.putExtra(VO.HEALTHLINE_MEDIA_TYPE, mHealthlineList.get(position).getPostMediaType())
                intent.putExtra(VO.HEALTHLINE_IMAGE, mHealthlineList.get(position).getPostMedia())
                intent.putExtra(
                    VO.HEALTHLINE_POST_CONTENT,
                    mHealthlineList.get(position).getPostContent()
                )
                intent.putExtra(VO.HEALTHLINE_POST_ID, mHealthlineList.get(position).getPostID())
                intent.putExtra(VO.HEALTHLINE_POST_LIKES, mHealthlineList.get(position).gettotalLikes())
                intent.putExtra(
                    VO.HEALTHLINE_POST_LIKE_STATUS,
                    mHealthlineList.get(position).getlikeStatus()
                )
                intent.putExtra(VO.HEALTHLINE_POST_DATE, mHealthlineList.get(position).getPostDate())
                // Position travels as a String, so the receiving side must parse it back to an
                // Int.
                intent.putExtra(VO.HEALTHLINE_POST_POSITION, position.toString())
                intent.putExtra(
                    VO.HEALTHLINE_FULL_DESCRIPTION,
                    mHealthlineList.get(position).getPostDesc()
                )
                // Request code 12 lets the host activity pick out the result from this details
                // screen, for example an updated like.
                mContext?.startActivityForResult(intent, 12)
            }
        })


    }

    /**
     * Implemented by the host; it receives the row position, that row's user-actions layout and
     * the post id of the post being liked.
     */
    interface BtnClickListener {
        fun onBtnClick(position: Int, view: RelativeLayout, postID: String?)
    }

    /**
     * viewType is ignored; every row inflates the same layout, attached to the parent later by
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HealthLineViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.healthline_item_view, parent, false)

        return HealthLineViewHolder(view)
    }


    /**
     * Looks up each child view once per holder; the casts throw if the layout lacks an id or holds
     * a different view type.
     */
    class HealthLineViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val healthline_title: TextViewPlus
        val healthline_description: TextViewPlus
        val healthline_img: ImageView

        val healthline_post_date: TextViewPlus
        val shimmer_view_container: LinearLayout
        val healthline_view: LinearLayout
        val image_container: FrameLayout
        var video_container: FrameLayout
        var youtube_player_view: YouTubePlayerView
        var healthline_like_spark_button: SparkButton
        var healthline_video_music_toggle_button: ToggleButton
        var likes_count: TextViewPlus
        var user_actions_view: RelativeLayout


        /**
         * All lookups run when the holder is created, so later binds reuse these references
         * without searching the view tree.
         */
        init {
            healthline_title = view.findViewById(
                R.id.healthline_title
            ) as TextViewPlus
            healthline_description = view.findViewById(
                R.id.healthline_description
            ) as TextViewPlus
            healthline_img = view.findViewById(
                R.id.healthline_img
            ) as ImageView

            healthline_post_date = view.findViewById(
                R.id.healthline_post_date
            ) as TextViewPlus

            shimmer_view_container = view.findViewById(
                R.id.shimmer_view_container
            ) as LinearLayout

            healthline_view = view.findViewById(
                R.id.healthline_view
            ) as LinearLayout

            image_container = view.findViewById(
                R.id.image_container
            ) as FrameLayout

            video_container = view.findViewById(
                R.id.video_container
            ) as FrameLayout

            youtube_player_view = view.findViewById(
                R.id.youtube_player_view
            ) as YouTubePlayerView

            healthline_like_spark_button = view.findViewById(
                R.id.healthline_like_spark_button
            ) as SparkButton

            healthline_video_music_toggle_button = view.findViewById(
                R.id.healthline_video_music_toggle_button
            ) as ToggleButton
            likes_count = view.findViewById(
                R.id.likes_count
            ) as TextViewPlus

            user_actions_view = view.findViewById(
                R.id.user_actions_view
            ) as RelativeLayout


        }


    }
}
