/*
 * Lets the user pick Public or Private by tapping one of two text options, highlighting the one
 * currently stored and saving the tapped label.
 */
package com.Ixteria.Post;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Ixteria.R;

/** Who can watch the post: the choice goes to "Visbility" in the post settings (My_POST), which PostActivity reads back. */
public class PostVisibility extends AppCompatActivity implements View.OnClickListener {

    public TextView publicText, privateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_visibility);
        publicText = findViewById(R.id.txt_public);
        privateText = findViewById(R.id.txt_private);
        // Defaults to "Public" when nothing is stored yet.
        String current = getSharedPreferences("My_POST", MODE_PRIVATE).getString("Visbility", "Public");
        for (TextView option : new TextView[]{publicText, privateText}) {
            option.setOnClickListener(this);
            // The stored value is compared with each option's label text, so the labels must match
            // the saved strings exactly.
            option.setTextColor(ContextCompat.getColor(this, option.getText().toString().equals(current) ? R.color.colorAccent : R.color.tabgray));
        }
        // Back closes without setting a result, so the caller sees a cancel.
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    @Override
    public void onClick(View view) {
        // The tapped view's text is what gets saved; the result carries no data.
        getSharedPreferences("My_POST", MODE_PRIVATE).edit().putString("Visbility", ((TextView) view).getText().toString()).apply();
        setResult(RESULT_OK);
        finish();
    }
}
