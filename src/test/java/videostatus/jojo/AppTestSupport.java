package videostatus.jojo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import contentserver.ContentServer;

import videostatus.jojo.photolyrical.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's and the host's part in tests: the content server, the network, waiting for work. */
public final class AppTestSupport {
    /**
     * One server per JVM, shared by every test.
     */
    private static ContentServer server;

    public static String startContentServer() throws IOException {
        if (server == null) {
            server = ContentServer.start(new File("stubs/content"), 0);
        }
        // Set on every call because a test may have pointed content.server elsewhere.
        System.setProperty("content.server", server.baseUrl());
        return server.baseUrl();
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to the app.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A new app process: singletons that keep an earlier test's context or request are gone. */
    public static void newProcess() throws ReflectiveOperationException {
        // Clears the static field named "instance" by reflection. Renaming that field in either
        // class makes this throw NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[]{com.karumi.dexter.Dexter.class, unnamed.FfmpegManager.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The main screen, online, once it lists the first category's videos. */
    public static MainActivity openMain() throws Exception {
        // Server, network and singletons are reset before the activity is built, so the activity
        // sees them from its first call.
        startContentServer();
        setNetwork(true);
        newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView videos = main.findViewById(R.id.viewPager_sub);
        waitFor(() -> videos.getChildCount() > 0, 10000);
        return main;
    }

    /** The device's answer to the storage request the main screen made: the permission activity runs and reports. */
    public static void answerStorage(MainActivity main, boolean grant) throws ClassNotFoundException {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        }
        // Robolectric only records a started activity, so the permission activity is built here
        // from the recorded intent.
        Intent permission = shadowOf(main).getNextStartedActivity();
        Activity dexter = Robolectric.buildActivity(Class.forName(permission.getComponent().getClassName())
                .asSubclass(Activity.class), permission).setup().get();
        if (grant) {
            waitFor(() -> MainActivity.permissionsGranted, 5000);
        } else {
            // A zero timeout idles the main looper once (20 ms) and returns.
            waitFor(() -> true, 0);
            // Reports both storage permissions as denied to the permission activity.
            dexter.onRequestPermissionsResult(42, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            waitFor(() -> true, 0);
        }
    }

    /** A photo on the device: a plain-colour JPEG (needs the host's native graphics). */
    public static String makePhoto(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** Waits until the AsyncTasks queued so far (they run one after another) have finished. */
    public static void waitForAsyncTasks(long millis) {
        final AtomicBoolean done = new AtomicBoolean();
        // AsyncTask.execute runs tasks one after another, so once this task runs, every earlier
        // one has finished.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                done.set(true);
                return null;
            }
        }.execute();
        waitFor(done::get, millis);
    }

    /** Runs the main looper, its clock keeping up with the real one, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Advances the main looper's clock by 20 ms and runs what is due. The sleep below
            // gives background threads real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a timeout of 0 still tests the condition once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
