/*
 * Generic callback that receives the clicked view and the item bound to it.
 */
package videostatus.jojo.photolyrical.NewGalley;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T item);
}
