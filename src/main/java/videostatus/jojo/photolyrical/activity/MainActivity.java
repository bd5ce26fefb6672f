/*
 * Builds and runs the home screen, which switches between three lists (videos by category,
 * downloaded templates and favourites) under a side drawer and a search box. initViews sets the
 * static currentActivity, prepares folders, looks up views, wires listeners and then starts
 * fetchCategories. The Volley response from fetchCategories fills the shared AppSettings lists
 * that category taps, tab switches and search read later. Native ads are requested for every sixth
 * row and spliced into the list that was prepared last, using instance counters that each preload
 * resets. Two AsyncTask inner classes read the published version from the store page on a
 * background thread and compare it on the main thread with the installed versionName.
 */
package videostatus.jojo.photolyrical.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.CategoryAdapter;
import unnamed.CategoryModels;
import unnamed.ImageLoader;
import unnamed.InterstitialAdManager;
import unnamed.RequestQueueManager;
import unnamed.VideoAdapter;
import unnamed.VideoListAdapter;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.Exit_Activity;
import videostatus.jojo.photolyrical.FileUtils;
import videostatus.jojo.photolyrical.MyApplication;
import videostatus.jojo.photolyrical.Utils;

/**
 * The activity is both the drawer item listener and the click listener, so
 * onNavigationItemSelected and onClick branch on the menu item id or view id instead of using
 * separate listener objects.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Static, so it can be reached without an instance. Each initViews call replaces it with a new
     * non-cancelable "Please Wait" dialog bound to that activity.
     */
    public static ProgressDialog progressDialog;
    /**
     * Display width in pixels. onCreate writes it before initViews, so it is set before any other
     * setup here runs.
     */
    public static int screenWidth;

    /**
     * Static handles to the text overlay. initViews fixes the overlay's size in pixels and gives
     * the lyric text a typeface loaded from an asset font.
     */
    public static LinearLayout addTextLayout;
    public static TextView lyricText;
    private boolean isReady = false;

    public static MyApplication app;
    ImageView loadingImage;
    public static String storeUrl = "https://play.google.com/store/apps/details?id=lyrical.videostatus.jojo";
    private AdLoader adLoader;

    RelativeLayout noDataTempLayout;
    RelativeLayout tabSpaceLayout;

    /**
     * Becomes true only when Dexter reports that both storage permissions are granted. Nothing
     * here sets it back to false after a later denial.
     */
    public static boolean permissionsGranted;
    RecyclerView categoryRecycler;
    RecyclerView tempRecycler;
    VideoAdapter tempAdapter;
    RecyclerView subRecycler;
    RecyclerView favRecycler;
    VideoListAdapter videoAdapter;
    private LinearLayoutManager mainLayoutManager;
    SearchView searchView;
    RelativeLayout mainLayout;
    RelativeLayout tempLayout;
    RelativeLayout favLayout;
    RelativeLayout noDataFavLayout;
    /**
     * Rows for the templates list: the offlineVideos entries that have a matching file on disk, in
     * reversed order. insertAdIntoTemp may later add native ads to it.
     */
    private ArrayList<Object> tempItems;
    private File appDir;
    private File[] appFiles;

    /**
     * Index of the last ad slot that was filled. The insertAd methods search for the next multiple
     * of 6 after it, and each preload method resets it to 0.
     */
    private int adPosition;
    /**
     * Position in AppSettings.nativeAds of the next ad to insert. It advances once for each
     * successful insertion and is reset to 0 by each preload.
     */
    private int nextAdIndex;
    /**
     * Number of ad slots found by the most recent preload. preloadMainAds shows how the count
     * grows as slots are found.
     */
    private int adCount;

    RelativeLayout loadingLayout;
    RelativeLayout noInternetLayout;
    TextView noInternetText;
    CategoryAdapter categoryAdapter;
    CategoryAdapter.OnCategoryClickListener categoryClickListener;

    private String lastNavSource = "pop";

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    TextView versionText;

    /**
     * Shared by both update tasks. Their constructors store the installed versionName here,
     * fetchStoreVersion stores the scraped store version, and onPostExecute compares the two.
     */
    private String latestVersion, installedVersion;

    private ImageView favIcon, lyricalIcon, templateIcon;
    ImageView rateImage;
    /**
     * Static reference assigned first thing in initViews. The static permission request, the
     * update dialog's store intent and most Context arguments in this class go through it.
     */
    public static Activity currentActivity;

    /**
     * Redraws whichever list videoAdapter currently backs. videoAdapter stays null until a list
     * has been built, and the exception that causes is swallowed by the empty catch. refreshNeeded
     * is only cleared here and does not trigger a reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            videoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        if (AppSettings.refreshNeeded) {
            AppSettings.refreshNeeded = false;
        }
    }

    /**
     * Records the screen width and then hands all setup to initViews. No saved state is restored
     * beyond what the superclass does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        initViews();
    }

    /**
     * Static, so it depends on currentActivity having been set by initViews; before that it hands
     * null to Dexter. Asks for write and read external storage in one request. Only when every
     * permission is granted does it set permissionsGranted and call MyApplication.initStorage,
     * whose failures are ignored. Any denial leaves everything unchanged. The rationale callback
     * continues the system request without showing an explanation.
     */
    public static void requestStoragePermissions() {
        Dexter.withActivity(currentActivity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            permissionsGranted = true;
                            try {
                                MyApplication.initStorage(currentActivity);
                            } catch (Exception e) {
                            }
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Keeps every video whose display name contains the query, ignoring case and preserving input
     * order; both sides are lowercased with the default locale. Example: query "Dil" becomes "dil"
     * and matches "Dil Se" and "Mera Dil" but not "Dhadkan". An empty query would match every
     * video, and a null name throws.
     */
    private List<Object> filterVideos(List<CategoryModels.Category.Video> videos, String query) {
        query = query.toLowerCase();
        List<Object> filteredVideos = new ArrayList<Object>();
        for (CategoryModels.Category.Video video : videos) {
            if (video.name.toLowerCase().contains(query)) {
                filteredVideos.add(video);
            }
        }
        return filteredVideos;
    }

    /**
     * Reads the installed versionName and passes it to ForceUpdateTask, which fetches the store
     * version off the main thread. execute gets an empty String array, which Java passes as the
     * varargs array itself, so the String[] cast in doInBackground holds; the argument values are
     * never read. If getPackageInfo fails, packageInfo stays null and the next line throws;
     * initViews catches that.
     */
    public void checkForceUpdate(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = packageInfo.versionName;
        Log.e("forceUpdate: ", version+"");

        new ForceUpdateTask(version,MainActivity.this).execute(new String[0]);
    }

    /**
     * Does the same as checkForceUpdate but starts UpdateCheckTask, which also tells the user when
     * the versions already match. The drawer's update item calls it.
     */
    public void checkForUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = packageInfo.versionName;
        Log.e("forceUpdate: ", version+"");

        new UpdateCheckTask(version,MainActivity.this).execute(new String[0]);
    }

    /**
     * Builds a dialog from update_layout with cancelable set to false, so back presses and outside
     * touches do nothing and only its two text buttons close it. The update button opens the
     * market: URI for this package through currentActivity and then dismisses the dialog.
     */
    public void showUpdateDialog(){
        View view1 = getLayoutInflater().inflate(R.layout.update_layout, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(view1);
        builder.setCancelable(false);
        TextView update = (TextView) view1.findViewById(R.id.update);
        TextView cancel = (TextView) view1.findViewById(R.id.cancel);
        final AlertDialog dialog = builder.create();
        update.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + currentActivity.getPackageName())));
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Makes the dialog window transparent, so only the background of the inflated layout is
        // drawn.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    /**
     * Fills the templates tab from the files in filesDir/<app_name1>/. A stored video is listed
     * only when its vName equals the name of a file in that folder. If the folder is missing, the
     * empty-state view is shown and nothing else runs. Without network, the empty-state view is
     * hidden and the recycler is left as it was. Any exception inside the try leaves the views in
     * whatever state they had reached.
     */
    private void loadTempVideos() {
        AppSettings.favoriteMode = false;
        tempItems = new ArrayList<Object>();
        String filesDir = this.getFilesDir().getAbsolutePath();
        appDir = new File(filesDir
                + "/" + currentActivity.getResources().getString(R.string.app_name1) + "/");
        if (!appDir.exists()) {
            noDataTempLayout.setVisibility(View.VISIBLE);
            return;
        }

        appFiles = appDir.listFiles();

        Log.e("path_00", appFiles.length + "");
        try {
            if (AppSettings.isNetworkAvailable(currentActivity)) {
                if (AppSettings.offlineVideos != null) {
                    if (AppSettings.offlineVideos.size() > 0) {
                        // Nested scan of offlineVideos against the files. Names within one folder
                        // are unique, so an offline entry is added at most once unless
                        // offlineVideos itself holds duplicates. The result follows offlineVideos
                        // order.
                        for (int i = 0; i < AppSettings.offlineVideos.size(); i++) {
                            for (int j = 0; j < appFiles.length; j++) {
                                if (appFiles[j].getName().equals(AppSettings.offlineVideos.get(i).vName)) {
                                    tempItems.add(AppSettings.offlineVideos.get(i));
                                }
                            }
                        }
                        // Reverses the matched order. For example, entries A, B and C that are all
                        // present on disk appear as C, B, A.
                        Collections.reverse(tempItems);
                        if (tempItems.size() > 0) {
                            preloadMainAds();
                            noDataTempLayout.setVisibility(View.GONE);
                            LinearLayoutManager manager = new LinearLayoutManager(currentActivity);
                            tempRecycler.setLayoutManager(manager);
                            tempAdapter = new VideoAdapter(currentActivity, tempItems, AppSettings.categories);
                            tempRecycler.setAdapter(tempAdapter);
                        } else noDataTempLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Collections.reverse(tempItems);
                    if (tempItems.size() > 0) {
                        noDataTempLayout.setVisibility(View.GONE);
                        preloadTempAds();
                    } else noDataTempLayout.setVisibility(View.VISIBLE);
                }
            } else noDataTempLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds AppSettings.favoriteList as a reversed copy of favoriteVideos, so favoriteVideos
     * keeps its stored order and later ad insertions change only the copy. When favourites exist
     * it preloads ads and binds a new VideoListAdapter. That replaces videoAdapter, which the
     * search box and onResume use afterwards. An empty list unbinds the recycler and shows the
     * empty view. Null favourites show the empty view, and having no network hides it.
     */
    private void loadFavVideos() {
        AppSettings.favoriteList = new ArrayList<>();
        try {
            if (AppSettings.isNetworkAvailable(currentActivity)) {
                if (AppSettings.favoriteVideos != null) {
                        AppSettings.favoriteList.addAll(AppSettings.favoriteVideos);
                        Collections.reverse(AppSettings.favoriteList);
                        if (AppSettings.favoriteList.size() > 0) {
                            preloadFavAds();
                            noDataFavLayout.setVisibility(View.GONE);
                            LinearLayoutManager manager = new LinearLayoutManager(currentActivity);
                            favRecycler.setLayoutManager(manager);
                            videoAdapter = new VideoListAdapter(currentActivity, AppSettings.favoriteList);
                            favRecycler.setAdapter(videoAdapter);
                        } else {
                            favRecycler.setAdapter(null);
                            noDataFavLayout.setVisibility(View.VISIBLE);
                        }
                } else noDataFavLayout.setVisibility(View.VISIBLE);
            } else noDataFavLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }


    /**
     * Setup runs in a fixed order. currentActivity must be assigned first because the permission
     * request, ad loading and list builders all use it. Views are looked up before loadCategories
     * and loadTempVideos change their visibility. setupCategoryClickListener runs before
     * loadCategories, so categoryClickListener is set by the time fetchCategories builds the
     * CategoryAdapter. Each risky step has its own try, so one failure does not stop the rest.
     */
    private void initViews() {
        currentActivity = this;
        app = MyApplication.getInstance();
        try {
            // Starts loading an interstitial now. The show paths later display one only if
            // isLoaded is true and otherwise start another load.
            InterstitialAdManager.init();
            InterstitialAdManager.load(MainActivity.this);
        } catch (Exception e) {
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // Both calls share one try, so an exception in createFolders also skips copyAssets.
            FileUtils.createFolders();
            FileUtils.copyAssets();
        } catch (Exception e) {
        }

        try {
            // Sets the shared directory paths under internal storage: appRootDir is
            // filesDir/<app_name1>/, and temp and uvss sit inside it.
            AppSettings.appRootDir = new File(getFilesDir().getAbsolutePath()
                    + "/" + getResources().getString(R.string.app_name1) + "/");
            if (AppSettings.appRootDir.exists()) {
                AppSettings.appRootDir.mkdirs();
            }

            AppSettings.tempDir = new File(AppSettings.appRootDir + "/temp/");
            AppSettings.uvssDir = new File(AppSettings.appRootDir + "/uvss/");

            // temp and uvss are created together, but only when temp is missing. If temp already
            // exists, a missing uvss is not created here.
            if (!AppSettings.tempDir.exists()) {
                AppSettings.tempDir.mkdirs();
                AppSettings.uvssDir.mkdirs();
            }
        } catch (Exception e) {
        }

        lyricText = (TextView) findViewById(R.id.lyric_txt);
        addTextLayout = (LinearLayout) findViewById(R.id.add_text_lay);
        // Fixes the overlay at 720 pixels wide and 1280 high, regardless of screenWidth or screen
        // density.
        addTextLayout.getLayoutParams().height = 1280;
        addTextLayout.getLayoutParams().width = 720;

        lyricText.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/arcon_rounded_regular.otf"));

        favLayout = findViewById(R.id.relative_fav);
        tempLayout = findViewById(R.id.relative_temp);
        mainLayout = findViewById(R.id.relative_main);

        noDataTempLayout = findViewById(R.id.relative_no_Data_temp);
        noDataFavLayout = findViewById(R.id.relative_no_Data_fav);

        tabSpaceLayout = findViewById(R.id.spaceTabLayout);

        favIcon = findViewById(R.id.my_fav);
        lyricalIcon = findViewById(R.id.my_main);
        templateIcon = findViewById(R.id.my_temp);
        rateImage = findViewById(R.id.img_click);
        loadingImage = findViewById(R.id.imgs_lodings);

        categoryRecycler = (RecyclerView) findViewById(R.id.viewPager);
        subRecycler = (RecyclerView) findViewById(R.id.viewPager_sub);
        favRecycler = (RecyclerView) findViewById(R.id.viewPager_fav);
        tempRecycler = (RecyclerView) findViewById(R.id.viewPager_temp);

        searchView = (SearchView) findViewById(R.id.serachtext);

        loadingLayout = findViewById(R.id.relative_loading);
        versionText = findViewById(R.id.txtVersion);
        // The version label is built from constants, not from the package versionName that the
        // update checks read.
        String version = "";
        String verName = "1.2";
        versionText.setText(version+verName);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            // Loads saved favourites and their name list from preferences under their two keys
            // before any tab is shown.
            AppSettings.favoriteVideos = AppSettings.loadVideoList(currentActivity, AppSettings.favouritesPrefKey);
            AppSettings.favoriteNames = AppSettings.loadStringList(currentActivity, AppSettings.matchListPrefKey);
            Log.e("uvsssssssss", AppSettings.favoriteVideos.size() + "");

            if (AppSettings.favoriteVideos == null) {
                AppSettings.favoriteVideos = new ArrayList<>();
                AppSettings.favoriteNames = new ArrayList<>();
            }
        } catch (Exception e) {
        }

        ImageLoader.with(MainActivity.this)
                .load(R.drawable.loader)
                .into(loadingImage);


        try {
            // Runs a silent update check on every launch. Any failure, including a missing package
            // info, is swallowed.
            checkForceUpdate();
        } catch (Exception e) {
        }

        // Must follow the assignment of currentActivity above, because the static request reads
        // that field.
        requestStoragePermissions();


        // A non-empty query switches to the main layout and hides the category strip. It shows
        // matches from allVideos, which spans every category. Clearing the text brings back the
        // strip and the selected category's currentVideos. allVideos holds only parsed videos, so
        // search results never contain native ads.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets SearchView perform its default submit action; results
                // already update as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    if (!s.equals("")) {
                        mainLayout.setVisibility(View.VISIBLE);
                        tempLayout.setVisibility(View.GONE);
                        favLayout.setVisibility(View.GONE);
                        categoryRecycler.setVisibility(View.GONE);
                        List<Object> filterD = filterVideos(AppSettings.allVideos, s);
                        videoAdapter.setItems(filterD);
                    } else {
                        categoryRecycler.setVisibility(View.VISIBLE);
                        videoAdapter.setItems(AppSettings.currentVideos);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });

        // Closing the search resets to the main layout with the category strip and the selected
        // category's list. Returning true tells SearchView the close was handled, so it skips its
        // own clear-and-collapse behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                try {
                    mainLayout.setVisibility(View.VISIBLE);
                    tempLayout.setVisibility(View.GONE);
                    favLayout.setVisibility(View.GONE);
                    categoryRecycler.setVisibility(View.VISIBLE);
                    videoAdapter.setItems(AppSettings.currentVideos);
                } catch (Exception e) {
                }
                return true;
            }
        });

        // A single manager that is reused every time subRecycler gets a new adapter. It is
        // attached only to subRecycler, because a LayoutManager can serve only one RecyclerView.
        mainLayoutManager = new LinearLayoutManager(currentActivity);

        noInternetLayout = findViewById(R.id.relative_no_internet);
        noInternetText = findViewById(R.id.txt_no_internet_connection);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.side_navigation);

        setupDrawerToggle();
        navigationView.setNavigationItemSelectedListener(this);
        setupCategoryClickListener();

        loadCategories();
        loadTempVideos();

        // Setup click listeners
        setupClickListeners();
        setupSubScrollListener();
        setupTempScrollListener();
        setupFavScrollListener();
    }

    /**
     * Hides the bottom tab spacer while the list moves down. Any callback with dy of zero or less
     * shows it again, including upward scrolls and layout passes that report dy 0.
     */
    private void setupSubScrollListener() {
        subRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Check if the scroll direction is downward
                if (dy > 0) {
                    tabSpaceLayout.setVisibility(View.GONE);
                } else {
                    tabSpaceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Applies the same show and hide rule for the tab spacer to the templates list.
     */
    private void setupTempScrollListener() {
        tempRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Check if the scroll direction is downward
                if (dy > 0) {
                    tabSpaceLayout.setVisibility(View.GONE);
                } else {
                    tabSpaceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Applies the same show and hide rule for the tab spacer to the favourites list.
     */
    private void setupFavScrollListener() {
        favRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Check if the scroll direction is downward
                if (dy > 0) {
                    tabSpaceLayout.setVisibility(View.GONE);
                } else {
                    tabSpaceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Registers a drawer toggle tied to the toolbar; its overridden callbacks only call the
     * superclass. getSupportActionBar is non-null only because initViews called
     * setSupportActionBar(toolbar) first. The home indicator is replaced with the menu1 drawable.
     */
    private void setupDrawerToggle() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(toggle);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.menu1);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Rebuilds the main list for the selected category when the main tab is tapped. Categories are
     * matched by name. Each match appends its videos to a fresh currentVideos, requests ads and
     * rebinds subRecycler with a new adapter. With no categories loaded it posts to the category
     * endpoint instead. Without network nothing happens, because the whole body sits inside the
     * network check.
     */
    void loadMainVideos() {
        if (AppSettings.isNetworkAvailable(currentActivity)) {
            AppSettings.currentVideos = new ArrayList<>();
            if (AppSettings.categories.size() > 0) {
                for (int i = 0; i < AppSettings.categories.size(); i++) {
                    if (AppSettings.selectedCategory.equals(AppSettings.categories.get(i).name)) {
                        AppSettings.currentVideos.addAll(AppSettings.categories.get(i).videos);

                        preloadMainAds();
                        noInternetLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        videoAdapter = new VideoListAdapter(currentActivity, AppSettings.currentVideos);
                        subRecycler.setLayoutManager(mainLayoutManager);
                        subRecycler.setAdapter(videoAdapter);
                    }
                }
            } else {
                try {
                    if (AppSettings.isNetworkAvailable(currentActivity)) {
                        // The URL is the string from CipherClient.flag() with a category query
                        // parameter appended as is, without encoding. For example, the name "Love
                        // Songs" yields "?category=Love Songs" with the space left in place.
                        String categoryUrl = CipherClient.flag()
                                + "?category=" + AppSettings.categories.get(AppSettings.selectedCategoryIndex).name;
                        loadVideosFromUrl(categoryUrl);
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Acts only when the tapped category's name differs from the selected one, so tapping the
     * current chip again does nothing. The name and index are saved before the network check, so
     * an offline tap changes the selection without reloading the list. adClickCount counts only
     * taps made while online.
     */
    private void setupCategoryClickListener() {
        categoryClickListener = new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (!AppSettings.categories.get(pos).name.equals(AppSettings.selectedCategory)) {
                    AppSettings.selectedCategory = AppSettings.categories.get(pos).name;
                    AppSettings.selectedCategoryIndex = pos;

                    if (AppSettings.isNetworkAvailable(currentActivity)) {
                        AppSettings.adClickCount++;
                        AppSettings.currentVideos = new ArrayList<>();
                        if (AppSettings.categories.size() > 0) {
                            for (int i = 0; i < AppSettings.categories.size(); i++) {
                                if (AppSettings.selectedCategory.equals(AppSettings.categories.get(i).name)) {
                                    AppSettings.currentVideos.addAll(AppSettings.categories.get(i).videos);
                                    preloadMainAds();
                                    noInternetLayout.setVisibility(View.GONE);
                                    loadingLayout.setVisibility(View.GONE);
                                    videoAdapter = new VideoListAdapter(currentActivity, AppSettings.currentVideos);
                                    subRecycler.setLayoutManager(mainLayoutManager);
                                    subRecycler.setAdapter(videoAdapter);
                                }
                            }
                        } else {
                            try {
                                if (AppSettings.isNetworkAvailable(currentActivity)) {
                                    String categoryUrl = CipherClient.flag()
                                            + "?category=" + AppSettings.categories.get(pos).name;
                                    loadVideosFromUrl(categoryUrl);
                                } else {
                                    noInternetLayout.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                            }
                        }

                        // show an interstitial on every third category change
                        if (AppSettings.adClickCount == 3) {
                            // The counter resets before the show attempt, so the next attempt
                            // comes three online changes later whether or not an ad was ready.
                            AppSettings.adClickCount = 0;
                            try {
                                InterstitialAdManager.init();
                                InterstitialAd mInterstitialAd = InterstitialAdManager.getAd();
                                // If no ad has loaded yet, nothing is shown and a new load starts
                                // for a later attempt.
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else {
                                    InterstitialAdManager.init();
                                    InterstitialAdManager.load(currentActivity);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * The promo image, the retry text and the three tab icons all route to onClick, which switches
     * on their view ids.
     */
    private void setupClickListeners() {
        noInternetText.setOnClickListener(this);
        rateImage.setOnClickListener(this);
        favIcon.setOnClickListener(this);
        lyricalIcon.setOnClickListener(this);
        templateIcon.setOnClickListener(this);
    }

    /**
     * Sends a GET for the category feed and rebuilds every shared AppSettings list from the reply.
     * The expected shape is a "data" array of categories with id, name, category_thumb, an integer
     * total, and a video_list of objects with name, vname and video_thumb. Parsing stops at the
     * first missing or mistyped key, and categories added before that point remain. Network errors
     * are only logged, so the loading view that loadCategories showed stays visible.
     */
    private void fetchCategories() {
        JsonObjectRequest categoryRequest = new JsonObjectRequest(Request.Method.GET,
                CipherClient.flag(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ok", response.toString());
                        // All five lists are replaced before parsing starts, so a reply that fails
                        // to parse leaves them empty or partly filled instead of holding the
                        // previous data.
                        AppSettings.categories = new ArrayList<>();
                        AppSettings.currentVideos = new ArrayList<>();
                        AppSettings.offlineVideos = new ArrayList<>();
                        AppSettings.allVideos = new ArrayList<>();
                        AppSettings.videoList = new ArrayList<>();
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CategoryModels.Category category = new CategoryModels.Category();
                                category.id = jsonObject.getString("id");
                                category.name = jsonObject.getString("name");
                                category.thumb = jsonObject.getString("category_thumb");
                                category.total = jsonObject.getInt("total");
                                category.videos = new ArrayList<>();
                                JSONArray videoArray = jsonObject.getJSONArray("video_list");
                                for (int j = 0; j < videoArray.length(); j++) {
                                    JSONObject videoObject = videoArray.getJSONObject(j);
                                    CategoryModels.Category.Video video = new CategoryModels.Category.Video();
                                    video.name = videoObject.getString("name");
                                    video.vName = videoObject.getString("vname");
                                    video.thumb = videoObject.getString("video_thumb");
                                    category.videos.add(video);
                                    // videoList gathers every video across all categories in feed
                                    // order, and that is the list persisted below.
                                    AppSettings.videoList.add(video);
                                }
                                AppSettings.categories.add(category);
                            }

                            Log.e("onResponse: ", "" + AppSettings.categories.size());

                            if (AppSettings.categories.size() > 0) {
                                AppSettings.offlineVideos = new ArrayList<>();
                                // Saves the flattened list under popPreferenceKey and reads it
                                // back into offlineVideos. loadTempVideos matches that list
                                // against files on disk, and loadCategories reloads it when
                                // offline.
                                AppSettings.saveVideoListAndApply(currentActivity, AppSettings.videoList, AppSettings.popPreferenceKey);
                                AppSettings.offlineVideos = AppSettings.loadVideoListAlt(currentActivity, AppSettings.popPreferenceKey);
                                noInternetLayout.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.GONE);
                                // Categories are shown as a horizontal strip, and the adapter gets
                                // the click listener built in initViews.
                                LinearLayoutManager manager = new LinearLayoutManager(currentActivity, LinearLayoutManager.HORIZONTAL, false);
                                categoryAdapter = new CategoryAdapter(currentActivity, AppSettings.categories, categoryClickListener);
                                categoryRecycler.setLayoutManager(manager);
                                categoryRecycler.setAdapter(categoryAdapter);
                                // loadDefaultCategory runs before allVideos is filled. Both steps
                                // happen inside this one main-thread callback, so no search input
                                // can arrive between them.
                                loadDefaultCategory();
                                for (int i = 0; i < AppSettings.categories.size(); i++) {
                                    for (int j = 0; j < AppSettings.categories.get(i).videos.size(); j++) {
                                        AppSettings.allVideos.add(AppSettings.categories.get(i).videos.get(j));
                                    }
                                }
                            } else {
                                // An empty data array shows the no-internet view, whose text acts
                                // as a retry button through onClick.
                                noInternetLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            Log.e("onResponse: ", "" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("onResponse: ", "" + error.getMessage());
            }
        });
        RequestQueueManager.getInstance(MainActivity.this).add(categoryRequest);
    }

    /**
     * Called once for each loaded native ad. Starting just after adPosition, it finds the next
     * index within the list that is a multiple of 6, inserts the next unused ad there and records
     * that index. Example with 12 videos and adPosition 0: the first ad goes to index 6 (13 rows),
     * and the second skips 6 and goes to index 12. If no such index remains, nothing is inserted.
     * If nativeAds has no entry at nextAdIndex, the get throws and is logged, with adPosition
     * already moved.
     */
    private void insertAdIntoMain() {
        Log.e("UVS", "insertAdsInMenuItems: " + AppSettings.nativeAds.size());
        for (int i = adPosition; i < AppSettings.currentVideos.size(); i++) {
            if(i == adPosition) continue;
            if ((i % 6) == 0) {
                adPosition = i;
                try {
                    AppSettings.currentVideos.add(i, AppSettings.nativeAds.get(nextAdIndex));
                    nextAdIndex++;
                    videoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("oooo", e.getMessage());
                }
                break;
            }
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same slot rule as insertAdIntoMain on tempItems. tempAdapter is notified when an ad
     * is inserted, and videoAdapter is notified afterwards in every case.
     */
    private void insertAdIntoTemp() {
        Log.e("UVS", "insertAdsInMenuItems: " + AppSettings.nativeAds.size());
        for (int i = adPosition; i < tempItems.size(); i++) {
            if(i == adPosition) continue;
            if ((i % 6) == 0) {
                adPosition = i;
                try {
                    tempItems.add(i, AppSettings.nativeAds.get(nextAdIndex));
                    nextAdIndex++;
                    tempAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("oooo", e.getMessage());
                }
                break;
            }
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same slot rule on favoriteList, the list given to the favourites VideoListAdapter
     * in loadFavVideos.
     */
    private void insertAdIntoFav() {
        Log.e("UVS", "insertAdsInMenuItems: " + AppSettings.nativeAds.size());
        for (int i = adPosition; i < AppSettings.favoriteList.size(); i++) {
            if(i == adPosition) continue;
            if ((i % 6) == 0) {
                adPosition = i;
                try {
                    AppSettings.favoriteList.add(i, AppSettings.nativeAds.get(nextAdIndex));
                    nextAdIndex++;
                    videoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("oooo", e.getMessage());
                }
                break;
            }
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the shared ad state, then sends one native-ad request for each slot at a nonzero
     * multiple of 6 within the main list. Every request has its own AdLoader that asks for one ad,
     * and each success appends to nativeAds and calls insertAdIntoMain. The adLoader field keeps
     * only the last loader built.
     */
    private void preloadMainAds() {
        AppSettings.nativeAds = new ArrayList<>();

        nextAdIndex = 0;
        adPosition = 0;
        adCount = 0;
        // count the ad slots at every sixth position, including the slots the ads add themselves
        for (int i = 0; i < (AppSettings.currentVideos.size() + adCount); i++) {
            if ((i != 0) && (i % 6 == 0)) {
                adCount++;
            }
        }

        // Worked count: 12 videos find slots at 6 (bound becomes 13) and 12 (bound becomes 14), so
        // adCount is 2 and two requests go out. 20 videos give slots 6, 12 and 18, so adCount is
        // 3. Five videos or fewer give no requests.
        for (int i = 0; i < (AppSettings.currentVideos.size() + adCount); i++) {
            Log.e("222", "2222: " + adCount);
            if ((i != 0) && (i % 6 == 0)) {
                AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-3940256099942544/2247696110");
                adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
                            AppSettings.nativeAds.add(unifiedNativeAd);
                            Log.e("UVS", "" + AppSettings.nativeAds.size());
                            insertAdIntoMain();
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting"
                                        + " to load another.");
                            }
                        })
                        .build();
                adLoader.loadAds(new AdRequest.Builder().build(), 1);
            }
        }
    }

    /**
     * Uses the same counting and request logic as preloadMainAds, sized from tempItems and
     * inserting through insertAdIntoTemp.
     */
    private void preloadTempAds() {
        AppSettings.nativeAds = new ArrayList<>();

        nextAdIndex = 0;
        adPosition = 0;
        adCount = 0;
        for (int i = 0; i < (tempItems.size() + adCount); i++) {
            if ((i != 0) && (i % 6 == 0)) {
                adCount++;
            }
        }

        for (int i = 0; i < (tempItems.size() + adCount); i++) {
            Log.e("222", "2222: " + adCount);
            if ((i != 0) && (i % 6 == 0)) {
                AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-3940256099942544/2247696110");
                adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
                            AppSettings.nativeAds.add(unifiedNativeAd);
                            Log.e("UVS", "" + AppSettings.nativeAds.size());
                            insertAdIntoTemp();
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting"
                                        + " to load another.");
                            }
                        })
                        .build();
                adLoader.loadAds(new AdRequest.Builder().build(), 1);
            }
        }
    }

    /**
     * Uses the same counting and request logic as preloadMainAds, sized from favoriteList and
     * inserting through insertAdIntoFav.
     */
    private void preloadFavAds() {
        AppSettings.nativeAds = new ArrayList<>();

        nextAdIndex = 0;
        adPosition = 0;
        adCount = 0;
        for (int i = 0; i < (AppSettings.favoriteList.size() + adCount); i++) {
            if ((i != 0) && (i % 6 == 0)) {
                adCount++;
            }
        }

        for (int i = 0; i < (AppSettings.favoriteList.size() + adCount); i++) {
            Log.e("222", "2222: " + adCount);
            if ((i != 0) && (i % 6 == 0)) {
                AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-3940256099942544/2247696110");
                adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
                            AppSettings.nativeAds.add(unifiedNativeAd);
                            Log.e("UVS", "" + AppSettings.nativeAds.size());
                            insertAdIntoFav();
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting"
                                        + " to load another.");
                            }
                        })
                        .build();
                adLoader.loadAds(new AdRequest.Builder().build(), 1);
            }
        }
    }

    /**
     * Sends a POST with no body to the given URL and expects the same data and video_list shape as
     * fetchCategories. Only the videos are kept: each is copied through the three-argument Video
     * constructor into currentVideos, and the Category objects built along the way are not stored.
     * currentVideos is emptied before the request is queued, so it stays empty while the request
     * is pending. Parse errors are swallowed and network errors are only logged.
     */
    private void loadVideosFromUrl(String url) {
        AppSettings.currentVideos = new ArrayList<>();
        JsonObjectRequest categoryRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ok", response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CategoryModels.Category category = new CategoryModels.Category();
                                category.id = jsonObject.getString("id");
                                category.name = jsonObject.getString("name");
                                category.thumb = jsonObject.getString("category_thumb");
                                category.total = jsonObject.getInt("total");
                                category.videos = new ArrayList<>();
                                JSONArray videoArray = jsonObject.getJSONArray("video_list");
                                for (int j = 0; j < videoArray.length(); j++) {
                                    JSONObject videoObject = videoArray.getJSONObject(j);
                                    CategoryModels.Category.Video video = new CategoryModels.Category.Video();
                                    video.name = videoObject.getString("name");
                                    video.vName = videoObject.getString("vname");
                                    video.thumb = videoObject.getString("video_thumb");
                                    category.videos.add(video);

                                    CategoryModels.Category.Video videos = new CategoryModels.Category.Video(video.name, video.vName, video.thumb);
                                    AppSettings.currentVideos.add(videos);
                                }
                            }
                            // Ads are requested only after currentVideos is complete, because
                            // preloadMainAds sizes its slots from that list.
                            preloadMainAds();
                            noInternetLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            videoAdapter = new VideoListAdapter(currentActivity, AppSettings.currentVideos);
                            subRecycler.setLayoutManager(mainLayoutManager);
                            subRecycler.setAdapter(videoAdapter);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("onResponse: ", "" + error.getMessage());
            }
        });
        RequestQueueManager.getInstance(MainActivity.this).add(categoryRequest);
    }

    /**
     * Shows the first category's videos once the feed has loaded, adding them to the currentVideos
     * that fetchCategories just emptied. The selected name is set to a fixed string, not to
     * categories.get(0).name, and selectedCategoryIndex is left unchanged. The click listener
     * compares names, so whether tapping the first chip reloads depends on its name matching that
     * string.
     */
    private void loadDefaultCategory() {
        if(AppSettings.isNetworkAvailable(currentActivity)) {
            try {
                if (AppSettings.isNetworkAvailable(currentActivity)) {
                    AppSettings.selectedCategory = "Bollywood";
                    AppSettings.currentVideos.addAll(AppSettings.categories.get(0).videos);
                    preloadMainAds();
                    noInternetLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    videoAdapter = new VideoListAdapter(currentActivity, AppSettings.currentVideos);
                    subRecycler.setLayoutManager(mainLayoutManager);
                    subRecycler.setAdapter(videoAdapter);
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts loading data for the main tab. Online, it shows the loading view and starts the
     * asynchronous fetch. Offline, it reloads offlineVideos from preferences and shows the
     * no-internet view with its retry text. favoriteMode is cleared in both cases.
     */
    private void loadCategories() {
        AppSettings.favoriteMode = false;
        try {
            if (AppSettings.isNetworkAvailable(currentActivity)) {
                noInternetLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                fetchCategories();
            } else {
                try {
                    AppSettings.offlineVideos = AppSettings.loadVideoListAlt(currentActivity, AppSettings.popPreferenceKey);
                } catch (Exception e) {
                }
                noInternetLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each tab case makes exactly one of the three layouts visible and shows one pressed icon and
     * two unpressed ones. favoriteMode is true only for favourites; the templates case clears it
     * inside loadTempVideos.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_click:
                try {
                    if (AppSettings.isNetworkAvailable(currentActivity)) {
                        try {
                            // Opens another app's store page. If no handler accepts the https URI,
                            // the same page is tried over http.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=videomedia.photovideomaker")));
                        } catch (ActivityNotFoundException ex) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=videomedia.photovideomaker")));
                        }
                    } else
                        Toast.makeText(currentActivity, "Please Connect Internet Connection", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                return;

            case R.id.txt_no_internet_connection:
                AppSettings.favoriteMode = false;
                try {
                    if (AppSettings.isNetworkAvailable(currentActivity)) {
                        loadCategories();
                    } else
                        Toast.makeText(currentActivity, "Please Connect Internet Connection", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                break;

            case R.id.my_fav:
                AppSettings.favoriteMode = true;
                mainLayout.setVisibility(View.GONE);
                tempLayout.setVisibility(View.GONE);
                favLayout.setVisibility(View.VISIBLE);
                favIcon.setImageResource(R.drawable.favorites_press);
                lyricalIcon.setImageResource(R.drawable.lyrical_unpress);
                templateIcon.setImageResource(R.drawable.templates_unpress);

                try {
                    // Reloads favourites from preferences on every visit, so changes saved
                    // elsewhere are included before loadFavVideos copies them.
                    AppSettings.favoriteVideos = AppSettings.loadVideoList(currentActivity, AppSettings.favouritesPrefKey);
                    AppSettings.favoriteNames = AppSettings.loadStringList(currentActivity, AppSettings.matchListPrefKey);
                    Log.e("uvsssssssss", AppSettings.favoriteVideos.size() + "");
                } catch (Exception e) {
                }

                loadFavVideos();
                break;

            case R.id.my_temp:
                // The list is loaded before the layouts switch, so when the folder is missing the
                // empty view is already showing as the tab appears.
                loadTempVideos();
                tempLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                favLayout.setVisibility(View.GONE);
                favIcon.setImageResource(R.drawable.favorites_unpress);
                templateIcon.setImageResource(R.drawable.templates_press);
                lyricalIcon.setImageResource(R.drawable.lyrical_unpress);
                break;

            case R.id.my_main:
                AppSettings.favoriteMode = false;
                // Rebuilds the main list before it becomes visible; offline this does nothing and
                // the earlier list stays.
                loadMainVideos();
                mainLayout.setVisibility(View.VISIBLE);
                tempLayout.setVisibility(View.GONE);
                favLayout.setVisibility(View.GONE);
                lyricalIcon.setImageResource(R.drawable.lyrical_press);
                favIcon.setImageResource(R.drawable.favorites_unpress);
                templateIcon.setImageResource(R.drawable.templates_unpress);
                break;
        }
    }

    /**
     * Handles drawer items, and only Home closes the drawer explicitly. Returning true marks the
     * item as selected. The template and creation items also try an interstitial, using the same
     * show-if-loaded-else-reload rule as category changes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuHome:
                drawerLayout.closeDrawers();
                break;

            case R.id.menuTemplate:
                lastNavSource = "menuTemplate";
                loadTempVideos();
                tempLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                favLayout.setVisibility(View.GONE);
                favIcon.setImageResource(R.drawable.favorites_unpress);
                templateIcon.setImageResource(R.drawable.templates_press);
                lyricalIcon.setImageResource(R.drawable.lyrical_unpress);
                try {
                    InterstitialAdManager.init();
                    InterstitialAd mInterstitialAd = InterstitialAdManager.getAd();
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        InterstitialAdManager.init();
                        InterstitialAdManager.load(currentActivity);
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.menuCreation:
                lastNavSource = "creations";
                startActivity(new Intent(currentActivity, CreationActivity.class));
                try {
                    InterstitialAdManager.init();
                    InterstitialAd mInterstitialAd = InterstitialAdManager.getAd();
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        InterstitialAdManager.init();
                        InterstitialAdManager.load(currentActivity);
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.menuShare:
                shareApp();
                break;

            case R.id.menuRateUs:
                if (AppSettings.isNetworkAvailable(currentActivity)) {
                    // Opens the store page for a fixed package id. Without network a toast is
                    // shown instead.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=videostatus.jojo");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }else Toast.makeText(MainActivity.this, "Please Connect Internet Connection", Toast.LENGTH_SHORT).show();
                break;

            case R.id.menuCheckUpate:
                try {
                    checkForUpdate();
                } catch (Exception e) {
                }
                break;

            case R.id.menuPrivacy:
                // The privacy page address comes from Utils.privacyPolicyUrl and opens only when a
                // network is available.
                if (AppSettings.isNetworkAvailable(this)) {
                    Uri uri = Uri.parse(Utils.privacyPolicyUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else
                    Toast.makeText(this, "Check Your Internet Connection And Try Again.", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * super.onBackPressed is not called, so back never finishes this activity directly. It opens
     * the exit screen and then tries an interstitial.
     */
    @Override
    public void onBackPressed() {
        lastNavSource = "backingd";
        startActivity(new Intent(currentActivity, Exit_Activity.class));
        try {
            InterstitialAdManager.init();
            InterstitialAd mInterstitialAd = InterstitialAdManager.getAd();
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                InterstitialAdManager.init();
                InterstitialAdManager.load(currentActivity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A raw AsyncTask: doInBackground fetches the store page off the main thread, and
     * onPostExecute passes the result to showUpdateOrAlreadyLatest on the main thread. As an inner
     * class it holds the activity and writes the activity's installedVersion and latestVersion
     * fields directly.
     */
    public class UpdateCheckTask extends AsyncTask {
        private Context context;

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchStoreVersion((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showUpdateOrAlreadyLatest((JSONObject) o);
        }

        /**
         * Stores the installed version on the activity, not on the task, so this task and
         * ForceUpdateTask share the same field.
         */
        public UpdateCheckTask(String installedVersion, Context ctx) {
            MainActivity.this.installedVersion = installedVersion;
            this.context = ctx;
        }

        /**
         * Downloads the store page with Jsoup (30 second timeout, fixed desktop user agent and
         * referrer). It finds elements whose own text contains "Current Version" and stores the
         * text of their sibling elements. The loops overwrite the field, so the last sibling of
         * the last match wins. An IOException is printed and leaves latestVersion unchanged. The
         * returned JSONObject is always empty and carries no data.
         */
        protected JSONObject fetchStoreVersion(String... args) {
            try {
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id="
                        + MainActivity.this.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US;" +
                                " rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                MainActivity.this.latestVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException value) {
                value.printStackTrace();
            }
            return new JSONObject();
        }

        /**
         * Does nothing when no store version was found. Otherwise the versions are compared as
         * text, ignoring case, not as an ordering: installed "1.2" against store "1.10" counts as
         * different and opens the dialog. Equal versions show a toast.
         */
        protected void showUpdateOrAlreadyLatest(JSONObject result) {
            if (MainActivity.this.latestVersion != null) {
                if (!installedVersion.equalsIgnoreCase(latestVersion)) {
                    MainActivity.this.showUpdateDialog();
                } else {
                    Toast.makeText(context, "Already BatterView", Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Performs the same fetch as UpdateCheckTask but stays silent when the versions match, showing
     * the update dialog only on a difference. initViews starts it on every launch.
     */
    public class ForceUpdateTask extends AsyncTask {
        private Context context;

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchStoreVersion((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showUpdateIfNewer((JSONObject) o);
        }

        public ForceUpdateTask(String installedVersion, Context ctx) {
            MainActivity.this.installedVersion = installedVersion;
            this.context = ctx;
        }


        /**
         * Uses the same scraping logic as UpdateCheckTask.fetchStoreVersion, so any change to how
         * the version is located must be made in both places.
         */
        protected JSONObject fetchStoreVersion(String... args) {
            try {
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id="
                        + MainActivity.this.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US;" +
                                " rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                MainActivity.this.latestVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException value) {
                value.printStackTrace();
            }
            return new JSONObject();
        }

        protected void showUpdateIfNewer(JSONObject result) {
            // Checks latestVersion first, so a failed scrape shows nothing. The dialog it opens
            // can still be closed with its cancel button.
            if ((latestVersion != null) && (!installedVersion.equalsIgnoreCase(latestVersion))) {
                MainActivity.this.showUpdateDialog();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Builds a plain-text send intent. The subject is the app label read through labelRes, and the
     * text carries a store link built from this package name. The system chooser then lets the
     * user pick the target app.
     */
    public void shareApp() {
        int stringId = MainActivity.currentActivity.getApplicationInfo().labelRes;
        String packageName = MainActivity.currentActivity.getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(stringId));
        String url = "https://play.google.com/store/apps/details?id=" + packageName;
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Install this cool application:  " + url);
        startActivity(Intent.createChooser(shareIntent, "Share link:"));
    }
}
