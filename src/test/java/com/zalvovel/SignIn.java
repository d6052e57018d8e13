package com.zalvovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.zalvovel.Utils.Util;
import com.zalvovel.qural.LoginActivity;
import com.zalvovel.qural.R;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.server.MedAppServer;
import com.zalvovel.vo.VO;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Signs in as a role through the app's own LoginActivity against the stand-in backend. */
public final class SignIn {

    /** The password of every seeded user, as the user types it. */
    public static final String PASSWORD = "Secret@123";

    private SignIn() {
    }

    /**
     * Stores a verified user of the role (Doctor, Patient, ClinicPharmacist, Diagnosis_Labs,
     * FrontOffice_Patient_Registration) and returns its row; "id" is its loginId, "emailId" and
     * "mobileNumber" sign it in. Change fields of the row to vary the user.
     */
    public static JSONObject seedUser(MedAppServer server, String role) {
        try {
            JSONObject user = server.insert("users", new JSONObject()
                    .put("roleName", role)
                    .put("password", PasswordEncryptor.getEncryptedPassword(PASSWORD))
                    .put("verify", role.equals("Doctor") ? "PreApproved" : "Approved")
                    .put("country", "India")
                    .put("city", "Hyderabad")
                    .put("address", new JSONObject().put("address", "1 Main Road").put("city", "Hyderabad")
                            .put("state", "Telangana").put("country", "India").put("zip", "500001")
                            .put("latitude", "17.385").put("longitude", "78.4867")));
            int id = user.getInt("id");
            String name = role.equals("Doctor") ? "Dr. Rao " + id : role.split("_")[0] + " " + id;
            user.put("firstName", name).put("displayName", name)
                    .put("emailId", role.toLowerCase() + id + "@qural.test")
                    .put("mobileNumber", String.format("+9198%08d", id));
            if (role.equals("Doctor")) {
                user.put("specialist", "General Physician").put("registrationNumber", "REG" + id);
            }
            return user;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seeds a user of the role (a front office with one doctor of its own) and signs it in: see {@link #as(JSONObject)}. */
    public static Activity as(String role) {
        MedAppServer server = MedAppServer.shared();
        JSONObject user = seedUser(server, role);
        if (role.equals(VO.frontoffice)) {
            JSONObject doctor = seedUser(server, "Doctor");
            try {
                server.insert("doctorReceptionists", new JSONObject()
                        .put("doctorId", doctor.get("id")).put("receptionistId", user.get("id")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return as(user);
    }

    /**
     * Signs the seeded user in by e-mail on LoginActivity, the role's onboarding marked as seen as
     * PagerActivity leaves it, and returns the Activity the app started (set up): MainActivity with
     * its "from" extra, or StoreDashbaordActivity.
     */
    public static Activity as(JSONObject user) {
        String role = user.optString("roleName");
        String seen = role.equals("Doctor") ? VO.DOCTOR_ONBOARDING
                : role.equals("Patient") ? VO.PATIENT_ONBOARDING
                : role.equals("ClinicPharmacist") ? VO.ClinicPharmacist_ONBOARDING
                : role.equals(VO.labs) ? VO.DIAGNOSTIC_ONBOARDING : null;
        if (seen != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putBoolean(seen, true).apply();
        }
        Util._db = null;
        TestKit.grantStartPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        login.findViewById(R.id.email_RBT).performClick();
        ((EditText) login.findViewById(R.id.login_username)).setText(user.optString("emailId"));
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.checkbox_agree).performClick();
        login.findViewById(R.id.login_screen_login_BTN).performClick();
        return start(TestKit.nextStarted(login));
    }

    /** Builds and sets up the Activity of an intent the app made. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
