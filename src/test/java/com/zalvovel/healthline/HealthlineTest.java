/*
 * Drives the Healthline screens through Robolectric against MedAppServer tables seeded in each
 * test: the patient feed reached from the drawer, the store feed reached from dashboard tile 7
 * with an inline video and a post detail, and the category list with its video screen. post writes
 * one healthlinePosts row; open waits for a start intent of a given activity and builds that
 * activity; row scrolls a RecyclerView until the wanted position is bound; player reads the
 * YouTubePlayer a YouTubePlayerView holds. Likes are checked both on screen and in the
 * healthlineLikes table.
 */
package com.zalvovel.healthline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.healthline.activity.HealthLineItemDetailsView;
import com.zalvovel.healthline.activity.HealthlineActivity;
import com.zalvovel.healthline.activity.HealthlineCatVideosActivity;
import com.zalvovel.healthline.activity.HealthlineCategoriesActivity;
import com.zalvovel.healthline.activity.YoutubePlayerActivtiy;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Healthline: the feed, a post, the video categories, against the stand-in content hosts. */
@RunWith(RobolectricTestRunner.class)
public class HealthlineTest {

    /**
     * Set in setUp before each test; tests seed its tables and read them back to check what the
     * app wrote.
     */
    private MedAppServer server;

    @Before
    public void setUp() {
        server = TestKit.server();
    }

    @Test
    public void patientFeedLikesAPostAndPages() throws Exception {
        // Eleven posts, p1 to p11, dated 2024-05-11 to 2024-05-21 by day 10 + i, so Post 11 is the
        // newest, and the test expects a first page of ten that leaves one for the next load.
        for (int i = 1; i <= 11; i++) post("p" + i, "Post " + i, "image", server.url() + "media/p" + i + ".png", 10 + i);
        // One like by another user on p11 makes its starting count 1, so the patient's tap should
        // raise it to 2 and add the second healthlineLikes row.
        server.insert("healthlineLikes", new JSONObject().put("post_id", "p11").put("user_id", "someone"));
        JSONObject patient = SignIn.seedUser(server, "Patient");
        MainActivity main = (MainActivity) SignIn.as(patient);
        TestKit.idleUntil(() -> content(main, R.id.content_frame) != null);
        Fragment shown = content(main, R.id.content_frame);
        ListView drawer = main.findViewById(R.id.drawer_list);
        // Taps drawer position 1 with its real item view; the wait below accepts only a new
        // HealthlineFragmentNew, not the fragment shown at sign-in.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        TestKit.idleUntil(() -> content(main, R.id.content_frame) instanceof HealthlineFragmentNew && content(main, R.id.content_frame) != shown);
        HealthlineFragmentNew feed = (HealthlineFragmentNew) content(main, R.id.content_frame);
        RecyclerView posts = feed.requireView().findViewById(R.id.healthline_recyclerView);
        TestKit.idleUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 10);

        View newest = row(posts, 0);
        assertEquals("Post 11", text(newest, R.id.healthline_title));
        assertEquals("1", text(newest, R.id.likes_count));
        newest.findViewById(R.id.healthline_like_spark_button).performClick();
        TestKit.idleUntil(() -> text(newest, R.id.likes_count).equals("2"));
        // Row 0 of the table is the seeded like, so the patient's like is at index 1.
        assertEquals(patient.get("id").toString(), server.table("healthlineLikes").get(1).getString("user_id"));

        // The first extra load adds the eleventh post; the second finds nothing more, and the test
        // expects the scroll-to-top control to appear.
        feed.loadMoreItems();
        TestKit.idleUntil(() -> posts.getAdapter().getItemCount() == 11);
        feed.loadMoreItems();
        TestKit.idleUntil(() -> feed.requireView().findViewById(R.id.scroll_to_top).getVisibility() == View.VISIBLE);
    }

    @Test
    public void storeFeedPlaysAVideoFullScreenAndLikesAPost() throws Exception {
        post("p1", "Healthy eating", "image", server.url() + "media/p1.png", 1);
        // Post p2 is dated a day later, so it is row 0; the test expects the player to load the id
        // after v= in this URL.
        post("p2", "Morning yoga", "video", "https://www.youtube.com/watch?v=Yoga_Am-7", 2);
        JSONObject store = SignIn.seedUser(server, "ClinicPharmacist");
        Activity dashboard = SignIn.as(store);
        GridView tiles = dashboard.findViewById(R.id.gridview);
        // The ClinicPharmacist dashboard has eight tiles; position 7, the last, opens
        // HealthlineActivity.
        TestKit.idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == 8);
        tiles.performItemClick(null, 7, 7);
        HealthlineActivity healthline = open(dashboard, HealthlineActivity.class);
        TestKit.idleUntil(() -> content(healthline, R.id.content_frame_healthline) != null);
        RecyclerView posts = content(healthline, R.id.content_frame_healthline).getView().findViewById(R.id.healthline_recyclerView);

        ViewGroup video = row(posts, 0).findViewById(R.id.youtube_player_view);
        // Tapping child 1 of the inline player view is expected to start YoutubePlayerActivtiy.
        video.getChildAt(1).performClick();
        YoutubePlayerActivtiy fullScreen = open(healthline, YoutubePlayerActivtiy.class);
        TestKit.idleUntil(() -> fullScreen.findViewById(R.id.youtube_player_view) != null
                && "Yoga_Am-7".equals(player(fullScreen.findViewById(R.id.youtube_player_view)).getVideoId()));
        assertTrue(player(fullScreen.findViewById(R.id.youtube_player_view)).isPlaying());

        // Row 1 is Healthy eating; the detail screen is started for a result, so its intent comes
        // from getNextStartedActivityForResult.
        row(posts, 1).findViewById(R.id.healthline_view).performClick();
        Intent opened = shadowOf(healthline).getNextStartedActivityForResult().intent;
        HealthLineItemDetailsView detail = Robolectric.buildActivity(HealthLineItemDetailsView.class, opened).setup().get();
        assertEquals("Healthy eating", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        detail.findViewById(R.id.healthlineview_like_spark_button).performClick();
        TestKit.idleUntil(() -> ((TextView) detail.findViewById(R.id.likes_countv_text)).getText().toString().equals("1"));
        assertEquals(store.get("id").toString(), server.table("healthlineLikes").get(0).getString("user_id"));
        // The detail screen sets result code 12 and returns the tapped row's position as the
        // string "1".
        assertEquals(12, shadowOf(detail).getResultCode());
        assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("POSITION"));
    }

    @Test
    public void categoriesOpenTheVideosOfOne() throws Exception {
        // Cardiology gets two videos and Dermatology none, giving the counts "2 Videos" and "0
        // Videos" checked below.
        server.insert("healthlineSpecialities", new JSONObject().put("speciality_id", "1").put("speciality_name", "Cardiology")
                .put("speciality_image", server.url() + "media/cardio.png"));
        server.insert("healthlineSpecialities", new JSONObject().put("speciality_id", "2").put("speciality_name", "Dermatology")
                .put("speciality_image", server.url() + "media/derma.png"));
        // The two URLs use the short youtu.be form and the watch?v= form; the test checks the id
        // taken from the second.
        server.insert("healthlineVideos", new JSONObject().put("speciality_id", "1").put("video_title", "Heart health")
                .put("video_url", "https://youtu.be/Heart-01"));
        server.insert("healthlineVideos", new JSONObject().put("speciality_id", "1").put("video_title", "Blood pressure")
                .put("video_url", "https://www.youtube.com/watch?v=Bp_02"));
        HealthlineCategoriesActivity categories = Robolectric.buildActivity(HealthlineCategoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HealthlineCategoriesActivity.class)).setup().get();
        RecyclerView list = categories.findViewById(R.id.recyclerView);
        View dermatology = row(list, 1);
        assertEquals("0 Videos", text(dermatology, R.id.category_vidoes_count));
        // Advances the main looper clock one second so delayed main-thread work runs before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ((ViewGroup) dermatology.findViewById(R.id.clcikView)).getChildAt(0).performClick();
        // A category with no videos starts no activity.
        assertNull(shadowOf(categories).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        View cardiology = row(list, 0);
        assertEquals("2 Videos", text(cardiology, R.id.category_vidoes_count));
        ((ViewGroup) cardiology.findViewById(R.id.clcikView)).getChildAt(0).performClick();
        HealthlineCatVideosActivity videos = open(categories, HealthlineCatVideosActivity.class);
        RecyclerView videoList = videos.findViewById(R.id.healthline_recyclerView_videos);
        View second = row(videoList, 1);
        // The title joins the category name and its video count.
        assertEquals("Cardiology(2)", videos.getSupportActionBar().getTitle().toString());
        assertEquals("Blood pressure", text(second, R.id.category_title));
        TestKit.idleUntil(() -> "Bp_02".equals(player(second.findViewById(R.id.youtube_player_view)).getVideoId()));
    }

    /**
     * Day is zero-padded by %02d, so day 1 gives 2024-05-01 and day 21 gives 2024-05-21; postDesc
     * and postContent are built from the title, and role is set to All.
     */
    private void post(String id, String title, String mediaType, String media, int day) throws Exception {
        server.insert("healthlinePosts", new JSONObject().put("postID", id).put("postTitle", title)
                .put("postDesc", title + " in short").put("postContent", "<p>" + title + "</p>").put("postMediaType", mediaType)
                .put("postMedia", media).put("role", "All").put("postDate", String.format("2024-05-%02d", day)));
    }

    private static Fragment content(AppCompatActivity activity, int frame) {
        // Null until a fragment has been committed into the container, which the waits above rely
        // on.
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }

    /** The player the stand-in view made. */
    private static YouTubePlayer player(YouTubePlayerView view) {
        try {
            // Reads the private player field by reflection; a missing or inaccessible field fails
            // the test as IllegalStateException.
            Field player = YouTubePlayerView.class.getDeclaredField("player");
            player.setAccessible(true);
            return (YouTubePlayer) player.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        TestKit.idleUntil(() -> {
            // Drains recorded start intents, discarding those for other classes, until one for
            // type appears; setup then creates, starts and resumes the activity from it.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Waits for the adapter to hold the position, scrolls to it so the row is laid out, then
        // waits for its view holder; an off-screen row has none.
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        TestKit.idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
