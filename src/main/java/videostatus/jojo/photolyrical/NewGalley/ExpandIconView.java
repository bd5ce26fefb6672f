/*
 * A plain View subclass with only the XML-inflation constructor, so it can be declared in layouts;
 * it adds no drawing of its own.
 */
package videostatus.jojo.photolyrical.NewGalley;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ExpandIconView extends View {

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
