/*
 * Robolectric tests for the doctor's favourites, reached from dashboard tile 10. Confirming the
 * prompt lists prescription favourites; cancelling starts the lab favourites activity, which has a
 * normal tab and an imaging tab. Rows are seeded directly into the favourites and labFavourites
 * tables, then renamed and deleted through each row's edit and delete controls. The seeded JSON
 * rows are checked afterwards. The rename and delete helpers answer their dialogs in a fixed
 * order, and tab waits for a tab's fragment to have a view.
 */
package com.zalvovel.doctor.fragments;

import static com.zalvovel.doctor.DoctorCareSteps.dialogWith;
import static com.zalvovel.doctor.DoctorCareSteps.row;
import static com.zalvovel.doctor.DoctorCareSteps.started;
import static com.zalvovel.doctor.DoctorCareSteps.sweet;
import static com.zalvovel.doctor.DoctorCareSteps.sweetButton;
import static com.zalvovel.doctor.DoctorCareSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.doctor.DoctorCareSteps;
import com.zalvovel.doctor.activities.DoctorLabFavouritesActivity;
import com.zalvovel.qural.FavouriteImagingOrderFragment;
import com.zalvovel.qural.FavouriteNormalOrderFragment;
import com.zalvovel.qural.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The doctor's prescription favourites and lab-test favourites (dashboard tile 10): list, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class DoctorFavouritesTest {

    private DoctorCareSteps doc;

    @Before
    public void signIn() {
        doc = DoctorCareSteps.signedInDoctor("");
    }

    /**
     * The doctor id is passed in so that a row belonging to another doctor can be seeded. favname
     * starts empty so a rename is visible on the row.
     */
    private JSONObject favourite(int doctorId, String generic, String brand) throws Exception {
        return doc.server.insert("favourites", new JSONObject().put("doctorId", doctorId).put("genericName", generic)
                .put("brandName", brand).put("strengthName", "500").put("unitName", "mg").put("routeName", "Oral")
                .put("formName", "Tablet").put("frequency", "Twice a day").put("duration", "3")
                .put("instructionName", "[null]").put("favname", ""));
    }

    /**
     * Lab favourites are always seeded for the signed-in doctor.
     */
    private JSONObject labFavourite(String type, String category, String name) throws Exception {
        return doc.server.insert("labFavourites", new JSONObject().put("doctorId", doc.doctorId()).put("testType", type)
                .put("testCategory", category).put("testName", name).put("favname", ""));
    }

    /**
     * Edit opens a dialog holding the name field. OK saves it, and a sweet alert confirms the save
     * before returning.
     */
    private static void rename(View row, String name) {
        row.findViewById(R.id.fav_edit).performClick();
        Dialog edit = dialogWith(R.id.dialogaddnewitemET);
        ((EditText) edit.findViewById(R.id.dialogaddnewitemET)).setText(name);
        edit.findViewById(R.id.dialogButtonOK).performClick();
        sweet("Favourite name saved");
    }

    /**
     * Deleting asks for confirmation first, then reports success. Both prompts are confirmed.
     */
    private static void delete(View row) {
        row.findViewById(R.id.fav_delete).performClick();
        sweetButton("delete this from your favourite list", cn.pedant.SweetAlert.R.id.confirm_button);
        sweetButton("Deleted successfully.", cn.pedant.SweetAlert.R.id.confirm_button);
    }

    @Test
    public void prescriptionFavouritesAreRenamedAndDeleted() throws Exception {
        JSONObject crocin = favourite(doc.doctorId(), "Paracetamol", "Crocin");
        JSONObject mox = favourite(doc.doctorId(), "Amoxicillin", "Mox");
        // A favourite owned by doctor id plus 1000 must not be listed, which leaves two rows.
        favourite(doc.doctorId() + 1000, "Alprazolam", "Alprax");
        doc.tile(10);
        sweetButton("Which favourite", cn.pedant.SweetAlert.R.id.confirm_button);
        ListView list = DoctorCareSteps.shown(doc.main, DoctorOtherFavouritesFragment.class).getView().findViewById(R.id.patients_list_ID);
        View first = row(list, 0);
        assertEquals(2, list.getAdapter().getCount());
        // The brand is shown with a "Brand : " prefix.
        assertEquals("Brand : Crocin", text(first, R.id.fav_brand));

        rename(first, "Fever");
        // The rename is stored in favname on the server row.
        assertEquals("Fever", crocin.getString("favname"));
        // Row 1 is Mox, since row 0 is Crocin. The list shrinks to one row after the delete.
        delete(row(list, 1));
        TestKit.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertNull(doc.server.find("favourites", f -> f.optInt("id") == mox.optInt("id")));
    }

    @Test
    public void labFavouritesAreKeptPerTabRenamedAndDeleted() throws Exception {
        JSONObject cbc = labFavourite("Lab Test", "Haematology", "Complete Blood Count");
        JSONObject chest = labFavourite("Imaging Test", "X-Ray", "Chest X-Ray");
        doc.tile(10);
        sweetButton("Which favourite", cn.pedant.SweetAlert.R.id.cancel_button);
        // The tile only records the intent. SignIn.start builds the lab favourites activity from
        // it.
        DoctorLabFavouritesActivity favourites = (DoctorLabFavouritesActivity) SignIn.start(started(doc.main, DoctorLabFavouritesActivity.class));

        ListView normal = tab(favourites, FavouriteNormalOrderFragment.class).getView().findViewById(R.id.patients_list_ID);
        View row = row(normal, 0);
        assertEquals(1, normal.getAdapter().getCount());
        assertEquals("Complete Blood Count", text(row, R.id.fav_generic));
        rename(row, "Blood");
        // The new name is written to favname on the lab favourite row.
        assertEquals("Blood", cbc.getString("favname"));
        // the list reloads after the rename; the imaging tab's request shares its reply key
        TestKit.idleUntil(() -> text(row(normal, 0), R.id.fav_generic).startsWith("Blood"));

        ((TabLayout) favourites.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView imaging = tab(favourites, FavouriteImagingOrderFragment.class).getView().findViewById(R.id.patients_list_ID);
        assertEquals("Chest X-Ray", text(row(imaging, 0), R.id.fav_generic));
        delete(row(imaging, 0));
        // Deleting the imaging row removes Chest X-Ray from labFavourites.
        assertNull(doc.server.find("labFavourites", f -> f.optInt("id") == chest.optInt("id")));
    }

    @Test
    public void searchingLabFavouritesBeforeThereAreAnyIsHarmless() throws Exception {
        doc.tile(10);
        sweetButton("Which favourite", cn.pedant.SweetAlert.R.id.cancel_button);
        DoctorLabFavouritesActivity favourites = (DoctorLabFavouritesActivity) SignIn.start(started(doc.main, DoctorLabFavouritesActivity.class));
        View normal = tab(favourites, FavouriteNormalOrderFragment.class).getView();
        // With no favourites, the normal tab raises an alert dialog that must be dismissed before
        // searching.
        TestKit.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((SearchView) normal.findViewById(R.id.searchView1)).setQuery("Blood", true);
        ((TabLayout) favourites.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View imaging = tab(favourites, FavouriteImagingOrderFragment.class).getView();
        ((SearchView) imaging.findViewById(R.id.searchView1)).setQuery("Chest", true);
        // Searching both empty tabs must not finish the activity.
        assertFalse(favourites.isFinishing());
    }

    /**
     * Unlike the search screen's helper, this one does not switch pages. It only waits until a
     * fragment of the type has a view, then returns the first match.
     */
    private static <T extends Fragment> T tab(DoctorLabFavouritesActivity activity, Class<T> type) {
        TestKit.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }
}
