/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads): a native ad whose texts are
 * made from its placement id and its number in the batch, and whose icon is a solid colour.
 */
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private static final int[] COLOURS = {Color.rgb(66, 103, 178), Color.rgb(230, 124, 34), Color.rgb(67, 160, 71)};

    private final String placementId;
    private final int number;
    private final int total;
    private View registeredView;

    NativeAd(String placementId, int number, int total) {
        this.placementId = placementId;
        this.number = number;
        this.total = total;
    }

    /**
     * Always true here, while the real SDK reports whether the ad has loaded.
     */
    public boolean isAdLoaded() {
        return true;
    }

    public String getAdTitle() {
        return "Ad " + number + " of " + total + " (" + placementId + ")";
    }

    public String getAdBody() {
        return "Stand-in ad " + number + " for placement " + placementId;
    }

    public String getAdSocialContext() {
        return "Placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Open ad " + number;
    }

    public Image getAdIcon() {
        return new Image(COLOURS[(number - 1) % COLOURS.length]);
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(new ColorDrawable(image != null ? image.colour : Color.GRAY));
        }
    }

    /**
     * Only keeps the view, unlike the real SDK, which wires up click handling and impression
     * logging.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    public static class Image {
        final int colour;

        Image(int colour) {
            this.colour = colour;
        }
    }

    public enum MediaCacheFlag {
        ALL
    }
}
