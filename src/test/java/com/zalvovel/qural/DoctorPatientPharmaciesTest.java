package com.zalvovel.qural;

import static com.zalvovel.PracticeSteps.menu;
import static com.zalvovel.PracticeSteps.row;
import static com.zalvovel.PracticeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.adapters.StoresAdapter;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The pharmacies a prescription can go to: the doctor's and the patient's, chosen on AddStores. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPatientPharmaciesTest {

    @Test
    public void theDoctorChoosesAmongItsAndThePatientsPharmacies() throws Exception {
        MedAppServer server = TestKit.server();
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        JSONObject patient = SignIn.seedUser(server, "Patient");
        JSONObject apollo = SignIn.seedUser(server, "ClinicPharmacist").put("medicalStoreName", "Apollo Pharmacy");
        JSONObject medplus = SignIn.seedUser(server, "ClinicPharmacist").put("medicalStoreName", "MedPlus");
        server.insert("doctorStores", new JSONObject().put("doctorId", doctor.get("id")).put("storeId", apollo.get("id")));
        server.insert("userStores", new JSONObject().put("userId", patient.get("id")).put("storeId", medplus.get("id")));
        MainActivity main = (MainActivity) SignIn.as(doctor);

        AddStores choose = Robolectric.buildActivity(AddStores.class, new Intent(main, AddStores.class)
                .putExtra("from", 2).putExtra("patientId", patient.getInt("id"))).setup().get();
        ListView list = choose.findViewById(R.id.patients_list_ID);
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View second = row(list, 1);
        assertEquals("MedPlus", text(second, R.id.storename));
        second.findViewById(R.id.store_checkbox).performClick();
        menu(choose, "Add");
        assertEquals(200, shadowOf(choose).getResultCode());
        assertTrue(choose.isFinishing());
        assertEquals(Collections.singletonList(medplus.getString("id")), StoresAdapter.checkedIds);
    }
}
