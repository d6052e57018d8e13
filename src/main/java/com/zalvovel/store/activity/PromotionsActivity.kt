/*
 * Runs a three-page offer wizard inside a ViewFlipper: a chooser page, a create-or-update form,
 * and a paged list of the user's offers. Every page change goes through setLayout, which keeps a
 * back stack for onBackPressed to pop and sets up the page being entered. Each server call first
 * registers a response handler in VO.getPostJsonmap under a string-resource key, then posts a JSON
 * body with that same key. The handler hides the shimmer loader and reads statusCode, message and
 * any result data. Public methods that take a list position index into promotionsList, and a
 * successful toggle or delete reloads the list from page zero through resetPagination and
 * getPromotions.
 */
package com.zalvovel.store.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import cn.pedant.SweetAlert.SweetAlertDialog

import com.appsee.Appsee
import com.facebook.shimmer.ShimmerFrameLayout
import com.zalvovel.Utils.Util
import com.zalvovel.qural.R
import com.zalvovel.store.adapter.OffersListRecyclerAdapter
import com.zalvovel.store.models.Promotion
import com.zalvovel.views.EditTextPlus
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO
import com.zalvovel.webservices.HttpPostConnection
import com.zalvovel.webservices.URLS
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter

import org.json.JSONObject

/**
 * Acts as its own click listener for every wizard control and as the date picker's listener, so
 * onClick dispatches by comparing views and onDateSet by the type field.
 */
class PromotionsActivity : AppCompatActivity(), View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Page currently shown; it stays null until the first setLayout call unless a retained
     * instance supplies it.
     */
    private var mCurrentPage: PWizardPage? = null
    /**
     * Pages left by forward navigation, newest last; onBackPressed shows the tail and then removes
     * it.
     */
    internal var mBackStack: ArrayList<PWizardPage> = ArrayList()
    private var context: Context? = null
    private var post_connection: HttpPostConnection? = null
    private var shimmer: ShimmerFrameLayout? = null
    internal var mLayoutManager: LinearLayoutManager? = null
    private var initial_loader: RelativeLayout? = null
    private var mOffersRecyclerList: RecyclerView? = null
    private var prefs: SharedPreferences? = null
    private var toolbarBack: LinearLayout? = null
    private var textTitle: TextView? = null
    private var mFlipper: ViewFlipper? = null
    private var title: String? = null
    private var mInFromRight: Animation? = null
    private var mOutToLeft: Animation? = null
    private var mInFromLeft: Animation? = null
    private var mOutToRight: Animation? = null
    private var mFadeIn: Animation? = null
    private var mFadeOut: Animation? = null
    /**
     * Scroll metrics refreshed on each downward scroll; totalItemCount is compared with totalCount
     * to decide whether more pages remain.
     */
    internal var pastVisiblesItems: Int = 0
    internal var totalItemCount: Int = 0
    internal var visibleItemCount: Int = 0
    /**
     * Gate for the scroll listener; true means another page may be requested.
     */
    internal var isLoading = true
    internal var totalRecords: Int = 0
    /**
     * Total record count from the last list response.
     */
    private var totalCount: Int = 0
    /**
     * Set to "start" before the picker opens for the start date and to empty for the end date;
     * onDateSet uses it to choose which view to fill.
     */
    private var type: String = ""
    /**
     * Id of the offer being edited, copied by updateOffer and sent by createPromotion in update
     * mode.
     */
    private var id: Long = 0
    private var textNoRecords: LinearLayout? = null
    private var reason: String = ""
    /**
     * Page number taken from the server's reply and sent with the next list request; zero means
     * the next response replaces the list instead of extending it.
     */
    private var approvedPageNumber: Int = 0
    private var promotionsListRecyclerAdapter: OffersListRecyclerAdapter? = null
    /**
     * True while the form edits an existing offer; it chooses the title, the confirmation text,
     * the endpoint and what happens after success.
     */
    var isUpdatePromotion: Boolean? = false


    /**
     * Loaded offers in server order; positions passed to updateOffer, deleteOffer and
     * activeOrInactive index into this list.
     */
    internal var promotionsList: ArrayList<Promotion>? = null
    private val TAG = PromotionsActivity::class.java.simpleName

    /**
     * Hides the action bar, since the layout has its own toolbar title and back control.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotions)
        supportActionBar!!.hide()
        initViews()
    }

    private fun initViews() {

        Appsee.start(VO.APSEE_KEY)
        context = this
        mFlipper = findViewById(R.id.flipper) as ViewFlipper?
        textTitle = findViewById(R.id.toolbarTitle) as TextView?
        toolbarBack = findViewById(R.id.toolbarBack) as LinearLayout?
        textNoRecords = findViewById(R.id.textNoPromotion) as LinearLayout?
        toolbarBack?.setOnClickListener(this)
        var imgHome = findViewById(R.id.imgHome) as ImageView?
        imgHome?.visibility = View.VISIBLE
        (findViewById(R.id.imgHome) as ImageView?)?.setOnClickListener(this)
        setAnimations()
        initial_loader = findViewById(R.id.initial_loader) as RelativeLayout?
        shimmer = findViewById(R.id.shimmer_view_container) as ShimmerFrameLayout?
        post_connection = HttpPostConnection()
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A retained non-configuration instance that is a page becomes the current page; otherwise
        // the wizard starts on the chooser page with no animation.
        mCurrentPage = lastNonConfigurationInstance as? PWizardPage
        if (mCurrentPage == null) {
            setLayout(PWizardPage.SelectPromotionType, PTransitionReason.StartUp)
        }

    }

    /**
     * Binds a fresh layout manager and one scroll listener to the list; clearing listeners first
     * keeps repeated visits to the list page from stacking duplicate listeners.
     */
    private fun initializeRecycler() {
        mOffersRecyclerList = findViewById(R.id.stockListRecycle) as RecyclerView?
        mLayoutManager = LinearLayoutManager(this)
        mOffersRecyclerList?.layoutManager = mLayoutManager
        mOffersRecyclerList?.setHasFixedSize(true)
        mOffersRecyclerList?.clearOnScrollListeners()
        mOffersRecyclerList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can reach the end of the list, so upward ones are ignored.
                if (dy > 0) {
                    try {
                        visibleItemCount = mLayoutManager!!.childCount
                        totalItemCount = mLayoutManager!!.getItemCount()
                        pastVisiblesItems = mLayoutManager!!.findFirstVisibleItemPosition()
                        // The last loaded item is visible when the first visible position plus the
                        // visible child count equals the list size, e.g. 10 loaded items with 4 on
                        // screen from position 6 give 6 + 4 = 10.
                        if (visibleItemCount + pastVisiblesItems == promotionsList?.size) {
                            // A page is requested only while the adapter holds fewer items than
                            // the server's totalCount; with 10 loaded and totalCount 10 nothing is
                            // fetched.
                            if (totalItemCount != totalCount) {
                                if (isLoading) {
                                    // Cleared before the request so further scroll events cannot
                                    // send duplicates. The getPromotions response and
                                    // resetPagination set it back to true.
                                    isLoading = false
                                    getPromotions()
                                }
                            }
                        }
                    } catch (nme: Exception) {
                        Log.d(TAG, nme.message.toString() + "")
                    }
                }
            }
        })
    }

    /**
     * monthOfYear is zero-based, hence the + 1, and the parts are not zero-padded, so day 5 of the
     * first month gives year-1-5; isSelectedDateValid still parses this with its yyyy-MM-dd
     * pattern.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth
        var startDate: TextViewPlus
        var endDate: TextViewPlus
        // A type of "start" fills the start date; any other value fills the end-date view, which
        // is also the end-date click target.
        if (type == "start") {
            startDate = findViewById(R.id.textStartDate) as TextViewPlus
            startDate.text = date
        } else {
            endDate = findViewById(R.id.endtDateLyt) as TextViewPlus
            endDate.text = date
        }
    }

    /**
     * Parses both date views with yyyy-MM-dd and rejects only a start date strictly after the end
     * date. On rejection both views are cleared so the user must pick again. validateFields calls
     * this only after both fields are known to be non-empty, so parse never gets a blank string
     * from there.
     */
    private fun isSelectedDateValid(): Boolean {

        var isValid = true
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val stDate = format.parse((findViewById(R.id.textStartDate) as TextViewPlus).text.trim().toString())
        val edDate = format.parse((findViewById(R.id.endtDateLyt) as TextViewPlus).text.trim().toString())

        // A start on day 8 and an end on day 3 of the same month give compareTo 1 with unequal
        // dates, so the pair is rejected; day 3 to day 3 gives 0 but the dates are equal, so it
        // passes.
        if (stDate.compareTo(edDate) >= 0 && stDate != edDate) {
            isValid = false
            (findViewById(R.id.textStartDate) as TextViewPlus).text = ""
            (findViewById(R.id.endtDateLyt) as TextViewPlus).text = ""
        }
        return isValid

    }

    /**
     * Checks the fields in a fixed order, keeps only the first failure's message and shows it in a
     * warning dialog; it returns true only when no message was set.
     */
    private fun validateFields(): Boolean {

        var msg = ""

        if ((findViewById(R.id.offerName) as EditTextPlus).text.toString().trim() == "") {
            msg = "Please enter offer name."
        } else if ((findViewById(R.id.textStartDate) as TextViewPlus).text.trim() == "") {
            msg = "Please select start date."
        } else if ((findViewById(R.id.endtDateLyt) as TextViewPlus).text.trim() == "") {
            msg = "Please select end date."
        } else if (!isSelectedDateValid()) {
            msg = "End date should be more than start date."
        } else if ((findViewById(R.id.offerDetails) as EditTextPlus).text.toString().trim() == "") {
            msg = "Please enter offer details."
        }

        if (msg == "") {
            return true
        } else {
            Util.displayDialog(context, msg, SweetAlertDialog.WARNING_TYPE)
            return false
        }
    }

    /**
     * Central page switch: pushes the outgoing page unless this is a back step or the same page,
     * sets the title, wires the target page's controls, picks the transition animations, then
     * shows the flipper child whose index equals the page's ordinal.
     */
    private fun setLayout(aNewLayout: PWizardPage, aTransitionReason: PTransitionReason) {
        textNoRecords?.visibility = View.GONE
        // Add to backstack
        if (aNewLayout != mCurrentPage && aTransitionReason != PTransitionReason.UserBack) {
            if (mCurrentPage != null) {
                mBackStack.add(mCurrentPage!!)
            }
        }

        when (aNewLayout) {
            PWizardPage.SelectPromotionType -> {
                title = "Select Offer"

            }
            PWizardPage.CreateOffer -> {
                // The title reads isUpdatePromotion before the CreateOffer setup below resets it,
                // which is why updateOffer sets the flag before calling here.
                title = if (isUpdatePromotion!!) "Update Offer" else "Create Offer"

            }
            PWizardPage.ViewOffers -> {
                title = "My Offers"

            }
        }
        textTitle?.text = title
        if (aNewLayout == PWizardPage.SelectPromotionType) {
            (findViewById(R.id.createOfferLyt) as LinearLayout).setOnClickListener(this)
            (findViewById(R.id.viewOfferLyt) as LinearLayout).setOnClickListener(this)
        }
        if (aNewLayout == PWizardPage.CreateOffer) {
            // Entering the form defaults to create mode and clears the fields; updateOffer
            // restores update mode and fills the fields after this returns.
            isUpdatePromotion = false
            (findViewById(R.id.startDateLyt) as LinearLayout).setOnClickListener(this)
            (findViewById(R.id.endtDateLyt) as TextViewPlus).setOnClickListener(this)
            (findViewById(R.id.createPromBtn) as TextViewPlus).setOnClickListener(this)
            clearFields()
            (findViewById(R.id.createPromBtn) as TextViewPlus).text = "CREATE"
        }
        // Each entry to the list page rebinds the recycler and reloads from page zero.
        if (aNewLayout == PWizardPage.ViewOffers) {
            initializeRecycler()
            resetPagination()
            getPromotions()
        }

        // On startup the flipper keeps whatever animations it already has; forward moves slide in
        // from the right, back moves slide in from the left, and Automatic moves fade.
        if (aTransitionReason != PTransitionReason.StartUp) {
            var animIn = mFadeIn
            var animOut = mFadeOut
            if (aTransitionReason == PTransitionReason.UserNext) {
                animIn = mInFromRight
                animOut = mOutToLeft
            }
            if (aTransitionReason == PTransitionReason.UserBack) {
                animIn = mInFromLeft
                animOut = mOutToRight
            }
            mFlipper?.inAnimation = animIn
            mFlipper?.outAnimation = animOut
        }

        mCurrentPage = aNewLayout
        // Relies on the PWizardPage order matching the flipper's child order, so reordering either
        // one changes which view appears.
        mFlipper?.displayedChild = aNewLayout.ordinal

    }

    private fun clearFields() {
        (findViewById(R.id.textStartDate) as TextViewPlus).text = ""
        (findViewById(R.id.endtDateLyt) as TextViewPlus).text = ""
        (findViewById(R.id.offerName) as EditTextPlus).setText("")
        (findViewById(R.id.offerDetails) as EditTextPlus).setText("")
    }

    /**
     * Builds the six animations setLayout chooses from, each lasting 350 ms; translate values are
     * fractions of the parent width, so -1.0 to 0.0 moves a view in from one full width to the
     * left.
     */
    private fun setAnimations() {
        // Set animations
        val duration = 350
        // Next animations
        mOutToLeft = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)
        mOutToLeft!!.duration = duration.toLong()
        mOutToLeft!!.interpolator = AccelerateInterpolator()

        mInFromRight = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)
        mInFromRight!!.duration = duration.toLong()
        mInFromRight!!.interpolator = AccelerateInterpolator()
        // Previous animations
        mInFromLeft = TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)
        mInFromLeft!!.duration = duration.toLong()
        mInFromLeft!!.interpolator = AccelerateInterpolator()

        mOutToRight = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)
        mOutToRight!!.duration = duration.toLong()
        mOutToRight!!.interpolator = AccelerateInterpolator()
        // Finish animations
        mFadeOut = AlphaAnimation(1.0f, 0.0f)
        mFadeOut!!.duration = duration.toLong()
        mFadeIn = AlphaAnimation(0.0f, 1.0f)
        mFadeIn!!.duration = duration.toLong()
    }



    /**
     * The chooser page, or no page at all, closes the activity; the form and list pages step back
     * through mBackStack.
     */
    override fun onBackPressed() {

        val EBackBehavior: BackBehavior
        var activeLayout: PWizardPage? = null

        if (mCurrentPage != null) {
            activeLayout = mCurrentPage
        }

        EBackBehavior = when (activeLayout) {

            PWizardPage.SelectPromotionType -> BackBehavior.EClosePActivitySilently
            PWizardPage.CreateOffer -> BackBehavior.EEnableBack
            PWizardPage.ViewOffers -> BackBehavior.EEnableBack
            else -> BackBehavior.EClosePActivitySilently
        }

        when (EBackBehavior) {
            BackBehavior.EEnableBack -> {
                // An empty stack only shows a toast and leaves the current page in place.
                if (mBackStack.size == 0) {
                    Toast.makeText(this, "Force close", Toast.LENGTH_SHORT).show()
                    return
                }
                // Step back to prev layout
                val aPrevLayout = mBackStack[mBackStack.size - 1]
                // UserBack keeps setLayout from pushing the page being left, and the tail is
                // removed only after the switch; chooser to list leaves [chooser], and back then
                // shows the chooser and empties the stack.
                setLayout(aPrevLayout, PTransitionReason.UserBack)
                // Remove prev layout from backstack
                mBackStack.removeAt(mBackStack.size - 1)
            }

            BackBehavior.EClosePActivityWithWarning -> {
                Toast.makeText(this, "Force Warning", Toast.LENGTH_SHORT).show()
            }
            BackBehavior.EClosePActivitySilently -> finish()
            BackBehavior.EForceCloseAppWithWarning -> Toast.makeText(this, "Force silent", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Dispatches by comparing the clicked view with views looked up by id.
     */
    override fun onClick(v: View?) {
        if (v == findViewById(R.id.createOfferLyt) as LinearLayout?) {
            setLayout(PWizardPage.CreateOffer, PTransitionReason.UserNext)
        } else if (v == findViewById(R.id.viewOfferLyt) as LinearLayout?) {
            setLayout(PWizardPage.ViewOffers, PTransitionReason.UserNext)
        } else if (v == toolbarBack) {
            onBackPressed()
        } else if (v == findViewById(R.id.createPromBtn) as TextViewPlus?) {
            // The confirmation dialog appears only after validation passes, and the request is
            // sent only when Yes is pressed.
            val isFieldValid = validateFields()
            if (isFieldValid) {
                reason = if (isUpdatePromotion!!)
                    "Are you sure you want to update the offer?"
                else
                    "Are you sure you want to create offer?"

                val b = SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                b.setTitleText(reason)
                b.setCustomImage(R.drawable.qural_preloader)
                b.setCancelText("No")
                b.setConfirmText("Yes")
                b.setCancelable(false)
                b.showCancelButton(true)
                b.setConfirmClickListener { b.cancel()
                    createPromotion()
                }
                b.setCancelClickListener { b.cancel() }
                b.show()
            }
        } else if (v == findViewById(R.id.startDateLyt) as LinearLayout?) {
            // The type field tells onDateSet which view to fill when the picker returns.
            type = "start"
            showDateDialog()
        } else if (v == findViewById(R.id.endtDateLyt) as TextViewPlus?) {
            type = ""
            showDateDialog()
        } else if (v == findViewById(R.id.imgHome) as ImageView?) {
            // Closes the activity with a reverse slide transition instead of walking the back
            // stack.
            finish()
            overridePendingTransition(R.anim.right_slide_in_reverse,
                    R.anim.right_slide_out_reverse)
        }
    }

    /**
     * Opens the picker on today's date and makes today the minimum, so earlier days cannot be
     * chosen; the picked date arrives in onDateSet.
     */
    private fun showDateDialog() {
        val now = Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        )
        dpd.minDate = now
        dpd.show(fragmentManager, "Datepickerdialog")
    }

    /**
     * Shows the loader, registers the response handler under the create_promotion key, then posts
     * the form. In update mode the body carries the stored offer id and goes to the update URL.
     * Otherwise it carries the logged-in user's id under tblUser and goes to the create URL. The
     * success dialog shows the server's message field.
     */
    fun createPromotion() {
        try {
            initial_loader?.visibility = View.VISIBLE
            shimmer?.startShimmerAnimation()

            // The handler is stored before the post, so the key already maps to it when
            // getPostResponse_WithAsyn is called.
            VO.getPostJsonmap.put(getString(R.string.create_promotion), object : VO.getPostResponse {
                override fun getPostJsonObject(result: JSONObject) {
                    try {
                        initial_loader?.visibility = View.GONE
                        shimmer?.stopShimmerAnimation()

                        // Only a statusCode of "1000" takes the success path; any other code shows
                        // the server's message as a warning and leaves the form filled.
                        if (result.getString("statusCode") == "1000") {
                            val b = SweetAlertDialog(this@PromotionsActivity, SweetAlertDialog.SUCCESS_TYPE)
                            b.setTitleText(result.getString("message"))
                            b.setConfirmText("OK")
                            b.setCancelable(false)
                            b.setConfirmClickListener {
                                b.cancel()
                                // After an update, back returns to the list page the edit started
                                // from; after a create, the form is cleared and the list page is
                                // opened and reloaded.
                                if (isUpdatePromotion!!) {
                                    this@PromotionsActivity.onBackPressed()
                                } else {
                                    clearFields()
                                    setLayout(PWizardPage.ViewOffers, PTransitionReason.UserNext)
                                }
                                isUpdatePromotion = false
                            }
                            b.show()

                        } else {
                            Util.displayDialog(context, result.getString("message"), SweetAlertDialog.WARNING_TYPE)
                        }

                    } catch (ex1: Exception) {
                    }

                }
            })
            val jsonObject = JSONObject()
            if (isUpdatePromotion!!) {
                jsonObject.put("id", id)
            } else {
                jsonObject.put("tblUser", JSONObject().put("id", VO.loginId.toLong()))
            }
            jsonObject.put("name", (findViewById(R.id.offerName) as EditTextPlus).text.toString().trim())
            jsonObject.put("content", (findViewById(R.id.offerDetails) as EditTextPlus).text.toString().trim())
            jsonObject.put("startDate", (findViewById(R.id.textStartDate) as TextViewPlus).text.toString())
            jsonObject.put("endDate", (findViewById(R.id.endtDateLyt) as TextViewPlus).text.toString())

            if (isUpdatePromotion!!) {
                HttpPostConnection().getPostResponse_WithAsyn(this, URLS.UPDATE_PROMOTION, jsonObject, getString(R.string.create_promotion))
            } else {
                HttpPostConnection().getPostResponse_WithAsyn(this, URLS.CREATE_PROMOTION, jsonObject, getString(R.string.create_promotion))
            }
        } catch (ex: Exception) {
            // A failure while building or sending the request hides the loader again.
            initial_loader?.visibility = View.GONE
            shimmer?.stopShimmerAnimation()
        }

    }

    /**
     * Confirms a status toggle for the offer at the given position; the wording follows the
     * offer's current active flag, and its id is read and sent only when Yes is pressed.
     */
    fun activeOrInactive(position: Int) {
        var operation = if (promotionsList?.get(position)?.active!!) "Are you sure you want to inactive this offer?" else "Are you sure you want to active this offer?"

        val b = SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
        b.setTitleText(operation)
        b.setCustomImage(R.drawable.qural_preloader)
        b.setCancelText("No")
        b.setConfirmText("Yes")
        b.setCancelable(false)
        b.showCancelButton(true)
        b.setConfirmClickListener {
            b.cancel()
            val promotionId = promotionsList?.get(position)?.id
            activeOrInactivePromotion(promotionId)
        }
        b.setCancelClickListener { b.cancel() }
        b.show()
    }

    /**
     * Posts the offer id to the toggle endpoint under the active_inactive key; after success and
     * OK the list reloads from page zero so the changed flag is shown.
     */
    private fun activeOrInactivePromotion(promotionId: Long?) {
        try {
            initial_loader?.visibility = View.VISIBLE
            shimmer?.startShimmerAnimation()

            VO.getPostJsonmap.put(getString(R.string.active_inactive), object : VO.getPostResponse {
                override fun getPostJsonObject(result: JSONObject) {
                    try {
                        initial_loader?.visibility = View.GONE
                        shimmer?.stopShimmerAnimation()

                        if (result.getString("statusCode") == "1000") {
                            val b = SweetAlertDialog(this@PromotionsActivity, SweetAlertDialog.SUCCESS_TYPE)
                            b.setTitleText(result.getString("message"))
                            b.setConfirmText("OK")
                            b.setCancelable(false)
                            b.setConfirmClickListener {
                                b.cancel()
                                resetPagination()
                                getPromotions()
                            }
                            b.show()

                        } else {
                            Util.displayDialog(context, result.getString("message"), SweetAlertDialog.WARNING_TYPE)
                        }

                    } catch (ex1: Exception) {
                    }

                }
            })

            val jsonObject = JSONObject()
            jsonObject.put("id", promotionId)
            HttpPostConnection().getPostResponse_WithAsyn(this, URLS.ACTIVEORINACTIVEPROMOTION, jsonObject, getString(R.string.active_inactive))


        } catch (ex: Exception) {
            initial_loader?.visibility = View.GONE
            shimmer?.stopShimmerAnimation()
        }
    }

    /**
     * Puts the form in update mode for the offer at the given position. It stores the offer id and
     * sets the flag before setLayout, so the title reads Update Offer. Because entering
     * CreateOffer resets the flag and the button text, it sets the flag again and relabels the
     * button afterwards. Any exception, such as a position outside the list, is swallowed.
     */
    fun updateOffer(position: Int) {
        try {
            id = promotionsList?.get(position)?.id!!
            isUpdatePromotion = true
            setLayout(PWizardPage.CreateOffer, PTransitionReason.UserNext)
            (findViewById(R.id.createPromBtn) as TextViewPlus).text = "UPDATE"
            this.isUpdatePromotion = true
            setFields(promotionsList?.get(position))
        } catch (e: Exception) {
        }
    }

    /**
     * Reverses the three dash-separated parts of each stored date before showing it, so a value
     * a-b-c appears as c-b-a; createPromotion later sends the shown text unchanged.
     */
    private fun setFields(promotion: Promotion?) {
        var stDate = promotion?.startDate?.split("-")
        var enDate = promotion?.endDate?.split("-")
        (findViewById(R.id.textStartDate) as TextViewPlus).text = stDate?.get(2)+"-"+stDate?.get(1)+"-"+stDate?.get(0)
        (findViewById(R.id.endtDateLyt) as TextViewPlus).text = enDate?.get(2)+"-"+enDate?.get(1)+"-"+enDate?.get(0)
        (findViewById(R.id.offerName) as EditTextPlus).setText(promotion?.name)
        (findViewById(R.id.offerDetails) as EditTextPlus).setText(promotion?.content)

    }

    /**
     * Asks for confirmation and reads the id at the position only when Yes is pressed.
     */
    fun deleteOffer(position: Int) {
        val b = SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
        b.setTitleText("Are you sure you want to delete offer?")
        b.setCustomImage(R.drawable.qural_preloader)
        b.setCancelText("No")
        b.setConfirmText("Yes")
        b.setCancelable(false)
        b.showCancelButton(true)
        b.setConfirmClickListener {
            b.cancel()
            val promotionId = promotionsList?.get(position)?.id
            deletePromotion(promotionId)

        }
        b.setCancelClickListener { b.cancel() }
        b.show()
    }

    /**
     * Uses the same request pattern as the other calls, under the delete_promotion key; here the
     * loader is hidden before the try, so it clears even when reading the response throws.
     */
    private fun deletePromotion(promotionId: Long?) {

        try {
            initial_loader?.visibility = View.VISIBLE
            shimmer?.startShimmerAnimation()

            VO.getPostJsonmap.put(getString(R.string.delete_promotion), object : VO.getPostResponse {
                override fun getPostJsonObject(result: JSONObject) {
                    initial_loader?.visibility = View.GONE
                    shimmer?.stopShimmerAnimation()
                    try {

                        if (result.getString("statusCode") == "1000") {

                            val b = SweetAlertDialog(this@PromotionsActivity, SweetAlertDialog.SUCCESS_TYPE)
                            b.setTitleText(result.getString("message"))
                            b.setConfirmText("OK")
                            b.setCancelable(false)
                            b.setConfirmClickListener {
                                b.cancel()
                                // After a delete the list is rebuilt from page zero, since the
                                // positions of the remaining items shift.
                                resetPagination()
                                getPromotions()
                            }
                            b.show()

                        } else {
                            Util.displayDialog(context, result.getString("message"), SweetAlertDialog.WARNING_TYPE)
                        }

                    } catch (ex1: Exception) {
                    }

                }
            })

            val jsonObject = JSONObject()
            jsonObject.put("id", promotionId)

            HttpPostConnection().getPostResponse_WithAsyn(this, URLS.DELETE_PROMOTION, jsonObject, getString(R.string.delete_promotion))
        } catch (ex: Exception) {
            initial_loader?.visibility = View.GONE
            shimmer?.stopShimmerAnimation()
        }
    }

    fun viewStatus(position: Int) {
        // Only shows the position as a toast.
        Toast.makeText(context, position.toString(), Toast.LENGTH_SHORT).show()
    }

    /**
     * Requests one page of the user's offers, sending the current approvedPageNumber. The handler
     * clears the loader and reopens the scroll gate, then replaces or extends promotionsList. It
     * stores the server's page number and total, then shows either the empty view or a newly built
     * animated adapter over the whole list.
     */
    fun getPromotions() {
        try {
            initial_loader?.visibility = View.VISIBLE
            shimmer?.startShimmerAnimation()
            // Registered under the create_promotion key, the same key createPromotion uses for its
            // own handler.
            VO.getPostJsonmap.put(getString(R.string.create_promotion), object : VO.getPostResponse {
                override fun getPostJsonObject(result: JSONObject) {
                    initial_loader?.visibility = View.GONE
                    shimmer?.stopShimmerAnimation()
                    isLoading = true

                    try {
                        if (result.getString("statusCode") == "1000") {
                            // A first-page response replaces the list, later pages are appended,
                            // and a new adapter is built from the whole list.
                            if (approvedPageNumber == 0 || promotionsList == null) {
                                promotionsList = ArrayList()
                            }
                            // Each item must have id, active, startDate, endDate, name and
                            // content; a missing key throws, the catch below swallows it, and
                            // items added before it stay in the list.
                            val results = result.getJSONArray("result")
                            val promotionCount = results.length()
                            (0 until promotionCount)
                                    .map { results.getJSONObject(it) }
                                    .mapTo(promotionsList!!) {
                                        Promotion().apply {
                                            id = it.getLong("id")
                                            active = it.getBoolean("active")
                                            startDate = it.getString("startDate")
                                            endDate = it.getString("endDate")
                                            name = it.getString("name")
                                            content = it.getString("content")
                                        }
                                    }

                            approvedPageNumber = result.getInt("approvedPageNumber")
                            totalCount = result.getInt("totalCount")
                            // A zero total hides the list and shows the empty message.
                            if (totalCount == 0) {
                                textNoRecords?.visibility = View.VISIBLE
                                mOffersRecyclerList?.visibility = View.GONE
                            } else {
                                mOffersRecyclerList?.visibility = View.VISIBLE
                                textNoRecords?.visibility = View.GONE
                                // The adapter is built over the live list, which the next page's
                                // items are appended to.
                                promotionsListRecyclerAdapter = OffersListRecyclerAdapter(promotionsList!!, this@PromotionsActivity)

                                val anim = AlphaInAnimationAdapter(promotionsListRecyclerAdapter)
                                // Items fade in over 1500 ms, and the fade adapter is wrapped
                                // again in a scale-in adapter.
                                anim.setDuration(1500)
                                val scaleAdapter = ScaleInAnimationAdapter(anim)

                                mOffersRecyclerList?.adapter = scaleAdapter

                            }

                        } else {
                            // Any other statusCode hides the list and shows the empty message
                            // together with the server's message.
                            mOffersRecyclerList?.visibility = View.GONE
                            textNoRecords?.visibility = View.VISIBLE
                            Util.displayDialog(context, result.getString("message"), SweetAlertDialog.WARNING_TYPE)
                        }
                    } catch (ex1: Exception) {
                    }

                }
            })
            val jsonObject = JSONObject()
            jsonObject.put("tblUser", JSONObject().put("id", VO.loginId.toLong()))
            jsonObject.put("approvedPageNumber", approvedPageNumber)

            HttpPostConnection().getPostResponse_WithAsyn(this, URLS.GET_ALL_PROMOTIONS, jsonObject, getString(R.string.create_promotion))
        } catch (ex: Exception) {
            // Hides the loader if the request cannot be built or sent.
            initial_loader?.visibility = View.GONE
        }
    }

    /**
     * Returns paging to its first-page state, so the next getPromotions response replaces
     * promotionsList instead of appending, and reopens the scroll gate.
     */
    private fun resetPagination() {
        this.isLoading = true
        totalItemCount = 0
        totalCount = 0
        totalRecords = 0
        approvedPageNumber = 0
    }

    /**
     * Ordinals are flipper child indexes, so entries must stay in the layout's child order.
     */
    enum class PWizardPage {
        SelectPromotionType,
        CreateOffer,
        ViewOffers
    }

    /**
     * Outcomes onBackPressed can choose for the current page.
     */
    enum class BackBehavior {
        EEnableBack,
        EClosePActivityWithWarning,
        EClosePActivitySilently,
        EForceCloseAppWithWarning
    }

    /**
     * Why setLayout is switching pages; this decides the back-stack rule and the animation pair.
     */
    enum class PTransitionReason {
        UserBack,
        UserNext,
        Automatic,
        StartUp
    }
}
