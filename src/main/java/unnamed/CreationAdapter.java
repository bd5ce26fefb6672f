/*
 * Lists video files by path, showing each file's name and a thumbnail decoded from the video
 * during bind. A delete tap removes the path from the list and the file from storage, then
 * refreshes the rows. A thumbnail tap stores the path in AppSettings.selectedVideoPath before it
 * passes the view and position to the listener, so the listener can read the chosen path from
 * there.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.AppSettings;

public class CreationAdapter extends RecyclerView.Adapter {
    View rootView;
    Context context;
    /**
     * Kept by reference, so removals made by the delete button also change the caller's list.
     */
    private List<String> items;
    OnCreationClickListener listener;
    LayoutInflater inflater;

    public interface OnCreationClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CreationAdapter.CreationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCreationViewHolder(parent, viewType);
    }

    public CreationAdapter(Context context, List<String> items, OnCreationClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public CreationViewHolder createCreationViewHolder(ViewGroup parent, int viewType) {
        rootView = inflater.inflate(R.layout.item_creation, parent, false);
        return new CreationAdapter.CreationViewHolder(rootView);
    }

    public void bindViewHolder(CreationViewHolder holder, int position) {
        // Both click handlers capture this position; after a deletion, notifyDataSetChanged
        // rebinds the rows so each one gets its new index.
        final int po = position;
        File listFile = new File(items.get(position));
        holder.nameText.setText(listFile.getName());
        // The thumbnail is decoded synchronously for each bind; createVideoThumbnail returns null
        // when it cannot read the file, and setImageBitmap(null) then leaves the image empty.
        Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(items.get(position), MediaStore.Images.Thumbnails.MINI_KIND);
        holder.thumbnail.setImageBitmap(myBitmap);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File fileDelete = new File(items.get(po));
                // Only an existing file's path is removed from the list; for a missing file the
                // path stays in the list, but the notifications below still fire.
                if (fileDelete.exists()) {


                    // The list entry is removed before the delete attempt, so it leaves the list
                    // even when delete() returns false; the toast appears only when the file was
                    // actually deleted.
                    items.remove(po);
                    if (fileDelete.delete()) {
                        Toast.makeText(context, "Image Delete Successfully", Toast.LENGTH_SHORT).show();
                    }


                }
                // notifyDataSetChanged follows the finer-grained calls and rebinds everything. For
                // example, deleting position 1 of 3 makes the old position 2 become 1, and its
                // listeners are rebuilt with po = 1.
                notifyItemRemoved(po);
                notifyItemChanged(po);
                notifyDataSetChanged();

            }
        });
        // set item click listener
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is stored before the listener runs, so the listener and any screen it
                // opens can read it from AppSettings.
                AppSettings.selectedVideoPath = items.get(po);
                if (listener != null) {
                    listener.onItemClick(v, po);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        ImageView deleteButton, thumbnail;
        RelativeLayout adsLayout;

        public CreationViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtSongName);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgVideoThumbnail);
            adsLayout = (RelativeLayout) itemView.findViewById(R.id.relative_ads);
        }
    }
}
