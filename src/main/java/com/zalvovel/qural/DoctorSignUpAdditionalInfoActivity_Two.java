/*
 * Runs the second doctor sign-up step, where the user picks a licence photo, an ID proof photo and
 * a profile photo and sends them to the server. initViews reads saved image URLs and
 * specialization IDs from default shared preferences, and each tap goes through onClick's
 * one-second guard into pressedOnClick. Picking an image runs checkPermission, then
 * onRequestPermissionsResult, then displayDialog, and the EasyImage result arrives in
 * onActivityResult, where the from_licence and from_profile flags set by the tap decide which
 * bitmap field the image fills. The submit button either posts a full sign-up with all three
 * images (sendToServer) or, when re-uploading, posts whichever images are set (callEditDocApi);
 * both replies go to response_userSingup.
 */
package com.zalvovel.qural;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.VerficationMandatory;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.urbanairship.UAirship;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Registers itself as the click listener for every tappable view, so all taps share one debounce
 * and one switch.
 */
public class DoctorSignUpAdditionalInfoActivity_Two extends BaseActivity implements View.OnClickListener {

    TextView licenceStatusText;
    TextView idProofStatusText;
    TextView profileStatusText;
    ImageButton viewLicenceButton;
    ImageButton viewIdProofButton;
    ImageButton viewProfileButton;
    ImageView licencePicButton;
    ImageView proofPicButton;
    ImageView profilePicView;
    RelativeLayout loadingLayout;
    Button signUpButton;
    Button doLaterButton;
    private TextView startOverbtn;
    private TextView backBtn;
    private static final int GALLERY = 123;
    private static final int CAMERA = 456;
    private static final int REQUEST_PERMISSION = 101;
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Together with from_profile, picks the slot for the next chosen image: licence when this is
     * true, otherwise profile when from_profile is true, otherwise ID proof. Set in pressedOnClick
     * and read in onImagePicked.
     */
    private boolean from_licence = false;
    private boolean from_profile = false;
    /**
     * Decoded, rotation-corrected images from the picker; each stays null until the user picks it,
     * and a full sign-up needs all three.
     */
    Bitmap licenceBitmap;
    Bitmap idProofBitmap;
    Bitmap profileBitmap;
    private String mProfileFilePath = null;
    /**
     * Parsed from the saved specialization IDs in initViews and sent as-is in sendToServer.
     */
    private JSONArray specializationIds;
    private int isUploadProfile;
    public String gcmToken = "";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private TextView needHelp;
    /**
     * When true, the submit button uploads only the picked documents through callEditDocApi
     * instead of running the full sign-up.
     */
    boolean isReuploadingDocuments = false;
    /**
     * Time of the last accepted tap, on the elapsedRealtime clock, so it is unaffected by
     * wall-clock changes.
     */
    private long mLastClickTime = 0;
    private String TAG = DoctorSignUpAdditionalInfoActivity_Two.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_signup_two);
        Appsee.start(VO.APSEE_KEY);
        Appsee.addEvent("Doctor Signup Two");
        // Editor is kept as a field and reused for every commit in this activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        initViews();
    }

    private void initViews() {
        // Unless opened from verification, marks step one done and step two in progress; commit
        // writes synchronously, so the flags are saved before the screen continues.
        if (!getIntent().getBooleanExtra("from_verify", false)) {
            prefsEditor.putString("DOCTOR_REG_TWO", "doc_two").commit();
            prefsEditor.putString("DOCTOR_REG_ONE", "doc_one_complete").commit();
        }
        isReuploadingDocuments = getIntent().getBooleanExtra("reuploadingDocuments", false);
        viewLicenceButton = (ImageButton) findViewById(R.id.view_licence);
        viewIdProofButton = (ImageButton) findViewById(R.id.view_id_proof);
        viewProfileButton = (ImageButton) findViewById(R.id.view_profile);
        startOverbtn = (TextView) findViewById(R.id.startOverbtn);
        backBtn = (TextView) findViewById(R.id.backBtn);
        viewLicenceButton.setOnClickListener(this);
        viewIdProofButton.setOnClickListener(this);
        viewProfileButton.setOnClickListener(this);
        startOverbtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        licenceStatusText = (TextView) findViewById(R.id.licencetxt);
        idProofStatusText = (TextView) findViewById(R.id.personalidtxt);
        profileStatusText = (TextView) findViewById(R.id.personalpictxt);
        needHelp = (TextView) findViewById(R.id.needHelp);
        licencePicButton = (ImageView) findViewById(R.id.license_picBT);
        profilePicView = (ImageView) findViewById(R.id.doc_personal_pic);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingPanel);
        proofPicButton = (ImageView) findViewById(R.id.proof_picBT);
        signUpButton = (Button) findViewById(R.id.docSignUpBT);
        doLaterButton = (Button) findViewById(R.id.do_laterBtn);
        // Adds the underline flag while keeping any paint flags already set on the view.
        needHelp.setPaintFlags(needHelp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        licencePicButton.setOnClickListener(this);
        proofPicButton.setOnClickListener(this);
        profilePicView.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        doLaterButton.setOnClickListener(this);
        needHelp.setOnClickListener(this);
        // Specialization IDs are stored as JSON array text and parsed once here.
        if (prefs.getString(VO.SPECIALAIZATIONIDS, "") != null) {
            String specializationIdsString = prefs.getString(VO.SPECIALAIZATIONIDS, "");
            try {
                // A missing preference gives "", which JSONArray rejects, so specializationIds stays
                // null and "specializationIds" is then left out of the sign-up body.
                specializationIds = new JSONArray(specializationIdsString);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // A non-empty saved URL means the document was already uploaded: the submit button reads
        // Edit, the view button shows, the status turns aqua and the image loads from the URL. An
        // empty or missing URL only hides the view button.
        if (prefs.getString("doc_licence_pic_url", "") != null && !prefs.getString("doc_licence_pic_url", "").equalsIgnoreCase("")) {
            signUpButton.setText("Edit");

            viewLicenceButton.setVisibility(View.VISIBLE);
            licenceStatusText.setText("Licence Pic Uploaded");
            licenceStatusText.setTextColor(getResources().getColor(R.color.aqua));
            // Dropping any cached copy and loading with NO_CACHE makes a new image stored at the
            // same URL show up instead of a stale one.
            Picasso.with(this).invalidate(prefs.getString("doc_licence_pic_url", ""));
            Picasso.with(this).load(prefs.getString("doc_licence_pic_url", "")).placeholder(R.drawable.profile_image)
                    .error(R.drawable.profile_image)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(licencePicButton);
        } else {
            viewLicenceButton.setVisibility(View.GONE);
        }
        // Same handling as the licence block, for the ID proof URL and its views.
        if (prefs.getString("doc_id_proof_pic_url", "") != null && !prefs.getString("doc_id_proof_pic_url", "").equalsIgnoreCase("")) {
            signUpButton.setText("Edit");

            viewIdProofButton.setVisibility(View.VISIBLE);
            idProofStatusText.setText("ID Proof Uploaded");
            idProofStatusText.setTextColor(getResources().getColor(R.color.aqua));
            Picasso.with(this).invalidate(prefs.getString("doc_id_proof_pic_url", ""));
            Picasso.with(this).load(prefs.getString("doc_id_proof_pic_url", "")).placeholder(R.drawable.profile_image)
                    .error(R.drawable.profile_image)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(proofPicButton);
        } else {
            viewIdProofButton.setVisibility(View.GONE);
        }
        // Same handling again for the profile picture URL; any one of the three saved URLs is
        // enough to turn the button text to Edit.
        if (prefs.getString("doc_pic_url", "") != null && !prefs.getString("doc_pic_url", "").equalsIgnoreCase("")) {
            signUpButton.setText("Edit");
            viewProfileButton.setVisibility(View.VISIBLE);
            profileStatusText.setText("Profile Pic Uploaded");
            profileStatusText.setTextColor(getResources().getColor(R.color.aqua));
            Picasso.with(this).invalidate(prefs.getString("doc_pic_url", ""));
            Picasso.with(this).load(prefs.getString("doc_pic_url", "")).placeholder(R.drawable.profile_image)
                    .error(R.drawable.profile_image)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(profilePicView);
        } else {
            viewProfileButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // The time is stored before dispatching, so a second tap that arrives during the handler's
        // work is still ignored.
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(view);
    }

    private void pressedOnClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.view_licence:
                displayImageDialog(prefs.getString("doc_licence_pic_url", ""));
                break;
            case R.id.view_id_proof:
                displayImageDialog(prefs.getString("doc_id_proof_pic_url", ""));
                break;
            case R.id.view_profile:
                displayImageDialog(prefs.getString("doc_pic_url", ""));
                break;
            // Rebuilds step one's extras from the values saved in preferences, then clears the
            // stack above it and closes this screen.
            case R.id.backBtn:
                intent = new Intent(this, DoctorSignUpAdditionalInfoActivity_One.class);
                intent.putExtra("phonenum", prefs.getString("DOC_REG_PH", ""));
                intent.putExtra("name", prefs.getString("DOC_REG_NAME", ""));
                intent.putExtra("password", prefs.getString("DOC_REG_PASSWORD", ""));
                intent.putExtra("emailAddress", prefs.getString("DOC_REG_EMAIL_ID", ""));
                intent.putExtra("countryName", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getApplicationContext()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.startOverbtn:
                Appsee.addEvent(getString(R.string.appsee_click_on_doctwo_startover));
                intent = new Intent(this, QuralRolesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            // Each image tap sets the slot flags; on Android M and up checkPermission only starts
            // an asynchronous request, so the flags are already set when the picked image comes
            // back even in the two cases below, where they are written after the call.
            case R.id.license_picBT:
                isUploadProfile = 3;
                from_licence = true;
                from_profile = false;
                checkPermission();
                break;
            case R.id.doc_personal_pic:
                checkPermission();
                from_profile = true;
                from_licence = false;
                break;
            case R.id.proof_picBT:
                checkPermission();
                from_licence = false;
                from_profile = false;
                break;
            case R.id.needHelp:
                showNeedHelp("Doctor", prefs.getString("DOC_REG_EMAIL_ID", ""),
                        prefs.getString("DOC_REG_NAME", ""), prefs.getString("DOC_REG_PH", ""));
                break;
            case R.id.do_laterBtn:
                Appsee.addEvent(getString(R.string.appsee_doc_reg_two_do_later));
                navigateTOMandatoryActivity();
                break;
            // Re-upload mode sends whatever is picked; a new sign-up needs all three bitmaps,
            // otherwise an alert asks for the missing documents.
            case R.id.docSignUpBT:
                if (isReuploadingDocuments) {
                    callEditDocApi();
                } else {
                    if (licenceBitmap != null && idProofBitmap != null && profileBitmap != null) {
                        sendToServer();
                    } else {
                        showAlert(true, getResources().getString(R.string.documents_upload), getResources().getString(R.string.please_enter_all_documents));
                    }
                }
                break;

        }
    }

    /**
     * Posts the currently picked documents for an existing account; the loading panel stays up
     * until the reply callback or an exception hides it.
     */
    private void callEditDocApi() {
        loadingLayout.setVisibility(View.VISIBLE);
        appseeEventAdd(getString(R.string.btn_clcik_sending_doctor_docs_to_server), "Doctor", prefs.getString("DOC_REG_NAME", ""), TAG);
        try {
            JSONObject jsonObject = new JSONObject();
            // Uses the saved login ID when it is non-empty, else the ID of the app user from the
            // local database.
            jsonObject.put("id", (prefs.getString("DOC_REG_LOGINID", "") != null) && (!prefs.getString("DOC_REG_LOGINID", "").equalsIgnoreCase(""))
                    ? prefs.getString("DOC_REG_LOGINID", "") : Util._db.getAppUser().QuralUserID);
            // With org.json, putting null removes the key, so a document that was not picked is
            // left out of the body entirely. Quality 25 keeps these uploads smaller than the
            // quality 50 used by sendToServer.
            if (licenceBitmap != null) {
                jsonObject.put("licencePicString", encodeToBase64(licenceBitmap, Bitmap.CompressFormat.JPEG, 25));
            } else {
                jsonObject.put("licencePicString", null);
            }
            if (idProofBitmap != null) {
                jsonObject.put("idProofString", encodeToBase64(idProofBitmap, Bitmap.CompressFormat.JPEG, 25));
            } else {
                jsonObject.put("idProofString", null);
            }
            if (profileBitmap != null) {
                jsonObject.put("profilePicString", encodeToBase64(profileBitmap, Bitmap.CompressFormat.JPEG, 25));
            } else {
                jsonObject.put("profilePicString", null);
            }
            jsonObject.put("regiStrationNumber", "");
            loadingLayout.setVisibility(View.VISIBLE);
            try {
                // The callback is registered under the same string key that is passed as the last
                // argument of the post call below, which pairs this reply with this request; it is
                // registered before the request starts.
                VO.getPostJsonmap.put(getResources().getString(R.string.doctor_documents_upload), new VO.getPostResponse() {
                    @Override
                    public void getPostJsonObject(JSONObject json) {
                        if (json.toString() != null) {
                            loadingLayout.setVisibility(View.GONE);
                            response_userSingup(json);
                        }
                    }
                });
            } catch (Exception e) {
                loadingLayout.setVisibility(View.GONE);
            }
            new HttpPostConnection().getPostResponse_WithAsyn(this,
                    URLS.DOCTOR_DOCUMENTS_UPLOAD, jsonObject,
                    getResources().getString(R.string.doctor_documents_upload));
        } catch (Exception e) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when picking or decoding an image fails; it cannot be dismissed by tapping outside,
     * and OK simply closes it.
     */
    private void callAlert() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(DoctorSignUpAdditionalInfoActivity_Two.this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("Oh no! There seems to be an error picking that image. Please try again.")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Compresses the bitmap into memory and returns it as Base64 text. Quality runs from 0 to 100
     * for JPEG, and Base64.DEFAULT wraps the output with line breaks.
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
     * Handles both upload replies. A non-null emailId means an account reply, so the step is
     * marked complete and the user is sent to login. With a JSON null emailId, which reads as the
     * text "null", only the exact success message marks completion and opens verification; any
     * other message shows as a warning. With no emailId the message is toasted. A missing
     * "message" throws and is only logged.
     */
    private void response_userSingup(JSONObject json) {
        loadingLayout.setVisibility(View.GONE);
        try {
            if (json.has("emailId")) {
                if (!json.getString("emailId").equalsIgnoreCase("null")) {
                    prefsEditor.putString("DOCTOR_REG_TWO", "doc_two_completed");
                    prefsEditor.commit();
                    takeToLogin(loadingLayout, "doc_signup");
                } else {
                    if (json.getString("message").equalsIgnoreCase("Document's uploaded successfully.")) {
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                        prefsEditor.putString("DOCTOR_REG_TWO", "doc_two_completed");
                        prefsEditor.commit();
                        Intent intent = new Intent(DoctorSignUpAdditionalInfoActivity_Two.this, VerificationActivity.class);
                        intent.putExtra("roleName", "Doctor");
                        startActivity(intent);
                        finish();
                    } else {
                        Util.displayDialog(DoctorSignUpAdditionalInfoActivity_Two.this, json.getString("message"), SweetAlertDialog.WARNING_TYPE);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full sign-up body from the step-one values saved in preferences, the global
     * address values and all three images. Callers reach it only when every bitmap is set, because
     * encoding a null bitmap would throw and end in the outer catch.
     */
    private void sendToServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject userAddressIdObject = new JSONObject();
            jsonObject.put("email", prefs.getString("DOC_REG_EMAIL_ID", ""));
            jsonObject.put("firstName", prefs.getString("DOC_REG_NAME", ""));
            jsonObject.put("lastName", "");
            jsonObject.put("middleName", "");
            // The stored password is encrypted before it goes into the body.
            jsonObject.put("password", PasswordEncryptor.
                    getEncryptedPassword(prefs.getString("DOC_REG_PASSWORD", "")));
            jsonObject.put("phoneNum", prefs.getString("DOC_REG_PH", ""));
            jsonObject.put("userName", null);
            jsonObject.put("specializationIds", specializationIds);
            jsonObject.put("medicalCouncilState", prefs.getString(VO.medicalCouncilState, ""));
            jsonObject.put("requestFrom", "ANDROID");
            // If the token is still null, org.json drops the gcmToken key instead of sending it.
            jsonObject.put("gcmToken", FirebaseInstanceId.getInstance().getToken());
            // Only a JSONException from this put is caught here; anything else falls through to
            // the outer catch, which hides the loader.
            try {
                jsonObject.put("channelId", UAirship.shared().getPushManager().getChannelId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObject.put("regiStrationNumber", prefs.getString(VO.regiStrationNumber, ""));
            userAddressIdObject.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, getApplicationContext()));
            userAddressIdObject.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, getApplicationContext()));
            userAddressIdObject.put("address", GlobalPreferences.getDefaults(VO.ADDRESS_ADDR, getApplicationContext()));
            userAddressIdObject.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getApplicationContext()));
            userAddressIdObject.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getApplicationContext()));
            userAddressIdObject.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplicationContext()));
            userAddressIdObject.put("zip", GlobalPreferences.getDefaults("Zip_Code", getApplicationContext()));
            // Location fields are nested under userAddressId rather than placed at the top level.
            jsonObject.put("userAddressId", userAddressIdObject);
            jsonObject.put("licencePicString", encodeToBase64(licenceBitmap, Bitmap.CompressFormat.JPEG, 50));
            jsonObject.put("idProofString", encodeToBase64(idProofBitmap, Bitmap.CompressFormat.JPEG, 50));
            jsonObject.put("profilePicString", encodeToBase64(profileBitmap, Bitmap.CompressFormat.JPEG, 50));
            loadingLayout.setVisibility(View.VISIBLE);
            // The reply is routed by the userSignUp key; response_userSingup hides the loading
            // panel first.
            VO.getPostJsonmap.put(getResources().getString(R.string.userSignUp), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject json) {
                    response_userSingup(json);
                }
            });
            new HttpPostConnection().getPostResponse_WithAsyn(this,
                    URLS.USER_SIGNUP, jsonObject,
                    getResources().getString(R.string.userSignUp));
        } catch (Exception e) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Camera and external storage are both requested because the picker offers camera capture and
     * gallery. Below Android M these are granted at install, so the picker opens at once.
     */
    public void checkPermission() {
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_PERMISSION);
        } else {
            displayDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Results follow the order of the requested array, so index 0 is camera and index 1 is
            // storage; both must be granted to open the picker.
            boolean accepted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED);
            if (accepted) {
                displayDialog();
            }
            // Permanently denied: send the user to the app settings
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !accepted) {
                Util.showPermissionDialog(this, getResources().getString(R.string.goto_settings));
            }
        }
    }

    /**
     * Opens EasyImage's chooser, which offers both camera and gallery; the outcome returns through
     * onActivityResult.
     */
    public void displayDialog() {
        Appsee.addEvent(getString(R.string.appsee_media_dialog));
        EasyImage.openChooserWithGallery(this, "Choose Image", 7458);
    }

    /**
     * Opens the mandatory verification screen with a slide animation and clears the back stack
     * above it, so returning does not land on this step.
     */
    @Override
    public void navigateTOMandatoryActivity() {
        Intent i = new Intent(this, VerficationMandatory.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage inspects the request code and result and calls one of the callbacks below,
        // which all run on this activity's state.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                callAlert();
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                try {
                    if (from_licence) {
                        licenceBitmap = BitmapFactory.decodeFile(file.getPath());
                        int rotationAngle = Util.getImageRotation(file);
                        if (rotationAngle != 0) {
                            licenceBitmap = Util.getBitmapRotatedByDegree(licenceBitmap, rotationAngle);
                        }
                        licencePicButton.setImageBitmap(licenceBitmap);
                        return;
                    }
                    if (from_profile) {
                        profileBitmap = BitmapFactory.decodeFile(file.getPath());
                        int rotationAngle = Util.getImageRotation(file);
                        if (rotationAngle != 0) {
                            profileBitmap = Util.getBitmapRotatedByDegree(profileBitmap, rotationAngle);
                        }
                        profilePicView.setImageBitmap(profileBitmap);
                        return;
                    } else {
                        idProofBitmap = BitmapFactory.decodeFile(file.getPath());
                        int rotationAngle = Util.getImageRotation(file);
                        if (rotationAngle != 0) {
                            idProofBitmap = Util.getBitmapRotatedByDegree(idProofBitmap, rotationAngle);
                        }
                        proofPicButton.setImageBitmap(idProofBitmap);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callAlert();
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture can leave an empty photo file behind, so it is
                // deleted; gallery cancels leave nothing to remove.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(DoctorSignUpAdditionalInfoActivity_Two.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Besides finishing this screen, finishAffinity also finishes the activities below it in
        // the task that share its affinity, so back leaves the sign-up flow rather than returning
        // to step one.
        finishAffinity();
    }
}
