/*
 * Tests the render path from TransitionActivity through VideoCreateActivity to Preview, and the
 * transition masks themselves. pickPhotosAndTemplate fills the statics that earlier screens would
 * leave: eight single-colour photos in Utils.selectedImagePaths and a lyric file at
 * AppSettings.lyricFilePath. render picks a style by name, waits for VideoCreateActivity to finish
 * and returns the intent it started; PreviewTest reuses both helpers. Frames are checked by their
 * centre colour, within a tolerance.
 */
package videostatus.jojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.AppShared;
import videostatus.jojo.photolyrical.OverlayEffect;
import videostatus.jojo.photolyrical.Preview;
import videostatus.jojo.photolyrical.TransitionStyle;
import videostatus.jojo.photolyrical.Utils;
import videostatus.jojo.photolyrical.activity.TransitionActivity;
import videostatus.jojo.photolyrical.activity.VideoCreateActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderTest {
    /**
     * One colour per photo, indexed by position in the selection, so a frame's centre colour shows
     * which photo it came from.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE, Color.BLACK};

    /** What the earlier screens leave: eight photos picked and a downloaded template's lyrics. */
    static void pickPhotosAndTemplate() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The selection is a static list, so it is cleared before the eight paths are added.
        Utils.selectedImagePaths.clear();
        for (int i = 0; i < 8; i++) {
            Utils.selectedImagePaths.add(AppTestSupport.makePhoto(new File(dir, "DCIM/p" + i + ".jpg"), COLORS[i]));
        }
        File lyrics = new File(dir, "song.txt");
        try (FileWriter writer = new FileWriter(lyrics)) {
            for (int i = 1; i <= 8; i++) {
                writer.write("Lyric line number " + i + "\n");
            }
        }
        AppSettings.lyricFilePath = lyrics.getAbsolutePath();
        // Emptied so that lyric frames from an earlier render or test do not carry over.
        AppShared.lyricFramePaths.clear();
    }

    /** Through TransitionActivity and VideoCreateActivity until the preview opens; returns its intent. */
    static Intent render(String style) throws Exception {
        TransitionActivity transitions = Robolectric.buildActivity(TransitionActivity.class).setup().get();
        ListView styles = transitions.findViewById(R.id.stylelist);
        // Requires ten styles, then looks for the position of the one whose item equals the given
        // name.
        assertEquals(10, styles.getAdapter().getCount());
        int position = 0;
        while (!styles.getAdapter().getItem(position).equals(style)) {
            position++;
        }
        // Clicking the style stores its name in AppSettings.selectedStyleName and starts
        // VideoCreateActivity.
        styles.performItemClick(styles.getChildAt(position), position, position);
        assertEquals(style, AppSettings.selectedStyleName);
        Intent create = shadowOf(transitions).getNextStartedActivity();
        assertEquals(VideoCreateActivity.class.getName(), create.getComponent().getClassName());

        VideoCreateActivity creator = Robolectric.buildActivity(VideoCreateActivity.class, create).setup().get();
        // The creator finishes itself when rendering is done, with up to 90 s allowed; its
        // progress subtitle must then read 89.
        AppTestSupport.waitFor(() -> creator.isFinishing(), 90000);
        assertEquals("89", ((TextView) creator.findViewById(R.id.txtProgressSubTitle)).getText().toString());
        return shadowOf(creator).getNextStartedActivity();
    }

    private static int centre(String path) {
        Bitmap frame = BitmapFactory.decodeFile(path);
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    private static boolean near(int expected, int actual) {
        // Each of the red, green and blue channels must differ by less than 24, and alpha is
        // ignored.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    @Test
    public void eightPhotosRenderEightLyricFramesAndTheTransitionFramesInOrder() throws Exception {
        pickPhotosAndTemplate();
        Intent preview = render("Cool");
        assertEquals(Preview.class.getName(), preview.getComponent().getClassName());

        List<String> expected = new ArrayList<>();
        File temp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LyricalVideoStatus/temp_images");
        for (int i = 1; i <= 8; i++) {
            expected.add(new File(temp, "ly" + i + ".png").getAbsolutePath());
        }
        assertEquals(expected, AppShared.lyricFramePaths);
        // Each photo gets OverlayEffect.frameCount transition frames plus eight more; if
        // frameCount were 20, that would be 8 × 28 = 224 frames.
        assertEquals(8 * (OverlayEffect.frameCount + 8), AppShared.videoFrames.size());
        // The first frame shows photo 0 and the last shows photo 7.
        assertTrue(near(COLORS[0], centre(AppShared.videoFrames.get(0))));
        assertTrue(near(COLORS[7], centre(AppShared.videoFrames.get(AppShared.videoFrames.size() - 1))));
        // the second photo's transition starts from the first and ends on the second
        int second = OverlayEffect.frameCount + 8;
        // The second block's frames are stored under a folder named for the style and photo index,
        // here Cool/1/.
        assertTrue(AppShared.videoFrames.get(second).contains("Cool/1/"));
        // The block's last transition frame, at second + frameCount - 1, already shows photo 1.
        assertTrue(near(COLORS[1], centre(AppShared.videoFrames.get(second + OverlayEffect.frameCount - 1))));
    }

    @Test
    public void aRenderAfterAnEarlierOneOfTenLinesListsEachLyricFrameOnceInOrder() throws Exception {
        pickPhotosAndTemplate();
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            lines.append("Lyric line number ").append(i).append('\n');
        }
        java.nio.file.Files.write(new File(AppSettings.lyricFilePath).toPath(), lines.toString().getBytes());
        // what the earlier render of these lines left: its frames and its list
        File temp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LyricalVideoStatus/temp_images");
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            expected.add(AppTestSupport.makePhoto(new File(temp, "ly" + i + ".png"), Color.BLACK));
        }
        // Preloads the list as an earlier render of these lines would have left it: the ten paths
        // ly1 to ly10.
        AppShared.lyricFramePaths.addAll(expected);
        render("Shine");
        // After the new render, the list must equal those ten paths in order, with nothing
        // appended twice.
        assertEquals(expected, AppShared.lyricFramePaths);
    }

    @Test
    public void stylesWipeThroughDifferentMasksThatEndCoveringThePicture() {
        // Step 5 of the first transition of Shine and of Cool must give different masks.
        Bitmap shine = TransitionStyle.Shine.getTransitions().get(0).getMask(72, 128, 5).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap cool = TransitionStyle.Cool.getTransitions().get(0).getMask(72, 128, 5);
        assertTrue(!shine.sameAs(cool));
        for (TransitionStyle style : TransitionStyle.values()) {
            for (OverlayEffect.Transition transition : style.getTransitions()) {
                // For every transition of every style, the mask at step 0 is compared with the
                // mask at the last step, frameCount - 1.
                Bitmap first = transition.getMask(72, 128, 0).copy(Bitmap.Config.ARGB_8888, false);
                Bitmap last = transition.getMask(72, 128, OverlayEffect.frameCount - 1);
                // Centre alpha plus corner alpha below 510 means at least one of them is under
                // 255, so the first mask is not fully opaque.
                assertTrue(Color.alpha(first.getPixel(36, 64)) + Color.alpha(first.getPixel(0, 0)) < 510);
                // The last mask is sampled every 7 pixels across the 72 × 128 area, and every
                // sample must be fully opaque.
                for (int x = 0; x < 72; x += 7) {
                    for (int y = 0; y < 128; y += 7) {
                        assertEquals(style + " " + transition, 255, Color.alpha(last.getPixel(x, y)));
                    }
                }
            }
        }
    }
}
