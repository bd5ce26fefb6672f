/*
 * Builds one list row per font file name, previewing each font on the row's text view by loading
 * it from the app's assets under "fonts/". Row and icon sizes are scaled from a 1080x1920
 * reference screen to the device's pixel size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import videostatus.jojo.R;

public class FontAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    private Context context;
    private String[] fonts;
    Typeface typeface;

    public FontAdapter(Context context,String[] fonts) {
        this.context=context;
        this.fonts=fonts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the font name; callers must index the array they passed
        // in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row is reused as is, which works because every layout setting and the
        // typeface below are set again for the new position.
        if(view == null){
            view = inflater.inflate(R.layout.text_adapter, null);
        }
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.mainlay);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // On a 720x1280 screen the row is 1024*720/1080 = 682 px wide and 136*1280/1920 = 90 px
        // tall, since integer division drops fractions.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(1024 * width / 1080, 136 * height / 1920);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int margin = 10 * height / 1920;
        // Each row gets a top margin, and only the last also gets a bottom one, so the list ends
        // with the same gap.
        if(i == fonts.length-1){
            parms.setMargins(0, margin, 0, margin);
        }else {
            parms.setMargins(0, margin, 0, 0);
        }
        linearLayout.setLayoutParams(parms);

        ImageView imageView = (ImageView)view.findViewById(R.id.arrow);
        ImageView imageView1 = (ImageView)view.findViewById(R.id.music_icon);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(40 * width / 1080, 40 * height / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(30 * width / 1080, 30 * height / 1920);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView1.setLayoutParams(p);

        // Initialize Views
        TextView textView = (TextView)view.findViewById(R.id.t);

        // The typeface is loaded from the asset again on every call, including for recycled rows.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts[i]);
        textView.setTypeface(typeface);

        return view;
    }
}
