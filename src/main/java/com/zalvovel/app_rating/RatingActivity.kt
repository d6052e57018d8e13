/*
 * Shows a smiley-face rating screen for one app module and posts the chosen score to the server.
 * onCreate reads the module key from the intent, sets the heading, opens the default
 * SharedPreferences and wires the smiley, skip and submit controls. The smiley listener stores the
 * score, and submit shows the loader and calls giveAppRating, which sends the user ID, score,
 * module key and app version over Retrofit. Skipping goes through onBackPressed, which sets a
 * per-module preference flag and finishes. All state lives in companion fields shared by every
 * instance, and edit must be set in onCreate before onBackPressed or a successful response uses
 * it.
 */
package com.zalvovel.app_rating

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog

import com.appsee.Appsee
import com.google.gson.JsonObject
import com.hsalf.smilerating.SmileRating
import com.zalvovel.Utils.Util
import com.zalvovel.app_rating.model.ModuleList
import com.zalvovel.app_rating.model.appRatingResponse
import com.zalvovel.dao.ApplicationUser
import com.zalvovel.qural.R
import com.zalvovel.retrofit.APIClient
import com.zalvovel.retrofit.APIInterface
import com.zalvovel.views.QuralButton
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO
import com.zalvovel.webservices.URLS

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RatingActivity : Activity() {

    var TAG: String = "RatingActivity"

    /**
     * Companion fields are static, so values from an earlier instance stay until overwritten;
     * rating_number stays 0 until a smiley is chosen.
     */
    companion object {
        private const val IS_DEFAULT_THEME = "is_default_theme"
        private const val RATING = "rating"

        lateinit var _appRatingResponse: appRatingResponse
        var rating_moduleList: ModuleList? = null
        var rating_number: Int = 0
        var ratingModule: String = ""
        var version: String = ""

        /**
         * Holds one editor taken from the default preferences in onCreate and reused for each
         * apply.
         */
        private var prefs: SharedPreferences? = null
        private var edit: SharedPreferences.Editor? = null
    }


    /**
     * Reads the current user from Util._db and an access token from a private preferences file,
     * then enqueues the request asynchronously; the result is handled only in the callbacks below.
     */
    private fun giveAppRating() {
        val applicationUser: ApplicationUser = Util._db.appUser

        val pref = getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE)
        // An absent key yields the empty default, so the Authorization header is then sent empty
        // rather than throwing.
        val accessToken = pref.getString("accessToken", "")

        val headerMap = HashMap<String, String>()
        headerMap["Content-Type"] = "application/json"
        headerMap["Authorization"] = accessToken!!.toString()


        val apii: APIInterface = APIClient.getClient().create(APIInterface::class.java)

        // Arguments in order: endpoint path, user ID, score as a string, module key, headers, and
        // app version name.
        apii.appRating(
            URLS.ADD_USER_RATINGS_PATIENT,
            applicationUser.QuralUserID,
            rating_number.toString(),
            ratingModule,
            headerMap,
            version
        ).enqueue(object : Callback<JsonObject> {
            // A transport or conversion failure hides the loader and re-enables submit so the user
            // can retry; the toast shows the throwable's message, or its string form when the
            // message is null.
            override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                var rtv = findViewById<RelativeLayout>(R.id.initial_loader)
                rtv.visibility = View.GONE
                findViewById<QuralButton>(R.id.submitButton).isEnabled = true
                Toast.makeText(this@RatingActivity, t?.message ?: t.toString(), Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                // Only a successful HTTP status clears SHOW_RATING.
                if (response != null && response.isSuccessful) {
                    var rtv = findViewById<RelativeLayout>(R.id.initial_loader)
                    rtv.visibility = View.GONE
                    edit!!.putBoolean("SHOW_RATING", false).apply()
                    // Event payload describing who rated which module with what score and app
                    // version.
                    val myMap = HashMap<String, Any>()
                    myMap["USERNAME"] = applicationUser.UserName
                    myMap["LOGINID"] = applicationUser.QuralUserID
                    myMap["RATING_MODULE"] = ratingModule
                    myMap["RATING_NUMBER"] = rating_number
                    myMap["androidVersion"] = version

                    Appsee.addEvent("MostAppRatingFor", myMap)

                    // Only the top smiley (index 4, score 5) gets the store prompt; scores 1 to 4
                    // just thank the user and close.
                    if (rating_number == 5){
                        val dialog = SweetAlertDialog(this@RatingActivity, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                        dialog.setTitle("We would really appreciate if you can rate our app on Playstore as well")
                        // The dialog cannot be dismissed by back or outside taps, so the user must
                        // choose one of its two buttons, and both finish the activity.
                        dialog.setCancelable(false)
                        dialog.setConfirmText("Yes")
                        // Yes opens the store listing with ACTION_VIEW, then closes this screen.
                        dialog.setConfirmClickListener {

                            dialog.cancel()
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.zalvovel.qural&hl=en")
                            )
                            startActivity(intent)
                            finish()
                        }
                            ?.setNeutralText("May be later")
                            ?.setNeutralClickListener {
                                // The neutral button thanks the user and closes without opening
                                // the store.
                                Toast.makeText(this@RatingActivity,"Thanks for your rating!",Toast.LENGTH_SHORT).show()
                                dialog.cancel()
                                finish()
                            }
                            ?.show()
                    }else {
                        var rtv = findViewById<RelativeLayout>(R.id.initial_loader)
                        rtv.visibility = View.GONE
                        Toast.makeText(
                            this@RatingActivity, "Thanks for your rating!",
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                } else {
                    // A non-2xx status leaves SHOW_RATING untouched and keeps the screen open,
                    // showing the HTTP status message so the user can submit again.
                    findViewById<RelativeLayout>(R.id.initial_loader).visibility = View.GONE
                    findViewById<QuralButton>(R.id.submitButton).isEnabled = true
                    Toast.makeText(this@RatingActivity, response?.message() ?: "", Toast.LENGTH_SHORT).show()
                }


            }
        })
    }


    /**
     * Reached from both the back key and the skip button. Each known module key sets its own
     * preference flag to true; for example "add_family_member_rating" sets
     * PATIENT_ADD_FAMILY_MEMBER. An unknown key sets nothing and the screen still finishes. edit
     * must already be set by onCreate.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (ratingModule == "patient_account_creation") {
            edit!!.putBoolean(
                "PATIENT_ACCOUNT_CREATION",
                true
            ).apply()
        } else if (ratingModule == "doctor_account_creation") {
            edit!!.putBoolean(
                "DOCTOR_ACCOUNT_CREATION",
                true
            ).apply()
        } else if (ratingModule == "lab_account_creation") {
            edit!!.putBoolean(
                "LAB_ACCOUNT_CREATION",
                true
            ).apply()
        } else if (ratingModule == "pharma_account_creation") {
            edit!!.putBoolean(
                "PHARMA_ACCOUNT_CREATION",
                true
            ).apply()
        } else if (ratingModule == "patient_rating_add_store") {
            edit!!.putBoolean(
                "PATIENT_RATING_ADD_STORE",
                true
            ).apply()
        } else if (ratingModule == "add_family_member_rating") {
            edit!!.putBoolean(
                "PATIENT_ADD_FAMILY_MEMBER",
                true
            ).apply()
        } else if (ratingModule == "patient_rating_add_lab") {
            edit!!.putBoolean(
                "PATIENT_RATING_ADD_LAB",
                true
            ).apply()
        } else if (ratingModule == "patient_rating_setup_reminder") {
            edit!!.putBoolean(
                "PATIENT_RATING_SETUP_REMINDER",
                true
            ).apply()
        } else if (ratingModule == "patient_rating_upload_document") {
            edit!!.putBoolean(
                "PATIENT_RATING_UPLOAD_DOCUMENT",
                true
            ).apply()
        } else if (ratingModule == "patient_rating_assaining_doctor") {
            edit!!.putBoolean(
                "PATIENT_RATING_ASSIANING_DOCTOR",
                true
            ).apply()
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the screen behind show through wherever the layout
        // draws nothing.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.activity_rating)
        Appsee.start(VO.APSEE_KEY)

        try{
            // If the lookup throws, version keeps its earlier value: empty on first use, or one
            // left by a previous instance.
            version = packageManager.getPackageInfo(packageName, 0).versionName
        }catch (e:Exception) {
            e.printStackTrace()
        }

        // Underlines the first 11 characters of the skip label; if the string is shorter, setSpan
        // throws and the catch leaves the label as the layout set it.
        try {
            val spans = SpannableStringBuilder()
            val word1 = SpannableString(getString(R.string.maybltr))
            spans.append(word1)
            word1.setSpan(UnderlineSpan(), 0, 11, 0)
            findViewById<TextViewPlus>(R.id.skipButton).text = word1
        }catch (e:Exception){}

        // Without the extra, ratingModule keeps whatever a previous instance stored. Unknown keys
        // leave the heading as defined in the layout.
        if (intent.getStringExtra("ratingModule") != null) {
            ratingModule = intent.getStringExtra("ratingModule")
            if (ratingModule == "patient_account_creation" || ratingModule == "doctor_account_creation" || ratingModule == "doctor_account_creation" || ratingModule == "lab_account_creation" || ratingModule == "pharma_account_creation") {
                findViewById<TextViewPlus>(
                    R.id.mainLabel
                ).text = "Creating an Account"
            } else if (ratingModule == "patient_rating_add_store") {
                findViewById<TextViewPlus>(
                    R.id.mainLabel
                ).text = "Assigning a Pharmacy"
            } else if (ratingModule == "patient_rating_add_lab") {
                findViewById<TextViewPlus>(
                    R.id.mainLabel
                ).text = "Assigning a Lab"
            } else if (ratingModule == "add_family_member_rating") {
                findViewById<TextViewPlus>(
                    R.id.mainLabel
                ).text = "Adding a Family Member"
            } else if (ratingModule == "patient_rating_setup_reminder") {
                findViewById<TextViewPlus>(
                    R.id.mainLabel
                ).text = "Adding a Prescription Reminder"
            } else if (ratingModule == "patient_rating_upload_document") {
                findViewById<TextViewPlus>(
                    R.id.mainLabel
                ).text = "Uploading Document(s)"
            } else if (ratingModule == "patient_rating_assaining_doctor") {
                findViewById<TextViewPlus>(
                    R.id.mainLabel
                ).text = "Assigning Doctor(s)"
            }
        }


        // Tapping outside the window does not close it, so only skip, back or a submit outcome can
        // finish the screen.
        setFinishOnTouchOutside(false)


        // Must run before the skip button or a server response can reach edit!!.
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        edit = prefs?.edit()


        findViewById<TextViewPlus>(R.id.skipButton)
            .setOnClickListener {
            // Skip reuses the back path so the module flag is recorded the same way.
            onBackPressed()
        }

        //rate
        findViewById<SmileRating>(R.id.smile_rating).setShowLine(false)
        // Only the first smiley is renamed; the others keep the library's default names.
        findViewById<SmileRating>(R.id.smile_rating).setNameForSmile(
            0,
            "Poor"
        )
        // Maps smiley index to the score sent to the server: index 0 gives 1 up to index 4, which
        // gives 5.
        findViewById<SmileRating>(R.id.smile_rating)
            .setOnSmileySelectionListener(object : SmileRating.OnSmileySelectionListener {
                // The reselected flag is ignored; any selection, including a repeat, enables
                // submit.
                override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                    when (smiley) {
                        0 -> {
                            rating_number = 1
                        }
                        1 -> {
                            rating_number = 2
                        }
                        2 -> {
                            rating_number = 3
                        }
                        3 -> {
                            rating_number = 4
                        }
                        4 -> {
                            rating_number = 5
                        }
                    }
                    findViewById<QuralButton>(R.id.submitButton).isEnabled = true
                }
            })


        //give response
        findViewById<QuralButton>(R.id.submitButton).setOnClickListener {
            // Disabling submit and showing the loader blocks duplicate posts until a callback
            // re-enables it or finishes the screen.
            findViewById<QuralButton>(R.id.submitButton).isEnabled = false
            val rtv = findViewById<RelativeLayout>(
                R.id.initial_loader
            )
            rtv.visibility = View.VISIBLE
            giveAppRating()
        }
    }
}
