/*
 * Drives the doctor's Invite screen through Robolectric. A doctor is seeded on MedAppServer and
 * signed in, and the test's own contacts ContentProvider is registered under the contacts
 * authority. The Invite drawer item then opens a list of device contacts. Inviting the single
 * contact twice must first report success and then report that the number was already invited. The
 * backend's invitations table must hold that number with its space removed.
 */
package com.zalvovel.Invite;

import static com.zalvovel.PracticeSteps.drawer;
import static com.zalvovel.PracticeSteps.next;
import static com.zalvovel.PracticeSteps.row;
import static com.zalvovel.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drawer "Invite": the doctor invites a phone contact. */
@RunWith(RobolectricTestRunner.class)
public class DoctorInviteTest {

    /** The device's contacts: one person with a mobile number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts query gets one person with _id 7. Any other URI is answered as the data
            // query below.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor people = new MatrixCursor(new String[]{"_id", ContactsContract.Contacts.DISPLAY_NAME});
                people.addRow(new Object[]{7L, "Suresh"});
                return people;
            }
            MatrixCursor data = new MatrixCursor(new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.DATA1, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.Data.DATA4});
            // Rows are only added when the selection is exactly the CONTACT_ID equality for 7, so
            // the screen must build its selection in that form. Any other selection gets an empty
            // cursor with the same columns.
            if ((ContactsContract.Data.CONTACT_ID + " = 7").equals(selection)) {
                // This is one mobile phone row whose number contains a space; DATA4 is left null.
                data.addRow(new Object[]{"Suresh", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "98480 22338",
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null});
            }
            return data;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, while delete and update return 0.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theDoctorInvitesAContactOnce() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        android.app.Activity main = SignIn.as(doctor);
        // The provider and the contacts permissions are set up before the drawer tap, so they are
        // in place when the Invite screen queries contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);

        drawer(main, "Invite");
        android.app.Activity invite = next(main);
        // row waits until the adapter has a row 0 and then builds its view. That same view is
        // clicked on both passes of the loop.
        View contact = row((ListView) invite.findViewById(R.id.contact_listview), 0);
        assertEquals("Suresh", text(contact, R.id.contactName));
        // Each click waits for a SweetAlertDialog whose content text is the next expected reply,
        // so the second invite of the same number must be turned down.
        for (String expected : new String[]{"Invitation sent successfully.", "You have already invited this number."}) {
            contact.findViewById(R.id.btninvite).performClick();
            TestKit.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    && expected.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
        }
        // The stored invitation holds the number without its space.
        assertEquals("9848022338", server.table("invitations").get(0).getString("mobileNumber"));
    }
}
