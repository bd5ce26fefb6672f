/*
 * Asks before leaving. Yes calls finishAffinity, which closes this activity and those below it in
 * the task with the same affinity; no finishes only this screen and returns to the previous one.
 */
package videostatus.jojo.photolyrical;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import videostatus.jojo.R;

public class Exit_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
