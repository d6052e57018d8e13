/*
 * Signs a seeded doctor in, opens My QR Code from the drawer and presses its one button twice. The
 * first press creates the code: the button label switches from create to send, and the signed-in
 * user's BarCodePath matches the patientBarCodePath on the doctor row. The second press mails the
 * code, and the backend's sentMails table records that path as the attachment.
 */
package com.zalvovel.activity;

import static com.zalvovel.PracticeSteps.drawer;
import static com.zalvovel.PracticeSteps.next;
import static com.zalvovel.PracticeSteps.sweet;
import static com.zalvovel.PracticeSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The doctor's QR code: drawer "My QR Code" creates it once, then mails it. */
@RunWith(RobolectricTestRunner.class)
public class DoctorQrCodeTest {

    @Test
    public void theDoctorCreatesTheQrCodeAndMailsIt() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        Activity main = SignIn.as(doctor);
        drawer(main, "My QR Code");
        Activity qr = next(main);
        // Before any code exists, the button offers to create one.
        assertEquals(qr.getString(R.string.create_qr_code), text(qr, R.id.create_or_send_BTN));

        qr.findViewById(R.id.create_or_send_BTN).performClick();
        sweet("Qr code generated successfully");
        assertEquals(doctor.getString("patientBarCodePath"), Util._db.getAppUser().BarCodePath);
        assertEquals(qr.getString(R.string.send_qr_code), text(qr, R.id.create_or_send_BTN));

        // The same button now sends the code instead of creating it again.
        qr.findViewById(R.id.create_or_send_BTN).performClick();
        sweet("QR code sent to " + doctor.getString("emailId"));
        assertEquals(doctor.getString("patientBarCodePath"), server.table("sentMails").get(0).getString("attachment"));
    }
}
