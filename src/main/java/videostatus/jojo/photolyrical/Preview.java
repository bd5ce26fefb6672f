/*
 * Previews a lyric video. The chosen audio plays while the selected photos step every 70 ms, and
 * pre-rendered lyric overlay images step every 3.5 s on top of them. Changing the colour, font,
 * theme, corner or style runs ApplyLyricsTask. That task reads the lyric file and schedules each
 * line to be laid out as TextViews in a container, which is then captured to files named ly1.png,
 * ly2.png and so on in a temp folder under app storage. Saving the eighth frame starts
 * ReloadFramesTask, which rebuilds AppShared.lyricFramePaths from that folder and restarts
 * playback. The static player, handlers and image views are shared with the static reset methods,
 * and "Done" offers a rewarded ad before opening FinalVideoCreateActivity.
 */
package videostatus.jojo.photolyrical;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.FontAdapter;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.NewGalley.ImageSelectionActivity;
import videostatus.jojo.photolyrical.activity.FinalVideoCreateActivity;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class Preview extends Activity implements RewardedVideoAdListener {
    public static Activity currentActivity;
    /**
     * Created in onCreate, so the static resetPlayback and resetPreviewImages must not run before
     * this activity has been created.
     */
    public static MediaPlayer mediaPlayer;
    public static ImageView previewImage;
    /**
     * lyricMode picks the rendering style in ApplyLyricsTask: 1 white, 2 black, 3 theme, 4 yellow,
     * and any other value white. gravityIndex 0 to 3 means top-left, top-right, bottom-left and
     * bottom-right, and the add*Lyric methods turn it into margins.
     */
    public static int screenWidth, screenHeight, lyricMode = 0, gravityIndex = 0;
    public static ImageView playPauseButton, textImage;
    /**
     * The two resets clear this handler and textHandler with removeCallbacksAndMessages(null),
     * which is how the photo and overlay loops are stopped.
     */
    public static Handler previewHandler = new Handler();
    public static Handler textHandler = new Handler();
    /**
     * Refilled from AppShared.videoFrames by loadImagePaths; index 0 is the frame shown whenever
     * playback resets.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Current positions of the photo and overlay loops; startPlayback sets both back to 0.
     */
    int imageIndex, textIndex;
    /**
     * lyricText is the style source for rendering: each line's TextView copies its typeface and
     * colour, and for white and yellow its wrapped layout decides where the lyric splits into
     * lines.
     */
    public static TextView lyricText, titleView;
    /**
     * The view whose drawing cache becomes each saved lyric frame.
     */
    LinearLayout lyricContainer;
    ImageView backButton, bottomLeftButton, bottomRightButton, gravityButton, colorButton, themeButton, styleButton;
    ImageView topRightButton, topLeftButton, randomButton;
    RelativeLayout containerLayout;
    TextView doneButton;
    String[] fontNames;
    FontAdapter fontLoader;
    LinearLayout gravityPanel;
    /**
     * Request codes matched in onActivityResult to rerender after the font or theme picker
     * returns.
     */
    public static int themeRequestCode = 888, fontRequestCode = 999;

    /**
     * Chooses which of the four applyGravity mappings the white and yellow styles use while
     * randomGravity is true; StyleCycleListener steps it through 0 to 3.
     */
    int styleIndex;
    /**
     * While true, every added line picks its own corner; a corner button sets it false so the
     * chosen gravityIndex is kept for all lines.
     */
    boolean randomGravity;

    /**
     * Cleared and refilled for each white or yellow lyric with that lyric's wrapped lines.
     */
    ArrayList<String> lyricLines = new ArrayList<>();
    File[] tempFiles = null;

    ArrayList<String> pendingPaths = new ArrayList<>();
    ArrayList<String> pendingLines = new ArrayList<>();
    public static ProgressDialog progressDialog;

    /**
     * Created with the activity on the main thread, so its runnables run there. The rendering and
     * capture steps therefore touch views on the UI thread even though ApplyLyricsTask posts them
     * from its background thread.
     */
    Handler lyricHandler = new Handler();

    /**
     * Opaque ARGB start colour. It is given to the colour picker as both the old and the current
     * colour, and is replaced when the dialog's OK is pressed.
     */
    int textColor = 0xFF80FF00;
    String tempFolderPath;

    /**
     * Both fields hold the same object returned by MyApplication.getInstance().
     */
    MyApplication appController, appConfig;
    private RewardedVideoAd rewardedVideoAd;
    public static boolean rewardPending = false;
    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Runs when the rewarded ad closes, whether or not a reward was granted, since onRewarded does
     * nothing. It reloads an ad, then performs the same hand-off as the no-ad branch of
     * showWatchVideoDialog.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next ad before leaving, so a later Done tap can show one.
        loadRewardedAd();

        // The NullPointerException catch covers the case where no selection activity instance is
        // set.
        try {
            ImageSelectionActivity.activeInstance.finish();
        }
        catch (NullPointerException e){

        }
        // Stops audio and pending frame callbacks before the next screen opens.
        resetPlayback();
        appController.clearSelection(getApplicationContext());
        appController.prepareVideoCreation(getApplicationContext());
        Intent i = new Intent(Preview.this,FinalVideoCreateActivity.class);
        startActivity(i);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Requests an ad only when none is already loaded. Any exception is swallowed, so ad problems
     * do not interrupt the preview.
     */
    private void loadRewardedAd() {
        try {
            if (!rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.loadAd(AppShared.rewardedAdUnitId, new AdRequest.Builder().build());
            }
        }
        catch (Exception e){

        }
    }
    /**
     * Builds filesDir/app_name1/temp_folder, the same folder saveFrame writes to. It appends every
     * file whose name contains "ly" to AppShared.lyricFramePaths, sorts the list and restarts
     * playback. ReloadFramesTask replaces that list just before calling this, so earlier entries
     * are not repeated.
     */
    public void loadSavedFrames() {
        tempFolderPath = getFilesDir().getAbsolutePath() + File.separator + getString(R.string.app_name1)
                + File.separator + getString(R.string.temp_folder);
        File temp = new File(tempFolderPath);
        if (temp.exists()) {
            // File.delete removes a directory only when it is empty. A folder that already holds
            // frames therefore survives and is scanned below, while an empty one is removed and
            // the isDirectory branch is skipped.
            temp.delete();
        }
        if (temp.isDirectory()) {
            tempFiles = temp.listFiles();
            for (int f = 0; f < tempFiles.length; f++) {
                // Name filter: saveFrame names every frame "ly" plus a number, such as ly3.png.
                if (tempFiles[f].getName().contains("ly")) {
                    AppShared.lyricFramePaths.add(tempFiles[f].getAbsolutePath());
                }
            }
            AppShared.sortLyricFramePaths();
        }

        try {

            // An empty imagePaths makes get(0) throw; the catch logs it and playback still
            // restarts.
            firstFrame = BitmapFactory.decodeFile(imagePaths.get(0));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarts audio and both loops from index 0 so the freshly scanned overlays are shown.
        startPlayback();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        appController = MyApplication.getInstance();
        appConfig = MyApplication.getInstance();
        // Rewarded ad setup sits in a try, so a failure leaves rewardedVideoAd unset without
        // stopping the screen.
        try {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedAd();
        }
        catch (Exception e){

        }
        loadNativeAd();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Static screen size used for the padding in the add*Lyric methods and for sizing the
        // colour dialog.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        currentActivity = this;
        // ApplyLyricsTask shows this dialog and ReloadFramesTask dismisses it. Being
        // non-cancelable, it stays up while frames are rendered and saved.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        titleView = (TextView) findViewById(R.id.title);

        lyricText = (TextView) findViewById(R.id.lyric_txt);
        // Sizes both views to the preview size. layoutViews later replaces both views' layout
        // params, and onResume reapplies the preview size to the container.
        lyricText.getLayoutParams().height = MyApplication.previewHeight;
        lyricText.getLayoutParams().width = MyApplication.previewWidth;

        lyricContainer = (LinearLayout) findViewById(R.id.add_text_lay);
        lyricContainer.getLayoutParams().height = MyApplication.previewHeight;
        lyricContainer.getLayoutParams().width = MyApplication.previewWidth;

        gravityPanel = (LinearLayout) findViewById(R.id.gravity_lay);
        containerLayout = (RelativeLayout) findViewById(R.id.contain_lay);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        previewImage = (ImageView) findViewById(R.id.image_preview);
        textImage = (ImageView) findViewById(R.id.image_text);
        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (TextView) findViewById(R.id.done);
        gravityButton = (ImageView) findViewById(R.id.set_gravity);
        styleButton = (ImageView) findViewById(R.id.set_style);
        colorButton = (ImageView) findViewById(R.id.set_color);
        themeButton = (ImageView) findViewById(R.id.set_theme);
        topLeftButton = (ImageView) findViewById(R.id.top_left);
        topRightButton = (ImageView) findViewById(R.id.top_right);
        bottomLeftButton = (ImageView) findViewById(R.id.bottom_left);
        bottomRightButton = (ImageView) findViewById(R.id.bottom_right);
        randomButton = (ImageView) findViewById(R.id.random);

        backButton.setOnClickListener(new BackClickListener());
        // Must run before startPlayback, because cycleImages reads imagePaths at imageIndex.
        loadImagePaths();
        // A new player per onCreate replaces the static one that the reset methods use.
        mediaPlayer = new MediaPlayer();
        // Plays at once with whatever AppShared.lyricFramePaths already holds; if it is empty,
        // cycleTextImages swallows the lookup error.
        startPlayback();
        playPauseButton.setOnClickListener(new PlayPauseListener());
        gravityButton.setOnClickListener(new GravityToggleListener());
        topLeftButton.setOnClickListener(new TopLeftListener());
        topRightButton.setOnClickListener(new TopRightListener());
        bottomLeftButton.setOnClickListener(new BottomLeftListener());
        bottomRightButton.setOnClickListener(new BottomRightListener());
        randomButton.setOnClickListener(new StyleCycleListener());


        try {
            // Lists the font files in assets; if listing fails, the exception is only printed and
            // fontLoader stays unset.
            fontNames = getResources().getAssets().list("fonts");
            fontLoader = new FontAdapter(getApplicationContext(), fontNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
        styleButton.setOnClickListener(new FontClickListener());
        // Closes the corner panel and stops playback before opening the colour dialog, so the
        // preview is not running while the style changes.
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gravityButton.setImageResource(R.drawable.position_unpressed);
                gravityPanel.setVisibility(View.GONE);

                resetPlayback();
                showColorDialog();
            }
        });
        // Same panel close and stop, then opens the theme picker; onActivityResult rerenders on
        // RESULT_OK.
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gravityButton.setImageResource(R.drawable.position_unpressed);
                gravityPanel.setVisibility(View.GONE);

                resetPlayback();
                Intent themeIntent = new Intent(getApplicationContext(), Select_Theme.class);
                startActivityForResult(themeIntent, themeRequestCode);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchVideoDialog();
            }
        });

        // Initial style state: white mode, the first corner mapping, a corner per line, top-left.
        // No frames are rendered here; that first happens when a style control runs
        // ApplyLyricsTask.
        styleIndex = 0;
        randomGravity = true;
        lyricMode = 1;
        gravityIndex = 0;
        layoutViews();
    }
    /**
     * Both buttons dismiss the dialog first. OK either shows the loaded rewarded ad, with the
     * hand-off done later in onRewardedVideoAdClosed, or performs the hand-off straight away.
     */
    public void showWatchVideoDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View deleteAlertDialogLayout = getLayoutInflater().inflate(R.layout.watch_video, null);
        builder.setView(deleteAlertDialogLayout);
        final AlertDialog DeviceStatusDialog = builder.create();
        ImageView ok_btn = (ImageView) deleteAlertDialogLayout.findViewById(R.id.watch);
        ImageView cancelclick = (ImageView) deleteAlertDialogLayout.findViewById(R.id.cancel);
        cancelclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStatusDialog.dismiss();

            }
        });
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        DeviceStatusDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStatusDialog.dismiss();

                // If no ad is ready, the user goes on without waiting for one.
                if (rewardedVideoAd.isLoaded())
                {
                    rewardedVideoAd.show();
                }
                else {
                    try {
                        ImageSelectionActivity.activeInstance.finish();
                    }
                    catch (NullPointerException e){

                    }
                    resetPlayback();
                    appController.clearSelection(getApplicationContext());

                    appController.prepareVideoCreation(getApplicationContext());
                    Intent i = new Intent(Preview.this,FinalVideoCreateActivity.class);
                    startActivity(i);
                }
            }
        });
        DeviceStatusDialog.show();
    }
    /**
     * Requests a native app-install ad and, when it arrives, inflates and fills the ad layout
     * inside the native_ad frame.
     */
    public void loadNativeAd() {


        AdLoader.Builder builder = new AdLoader.Builder(this, AppShared.nativeAdUnitId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.native_ad);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAdView(ad, adView);
                // Clears the frame first, so a later ad replaces the earlier one instead of
                // stacking beside it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });


        // The failure callback is empty, so the frame keeps whatever it already shows.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The asset views are registered on the ad view before setNativeAd, which is called last once
     * every view is known.
     */
    private void populateAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        // A NullPointerException anywhere here, such as a missing icon, skips the remaining text
        // assets, but the image and setNativeAd steps below still run.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        } catch (NullPointerException npe) {

        }

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown, and only when the ad supplies at least one.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * True between onPause and onResume.
     */
    private boolean paused = false;

    @Override
    protected void onPause() {
        // Stops audio and both frame loops when the screen goes to the background.
        paused = true;
        resetPlayback();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open corner panel; the next resets the player and
        // leaves.
        if (gravityPanel.getVisibility() == View.VISIBLE) {
            gravityPanel.setVisibility(View.GONE);
        } else {
            mediaPlayer.reset();
            super.onBackPressed();
        }
    }

    /**
     * Sizes controls from a 1080 by 1920 reference, multiplying before dividing to keep integer
     * precision. Example: on a 720-pixel-wide screen the back button is 70*720/1080 = 50400/1080 =
     * 46 pixels wide.
     */
    void layoutViews() {
        int sw = getResources().getDisplayMetrics().widthPixels;
        int sh = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(70 * sw / 1080, 70 * sh / 1920);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(40 * sw / 1080, 0, 0, 0);
        backButton.setLayoutParams(backParams);

        RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(70 * sw / 1080, 70 * sh / 1920);
        doneParams.addRule(RelativeLayout.CENTER_VERTICAL);
        doneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        doneParams.setMargins(0, 0, 40 * sw / 1080, 0);

        // The text view is three quarters of the screen width by the full width, and the container
        // is square. On a 1080-wide screen that is 810 by 1080 and 1080 by 1080.
        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams((int) (0.75 * sw), sw);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(sw, sw);
        lyricText.setLayoutParams(previewParams);
        lyricContainer.setLayoutParams(textParams);

        RelativeLayout.LayoutParams playParams1 = new RelativeLayout.LayoutParams(150 * sw / 1080, 150 * sh / 1920);
        playParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        playPauseButton.setLayoutParams(playParams1);

        // One params object sizes the four tool buttons, and the next sizes the five corner and
        // style buttons.
        RelativeLayout.LayoutParams gravParams = new RelativeLayout.LayoutParams(163 * sw / 1080, 167 * sh / 1920);
        gravParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gravityButton.setLayoutParams(gravParams);
        colorButton.setLayoutParams(gravParams);
        styleButton.setLayoutParams(gravParams);
        themeButton.setLayoutParams(gravParams);

        RelativeLayout.LayoutParams gravParams1 = new RelativeLayout.LayoutParams(185 * sw / 1080, 115 * sh / 1920);
        gravParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLeftButton.setLayoutParams(gravParams1);
        topRightButton.setLayoutParams(gravParams1);
        bottomLeftButton.setLayoutParams(gravParams1);
        bottomRightButton.setLayoutParams(gravParams1);
        randomButton.setLayoutParams(gravParams1);
    }

    /**
     * Clears before copying, so repeated calls do not duplicate paths.
     */
    public void loadImagePaths() {
        imagePaths.clear();
        imagePaths.addAll(AppShared.videoFrames);
    }

    /**
     * Shows the current photo, then after 70 ms advances if audio is still playing. Example: 100
     * photos take about 7 s. Passing the last photo shows the first again and switches to the play
     * icon; if the audio has stopped, the chain simply ends.
     */
    void cycleImages() {
        previewImage.setImageURI(Uri.parse(imagePaths.get(imageIndex)));
        previewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checking isPlaying lets a reset or paused player end the chain without extra
                // bookkeeping.
                if (mediaPlayer.isPlaying()) {
                    imageIndex++;
                    if (imageIndex < imagePaths.size()) {
                        cycleImages();
                    } else {
                        previewImage.setImageURI(Uri.parse(imagePaths.get(0)));
                        playPauseButton.setImageResource(R.drawable.play2);
                    }
                }
            }
        }, 70);
    }

    /**
     * Same chain for lyric overlays with a 3500 ms step. A missing path is ignored, and the next
     * step is still scheduled.
     */
    void cycleTextImages() {
        try {
            textImage.setImageURI(Uri.parse(AppShared.lyricFramePaths.get(textIndex)));
        } catch (Exception e) {

        }
        textHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.isPlaying()) {
                    textIndex++;
                    if (textIndex < AppShared.lyricFramePaths.size()) {
                        cycleTextImages();
                    } else {
                        // After the last overlay, the first one is shown again and the chain
                        // stops.
                        textImage.setImageURI(Uri.parse(AppShared.lyricFramePaths.get(0)));
                    }
                }
            }
        }, 3500);
    }

    /**
     * Restarts from the beginning every time: the audio, the photo loop and the overlay loop all
     * begin at index 0.
     */
    void startPlayback() {
        try {
            // reset returns the player to its idle state, which setDataSource requires; this is
            // also why pressing play restarts rather than resumes.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(AppSettings.audioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();

            // On completion the player is reset and both image views return to their first frames,
            // matching the reset methods.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.reset();
                    playPauseButton.setImageResource(R.drawable.play2);
                    previewImage.setImageURI(Uri.parse(imagePaths.get(0)));
                    textImage.setImageURI(Uri.parse(AppShared.lyricFramePaths.get(0)));
                }
            });
            // The loops start only if the audio setup above succeeded, since any exception jumps
            // past them.
            imageIndex = 0;
            cycleImages();

            textIndex = 0;
            cycleTextImages();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Stops audio, removes every pending photo and overlay step, and shows the first frames with
     * the play icon. Empty lists are tolerated by the IndexOutOfBoundsException catch.
     */
    public static void resetPlayback() {
        mediaPlayer.reset();
        previewHandler.removeCallbacksAndMessages(null);
        textHandler.removeCallbacksAndMessages(null);
        try {
            previewImage.setImageURI(Uri.parse(imagePaths.get(0)));
            textImage.setImageURI(Uri.parse(AppShared.lyricFramePaths.get(0)));
        } catch (IndexOutOfBoundsException e) {

        }
        playPauseButton.setImageResource(R.drawable.play2);
    }

    /**
     * Performs the same steps as resetPlayback; the play/pause button uses it to stop.
     */
    public static void resetPreviewImages() {
        mediaPlayer.reset();
        previewHandler.removeCallbacksAndMessages(null);
        textHandler.removeCallbacksAndMessages(null);

        try {
            previewImage.setImageURI(Uri.parse(imagePaths.get(0)));
            textImage.setImageURI(Uri.parse(AppShared.lyricFramePaths.get(0)));
        } catch (IndexOutOfBoundsException e) {

        }
        playPauseButton.setImageResource(R.drawable.play2);
    }

    void showLyricsWhite(final String lyric, final int number) {
        lyricHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Setting the lyric on lyricText first makes its wrapping the source of the line
                // breaks below.
                lyricText.setText(lyric);
                lyricContainer.removeAllViews();
                lyricLines.clear();

                // split the lyric into the lines the text view wrapped it into
                Layout ll = lyricText.getLayout();
                String fullText = lyricText.getText().toString();
                // Each line runs from the previous line end to this one. Example: ends at 12 and
                // 25 give substrings [0,12) and [12,25).
                int curLineStart = 0, curLineEnd;
                String curLine;
                for (int i = 0; i < lyricText.getLineCount(); i++) {
                    curLineEnd = ll.getLineEnd(i);
                    curLine = fullText.substring(curLineStart, curLineEnd);
                    lyricLines.add(curLine);
                    curLineStart = curLineEnd;
                }

                // Each wrapped line becomes its own bubble, and the 1-based lyric number picks the
                // corner in the gravity mapping.
                for (int i = 0; i < lyricLines.size(); i++) {
                    addWhiteLyric(lyricLines.get(i), number);
                }
                // Passes number - 1 because saveFrame adds 1 when naming, so lyric 1 becomes
                // ly1.png.
                captureLyricFrame(number - 1);
            }
        }, number * 500);
    }

    /**
     * Same flow as the white style; only the bubble background differs.
     */
    void showLyricsYellow(final String lyric, final int number) {
        lyricHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                lyricText.setText(lyric);
                lyricContainer.removeAllViews();
                lyricLines.clear();

                Layout ll = lyricText.getLayout();
                String fullText = lyricText.getText().toString();
                int curLineStart = 0, curLineEnd;
                String curLine;
                for (int i = 0; i < lyricText.getLineCount(); i++) {
                    curLineEnd = ll.getLineEnd(i);
                    curLine = fullText.substring(curLineStart, curLineEnd);
                    lyricLines.add(curLine);
                    curLineStart = curLineEnd;
                }

                for (int i = 0; i < lyricLines.size(); i++) {
                    addYellowLyric(lyricLines.get(i), number);
                }
                captureLyricFrame(number - 1);
            }
        }, number * 500);
    }

    /**
     * Black style keeps the lyric as one centred view with no line splitting, and picks its corner
     * at random.
     */
    void showLyricsBlack(final String lyric, final int number) {
        lyricHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                lyricContainer.removeAllViews();
                addBlackLyric(lyric, number);
                captureLyricFrame(number - 1);
            }
        }, number * 500);
    }

    /**
     * Theme style also uses one view for the whole lyric.
     */
    void showLyricsTheme(final String lyric, final int number) {
        lyricHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                lyricContainer.removeAllViews();
                addThemeLyric(lyric, number);
                captureLyricFrame(number - 1);
            }
        }, number * 500);
    }

    /**
     * Adds one bubble for one wrapped line. padding is 15 pixels on a 1080-wide screen and 10
     * pixels on a 720-wide one.
     */
    void addWhiteLyric(String lyricLine, int divider) {

        int padding = 15 * screenWidth / 1080;
        TextView text = new TextView(Preview.this);
        lyricContainer.addView(text);

        // Each mapping sets both the container gravity and gravityIndex, which the margin choice
        // below then reads.
        if (randomGravity) {
            if (styleIndex == 0) {
                applyGravityOne(divider);
            } else if (styleIndex == 1) {
                applyGravityTwo(divider);
            } else if (styleIndex == 2) {
                applyGravityThree(divider);
            } else if (styleIndex == 3) {
                applyGravityFour(divider);
            }
        }

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Left corners (0 and 2) get a left margin, right corners (1 and 3) a right one. Bottom
        // corners also pad the container's bottom, and saveFrame clears that padding after the
        // capture.
        if (gravityIndex == 0) {
            params.setMargins(padding, padding, 0, 0);
        } else if (gravityIndex == 1) {
            params.setMargins(0, padding, padding, 0);
        } else if (gravityIndex == 2) {
            params.setMargins(padding, padding, 0, 0);
            lyricContainer.setPadding(0, 0, 0, padding);
        } else if (gravityIndex == 3) {

            params.setMargins(0, padding, padding, 0);
            lyricContainer.setPadding(0, 0, 0, padding);
        }
        text.setLayoutParams(params);

        text.setTypeface(lyricText.getTypeface());
        text.setTextColor(lyricText.getCurrentTextColor());
        text.setText(lyricLine);
        text.setBackgroundResource(R.drawable.textview_bg_white);
        // setTextSize with a plain number uses scaled pixels.
        text.setTextSize(20);
        text.setPadding(padding, padding, padding, padding);
    }

    /**
     * Same as addWhiteLyric apart from the yellow background drawable.
     */
    void addYellowLyric(String lyricLine, int divider) {
        int padding = 15 * screenWidth / 1080;
        TextView text = new TextView(Preview.this);
        lyricContainer.addView(text);

        if (randomGravity) {
            if (styleIndex == 0) {
                applyGravityOne(divider);
            } else if (styleIndex == 1) {
                applyGravityTwo(divider);
            } else if (styleIndex == 2) {
                applyGravityThree(divider);
            } else if (styleIndex == 3) {
                applyGravityFour(divider);
            }
        }
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (gravityIndex == 0) {
            params.setMargins(padding, padding, 0, 0);
        } else if (gravityIndex == 1) {
            params.setMargins(0, padding, padding, 0);
        } else if (gravityIndex == 2) {
            params.setMargins(padding, padding, 0, 0);
            lyricContainer.setPadding(0, 0, 0, padding);
        } else if (gravityIndex == 3) {

            params.setMargins(0, padding, padding, 0);
            lyricContainer.setPadding(0, 0, 0, padding);
        }
        text.setLayoutParams(params);

        text.setTypeface(lyricText.getTypeface());
        text.setTextColor(lyricText.getCurrentTextColor());
        text.setText(lyricLine);
        text.setBackgroundResource(R.drawable.textview_bg_yellow);
        text.setTextSize(20);
        text.setPadding(padding, padding, padding, padding);
    }

    /**
     * One full-preview-width centred bubble. Its negative margins push it past the container edge
     * on the chosen side; on a 1080-wide screen the margin is -30 pixels and the inner padding is
     * 40.
     */
    void addBlackLyric(String lyricLine, int divider) {
        int padding = 15 * screenWidth / 1080;
        int scrPadding = 40 * screenWidth / 1080;
        TextView text = new TextView(Preview.this);
        lyricContainer.addView(text);

        if (randomGravity) {
            randomizeGravity();
        }
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(MyApplication.previewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (gravityIndex == 0) {
            params.setMargins(-padding * 2, padding * 2, 0, 0);
        } else if (gravityIndex == 1) {
            params.setMargins(0, padding * 2, -padding * 2, 0);
        } else if (gravityIndex == 2) {
            params.setMargins(-padding * 2, 0, 0, padding * 2);
        } else if (gravityIndex == 3) {
            params.setMargins(0, padding, -padding * 2, padding * 2);
        }
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setTypeface(lyricText.getTypeface());
        text.setTextColor(lyricText.getCurrentTextColor());
        text.setText(lyricLine);
        text.setBackgroundResource(R.drawable.textview_bg_black);
        text.setTextSize(20);
        // The cast requires textview_bg_black to resolve to a GradientDrawable. The eight floats
        // are x and y radius pairs for the four corners, all set to padding.
        GradientDrawable drawable = (GradientDrawable) text.getBackground().getCurrent();
        drawable.setCornerRadii(new float[]{padding, padding, padding, padding, padding, padding, padding, padding});
        text.setPadding(scrPadding, scrPadding, scrPadding, scrPadding);
    }

    /**
     * Full-width centred bubble with the theme background. Its margins are scrPadding (20 pixels
     * at 1080 wide) toward the chosen corner, and it adds no container padding.
     */
    void addThemeLyric(String lyricLine, int divider) {
        int scrPadding = 20 * screenWidth / 1080;
        TextView text = new TextView(Preview.this);
        lyricContainer.addView(text);
        text.setTypeface(lyricText.getTypeface());
        text.setTextColor(lyricText.getCurrentTextColor());
        text.setText(lyricLine);
        text.setTextSize(20);
        text.setBackgroundResource(R.drawable.textview_bg_theme4);

        if (randomGravity) {
            randomizeGravity();
        }
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(MyApplication.previewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (gravityIndex == 0) {
            params.setMargins(scrPadding, scrPadding, 0, 0);
        } else if (gravityIndex == 1) {
            params.setMargins(0, scrPadding, scrPadding, 0);
        } else if (gravityIndex == 2) {
            params.setMargins(scrPadding, 0, 0, scrPadding);
        } else if (gravityIndex == 3) {
            params.setMargins(0, 0, scrPadding, scrPadding);
        }

        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setPadding(scrPadding, scrPadding, scrPadding, scrPadding);

    }

    /**
     * The 100 ms delay gives the views just added time to be measured and drawn. Turning the cache
     * off and on drops the previous bitmap, so the capture shows the new line.
     */
    void captureLyricFrame(final int number) {

        lyricHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                lyricContainer.setDrawingCacheEnabled(false);
                lyricContainer.setDrawingCacheEnabled(true);
                lyricContainer.buildDrawingCache();
                saveFrame(lyricContainer.getDrawingCache(), number);
            }
        }, 100);
    }

    /**
     * Writes the bitmap as ly(n+1).png in the temp folder, deleting any old file of that name
     * first; n = 2 gives ly3.png. The quality argument does not affect PNG, which is lossless.
     */
    void saveFrame(Bitmap bitmap, int n) {
        String path = getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.app_name1);
        String fileName = "ly" + String.valueOf(n + 1) + ".png";
        OutputStream fOutputStream = null;
        File file = new File(path + File.separator + getString(R.string.temp_folder));
        file.mkdirs();
        File imageFile = new File(file, fileName);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            fOutputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();
            // Clears the bottom padding that corners 2 and 3 add, so the next line starts from
            // zero padding.
            lyricContainer.setPadding(0, 0, 0, 0);
            // the eighth saved frame triggers reloading the frame list
            if (n == 7) {
                // The reload runs on the main thread after this write.
                new ReloadFramesTask().execute();
            }
        } catch (Exception e) {
            // Any failure, including a null drawing cache that makes compress throw, is logged
            // here, and the reload is skipped for this frame.
            Log.e("Save : ", "Failed");
        }
    }

    /**
     * Set by loadSavedFrames from the first photo.
     */
    private Bitmap firstFrame;

    /**
     * Builds the colour dialog scaled from the 1080 by 1920 reference. The picker is linked to its
     * saturation/value and opacity bars and starts at textColor.
     */
    void showColorDialog() {
        final Dialog dialog = new Dialog(Preview.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_color);
        LinearLayout lay = (LinearLayout) dialog.findViewById(R.id.mainLay);
        lay.setLayoutParams(new RelativeLayout.LayoutParams(900*screenWidth / 1080, 1310 * screenHeight / 1920));
        TextView title = (TextView) dialog.findViewById(R.id.title);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
        ImageView ok = (ImageView) dialog.findViewById(R.id.ok);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(310 * screenWidth / 1080, 100 * screenHeight/ 1920);
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancel.setLayoutParams(backParams);
        ok.setLayoutParams(backParams);

        int padding = 40 * screenWidth / 1080;
        RelativeLayout.LayoutParams cancelParams =
                new RelativeLayout.LayoutParams(65 * screenWidth / 1080, 65 * screenHeight / 1920);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.setMargins(0, 0, padding, 0);
        close.setLayoutParams(cancelParams);

        colorPicker = (ColorPicker) dialog.findViewById(R.id.picker);
        svBar = (SVBar) dialog.findViewById(R.id.svbar);
        opacityBar = (OpacityBar) dialog.findViewById(R.id.opacitybar);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((650 * screenWidth) / 1080, (650 * screenHeight) / 1920);
        param.gravity = Gravity.CENTER;
        colorPicker.setLayoutParams(param);
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        // The old centre colour lets the user compare the current colour with the one being
        // chosen.
        colorPicker.setOldCenterColor(textColor);
        colorPicker.setColor(textColor);
        svBar.setColor(textColor);
        opacityBar.setColor(textColor);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new colour goes onto lyricText, which every bubble copies, and then all
                // frames are rendered again.
                textColor = colorPicker.getColor();
                lyricText.setTextColor(textColor);
                dialog.dismiss();
                new ApplyLyricsTask().execute();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    void applyGravityOne(int divider) {
        if (divider == 4) {
            gravityIndex = 0;
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (divider == 2) {
            gravityIndex = 1;
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (divider == 1) {
            gravityIndex = 2;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (divider == 3) {
            gravityIndex = 3;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (divider == 7) {
            gravityIndex = 0;
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (divider == 6) {
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
            gravityIndex = 1;
        } else if (divider == 5) {
            gravityIndex = 2;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (divider == 8) {
            gravityIndex = 3;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    void applyGravityTwo(int divider) {
        if (divider == 1) {
            gravityIndex = 0;
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (divider == 3) {
            gravityIndex = 1;
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (divider == 2) {
            gravityIndex = 2;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (divider == 4) {
            gravityIndex = 3;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (divider == 5) {
            gravityIndex = 0;
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (divider == 8) {
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
            gravityIndex = 1;
        } else if (divider == 7) {
            gravityIndex = 2;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (divider == 6) {
            gravityIndex = 3;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    void applyGravityThree(int divider) {
        if (divider == 3) {
            gravityIndex = 0;
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (divider == 1) {
            gravityIndex = 1;
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (divider == 4) {
            gravityIndex = 2;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (divider == 2) {
            gravityIndex = 3;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (divider == 8) {
            gravityIndex = 0;
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (divider == 6) {
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
            gravityIndex = 1;
        } else if (divider == 5) {
            gravityIndex = 2;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (divider == 7) {
            gravityIndex = 3;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    void applyGravityFour(int divider) {
        if (divider == 7) {
            gravityIndex = 0;
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (divider == 2) {
            gravityIndex = 1;
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (divider == 6) {
            gravityIndex = 2;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (divider == 4) {
            gravityIndex = 3;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (divider == 5) {
            gravityIndex = 0;
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (divider == 1) {
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
            gravityIndex = 1;
        } else if (divider == 3) {
            gravityIndex = 2;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (divider == 8) {
            gravityIndex = 3;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    /**
     * nextInt(6) - 1 gives -1 to 4. Mapping -1 to 0 and 4 to 3 keeps the range 0 to 3, so top-left
     * and bottom-right each come up with chance 2/6 and the other two corners with 1/6.
     */
    void randomizeGravity() {
        Random r = new Random();
        gravityIndex = r.nextInt(6) - 1;
        if (gravityIndex == -1) {
            gravityIndex = 0;
        }
        if (gravityIndex == 4) {
            gravityIndex = 3;
        }

        if (gravityIndex == 0) {
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (gravityIndex == 1) {
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (gravityIndex == 2) {
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if (gravityIndex == 3) {
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    private ColorPicker colorPicker;
    private SVBar svBar;
    private OpacityBar opacityBar;

    /**
     * Stops playback, then toggles the corner panel and the pressed state of its button.
     */
    class GravityToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            resetPlayback();
            if (gravityPanel.getVisibility() == View.GONE) {
                gravityButton.setImageResource(R.drawable.position_pressed);
                gravityPanel.setVisibility(View.VISIBLE);
            } else {
                gravityButton.setImageResource(R.drawable.position_unpressed);
                gravityPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the corner panel. A playing preview stops and shows its first frames; otherwise
     * playback restarts from the beginning with the pause icon.
     */
    class PlayPauseListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            gravityButton.setImageResource(R.drawable.position_unpressed);
            gravityPanel.setVisibility(View.GONE);

            if (mediaPlayer.isPlaying()) {
                resetPreviewImages();
            } else {
                startPlayback();
                playPauseButton.setImageResource(R.drawable.pause2);
            }
        }
    }

    /**
     * The four corner buttons share this pattern: turn off per-line corners, set a fixed
     * gravityIndex and container gravity, close the panel and rerender.
     */
    class BottomRightListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            randomGravity = false;
            gravityButton.setImageResource(R.drawable.position_unpressed);
            gravityPanel.setVisibility(View.GONE);
            gravityIndex = 3;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            new ApplyLyricsTask().execute();
        }
    }

    class BottomLeftListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            randomGravity = false;
            gravityButton.setImageResource(R.drawable.position_unpressed);
            gravityPanel.setVisibility(View.GONE);
            gravityIndex = 2;
            lyricContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            new ApplyLyricsTask().execute();
        }
    }

    class TopLeftListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            randomGravity = false;
            gravityButton.setImageResource(R.drawable.position_unpressed);
            gravityPanel.setVisibility(View.GONE);
            gravityIndex = 0;
            lyricContainer.setGravity(Gravity.TOP | Gravity.LEFT);
            new ApplyLyricsTask().execute();

        }
    }

    class TopRightListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            randomGravity = false;
            gravityButton.setImageResource(R.drawable.position_unpressed);
            gravityPanel.setVisibility(View.GONE);
            gravityIndex = 1;
            lyricContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
            new ApplyLyricsTask().execute();
        }
    }

    /**
     * Goes through onBackPressed, so the corner panel closes first here as well.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Stops playback and opens the font picker; onActivityResult rerenders on RESULT_OK.
     */
    class FontClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            gravityButton.setImageResource(R.drawable.position_unpressed);
            gravityPanel.setVisibility(View.GONE);

            resetPlayback();

            Intent fontIntent = new Intent(getApplicationContext(), Select_Typface.class);
            startActivityForResult(fontIntent, fontRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either picker returning RESULT_OK triggers the same full rerender; a cancelled picker
        // changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == fontRequestCode) {
                new ApplyLyricsTask().execute();
            }
            if (requestCode == themeRequestCode) {
                new ApplyLyricsTask().execute();
            }
        }
    }

    /**
     * Steps the style through 0, 1, 2, 3 and back to 0, and turns per-line corners back on. Only
     * the white and yellow styles read styleIndex; black and theme pick corners at random.
     */
    class StyleCycleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            styleIndex++;
            if (styleIndex == 4) {
                styleIndex = 0;
            }
            randomGravity = true;
            gravityButton.setImageResource(R.drawable.position_unpressed);
            gravityPanel.setVisibility(View.GONE);
            new ApplyLyricsTask().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Reapplies the preview size to the container, which layoutViews had set to the screen
        // width.
        lyricContainer.getLayoutParams().height = MyApplication.previewHeight;
        lyricContainer.getLayoutParams().width = MyApplication.previewWidth;
    }

    /**
     * Runs on the main thread only: doInBackground does nothing, and the work happens in
     * onPreExecute and onPostExecute.
     */
    class ReloadFramesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list means the folder scan in loadSavedFrames starts without the old
            // entries.
            AppShared.lyricFramePaths = new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closes the dialog ApplyLyricsTask opened, then rescans and restarts playback.
            progressDialog.dismiss();
            loadSavedFrames();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the lyric file off the main thread and posts one render per line to lyricHandler; the
     * drawing itself happens later, on the main thread.
     */
    class ApplyLyricsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();

            // Shows the progress dialog and removes the uvss folder under app storage, which
            // delete does only when the folder is empty.
            String path = getFilesDir().getAbsolutePath() + "/uvss/";
            File file = new File(path);
            if (file.exists())
            { file.delete();}
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                File file = new File(AppSettings.lyricFilePath);
                StringBuilder text = new StringBuilder();
                try {
                    // An IOException leaves whatever text was read so far, possibly none.
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    br.close();
                } catch (IOException e) {

                }
                // split drops trailing empty strings but keeps inner ones. Example: "a\n\nb\n"
                // gives ["a", "", "b"], so a blank line still becomes a frame.
                String[] linesArray = text.toString().split("\n");


                // The 1-based number sets the delay (number*500 ms), the corner mapping and the
                // file name, so lyric i becomes ly(i).png.
                for (int i = 1; i <= linesArray.length; i++) {
                    if (lyricMode == 1) {
                        showLyricsWhite(linesArray[i - 1], i);

                    } else if (lyricMode == 2) {
                        showLyricsBlack(linesArray[i - 1], i);
                    } else if (lyricMode == 3) {
                        showLyricsTheme(linesArray[i - 1], i);
                    } else if (lyricMode == 4) {
                        showLyricsYellow(linesArray[i - 1], i);
                    } else {
                        showLyricsWhite(linesArray[i - 1], i);
                    }
                }
            } catch (Exception e) {
                Log.e("Error_Save:", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
