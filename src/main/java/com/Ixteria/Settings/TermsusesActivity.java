/*
 * Shows the terms page: after the same white status bar and banner ad setup as the settings
 * screen, a web view loads the base_url string resource with "terms" appended. The back button,
 * system back and any options item all close the screen with the slide animation.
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

public class TermsusesActivity extends AppCompatActivity {

    public ImageView backButton;
    public WebView webView;
    public RelativeLayout networkErrorLayout;
    public TextView titleText;
    public AdView adView;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter,R.anim.slide_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // OR-ing keeps existing flags and adds the light status bar, giving dark icons on the
        // white bar set next.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        setContentView(R.layout.activity_terms);

        backButton = findViewById(R.id.back);
        adView = findViewById(R.id.adView);
        titleText = findViewById(R.id.txttitle);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.web_view);
        networkErrorLayout = findViewById(R.id.relnetworkerror);

        // Joined with no separator, so base_url must end with a slash for "terms" to become its
        // last path segment.
        String termsUrl = getString(R.string.base_url) + "terms";

        webView.loadUrl(termsUrl);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.slide_enter,R.anim.slide_out);
        return super.onOptionsItemSelected(item);
    }

}
