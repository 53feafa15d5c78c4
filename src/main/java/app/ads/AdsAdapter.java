/*
 * Shows the advertise screen's ad plans as a RecyclerView list, one row per JSON object in items,
 * with the plan's name and its price after a rupee sign. Tapping a row starts EnrollAds and passes
 * the whole plan in the Details extra as JSON text.
 */
package app.ads;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.Ixteria.Settings.AdvertiseWithUs;
import com.Ixteria.Settings.EnrollAds;

import org.json.JSONArray;
import org.json.JSONObject;

/** The ad plans {_id, name, price}; a row opens EnrollAds with the plan as its Details extra. */
public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.Holder> {

    public AdvertiseWithUs activity;
    public JSONArray items;

    public AdsAdapter(AdvertiseWithUs activity, JSONArray items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_ads_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The plan is final so the click listener below can read it. optString gives an empty
        // string for a missing key, so a plan with no price shows only the rupee sign.
        final JSONObject plan = items.optJSONObject(position);
        holder.nameText.setText(plan.optString("name"));
        holder.priceText.setText("₹ " + plan.optString("price"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EnrollAds.class);
                // The plan is sent as its JSON text, not as an object.
                intent.putExtra("Details", plan.toString());
                activity.startActivity(intent);
                // This call follows startActivity so that the two slide animations replace the
                // default transition.
                activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the array's current length.
        return items.length();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView nameText, priceText;

        public Holder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtname);
            priceText = view.findViewById(R.id.txtprice);
        }
    }
}
