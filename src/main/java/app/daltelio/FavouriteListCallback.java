/*
 * Handles one reply to the favourites request for the picker. It clears the spinner and loading
 * flag on any outcome, then parses the body by turning Gson's object back into JSON. Page 1
 * replaces the favourites and later pages are appended; the reply also sets the server's total and
 * the next page to ask for. It then shows either the empty message or the list. The list's layout
 * manager and adapter are created on the first non-empty load, and later loads refresh the
 * adapter's filtered rows.
 */
package app.daltelio;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.DalteLio.DalteLio;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One page of the picker's favourite sounds (user/get_favourite_list_new): page 1 starts the list
 * afresh, later pages are appended; favouriteTotal keeps the server's total for the scroll paging.
 */
public class FavouriteListCallback implements Callback<Object> {

    public final DalteLio activity;
    public final int pageNo;

    public FavouriteListCallback(DalteLio activity, int pageNo) {
        this.activity = activity;
        this.pageNo = pageNo;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        activity.prog.setVisibility(View.GONE);
        // Cleared before the success check, so a failed reply still lets the scroll paging ask
        // again.
        activity.isLoading = false;
        if (!response.isSuccessful()) {
            return;
        }
        try {
            // The body arrives as Gson's generic maps and lists; serialising and reparsing it
            // gives an org.json object.
            activity.favouritesResponse = new JSONObject(new Gson().toJson(response.body()));
            if (pageNo == 1) {
                // Cleared only for page 1; e.g. page 2 adds its rows after those of page 1.
                activity.favourites = new JSONArray();
            }
            // When success is false, the list keeps what it had and favouritePage does not
            // advance.
            if (activity.favouritesResponse.getBoolean("success")) {
                JSONArray data = activity.favouritesResponse.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    activity.favourites.put(data.get(i));
                }
                // Read from the first pagination entry; the scroll listener stops paging once
                // favourites holds this many.
                activity.favouriteTotal = Integer.parseInt(activity.favouritesResponse.getJSONArray("pagination")
                        .getJSONObject(0).getString("total_records"));
                activity.favouritePage = pageNo + 1;
            }
            if (activity.favourites.length() == 0) {
                activity.lblmessage.setText("No Sounds Available");
                activity.lnnodata.setVisibility(View.VISIBLE);
                activity.favrecy.setVisibility(View.GONE);
                return;
            }
            activity.lnnodata.setVisibility(View.GONE);
            activity.favrecy.setVisibility(View.VISIBLE);
            // The adapter's constructor already refreshes its rows, so only a load after the first
            // needs an explicit refresh.
            if (activity.favadapter == null) {
                activity.layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                activity.favrecy.setLayoutManager(activity.layoutManager);
                activity.favadapter = new FavouriteAdapter(activity);
                activity.favrecy.setAdapter(activity.favadapter);
            } else {
                activity.favadapter.adapterList.refresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        activity.prog.setVisibility(View.GONE);
        activity.isLoading = false;
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
