/*
 * Runs the image-picking screen. An album list and a 4-column image grid share one area, and below
 * them a horizontal strip of selected images can be reordered by dragging. Selection state lives
 * outside the activity, in MyApplication and in Utils' static count and path list; the listeners
 * here update the "(n/8)" label and refresh the lists when either side changes. onCreate finds
 * views, then builds the adapters, then binds listeners, because each step uses objects from the
 * one before. Done goes on only when Utils counts exactly eight images: it copies those paths into
 * MyApplication and opens TransitionActivity.
 */
package videostatus.jojo.photolyrical.NewGalley;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.MyApplication;
import videostatus.jojo.photolyrical.activity.TransitionActivity;
import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.Utils;

/**
 * Main Activity used for picking images. Responsible for initializing
 * various components like Adapters based on data passed in its starting intent and displaying the root layout containing the panel.
 **/
public class ImageSelectionActivity extends Activity {

    /**
     * Static reference to the most recently created instance; nothing in this class clears it.
     */
    public static Activity activeInstance;
    private AdView adView;
    private TextView toolbarTitle;
    private ExpandIconView dragArrow;
    private View homePanel;
    private ImageView backButton;
    private LinearLayout galleryLayout;
    private LinearLayout albumListLayout;
    private RecyclerView albumList;
    private RecyclerView imageAlbumList;
    private TextView imageCount;
    private Button clearButton;
    private Button doneButton;
    private AlbumAdapter albumAdapter;
    ArrayList<String> selectedPaths;
    private FolderAdapter imageAdapter;
    private RecyclerView selectedList;
    private SelectedImagesAdapter selectedAdapter;
    private MyApplication app;
    private String lastPath;
    private int size;
    /**
     * True while one album's image grid is shown. onBackPressed uses it to return to the album
     * list before leaving the screen.
     */
    private boolean showingImages = false;
    private Dialog dialog;
    private ArrayList<ImageData> pendingItems = new ArrayList<>();
    /**
     * Set in onCreate when the starting intent carries "extra_from_preview". When such a screen is
     * left, it returns RESULT_OK and keeps the selection instead of clearing it.
     */
    public boolean fromPreview = false;
    public boolean isEditMode = false;

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                clearSelection();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Goes on only when Utils.selectedImageCount is exactly 8. Each path in
                // Utils.selectedImagePaths is wrapped in a new ImageData and stored at its own
                // index, so list order becomes slot order; the third path goes to slot 2.
                // MyApplication.videoImages is reset to an empty list after TransitionActivity is
                // started.
                if (Utils.selectedImageCount != 0 && Utils.selectedImageCount == 8) {
                    for (int i = 0; i < Utils.selectedImagePaths.size(); i++) {
                        ImageData imageData = new ImageData();
                        imageData.setImagePath(Utils.selectedImagePaths.get(i));
                        app.setSelectedImage(i, imageData);
                    }
                    Intent intent = new Intent(ImageSelectionActivity.this, TransitionActivity.class);
                    startActivity(intent);
                    MyApplication.videoImages = new ArrayList<>();
                } else {
                    Toast.makeText(ImageSelectionActivity.this.app, "Please Select More Then 8 Image", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An album tap sets grid mode so that back returns to the list, refreshes the grid, and
        // shows the grid titled with the tapped image's folder name. AlbumAdapter has already set
        // the selected album by the time this runs.
        albumAdapter.setOnAlbumClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object o) {
                showingImages = true;
                imageAdapter.notifyDataSetChanged();
                showAlbum(((ImageData) o).folderName);
            }
        });

        imageAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object o) {
                imageCount.setText("(" + app.getSelectedImages().size() + "/8)");
                selectedAdapter.notifyDataSetChanged();
                // The scroll is posted 10 ms later so the refreshed strip has its new last item
                // laid out first. With an empty strip the target is -1, and any
                // IllegalArgumentException from the scroll is dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            selectedList.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }, 10);

            }
        });
        // Changes made in the strip are passed back to the grid, so its items redraw against the
        // updated selection.
        selectedAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object o) {
                imageCount.setText("(" + app.getSelectedImages().size() + "/8)");
                imageAdapter.notifyDataSetChanged();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Runtime permission requests exist only from API 23 (M), so below that the picker
                // opens without a request. On M and above, a missing permission triggers a request
                // with code 113, and the picker does not open in that same tap.
                if (ContextCompat.checkSelfPermission(ImageSelectionActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ImageSelectionActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 113);
                    } else {
                        openGallery();
                    }
                }
            }
        });
    }


    private void findViews() {
        // Defaults to 1 when the intent has no "Size" extra.
        size = getIntent().getIntExtra("Size", 1);
        imageCount = (TextView) findViewById(R.id.tvImageCount);
        dragArrow = (ExpandIconView) findViewById(R.id.settings_drag_arrow);
        albumList = (RecyclerView) findViewById(R.id.rvAlbum);
        imageAlbumList = (RecyclerView) findViewById(R.id.rvImageAlbum);
        selectedList = (RecyclerView) findViewById(R.id.rvSelectedImagesList);
        homePanel = findViewById(R.id.default_home_screen_panel);
        backButton = (ImageView) findViewById(R.id.back);
        clearButton = (Button) findViewById(R.id.btnClear);
        doneButton = (Button) findViewById(R.id.btnDone);
        galleryLayout = (LinearLayout) findViewById(R.id.llGallery);
        albumListLayout = (LinearLayout) findViewById(R.id.llrvAlbum);
        // The toolbar back arrow goes through onBackPressed, so it also leaves grid mode before
        // closing the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void clearSelection() {
        // Removes from the last index down so earlier indices stay valid as the list shrinks; with
        // 3 items it removes index 2, then 1, then 0.
        for (int i = app.getSelectedImages().size() - 1; i >= 0; i--) {
            app.removeSelectedImage(i);
        }
        app.clearSelection(this);
        imageCount.setText("(0/8)");
        selectedAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 114 sends the picked image to the 114 case in onActivityResult.
        startActivityForResult(galleryIntent, 114);
    }

    private String getPathFromUri(Uri uri) {
        // Reads the file path column for the content URI. A null cursor makes the first cursor
        // call throw NullPointerException, which is caught, and the method then returns null.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        try {
            Cursor cursor = getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            return picturePath;
        } catch (NullPointerException ignored) {

        }
        return null;
    }

    private void setupRecyclers() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        albumAdapter = new AlbumAdapter(this);
        imageAdapter = new FolderAdapter(this);
        selectedAdapter = new SelectedImagesAdapter(this);
        // The album list is vertical, the grid has 4 columns, and the selected strip is
        // horizontal, with drag reordering through touchCallback.
        albumList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        albumList.setItemAnimator(new DefaultItemAnimator());
        albumList.setAdapter(albumAdapter);

        imageAlbumList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        imageAlbumList.setItemAnimator(new DefaultItemAnimator());
        imageAlbumList.setAdapter(imageAdapter);

        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedList.setAdapter(selectedAdapter);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(selectedList);
        imageCount.setText("(" + app.getSelectedImages().size() + "/8)");
    }

    boolean paused = false;

    private void showAlbum(String folderName) {
        albumListLayout.setVisibility(View.GONE);
        imageAlbumList.setVisibility(View.VISIBLE);
        toolbarTitle.setText(folderName);
    }

    private void showAlbumList() {
        albumListLayout.setVisibility(View.VISIBLE);
        imageAlbumList.setVisibility(View.GONE);
    }

    /**
     * Allows dragging in all four directions and sets no swipe flags, so items can be reordered
     * but never swiped away. onMove returning true lets ItemTouchHelper call onMoved for each
     * step.
     */
    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder vh) {
            int dg = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dg);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, int from, RecyclerView.ViewHolder toHolder, int to, int x, int y) {
            // Adapter positions are read from the holders at move time. minMovedPosition keeps the
            // lowest index touched by any move, so a prior value of 4 and a drag from 6 to 2 leave
            // 2. imagesReordered records that the order has changed.
            selectedAdapter.moveItem(fromHolder.getAdapterPosition(), toHolder.getAdapterPosition());
            MyApplication.minMovedPosition = Math.min(MyApplication.minMovedPosition, Math.min(from, to));
            MyApplication.imagesReordered = true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            switch (actionState) {
                // When a drag ends, the whole strip is redrawn. If notifyDataSetChanged throws
                // IllegalStateException, as RecyclerView does during layout or scrolling, the
                // exception is ignored.
                case ItemTouchHelper.ACTION_STATE_IDLE:
                    try {
                        selectedAdapter.notifyDataSetChanged();
                    } catch (IllegalStateException ignored) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A result for code 112 also closes this screen with RESULT_OK.
                case 112:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 114:
                    // A gallery pick is added both to MyApplication's selection and to Utils'
                    // count and path list. Done reads the Utils pair, while the label shows
                    // MyApplication's count.
                    lastPath = getPathFromUri(data.getData());
                    ImageData imageData = new ImageData();
                    imageData.imagePath = lastPath;
                    app.addSelectedImage(imageData);
                    Utils.selectedImageCount++;
                    Utils.selectedImagePaths.add(lastPath);
                    imageCount.setText("(" + app.getSelectedImages().size() + "/8)");
                    selectedAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the image grid. Only from the album list does it close the screen,
        // keeping the selection for a preview caller and otherwise clearing the image cache and
        // the selection.
        if (showingImages) {
            showAlbumList();
            showingImages = false;
        } else {
            if (fromPreview) {
                setResult(RESULT_OK);
                finish();
            } else {
                MyApplication.imageCache.clear();
                app.clearSelection(getApplicationContext());
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        selectedPaths = new ArrayList<>();
        activeInstance = this;
        app = MyApplication.getInstance();
        fromPreview = getIntent().hasExtra("extra_from_preview");
        findViews();
        setupRecyclers();
        bindListeners();

        setupAd();
    }

    public void onPanelAnchored(View view) {

    }

    public void setupAd() {
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);

        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppSettings.bannerAdUnitId);
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Collapsing shows the home panel again and hides the extra empty slot in the strip;
     * onPanelExpanded does the reverse.
     */
    public void onPanelCollapsed(View view) {
        if (homePanel != null) {
            homePanel.setVisibility(View.VISIBLE);
        }
        selectedAdapter.showEmptySlot = false;
        selectedAdapter.notifyDataSetChanged();
    }

    public void onPanelExpanded(View view) {
        if (homePanel != null) {
            homePanel.setVisibility(View.GONE);
        }
        selectedAdapter.showEmptySlot = true;
        selectedAdapter.notifyDataSetChanged();
    }

    public void onPanelShown(View view) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records a real pause, so onResume refreshes only on a return and not on the first resume
        // after onCreate.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selection is held in MyApplication and can change while this screen is paused, so
        // the label and both lists are refreshed.
        if (paused) {
            paused = false;
            imageCount.setText("(" + app.getSelectedImages().size() + "/8)");
            imageAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
        }
    }

}
