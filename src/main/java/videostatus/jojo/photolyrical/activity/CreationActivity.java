/*
 * Lists the .mp4 files found in a folder on external storage in a two-column grid, and loads a
 * native app-install ad into a banner slot. onCreate calls initViews, which finds the views and
 * then starts the ad request and the folder scan. The scan fills videoPaths, builds the click
 * listener and only then builds the adapter, because the adapter receives the listener when it is
 * constructed. A tapped video's name and absolute path are stored in static fields on Utils before
 * SaveShowActivity starts, so the selection travels through shared state rather than intent
 * extras.
 */
package videostatus.jojo.photolyrical.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CreationAdapter;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.Utils;

public class CreationActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    CreationAdapter adapter;
    CreationAdapter.OnCreationClickListener itemListener;
    ImageView backButton;
    Context context;
    LinearLayout noVideoLayout;
    /**
     * Absolute .mp4 paths in reversed listing order; adapter positions index straight into this
     * list.
     */
    private List<String> videoPaths;
    private File folder;

    private File[] files;
    RelativeLayout adsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_creation);
        initViews();
    }


    /**
     * Requests one native app-install ad. When it arrives, the banner layout is inflated, filled
     * and put in place of whatever adsLayout holds. The failure callback is empty, so on error the
     * slot keeps its layout content.
     */
    public void loadAds() {

        AdLoader.Builder builder = new AdLoader.Builder(CreationActivity.this, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.photo_item_banner, null);

                populateAppInstallAd(nativeAppInstallAd, nativeAppInstallAdView);
                // Clearing first means a later ad replaces the previous view instead of stacking
                // beside it.
                adsLayout.removeAllViews();
                adsLayout.addView(nativeAppInstallAdView);

            }
        });
        AdListener adListener = new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * Each sub-view is registered with the ad view before the ad's text and icon are copied into
     * it, and setNativeAd is called last, after every asset view is registered.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView nativeAppInstallAdView) {
        nativeAppInstallAdView.setHeadlineView(nativeAppInstallAdView.findViewById(R.id.appinstall_headline));
        nativeAppInstallAdView.setImageView(nativeAppInstallAdView.findViewById(R.id.appinstall_image));
        nativeAppInstallAdView.setBodyView(nativeAppInstallAdView.findViewById(R.id.appinstall_body));
        nativeAppInstallAdView.setCallToActionView(nativeAppInstallAdView.findViewById(R.id.appinstall_call_to_action));
        nativeAppInstallAdView.setIconView(nativeAppInstallAdView.findViewById(R.id.appinstall_app_icon));

        ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((TextView) nativeAppInstallAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) nativeAppInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) nativeAppInstallAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        // Only the first image is used; with an empty list the image view keeps its layout
        // content.
        if (images.size() > 0) {

            ((ImageView) nativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * Views are looked up before loadAds and loadVideos run, because both write to adsLayout,
     * noVideoLayout and recyclerView.
     */
    private void initViews() {
        context = this;
        noVideoLayout = (LinearLayout)findViewById(R.id.noVideo);
        recyclerView = (RecyclerView) findViewById(R.id.listVideo);
        backButton = (ImageView) findViewById(R.id.img_back);

        adsLayout =(RelativeLayout) findViewById(R.id.relative_ads);
        loadAds();
        loadVideos();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * The adapter is given itemListener here, so createItemListener must already have run or the
     * adapter gets null.
     */
    private void setupRecycler() {
        adapter = new CreationAdapter(context, videoPaths, itemListener);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);  //Set GridLayout
        recyclerView.setAdapter(adapter);             //Set Adapter
    }

    /**
     * Scans the app-named folder under external storage root. The empty-state layout is shown when
     * the folder is missing, holds no entries, or holds no .mp4 file. For example, if the listing
     * is a.mp4, b.jpg, c.mp4, videoPaths becomes [c.mp4, a.mp4] after the reverse, and the grid is
     * built.
     */
    private void loadVideos() {
        videoPaths = new ArrayList<>();
        String savePath = Environment.getExternalStorageDirectory().toString();

        folder = new File(savePath + "/" + getResources().getString(R.string.app_name1) + "/");

        if (folder.exists()) {
            noVideoLayout.setVisibility(View.GONE);
            files = folder.listFiles();
            Log.e("path_00", "" + files.length);

            if (files.length > 0) {
                try {
                    for (int i = 0; i < files.length; i++) {

                        // The suffix match is case-sensitive, so a name ending in ".MP4" is
                        // skipped.
                        if (files[i].getAbsolutePath().endsWith(".mp4")) {
                            String folderPath = files[i].getAbsolutePath();
                            videoPaths.add(folderPath);
                        }
                    }
                    if (videoPaths.size() > 0) {
                        // The reverse works on the listing order, and File.listFiles does not
                        // promise any particular order.
                        Collections.reverse(videoPaths);
                        createItemListener();
                        setupRecycler();                                //Calling method to set Recycler View
                    } else {
                        noVideoLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("savePath", "" + e.getMessage());
                }
            } else {
                noVideoLayout.setVisibility(View.VISIBLE);
            }

        } else {
            noVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The position given by the adapter selects from videoPaths. The file's name and path are
     * written to static Utils fields, and then SaveShowActivity is started with no extras.
     */
    private void createItemListener() {
        itemListener = new CreationAdapter.OnCreationClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                File selectedVideo = new File(videoPaths.get(position));
                Utils.videoName = selectedVideo.getName();
                Utils.videoPath = selectedVideo.getAbsolutePath();

                Intent intent = new Intent(context,SaveShowActivity.class);
                startActivity(intent);
            }
        };
    }

    /**
     * Only the back icon is wired to this listener, so every other id falls through with no
     * action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            super.onBackPressed();
        }
    }
}
