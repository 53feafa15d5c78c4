package com.Ixteria.Settings;

import android.os.Bundle;

import com.Ixteria.R;

/** The terms screen (WebView, banner ad, back) showing the server's contact-us page instead. */
public class ContactUs extends TermsusesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleText and webView are used only after the parent's onCreate has run.
        titleText.setText("Contact Us");
        webView.loadUrl(getString(R.string.base_url) + "contact-us");
    }
}
