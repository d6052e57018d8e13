/*
 * Lists the device's contacts so the user can invite one of them by mobile number. onResume checks
 * both contact permissions: if they are held it starts LoadContacts, whose background step calls
 * readContacts and whose UI step hides the shimmer placeholder and binds a Contact_Adapter; if
 * not, it asks for them unless an earlier answer in this instance was a denial. The loaded list
 * sits in a static field written by the background step and read by onPostExecute. Invite taps in
 * a row come back through inviteFriendsByMobileNo, which validates the number before forwarding
 * it.
 */
package com.zalvovel.Invite;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalvovel.BaseActivity;
import com.zalvovel.Invite.adapters.Contact_Adapter;
import com.zalvovel.Invite.models.Contact_Model;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class InviteFriendsActivity extends BaseActivity implements Contact_Adapter.inviteFriendsByMobileNoListner {

    private static final int REQUEST_CONTACTS = 123;
    private boolean showRationale = false;
    private boolean permissionDenied = false;
    private Contact_Adapter adapter;
    private ListView contact_listview;
    private static ArrayList<Contact_Model> arrayList;
    private ShimmerFrameLayout mShimmerViewContainer;


    /**
     * Queries every contact sorted by display name, then runs one Data query per contact and folds
     * that contact's rows by MIME type into a single Contact_Model. Nickname and organization rows
     * append lines to details. Phone and email rows overwrite, so the last matching row wins, and
     * a photo blob is saved as a PNG in the cache directory. Called from
     * LoadContacts.doInBackground, off the UI thread.
     */
    private ArrayList<Contact_Model> readContacts() {
        ArrayList<Contact_Model> arrayList = new ArrayList<>();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Cursor contact_cursor = getContentResolver().query(uri, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC ");
        // With no contacts the list stays empty, and onPostExecute then shows the "no contacts"
        // toast.
        if (contact_cursor.moveToFirst()) {
            do {
                long contactId = contact_cursor.getLong(contact_cursor.getColumnIndex("_ID"));
                Uri dataUri = ContactsContract.Data.CONTENT_URI;
                // The id is a long, so the concatenated selection holds only digits.
                Cursor cursor = getContentResolver().query(dataUri, null, ContactsContract.Data.CONTACT_ID + " = " + contactId, null, null);
                // Kept as the photo value when the contact has no photo row with a blob; the
                // adapter falls back to its default drawable if this value cannot be decoded as a
                // file.
                String photoUri = "2131231837";
                String displayName = "", email = "", details = "";
                int phoneType;
                String phone = "";
                if (cursor.moveToFirst()) {
                    // The name is read from the first Data row only and is not updated by later
                    // rows.
                    displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    do {
                        // NickName
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE))
                            details += "NickName : " + cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1)) + "\n";

                        // Phone number
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {

                            // Only home, mobile and work numbers are kept; other types leave phone
                            // unchanged. For example, a mobile row followed by a work row leaves
                            // the work number.
                            phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            switch (phoneType) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                                    break;
                            }
                        }

                        // Email
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            // Reuses phoneType to hold the email type; only home and work
                            // addresses are stored, and a later one overwrites an earlier one.
                            phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                            switch (phoneType) {
                                case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                                    email = cursor.getString((cursor.getColumnIndex(ContactsContract.Data.DATA1)));
                                    break;

                                case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                    email = cursor.getString((cursor.getColumnIndex(ContactsContract.Data.DATA1)));
                                    break;
                            }
                        }

                        // Company
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                            details += "Coompany Name : " + cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1)) + "\n";
                            details += "Title : " + cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4)) + "\n";
                        }

                        // Photo
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                            final byte[] photo = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
                            if (photo != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                                File directory = getBaseContext().getCacheDir();
                                // The name depends only on the contact id, so each reload
                                // overwrites the same file; contact 42 becomes "_androhub42.png"
                                // in the cache directory.
                                File file = new File(directory.getPath() + "/" + "_androhub" + contactId + ".png");

                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(file);
                                    // PNG is a lossless format, the compression factor (100) is ignored
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (out != null) {
                                        try {
                                            out.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Assigned whether or not the write above succeeded, because
                                // failures there are only printed.
                                photoUri = file.getPath();
                            }
                        }
                    } while (cursor.moveToNext());
                    // One model per contact that has at least one Data row; any field with no
                    // matching row stays "".
                    arrayList.add(new Contact_Model(Long.toString(contactId), displayName, phone, email, photoUri, details));
                }
                cursor.close();
            } while (contact_cursor.moveToNext());
        }
        contact_cursor.close();
        return arrayList;
    }


    /**
     * Builds the toolbar, with a back icon that finishes the activity, and finds the shimmer
     * container and list view. Contacts are not loaded here; onResume does that once permission is
     * known.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        Appsee.start(VO.APSEE_KEY);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolBarTitle);
        toolbarTitle.setText(getString(R.string.invite_friends));

        toolbar.setNavigationIcon(R.drawable.icn_left);

        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        // LoadContacts.onPostExecute sets the adapter on it.
        contact_listview = (ListView) findViewById(R.id.contact_listview);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * On denial, sets permissionDenied so later onResume calls in this instance do not ask again.
     * The rationale flag picks the toast: true asks for the permission, false points to Settings,
     * which also covers devices below API 23, where the flag stays false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS:
                // grantResults can be empty if the request was interrupted; that case is handled
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted: nothing else to do here
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Only the first requested permission, READ_CONTACTS, decides the
                        // rationale, just as only grantResults[0] decides a grant.
                        if (shouldShowRequestPermissionRationale(permissions[0]))
                            showRationale = true;
                        else
                            showRationale = false;
                    }
                    permissionDenied = true;
                    Toast.makeText(this, showRationale ? "Contacts permission is needed to list your contacts." : "Allow contacts permission in Settings to list your contacts.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Returns true only if every entry in the array is granted; a missing WRITE_CONTACTS alone
     * makes it false.
     */
    public boolean hasContactsPermission() {
        final String PERMISSIONS_CONTACTS[] = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
        int sumCount = PERMISSIONS_CONTACTS.length;
        for (int i = 0; i < sumCount; i++)
            if (checkCallingOrSelfPermission(PERMISSIONS_CONTACTS[i]) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    public void requestContactsPermission() {
        final String PERMISSIONS_CONTACTS[] = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
        // Below API 23 nothing is requested, because permissions are granted at install time
        // there.
        if (Build.VERSION.SDK_INT >= 23)
            requestPermissions(PERMISSIONS_CONTACTS, REQUEST_CONTACTS);
    }

    /**
     * Each resume while permission is held starts a new LoadContacts, so the list is rebuilt every
     * time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasContactsPermission()) {
            LoadContacts loadContacts = new LoadContacts();
            loadContacts.execute();
        } else if (!permissionDenied)
            requestContactsPermission();
    }

    /**
     * Runs readContacts off the UI thread and applies the result in onPostExecute, on the UI
     * thread; the shimmer runs from onPreExecute until one of the onPostExecute branches stops it.
     */
    class LoadContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            arrayList = readContacts();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (arrayList != null && arrayList.size() > 0) {
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                // The subtitle shows the count, e.g. "57 Contacts".
                getSupportActionBar().setSubtitle(arrayList.size() + " Contacts");
                // Cleared so the check below always builds a fresh adapter over the newly loaded
                // list.
                adapter = null;

                if (adapter == null) {
                    adapter = new Contact_Adapter(InviteFriendsActivity.this, arrayList);
                    contact_listview.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            } else {
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                Toast.makeText(InviteFriendsActivity.this, "There are no contacts.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mShimmerViewContainer.startShimmerAnimation();
        }
    }

    /**
     * Records an Appsee event for every tap, then forwards only numbers that pass isValidMobile,
     * tagged "Patient"; any other value, including "", shows a toast.
     */
    @Override
    public void inviteFriendsByMobileNo(String contactNumber) {
        Appsee.addEvent(getString(R.string.appsee_patient_invitations));

        if (isValidMobile(contactNumber)) {
            inviteFriendsByMobileNo(contactNumber, "Patient");
        } else {
            ShowToastWithString("Invalid mobile number");
        }
    }

    @Override
    public void onPause() {
        // Stops the animation while the activity is not in the foreground.
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();

    }
}
