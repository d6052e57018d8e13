// Stand-in for the EasyImage photo picker library (not served by any registry here): opens a
// chooser between the gallery and the camera, and hands the picked or taken image back as a File.
// The camera writes into a file under the cache dir shared through the support FileProvider with
// authority "<package>.easyphotopicker.fileprovider" (manifest entry, paths resource
// xml/easyimage_paths with a cache-path "EasyImage/").
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    private static final int REQ_PICK = 9750;
    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_PHOTO = "last_camera_photo";
    private static final String KEY_TYPE = "type";

    private EasyImage() {
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        activity.startActivityForResult(chooser(activity, chooserTitle, type), REQ_PICK);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        fragment.startActivityForResult(chooser(fragment.getActivity(), chooserTitle, type), REQ_PICK);
    }

    private static Intent chooser(Context context, String title, int type) {
        File photo = new File(imagesDir(context), "camera_" + System.currentTimeMillis() + ".jpg");
        prefs(context).edit().putString(KEY_PHOTO, photo.getPath()).putInt(KEY_TYPE, type).apply();
        Uri output = FileProvider.getUriForFile(context,
                context.getPackageName() + ".easyphotopicker.fileprovider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setType("image/*");
        return Intent.createChooser(gallery, title)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
    }

    /**
     * Answers a result of the chooser: a result with a Uri is a gallery pick (copied to a file), an
     * OK result without one is the camera's photo. Results of other requests are ignored.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_PICK) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        Uri picked = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK) {
            File photo = lastlyTakenButCanceledPhoto(activity);
            callback.onCanceled(photo != null ? ImageSource.CAMERA : ImageSource.GALLERY, type);
            return;
        }
        if (picked != null) {
            try {
                callback.onImagePicked(copyToFile(activity, picked), ImageSource.GALLERY, type);
            } catch (IOException e) {
                callback.onImagePickerError(e, ImageSource.GALLERY, type);
            }
            return;
        }
        String path = prefs.getString(KEY_PHOTO, null);
        File photo = path == null ? null : new File(path);
        if (photo != null && photo.length() > 0) {
            prefs.edit().remove(KEY_PHOTO).apply();
            callback.onImagePicked(photo, ImageSource.CAMERA, type);
        } else {
            callback.onImagePickerError(new FileNotFoundException("The camera saved no photo"),
                    ImageSource.CAMERA, type);
        }
    }

    /** The file the last camera capture was to write, if it exists; null otherwise. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        if (path == null) {
            return null;
        }
        File photo = new File(path);
        return photo.exists() ? photo : null;
    }

    private static File copyToFile(Context context, Uri uri) throws IOException {
        File file = new File(imagesDir(context), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static File imagesDir(Context context) {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return dir;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
