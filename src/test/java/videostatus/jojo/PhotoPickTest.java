/*
 * Tests the photo picker, ImageSelectionActivity, against a fake MediaStore. PhotosProvider is
 * registered under "media" and serves the rows that setUp writes: ten in Camera (nine generated
 * photos, then an unreadable file) and one in Trips. Selection state lives in MyApplication and in
 * Utils statics, so setUp clears it, opens MainActivity, grants storage and only then starts the
 * picker. The helpers tap album and photo rows and simulate a long-press drag on the strip of
 * selected photos. The tests cover the eight-photo limit, the count label, reordering, removal,
 * gallery picks, clearing and back.
 */
package videostatus.jojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import videostatus.jojo.photolyrical.MyApplication;
import videostatus.jojo.photolyrical.NewGalley.ImageData;
import videostatus.jojo.photolyrical.NewGalley.ImageSelectionActivity;
import videostatus.jojo.photolyrical.Utils;
import videostatus.jojo.photolyrical.activity.MainActivity;
import videostatus.jojo.photolyrical.activity.TransitionActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickTest {
    /**
     * Paths of the nine generated Camera photos in the order they were added, so index i is also
     * provider row i.
     */
    private final List<String> camera = new ArrayList<>();
    private ImageSelectionActivity picker;
    private RecyclerView grid;
    private RecyclerView strip;
    private TextView count;

    /** The device's MediaStore: the photos' paths and albums; a row by its id for a picked photo. */
    public static class PhotosProvider extends ContentProvider {
        /**
         * Static so the test and the provider instance Robolectric creates share it; each entry is
         * {path, album}, and its list index serves as its row id.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A numeric last segment, as in a MediaStore URI with an id appended, limits the
            // cursor to that single row; any other URI returns every row in list order.
            String last = uri.getLastPathSegment();
            for (int i = 0; i < rows.size(); i++) {
                if (last.matches("\\d+") && Integer.parseInt(last) != i) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Only DATA and BUCKET_DISPLAY_NAME get values; every other requested column
                    // is null.
                    row[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? rows.get(i)[0]
                            : projection[c].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? rows.get(i)[1] : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The list is static, so it is emptied first; otherwise rows from an earlier test would
        // pile up.
        PhotosProvider.rows.clear();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        for (int i = 0; i < 9; i++) {
            // ORing with 0xFF000000 makes the colour opaque, and i times 0x1C1C1C gives each photo
            // its own grey; for example, i = 2 gives 0xFF383838.
            camera.add(AppTestSupport.makePhoto(new File(dcim, "Camera/p" + i + ".jpg"), 0xFF000000 | (i * 0x1C1C1C)));
            PhotosProvider.rows.add(new String[]{camera.get(i), "Camera"});
        }
        // A file named .jpg that holds text becomes the tenth Camera row, so the album counts 10
        // and grid position 9 cannot be decoded.
        File broken = new File(dcim, "Camera/broken.jpg");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not a picture");
        }
        PhotosProvider.rows.add(new String[]{broken.getAbsolutePath(), "Camera"});
        PhotosProvider.rows.add(new String[]{AppTestSupport.makePhoto(new File(dcim, "Trips/t0.jpg"), 0xFF0000FF), "Trips"});
        // Registering the provider under the "media" authority makes MediaStore image URIs resolve
        // to PhotosProvider.
        Robolectric.setupContentProvider(PhotosProvider.class, "media");

        // The selection is held by the application object across tests, so it is reset before each
        // test.
        MyApplication.getInstance().clearSelection(null);
        MainActivity main = AppTestSupport.openMain();
        // Storage is answered as granted on the main screen before the picker is created.
        AppTestSupport.answerStorage(main, true);
        picker = Robolectric.buildActivity(ImageSelectionActivity.class).setup().get();
        grid = picker.findViewById(R.id.rvImageAlbum);
        strip = picker.findViewById(R.id.rvSelectedImagesList);
        count = picker.findViewById(R.id.tvImageCount);
    }

    private void openAlbum(int position) {
        RecyclerView albums = picker.findViewById(R.id.rvAlbum);
        albums.getChildAt(position).findViewById(R.id.clickableView).performClick();
        // Waits until the grid has bound at least one photo of the chosen album.
        AppTestSupport.waitFor(() -> grid.getChildCount() > 0, 5000);
    }

    private void tapPhoto(int position) {
        grid.getChildAt(position).findViewById(R.id.clickableView).performClick();
        AppTestSupport.waitFor(() -> true, 0);
    }

    private View stripItem(int position) {
        // The item is scrolled into view and its holder awaited, because after scrolling the child
        // indices no longer match adapter positions.
        strip.scrollToPosition(position);
        AppTestSupport.waitFor(() -> strip.findViewHolderForAdapterPosition(position) != null, 2000);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    // a finger's long press on one photo of the strip, moved just past the next one
    private void dragToNext(int from) {
        View source = stripItem(from);
        // The touch point is the centre of the item, in the strip's coordinates.
        float y = source.getTop() + source.getHeight() / 2f;
        float x = source.getLeft() + source.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 700 ms is longer than Android's long-press timeout, which starts the drag.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        // Ten steps of 0.105 item widths move the finger 1.05 widths, just past the next item's
        // centre, so the dragged item swaps places with its neighbour.
        for (int step = 1; step <= 10; step++) {
            x += source.getWidth() * 0.105f;
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Idles 500 ms after release so the drop and reorder finish before the next step.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void pickEightInOrderThenDoneOpensTransitions() {
        RecyclerView albums = picker.findViewById(R.id.rvAlbum);
        // There are two albums, and Camera counts ten because the broken file is included.
        assertEquals(2, albums.getChildCount());
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.textView1)).getText());
        assertEquals("10", ((TextView) albums.getChildAt(0).findViewById(R.id.textCount)).getText());
        assertEquals("Trips", ((TextView) albums.getChildAt(1).findViewById(R.id.textView1)).getText());

        openAlbum(0);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.toolbar_title)).getText());
        // Picks p0 to p7 in order.
        for (int i = 0; i < 8; i++) {
            tapPhoto(i);
        }
        assertEquals("(8/8)", count.getText());
        // A ninth pick is refused with a toast, and the count stays at the limit.
        tapPhoto(8);
        assertEquals("Select Only 8 Images", ShadowToast.getTextOfLatestToast());

        // Removing strip item 2 drops p2, leaving p0, p1 and p3 to p7.
        stripItem(2).findViewById(R.id.ivRemove).performClick();
        AppTestSupport.waitFor(() -> true, 0);
        assertEquals("(7/8)", count.getText());
        // With seven picked, Done shows a toast and starts nothing.
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals("Please Select More Then 8 Image", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());

        // p8 takes the eighth slot at the end of the strip.
        tapPhoto(8);
        assertEquals("(8/8)", count.getText());
        // Dragging item 0 past item 1 swaps p0 and p1, which gives the order expected below.
        dragToNext(0);

        picker.findViewById(R.id.btnDone).performClick();
        assertEquals(TransitionActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        List<String> expected = new ArrayList<>(List.of(camera.get(1), camera.get(0), camera.get(3), camera.get(4),
                camera.get(5), camera.get(6), camera.get(7), camera.get(8)));
        // Utils.selectedImagePaths and the application's selected images must hold the same eight
        // paths, in strip order.
        assertEquals(expected, Utils.selectedImagePaths);
        List<String> selected = new ArrayList<>();
        for (ImageData image : MyApplication.getInstance().getSelectedImages()) {
            selected.add(image.imagePath);
        }
        assertEquals(expected, selected);

        // back from the transitions: the eight are still picked
        tapPhoto(2);
        // The eight picks survive the trip to the transitions, so another tap still hits the limit
        // and Done opens the transitions again.
        assertEquals("Select Only 8 Images", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals(TransitionActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadablePhotoGalleryPickClearAndBack() {
        openAlbum(0);
        // Position 9 is the text file; it is rejected with a toast and not counted.
        tapPhoto(9);
        assertEquals("Image currpted or not support.", ShadowToast.getTextOfLatestToast());
        assertEquals("(0/8)", count.getText());

        // Back from a photo grid returns to the album list instead of closing the picker.
        picker.onBackPressed();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.llrvAlbum).getVisibility());
        picker.findViewById(R.id.llGallery).performClick();
        // The gallery button starts an ACTION_PICK for a result, which is answered with a
        // MediaStore URI ending in 10; PhotosProvider resolves that to row 10, the Trips photo.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "10")));
        assertEquals("(1/8)", count.getText());
        assertEquals(List.of(PhotosProvider.rows.get(10)[0]), Utils.selectedImagePaths);

        // Clear resets both the label and Utils.selectedImagePaths.
        picker.findViewById(R.id.btnClear).performClick();
        assertEquals("(0/8)", count.getText());
        assertTrue(Utils.selectedImagePaths.isEmpty());
        openAlbum(1);
        tapPhoto(0);
        assertEquals("(1/8)", count.getText());

        // The first back leaves the Trips grid, and the second finishes the picker; leaving this
        // way discards the pick, so the application list and Utils.selectedImageCount go back to
        // empty and 0.
        picker.onBackPressed();
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertTrue(MyApplication.getInstance().getSelectedImages().isEmpty());
        assertEquals(0, Utils.selectedImageCount);
    }
}
