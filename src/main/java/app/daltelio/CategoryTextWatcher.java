/*
 * Filters the picker's category grid as the user types. Each text change rebuilds an array from
 * the full activity.categories list, keeping the categories whose name contains the text
 * regardless of case. It then hands that array to the grid's adapter and redraws the grid. The
 * full list is never changed, so deleting text brings categories back.
 */
package app.daltelio;

import android.text.Editable;
import android.text.TextWatcher;

import com.Ixteria.DalteLio.DalteLio;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Discover search: narrows the category grid to the names holding the text.
 */
public class CategoryTextWatcher implements TextWatcher {

    public final DalteLio activity;

    public CategoryTextWatcher(DalteLio activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The adapter exists only once the categories have loaded, so typing before then does
        // nothing.
        if (activity.categoryAdapter == null) {
            return;
        }
        JSONArray shown = new JSONArray();
        for (int i = 0; i < activity.categories.length(); i++) {
            JSONObject category = activity.categories.optJSONObject(i);
            if (category.optString("name").toLowerCase().contains(text.toString().toLowerCase())) {
                shown.put(category);
            }
        }
        // Only the adapter's list is swapped, so every filter starts again from all categories;
        // empty text matches every name.
        activity.categoryAdapter.categories = shown;
        activity.categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
