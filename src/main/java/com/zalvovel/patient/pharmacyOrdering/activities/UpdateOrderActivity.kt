/*
 * Lets the user attach prescription images to an existing order and upload them as a multipart
 * form. A tap on the upload area asks for camera and storage permissions, the permission result
 * opens the EasyImage chooser, and onActivityResult saves each picked image, adding its path to
 * pathList and its bitmap to uploadDocList. The upload button asks for confirmation, then
 * updateOrder runs on a worker thread and sends the order id and every path in pathList. The
 * result goes back through handler on the main thread. There it either finishes with RESULT_OK or
 * shows a warning.
 */
package com.zalvovel.patient.pharmacyOrdering.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.appsee.Appsee
import com.zalvovel.Utils.Util
import com.zalvovel.patient.pharmacyOrdering.adapters.UploadNewPrescriptionAdapter
import com.zalvovel.patient.pharmacyOrdering.utils.MultipartUtility
import com.zalvovel.patient.pharmacyOrdering.utils.Utils
import com.zalvovel.qural.R
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO
import com.zalvovel.webservices.URLS

import java.io.File
import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class UpdateOrderActivity : AppCompatActivity(), View.OnClickListener {
    internal lateinit var lytUpload: LinearLayout
    internal lateinit var btnSelect: TextView
    internal lateinit var lytPreviewImage: LinearLayout

    private var uploadNewPrescriptionAdapter: UploadNewPrescriptionAdapter? = null
    internal var uploadDocList: ArrayList<Bitmap>? = null
    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult.
     */
    private val REQUEST_PERMISSION = 101
    private var context: Context? = null
    private var initial_loader: RelativeLayout? = null
    private lateinit var recyclerUploadDocList: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * File paths that are uploaded. Both this list and uploadDocList are appended together in
     * onImagePicked, so index i in each refers to the same image.
     */
    internal lateinit var pathList: ArrayList<String>
    private lateinit var imgPath: String
    /**
     * Built in initializeHandler during onCreate, so it is bound to the main thread's looper; the
     * upload thread uses it to reach the UI.
     */
    private lateinit var handler: Handler
    private var orderId: String? = null
    private var compressedImageBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_order)
        supportActionBar!!.hide()
        initializeViews()
    }

    private fun callAlert() {
        Util.displayDialog(context, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE)
    }

    /**
     * With no extras, orderId stays null and is still passed as the orderId form field.
     */
    private fun getOrderId() {
        val bundle = intent.extras ?: return
        orderId = bundle.getString("orderId")
    }

    private fun initializeHandler() {
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                val response = msg.data.getString("response")
                // The loader is hidden before the finishing check, so it goes away on every
                // response.
                initial_loader?.visibility = View.GONE
                // No dialog is shown for an activity that is already closing.
                if (isFinishing) return
                try {
                    // updateOrder also posts plain-text error sentences, which are not JSON; those
                    // are shown as they are in the else branch.
                    if (Util.isJSONValid(response)) {
                        val jsonObject = JSONObject(response)
                        // Only a statusCode of 1000 counts as success; any other code shows the
                        // server's message as a warning.
                        if (jsonObject.getInt("statusCode") == 1000) {
                            Appsee.addEvent(getString(R.string.doc_update_success))
                            val sweetAlertDialog = SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            sweetAlertDialog.setTitleText(jsonObject.getString("message"))
                            sweetAlertDialog.setConfirmText("OK")
                            sweetAlertDialog.setCancelable(false)
                            // Confirming reports RESULT_OK to the calling activity and closes this
                            // screen.
                            sweetAlertDialog.setConfirmClickListener {
                                sweetAlertDialog.cancel()
                                val returnIntent = Intent()
                                setResult(Activity.RESULT_OK, returnIntent)
                                finish()
                            }
                            sweetAlertDialog.show()
                        } else {
                            Util.displayDialog(context, jsonObject.getString("message"), SweetAlertDialog.WARNING_TYPE)
                        }

                    } else {
                        Util.displayDialog(context, response, SweetAlertDialog.WARNING_TYPE)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    private fun initializeRecycler() {
        recyclerUploadDocList = findViewById(R.id.addImage_recycler_view)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerUploadDocList.layoutManager = linearLayoutManager
        // The adapter gets the same list instance, so adding to uploadDocList and then calling
        // notifyDataSetChanged makes the new image appear.
        uploadNewPrescriptionAdapter = UploadNewPrescriptionAdapter(this, uploadDocList)
        recyclerUploadDocList.adapter = uploadNewPrescriptionAdapter
    }

    /**
     * Both lists are created before initializeRecycler, because the adapter is built from
     * uploadDocList.
     */
    private fun initializeViews() {
        Appsee.start(VO.APSEE_KEY)
        context = this
        lytUpload = findViewById(R.id.lytUpload)
        btnSelect = findViewById(R.id.btnUpload)
        lytPreviewImage = findViewById(R.id.lytPreviewImage)
        initial_loader = findViewById(R.id.initial_loader)
        pathList = ArrayList()
        uploadDocList = ArrayList()
        lytUpload.setOnClickListener(this)
        btnSelect.setOnClickListener(this)
        val titleText = findViewById<TextViewPlus>(R.id.title_text)
        titleText.text = "Update Documents"
        initializeRecycler()
        initializeHandler()
        getOrderId()
        val toolbarBack = findViewById<LinearLayout>(R.id.toolbarBack)
        toolbarBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Safe to call from the worker thread. It wraps the text under the "response" key that
     * handleMessage reads.
     */
    private fun postDataToHandler(res: String) {
        val message = Message()
        val bundle = Bundle()
        bundle.putString("response", res)
        message.data = bundle
        handler.sendMessage(message)
    }

    /**
     * On API 23 and higher both permissions are always requested, and the chooser opens from
     * onRequestPermissionsResult. Below 23, permissions are granted at install time, so the
     * chooser opens right away.
     */
    fun checkPermission() {
        val perm = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(perm, REQUEST_PERMISSION)
            return
        }
        displayDialog()
    }

    fun displayDialog() {
        // The picked or captured image comes back through onActivityResult, which hands it to
        // EasyImage.handleActivityResult.
        EasyImage.openChooserWithGallery(this, "Choose Image", 7458)
    }

    fun hidePreviewImages() {
        lytUpload.visibility = View.VISIBLE
        lytPreviewImage.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                callAlert()
                e!!.printStackTrace()
            }

            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                try {
                    //Handle the image
                    val bitmap = BitmapFactory.decodeFile(imageFile.path)
                    // A nonzero rotation from Util produces a rotated copy; zero keeps the decoded
                    // bitmap as is.
                    val rotation = Util.getImageRotation(imageFile)

                    val tempBitmap: Bitmap
                    if (rotation != 0) {
                        tempBitmap = Util.getBitmapRotatedByDegree(bitmap, rotation)
                    } else {
                        tempBitmap = bitmap
                    }

                    // The possibly rotated bitmap is saved and turned back into a file path, so
                    // the uploaded file matches the preview rather than the file that was first
                    // picked.
                    var tempUri = Util.getImageUri(tempBitmap, this@UpdateOrderActivity)
                    val finalFile = File(Util.getPath(tempUri, this@UpdateOrderActivity)!!)
                    imgPath = finalFile.toString()
                    // Path and bitmap are appended one after the other, which keeps the two lists
                    // the same length.
                    pathList.add(imgPath)
                    uploadDocList?.add(tempBitmap)
                    uploadNewPrescriptionAdapter?.notifyDataSetChanged()
                    showPreviewImages()
                } catch (e: Exception) {
                    e.printStackTrace()
                    callAlert()
                }

            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // A canceled camera capture still leaves the photo file EasyImage created, so
                    // it is deleted here.
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(context)
                    photoFile?.delete()
                }
            }
        })
    }

    /**
     * Two views lead here: lytUpload starts picking an image and the btnUpload view starts the
     * upload.
     */
    override fun onClick(v: View?) {
        if (v == lytUpload) {
            Appsee.addEvent(getString(R.string.checking_permissions))
            checkPermission()
        } else if (v == findViewById<TextViewPlus>(R.id.btnUpload)) {
            // Connectivity is checked before the confirmation dialog, so an offline user gets a
            // warning and no request is started.
            if (Utils.isOnline(applicationContext)) {
                val sweetAlertDialog = SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                sweetAlertDialog.setCustomImage(R.drawable.qural_preloader)
                sweetAlertDialog.setTitleText("Are you sure you want to update the order?")
                sweetAlertDialog.setConfirmText("OK")
                sweetAlertDialog.setCancelText("Cancel")
                sweetAlertDialog.setCancelable(false)
                sweetAlertDialog.setConfirmClickListener {
                    sweetAlertDialog.cancel()
                    // The loader stays visible until handleMessage hides it, and every path
                    // through updateOrder posts a message.
                    initial_loader?.visibility = View.VISIBLE
                    // The multipart request does blocking network I/O, which Android does not
                    // allow on the main thread.
                    val thread = Thread(Runnable {
                        Appsee.addEvent(getString(R.string.updating_doc))
                        updateOrder()
                    })
                    thread.start()
                }
                sweetAlertDialog.setCancelClickListener { sweetAlertDialog.cancel() }
                sweetAlertDialog.show()
            } else {
                val message = "Ooops! It looks like your internet connection is lost. Please check and make sure you’re connected to the internet and try again."
                Util.displayDialog(context, message, SweetAlertDialog.WARNING_TYPE)
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            // The indexes follow the perm array: 0 is CAMERA and 1 is WRITE_EXTERNAL_STORAGE, and
            // both must be granted. For example, camera granted and storage denied gives false. An
            // empty result, as from an interrupted request, also gives false.
            val isCameraGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
            if (isCameraGranted) {
                displayDialog()
            }
            // Denied, with no rationale to show for either permission, is taken to mean the user
            // chose not to be asked again. The user is then sent to the settings dialog, because
            // requesting again would not show a prompt.
            val isNeverAskAgain = !isCameraGranted
                    && (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            if (isNeverAskAgain) {
                Util.showPermissionDialog(this, resources.getString(R.string.goto_settings))
            }
        }
    }

    /**
     * Removes only from pathList; uploadDocList is left as is. An index outside pathList throws
     * IndexOutOfBoundsException.
     */
    fun removePath(position: Int) {
        pathList.removeAt(position)
    }

    fun showPreviewImages() {
        lytUpload.visibility = View.GONE
        lytPreviewImage.visibility = View.VISIBLE
    }

    /**
     * Runs on the worker thread started in onClick. The access token goes in the query string, and
     * the order id and images go in the multipart body.
     */
    internal fun updateOrder() {
        try {
            var response: MutableList<String>
            val charset = "UTF-8"
            val requestURL = URLS.UPDATE_ORDER + "?access_token=" + VO.getInstance().getACCESSTOKEN()
            val multipart = MultipartUtility(requestURL, charset, this)

            multipart.addFormField("orderId", orderId)

            // Each path becomes its own part under the same field name "prescriptionImage". An
            // empty pathList sends only orderId.
            for (i in pathList.indices) {
                var path = pathList[i]
                val uploadFile1 = File(path)
                multipart.addFilePart("prescriptionImage", uploadFile1)
            }

            try {
                response = multipart.finish()
                // Only the first element of the response lines is passed on; an empty list is
                // reported as a retrieval failure.
                if (response.isNotEmpty()) {
                    postDataToHandler(response[0])
                } else {
                    postDataToHandler("Sorry, we couldn’t retrieve any data from our servers. Please try again later.")
                }
            } catch (ex: IOException) {
                // IOException from finish yields the retrieval message, while any other exception,
                // including one thrown while building the request, yields the sending message
                // below.
                ex.printStackTrace()
                postDataToHandler("Sorry, we couldn’t retrieve any data from our servers. Please try again later.")
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            postDataToHandler("There was a error occured while sending the data to server!")
        }

    }

}
