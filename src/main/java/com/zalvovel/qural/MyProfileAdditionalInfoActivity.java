/*
 * Shows one category of a doctor's profile entries (the category comes from the "screenName"
 * intent extra) and lets the user add or edit entries in a dialog, with an optional cropped
 * picture. onResume sets up the category: its endpoint URLs, its JSON keys, its texts and header
 * icon. On the first pass it also fills dataList from the "dataString" extra. The floating button
 * opens an add dialog, and theMethod, called from CustomAdapter rows, opens an edit dialog. Both
 * dialogs store a response callback in VO.getPostJsonmap and then POST through HttpPostConnection.
 * The picture path is checkPermission, then onRequestPermissionsResult, showPictureDialog,
 * EasyImage, beginCrop, and finally handleCrop, which sets mProfileFilePath for the next save.
 */
package com.zalvovel.qural;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.CustomAdapter;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements CustomAdapter.TheInterface so that list rows can call theMethod to open the edit
 * dialog for their record.
 */
public class MyProfileAdditionalInfoActivity extends AppCompatActivity implements
		CustomAdapter.TheInterface {
	/**
	 * Replaced by a new CustomAdapter whenever dataList is rebuilt or grows. A new adapter is
	 * built rather than the old one being reused.
	 */
	private CustomAdapter adapter;
	/**
	 * Status code of the most recent save response. The value 1000 is handled as success by both
	 * dialogs.
	 */
	int statusCode;
	/**
	 * Points at the picture view of whichever dialog was opened last. handleCrop draws its preview
	 * here, so a dialog must have set it before a crop result arrives.
	 */
	private ImageView dialogImg;
	/**
	 * Path of the most recently cropped picture, or null when none is pending. Both saves attach
	 * it only when it is non-null, and a successful save clears it.
	 */
	private String mProfileFilePath = null;
	/**
	 * Save button of the add dialog. It is made unclickable while a request is pending so that a
	 * second tap cannot send a duplicate entry.
	 */
	private Button add_btn;
	String screenName;
	/**
	 * Id of the record being edited. theMethod sets it, and the edit request sends it as "id".
	 */
	String recordId;
	/**
	 * Header text for the dialogs, set per category in onResume.
	 */
	public String dialogText;
	/**
	 * JSON key under which the description text is sent. onResume sets it per category, for
	 * example "educationQualification".
	 */
	public static String descriptionKey;
	/**
	 * JSON key under which the encoded picture is sent, set per category in onResume.
	 */
	public static String imageKey;
	ListView profileList;
	/**
	 * Stays null until onResume first fills it. Once it is non-null, onResume skips parsing the
	 * intent data, so entries added in this session survive a resume.
	 */
	ArrayList<DataModel> dataList;
	DataModel currentItem;
	/**
	 * Raw JSON array text taken from the "dataString" intent extra, parsed once in onResume.
	 */
	public String dataString;
	/**
	 * Endpoint that both the add and edit requests post to. It is set per category in onResume and
	 * again in the response handlers.
	 */
	public static String saveOrUpdateURL;
	/**
	 * Endpoint handed to each CustomAdapter together with saveOrUpdateURL.
	 */
	public static String removeURL;
	/**
	 * Overlay that the add flow shows while its request is pending. The add response handler hides
	 * it again.
	 */
	RelativeLayout progressLayout;
	/**
	 * Hint text whose wording is set per category. It is made visible when parsing the initial
	 * data fails.
	 */
	private TextView addNewTV;
	FloatingActionButton addFab;
	ImageView headerIcon;

	private Uri uri = null;

	/**
	 * Builds the toolbar and wires the add button. The intent must carry a "screenName" string:
	 * Log.v here and the switch in onResume both throw NullPointerException on a null value.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile_additional_info);

		screenName = getIntent().getExtras().getString("screenName");

		Toolbar mToolbar = (Toolbar) findViewById(R.id.actionbartop);

		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

		setSupportActionBar(mToolbar);

		mToolbar.setNavigationIcon(R.drawable.icn_left);

		TextView titleTV = (TextView) mToolbar.findViewById(R.id.actionbarword);

		titleTV.setText("My Profile");

		mToolbar.setNavigationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes with the same reverse slide animation that onBackPressed uses.
				MyProfileAdditionalInfoActivity.this.finish();
				overridePendingTransition(R.anim.right_slide_in_reverse,
						R.anim.right_slide_out_reverse);
			}
		});

		// Starts the Appsee SDK with the key kept in VO.
		Appsee.start(VO.APSEE_KEY);

		profileList = (ListView) findViewById(R.id.profileList);

		Log.v("NAME::", screenName);
		Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		addNewTV = (TextView) findViewById(R.id.addNewTV);
		addNewTV.setTypeface(tf);

		headerIcon = (ImageView) findViewById(R.id.widget_title_icon);

		addFab = (FloatingActionButton) findViewById(R.id.floatBT);
		// Each tap builds a new add dialog, so no text or picture carries over from an earlier
		// dialog.
		addFab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(
						MyProfileAdditionalInfoActivity.this);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(R.layout.addprofile_details);

				dialog.setCanceledOnTouchOutside(false);

				// Copies the dialog window's current attributes and then overrides only the size,
				// making the dialog full width and as tall as its content.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.copyFrom(dialog.getWindow().getAttributes());
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);

				final EditText descriptionET = (EditText) dialog
						.findViewById(R.id.addProfileAddition);
				// Points dialogImg at this dialog so that a crop finishing later draws its preview
				// here.
				dialogImg = (ImageView) dialog.findViewById(R.id.proofImg);
				TextView headerTV = (TextView) dialog
						.findViewById(R.id.headerTitleTV);
				headerTV.setText(dialogText);

				Button uploadBT = (Button) dialog
						.findViewById(R.id.proofUploadBT);

				uploadBT.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Begins the permission and picture chain. The picture lands in
						// mProfileFilePath only after the crop returns.
						checkPermission();

					}
				});

				add_btn = (Button) dialog.findViewById(R.id.profileAddBT);

				add_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Disabled first. It is re-enabled on a failed validation, on a non-1000
						// status, on a success, or when the handler throws.
						add_btn.setClickable(false);

						try {

							// Hides the keyboard. getCurrentFocus can return null, and the
							// resulting exception is caught so the save continues.
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(), 0);
						} catch (Exception e) {

							e.printStackTrace();
						}

						// Whitespace-only text trims to length 0 and is rejected with a field
						// error instead of being sent.
						if (descriptionET.getText().toString().trim().length() > 0) {

							progressLayout.setVisibility(View.VISIBLE);
							// The callback is stored under the same string key that is later
							// passed to getPostResponse_WithAsyn. It is stored before the request
							// starts.
							VO.getPostJsonmap.put(getResources().getString(
									R.string.savefav),
									new VO.getPostResponse() {
										@Override
										public void getPostJsonObject(
												JSONObject jobject) {

											// Runs for any response: the dialog closes and the
											// overlay hides before the status is inspected.
											dialog.dismiss();
											progressLayout
													.setVisibility(View.GONE);

											try {

												// This handler ignores responses that have no
												// "message" key.
												if (jobject.has("message")) {
													statusCode = jobject
															.getInt("statusCode");

													// A status of 1000 means the new record was stored.
													// Any other status shows the server's message and
													// re-enables the button.
													if (statusCode == 1000) {
														add_btn.setClickable(true);

														profileList
																.setVisibility(View.VISIBLE);
														// Clears the path so that the next dialog does not
														// send this picture again.
														mProfileFilePath = null;
														// "oneObject" holds the saved record as a JSON
														// string, so it is parsed a second time.
														String jsonString = jobject
																.getString("oneObject");
														JSONObject jsonObject = new JSONObject(
																jsonString);

														// Chooses the category by case-insensitive name.
														// Each branch copies the same four fields into a
														// DataModel: "statusOf" to status, the category's
														// text field to description, its image field to
														// type, and "id" to name.
														if (screenName
																.equalsIgnoreCase("Academic information")) {
															currentItem = new DataModel();
															currentItem
																	.setStatus(jsonObject
																			.getString("statusOf"));
															currentItem
																	.setDescription(jsonObject
																			.getString("educationQualification"));

															// The image field is optional here and is copied
															// only when present, so a record without a picture
															// still gets added.
															if (jsonObject
																	.has("educationImage")) {
																if (jsonObject
																		.getString("educationImage") != null) {
																	currentItem
																			.setType(jsonObject
																					.getString("educationImage"));
																}
															}

															currentItem
																	.setName(jsonObject
																			.getString("id"));

															// Creates the list if onResume never made one, then
															// appends the new record to the end.
															if (dataList != null) {
																dataList.add(currentItem);
															} else {
																dataList = new ArrayList<>();
																dataList.add(currentItem);
															}

															// Resets the endpoints to this category's values
															// before they go to the new adapter.
															saveOrUpdateURL = URLS.SAVEORUPDATE_EDUCATIONINFO;
															removeURL = URLS.REMOVE_EDUCATIONINFO;

															// A new adapter over the grown list replaces the old
															// one, and notifyDataSetChanged then redraws the
															// rows.
															adapter = new CustomAdapter(
																	dataList,
																	MyProfileAdditionalInfoActivity.this,
																	saveOrUpdateURL,
																	removeURL);

															profileList
																	.setAdapter(adapter);
															adapter.notifyDataSetChanged();
														} else if (screenName
																.equalsIgnoreCase("Services information")) {

															currentItem = new DataModel();
															currentItem
																	.setStatus(jsonObject
																			.getString("statusOf"));
															currentItem
																	.setDescription(jsonObject
																			.getString("serviceDescription"));

															if (jsonObject
																	.has("servicesImage")) {
																if (jsonObject
																		.getString("servicesImage") != null) {
																	currentItem
																			.setType(jsonObject
																					.getString("servicesImage"));
																}
															}
															currentItem
																	.setName(jsonObject
																			.getString("id"));
															dataList.add(currentItem);

															saveOrUpdateURL = URLS.SAVEORUPDATE_SERVICES;
															removeURL = URLS.REMOVE_SERVICES;
															adapter = new CustomAdapter(
																	dataList,
																	MyProfileAdditionalInfoActivity.this,
																	saveOrUpdateURL,
																	removeURL);

															profileList
																	.setAdapter(adapter);

															adapter.notifyDataSetChanged();
														} else if (screenName
																.equalsIgnoreCase("Awards & recognitions")) {
															currentItem = new DataModel();
															currentItem
																	.setStatus(jsonObject
																			.getString("statusOf"));
															currentItem
																	.setDescription(jsonObject
																			.getString("awardsAndRecognitions"));

															if (jsonObject
																	.has("awardsAndRecImage")) {
																if (jsonObject
																		.getString("awardsAndRecImage") != null) {
																	currentItem
																			.setType(jsonObject
																					.getString("awardsAndRecImage"));
																}
															}
															currentItem
																	.setName(jsonObject
																			.getString("id"));
															dataList.add(currentItem);

															saveOrUpdateURL = URLS.SAVEORUPDATE_AWARDS;
															removeURL = URLS.REMOVE_AWARDS;
															adapter = new CustomAdapter(
																	dataList,
																	MyProfileAdditionalInfoActivity.this,
																	saveOrUpdateURL,
																	removeURL);

															profileList
																	.setAdapter(adapter);

															adapter.notifyDataSetChanged();
														} else if (screenName
																.equalsIgnoreCase("Work experience")) {

															currentItem = new DataModel();
															currentItem
																	.setStatus(jsonObject
																			.getString("statusOf"));
															currentItem
																	.setDescription(jsonObject
																			.getString("userExperience"));

															if (jsonObject
																	.has("userExperienceImage")) {
																if (jsonObject
																		.getString("userExperienceImage") != null) {
																	currentItem
																			.setType(jsonObject
																					.getString("userExperienceImage"));
																}
															}
															currentItem
																	.setName(jsonObject
																			.getString("id"));
															dataList.add(currentItem);

															saveOrUpdateURL = URLS.SAVEORUPDATE_EXPERIENCEINFO;
															removeURL = URLS.REMOVE_EXPERIENCEINFO;
															adapter = new CustomAdapter(
																	dataList,
																	MyProfileAdditionalInfoActivity.this,
																	saveOrUpdateURL,
																	removeURL);

															profileList
																	.setAdapter(adapter);

															adapter.notifyDataSetChanged();
														} else if (screenName
																.equalsIgnoreCase("Memberships")) {

															currentItem = new DataModel();
															currentItem
																	.setStatus(jsonObject
																			.getString("statusOf"));
															currentItem
																	.setDescription(jsonObject
																			.getString("associationMemberShips"));

															// Memberships reads "userMemberShip" with no
															// presence check. If the key is missing, getString
															// throws and the catch below re-enables the button.
															currentItem
																	.setType(jsonObject
																			.getString("userMemberShip"));

															currentItem
																	.setName(jsonObject
																			.getString("id"));
															dataList.add(currentItem);

															saveOrUpdateURL = URLS.SAVEORUPDATE_MEMBERSHIP;
															removeURL = URLS.REMOVE_MEMBERSHIP;
															adapter = new CustomAdapter(
																	dataList,
																	MyProfileAdditionalInfoActivity.this,
																	saveOrUpdateURL,
																	removeURL);

															profileList
																	.setAdapter(adapter);
															adapter.notifyDataSetChanged();
														} else if (screenName
																.equalsIgnoreCase("Registration information")) {
															currentItem = new DataModel();
															currentItem
																	.setStatus(jsonObject
																			.getString("statusOf"));
															currentItem
																	.setDescription(jsonObject
																			.getString("registrations"));

															if (jsonObject
																	.has("registrationImage")) {
																if (jsonObject
																		.getString("registrationImage") != null) {
																	currentItem
																			.setType(jsonObject
																					.getString("registrationImage"));
																}
															}
															currentItem
																	.setName(jsonObject
																			.getString("id"));
															dataList.add(currentItem);

															saveOrUpdateURL = URLS.SAVEORUPDATE_REGISTRATIONINFO;
															removeURL = URLS.REMOVE_REGISTRATIONINFO;
															adapter = new CustomAdapter(
																	dataList,
																	MyProfileAdditionalInfoActivity.this,
																	saveOrUpdateURL,
																	removeURL);

															profileList
																	.setAdapter(adapter);
															adapter.notifyDataSetChanged();
														}

													} else {
														// The record was not accepted. The button becomes
														// usable again and the server's message is shown.
														add_btn.setClickable(true);
														Toast.makeText(
																getApplicationContext(),
																jobject.getString("message"),
																Toast.LENGTH_SHORT)
																.show();

													}

												}

											} catch (Exception e) {

												// Covers JSON errors inside the response. The
												// overlay hides again and the button re-enables,
												// while the dialog has already closed.
												e.printStackTrace();
												progressLayout
														.setVisibility(View.GONE);
												add_btn.setClickable(true);
											}

										}
									});
							try {

								// The request body for a new record. The empty "id" tells this
								// request apart from an edit, which sends recordId.
								JSONObject jobject = new JSONObject();

								jobject.put("id", "");
								// The doctor id is parsed as an int from the stored app user. A
								// non-numeric value throws NumberFormatException, which the catch
								// below logs.
								jobject.put(
										"doctorId",
										Integer.parseInt(Util._db.getAppUser().QuralUserID));
								// Sends the text under the category's key chosen in onResume, for
								// example "serviceDescription" on the services screen.
								jobject.put(descriptionKey, descriptionET
										.getText().toString());

								// A picture goes into the body only after a crop has set the path.
								// The file is re-decoded and encoded as JPEG at quality 100.
								if (mProfileFilePath != null) {

									Bitmap mProfileImage = BitmapFactory
											.decodeFile(mProfileFilePath);
									String imgString = encodeToBase64(
											mProfileImage,
											Bitmap.CompressFormat.JPEG, 100);
									jobject.put(imageKey, imgString);

								}
								// Starts the asynchronous POST to the category's endpoint. It
								// passes the savefav string as the key that the stored callback
								// was registered under.
								new HttpPostConnection()
										.getPostResponse_WithAsyn(
												MyProfileAdditionalInfoActivity.this,
												saveOrUpdateURL, jobject,
												getResources().getString(
														R.string.savefav));

							} catch (Exception e) {

								e.printStackTrace();
							}

						} else {
							descriptionET.setError("This field is required");
							add_btn.setClickable(true);
						}

					}
				});

				// Shown only after every listener is attached, so the first tap already reaches
				// the handlers.
				dialog.show();

			}
		});
	}

	/**
	 * Crops the picked image into a new file named by the current time in milliseconds, for
	 * example <millis>.jpg, in the external storage root. Crop returns its result to
	 * onActivityResult under Crop.REQUEST_CROP.
	 */
	private void beginCrop(Uri source) {

		Uri destination = Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), Calendar
						.getInstance().getTimeInMillis() + ".jpg"));

		// Sets a 1920:1440 aspect, caps the output at 1920 by 1440, requests a square crop, and
		// starts the crop activity from this activity.
		Crop.of(source, destination).withAspect(1920, 1440)
				.withMaxSize(1920, 1440).asSquare().start(this);

	}

	/**
	 * Compresses the bitmap into memory and Base64-encodes the bytes. The URL_SAFE flag uses '-'
	 * and '_' in place of '+' and '/'. Because NO_WRAP is not set, the output still contains line
	 * breaks.
	 */
	public static String encodeToBase64(Bitmap image,
			Bitmap.CompressFormat compressFormat, int quality) {
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();

		image.compress(compressFormat, quality, byteArrayOS);

		byte[] b = byteArrayOS.toByteArray();
		String encodedImage = Base64.encodeToString(b, Base64.URL_SAFE);
		return encodedImage;
	}

	private String getRealPathFromURI(Uri contentURI) {
		String result;

		// Get the cursor
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			// Only the first row is read, which matches a URI that names a single image.
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			result = cursor.getString(idx);
			// Closes the cursor right after the read, so nothing stays open once the path is
			// returned.
			cursor.close();
		}
		return result;
	}

	/**
	 * Runs after the crop. On success it records the file path and previews the picture in
	 * dialogImg, turning it upright to match its EXIF orientation.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {

			// Set before the EXIF read, so the path stays recorded even if reading the orientation
			// fails.
			mProfileFilePath = getRealPathFromURI(Crop.getOutput(result));
			try {
				ExifInterface exif = new ExifInterface(mProfileFilePath);
				// Missing orientation data yields ORIENTATION_UNDEFINED, which falls to the
				// default case and is shown as is.
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);

				switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					dialogImg.setImageURI(Crop.getOutput(result));
					break;

				// A 90-degree tag decodes the file and shows a rotated copy. Only the preview is
				// rotated; the file at mProfileFilePath is left unchanged.
				case ExifInterface.ORIENTATION_ROTATE_90:

					Bitmap mProfileImage = BitmapFactory
							.decodeFile(mProfileFilePath);
					Bitmap rotated_mProfileImage = rotateImage(mProfileImage,
							90);
					dialogImg.setImageBitmap(rotated_mProfileImage);

					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					mProfileImage = BitmapFactory.decodeFile(mProfileFilePath);
					rotated_mProfileImage = rotateImage(mProfileImage, 180);
					dialogImg.setImageBitmap(rotated_mProfileImage);
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					mProfileImage = BitmapFactory.decodeFile(mProfileFilePath);
					rotated_mProfileImage = rotateImage(mProfileImage, 270);

					dialogImg.setImageBitmap(rotated_mProfileImage);

					break;

				default:
					dialogImg.setImageURI(Crop.getOutput(result));
					break;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rotates around the origin with a matrix. createBitmap moves the result so that it fits, and
	 * filtering smooths the resampling. For example, a 400x300 bitmap rotated by 90 comes back as
	 * 300x400.
	 */
	public static Bitmap rotateImage(Bitmap src, float degree) {

		// create new matrix object
		Matrix matrix = new Matrix();
		// setup rotation degree
		matrix.postRotate(degree);
		// create a new bitmap from the original using the matrix to transform
		// the result
		Bitmap bmImage = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), matrix, true);
		return bmImage;

	}

	/**
	 * Request code that ties checkPermission to the matching case in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION = 101;

	/**
	 * On Android 6.0 and later it always requests camera and storage, even when both are already
	 * granted, and the picker opens from the result callback. Before 6.0 these permissions are
	 * granted at install, so the picker opens directly.
	 */
	public void checkPermission() {

		// The order matters: onRequestPermissionsResult reads index 0 as camera and index 1 as
		// storage.
		final String permissions[] = { Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(permissions, REQUEST_PERMISSION);
		} else {

			showPictureDialog();
		}

	}

	/*****
	 * Creating base64 of selected image to string
	 */
	public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		byte[] byteFormat = stream.toByteArray();
		// get the base 64 string
		String imgString = Base64.encodeToString(byteFormat, Base64.DEFAULT);

		return imgString;
	}

	private static final int TAKE_PHOTO = 400;
    private static final int CHOOSE_PHOTO = 300;

	/**
	 * Receives two kinds of result. Crop results go to handleCrop, and every other result goes to
	 * EasyImage, which handles the camera and gallery picker.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent intent) {

		// Sets the shared VO.from flag to 0 on every result, before the result is routed.
		VO.from = 0;

		if (requestCode == Crop.REQUEST_CROP) {

			// A crop result with no intent carries nothing to read, so it is dropped. A cancelled
			// crop is neither RESULT_OK nor RESULT_ERROR and is also ignored.
			if (intent != null) {
				if (resultCode == RESULT_OK || resultCode == Crop.RESULT_ERROR) {

					handleCrop(resultCode, intent);
				}
			}
		} else {

			// EasyImage matches its own request codes and calls one of the three callbacks below.
			EasyImage.handleActivityResult(requestCode , resultCode , intent,  this, new DefaultCallback() {

				@Override
				public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
					//Some error handling
					Util.displayDialog(
                            MyProfileAdditionalInfoActivity.this ,"Oh no! There seems to be an error picking that image. Please try again." ,  SweetAlertDialog.WARNING_TYPE);
					e.printStackTrace();
				}

				@Override
				public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
					Bitmap myBitmap;

					try {
						myBitmap = BitmapFactory.decodeFile(imageFile.getPath());
						int degree = Util.getImageRotation(imageFile);

						// apply degree
						if (degree != 0) {
							myBitmap = Util.getBitmapRotatedByDegree(myBitmap, degree);
						}

						String imageFileName;

						Uri imageUri = Util.getImageUri(myBitmap,
								MyProfileAdditionalInfoActivity.this);

						String path = Util.getPath(imageUri,
								MyProfileAdditionalInfoActivity.this);

						imageFileName = path;

						File imgFile = new File(imageFileName);
						// Crop image
						beginCrop(imageUri);

					} catch (Exception ex) {

						ex.printStackTrace();
						Util.displayDialog(
								MyProfileAdditionalInfoActivity.this ,"Oh no! There seems to be an error picking that image. Please try again." ,  SweetAlertDialog.WARNING_TYPE);
					}


				}

				@Override
				public void onCanceled(EasyImage.ImageSource source, int type) {
					//Cancel handling, you might wanna remove taken photo if it was canceled
					if (source == EasyImage.ImageSource.CAMERA) {
						File photoFile = EasyImage.lastlyTakenButCanceledPhoto(MyProfileAdditionalInfoActivity.this);
						if (!photoFile.delete()) {
							photoFile.delete();
						}
					}
				}
			});

		}
	}

	/**
	 * Finishes with the same reverse slide used by the toolbar's back arrow.
	 */
	@Override
	public void onBackPressed() {

		this.finish();

		overridePendingTransition(R.anim.right_slide_in_reverse,
				R.anim.right_slide_out_reverse);

	}

	/**
	 * Opens the picker only when both camera and storage were granted. On a denial it offers the
	 * settings dialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean allowed = true;
		switch (requestCode) {
		case REQUEST_PERMISSION:

			// Both results must be granted. Granting camera while denying storage counts as
			// denied.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&&

					grantResults[1] == PackageManager.PERMISSION_GRANTED
			) { // if allowed
				showPictureDialog();

			} else {
				allowed = false;
			}

			// After a denial, both rationale checks returning false means the system will not ask
			// again. The user is then pointed to the app settings.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CAMERA)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
					&& !allowed) {
				Util.showPermissionDialog(this,
						getResources().getString(R.string.goto_settings));
			}
			break;
		}

	}

	/**
	 * Runs on every resume, including the return from the picker and crop activities. It sets the
	 * category's URLs, keys and texts each time, then stops early once dataList exists. A
	 * screenName that matches no case leaves all of these unset.
	 */
	@Override
	public void onResume() {
		super.onResume();

		switch (screenName) {
		case "Academic information":
			headerIcon.setImageResource(R.drawable.header_academicinformation);

			saveOrUpdateURL = URLS.SAVEORUPDATE_EDUCATIONINFO;
			removeURL = URLS.REMOVE_EDUCATIONINFO;
			descriptionKey = "educationQualification";

			imageKey = "educationPicString";

			dialogText = "Please add your academic information with image.";

			addNewTV.setText("Tap on the (+) icon to add your academic information (Start with your most recent degree)");
			// The list was already built on an earlier resume, so the intent data is not parsed
			// again and entries added since then are kept.
			if (dataList != null) {
				break;
			}

			dataString = this.getIntent().getExtras().getString("dataString");

			try {

				if (dataList == null) {

					dataList = new ArrayList<>();
					Log.v("TAG", "Initilized");
				}

				// Each array item becomes one DataModel, and the adapter is rebuilt after each
				// item. An empty array leaves the list empty and sets no adapter.
				JSONArray jsonArray = new JSONArray(dataString);

				for (int j = 0; j < jsonArray.length(); j++) {

					JSONObject jsonobject = jsonArray.getJSONObject(j);

					currentItem = new DataModel();
					currentItem.setStatus(jsonobject.getString("statusOf"));
					currentItem.setDescription(jsonobject
							.getString("educationQualification"));
					// Unlike the add handler, this reads the image key without a presence check,
					// so an item missing it ends the parse.
					currentItem.setType(jsonobject.getString("educationImage"));
					currentItem.setName(jsonobject.getString("id"));

					dataList.add(currentItem);
					adapter = new CustomAdapter(dataList,
							MyProfileAdditionalInfoActivity.this,
							saveOrUpdateURL, removeURL);

					profileList.setAdapter(adapter);
				}
			} catch (Exception e) {

				e.printStackTrace();
				profileList.setVisibility(View.GONE);
				addNewTV.setVisibility(View.VISIBLE);
			}

			break;

		case "Services information":

			headerIcon.setImageResource(R.drawable.header_servicesinformation);

			saveOrUpdateURL = URLS.SAVEORUPDATE_SERVICES;
			removeURL = URLS.REMOVE_SERVICES;
			descriptionKey = "serviceDescription";
			imageKey = "servicePicString";

			dialogText = "Please add your services information with image.";

			addNewTV.setText("Tap on the (+) icon to add your services information");
			if (dataList != null) {
				break;
			}

			dataString = this.getIntent().getExtras().getString("dataString");

			try {

				if (dataList == null) {

					dataList = new ArrayList<>();
				}

				JSONArray jsonArray = new JSONArray(dataString);

				for (int j = 0; j < jsonArray.length(); j++) {

					JSONObject jsonobject = jsonArray.getJSONObject(j);
					// Logs each field before it is copied. A missing key throws at its log line,
					// before any DataModel is made for that item.
					Log.e("Description", jsonobject.getString("serviceDescription"));
					Log.e("Status", jsonobject.getString("statusOf"));
					Log.e("IMAGE URL", jsonobject.getString("servicesImage"));
					Log.e("ID", jsonobject.getString("id"));
					// A new local DataModel per item keeps the rows separate. The list holds each
					// one, and currentItem is not touched.
					DataModel entry = new DataModel();
					entry.setStatus(jsonobject.getString("statusOf"));
					entry.setDescription(jsonobject
							.getString("serviceDescription"));
					entry.setType(jsonobject.getString("servicesImage"));
					entry.setName(jsonobject.getString("id"));

					dataList.add(entry);
					adapter = new CustomAdapter(dataList,
							MyProfileAdditionalInfoActivity.this,
							saveOrUpdateURL, removeURL);

					profileList.setAdapter(adapter);
				}

			} catch (Exception e) {

				e.printStackTrace();
				profileList.setVisibility(View.GONE);
				addNewTV.setVisibility(View.VISIBLE);

			}

			break;

		case "Awards & recognitions":

			headerIcon
					.setImageResource(R.drawable.header_awardsrecognitions);

			saveOrUpdateURL = URLS.SAVEORUPDATE_AWARDS;
			removeURL = URLS.REMOVE_AWARDS;
			descriptionKey = "awardsAndRecognitions";
			imageKey = "awardsAndRecPicString";

			dialogText = "Please add your awards and recognitions with image.";

			addNewTV.setText("Tap on the (+) icon to add your awards or recognitions");
			if (dataList != null) {
				break;
			}

			dataString = this.getIntent().getExtras().getString("dataString");

			try {

				if (dataList == null) {

					dataList = new ArrayList<>();
				}

				JSONArray jsonArray = new JSONArray(dataString);

				for (int j = 0; j < jsonArray.length(); j++) {

					JSONObject jsonobject = jsonArray.getJSONObject(j);
					Log.e("Description", jsonobject.getString("awardsAndRecognitions"));
					Log.e("Status", jsonobject.getString("statusOf"));
					Log.e("IMAGE URL", jsonobject.getString("awardsAndRecImage"));
					Log.e("ID", jsonobject.getString("id"));
					DataModel entry = new DataModel();
					entry.setStatus(jsonobject.getString("statusOf"));
					entry.setDescription(jsonobject
							.getString("awardsAndRecognitions"));
					entry.setType(jsonobject
							.getString("awardsAndRecImage"));

					entry.setName(jsonobject.getString("id"));

					dataList.add(entry);
					adapter = new CustomAdapter(dataList,
							MyProfileAdditionalInfoActivity.this,
							saveOrUpdateURL, removeURL);

					profileList.setAdapter(adapter);
				}

			} catch (Exception e) {

				e.printStackTrace();
				profileList.setVisibility(View.GONE);
				addNewTV.setVisibility(View.VISIBLE);

			}

			break;

		case "Work experience":
			headerIcon.setImageResource(R.drawable.header_work_exp);

			saveOrUpdateURL = URLS.SAVEORUPDATE_EXPERIENCEINFO;
			removeURL = URLS.REMOVE_EXPERIENCEINFO;
			descriptionKey = "userExperience";
			imageKey = "userExperiencePicString";

			dialogText = "Please add your work experice with image.";

			addNewTV.setText("Tap on the (+) icon to add your past work experience (Start with your most recent clinic/hospital)");
			if (dataList != null) {
				break;
			}
			dataString = this.getIntent().getExtras().getString("dataString");

			try {

				if (dataList == null) {
					dataList = new ArrayList<>();
				}

				JSONArray jsonArray = new JSONArray(dataString);

				for (int j = 0; j < jsonArray.length(); j++) {

					JSONObject jsonobject = jsonArray.getJSONObject(j);
					Log.e("Description", jsonobject.getString("userExperience"));
					Log.e("Status", jsonobject.getString("statusOf"));
					Log.e("IMAGE URL",
							jsonobject.getString("userExperienceImage"));
					Log.e("ID", jsonobject.getString("id"));
					DataModel entry = new DataModel();
					entry.setStatus(jsonobject.getString("statusOf"));
					entry.setDescription(jsonobject
							.getString("userExperience"));
					entry.setType(jsonobject
							.getString("userExperienceImage"));

					entry.setName(jsonobject.getString("id"));

					dataList.add(entry);
					adapter = new CustomAdapter(dataList,
							MyProfileAdditionalInfoActivity.this,
							saveOrUpdateURL, removeURL);

					profileList.setAdapter(adapter);
				}

			} catch (Exception e) {

				e.printStackTrace();
				profileList.setVisibility(View.GONE);
				addNewTV.setVisibility(View.VISIBLE);

			}

			break;

		case "Memberships":

			headerIcon.setImageResource(R.drawable.header_memberships);

			saveOrUpdateURL = URLS.SAVEORUPDATE_MEMBERSHIP;
			removeURL = URLS.REMOVE_MEMBERSHIP;
			descriptionKey = "associationMemberShips";
			imageKey = "userMemberShipImage";

			dialogText = "Please add your memberships with image.";

			addNewTV.setText("Tap on the (+) icon to add your memberships (Start with your most recent memberships)");
			if (dataList != null) {
				break;
			}

			dataString = this.getIntent().getExtras().getString("dataString");

			try {

				if (dataList == null) {

					dataList = new ArrayList<>();
				}

				JSONArray jsonArray = new JSONArray(dataString);

				for (int j = 0; j < jsonArray.length(); j++) {

					JSONObject jsonobject = jsonArray.getJSONObject(j);
					Log.e("Description",
							jsonobject.getString("associationMemberShips"));
					Log.e("Status", jsonobject.getString("statusOf"));
					Log.e("IMAGE URL", jsonobject.getString("userMemberShip"));
					Log.e("ID", jsonobject.getString("id"));

					DataModel entry = new DataModel();
					entry.setStatus(jsonobject.getString("statusOf"));
					entry.setDescription(jsonobject
							.getString("associationMemberShips"));
					entry.setType(jsonobject.getString("userMemberShip"));

					entry.setName(jsonobject.getString("id"));

					dataList.add(entry);
					adapter = new CustomAdapter(dataList,
							MyProfileAdditionalInfoActivity.this,
							saveOrUpdateURL, removeURL);

					profileList.setAdapter(adapter);
				}

			} catch (Exception e) {

				e.printStackTrace();
				profileList.setVisibility(View.GONE);
				addNewTV.setVisibility(View.VISIBLE);

			}

			break;

		case "Registration information":

			headerIcon
					.setImageResource(R.drawable.header_registrationinformation);

			saveOrUpdateURL = URLS.SAVEORUPDATE_REGISTRATIONINFO;
			removeURL = URLS.REMOVE_REGISTRATIONINFO;
			descriptionKey = "registrations";
			imageKey = "registrationImageString";

			dialogText = "Please add your registration information with image.";
			addNewTV.setText("Tap on the (+) icon to add your medical councial registrations (Start with your most recent registrations)");
			if (dataList != null) {
				break;
			}

			dataString = this.getIntent().getExtras().getString("dataString");

			try {

				if (dataList == null) {

					dataList = new ArrayList<>();
				}

				JSONArray jsonArray = new JSONArray(dataString);

				for (int j = 0; j < jsonArray.length(); j++) {

					JSONObject jsonobject = jsonArray.getJSONObject(j);
					Log.e("Description", jsonobject.getString("registrations"));
					Log.e("Status", jsonobject.getString("statusOf"));
					Log.e("IMAGE URL",
							jsonobject.getString("registrationImage"));
					Log.e("ID", jsonobject.getString("id"));
					currentItem = new DataModel();
					currentItem.setStatus(jsonobject.getString("statusOf"));
					currentItem.setDescription(jsonobject
							.getString("registrations"));
					currentItem.setType(jsonobject
							.getString("registrationImage"));

					currentItem.setName(jsonobject.getString("id"));

					dataList.add(currentItem);

					adapter = new CustomAdapter(dataList,
							MyProfileAdditionalInfoActivity.this,
							saveOrUpdateURL, removeURL);

					profileList.setAdapter(adapter);
				}

			} catch (Exception e) {

				e.printStackTrace();
				profileList.setVisibility(View.GONE);
				addNewTV.setVisibility(View.VISIBLE);

			}

			break;
		}

	}

	/**
	 * Only calls the superclass, so the progress bar behaves as it would without this override.
	 */
	@Override
	public void setSupportProgressBarVisibility(boolean visible) {
		super.setSupportProgressBarVisibility(visible);
	}

	/**
	 * Called from a CustomAdapter row. The dialog is pre-filled with the row's text and its image
	 * URL, and editedRecordId is the id of the record being edited.
	 */
	@Override
	public void theMethod(String description, String imageUrl, String editedRecordId) {

		// Logs the incoming values, and then remembers the id for the edit request built when the
		// user taps save.
		Log.v("IDATA:: " + imageUrl, " " + description);

		recordId = editedRecordId;

		final Dialog dialog = new Dialog(MyProfileAdditionalInfoActivity.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.addprofile_details);

		dialog.setCanceledOnTouchOutside(false);

		TextView headerTV = (TextView) dialog
				.findViewById(R.id.headerTitleTV);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);

		final EditText descriptionET = (EditText) dialog
				.findViewById(R.id.addProfileAddition);
		// Fills the field with the row's current text so that the user edits it rather than
		// retyping it.
		descriptionET.setText(description);
		dialogImg = (ImageView) dialog.findViewById(R.id.proofImg);

		// The cached copy is dropped and loaded with NO_CACHE, so a picture just replaced under
		// the same URL appears new. The icon shows while loading and on failure.
		Picasso.with(MyProfileAdditionalInfoActivity.this).invalidate(imageUrl);

		Picasso.with(MyProfileAdditionalInfoActivity.this)
				.load(imageUrl)
				.placeholder(R.drawable.icn_idproof)
				.error(R.drawable.icn_idproof)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.into(dialogImg);

		Button uploadBT = (Button) dialog.findViewById(R.id.proofUploadBT);

		uploadBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				checkPermission();

			}
		});

		// A local button that shadows the field. The edit flow never disables the add_btn field.
		Button add_btn = (Button) dialog.findViewById(R.id.profileAddBT);

		add_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Whitespace-only text is rejected with a field error, and nothing is sent.
				if (descriptionET.getText().toString().trim().length() <= 0) {

					descriptionET.setError("This field is required");

				} else {

					try {

						InputMethodManager imm = (InputMethodManager) MyProfileAdditionalInfoActivity.this
								.getSystemService(INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(MyProfileAdditionalInfoActivity.this
								.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {

						e.printStackTrace();
					}

					VO.getPostJsonmap.put(getResources().getString(
							R.string.savefav), new VO.getPostResponse() {
						@Override
						public void getPostJsonObject(JSONObject jobject) {

							// Closes the dialog for any response before it is inspected. The edit
							// flow shows no overlay.
							dialog.dismiss();

							try {

								if (jobject.has("message")) {
									statusCode = jobject.getInt("statusCode");
									if (statusCode == 1000) {

										mProfileFilePath = null;
										Toast.makeText(
												getApplicationContext(),
												jobject.getString("message"),
												Toast.LENGTH_SHORT).show();

										// On success the whole list is replaced by the server's
										// "result" array rather than updating the one edited row.
										dataList = new ArrayList<>();

										String resultString = jobject
												.getString("result");

										JSONArray jsonArray = new JSONArray(
												resultString);

										// Each item is mapped by the same four fields as the add
										// handler, and a new adapter is set after each item.
										for (int j = 0; j < jsonArray.length(); j++) {

											JSONObject jsonobject = jsonArray
													.getJSONObject(j);

											if (screenName
													.equalsIgnoreCase("Academic information")) {
												currentItem = new DataModel();
												currentItem
														.setStatus(jsonobject
																.getString("statusOf"));
												currentItem
														.setDescription(jsonobject
																.getString("educationQualification"));
												currentItem
														.setType(jsonobject
																.getString("educationImage"));
												currentItem
														.setName(jsonobject
																.getString("id"));

												dataList.add(currentItem);

												saveOrUpdateURL = URLS.SAVEORUPDATE_EDUCATIONINFO;
												removeURL = URLS.REMOVE_EDUCATIONINFO;

												adapter = new CustomAdapter(
														dataList,
														MyProfileAdditionalInfoActivity.this,
														saveOrUpdateURL,
														removeURL);

												profileList
														.setAdapter(adapter);

											} else if (screenName
													.equalsIgnoreCase("Services information")) {
												currentItem = new DataModel();
												currentItem
														.setStatus(jsonobject
																.getString("statusOf"));
												currentItem
														.setDescription(jsonobject
																.getString("serviceDescription"));
												currentItem
														.setType(jsonobject
																.getString("servicesImage"));
												currentItem
														.setName(jsonobject
																.getString("id"));

												dataList.add(currentItem);

												saveOrUpdateURL = URLS.SAVEORUPDATE_SERVICES;
												removeURL = URLS.REMOVE_SERVICES;
												adapter = new CustomAdapter(
														dataList,
														MyProfileAdditionalInfoActivity.this,
														saveOrUpdateURL,
														removeURL);

												profileList
														.setAdapter(adapter);
											} else if (screenName
													.equalsIgnoreCase("Awards & recognitions")) {
												currentItem = new DataModel();
												currentItem
														.setStatus(jsonobject
																.getString("statusOf"));
												currentItem
														.setDescription(jsonobject
																.getString("awardsAndRecognitions"));
												currentItem
														.setType(jsonobject
																.getString("awardsAndRecImage"));
												currentItem
														.setName(jsonobject
																.getString("id"));

												dataList.add(currentItem);

												saveOrUpdateURL = URLS.SAVEORUPDATE_AWARDS;
												removeURL = URLS.REMOVE_AWARDS;
												adapter = new CustomAdapter(
														dataList,
														MyProfileAdditionalInfoActivity.this,
														saveOrUpdateURL,
														removeURL);

												profileList
														.setAdapter(adapter);

											} else if (screenName
													.equalsIgnoreCase("Work experience")) {
												currentItem = new DataModel();
												currentItem
														.setStatus(jsonobject
																.getString("statusOf"));
												currentItem
														.setDescription(jsonobject
																.getString("userExperience"));
												currentItem
														.setType(jsonobject
																.getString("userExperienceImage"));
												currentItem
														.setName(jsonobject
																.getString("id"));

												dataList.add(currentItem);

												saveOrUpdateURL = URLS.SAVEORUPDATE_EXPERIENCEINFO;
												removeURL = URLS.REMOVE_EXPERIENCEINFO;
												adapter = new CustomAdapter(
														dataList,
														MyProfileAdditionalInfoActivity.this,
														saveOrUpdateURL,
														removeURL);

												profileList
														.setAdapter(adapter);
											} else if (screenName
													.equalsIgnoreCase("Memberships")) {
												currentItem = new DataModel();
												currentItem
														.setStatus(jsonobject
																.getString("statusOf"));
												currentItem
														.setDescription(jsonobject
																.getString("associationMemberShips"));
												currentItem
														.setType(jsonobject
																.getString("userMemberShip"));
												currentItem
														.setName(jsonobject
																.getString("id"));

												dataList.add(currentItem);

												saveOrUpdateURL = URLS.SAVEORUPDATE_MEMBERSHIP;
												removeURL = URLS.REMOVE_MEMBERSHIP;
												adapter = new CustomAdapter(
														dataList,
														MyProfileAdditionalInfoActivity.this,
														saveOrUpdateURL,
														removeURL);

												profileList
														.setAdapter(adapter);
											} else if (screenName
													.equalsIgnoreCase("Registration information")) {
												currentItem = new DataModel();
												currentItem
														.setStatus(jsonobject
																.getString("statusOf"));
												currentItem
														.setDescription(jsonobject
																.getString("registrations"));
												currentItem
														.setType(jsonobject
																.getString("registrationImage"));
												currentItem
														.setName(jsonobject
																.getString("id"));

												dataList.add(currentItem);

												saveOrUpdateURL = URLS.SAVEORUPDATE_REGISTRATIONINFO;
												removeURL = URLS.REMOVE_REGISTRATIONINFO;
												adapter = new CustomAdapter(
														dataList,
														MyProfileAdditionalInfoActivity.this,
														saveOrUpdateURL,
														removeURL);

												profileList
														.setAdapter(adapter);
											}

										}

									} else {
										// Any status other than 1000 shows only the server's
										// message. The list is not changed.
										Toast.makeText(getApplicationContext(),
												jobject.getString("message"),
												Toast.LENGTH_SHORT).show();

									}

								}

							} catch (Exception e) {

								e.printStackTrace();

							}

						}
					});
					try {

						JSONObject jobject = new JSONObject();

						// Sends the edited record's id, so the server updates that record instead
						// of creating a new one.
						jobject.put("id", recordId);
						jobject.put(
								"doctorId",
								Integer.parseInt(Util._db.getAppUser().QuralUserID));

						// Uses the category's description key, set by the most recent onResume.
						jobject.put(descriptionKey, descriptionET.getText()
								.toString());

						dialogImg.buildDrawingCache();
						Bitmap bitmap = dialogImg.getDrawingCache();

						String imageStr = getEncoded64ImageStringFromBitmap(bitmap);

						// The image key is added only when a new picture was cropped during this
						// dialog. Otherwise the body carries only the id, the doctor id and the
						// text.
						if (mProfileFilePath != null) {

							Bitmap mProfileImage = BitmapFactory
									.decodeFile(mProfileFilePath);
							String imgString = encodeToBase64(mProfileImage,
									Bitmap.CompressFormat.JPEG, 100);

							jobject.put(imageKey,
									imgString);

						}

						// Posts to the same endpoint as the add flow. Only the "id" field in the
						// body tells the two requests apart.
						new HttpPostConnection().getPostResponse_WithAsyn(
								MyProfileAdditionalInfoActivity.this,
								saveOrUpdateURL, jobject,
								getResources().getString(R.string.savefav));

					} catch (Exception e) {

						e.printStackTrace();
					}

				}

			}
		});

		dialog.show();
	}

    /**
     * Records an Appsee event, then opens the EasyImage chooser titled "Choose Image", which
     * offers gallery and camera. Its results come back through onActivityResult.
     */
    public void showPictureDialog() {
        try {
            Appsee.addEvent(getString(R.string.appsee_media_dialog));
            EasyImage.openChooserWithGallery(this , "Choose Image" , 7458);
        } catch (Exception e) {
            Toast.makeText(this , "An error occurred while opening gallery try taking a photo" ,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
