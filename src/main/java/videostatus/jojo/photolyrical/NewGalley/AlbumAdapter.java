/*
 * Builds the album list for a RecyclerView from the album map held by MyApplication. The
 * constructor copies the album names and sorts them ignoring case, and each row position indexes
 * into that sorted list. Each row shows the album's first image as title source and thumbnail,
 * plus the album's image count read from app.getImagesByAlbum. Clicking a row records that album
 * as MyApplication's selected album, passes the first image to the registered listener and redraws
 * all rows. The first sorted album becomes the selected album at construction.
 */
package videostatus.jojo.photolyrical.NewGalley;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import unnamed.ImageLoader;
import unnamed.ImageRequests;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.MyApplication;

/**
 * Adapter used for showing a list of all Albums present on the device. Clicking on an Album displays
 * all the images of the clicked Album.
 *
 * @see ImageSelectionActivity
 **/
public class AlbumAdapter extends RecyclerView.Adapter {
    Context context;
    public static String albumKeyPrefix = "jj";
    private MyApplication app = MyApplication.getInstance();
    /**
     * Entries are copied once in the constructor, so albums added to MyApplication.albumImageMap
     * later do not appear in this map.
     */
    private HashMap<String, ArrayList<ImageData>> albumImages = new HashMap<>();
    /**
     * Row n shows albumNames.get(n), so the sorted order of this list is the display order.
     */
    private ArrayList<String> albumNames = new ArrayList<>();
    private ArrayList<AlbumItem> albumItems = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener<Object> listener;
    ImageRequests imageLoader;

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() - 1.
     */
    public String getAlbumName(int index) {
        return albumNames.get(index);
    }


    @Override
    public int getItemCount() {
        return albumNames.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView countText;
        LinearLayout clickArea;
        ImageView thumbnail;
        View itemView;
        final AlbumAdapter adapter;

        public AlbumViewHolder(AlbumAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            this.itemView = v;
            this.thumbnail = (ImageView) v.findViewById(R.id.imageView1);
            this.title = (TextView) v.findViewById(R.id.textView1);
            this.countText = (TextView) v.findViewById(R.id.textCount);
            this.clickArea = (LinearLayout) v.findViewById(R.id.clickableView);
        }
    }


    public AlbumAdapter(Context c) {
        this.app = MyApplication.getInstance();
        // If reading the album map fails, albumNames and albumImages stay empty and the adapter
        // has zero rows.
        try {
            albumNames = new ArrayList<>(app.getAlbumMap().keySet());
            albumImages.putAll(MyApplication.albumImageMap);
        } catch (Exception ignored) {
        }

        context = c;
        imageLoader = ImageLoader.with(c);

        // Sorts ignoring case, e.g. "camera", "DCIM", "screenshots". A null name makes
        // compareToIgnoreCase throw NullPointerException, which is caught so that pair compares as
        // equal.
        Collections.sort(albumNames, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareNames((String) o1, (String) o2);
            }

            public int compareNames(String a, String b) {
                try {
                    return a.compareToIgnoreCase(b);
                } catch (NullPointerException ignored) {
                }
                return 0;
            }
        });

        // Pairs each album with its image count. The list is then sorted by ascending count, so
        // counts 12, 3, 40 become 3, 12, 40; rows are still drawn in albumNames order.
        for (int i = 0; i < albumNames.size(); i++) {
            albumItems.add(new AlbumItem(albumNames.get(i), app.getImagesByAlbum(albumNames.get(i)).size()));
        }

        Collections.sort(albumItems, new Comparator<AlbumItem>() {
            @Override
            public int compare(AlbumItem first, AlbumItem second) {
                return compareCounts(first, second);
            }

            public int compareCounts(AlbumItem first, AlbumItem second) {
                return first.getCount() - second.getCount();
            }
        });



        // With no albums get(0) throws, the exception is swallowed, and MyApplication's selected
        // album is left unchanged.
        try {
            MyApplication.setSelectedAlbum(albumNames.get(0));
        } catch (Exception ignored) {
        }


        inflater = LayoutInflater.from(c);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindAlbum((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumHolder(parent, viewType);
    }

    /**
     * Expects the album at this position to hold at least one image, since get(0) on an empty list
     * throws. The title comes from that image's folderName, not from the album key.
     */
    public void bindAlbum(AlbumViewHolder holder, int position) {
        final String albumName = getAlbumName(position);
        final ImageData firstImage = app.getImagesByAlbum(albumName).get(0);


        holder.title.setSelected(true);
        holder.title.setText(firstImage.folderName);
        holder.countText.setText(String.valueOf(app.getImagesByAlbum(albumNames.get(position)).size()));
        imageLoader.load(firstImage.imagePath).into(holder.thumbnail);
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared selection is set before the listener runs, so the listener already
                // sees the tapped album. The full refresh then redraws every row.
                MyApplication.setSelectedAlbum(albumName);
                if (listener != null) {
                    listener.onItemClick(v, firstImage);
                }
                notifyDataSetChanged();

            }
        });
    }


    public AlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent, because RecyclerView attaches them
        // itself.
        return new AlbumViewHolder(this, inflater.inflate(R.layout.items, parent, false));
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null turns click
     * callbacks off.
     */
    public void setOnAlbumClickListener(OnItemClickListener<Object> l) {
        listener = l;
    }
}
