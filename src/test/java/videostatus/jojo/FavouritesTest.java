/*
 * Robolectric tests of favourites. The empty heart on a main-list row marks a song, the full heart
 * unmarks it, and the favourites tab lists the marked songs or else an empty layout. Both tests
 * reopen the app after clearing the static AppSettings lists, so what the reopened screen shows
 * must have been read back from storage. The main list and the tab live in one MainActivity,
 * switched by the my_main and my_fav buttons.
 */
package videostatus.jojo;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Returns null while the list has not laid out that position, which is why the waits below
     * check for a non-null row.
     */
    private static View row(MainActivity main, int id, int position) {
        return ((RecyclerView) main.findViewById(id)).getChildAt(position);
    }

    private static RecyclerView openFavourites(MainActivity main) {
        main.findViewById(R.id.my_fav).performClick();
        // A zero timeout still idles the main looper once for 20 ms, letting the tab switch run
        // before the list is read.
        AppTestSupport.waitFor(() -> true, 0);
        return main.findViewById(R.id.viewPager_fav);
    }

    @Test
    public void aFavouriteIsKeptAcrossARestartWithAFullHeart() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        assertEquals(View.VISIBLE, openFavourites(main).getRootView().findViewById(R.id.relative_no_Data_fav).getVisibility());
        main.findViewById(R.id.my_main).performClick();
        AppTestSupport.waitFor(() -> row(main, R.id.viewPager_sub, 0) != null, 5000);
        row(main, R.id.viewPager_sub, 0).findViewById(R.id.img_un_Favorite).performClick();
        AppTestSupport.waitFor(() -> row(main, R.id.viewPager_sub, 0).findViewById(R.id.img_Favorite).getVisibility() == View.VISIBLE, 5000);

        // a new process: nothing of the old one's memory is left
        AppSettings.favoriteVideos = null;
        AppSettings.favoriteNames = null;
        // openMain also clears the Dexter and FfmpegManager singletons, so only stored favourites
        // can bring the full heart back.
        MainActivity restarted = AppTestSupport.openMain();
        assertEquals(View.VISIBLE, row(restarted, R.id.viewPager_sub, 0).findViewById(R.id.img_Favorite).getVisibility());
        // Only the marked row has a full heart; row 1 keeps its empty one.
        assertEquals(View.VISIBLE, row(restarted, R.id.viewPager_sub, 1).findViewById(R.id.img_un_Favorite).getVisibility());

        RecyclerView favourites = openFavourites(restarted);
        AppTestSupport.waitFor(() -> favourites.getChildCount() == 1, 5000);
        assertEquals(View.GONE, restarted.findViewById(R.id.relative_no_Data_fav).getVisibility());
        View favourite = favourites.getChildAt(0);
        assertEquals("Tere Bina", ((TextView) favourite.findViewById(R.id.txtSongName)).getText());
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.img_Favorite).getVisibility());
    }

    @Test
    public void removingAFavouriteLoadedBackFromTheMainListTakesItOffTheTab() throws Exception {
        MainActivity first = AppTestSupport.openMain();
        // Row 1 is marked before row 0, yet after the restart Tere Bina is first in the tab, so
        // the tab is not in marking order.
        row(first, R.id.viewPager_sub, 1).findViewById(R.id.img_un_Favorite).performClick();
        row(first, R.id.viewPager_sub, 0).findViewById(R.id.img_un_Favorite).performClick();
        AppSettings.favoriteVideos = null;
        AppSettings.favoriteNames = null;
        MainActivity main = AppTestSupport.openMain();
        RecyclerView favourites = openFavourites(main);
        AppTestSupport.waitFor(() -> favourites.getChildCount() == 2, 5000);
        assertEquals("Tere Bina", ((TextView) favourites.getChildAt(0).findViewById(R.id.txtSongName)).getText());

        main.findViewById(R.id.my_main).performClick();
        AppTestSupport.waitFor(() -> row(main, R.id.viewPager_sub, 0) != null, 5000);
        // Unmarking here, after the restart, must remove a favourite that was loaded from storage,
        // not one added in this process.
        row(main, R.id.viewPager_sub, 0).findViewById(R.id.img_Favorite).performClick();
        AppTestSupport.waitFor(() -> row(main, R.id.viewPager_sub, 0).findViewById(R.id.img_un_Favorite).getVisibility() == View.VISIBLE, 5000);

        openFavourites(main);
        AppTestSupport.waitFor(() -> favourites.getChildCount() == 1, 5000);
        assertEquals("Dil Ki Baat", ((TextView) favourites.getChildAt(0).findViewById(R.id.txtSongName)).getText());

        // the last one removed: the tab is empty
        main.findViewById(R.id.my_main).performClick();
        // Row 1 gets its own wait, since only row 0 was waited for after the switch back.
        AppTestSupport.waitFor(() -> row(main, R.id.viewPager_sub, 1) != null, 5000);
        row(main, R.id.viewPager_sub, 1).findViewById(R.id.img_Favorite).performClick();
        openFavourites(main);
        AppTestSupport.waitFor(() -> favourites.getChildCount() == 0, 5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_no_Data_fav).getVisibility());
    }
}
