/*
 * Robolectric tests for the doctor's appointment requests screen, opened from the first dashboard
 * grid item, and for the launch intent that carries an appointment id. Before each test, a doctor,
 * a patient and one clinic linked to the doctor are seeded on the test server, and the test signs
 * in. Each test then inserts its own appointment rows. Helpers wait for the list and for tagged
 * dialog fragments, lay out the RecyclerView so its rows get view holders, and drive the date and
 * time pickers. Assertions read the JSONObjects returned by insert, so they expect the server to
 * update those same rows in place.
 */
package com.zalvovel.doctor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvovel.PracticeSteps;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The doctor's appointment requests: dashboard tile 0 and the appointment push. */
@RunWith(RobolectricTestRunner.class)
public class DoctorAppointmentsTest {

    /**
     * Fixtures rebuilt by signIn before each test. clinicId is the doctor's first linked clinic,
     * City Clinic.
     */
    private MedAppServer server;
    private JSONObject doctor;
    private JSONObject patient;
    private int clinicId;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = TestKit.server();
        doctor = SignIn.seedUser(server, "Doctor");
        // The fields are added after seeding. The row test expects the shown name to be firstName
        // followed by " Kumar".
        patient = SignIn.seedUser(server, "Patient").put("lastName", "Kumar").put("age", "34").put("gender", "Male");
        clinicId = clinic("City Clinic");
        main = (MainActivity) SignIn.as(doctor);
    }

    /**
     * Inserts a clinic with an address and links it to the doctor through doctorClinics. The
     * no-clinic test removes every such link to leave the doctor without clinics.
     */
    private int clinic(String name) throws Exception {
        JSONObject clinic = server.insert("clinics", new JSONObject().put("clinicName", name).put("locationName", "Ameerpet")
                .put("addressId", new JSONObject().put("address", "2 Park Road").put("city", "Hyderabad")));
        server.insert("doctorClinics", new JSONObject().put("doctorId", doctor.get("id")).put("clinicId", clinic.get("id")));
        return clinic.getInt("id");
    }

    /**
     * Rows seeded with clinic 0 are expected to carry the chosen clinic's id once accepted. Empty
     * reqDate and dateTime stand for no preferred or booked date.
     */
    private JSONObject appointment(String status, int clinic, String reqDate, String dateTime) throws Exception {
        JSONObject a = server.insert("appointments", new JSONObject().put("doctorId", doctor.get("id"))
                .put("patientId", patient.get("id")).put("clinicId", clinic).put("apptmtStatus", status)
                .put("patientReqDate", reqDate).put("appointmentDateTime", dateTime).put("reasonForVisit", "Fever"));
        // Copies the server-assigned id to apptmtId, the key that the shown request id is compared
        // against.
        return a.put("apptmtId", a.get("id"));
    }

    private AppointmentsFragment openAppointments() {
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        TestKit.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AppointmentsFragment);
        return (AppointmentsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View row(AppointmentsFragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.appointments_RCV);
        // Waits until the adapter has a row at the requested position.
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Robolectric does not lay views out by itself. The list is measured and laid out at 1080
        // by 20000 pixels so that every row is bound and findViewHolderForAdapterPosition does not
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int rows(AppointmentsFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.appointments_RCV);
        // Returning -1 when there is no adapter keeps a wait for a row count from passing before
        // the list is set up.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Waits for the dialog fragment with this tag to exist and have a view, then returns that
     * view.
     */
    private View dialog(String tag) {
        TestKit.idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * The month is zero-based, as in DatePickerDialog. For example, (2030, 1, 3) is sent as
     * 2030-02-03. The filter's start-date picker is tagged timePicker, so the filter tests pass
     * that tag here. The final idle gives the date callback time to run before the next step.
     */
    private void setDate(String tag, int year, int month, int day) {
        TestKit.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PracticeSteps.idle(10);
    }

    /**
     * Hours are on a 24-hour clock. For example, (17, 5) is sent as 17:05:00.
     */
    private void setTime(int hour, int minute) {
        TestKit.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("timePicker") != null);
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Says yes in the confirm dialog and returns the message shown in the status dialog that
     * follows.
     */
    private String confirm() {
        dialog("confirm").findViewById(R.id.yes_TV).performClick();
        return ((TextView) dialog("status").findViewById(R.id.alert_TV)).getText().toString();
    }

    @Test
    public void acceptingARequestSendsThePatientsDateAtTheChosenTimeAndClinic() throws Exception {
        // A NEW request with no clinic and no booked time. Accepting it supplies the clinic, the
        // date and the time.
        JSONObject request = appointment("NEW", 0, "2030-01-15", "");
        AppointmentsFragment fragment = openAppointments();
        View row = row(fragment, 0);
        assertEquals(patient.getString("firstName") + " Kumar", ((TextView) row.findViewById(R.id.patient_name_TV)).getText().toString());
        assertEquals("2030-01-15", ((TextView) row.findViewById(R.id.preferred_date_value_TV)).getText().toString());

        row.findViewById(R.id.send_date_time_TV).performClick();
        // OK keeps the clinics dialog's default choice, which is expected to be the single linked
        // clinic.
        dialog("clinics").findViewById(R.id.ok_TV).performClick();
        View dateChoice = dialog("dateTime");
        ((RadioButton) dateChoice.findViewById(R.id.patient_preferred_RB)).setChecked(true);
        dateChoice.findViewById(R.id.continue_date_time_TV).performClick();
        setTime(10, 30);

        assertEquals("Appointment date and time sent to the patient.", confirm());
        assertEquals("PENDING", request.getString("apptmtStatus"));
        // The preferred date 2030-01-15 combined with 10:30 gives the sent time, with seconds set
        // to 00.
        assertEquals("2030-01-15 10:30:00", request.getString("appointmentDateTime"));
        assertEquals(clinicId, request.getInt("clinicId"));

        dialog("status").findViewById(R.id.alert_ok_BTN).performClick();
        // Once accepted, the request leaves the NEW list, which then shows its empty message.
        TestKit.idleUntil(() -> fragment.getView().findViewById(R.id.no_appointments_TV).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRequestThePatientDeclinedIsRescheduledOnTheDoctorsDate() throws Exception {
        // A declined request that already has a clinic and a time. Its reason is shown on the row.
        JSONObject declined = appointment("DECLINED_BY_PATIENT", clinicId, "2030-01-15", "2030-01-15 10:30:00");
        declined.put("reason", "Out of town");
        AppointmentsFragment fragment = openAppointments();
        View row = row(fragment, 0);
        assertEquals("Out of town", ((TextView) row.findViewById(R.id.reason_value_TV)).getText().toString());

        row.findViewById(R.id.send_date_time_TV).performClick();
        dialog("clinics").findViewById(R.id.ok_TV).performClick();
        // This time the date comes from the date picker: (2030, 1, 3) becomes 2030-02-03.
        setDate("datePicker", 2030, 1, 3);
        setTime(17, 5);

        confirm();
        assertEquals("PENDING", declined.getString("apptmtStatus"));
        assertEquals("2030-02-03 17:05:00", declined.getString("appointmentDateTime"));
    }

    @Test
    public void aNewRequestIsDeclinedAndBookedOnesAreCancelled() throws Exception {
        // Only the NEW row appears in the first list. The pending and confirmed rows are reached
        // through their own list buttons.
        JSONObject request = appointment("NEW", 0, "", "");
        JSONObject pending = appointment("PENDING", clinicId, "", "2030-03-01 09:00:00");
        JSONObject confirmed = appointment("CONFIRMED", clinicId, "", "2030-03-02 11:15:00");
        AppointmentsFragment fragment = openAppointments();
        View row = row(fragment, 0);
        // An empty patientReqDate is shown as "No Preferred date".
        assertEquals("No Preferred date", ((TextView) row.findViewById(R.id.preferred_date_value_TV)).getText().toString());
        row.findViewById(R.id.decline_request_TV).performClick();
        dialog("alert").findViewById(R.id.yes_TV).performClick();
        dialog("status");
        assertEquals("DECLINED_BY_DOCTOR", request.getString("apptmtStatus"));

        // Dismisses the status dialog before switching to the pending list.
        main.getSupportFragmentManager().findFragmentByTag("status").getView().findViewById(R.id.alert_ok_BTN).performClick();
        fragment.getView().findViewById(R.id.pending_appointments_TV).performClick();
        row = row(fragment, 0);
        // The pending time 09:00:00 is shown in 12-hour form as 09:00 AM.
        assertEquals("09:00 AM", ((TextView) row.findViewById(R.id.preferred_time_value_TV)).getText().toString());
        row.findViewById(R.id.decline_request_TV).performClick();
        dialog("alert").findViewById(R.id.yes_TV).performClick();
        // Declining a pending appointment is expected to mark it CANCELLED_BY_DOCTOR, not
        // DECLINED_BY_DOCTOR.
        TestKit.idleUntil(() -> pending.optString("apptmtStatus").equals("CANCELLED_BY_DOCTOR"));

        fragment.getView().findViewById(R.id.confirmed_appointments_TV).performClick();
        TestKit.idleUntil(() -> rows(fragment) == 1);
        row = row(fragment, 0);
        // The confirmed date 2030-03-02 is shown day-first as 02-03-2030.
        assertEquals("02-03-2030", ((TextView) row.findViewById(R.id.preferred_date_value_TV)).getText().toString());
        row.findViewById(R.id.cancel_appointment_TV).performClick();
        dialog("alert").findViewById(R.id.yes_TV).performClick();
        TestKit.idleUntil(() -> confirmed.optString("apptmtStatus").equals("CANCELLED_BY_DOCTOR"));
    }

    @Test
    public void anEmptyFilterIsRefusedAndAFilterKeepsTheRequestsOfTheChosenClinicFromTheStartDate() throws Exception {
        int other = clinic("Lake Clinic");
        appointment("NEW", clinicId, "2030-01-15", "");
        appointment("NEW", other, "2030-01-10", "");
        JSONObject atOther = appointment("NEW", other, "2030-01-20", "");
        AppointmentsFragment fragment = openAppointments();
        // All three NEW requests are listed before any filter is applied.
        TestKit.idleUntil(() -> rows(fragment) == 3);

        fragment.getView().findViewById(R.id.appointments_filter_IMV).performClick();
        View filter = dialog("filter");
        Spinner clinics = filter.findViewById(R.id.app_filter_clinic_id_SP);
        // Two linked clinics give three spinner entries. Entry 2 is read as Lake Clinic below.
        TestKit.idleUntil(() -> clinics.getAdapter() != null && clinics.getAdapter().getCount() == 3);
        filter.findViewById(R.id.app_filter_apply_TV).performClick();
        // Applying with no start date or clinic chosen is refused with a toast.
        assertEquals("Please set a filter value", ShadowToast.getTextOfLatestToast());
        TextView start = filter.findViewById(R.id.app_filter_start_date_TV);
        start.performClick();
        // A start date in the past is refused with a toast, so the picker is opened a second time.
        setDate("timePicker", 2001, 0, 1);
        assertEquals("Past date can not be selected!", ShadowToast.getTextOfLatestToast());
        start.performClick();
        setDate("timePicker", 2030, 0, 15);
        assertEquals("2030-01-15", start.getText().toString());
        assertEquals("Lake Clinic", ((TextView) clinics.getAdapter().getView(2, null, clinics).findViewById(R.id.text1)).getText().toString());
        clinics.setSelection(2);
        filter.findViewById(R.id.app_filter_apply_TV).performClick();
        // Only atOther is at Lake Clinic on or after 2030-01-15. The Lake Clinic row of 2030-01-10
        // is before the start date, and the 2030-01-15 row belongs to City Clinic.
        TestKit.idleUntil(() -> rows(fragment) == 1);
        assertEquals(atOther.getString("apptmtId"), ((TextView) row(fragment, 0).findViewById(R.id.req_id_value_TV)).getText().toString());
    }

    @Test
    public void aDoctorWithoutClinicsIsToldToAddOneAndStillFiltersByDate() throws Exception {
        // Removes every doctor-clinic link, leaving the doctor with no clinics.
        server.delete("doctorClinics", l -> true);
        appointment("NEW", 0, "2030-01-10", "");
        JSONObject later = appointment("NEW", 0, "2030-01-20", "");
        AppointmentsFragment fragment = openAppointments();
        TestKit.idleUntil(() -> rows(fragment) == 2);

        fragment.getView().findViewById(R.id.appointments_filter_IMV).performClick();
        View filter = dialog("filter");
        // Opening the filter also shows an alert tagged "dialog" about the missing clinic.
        View alert = dialog("dialog");
        assertEquals("No clinic address added. Please add clinic and come back.", ((TextView) alert.findViewById(R.id.alert_TV)).getText().toString());
        alert.findViewById(R.id.alert_ok_BTN).performClick();
        filter.findViewById(R.id.app_filter_start_date_TV).performClick();
        setDate("timePicker", 2030, 0, 15);
        filter.findViewById(R.id.app_filter_apply_TV).performClick();
        // With only a start date of 2030-01-15 set, the 2030-01-20 request is kept and the
        // 2030-01-10 one is dropped.
        TestKit.idleUntil(() -> rows(fragment) == 1);
        assertEquals(later.getString("apptmtId"), ((TextView) row(fragment, 0).findViewById(R.id.req_id_value_TV)).getText().toString());
    }

    @Test
    public void theAppointmentPushOpensTheAcceptFlowOfThatRequest() throws Exception {
        appointment("NEW", 0, "2030-01-15", "");
        JSONObject pushed = appointment("NEW", 0, "2030-01-20", "");
        // The extras appointmentID and userId name one request and its patient.
        Intent push = new Intent(main, MainActivity.class).putExtra("appointmentID", pushed.getString("apptmtId"))
                .putExtra("userId", patient.getString("id"));
        // main is reassigned so that the dialog helper looks in the new activity.
        main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        dialog("clinics").findViewById(R.id.ok_TV).performClick();
        View dateChoice = dialog("dateTime");
        // The preferred-date option ends with the pushed request's date, not the date of the other
        // request.
        assertTrue(((TextView) dateChoice.findViewById(R.id.patient_preferred_RB)).getText().toString().endsWith("2030-01-20"));
    }
}
