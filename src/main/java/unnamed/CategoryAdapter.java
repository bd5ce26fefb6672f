/*
 * Binds a list of categories to rows that show each category's name and a thumbnail loaded through
 * ImageLoader, and highlights the row whose name matches the shared AppSettings.selectedCategory.
 * The first bind of this adapter sets that shared selection to the category at the bound position,
 * so the selection starts on whichever row is drawn first. A row click passes the view and
 * position to the listener and then redraws every row, so any change the listener makes to the
 * selection shows up as a new highlight.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import videostatus.jojo.R;
import videostatus.jojo.photolyrical.AppSettings;

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Holds only the most recently inflated row; each holder keeps its own reference to its view.
     */
    View rootView;
    /**
     * True until the first bind, which lets bindViewHolder set the initial selection exactly once
     * for each adapter instance.
     */
    boolean firstBind = true;
    Context context;
    ArrayList<CategoryModels.Category> categories;
    OnCategoryClickListener clickListener;
    LayoutInflater inflater;

    public interface OnCategoryClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryAdapter.CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CategoryAdapter(Context context, ArrayList<CategoryModels.Category> categories, OnCategoryClickListener clickListener) {
        this.context = context;
        this.categories = categories;
        this.clickListener = clickListener;
        // The inflater is fetched once here and reused for every row that createCategoryViewHolder
        // inflates.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        rootView = inflater.inflate(R.layout.piclist_row_album, parent, false);
        return new CategoryAdapter.CategoryViewHolder(rootView);
    }

    public void bindViewHolder(CategoryViewHolder holder, int position) {
        // The click listener captures this copy, so it reports the position the row had when it
        // was bound, not any later position.
        final int po = position;
        holder.nameText.setText(categories.get(position).name);
        ImageLoader.with(context).load(categories.get(position).thumb).into(holder.icon);
        // Example: if position 0, named "Love", is bound first, selectedCategory becomes "Love"
        // and that row is painted white.
        if (firstBind) {
            firstBind = false;
            AppSettings.selectedCategory = categories.get(position).name;
        }

        // Matching is by name, so categories that share a name are highlighted together; every
        // other row gets the chhs colour.
        if (AppSettings.selectedCategory.equals(categories.get(position).name)) {
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.chhs));

        }
        // set item click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, po);
                }
                // Runs after the listener, so every row is rebound against whatever selection the
                // listener left behind.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so any change made to it elsewhere needs a
        // notify call before the next layout.
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        TextView nameText;
        CardView card;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            icon = (CircleImageView) itemView.findViewById(R.id.icon_album);
            nameText = (TextView) itemView.findViewById(R.id.name_album);
            card = (CardView) itemView.findViewById(R.id.cards);
        }
    }
}
