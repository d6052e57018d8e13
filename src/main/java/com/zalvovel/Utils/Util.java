/*
 * Static helpers shared across screens. It keeps a database helper and a please-wait dialog in
 * public static fields that other code reads directly. The dialog helpers build SweetAlert or
 * AlertDialog instances and show them at once. The image helpers read the EXIF rotation, rotate
 * bitmaps, and compress to JPEG for a cache file or a Base64 string. The remaining helpers
 * geocode, validate input, create the app folder, play the notification sound and animate a view
 * open.
 */
package com.zalvovel.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.zalvovel.adapters.CheckForSDCard;
import com.zalvovel.dao.ThyroCareProductOrderResultDAO;
import com.zalvovel.data_base.DataBaseHelper;
import com.zalvovel.listners.AppListeners;
import com.zalvovel.patient.pharmacyOrdering.utils.Utils;
import com.zalvovel.views.Typefaces;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * App-wide helpers: the shared database, dialogs, fonts, keyboard, images and files.
 */
public class Util {

    /**
     * Nothing in this class assigns it, so it stays null until other code sets it.
     */
    public static DataBaseHelper _db;
    /**
     * Holds the latest dialog from showPleaseWaitDialog so callers can dismiss it later; each call
     * overwrites the reference.
     */
    public static Dialog pleaseWaitDialog;
    public static final String PREFERENCES = Constants.APP_PREFERENCE_NAME;

    public enum ButtonNavigation {
        SAME_SCREEN
    }

    /**
     * type is a SweetAlertDialog type: 1 error, 2 success, 3 warning.
     */
    public static void displayDialog(Context context, String message, int type) {
        // type is passed straight to SweetAlertDialog, and no confirm listener is set, so OK
        // triggers nothing beyond the dialog itself.
        new SweetAlertDialog(context, type).setTitleText(message).setConfirmText("OK").show();
    }

    public static void showAlertDialogWithType(String message, Context context, int type) {
        displayDialog(context, message, type);
    }

    public static void showAlertDialog(String message, Context context) {
        displayDialog(context, message, SweetAlertDialog.NORMAL_TYPE);
    }

    /**
     * The dialog cannot be cancelled, so the back key does not close it; it stays until code
     * dismisses pleaseWaitDialog.
     */
    public static void showPleaseWaitDialog(Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        pleaseWaitDialog = dialog;
    }

    /**
     * Offers the app's system settings page, where denied permissions can be granted.
     */
    public static void showPermissionDialog(final Context context, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(message)
                .setConfirmText("Settings")
                .setCancelText("Cancel")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // The package Uri opens this app's own details page in the system
                        // settings.
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null)));
                    }
                })
                .show();
    }

    /**
     * Asks for a pin code and hands the entered text to the listener.
     */
    public static void showDialogNew(String title, Context context, final AppListeners.PinCodeListener listener) {
        final EditText pinCodeET = new EditText(context);
        // The number input type brings up a numeric keyboard. The text is trimmed before it
        // reaches the listener, and Cancel calls nothing.
        pinCodeET.setInputType(InputType.TYPE_CLASS_NUMBER);
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setView(pinCodeET)
                .setPositiveButton("OK", (dialog, which) -> listener.pinCodeOnClick(pinCodeET.getText().toString().trim()))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void showProductsDetailsReferenceValue(String title, Context context, ThyroCareProductOrderResultDAO order) {
        // Each field goes on its own line; a null getter result appears as the word "null",
        // because Java string concatenation renders null that way.
        String details = "Order No: " + order.getORDER_NO()
                + "\nProduct: " + order.getPRODUCT()
                + "\nRate: " + order.getCUSTOMER_RATE()
                + "\nFasting: " + order.getFASTING()
                + "\nBooked by: " + order.getBOOKED_BY()
                + "\nMobile: " + order.getMOBILE()
                + "\nAddress: " + order.getADDRESS()
                + "\nPayment: " + order.getPAY_TYPE()
                + "\nStatus: " + order.getSTATUS();
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(details)
                .setConfirmText("OK")
                .show();
    }

    public static void showTapTarget(Activity activity, View view, String title, String description) {
        // transparentTarget leaves the view visible through the highlight, tintTarget(false) keeps
        // the view's own colours, and cancelable lets a tap outside close the overlay.
        TapTargetView.showFor(activity, TapTarget.forView(view, title, description)
                .transparentTarget(true)
                .cancelable(true)
                .drawShadow(true)
                .tintTarget(false));
    }

    public static Typeface setRobotoRegularFont(Context context) {
        // Each of the four font helpers returns a typeface from Typefaces.get for an asset font
        // file name and sets nothing on any view.
        return Typefaces.get(context, "Roboto-Regular.ttf");
    }

    public static Typeface setRobotoBoldFont(Context context) {
        return Typefaces.get(context, "Roboto-Bold.ttf");
    }

    public static Typeface setPTSansRegularFont(Context context) {
        return Typefaces.get(context, "PT_Sans-Web-Regular.ttf");
    }

    public static Typeface setPTSansBoldFont(Context context) {
        return Typefaces.get(context, "PT_Sans-Web-Bold.ttf");
    }

    public static void hide_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened; the view only supplies the window
        // token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The clockwise angle the EXIF orientation of the file asks for, 0 when there is none.
     */
    public static int getImageRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // EXIF orientations that also mirror the image fall to default and give 0, as do a
            // missing tag and an unreadable file.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        // Example: a 400x300 bitmap rotated 90 degrees comes back 300x400; filter true smooths the
        // result at angles that are not right angles.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder and returns its file Uri.
     */
    public static Uri getImageUri(Bitmap bitmap, Context context) {
        // The name comes from the current time in milliseconds, giving each call a new file unless
        // two calls land in the same millisecond.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting. If writing fails, the error is printed and
            // the Uri is still returned, pointing at a file that may be empty or absent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    public static String getPath(Uri uri, Context context) {
        // For a content Uri, the MediaStore DATA column supplies a file path. Any other scheme, or
        // a query that returns no row, falls back to the Uri's own path.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            }
        }
        return uri.getPath();
    }

    /**
     * The address lines the Geocoder gives for the point, joined with ", "; "" when it finds none.
     */
    public static String getCompleteAddressString(Context context, double latitude, double longitude) {
        StringBuilder address = new StringBuilder();
        try {
            // At most one result is requested, so only the first match is used.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address returned = addresses.get(0);
                // getMaxAddressLineIndex is inclusive, hence the <=. It is -1 when the address has
                // no lines, and then nothing is appended.
                for (int i = 0; i <= returned.getMaxAddressLineIndex(); i++) {
                    if (i > 0) address.append(", ");
                    address.append(returned.getAddressLine(i));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address.toString();
    }

    public static boolean checkConnectivity(Context context) {
        return Utils.isOnline(context);
    }

    public static boolean isJSONValid(String text) {
        return Utils.isJSONValid(text);
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null or empty text fails before the pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Creates the app's folder on external storage, the parent of the files it downloads.
     */
    public static void CreateQURALAppFolder(Context context) {
        if (new CheckForSDCard().isSDCardPresent()) {
            // For a package p and a folder name F, this gives <external storage>/Android/data/p/F.
            // mkdirs also creates missing parents, and nothing happens when no card is mounted.
            File folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                    + context.getPackageName() + "/" + Constants.APP_FOLDER_NAME);
            if (!folder.exists()) folder.mkdirs();
        }
    }

    public static void playNotificationSound(Context context) {
        try {
            // Any exception while looking up or playing the sound is printed and swallowed.
            RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // NO_WRAP leaves out line breaks, giving one continuous Base64 string.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Grows the view from nothing to targetHeight over duration ms, then lets it wrap its content.
     */
    public static void expand(final View view, int duration, final int targetHeight) {
        // The height is set to 0 before the view becomes visible, so it does not appear at full
        // size on its first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On each frame the height is targetHeight times the progress: a targetHeight of
                // 200 at progress 0.25 gives 50. At the end the height switches to WRAP_CONTENT,
                // so the final height is the content's, which can differ from targetHeight.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's size changes, so
                // layout is redone on every frame.
                return true;
            }
        };
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
