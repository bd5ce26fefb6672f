/*
 * First-launch terms screen in front of MainActivity. onCreate creates PrefsStore, then calls
 * isFirstRun, which loads this activity's private preferences and writes a "first" marker. If
 * "RanBefore" is false, it shows the terms layout: a privacy link that opens a URL when the
 * network is up, and a start button that needs the checkbox ticked. Starting saves "RanBefore" as
 * true, opens MainActivity and finishes. Once the flag is stored, later launches go straight to
 * MainActivity.
 */
package videostatus.jojo.photolyrical.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.Utils;

public class PrivacyActivity extends Activity {

    /**
     * Assigned only inside isFirstRun; the start button handler relies on that call having
     * happened first.
     */
    private SharedPreferences prefs;
    private TextView privacyLink;
    private RelativeLayout mainLayout;
    private CheckBox termsCheckbox;
    private TextView startButton;
    private PrefsStore prefsHelper;




    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must be created before isFirstRun, because that method writes to it.
        prefsHelper = new PrefsStore(PrivacyActivity.this);
        if (isFirstRun()) {
            setContentView(R.layout.activity_privacy);

            privacyLink = (TextView) findViewById(R.id.privacy);

            mainLayout = (RelativeLayout) findViewById(R.id.mainlay);

            termsCheckbox = (CheckBox) findViewById(R.id.Ckeckbox);

            privacyLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The browser intent is sent only when a network is available; otherwise a
                    // toast asks the user to retry.
                    if (AppSettings.isNetworkAvailable(PrivacyActivity.this)) {
                        Uri webpage = Uri.parse(Utils.privacyPolicyUrl);

                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

                        startActivity(intent);
                    } else {
                        Toast.makeText(PrivacyActivity.this, "Check Your Internet Connection And Try Again."
                                , Toast.LENGTH_SHORT).show();
                    }
                }
            });

            startButton = (TextView) findViewById(R.id.start_one);

            startButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (termsCheckbox.isChecked()) {
                        SharedPreferences.Editor edit = PrivacyActivity.this.prefs.edit();
                        edit.putBoolean("RanBefore", true);
                        // commit writes synchronously, so the flag is saved before this activity
                        // finishes.
                        edit.commit();
                        // Both branches start MainActivity, so the stored "first" value does not
                        // change where the user goes.
                        if (prefsHelper.getValue("first").equals("first")) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            PrivacyActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            PrivacyActivity.this.startActivity(intent);
                        }

                        PrivacyActivity.this.finish();
                    } else {
                        Toast.makeText(PrivacyActivity.this, "Please Accept terms of Service to Continue", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // A returning user is sent on without a layout being set, and this activity is not
            // finished here, so it stays in the back stack beneath MainActivity.
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * A missing "RanBefore" key defaults to false, which counts as a first run. The method also
     * writes the "first" marker on every call as a side effect.
     */
    private boolean isFirstRun() {
        this.prefs = getPreferences(Context.MODE_PRIVATE);
        boolean ranBefore = this.prefs.getBoolean("RanBefore", false);
        prefsHelper.putValue("first", "first");


        if (ranBefore) {
            return false;
        } else {
            return true;
        }
    }
}
