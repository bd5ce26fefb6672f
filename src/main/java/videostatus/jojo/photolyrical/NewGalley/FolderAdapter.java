/*
 * Shows the images of the folder currently selected in the application object as a grid of
 * thumbnails, each with a count badge, and turns a tap into adding that image to the shared
 * selection. Items are looked up in MyApplication on every count and get call, so the grid follows
 * the selected folder after the adapter is notified. A tap updates three shared records together
 * (Utils.selectedImageCount, the application's selected list and Utils.selectedImagePaths), stops
 * at 8 images, then rebinds the row and passes the tap to an optional listener.
 */
package videostatus.jojo.photolyrical.NewGalley;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ImageLoader;
import unnamed.ImageRequests;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.MyApplication;
import videostatus.jojo.photolyrical.Utils;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Optional; when null, taps still change the selection but nobody else is told.
     */
    private OnItemClickListener<Object> listener;
    private LayoutInflater inflater;
    private final String imagePrefix;
    private ImageRequests imageLoader;
    private MyApplication app = MyApplication.getInstance();

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        final FolderAdapter owner;
        View view;
        ImageView thumbnail;
        TextView label;
        View clickableView;

        public FolderViewHolder(FolderAdapter owner, View view) {
            super(view);
            this.owner = owner;
            this.view = view;
            this.thumbnail = (ImageView) view.findViewById(R.id.imageView1);
            this.label = (TextView) view.findViewById(R.id.textView1);
            this.clickableView = view.findViewById(R.id.clickableView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    public FolderAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.with(context);
        this.imagePrefix = MyApplication.imagePrefix;
    }

    /**
     * Uses the same per-folder list as getItemCount, so a position given by the RecyclerView maps
     * straight into it.
     */
    public ImageData getItem(int position) {
        return app.getImagesByAlbum(app.getSelectedFolder()).get(position);
    }

    @Override
    public int getItemCount() {
        return app.getImagesByAlbum(app.getSelectedFolder()).size();
    }

    public void bindItem(final FolderViewHolder viewHolder, final int position) {
        final ImageData item = getItem(position);

        viewHolder.label.setSelected(true);
        // A count of 5 shows as "05", a count of 12 as "12", and zero leaves the badge empty.
        viewHolder.label.setText( item.imageCount == 0? "":String.format("%02d", item.imageCount));
        imageLoader.load(item.imagePath).into(viewHolder.thumbnail);
        // translucent black (0x50000000) behind a non-zero count
        viewHolder.label.setBackgroundColor(item.imageCount != 0 ? 1342177280 : 0);

        viewHolder.clickableView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A thumbnail with no drawable means the loader produced no image, so the tap is
                // refused before any selection state changes.
                if (viewHolder.thumbnail.getDrawable() == null) {
                    Toast.makeText(app, "Image currpted or not support.", Toast.LENGTH_LONG).show();
                    return;
                }

                if (Utils.selectedImageCount != 0 && Utils.selectedImageCount >= 8) {
                    Toast.makeText(app, "Select Only 8 Images", Toast.LENGTH_SHORT).show();
                } else {
                    // The counter, the application's list and the path list are updated together
                    // so later index-based removals and swaps line up across all three.
                    Utils.selectedImageCount++;
                    app.addSelectedImage(item);
                    Utils.selectedImagePaths.add(item.imagePath);
                }

                // Rebinds this row so its count badge and background show the new selection.
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }

    public FolderViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(this, inflater.inflate(R.layout.items_by_folder, parent, false));
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }
}
