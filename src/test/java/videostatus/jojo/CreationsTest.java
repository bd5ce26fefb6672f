/*
 * Robolectric tests of the saved-videos screen, which lists the mp4 files in the
 * LyricalVideoStatus folder of external storage. A test makes real video files there, builds
 * CreationActivity and waits for its list to fill, then clicks rows. The thumbnail sets
 * Utils.videoPath and starts SaveShowActivity, and the delete icon removes both the file and the
 * row. The two tests that make videos need ffmpeg on the host's PATH.
 */
package videostatus.jojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import videostatus.jojo.photolyrical.Utils;
import videostatus.jojo.photolyrical.activity.CreationActivity;
import videostatus.jojo.photolyrical.activity.SaveShowActivity;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Renders one second of a 64x64 blue frame with ffmpeg's lavfi colour source, encoded as
     * MPEG-4. A non-zero exit fails the test here, not later as a missing row.
     */
    private static File makeVideo(File folder, String name) throws Exception {
        folder.mkdirs();
        File video = new File(folder, name);
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=1",
                "-c:v", "mpeg4", video.getPath()).start();
        assertEquals(0, ffmpeg.waitFor());
        return video;
    }

    @Test
    public void listsTheSavedVideosOpensOneAndDeletesOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "LyricalVideoStatus");
        makeVideo(folder, "tere_bina_1.mp4");
        makeVideo(folder, "yaari_2.mp4");
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        RecyclerView list = creations.findViewById(R.id.listVideo);
        // The list fills in asynchronously, so the test runs the looper until both rows are laid
        // out.
        AppTestSupport.waitFor(() -> list.getChildCount() == 2, 5000);
        assertEquals(View.GONE, creations.findViewById(R.id.noVideo).getVisibility());
        Set<String> names = new HashSet<>();
        // The row order is not asserted, so the names are compared as a set.
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtSongName)).getText().toString());
        }
        assertEquals(Set.of("tere_bina_1.mp4", "yaari_2.mp4"), names);

        String opened = ((TextView) list.getChildAt(0).findViewById(R.id.txtSongName)).getText().toString();
        list.getChildAt(0).findViewById(R.id.imgVideoThumbnail).performClick();
        Intent show = shadowOf(creations).getNextStartedActivity();
        assertEquals(SaveShowActivity.class.getName(), show.getComponent().getClassName());
        // The thumbnail click both starts the player screen and leaves the chosen file's absolute
        // path in the static Utils.videoPath. The player's VideoView must then get that same path.
        assertEquals(new File(folder, opened).getAbsolutePath(), Utils.videoPath);
        SaveShowActivity shown = Robolectric.buildActivity(SaveShowActivity.class, show).setup().get();
        assertEquals(Utils.videoPath, shadowOf((VideoView) shown.findViewById(R.id.video_view)).getVideoPath());

        // The test deletes the row it did not open, so the checks below can tell the two files
        // apart. The opened one must stay listed and on disk, and the folder must hold exactly one
        // file.
        list.getChildAt(1).findViewById(R.id.imgDelete).performClick();
        assertEquals("Image Delete Successfully", ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitFor(() -> list.getChildCount() == 1, 5000);
        assertEquals(opened, ((TextView) list.getChildAt(0).findViewById(R.id.txtSongName)).getText().toString());
        assertTrue(new File(folder, opened).exists());
        assertEquals(1, folder.list().length);

        creations.findViewById(R.id.img_back).performClick();
        // The back arrow closes the screen by finishing the activity.
        assertTrue(creations.isFinishing());
    }

    @Test
    public void afterTwoDeletesTheRowLeftOpensItsOwnVideo() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "LyricalVideoStatus");
        makeVideo(folder, "a_1.mp4");
        makeVideo(folder, "b_2.mp4");
        makeVideo(folder, "c_3.mp4");
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        RecyclerView list = creations.findViewById(R.id.listVideo);
        AppTestSupport.waitFor(() -> list.getChildCount() == 3, 5000);
        // Both deletes are at position 0, so the one row left is again at position 0. Its click
        // must open the file that row shows, whichever of the three it is.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() == 2, 5000);
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        AppTestSupport.waitFor(() -> list.getChildCount() == 1, 5000);
        String left = ((TextView) list.getChildAt(0).findViewById(R.id.txtSongName)).getText().toString();
        list.getChildAt(0).findViewById(R.id.imgVideoThumbnail).performClick();
        assertEquals(new File(folder, left).getAbsolutePath(), Utils.videoPath);
    }

    @Test
    public void noSavedVideoShowsTheNoVideoLayout() {
        // The folder exists but holds nothing, so the screen takes the no-video path with no rows,
        // and no ffmpeg is needed.
        new File(Environment.getExternalStorageDirectory(), "LyricalVideoStatus").mkdirs();
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.noVideo).getVisibility());
        assertFalse(((RecyclerView) creations.findViewById(R.id.listVideo)).getChildCount() > 0);
    }
}
