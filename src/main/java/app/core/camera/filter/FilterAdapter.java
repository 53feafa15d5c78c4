/*
 * Binds each FilterItem to a row that shows its name and a thumbnail tinted by its colour matrix,
 * and tracks one selected row. A tap stores that row's current position in selectedPosition and
 * rebinds every row, so only that row's name takes the accent colour. The position is then passed
 * to the FilterListener, which therefore runs after the highlight has moved.
 */
package app.core.camera.filter;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;

import java.util.List;

/** The record screens' filter list: each look's name over a thumbnail drawn through its colour matrix. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    /**
     * Receives the index into filters of the look that was tapped.
     */
    public interface FilterListener {
        void onFilterSelected(int position);
    }

    public final Context context;
    public final List<FilterItem> filters;
    public final FilterListener listener;
    /**
     * Index of the highlighted row; it starts at 0, so the first look is marked before any tap.
     */
    public int selectedPosition = 0;

    public FilterAdapter(Context context, List<FilterItem> filters, FilterListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        FilterItem item = filters.get(position);
        holder.name.setText(item.name);
        holder.name.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.colorAccent : R.color.white));
        holder.thumbnail.setColorFilter(new ColorMatrixColorFilter(item.colorMatrix));
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder when the tap happens, not when the row was
            // bound, so it stays right if rows have moved since.
            selectedPosition = holder.getAdapterPosition();
            // Every row is rebound because both the previous and the new selection change colour.
            notifyDataSetChanged();
            listener.onFilterSelected(selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView name;

        public FilterHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.filter_thumbnail);
            name = itemView.findViewById(R.id.filter_name);
        }
    }
}
