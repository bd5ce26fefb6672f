/*
 * Shows the shared list of selected images as thumbnails with remove buttons, and lets rows be
 * reordered. The data lives in MyApplication's selected list, with Utils.selectedImagePaths and
 * Utils.selectedImageCount kept alongside it, so every removal and move is applied to each of them
 * by position. In the activity's edit mode, remove buttons are hidden once three or fewer images
 * remain, and a removal records the lowest changed index in MyApplication.minChangedIndex. After a
 * removal the whole list is rebound, because the positions captured by earlier bindings are no
 * longer valid.
 */
package videostatus.jojo.photolyrical.NewGalley;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ImageLoader;
import unnamed.ImageRequests;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.MyApplication;
import videostatus.jojo.photolyrical.Utils;

public class SelectedImagesAdapter extends RecyclerView.Adapter {

    ImageSelectionActivity activity;
    /**
     * View type 0 is a normal thumbnail; type 1 is bound as an invisible placeholder.
     */
    final int defaultViewType = 0;
    final int selectedViewType = 1;
    /**
     * When true, every position reports type 0, so no row is bound as a placeholder.
     */
    public boolean showEmptySlot = false;
    private OnItemClickListener<Object> listener;
    private LayoutInflater inflater;
    private MyApplication app;
    private ImageRequests imageLoader;

    public class SelectedViewHolder extends RecyclerView.ViewHolder {

        final SelectedImagesAdapter owner;
        View itemView;
        private ImageView thumbnail;
        private ImageView removeButton;
        private FrameLayout clickableView;

        public SelectedViewHolder(SelectedImagesAdapter owner, View itemView) {
            super(itemView);
            this.owner = owner;
            this.itemView = itemView;
            this.thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
            this.removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
            this.clickableView = (FrameLayout) itemView.findViewById(R.id.clickableView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    public SelectedImagesAdapter(ImageSelectionActivity activity) {
        this.activity = activity;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.with(activity);
    }

    /**
     * True only in edit mode with at most three selected images; bindItem then hides the remove
     * buttons so the count cannot go below that floor.
     */
    private boolean isMinimumReached() {
        return app.getSelectedImages().size() <= 3 && activity.isEditMode;
    }

    public ImageData getItem(int position) {
        ArrayList<ImageData> list = app.getSelectedImages();
        // A position past the end yields an empty ImageData instead of throwing.
        return list.size() <= position ? new ImageData() : list.get(position);
    }

    @Override
    public int getItemCount() {
        return app.getSelectedImages().size();
    }

    /**
     * Positions inside the selected list are type 0; only positions at or beyond its size give
     * type 1, unless showEmptySlot forces 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (showEmptySlot==true){
            return 0;
        }else if (position<app.getSelectedImages().size()){
            return 0;
        }else {
            return 1;
        }
    }

    public void bindItem(final SelectedViewHolder viewHolder, final int position) {
        if (getItemViewType(position)==selectedViewType)
        {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        }
        else
            {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            final ImageData item = getItem(position);
            // Reads the item through getItem, so a position past the list end loads from an empty
            // ImageData.
            imageLoader.load(item.imagePath).into(viewHolder.thumbnail);

            if (isMinimumReached()) {
                viewHolder.removeButton.setVisibility(View.GONE);
            } else {
                viewHolder.removeButton.setVisibility(View.VISIBLE);
            }

            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity.isEditMode) {
                        // Keeps the smallest index that must be redone; removing at position 3
                        // lowers it to at most 2, and position 0 gives max(0, -1) = 0.
                        MyApplication.minChangedIndex = Math.min(MyApplication.minChangedIndex, Math.max(0, position - 1));
                    }

                    try {
                        Utils.selectedImageCount--;
                        app.removeSelectedImage(position);
                        Utils.selectedImagePaths.remove(position);
                    } catch (IndexOutOfBoundsException e) {

                    }
                    // The listener receives the removed item, which was captured when this row was
                    // bound.
                    if (listener != null) {
                        listener.onItemClick(v, item);
                    }

                    // Checked after the removal, so the message appears on the removal that
                    // reaches the three-image floor.
                    if (isMinimumReached()) {
                        Toast.makeText(activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                    }

                    // A full rebind is used because every later row has shifted down one position
                    // and needs a listener with its new position.
                    notifyDataSetChanged();
                }
            });

            }
        }


    public SelectedViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.grid_selected_item, parent, false);
        SelectedViewHolder viewHolder = new SelectedViewHolder(this, view);
        // the view type is passed where a position is expected
        if (getItemViewType(viewType) == selectedViewType) {

            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Swaps the same two indexes in both parallel lists so paths stay matched to images;
     * Collections.swap throws IndexOutOfBoundsException if either index is outside a list.
     */
    public synchronized void moveItem(int from, int to) {
        Collections.swap(app.getSelectedImages(), from, to);
        Collections.swap(Utils.selectedImagePaths, from, to);
        notifyItemMoved(from, to);
    }
}
