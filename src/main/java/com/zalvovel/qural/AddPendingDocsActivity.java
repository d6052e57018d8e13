/*
 * Collects a doctor's registration number and two cropped document photos, then posts them as
 * Base64 JSON to the document-submission endpoint. A tap on an upload button records the target
 * slot, asks for camera and storage permission, and offers gallery or camera. The chosen image
 * goes to the crop library, and handleCrop stores the cropped file's path and previews it in that
 * slot. onActivityResult routes the gallery, camera and crop request codes, so a picture always
 * passes through pick or capture, then crop, then handleCrop. The submit handler validates the
 * fields in turn, and only then builds and sends the request, whose reply appears in a dialog that
 * closes the screen.
 */
package com.zalvovel.qural;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Screen where a doctor supplies a registration number, a license picture and an ID-proof picture,
 * and accepts the terms before the documents are submitted. uploadTarget tells the crop result
 * which slot to fill.
 */
public class AddPendingDocsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult answers it by cropping the returned
     * content URI.
     */
    private static final int CHOOSE_PHOTO = 100;
    /**
     * Request code for the camera capture; the picture lands at the file URI held in uri, because
     * the camera intent is given EXTRA_OUTPUT.
     */
    private static final int TAKE_PHOTO = 200;
    /**
     * Shared by takePhotoFromCamera and onActivityResult: it holds the camera's target file until
     * the capture returns, and a gallery result overwrites it with the picked URI.
     */
    private Uri uri = null;
    private TextView mTermsAndConditionsTextView;
    private CheckBox mIagreeCheckBox;
    private ImageView mProfilePicImageView, mLicensePicImageView, mIdProofPicImageView;
    private Button mUploadLicenseBtn, mUploadProfileBtn, mUploadIdProofBtn;
    /**
     * Each path stays null until a crop for its slot succeeds; signup_validation treats null as
     * not uploaded yet.
     */
    private String mLicenseFilePath = null;
    private String mProfileFilePath = null;
    private String mIdProofFilePath = null;
    /**
     * Request code for the combined CAMERA and WRITE_EXTERNAL_STORAGE request, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 101;
    /**
     * 1 is the license slot, 2 the profile slot, 3 the ID-proof slot and 0 none. It is set in
     * onClick before the picture flow starts and read only when the crop result comes back.
     */
    private int uploadTarget;

    EditText registrationNumberEdit;

    /**
     * Rebuilt on each submission in sendToServer and sent as the request body.
     */
    JSONObject docsJson;

    /**
     * encoding Bitmap to a URL-safe Base64 String
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // compress re-encodes the bitmap into the in-memory stream at the given quality, from 0 to
        // 100; a null image throws here, and sendToServer catches that.
        image.compress(compressFormat, quality, byteArrayOS);
        // URL_SAFE uses '-' and '_' in place of '+' and '/'. Because NO_WRAP is not set, the
        // output still holds a line break every 76 characters and keeps its '=' padding.
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);
    }

    /**
     * create Crop for selected Image
     *
     * @param uri
     */
    private void beginCrop(Uri uri) {
        // The crop output goes to the root of external storage, named by the current time in
        // milliseconds plus .jpg, so each crop gets its own file; writing there needs the
        // WRITE_EXTERNAL_STORAGE permission requested in checkPermission.
        Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg"));
        // withMaxSize caps the cropped image at 1080 by 1080 pixels; the crop screen reports back
        // through onActivityResult with Crop.REQUEST_CROP.
        Crop.of(uri, outputUri).withMaxSize(1080, 1080).start(this);
    }

    /**
     * choosePhotoFromGallary to Choose Image from Gallary
     */
    private void choosePhotoFromGallary() {
        Intent gallaryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image's content URI comes back in onActivityResult under CHOOSE_PHOTO.
        startActivityForResult(gallaryIntent, CHOOSE_PHOTO);
    }

    /**
     * get Real Path From URI
     *
     * @param contentUri
     * @return
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        // When the resolver returns no cursor, as for a file URI, the URI's own path is used as
        // the file path.
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            // Only the first row is read, and its DATA column supplies the file system path.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * handleCrop to display Image from crop
     *
     * @param resultCode
     * @param result
     */
    private void handleCrop(int resultCode, Intent result) {
        Bitmap rotatedBitmap = null;
        // RESULT_OK fills a slot, and Crop.RESULT_ERROR shows the library's message; any other
        // code, such as a cancelled crop, changes nothing.
        if (resultCode == RESULT_OK) {
            // Only for the manufacturer named in this check is the cropped file decoded and turned
            // upright by its EXIF orientation; on other devices the image view loads the URI
            // directly.
            if (android.os.Build.MANUFACTURER.toLowerCase().equalsIgnoreCase("samsung")) {
                try {
                    String imgPath = getRealPathFromURI(Crop.getOutput(result));
                    ExifInterface ei = new ExifInterface(imgPath);
                    // A missing tag yields ORIENTATION_UNDEFINED, which falls to the default case
                    // and decodes the file without rotating it. Example: ORIENTATION_ROTATE_90
                    // decodes the file and turns it 90 degrees clockwise.
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                    Bitmap bitmap = null;
                    switch (orientation) {

                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = BitmapFactory.decodeFile(imgPath);
                            rotatedBitmap = rotateImage(bitmap, 90);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = BitmapFactory.decodeFile(imgPath);
                            rotatedBitmap = rotateImage(bitmap, 180);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = BitmapFactory.decodeFile(imgPath);
                            rotatedBitmap = rotateImage(bitmap, 270);
                            break;

                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            rotatedBitmap = BitmapFactory.decodeFile(imgPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the preview gets a null bitmap, which clears the image view,
                    // while the path below is still recorded from the crop output.
                    rotatedBitmap = null;
                }

                // uploadTarget picks the slot; for 0 or any other value the crop result is dropped
                // and no path is set.
                if (uploadTarget == 1) {
                    mLicenseFilePath = getRealPathFromURI(Crop.getOutput(result));
                    mLicensePicImageView.setImageBitmap(rotatedBitmap);
                } else if (uploadTarget == 2) {
                    mProfileFilePath = getRealPathFromURI(Crop.getOutput(result));
                    mProfilePicImageView.setImageBitmap(rotatedBitmap);
                } else if (uploadTarget == 3) {
                    mIdProofFilePath = getRealPathFromURI(Crop.getOutput(result));
                    mIdProofPicImageView.setImageBitmap(rotatedBitmap);
                }
            } else {
                if (uploadTarget == 1) {
                    mLicenseFilePath = getRealPathFromURI(Crop.getOutput(result));
                    mLicensePicImageView.setImageURI(Crop.getOutput(result));
                } else if (uploadTarget == 2) {
                    mProfileFilePath = getRealPathFromURI(Crop.getOutput(result));
                    mProfilePicImageView.setImageURI(Crop.getOutput(result));
                } else if (uploadTarget == 3) {
                    mIdProofFilePath = getRealPathFromURI(Crop.getOutput(result));
                    mIdProofPicImageView.setImageURI(Crop.getOutput(result));
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.getError reads the throwable that the crop library put into the result intent.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * rotate Image of selected Image
     *
     * @param source
     * @param angle
     * @return
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Example: a 1080 by 720 bitmap turned 90 degrees comes back 720 by 1080; the true flag
        // filters pixels during the transform.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    //create the Json Object and submit the doctor documents
    private void sendToServer() {

        try {
            // Any failure in this block is logged and the request below is not sent.
            docsJson = new JSONObject();
            // QuralUserID is stored as text and sent as an int; a non-numeric value throws
            // NumberFormatException, which the catch below handles, so nothing is sent.
            docsJson.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            // The registration number is sent exactly as typed, with no trimming.
            docsJson.put("regiStrationNumber", registrationNumberEdit.getText().toString());
            // Both pictures are decoded from the stored crop paths and re-encoded as JPEG at
            // quality 100. If decodeFile returns null, encodeToBase64 throws, and the catch below
            // stops the submission.
            Bitmap licenseBmp = BitmapFactory.decodeFile(mLicenseFilePath);
            docsJson.put("licencePicString", encodeToBase64(licenseBmp, Bitmap.CompressFormat.JPEG, 100));
            Bitmap idBmp = BitmapFactory.decodeFile(mIdProofFilePath);
            docsJson.put("idProofString", encodeToBase64(idBmp, Bitmap.CompressFormat.JPEG, 100));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        // The reply handler is registered under "Submitting reports", the same string given as the
        // post's last argument, before the request is started.
        VO.getPostJsonmap.put("Submitting reports", new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject jObject) {

                try {
                    // VO.processCheck becomes "DocSent" as soon as any reply arrives, before the
                    // message is read.
                    VO.processCheck = "DocSent";
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddPendingDocsActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    // A reply without a "message" string throws inside this try, so no dialog
                    // appears and the screen stays open.
                    alertDialog.setMessage(jObject.getString("message")).setCancelable(true).setIcon(R.drawable.app_icon)
                            .setTitle("Qural").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Pressing OK closes the screen; because the dialog is cancelable,
                            // dismissing it any other way leaves the screen open.
                            finish();
                        }
                    });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.SUBMIT_DOCS, docsJson, "Submitting reports");
    }

    /**
     * show Picture Dialog if from Camera or gallery selection
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pictureDialog.setTitle("Choose Picture From");
        String[] pictureDialogItems = {"Choose From Gallery", "Take Photo"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the gallery and item 1 the camera, in the order of
                        // pictureDialogItems.
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * signup_validation included all field validation for signup request
     */
    private void signup_validation() {
        // The checks run in order and stop at the first failure, so each tap shows one message.
        // The profile picture is not required, and a registration number made only of spaces
        // passes.
        if (registrationNumberEdit.getText().toString().length() <= 0) {
            registrationNumberEdit.setError("This field is required.");
        } else if (mLicenseFilePath == null) {
            Toast.makeText(getApplicationContext(), "Please upload license pic", Toast.LENGTH_SHORT).show();
        } else if (mIdProofFilePath == null) {
            Toast.makeText(getApplicationContext(), "Please upload Government Issued ID Proof pic", Toast.LENGTH_SHORT).show();
        } else if (!mIagreeCheckBox.isChecked()) {
            Toast.makeText(getApplicationContext(), "Please check the Terms and Conditions", Toast.LENGTH_SHORT).show();
        } else {

            sendToServer();
        }
    }

    /**
     * takePhotoFromCamera to take Photo from camera
     */
    private void takePhotoFromCamera() {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size picture into the app's external cache directory under a
        // millisecond-timestamp name, and onActivityResult then crops that file.
        uri = Uri.fromFile(new File(getExternalCacheDir(),
                String.valueOf(System.currentTimeMillis()) + ".jpg"));

        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePhotoIntent, TAKE_PHOTO);
    }

    public void checkPermission() {
        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.CAMERA;
        permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // From Android 6 on, both permissions are requested on every tap, even when already
        // granted, and the picture dialog then opens only from onRequestPermissionsResult; older
        // versions grant them at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_PERMISSION);
        } else {
            // Permission has already been granted.
            showPictureDialog();
        }
    }

    /**
     * onActivityResult override for get result from when any Activity finishes and returns.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_PHOTO:
                // The gallery result code is not checked; a result that carries no intent is
                // ignored.
                if (data != null) {
                    uri = data.getData();
                    if (uri != null) {
                        beginCrop(uri);
                    } else {
                        Toast.makeText(this, "unable to select image", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case TAKE_PHOTO:
                // With EXTRA_OUTPUT set the camera usually returns no data, so the saved uri, not
                // the intent, points to the picture.
                if (resultCode != Activity.RESULT_OK)
                    break;
                if (uri != null)
                    beginCrop(uri);
                else
                    Toast.makeText(this, "unable to select image", Toast.LENGTH_LONG).show();
                break;
            case Crop.REQUEST_CROP:
                // Only crops that returned data reach handleCrop.
                if (data != null) {
                    handleCrop(resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * onClick overried for button onClicklistener
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.licensce_pic_btn:
                // uploadTarget is set before the permission and picture flow because handleCrop
                // reads it only when the crop returns.
                uploadTarget = 1;
                checkPermission();
                break;
            case R.id.idproof_pic_btn:
                uploadTarget = 3;
                checkPermission();
                break;
        }
    }

    /**
     * onCreate() to initailize signup activity and Xml Variables.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_docs);
        //show action bar
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_about);
        mActionBarToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mActionBarToolbar);
        mActionBarToolbar.setTitle("Doctor verification");
        setTitle("Doctor verification");
        mActionBarToolbar.setTitleTextColor(Color.WHITE);
        mActionBarToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUploadLicenseBtn = (Button) findViewById(R.id.licensce_pic_btn);
        mUploadProfileBtn = (Button) findViewById(R.id.profile_pic_btn);
        mUploadIdProofBtn = (Button) findViewById(R.id.idproof_pic_btn);
        mUploadProfileBtn.setOnClickListener(this);
        mUploadLicenseBtn.setOnClickListener(this);
        mUploadIdProofBtn.setOnClickListener(this);
        registrationNumberEdit = (EditText) findViewById(R.id.doctor_code);

        mLicensePicImageView = (ImageView) findViewById(R.id.license_pic_imageview);
        mProfilePicImageView = (ImageView) findViewById(R.id.profile_pic_imageview);
        mIdProofPicImageView = (ImageView) findViewById(R.id.idproof_pic_imageview);

        // Each fresh creation starts with no target and no chosen pictures, so after recreation
        // both pictures must be chosen again before submitting.
        uploadTarget = 0;
        mProfileFilePath = null;
        mLicenseFilePath = null;
        mIdProofFilePath = null;
        Appsee.start(VO.APSEE_KEY);
        mIagreeCheckBox = (CheckBox) findViewById(R.id.checkbox_agree);
        mTermsAndConditionsTextView = (TextView) findViewById(R.id.terms_condition);
        // The prefix is 21 characters long. With a 20-character terms string appended, the span
        // below runs from 21 to 41 and covers exactly the appended text.
        SpannableStringBuilder sb = new SpannableStringBuilder("I agree to the Qural ");

        sb.append(getString(R.string.termsandconditions));

        // make the appended terms text open the license agreement
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent licenseAgreementIntent = new Intent(getApplicationContext(), LicenseAgreementActivity.class);
                licenseAgreementIntent.putExtra("title", getResources().getString(R.string.termsandconditions));
                licenseAgreementIntent.putExtra("url", URLS.URL_LICENSE_AGREEMENT);
                startActivity(licenseAgreementIntent);
            }
        }, sb.length() - getString(R.string.termsandconditions).length(), sb.length(), 0);

        // LinkMovementMethod passes taps on to the ClickableSpan; without it the span would not
        // respond.
        mTermsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditionsTextView.setText(sb, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Both entries must be granted; grantResults follows the order of the permissions
            // array, with CAMERA first.
            boolean isAllowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (isAllowed) {
                showPictureDialog();
            }
            // If a permission is refused and the system will show a rationale for neither
            // permission, as after "don't ask again", a dialog pointing to settings is shown.
            // Example: CAMERA denied with don't-ask-again and storage likewise gives false, false
            // and not allowed, so the settings dialog appears.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !isAllowed) {
                Util.showPermissionDialog(this, getResources().getString(R.string.goto_settings));
            }
        }
    }

    /**
     * signup_onclick
     *
     * @param v
     */
    public void signup_onclick(View v) {
        // It is public with a single View parameter, so it can act as an android:onClick handler;
        // it only forwards to signup_validation, which decides whether to submit.
        signup_validation();
    }

}
