/*
 * Shows the video named by Utils.videoName and starts playing Utils.videoPath right away. Both
 * must be set before this screen opens, as the encoding service does. Share wraps the file in a
 * content Uri from the app's FileProvider and offers it to other apps through a chooser.
 */
package videostatus.jojo.photolyrical.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.Utils;

/** Plays a saved video (Utils.videoPath) and shares it. */
public class SaveShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_show);
        ((TextView) findViewById(R.id.title)).setText(Utils.videoName);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoPath(Utils.videoPath);
        videoView.start();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, the same path as the system back key.
                onBackPressed();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority must match a provider declared for this package with the .provider
                // suffix, and the file must lie under a path that provider exposes, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(SaveShowActivity.this,
                        getPackageName() + ".provider", new File(Utils.videoPath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content Uri without holding storage permission
                // itself.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share video"));
            }
        });
    }
}
