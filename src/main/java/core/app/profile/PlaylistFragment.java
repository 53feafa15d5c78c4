package core.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ixteria.R;

/** The own profile's fourth tab: no server call lists playlists, so it shows that there are none. */
public class PlaylistFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses another screen's layout and uses only its empty-state views.
        View view = inflater.inflate(R.layout.fragment_sequrity, container, false);
        // Nothing is loaded, so the spinner is hidden at once.
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        view.findViewById(R.id.nodatafound).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.lblmessage)).setText("You Don't have data in this section.");
        return view;
    }
}
