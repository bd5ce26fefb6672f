/*
 * Reads and writes string values in a private SharedPreferences file whose name is "var_" plus the
 * app's package name, opening that file again on every call.
 */
package videostatus.jojo.photolyrical.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private Context context;
    public SharedPreferences prefs;
    public Activity activity;
    private static String prefsFileName = "PhotoSFun";

    public PrefsStore(Context context) {
        super();
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    /**
     * Returns "" both for a missing key and for any exception, so callers cannot tell the two
     * apart.
     */
    public String getValue(String key) {
        try {
            this.prefs = this.context.getSharedPreferences("var_" + this.activity.getPackageName(), Context.MODE_PRIVATE);
            String value = this.prefs.getString(key, "");
            return value;
        } catch (Exception e) {
            return "";
        }
    }

    public void putValue(String key, String value) {
        try {
            this.prefs = this.context.getSharedPreferences("var_" + this.activity.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = this.prefs.edit();

            editor.putString(key, value);
            // commit() writes synchronously; any failure is silently ignored.
            editor.commit();
        } catch (Exception e) {
        }
    }
}
