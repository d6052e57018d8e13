/*
 * Collects a family member's first name, relation, date of birth, gender, optional mobile number
 * and optional square photo, checks them, and posts them as one JSON object to the save-relative
 * web service. The photo is chosen in steps. The upload button asks for permissions, then opens
 * the EasyImage chooser. The picked image is rotated upright and handed to the Crop screen. The
 * crop result is stored as a file path and shown as a preview. On submit, that file is decoded and
 * Base64-encoded into the request. The date of birth travels from the static picker fragment to
 * the form through the static formFields array, so onCreate must have filled that array first.
 */
package com.zalvovel.patient;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.hbb20.CountryCodePicker;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.app_rating.RatingActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Lets the patient add a relative to their account; the response handler is registered before the
 * request is sent and both use the same string key, so the two must stay in step.
 */
public class AddRelativeActivity extends BaseActivity {
    private final int MY_PERMISSIONS_REQUEST_OPEN_CAMERA = 100;
    private final int MY_PERMISSIONS_REQUEST_READ_EXTRANAL = 120;
    private EditText  editMobile;
    private CountryCodePicker phoneInputView;
    private SharedPreferences preferences;
    /**
     * Indices are 0 first name, 1 last name, 2 relation and 3 date of birth. Because the array is
     * static, the nested date picker can write index 3, and it always holds the views of the most
     * recently created instance.
     */
    static EditText[] formFields;
    private RadioGroup gender;
    private Button add_patient_btn, uploadBT;
    private RelativeLayout initial_loader;
    private ImageView profilePic;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    /**
     * Request codes for the direct camera and gallery intents started by takePhotoFromCamera and
     * choosePhotoFromGallary.
     */
    private static final int CHOOSE_PHOTO = 100;
    private static final int TAKE_PHOTO = 200;
    /**
     * Path of the last successful crop. It stays null until a crop succeeds, and while it is null
     * no profilePicString is sent.
     */
    private String mProfileFilePath = null;
    /**
     * Output location handed to the camera intent in takePhotoFromCamera.
     */
    private Uri uri = null;
    private static final int REQUEST_PERMISSION = 101;

    //    EasyImage implementation
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Crop results are handled here; every other request code, including the chooser's, goes
        // to EasyImage. A crop result reaches handleCrop whenever it carries data.
        if (requestCode != Crop.REQUEST_CROP) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    Util.displayDialog(AddRelativeActivity.this, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    e.printStackTrace();
                }

                @Override
                public void onImagePicked(File imagefile, EasyImage.ImageSource source, int type) {
                    try {
                        // The picked file is decoded and turned upright by its stored rotation
                        // before cropping; a rotation of 0 leaves the bitmap as decoded. The
                        // bitmap is written back out through Util to get a Uri that Crop can read.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagefile.getPath());
                        int degree = Util.getImageRotation(imagefile);
                        if (degree != 0) {
                            bitmap = Util.getBitmapRotatedByDegree(bitmap, degree);
                        }
                        Uri inImage = Util.getImageUri(bitmap, AddRelativeActivity.this);
                        beginCrop(inImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.displayDialog(AddRelativeActivity.this, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    }
                }
                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    // Only a cancelled camera capture leaves a file behind, so only that source is
                    // deleted. The second delete runs only when the first returned false, as a
                    // single retry.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(AddRelativeActivity.this);
                        if (!photoFile.delete()) {
                            photoFile.delete();
                        }
                    }
                }
            });
        } else if (data != null) {
            try {
                handleCrop(resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void beginCrop(Uri source) {
        // The crop output goes in the external storage root and is named by the current time in
        // milliseconds, so each crop writes a new file instead of overwriting the last one.
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() +  ".jpg"));
        // asSquare forces a 1:1 crop; the result comes back through onActivityResult with
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK ) {
            // The destination was built with Uri.fromFile, so the Uri path is the file's own path
            // on disk.
            mProfileFilePath = getRealPathFromURI(Crop.getOutput(result));
            // Only Samsung devices read the EXIF orientation and turn the preview. This turns only
            // the ImageView bitmap; the file at mProfileFilePath is left as written and is what
            // gets uploaded.
            if(Build.MANUFACTURER.toLowerCase().equalsIgnoreCase("samsung"))
            {
                try{

                    ExifInterface exifInterface = new ExifInterface(mProfileFilePath);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            // Normal and undefined orientations show the file as is, straight from
                            // its Uri.
                            profilePic.setImageURI(Crop.getOutput(result));
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            Bitmap bitmap = BitmapFactory.decodeFile(mProfileFilePath);
                            Bitmap bitmapRotate = rotateImage(bitmap, 90.f);
                            profilePic.setImageBitmap(bitmapRotate);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            Bitmap bitmap2 = BitmapFactory.decodeFile(mProfileFilePath);
                            Bitmap bitmapRotate2 = rotateImage(bitmap2, 180.f);
                            profilePic.setImageBitmap(bitmapRotate2);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            Bitmap bitmap3 = BitmapFactory.decodeFile(mProfileFilePath);
                            Bitmap bitmapRotate3 = rotateImage(bitmap3, 270.f);
                            profilePic.setImageBitmap(bitmapRotate3);
                            break;
                        default:
                            profilePic.setImageURI(Crop.getOutput(result));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else
            {
                profilePic.setImageURI(Crop.getOutput(result));
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, "Error setting up pic.Try a smaller image.", Toast.LENGTH_SHORT).show();
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        return contentUri.getPath();
    }

    /**
     * Compresses the bitmap, then Base64-encodes the bytes. URL_SAFE uses '-' and '_' in place of
     * '+' and '/'. Without NO_WRAP, Android's encoder also inserts line breaks into the output.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addpatient_layout);
        initial_loader = (RelativeLayout) findViewById(R.id.initial_loader);
        // Starts the Appsee session so the addEvent calls below are recorded.
        Appsee.start(VO.APSEE_KEY);

        prefs = PreferenceManager.getDefaultSharedPreferences(AddRelativeActivity.this);
        edit = prefs.edit();
        // The array must be allocated before the findViewById assignments below and before any
        // date pick can write index 3.
        formFields = new EditText[4];
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        LinearLayout photoLays = (LinearLayout) findViewById(R.id.picLay);
        photoLays.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        TextView toolbar_text = (TextView) toolbar.findViewById(R.id.toolbar_text);
        toolbar_text.setText(getResources().getString(R.string.add_family_member));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                finish();
            }
        });

        formFields[0] = (EditText) findViewById(R.id.add_patient_name);
        formFields[1] = (EditText) findViewById(R.id.add_patient_lastname);
        formFields[2] = (EditText) findViewById(R.id.add_patient_relation);

        // The layout is shared, so the relation field is shown and the cancel button hidden for
        // this screen.
        formFields[2].setVisibility(View.VISIBLE);
        formFields[3] = (EditText) findViewById(R.id.add_patient_age);

        // The date-of-birth field is filled only through the picker. The keyboard is hidden first
        // so it does not cover the dialog.
        formFields[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hide_keyboard_from(AddRelativeActivity.this, view);
                DialogFragment newFragment = new DatePickerDialogTheme4();
                newFragment.show(getFragmentManager(), "Theme 4");
            }
        });

        gender = (RadioGroup) findViewById(R.id.add_patient_rg);
        profilePic = (ImageView) findViewById(R.id.patient_relative_img);

        LinearLayout button_layout = (LinearLayout) findViewById(R.id.addpatient_button_layout);
        button_layout.setVisibility(View.VISIBLE);
        Button cancel_btn = (Button) findViewById(R.id.cancel_patient_btn);
        cancel_btn.setVisibility(View.GONE);
        add_patient_btn = (Button) findViewById(R.id.add_patient_btn);
        uploadBT = (Button) findViewById(R.id.relative_pic_uploadBT);
        uploadBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hide_keyboard_from(AddRelativeActivity.this, uploadBT);
                checkPermission();
            }
        });
        add_patient_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hide_keyboard_from(AddRelativeActivity.this, add_patient_btn);

                try{
                    // Checks run in order and stop at the first failure. A name must be longer
                    // than two characters and must not start with a space: "Al" fails at length 2,
                    // "Ann" passes.
                    if (formFields[0].getText().toString().length() <= 2 || formFields[0].getText().toString().startsWith(" ")) {
                        displayDialog("Please enter your relative name");
                        formFields[0].requestFocus();
                    } else if (editMobile.getText().toString().trim().length()>0  &&  !phoneInputView.isValidFullNumber()) {
                        Util.displayDialog(AddRelativeActivity.this, getString(R.string.enter_valid_mobile_no), SweetAlertDialog.SUCCESS_TYPE);
                    }
                    else if (formFields[3].getText().toString().length() <= 0) {
                        displayDialog("Please enter your relative date of birth");
                        formFields[3].requestFocus();
                    } else if (formFields[2].getText().toString().length() <= 2 || formFields[2].getText().toString().startsWith(" ")) {
                        displayDialog("Please enter a valid relation");
                        formFields[2].requestFocus();
                    } else {

                        // The button stays unclickable until a response, an error, or confirming
                        // the success dialog turns it back on, which stops duplicate submissions.
                        add_patient_btn.setClickable(false);
                        Appsee.addEvent("Patient added relative");
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("firstName", formFields[0].getText().toString().trim());
                            // lastName and age are always sent as empty strings; the age is
                            // carried by dateOfBirth.
                            jsonObject.put("lastName", "");
                            jsonObject.put("age", "");

                            // If no gender is checked, the id is -1 and findViewById returns null.
                            // The exception this raises reaches the outer catch, which turns the
                            // button back on without showing a message.
                            int id = gender.getCheckedRadioButtonId();
                            View checkedButton = findViewById(id);

                            jsonObject.put("sex", Integer.parseInt(checkedButton.getTag().toString()));
                            try {
                                if (editMobile.getText().toString().trim().length()>0) {
                                    // Keeps only the digits the user typed and puts the picker's
                                    // code in front: "+91" with "98765 43210" gives
                                    // "+919876543210".
                                    jsonObject.put("mobileNumber", phoneInputView.getSelectedCountryCodeWithPlus() + editMobile.getText().toString().trim().replaceAll("[^0-9]", ""));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sent as the text the picker wrote, in dd/MM/yyyy form.
                            jsonObject.put("dateOfBirth", formFields[3].getText().toString());
                            if (mProfileFilePath!= null) {
                                // The cropped file is re-read from disk and sent as JPEG at
                                // quality 100.
                                jsonObject.put("profilePicString", encodeToBase64(BitmapFactory.decodeFile(mProfileFilePath), Bitmap.CompressFormat.JPEG, 100));
                            }
                            // The user id is parsed as an int; a non-numeric value throws, and the
                            // outer catch turns the button back on.
                            jsonObject.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                            jsonObject.put("relation", formFields[2].getText().toString().trim());

                            try {
                                initial_loader.setVisibility(View.VISIBLE);

                                // Registered before the request is sent, under the same key passed
                                // to getPostResponse_WithAsyn below.
                                VO.getPostJsonmap.put(getString(R.string.patient_add_update_relative), new VO.getPostResponse() {

                                    @Override
                                    public void getPostJsonObject(JSONObject response) {
                                        try {
                                            initial_loader.setVisibility(View.GONE);
                                            // A statusCode of 1000 counts as success. In that case
                                            // the server message is shown, and the return leaves
                                            // the button disabled until the dialog is confirmed.
                                            if (response.getInt("statusCode") == 1000) {
                                                SweetAlertDialog dialog = new SweetAlertDialog(AddRelativeActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                                dialog.setTitle(response.getString("message"));
                                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.cancel();

                                                        add_patient_btn.setClickable(true);
                                                        initial_loader.setVisibility(View.GONE);

                                                        // The rating screen opens only when both preference
                                                        // flags are true; the activity finishes either way.
                                                        if (prefs.getBoolean("PATIENT_ADD_FAMILY_MEMBER", false) && prefs.getBoolean("SHOW_RATING", false)){
                                                            Intent  i = new Intent(AddRelativeActivity.this, RatingActivity.class);
                                                            i.putExtra("ratingModule", "add_family_member_rating");
                                                            startActivity(i);
                                                        }

                                                        finish();
                                                    }
                                                });
                                                dialog.show();
                                                return;
                                            }
                                            // Any other status shows the server's message and lets
                                            // the user try again.
                                            add_patient_btn.setClickable(true);
                                            Util.displayDialog(AddRelativeActivity.this, response.getString("message"), SweetAlertDialog.SUCCESS_TYPE);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            initial_loader.setVisibility(View.GONE);
                                            add_patient_btn.setClickable(true);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                initial_loader.setVisibility(View.GONE);
                                add_patient_btn.setClickable(true);
                            }

                            // Sends the request even if registering the handler failed in the
                            // catch above.
                            new HttpPostConnection().getPostResponse_WithAsyn(AddRelativeActivity.this,
                                    URLS.PATIENT_SAVE_UPDATE_RELATIVE, jsonObject, getString(R.string.patient_add_update_relative));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            initial_loader.setVisibility(View.GONE);
                            add_patient_btn.setClickable(true);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    initial_loader.setVisibility(View.GONE);
                    add_patient_btn.setClickable(true);
                }
            }
        });

        initializeCcp();
    }

    private void initializeCcp() {
        phoneInputView = (CountryCodePicker) findViewById(R.id.ccp);;
        editMobile = (EditText) findViewById(R.id.editMobile);
        // Linking the edit text lets isValidFullNumber check the typed number against the selected
        // country.
        phoneInputView.registerCarrierNumberEditText(editMobile);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String cc = null;

        // A null default means a missing key leaves the picker on its own default country.
        // Otherwise the stored name code is applied over a reset picker.
        if (preferences.getString("countrycode", cc) != null) {

            phoneInputView.resetToDefaultCountry();
            phoneInputView.setCountryForNameCode(preferences.getString("countrycode", cc));
        }
    }

    /**
     * Writes the accepted date straight into formFields[3]. A new instance is made on each click,
     * so the bound in selectedDate is the time the picker was opened.
     */
    public static class DatePickerDialogTheme4 extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        /**
         * Starts at the current time and serves as the upper bound; it is overwritten only when a
         * date is accepted.
         */
        final Calendar selectedDate = Calendar.getInstance();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            int theme;
            // Below API 23 the legacy dark holo constant is used, otherwise the holo dialog style.
            theme = Build.VERSION.SDK_INT < 23 ? AlertDialog.THEME_HOLO_DARK : android.R.style.Theme_Holo_Dialog;
            // The picker opens on today's date.
            return new DatePickerDialog(getActivity(), theme, this, year, month, day);

        }

        /**
         * Rejects today and any later date. With today as day 15 of the current month, picking day
         * 15 gives the "Current or Future" toast and day 14 is accepted. Months are zero-based, as
         * in Calendar.
         */
        public void onDateSet(DatePicker view, int yr, int mon, int dy) {
            if (yr > selectedDate.get(Calendar.YEAR)) {
                Toast.makeText(getActivity(), "Future dates are not allowed", Toast.LENGTH_SHORT).show();
            } else if (mon > selectedDate.get(Calendar.MONTH) && yr == selectedDate.get(Calendar.YEAR)) {
                Toast.makeText(getActivity(), "Future dates are not allowed", Toast.LENGTH_SHORT).show();
            } else if (dy >= selectedDate.get(Calendar.DAY_OF_MONTH) && mon == selectedDate.get(Calendar.MONTH) && yr == selectedDate.get(Calendar.YEAR)) {
                Toast.makeText(getActivity(), "Current or Future dates are not allowed", Toast.LENGTH_SHORT).show();
            } else {
                // SimpleDateFormat adds one to the zero-based month, so mon 2 with dy 5 prints as
                // "05/03/" followed by the four-digit year.
                selectedDate.set(yr, mon, dy);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                formFields[3].setText(dateFormat.format(selectedDate.getTime()));
            }
        }
    }

    //  patient pic selector
    private void showPictureDialog() {
        try {
            Appsee.addEvent(getString(R.string.appsee_media_dialog));
            // The chooser result comes back to onActivityResult under request code 7458 and is
            // handled by EasyImage.
            EasyImage.openChooserWithGallery(this, "Choose Image", 7458);
        } catch (Exception e) {
            Toast.makeText(AddRelativeActivity.this, "An error occurred while opening gallery try taking a photo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From API 23 both permissions are asked for at runtime and the answer arrives in
     * onRequestPermissionsResult. Older versions grant them at install, so the chooser opens at
     * once.
     */
    public void checkPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, REQUEST_PERMISSION);
        } else {
            showPictureDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            boolean granted = false;
            // Both grants are needed; indices 0 and 1 follow the order of the array in
            // checkPermission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
                showPictureDialog();
            }

            // When neither permission will show a rationale any more and the grant failed, the
            // system will not ask again, so the user is pointed to the app settings.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !granted) {

                Util.showPermissionDialog(this, getResources().getString(R.string.goto_settings));
            }
        }
    }

    private void takePhotoFromCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size image to this file in the external cache directory.
        uri = Uri.fromFile(new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void choosePhotoFromGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    /**
     * rotating the bitmap image by the given angle
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        // createBitmap with filtering on returns a new bitmap. A 90- or 270-degree turn swaps the
        // sides, so 400x300 becomes 300x400.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    private void displayDialog(String displayTxt) {
        // Error-style alert used for the form's validation messages.
        SweetAlertDialog dialog = new SweetAlertDialog(AddRelativeActivity.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(displayTxt)
                .setConfirmText("OK")
        ;
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, after onCreate has set phoneInputView in initializeCcp, so a
            // country saved meanwhile is picked up.
            if (GlobalPreferences.getDefaults(VO.COUNTRYCODE, getApplicationContext()) != null) {

                // Sign-in stores the dialling code ("+91"); a country already on that code is kept.
                String code = GlobalPreferences.getDefaults(VO.COUNTRYCODE, getApplicationContext());
                // A value without '+' is treated as a country name code. A '+' value is parsed as
                // the number after it, so "+44" selects dialling code 44. Any parse failure is
                // printed and ignored.
                if (!code.startsWith("+")) {
                    phoneInputView.resetToDefaultCountry();
                    phoneInputView.setCountryForNameCode(code);
                } else if (!code.equals(phoneInputView.getSelectedCountryCodeWithPlus()))
                    phoneInputView.setCountryForPhoneCode(Integer.parseInt(code.substring(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
