/*
 * Shows a native ad. The constructor inflates the template layout and finds the icon, headline,
 * body and call-to-action views. `setNativeAd` fills those views, registers them with the
 * UnifiedNativeAdView, attaches the ad and makes the ad view visible.
 */
package com.Ixteria.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixteria.R;
import com.app.template.TemplateStyle;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Shows a loaded native ad (icon, headline, body, call to action) in a UnifiedNativeAdView; hidden
 * until an ad is set.
 */
public class Template extends FrameLayout {

    public TemplateStyle styles;
    public UnifiedNativeAdView nativeAdView;
    public ImageView iconView;
    public TextView headlineView, bodyView;
    public Button callToActionView;

    public Template(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so the found children are inside the frame.
        inflate(context, R.layout.template_native_ad, this);
        nativeAdView = findViewById(R.id.native_ad_view);
        iconView = findViewById(R.id.ad_icon);
        headlineView = findViewById(R.id.ad_headline);
        bodyView = findViewById(R.id.ad_body);
        callToActionView = findViewById(R.id.ad_call_to_action);
    }

    public void setStyles(TemplateStyle styles) {
        this.styles = styles;
    }

    /**
     * Fills the text views from the ad. The icon is set only when the ad has one.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
        // A missing icon leaves whatever image the view already shows.
        if (nativeAd.getIcon() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        // Registers each asset view with the ad view so the SDK knows which view shows which
        // asset.
        nativeAdView.setIconView(iconView);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        // Attaching the ad comes after the asset views are registered.
        nativeAdView.setNativeAd(nativeAd);
        nativeAdView.setVisibility(VISIBLE);
    }
}
