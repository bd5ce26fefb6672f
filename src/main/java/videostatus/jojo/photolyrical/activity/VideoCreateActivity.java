/*
 * Turns a lyric text file and the user's selected photos into numbered frame images for a
 * slideshow video, with ads shown alongside. After the style is chosen from the saved style name,
 * a background task reads the lyric file and schedules one page per line on the UI thread. Each
 * page is wrapped into bubble views, moved to a corner, snapshotted and saved as a PNG in the
 * app's temp folder. Saving the snapshot with index 7 starts a second task, which gathers those
 * PNGs into shared lists and renders transition frames between consecutive photos, appending each
 * written path to AppShared.videoFrames. Rendering reads pause, restart-index and cancel flags on
 * MyApplication, and when the task ends it opens Preview; interstitial ad callbacks can also open
 * Preview when AppSettings.showPreviewAfterAd is set.
 */
package videostatus.jojo.photolyrical.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.AppShared;
import videostatus.jojo.photolyrical.BitmapUtils;
import videostatus.jojo.photolyrical.FileUtils;
import videostatus.jojo.photolyrical.MyApplication;
import videostatus.jojo.photolyrical.OverlayEffect;
import videostatus.jojo.photolyrical.Preview;
import videostatus.jojo.photolyrical.TransitionStyle;
import videostatus.jojo.photolyrical.Utils;

/**
 * Several views and flags are static, so other code reaches the most recently created instance
 * through them rather than through a reference to the activity.
 */
public class VideoCreateActivity extends AppCompatActivity {
    /**
     * Receives the inflated native ad view; each successful load replaces whatever it held before.
     */
    private RelativeLayout adContainer;
    private int styleIndex = 1;
    /**
     * Set in initViews, so it points at the last activity that went through onCreate.
     */
    public static VideoCreateActivity instance;
    /**
     * The progress overlay and its two labels are assigned in initViews and updated from both
     * background tasks' UI-thread callbacks.
     */
    public static RelativeLayout progressLayout;
    public static TextView subTitleView;
    public static TextView mainTitleView;
    Context context;
    LinearLayout textLayout;
    TextView lyricText;
    /**
     * Refilled from Utils.selectedImagePaths at the start of each render.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();
    String tempFolderPath;
    ArrayList<String> tempPaths = new ArrayList<String>();
    /**
     * Holds the listing of the temp folder; it stays null until collectTempFiles finds that folder
     * as a directory.
     */
    File[] tempFiles = null;
    int screenWidth, screenHeight;
    MyApplication app;
    private MyApplication appContext;
    /**
     * imagePaths is the list of source photos that createVideoImages walks; renderVideo points it
     * at the list AppShared.videoFrames held before that field is replaced.
     */
    ArrayList<String> imagePaths = new ArrayList<String>(), pendingPaths = new ArrayList<String>();
    /**
     * Set false when rendering begins and true when createVideoImages returns, either on
     * completion or on cancel while paused.
     */
    public static boolean finished;
    /**
     * Created while the activity is constructed, so it is bound to the main looper and every
     * posted runnable runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Reused for each lyric page: it is cleared, then filled with the line segments produced by
     * lyricText's text layout.
     */
    ArrayList<String> wrappedLines = new ArrayList<String>();
    int imageCount;
    /**
     * Corner code written by applyGravity: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
     */
    public static int gravityIndex;
    public static InterstitialAd interstitialAd;

    /**
     * Maps native ad assets onto the views of the inflated layout. Video content goes to the
     * MediaView; otherwise the first image is shown. An icon, price or store that is null hides
     * its view, and setNativeAd comes last so that it sees every registered asset view.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController mVideoController = nativeAd.getVideoController();

        // The callback only calls the default implementation, so the end of the video triggers no
        // extra behaviour here.
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Only one of the two media views stays visible; the other is set to GONE so it takes no
        // space.
        if (mVideoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            try {
                // If the image list is empty or null, the exception is swallowed and the image
                // view stays blank.
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            } catch (Exception N) {
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE, which frees its space, while a missing price or store uses
        // INVISIBLE, which keeps the layout spacing.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // Registering the ad after the asset views are set lets the ad view track those views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad. On success it inflates the small ad layout, fills it and swaps it
     * into adContainer. A failed load is ignored, so the container keeps its previous content.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, " ca-app-pub-0000000000000000/0000000000");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView;
                // Inflated with a null parent because the view is added to adContainer by hand
                // just below.
                adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_photo_unified_small_white_sun, null);
                populateAdView(nativeAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

        });
        // The failure callback is empty, so load errors leave no trace beyond the SDK itself.
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * All setup, including the start of frame creation, happens in initViews.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_create);
        initViews();
    }

    /**
     * context and instance must be set first, because the ad loaders and the interstitial built
     * below use context.
     */
    private void initViews() {
        context = this;
        instance = this;
        // Only screenWidth is read later, where it scales the bubble padding in addLyricView.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        app = MyApplication.getInstance();
        // Hides the status bar so the activity covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appContext = MyApplication.getInstance();
        textLayout = (LinearLayout) findViewById(R.id.add_text_lay);
        lyricText = (TextView) findViewById(R.id.lyric_txt);
        // The capture container is fixed at 720 wide by 1280 tall in pixels, so lyric snapshots do
        // not depend on the device's screen size.
        textLayout.getLayoutParams().height = 1280;
        textLayout.getLayoutParams().width = 720;
        mainTitleView = findViewById(R.id.txtProgressMainTitle);
        subTitleView = findViewById(R.id.txtProgressSubTitle);
        progressLayout = findViewById(R.id.layoutProgress);

        adContainer = findViewById(R.id.relative_create_ads);
        // The interstitial is created before creation starts, because its close and failure
        // callbacks may be the path that opens Preview.
        loadInterstitialAd();
        // Any exception from setting up the native ad is swallowed, so frame creation below still
        // starts.
        try {
            loadNativeAd();
        } catch (Exception N) {
        }

        startCreation();
    }

    /**
     * Shows a confirmation dialog that cannot be cancelled by touching outside it, so only its two
     * buttons close it.
     */
    @Override
    public void onBackPressed() {
        // The fully qualified AlertDialog class is the one imported at the top, not the
        // support-library version.
        final android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(context);
        b.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        b.setView(view);

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSave = (TextView) view.findViewById(R.id.tv_save);

        final android.app.AlertDialog alertDialog = b.create();
        alertDialog.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The qualified super call runs the default back behaviour, which finishes the
                // activity; a plain call inside the listener would not reach the activity's
                // method.
                VideoCreateActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Builds and loads the interstitial stored in the static field. Its close and load-failure
     * callbacks share the same logic: if the showPreviewAfterAd flag is set, they clear it, open
     * Preview with NEW_TASK and CLEAR_TOP, and finish this activity.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A successful load is only logged; the ad is not shown from this activity.
                Log.e("Closed", "Interstitial ad dismissed.");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Closed", "Interstitial ad dismissed.");
                // The flag is cleared before navigating, so only the first callback to see it
                // opens Preview.
                if (AppSettings.showPreviewAfterAd) {
                    AppSettings.showPreviewAfterAd = false;
                    Intent showVideoIntent = new Intent(context, Preview.class);
                    showVideoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    showVideoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(showVideoIntent);
                    finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("FailedToLoad", "Interstitial ad dismissed.");
                if (AppSettings.showPreviewAfterAd) {
                    AppSettings.showPreviewAfterAd = false;
                    Intent showVideoIntent = new Intent(context, Preview.class);
                    showVideoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    showVideoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(showVideoIntent);
                    finish();
                }
            }
        });
        // Loading starts at once; the listener above must be attached before this call so that no
        // callback is missed.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the progress overlay, resets the image store and resolves the transition style before
     * starting the lyric task.
     */
    private void startCreation() {
        progressLayout.setVisibility(View.VISIBLE);
        // Draw the Overlap Video
        mainTitleView.setText("OverLap Video (1/1)");
        subTitleView.setText("0");
        // The directory cleared here is the one for the style held before the name lookup below
        // changes selectedStyle.
        FileUtils.clearImageDir(MyApplication.selectedStyle.toString());
        MyApplication.videoImages.clear();

        // Each style label is compared with the saved name; if none matches,
        // MyApplication.selectedStyle keeps its previous value.
        if (TransitionStyle.Shine.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.Shine;
        } else if (TransitionStyle.Cool.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.Cool;
        } else if (TransitionStyle.Igbo.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.Igbo;
        } else if (TransitionStyle.Bright.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.Bright;
        } else if (TransitionStyle.Clound.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.Clound;
        } else if (TransitionStyle.Shorts.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.Shorts;
        } else if (TransitionStyle.Flasy.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.Flasy;
        } else if (TransitionStyle.AlGoven.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.AlGoven;
        } else if (TransitionStyle.Trendy.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.Trendy;
        } else if (TransitionStyle.Basque.getLabel().equals(AppSettings.selectedStyleName)) {
            MyApplication.selectedStyle = TransitionStyle.Basque;
        }

        // Executed with an empty String array, because loadLyricsFile ignores its arguments.
        LoadLyricsTask loadLyricsTask = new LoadLyricsTask();
        loadLyricsTask.execute(new String[0]);
    }

    /**
     * A raw AsyncTask: each callback casts its Object arguments back to String or String[] before
     * passing them to a typed helper.
     */
    class LoadLyricsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            // execute passes its String[] straight through as the varargs array, so this cast
            // succeeds.
            String[] elements = (String[]) objects;
            return loadLyricsFile(elements);
        }

        @Override
        protected void onPostExecute(Object object) {
            // doInBackground returns null, so result is null and onLoadFinished only calls the
            // default implementation.
            String result = (String) object;
            onLoadFinished(result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            String[] progressStatues = (String[]) values;
            updateProgressText(progressStatues);
        }

        /**
         * Runs on the UI thread, because it is reached from onProgressUpdate; it shows the first
         * progress value as the subtitle.
         */
        protected void updateProgressText(String... strings) {
            super.onProgressUpdate(strings);
            subTitleView.setText(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onLoadFinished(String result) {
            super.onPostExecute(result);
        }

        /**
         * Reads the lyric file, schedules one page per line and then feeds a timed progress count
         * to the subtitle. Showing pages only posts runnables, so the actual layout and capture
         * happen later on the UI thread while this loop sleeps.
         */
        protected String loadLyricsFile(String... strings) {
            try {
                File lyricFile = new File(AppSettings.lyricFilePath);
                final StringBuilder fileContents = new StringBuilder();
                try {
                    // Each line gets a newline appended; an IOException is swallowed, and the text
                    // read so far is still used.
                    BufferedReader lyricReader = new BufferedReader(new FileReader(lyricFile));
                    String line = "";
                    while ((line = lyricReader.readLine()) != null) {
                        fileContents.append(line);
                        fileContents.append('\n');
                    }
                    lyricReader.close();
                } catch (IOException e) {
                }
                String lyricPage = fileContents.toString();
                // split drops trailing empty strings, so a final newline adds no extra page, while
                // an empty file gives a single empty page.
                String[] lyricPageArr = lyricPage.split("\n");
                // Pages are numbered from 1 because the number sets the posting delay; for
                // example, the third line gets page 3 and a 1500 ms delay.
                for (int page = 1; page <= lyricPageArr.length; page++) {
                    showLyricPage(lyricPageArr[page - 1], page);
                }

                int sum;
                // Runs 1024 steps of 10 ms, about 10.24 s in total, giving the delayed lyric
                // captures time to run while the subtitle moves forward.
                for (int i = 0; i < 1024; i = i + 1) {
                    try {
                        // Integer division keeps the value between 0 and 89; for example, i = 512
                        // gives 90*512/1024 = 45.
                        sum = 90 * i / 1024;
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                        }
                        publishProgress(new String[]{String.valueOf(sum)});
                    } catch (Exception e) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e("Error_Save:", e.toString());
            }
            return null;
        }
    }

    /**
     * Lays out one lyric page on the UI thread. The text is set on lyricText, its wrapped lines
     * are read back from the text layout, and each line becomes its own bubble view in textLayout
     * before capture.
     */
    void showLyricPage(final String text, final int index) {
        // The delay grows with the page number, 500 ms per page, so each page is laid out and
        // captured before the next one overwrites the shared views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // textLayout is emptied so that only this page's bubbles remain in the snapshot.
                lyricText.setText(text);
                textLayout.removeAllViews();
                wrappedLines.clear();
                // Line ends come from the TextView's layout, so the split follows on-screen
                // wrapping; for example, line ends at 12 and 25 give the segments [0,12) and
                // [12,25).
                Layout layout = lyricText.getLayout();
                String str = lyricText.getText().toString();
                int startOffset = 0;
                for (int j = 0; j < lyricText.getLineCount(); j++) {
                    int endOffset = layout.getLineEnd(j);
                    String line = str.substring(startOffset, endOffset);
                    wrappedLines.add(line);
                    startOffset = endOffset;
                }
                for (int k = 0; k < wrappedLines.size(); k++) {
                    String wrappedLine = wrappedLines.get(k);
                    addLyricView(wrappedLine);
                }
                // The page number is turned into a zero-based index for the gravity choice and the
                // file name.
                captureLyricFrame(index - 1);
            }
        }, 500 * index);
    }

    /**
     * Adds one wrapped lyric line as its own padded, white-backed TextView, so each line gets its
     * own bubble.
     */
    void addLyricView(String lrc) {
        // Scales 15 px on a 1080-wide screen to the current width using integer math; for example,
        // a 720 px screen gives 15*720/1080 = 10.
        int padSize = 15 * screenWidth / 1080;
        TextView wrappedLyricView = new TextView(this);
        textLayout.addView(wrappedLyricView);
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the left and top margins are set, which spaces the bubbles apart from the container
        // edge and from each other.
        marginParams.setMargins(padSize, padSize, 0, 0);
        wrappedLyricView.setLayoutParams(new LinearLayout.LayoutParams(marginParams));
        wrappedLyricView.setText(lrc);
        wrappedLyricView.setBackgroundResource(R.drawable.textview_bg_white);
        wrappedLyricView.setTextSize(20);
        wrappedLyricView.setTextColor(getResources().getColor(R.color.chhs));
        wrappedLyricView.setPadding(padSize, padSize, padSize, padSize);
    }

    /**
     * Waits 100 ms so that the new bubbles are laid out, then positions them and snapshots
     * textLayout into a PNG.
     */
    void captureLyricFrame(final int index) {
        handler.postDelayed(new Runnable() {
            public void run() {
                applyGravity(index);
                // Turning the cache off discards the previous page's bitmap, so the rebuilt cache
                // reflects the current bubbles and gravity.
                textLayout.setDrawingCacheEnabled(false);
                textLayout.setDrawingCacheEnabled(true);
                textLayout.buildDrawingCache();
                Bitmap bitmap = textLayout.getDrawingCache();
                saveFrame(bitmap, index);
            }
        }, 100);
    }

    /**
     * Writes the snapshot as a PNG into the temp folder under the app's files directory, replacing
     * any older file with the same name.
     */
    void saveFrame(Bitmap bitmap, int index) {

        String filePath = getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.app_name1);
        // Names are one-based: index 0 is written as ly1.png.
        String fileName = "ly" + (index + 1) + ".png"; // filename
        File file = new File(filePath + File.separator + getString(R.string.temp_folder));
        file.mkdirs(); // Make Directories if Needed
        File actualFile = new File(file, fileName); // Generate File path
        if (actualFile.exists()) actualFile.delete(); // Delete file if exists
        try {
            FileOutputStream outStream = new FileOutputStream(actualFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            // Rendering starts only after the frame with index 7 (ly8.png) is written; if this
            // write throws, the task is not started.
            if (index == 7) {
                CreateVideoTask createVideoTask = new CreateVideoTask();
                createVideoTask.execute(new String[0]);
            }
        } catch (Exception e) {
            Log.e("Save : ", "Failed");
        }
    }

    /**
     * Renders the photo transition frames in the background, then opens Preview on the UI thread
     * and finishes this activity.
     */
    class CreateVideoTask extends AsyncTask {
        protected Object doInBackground(Object[] objects) {
            String[] schedules = (String[]) objects;
            return renderVideo(schedules);
        }

        protected void onPostExecute(Object object) {
            String result = (String) object;
            openPreview(result);
        }

        protected void onProgressUpdate(Object[] values) {
            String[] progress = (String[]) values;
            showRenderProgress(progress);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs after renderVideo returns, even if it logged an exception, so Preview opens in
         * either case.
         */
        protected void openPreview(String result) {
            super.onPostExecute(result);
            Intent previewIntent = new Intent(VideoCreateActivity.this, Preview.class);
            startActivity(previewIntent);
            finish();
        }

        /**
         * Resets the shared lists and gathers the saved lyric frames. It then moves the selected
         * photo paths into imagePaths, gives AppShared.videoFrames a fresh list and runs the frame
         * renderer. Exceptions are logged and the method returns null.
         */
        protected String renderVideo(String... strings) {
            try {
                // Clearing these lists first keeps paths from an earlier run out of this one.
                selectedPaths.clear();
                tempPaths.clear();
                AppShared.lyricFramePaths.clear();
                // Must run after lyricFramePaths is cleared above, because it appends to that
                // list.
                collectTempFiles();
                AppShared.videoFrames.clear();
                selectedPaths.addAll(Utils.selectedImagePaths);
                AppShared.videoFrames.addAll(Utils.selectedImagePaths);
                // imagePaths now refers to the same list object that holds the copied photo paths.
                imagePaths = AppShared.videoFrames;
                // Replacing the field lets the generated frame paths collect in a new list while
                // imagePaths keeps the source photos.
                AppShared.videoFrames = new ArrayList<>();
                app.initRender();
                finished = false;
                createVideoImages();
            } catch (Exception e) {
                Log.e("Error_CreateVideoImage:", e.toString());
            }
            return null;
        }

        /**
         * Shows the fixed text 99%, whatever values arrive.
         */
        protected void showRenderProgress(String... strings) {
            super.onProgressUpdate(strings);
            subTitleView.setText("99%");
        }
    }

    /**
     * Builds the temp folder path used by saveFrame and collects the lyric snapshots into
     * AppShared.lyricFramePaths. If the folder does not exist as a directory, nothing is added.
     */
    public void collectTempFiles() {
        tempFolderPath = getFilesDir().getAbsolutePath() + File.separator + getString(R.string.app_name1) + File.separator + getString(R.string.temp_folder);
        File tempFolder = new File(tempFolderPath);
        if (tempFolder.isDirectory()) {
            tempFiles = tempFolder.listFiles();
            for (int j = 0; j < tempFiles.length; j++) {
                // Any file whose name contains ly anywhere is taken, not only files that start
                // with it.
                if (tempFiles[j].getName().contains("ly")) {
                    AppShared.lyricFramePaths.add(tempFiles[j].getAbsolutePath());
                }
            }
            // listFiles returns files in no guaranteed order, so the shared list is sorted after
            // it is filled.
            AppShared.sortLyricFramePaths();

        }
    }

    /**
     * Moves the bubbles to a corner based on the zero-based page index and records that corner in
     * gravityIndex.
     */
    void applyGravity(int index) {

        // Indices 1 to 8 map to bottom-left, top-right, bottom-right, top-left, bottom-left,
        // top-right, top-left and bottom-right. Index 0 and indices above 8 match no branch, so
        // the gravity and gravityIndex set before stay in place.
        if (index == 4) {
            gravityIndex = 0;
            textLayout.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 2) {
            gravityIndex = 1;
            textLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (index == 1) {
            gravityIndex = 2;
            textLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 3) {
            gravityIndex = 3;
            textLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (index == 7) {
            gravityIndex = 0;
            textLayout.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (index == 6) {
            textLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
            gravityIndex = 1;
        } else if (index == 5) {
            gravityIndex = 2;
            textLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (index == 8) {
            gravityIndex = 3;
            textLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    /**
     * For each photo, builds a cropped, blur-backed frame and draws frameCount transition steps
     * from the previous photo onto it, saving each step as a JPEG in the style's directory for
     * that photo. Each saved path is appended to AppShared.videoFrames. The loop honours pause,
     * restart-index and cancel flags on MyApplication.
     */
    private void createVideoImages() {
        Bitmap prior = null;
        imageCount = imagePaths.size();
        int k = 0;
        while (k < imagePaths.size()) {
            File indexFile = FileUtils.getImageDir(MyApplication.selectedStyle.toString(), k);
            // For the first photo there is no previous frame, so its own composite is used and the
            // first transition goes from the photo to itself.
            if (prior == null || prior.isRecycled()) {
                Bitmap bitmap = BitmapUtils.loadOrientedBitmap(imagePaths.get(k));
                Bitmap scaled = BitmapUtils.centerCropBitmap(bitmap, MyApplication.videoWidth, MyApplication.videoHeight);
                // The same cropped bitmap is passed as both inputs; after compositing, the
                // intermediate bitmaps are recycled at once to free memory.
                prior = BitmapUtils.compositeOnBlurredBackground(scaled, scaled, MyApplication.videoWidth, MyApplication.videoHeight, this);
                scaled.recycle();
                bitmap.recycle();
            }
            Bitmap current = BitmapUtils.centerCropBitmap(BitmapUtils.loadOrientedBitmap(imagePaths.get(k)),
                    MyApplication.videoWidth, MyApplication.videoHeight);
            // bitmap2 is a second crop of current, passed as the other input to the compositing
            // call, and both are recycled once curr is built.
            Bitmap bitmap2 = BitmapUtils.centerCropBitmap(current, MyApplication.videoWidth, MyApplication.videoHeight);
            final Bitmap curr = BitmapUtils.compositeOnBlurredBackground(current, bitmap2, MyApplication.videoWidth, MyApplication.videoHeight, this);
            bitmap2.recycle();
            current.recycle();
            System.gc();
            // Called once per photo, before frameCount is read and the masks are drawn.
            OverlayEffect.prepare();
            // Transitions cycle through the style's list; for example, with 4 transitions, photo 5
            // uses transition 5 % 4 = 1.
            OverlayEffect.Transition transition = MyApplication.selectedStyle.getTransitions()
                    .get(k % MyApplication.selectedStyle.getTransitions().size());
            int i = 0;
            // Cancellation ends this photo's frame loop, and later photos skip theirs because the
            // condition checks the same flag.
            while (i < OverlayEffect.frameCount && !MyApplication.isCancelled) {
                // Cut the transition mask out of the previous image and lay it over the current one.
                Bitmap bMap = Bitmap.createBitmap(MyApplication.videoWidth, MyApplication.videoHeight, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_OUT clears the previous photo's pixels wherever the mask is opaque, so as
                // the mask grows, more of the current photo shows through.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Canvas canvas = new Canvas(bMap);
                canvas.drawBitmap(prior, 0, 0, null);
                canvas.drawBitmap(transition.getMask(MyApplication.videoWidth, MyApplication.videoHeight, i), 0, 0, paint);
                Bitmap result = Bitmap.createBitmap(MyApplication.videoWidth, MyApplication.videoHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(result);
                canvas.drawBitmap(curr, 0, 0, null);
                // The punched-out previous photo is drawn over the current one, giving one blended
                // transition step.
                canvas.drawBitmap(bMap, 0, 0, new Paint());
                // %02d pads to at least two digits; for example, step 3 is written as img03.jpg.
                File file = new File(indexFile, String.format("img%02d.jpg", i));
                try {
                    if (file.exists()) file.delete();
                    OutputStream stream = new FileOutputStream(file);
                    result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                boolean reindexed = false;
                int index = 0;
                // Busy-waits on the render thread while paused. A restart index other than
                // MAX_VALUE moves k to that photo, and a cancel ends rendering with finished set
                // but createStatus unchanged.
                while (app.isPaused) {
                    if (MyApplication.restartIndex != Integer.MAX_VALUE) {
                        index = MyApplication.restartIndex;
                        k = index;
                        reindexed = true;
                    }
                    if (MyApplication.isCancelled) {
                        finished = true;
                        return;
                    }
                }
                // Detect if preemption occurred.
                if (reindexed) {
                    ArrayList<String> preempted = new ArrayList<>();
                    preempted.addAll(AppShared.videoFrames);
                    AppShared.videoFrames.clear();  // Clear pending paths.
                    int newElement = Math.max(0, index - k);
                    int size = Math.min(preempted.size(), 30 * newElement);  // Re-add previously generated paths.
                    for (int j = 0; j < size; j++) {
                        AppShared.videoFrames.add(preempted.get(j));
                    }
                    // Resetting the sentinel stops a later pause from applying the same restart
                    // again; the current step's path is not added in this branch.
                    MyApplication.restartIndex = Integer.MAX_VALUE;
                } else {
                    if (MyApplication.isCancelled) break;
                    // Each transition step adds its path once.
                    AppShared.videoFrames.add(file.getAbsolutePath());

                    // Generate extra frames to act as padding for the final image.
                    if (i == OverlayEffect.frameCount - 1) {
                        // The last step adds its path 8 more times, so the finished photo holds on
                        // screen; for example, if frameCount were 10, each photo would add 18
                        // paths.
                        for (int p = 0; p < 8; p++) {
                            if (MyApplication.isCancelled) {
                                break;
                            }
                            AppShared.videoFrames.add(file.getAbsolutePath());
                        }
                    }
                }
                i++;
            }
            // The current composite becomes the start of the next photo's transition, so it is not
            // recycled here.
            prior = curr;
            k++;
        }
        // Clears the image loader's cache once all photos are rendered.
        ImageLoader.getInstance(VideoCreateActivity.this).clearCache();
        // Setting finished and createStatus = 1 marks that rendering completed normally.
        finished = true;
        AppShared.createStatus = 1;
    }
}
