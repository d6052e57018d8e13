/*
 * Shows the details of either a lab or a medical store passed in through intent extras, and lets
 * the user un-assign it with a server POST. onCreate sets the layout and runs initViews first,
 * because that wires the click listeners and the button that onResume later uses. It then branches
 * on which extra is present, "labDetails" or "pharmaList", and fills the shared name, ID, address,
 * accreditation and membership views. In both branches Picasso loads the profile picture through a
 * transformation that calls transformImg to get a circle with a grey ring. Un-assigning first
 * registers a response callback in VO.getPostJsonmap under a string key, then passes that same key
 * to HttpPostConnection along with the request.
 */
package com.zalvovel.labs.activities

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Intent

import cn.pedant.SweetAlert.SweetAlertDialog

import com.appsee.Appsee
import com.zalvovel.Utils.Util
import com.zalvovel.activity.ThyroCareLabOrderOrAppointment
import com.zalvovel.labs.model.LabModels
import com.zalvovel.qural.MedicalStore
import com.zalvovel.qural.R
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO
import com.zalvovel.vo.VO.getPostResponse
import com.zalvovel.webservices.HttpPostConnection
import com.zalvovel.webservices.URLS
import com.squareup.picasso.Picasso

import org.json.JSONObject

/**
 * One onClick handles the toolbar back view, the un-assign view and the ThyroCare order button.
 */
class ViewPharmaOrLabDeatails : AppCompatActivity(),View.OnClickListener{

    private lateinit var thyroCarePlaceOrderBTN: Button
    private lateinit var post_connection: HttpPostConnection
    private var initial_loader: RelativeLayout? = null
    /**
     * Set only in the "labDetails" branch of onCreate; unAssign reads its id and diagnosislabNew
     * for the lab request.
     */
    var model: LabModels? = null
    /**
     * Assigned only in the "pharmaList" branch; the store path of unAssign reads its id and email.
     */
    lateinit var  pharmaModel : MedicalStore
    private var textTitle:TextView? = null
    private var toolbarBack:LinearLayout? = null

    /**
     * The toolbar back view also goes through here, so both exits play the reverse slide
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.right_slide_in_reverse,R.anim.right_slide_out_reverse)
    }

    /**
     * Uses findViewById, so it must run after setContentView.
     */
    private fun initViews()
    {
        Appsee.start(VO.APSEE_KEY)
        initial_loader =findViewById(R.id.initial_loader)
        post_connection = HttpPostConnection()


        toolbarBack = findViewById(R.id.toolbar_back)
        textTitle = findViewById(R.id.textTitle)

        thyroCarePlaceOrderBTN =  findViewById(R.id.thyro_care_place_order_BTN)


        textTitle?.text = "Details"
        toolbarBack?.setOnClickListener(this)
        findViewById<TextViewPlus>(R.id.unAssign).setOnClickListener(this)
        thyroCarePlaceOrderBTN.setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.toolbar_back ->{
                onBackPressed()
            }
            R.id.unAssign ->{
                  unAssign()
            }
            R.id.thyro_care_place_order_BTN ->{
                // Disabled so that repeated taps cannot open the order screen more than once;
                // onResume enables it again.
                thyroCarePlaceOrderBTN.isEnabled = false
                startActivity(Intent(this,ThyroCareLabOrderOrAppointment::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pharma_or_lab_deatails)
        // The layout provides its own title and back views, which initViews wires in place of the
        // action bar.
        supportActionBar!!.hide()
        initViews()


        if (intent.hasExtra("labDetails"))  //To get lab details and set to model
        {
            // A failed cast or view lookup ends this block silently, so the screen keeps whatever
            // was filled in before the failure.
            try {
                model = intent.getSerializableExtra("labDetails") as LabModels



                /*
                name,
                id,
                address,
                qural member,
                Profile pic,
                accreditation
                 */

                findViewById<TextViewPlus>(R.id.name).text = model?.firstName+""
                findViewById<TextViewPlus>(R.id.id).text = "ID: "+model?.id
                // Shows "N/A" when either the address object or its address text is null.
                findViewById<TextViewPlus>(R.id.address).text = model?.address?.address ?: "N/A"

                // isNullOrEmpty is true for null, so a missing or empty accreditation both show
                // "N/A".
                findViewById<TextViewPlus>(R.id.accredation).text = if (!model?.accreditation.isNullOrEmpty()) model?.accreditation else "N/A"

                // The member row appears only for the exact, case-sensitive value "Approved".
                findViewById<LinearLayout>(R.id.quralMem).visibility = if (model?.verify =="Approved") View.VISIBLE else View.GONE

                if (model?.profilePicString != null)
                {
                    // The placeholder is shown while loading and the error drawable if loading
                    // fails.
                    Picasso.with(this).load(model?.profilePicString)
                            .placeholder(R.drawable.lab_icon_new)
                            .error(R.drawable.lab_icon_new)
                            .transform(object : com.squareup.picasso.Transformation {
                                // Picasso adds this key to the cache key, so the circular result
                                // is cached apart from the plain image.
                                override fun key(): String {
                                    return "circle"
                                }

                                // Carries the same API annotation as transformImg, which it calls.
                                @RequiresApi(Build.VERSION_CODES.M)
                                override fun transform(source: Bitmap): Bitmap {
                                    return transformImg(source,R.color.colorSecondaryGray2)
                                }

                            })
                            .into(findViewById<ImageView>(R.id.imgPharmaLab))
                }
            }
            catch (e:Exception){

            }
            // Outside the try, so the un-assign view can show even if filling the details failed.
            if (intent.hasExtra("myLabs")) {  //To un_assign the lab
                findViewById<TextViewPlus>(R.id.unAssign).visibility = View.VISIBLE
            }

            // Compared case-insensitively with the thyro_care string resource; the order button
            // shows only on a match.
            if(model?.firstName.toString().equals(resources.getString(R.string.thyro_care),ignoreCase = true)){
                thyroCarePlaceOrderBTN.visibility = View.VISIBLE
            }else thyroCarePlaceOrderBTN.visibility = View.GONE

        }
        else if (intent.hasExtra("pharmaList"))
        {
            try {

                // The store icons are set before the extra is read, so they appear even if the
                // cast fails.
                findViewById<ImageView>(R.id.imgPharmaLab).setImageResource(R.drawable.pharma_new_icon)
                findViewById<ImageView>(R.id.imgAccrHome).setImageResource(R.drawable.pharma_home_del_png)

                pharmaModel = intent.getSerializableExtra("pharmaList") as MedicalStore

                if (pharmaModel.profilePicString != null)
                {
                    Picasso.with(this).load(pharmaModel.profilePicString)
                            .placeholder(R.drawable.pharma_new_icon)
                            .error( R.drawable.pharma_new_icon)
                            .transform(object : com.squareup.picasso.Transformation {
                                override fun key(): String {
                                    return "circle"
                                }

                                @RequiresApi(Build.VERSION_CODES.M)
                                override fun transform(source: Bitmap): Bitmap {
                                    return transformImg(source,R.color.colorSecondaryGray2)
                                }

                            })
                            .into(findViewById<ImageView>(R.id.imgPharmaLab))

                }


                findViewById<TextViewPlus>(R.id.name).text = pharmaModel.medicalStoreName+""

                findViewById<TextViewPlus>(R.id.id).text = "ID: "+pharmaModel.id

                // For stores the address is a plain string, not a nested object as in the lab
                // model.
                findViewById<TextViewPlus>(R.id.address).text = pharmaModel.address?:"N/A"

                // A null flag counts as no home delivery.
                val homeDelivery = pharmaModel.gethomeDelivery() == true
                findViewById<TextViewPlus>(R.id.accredation).text =   if (homeDelivery) "Home delivery available" else "Home delivery unavailable"
                // Stores use "Qural member" as the member value, where labs use "Approved".
                findViewById<LinearLayout>(R.id.quralMem).visibility = if(pharmaModel.verify == "Qural member") View.VISIBLE else View.GONE
            }
            catch (e:Exception){}
            // This extra also decides, in unAssign, whether RESULT_OK is returned to the caller.
            if (intent.hasExtra("unSelect")) {  //To un_assign the store
                findViewById<TextViewPlus>(R.id.unAssign).visibility = View.VISIBLE
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the order button that onClick disabled, once the user returns to this screen.
        thyroCarePlaceOrderBTN.isEnabled = true
    }
    /**
     * Crops the centre square of source, paints it as a circle and adds a 10px ring in the given
     * colour. A 300x200 source gives size 200, x 50 and y 0.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun transformImg(source: Bitmap,color: Int):Bitmap{

        var size = Math.min(source.width, source.height);

        var x = (source.width - size) / 2;
        var y = (source.height - size) / 2;

        var squaredBitmap  = Bitmap.createBitmap(source, x, y, size, size);
        // When the crop covers the whole bitmap, createBitmap can return the source itself, and
        // recycling it would then destroy the pixels still to be drawn.
        if (squaredBitmap != source) {
            source.recycle();
        }

        var bitmap = Bitmap.createBitmap(size, size, squaredBitmap.config);

        var canvas = Canvas(bitmap);
        var paint = Paint();
        // The shader fills the circle with the cropped square's pixels; at this size and origin
        // the square lines up exactly with the new canvas.
        var shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.shader = shader;
        paint.isAntiAlias = true;

        // For size 200, r is 100, so both circles are centred at (100, 100) with radius 100.
        var r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        paint.shader = null
        // The stroke is centred on the circle's edge, so half of the 10px width falls outside the
        // canvas and about 5px of ring is visible.
        paint.style = Paint.Style.STROKE
        paint.color = resources.getColor(color)
        paint.strokeWidth = 10F
        canvas.drawCircle(r, r, r, paint);

        // By now the pixels have been drawn into bitmap, so the cropped copy is no longer needed.
        squaredBitmap.recycle();
        return bitmap;
    }

    fun unAssign() {
        // Blocks a second request while one is pending; each failure path makes the view clickable
        // again.
        findViewById<TextViewPlus>(R.id.unAssign).isClickable = false
        try{
            if (intent.hasExtra("labDetails")) {

                try {
                    initial_loader?.visibility = View.VISIBLE
                    // The callback is registered under "Loading" before the request starts, and
                    // the same key is passed to getPostResponse_WithAsyn below.
                    VO.getPostJsonmap["Loading"] = object : getPostResponse {
                        override fun getPostJsonObject(response: JSONObject) { //PATIENT_UNASSIGN_LAB


                            try {

                                initial_loader?.visibility = View.GONE

                                Log.v("RES", " " + response)

                                val pDialog = SweetAlertDialog(this@ViewPharmaOrLabDeatails, SweetAlertDialog.SUCCESS_TYPE)
                                // getString throws if "message" is missing; the catch then
                                // re-enables the view, and the loader has already been hidden.
                                pDialog.setTitleText(response.getString("message"))
                                pDialog.setConfirmText("OK")
                                pDialog.setCancelable(false)
                                // Finishing after a lab un-assign sets no result for the caller.
                                pDialog.setConfirmClickListener { sweetAlertDialog ->
                                    finish()
                                }

                                pDialog.show()



                            } catch (e: Exception) {
                                findViewById<TextViewPlus>(R.id.unAssign).isClickable = true
                                e.printStackTrace()
                            }
                        }

                    }


                    val params = JSONObject()
                    val jsonUser = JSONObject()
                    // toInt throws on a non-numeric ID, and the catch below then hides the loader.
                    // The lab request nests the user as {"id": n}, while the store requests send
                    // the number directly.
                    jsonUser.put("id", Util._db.appUser.QuralUserID.toInt())

                    params.put("userId", jsonUser)
                    params.put("id", model?.id)
                    params.put("entryLabString", model?.diagnosislabNew)

                    val obj = HttpPostConnection()
                    obj.getPostResponse_WithAsyn(this@ViewPharmaOrLabDeatails, URLS.PATIENT_UNASSIGN_LAB, params, "Loading")
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    initial_loader?.visibility = View.GONE
                    findViewById<TextViewPlus>(R.id.unAssign).isClickable = true
                }
            }

            else
            {
                initial_loader?.visibility = View.VISIBLE
                // The key comes from the unassign_store string, and both store requests pass the
                // same key.
                VO.getPostJsonmap[getString(R.string.unassign_store)] = object : getPostResponse {
                    override fun getPostJsonObject(response: JSONObject) {
                        try {

                            initial_loader?.visibility = View.GONE

                            val pDialog = SweetAlertDialog(this@ViewPharmaOrLabDeatails, SweetAlertDialog.SUCCESS_TYPE)
                            pDialog.titleText = response.getString("message")
                            pDialog.setCancelable(false)
                            pDialog.confirmText = "OK"
                            pDialog.setConfirmClickListener { sDialog ->
                                if(intent.hasExtra("unSelect")) {
                                    val intent= Intent()
                                    setResult(Activity.RESULT_OK, intent)
                                }
                                finish()
                            }
                            pDialog.show()

                        } catch (e: Exception) {
                            initial_loader?.visibility = View.GONE//This is to hide the loader on failure
                            findViewById<TextViewPlus>(R.id.unAssign).isClickable = true
                            e.printStackTrace()

                        }

                    }
                }


                val params = JSONObject()
                val obj = HttpPostConnection()

                val userObj = Util._db.appUser

                // Patients post userId and medicalStore to PATIENT_UNASSIGN_MYSTORE. Every other
                // role posts doctorId and storeUserId to UNASSIGN_MYSTORE. Both send the store's
                // email as roleOrNew.
                if (userObj.RoleCode == "Patient") {

                    params.put("userId", userObj.QuralUserID.toInt())
                    params.put("medicalStore", pharmaModel.id)
                    params.put("roleOrNew", pharmaModel.email)
                    obj.getPostResponse_WithAsyn(this, URLS.PATIENT_UNASSIGN_MYSTORE, params, getString(R.string.unassign_store))
                }
                else {
                    params.put("doctorId", userObj.QuralUserID.toInt())
                    params.put("storeUserId",  pharmaModel.id)
                    params.put("roleOrNew",  pharmaModel.email)
                    obj.getPostResponse_WithAsyn(this, URLS.UNASSIGN_MYSTORE, params, getString(R.string.unassign_store))
                }

            }

        }
        catch ( e:Exception){
            // Catches failures in the store path, such as reading user data or building params,
            // and restores the loader and the view.
            e.printStackTrace()
            initial_loader?.visibility = View.GONE
            findViewById<TextViewPlus>(R.id.unAssign).isClickable = true
        }
    }
}
