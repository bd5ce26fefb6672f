/*
 * Runs the app end to end under Robolectric with native graphics and reports what its main screen
 * shows. It starts the content server and network through AppTestSupport, grants storage
 * permissions, and builds the launcher activity named by the manifest's launch intent. It ticks
 * the terms box, follows each started activity, waits for the video list, then saves the screen as
 * a PNG and prints its texts.
 */
package videostatus.jojo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the host's part of running the app. Starts the content server, launches the
 * manifest's launcher activity with the network and storage granted, accepts the terms, follows
 * into the main screen, saves a PNG of it (target/screen.png) and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("content server at " + AppTestSupport.startContentServer());
        AppTestSupport.setNetwork(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The class is loaded by the name in the launch intent, so the manifest must declare a
        // launcher activity; otherwise launch is null.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // A launcher layout without this checkbox gives null, and the start button is then not
        // clicked.
        CheckBox terms = launcher.findViewById(R.id.Ckeckbox);
        if (terms != null) {
            terms.setChecked(true);
            launcher.findViewById(R.id.start_one).performClick();
        }
        // The launcher must have started an activity by now; otherwise next is null and the
        // following lookup fails.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Setting up the main activity may start one more activity; that one is also set up, but
        // only to run its lifecycle, and is not kept.
        Intent permission = shadowOf(main).getNextStartedActivity();
        if (permission != null) {
            Robolectric.buildActivity(Class.forName(permission.getComponent().getClassName())
                    .asSubclass(Activity.class), permission).setup();
        }
        RecyclerView videos = main.findViewById(R.id.viewPager_sub);
        // Waits up to 15000 ms until the list has at least one child view.
        AppTestSupport.waitFor(() -> videos.getChildCount() > 0, 15000);
        Thread.sleep(500);
        AppTestSupport.waitFor(() -> true, 0);

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the window must already have a
        // nonzero width and height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + main.getClass().getSimpleName() + " saved to target/screen.png; its texts:");
        printTexts(root);
    }

    /**
     * Walks the tree depth first in child order. An invisible or gone view cuts off its whole
     * subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
