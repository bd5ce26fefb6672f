/*
 * Robolectric tests of the last step: Preview's done leads to FinalVideoCreateActivity, whose
 * create_VideoService makes the mp4 from the rendered frames, the lyrics and the song. Robolectric
 * records a started service without running it, so the test starts the service by hand. Its output
 * is checked with the host's ffprobe, so the ffmpeg tools must be on the PATH, and native graphics
 * mode gives real bitmaps. A run that works ends with the activity finishing and SaveShowActivity
 * started; a failing one sets the progress title and starts nothing.
 */
package videostatus.jojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.MyApplication;
import videostatus.jojo.photolyrical.Preview;
import videostatus.jojo.photolyrical.Utils;
import videostatus.jojo.photolyrical.activity.FinalVideoCreateActivity;
import videostatus.jojo.photolyrical.activity.SaveShowActivity;
import videostatus.jojo.photolyrical.async.create_VideoService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalVideoTest {

    /** From Preview's done, with no rewarded video, to the creation screen running the video service. */
    private static FinalVideoCreateActivity create() throws Exception {
        // Clears the Dexter and FfmpegManager singletons so each test starts as a new process
        // would.
        AppTestSupport.newProcess();
        Preview preview = Robolectric.buildActivity(Preview.class).setup().get();
        preview.findViewById(R.id.done).performClick();
        Dialog watch = ShadowDialog.getLatestDialog();
        watch.findViewById(R.id.watch).performClick();
        // Leaving Preview must empty the photo selection in both places it is kept.
        assertTrue(MyApplication.getInstance().getSelectedImages().isEmpty());
        assertTrue(Utils.selectedImagePaths.isEmpty());
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(FinalVideoCreateActivity.class.getName(), next.getComponent().getClassName());
        FinalVideoCreateActivity creating = Robolectric.buildActivity(FinalVideoCreateActivity.class, next).setup().get();
        Intent service = shadowOf(creating).getNextStartedService();
        assertEquals(create_VideoService.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1 are what a first start would get.
        Robolectric.buildService(create_VideoService.class, service).create().startCommand(0, 1);
        return creating;
    }

    private static List<String> probe(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffprobe", "-v", "error"));
        command.addAll(List.of(args));
        // Errors are merged into the output so a failing probe shows up in the returned lines. All
        // output is read before waitFor, so a full pipe cannot stall the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = out.readLine()) != null; ) {
                lines.add(line.trim());
            }
        }
        process.waitFor();
        return lines;
    }

    @Test
    public void doneMakesAnMp4OfTheFramesLyricsAndSongAndShowsIt() throws Exception {
        PreviewTest.renderedVideo(40, 5000);
        FinalVideoCreateActivity creating = create();
        // Encoding takes real time, so up to 60 s is allowed for the activity to finish itself.
        AppTestSupport.waitFor(() -> creating.isFinishing(), 60000);

        File video = new File(Utils.videoPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "LyricalVideoStatus"), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        assertEquals(video.getName(), Utils.videoName);
        // With csv=p=0, ffprobe prints one codec_type per stream in stream order. This asserts
        // exactly one video stream followed by one audio stream.
        assertEquals(List.of("video", "audio"), probe("-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath()));
        double seconds = Double.parseDouble(probe("-show_entries", "format=duration", "-of", "csv=p=0", video.getPath()).get(0));
        // forty frames of 70 ms: 2.8 s, shorter than the 5 s song
        assertEquals(2.8, seconds, 0.3);
        // The progress text is left at 99% when the screen finishes.
        assertEquals(String.valueOf(99) + "%", ((TextView) creating.findViewById(R.id.txtProgressSubTitle)).getText().toString());

        Intent show = shadowOf(creating).getNextStartedActivity();
        assertEquals(SaveShowActivity.class.getName(), show.getComponent().getClassName());
        SaveShowActivity shown = Robolectric.buildActivity(SaveShowActivity.class, show).setup().get();
        assertEquals(Utils.videoPath, shadowOf((VideoView) shown.findViewById(R.id.video_view)).getVideoPath());
        shown.findViewById(R.id.share).performClick();
        // The share click starts a chooser, whose EXTRA_INTENT carries the ACTION_SEND intent
        // checked below.
        Intent share = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(video.getName()));
    }

    @Test
    public void whenFfmpegFailsTheProgressSaysSoAndNoVideoOpens() throws Exception {
        PreviewTest.renderedVideo(10, 5000);
        // A song path that does not exist makes ffmpeg fail. Clearing Utils.videoPath first shows
        // that this run set no path.
        AppSettings.audioPath = AppSettings.audioPath + ".missing";
        Utils.videoPath = null;
        FinalVideoCreateActivity creating = create();
        TextView title = creating.findViewById(R.id.txtProgressMainTitle);
        AppTestSupport.waitFor(() -> "Video creation failed".equals(title.getText().toString()), 60000);
        assertNull(Utils.videoPath);
        // No screen at all is started after the failure.
        assertNull(shadowOf(creating).getNextStartedActivity());
    }
}
