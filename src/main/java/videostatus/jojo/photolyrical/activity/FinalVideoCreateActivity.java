/*
 * Screen shown while a video is built in the background. initViews sizes the text layer, stores
 * this activity and its progress views in static fields so code outside the activity can reach
 * them, starts loading an interstitial and a native ad, and then starts create_VideoService. The
 * screen moves to SaveShowActivity when the interstitial is closed or fails to load, but only if
 * Utils.openSaveAfterAd is set. That flag is cleared as it is used, so the transition happens at
 * most once per setting. Pressing back asks for confirmation before leaving.
 */
package videostatus.jojo.photolyrical.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

import java.util.List;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.MyApplication;
import videostatus.jojo.photolyrical.Utils;
import videostatus.jojo.photolyrical.async.create_VideoService;

public class FinalVideoCreateActivity extends AppCompatActivity {
    /**
     * Set in initViews to the most recently created instance; it stays until another instance
     * replaces it.
     */
    public static FinalVideoCreateActivity instance;
    Context context;

    private MyApplication app;
    /**
     * These three static views are null until initViews runs, and they are reassigned each time
     * the activity is created.
     */
    public static TextView progressTitle = null;
    public static TextView progressSubtitle = null;
    public static RelativeLayout progressLayout = null;

    LinearLayout addTextLayout;

    private RelativeLayout adsLayout;
    /**
     * Static, and replaced with a fresh ad object on every call to loadInterstitial.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Opens SaveShowActivity with the same flags as the interstitial callbacks and finishes this
     * screen, but without checking or clearing Utils.openSaveAfterAd.
     */
    public void startSaveActivity() {
        Intent intent = new Intent(this, SaveShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Chooses the media view when the ad has video and the plain image view otherwise, and hides
     * the unused one. The video end callback does nothing beyond the default.
     */
    private void populateUnifiedAd(final UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);

        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);

        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();

            // images.get(0) throws on an empty list; the catch leaves the image view blank.
            try {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            } catch (Exception e) {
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

        // A missing icon collapses with GONE, while a missing price or store below uses INVISIBLE
        // and keeps its space in the layout.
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
        adView.setNativeAd(nativeAd);

    }

    /**
     * Loads one unified native ad into the small layout and replaces whatever adsLayout holds;
     * failures are ignored.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(context, " YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                UnifiedNativeAdView view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_photo_unified_small_white_sun, null);
                populateUnifiedAd(ad, view);
                adsLayout.removeAllViews();
                adsLayout.addView(view);
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        };
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_create);
        initViews();
    }

    private void initViews() {
        context = this;
        instance = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        app = MyApplication.getInstance();
        addTextLayout = (LinearLayout) findViewById(R.id.add_text_lay);
        // Fixed size in raw pixels, 1280 tall by 720 wide, applied regardless of screen density.
        addTextLayout.getLayoutParams().height = 1280;
        addTextLayout.getLayoutParams().width = 720;

        progressTitle = (TextView) findViewById(R.id.txtProgressMainTitle);
        progressSubtitle = (TextView) findViewById(R.id.txtProgressSubTitle);
        progressLayout = (RelativeLayout) findViewById(R.id.layoutProgress);
        adsLayout = (RelativeLayout) findViewById(R.id.relative_create_ads);

        // Both ads start loading before the service starts. The native request is wrapped so an
        // exception there cannot stop startVideoCreation from running.
        loadInterstitial();

        try {
            loadNativeAd();
        } catch (Exception e) {

        }
        startVideoCreation();
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. Cancel only dismisses it; save
     * dismisses it first and then runs the default back action, which leaves the screen.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        dialog.setView(view);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView save = (TextView) view.findViewById(R.id.tv_save);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                FinalVideoCreateActivity.super.onBackPressed();
            }
        });
    }

    /**
     * The closed and failed callbacks run the same code: if Utils.openSaveAfterAd is set, they
     * clear it and move to SaveShowActivity. onAdLoaded only logs, and this class never calls show
     * on the ad.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Closed", "Interstitial ad dismissed.");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Log.e("Closed", "Interstitial ad dismissed.");
                if (Utils.openSaveAfterAd) {
                    // The flag is cleared before navigating, so a second callback cannot open
                    // SaveShowActivity again.
                    Utils.openSaveAfterAd = false;
                    Intent intent1 = new Intent(context, SaveShowActivity.class);
                    // NEW_TASK together with CLEAR_TOP removes any activities above an existing
                    // SaveShowActivity in its task instead of stacking a second copy.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("FailedToLoad", "Interstitial ad dismissed.");
                if (Utils.openSaveAfterAd) {
                    Utils.openSaveAfterAd = false;
                    Intent intent1 = new Intent(context, SaveShowActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    finish();
                }
            }
        });

        interstitialAd.loadAd(interstitialAdRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Shows the progress overlay with a starting count of "0" and starts the service by explicit
     * intent. startService returns at once, so this activity remains on screen while the service
     * runs.
     */
    private void startVideoCreation() {
        progressLayout.setVisibility(View.VISIBLE);
        progressTitle.setText("OverLap Video (1/1)");
        progressSubtitle.setText("0");
        Intent serviceIntent = new Intent(this, create_VideoService.class);
        startService(serviceIntent);
    }
}
