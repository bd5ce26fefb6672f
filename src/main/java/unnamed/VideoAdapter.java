/*
 * Feeds a mixed list of video entries and native ads to a RecyclerView. getItemViewType tags
 * UnifiedNativeAd items as 3 and all other items as video rows, and each kind gets its own layout
 * and holder. Video rows show a name and thumbnail, switch favourite icons from
 * AppSettings.favoriteNames, and wire buttons that write shared AppSettings fields: use-now opens
 * image selection when an extracted song folder exists, the favourite buttons edit and save the
 * favourite lists, and download fetches a zip through DownloadQueue and extracts it with P7ZipApi
 * on an IO thread. Download events reach the screen through DownloadCallback and the static
 * currentHolder.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.hzy.libp7zip.P7ZipApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.FileUtils;
import videostatus.jojo.photolyrical.NewGalley.ImageSelectionActivity;
import videostatus.jojo.photolyrical.activity.MainActivity;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by a new DownloadQueue on every download click that gets past the existence and
     * network checks.
     */
    DownloadQueue downloadManager;
    Handler handler = new Handler();
    ArrayList<String> itemPaths = new ArrayList();
    private String state = "pop";
    private int optionCount = 0;
    private int selectCount = 0;
    Activity activity;
    private String baseDir;
    /**
     * Set when a request is queued and cleared when the matching request completes or fails.
     */
    boolean isDownloading = false;
    /**
     * Holds CategoryModels.Category.Video entries and UnifiedNativeAd objects; onBindViewHolder
     * casts every non-ad item to Video.
     */
    private List<Object> items;
    private List<CategoryModels.Category> categories;

    @Override
    public int getItemCount() {
        // Logged on every call, and RecyclerView calls this often.
        Log.e("getItemCount: ", "" + this.items.size());
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the value 3 is tested in onCreateViewHolder and onBindViewHolder, so any other
        // return value means a video row.
        if (this.items.get(position) instanceof UnifiedNativeAd) {
            return 3;
        }
        return 0;
    }

    /**
     * Fills a native ad view from the ad's assets: it shows the MediaView for video content or the
     * first image otherwise, fills the headline, body and call to action, and hides the icon,
     * price and store views when those assets are absent.
     */
    public static void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        // The callback only forwards onVideoEnd to the default implementation.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        // Exactly one of the media view and the main image view stays visible; the other is set to
        // GONE.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            // get(0) throws on an empty or null image list; the exception is caught so that the
            // rest of the ad still binds without a main image.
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
        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than 3 gets the video row layout.
        if (viewType != 3) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
        }
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_photo_unified_small_white_sun, parent, false));
    }

    public VideoAdapter(Activity activity, List<Object> items, ArrayList<CategoryModels.Category> categories) {
        this.activity = activity;
        this.items = items;
        this.categories = categories;
    }

    /**
     * Static, so it is shared across all adapter instances; it points at whichever video holder
     * was bound most recently, and the download callbacks update that holder.
     */
    public static VideoViewHolder currentHolder;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        Log.e("onBindViewHolder: ", "" + position);
        // Recomputed on every bind from the app's internal files directory; the click handlers and
        // download callbacks read it later.
        this.baseDir = this.activity.getFilesDir().toString();
        // A position animates only the first time it is reached going forward. Example: after
        // positions 0 to 5 are bound, rebinding 3 skips the animation, while binding 6 animates
        // and raises the mark to 6.
        if (position > this.lastAnimatedPosition) {
            this.lastAnimatedPosition = position;
            Animation slideup = AnimationUtils.loadAnimation(this.activity, R.anim.my_anim_set);
            slideup.setInterpolator(new AccelerateDecelerateInterpolator());
            holder.itemView.setAnimation(slideup);
            slideup.start();
        }
        if (viewType != 3) {
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            final CategoryModels.Category.Video video = (CategoryModels.Category.Video) this.items.get(position);
            currentHolder = videoHolder;
            File dataFile = new File(this.baseDir + "/" + this.activity.getResources().getString(R.string.app_name1) + "/" + AppSettings.selectedCategory + "/" + video.vName);
            try {
                // Favourite membership is checked by vName; when favoriteNames is null, neither
                // icon's visibility is changed here.
                if (AppSettings.favoriteNames != null) {
                    if (AppSettings.favoriteNames.contains(video.vName)) {
                        videoHolder.favoriteButton.setVisibility(View.VISIBLE);
                        videoHolder.unfavoriteButton.setVisibility(View.GONE);
                    } else {
                        videoHolder.unfavoriteButton.setVisibility(View.VISIBLE);
                        videoHolder.favoriteButton.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                Log.e("ex_____", ex.getMessage());
            }
            videoHolder.songName.setText(video.name);
            ImageLoader.with(this.activity).load(video.thumb).into(videoHolder.thumbnail);
            // Each bind hides the download button and shows the use-now button, whatever the
            // download state.
            videoHolder.downloadButton.setVisibility(View.GONE);
            videoHolder.useNowButton.setVisibility(View.VISIBLE);
            videoHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without storage permission, a tap only asks MainActivity to request it.
                    if (MainActivity.permissionsGranted) {
                        lastClickedPosition = position;
                        AppSettings.currentVideoName = video.vName;
                        // The URL is the CipherClient.zip() prefix followed by the selected
                        // category, the video name and ".zip".
                        AppSettings.downloadUrl = CipherClient.zip() + AppSettings.selectedCategory + "/" + AppSettings.currentVideoName + ".zip";

                        // The folder is created before the request is queued, so its existence
                        // alone counts as "already downloaded" on later taps; onDownloadFailed
                        // deletes it so that a retry is possible.
                        targetDir = new File(baseDir + "/" + activity.getResources().getString(R.string.app_name1) + "/" + AppSettings.selectedCategory + "/" + video.vName);
                        if (!targetDir.exists()) {
                            if (AppSettings.isNetworkAvailable(activity)) {
                                targetDir.mkdirs();
                                downloadPosition = position;
                                downloadManager = new DownloadQueue(4);
                                DownloadNotifier notifier = new DownloadNotifier();
                                // Example: category "Love" and video "song1" give
                                // <files>/<app_name1>/Love/song1/temp/Love.zip.
                                tempZipPath = String.valueOf(targetDir) + "/temp/" + AppSettings.selectedCategory + ".zip";
                                Uri downloadUri = Uri.parse(AppSettings.downloadUrl);
                                Uri destinationUri = Uri.parse(tempZipPath);
                                DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                                        .setDestination(destinationUri)
                                        .setPriority(DownloadRequest.Priority.HIGH)
                                        .setNotifier(notifier)
                                        .setTag("Download1")
                                        .setListener(downloadListener);

                                // The request is queued only when queryStatus for the current
                                // downloadId on this new queue returns 64; the id that add returns
                                // then replaces downloadId, so the callbacks can recognise this
                                // request.
                                if (downloadManager.queryStatus(downloadId) == 64) {
                                    isDownloading = true;
                                    downloadId = downloadManager.add(downloadRequest);
                                }
                            } else {
                                Toast.makeText(activity, "Please Connect Internet Connection", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(activity, "Aleready Downloaded", Toast.LENGTH_SHORT).show();
                        }
                        // The last clicked row is redrawn in every case, including after the
                        // offline and already-downloaded toasts.
                        notifyItemChanged(lastClickedPosition);
                    } else {
                        MainActivity.requestStoragePermissions();
                    }
                }
            });
            videoHolder.useNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastClickedPosition = position;
                    AppSettings.selectedVideoName = video.vName;
                    // This is the folder that onDownloadComplete extracts into,
                    // <files>/<app_name1>/<vName>/, which has no category segment, unlike the
                    // download folder.
                    File songDirectory = new File(baseDir + "/" + activity.getResources().getString(R.string.app_name1) + "/" + video.vName + "/");
                    AppSettings.currentVideoName = video.vName;
                    // If the folder is missing, nothing opens and only the row is redrawn.
                    if (songDirectory.exists()) {
                        selectCount++;
                        // The audio and lyric paths expect the archive to yield <vName>.mp3 and
                        // <vName>.txt; for example, "song1" gives .../song1/song1.mp3.
                        AppSettings.audioPath = songDirectory.getAbsolutePath() + "/" + video.vName + ".mp3";

                        AppSettings.lyricFilePath = songDirectory.getAbsolutePath() + "/" + video.vName + ".txt";
                        state = "selectingss";
                        Intent intent = new Intent(activity, ImageSelectionActivity.class);
                        activity.startActivity(intent);
                    }
                    notifyItemChanged(lastClickedPosition);
                }
            });
            videoHolder.unfavoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Both favourite lists are created on first use; add appends without
                        // checking for an existing entry.
                        if (AppSettings.favoriteVideos == null) {
                            AppSettings.favoriteVideos = new ArrayList();
                        }
                        AppSettings.favoriteVideos.add(video);

                    } catch (Exception e) {

                    }
                    try {
                        if (AppSettings.favoriteNames == null) {
                            AppSettings.favoriteNames = new ArrayList();
                        }
                        AppSettings.favoriteNames.add(video.vName);

                    } catch (Exception e) {

                    }
                    notifyItemChanged(position);
                    // Both lists are saved under their own preference keys after every change, so
                    // the favourites persist across launches.
                    AppSettings.saveVideoList(activity, AppSettings.favoriteVideos, AppSettings.favouritesPrefKey);

                    AppSettings.saveStringList(activity, AppSettings.favoriteNames, AppSettings.matchListPrefKey);
                    Log.e("poss_unfav", "" + AppSettings.favoriteVideos.size());

                }
            });
            videoHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppSettings.favoriteMode) {
                        // The Video is removed by equality with items.get(position); the loop
                        // below then removes the names equal to vName. A null favoriteNames throws
                        // inside the try and is swallowed, and saving still runs.
                        AppSettings.favoriteVideos.remove(items.get(position));
                        try {
                            for (int i = 0; i < AppSettings.favoriteNames.size(); i++) {
                                if (AppSettings.favoriteNames.get(i).toString().equals(video.vName)) {
                                    AppSettings.favoriteNames.remove(i);
                                    notifyItemChanged(position);
                                    Log.e("removes____", "onClick: " + AppSettings.favoriteNames.size());
                                }
                            }
                        } catch (Exception e) {

                        }
                        notifyItemChanged(position);
                        AppSettings.saveVideoList(activity, AppSettings.favoriteVideos, AppSettings.favouritesPrefKey);

                        AppSettings.saveStringList(activity, AppSettings.favoriteNames, AppSettings.matchListPrefKey);
                    } else {
                        AppSettings.favoriteVideos.remove(items.get(position));
                        try {
                            for (int i = 0; i < AppSettings.favoriteNames.size(); i++) {
                                if (AppSettings.favoriteNames.get(i).toString().equals(video.vName)) {
                                    AppSettings.favoriteNames.remove(i);
                                    notifyItemChanged(position);
                                    Log.e("removes____", "onClick: " + AppSettings.favoriteNames.size());
                                }
                            }
                        } catch (Exception e) {

                        }
                        notifyItemChanged(position);
                        AppSettings.saveVideoList(activity, AppSettings.favoriteVideos, AppSettings.favouritesPrefKey);

                        AppSettings.saveStringList(activity, AppSettings.favoriteNames, AppSettings.matchListPrefKey);
                        Log.e("poss___fav", "" + AppSettings.favoriteVideos.size());
                    }
                }
            });
            // Returns early so that video rows never reach the ad binding below.
            return;
        }
        // Ad rows cast both the item and the holder, which matches the type-3 check in
        // onCreateViewHolder.
        populateAdView((UnifiedNativeAd) this.items.get(position), ((AdViewHolder) holder).getAdView());
    }

    /**
     * A single callback serves every request; it tells the current download apart by comparing ids
     * with downloadId.
     */
    DownloadCallback downloadListener = new DownloadCallback();

    int downloadPosition = -1;
    /**
     * The id of the most recently queued request; it is 0 until the first add.
     */
    int downloadId;
    /**
     * The row that the download callbacks and click handlers redraw; it is -1 until the first tap.
     */
    int lastClickedPosition = -1;

    /**
     * The highest position animated so far, used by onBindViewHolder.
     */
    private int lastAnimatedPosition = -1;

    private String shareText = "Hey, Check it out Lyrical Video Status App & Convert your Photos into Lyrical video.\nhttps://play.google.com/store/apps/details?id=com.example.app";
    private File targetDir;
    private String tempZipPath;

    /**
     * Runs a 7-Zip command line on an IO thread and delivers its integer result to the main
     * thread, where it is not acted on.
     */
    private void runZipCommand(final String command) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                int result = P7ZipApi.executeCommand(command);
                emitter.onNext(result);

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) {
                    }

                });
    }

    private int pendingPosition = -1;

    /**
     * Events for a request other than the latest downloadId only trigger the row redraw.
     */
    class DownloadCallback implements DownloadListener {
        @Override
        public void onDownloadComplete(DownloadRequest download) {
            if (download.getId() == downloadId) {
                // The progress UI on currentHolder is updated, which is the most recently bound
                // video row and not necessarily the row that started the download.
                currentHolder.progressLayout.setVisibility(View.GONE);
                currentHolder.downloadButton.setVisibility(View.VISIBLE);
                isDownloading = false;
                // The extraction target uses AppSettings.currentVideoName as it stands when the
                // download completes, and it omits the category, matching the folder that use-now
                // checks.
                File fileDirectory = new File(baseDir + "/" + activity.getResources().getString(R.string.app_name1) + "/" + AppSettings.currentVideoName);
                currentHolder.progressText.setText("100%");
                runZipCommand(FileUtils.buildExtractCommand(tempZipPath, fileDirectory.getAbsolutePath()));


            }
            notifyItemChanged(lastClickedPosition);
        }

        @Override
        public void onDownloadFailed(DownloadRequest download, int errorCode, String errorMessage) {
            if (download.getId() == downloadId) {
                isDownloading = false;
                // Deleting targetDir lets the next tap try again instead of reporting "already
                // downloaded".
                if (targetDir.exists()) {
                    targetDir.delete();
                }
            }
            notifyItemChanged(lastClickedPosition);
        }

        @Override
        public void onDownloadProgress(DownloadRequest download, long downloadBytes, long totalBytes, int progress) {
            if (download.getId() == downloadId) {
                currentHolder.progressText.setText(progress + "%");
            }
            // The last clicked row is redrawn after every progress event, not only on matching
            // ones.
            notifyItemChanged(lastClickedPosition);
        }
    }

    /**
     * Registers the asset views once when the holder is created; populateAdView registers them
     * again and also adds the icon view.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;

        public UnifiedNativeAdView getAdView() {
            return this.adView;
        }

        public AdViewHolder(View view) {
            super(view);
            this.adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
            this.adView.setHeadlineView(this.adView.findViewById(R.id.ad_headline));
            this.adView.setBodyView(this.adView.findViewById(R.id.ad_body));
            this.adView.setCallToActionView(this.adView.findViewById(R.id.ad_call_to_action));
            this.adView.setPriceView(this.adView.findViewById(R.id.ad_price));
            this.adView.setStoreView(this.adView.findViewById(R.id.ad_store));
            this.adView.setMediaView((MediaView) this.adView.findViewById(R.id.ad_media));
            this.adView.setImageView((ImageView) this.adView.findViewById(R.id.ad_image));
        }
    }

    /**
     * Caches the row's view lookups so that onBindViewHolder does not repeat findViewById on each
     * bind.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView songName;
        ImageView thumbnail;
        ImageView downloadButton;
        ImageView favoriteButton;
        ImageView unfavoriteButton;
        public RelativeLayout progressLayout;
        private TextView progressText;
        AppCompatButton useNowButton;

        public VideoViewHolder(View view) {
            super(view);
            this.songName = (TextView) view.findViewById(R.id.txtSongName);
            this.thumbnail = (ImageView) view.findViewById(R.id.imgVideo);
            this.downloadButton = (ImageView) view.findViewById(R.id.imgDownload);
            this.favoriteButton = (ImageView) view.findViewById(R.id.img_Favorite);
            this.unfavoriteButton = (ImageView) view.findViewById(R.id.img_un_Favorite);
            progressLayout = (RelativeLayout) view.findViewById(R.id.layoutProgress);
            progressText = (TextView) view.findViewById(R.id.txtProgress);
            this.useNowButton = (AppCompatButton) view.findViewById(R.id.txtUseNow);
        }
    }
}
