package app.daltelio;

import android.text.Editable;
import android.text.TextWatcher;

import com.Ixteria.DalteLio.DalteLio;

/**
 * The favourites search: narrows the favourites shown to the names holding the text; while text
 * is there the list does not page.
 */
public class SearchTextWatcher implements TextWatcher {

    public final DalteLio activity;

    public SearchTextWatcher(DalteLio activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Any text stops the paging (ScrollListener checks isSearch); clearing the text resumes
        // it.
        activity.isSearch = text.length() > 0;
        if (activity.favadapter != null) {
            // The query is kept in the adapter, so later pages are filtered by it too.
            activity.favadapter.adapterList.query = text.toString();
            activity.favadapter.adapterList.refresh();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
