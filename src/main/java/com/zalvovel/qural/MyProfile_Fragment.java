/*
 * Shows and edits the signed-in user's profile. On view creation it binds the form, asks the
 * server for the specialization or accreditation list (chosen by role), asks for the profile,
 * fills the form from the reply and enables editing. Every web call is asynchronous: a callback is
 * first put into a shared map in VO under a string key, and the request is then started with that
 * same key. Saving validates the form, builds one JSON body with a nested address and an optional
 * Base64 photo, and posts it. The photo path runs through a permission check, the EasyImage
 * chooser, a square crop and onActivityResult, and leaves the cropped file's path for the next
 * save.
 */
package com.zalvovel.qural;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Fragment holding the profile form's state. Most fields are filled in init or by server replies,
 * and then read back when the form is saved.
 */
@SuppressLint("NewApi")
public class MyProfile_Fragment extends BaseFragment {
	private static final int CHOOSE_PHOTO = 300;
	private static final int TAKE_PHOTO = 400;
	private RadioGroup gender;
	private String itemString;
	/**
	 * The eleven form fields, by slot: 0 first name, 1 last name, 2 middle name, 3 email, 4
	 * password, 5 phone, 6 user name, 7 city, 8 address, 9 zip, 10 security answer. getProfile,
	 * setEditMode, sendToServer and the reset button all address fields by these indexes.
	 */
	private EditText[] all;
	private RadioButton male, female;
	private HttpGetConnection connection = new HttpGetConnection();
	private Button save;
	/**
	 * fName, email, phNo and address are looked up by the same view ids as all[0], all[3], all[5]
	 * and all[8], so they are the same widgets.
	 */
	private EditText fName, address, email, phNo,myProfileFeeET;
	private ImageView profilePicIMV;
	private TextView profile_id;
	private MultiSelectionSpinner multiSelectionSpecialization;

	private Spinner country, state;
	/**
	 * spec maps a specialization id to its name, and spec_strings maps a name back to its id.
	 * updateUI_specalization builds both of them. getProfile uses spec to turn the ids it receives
	 * into spinner names, and sendToServer uses spec_strings to turn the selected names back into
	 * ids.
	 */
	private HashMap<Integer, String> spec;
	private HashMap<String, Integer> spec_strings;
	/**
	 * Read from the profile reply and sent back unchanged on save.
	 */
	private boolean active;
	/**
	 * Set in onCreateView to the fragment whose view was created most recently.
	 */
	public static MyProfile_Fragment instance;
	private SweetAlertDialog alertDialog;
	/**
	 * File path of the last cropped photo. When it is not null, sendToServer attaches the image as
	 * Base64.
	 */
	private String mProfileFilePath = null;
	private Uri uri = null;
	private String[] accArray;
	/**
	 * Id of the user's existing address, taken from the profile reply and echoed in the saved
	 * address object. It stays null when the reply had no address.
	 */
	private Long userAddressID;
	/**
	 * Turned on by the "Use Current Location" link. sendToServer uses it to choose which way it
	 * builds the address object.
	 */
	private boolean userClickedOnCurrentLocation = false;

	@SuppressLint("StaticFieldLeak")
	private static Button addBT;
	private RelativeLayout initial_loader;
	private ViewGroup container;
	/**
	 * Value of the "hide" argument. "HideConsultationFee" hides the fee field.
	 */
	private String hideView="";


	/**
	 * The order matters. hideView has to be read before init, because init uses it to decide
	 * whether the fee field is visible. init has to bind the views before the two requests start,
	 * because their callbacks write into those views. setEditMode runs at once, before any reply
	 * arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_myprofile, null);
		getActivity().setTitle("My Profile");

		setHasOptionsMenu(true);
		// The inflated root is stored, not the container parameter. sendToServer looks up the
		// checked gender button inside this view.
		this.container = rootView;
		Bundle args = getArguments();
		if (args != null)
		{
			hideView = args.getString("hide","");
		}
		instance = this;
		init(rootView);
		getDropDowns();
		getProfile();
		setEditMode();

		return rootView;
	}



	/**
	 * Puts the reply handler under the myprofile key, shows the loader, and posts the user id. The
	 * handler copies the reply into the form, the photo, the address, the selected specializations
	 * or accreditations, and the gender.
	 */
	private void getProfile() {

		HttpPostConnection postConnection = new HttpPostConnection();

		initial_loader.setVisibility(View.VISIBLE);
		try {
			VO.getPostJsonmap.put(getString(R.string.myprofile),
					new VO.getPostResponse() {
						@Override
						public void getPostJsonObject(JSONObject json) {
							try {
								initial_loader.setVisibility(View.GONE);
								// org.json returns a JSON null from getString as the text "null".
								// Those fields are shown empty instead of showing that text.
								all[0].setText((json.getString("firstName").equals("null")) ? "" :json.getString("firstName"));
								all[2].setText((json.getString("middleName").equals("null")) ? "" :json.getString("middleName"));
								all[3].setText((json.getString("email").equals("null")) ? "" : json.getString("email"));
								all[5].setText(json.getString("phoneNum"));
								all[6].setText(json.has("userName")?json.getString("userName"):"");
								myProfileFeeET.setText((json.getString("doctorConsultationFee").equals("null")) ? "" :json.getString("doctorConsultationFee"));
								// getBoolean and getString throw when a key is missing. The catch
								// below then stops filling the form, and the fields already set
								// are kept.
								active = json.getBoolean("active");
								VO.PROFILE_PIC = json.getString("profilePicString");
								// The cached entry for this URL is invalidated and the load skips
								// the memory cache, so a picture re-uploaded under the same URL is
								// fetched again.
								Picasso.with(getActivity()).invalidate(VO.PROFILE_PIC);
								Picasso.with(getActivity()).load(VO.PROFILE_PIC)
										.placeholder(R.drawable.profile_image).error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE)
										.transform(new Transformation() {
											// Picasso uses this key to tell transformed results
											// apart in its cache.
											@Override public String key() {
												return "circle";
											}

											@Override public Bitmap transform(Bitmap source) {
												Bitmap bitmap = transformImg(source, R.color.colorSecondaryGray2);
												return bitmap;
											}
										})
										.into(profilePicIMV);
								MainActivity.instance.setImage();
								// City, address and zip come from the nested userAddressId object.
								// They are left empty when the reply has no address.
								all[7].setText(json.has("userAddressId") ? json.getJSONObject("userAddressId").getString("city") : "");
								all[8].setText(json.has("userAddressId") ? json.getJSONObject("userAddressId").getString("address") : "");
								all[9].setText(json.has("userAddressId") ? json.getJSONObject("userAddressId").getString("zip") : "");
								if (json.has("userAddressId"))
									userAddressID = Long.parseLong(json.getJSONObject("userAddressId").getString("id"));
								// Selections are restored only when the reply has an address and
								// the role is not front office. Lab users get accreditations
								// parsed from a string; every other role gets specializations
								// mapped from ids.
								if(json.has("userAddressId") && !Util._db.getAppUser().RoleCode.equals(VO.frontoffice))
									if (Util._db.getAppUser().RoleCode.equals(VO.labs)) {
										// The accreditation arrives as list text. For example "[A,
										// B]" loses its brackets and becomes "A, B", is split on
										// commas, and each part is trimmed, giving the items A and
										// B.
										String accreditation = json.getString("accreditation");
										if(accreditation.contains("["))
											accreditation = accreditation.replace("[","");
										if(accreditation.contains("]"))
											accreditation = accreditation.replace("]","");
										String[] spclArr = accreditation.split(",");
										JSONArray spclIds = new JSONArray();
										for (String spcl: spclArr)
											spclIds.put(spcl.trim());

										Log.v("jsonObject--->",spclIds.toString());
										List<String> items = new ArrayList<>();
										for (int i = 0; i < spclIds.length(); i++) {
											items.add(spclIds.getString(i));
										}
										multiSelectionSpecialization.setSelection(items);
									} else {

										// Each id is turned into a name through spec, and that
										// name is matched case-insensitively against the spinner
										// items to get its position. For example, with items
										// [Cardiology, Dermatology] and spec {5: Dermatology}, ids
										// [5] give arr = [1]. An id with no matching item leaves
										// its slot at 0.
										JSONArray spcalization = json.getJSONArray("specializationIds");
										int[] arr = new int[spcalization.length()];

										for (int i = 0; i < spcalization.length(); i++) {
											for (int j = 0;
												 j < multiSelectionSpecialization._items.length; j++) {

												if (multiSelectionSpecialization._items[j].equalsIgnoreCase(spec.get(spcalization.getInt(i)))) {
													arr[i] = j;
													Log.v("SELECTED POSITION I", " " + String.valueOf(i));
													Log.v("POSITION J", " " + String.valueOf(j));
												}
											}

										}
										multiSelectionSpecialization.setSelection(arr);
										if (spcalization.length() <= 0) {
											multiSelectionSpecialization.getPrompt();
										}
									}

								// A sexId of 1 checks male and 2 checks female. Any other value
								// leaves both buttons unchecked.
								if (json.has("sexId")) {
									if (json.getInt("sexId") == 1) {
										male.setChecked(true);
									} else if (json.getString("sexId").equalsIgnoreCase("2")) {
										female.setChecked(true);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								initial_loader.setVisibility(View.GONE);
							}

						}
					});

		} catch (Exception e) {
			initial_loader.setVisibility(View.GONE);
		}

		// The body is {"id": user id}. If the stored id is not numeric, the parse error is caught
		// and the request is sent with an empty body.
		JSONObject object = new JSONObject();
		try {
			object.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		postConnection.getPostResponse_WithAsyn(getActivity(),
				URLS.GET_MYPROFILE, object, getString(R.string.myprofile));
	}
	private boolean isValidEmail(String emailval) {
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(emailval);
		return matcher.matches();

	}
	/**
	 * Doctor, Patient and FrontOffice_Patient_Registration role codes (compared
	 * case-insensitively) must pick a gender before validate runs. Other roles go straight to
	 * validate.
	 */
	private void save_validation() {
		if (Util._db.getAppUser().RoleCode.equalsIgnoreCase("Doctor") ||
				Util._db.getAppUser().RoleCode.equalsIgnoreCase("Patient") ||
				Util._db.getAppUser().RoleCode.equalsIgnoreCase("FrontOffice_Patient_Registration")) {
			if (!male.isChecked() && !female.isChecked()) {
				showAlert("Please select gender");
			} else {
				validate();
			}
		}
		else
		{
				validate();
		}
	}

	/**
	 * Checks run in order, and only the first failure is shown. The save button is made
	 * unclickable before sending so it cannot be tapped again. The reply callback or an exception
	 * in sendToServer makes it clickable again.
	 */
	private void validate() {

		if (fName.getText().toString().length() <= 0) {
			showAlert(getString(R.string.please_enter_name));
		} else if (!isValidEmail(email.getText().toString())&&!VO.role.equalsIgnoreCase("Diagnosis_Labs")) {
			showAlert(getString(R.string.please_enter_email));

		} else if (phNo.getText().toString().length() <= 3) {
			showAlert(getString(R.string.enter_valid_mobile_no));
		}
		else if (multiSelectionSpecialization.getSelectedItemsAsString().equalsIgnoreCase("")) {
			if(Util._db.getAppUser().RoleCode.equals(VO.labs)) {
				showAlert(getString(R.string.please_select_accredation));
			}else
			{
				showAlert(getString(R.string.please_select_spl));
			}
		} else if (address.getText().toString().length() <= 0) {
			showAlert(getString(R.string.address_invalid));
		}else
		{
			save.setClickable(false);
			sendToServer();
		}
	}


	/**
	 * On API 23 and above, camera and storage access are granted at run time. The request uses
	 * code 1, which onRequestPermissionsResult checks. If both are already granted, or the API
	 * level is lower, the picker opens directly.
	 */
	@SuppressWarnings("unused")
	public void checkPermission() {//checking camera permission
		if (Build.VERSION.SDK_INT >= 23){
			//check all required permissions
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				//ask user to grant them
				requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);

			} else
				showPictureDialog();
		}else
			showPictureDialog();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both results must be granted. Any other outcome shows a dialog that leads to the app's
		// settings screen.
		if (requestCode == 1) {
			boolean permissionGranted = false;
			if (grantResults.length>0
					&& grantResults[0]== PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				permissionGranted = true;
				showPictureDialog();
			}

			if (!permissionGranted) {
				showPermissionDialog("Go to settings and enable the permissions.", "OK", 2);
			}
		}
	}

	/**
	 * Enables every field except phone (all[5]) and address (all[8]), and moves each cursor to the
	 * end of its text. The address is filled by code, through the profile reply, setAddress or the
	 * location handler, not by typing.
	 */
	private void setEditMode() {
		for (EditText e : all) {
			e.setEnabled(true);
			// all[8] is disabled again on every pass, so the enable call in the loop never leaves
			// it editable.
			all[8].setEnabled(false);
			 e.setSelection(e.getText().length());
		}
		all[5].setEnabled(false);
		save.setEnabled(true);
		country.setClickable(true);
		state.setClickable(true);
		multiSelectionSpecialization.setClickable(true);

	}

	/**
	 * Lab users get the accreditation list and every other role gets the specialization list. Both
	 * callbacks hide the loader shown here.
	 */
	private void getDropDowns() {
		try {
			initial_loader.setVisibility(View.VISIBLE);
			if (Util._db.getAppUser().RoleCode.equals(VO.labs)) {
				getLabsAccrediations(); //for labs
			}else
			{
				getSpecialization(); // for docs

			}
		}
		catch(Exception ex)
		{
			initial_loader.setVisibility(View.GONE);
		}

	}

	/**
	 * The callback fills the spinner with the strings from "result". That array arrives as JSON
	 * text, which is why it is parsed with new JSONArray. The list is applied only when statusCode
	 * is 1000; otherwise only an error is logged.
	 */
	private void getLabsAccrediations() {

		try {
			initial_loader.setVisibility(View.VISIBLE);

			VO.getPostJsonmap.put(getString(R.string.getmedicalcouncillist), new VO.getPostResponse() {
				@Override
				public void getPostJsonObject(JSONObject json) {
					try {
						initial_loader.setVisibility(View.GONE);
						Log.v("RES", " " + json.toString());
						if (json.getInt("statusCode") == 1000) {
							JSONArray spcarray = new JSONArray(json.getString("result"));

							 accArray = new String[spcarray.length()];
							for (int i = 0; i < spcarray.length(); i++) {
								accArray[i] = spcarray.getString(i);
							}
							multiSelectionSpecialization.setItems(accArray, 4);
						} else {

							Log.e("getDropDowns", "getPostJSON =  error");
						}
					}catch (Exception ex)
					{
						ex.printStackTrace();
						initial_loader.setVisibility(View.GONE);
					}
				}
			});

			// The list request carries VO.userCountry as locationIp and ANDROID as requestFrom.
			JSONObject object = new JSONObject();
			object.put("locationIp",VO.userCountry);
			object.put("requestFrom","ANDROID");

			HttpPostConnection postConnection = new HttpPostConnection();
			postConnection.getPostResponse_WithAsyn(getActivity(),
					URLS.LAB_GET_ACCREDATION, object, getString(R.string.getmedicalcouncillist));
		} catch (Exception e) {
			e.printStackTrace();
			initial_loader.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the GET connection and the type map, whose callbacks receive a JSONArray. The request
	 * is started outside the try, so it is sent even if putting the callback into the map threw.
	 */
	private void getSpecialization() {
		try {
			initial_loader.setVisibility(View.VISIBLE);

			VO.getTypeJsonmap.put(getString(R.string.getall_specialization),
					new VO.getTypeResponse() {
						@Override
						public void getTypeJsonObject(JSONArray responseArray) {
							initial_loader.setVisibility(View.GONE);
							updateUI_specalization(responseArray);
						}
					});

		} catch (Exception e) {
			initial_loader.setVisibility(View.GONE);
		}
		connection.getData(getActivity(), URLS.GETALL_SPECIALIZATION,
				getString(R.string.getall_specialization));
	}
	/**
	 * Each element has a numeric "id" given as a string and a "specializationName". Example:
	 * [{"id":"7","specializationName":"Neuro"}] gives spec {7: Neuro} and spec_strings {Neuro: 7}.
	 * If a name appears twice, spec_strings keeps the last id.
	 */
	private void updateUI_specalization(JSONArray response) {
		String[] strServices = new String[response.length()];
		spec = new HashMap<>();
		spec_strings = new HashMap<>();
		try {
			for (int i = 0; i < response.length(); i++) {

				spec.put(Integer.parseInt(response.getJSONObject(i)
						.getString("id")), response.getJSONObject(i)
						.getString("specializationName"));
				spec_strings.put(response.getJSONObject(i).getString("specializationName"),Integer.parseInt(response.getJSONObject(i).getString("id")));
				strServices[i] = response.getJSONObject(i).getString(
						"specializationName");

			}
			// Sorting happens after the maps are built, so spinner positions do not follow the
			// reply's order. For that reason getProfile matches items by name rather than by
			// index.
			Arrays.sort(strServices);
			multiSelectionSpecialization.setItems(strServices, 0);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Builds the user object from the form, the spinner selection, the gender, the active flag,
	 * the address and an optional photo. It then puts the editmyprofile callback into the map and
	 * posts the object. Any exception makes the save button clickable again.
	 */
	private void sendToServer() {

		try
		{
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonObjaddre = new JSONObject();
			jsonObj.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
			jsonObj.put("email", all[3].getText().toString());
			jsonObj.put("firstName", all[0].getText().toString());
			jsonObj.put("lastName", all[1].getText().toString());
			jsonObj.put("middleName", all[2].getText().toString());
			jsonObj.put("phoneNum", all[5].getText().toString());
			jsonObj.put("userName", all[6].getText().toString());
			jsonObj.put("doctorConsultationFee",myProfileFeeET.getText().toString());

			if (Util._db.getAppUser().RoleCode.equals(VO.labs)) {
				// For labs the selected list is sent as its toString text, for example "[A, B]".
				// getProfile strips that format back into items.
				jsonObj.put("accreditation", multiSelectionSpecialization.getSelectedStrings().toString());
			}else
			{
				// Selected names are mapped back to ids through spec_strings, which
				// updateUI_specalization filled.
				JSONArray spcArr = new JSONArray();
				List<String> selSpec = multiSelectionSpecialization.getSelectedStrings();
				for (int i = 0; i < selSpec.size(); i++)
					spcArr.put(spec_strings.get(selSpec.get(i)));
				jsonObj.put("specializationIds", spcArr);

			}
			if(Util._db.getAppUser().RoleCode.equals(VO.labs)){
				//code for gender is not required for lab
				Log.e("VO.role"," = "+Util._db.getAppUser().RoleCode);

			}else
			{
				// The checked button's tag is parsed as the numeric sexId. save_validation makes
				// sure a button is checked for the doctor, patient and front-office registration
				// roles.
				View rdBT = container.findViewById(gender.getCheckedRadioButtonId());
				int id = Integer.parseInt(rdBT.getTag().toString());
				jsonObj.put("sexId",id);
			}
			jsonObj.put("active", active);
				// After the location link is used, the address text is sent with country, zip,
				// coordinates, id, city and state from GlobalPreferences. If any of these throws,
				// the catch still writes city and state.
				if(userClickedOnCurrentLocation){
					try {
						jsonObjaddre.put("address", all[8].getText().toString());
						jsonObjaddre.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getActivity()));
						jsonObjaddre.put("zip", GlobalPreferences.getDefaults("Zip_Code", getActivity()));
						jsonObjaddre.put("latitude",  GlobalPreferences.getDefaults(VO.Latitude,getActivity()));
						jsonObjaddre.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, getActivity()));
						//noinspection ConstantConditions
						jsonObjaddre.put("id", userAddressID);
						jsonObjaddre.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getActivity()));
						jsonObjaddre.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getActivity()));
					}catch (Exception e)
					{
						jsonObjaddre.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getActivity()));
						jsonObjaddre.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getActivity()));
					}
			}
			else
			{


					// Without the location link, the same keys are sent. Latitude and longitude
					// are added only when their stored value is not the text "null".
					jsonObjaddre.put("address", all[8].getText().toString());
					jsonObjaddre.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getActivity()));
					jsonObjaddre.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getActivity()));
					jsonObjaddre.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getActivity()));
					jsonObjaddre.put("zip", GlobalPreferences.getDefaults("Zip_Code", getActivity()));
					if(!GlobalPreferences.getDefaults(VO.Latitude, UAirship.getApplicationContext()).equalsIgnoreCase("null"))
						jsonObjaddre.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, getActivity()));

					if(!GlobalPreferences.getDefaults(VO.Longitude,  UAirship.getApplicationContext()).equalsIgnoreCase("null"))
						jsonObjaddre.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, getActivity()));

					jsonObjaddre.put("id", userAddressID);
			}

			// Nested under userAddressId, the same key getProfile reads the address from.
			jsonObj.put("userAddressId", jsonObjaddre);
			if (mProfileFilePath!=null) {
				// The cropped file is decoded and compressed to JPEG at quality 25 before Base64
				// encoding.
				jsonObj.put("profilePicString", encodeToBase64(BitmapFactory.decodeFile(mProfileFilePath), Bitmap.CompressFormat.JPEG, 25));
			}
			initial_loader.setVisibility(View.VISIBLE);

			VO.getPostJsonmap.put(getResources().getString(
							R.string.editmyprofile),
					new VO.getPostResponse() {
						@Override
						public void getPostJsonObject(JSONObject json) {
							try {
								save.setClickable(true);
								initial_loader.setVisibility(View.GONE);

								save.setClickable(true);
								// A doctor's display name gets a "Dr." prefix unless it already
								// contains one, e.g. "Name" becomes "Dr.Name".
								final String shownName = (all[0].getText().toString().contains("Dr.") || !Util._db.getAppUser().RoleCode.equalsIgnoreCase("Doctor")) ? all[0].getText().toString() : "Dr." + all[0].getText().toString();
								// Success is detected by this exact message, compared
								// case-insensitively.
								if (json.getString("message").equalsIgnoreCase("Your profile successfully updated")) {
									// On success the shared VO values and the main activity's name
									// and picture are refreshed, using the profilePicUrl returned
									// by the server.
									VO.SPECALIST = multiSelectionSpecialization.getSelectedItemsAsString();
									if (all[0].getText().toString()!=null)
										VO.USERNAME = shownName;
									VO.DISPLAY_NAME= shownName;
									MainActivity.instance.updateProfile();
									VO.PROFILE_PIC = json.getString("profilePicUrl");
									ApplicationUser appUser = new ApplicationUser();
									appUser.PhotoPath = VO.PROFILE_PIC;
									MainActivity.instance.setImage();
								}
								// The server's message is shown whatever it says. Confirming it
								// sets the display name again and opens the dashboard.
								if(json.getString("message")!=null){
										SweetAlertDialog aler = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
										aler.setTitle(json.getString("message"));
										aler.setConfirmText(getString(R.string.ok));
										aler.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {
												sweetAlertDialog.cancel();
												VO.DISPLAY_NAME = shownName;
												MainActivity.instance.updateProfile();
												MainActivity.instance.selectItem("Dashboard",false,1,"");
											}
										});
										aler.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								initial_loader.setVisibility(View.GONE);
								save.setClickable(true);
							}
						}
					});
			HttpPostConnection postConnection = new HttpPostConnection();
			postConnection.getPostResponse_WithAsyn(getActivity(), URLS.USER_EDIT_USERPROFILE, jsonObj,
							getResources().getString(R.string.editmyprofile));

		}
		catch (Exception e)
		{
			e.printStackTrace();
			save.setClickable(true);
		}
	}

	/**
	 * The crop output is a new .jpg in the external storage root, named by the current time in
	 * milliseconds, so each crop writes its own file. asSquare fixes the aspect ratio to 1:1.
	 */
	private void beginCrop(Uri source) {
		Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg"));
		Crop.of(source, destination).asSquare().start(getActivity());
	}

	/**
	 * On success, the cropped file's path is saved for the next save and the image is shown. On
	 * Samsung devices the EXIF orientation is read and a rotated bitmap is shown. The rotation
	 * affects only what profilePicIMV displays; mProfileFilePath still points at the file.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			mProfileFilePath = getRealPathFromURI(Crop.getOutput(result));
			if (Build.MANUFACTURER.toLowerCase().equalsIgnoreCase("samsung")) {
				try {
					ExifInterface ei = new ExifInterface(mProfileFilePath);
					int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
					switch(orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							profilePicIMV.setImageBitmap(rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 90));
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							profilePicIMV.setImageBitmap(rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 180));
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							profilePicIMV.setImageBitmap(rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 270));
							break;
						case ExifInterface.ORIENTATION_NORMAL:
							profilePicIMV.setImageURI(Crop.getOutput(result));
							break;
						default:
							profilePicIMV.setImageURI(Crop.getOutput(result));
							break;
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
			} else
				profilePicIMV.setImageURI(Crop.getOutput(result));
		} else if (resultCode == Crop.RESULT_ERROR) {
			// A crop error is shown as a short toast with the library's message.
			Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private String getRealPathFromURI(Uri contentURI) {
		String result;
		Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			result = cursor.getString(idx);
			cursor.close();
		}
		return result;
	}

	@SuppressLint("CutPasteId")
	private void init(ViewGroup rootView) {
		// Eleven slots, matching the index list on the all field.
		all = new EditText[11];
		all[0] = (EditText) rootView.findViewById(R.id.myprofile_firstname);
		all[1] = (EditText) rootView.findViewById(R.id.myprofile_lastname);
		all[2] = (EditText) rootView.findViewById(R.id.myprofile_middlename);
		all[3] = (EditText) rootView.findViewById(R.id.myprofile_mailid);
		all[4] = (EditText) rootView.findViewById(R.id.myprofile_password);
		all[5] = (EditText) rootView.findViewById(R.id.myprofile_phoneno);
		all[6] = (EditText) rootView.findViewById(R.id.myprofile_username);
		all[7] = (EditText) rootView.findViewById(R.id.myprofile_city);
		all[8] = (EditText) rootView.findViewById(R.id.myprofile_address);
		all[9] = (EditText) rootView.findViewById(R.id.myprofile_zipcode);
		all[10] = (EditText) rootView.findViewById(R.id.myprofile_securityanswer);

		profile_id = (TextView) rootView.findViewById(R.id.profile_id);
		// Shows the stored user id as "ID: " followed by the number.
		profile_id.setText("ID: " + Util._db.getAppUser().QuralUserID);

		fName = (EditText) rootView.findViewById(R.id.myprofile_firstname);
		fName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		email = (EditText) rootView.findViewById(R.id.myprofile_mailid);
		phNo = (EditText) rootView.findViewById(R.id.myprofile_phoneno);
		EditText userName = (EditText) rootView.findViewById(R.id.myprofile_username);
		userName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// The user name field is hidden, but its text is still filled and sent.
		userName.setVisibility(View.GONE);
		address = (EditText) rootView.findViewById(R.id.myprofile_address);
		address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		myProfileFeeET = (EditText)rootView.findViewById(R.id.my_profile_fee_ET);
		initial_loader = (RelativeLayout) rootView.findViewById(R.id.initial_loderR);
		// The fee field is hidden only for the HideConsultationFee argument.
		if (hideView.equalsIgnoreCase("HideConsultationFee")) {
			myProfileFeeET.setVisibility(View.GONE);
		}else
		{
			myProfileFeeET.setVisibility(View.VISIBLE);
		}

		addBT = (Button)rootView.findViewById(R.id.addBT);
		// Hidden until setAddButtonVisible(true) is called.
		addBT.setVisibility(View.GONE);
		addBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addDialog();
			}
		});
		save = (Button) rootView.findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before validation so the alert dialogs are not covered.
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				save_validation();
			}
		});
		// The password field is never shown and is not sent.
		all[4].setVisibility(View.GONE);
		LinearLayout lay = (LinearLayout)rootView.findViewById(R.id.genderLayProfile);
				// The gender row is hidden for labs, matching sendToServer, which skips sexId for
				// that role. A null RoleCode is treated as not labs.
				if (Util._db.getAppUser().RoleCode!= null ? Util._db.getAppUser().RoleCode.equals(VO.labs) : false) {
					lay.setVisibility(View.GONE);
				}

			multiSelectionSpecialization = (MultiSelectionSpinner) rootView.findViewById(R.id.myprofile_spinner_specalization);
			country = (Spinner) rootView.findViewById(R.id.myprofile_spinner_country);
			state = (Spinner) rootView.findViewById(R.id.myprofile_spinner_state);
			gender = (RadioGroup) rootView.findViewById(R.id.myprofile_radiogroup);
			male = (RadioButton) rootView.findViewById(R.id.myprofile_radiobtn_male);
			female = (RadioButton) rootView.findViewById(R.id.myprofile_radiobtn_female);
		Button reset = (Button) rootView.findViewById(R.id.reset);
		profilePicIMV = (ImageView) rootView.findViewById(R.id.profile_pic_IMV);
		final ImageView editIMV = (ImageView) rootView.findViewById(R.id.edit_profile);

		editIMV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The edit icon starts the photo flow through the permission check.
				checkPermission();
			}
		});
			reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Clears every field except email (slot 3) and user name (slot 6).
					for (int i = 0; i < 11; i++) {
						if(i!=3 && i!= 6)
							all[i].setText("");
					}
				}
			});

		Appsee.start(VO.APSEE_KEY);

		TextView tv =(TextView)rootView.findViewById(R.id.usecurrent_location_tv);
		tv.setText(Html.fromHtml("<u> " + "Use Current Location" + " </u>"));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before the location lookup starts. If the GetCurrentLocation
				// constructor throws, that error is caught and the flag stays on.
				userClickedOnCurrentLocation = true;
				GetCurrentLocation currentLocat = null;
				try {
					currentLocat = new GetCurrentLocation(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rotates around the origin; createBitmap translates the result back into view, and the last
	 * argument enables filtering. For 90 and 270 degrees the width and height swap, so 400x300
	 * becomes 300x400.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
				matrix, true);
	}
	/**
	 * Android's URL_SAFE flag uses - and _ in place of + and /. Without NO_WRAP the output also
	 * contains line breaks.
	 */
	public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
	{
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		image.compress(compressFormat, quality, byteArrayOS);
		return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);
	}

	/**
	 * A full-width dialog that asks for a new accreditation. A valid entry is posted under the
	 * "Loading" key, and the dialog closes right after the request starts, before the reply. When
	 * the reply's statusCode is 1000, the accreditation list is requested again and the spinner is
	 * refreshed.
	 */
	private void addDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.adddialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		TextView header = (TextView)dialog.findViewById(R.id.headerdialogTV);
		header.setText(getActivity().getResources().getString(R.string.enter_your_accreditation));
		final EditText itemEdt = (EditText)dialog.findViewById(R.id.dialogaddnewitemET);
		Button saveBT = (Button)dialog.findViewById(R.id.dialogButtonOK);
		saveBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemString = itemEdt.getText().toString();
				// Text must be non-empty and must not start with a space. For example " ABC" is
				// rejected, while "ABC " is accepted.
				if (itemEdt.getText().toString().length() > 0 && !itemEdt.getText().toString().startsWith(" ")) {
					try {

							VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
								@Override
								public void getPostJsonObject(JSONObject json) {
									try {
										int statusCode = json.getInt("statusCode");
										if(statusCode == 1000) {
											try {

												Toast.makeText(getActivity(), "Accreditation updated successfully", Toast.LENGTH_SHORT).show();
												// A new callback is put in under the list key before
												// the list request is repeated. This refresh reports
												// a failure with a toast and does not touch the
												// loader.
												VO.getPostJsonmap.put(getString(R.string.getmedicalcouncillist), new VO.getPostResponse() {
													@Override
													public void getPostJsonObject(JSONObject json) {
														try {
															Log.v("RES", " " + json.toString());
															if (json.getInt("statusCode") == 1000) {
																JSONArray spcarray = new JSONArray(json.getString("result"));

																accArray = new String[spcarray.length()];
																for (int i = 0; i < spcarray.length(); i++) {
																	accArray[i] = spcarray.getString(i);
																}
																multiSelectionSpecialization.setItems(accArray, 4);
															} else {
																Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.accreditation_update_failed), Toast.LENGTH_SHORT).show();
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
												JSONObject object = new JSONObject();
												try {
													object.put("locationIp", VO.userCountry);
													object.put("requestFrom", "ANDROID");
													new HttpPostConnection().getPostResponse_WithAsyn(getActivity(),
															URLS.LAB_GET_ACCREDATION, object, getString(R.string.getmedicalcouncillist));
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
											catch (Exception ex) {
												ex.printStackTrace();
											}
										}else
										{
											Toast.makeText(getActivity(), "Accreditation updated failed.", Toast.LENGTH_SHORT).show();
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});


						HttpPostConnection connect = new HttpPostConnection();
						JSONObject object = new JSONObject();
						try {
							object.put("locationIp",VO.userCountry);
							object.put("accreditation",itemEdt.getText().toString());
							object.put("requestFrom","ANDROID");

						} catch (Exception e) {
							e.printStackTrace();
						}

						connect.getPostResponse_WithAsyn(getActivity(),
								URLS.LAB_ADD_NEW_ACCREDATION, object, "Loading");

					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				} else {
					itemEdt.setError("This field is required");
				}
			}
		});
		dialog.show();
	}

	/**
	 * Acts on the button from the last created view, so it must be called after onCreateView has
	 * run at least once.
	 */
	public static void setAddButtonVisible(boolean show) {
		addBT.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only a message with what == 1 counts as an address. When that message's bundle has an
	 * "address", the field is set from VO.currentAddressString, not from the bundle value.
	 */
	@SuppressLint("HandlerLeak")
	public class GeocoderHandler extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			String locationAddress;
			switch (message.what) {
				case 1:
					Bundle bundle = message.getData();
					locationAddress = bundle.getString("address");
					break;
				default:
					locationAddress = null;
			}
			if(locationAddress != null)
				all[8].setText(VO.currentAddressString);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	/**
	 * Returning true marks every menu item as handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}
	/**
	 * Writes the address field, which the user cannot edit directly.
	 */
	public void setAddress(String currentAddressString) {
		all[8].setText(currentAddressString);
	}



	/**
	 * Explains why location is needed and, on Settings, opens the system location settings.
	 */
	public void showSettingsAlert(){

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		// Setting Dialog Title
		alertDialog.setTitle("SETTINGS");
		alertDialog.setIcon(R.drawable.app_icon);

		// Setting Dialog Message
		alertDialog.setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				getActivity().startActivity(intent);

			}
		});
		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();

	}

	/**
	 * Replaces the shared alertDialog field on each call. Confirming opens this package's app
	 * details screen with request code 201; cancelling only closes the dialog.
	 */
	public void showPermissionDialog(String title, String confirm, int pos) {
		alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
		alertDialog.setTitleText(title);
		alertDialog.setCustomImage(R.drawable.qural_preloader);
		alertDialog.setCancelText("Cancel");
		alertDialog.setConfirmText("OK");
		alertDialog.showCancelButton(true);
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
				Intent appSettings= new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.zalvovel.qural"));
				startActivityForResult(appSettings,201);
			}
		});

		alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * A crop result is handled when it carries data, unless cancelled. Every other result goes to
	 * EasyImage, which rotates the picked image by its EXIF angle, copies it to a new URI, and
	 * starts the crop.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Crop.REQUEST_CROP) {
			if (data != null) {
				getActivity();
				if (resultCode == Activity.RESULT_OK || resultCode == Crop.RESULT_ERROR) {
					handleCrop(resultCode, data);
				}
			}
		} else {
			EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
				@Override
				public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type)
				{
					Util.displayDialog(getActivity(), "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
					e.printStackTrace();
				}

				@Override
				public void onCanceled(EasyImage.ImageSource source, int IMAGE_CHOOSER_DIALOG_TYPE_ID) {
					// A photo taken and then cancelled is deleted, with one more try if the first
					// delete returns false.
					if (source == EasyImage.ImageSource.CAMERA)
					{
						File file = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
						if (!file.delete())
							file.delete();
					}
				}

				@Override
				public void onImagePicked(File file, EasyImage.ImageSource source, int i) {
					//Do something with the picked photo
					try {
						Bitmap imageBitmap = BitmapFactory.decodeFile(file.getPath());
						// A zero angle skips the rotation, so the decoded bitmap is used as it is.
						int rotateImageDegrees = Util.getImageRotation(file);
						if (rotateImageDegrees != 0)
							imageBitmap = Util.getBitmapRotatedByDegree(imageBitmap, rotateImageDegrees);
						Uri tempUri = Util.getImageUri(imageBitmap, getActivity());
						File finalFile = new File(Util.getPath(tempUri, getActivity()));
						beginCrop(tempUri);
					}
					catch (Exception e) {
						e.printStackTrace();
						Util.displayDialog(getActivity(), "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
					}
				}
			});

		}
	}

	/**
	 * Logs an Appsee event, then opens a chooser that includes the gallery. The picked image
	 * returns through the EasyImage branch of onActivityResult, and any error opening the chooser
	 * is shown as a toast.
	 */
	public void showPictureDialog(){
		try {
			Appsee.addEvent(getString(R.string.appsee_media_dialog));
			EasyImage.openChooserWithGallery(MyProfile_Fragment.this, "Choose Image", 7458);

		} catch (Exception e) {
			Toast.makeText(getActivity(), "An error occurred while opening gallery try taking a photo", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Makes a circular avatar. It cuts the centred square, draws it through a shader as a filled
	 * circle, then strokes a 10-pixel ring in the given color. For a 400x300 source: sourceSize
	 * 300, x = 50, y = 0, r = 150.
	 */
	public Bitmap transformImg(Bitmap sourceImg, int colorResId) {
		int sourceSize = Math.min(sourceImg.getWidth(), sourceImg.getHeight());
		int xCoordinate  = (sourceImg.getWidth() - sourceSize) / 2;
		int yCoordinate  = (sourceImg.getHeight() - sourceSize) / 2;
		Bitmap squaredBitmap = Bitmap.createBitmap(sourceImg, xCoordinate, yCoordinate, sourceSize, sourceSize);
		// Picasso requires the source to be recycled when a transformation returns a different
		// bitmap.
		if (squaredBitmap != sourceImg) {
			sourceImg.recycle();
		}

		Bitmap targetImg = Bitmap.createBitmap(sourceSize, sourceSize, squaredBitmap.getConfig());

		Canvas canvas = new Canvas(targetImg);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);

		float r = sourceSize / 2.0f;
		canvas.drawCircle(r, r, r, paint);

		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(colorResId));
		paint.setStrokeWidth(10);
		// The stroke is centred on the circle's edge, so only its inner half falls inside the
		// bitmap.
		canvas.drawCircle(r, r, r, paint);

		// The drawn pixels now live in targetImg, so the square copy is no longer needed.
		squaredBitmap.recycle();
		return targetImg;
	}
}
