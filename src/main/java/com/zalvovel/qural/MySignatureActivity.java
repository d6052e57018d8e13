/*
 * Lets the user pick or photograph a signature image, crop it, preview it and upload it to the
 * server. Tapping upload checks storage and camera permissions and opens the EasyImage chooser;
 * onActivityResult corrects the picked image's rotation and starts a Crop, and handleCrop stores
 * the cropped file's path in mProfileFilePath and shows a preview. The send button passes through
 * save_validation to sendToServer, which needs that path to be set, encodes the file as Base64
 * JPEG and posts it with the user id. The reply shows the server message and may store a new
 * signature URL in VO.DOCSIGNATUREPIC, which init loads the next time the screen opens.
 */
package com.zalvovel.qural;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class MySignatureActivity extends AppCompatActivity {

    /**
     * Read only by setEditMode, which indexes entries 3, 5 and 6, so it expects at least seven
     * fields.
     */
    EditText[] editTexts;

    Button sendButton;
    MultiSelectionSpinner multiSelectionSpinner;
    Spinner firstSpinner, secondSpinner;
    private static final int TAKE_PHOTO = 400;

    private static final int CHOOSE_PHOTO = 300;
    /**
     * Path of the last successfully cropped image. It is set only in handleCrop, and sendToServer
     * refuses to post while it is null.
     */
    private String mProfileFilePath = null;
    private Uri uri = null;
    private ImageView editProfile;
    private ImageView profile_pic_imageview;
    Button uploadButton;
    RelativeLayout progressLayout;

    /**
     * Request code for the combined storage and camera request; onRequestPermissionsResult reuses
     * it when it asks for the camera alone.
     */
    private final int MY_PERMISSIONS_REQUEST_OPEN_CAMERA = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mysignature_activity);
        Appsee.start(VO.APSEE_KEY);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressLayout = (RelativeLayout) findViewById(R.id.progressrllayout);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolBarTitle);
        tv.setText("My Signature");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the reverse slide replaces the default exit
                // animation.
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);

            }
        });
        init();
    }

    /**
     * Wires the upload and send buttons and previews any signature already stored in
     * VO.DOCSIGNATUREPIC.
     */
    private void init() {

        profile_pic_imageview = (ImageView) findViewById(R.id.signatureIV);
        uploadButton = (Button) findViewById(R.id.uploadsignatureBT);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both permissions held, the chooser opens and the button is made unclickable
                // until onActivityResult re-enables it, so a second tap cannot open another
                // chooser. Otherwise the request is made, and onRequestPermissionsResult opens the
                // chooser once access is granted.
                if (checkPermission()) {
                    showPictureDialog();
                    uploadButton.setClickable(false);
                } else {
                    requestPermission();
                }
            }
        });

        sendButton = (Button) findViewById(R.id.sendImageBT);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_validation();
            }
        });

        // A non-empty URL is loaded with the same drawable as placeholder and error image.
        // NO_CACHE skips Picasso's memory cache, so the image is fetched again rather than reusing
        // a bitmap cached under the same URL.
        if (VO.DOCSIGNATUREPIC.length() > 0) {
            try {
                Picasso.with(this)
                        .load(VO.DOCSIGNATUREPIC.toString())
                        .placeholder(R.drawable.icn_idproof)
                        .error(R.drawable.icn_idproof)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(profile_pic_imageview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestPermission() {
        // Both permissions are asked in one dialog. Their order matters because
        // onRequestPermissionsResult reads only the first grant result.
        ActivityCompat.requestPermissions(MySignatureActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_OPEN_CAMERA);
    }

    /**
     * @param bitmap
     * @param angle
     * @return Bitmap
     * Return the image rotated as desired
     */
    public static Bitmap rotateImage(Bitmap bitmap, float angle) {
        // The matrix turns the whole bitmap about its origin and createBitmap builds a new,
        // filtered bitmap from it; at 90 or 270 degrees width and height swap, so a 300x175 input
        // gives a 175x300 result.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void save_validation() {
        // No checks happen here; the only guard, the null path test, is in sendToServer.
        sendToServer();
    }


    private void callAlert() {
        // Builds an error dialog that cannot be dismissed by back or outside taps; only its OK
        // button closes it.
        SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sDialog.setTitleText("Oh no! There seems to be an error picking that image. Please try again.");
        sDialog.setConfirmText("OK");
        sDialog.setCancelable(false);
        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
            }
        });
        sDialog.show();
    }


    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // Quality applies to lossy formats such as JPEG, on a 0 to 100 scale.
        image.compress(compressFormat, quality, byteArrayOS);
        // URL_SAFE uses '-' and '_' in place of '+' and '/'. Because NO_WRAP is not among the
        // flags, Android inserts line breaks into the output.
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);
    }

    private void sendToServer() {

        // Without a cropped image, only a toast is shown and nothing is posted.
        if (mProfileFilePath == null) {
            Toast.makeText(this, "Please choose signature!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject mainObj = new JSONObject();
                if (mProfileFilePath != null) {
                    mainObj.put("id", Util._db.getAppUser().QuralUserID);
                    // Decodes the cropped file as stored on disk, so any rotation applied only to
                    // the preview in handleCrop is not part of the upload.
                    Bitmap bm = BitmapFactory.decodeFile(mProfileFilePath);
                    mainObj.put("signaturePicString", encodeToBase64(bm, Bitmap.CompressFormat.JPEG, 100));
                }

                // The spinner overlay is hidden again by the response callback, both when parsing
                // succeeds and when it throws a JSONException.
                progressLayout.setVisibility(View.VISIBLE);
                // The callback is stored under the editmyprofile string, the same key passed as
                // the last argument to getPostResponse_WithAsyn below, and it is registered before
                // the post starts.
                VO.getPostJsonmap.put(getResources().getString(R.string.editmyprofile), new VO.getPostResponse() {
                    @Override
                    public void getPostJsonObject(JSONObject response) {
                        try {
                            progressLayout.setVisibility(View.GONE);
                            final SweetAlertDialog sDialog = new SweetAlertDialog(MySignatureActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sDialog.setTitleText(response.getString("message"));
                            sDialog.setConfirmText("OK");
                            sDialog.setCancelable(false);
                            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    sendButton.setClickable(true);
                                }
                            });
                            sDialog.show();
                            // Once the response is parsed, the send button is hidden. Only a new
                            // successful crop in handleCrop makes it visible again, so a repeat
                            // upload needs a new image.
                            sendButton.setVisibility(View.GONE);
                            // Only this exact message, ignoring case, causes the returned
                            // doctorSignaturUrl to be stored. Any other message is just shown in
                            // the dialog.
                            if (response.getString("message").equalsIgnoreCase("Your signature updated successfully.")) {
                                sendButton.setClickable(true);
                                VO.DOCSIGNATUREPIC = response.getString("doctorSignaturUrl");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendButton.setClickable(true);
                            progressLayout.setVisibility(View.GONE);
                        }

                    }
                });

                HttpPostConnection httpConnection = new HttpPostConnection();

                httpConnection.getPostResponse_WithAsyn(MySignatureActivity.this, URLS.UPLOAD_DOCTOR_SIGNATURE, mainObj, getResources().getString(
                        R.string.editmyprofile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including a cancelled chooser, also re-enables the upload button that was
        // disabled when the chooser opened.
        VO.from = 0;
        uploadButton.setClickable(true);
        // A crop result is used only with data; a cancelled crop is ignored. All
        // other request codes go to EasyImage.
        if (requestCode == Crop.REQUEST_CROP) {
            if (data != null)
                handleCrop(resultCode, data);
        } else {


            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {


                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    // A cancelled camera shot leaves a file behind, and it is deleted here. If the
                    // first delete fails, it is tried once more. Cancelled gallery picks need no
                    // cleanup.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(MySignatureActivity.this);
                        if (!photoFile.delete()) {
                            photoFile.delete();
                        }

                    }
                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    try {
                        Bitmap b = BitmapFactory.decodeFile(imageFile.getPath());
                        int angle = Util.getImageRotation(imageFile);
                        if (angle != 0) {
                            b = Util.getBitmapRotatedByDegree(b, angle);
                        }
                        Uri uri = Util.getImageUri(b, MySignatureActivity.this);
                        imageFile = new File(Util.getPath(uri, MySignatureActivity.this));
                        beginCrop(uri);
                    } catch (Exception e) {
                        // Any failure while decoding, rotating or creating the Uri shows a
                        // warning, and no crop is started.
                        e.printStackTrace();
                        Util.displayDialog(MySignatureActivity.this, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    }
                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    Util.displayDialog(MySignatureActivity.this, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * @param uri
     * Sets the parameters required for crop
     * Begins crop
     */
    private void beginCrop(Uri uri) {
        // Each crop gets a new file in the external storage root, named by the current epoch
        // milliseconds, so earlier crops are never overwritten.
        File croppedFile = new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg");
        Uri destination = Uri.fromFile(croppedFile);
        // asSquare fixes a 1:1 aspect ratio and withMaxSize caps the output at 300 wide by 175
        // high. The result comes back to onActivityResult under Crop.REQUEST_CROP.
        Crop.of(uri, destination).asSquare().withMaxSize(300, 175).start(this);
    }

    /**
     * @param resultCode
     * @param mData
     * Shows the cropped image
     */
    @SuppressLint({"NewApi", "DefaultLocale"})
    private void handleCrop(int resultCode, Intent mData) {
        // On success, the send button is shown and the path is set before the preview code runs,
        // so they stay set even if the EXIF handling below throws.
        if (resultCode == RESULT_OK) {
            sendButton.setVisibility(View.VISIBLE);
            mProfileFilePath = getRealPathFromURI(Crop.getOutput(mData));

            // On Samsung devices only, the cropped file's EXIF orientation decides how the preview
            // is turned. Other makers show the file as it is. Only the ImageView is rotated; the
            // file itself is left unchanged.
            if (Build.MANUFACTURER.toLowerCase().equalsIgnoreCase("samsung")) {
                ExifInterface ei;
                try {
                    ei = new ExifInterface(mProfileFilePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);

                    // For example, ORIENTATION_ROTATE_90 decodes the file and shows it turned 90
                    // degrees. NORMAL, UNDEFINED and any other value show the output Uri directly.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            Bitmap bm1 = BitmapFactory.decodeFile(mProfileFilePath);
                            bm1 = rotateImage(bm1, 90);
                            profile_pic_imageview.setImageBitmap(bm1);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            Bitmap bm = BitmapFactory.decodeFile(mProfileFilePath);
                            bm = rotateImage(bm, 180);
                            profile_pic_imageview.setImageBitmap(bm);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            Bitmap bm2 = BitmapFactory.decodeFile(mProfileFilePath);
                            bm2 = rotateImage(bm2, 270);
                            profile_pic_imageview.setImageBitmap(bm2);
                            break;

                        case ExifInterface.ORIENTATION_NORMAL:
                            profile_pic_imageview.setImageURI(Crop.getOutput(mData));
                            break;

                        default:
                            profile_pic_imageview.setImageURI(Crop.getOutput(mData));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                profile_pic_imageview.setImageURI(Crop.getOutput(mData));
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(mData).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param contentUri
     * @return
     * Get the path of the image from the Uri
     */
    private String getRealPathFromURI(Uri contentUri) {
        // Queries the content resolver for the Uri. If no cursor comes back, the Uri's own path is
        // used. Otherwise the DATA column of the first row gives the path.
        String path = null;
        Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }


    /**
     * Set edit Mode
     */
    private void setEditMode(boolean enable) {

        // Every field gets the given state and its cursor is moved to the end of its text.
        for (int i = 0; i < editTexts.length; i++) {
            editTexts[i].setEnabled(enable);
            editTexts[i].setSelection(editTexts[i].getText().length());
        }
        // Fields 3, 5 and 6 stay disabled whatever enable is, since they are switched off after
        // the loop.
        editTexts[3].setEnabled(false);
        editTexts[5].setEnabled(false);
        editTexts[6].setEnabled(false);
        sendButton.setEnabled(enable);
        firstSpinner.setClickable(enable);
        secondSpinner.setClickable(enable);
        multiSelectionSpinner.setClickable(enable);


    }

    /**
     * True only when both external storage write and camera are granted; either one missing sends
     * the upload click to requestPermission.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VO.from = 0;
        if (grantResults.length > 0) {
            // Index 0 is the first permission in the request, which is WRITE_EXTERNAL_STORAGE when
            // it comes from requestPermission. The camera is then checked on its own and, if still
            // missing, requested alone under the same code, which brings the flow back here.
            boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (cameraAccepted) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_OPEN_CAMERA);

                } else {
                    showPictureDialog();
                }
            }
        }
    }

    public void showPictureDialog() {
        try {
            // Logs an analytics event, then opens EasyImage's chooser with the gallery option; its
            // result arrives in onActivityResult.
            Appsee.addEvent(getString(R.string.appsee_media_dialog));
            EasyImage.openChooserWithGallery(this, "Choose Image", 7458);
        } catch (Exception e) {
            // If the chooser cannot be opened, a toast is shown, but the upload button stays
            // unclickable because it was disabled before this call.
            Toast.makeText(this, "An error occurred while" + " opening gallery try taking a photo", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Function to show settings alert dialog.
     * On pressing the Settings button it will
     * launch Settings Options
     */
    public void showSettingsAlert() {
        // Builds a light-themed dialog asking the user to turn on location; Settings opens the
        // system location source screen and Cancel just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setTitle("HealthApp");
        alertDialog.setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }
}
