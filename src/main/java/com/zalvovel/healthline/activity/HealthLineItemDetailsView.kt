/*
 * Shows one health post whose data arrives as intent extras: the title goes in the toolbar, then
 * either an image or an embedded video fragment, the date, the like count and the HTML body. Every
 * onResume calls getIntentMethods, which copies the extras into the string fields and then binds
 * the views and listeners, so the other methods all read those fields. Tapping like on a post not
 * yet liked sends a request, and a LIKED reply updates the button and the count and stores the
 * updated post as the activity result. Reaching the bottom of the article opens a share prompt,
 * and the showsharepopup flag limits this to once per activity instance.
 */
package com.zalvovel.healthline.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.appsee.Appsee
import com.google.gson.JsonObject
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Util
import com.zalvovel.healthline.fragments.CustomYoutubeFragment
import com.zalvovel.healthline.models.HealthLineSIngleRecord
import com.zalvovel.qural.R
import com.zalvovel.retrofit.ApiInterface
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.varunest.sparkbutton.SparkButton

import retrofit.Callback
import retrofit.RestAdapter
import retrofit.RetrofitError
import retrofit.client.Response

class HealthLineItemDetailsView : BaseActivity() {

    /**
     * Each of these string fields holds the last value read from the intent, and it stays empty
     * when its extra was never supplied.
     */
    var healthline_title: String = ""
    var healthline_img: String = ""
    var healthline_media_type: String = ""
    var healthline_full_description: String = ""
    var healthline_full_content: String = ""
    var healthline_postid: String = ""
    var healthline_postlikes: String = ""
    /**
     * Holds either LIKED or the quoted form "LIKED", because a successful like stores the
     * JsonElement text, quotes included.
     */
    var healthline_postlike_status: String = ""
    var healthline_post_date: String = ""
    /**
     * Used only to pass back under "POSITION" in the result intent.
     */
    var healthline_post_position: String = ""
    /**
     * Cleared by showSharePopup before the dialog opens, so later scroll events at the bottom do
     * not open a second prompt.
     */
    var showsharepopup: Boolean = true
    var TAG: String = "HealthLineItemDetailsView"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.healthline_detailsview)
        Appsee.start(VO.APSEE_KEY)
        /*****
         *  Appsee Event => user_opened_top_post
         */
        Appsee.addEvent(getString(R.string.appsee_healthline_user_opened_top_post))
    }

    /**
     * Reading the intent here instead of in onCreate means the views are bound again each time the
     * activity returns to the foreground; any exception during binding is only logged.
     */
    override fun onResume() {
        super.onResume()
        try {
            getIntentMethods()
        } catch (e: Exception) {
            Log.d(TAG, e.message)
        }

    }

    /**
     * Assigned in showSharePopup before the dialog is shown, so the button lambdas that read it at
     * click time find it set.
     */
    lateinit var dialog: AlertDialog

    /**
     * Kept so that a repeated getIntentMethods call can remove the previous scroll listener before
     * it adds a new one, instead of stacking one per resume.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * A field keeps its earlier value whenever its extra is null, so a missing extra does not
     * blank data read on an earlier pass.
     */
    fun getIntentMethods() {

        if (intent.getStringExtra(VO.HEALTHLINE_TITLE) != null) {
            healthline_title = intent.getStringExtra(VO.HEALTHLINE_TITLE)
        }

        if (intent.getStringExtra(VO.HEALTHLINE_MEDIA_TYPE) != null) {
            healthline_media_type = intent.getStringExtra(VO.HEALTHLINE_MEDIA_TYPE)
        }

        if (intent.getStringExtra(VO.HEALTHLINE_IMAGE) != null) {
            healthline_img = intent.getStringExtra(VO.HEALTHLINE_IMAGE)
        }

        if (intent.getStringExtra(VO.HEALTHLINE_FULL_DESCRIPTION) != null) {
            healthline_full_description = intent.getStringExtra(VO.HEALTHLINE_FULL_DESCRIPTION)
        }

        if (intent.getStringExtra(VO.HEALTHLINE_POST_CONTENT) != null) {
            healthline_full_content = intent.getStringExtra(VO.HEALTHLINE_POST_CONTENT)
        }

        if (intent.getStringExtra(VO.HEALTHLINE_POST_ID) != null) {
            healthline_postid = intent.getStringExtra(VO.HEALTHLINE_POST_ID)
        }

        if (intent.getStringExtra(VO.HEALTHLINE_POST_LIKES) != null) {
            healthline_postlikes = intent.getStringExtra(VO.HEALTHLINE_POST_LIKES)
        }

        if (intent.getStringExtra(VO.HEALTHLINE_POST_LIKE_STATUS) != null) {
            healthline_postlike_status = intent.getStringExtra(VO.HEALTHLINE_POST_LIKE_STATUS)
        }

        if (intent.getStringExtra(VO.HEALTHLINE_POST_DATE) != null) {
            healthline_post_date = intent.getStringExtra(VO.HEALTHLINE_POST_DATE)
        }

        if (intent.getStringExtra(VO.HEALTHLINE_POST_POSITION) != null) {
            healthline_post_position = intent.getStringExtra(VO.HEALTHLINE_POST_POSITION)
        }


        //Toolbar
        if (findViewById<Toolbar>(R.id.toolbar_sub_id) != null) {
            findViewById<Toolbar>(R.id.toolbar_sub_id).setNavigationIcon(R.drawable.icn_left)
        }
        findViewById<TextViewPlus>(R.id.toolbar_title).setText(healthline_title)
        findViewById<TextViewPlus>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this, R.color.white))


        // Any media type other than exactly "image" is treated as video. Invalidate plus NO_CACHE
        // makes Picasso fetch the image again rather than serve it from its memory cache.
        if (healthline_media_type.equals("image")) {
            findViewById<ImageView>(R.id.healthline_screen_image).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.video_view).visibility = View.GONE
            Picasso.with(this).invalidate(healthline_img)
            Picasso.with(this).load(healthline_img)
                    .placeholder(R.drawable.sample)
                    .error(R.drawable.sample)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(findViewById<ImageView>(R.id.healthline_screen_image))
        } else {
            findViewById<ImageView>(R.id.healthline_screen_image).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.video_view).visibility = View.VISIBLE

            // For video, healthline_img is passed to the fragment as VIDEO_URL.
            val bundle = Bundle()
            bundle.putString("VIDEO_URL", healthline_img)
            val youtubeFragment = CustomYoutubeFragment()
            youtubeFragment.arguments = bundle

            // Replace swaps out any fragment added by an earlier resume instead of adding a second
            // one.
            supportFragmentManager.beginTransaction().replace(R.id.video_fragment, youtubeFragment).commit()
        }

        // Both the plain and the quoted form of the status count as liked.
        if (healthline_postlike_status.equals("LIKED") || healthline_postlike_status.equals("\"LIKED\"")) {
            findViewById<SparkButton>(R.id.healthlineview_like_spark_button).setInactiveImage(R.drawable.like_full)
        } else {
            findViewById<SparkButton>(R.id.healthlineview_like_spark_button).setActiveImage(R.drawable.thumb_up)
        }

        // The status is checked again at click time, so after a successful like has stored "LIKED"
        // a tap only disables the button and does not call the API again.
        findViewById<SparkButton>(R.id.healthlineview_like_spark_button).setOnClickListener {
            if (healthline_postlike_status.equals("\"LIKED\"") || healthline_postlike_status.equals("LIKED")) {
                findViewById<SparkButton>(R.id.healthlineview_like_spark_button).isEnabled = false
            } else {
                findViewById<SparkButton>(R.id.healthlineview_like_spark_button).isEnabled = true
                callLikeUnlikeApi()
            }
        }
        findViewById<TextViewPlus>(R.id.healthline_post_dateview).setText(healthline_post_date)

        findViewById<TextViewPlus>(R.id.likes_countv_text).setText(healthline_postlikes)

        // On API 24 and above the flag-taking overload is used; older versions fall back to the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextViewPlus>(R.id.healthline_description).setText(Html.fromHtml(healthline_full_content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING))
        } else {
            findViewById<TextViewPlus>(R.id.healthline_description).setText(Html.fromHtml(healthline_full_content));
        }

        if (findViewById<Toolbar>(R.id.toolbar_sub_id) != null) {
            findViewById<Toolbar>(R.id.toolbar_sub_id).setNavigationOnClickListener {
                finish()
            }
        }


        // Opens the system chooser with a fixed plain-text message; nothing about the current post
        // is included.
        findViewById<TextViewPlus>(R.id.healthline_post_share).setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT,
                    "I just read this post on Qural app and liked it very much. " +
                            "Wanted to share it with you as well. \n "
                            + "https://play.google.com/store/apps/details?id=com.example.healthapp&hl=en"
            )
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, "Qural"))
        }

        // Show the share popup once the end of the article is reached

        scrollChangedListener?.let { findViewById<NestedScrollView>(R.id.scrollView).viewTreeObserver.removeOnScrollChangedListener(it) }
        // The bottom of the last child minus (visible height + scrollY) is zero or less once the
        // viewport reaches the end of the content. Example: bottom 2000, height 800, scrollY 1200
        // gives 0 and the prompt shows; scrollY 1100 gives 100 and it does not.
        val listener = ViewTreeObserver.OnScrollChangedListener {
            if ((findViewById<NestedScrollView>(R.id.scrollView).getChildAt(findViewById<NestedScrollView>(R.id.scrollView).childCount - 1).bottom - (findViewById<NestedScrollView>(R.id.scrollView).height + findViewById<NestedScrollView>(R.id.scrollView).scrollY)) <= 0) {
                //SHOW POPUP
                if (showsharepopup) {
                    showSharePopup()
                }
            }
        }
        scrollChangedListener = listener
        findViewById<NestedScrollView>(R.id.scrollView).viewTreeObserver.addOnScrollChangedListener(listener)


    }

    /**
     * Builds the prompt from the screen_helper layout and greets the user with VO.DISPLAY_NAME.
     * Both buttons cancel the dialog, and only the ok button then opens the share chooser.
     */
    private fun showSharePopup() {
        // Cleared first, so scroll events that arrive while the dialog is being built do not
        // trigger a second call.
        showsharepopup = false
        val alertDialog = AlertDialog.Builder(this@HealthLineItemDetailsView)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val promptView = inflater.inflate(R.layout.screen_helper, null, false)
        promptView.findViewById<TextView>(R.id.natasha_message).setText("Hi," + VO.DISPLAY_NAME)
        promptView.findViewById<TextView>(R.id.natasha_description).setText(" Would you like to share this article with someone?")
        promptView.findViewById<Button>(R.id.natasha_button_skip).setOnClickListener {
            dialog.cancel()
        }
        promptView.findViewById<Button>(R.id.natasha_button_ok).setText("Ok")
        promptView.findViewById<Button>(R.id.natasha_button_ok).setOnClickListener {
            dialog.cancel()
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT,
                    "I just read this post on Qural app and liked it very much. " +
                            "Wanted to share it with you as well. \n "
                            + "https://share.healthapp.example/post"
            )
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, "Qural"))

        }
        alertDialog.setView(promptView)
        dialog = alertDialog.create()
        dialog.setCancelable(true)
        dialog.show()
    }

    private fun callLikeUnlikeApi() {

        // A new RestAdapter is built on every like tap. The endpoint comes from a system property,
        // with the given default when that property is unset.
        val qRestAdapter = RestAdapter.Builder().setEndpoint(System.getProperty("healthline.healthapp.url", "https://www.healthapp.example")).build()
        val ai = qRestAdapter.create(ApiInterface::class.java)
        // Sends the post id and the current user's id; the callback handles the reply.
        ai.callLikeUnlikeApi(healthline_postid, Util._db.appUser.QuralUserID, object : Callback<JsonObject> {
            override fun success(response_data_obj: JsonObject?, response: Response?) {
                if (response_data_obj != null) {
                    Log.e(TAG, response_data_obj.get("likeStatus").toString())
                    // JsonElement.toString keeps the JSON quotes, so the comparison is against the
                    // quoted form, and that same form is what gets stored below.
                    if (response_data_obj.asJsonObject.get("likeStatus").toString().equals("\"LIKED\"")) {
                        findViewById<SparkButton>(R.id.healthlineview_like_spark_button).setActiveImage(R.drawable.like_full)
                        findViewById<SparkButton>(R.id.healthlineview_like_spark_button).setInactiveImage(R.drawable.like_full)
                        healthline_postlike_status = "\"LIKED\""
                        findViewById<SparkButton>(R.id.healthlineview_like_spark_button).playAnimation()
                        // Disabling the button after the like stops further taps for the rest of
                        // this screen.
                        findViewById<SparkButton>(R.id.healthlineview_like_spark_button).isEnabled = false
                        // The new count is the intent's like count plus one, so "5" becomes "6";
                        // the stored field itself is not changed.
                        findViewById<TextViewPlus>(R.id.likes_countv_text).setText((healthline_postlikes.toInt() + 1).toString())
                        // Report the updated post back to the caller

                        val intent = Intent()
                        intent.putExtra("POSITION", healthline_post_position)
                        // Rebuilds the post with the updated count and status so the calling
                        // screen can replace its entry at the position sent as "POSITION".
                        val postViewObj = HealthLineSIngleRecord()
                        postViewObj.setPostTitle(healthline_title)
                        postViewObj.setPostMediaType(healthline_media_type)
                        postViewObj.setPostMedia(healthline_img)
                        postViewObj.setPostDesc(healthline_full_description)
                        postViewObj.setPostContent(healthline_full_content)
                        postViewObj.setPostID(healthline_postid)
                        postViewObj.settotalLikes((healthline_postlikes.toInt() + 1).toString())
                        postViewObj.setlikeStatus(healthline_postlike_status)
                        postViewObj.setPostDate(healthline_post_date)
                        intent.putExtra("post", postViewObj as Parcelable)
                        // Result code 12 is set only on a LIKED reply; any other reply or a
                        // failure leaves no result set.
                        setResult(12, intent)

                    }
                }
            }

            // A failed request leaves the fields, the views and the button's enabled state
            // unchanged.
            override fun failure(error: RetrofitError?) {
            }
        })
    }

}
