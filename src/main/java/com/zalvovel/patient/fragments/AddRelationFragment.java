/*
 * Shows the signed-in user's family members as a searchable list, and offers gallery, camera and
 * crop helpers for a profile picture. onResume clears the search box and calls getAllRelatives,
 * which registers a callback under a string key and posts the user id. The reply goes to
 * updateRelativesList, which fills parallel arrays in server order plus a name-to-index map, then
 * shows an alphabetically sorted name list. A row tap looks the tapped name up in that map to find
 * the full record, then opens either the own-profile fragment or the relative screen. The picture
 * path runs from showPictureDialog to an activity result, storing the capture target in the uri
 * field, and then to beginCrop.
 */
package com.zalvovel.patient.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.PatientListAdapter;
import com.zalvovel.patient.AddRelativeActivity;
import com.zalvovel.patient.ShowRelative;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.Patient;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the "My Family" screen; the static instance field lets other classes reach the
 * fragment that currently has a view.
 */
public class AddRelationFragment extends BaseFragment{
   private ListView patientList;
   private RelativeLayout mainLayout;
   private ViewTreeObserver.OnGlobalLayoutListener keypadListener;
   private PatientListAdapter adapter;
   /**
    * Maps a first name to its index in the server-ordered arrays; a repeated first name keeps only
    * the index seen last.
    */
   private HashMap<String,Integer> name_position;
   /**
    * patient, patientQrcodes and patientUserIds are parallel arrays indexed in server order, not
    * in the sorted display order.
    */
   private Patient[] patient;
   private String[] patientQrcodes;
   private String[] patientUserIds;
   private LinearLayout whiteSearchLay;
   private View overlayView;
   private HttpPostConnection post_connection;
   private EditText searchText;
   private RelativeLayout initial_loader;
   public static AddRelationFragment instance;
   private static final int CHOOSE_PHOTO = 100;
   private static final int TAKE_PHOTO = 200;
   /**
    * Capture target set by takePhotoFromCamera and read again in onActivityResult, because a
    * camera result carries no image uri when EXTRA_OUTPUT is used.
    */
   private Uri uri = null;

    private void beginCrop(Uri source) {
        // The destination file name is the current time in milliseconds, so each crop writes a new
        // file in the external storage root.
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                Calendar.getInstance().getTimeInMillis() + ".jpg"));
        // The crop is launched against the hosting activity rather than this fragment, so the
        // cropped square is delivered to the activity.
        Crop.of(source, destination).asSquare().start(getActivity());
    }
    private void choosePhotoFromGallary() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_PHOTO);
    }
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        // URL_SAFE swaps + and / for - and _, but without NO_WRAP the output still contains line
        // breaks every 76 characters.
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);
    }
    /**
     * Returns a new bitmap sized to the rotated bounds, so 90 degrees turns a 400x300 source into
     * 300x400; filtering is on and the source is left unchanged.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        pictureDialog.setTitle("Choose Picture From");
        String[] pictureDialogItems = {
                "Choose From Gallery",
                "Take Photo"
        };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The which index follows the order of pictureDialogItems: 0 opens the
                        // gallery and 1 opens the camera.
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
    private void takePhotoFromCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new file in the app's external cache is named by the current millisecond; the uri is
        // kept in the field for the result callback.
        uri = Uri.fromFile(new File(getActivity().getExternalCacheDir(),
                String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PHOTO);
    }
   private void updateRelativesList(JSONObject postResponse) {
        try {
            final JSONArray res = postResponse.getJSONArray("result");
            // The server reports "no relatives" as a first element whose id is the string "null"
            // with a message; this opens a dialog and hides the search controls instead of
            // building a list.
            if(res.getJSONObject(0).has("id") && res.getJSONObject(0).getString("id").equalsIgnoreCase("null")){
                Log.v("PATIENT ARRAY",""+res);
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                pDialog.setCustomImage(R.drawable.qural_preloader);
                pDialog.setTitle(res.getJSONObject(0).getString("message"));
                pDialog.setCancelText(getString(R.string.cancel));
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        // Cancelling sends the user back to the dashboard through the main
                        // activity.
                        MainActivity.instance.selectItem("Dashboard",false,1,"");
                    }
                });
                pDialog.setConfirmText(getString(R.string.add_family_member));
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        Intent intent = new Intent(getActivity(),AddRelativeActivity.class);
                        startActivity(intent);
                    }
                });
                pDialog.show();
                whiteSearchLay.setVisibility(View.GONE);
                searchText.setVisibility(View.GONE);
                return;
            }

            // An empty result array never gets here: getJSONObject(0) above throws, and the catch
            // shows "No data found..".
            int size = res.length();
            patient = new Patient[size];
            String[] patientNameArray = new String[size];
            patientUserIds = new String[size];
            patientQrcodes = new String[size];
            name_position = new HashMap<>();
            HashMap<String,String> patientPicUrl = new HashMap<>();
            for (int i = 0; i < size; i++) {
                patient[i] = new Patient();
                // A missing sex object defaults to "Male" and a missing userId to "Not Find", but
                // the other fields must be present or the whole list fails into the catch.
                patient[i].setDataWithPic(res.getJSONObject(i).getString("firstName"),res.getJSONObject(i).getString("lastName"),
                        res.getJSONObject(i).getString("age"),res.getJSONObject(i).getString("relation")
                        ,res.getJSONObject(i).optJSONObject("sex") != null ? res.getJSONObject(i).optJSONObject("sex").getString("sex") : "Male",res.getJSONObject(i).getString("id"),
                        res.getJSONObject(i).has("userId") ? res.getJSONObject(i).getString("userId") : "Not Find", res.getJSONObject(i).getString("profilePicString"));
                patientNameArray[i] = res.getJSONObject(i).getString("firstName");
                patientUserIds[i] = res.getJSONObject(i).getString("patientUserId");
                name_position.put( res.getJSONObject(i).getString("firstName"),i);
                patientPicUrl.put(res.getJSONObject(i).getString("firstName"),res.getJSONObject(i).getString("profilePicString"));
                patientQrcodes[i] = res.getJSONObject(i).getString("qrCodeForFamilyMember");
                Log.v("QRFAMILY==>" + res.getJSONObject(i).getString("firstName"),"==>"+VO.RELATIVE_QR_CODE);
            }
            // Only the name array is sorted; the record arrays keep server order, so clicks go
            // through name_position to find the matching record.
            Arrays.sort(patientNameArray);
            // The adapter gets the pictures keyed by first name, so a repeated name shares the
            // picture stored last.
            adapter = new PatientListAdapter(getActivity(), patientNameArray, patientPicUrl );
            patientList.setAdapter(adapter);
            searchText.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            searchText.setVisibility(View.GONE);
            Toast.makeText(getActivity(),"No data found..",Toast.LENGTH_SHORT).show();
        }
    }

    public void getAllRelatives(){
        try {
            initial_loader.setVisibility(View.VISIBLE);
            // The callback is stored under the getall_relatives string, and the same string is
            // passed as the request key in the post below, so the reply can be routed back here.
            VO.getPostJsonmap.put(getString(R.string.getall_relatives),new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    initial_loader.setVisibility(View.GONE);
                    updateRelativesList(response);
                }
            });
            JSONObject obj = new JSONObject();
            try {

                // A non-numeric user id throws NumberFormatException, which skips this catch, so
                // the outer catch hides the loader and no request is sent.
                obj.put("userId",Integer.parseInt(Util._db.getAppUser().QuralUserID));


            }catch (JSONException e){
                // After a JSONException the loader is hidden but the post below still goes out
                // with whatever the object holds.
                initial_loader.setVisibility(View.GONE);
                e.printStackTrace();
            }

            post_connection.getPostResponse_WithAsyn(getActivity(), URLS.PATIENT_GETALL_RELATIVES, obj, getString(R.string.getall_relatives));
        }catch (Exception e){
            e.printStackTrace();
            initial_loader.setVisibility(View.GONE);
        }
    }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // resultCode is checked only for a capture. A gallery pick with no intent falls through and
       // does nothing; a completed capture proceeds with the stored uri.
       switch (requestCode) {
           case CHOOSE_PHOTO:
               if (data != null){
                   uri = data.getData();
                   if (uri != null) {
                       beginCrop(uri);
                       return;
                   } else {
                       Toast.makeText(getActivity(), "unable to select image", Toast.LENGTH_LONG).show();
                       return;
                   }
               }
               break;
           case TAKE_PHOTO:
               if (resultCode != Activity.RESULT_OK) {
                   return;
               }
               if (uri != null) {
                   beginCrop(uri);
                   return;
               } else {
                   Toast.makeText(getActivity(), "unable to select image", Toast.LENGTH_LONG).show();
                   return;
               }
       }
   }

   @SuppressLint({"NewApi", "InflateParams"})
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // The view is inflated without a parent, so layout params from the XML root are not
       // applied.
       getActivity().setTitle("My Family");
       ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_patientlist, null);
       instance = this;
       // Session recording is started each time the view is created.
       Appsee.start(VO.APSEE_KEY);
       patientList = (ListView) rootView.findViewById(R.id.patients_list_ID);
       initial_loader = (RelativeLayout) rootView.findViewById(R.id.initial_loader);
       patientList.setSelector(R.drawable.list_selector);
       ImageView addBtn = (ImageView) rootView.findViewById(R.id.add_btn_ID);
       addBtn.setVisibility(View.VISIBLE);
       whiteSearchLay = (LinearLayout)rootView.findViewById(R.id.search_layout_ID);
       searchText = (EditText)rootView.findViewById(R.id.search_editText);
       searchText.setVisibility(View.VISIBLE);
       searchText.setHint("Search by name");
       post_connection = new HttpPostConnection();
       rootView.findViewById(R.id.searchView1).setVisibility(View.GONE);
       overlayView = rootView.findViewById(R.id.view_white);
       mainLayout = (RelativeLayout) rootView.findViewById(R.id.patient_list_layout);
       mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
               keypadListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                   @Override
                   public void onGlobalLayout() {
                       Rect r = new Rect();
                       mainLayout.getWindowVisibleDisplayFrame(r);
                       int screenHeight = mainLayout.getRootView().getHeight();
                       int keypadHeight = screenHeight - (r.bottom - r.top);
                       if (keypadHeight > 100) {
                           // keyboard is opened
                           overlayView.setVisibility(View.GONE);
                       } else {
                           // keyboard is closed
                           overlayView.setVisibility(View.VISIBLE);
                       }
                   }
               });
       searchText.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                   try {
                       // Before the first reply the adapter is null, and the resulting exception
                       // is caught so typing early does nothing.
                       adapter.getFilter().filter(s);
                   }
                   catch (Exception e) {
                       e.printStackTrace();
                   }


           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });
       addBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent i = new Intent(getActivity(), AddRelativeActivity.class);
               startActivity(i);
           }
       });
       patientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // The tapped row's displayed name is the key back to the record, because the list
               // position follows sorted order while the arrays follow server order.
               int pos = name_position.get(((TextView)view.findViewById(R.id.patientitem_name_id)).getText().toString());
              // A tap on the logged-in patient's own entry opens the profile fragment instead of
              // the relative screen.
              if(VO.loginPatientId.equalsIgnoreCase(patient[pos].getId())){
                  MyProfileFragment myProfileFrag = new MyProfileFragment();
                  // commitAllowingStateLoss lets the replace go through even if the activity state
                  // was already saved, at the cost of losing it on restore.
                  getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, myProfileFrag).addToBackStack(null).commitAllowingStateLoss();
              }
              else{
                  Intent intent = new Intent(getActivity(), ShowRelative.class);
                  intent.putExtra("firstname", patient[pos].getFirstName());
                  intent.putExtra("lastname",patient[pos].getLastName());
                  intent.putExtra("mobileno",patient[pos].getmobileno());
                  intent.putExtra("age", patient[pos].getagr());
                  // Sex is sent as a code: "Male" becomes "1" and every other value becomes "2".
                  intent.putExtra("sex",patient[pos].getsex().equals("Male") ? "1" : "2");
                  intent.putExtra("id",patient[pos].getId());
                  intent.putExtra("QRcode",patientQrcodes[pos].toString());
                  intent.putExtra("patientUserId",patientUserIds[pos].toString());
                  Log.v("TAG_DATA",""+patient[pos].getProfilePicUrl());
                  Log.v("patientUserId",""+patientUserIds[pos].toString());
                  intent.putExtra("pic",patient[pos].getProfilePicUrl());
                  startActivity(intent);
                  // Runs right after startActivity so the slide animation applies to this
                  // transition.
                  getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
              }
           }
       });
       SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("qural_app_firebase", Context.MODE_PRIVATE);
       boolean isShowed = sharedPreferences.getBoolean("SHOW_HELP_ADD_RELATIVE", false);
       if (!isShowed) {
           // The flag is written synchronously before the hint is shown, so the add-relative tap
           // target appears only on the first view creation per install.
           sharedPreferences.edit().putBoolean("SHOW_HELP_ADD_RELATIVE", true).commit();
           showTapTarget(addBtn, getString(R.string.add_family_mem_helper_text), "Add_relative");
       }
       return rootView;
   }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A CHOOSE_PHOTO result is not checked for grants; it asks the activity for both storage
        // permissions under the TAKE_PHOTO code.
        if (requestCode == CHOOSE_PHOTO) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, TAKE_PHOTO);
        } else if (requestCode == TAKE_PHOTO) {
            // A TAKE_PHOTO result opens the camera whatever grantResults hold.
            takePhotoFromCamera();
        }
    }

    @Override
   public void onResume() {
       super.onResume();
        // Clearing the search box first resets the filter; the list is then fetched again on each
        // resume, so a relative added in AddRelativeActivity shows up on return.
        searchText.setText("");
       getAllRelatives();
   }

   @Override
   public void onDestroyView() {
       // The listener is detached here because it holds mainLayout and overlayView, which are
       // discarded with the view; removeGlobalOnLayoutListener is the older name of
       // removeOnGlobalLayoutListener.
       mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keypadListener);
       super.onDestroyView();
   }

   @Override
   public void onDestroy() {
       super.onDestroy();
       // The static reference is cleared only when it still points to this fragment, so a newer
       // instance that has already replaced it is kept.
       if (instance == this) {
           instance = null;
       }
   }

}
