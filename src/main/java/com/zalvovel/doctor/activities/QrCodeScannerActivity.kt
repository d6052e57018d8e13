/*
 * Shows a full-screen ZXing scanner view and returns the first decoded code to the calling
 * activity. onCreate builds the view and, on API 23 and above, asks for the CAMERA permission if
 * it is missing. onResume starts the camera only once the permission is held, with this activity
 * registered as the result handler. handleResult stops the camera, puts the result in the
 * "qrResult" extra with RESULT_OK and finishes. onPause, onBackPressed and onDestroy stop the
 * camera. mPermissionDenied, set in the permission callback, keeps onResume from asking again
 * after a refusal.
 */
package com.zalvovel.doctor.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast

import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

class QrCodeScannerActivity : AppCompatActivity(), ZXingScannerView.ResultHandler {
    /**
     * Cleared in onDestroy and rebuilt in onResume when null, so callers check or assert it before
     * use.
     */
    private var mScannerView: ZXingScannerView? = null
    /**
     * Once set, it is never reset in this instance, so the user is not asked again until the
     * activity is recreated.
     */
    private var mPermissionDenied = false

    companion object {
        /**
         * Camera index passed to startCamera in onResume.
         */
        private val camId = 0
        /**
         * Must match the request code checked in onRequestPermissionsResult, or the result is
         * ignored.
         */
        private var REQUEST_CAMERA = 1

    }

    private fun checkPermission(): Boolean {
        return (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
                REQUEST_CAMERA)
    }

    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("OK", okListener).setNegativeButton("Cancel", null)
                .create().show()
    }

    /**
     * Stopping the camera first keeps further frames from being decoded before finish takes
     * effect; the extra carries rawResult.toString().
     */
    override fun handleResult(rawResult: Result) {
        if (mScannerView!=null) mScannerView!!.stopCamera()
        val result = rawResult.text

        Log.e("QRCodeScanner", rawResult.getText())
        Log.e("QRCodeScanner", rawResult.getBarcodeFormat().toString())

        val resultIntent = Intent()
        resultIntent.putExtra("qrResult", rawResult.toString())
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * No setResult call here, so the caller receives the default RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if(mScannerView!=null) mScannerView!!.stopCamera()
        finish()
    }

    /**
     * The camera is not started here; onResume starts it once the permission is in place.
     */
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        mScannerView = ZXingScannerView(this)   // Programmatically initialize the scanner view
        setContentView(mScannerView!!)               // Set the scanner view as the content view
        // check permission
        if (Build.VERSION.SDK_INT >= 23) {
            // Android M Or Over
            if (!checkPermission()) {
                requestPermission()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (mScannerView != null) mScannerView!!.stopCamera()
    }

    protected override fun onDestroy() {
        super.onDestroy()
        mScannerView!!.stopCamera()
        mScannerView = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // An empty grant array, as from an interrupted request, falls through with no effect.
            REQUEST_CAMERA -> if (grantResults.isNotEmpty()) {
                val cameraAccepted: Boolean = grantResults[0] == PackageManager.PERMISSION_GRANTED
                // On grant only a toast is shown; the next onResume starts the camera.
                if (cameraAccepted) {
                    Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access camera", Toast.LENGTH_LONG).show()
                } else {
                    // Recorded so onResume stops re-requesting after the user refuses.
                    mPermissionDenied = true
                    Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access and camera" + "\n" + "Please go to settings and enable the camera permission.", Toast.LENGTH_LONG).show()
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!checkPermission()) {
                            return
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //Request for the permission
        if (Build.VERSION.SDK_INT >= 23) {
            // Android M Or Over
            if (checkPermission()) {
                // Rebuilds the scanner view if it has been cleared, so the later !! calls have a
                // view.
                if (mScannerView == null) {
                    mScannerView = ZXingScannerView(this)   // Programmatically initialize the scanner view
                    setContentView(mScannerView!!)
                }
                // Registers this activity so decoded codes reach handleResult.
                mScannerView!!.setResultHandler(this)
                mScannerView!!.startCamera(camId) // Start camera on resume
            } else if (!mPermissionDenied) {
                requestPermission()
            }
        }
    }

}
