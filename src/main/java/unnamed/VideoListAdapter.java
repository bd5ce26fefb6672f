/*
 * Shows a RecyclerView list that mixes video entries with native ads. getItemViewType picks the
 * row kind from each item's runtime type, and onCreateViewHolder and onBindViewHolder inflate and
 * fill the matching holder. A video row's buttons depend on two things: whether the video's folder
 * exists under filesDir/<app_name1>/<category>/<vName>, and the shared fields downloading and
 * downloadingPosition. The download button queues the video's zip with DownloadCallback as
 * listener, and DownloadCallback updates boundHolder and extracts the zip on an IO thread when it
 * finishes. Favourite toggles edit the lists in AppSettings and save both lists after every
 * change.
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

import com.google.android.gms.ads.InterstitialAd;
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

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder matches only UNIFIED_AD; any
     * other code falls into its default branch and gets a video row.
     */
    private final int UNIFIED_AD = 3;
    private final int NORMAL_VIEW = 0;

    private Activity activity;
    /**
     * Holds UnifiedNativeAd objects and CategoryModels.Category.Video objects side by side.
     * onBindViewHolder casts every item that is not an ad to Video, so any other type throws
     * ClassCastException there.
     */
    private List<Object> items;


    public VideoListAdapter(Activity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        Log.e("getItemCount: ", items.size() + "");
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = items.get(position);
        // Only the runtime type decides the row kind. For example, items [video, ad, video] give
        // types 0, 3, 0.
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_AD;
        }
        return NORMAL_VIEW;

    }

    Handler handler = new Handler();
    /**
     * Static, so it is shared by all adapter instances. It is reassigned on every video bind, and
     * DownloadCallback writes progress and visibility to it, so those updates go to the row bound
     * most recently.
     */
    public static VideoViewHolder boundHolder;


    /**
     * A new queue is created on each download click. downloadId starts at 0 and then holds the id
     * returned by the latest add.
     */
    DownloadQueue downloader;
    int downloadId;


    ArrayList<String> downloadedNames = new ArrayList<>();

    /**
     * Zip path of the current download. It is set on the download click and read by
     * onDownloadComplete for extraction.
     */
    private String tempPath;
    /**
     * Folder of the video being downloaded. It is created before the download starts and deleted
     * in onDownloadFailed.
     */
    private File downloadFile;
    /**
     * Refreshed on every bind, so the click handlers and DownloadCallback build their paths from
     * the app's internal files directory.
     */
    private String filesDirPath;
    private String pendingAction = "pop";
    private int pendingCount = 0;
    private int clickCount = 0;

    /**
     * Together these decide which row shows progress: downloadingPosition is the row being
     * downloaded, -1 before any download. lastClickedPosition is the row refreshed after clicks
     * and download callbacks.
     */
    boolean downloading = false;
    int downloadingPosition = -1;
    int lastClickedPosition = -1;

    /**
     * Highest position animated so far. Only rows beyond it animate, so after binding 0, 1 and 2,
     * rebinding row 1 while scrolling back does not replay the animation.
     */
    private int lastAnimatedPosition = -1;
    private String shareMessage = "Hey, Check it out Lyrical Video Status App & Convert your Photos into Lyrical video.\nhttps://play.google.com/store/apps/details?id=com.example.app";

    /**
     * One listener instance serves every request; each callback checks the request id against
     * downloadId.
     */
    DownloadCallback downloadListener = new DownloadCallback();
    private int selectedPosition = -1;

    /**
     * Static, so it needs only the ad and its view. It chooses between the media view and the
     * image view, fills the text assets and registers the ad with the view last.
     */
    public static void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        // The callback only delegates to the default onVideoEnd and adds no behaviour.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView imageView = (ImageView) adView.findViewById(R.id.ad_image);

        // Video ads use the MediaView and hide the ImageView. Other ads do the reverse and show
        // the first image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {

            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);

            // Apps need to handle the case where the native ad does not have a video asset by
            // displaying one or more images in an ImageView.
            List<NativeAd.Image> images = nativeAd.getImages();
            // An empty or null image list throws here, the exception is swallowed, and the
            // ImageView is left without a drawable.
            try {
                imageView.setImageDrawable(images.get(0).getDrawable());
            } catch (Exception e) {

            }
        }

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // These registrations repeat the ones in AdViewHolder. Only the icon view is registered
        // here and nowhere else.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            // A missing price or store uses INVISIBLE, which keeps the layout space. A missing
            // icon uses GONE, which removes it.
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

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // UNIFIED_AD inflates the ad layout into an AdViewHolder. Every other code inflates
        // item_video into a VideoViewHolder.
        View layoutView = null;
        switch (viewType) {
            case UNIFIED_AD:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_photo_unified_small_white_sun, parent, false);
                return new AdViewHolder(layoutView);
            default:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
                return new VideoViewHolder(layoutView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        Log.e("onBindViewHolder: ", String.valueOf(position));
        filesDirPath = activity.getFilesDir().toString();

        // Each new highest position starts the animation set once on the row's itemView.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            Animation animation = AnimationUtils.loadAnimation(activity,
                    R.anim.my_anim_set);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());

            holder.itemView.setAnimation(animation);
            animation.start();

        }
        switch (viewType) {
            case UNIFIED_AD:
                final UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                // The holder's type comes from the same getItemViewType result, so this cast
                // matches the item being a UnifiedNativeAd.
                populateAdView(nativeAd, ((AdViewHolder) holder).getAdView());
                break;
            default:
                VideoViewHolder vh = (VideoViewHolder) holder;
                final CategoryModels.Category.Video video = (CategoryModels.Category.Video) items.get(position);
                boundHolder = (VideoViewHolder) holder;
                // The category chosen by categoryOf is used both for the folder path below and for
                // the download URL.
                final String category = categoryOf(video);
                // The video's folder marks the video as downloaded. For category "Love" and vName
                // "abc" it is <filesDir>/<app_name1>/Love/abc.
                final File file = new File(filesDirPath + "/" + activity.getResources().getString(R.string.app_name1) + "/" + category + "/" + video.vName);

                /*ini the favorite */
                try {
                    // A video in favoriteNames shows favoriteButton, whose tap removes it. Any
                    // other video shows unfavoriteButton, whose tap adds it. If the list is null,
                    // neither button is touched and the recycled row keeps its old state.
                    if (AppSettings.favoriteNames != null) {
                        if (AppSettings.favoriteNames.contains(video.vName)) {
                            vh.favoriteButton.setVisibility(View.VISIBLE);
                            vh.unfavoriteButton.setVisibility(View.GONE);
                        } else {
                            vh.unfavoriteButton.setVisibility(View.VISIBLE);
                            vh.favoriteButton.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Log.e("ex_____", e.getMessage());
                }


                vh.title.setText(video.name);
                ImageLoader.with(activity).load(video.thumb).into(vh.thumbnail);
                // Folder present and no download running gives "use now". The branches below cover
                // the cases while a download runs or the folder is missing.
                if (file.exists() && !downloading) {
                    vh.downloadButton.setVisibility(View.GONE);

                    vh.useNowButton.setVisibility(View.VISIBLE);
                    vh.progressLayout.setVisibility(View.GONE);
                    vh.progressText.setVisibility(View.GONE);
                } else {
                    // The folder is created before the download starts, so the row being
                    // downloaded already has an existing folder and shows progress. The case of
                    // downloading, this row and no folder matches no branch and leaves the
                    // recycled visibility as it was.
                    if (downloadingPosition == position && file.exists() && downloading) {
                        vh.progressLayout.setVisibility(View.VISIBLE);
                        vh.progressText.setVisibility(View.VISIBLE);

                        vh.useNowButton.setVisibility(View.GONE);
                        vh.downloadButton.setVisibility(View.GONE);
                    } else if (downloadingPosition != position && file.exists() && downloading) {
                        vh.progressLayout.setVisibility(View.GONE);
                        vh.progressText.setVisibility(View.GONE);
                        vh.useNowButton.setVisibility(View.VISIBLE);
                        vh.downloadButton.setVisibility(View.GONE);

                    } else if (downloadingPosition != position && !file.exists() && downloading) {
                        vh.progressLayout.setVisibility(View.GONE);
                        vh.progressText.setVisibility(View.GONE);
                        vh.useNowButton.setVisibility(View.GONE);
                        vh.downloadButton.setVisibility(View.VISIBLE);

                    } else if (!file.exists() && !downloading) {
                        vh.progressLayout.setVisibility(View.GONE);
                        vh.progressText.setVisibility(View.GONE);
                        vh.useNowButton.setVisibility(View.GONE);
                        vh.downloadButton.setVisibility(View.VISIBLE);
                    }

                }


                vh.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Without storage permission the handler only asks for it, and the row is
                        // not refreshed.
                        if (MainActivity.permissionsGranted) {
                            lastClickedPosition = position;
                            AppSettings.currentVideoName = video.vName;

                            // The URL is CipherClient.zip() followed by "<category>/<vName>.zip".
                            // For category "Love" and vName "abc" the suffix is "Love/abc.zip".
                            AppSettings.downloadUrl = CipherClient.zip() + (category + "/" + AppSettings.currentVideoName + ".zip");
                            downloadFile = new File(filesDirPath + "/" + activity.getResources().getString(R.string.app_name1) + "/" + category + "/" + video.vName);
                            // An existing folder counts as already downloaded, and only a toast is
                            // shown.
                            if (!downloadFile.exists()) {


                                if (AppSettings.isNetworkAvailable(activity)) {
                                    // Creating the folder first makes file.exists() true during
                                    // the download, which the bind logic uses to show the progress
                                    // row.
                                    downloadFile.mkdirs();

                                    downloadingPosition = position;
                                    downloader = new DownloadQueue(4);
                                    DownloadNotifier notifier = new DownloadNotifier();

                                    // The zip goes inside the video's own folder, as
                                    // <folder>/temp/<category>.zip.
                                    tempPath = downloadFile + "/temp/" + category + ".zip";
                                    Uri self = Uri.parse(AppSettings.downloadUrl);

                                    Uri dest = Uri.parse(tempPath);

                                    DownloadRequest request =
                                            new DownloadRequest(self)
                                                    .setDestination(dest)
                                                    .setPriority(DownloadRequest.Priority.HIGH)
                                                    .setNotifier(notifier)
                                                    .setTag("Download1")
                                                    .setListener(downloadListener);


                                    // The request is queued only when queryStatus on the new queue
                                    // returns 64 for the stored downloadId. downloading is set
                                    // before add, so the refresh below already shows progress.
                                    // Otherwise the new folder stays and nothing is queued.
                                    if (downloader.queryStatus(downloadId) == 64) {
                                        downloading = true;


                                        downloadId = downloader.add(request);
                                    }
                                } else {
                                    Toast.makeText(activity, "Please Connect Internet Connection", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(activity, "Aleready Downloaded", Toast.LENGTH_SHORT).show();
                            }
                            // Refreshes the clicked row so that it rebinds into its progress, "use
                            // now" or download state.
                            notifyItemChanged(lastClickedPosition);

                        } else {
                            MainActivity.requestStoragePermissions();
                        }

                    }
                });


                vh.useNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastClickedPosition = position;

                        AppSettings.selectedVideoName = video.vName;
                        // This folder has no category part: <filesDir>/<app_name1>/<vName>/. It is
                        // the same folder onDownloadComplete extracts into. If it does not exist,
                        // nothing starts and the row is only refreshed.
                        File dir = new File(filesDirPath + "/" + activity.getResources().getString(R.string.app_name1) + "/" + video.vName + "/");
                        AppSettings.currentVideoName = video.vName;
                        if (dir.exists()) {
                            clickCount++;
                            // For vName "abc" the paths are <dir>/abc.mp3 and <dir>/abc.txt,
                            // stored in AppSettings for the selection screen to use.
                            AppSettings.audioPath = dir.getAbsolutePath() + "/" + video.vName + ".mp3";
                            AppSettings.lyricFilePath = dir.getAbsolutePath() + "/" + video.vName + ".txt";
                            pendingAction = "selectingss";

                            Intent intent = new Intent(activity, ImageSelectionActivity.class);
                            // The selection screen is started before the interstitial check, so
                            // the ad, when shown, appears over it.
                            activity.startActivity(intent);
                            // Every other item shows an interstitial if one is ready.
                            if (position % 2 != 0) {
                                try {

                                    // init runs before getAd. If the ad is not loaded, it is
                                    // initialised again and loaded so a later odd-position tap can
                                    // show it. Any exception is ignored, and the selection screen
                                    // has already opened.
                                    InterstitialAdManager.init();
                                    InterstitialAd interstitialAd = InterstitialAdManager.getAd();
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        InterstitialAdManager.init();
                                        InterstitialAdManager.load(activity);
                                    }

                                }catch (Exception e){

                                }

                            }

                        }


                        notifyItemChanged(lastClickedPosition);
                    }
                });


                vh.unfavoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Both lists are created lazily on the first favourite. add does not
                            // check for an existing entry, so repeated taps can add the same video
                            // more than once.
                            if (AppSettings.favoriteVideos == null) {
                                AppSettings.favoriteVideos = new ArrayList<>();
                            }
                            AppSettings.favoriteVideos.add(video);
                        } catch (Exception e) {

                        }
                        try {
                            if (AppSettings.favoriteNames == null) {
                                AppSettings.favoriteNames = new ArrayList<>();
                            }
                            AppSettings.favoriteNames.add(video.vName);
                        } catch (Exception e) {

                        }
                        // The refresh swaps the two icons. Both lists are then saved under their
                        // own preference keys.
                        notifyItemChanged(position);
                        AppSettings.saveVideoList(activity, AppSettings.favoriteVideos, AppSettings.favouritesPrefKey);
                        AppSettings.saveStringList(activity, AppSettings.favoriteNames, AppSettings.matchListPrefKey);
                        Log.e("poss_unfav", "" + AppSettings.favoriteVideos.size());

                    }
                });


                vh.favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppSettings.favoriteMode) {

                            // The video is removed from favoriteVideos by equals. The loop then
                            // removes each name equal to vName, and any exception from the name
                            // list, such as a null list, is swallowed.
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

                        }
                        else {
                            // Removes the video and its name the same way and saves both lists,
                            // then logs the new size of favoriteVideos.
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

                break;
        }
    }


    // the category that lists the video, also in search results and favourites: its zip is kept under it
    private static String categoryOf(CategoryModels.Category.Video video) {
        // Categories are searched in AppSettings order, so a video listed in several categories
        // gets the first one. Membership uses the list's contains, and so equals.
        for (CategoryModels.Category category : AppSettings.categories) {
            if (category.videos.contains(video)) {
                return category.name;
            }
        }
        // Returned when no category lists the video, so the path then depends on whichever
        // category is currently selected.
        return AppSettings.selectedCategory;
    }

    /**
     * The items are copied into a new list, so later changes to the caller's list do not reach the
     * adapter until setItems is called again.
     */
    public void setItems(List<Object> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Each callback acts on the UI and state only when the request id equals downloadId, but
     * always refreshes lastClickedPosition.
     */
    class DownloadCallback implements DownloadListener {

        @Override
        public void onDownloadComplete(DownloadRequest request) {
            if (request.getId() == downloadId) {
                // Hides the progress and clears downloading. The following rebind then derives the
                // row's buttons from folder existence again.
                boundHolder.progressLayout.setVisibility(View.GONE);
                boundHolder.downloadButton.setVisibility(View.VISIBLE);
                downloading = false;
                // The extraction target has no category part, and it matches the folder the "use
                // now" click checks for the audio and lyric files.
                File videoDir = new File(filesDirPath + "/" + activity.getResources().getString(R.string.app_name1) + "/" + AppSettings.currentVideoName);
                // Sets 100% on the last bound holder; extraction then runs asynchronously through
                // runP7zipCommand.
                boundHolder.progressText.setText("100%");
                // Unpack the downloaded archive into the video's folder.
                runP7zipCommand(FileUtils.buildExtractCommand(tempPath, videoDir.getAbsolutePath()));

            }
            notifyItemChanged(lastClickedPosition);


        }

        @Override
        public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
            if (request.getId() == downloadId) {

                downloading = false;

                // The video folder is removed so the row returns to the download button.
                // File.delete removes only an empty directory.
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }

            }
            notifyItemChanged(lastClickedPosition);
        }

        @Override
        public void onDownloadProgress(DownloadRequest request, long downloadedBytes,
                                       long totalBytes, int progress) {
            if (request.getId() == downloadId) {
                // progress is written as a percentage to the last bound holder, and the clicked
                // row is rebound on every progress callback.
                boundHolder.progressText.setText(progress + "%");
            }
            notifyItemChanged(lastClickedPosition);


        }


    }

    /**
     * Registers the asset views once when the holder is created. populateAdView registers them
     * again on each bind and also adds the icon view.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;

        public UnifiedNativeAdView getAdView() {
            return adView;
        }

        public AdViewHolder(View v) {
            super(v);

            // The cast expects the layout's ad_view to be a UnifiedNativeAdView; any other view
            // type throws ClassCastException.
            adView = (UnifiedNativeAdView) v.findViewById(R.id.ad_view);
            // Initialize Ad Views here for later retrieval
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            adView.setImageView((ImageView) adView.findViewById(R.id.ad_image));
        }


    }

    /**
     * Holds the views of one video row. The two ImageViews favoriteButton and unfavoriteButton are
     * shown one at a time according to the video's favourite state.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        AppCompatButton useNowButton;
        ImageView thumbnail, favoriteButton, unfavoriteButton, downloadButton;
        public RelativeLayout progressLayout;
        private TextView progressText;

        public VideoViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtSongName);
            thumbnail = (ImageView) view.findViewById(R.id.imgVideo);
            downloadButton = (ImageView) view.findViewById(R.id.imgDownload);
            favoriteButton = (ImageView) view.findViewById(R.id.img_Favorite);
            unfavoriteButton = (ImageView) view.findViewById(R.id.img_un_Favorite);
            progressLayout = (RelativeLayout) view.findViewById(R.id.layoutProgress);
            progressText = (TextView) view.findViewById(R.id.txtProgress);
            useNowButton = (AppCompatButton) view.findViewById(R.id.txtUseNow);
        }
    }


    /**
     * The 7-Zip command runs on an RxJava IO thread. Its integer exit code is delivered to the
     * main thread, where the consumer discards it.
     */
    private void runP7zipCommand(final String command) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                emitter.onNext(Integer.valueOf(P7ZipApi.executeCommand(command)));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer zipResult) {
            }
        });
    }
}
