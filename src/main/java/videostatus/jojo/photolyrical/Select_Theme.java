/*
 * Four views map by array position to modes 1 to 4. Tapping one stores the mode in
 * Preview.lyricMode, sets RESULT_OK and closes the screen. Back closes it with the default
 * canceled result, leaving lyricMode unchanged.
 */
package videostatus.jojo.photolyrical;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import videostatus.jojo.R;

/** Picks the look of the lyric frames: white, black, theme or yellow (Preview.lyricMode 1 to 4). */
public class Select_Theme extends Activity {
    /**
     * Order matters: index i becomes mode i + 1, so reordering this array changes which look each
     * view picks.
     */
    private static final int[] themeViews = {R.id.theme_white, R.id.theme_black, R.id.theme_theme, R.id.theme_yellow};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_theme);
        for (int i = 0; i < themeViews.length; i++) {
            // A final copy for the listener to capture, since i changes on every loop step.
            final int mode = i + 1;
            findViewById(themeViews[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preview.lyricMode = mode;
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
