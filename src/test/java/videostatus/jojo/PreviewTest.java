/*
 * Tests the Preview screen on the state a render leaves behind. renderedVideo reuses
 * RenderTest.pickPhotosAndTemplate, then writes frame images, eight lyric frames and the
 * template's song, and registers the song's length with ShadowMediaPlayer. The tests watch the
 * shown bitmaps during playback, re-render the lyric frames through gravity, random placement,
 * theme and colour choices, and walk the font picker's rewarded path. Preview's player, progress
 * dialog, lyric view and lyric mode are statics that the tests read directly. reRendered counts
 * changed lyric frames by comparing PNG bytes before and after.
 */
package videostatus.jojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.AppShared;
import videostatus.jojo.photolyrical.Preview;
import videostatus.jojo.photolyrical.Select_Theme;
import videostatus.jojo.photolyrical.Select_Typface;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
    private Preview preview;
    private File lyricDir;

    /** What the render leaves: frames, lyric frames, and the template's song and lyrics. */
    static void renderedVideo(int frames, int songMillis) throws Exception {
        RenderTest.pickPhotosAndTemplate();
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // A new list replaces whatever an earlier test or render left behind.
        AppShared.videoFrames = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            // Each frame gets its own grey, i times 0x151515 over opaque black, so a centre pixel
            // tells which frame is shown; frame 9 is 0xFFBDBDBD.
            AppShared.videoFrames.add(AppTestSupport.makePhoto(new File(files, "frames/f" + i + ".jpg"), 0xFF000000 | (i * 0x151515)));
        }
        AppShared.lyricFramePaths = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            // The lyric frames differ only in blue, i times 0x1F, which runs from 0x1F to 0xF8.
            // They are written into the temp_images folder that Preview rewrites.
            AppShared.lyricFramePaths.add(AppTestSupport.makePhoto(new File(files, "LyricalVideoStatus/temp_images/ly" + i + ".png"),
                    0xFF000000 | (i * 0x1F)));
        }
        File song = new File(files, "yaari.mp3");
        // The song is taken from the stubbed Punjabi zip and copied into app storage, where
        // AppSettings.audioPath points.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile("stubs/content/zips/Punjabi/yaari.zip")) {
            Files.copy(zip.getInputStream(zip.getEntry("yaari.mp3")), song.toPath());
        }
        AppSettings.audioPath = song.getAbsolutePath();
        AppSettings.currentVideoName = "yaari";
        // the device knows the song: its length, ready at once
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppSettings.audioPath), new ShadowMediaPlayer.MediaInfo(songMillis, 0));
    }

    @Before
    public void setUp() throws Exception {
        // Ten frames give the 700 ms cycle that the playback test relies on; the song lasts 5000
        // ms.
        renderedVideo(10, 5000);
        preview = Robolectric.buildActivity(Preview.class).setup().get();
        // The lyric helpers below read from this folder, the same one renderedVideo filled.
        lyricDir = new File(preview.getFilesDir(), "LyricalVideoStatus/temp_images");
    }

    private static int shownColor(ImageView view) {
        // Compares images by their centre pixel alone, so two images with the same centre count as
        // equal.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private List<byte[]> lyricFrames() throws Exception {
        List<byte[]> frames = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            frames.add(Files.readAllBytes(new File(lyricDir, "ly" + i + ".png").toPath()));
        }
        return frames;
    }

    /** Waits for the re-render of the eight lyric frames; returns how many of them changed. */
    private int reRendered(List<byte[]> before) throws Exception {
        // A re-render shows Preview.progressDialog; the wait ends when it closes, with up to 20 s
        // allowed.
        AppTestSupport.waitFor(() -> !Preview.progressDialog.isShowing(), 20000);
        // The re-render must also leave exactly eight lyric frame paths.
        assertEquals(8, AppShared.lyricFramePaths.size());
        List<byte[]> after = lyricFrames();
        int changed = 0;
        for (int i = 0; i < 8; i++) {
            // Counts frames whose file bytes differ, so a frame redrawn identically counts as
            // unchanged.
            changed += java.util.Arrays.equals(before.get(i), after.get(i)) ? 0 : 1;
        }
        return changed;
    }

    @Test
    public void playShowsTheFramesEvery70MsAndTheLyricFramesEvery3500MsUntilPaused() throws Exception {
        ImageView frame = preview.findViewById(R.id.image_preview);
        ImageView lyric = preview.findViewById(R.id.image_text);
        // Playback starts by itself once the activity is set up.
        assertTrue(Preview.mediaPlayer.isPlaying());
        int first = shownColor(frame);
        // The picture should change within 1 s, and the lyric image, which changes more slowly,
        // within 5 s.
        AppTestSupport.waitFor(() -> shownColor(frame) != first, 1000);
        int lyricFirst = shownColor(lyric);
        AppTestSupport.waitFor(() -> shownColor(lyric) != lyricFirst, 5000);

        preview.findViewById(R.id.play_pause).performClick();
        // After pausing, the shown frame must equal first and must stay the same through 500 ms
        // more of idling.
        assertFalse(Preview.mediaPlayer.isPlaying());
        int paused = shownColor(frame);
        assertEquals(first, paused);
        AppTestSupport.waitFor(() -> true, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(paused, shownColor(frame));

        // Resuming plays through the frames until the first one comes back, with up to 3 s
        // allowed.
        preview.findViewById(R.id.play_pause).performClick();
        assertTrue(Preview.mediaPlayer.isPlaying());
        // ten frames last 700 ms: then the first frame and the play icon come back
        AppTestSupport.waitFor(() -> shownColor(frame) == first, 3000);
    }

    @Test
    public void aCornerTheRandomPlacementAndAThemeEachReRenderTheLyricFrames() throws Exception {
        // set_gravity opens the corner panel, and choosing a corner closes it and re-renders all
        // eight lyric frames.
        preview.findViewById(R.id.set_gravity).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.gravity_lay).getVisibility());
        preview.findViewById(R.id.top_left).performClick();
        assertEquals(View.GONE, preview.findViewById(R.id.gravity_lay).getVisibility());
        assertEquals(8, reRendered(lyricFrames()));

        List<byte[]> topLeft = lyricFrames();
        preview.findViewById(R.id.set_gravity).performClick();
        preview.findViewById(R.id.bottom_right).performClick();
        // Moving from top left to bottom right changes every frame again.
        assertEquals(8, reRendered(topLeft));

        // the random placement moves the lyrics of the frames that were at the bottom right
        List<byte[]> bottomRight = lyricFrames();
        preview.findViewById(R.id.random).performClick();
        // Only a lower bound of four is asserted, because a random placement need not move every
        // frame.
        assertTrue(reRendered(bottomRight) >= 4);

        List<byte[]> white = lyricFrames();
        preview.findViewById(R.id.set_theme).performClick();
        // The theme screen is built from the intent Preview started for a result; choosing black
        // sets Preview.lyricMode to 2 and finishes the theme screen.
        Intent themes = shadowOf(preview).getNextStartedActivityForResult().intent;
        Select_Theme theme = Robolectric.buildActivity(Select_Theme.class, themes).setup().get();
        theme.findViewById(R.id.theme_black).performClick();
        assertTrue(theme.isFinishing());
        assertEquals(2, Preview.lyricMode);
        // Delivering RESULT_OK back to Preview starts the re-render, which is compared with the
        // frames from before the theme change.
        shadowOf(preview).receiveResult(themes, Activity.RESULT_OK, null);
        assertEquals(8, reRendered(white));
    }

    @Test
    public void tenLyricLinesKeepTheirOrder() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            lines.append("Lyric line number ").append(i).append('\n');
        }
        // Replaces the lyrics with ten lines, two more than there are photos.
        Files.write(new File(AppSettings.lyricFilePath).toPath(), lines.toString().getBytes());
        // a render before left ly9 and ly10 too
        AppTestSupport.makePhoto(new File(lyricDir, "ly9.png"), 0xFF0000FF);
        AppTestSupport.makePhoto(new File(lyricDir, "ly10.png"), 0xFF00FF00);
        // The corner choice forces a re-render; afterwards the second listed path must be ly2.png,
        // so the stale ly9 and ly10 files must not shift the order.
        preview.findViewById(R.id.set_gravity).performClick();
        preview.findViewById(R.id.top_left).performClick();
        AppTestSupport.waitFor(() -> !Preview.progressDialog.isShowing(), 20000);
        assertEquals(new File(lyricDir, "ly2.png").getAbsolutePath(), AppShared.lyricFramePaths.get(1));
    }

    @Test
    public void theColourDialogsOkAppliesItsColourAndCancelKeepsTheOld() throws Exception {
        preview.findViewById(R.id.set_color).performClick();
        // The colour dialog is taken as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.RED);
        // Cancel closes the dialog and leaves the lyric colour unchanged.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Preview.lyricText.getCurrentTextColor() != Color.RED);

        List<byte[]> before = lyricFrames();
        preview.findViewById(R.id.set_color).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.RED);
        // OK applies red to Preview.lyricText and re-renders all eight frames.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(Color.RED, Preview.lyricText.getCurrentTextColor());
        assertEquals(8, reRendered(before));
    }

    private Select_Typface openFonts() {
        preview.findViewById(R.id.set_style).performClick();
        // Select_Typface is built from the intent Preview started for a result, as the system
        // would deliver it.
        Intent fonts = shadowOf(preview).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Select_Typface.class, fonts).setup().get();
    }

    private static void pick(Select_Typface fonts, int position) {
        GridView grid = fonts.findViewById(R.id.stylelist);
        // The item id passed is simply the position.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void theThirdOnlineFontPickWaitsForARewardedVideoThatNeverFills() throws Exception {
        AppTestSupport.setNetwork(true);
        // A zeroed counter makes these picks the first, second and third; the first two apply at
        // once.
        AppShared.rewardedViewCount = 0;
        for (int i = 0; i < 2; i++) {
            Select_Typface fonts = openFonts();
            Typeface before = Preview.lyricText.getTypeface();
            // Picks positions 1 and 2; each finishes the font screen with RESULT_OK and changes
            // the typeface.
            pick(fonts, i + 1);
            assertTrue(fonts.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(fonts).getResultCode());
            assertTrue(before != Preview.lyricText.getTypeface());
        }

        Select_Typface third = openFonts();
        Typeface before = Preview.lyricText.getTypeface();
        // An online third pick opens a dialog; accepting it only shows "Please Wait" and leaves
        // the screen open and the typeface unchanged.
        pick(third, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.yes).performClick();
        AppTestSupport.waitFor(() -> true, 0);
        assertEquals("Please Wait", ShadowToast.getTextOfLatestToast());
        assertFalse(third.isFinishing());
        assertEquals(before, Preview.lyricText.getTypeface());

        // Once offline, the same pick applies straight away and finishes the screen.
        AppTestSupport.setNetwork(false);
        pick(third, 0);
        assertTrue(third.isFinishing());
        assertTrue(before != Preview.lyricText.getTypeface());
    }
}
