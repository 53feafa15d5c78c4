/*
 * Shows a list of colour resource ids as tinted dots. Each dot is tinted with the resolved colour.
 * A click passes the listener the resource id, not the resolved colour int. The list is held by
 * reference, so changes made to it outside the adapter show up after the adapter is notified.
 */
package app.main.editor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;

import java.util.ArrayList;

/** A row of colour dots; a tap hands the colour's resource id to the listener. */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    /**
     * The argument is a colour resource id, so the receiver must resolve it, for example with
     * ContextCompat.getColor.
     */
    public interface ColorPickerListener {
        void onColorSelected(Integer colorRes);
    }

    public final Context context;
    public final ArrayList<Integer> colorRes;
    public final ColorPickerListener listener;

    public ColorPickerAdapter(Context context, ArrayList<Integer> colorRes, ColorPickerListener listener) {
        this.context = context;
        this.colorRes = colorRes;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.color_picker_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // ContextCompat.getColor turns the resource id into a colour int, and the tint is applied
        // to the dot view inside the cell.
        holder.colorView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes.get(position))));
        // The position is read when the click happens, not when the cell is bound, so a cell that
        // has moved reports the colour it shows now.
        holder.itemView.setOnClickListener(v -> listener.onColorSelected(colorRes.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return colorRes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View colorView;

        public ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_picker_view);
        }
    }
}
