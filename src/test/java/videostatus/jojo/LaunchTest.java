/*
 * Drives a first launch from start to finish: the terms screen refuses to continue until its
 * checkbox is ticked, then starts MainActivity and finishes itself. MainActivity is built from
 * that same intent and loads its two lists from the local content server that setUp starts with
 * the network marked available. A second terms screen then forwards straight to MainActivity.
 */
package videostatus.jojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import videostatus.jojo.photolyrical.activity.MainActivity;
import videostatus.jojo.photolyrical.activity.PrivacyActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // The server and network state must be in place before any activity is built, because
        // MainActivity fetches its lists while it is being created.
        AppTestSupport.startContentServer();
        AppTestSupport.setNetwork(true);
    }

    @Test
    public void termsThenMainListsTheServersCategoriesAndFirstCategoryVideos() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.start_one).performClick();
        // The first click comes with the box unticked, so it only shows a toast and the activity
        // stays open.
        assertEquals("Please Accept terms of Service to Continue", ShadowToast.getTextOfLatestToast());
        assertFalse(privacy.isFinishing());

        ((CheckBox) privacy.findViewById(R.id.Ckeckbox)).setChecked(true);
        privacy.findViewById(R.id.start_one).performClick();
        // This started intent is reused below to build MainActivity, so the main screen gets
        // exactly what the terms screen sent.
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(privacy.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView categories = main.findViewById(R.id.viewPager);
        RecyclerView videos = main.findViewById(R.id.viewPager_sub);
        // Lists fill asynchronously, so this polls for up to 10 s until the adapter is set and
        // both lists hold two rows.
        AppTestSupport.waitFor(() -> categories.getAdapter() != null && categories.getChildCount() == 2
                && videos.getChildCount() == 2, 10000);
        assertEquals("Bollywood", ((TextView) categories.getChildAt(0).findViewById(R.id.name_album)).getText());
        assertEquals("Punjabi", ((TextView) categories.getChildAt(1).findViewById(R.id.name_album)).getText());
        assertEquals("Tere Bina", ((TextView) videos.getChildAt(0).findViewById(R.id.txtSongName)).getText());
        // Thumbnails arrive after the rows are bound, so a separate wait checks that the second
        // video's image has loaded.
        AppTestSupport.waitFor(() -> ((android.widget.ImageView) videos.getChildAt(1).findViewById(R.id.imgVideo))
                .getDrawable() != null, 10000);

        // This fresh terms screen gets no click, yet it still starts MainActivity, which shows
        // that acceptance is kept across launches.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
