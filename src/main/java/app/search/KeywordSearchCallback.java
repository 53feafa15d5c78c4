package app.search;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.Ixteria.Search.SearchAll;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the keyword search on SearchAll; it switches between the results list and the empty
 * message.
 */
public class KeywordSearchCallback implements Callback<Object> {

    public final SearchAll activity;

    public KeywordSearchCallback(SearchAll activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        JSONArray jsonArray;
        // A reply that comes after the field was cleared leaves the browse list alone.
        if (response.isSuccessful() && this.activity.isSearching) {
            try {
                // Gson turns the untyped body back into JSON so it can be read with org.json.
                this.activity.response = new JSONObject(new Gson().toJson(response.body()));
                Log.e("jsonsong","jsonsong"+this.activity.response);
                // A missing "success" key throws here. The JSONException is printed and the
                // spinner stays visible.
                if (this.activity.response.getBoolean("success")) {
                    this.activity.progressBar.setVisibility(View.GONE);
                    // A missing or non-array "data" throws after the spinner is hidden. The list
                    // and the empty message then stay as they were.
                    jsonArray = this.activity.response.getJSONArray("data");
                    // The keyword total is not stored: totalRecords stays the browse list's total,
                    // which its paging stop compares against.
                    this.activity.hasMorePages = true;
                    // The branch follows the keyword results, not the browse list.
                    if (jsonArray.length() > 0) {
                        this.activity.recyclerView.setVisibility(View.VISIBLE);
                        this.activity.noDataLayout.setVisibility(View.GONE);
                        this.activity.adapter.updateData(jsonArray);
                        this.activity.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    this.activity.progressBar.setVisibility(View.GONE);
                    this.activity.noDataLayout.setVisibility(View.VISIBLE);
                    this.activity.messageText.setText("You Don't have data in this section..");
                    this.activity.recyclerView.setVisibility(View.GONE);
                    return;
                }
                // A response with success false shows the same empty message as no data.
                this.activity.messageText.setText("You Don't have data in this section..");
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.noDataLayout.setVisibility(View.VISIBLE);
                this.activity.recyclerView.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The spinner goes either way; an unsuccessful HTTP response says so.
            this.activity.progressBar.setVisibility(View.GONE);
            if (!response.isSuccessful()) {
                Toast.makeText(this.activity, "Connection issue", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable throwable) {
        // Unlike onResponse, a failure does not check isSearching, so its toast shows even after
        // the field is cleared.
        this.activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(this.activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
