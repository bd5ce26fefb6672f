/*
 * Shows the font files from assets/fonts in a grid. Tapping one sets that typeface on
 * Preview.lyricText, returns RESULT_OK and finishes. Online picks are counted in
 * AppShared.rewardedViewCount. When the count equals 2, a dialog offers a rewarded video instead,
 * and the font is applied only in onRewardedVideoAdClosed. Offline picks apply at once and are not
 * counted. onCreate starts loading the ad so that it may be ready by the time the prompt appears.
 */
package videostatus.jojo.photolyrical;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import unnamed.FontAdapter;

import videostatus.jojo.R;

public class Select_Typface extends AppCompatActivity implements RewardedVideoAdListener {

    GridView stylesGrid;
    private RelativeLayout adLayout;
    FontAdapter fontAdapter;
    ImageView backButton;
    TextView titleText;
    private RewardedVideoAd rewardedAd;

    String[] fontNames;
    private int selectedFontIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_typface);


        rewardedAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());

        // The listener is set before the load, so every ad callback, including the close callback
        // that applies the font, reaches this activity.
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        adLayout = (RelativeLayout) findViewById(R.id.adlayoutnative);
        // The native ad container is shown only while a network is available.
        if (AppShared.isNetworkAvailable(getApplicationContext())){
            adLayout.setVisibility(View.VISIBLE);
        }else {
            adLayout.setVisibility(View.GONE);
        }


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title);
        backButton.setOnClickListener(new BackClickListener());
        stylesGrid = findViewById(R.id.stylelist);
        try {
            // Grid positions map to indexes in this array, so a tap at position i loads "fonts/" +
            // fontNames[i]. If listing fails, fontNames stays null and the grid gets no adapter.
            fontNames = getResources().getAssets().list("fonts");
            fontAdapter = new FontAdapter(getApplicationContext(), fontNames);
            stylesGrid.setAdapter(this.fontAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stylesGrid.setOnItemClickListener(new FontItemClickListener());
        adjustBackButton();
    }

    /**
     * Scales sizes from a 1080x1920 reference layout with integer division. On a 720x1280 screen
     * the button is 70*720/1080 = 46 px wide, 70*1280/1920 = 46 px high, with a left margin of
     * 40*720/1080 = 26 px.
     */
    void adjustBackButton() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int buttonSize = (70 * screenWidth) / 1080;
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(buttonSize, (getResources().getDisplayMetrics().heightPixels * 70) / 1920);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.setMargins((screenWidth * 40) / 1080, 0, 0, 0);
        backButton.setLayoutParams(layoutParams1);
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class FontItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            // Kept in a field so onRewardedVideoAdClosed can apply the same font after the ad.
            selectedFontIndex = i;
            if (AppShared.isNetworkAvailable(getApplicationContext())) {
                // While online, the third font pick first offers a rewarded video
                if (AppShared.rewardedViewCount == 2) {

                    final Dialog dialog = new Dialog(Select_Typface.this, R.style.UserDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.font_rewarded);


                    Button yes = dialog.findViewById(R.id.yes);
                    Button no = dialog.findViewById(R.id.no);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If the ad is not loaded yet, this shows a "Please Wait" toast. The
                            // dialog is dismissed either way and no font is applied.
                            showRewardedAd();

                            dialog.dismiss();
                        }
                    });
                    // Declining only closes the dialog. The count stays at 2, so the next online
                    // pick shows the prompt again.
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Each direct online pick raises the count, 0 to 1 to 2. Within this class the
                    // count only rises, so after the ad closes it reaches 3 and the prompt stops
                    // appearing.
                    AppShared.rewardedViewCount++;
                    Preview.lyricText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[selectedFontIndex]));
                    // The result Intent carries no extras; the typeface has already been set
                    // directly on Preview.lyricText.
                    setResult(RESULT_OK, new Intent(getApplicationContext(), Preview.class));
                    finish();
                }
            } else {
                Preview.lyricText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[selectedFontIndex]));
                setResult(RESULT_OK, new Intent(getApplicationContext(), Preview.class));
                finish();
            }
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // This runs on close whether or not the video was watched to the end, because onRewarded
        // does nothing. Closing the ad therefore always grants the font.
        AppShared.rewardedViewCount++;
        Preview.lyricText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[selectedFontIndex]));
        setResult(RESULT_OK, new Intent(getApplicationContext(), Preview.class));
        finish();
    }

    private void showRewardedAd() {
        if (this.rewardedAd.isLoaded()) {
            this.rewardedAd.show();
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait", Toast.LENGTH_SHORT).show();

        }

    }

    private void loadRewardedAd() {
        // Skips the request when an ad is already loaded.
        if (!this.rewardedAd.isLoaded()) {
            this.rewardedAd.loadAd(AppShared.rewardedAdUnitId, new AdRequest.Builder().build());
        }

    }

    /**
     * This and the other empty callbacks are no-ops; only the close callback drives the font flow.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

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


}
