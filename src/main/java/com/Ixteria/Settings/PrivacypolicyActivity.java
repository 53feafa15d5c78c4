/*
 * Shows a web page in a WebView below a banner ad, picking the help, privacy policy or about page
 * from the extras of the launching intent. Each page is the base_url string resource with a fixed
 * path appended. The help and about pages also replace the title text.
 */
package com.Ixteria.Settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PrivacypolicyActivity extends AppCompatActivity {
    public ImageView backButton;
    public TextView titleText;
    public WebView webView;
    public RelativeLayout networkErrorLayout, webUrlLayout;
    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        // The status bar is made white with dark icons, keeping the other UI flags already set.
        setContentView(R.layout.activity_privacypolicy);

        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.txttitle);
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = findViewById(R.id.web_view);
        networkErrorLayout = findViewById(R.id.relnetworkerror);
        webUrlLayout = findViewById(R.id.weburl);

        if (getIntent() != null) {
            // Extras are checked in the order help, privacy, about, and equals is called on each
            // returned value, so every extra that gets tested must be present. For example, an
            // about launch needs help and privacy extras with other values, while help="help"
            // alone is enough for the help page.
            if (getIntent().getStringExtra("help").equals("help")) {
                titleText.setText("Help");
                webView.loadUrl(getString(R.string.base_url) + "help");
            } else if (getIntent().getStringExtra("privacy").equals("privacy")) {
                webView.loadUrl(getString(R.string.base_url) + "privacy-policy");
            } else if (getIntent().getStringExtra("about").equals("about")) {
                titleText.setText("About Us");
                webView.loadUrl(getString(R.string.base_url) + "about-us");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes with the slide_enter and slide_out pair, as onOptionsItemSelected does.
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

}
