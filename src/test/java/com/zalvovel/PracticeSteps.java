/*
 * Holds helpers for UI tests that act as a user would and then run Robolectric's main looper, so
 * that posted work happens. They cover taps, drawer and grid choices, options-menu items and
 * choices in dialogs. Several of them first wait through TestKit.idleUntil for their target to be
 * ready, such as an adapter with enough rows, a fragment with a view or a showing dialog. drawer,
 * pick and menu throw an AssertionError when no item matches. next hands back the Activity the
 * screen started, built through SignIn.start.
 */
package com.zalvovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.qural.R;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** Steps the tests of the doctor's practice and the front office share: drawer, tiles, dialogs. */
public final class PracticeSteps {

    private PracticeSteps() {
    }

    public static void idle(long ms) {
        // Advances the main looper by this much virtual time, running the tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** A tap after the screens' one-second double-tap guard has passed. */
    public static void tap(View view) {
        // Waiting 1100 ms clears the one-second guard with a margin, and the 10 ms after the click
        // lets the work the click posts run.
        idle(1100);
        view.performClick();
        idle(10);
    }

    /** Taps the drawer item with this label, as the user does. */
    public static void drawer(Activity main, String label) {
        ListView list = main.findViewById(R.id.drawer_list);
        // The loop starts at 1, so the adapter's first row is never matched. Each view is built
        // from the adapter, not taken from the list on screen.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (label.contentEquals(((TextView) item.findViewById(R.id.textViewName)).getText())) {
                // performItemClick with the built view reaches the list's item-click listener as a
                // tap would, with the position also passed as the id.
                list.performItemClick(item, i, i);
                idle(10);
                return;
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    /** Taps a tile of the dashboard grid on screen. */
    public static void tile(Activity main, int position) {
        AdapterView<?> grid = main.findViewById(R.id.gridview);
        // The grid's adapter can be set after the screen has started, so the tile's view is only
        // built once the adapter exists.
        TestKit.idleUntil(() -> grid.getAdapter() != null);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(10);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        // Waits for a fragment of the requested type in content_frame whose view has been created,
        // so callers can look up its views at once. The cast below is safe because isInstance has
        // already passed.
        TestKit.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(f) && f.getView() != null;
        });
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The Activity the screen started, built and set up. */
    public static Activity next(Activity from) {
        // nextStarted waits for the intent this screen started, and SignIn.start builds and sets
        // up its Activity.
        return SignIn.start(TestKit.nextStarted(from));
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The SweetAlert dialog on top once its title contains the text. */
    public static SweetAlertDialog sweet(String title) {
        TestKit.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing SweetAlertDialog with a non-null title that contains the text ends
            // the wait. Any dialog shown on top before that one is passed over.
            return d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getTitleText() != null
                    && ((SweetAlertDialog) d).getTitleText().contains(title);
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void confirm(String title) {
        // Presses confirm only after sweet has found the titled dialog.
        sweet(title).findViewById(R.id.confirm_button).performClick();
        idle(10);
    }

    /** Sets the time on the time picker on top and presses its OK button. */
    public static void pickTime(int hour, int minute) {
        // updateTime sets the picker's fields, and the positive button then hands the time to the
        // screen's listener.
        TestKit.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    /** Picks the row showing this text in the list dialog on top. */
    public static void pick(int listId, String item) {
        // Waits first for a dialog holding the list and then for its adapter to have rows, since
        // the items can arrive after the dialog is shown.
        TestKit.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by String.valueOf, so a null item compares as "null".
            if (String.valueOf(list.getAdapter().getItem(i)).equals(item)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle(10);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the list");
    }

    /** Taps the options-menu item of this title, as the action bar does. */
    public static void menu(Activity activity, String title) {
        // A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, and the matching
        // item goes to onOptionsItemSelected. No menu on screen takes part.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                activity.onOptionsItemSelected(item);
                idle(10);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static View row(AdapterView<?> list, int position) {
        // Waits until the adapter holds more than position rows, then builds that row's view
        // detached from the list.
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }
}
