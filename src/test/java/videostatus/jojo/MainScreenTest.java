/*
 * Exercises MainActivity once it has loaded: choosing a category, searching across categories, the
 * offline screen and its retry, each navigation-drawer entry, and the exit confirmation on back.
 * Most tests begin with AppTestSupport.openMain and poll with AppTestSupport.waitFor, because
 * lists fill asynchronously. Rows are read directly from RecyclerView children. The settle helper
 * pumps the main looper while drawing the window, so the drawer's slide can finish.
 */
package videostatus.jojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import videostatus.jojo.photolyrical.Exit_Activity;
import videostatus.jojo.photolyrical.Utils;
import videostatus.jojo.photolyrical.activity.CreationActivity;
import videostatus.jojo.photolyrical.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Reads the title from the child at index row, which equals the adapter position only while
     * the list has not scrolled.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtSongName)).getText().toString();
    }

    // runs the drawer's slide: the host draws no frames by itself
    private static void settle(MainActivity main) {
        // Draws the whole decor view into an offscreen bitmap the size of the window; the drawer's
        // slide advances only when it is drawn, so idling alone would leave it halfway.
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 rounds of 20 ms give about one second of simulated time for the slide to complete.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    @Test
    public void tappingACategoryHighlightsItAndListsItsVideos() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        RecyclerView categories = main.findViewById(R.id.viewPager);
        RecyclerView videos = main.findViewById(R.id.viewPager_sub);
        // Waiting for the second category's icon makes sure both category rows are bound before
        // one is clicked.
        AppTestSupport.waitFor(() -> ((ImageView) categories.getChildAt(1).findViewById(R.id.icon_album)).getDrawable() != null, 10000);

        // Tapping row 1 replaces the video list with that category's single video, turns its card
        // white and takes white off the first card.
        categories.getChildAt(1).performClick();
        AppTestSupport.waitFor(() -> videos.getChildCount() == 1, 5000);
        assertEquals("Yaari", title(videos, 0));
        int white = main.getResources().getColor(R.color.white);
        assertEquals(white, ((CardView) categories.getChildAt(1).findViewById(R.id.cards)).getCardBackgroundColor().getDefaultColor());
        assertTrue(white != ((CardView) categories.getChildAt(0).findViewById(R.id.cards)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void searchListsMatchesFromAllCategoriesAndClearingGoesBack() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        RecyclerView categories = main.findViewById(R.id.viewPager);
        RecyclerView videos = main.findViewById(R.id.viewPager_sub);
        SearchView search = main.findViewById(R.id.serachtext);

        // The lower-case partial query "yaa" finds "Yaari" from the second category while the
        // first is selected, and hides the category strip while results are shown.
        search.setQuery("yaa", false);
        AppTestSupport.waitFor(() -> videos.getChildCount() == 1, 5000);
        assertEquals("Yaari", title(videos, 0));
        assertEquals(View.GONE, categories.getVisibility());

        // An empty query restores the first category's two videos and shows the strip again.
        search.setQuery("", false);
        AppTestSupport.waitFor(() -> videos.getChildCount() == 2, 5000);
        assertEquals("Tere Bina", title(videos, 0));
        assertEquals(View.VISIBLE, categories.getVisibility());
    }

    @Test
    public void offlineShowsTheNoInternetScreenUntilTheNetworkIsUp() throws Exception {
        // Builds MainActivity directly instead of through openMain, so the network can be switched
        // off before onCreate runs.
        AppTestSupport.startContentServer();
        AppTestSupport.setNetwork(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_no_internet).getVisibility());

        // The retry text only toasts while offline; once the network is up, the same click reloads
        // and hides the offline layout.
        main.findViewById(R.id.txt_no_internet_connection).performClick();
        assertEquals("Please Connect Internet Connection", ShadowToast.getTextOfLatestToast());

        AppTestSupport.setNetwork(true);
        main.findViewById(R.id.txt_no_internet_connection).performClick();
        RecyclerView videos = main.findViewById(R.id.viewPager_sub);
        AppTestSupport.waitFor(() -> videos.getChildCount() == 2, 10000);
        assertEquals(View.GONE, main.findViewById(R.id.relative_no_internet).getVisibility());
    }

    @Test
    public void drawerItems() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which includes the navigation toggle,
        // instead of looking the toggle up by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        android.view.Menu menu = ((android.support.design.widget.NavigationView) main.findViewById(R.id.side_navigation)).getMenu();
        // Home closes the drawer, and settle runs the closing slide before the check.
        menu.performIdentifierAction(R.id.menuHome, 0);
        settle(main);
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START));

        // The template entry swaps the visible layouts in place and starts no activity.
        menu.performIdentifierAction(R.id.menuTemplate, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_temp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relative_main).getVisibility());

        menu.performIdentifierAction(R.id.menuCreation, 0);
        assertEquals(CreationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.menuShare, 0);
        // Share starts a chooser, and the ACTION_SEND intent it wraps sits under EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=videostatus.jojo"));

        menu.performIdentifierAction(R.id.menuRateUs, 0);
        assertEquals("https://play.google.com/store/apps/details?id=videostatus.jojo",
                shadowOf(main).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.menuPrivacy, 0);
        assertEquals(Utils.privacyPolicyUrl, shadowOf(main).getNextStartedActivity().getDataString());

        AppTestSupport.setNetwork(false);
        // The queue of started activities is emptied first, so the assertNull below covers only
        // the two offline calls, each of which must start nothing.
        shadowOf(main).clearNextStartedActivities();
        menu.performIdentifierAction(R.id.menuRateUs, 0);
        assertEquals("Please Connect Internet Connection", ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.id.menuPrivacy, 0);
        assertEquals("Check Your Internet Connection And Try Again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The update check is waited out for up to 60 s; afterwards no alert dialog is showing and
        // the activity is still open.
        menu.performIdentifierAction(R.id.menuCheckUpate, 0);
        AppTestSupport.waitForAsyncTasks(60000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void backOpensExitWhoseYesClosesAndNoReturns() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        // Back starts Exit_Activity instead of finishing the main screen.
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(Exit_Activity.class.getName(), exit.getComponent().getClassName());
        assertTrue(!main.isFinishing());

        // The same exit intent builds two separate Exit_Activity instances, so No and Yes are
        // checked independently. No finishes only the exit screen and leaves main's window in
        // place.
        Exit_Activity no = Robolectric.buildActivity(Exit_Activity.class, exit).setup().get();
        no.findViewById(R.id.no).performClick();
        assertTrue(no.isFinishing());
        assertNotNull(main.getWindow());

        Exit_Activity yes = Robolectric.buildActivity(Exit_Activity.class, exit).setup().get();
        yes.findViewById(R.id.yes).performClick();
        assertTrue(yes.isFinishing());
    }
}
