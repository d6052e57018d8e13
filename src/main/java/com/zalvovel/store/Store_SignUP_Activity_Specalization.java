/*
 * Runs the second pharmacy sign-up screen, which collects a registration code and a photo of the
 * pharmacy licence and then sends them to the server. onCreate reads the reuploadingDocuments
 * extra, and init() wires the upload button to checkPermission. Once both permissions are granted,
 * the EasyImage chooser opens, and onActivityResult decodes the picked file into licenceBitmap and
 * shows it. The sign-up button runs signup_validation, which sends either a document-only update
 * (callEditDocApi) or a full account creation (sendToServer). Each request's response comes back
 * through a callback stored in VO.getPostJsonmap under the same string key that is passed to the
 * request.
 */
package com.zalvovel.store;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.AppLocationService;
import com.zalvovel.qural.R;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;
import com.urbanairship.UAirship;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The Activity owns the licence bitmap and the re-upload flag from creation until the request is
 * sent. Every network reply arrives on a callback registered just before its request.
 */
public class Store_SignUP_Activity_Specalization extends BaseActivity {


    String gcmToken;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * The request codes REQUEST_PERMISSION and PLACE_PICKER_REQUEST are used below. The other
     * numeric codes are not referenced in the code shown here.
     */
    private static final int TAKE_PHOTO = 200;
    private static final int CAMERA = 689;
    private static final int GALLERY = 345;
    private static final int REQUEST_PERMISSION = 101;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    HttpGetConnection getConnection = new HttpGetConnection();
    HashMap<String, Integer> countryIds;
    HashMap<String, Integer> stateIds;
    ArrayAdapter<String> countryAdapter;
    ArrayAdapter<String> stateAdapter;
    /**
     * Set once in onCreate from the launching intent. When true, signup_validation sends only the
     * documents through callEditDocApi instead of creating a new account.
     */
    boolean reuploadingDocuments = false;
    private Uri uri = null;
    private String mLicenseFilePath = null;
    private String mProfileFilePath = null;
    private ImageView mLicensePicImageView;
    private LinearLayout mUploadLicenseBtn;
    private CheckBox mIagreeCheckBox;
    private TextView mUseCurrentLocationTextView;
    private TextView mTermsAndConditionsTextView;
    private ImageButton view_licence;
    private ImageView from_licence_img;
    private CheckBox homedelivery;
    private EditText pharma_code;
    private String[] stateNames;
    /**
     * Filled only by the EasyImage callback in onActivityResult. signup_validation refuses to send
     * while it is null, and both request builders Base64-encode it.
     */
    Bitmap licenceBitmap;
    RelativeLayout loadingLayout;
    private static final int CHOOSE_PHOTO = 100;
    private AppLocationService appLocationService;
    private static final int PLACE_PICKER_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below. The preferences editor is
        // opened here, so it exists for the rest of the Activity's life.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_signup_two);
        preferences = PreferenceManager.getDefaultSharedPreferences(Store_SignUP_Activity_Specalization.this);
        editor = preferences.edit();
        Bundle from_IntentBundle = getIntent().getExtras();
        // getBoolean returns false when the key is absent, so a missing extra leaves the screen in
        // new-account mode.
        if (from_IntentBundle != null) {
            if ((from_IntentBundle.getBoolean("reuploadingDocuments"))) {
                reuploadingDocuments = true;
            }
        }
        view_licence = (ImageButton) findViewById(R.id.view_licence);
        pharma_code = (EditText) findViewById(R.id.pharma_code);
        from_licence_img = (ImageView) findViewById(R.id.from_licence_img);
        loadingLayout = (RelativeLayout) findViewById(R.id.rel_layout_lodingpanel);
        appLocationService = new AppLocationService(this);
        homedelivery = (CheckBox) findViewById(R.id.homedelivery);
        Appsee.start(VO.APSEE_KEY);
        // The Play Services check only informs the user. Whatever the result, init() still runs,
        // and the screen stays usable without Play Services.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Toast.makeText(
                        getApplicationContext(),
                        "Google Play Service is not installed or enabled in this device!",
                        Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(resultCode,
                        getApplicationContext());
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device does not support for Google Play Service!",
                        Toast.LENGTH_LONG).show();
            }
        }
        init();
    }

    private void init() {
        mLicensePicImageView = (ImageView) findViewById(R.id.license_pic_imageview);
        mUploadLicenseBtn = (LinearLayout) findViewById(R.id.licensce_pic_btn);
        // Tapping the label just forwards to the upload button through callOnClick, so both views
        // lead to the same permission check.
        TextView personalidtxt = (TextView) findViewById(R.id.personalidtxt);

        personalidtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUploadLicenseBtn.callOnClick();
            }
        });
        mUploadLicenseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
        // Both paths are cleared each time init runs. mLicenseFilePath is written later only by
        // handleCrop.
        mProfileFilePath = null;
        mLicenseFilePath = null;
    }

    /**
     * This method is public, returns void and takes a single View, which is the form Android
     * requires for a click handler named in a layout.
     */
    public void signup_onclick(View v) {
        signup_validation();
    }

    /**
     * The two fetches are chained. The state callback is registered, and the state request sent,
     * only inside the country callback, so states are requested after the country list has
     * arrived.
     */
    private void getdropdowns() {
        VO.getTypeJsonmap.put(getString(R.string.getall_country), new VO.getTypeResponse() {
            @Override
            public void getTypeJsonObject(JSONArray jsonArray) {
                updateUI_countries(jsonArray);
                VO.getTypeJsonmap.put(getString(R.string.getall_state), new VO.getTypeResponse() {
                    @Override
                    public void getTypeJsonObject(JSONArray jsonArray) {
                        updateUI_state(jsonArray);
                    }
                });
                getConnection.getData(Store_SignUP_Activity_Specalization.this, URLS.GETALL_STATE, getString(R.string.getall_state));
            }
        });
        getConnection.getData(Store_SignUP_Activity_Specalization.this, URLS.GETALL_COUNTRIES, getString(R.string.getall_country));
    }

    /**
     * The checks run in order: an empty registration code marks the field with an error, then a
     * missing licence image raises an alert, and only when both pass is a request sent.
     */
    private void signup_validation() {
        if (pharma_code.getText().toString().trim().isEmpty() && pharma_code.getText().toString().trim().equalsIgnoreCase("")) {
            pharma_code.setError("This field is required");
        } else if (licenceBitmap == null) {
            showAlert(true, getResources().getString(R.string.documents_upload), getResources().getString(R.string.please_upload_pharmacy_licence_pic));
        } else {
            if (reuploadingDocuments) {
                callEditDocApi();
            } else {
                sendToServer();
            }
        }
    }

    private void callEditDocApi() {
        // The loader is shown before the request is built. Every failure path below hides it
        // again, so the screen does not stay blocked.
        loadingLayout.setVisibility(View.VISIBLE);
        appseeEventAdd(getString(R.string.btn_clcik_sending_pharma_docs_to_server), "Doctor", preferences.getString(VO.PHARMA_REG_NAME, ""), "StoreSignup");
        try {
            JSONObject mainObject = new JSONObject();
            // The id comes from the PHARMA_REG_LOGINID preference when it holds a non-empty value.
            // Otherwise it falls back to QuralUserID of the app user returned by Util._db.
            mainObject.put("id", (preferences.getString("PHARMA_REG_LOGINID", "") != null && !preferences.getString("PHARMA_REG_LOGINID", "").equalsIgnoreCase("")) ? preferences.getString("PHARMA_REG_LOGINID", "") : Util._db.getAppUser().QuralUserID);
            if (licenceBitmap != null) {
                // The JPEG quality here is 25, compared with 50 in sendToServer. Putting a null
                // value into a JSONObject removes the key, so the else branch sends no
                // licencePicString at all.
                mainObject.put("licencePicString", encodeToBase64(licenceBitmap, Bitmap.CompressFormat.JPEG, 25));
            } else {
                mainObject.put("licencePicString", null);
            }
            mainObject.put("regiStrationNumber", pharma_code.getText().toString());
            loadingLayout.setVisibility(View.VISIBLE);
            try {
                // The callback is stored under the doctor_documents_upload key, and the same key
                // is passed to the request below, so registering first puts the handler in place
                // before the request starts.
                VO.getPostJsonmap.put(getResources().getString(R.string.doctor_documents_upload), new VO.getPostResponse() {
                    @Override
                    public void getPostJsonObject(JSONObject jsonObject) {
                        loadingLayout.setVisibility(View.GONE);
                        if (jsonObject != null) {
                            // Any callback hides the loader, and a non-null response goes to
                            // login. The response body is not inspected for a status.
                            takeToLogin(loadingLayout, "store_signup");
                        }
                    }
                });
            } catch (Exception e1) {
                loadingLayout.setVisibility(View.GONE);
            }
            new HttpPostConnection().getPostResponse_WithAsyn(Store_SignUP_Activity_Specalization.this, URLS.DOCTOR_DOCUMENTS_UPLOAD, mainObject, getResources().getString(R.string.doctor_documents_upload));
        } catch (Exception e) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Compresses the bitmap into an in-memory buffer at the given format and quality (0–100), then
     * Base64-encodes the bytes. Base64.DEFAULT inserts line breaks into the output. A null image
     * throws here, so callers must check it first.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Builds the full account-creation body. Identity fields come from SharedPreferences under VO
     * keys, the password is passed through PasswordEncryptor, and the registration code,
     * home-delivery choice and licence image come from this screen.
     */
    private void sendToServer() {
        try {
            Appsee.addEvent("Pharmacy account creation");
            JSONArray storeDrugIds = new JSONArray();
            JSONObject mainObject = new JSONObject();
            JSONObject userObject = new JSONObject();
            mainObject.put("email", preferences.getString(VO.PHARMA_REG_EMAIL_ID, ""));
            mainObject.put("firstName", preferences.getString(VO.PHARMA_REG_NAME, ""));
            mainObject.put("lastName", "");
            mainObject.put("middleName", "");
            mainObject.put("medicalStoreName", preferences.getString(VO.PHARMA_REG_NAME, ""));
            mainObject.put("password", PasswordEncryptor.getEncryptedPassword(preferences.getString(VO.PHARMA_REG_PASSWORD, "")));

            mainObject.put("phoneNum", preferences.getString(VO.PHARMA_REG_PHONE_NO, ""));
            mainObject.put("landLineNumber", "");
            mainObject.put("pharmacyHomeDelivery", homedelivery.isChecked());

            mainObject.put("patientId", "");
            mainObject.put("doctorIdForPharma", "");
            // A null value removes the key. As a result, userName is never sent, and gcmToken is
            // sent only when the field holds a value.
            mainObject.put("userName", null);
            mainObject.put("sexId", 1);
            mainObject.put("requestFrom", "ANDROID");
            mainObject.put("gcmToken", gcmToken);
            // The inner try blocks let the request go out without channelId or without
            // userAddressId when building those parts fails. They do not abort the whole sign-up.
            try {
                mainObject.put("channelId", UAirship.shared().getPushManager().getChannelId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Latitude, longitude and address parts are read through GlobalPreferences by
                // their VO keys and nested as the userAddressId object.
                userObject.put("latitude", GlobalPreferences.getDefaults("" + VO.Latitude, getApplicationContext()));
                userObject.put("longitude", GlobalPreferences.getDefaults("" + VO.Longitude, getApplicationContext()));
                userObject.put("address", GlobalPreferences.getDefaults(VO.ADDRESS_ADDR, getApplicationContext()));
                userObject.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getApplicationContext()));
                userObject.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getApplicationContext()));
                userObject.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplicationContext()));
                userObject.put("zip", "");
                mainObject.put("userAddressId", userObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainObject.put("regiStrationNumber", pharma_code.getText().toString());
            mainObject.put("licencePicString", encodeToBase64(licenceBitmap, Bitmap.CompressFormat.JPEG, 50));
            loadingLayout.setVisibility(View.VISIBLE);
            // The response handler is registered under store_userSignUp before the POST uses that
            // same key. It always hides the loader and passes only non-null replies on to
            // response_userSingup.
            VO.getPostJsonmap.put(getResources().getString(R.string.store_userSignUp), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    loadingLayout.setVisibility(View.GONE);
                    if (jsonObject != null) {
                        response_userSingup(jsonObject);
                    }
                }
            });
            new HttpPostConnection().getPostResponse_WithAsyn(Store_SignUP_Activity_Specalization.this, URLS.STORE_USER_SIGNUP, mainObject, getResources().getString(R.string.store_userSignUp));
        } catch (Exception e) {
            loadingLayout.setVisibility(View.GONE);
            e.printStackTrace();
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(Store_SignUP_Activity_Specalization.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage(" In order for the app to show search results that are relevant to you it needs to know your location. Please turn your location settings on.")
                    .setCancelable(true)
                    .setIcon(R.drawable.app_icon)
                    .setTitle("Qural")
                    .setPositiveButton("Locate me",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    try {
                                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                                        Intent intent = builder.build(Store_SignUP_Activity_Specalization.this);
                                        startActivityForResult(intent, PLACE_PICKER_REQUEST);
                                    } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e1) {
                                        e1.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Shows the server's message only when statusCode is present and is not the literal text
     * "null", which is what getString yields for a JSON null. Any JSON error, such as a missing
     * message, is caught, and no dialog is shown.
     */
    private void response_userSingup(JSONObject response) {
        try {
            Log.v("Response==>", response.toString());
            if (response.has("statusCode") && response.getString("statusCode") != null && !response.getString("statusCode").equalsIgnoreCase("null")) {
                final SweetAlertDialog resultDialog;
                int statusCode = response.getInt("statusCode");
                // A statusCode of 1000 gives a success dialog, and any other value gives an error
                // dialog. The same test decides below whether OK goes on to login.
                if (statusCode == 1000) {
                    resultDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                } else {
                    resultDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                }
                resultDialog.setTitleText(response.getString("message"));
                // The dialog cannot be cancelled, so the user must press OK. OK is the only path
                // to takeToLogin.
                resultDialog.setCancelable(false);
                resultDialog.setConfirmText("OK");
                resultDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (statusCode == 1000) {
                            resultDialog.cancel();
                            takeToLogin(loadingLayout, "store_signup");
                        } else {
                            resultDialog.cancel();
                        }
                    }
                });
                resultDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a name→id map and a parallel array of names. When two names repeat, the later id
     * overwrites the earlier one in the map. A non-numeric id makes parseInt throw, and the catch
     * leaves countryAdapter unchanged.
     */
    private void updateUI_countries(JSONArray countryArray) {
        String[] country_Array = new String[countryArray.length()];
        countryIds = new HashMap<String, Integer>();
        try {
            for (int i = 0; i < countryArray.length(); i++) {
                countryIds.put(countryArray.getJSONObject(i).getString("name"), Integer.parseInt(countryArray.getJSONObject(i).getString("id")));
                country_Array[i] = countryArray.getJSONObject(i).getString("name");
            }
            // Arrays.asList is a view backed by the array, so this sorts country_Array itself
            // before it is handed to the adapter. The countryIds map is unaffected.
            Collections.sort(Arrays.asList(country_Array));
            countryAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customlayout, country_Array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like updateUI_countries but reads stateName instead of name. The sorted names are kept
     * in the stateNames field.
     */
    private void updateUI_state(JSONArray stateArray) {
        stateNames = new String[stateArray.length()];
        stateIds = new HashMap<String, Integer>();
        try {
            for (int i = 0; i < stateArray.length(); i++) {
                stateIds.put(stateArray.getJSONObject(i).getString("stateName"), Integer.parseInt(stateArray.getJSONObject(i).getString("id")));
                stateNames[i] = stateArray.getJSONObject(i).getString("stateName");
            }
            // Same in-place sort through the list view, here of stateNames. stateIds is
            // unaffected.
            Collections.sort(Arrays.asList(stateNames));
            stateAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_customlayout, stateNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so pressing back alone never leaves the screen. Only YES in the
     * confirmation dialog calls finish(), and NO just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("Do you want to cancel sign up process?")
                .setCancelable(true)
                .setIcon(R.drawable.app_icon)
                .setTitle("Qural")
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {


                            }
                        })
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns a new bitmap turned clockwise by the given degrees, with filtering on. For example,
     * a 90° turn of a 400×300 image gives 300×400. The source bitmap is left as it is.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // create a new bitmap from the original using the matrix to transform the result
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return bmp;
    }

    /**
     * On Android 6.0 and later, both permissions are asked for at runtime, and the chooser opens
     * only from onRequestPermissionsResult. Older versions grant permissions at install, so the
     * chooser opens straight away.
     */
    public void checkPermission() {
        String[] permissionsList = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionsList, REQUEST_PERMISSION);
        } else {
            displayDialog();
        }
    }

    public void displayDialog() {
        Appsee.addEvent(getString(R.string.appsee_media_dialog));
        // Opens a chooser offering the camera and the gallery. The picked file comes back through
        // onActivityResult, where EasyImage.handleActivityResult sends it to the DefaultCallback.
        EasyImage.openChooserWithGallery(Store_SignUP_Activity_Specalization.this, "Choose Image", 7458);
    }

    /**
     * The crop output goes to a new JPEG in the external storage root, named by the current time
     * in milliseconds, so each crop gets its own file. The output is limited to 1080×1080.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg"));
        Crop.of(source, destination).withMaxSize(1080, 1080).start(this);
    }

    /**
     * On success, the resolved file path is stored in mLicenseFilePath. On Samsung devices, the
     * EXIF orientation is read, and the image is decoded and turned by 90, 180 or 270 degrees
     * before display. Other values, and other makers, show the crop output URI as it is.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            mLicenseFilePath = getRealPathFromURI(Crop.getOutput(result));
            if (Build.MANUFACTURER.toLowerCase().equalsIgnoreCase("samsung")) {
                int orientation = 0;
                try {
                    Bitmap realImage = null;
                    ExifInterface ei = null;
                    ei = new ExifInterface(mLicenseFilePath);
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            realImage = BitmapFactory.decodeFile(mLicenseFilePath);
                            mLicensePicImageView.setImageBitmap(rotateImage(realImage, 90));
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            realImage = BitmapFactory.decodeFile(mLicenseFilePath);
                            mLicensePicImageView.setImageBitmap(rotateImage(realImage, 180));
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            realImage = BitmapFactory.decodeFile(mLicenseFilePath);
                            mLicensePicImageView.setImageBitmap(rotateImage(realImage, 270));
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                            mLicensePicImageView.setImageURI(Crop.getOutput(result));
                            break;
                        default:
                            mLicensePicImageView.setImageURI(Crop.getOutput(result));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                mLicensePicImageView.setImageURI(Crop.getOutput(result));

            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.RESULT_ERROR carries an error inside the result intent, and its message is
            // shown in a short toast. A cancelled crop changes nothing.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.w("LoginActivity", "onPause");
        // The receiver is unregistered on every pause. onResume does not register it again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * When the resolver returns no cursor, the URI's own path is used. Otherwise the DATA column
     * of the first row is read, and the cursor is closed before returning.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("LoginActivity", "onResume");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage recognises its own requests from the code and result, and calls exactly one of
        // the three callbacks below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                try {
                    // The file is decoded, then turned by the rotation Util reports for it
                    // whenever that rotation is non-zero. The result becomes licenceBitmap, which
                    // signup_validation and the request builders rely on.
                    licenceBitmap = BitmapFactory.decodeFile(imageFile.getPath());
                    int orientation = Util.getImageRotation(imageFile);
                    if (orientation != 0)
                        licenceBitmap = Util.getBitmapRotatedByDegree(licenceBitmap, orientation);
                    from_licence_img.setImageBitmap(licenceBitmap);
                } catch (Exception e) {
                    // When a step throws, an error alert is shown. licenceBitmap keeps whatever
                    // value it held when the exception occurred.
                    e.printStackTrace();
                    callAlert();
                }
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                callAlert();
                e.printStackTrace();
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // Remove the photo taken by the camera if picking was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(Store_SignUP_Activity_Specalization.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * A non-cancellable alert that only informs the user. Pressing OK just closes it, and the user
     * may start picking again.
     */
    private void callAlert() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(Store_SignUP_Activity_Specalization.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("Oh no! There seems to be an error picking that image. Please try again.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Overrides the BaseActivity hook. Settings sends the user to the system location settings
     * screen, and Cancel closes the dialog.
     */
    @Override
    public void showSettingsAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Settings");
        builder.setMessage("For the app to show you doctors, medical stores " +
                "etc that are closest to you, " +
                "it needs to know your location. Please turn on your " +
                "location settings.");

        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent in = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(in);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = false;
        if (requestCode == REQUEST_PERMISSION) {
            // The chooser opens only when the camera and storage permissions are both granted. Any
            // denial leaves granted false.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                displayDialog();
                granted = true;
            } else {
                granted = false;
            }
            // After a denial, shouldShowRequestPermissionRationale returns false for both
            // permissions when the user has chosen not to be asked again. At that point a dialog
            // directs the user to the app settings instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !granted) {
                Util.showPermissionDialog(this, getResources().getString(R.string.goto_settings));
            }
        }
    }
}
