/*
 * Shows and edits the signed-in patient's profile. onCreateView inflates the layout, init binds
 * eleven text fields, two spinners, the gender radios and the buttons, and getProfile posts the
 * stored user ID and fills those views from the reply. Save runs save_validation, which on success
 * disables the button and calls sendToServer to post the edited fields, the address and an
 * optional Base64 photo; the reply handler re-enables the button. The edit icon goes through
 * checkPermissions to the EasyImage chooser, then onActivityResult rotates and square-crops the
 * image, and handleCrop stores the file path that sendToServer later encodes.
 */
package com.zalvovel.patient.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.GetCurrentLocation;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.qural.AppLocationService;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.urbanairship.UAirship;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

@SuppressLint("NewApi")
public class MyProfileFragment extends BaseFragment {
    /**
     * Set to this in each onCreateView, so it refers to the most recently created instance.
     */
    public static MyProfileFragment instance;
    private ViewGroup container;
    /**
     * Index map used by every method here: 0 first name, 1 last name, 2 middle name, 3 e-mail, 4
     * password (hidden), 5 phone, 6 the username view, which is read and written as patientAge, 7
     * city, 8 address, 9 zip, 10 security answer.
     */
    private EditText[] profileFields;
    private RadioGroup gender;
    private RadioButton male, female;
    private Button save;
    private Spinner country, state;
    /**
     * Takes the server's "active" flag in getProfile and is sent back unchanged by sendToServer;
     * it stays false until a profile reply arrives.
     */
    private boolean active;
    private static final int CHOOSE_PHOTO = 100;
    private final int MY_PERMISSIONS_REQUEST_OPEN_CAMERA = 100;
    private final int MY_PERMISSIONS_REQUEST_READ_EXTRANAL = 120;
    private AppLocationService appLocationService;
    RelativeLayout progressLayout;
    /**
     * Used only by getdropdowns for its three chained GET requests.
     */
    HttpGetConnection dataConnection = new HttpGetConnection();
    /**
     * Address record id taken from the profile reply's userAddressId object and echoed back as the
     * address "id" in sendToServer; it stays null if no reply carried userAddressId.
     */
    private Long useraddrID;
    private TextView profile_id;
    private ImageView profile_pic_imageview;
    private static final int TAKE_PHOTO = 200;
    /**
     * Path of the last cropped image, set by handleCrop; while non-null, sendToServer attaches it
     * as profilePicString.
     */
    private String mProfileFilePath = null;
    private Uri uri = null;
    SweetAlertDialog progressDialog;
    /**
     * Chooses where sendToServer takes city, state, zip and coordinates from: stored preferences
     * once the "Use Current Location" link was tapped, otherwise the text fields. Nothing here
     * sets it back to false.
     */
    private boolean userClikedOnCurrentLocation = false;

    public MyProfileFragment() {

    }

    @SuppressLint("InflateParams")
    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null parent means the layout's root is not attached to the container at inflate time;
        // the fragment framework attaches the returned view itself.
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.fragment_patient_profile, null);
        if (getActivity() != null)
            getActivity().setTitle("My Profile");
        this.container = mainView;
        MyProfileFragment.instance = this;
        setHasOptionsMenu(true);
        appLocationService = new AppLocationService(getActivity());
        // init must come first: getProfile and setEditMode both use profileFields, save,
        // progressLayout and the spinners that init assigns.
        init(mainView);
        // Only starts the request; the fields fill in later in its callback, so setEditMode below
        // runs on still-empty fields and its e-mail length check sees empty text.
        getProfile();

        setEditMode(true);
        // Reads the push manager's current tags, adds one and writes the whole set back, so
        // existing tags are kept and a repeated visit adds no duplicate.
        Set<String> set = new HashSet<String>();
        set = UAirship.shared().getPushManager().getTags();
        set.add("user_my_profile");
        UAirship.shared().getPushManager().setTags(set);

        return mainView;
    }

    private void init(ViewGroup view) {
        Appsee.start(VO.APSEE_KEY);
        progressLayout = (RelativeLayout) view
                .findViewById(R.id.progressbarLayout);
        // Eleven slots whose order matters, because validation, upload, reset and edit mode all
        // address fields by index.
        profileFields = new EditText[11];
        profileFields[0] = (EditText) view.findViewById(R.id.myprofile_firstname);
        profileFields[1] = (EditText) view.findViewById(R.id.myprofile_lastname);
        profileFields[2] = (EditText) view.findViewById(R.id.myprofile_middlename);
        profileFields[3] = (EditText) view.findViewById(R.id.myprofile_mailid);
        profileFields[4] = (EditText) view.findViewById(R.id.myprofile_password);
        profileFields[5] = (EditText) view.findViewById(R.id.myprofile_phoneno);
        profileFields[6] = (EditText) view.findViewById(R.id.myprofile_username);
        profileFields[7] = (EditText) view.findViewById(R.id.myprofile_city);
        profileFields[8] = (EditText) view.findViewById(R.id.myprofile_address);
        profileFields[9] = (EditText) view.findViewById(R.id.myprofile_zipcode);
        profileFields[10] = (EditText) view.findViewById(R.id.myprofile_securityanswer);
        // Password is hidden on this screen, while field 6 (used for age) stays visible.
        profileFields[4].setVisibility(View.GONE);
        profileFields[6].setVisibility(View.VISIBLE);
        country = (Spinner) view.findViewById(R.id.myprofile_spinner_country);
        state = (Spinner) view.findViewById(R.id.myprofile_spinner_state);
        gender = (RadioGroup) view.findViewById(R.id.myprofile_radiogroup);
        male = (RadioButton) view.findViewById(R.id.myprofile_radiobtn_male);
        female = (RadioButton) view
                .findViewById(R.id.myprofile_radiobtn_female);
        Button btnReset = (Button) view.findViewById(R.id.reset);
        profile_pic_imageview = (ImageView) view.findViewById(R.id.profile_pic_imageview);
        ImageView editProfile = (ImageView) view.findViewById(R.id.edit_profile);
        profile_id = (TextView) view.findViewById(R.id.profile_id);
        // The ID label comes from the locally stored app user, not from the server reply.
        profile_id.setText("ID: " + Util._db.getAppUser().QuralUserID);
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog(v);
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keep the e-mail and age fields, clear the rest
                for (int i = 0; i < 11; i++) {
                    if (i != 3 && i != 6)
                        profileFields[i].setText("");
                }
                // Both spinners go back to position 0; e-mail and age text are left as they are.
                country.setSelection(0);
                state.setSelection(0);
            }
        });

        save = (Button) view.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached, so the keyboard is hidden
                // only while attached; validation runs either way.
                if (getActivity() != null)
                    Util.hide_keyboard_from(getActivity(), save);
                save_validation();
            }
        });

        TextView mCurrentLocTv = (TextView) view.findViewById(R.id.usecurrent_location_tv);
        mCurrentLocTv.setText(Html.fromHtml("<u> Use Current Location </u>"));
        mCurrentLocTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before GetCurrentLocation is built; the object is not kept, and
                // if its constructor throws the exception is only logged while the flag stays
                // true.
                userClikedOnCurrentLocation = true;
                try {
                    GetCurrentLocation location = new GetCurrentLocation(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void beginCrop(Uri source) {
        // The file name is the current time in milliseconds plus ".jpg" in the external storage
        // root, so each crop writes a new file.
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg"));
        // asSquare fixes a 1:1 aspect; the crop is started on the activity, so its result arrives
        // at the activity's onActivityResult with Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(getActivity());
    }

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        // matches() requires the whole string to fit, so untrimmed text with a trailing space
        // fails.
        return matcher.matches();
    }


    /**
     * Compresses the bitmap with the given format and quality, then encodes the bytes with
     * Base64.URL_SAFE, which writes - and _ instead of + and /; without NO_WRAP, Android's Base64
     * also inserts line breaks into long output.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);
    }

    /**
     * Asks the content resolver for the URI; with no cursor it falls back to the URI's own path,
     * otherwise it reads the DATA column of the first row. Returns null when the fragment is
     * detached.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result = null;
        if (getActivity() != null) {
            Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                result = contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
                cursor.close();
            }
        }
        return result;
    }

    /**
     * On API 23 and above every path here requests storage permission, so the chooser opens later
     * from onRequestPermissionsResult, and only if the permission is granted; below API 23
     * permissions are granted at install and the chooser opens at once.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Requested through the activity, so this result goes to the activity's
                    // onRequestPermissionsResult, not to this fragment's.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_OPEN_CAMERA);
                }

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTRANAL);
                else {
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTRANAL);
                }

            } else {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTRANAL);
            }
        } else
            showDialog();
    }

    /**
     * Opens EasyImage's chooser, which offers the gallery and the camera; the picked image returns
     * through onActivityResult. If opening fails, a toast is shown instead.
     */
    private void showDialog() {
        try {
            Appsee.addEvent(getString(R.string.appsee_media_dialog));
            EasyImage.openChooserWithGallery(this, "Choose Image", 7458);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "An error occurred while opening gallery try taking a photo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in order: first name, e-mail format (only when non-empty), address, then field 6
     * (age). The first failure shows a dialog, focuses that field and returns, so a blank first
     * name plus a bad e-mail shows only the first-name message.
     */
    private void save_validation() {

        if (profileFields[0].getText().toString().trim().length() <= 0) {
            Util.displayDialog(getActivity(), "This field is required", SweetAlertDialog.SUCCESS_TYPE);
            profileFields[0].requestFocus();
            return;
        }
        // E-mail is optional: blank passes, but non-blank text must match isValidEmail, and it is
        // matched untrimmed.
        if (profileFields[3].getText().toString().trim().length() > 0 && !isValidEmail(profileFields[3].getText().toString())) {
            Util.displayDialog(getActivity(), "Enter a valid email id.", SweetAlertDialog.SUCCESS_TYPE);
            profileFields[3].requestFocus();
            return;
        }
        if (profileFields[8].getText().toString().trim().length() <= 0) {
            Util.displayDialog(getActivity(), "This field is required", SweetAlertDialog.SUCCESS_TYPE);
            profileFields[8].requestFocus();
            return;
        }
        if (profileFields[6].getText().toString().trim().length() <= 0) {
            Util.displayDialog(getActivity(), "This field is required", SweetAlertDialog.SUCCESS_TYPE);
            profileFields[6].requestFocus();
            return;
        }
        // Blocks repeat taps while the upload is in flight; sendToServer's reply handler, its
        // dialog's OK button or its catch blocks make the button clickable again.
        save.setClickable(false);

        sendToServer();
    }


    /**
     * Two-stage image flow: the chooser's result goes through onImagePicked to beginCrop, whose
     * result comes back here as Crop.REQUEST_CROP and is passed to handleCrop.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        VO.from = 0;
        Log.v("REQ::" + requestCode, "RES::" + resultCode);
        // Crop results are used when they carry data, unless cancelled. Every other request code,
        // including the chooser's 7458, goes to EasyImage.
        if (requestCode == Crop.REQUEST_CROP) {
            // A crop result with no Intent is dropped, since handleCrop reads the output URI or
            // the error from it.
            if (data != null)
                if (resultCode == Activity.RESULT_OK || resultCode == Crop.RESULT_ERROR)
                    handleCrop(resultCode, data);
        } else {

            EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    Util.displayDialog(getActivity(), "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    e.printStackTrace();
                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    try {


                        Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getPath());
                        // A non-zero angle from Util.getImageRotation, e.g. 90, sends the decoded
                        // bitmap through Util.getBitmapRotatedByDegree before Util.getImageUri; at
                        // 0 the decoded bitmap goes straight to getImageUri.
                        int rotationAngle = Util.getImageRotation(imageFile);

                        Uri uriOfTheImage = null;
                        if (rotationAngle != 0)
                            uriOfTheImage = Util.getImageUri(Util.getBitmapRotatedByDegree(myBitmap, rotationAngle), getActivity());
                        else
                            uriOfTheImage = Util.getImageUri(myBitmap, getActivity());

                        // Any exception here, including one from Util.getPath or from a null path
                        // passed to File, lands in the catch below, and the crop is never started.
                        File fileToCompress = new File(Util.getPath(uriOfTheImage, getActivity()));
                        beginCrop(uriOfTheImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.displayDialog(getActivity(), "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    }
                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    // Only a cancelled camera capture leaves a file behind; if the first delete
                    // returns false, it is tried once more.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                        if (!photoFile.delete())
                            photoFile.delete();
                    }
                }
            });

        }
    }

    /**
     * Chains three GETs: specializations, then countries inside the first reply, then states
     * inside the second. Each callback is registered before its request is sent, the same key
     * string goes to both calls, and updateUI_state ends by calling getProfile again.
     */
    private void getdropdowns() {

        VO.getTypeJsonmap.put(getString(R.string.getall_specialization), new VO.getTypeResponse() {
            @Override
            public void getTypeJsonObject(JSONArray responseArray) {
                updateUI_specalization(responseArray);
                VO.getTypeJsonmap.put(getString(R.string.getall_country), new VO.getTypeResponse() {
                    @Override
                    public void getTypeJsonObject(JSONArray responseArray) {
                        updateUI_countries(responseArray);
                        VO.getTypeJsonmap.put(getString(R.string.getall_state), new VO.getTypeResponse() {
                            @Override
                            public void getTypeJsonObject(JSONArray responseArray) {
                                updateUI_state(responseArray);
                            }
                        });
                        dataConnection.getData(getActivity(), URLS.GETALL_STATE, getString(R.string.getall_state));
                    }
                });
                dataConnection.getData(getActivity(), URLS.GETALL_COUNTRIES, getString(R.string.getall_country));
            }
        });
        dataConnection.getData(getActivity(), URLS.GETALL_SPECIALIZATION, getString(R.string.getall_specialization));


    }

    /**
     * Shows the progress overlay, registers the reply handler, then posts {"id": user ID as int},
     * e.g. a stored ID "42" posts {"id":42}. A non-numeric ID makes parseInt throw, which is only
     * logged, and the request still goes out with an empty object.
     */
    private void getProfile() {

        HttpPostConnection connection = new HttpPostConnection();
        progressLayout.setVisibility(View.VISIBLE);
        VO.getPostJsonmap.put(getString(R.string.myprofile), new VO.getPostResponse() {

            @Override
            public void getPostJsonObject(JSONObject responseObject) {
                try {
                    progressLayout.setVisibility(View.GONE);
                    // getString throws for a missing key, which jumps to the catch; fields after
                    // that key stay unfilled, so the order of these reads decides how much of the
                    // form fills in.
                    VO.PROFILE_PIC = responseObject.getString("profilePicString");


                    // Invalidating the URL and using NO_CACHE makes Picasso fetch the picture
                    // again, so a new photo stored at the same URL replaces the old one.
                    Picasso.with(getActivity()).invalidate(VO.PROFILE_PIC);
                    Picasso.with(getActivity()).load(VO.PROFILE_PIC).placeholder(R.drawable.profile_image).transform(new Transformation() {

                        @Override
                        public String key() {
                            // Picasso uses this string as part of its cache key for the
                            // transformed image.
                            return "circle";
                        }

                        @Override
                        public Bitmap transform(Bitmap bitmap) {
                            return transformImg(bitmap, R.color.colorSecondaryGray2);
                        }
                    }).error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE).into(profile_pic_imageview);
                    // Called after VO.PROFILE_PIC has been replaced, so the activity reads the new
                    // value.
                    MainActivity.instance.setImage();
                    if (responseObject.has("firstName") && responseObject.getString("firstName") != null)
                        profileFields[0].setText(responseObject.getString("firstName"));
                    // For a JSON null, org.json's getString returns the text "null", so an empty
                    // or "null" e-mail leaves the field blank.
                    if (responseObject.getString("email").isEmpty()
                            || responseObject.getString("email").equals("null")
                            || responseObject.getString("email").contentEquals("null")) {
                        profileFields[3].setText("");
                    } else
                        profileFields[3].setText(responseObject.getString("email"));
                    profileFields[5].setText(responseObject.getString("phoneNum"));
                    VO.PATIENT_QR_CODE = responseObject.getString("patientBarCodePath");
                    // Age goes into field 6; a reply without patientAge clears it.
                    profileFields[6].setText(responseObject.has("patientAge") ? responseObject.getString("patientAge") : "");
                    profileFields[10].setText(responseObject.getString("securityAnswer"));
                    active = responseObject.getBoolean("active");
                    // has() guards only the nested object; a missing city, address or zip inside
                    // it throws and stops the remaining fill.
                    profileFields[7].setText(responseObject.has("userAddressId") ? responseObject.getJSONObject("userAddressId").getString("city") : "");
                    profileFields[8].setText(responseObject.has("userAddressId") ? responseObject.getJSONObject("userAddressId").getString("address") : "");
                    profileFields[9].setText(responseObject.has("userAddressId") ? responseObject.getJSONObject("userAddressId").getString("zip") : "");
                    if (responseObject.has("userAddressId"))
                        useraddrID = Long.parseLong(responseObject.getJSONObject("userAddressId").getString("id"));
                    // sexId 1 checks male and 2 checks female, while any other value leaves the
                    // radios unchanged; a missing sexId unchecks both.
                    if (responseObject.has("sexId")) {
                        if (responseObject.getInt("sexId") == 1) {
                            male.setChecked(true);

                        } else if (responseObject.getInt("sexId") == 2) {
                            female.setChecked(true);
                        }
                    } else {


                        male.setChecked(false);
                        female.setChecked(false);


                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });

        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.getPostResponse_WithAsyn(getActivity(), URLS.GET_MYPROFILE, jsObject,
                getString(R.string.myprofile));

    }

    /**
     * Builds the update body from the form and posts it. org.json's put with a null value removes
     * the key, so a blank e-mail sends no email key, and userName is never in the body.
     */
    private void sendToServer() {
        try {
            JSONObject jObject = new JSONObject();
            JSONObject userAddress = new JSONObject();

            jObject.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));

            if (profileFields[3].getText().toString().length() > 0)
                jObject.put("email", profileFields[3].getText().toString());
            else
                jObject.put("email", null);

            jObject.put("firstName", profileFields[0].getText().toString());
            jObject.put("lastName", profileFields[1].getText().toString());
            jObject.put("middleName", profileFields[2].getText().toString());
            jObject.put("patientAge", profileFields[6].getText().toString());
            jObject.put("phoneNum", profileFields[5].getText().toString());
            jObject.put("userName", null);
            // The number comes from the checked radio's tag, e.g. a tag "1" gives 1. With neither
            // radio checked the id is -1, findViewById finds no view, and the exception goes to
            // the outer catch, so nothing is posted.
            jObject.put("sexId", Integer.parseInt(container
                    .findViewById(gender.getCheckedRadioButtonId())
                    .getTag().toString()));
            jObject.put("active", active);
            Log.v("JSON_WITHOUT_LOCATION", jObject.toString());
            // With the current-location flag set, only the address text comes from the form;
            // country, zip, coordinates, city and state come from stored preferences.
            if (userClikedOnCurrentLocation) {
                try {
                    userAddress.put("address", profileFields[8].getText().toString());
                    userAddress.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getActivity()));
                    userAddress.put("zip", GlobalPreferences.getDefaults("Zip_Code", getActivity()));
                    userAddress.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, getActivity()));
                    userAddress.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, getActivity()));
                    userAddress.put("id", useraddrID);
                    userAddress.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getActivity()));
                    userAddress.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getActivity()));
                } catch (Exception ex) {
                    // If any put above fails, the keys already put stay, and only city and state
                    // are written again.
                    userAddress.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getActivity()));
                    userAddress.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getActivity()));
                }
            } else {
                userAddress.put("address", profileFields[8].getText().toString());
                userAddress.put("city", profileFields[7].getText().toString());
                userAddress.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getActivity()));
                userAddress.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getActivity()));
                userAddress.put("zip", profileFields[9].getText().toString());
                // Coordinates are added only when the stored text is not "null" in any letter
                // case, so the server may get an address without latitude or longitude.
                if (!GlobalPreferences
                        .getDefaults(VO.Latitude, UAirship.getApplicationContext()).equalsIgnoreCase("null"))
                    userAddress.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, getActivity()));
                if (!GlobalPreferences
                        .getDefaults(VO.Longitude, UAirship.getApplicationContext())
                        .equalsIgnoreCase("null"))
                    userAddress.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, getActivity()));
                userAddress.put("id", useraddrID);
            }
            jObject.put("userAddressId", userAddress);
            Log.v("TAG_JSON_TILL_NOW", jObject.toString());
            // A photo is sent only after a crop; it is decoded from the stored path and encoded as
            // JPEG at quality 25. An undecodable file yields a null bitmap, which throws into the
            // outer catch.
            if (mProfileFilePath != null) {
                Bitmap bitmapImg = BitmapFactory.decodeFile(mProfileFilePath);
                jObject.put("profilePicString", encodeToBase64(bitmapImg, Bitmap.CompressFormat.JPEG, 25));
            }
            progressLayout.setVisibility(View.VISIBLE);
            // Success is recognised only by the exact message text (case ignored). Any other
            // message is shown as an error, and there the save button becomes clickable again only
            // when OK is pressed.
            VO.getPostJsonmap.put(getResources().getString(R.string.editmyprofile), new VO.getPostResponse() {

                @Override
                public void getPostJsonObject(JSONObject responseObject) {
                    SweetAlertDialog pDialog;

                    try {

                        Log.v("RESPONSE", " " + responseObject.toString());
                        // On success, the drawer name and picture in MainActivity are refreshed
                        // from the form and from the reply's profilePicUrl before the dialog
                        // opens.
                        if (responseObject.getString("message") != null) {
                            final String message;

                            if (responseObject.getString("message").equalsIgnoreCase("Your profile has been successfully updated.")) {
                                pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                progressLayout.setVisibility(View.GONE);
                                save.setClickable(true);
                                VO.DISPLAY_NAME = profileFields[0].getText().toString();
                                MainActivity.instance.updateProfile();
                                ApplicationUser applicationUser = new ApplicationUser();
                                VO.PROFILE_PIC = responseObject.getString("profilePicUrl");
                                applicationUser.PhotoPath = VO.PROFILE_PIC;
                                MainActivity.instance.setImage();


                                message = getString(R.string.profile_update_sucess);
                            } else {
                                pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                progressLayout.setVisibility(View.GONE);
                                message = responseObject.getString("message");
                            }

                            pDialog.setCustomImage(R.drawable.qural_preloader);
                            pDialog.setTitle(message);
                            pDialog.setConfirmText(getString(R.string.ok));
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    save.setClickable(true);
                                }
                            });
                            pDialog.show();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        save.setClickable(true);
                    }
                }

            });
            // The reply handler is registered above under the same key string before this request
            // is sent.
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(getActivity(), URLS.USER_EDIT_USERPROFILE, jObject,
                    getResources().getString(R.string.editmyprofile));
        } catch (Exception e) {
            // Any failure while building the body, such as a bad ID, no gender or an undecodable
            // photo, hides the progress overlay and re-enables save without posting.
            e.printStackTrace();
            save.setClickable(true);
            progressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Set text state as editable, if enable param is true
     * and vice verse when false. Address, phone and e-mail stay disabled.
     */
    private void setEditMode(boolean enable) {
        // Every field takes the enable state, and the cursor is moved to the end of its text so
        // editing continues after the existing value.
        for (int i = 0; i < profileFields.length; i++) {

            profileFields[i].setEnabled(enable);
            profileFields[8].setEnabled(false);
            profileFields[i].setSelection(profileFields[i].getText().length());
        }

        // Save follows the enable state, while the spinners toggle only clickability, not enabled
        // state.
        save.setEnabled(enable);

        if (profileFields[3].getText().length() > 0) {
            profileFields[3].setEnabled(false);
        } else {
            profileFields[3].setEnabled(true);
        }
        profileFields[8].setEnabled(false);
        profileFields[5].setEnabled(false);
        profileFields[3].setEnabled(false);
        country.setClickable(enable);
        state.setClickable(enable);
    }


    /**
     * Collects each entry's "name". Arrays.asList wraps the array itself, so sorting the list
     * reorders countryArray, and the adapter shows sorted names, e.g. ["Peru","Chile"] becomes
     * ["Chile","Peru"]. A malformed entry aborts the method, and the spinner keeps its previous
     * adapter.
     */
    private void updateUI_countries(JSONArray countryArr) {
        String[] countryArray = new String[countryArr.length()];
        try {

            for (int i = 0; i < countryArr.length(); i++) {
                JSONObject countryObject = countryArr.getJSONObject(i);
                countryArray[i] = countryObject.getString("name");
            }
            List<String> list = Arrays.asList(countryArray);
            Collections.sort(list);

            @SuppressWarnings("unchecked")
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.spinner_customlayout, countryArray);
            country.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects each "specializationName" into a local array and sorts it in place through the list
     * view; no view is changed.
     */
    private void updateUI_specalization(JSONArray specilization) {
        String[] specilizationTemp = new String[specilization.length()];
        try {
            for (int i = 0; i < specilization.length(); i++) {
                JSONObject specializationObject = specilization.getJSONObject(i);
                specilizationTemp[i] = specializationObject.getString("specializationName");
            }
            List<String> spec = Arrays.asList(specilizationTemp);
            Collections.sort(spec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same in-place sort as the countries, keyed on "stateName"; after the adapter is set,
     * getProfile sends a fresh profile request.
     */
    private void updateUI_state(JSONArray stateArr) {
        String[] stateList = new String[stateArr.length()];
        try {

            for (int i = 0; i < stateArr.length(); i++) {
                JSONObject stateObject = stateArr.getJSONObject(i);
                stateList[i] = stateObject.getString("stateName");
            }
            List<String> list = Arrays.asList(stateList);
            Collections.sort(list);

            @SuppressWarnings("unchecked")
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.spinner_customlayout, stateList);
            state.setAdapter(adapter);
            getProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returning true marks every menu item as handled here, so no other handler gets the
     * selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Adds no items, even though onCreateView enables the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        return;
    }

    /**
     * Receives the storage request made with this.requestPermissions. The chooser opens only when
     * that result is granted and the camera is also granted; otherwise camera is requested through
     * the activity. An empty result array, as when the request is cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VO.from = 0;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showDialog();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_OPEN_CAMERA);
            }
        }
    }

    /**
     * Field 8 cannot be typed into once setEditMode has run, so the address text comes from the
     * profile reply or from this call.
     */
    public void setAddress(String address) {
        profileFields[8].setText(address);
    }

    /**
     * Every tap on the edit icon goes through the permission check; the view argument is not used.
     */
    public void showPictureDialog(final View v) {
        checkPermissions();
    }

    /**
     * The positive button opens the system location settings screen; the dialog does not wait for
     * a result from that screen.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // set title
        alertDialogBuilder.setTitle("SETTINGS");
        // set dialog message
        alertDialogBuilder
                .setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.")
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                getActivity().startActivity(intent);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

    }

    /**
     * Stores the cropped file's path, then uses its EXIF orientation to show a preview: 90, 180 or
     * 270 shows a rotated decode, while any other value shows the output URI as is. The rotation
     * affects only the preview, because sendToServer decodes the stored file unrotated. If the
     * path is null, ExifInterface throws, and the exception is only logged.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            mProfileFilePath = getRealPathFromURI(uri);
            try {
                ExifInterface ei = new ExifInterface(mProfileFilePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);

                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        profile_pic_imageview.setImageBitmap(rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 90));
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        profile_pic_imageview.setImageBitmap(rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 180));
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        profile_pic_imageview.setImageBitmap(rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 270));
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        profile_pic_imageview.setImageURI(Crop.getOutput(result));
                        break;
                    case ExifInterface.ORIENTATION_UNDEFINED:
                        profile_pic_imageview.setImageURI(Crop.getOutput(result));
                        break;
                    default:
                        profile_pic_imageview.setImageURI(Crop.getOutput(result));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // A crop error shows the message from Crop.getError as a toast, and the stored path is
            // left unchanged.
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns a new bitmap drawn through a rotation matrix with filtering on; rotating a 400x300
     * bitmap by 90 gives 300x400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Builds a progress dialog that cannot be cancelled and keeps it in progressDialog, so it can
     * be dismissed later.
     */
    private void showProgress() {
        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitle(getString(R.string.hold_on_getting_best_results));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Picasso transformation used by getProfile: crops the centre square, paints it as a circle
     * and draws a stroked rim in the colour resource. Example: for 300x200, size is 200, x is 50
     * and y is 0. With radius r at the bitmap edge, half of the 10 px stroke falls outside and is
     * clipped, leaving about 5 px visible.
     */
    public Bitmap transformImg(Bitmap bitmap, int color) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, size, size);
        // Picasso expects the input to be recycled when a different bitmap is returned; when
        // createBitmap hands back the same bitmap, it must stay alive.
        if (squaredBitmap != bitmap) {
            bitmap.recycle();
        }

        Bitmap bitmapRim = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmapRim);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(color));
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);
        // Safe to recycle here because its pixels have already been drawn into bitmapRim, which is
        // the only bitmap returned.
        squaredBitmap.recycle();

        return bitmapRim;
    }

}
