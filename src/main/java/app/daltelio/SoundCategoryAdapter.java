/*
 * Binds each category JSON object to a row that shows its name. A tap starts Sound_Cat_Select with
 * the category's _id as cat_id and its name, and plays a slide transition. The categories field is
 * public so the search watcher can swap in a filtered array and redraw.
 */
package app.daltelio;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.DalteLio.Sound_Cat_Select;
import com.Ixteria.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The picker's grid of sound categories; a tap opens the category's sounds.
 */
public class SoundCategoryAdapter extends RecyclerView.Adapter<SoundCategoryAdapter.CategoryHolder> {

    public Activity activity;
    /**
     * Replaced by the search with a filtered array; getItemCount follows whichever array is set at
     * the time.
     */
    public JSONArray categories;

    public SoundCategoryAdapter(Activity activity, JSONArray categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(activity).inflate(R.layout.daltelio_item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        // Final so the click listener opens the category this row is bound to now.
        final JSONObject category = categories.optJSONObject(position);
        holder.nameText.setText(category.optString("name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Sound_Cat_Select.class);
                intent.putExtra("cat_id", category.optString("_id"));
                intent.putExtra("name", category.optString("name"));
                activity.startActivity(intent);
                // Called right after startActivity so the transition applies to this launch.
                activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.length();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CategoryHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtname);
        }
    }
}
