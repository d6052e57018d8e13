/*
 * Runs the second sign-up screen (the toolbar shows 2/2), where the user picks specializations and
 * a medical council, enters a registration number and adds license, ID-proof and optional profile
 * pictures before everything is posted to the sign-up endpoint. onCreate resolves location, binds
 * the views and calls init, which reads the intent extras and starts async fetches whose
 * callbacks, registered under the request keys, fill the specialization spinner and the list
 * adapters. Each picture button sets uploadTarget and goes through the permission check to an
 * image chooser, and onActivityResult routes the picked file by uploadTarget into a path, a bitmap
 * and a preview. signup_validation checks the fields in a fixed order and then calls sendToServer,
 * whose response handler returns to login on success. Address data is read from static VO fields,
 * which a place-picker result fills and a successful sign-up clears.
 */
package com.zalvovel.qural;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;
import com.urbanairship.UAirship;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class SignUP_Activity_AccInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Geocoded result of the last place-picker pick; onActivityResult copies its parts into
     * VO.currentAddressArray.
     */
    Address address;
    Button addButton;
    private AppLocationService appLocationService;
    /**
     * Multi-select list of specialization names, filled by updateUI_specalization; it must be
     * bound before init starts the fetch that fills it.
     */
    MultiSelectionSpinner specializationSpinner;
    /**
     * Five fields bound in init; only index 4, the registration number, is read by validation and
     * by sendToServer.
     */
    EditText[] inputFields;
    public String gcmToken;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    Button securityQuestionButton, medicalCouncilButton;
    /**
     * Security question text mapped to its numeric id, rebuilt on each questions response.
     */
    HashMap<String, Integer> securityQuestionIds;
    /**
     * Both adapters stay null until their responses arrive; showdialog_forspinner falls back to
     * adddialog when handed a null adapter.
     */
    ArrayAdapter<String> securityQuestionAdapter, medicalCouncilAdapter;
    /**
     * Last council name typed in adddialog, read before that input is checked.
     */
    String councilText;
    /**
     * Country name from the intent, used as the fallback location whenever the VO address array
     * cannot be read.
     */
    String countryName;
    /**
     * Compressed bitmaps kept by onImagePicked; sendToServer JPEG-encodes the license and ID proof
     * bitmaps, and the profile bitmap only when a profile path is set.
     */
    Bitmap licenseBitmap, profileBitmap, idProofBitmap;
    /**
     * firstName and mobileNo come from the intent in init.
     */
    String firstName, middleName, mobileNo;
    HttpGetConnection httpGetConnection = new HttpGetConnection();
    Dialog listDialog;
    /**
     * Credentials and contact data carried over from the previous sign-up step and copied into the
     * sign-up body.
     */
    private String emailData, phonenoData, pwdData, uname;
    /**
     * Specialization name mapped to id; sendToServer turns the spinner's selected names into ids
     * through it, so a name missing from the map puts null in the array.
     */
    Map<String, Integer> specializationIds;
    /**
     * Request code of the place picker launched from the location prompts and checked first in
     * onActivityResult.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    private CheckBox mIagreeCheckBox;
    private TextView mTermsAndConditionsTextView;

    /**
     * TAKE_PHOTO and CHOOSE_PHOTO are used by the camera and gallery intents; REQUEST_PERMISSION
     * is the only code onRequestPermissionsResult acts on.
     */
    private static final int TAKE_PHOTO = 200, CHOOSE_PHOTO = 100, REQUEST_PERMISSION = 101;
    private Button mUploadLicenseBtn, mUploadProfileBtn, mUploadIdProofBtn;
    private ImageView mLicensePicImageView, mProfilePicImageView, mIdProofPicImageView;
    /**
     * Camera output location set in takePhotoFromCamera.
     */
    private Uri uri = null;
    private int uploadTarget; //1 for license, 2 for profile, 3 of id proof
    /**
     * Absolute path of each picked image; validation requires license and ID proof paths to be
     * non-null, while the profile path only decides whether a profile picture is encoded.
     */
    private String mLicenseFilePath = null, mProfileFilePath = null, mIdProofFilePath = null;


    /**
     * Lets the user type a council name that the fetched list lacks; it fills the width of the
     * screen, and its OK button both shows the name on the council button and posts it to the
     * add-council endpoint.
     */
    private void adddialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adddialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        TextView headerTV = (TextView) dialog.findViewById(R.id.headerdialogTV);
        headerTV.setText("Enter your medical council");

        final EditText newItemEditText = (EditText) dialog.findViewById(R.id.dialogaddnewitemET);
        Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is stored before it is checked, so councilText can hold an empty or
                // space-led value even when the dialog stays open.
                councilText = newItemEditText.getText().toString();
                // Rejects empty input and input starting with a space, for example " State" is
                // refused while "State Council" is accepted.
                if (newItemEditText.getText().toString().length() > 0 && !newItemEditText.getText().toString().startsWith(" ")) {
                    try {
                        medicalCouncilButton.setText(councilText);
                        JSONObject postJsonObj = new JSONObject();
                        postJsonObj.put("councilName", medicalCouncilButton.getText().toString());

                        try {
                            // VO.currentAddressArray[0] holds the country name after a place pick;
                            // when the array is empty, as after a completed sign-up, the index
                            // throws and the intent's country is used instead.
                            postJsonObj.put("locationIp", VO.currentAddressArray[0]);
                        } catch (Exception e) {
                            postJsonObj.put("locationIp", countryName);
                        }

                        postJsonObj.put("requestFrom", "ANDROID");

                        /**
                         * Post json response and handler
                         */
                        VO.getPostJsonmap.put(getString(R.string.getmedicalcouncillist) + "_add", new VO.getPostResponse() {
                            @Override
                            public void getPostJsonObject(JSONObject jsonObject) {
                                try {
                                    Toast.makeText(SignUP_Activity_AccInfo.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        String counciltext = medicalCouncilButton.getText().toString();

                        // The country and council names are URL-encoded. The request carries its data in
                        // the query string and sends no body.
                        String urlWithQueryParams = URLS.DOC_MEDICAL_COUNCIL + "?locationIp=" + (countryName != null ? URLEncoder.encode(countryName) : "") + "&requestFrom=" + "ANDROID" + "&councilName=" + URLEncoder.encode(counciltext);
                        // The request key ends in _add and matches the handler registered above,
                        // so the handler kept under the plain council-list key is not replaced.
                        new HttpPostConnection().getPostResponse_WithAsyn(SignUP_Activity_AccInfo.this, urlWithQueryParams, null, getString(R.string.getmedicalcouncillist) + "_add");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the dialog closes even when building or sending
                    // the request throws.
                    dialog.dismiss();

                } else
                    newItemEditText.setError("This field is required");
            }
        });
        dialog.show();
    }

    /**
     * Maps null to an empty string so the address array never holds null from these calls; for
     * example, "  Pune " becomes "Pune".
     */
    private static String trimOrEmpty(String s) {
        return s != null ? s.trim() : "";
    }

    /**
     * Writes the crop to a new JPEG in external storage named by the current time in milliseconds,
     * and caps the output at 2048 by 2048 pixels.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg"));
        Crop.of(source, destination).withMaxSize(2048, 2048).start(SignUP_Activity_AccInfo.this);
    }

    /**
     * Shown when picking or compressing an image fails; it cannot be cancelled, and its OK button
     * only closes it.
     */
    private void callAlert() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder1.setMessage("Oh no! There seems to be an error picking that image. Please try again.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Opens the system picker for images in external media storage; the result comes back under
     * CHOOSE_PHOTO, and a failure to start only shows a toast.
     */
    private void choosePhotoFromGallary() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, CHOOSE_PHOTO);
            intent = null;
        } catch (Exception e) {
            Toast.makeText(SignUP_Activity_AccInfo.this, "An error occurred while opening gallery try taking a photo", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Decodes a small preview bitmap in two passes: the first reads only the dimensions, and the
     * second decodes with a power-of-two sample size; a missing file returns null.
     */
    private Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            // Find the correct scale value. It should be the power of 2.
            final int requiredWidth = 70;
            final int requiredHeight = 70;
            int scale = 1;
            // Doubles the scale while halving again would still leave both sides at least 70
            // pixels. For a 400 by 300 image, scale goes from 1 to 2 (200 by 150) to 4 (100 by 75)
            // and stops, because 400/4/2 = 50 is under 70.
            while (o.outWidth / scale / 2 >= requiredWidth && o.outHeight / scale / 2 >= requiredHeight)
                scale *= 2;
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * Compresses the bitmap into memory and returns the bytes as Base64 text; with Base64.DEFAULT
     * the output contains line breaks. A null bitmap throws here.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Same steps and output as encodeToBase64.
     */
    public static String encodeToBase641(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Same steps and output as encodeToBase64.
     */
    public static String encodeToBase642(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Fetches the council names for the user's country and turns them into the adapter that the
     * council button's list dialog shows.
     */
    private void getMedicalCouncilList() {
        /**
         * Post json response and handler
         */
        VO.getPostJsonmap.put(getString(R.string.getmedicalcouncillist), new VO.getPostResponse() {
            @Override
            public void getPostJsonObject(JSONObject jsonObject) {
                // A null response leaves the previous adapter, or null, in place.
                if (jsonObject != null) {
                    try {
                        // Expects "result" to be an array of plain strings; any other shape throws
                        // and is caught, so no adapter is built.
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        String[] councilNames = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            councilNames[i] = jsonArray.getString(i);
                        }
                        // Arrays.asList is backed by councilNames, so sorting the list also sorts councilNames
                        // in place. The adapter therefore shows the names in sorted order without
                        // a copy.
                        List list = Arrays.asList(councilNames);
                        Collections.sort(list);
                        medicalCouncilAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customlayout, councilNames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            // The country is URL-encoded and omitted as an empty value when the intent carried
            // none; the request has no body, only query parameters.
            String urlWithQueryParams = URLS.GET_MEDICAL_COUNCIL_LIST + "?locationIp=" + (countryName != null ? URLEncoder.encode(countryName) : "") + "&requestFrom=" + "ANDROID";
            new HttpPostConnection().getPostResponse_WithAsyn(SignUP_Activity_AccInfo.this, urlWithQueryParams, null, getString(R.string.getmedicalcouncillist));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a content URI to a file path through the DATA column of the first row, and falls
     * back to the URI's own path when the resolver returns no cursor.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // no cursor: fall back to the uri's own path
            result = contentURI.getPath();
        } else {
            // Assumes at least one row exists; on an empty cursor the read below throws and the
            // exception goes to the caller.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    private void getdropdowns1() {
        // The specialization callback is registered under the same key used for the GET request
        // below. The spinner stays empty until that response arrives, and the security questions
        // are fetched after it, as the connection serves one request at a time.
        VO.getTypeJsonmap.put(getString(R.string.getall_specialization), new VO.getTypeResponse() {

            @Override
            public void getTypeJsonObject(JSONArray jsonArray) {
                // Fills the spinner first, then registers the questions handler, so the question
                // list is requested only after specializations succeed.
                SignUP_Activity_AccInfo.this.updateUI_specalization(jsonArray);
                VO.getTypeJsonmap.put(getString(R.string.getall_Securityquestion), new VO.getTypeResponse() {

                    @Override
                    public void getTypeJsonObject(JSONArray jsonArray) {
                        SignUP_Activity_AccInfo.this.updateUI_sequrityquestions(jsonArray);
                    }
                });
                httpGetConnection.getData(SignUP_Activity_AccInfo.this, URLS.GETALL_SECURITY_QUESTIONS, getString(R.string.getall_Securityquestion));
            }
        });
        httpGetConnection.getData(this, URLS.GETALL_SPECIALIZATION, this.getString(R.string.getall_specialization));
    }

    /**
     * Handles a crop result: on success it stores the cropped file's path for the slot in
     * uploadTarget and shows the image, and on a crop error it toasts the library's message.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {

            Bitmap bitmap = null;
            // Only on devices whose manufacturer is "samsung" (any case) is the EXIF orientation
            // read and the bitmap rotated by hand; elsewhere the URI is shown as it is.
            if (Build.MANUFACTURER.toLowerCase().equalsIgnoreCase("samsung")) {

                try {
                    String filePath = getRealPathFromURI(Crop.getOutput(result));
                    ExifInterface ei = new ExifInterface(filePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    // Rotations of 90, 180 and 270 degrees are undone through rotateImage; any
                    // other tag, including a missing one, decodes the file unrotated.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = BitmapFactory.decodeFile(filePath);
                            bitmap = rotateImage(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = BitmapFactory.decodeFile(filePath);
                            bitmap = rotateImage(bitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = BitmapFactory.decodeFile(filePath);
                            bitmap = rotateImage(bitmap, 270);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            bitmap = BitmapFactory.decodeFile(filePath);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed read clears the bitmap, so the preview below is emptied while the
                    // path is still stored.
                    bitmap = null;
                }

                if (uploadTarget == 1) {
                    mLicenseFilePath = getRealPathFromURI(Crop.getOutput(result));
                    mLicensePicImageView.setImageBitmap(bitmap);
                } else if (uploadTarget == 2) {
                    mProfileFilePath = getRealPathFromURI(Crop.getOutput(result));
                    mProfilePicImageView.setImageBitmap(bitmap);
                } else if (uploadTarget == 3) {
                    mIdProofFilePath = getRealPathFromURI(Crop.getOutput(result));
                    mIdProofPicImageView.setImageBitmap(bitmap);
                }

            } else {
                // uploadTarget 1, 2 and 3 select the license, profile and ID-proof slots; 0 or any
                // other value stores nothing.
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
            // A cancelled crop matches neither branch and changes nothing.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires the add-council button, reads the previous step's extras, starts the list fetches,
     * binds the form and upload views, resets the upload state and builds the terms-link text;
     * onCreate calls it last, after the spinner and council button are bound.
     */
    private void init() {
        addButton = (Button) this.findViewById(R.id.addBT);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUP_Activity_AccInfo.this.adddialog();
            }
        });
        Intent i = this.getIntent();
        firstName = i.getStringExtra("firstname");
        mobileNo = i.getStringExtra("mobileno");
        emailData = i.getStringExtra("email");
        // mobileNo and phonenoData both read the "mobileno" extra; only phonenoData is sent.
        phonenoData = i.getStringExtra("mobileno");
        pwdData = i.getStringExtra("password");
        uname = i.getStringExtra("username");
        countryName = i.getStringExtra("countryName");

        // Both fetches start before the views below are bound; their results are applied later in
        // callbacks.
        getdropdowns1();
        getMedicalCouncilList();

        inputFields = new EditText[5];
        inputFields[0] = (EditText) this.findViewById(R.id.mailid);
        inputFields[1] = (EditText) this.findViewById(R.id.username);
        inputFields[2] = (EditText) this.findViewById(R.id.password);
        inputFields[3] = (EditText) this.findViewById(R.id.confirmpassword);
        inputFields[4] = (EditText) this.findViewById(R.id.doctor_code);

        securityQuestionButton = (Button) findViewById(R.id.spinner_securityquestion);
        securityQuestionButton.setOnClickListener(this);

        mUploadLicenseBtn = (Button) findViewById(R.id.licensce_pic_btn);
        mUploadProfileBtn = (Button) findViewById(R.id.profile_pic_btn);
        mUploadIdProofBtn = (Button) findViewById(R.id.idproof_pic_btn);

        mUploadProfileBtn.setOnClickListener(this);
        mUploadLicenseBtn.setOnClickListener(this);
        mUploadIdProofBtn.setOnClickListener(this);

        mLicensePicImageView = (ImageView) findViewById(R.id.license_pic_imageview);
        mProfilePicImageView = (ImageView) findViewById(R.id.profile_pic_imageview);
        mIdProofPicImageView = (ImageView) findViewById(R.id.idproof_pic_imageview);

        // Clears the slot and paths so validation requires pictures picked on this screen.
        uploadTarget = 0;
        mProfileFilePath = null;
        mLicenseFilePath = null;
        mIdProofFilePath = null;

        mIagreeCheckBox = (CheckBox) findViewById(R.id.checkbox_agree);
        mTermsAndConditionsTextView = (TextView) findViewById(R.id.terms_condition);

        SpannableStringBuilder ssb = new SpannableStringBuilder("I agree to the Qural ");
        ssb.append(getString(R.string.termsandconditions));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                Intent termConditionIntent = new Intent(getApplicationContext(), LicenseAgreementActivity.class);
                termConditionIntent.putExtra("title", getResources().getString(R.string.termsandconditions));
                termConditionIntent.putExtra("url", URLS.URL_LICENSE_AGREEMENT);
                startActivity(termConditionIntent);

            }
        };
        // Only the appended terms text is clickable: the span starts at the total length minus the
        // terms length. If the terms string had 20 characters, the span would cover characters 21
        // to 41, right after the 21-character prefix.
        ssb.setSpan(clickableSpan, ssb.length() - getString(R.string.termsandconditions).length(), ssb.length(), 0);

        // LinkMovementMethod is what lets taps on the ClickableSpan reach its onClick.
        mTermsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditionsTextView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Treats a response with an "emailId" value other than "null" as success and shows its message
     * in a non-cancelable dialog; any other response only toasts the message.
     */
    private void response_userSingup(final JSONObject jsonObject) {
        try {
            if (jsonObject.has("emailId")) {
                // Android's JSONObject.getString returns the text "null" for a JSON null, so this
                // test catches both a null value and the literal string.
                if (!jsonObject.getString("emailId").equalsIgnoreCase("null")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    alertDialogBuilder.setMessage(jsonObject.getString("message"));
                    alertDialogBuilder.setIcon(R.drawable.app_icon);
                    alertDialogBuilder.setTitle("Qural");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();
                                if (jsonObject.has("emailId") && !jsonObject.getString("emailId").equalsIgnoreCase("null")) {

                                    // Clears the shared location state so a later sign-up does not
                                    // reuse this address, then goes to login with
                                    // FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
                                    VO.currentAddressArray = new String[0];
                                    VO.currentAddressString = "";
                                    VO.Latitude = "";
                                    VO.Longitude = "";

                                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();

                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A response without "message", or a null response, throws here and nothing is shown.
            e.printStackTrace();
        }
    }


    /**
     * Returns a new bitmap rotated by the given degrees with filtering on; at 90 or 270 degrees
     * width and height swap, so a 400 by 300 source gives 300 by 400.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Builds the sign-up JSON from the intent data, the selected specialization ids, the council,
     * the registration number, the address and the Base64 pictures, registers the response handler
     * and posts it; it is only called by signup_validation after all checks pass.
     */
    private void sendToServer() {
        try {
            JSONArray array = new JSONArray();
            List<String> selectedSpecialization = specializationSpinner.getSelectedStrings();
            Log.v("SPEC", " " + specializationSpinner.getSelectedStrings());

            // Each selected name becomes its id in selection order; for example, Anatomy and
            // Cardiology with ids 3 and 7 give [3,7].
            for (int i = 0; i < selectedSpecialization.size(); i++) {
                String data = selectedSpecialization.get(i);
                array.put(specializationIds.get(data));
            }

            Log.v("TAG_ARRAY", " " + array.toString());

            JSONObject json = new JSONObject();

            JSONObject addressJson = new JSONObject();
            json.put("email", emailData);
            json.put("firstName", firstName);
            // Android's JSONObject.put removes the key when the value is null, so userName, and
            // middleName or gcmToken when they are null, are left out of the body rather than sent
            // as null.
            json.put("lastName", "");
            json.put("middleName", middleName);
            json.put("password", pwdData);
            json.put("phoneNum", phonenoData);
            json.put("userName", null);
            json.put("specializationIds", array);
            // The council is taken from the button's visible text, whether it came from the list
            // or was typed in adddialog.
            json.put("medicalCouncilState", medicalCouncilButton.getText().toString());
            json.put("requestFrom", "ANDROID");
            json.put("gcmToken", gcmToken);
            try {
                // Only a JSONException is caught here; any other exception from the channel lookup
                // reaches the outer catch.
                json.put("channelId", UAirship.shared().getPushManager().getChannelId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The registration number is sent as typed, with no trimming.
            json.put("regiStrationNumber", inputFields[4].getText().toString());

            // Reads indices 4, 0 and 1 of the shared address array, which hold locality, country
            // and admin area after a place pick. An array shorter than five, such as the empty one
            // left after a completed sign-up, throws, and the catch fills every field from the
            // intent's country instead.
            try {
                addressJson.put("latitude", VO.Latitude);
                addressJson.put("longitude", VO.Longitude);
                addressJson.put("address", VO.currentAddressString);
                addressJson.put("city", VO.currentAddressArray[4]);
                addressJson.put("country", VO.currentAddressArray[0]);
                addressJson.put("state", VO.currentAddressArray[1]);
                addressJson.put("zip", "");
                json.put("userAddressId", addressJson);

            } catch (Exception e) {
                e.printStackTrace();
                // Overwrites any keys already put before the exception, because put replaces
                // existing values; the coordinates fall back to 0.0.
                addressJson.put("latitude", 0.0);
                addressJson.put("longitude", 0.0);
                addressJson.put("address", countryName);
                addressJson.put("city", countryName);
                addressJson.put("country", countryName);
                addressJson.put("state", countryName);
                addressJson.put("zip", "");
                json.put("userAddressId", addressJson);

            }
            Log.v("DATA TILL NOW", "fields: " + json.length());

            // License and ID proof are always encoded as JPEG at quality 25; a null bitmap throws
            // and ends in the outer catch, so no request is sent.
            json.put("licencePicString", encodeToBase64(licenseBitmap, Bitmap.CompressFormat.JPEG, 25));
            json.put("idProofString", encodeToBase64(idProofBitmap, Bitmap.CompressFormat.JPEG, 25));
            // The profile picture is optional: without a picked path an empty string is sent.
            json.put("profilePicString", mProfileFilePath != null ? encodeToBase64(profileBitmap, Bitmap.CompressFormat.JPEG, 25) : "");
            // The handler is registered under the sign-up key before the post that uses the same
            // key.
            VO.getPostJsonmap.put(getResources().getString(R.string.userSignUp), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    SignUP_Activity_AccInfo.this.response_userSingup(jsonObject);
                }
            });

            new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.USER_SIGNUP, json, getResources().getString(R.string.userSignUp));
        } catch (Exception e) {

            e.printStackTrace();
            // Reached for any exception while building or posting the request; no request is sent,
            // and the user is offered the place picker, whose result refills the address array for
            // a later attempt.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setMessage(" In order for the app to show search results that are relevant to you it needs to know your location. Please turn your location settings on.")
                    .setCancelable(true)
                    .setIcon(R.drawable.app_icon)
                    .setTitle("Qural")
                    .setPositiveButton("Locate me",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                                        Intent intent = builder.build(SignUP_Activity_AccInfo.this);
                                        startActivityForResult(intent, PLACE_PICKER_REQUEST);


                                    } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException ex) {
                                        ex.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Lets the user choose between gallery and camera: the gallery item starts the pick at once,
     * and the camera item only asks for the camera permission under the TAKE_PHOTO code.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pictureDialog.setTitle("Choose Picture From");
        String[] pictureDialogItems = {
                "Choose From Gallery",
                "Take Photo"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                ActivityCompat.requestPermissions(SignUP_Activity_AccInfo.this, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO);
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Shows an adapter's items in a list dialog; status 2 means the security-question list and
     * status 3 the council list. A null adapter makes getCount below throw, and the catch opens
     * adddialog, so tapping either button before its list arrives shows the add-council input.
     */
    private void showdialog_forspinner(final int status, final ArrayAdapter<String> arrayAdapter) {
        try {
            listDialog = new Dialog(this);
            listDialog.setContentView(R.layout.dialog_layout);
            // Both lists use the council button's hint as the title.
            listDialog.setTitle(medicalCouncilButton.getHint().toString());

            ListView listView = (ListView) listDialog.findViewById(R.id.dialog_listId);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listDialog.cancel();
                    // Picking a security question only enables the registration-number field; the
                    // chosen question itself is not kept.
                    if (status == 2) {
                        inputFields[4].setEnabled(true);

                    } else if (status == 3) {
                        medicalCouncilButton.setText(arrayAdapter.getItem(position));
                    }
                }
            });
            final EditText filterText = (EditText) listDialog.findViewById(R.id.dialog_edittext);
            // The filter field is hidden in both branches; its watcher would pass typed text to
            // the adapter's filter.
            filterText.setVisibility(View.GONE);
            if (arrayAdapter.getCount() < 7) {
                filterText.setVisibility(View.GONE);
            }

            filterText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable arg0) {
                }

                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    arrayAdapter.getFilter().filter(s);
                }
            });
            listDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            adddialog();
        }
    }

    /**
     * Checks the form in a fixed order and shows only the first problem: council when its button
     * is shown, then specialization, registration number, license path and ID-proof path. The
     * profile picture is not checked. Only when all pass is sendToServer called.
     */
    private void signup_validation() {
        try {
            // Text that is only spaces counts as empty, because it is trimmed first.
            if (medicalCouncilButton.isShown() && medicalCouncilButton.getText().toString().trim().length() <= 0) {
                showDialog("Select Medical Council State");
            } else if (specializationSpinner.getSelectedItemsAsString().equalsIgnoreCase("")) {
                showDialog("Please choose your specialization");
            } else if (inputFields[4].getText().toString().length() <= 0) {
                inputFields[4].setError("This field is required");
            } else if (mLicenseFilePath == null) {
                showDialog("Please upload license pic");
            } else if (mIdProofFilePath == null) {
                showDialog("Please upload Government Issued ID Proof pic");
            } else
                sendToServer();
        } catch (Exception e) {

            e.printStackTrace();
            // Any exception during validation or sendToServer that escapes to here shows the same
            // place-picker prompt.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            builder.setMessage(" In order for the app to show search results that are relevant to you it needs to know your location. Please turn your location settings on.")
                    .setCancelable(true)
                    .setIcon(R.drawable.app_icon)
                    .setTitle("Qural")
                    .setPositiveButton("Locate me",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                                        Intent intent = builder.build(SignUP_Activity_AccInfo.this);
                                        startActivityForResult(intent, PLACE_PICKER_REQUEST);


                                    } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException ex) {
                                        ex.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Starts the camera with an output file in the app's external cache dir named by the current
     * time in milliseconds.
     */
    private void takePhotoFromCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // 创建一个Intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定图片存放路径
        uri = Uri.fromFile(new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * Maps each question's text to its parsed id and builds the adapter over the sorted texts; a
     * missing key or non-numeric id stops the loop, and the adapter is then not rebuilt.
     */
    private void updateUI_sequrityquestions(JSONArray jsonArray) {
        String[] questionNames = new String[jsonArray.length()];

        securityQuestionIds = new HashMap<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Questions with the same text keep only the last id.
                securityQuestionIds.put(jsonArray.getJSONObject(i).getString("securityQuestion"), Integer.parseInt(jsonArray.getJSONObject(i).getString("id")));
                questionNames[i] = jsonArray.getJSONObject(i).getString("securityQuestion");
            }
            List list = Arrays.asList(questionNames);
            Collections.sort(list);
            // The adapter shows questionNames in sorted order, since sorting the list view sorts
            // this array in place.
            securityQuestionAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customlayout, questionNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each specialization name to its id and hands the sorted names to the spinner; a parse
     * failure skips setItems, so the spinner keeps its previous items.
     */
    private void updateUI_specalization(JSONArray jsonArray) {
        String[] specializationNames = new String[jsonArray.length()];

        specializationIds = new HashMap<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                specializationIds.put(jsonArray.getJSONObject(i).getString("specializationName"), Integer.parseInt(jsonArray.getJSONObject(i).getString("id")));
                specializationNames[i] = jsonArray.getJSONObject(i).getString("specializationName");
            }

            // Sorting the list also sorts specializationNames through the shared backing array. For example, a
            // response of Cardiology, Anatomy gives ourData = Anatomy, Cardiology.
            List list = Arrays.asList(specializationNames);
            Collections.sort(list);

            // The sorted names are copied into a new array, so the spinner gets an array separate
            // from the one sorted above.
            String[] ourData = new String[specializationNames.length];

            for (int i = 0; i < specializationNames.length; i++) {
                ourData[i] = specializationNames[i];
            }
            specializationSpinner.setItems(ourData, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 6.0 and later asks for camera and storage together, and
     * onRequestPermissionsResult opens the chooser when both are granted; on older versions the
     * chooser opens at once, since permissions were granted at install.
     */
    public void checkPermission() {

        String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(permissions,REQUEST_PERMISSION);
        else
        EasyImage.openChooserWithGallery(this, "Choose Image", 7458);
    }


    /**
     * Handles a place-picker result by geocoding the picked point into the shared address fields,
     * then passes every result to EasyImage for the picture slots.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The place's name and attributions are read and discarded; only its coordinates
                // are used.
                Place place = PlacePicker.getPlace(this, data);
                place.getName();
                place.getAttributions();
                try {
                    LatLng loc = place.getLatLng();

                    // Takes the first geocoder result; an empty result list throws on get(0), and
                    // the catch leaves the previous address state in place.
                    address = new Geocoder(this, Locale.getDefault()).getFromLocation(loc.latitude, loc.longitude, 1).get(0);

                    String text_address = "";
                    for (int index = 0; index < 3; index++)
                        text_address += address.getAddressLine(index);
                    String countryCode = address.getCountryCode();
                    String ContryName = address.getCountryName();
                    VO.currentAddressArray = new String[5];

                    VO.currentAddressArray[0] = address.getCountryName().trim();
                    VO.currentAddressArray[1] = trimOrEmpty(address.getAdminArea());
                    VO.currentAddressArray[2] = trimOrEmpty(address.getAddressLine(1));
                    VO.currentAddressArray[3] = trimOrEmpty(address.getAddressLine(2));
                    VO.currentAddressArray[4] = trimOrEmpty(address.getLocality());
                    VO.currentAddressArray[0] = address.getCountryName();
                    VO.currentAddressArray[1] = address.getAdminArea();
                    VO.currentAddressArray[4] = address.getLocality();
                    VO.currentAddressString = text_address;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Every activity result is handed to EasyImage, including a place picker result that was
        // already handled above. The image callbacks below depend on uploadTarget still holding
        // the slot chosen before the picker opened.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            // Any picker error shows the retry alert and leaves the slot unchanged.
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                //Some error handling
                callAlert();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                //Handle the image

                if (uploadTarget == 1) {
                    // The path is stored before compressing, and the compressed bitmap is both
                    // kept for encoding and shown as the preview.
                    mLicenseFilePath = imageFile.getAbsolutePath();

                    try {
                        licenseBitmap = new Compressor(SignUP_Activity_AccInfo.this).compressToBitmap(imageFile);
                        mLicensePicImageView.setImageBitmap(licenseBitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callAlert();
                    }
                } else if (uploadTarget == 2) {
                    mProfileFilePath = imageFile.getAbsolutePath();
                    try {
                        profileBitmap = new Compressor(SignUP_Activity_AccInfo.this).compressToBitmap(imageFile);
                        mProfilePicImageView.setImageBitmap(profileBitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callAlert();
                    }
                } else if (uploadTarget == 3) {
                    mIdProofFilePath = imageFile.getAbsolutePath();
                    try {
                        idProofBitmap = new Compressor(SignUP_Activity_AccInfo.this).compressToBitmap(imageFile);
                        mIdProofPicImageView.setImageBitmap(idProofBitmap);

                    } catch (Exception e) {
                        e.printStackTrace();

                        callAlert();
                    }
                }
            }

            // For a cancelled camera capture the leftover photo file is deleted; a cancelled
            // gallery pick needs no cleanup.
            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling: remove the photo taken by the camera
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(SignUP_Activity_AccInfo.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Asks before leaving; YES opens WelcomeActivity and finishes this screen instead of going
     * back to the previous step, and NO just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setMessage("Do you want to cancel sign up process?")
                .setCancelable(true)
                .setIcon(R.drawable.app_icon)
                .setTitle("Qural")
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {

                            }
                        }
                )
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {

                                Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                                startActivity(intent);
                                finish();


                            }
                        }
                )

        ;
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Routes the list buttons to showdialog_forspinner with their status code, and the three
     * picture buttons to checkPermission after setting uploadTarget to 1, 2 or 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_securityquestion:
                showdialog_forspinner(2, securityQuestionAdapter);
                break;

            case R.id.spinner_medical_council_no:
                showdialog_forspinner(3, medicalCouncilAdapter);
                break;

            case R.id.licensce_pic_btn:
                // uploadTarget must be set before the chooser opens, because onImagePicked reads
                // it to pick the slot.
                uploadTarget = 1;
                checkPermission();


                break;

            case R.id.profile_pic_btn:
                uploadTarget = 2;
                checkPermission();

                break;

            case R.id.idproof_pic_btn:

                uploadTarget = 3;
                checkPermission();

                break;
        }
    }

    /**
     * Resolves location first, then sets the layout, toolbar and listeners, checks Play Services
     * and binds the spinner before init, whose fetches need the spinner once their responses
     * arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        appLocationService = new AppLocationService(SignUP_Activity_AccInfo.this);
        // With location permission, a missing network-provider fix opens the settings prompt, and
        // a fix starts an async reverse geocode whose reply goes to GeocoderHandler; without
        // permission the session-recording start and both lookups are skipped.
        if (hasLocationPermission()) {
            Location networkLocation = appLocationService
                    .getLocation(LocationManager.NETWORK_PROVIDER);
            Appsee.start(VO.APSEE_KEY);
            if (networkLocation == null) {
                showSettingsAlert();
            } else {
                double latitude = networkLocation.getLatitude();
                double longitude = networkLocation.getLongitude();

                LocationAddress locationAddress = new LocationAddress();
                locationAddress.getAddressFromLocation(latitude,
                        longitude, SignUP_Activity_AccInfo.this,
                        new GeocoderHandler());
            }
        }
        setContentView(R.layout.activity_signup_acc_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_accinfo);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);


        TextView statusTV = (TextView) findViewById(R.id.toolbar_createaccount_offno);
        statusTV.setText("2/2");

        // The toolbar's back arrow asks the same question as onBackPressed, but here YES is on the
        // negative button and NO on the positive; in both dialogs YES goes to WelcomeActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SignUP_Activity_AccInfo.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                builder.setMessage("Do you want to cancel sign up process?")
                        .setCancelable(true)
                        .setIcon(R.drawable.app_icon)
                        .setTitle("Qural")
                        .setNegativeButton(
                                "YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                        )
                        .setPositiveButton(
                                "NO",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                    }
                                }
                        )
                ;
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // Bound here, before init, because validation, the list dialog and adddialog all read this
        // button's text or hint.
        medicalCouncilButton = (Button) findViewById(R.id.spinner_medical_council_no);
        medicalCouncilButton.setOnClickListener(this);
        // Has an empty onReceive; onPause unregisters it from the local broadcast manager.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {


            }
        };


        // Check device for Play Services APK.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // When Play Services is missing, a recoverable state gets a toast and a system
        // notification, and an unsupported device only a toast; the screen loads either way.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Toast.makeText(getApplicationContext(), "Google Play Service is not installed or enabled in this device!", Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
            } else {
                Toast.makeText(getApplicationContext(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
            }
        }

        specializationSpinner = (MultiSelectionSpinner) this.findViewById(R.id.spinner_specalization);
        init();
    }

    /**
     * Receives the reverse-geocode reply started in onCreate: a message with what = 1 carries the
     * "address" string, and any other code yields null; the value stays local and changes no
     * field.
     */
    public class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
        }
    }

    /**
     * Function to show settings alert dialog On pressing Settings button will
     * lauch Settings Options
     */
    @Override
    public void showSettingsAlert() {
        // Offers the system location-source settings screen through its Settings button; Cancel
        // only closes the dialog, and no fix is retried in this class on return.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUP_Activity_AccInfo.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setTitle("SETTINGS");
        alertDialog
                .setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        SignUP_Activity_AccInfo.this.startActivity(intent);
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Sign-up button entry point; its public signature taking a View is what an android:onClick
     * layout attribute needs.
     */
    public void signup_onclick(View view) {
        signup_validation();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("DocSignUpActivity", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.w("DocSignUpActivity", "onPause");
        // Unregisters on every pause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

    }

    /**
     * Acts only on REQUEST_PERMISSION: it opens the image chooser when both camera and storage are
     * granted, and otherwise may point the user to app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
switch (requestCode) {
    case REQUEST_PERMISSION: {

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Uses the same chooser and request code as checkPermission's path for older versions.
            EasyImage.openChooserWithGallery( this, "Choose Image", 7458);

        } else {
        }
        // The settings dialog is shown only when access is not fully granted and Android gives no
        // rationale for either permission, which is the case after the user has chosen not to be
        // asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
        } else
            Util.showPermissionDialog(this, getResources().getString(R.string.goto_settings));


        return;
    }
}
    }

    /**
     * Shows a validation message in a non-cancelable dialog whose OK button only closes it;
     * signup_validation uses it for every check except the registration number.
     */
    public void showDialog(String dialogBody) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setMessage(dialogBody)
                .setTitle("Qural")
                .setIcon(R.drawable.app_icon)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        }
                );
        builder.create().show();
    }

}
