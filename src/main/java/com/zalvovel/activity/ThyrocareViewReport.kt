/*
 * Downloads a report PDF through a background service and tells the user where it was saved.
 * onCreate reads the report URL from the intent and checks for an SD card and the write-storage
 * permission. It then either starts the download or asks for permission through EasyPermissions,
 * whose grant callback also starts it. startImageDownload shows the shared wait dialog and hands
 * the URL to DownloadPdfFile. mBroadcastReceiver catches the progress_update local broadcast,
 * closes the dialog and, on success, shows the path read from shared preferences.
 */
package com.zalvovel.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zalvovel.BaseActivity
import com.zalvovel.Utils.Util
import com.zalvovel.adapters.CheckForSDCard
import com.zalvovel.intent_services.DownloadPdfFile
import com.zalvovel.qural.MainActivity
import com.zalvovel.qural.R
import pub.devrel.easypermissions.EasyPermissions
import cn.pedant.SweetAlert.SweetAlertDialog

/*
    This Class is used to download the report PDF from server
 */
class ThyrocareViewReport : BaseActivity(), EasyPermissions.PermissionCallbacks {
    private lateinit var resultTV: TextView
    private lateinit var imageIMV: ImageView
    private val writeRequestCode: Int = 300
    private var url: String? = null
    /**
     * The log tag is taken from MainActivity's simple name, so this screen's logs appear under
     * that tag.
     */
    private val tag = MainActivity::class.java.simpleName
    val progressUpdate = "progress_update"
    private lateinit var pdfUrl: String
    companion object {
        @JvmField var PROGRESS_UPDATE = "progress_update"
    }

    private fun registerReceiver() {
        val bManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(progressUpdate)
        // Registering with LocalBroadcastManager means only broadcasts sent within this app's
        // process reach mBroadcastReceiver.
        bManager.registerReceiver(mBroadcastReceiver, intentFilter)
    }

    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action!!
            if (action == progressUpdate) {
                // Util.pleaseWaitDialog is used here without a null check, so this code relies on
                // showPleaseWaitDialog having created it earlier.
                if (Util.pleaseWaitDialog.isShowing) {
                    Util.pleaseWaitDialog.dismiss()
                }
                // A missing extra counts as false, so the dialog closes but resultTV stays
                // unchanged.
                val results = intent.getBooleanExtra("downloadComplete", false)
                if (results) {
                    val sharedPreferences: SharedPreferences = getSharedPreferences(Util.PREFERENCES, Context.MODE_PRIVATE)
                    val strUrl = sharedPreferences.getString("qural_file_location", "")
                    resultTV.text = "Please find the file at location $strUrl"
                }
            }
        }
    }
    private fun startImageDownload() {
        val context = this@ThyrocareViewReport
        // Connectivity is checked before the service starts. When offline, an error dialog appears
        // and the same message is written to resultTV.
        if (Util.checkConnectivity(context)) {
            Util.showPleaseWaitDialog(this@ThyrocareViewReport)
            val mIntent = Intent(this@ThyrocareViewReport, DownloadPdfFile::class.java)
            mIntent.putExtra("pdfUrl", pdfUrl)
            // startService returns at once, and the outcome arrives only through the
            // progress_update broadcast.
            startService(mIntent)
        } else {
            Util.showAlertDialogWithType(resources.getString(R.string.check_internet), this@ThyrocareViewReport, SweetAlertDialog.ERROR_TYPE)
            resultTV.text = resources.getString(R.string.check_internet)
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thyrocare_view_reports)
        supportActionBar!!.hide()
        resultTV = findViewById<View>(R.id.result_TV) as TextView
        imageIMV = findViewById<View>(R.id.image_IMV) as ImageView
        if (intent != null) {
            // pdfUrl is lateinit and assigned only inside this non-null intent branch, and
            // startImageDownload reads it.
            pdfUrl = intent.getStringExtra("reportUrl")
            val checkForSDCard = CheckForSDCard()
            val isSDCardPresent = checkForSDCard.isSDCardPresent()
            // Without an SD card, only a toast is shown and neither a download nor a permission
            // request happens, but the receiver is still registered below.
            if (isSDCardPresent) {
                if (EasyPermissions.hasPermissions(this@ThyrocareViewReport, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    url = pdfUrl
                    startImageDownload()
                } else {
                    // The result comes back through onRequestPermissionsResult, which forwards it
                    // to EasyPermissions, and EasyPermissions then calls onPermissionsGranted or
                    // onPermissionsDenied.
                    EasyPermissions.requestPermissions(
                            this@ThyrocareViewReport,
                            "Qural app need write permission",
                            writeRequestCode,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            } else {
                val toast = Toast.makeText(applicationContext, "SD Card not found", Toast.LENGTH_LONG)
                toast.show()
            }
        }
        // Registration happens on every onCreate path and is paired with unregistering in
        // onDestroy.
        registerReceiver()
    }

    // Permission Callbacks
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Log.d(tag, "Permission has been denied")
        // A denial closes the screen without checking requestCode.
        finish()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Repeats the steps of the already-granted branch in onCreate.
        url = pdfUrl
        startImageDownload()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        super.onDestroy()
    }
}
