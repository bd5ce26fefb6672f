/*
 * Lists every TransitionStyle label in enum order. Tapping one records its label in
 * AppSettings.selectedStyleName and opens VideoCreateActivity on top of this list, so back returns
 * here. Back on this screen leaves it.
 */
package videostatus.jojo.photolyrical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.AppSettings;
import videostatus.jojo.photolyrical.TransitionStyle;

/** Lists the transition styles; picking one renders the video's frames in that style. */
public class TransitionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
        // Labels are copied into a final array so the click listener can look them up by tapped
        // position; position i matches TransitionStyle.values()[i].
        final String[] labels = new String[TransitionStyle.values().length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = TransitionStyle.values()[i].getLabel();
        }
        ListView styleList = (ListView) findViewById(R.id.stylelist);
        styleList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        styleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label string rather than the enum constant.
                AppSettings.selectedStyleName = labels[position];
                // Opens a new screen on each tap without finishing this one.
                startActivity(new Intent(TransitionActivity.this, VideoCreateActivity.class));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
