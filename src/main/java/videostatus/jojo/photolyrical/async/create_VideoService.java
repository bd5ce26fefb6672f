/*
 * A started service that runs one encode per start command in an AsyncTask. writeList turns the
 * frame and lyric path lists into concat demuxer files in the cache folder. The task then runs
 * ffmpeg as a child process and reads its merged output, turning time= stamps into percentages. On
 * the main thread it updates FinalVideoCreateActivity's static views. On success it records the
 * file in Utils and either shows the loaded interstitial or opens the save screen; in every case
 * the service stops itself.
 */
package videostatus.jojo.photolyrical.async;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.AppShared;
import videostatus.jojo.photolyrical.MyApplication;
import videostatus.jojo.photolyrical.Utils;
import videostatus.jojo.photolyrical.activity.FinalVideoCreateActivity;

/**
 * Encodes what Preview plays into an mp4 with the installed ffmpeg: the frames one per 70 ms,
 * the lyric frames one per 3.5 s over them and the song, cut at the shortest.
 */
public class create_VideoService extends Service {
    /**
     * At 0.07 s per frame the frame track lasts frames × 0.07 s; for example, 300 frames give 21
     * s, the total used for progress.
     */
    private static final double FRAME_SECONDS = 0.07;
    private static final double LYRIC_SECONDS = 3.5;
    /**
     * Matches ffmpeg's progress field, e.g. time=00:00:10.50, capturing hours, minutes and
     * fractional seconds.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; clients can only start it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // runs after the ffmpeg install task, on the same serial executor
        new EncodeTask().execute();
        // START_NOT_STICKY: if the process is killed mid-encode, the system does not restart the
        // service with a null intent.
        return START_NOT_STICKY;
    }

    private File writeList(String name, List<String> paths, double seconds) throws IOException {
        // Uses a fixed name in the cache folder, so each encode overwrites the previous list.
        File list = new File(getCacheDir(), name);
        FileWriter writer = new FileWriter(list);
        for (String path : paths) {
            // Each entry is a file line followed by its duration; two frames a and b give file
            // 'a', duration 0.07, file 'b', duration 0.07, then file 'b' once more.
            writer.write("file '" + path + "'\nduration " + seconds + "\n");
        }
        // the concat demuxer takes the last duration only when the last file follows it
        writer.write("file '" + paths.get(paths.size() - 1) + "'\n");
        writer.close();
        return list;
    }

    class EncodeTask extends AsyncTask<Void, Integer, File> {

        @Override
        protected File doInBackground(Void... voids) {
            // Saves into a folder named by the app_name1 string at the root of shared external
            // storage; mkdirs does nothing when the folder exists.
            File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name1));
            folder.mkdirs();
            // The millisecond timestamp keeps repeated saves under the same name from overwriting
            // each other.
            File video = new File(folder, AppSettings.currentVideoName + "_" + System.currentTimeMillis() + ".mp4");
            // ffmpeg's scale takes width:height, e.g. 720:1280.
            String size = MyApplication.videoWidth + ":" + MyApplication.videoHeight;
            // Expected length, used only for the percentage.
            double seconds = AppShared.videoFrames.size() * FRAME_SECONDS;
            try {
                // Input 0 is the frame list, 1 the lyric list and 2 the song; -safe 0 lets the
                // lists name absolute paths. Both video inputs are scaled to the output size and
                // the lyric frames are overlaid on the frames. Only that result and the song's
                // audio are mapped, and shortest=1 with -shortest cuts at the first input to end.
                String[] command = {AppShared.getFfmpegPath(create_VideoService.this), "-y",
                        "-f", "concat", "-safe", "0", "-i", writeList("frames.txt", AppShared.videoFrames, FRAME_SECONDS).getPath(),
                        "-f", "concat", "-safe", "0", "-i", writeList("lyrics.txt", AppShared.lyricFramePaths, LYRIC_SECONDS).getPath(),
                        "-i", AppSettings.audioPath,
                        "-filter_complex", "[0:v]scale=" + size + ",setsar=1[bg];[1:v]scale=" + size + "[fg];[bg][fg]overlay=shortest=1,format=yuv420p[v]",
                        "-map", "[v]", "-map", "2:a", "-r", "25", "-c:v", "mpeg4", "-q:v", "4", "-c:a", "aac",
                        "-shortest", video.getPath()};
                // Merging stderr into stdout lets one reader see ffmpeg's progress lines, and it
                // keeps the child from blocking on a full, unread error pipe.
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                // Reads to the end of the stream, draining all output before waitFor, so the
                // process can finish.
                while ((line = output.readLine()) != null) {
                    Matcher time = TIME.matcher(line);
                    if (time.find()) {
                        // time=00:00:10.50 gives 10.5 s; against a 21 s total that is 50%.
                        double done = Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                                + Double.parseDouble(time.group(3));
                        // Capped at 99, so 100% never shows before the exit code confirms the
                        // file.
                        publishProgress((int) Math.min(99, done * 100 / seconds));
                    }
                }
                // Only a zero exit code counts as success.
                return process.waitFor() == 0 ? video : null;
            } catch (IOException | InterruptedException | RuntimeException e) {
                Log.e("create_VideoService", "ffmpeg failed", e);
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The activity's views are static and may be null once that screen is gone, so each is
            // checked before use.
            if (FinalVideoCreateActivity.progressSubtitle != null) {
                FinalVideoCreateActivity.progressSubtitle.setText(values[0] + "%");
            }
        }

        @Override
        protected void onPostExecute(File video) {
            // Stops the service first, so it ends on failure as well as on success.
            stopSelf();
            if (video == null) {
                if (FinalVideoCreateActivity.progressTitle != null) {
                    FinalVideoCreateActivity.progressTitle.setText("Video creation failed");
                }
                return;
            }
            Utils.videoPath = video.getAbsolutePath();
            Utils.videoName = video.getName();
            // When an ad is ready, the flag is set so the save screen opens after the ad;
            // otherwise the save screen opens now, but only if the activity still exists.
            if (FinalVideoCreateActivity.interstitialAd != null && FinalVideoCreateActivity.interstitialAd.isLoaded()) {
                Utils.openSaveAfterAd = true;
                FinalVideoCreateActivity.interstitialAd.show();
            } else if (FinalVideoCreateActivity.instance != null) {
                FinalVideoCreateActivity.instance.startSaveActivity();
            }
        }
    }
}
