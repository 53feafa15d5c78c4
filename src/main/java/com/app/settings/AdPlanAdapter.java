/*
 * Fills rows from MyAdsPlan's list of JSON strings. When a row is bound it parses its string again
 * and shows the name, the price with a rupee sign, and the banner loaded by Glide. The list is
 * kept by reference, so once whoever owns it changes it and calls notifyDataSetChanged, the rows
 * follow.
 */
package com.app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ixteria.R;
import com.Ixteria.Settings.MyAdsPlan;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The user's enrolled ad plans, each a JSON string {name, price, image}: its banner, name and price. */
public class AdPlanAdapter extends RecyclerView.Adapter<AdPlanAdapter.Holder> {

    public MyAdsPlan activity;
    /**
     * This is the list that was passed in, not a copy; each entry is one plan object kept as JSON
     * text.
     */
    public ArrayList<String> items;

    public AdPlanAdapter(MyAdsPlan activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false uses its layout params without attaching; RecyclerView
        // attaches the row itself.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_my_adplan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        try {
            JSONObject plan = new JSONObject(items.get(position));
            holder.nameText.setText(plan.getString("name"));
            // For example, price "499" shows as "₹ 499".
            holder.priceText.setText("₹ " + plan.getString("price"));
            // The banner drawable shows until the image loads, and stays if the load fails.
            Glide.with(activity).load(plan.getString("image")).placeholder(R.drawable.banner).into(holder.bannerImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once for each inflated row, so binding does no lookups.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView bannerImage;
        public TextView nameText, priceText;

        public Holder(View view) {
            super(view);
            bannerImage = view.findViewById(R.id.img_banner);
            nameText = view.findViewById(R.id.txtname);
            priceText = view.findViewById(R.id.txtprice);
        }
    }
}
