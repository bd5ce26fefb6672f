/*
 * Robolectric tests of fetching a song template from the main list. The download icon asks for
 * storage, fetches a zip from the test content server and unpacks it into a song folder; Use Now
 * hands that folder's mp3 and lyrics to the photo picker through AppSettings. Each test starts
 * from openMain, so the content server is up, the network is on and the first category's rows are
 * shown. The zip goes into a category/song folder under the app's folder and is unpacked into a
 * song folder under that same folder. Pointing the content.server property elsewhere makes a
 * download fail on purpose.
 */
package videostatus.jojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.NewGalley.ImageSelectionActivity;
import videostatus.jojo.photolyrical.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private MainActivity main;
    private RecyclerView videos;
    private File appDir;

    @Before
    public void setUp() throws Exception {
        // The flag is static and outlives a test, so it is reset before the main screen opens.
        MainActivity.permissionsGranted = false;
        main = AppTestSupport.openMain();
        videos = main.findViewById(R.id.viewPager_sub);
        // The app's folder, named by the app_name1 string, is where both the category download
        // folders and the unpacked song folders appear.
        appDir = new File(main.getFilesDir(), main.getString(R.string.app_name1));
    }

    private View row(int position) {
        return videos.getChildAt(position);
    }

    private void download(int position) {
        row(position).findViewById(R.id.imgDownload).performClick();
    }

    @Test
    public void downloadAsksForStorageThenFetchesAndUnpacksTheTemplateForUseNow() throws Exception {
        // Refusing first checks that a click without the permission fetches nothing.
        AppTestSupport.answerStorage(main, false);
        assertFalse(MainActivity.permissionsGranted);
        download(0); // asks again: answered below

        // The zip would be fetched into this category/song folder, so its absence shows no
        // download started.
        assertFalse(new File(appDir, "Bollywood/tere_bina").exists());

        AppTestSupport.answerStorage(main, true);
        download(0);
        File song = new File(appDir, "tere_bina/tere_bina.mp3");
        File lyrics = new File(appDir, "tere_bina/tere_bina.txt");
        AppTestSupport.waitFor(() -> song.exists() && lyrics.exists()
                && row(0).findViewById(R.id.txtUseNow).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, row(0).findViewById(R.id.imgDownload).getVisibility());
        // The unpacked lyrics must have eight lines once trailing whitespace is trimmed.
        assertEquals(8, new String(java.nio.file.Files.readAllBytes(lyrics.toPath())).trim().split("\n").length);

        row(0).findViewById(R.id.txtUseNow).performClick();
        assertEquals(ImageSelectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(song.getAbsolutePath(), AppSettings.audioPath);
        assertEquals(lyrics.getAbsolutePath(), AppSettings.lyricFilePath);

        download(0);
        // Once a template is unpacked, its click only shows a toast. With the network off, a row
        // not yet downloaded shows the connection toast instead.
        assertEquals("Aleready Downloaded", ShadowToast.getTextOfLatestToast());
        AppTestSupport.setNetwork(false);
        download(1);
        assertEquals("Please Connect Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchResultOfAnotherCategoryDownloadsFromItsOwnCategory() throws Exception {
        AppTestSupport.answerStorage(main, true);
        ((android.support.v7.widget.SearchView) main.findViewById(R.id.serachtext)).setQuery("yaa", false);
        AppTestSupport.waitFor(() -> videos.getChildCount() == 1, 5000);
        download(0);
        AppTestSupport.waitFor(() -> new File(appDir, "yaari/yaari.txt").exists()
                && row(0).findViewById(R.id.txtUseNow).getVisibility() == View.VISIBLE, 10000);
        assertTrue(new File(appDir, "Punjabi/yaari").exists());
    }

    @Test
    public void aTemplateTheServerDoesNotHaveLeavesNoFolderAndKeepsTheDownloadButton() throws Exception {
        AppTestSupport.answerStorage(main, true);
        // Appending missing/ to the server's base URL makes the template request get an error
        // answer, so no download is kept.
        System.setProperty("content.server", AppTestSupport.startContentServer() + "missing/");
        download(1);
        File folder = new File(appDir, "Bollywood/dil_ki_baat");
        AppTestSupport.waitFor(() -> !folder.exists(), 10000);
        // Waiting for the AsyncTasks queued so far lets work posted after the failure finish
        // before the row is checked.
        AppTestSupport.waitForAsyncTasks(5000);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.imgDownload).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.txtUseNow).getVisibility());
        assertFalse(new File(appDir, "dil_ki_baat").exists());

        // a connection that closes before the whole zip came: the same
        try (ServerSocket cutOff = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = cutOff.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                    client.getOutputStream().write(new byte[1000]);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            System.setProperty("content.server", "http://127.0.0.1:" + cutOff.getLocalPort() + "/");
            download(0);
            File cut = new File(appDir, "Bollywood/tere_bina");
            // The cut-off download's folder must be removed, just as for the missing template.
            AppTestSupport.waitFor(() -> !cut.exists(), 10000);
        }
        AppTestSupport.waitForAsyncTasks(5000);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgDownload).getVisibility());
    }

    @Test
    public void templatesTabListsWhatWasDownloadedAndUseNowOpensThePhotoPicker() throws Exception {
        // Before any download, the templates tab shows its empty layout.
        main.findViewById(R.id.my_temp).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.relative_no_Data_temp).getVisibility());

        AppTestSupport.answerStorage(main, true);
        download(1);
        AppTestSupport.waitFor(() -> new File(appDir, "dil_ki_baat/dil_ki_baat.txt").exists(), 10000);
        // The tab is opened again after the download so that it lists the new template.
        main.findViewById(R.id.my_temp).performClick();
        RecyclerView templates = main.findViewById(R.id.viewPager_temp);
        AppTestSupport.waitFor(() -> templates.getChildCount() == 1, 5000);
        assertEquals(View.GONE, main.findViewById(R.id.relative_no_Data_temp).getVisibility());
        View template = templates.getChildAt(0);
        assertEquals("Dil Ki Baat", ((android.widget.TextView) template.findViewById(R.id.txtSongName)).getText());

        template.findViewById(R.id.txtUseNow).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), next.getComponent().getClassName());
        // Use Now from this tab sets the same AppSettings paths as from the main list.
        assertEquals(new File(appDir, "dil_ki_baat/dil_ki_baat.mp3").getAbsolutePath(), AppSettings.audioPath);
        assertEquals(new File(appDir, "dil_ki_baat/dil_ki_baat.txt").getAbsolutePath(), AppSettings.lyricFilePath);
    }
}
