/*
 * Opens the SearchAll screen from the search fragment's search bar, using the shared slide-in
 * transition.
 */
package app.search;

import android.content.Intent;
import android.view.View;

import com.Ixteria.R;
import com.Ixteria.Search.SearchAll;

public class SearchBarClickListener implements View.OnClickListener {

    public final SearchFragment fragment;

    public SearchBarClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), SearchAll.class);
        fragment.startActivity(intent);
        // The transition is set right after the launch it applies to, on the hosting activity.
        fragment.getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
