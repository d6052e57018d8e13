/*
 * Shows ten patient document slots and keeps them in step with a server, where each slot is an
 * edit button, an image view, a checkbox and a stored report id. On create it posts the patient id
 * from the launching intent, and the reply fills the slots in list order with image URLs, report
 * ids and checkbox states. Tapping an edit button records the slot in selectedSlot and opens an
 * image chooser. The picked file comes back through onActivityResult, where it is compressed,
 * shown, Base64-encoded and posted with the slot's checkbox state and report id. Tapping a
 * checkbox posts its new state for an existing report, and tapping an image previews its URL in a
 * zoomable dialog. Each request is sent with a key under which a reply handler was just put into
 * VO.getPostJsonmap.
 */
package com.zalvovel.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Implements View.OnClickListener so that one throttled handler, onClick, serves both the ten edit
 * buttons and the ten image views, while the checkboxes get their own listeners in onCreate.
 * Per-slot state lives in ten parallel groups of fields numbered 1 to 10, and the same number
 * links a view, a checkbox, a URL and a report id.
 */
public class MyDocumentsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Patient id string read from the intent extra "id", or null when that extra is missing. A
     * null or non-numeric value stops the report list request in onCreate, and the same string
     * goes out as the "id" field of every upload.
     */
    private String idBundle;
    /**
     * Local image path for uploadImageDataToServer. It starts null, and both upload reply handlers
     * set it back to null when the server returns a message. While it is null, that method puts no
     * image text into the request.
     */
    private String mProfileFilePath = null;
    /**
     * Latest bitmap produced by onImagePicked. It is shown in the chosen slot and re-encoded for
     * upload, and each new pick replaces it.
     */
    private Bitmap compressedImageBitmap;
    /**
     * Slot 1 to 10 whose edit button was tapped last, or 0 before any tap. onImagePicked and the
     * reply handler of uploadImageDataToServerNew both read it, and with 0 neither of them touches
     * any slot.
     */
    private int selectedSlot = 0;
    /**
     * Request code for the gallery pick intent, and for a permission result that leads on to a
     * storage permission request.
     */
    private static final int CHOOSE_PHOTO = 300;
    /**
     * Request code shared by the camera intent, the camera permission request and the storage
     * permission request. A granted permission result under this code opens the camera.
     */
    private static final int TAKE_PHOTO = 400;
    /**
     * Document URL per slot, filled only from the report list reply. While a slot's URL is null or
     * empty, a tap on its image only writes a log entry.
     */
    private String imgURL1, imgURL2, imgURL3, imgURL4, imgURL5,
            imgURL6, imgURL7, imgURL8, imgURL9, imgURL10;

    /**
     * Image view per slot. It shows the server document once loaded, or the freshly picked bitmap
     * as soon as a pick succeeds, and a tap on it opens the preview.
     */
    private ImageView docImgView1, docImgView2, docImgView3, docImgView4, docImgView5,
            docImgView6, docImgView7, docImgView8, docImgView9, docImgView10;

    /**
     * Checkbox per slot. Its state is set from viewReports when the list loads, and it is sent as
     * reportStatus with every upload for that slot.
     */
    private CheckBox imgCheckBox1, imgCheckBox2, imgCheckBox3, imgCheckBox4, imgCheckBox5,
            imgCheckBox6, imgCheckBox7, imgCheckBox8, imgCheckBox9, imgCheckBox10;

    /**
     * Server report id per slot, null until the list reply or an upload reply sets it. A null id
     * blocks the slot's checkbox. It is also left out of upload requests, because JSONObject.put
     * with a null value removes the key rather than storing null.
     */
    private Long reportId1, reportId2, reportId3, reportId4, reportId5, reportId6, reportId7, reportId8, reportId9, reportId10;
    /**
     * viewReports flag per slot as read from the list reply; each value is copied into the
     * matching checkbox.
     */
    private boolean imgprivate1, imgprivate2, imgprivate3, imgprivate4, imgprivate5,
            imgprivate6, imgprivate7, imgprivate8, imgprivate9, imgprivate10;

    public String TAG = MyDocumentsActivity.class.getSimpleName();

    /**
     * Shows a modal alert that cannot be dismissed by tapping outside or pressing back. It appears
     * after a picker error or a failure while compressing or encoding a picked image. Its OK
     * button only closes it, and the slot is not changed.
     */
    private void callAlert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyDocumentsActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        String message = "Oh no! There seems to be an error picking that image. Please try again.";
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the system picker for images in external media storage with request code CHOOSE_PHOTO.
     * If starting the intent throws, for example when no app handles ACTION_PICK, a toast suggests
     * taking a photo instead.
     */
    private void choosePhotoFromGallary() {
        try {
            Intent gallery = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(gallery, CHOOSE_PHOTO);
        } catch (Exception e) {
            Toast.makeText(MyDocumentsActivity.this, "An error occurred while opening gallery try taking a photo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses the bitmap into memory in the given format and quality, then returns the bytes as
     * Base64 in the URL-safe alphabet, which writes '-' and '_' in place of '+' and '/'. NO_WRAP
     * is not passed, so the text still contains line breaks, including a trailing one. For
     * example, three output bytes become four characters followed by a newline.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);
    }

    /**
     * Routes a click that got past the throttle in onClick, by view id. The ten edit buttons set
     * selectedSlot and open the chooser, and the ten image views open a preview of their slot's
     * URL. Views with any other id match no case, and nothing happens.
     */
    private void pressedOnClick(View view) {
        switch (view.getId()) {
            case R.id.editdoc1:
                selectedSlot = 1;
                // All ten slots pass the same chooser type value. Only selectedSlot, set just
                // above, tells the result which slot it belongs to.
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            case R.id.editdoc2:
                selectedSlot = 2;
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            case R.id.editdoc3:
                selectedSlot = 3;
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            case R.id.editdoc4:
                selectedSlot = 4;
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            case R.id.editdoc5:
                selectedSlot = 5;
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            case R.id.editdoc6:
                selectedSlot = 6;
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            case R.id.editdoc7:
                selectedSlot = 7;
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            case R.id.editdoc8:
                selectedSlot = 8;
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            case R.id.editdoc9:
                selectedSlot = 9;
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            case R.id.editdoc10:
                selectedSlot = 10;
                EasyImage.openChooserWithGallery(MyDocumentsActivity.this, "Choose Image", 7458);
                break;
            // The preview opens only once the list reply has set this slot's URL. A slot filled by
            // a pick in this session keeps whatever URL it had before, so for a new slot the tap
            // only logs.
            case R.id.doc1img:
                if (!TextUtils.isEmpty(imgURL1)) {
                    displayImageDialog(imgURL1);
                    Log.v("IMG_URL", imgURL1);
                } else
                    Log.v("TAG", "Condition failed");
                break;
            case R.id.doc2img:
                if (!TextUtils.isEmpty(imgURL2)) {
                    displayImageDialog(imgURL2);
                    Log.v("IMG_URL", imgURL2);
                } else
                    Log.v("TAG", "Condition failed");
                break;
            case R.id.doc3img:
                if (!TextUtils.isEmpty(imgURL3)) {
                    displayImageDialog(imgURL3);
                    Log.v("IMG_URL", imgURL3);
                } else
                    Log.v("TAG", "Condition failed");
                break;

            case R.id.doc4img:
                if (!TextUtils.isEmpty(imgURL4)) {
                    displayImageDialog(imgURL4);
                    Log.v("IMG_URL", imgURL4);
                } else
                    Log.v("TAG", "Condition failed");
                break;

            case R.id.doc5img:
                if (!TextUtils.isEmpty(imgURL5)) {
                    displayImageDialog(imgURL5);
                    Log.v("IMG_URL", imgURL5);
                } else
                    Log.v("TAG", "Condition failed");
                break;
            case R.id.doc6img:
                if (!TextUtils.isEmpty(imgURL6)) {
                    displayImageDialog(imgURL6);
                    Log.v("IMG_URL", imgURL6);
                } else
                    Log.v("TAG", "Condition failed");
                break;

            case R.id.doc7img:
                if (!TextUtils.isEmpty(imgURL7)) {
                    displayImageDialog(imgURL7);
                    Log.v("IMG_URL", imgURL7);
                } else
                    Log.v("TAG", "Condition failed");
                break;
            case R.id.doc8img:
                if (!TextUtils.isEmpty(imgURL8)) {
                    displayImageDialog(imgURL8);
                    Log.v("IMG_URL", imgURL8);
                } else
                    Log.v("TAG", "Condition failed");
                break;
            case R.id.doc9img:
                if (!TextUtils.isEmpty(imgURL9)) {
                    displayImageDialog(imgURL9);
                    Log.v("IMG_URL", imgURL9);
                } else
                    Log.v("TAG", "Condition failed");
                break;

            case R.id.doc10img:
                if (!TextUtils.isEmpty(imgURL10)) {
                    displayImageDialog(imgURL10);
                    Log.v("IMG_URL", imgURL10);
                } else
                    Log.v("TAG", "Condition failed");
                break;
        }
    }

    /**
     * Returns a new bitmap holding src rotated by degree, with filtering, and leaves src as it is.
     * The output is sized to the rotated bounds, so for 90 degrees a 400 by 300 source gives a 300
     * by 400 result.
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
     * Slot (1 to 10) whose report id equals reportId, or 0 when none does.
     */
    private int slotOf(Long reportId) {
        // The ids are copied into an array in slot order so that index i maps to slot i + 1.
        // Example: with reportId3 holding 42 and no other field equal to 42, slotOf(42L) matches
        // at i = 2 and returns 3.
        Long[] ids = {reportId1, reportId2, reportId3, reportId4, reportId5,
                reportId6, reportId7, reportId8, reportId9, reportId10};
        for (int i = 0; i < ids.length; i++) {
            // A null argument never matches, so the result is 0 even when some slots are still
            // null. When two slots hold the same id, the lower slot wins because the loop returns
            // at the first match. equals compares values, so two different Long objects holding
            // the same number still match.
            if (reportId != null && reportId.equals(ids[i])) return i + 1;
        }
        return 0;
    }

    /**
     * Starts the camera with its output aimed at a new JPEG in the external cache directory, named
     * after the current millisecond time. It is called only from a granted TAKE_PHOTO permission
     * result.
     */
    private void takePhotoFromCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Target file for the captured photo
        File file = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg");
        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // VO.from is set to 1 just before the camera opens. onActivityResult and
        // onRequestPermissionsResult put it back to 0.
        VO.from = 1;
        startActivityForResult(takePhoto, TAKE_PHOTO);

    }

    /**
     * Shows the image at url in a dialog with a Close button. The image view is looked up and
     * loaded in the show listener, because an AlertDialog builds the content passed to setView
     * only when it is shown. A lookup before show would find nothing.
     */
    public void displayImageDialog(final String url) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
                this, android.R.style.Theme_Holo_Light_Dialog));
        alertDialog.setPositiveButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        final AlertDialog dialog = alertDialog.create();

        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.show_image, null);
        dialog.setView(v);
        dialog.setTitle("Image preview");
        dialog.setIcon(R.drawable.app_icon);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // The show_image layout must contain goProDialogImage as a ZoomableImageView;
                // otherwise the cast or the load into it fails when the dialog opens.
                ZoomableImageView image = (ZoomableImageView) dialog.findViewById(R.id.goProDialogImage);
                // Invalidating first drops Picasso's in-memory copy for this URL, so the preview
                // does not reuse a bitmap that was kept earlier in the session.
                Picasso.with(MyDocumentsActivity.this)
                        .invalidate(url);
                // The document icon shows while loading and stays in place if the load fails.
                Picasso.with(MyDocumentsActivity.this)
                        .load(url)
                        .placeholder(R.drawable.icn_doc_pic)
                        .error(R.drawable.icn_doc_pic)
                        .into(image);
            }
        });

        dialog.show();
    }

    /**
     * Every activity result is handed to EasyImage, which reports back through the callback below.
     * The per-slot work happens in onImagePicked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resets the VO.from value set before a camera launch.
        VO.from = 0;
        EasyImage.handleActivityResult(requestCode, resultCode, data, MyDocumentsActivity.this, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                callAlert();
                e.printStackTrace();
            }

            /**
             * Called when a image has been picked (or captured) successfully
             *
             * @param imageFile  picked or captured image file
             * @param source     source of image
             * @param identifier optional identifier passed to one of {@link EasyImage} methods
             *                   depending on your needs
             */
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int identifier) {

                // The slot is read from selectedSlot at result time. With 0, or any value outside
                // 1 to 10, nothing is shown or sent. The ten branches differ only in the view,
                // checkbox and report id they use.
                try {
                    if (selectedSlot == 1) {
                        // Compressor reduces the picked file to a smaller bitmap. It is shown at
                        // once, so the slot shows the new image before the server answers.
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView1.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Re-encodes the bitmap as PNG for upload. PNG is lossless, so the quality
                        // value 50 has no effect on the bytes.
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        // DEFAULT Base64 uses the standard alphabet with line breaks, unlike
                        // encodeToBase64, which uses the URL-safe alphabet. This text goes to the
                        // server unchanged.
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        // Sends the slot's current checkbox state and report id. For a slot with
                        // no report yet, the id is null and drops out of the request, and the
                        // reply handler then stores the reportId the server returns.
                        uploadImageDataToServerNew(encodedImage, imgCheckBox1.isChecked(), reportId1);
                    } else if (selectedSlot == 2) {
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView2.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        uploadImageDataToServerNew(encodedImage, imgCheckBox2.isChecked(), reportId2);
                    } else if (selectedSlot == 3) {
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView3.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        uploadImageDataToServerNew(encodedImage, imgCheckBox3.isChecked(), reportId3);
                    } else if (selectedSlot == 4) {
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView4.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        uploadImageDataToServerNew(encodedImage, imgCheckBox4.isChecked(), reportId4);
                    } else if (selectedSlot == 5) {
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView5.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        uploadImageDataToServerNew(encodedImage, imgCheckBox5.isChecked(), reportId5);
                    } else if (selectedSlot == 6) {
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView6.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        uploadImageDataToServerNew(encodedImage, imgCheckBox6.isChecked(), reportId6);
                    } else if (selectedSlot == 7) {
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView7.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        uploadImageDataToServerNew(encodedImage, imgCheckBox7.isChecked(), reportId7);
                    } else if (selectedSlot == 8) {
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView8.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        uploadImageDataToServerNew(encodedImage, imgCheckBox8.isChecked(), reportId8);
                    } else if (selectedSlot == 9) {
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView9.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        uploadImageDataToServerNew(encodedImage, imgCheckBox9.isChecked(), reportId9);
                    } else if (selectedSlot == 10) {
                        compressedImageBitmap = new Compressor(MyDocumentsActivity.this).compressToBitmap(imageFile);
                        docImgView10.setImageBitmap(compressedImageBitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        compressedImageBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        uploadImageDataToServerNew(encodedImage, imgCheckBox10.isChecked(), reportId10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callAlert();
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(MyDocumentsActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }


    /**
     * elapsedRealtime of the last accepted click, or 0 before any click.
     */
    private long mLastClickTime = 0;

    /**
     * Drops clicks that arrive less than 1000 ms after the last accepted one. Example: a click
     * accepted at 5000 ms sets mLastClickTime to 5000, so a tap at 5600 ms is dropped and leaves
     * it at 5000, and a tap at 6100 ms is accepted. elapsedRealtime counts from boot, so changes
     * to the wall clock do not affect the gap. The checkboxes use their own listeners and are not
     * throttled.
     */
    @Override
    public void onClick(View view) {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(view);
    }

    /**
     * Sets up the toolbar and reads the patient id. It then sends the report list request, and
     * only after that looks up the slot views and wires their listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_documents);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(getResources().getString(R.string.my_document));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen, then applies the reverse slide animations to that finish.
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });
        // Starts Appsee with the key held in VO.
        Appsee.start(VO.APSEE_KEY);
        // The extra is read as a String. An "id" stored under another type gives null here and
        // takes the else branch, which only logs.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("id") != null) {
            idBundle = getIntent().getExtras().getString("id");
            Log.v("PATIENT_ID", " " + idBundle);
        } else {
            Log.v("PATIENT_ID_ELSE", " " + idBundle);
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // parseInt throws on a null or non-numeric id. The catch at the end of this block then
            // skips both the handler registration and the request, but the view setup after the
            // block still runs.
            jsonObject.put("id", Integer.parseInt(idBundle));

            // Puts the list reply handler under "getPatientReports", the same key passed with the
            // request below. The handler writes to the slot views and checkboxes, which are looked
            // up further down in onCreate, so those fields must be set by the time it runs.
            VO.getPostJsonmap.put("getPatientReports", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject json) {
                    // The "result" field holds the list as a JSON string, which is parsed again
                    // into an array. Element i fills slot i + 1. Elements past the tenth match no
                    // branch, and a shorter list leaves the later slots untouched.
                    try {
                        String resultJson = json.getString("result");
                        JSONArray jsonArray = new JSONArray(resultJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws when an element has no "message". That exception
                            // reaches the outer catch and ends the loop, so no later element is
                            // read. An element whose message equals "No patient reports found",
                            // ignoring case, is skipped with a log entry.
                            if (object.getString("message").equalsIgnoreCase("No patient reports found")) {
                                Log.e(TAG, "works");
                            } else {
                                // Errors inside one element land in the catch after this chain, so
                                // one bad element does not stop the loop from reading the next.
                                try {
                                    if (i == 0) {
                                        // The image part has its own catch, so a missing
                                        // documentUrl or a failed load call still lets the report
                                        // id and checkbox below be set.
                                        try {
                                            imgURL1 = object.getString("documentUrl");
                                            // invalidate removes the memory copy for this URL, and
                                            // NO_CACHE skips the memory cache lookup, so the view
                                            // is filled from a fresh load. The upload drawable
                                            // shows while loading and stays if the load fails.
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL1);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL1)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // getLong throws when "id" is missing or not a number.
                                        // reportId1 then keeps its old value, and the checkbox
                                        // step below is skipped.
                                        reportId1 = object.getLong("id");
                                        // getString throws when viewReports is absent, and the
                                        // checkbox then keeps its state. Otherwise getBoolean
                                        // supplies the flag, and the checkbox is set to match it.
                                        if (object.getString("viewReports") != null) {
                                            imgprivate1 = object.getBoolean("viewReports");
                                            imgCheckBox1.setChecked(imgprivate1);
                                        }
                                    } else if (i == 1) {
                                        try {
                                            imgURL2 = object.getString("documentUrl");
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL2);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL2)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView2);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        reportId2 = object.getLong("id");
                                        if (object.getString("viewReports") != null) {
                                            imgprivate2 = object.getBoolean("viewReports");
                                            imgCheckBox2.setChecked(imgprivate2);
                                        }
                                    } else if (i == 2) {
                                        try {
                                            imgURL3 = object.getString("documentUrl");
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL3);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL3)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView3);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        reportId3 = object.getLong("id");
                                        if (object.getString("viewReports") != null) {
                                            imgprivate3 = object.getBoolean("viewReports");
                                            imgCheckBox3.setChecked(imgprivate3);
                                        }
                                    } else if (i == 3) {
                                        try {
                                            imgURL4 = object.getString("documentUrl");
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL4);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL4)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView4);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        reportId4 = object.getLong("id");
                                        if (object.getString("viewReports") != null) {
                                            imgprivate4 = object.getBoolean("viewReports");
                                            imgCheckBox4.setChecked(imgprivate4);
                                        }
                                    } else if (i == 4) {
                                        try {
                                            imgURL5 = object.getString("documentUrl");
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL5);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL5)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView5);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        reportId5 = object.getLong("id");
                                        if (object.getString("viewReports") != null) {
                                            imgprivate5 = object.getBoolean("viewReports");
                                            imgCheckBox5.setChecked(imgprivate5);
                                        }
                                    } else if (i == 5) {
                                        try {
                                            imgURL6 = object.getString("documentUrl");
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL6);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL6)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView6);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        reportId6 = object.getLong("id");
                                        if (object.getString("viewReports") != null) {
                                            imgprivate6 = object.getBoolean("viewReports");
                                            imgCheckBox6.setChecked(imgprivate6);
                                        }
                                    } else if (i == 6) {
                                        try {
                                            imgURL7 = object.getString("documentUrl");
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL7);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL7)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView7);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        reportId7 = object.getLong("id");
                                        if (object.getString("viewReports") != null) {
                                            imgprivate7 = object.getBoolean("viewReports");
                                            imgCheckBox7.setChecked(imgprivate7);
                                        }
                                    } else if (i == 7) {
                                        try {
                                            imgURL8 = object.getString("documentUrl");
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL8);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL8)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView8);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        reportId8 = object.getLong("id");
                                        if (object.getString("viewReports") != null) {
                                            imgprivate8 = object.getBoolean("viewReports");
                                            imgCheckBox8.setChecked(imgprivate8);
                                        }
                                    } else if (i == 8) {
                                        try {
                                            imgURL9 = object.getString("documentUrl");
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL9);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL9)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView9);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        reportId9 = object.getLong("id");
                                        if (object.getString("viewReports") != null) {
                                            imgprivate9 = object.getBoolean("viewReports");
                                            imgCheckBox9.setChecked(imgprivate9);
                                        }
                                    } else if (i == 9) {
                                        try {
                                            imgURL10 = object.getString("documentUrl");
                                            Picasso.with(MyDocumentsActivity.this).invalidate(imgURL10);
                                            Picasso.with(MyDocumentsActivity.this)
                                                    .load(imgURL10)
                                                    .placeholder(R.drawable.imgupl)
                                                    .error(R.drawable.imgupl)
                                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                    .into(docImgView10);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        reportId10 = object.getLong("id");
                                        if (object.getString("viewReports") != null) {
                                            imgprivate10 = object.getBoolean("viewReports");
                                            imgCheckBox10.setChecked(imgprivate10);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Posts the patient id to the report list endpoint, under the same key used for the
            // handler registered above.
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(MyDocumentsActivity.this,
                    URLS.GET_MY_REPORTS,
                    jsonObject,
                    "getPatientReports");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ten edit buttons share this activity as their listener, so their taps pass through
        // the throttle in onClick before pressedOnClick sees them.
        ImageView editDoc1Img = (ImageView) findViewById(R.id.editdoc1);
        ImageView editDoc2Img = (ImageView) findViewById(R.id.editdoc2);
        ImageView editDoc3Img = (ImageView) findViewById(R.id.editdoc3);
        ImageView editDoc4Img = (ImageView) findViewById(R.id.editdoc4);
        ImageView editDoc5Img = (ImageView) findViewById(R.id.editdoc5);
        ImageView editDoc6Img = (ImageView) findViewById(R.id.editdoc6);
        ImageView editDoc7Img = (ImageView) findViewById(R.id.editdoc7);
        ImageView editDoc8Img = (ImageView) findViewById(R.id.editdoc8);
        ImageView editDoc9Img = (ImageView) findViewById(R.id.editdoc9);
        ImageView editDoc10Img = (ImageView) findViewById(R.id.editdoc10);
        editDoc1Img.setOnClickListener(this);
        editDoc2Img.setOnClickListener(this);
        editDoc3Img.setOnClickListener(this);
        editDoc4Img.setOnClickListener(this);
        editDoc5Img.setOnClickListener(this);
        editDoc6Img.setOnClickListener(this);
        editDoc7Img.setOnClickListener(this);
        editDoc8Img.setOnClickListener(this);
        editDoc9Img.setOnClickListener(this);
        editDoc10Img.setOnClickListener(this);

        //docImgView Views
        docImgView1 = (ImageView) findViewById(R.id.doc1img);
        docImgView2 = (ImageView) findViewById(R.id.doc2img);
        docImgView3 = (ImageView) findViewById(R.id.doc3img);
        docImgView4 = (ImageView) findViewById(R.id.doc4img);
        docImgView5 = (ImageView) findViewById(R.id.doc5img);
        docImgView6 = (ImageView) findViewById(R.id.doc6img);
        docImgView7 = (ImageView) findViewById(R.id.doc7img);
        docImgView8 = (ImageView) findViewById(R.id.doc8img);
        docImgView9 = (ImageView) findViewById(R.id.doc9img);
        docImgView10 = (ImageView) findViewById(R.id.doc10img);
        // The image views use the same shared listener; a tap on one previews its slot's URL once
        // a URL is known.
        docImgView1.setOnClickListener(this);
        docImgView2.setOnClickListener(this);
        docImgView3.setOnClickListener(this);
        docImgView4.setOnClickListener(this);
        docImgView5.setOnClickListener(this);
        docImgView6.setOnClickListener(this);
        docImgView7.setOnClickListener(this);
        docImgView8.setOnClickListener(this);
        docImgView9.setOnClickListener(this);
        docImgView10.setOnClickListener(this);

        //CheckBox
        imgCheckBox1 = (CheckBox) findViewById(R.id.img1checkbox);
        // A checkbox toggles itself before its click listener runs, so isChecked below gives the
        // new state. Without a report id the box is forced back to unchecked and a toast explains
        // why. With an id, the new state is posted for that report.
        imgCheckBox1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mProfileFilePath is passed as the image path. While it is null,
                // uploadImageDataToServer sends only the status, the patient id and the report id.
                if (reportId1 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox1.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox1.isChecked(), reportId1);

            }
        });
        // Checkboxes 2 to 10 follow the same pattern, each with its own report id.
        imgCheckBox2 = (CheckBox) findViewById(R.id.img2checkbox);
        imgCheckBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportId2 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox2.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox2.isChecked(), reportId2);
            }
        });
        imgCheckBox3 = (CheckBox) findViewById(R.id.img3checkbox);
        imgCheckBox3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportId3 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox3.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox3.isChecked(), reportId3);
            }
        });
        imgCheckBox4 = (CheckBox) findViewById(R.id.img4checkbox);
        imgCheckBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportId4 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox4.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox4.isChecked(), reportId4);
            }
        });
        imgCheckBox5 = (CheckBox) findViewById(R.id.img5checkbox);
        imgCheckBox5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportId5 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox5.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox5.isChecked(), reportId5);
            }
        });
        imgCheckBox6 = (CheckBox) findViewById(R.id.img6checkbox);
        imgCheckBox6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportId6 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox6.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox6.isChecked(), reportId6);
            }
        });
        imgCheckBox7 = (CheckBox) findViewById(R.id.img7checkbox);
        imgCheckBox7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportId7 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox7.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox7.isChecked(), reportId7);
            }
        });
        imgCheckBox8 = (CheckBox) findViewById(R.id.img8checkbox);
        imgCheckBox8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportId8 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox8.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox8.isChecked(), reportId8);
            }
        });
        imgCheckBox9 = (CheckBox) findViewById(R.id.img9checkbox);
        imgCheckBox9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportId9 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox9.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox9.isChecked(), reportId9);
            }
        });
        imgCheckBox10 = (CheckBox) findViewById(R.id.img10checkbox);
        imgCheckBox10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportId10 == null) {
                    Toast.makeText(MyDocumentsActivity.this, "Please upload an image first", Toast.LENGTH_SHORT).show();
                    imgCheckBox10.setChecked(false);
                } else
                    uploadImageDataToServer(mProfileFilePath, imgCheckBox10.isChecked(), reportId10);
            }
        });

    }

    /**
     * Permission results drive the camera flow. A CHOOSE_PHOTO result asks for storage access
     * under TAKE_PHOTO, and a granted TAKE_PHOTO result launches the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resets the VO.from value set before a permission request or camera launch.
        VO.from = 0;
        // The CHOOSE_PHOTO branch asks for storage access whatever its own results were. The
        // TAKE_PHOTO branch checks only the first result, so for the storage request only write
        // access is tested. An empty result array, which a cancelled request can give, opens
        // nothing.
        if (requestCode == CHOOSE_PHOTO) {
            ActivityCompat.requestPermissions(MyDocumentsActivity.this,
                    new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    TAKE_PHOTO);
        } else if (requestCode == TAKE_PHOTO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            takePhotoFromCamera();
    }

    /**
     * Offers gallery or camera in a list dialog. Item 0 opens the gallery at once. Item 1 asks for
     * the camera permission under TAKE_PHOTO, and the camera opens only from a granted permission
     * result.
     */
    public void showPictureDialog(View view) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("Choose Picture From");
        String[] pictureDialogItems = {
                "Choose From Gallery",
                "Take Photo"
        };
        builder.setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        choosePhotoFromGallary();
                        break;
                    case 1:
                        // VO.from is set to 2 before the permission request, and
                        // onRequestPermissionsResult puts it back to 0.
                        VO.from = 2;
                        ActivityCompat.requestPermissions(
                                MyDocumentsActivity.this, new String[]{android.Manifest.permission.CAMERA},
                                TAKE_PHOTO);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Builds and posts an upload for one report with its status, the patient id and the report id.
     * The image part, JPEG at quality 100 in URL-safe Base64, is added only when mProfileFilePath
     * is not null, and it encodes the bitmap decoded from imgPath. If that file cannot be decoded,
     * decodeFile returns null, encoding throws, and the catch at the end drops the request.
     */
    public void uploadImageDataToServer(String imgPath, Boolean reportStatus, Long reportId) {
        try {
            // Marks a screen named "Document uploaded" in Appsee before the request is built.
            Appsee.startScreen("Document uploaded");
            JSONObject jsonObject = new JSONObject();
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            jsonObject.put("reportStatus", reportStatus);
            jsonObject.put("id", idBundle);
            // A null reportId removes the key, so the request carries no reportId at all.
            jsonObject.put("reportId", reportId);
            if (mProfileFilePath != null)
                jsonObject.put("patientReportsString", encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 100));
            // The slot is fixed now, from the report id being sent, so a later tap that changes
            // selectedSlot cannot redirect this reply. slotOf returns 0 for a null id, and then
            // the reply updates no slot.
            final int slot = slotOf(reportId);

            // Puts the reply handler under the editmyprofile string. uploadImageDataToServerNew
            // uses the same key, and the request below is sent with it.
            VO.getPostJsonmap.put(getResources().getString(R.string.editmyprofile), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject json) {
                    try {
                        Log.v("IMAGE", " " + selectedSlot);
                        // The returned reportId is stored in the slot whose report id was sent
                        // with this request.
                        if (slot == 1) {
                            reportId1 = json.getLong("reportId");
                        } else if (slot == 2) {
                            reportId2 = json.getLong("reportId");
                        } else if (slot == 3) {
                            reportId3 = json.getLong("reportId");
                        } else if (slot == 4) {
                            reportId4 = json.getLong("reportId");
                        } else if (slot == 5) {
                            reportId5 = json.getLong("reportId");
                        } else if (slot == 6) {
                            reportId6 = json.getLong("reportId");
                        } else if (slot == 7) {
                            reportId7 = json.getLong("reportId");
                        } else if (slot == 8) {
                            reportId8 = json.getLong("reportId");
                        } else if (slot == 9) {
                            reportId9 = json.getLong("reportId");
                        } else if (slot == 10) {
                            reportId10 = json.getLong("reportId");
                        }
                        // A non-null message clears mProfileFilePath and is shown as a toast. When
                        // the slot matched, a reply without a numeric reportId makes getLong throw
                        // first, and this step is skipped.
                        if (!json.isNull("message")) {
                            mProfileFilePath = null;
                            Toast.makeText(MyDocumentsActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        } else
                            Log.i(TAG, "json.isNull(message)");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Posts to the document upload endpoint with the key used for the handler above.
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(MyDocumentsActivity.this, URLS.PATIENT_DOCS_UPLOAD, jsonObject,
                    getResources().getString(R.string.editmyprofile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same request as uploadImageDataToServer, except that encodedImage already holds the Base64
     * image text, not a file path. The text is sent unchanged.
     */
    public void uploadImageDataToServerNew(String encodedImage, Boolean reportStatus, Long reportId) {
        try {
            Appsee.startScreen("Document uploaded");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reportStatus", reportStatus);
            jsonObject.put("id", idBundle);
            jsonObject.put("reportId", reportId);
                // The encoded text is put in unchanged, including any line breaks from DEFAULT
                // encoding.
                jsonObject.put("patientReportsString", encodedImage);
            VO.getPostJsonmap.put(getResources().getString(R.string.editmyprofile), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject json) {
                    try {
                        // The slot is read from selectedSlot when the reply is handled, not when
                        // the request was made. If another edit button is tapped before the reply
                        // arrives, the returned id is written to that later slot. With
                        // selectedSlot at 0, no slot changes.
                        Log.v("IMAGE", " " + selectedSlot);
                        if (selectedSlot == 1) {
                            reportId1 = json.getLong("reportId");
                        } else if (selectedSlot == 2) {
                            reportId2 = json.getLong("reportId");
                        } else if (selectedSlot == 3) {
                            reportId3 = json.getLong("reportId");
                        } else if (selectedSlot == 4) {
                            reportId4 = json.getLong("reportId");
                        } else if (selectedSlot == 5) {
                            reportId5 = json.getLong("reportId");
                        } else if (selectedSlot == 6) {
                            reportId6 = json.getLong("reportId");
                        } else if (selectedSlot == 7) {
                            reportId7 = json.getLong("reportId");
                        } else if (selectedSlot == 8) {
                            reportId8 = json.getLong("reportId");
                        } else if (selectedSlot == 9) {
                            reportId9 = json.getLong("reportId");
                        } else if (selectedSlot == 10) {
                            reportId10 = json.getLong("reportId");
                        }
                        // The message handling matches uploadImageDataToServer: clear
                        // mProfileFilePath, then show the text as a toast.
                        if (!json.isNull("message")) {
                            mProfileFilePath = null;
                            Toast.makeText(MyDocumentsActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        } else
                            Log.i(TAG, "json.isNull");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Both upload methods post to the same endpoint and register their reply handlers
            // under the same key.
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(MyDocumentsActivity.this, URLS.PATIENT_DOCS_UPLOAD, jsonObject,
                    getResources().getString(R.string.editmyprofile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
