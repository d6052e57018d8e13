/*
 * Checks that a lab's profile screen lists its accreditations, adds a new one to the server's
 * accreditations table, turns away a case-only duplicate, and saves a chosen set back onto the
 * lab. Each test seeds a lab on a fresh fake server, signs in as that lab and opens "My Profile"
 * from the drawer. The accreditations helper waits for the spinner to show an exact list of items
 * before the test acts on it.
 */
package com.zalvovel.qural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalvovel.labs.LabOrdersTest.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The lab's profile with its accreditations. */
@RunWith(RobolectricTestRunner.class)
public class LabProfileTest {

    private MedAppServer server;
    private JSONObject lab;

    @Before
    public void setUp() throws Exception {
        server = TestKit.server();
        // The lab starts with NABL saved in the bracketed list form that the later save is
        // expected to write back.
        lab = SignIn.seedUser(server, "Diagnosis_Labs").put("accreditation", "[NABL]");
    }

    /**
     * Polls until the spinner exists and its items match the given names in order, then looks the
     * view up again to return it. A list that is merely longer or in another order keeps it
     * waiting.
     */
    private static MultiSelectionSpinner accreditations(Activity main, String... items) {
        TestKit.idleUntil(() -> {
            MultiSelectionSpinner s = main.findViewById(R.id.myprofile_spinner_specalization);
            return s != null && s._items != null && Arrays.asList(s._items).equals(Arrays.asList(items));
        });
        return main.findViewById(R.id.myprofile_spinner_specalization);
    }

    @Test
    public void theLabAddsAnAccreditationToTheListAndSavesItsProfileWithIt() throws Exception {
        Activity main = SignIn.as(lab);
        drawer(main, "My Profile");
        MultiSelectionSpinner spinner = accreditations(main, "NABL", "ISO 15189", "CAP");
        // Waits for the saved value "[NABL]" to be shown as the spinner's selection before the
        // list is changed.
        TestKit.idleUntil(() -> spinner.getSelectedStrings().equals(Arrays.asList("NABL")));

        main.findViewById(R.id.addBT).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialogaddnewitemET)).setText("JCI");
        add.findViewById(R.id.dialogButtonOK).performClick();
        accreditations(main, "NABL", "ISO 15189", "CAP", "JCI");
        // The new name must also reach the server, not only the spinner.
        assertTrue(server.find("accreditations", a -> a.optString("name").equals("JCI")) != null);

        main.findViewById(R.id.addBT).performClick();
        add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialogaddnewitemET)).setText("nabl");
        add.findViewById(R.id.dialogButtonOK).performClick();
        TestKit.idleUntil(() -> "Accreditation updated failed.".equals(ShadowToast.getTextOfLatestToast()));
        // Three starting names plus JCI make four rows, so the refused duplicate added none.
        assertEquals(4, server.table("accreditations").size());

        spinner.setSelection(new String[]{"NABL", "JCI"});
        main.findViewById(R.id.save).performClick();
        // Polls the seeded lab object itself, so this passes only once the save writes the new
        // list into that same object.
        TestKit.idleUntil(() -> lab.optString("accreditation").equals("[NABL, JCI]"));
        TestKit.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // After the success dialog is confirmed, the drawer header row at position 0 must show the
        // lab's first name.
        ListView drawerList = main.findViewById(R.id.drawer_list);
        assertEquals(lab.optString("firstName"), ((TextView) drawerList.getAdapter().getView(0, null, drawerList)
                .findViewById(R.id.Listview_header_profilename)).getText().toString());
    }
}
