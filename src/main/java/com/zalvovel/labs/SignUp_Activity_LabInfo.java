/*
 * Collects a lab's name and a document photo during sign-up, then posts either a new-lab sign-up
 * or a document re-upload to the server, depending on an intent flag. onResume reads the earlier
 * sign-up values (phone, password, email, re-upload flag) from the launching intent. onCreate
 * wires the views, starts a location lookup and builds the terms link. The photo button asks for
 * camera and storage permission, opens an image chooser and keeps the decoded, upright bitmap.
 * signup_validation checks the name and that bitmap before calling sendToServer or callEditDocApi;
 * each server call first puts a callback in the shared VO.getPostJsonmap under a string-resource
 * key, then passes that same key to HttpPostConnection.
 */
package com.zalvovel.labs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zalvovel.qural.LicenseAgreementActivity;
import com.zalvovel.qural.LocationAddress;
import com.zalvovel.qural.QuralRolesActivity;
import com.zalvovel.qural.R;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.urbanairship.UAirship;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class SignUp_Activity_LabInfo extends BaseActivity implements View.OnClickListener {
    private static final int CAMERA = 657;
    private static final int GALLERY = 897;
    /**
     * Request code for the combined camera and storage permission request;
     * onRequestPermissionsResult reacts only to this code.
     */
    private static final int REQUEST_PERMISSION = 101;
    /**
     * Request code given to the place picker that the error dialogs in sendToServer and
     * signup_validation launch.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Sent unchanged as the gcmToken value of the sign-up payload in sendToServer.
     */
    public String gcmToken;
    /**
     * Filled from the "emailAddress" intent extra in onResume and sent as the sign-up email.
     */
    String email;
    /**
     * Holds the accreditations typed in adddialog, each added only after the server answers with
     * statusCode 1000.
     */
    ArrayList<String> accreditationList = new ArrayList<>();
    Dialog spinnerDialog;
    RelativeLayout progressLayout;
    LinearLayout profilePicButton;
    SharedPreferences preferences;
    /**
     * Read from the "reuploadingDocuments" extra in onResume; when true, signup_validation calls
     * callEditDocApi instead of sendToServer.
     */
    boolean reuploadDocuments = false;
    /**
     * The lab name text is sent as firstName on sign-up and as regiStrationNumber on re-upload;
     * the password box is hidden in onCreate because the password arrives as an intent extra.
     */
    EditText labNameEditText, passwordEditText;
    private CheckBox mIagreeCheckBox;
    private TextView mTermsAndConditionsTextView;
    /**
     * Set in onImagePicked and must be non-null to pass signup_validation; it is encoded as JPEG
     * at quality 50 for sign-up and 25 for re-upload.
     */
    private Bitmap compressedImageBitmapProfile;
    private ImageView profile_pic_imageview;
    private Button accredationBT, addBT;
    /**
     * phonenoData, fname, pwdData and countryName are refilled from intent extras on every
     * onResume.
     */
    private String itemString, phonenoData, uname, fname, pwdData, countryName, emailData;
    private AppLocationService appLocationService;
    /**
     * Created in onCreate and unregistered from LocalBroadcastManager in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Lets the user type an accreditation in a full-width dialog and sends it to the server. The
     * text goes into accreditationList only if the server replies with statusCode 1000.
     * showdialog_forspinner falls back to this dialog when it cannot build its list.
     */
    private void adddialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adddialog);
        // Copying the window's current attributes first means only the width and height change;
        // the width is set to MATCH_PARENT so the dialog spans the screen.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        TextView headerTV = (TextView) dialog.findViewById(R.id.headerdialogTV);
        headerTV.setText("Enter your accreditation");
        final EditText addEditText = (EditText) dialog.findViewById(R.id.dialogaddnewitemET);
        Button dialogokbtn;
        dialogokbtn = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogokbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemString = addEditText.getText().toString();
                // The text must be non-empty and must not start with a space: "  Lab" is rejected,
                // "Lab " is accepted. On rejection an error shows and the dialog stays open.
                if (addEditText.getText().toString().length() > 0 && !addEditText.getText().toString().startsWith(" ")) {
                    try {
                        accredationBT.setText(itemString);
                        progressLayout.setVisibility(View.VISIBLE);
                        // The callback is stored under the getmedicalcouncillist key before the
                        // request at the end of this block, which sends the same key. itemString
                        // is a field, so the reply adds whatever text the latest OK press stored.
                        VO.getPostJsonmap.put(getString(R.string.getmedicalcouncillist), new VO.getPostResponse() {

                            @Override
                            public void getPostJsonObject(JSONObject jsonObject) {
                                progressLayout.setVisibility(View.GONE);
                                try {
                                    // getInt throws if statusCode is missing; the catch below logs
                                    // it and the list stays unchanged.
                                    if (jsonObject.getInt("statusCode") == 1000) {
                                        accreditationList.add(itemString);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        JSONObject _jsonObject = new JSONObject();
                        // locationIp carries the country value saved in GlobalPreferences under
                        // VO.ADDRESS_COUNTRY.
                        _jsonObject.put("locationIp", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getApplicationContext()));
                        _jsonObject.put("accreditation", accredationBT.getText().toString());
                        _jsonObject.put("requestFrom", "ANDROID");
                        new HttpPostConnection().getPostResponse_WithAsyn(SignUp_Activity_LabInfo.this, URLS.LAB_ADD_NEW_ACCREDATION, _jsonObject, getString(R.string.getmedicalcouncillist));
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                    }
                    // The dialog closes whether or not building the request threw.
                    dialog.dismiss();
                } else {
                    addEditText.setError("This field is required");
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a non-cancelable message with an OK button that only closes it; used when the chooser
     * reports an error or the picked file cannot be decoded.
     */
    private void callAlert() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(SignUp_Activity_LabInfo.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Oh no! There seems to be an error picking that image. Please try again.")
                .setCancelable(false)
                .setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        android.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Re-upload path: sends the user id, the lab name and the photo to the document upload URL. On
     * statusCode 1000 it shows a success dialog whose OK leads to login. Any exception while
     * building or sending hides the progress layout and shows no message.
     */
    private void callEditDocApi() {
        progressLayout.setVisibility(View.VISIBLE);
        appseeEventAdd(getString(R.string.btn_clcik_sending_lab_docs_to_server), "Doctor", preferences.getString(VO.PHARMA_REG_NAME, ""), "StoreSignup");

        try {
            JSONObject jsonObject = new JSONObject();
            // Uses the stored LAB_REG_LOGINID when it is non-empty; otherwise it falls back to
            // QuralUserID of the app user from Util._db.
            jsonObject.put("id", preferences.getString("LAB_REG_LOGINID", "") != null && !preferences.getString("LAB_REG_LOGINID", "").equalsIgnoreCase("") ? preferences.getString("LAB_REG_LOGINID", "") : Util._db.getAppUser().QuralUserID);
            if (compressedImageBitmapProfile != null) {
                // Quality 25 gives a smaller upload than the quality 50 used in sendToServer.
                jsonObject.put("licencePicString", encodeToBase64(compressedImageBitmapProfile, Bitmap.CompressFormat.JPEG, 25));
            } else {
                // JSONObject.put with a null value removes the key, so the payload then has no
                // licencePicString field.
                jsonObject.put("licencePicString", null);
            }
            // The lab name box's text is sent as the registration number here.
            jsonObject.put("regiStrationNumber", labNameEditText.getText().toString());
            progressLayout.setVisibility(View.VISIBLE);

            try {
                // The callback must be stored before the request below, which uses the same
                // doctor_documents_upload key to find it.
                VO.getPostJsonmap.put(getResources().getString(R.string.doctor_documents_upload), new VO.getPostResponse() {
                    @Override
                    public void getPostJsonObject(JSONObject jsonObject) {
                        // The success dialog follows only a reply with statusCode 1000. The
                        // progress layout is hidden for every reply.
                        progressLayout.setVisibility(View.GONE);
                        if (jsonObject.optInt("statusCode") == 1000) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SignUp_Activity_LabInfo.this, SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText(getString(R.string.doc_upload_success));
                            sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
                            sweetAlertDialog.setConfirmText("OK");
                            sweetAlertDialog.showCancelButton(false);
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // Passes the progress layout and the "lab_signup" tag to
                                    // BaseActivity's login navigation.
                                    takeToLogin(progressLayout, "lab_signup"); //function written in BaseActivity
                                }
                            });
                            sweetAlertDialog.show();
                        }
                    }
                });
            } catch (Exception e) {
                progressLayout.setVisibility(View.GONE);
            }
            new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.DOCTOR_DOCUMENTS_UPLOAD, jsonObject, getResources().getString(R.string.doctor_documents_upload));
        } catch (Exception exception) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Compresses the bitmap into memory and Base64-encodes the bytes; quality runs 0 to 100 and is
     * ignored by lossless formats such as PNG. Base64.DEFAULT wraps lines, so the string contains
     * newlines.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Hooks the photo button to this activity's onClick and turns the end of the agreement text
     * into a link that opens the license agreement page.
     */
    private void init() {
        profilePicButton = (LinearLayout) findViewById(R.id.profile_pic_btn);
        profilePicButton.setOnClickListener(SignUp_Activity_LabInfo.this);
        profile_pic_imageview = (ImageView) findViewById(R.id.profile_pic_imageview);
        mIagreeCheckBox = (CheckBox) findViewById(R.id.checkbox_agree);
        mTermsAndConditionsTextView = (TextView) findViewById(R.id.terms_condition);
        String str = "I agree to the Qural ";
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.append(getString(R.string.termsandconditions));

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), LicenseAgreementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.termsandconditions));
                intent.putExtra("url", URLS.URL_LICENSE_AGREEMENT);
                startActivity(intent);
            }
        }, ssb.length() - getString(R.string.termsandconditions).length(), ssb.length(), 0);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        mTermsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditionsTextView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    private boolean isValidEmail(String email) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

    }

    /**
     * Handles the sign-up reply. statusCode 1000 shows the server message with an OK button that
     * goes to login; statusCode 2000 shows the message in a dialog that cannot be cancelled by
     * back or an outside tap. Other codes show nothing, and a missing field throws and is only
     * logged.
     */
    private void response_userSingup(JSONObject jsonObject) {
        try {
            Log.v("TAG_DATA", jsonObject.toString());
            if (jsonObject.getInt("statusCode") == 1000) {
                SweetAlertDialog signupDialog = new SweetAlertDialog(SignUp_Activity_LabInfo.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                signupDialog.setTitleText(jsonObject.getString("message"));
                signupDialog.setConfirmText("OK");
                signupDialog.setCustomImage(R.drawable.qural_preloader);
                signupDialog.setCancelable(false);
                signupDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        takeToLogin(progressLayout, "lab_signup"); //function written in BaseActivity
                    }
                });
                signupDialog.show();

            } else if (jsonObject.getInt("statusCode") == 2000) {
                SweetAlertDialog signupDialog = new SweetAlertDialog(SignUp_Activity_LabInfo.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                signupDialog.setTitleText(jsonObject.getString("message"));
                signupDialog.setConfirmText("OK");
                signupDialog.setCustomImage(R.drawable.qural_preloader);
                signupDialog.setCancelable(false);
                signupDialog.show();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap rotated about its origin by angle degrees, with filtering on;
     * createBitmap sizes it to the rotated bounds, so a 400x300 image turned 90 degrees comes back
     * 300x400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Builds the new-lab sign-up payload from the intent extras, the lab name, the saved address
     * and the photo, then posts it to LAB_SIGNUP. The reply goes to response_userSingup. Any other
     * exception hides the progress layout and offers a dialog that opens the place picker.
     */
    private void sendToServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectuserAddressId = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("firstName", labNameEditText.getText().toString());
            // The password from the intent is passed through PasswordEncryptor before it goes into
            // the payload.
            jsonObject.put("password", PasswordEncryptor.getEncryptedPassword(pwdData));
            jsonObject.put("phoneNum", phonenoData);
            // A null value removes the key, so the payload carries no userName field.
            jsonObject.put("userName", null);
            jsonObject.put("requestFrom", "ANDROID");
            jsonObject.put("gcmToken", gcmToken);
            // The push channel id comes from the UAirship push manager; a JSONException here is
            // only logged so the sign-up still proceeds.
            try {
                jsonObject.put("channelId", UAirship.shared().getPushManager().getChannelId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObject.put("accreditation", "");
            try {
                // Each address field is read from GlobalPreferences; zip is always sent empty. If
                // this block throws, userAddressId is left out and the rest of the payload is
                // still sent.
                jsonObjectuserAddressId.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, getApplicationContext()));
                jsonObjectuserAddressId.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, getApplicationContext()));
                jsonObjectuserAddressId.put("address", GlobalPreferences.getDefaults(VO.ADDRESS_ADDR, getApplicationContext()));
                jsonObjectuserAddressId.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getApplicationContext()));
                jsonObjectuserAddressId.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getApplicationContext()));
                jsonObjectuserAddressId.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getApplicationContext()));
                jsonObjectuserAddressId.put("zip", "");
                jsonObject.put("userAddressId", jsonObjectuserAddressId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.v("JSON_TILL_NOW", jsonObject.toString());
            // With no photo the field is an empty string; signup_validation only reaches this
            // method when the bitmap is non-null.
            jsonObject.put("licencePicString", compressedImageBitmapProfile != null ? encodeToBase64(compressedImageBitmapProfile, Bitmap.CompressFormat.JPEG, 50) : "");
            progressLayout.setVisibility(View.VISIBLE);
            // The callback is stored under the userSignUp key before the request below sends that
            // same key.
            VO.getPostJsonmap.put(getResources().getString(R.string.userSignUp), new VO.getPostResponse() {

                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    progressLayout.setVisibility(View.GONE);
                    response_userSingup(jsonObject);
                }
            });
            new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.LAB_SIGNUP, jsonObject, getResources().getString(R.string.userSignUp));
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            e.printStackTrace();
            final android.app.AlertDialog.Builder locationDialog = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            locationDialog.setMessage(" In order for the app to show search results that are relevant to you it needs to know your location. Please turn your location settings on.")
                    .setCancelable(true).setIcon(R.drawable.app_icon).setTitle("Qural")
                    .setPositiveButton("Locate me", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            try {
                                PlacePicker.IntentBuilder intentBuilder =
                                        new PlacePicker.IntentBuilder();
                                Intent intent = intentBuilder.build(SignUp_Activity_LabInfo.this);
                                startActivityForResult(intent, PLACE_PICKER_REQUEST);

                            } catch (GooglePlayServicesRepairableException
                                    | GooglePlayServicesNotAvailableException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            android.app.AlertDialog alert = locationDialog.create();
            alert.show();
        }
    }

    /**
     * Shows the adapter's items as a list in a dialog titled with the accreditation button's hint;
     * tapping an item closes the dialog and copies the item into the button. Any exception while
     * building it falls through to adddialog, so the user can still type a value.
     */
    private void showdialog_forspinner(int selectedItemPosition, ArrayAdapter<String> adapter) {
        try {

            spinnerDialog = new Dialog(SignUp_Activity_LabInfo.this);
            spinnerDialog.setContentView(R.layout.dialog_layout);
            spinnerDialog.setTitle(accredationBT.getHint().toString());
            ListView dialogListView = (ListView) spinnerDialog.findViewById(R.id.dialog_listId);
            dialogListView.setAdapter(adapter);
            dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    spinnerDialog.cancel();
                    // After filtering, ArrayAdapter.getItem reads from the filtered list, so the
                    // position matches the row the user tapped.
                    accredationBT.setText(adapter.getItem(position));
                }
            });

            EditText dialogEditText = (EditText) spinnerDialog.findViewById(R.id.dialog_edittext);
            dialogEditText.setVisibility(View.GONE);
            if (adapter.getCount() < 7) {
                dialogEditText.setVisibility(View.GONE);
            }
            // Each text change filters the adapter, which narrows the list shown in the dialog.
            dialogEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            spinnerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            adddialog();
        }
    }

    /**
     * Requires a lab name of at least two characters and a picked photo, then sends either the
     * re-upload or the sign-up. The length check counts spaces, so "  " passes. Any exception
     * shows the same location dialog as sendToServer.
     */
    private void signup_validation() {
        try {
            // "A" gets the minimum-length error, and an empty box gets the "enter your lab name"
            // error; both move focus to the box.
            if (labNameEditText.getText().toString().length() >= 2) {
                if (compressedImageBitmapProfile != null) {
                    if (reuploadDocuments) {
                        callEditDocApi();
                    } else {
                        sendToServer();
                    }
                } else {
                    // Without a photo an alert asks for the lab picture and nothing is sent.
                    showAlert(true, getResources().getString(R.string.documents_upload), getResources().getString(R.string.please_upload_lab_pic));
                }
            } else {
                if (labNameEditText.getText().toString().length() > 0) {

                    labNameEditText.setError("Lab name should contain minimum 2 characters");
                    labNameEditText.requestFocus();
                } else {
                    labNameEditText.setError("Please enter your lab name");
                    labNameEditText.requestFocus();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            final android.app.AlertDialog.Builder locationDialog = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            locationDialog.setMessage(" In order for the app to show search results that are relevant to you it needs to know your location. Please turn your location settings on.")
                    .setCancelable(true).setIcon(R.drawable.app_icon).setTitle("Qural")
                    .setPositiveButton("Locate me", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            try {
                                PlacePicker.IntentBuilder intentBuilder =
                                        new PlacePicker.IntentBuilder();
                                Intent intent = intentBuilder.build(SignUp_Activity_LabInfo.this);
                                startActivityForResult(intent, PLACE_PICKER_REQUEST);

                            } catch (GooglePlayServicesRepairableException
                                    | GooglePlayServicesNotAvailableException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            android.app.AlertDialog alert = locationDialog.create();
            alert.show();
        }
    }

    /**
     * Public View handler that only runs signup_validation.
     */
    public void signup_onclick(View v) {
        signup_validation();
    }

    /**
     * On API 23 and up, asks for camera and storage together, and onRequestPermissionsResult opens
     * the chooser once both are granted. Below 23 the permissions come from the manifest at
     * install, so the chooser opens at once.
     */
    public void checkPermission() {
        String str[] = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT >= 23) {

            requestPermissions(str, REQUEST_PERMISSION);
        } else {
            displayDialog();
        }
    }

    /**
     * Logs an analytics event and opens the EasyImage chooser; 7458 is passed as the type value
     * that the EasyImage callbacks receive.
     */
    public void displayDialog() {

        Appsee.addEvent(getString(R.string.appsee_media_dialog));
        EasyImage.openChooserWithGallery(SignUp_Activity_LabInfo.this, "Choose Image", 7458);
    }

    /**
     * Every result is handed to EasyImage's handler, which calls back through the DefaultCallback
     * below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture can leave an empty photo file behind, so it is
                // deleted.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(SignUp_Activity_LabInfo.this);
                    if (photoFile != null) photoFile.delete();
                }
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                callAlert();
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                try {
                    // decodeFile returns null for a file it cannot decode, which leaves the field
                    // null, so signup_validation still asks for a picture.
                    compressedImageBitmapProfile = BitmapFactory.decodeFile(imageFile.getPath());
                    // Reads the photo's stored orientation; a value such as 90 makes the next step
                    // rotate the bitmap so it displays upright.
                    int degree = Util.getImageRotation(imageFile);
                    if (degree != 0) {
                        compressedImageBitmapProfile = Util.getBitmapRotatedByDegree(compressedImageBitmapProfile, degree);
                    }
                    profile_pic_imageview.setImageBitmap(compressedImageBitmapProfile);
                } catch (Exception e) {
                    e.printStackTrace();
                    callAlert();

                }
            }

        });
    }


    /**
     * Asks before leaving sign-up instead of calling super. YES clears the back stack to
     * QuralRolesActivity and finishes this activity; NO only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.cance_signup_process));
        sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
        sweetAlertDialog.setCancelText("NO");
        sweetAlertDialog.setConfirmText(" YES ");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                Intent intentQuralRole = new Intent(getApplicationContext(), QuralRolesActivity.class);
                intentQuralRole.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentQuralRole);
                finish();
            }
        });
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Only the photo button is given this listener in init; the keyboard is hidden before the
     * permission request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.profile_pic_btn) {
            dismissKeyBoard();
            checkPermission();
        }
    }

    /**
     * Sets up the views, then starts a location lookup when permission is held. A network location
     * is geocoded through LocationAddress and reported to GeocoderHandler; no location shows the
     * settings alert, and missing permission asks for it. It then checks Google Play services,
     * showing a toast and, when recoverable, a notification. init runs last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labs_signup);
        labNameEditText = (EditText) findViewById(R.id.labFullNameET);
        passwordEditText = (EditText) findViewById(R.id.passwordLabET);
        progressLayout = (RelativeLayout) findViewById(R.id.labs_progress_layout);
        passwordEditText.setVisibility(View.GONE);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (hasLocationPermission()) {
            appLocationService = new AppLocationService(SignUp_Activity_LabInfo.this);
            // Analytics starts only on this branch, after the location service is created.
            Location location = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
            Appsee.start(VO.APSEE_KEY);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                LocationAddress locationAddress = new LocationAddress();
                locationAddress.getAddressFromLocation(latitude, longitude, SignUp_Activity_LabInfo.this, new SignUp_Activity_LabInfo.GeocoderHandler());
            } else {
                showSettingsAlert();
            }
        } else {
            requestLocationPermission();
        }

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {

            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Toast.makeText(getApplicationContext(), "Google Play Service is not installed or enabled in this device!", Toast.LENGTH_LONG)
                        .show();
                GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
            } else {
                Toast.makeText(getApplicationContext(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG)
                        .show();
            }
        }
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.w("DocSignUpActivity", "onPause");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Opens the chooser only when both permissions are granted. If they are not granted and
     * neither permission wants a rationale, which is the case after "don't ask again", a dialog
     * points the user to the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            boolean granted = false;
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                displayDialog();
                granted = true;
            }

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !granted) {

                Util.showPermissionDialog(this, getResources().getString(R.string.goto_settings));
            }

        }
    }

    /**
     * Re-reads the launching intent's extras on every resume. reuploadDocuments defaults to false
     * when the extra is absent, which selects the sign-up path.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.w("DocSignUpActivity", "onResume");

        Intent intent = getIntent();
        if (intent != null) {
            phonenoData = intent.getStringExtra("phonenum");
            fname = intent.getStringExtra("name");
            pwdData = intent.getStringExtra("password");
            countryName = intent.getStringExtra("countryName");
            email = intent.getStringExtra("emailAddress");
            reuploadDocuments = intent.getBooleanExtra("reuploadingDocuments", false);

        }

    }

    /**
     * Explains why location is needed; Settings opens the system location source screen, and
     * Cancel closes the dialog.
     */
    @Override
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setTitle("SETTINGS");
        alertDialog
                .setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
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
     * Passed to LocationAddress in onCreate to receive the geocoding result; as an inner class it
     * keeps a reference to this activity.
     */
    public class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // The looked-up address is read but not used here
            if (message.what == 1) {
                Bundle bundle = message.getData();
                bundle.getString("address");
            }
        }
    }
}
