package com.Ixteria.Settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ixteria.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** Shows the server's contact-us page in a WebView with a banner ad, like the terms page. */
public class ContactUs extends AppCompatActivity {

    public ImageView backButton;
    public TextView titleText;
    public WebView webView;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_terms);

        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.txttitle);
        adView = findViewById(R.id.adView);
        webView = findViewById(R.id.web_view);
        titleText.setText("Contact Us");
        adView.loadAd(new AdRequest.Builder().build());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        webView.loadUrl(getString(R.string.base_url) + "contact-us");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_out);
    }
}
