/*
 * Plain holder for the featured header. The image URL and the downloaded Bitmap are kept apart, so
 * the text and URL can be set first and the image added once it arrives.
 */
package com.wh.us.model.object;

import android.graphics.Bitmap;

/**
 * The header shown above the sports list: title, text and a downloaded background image.
 */
public class WHFeaturedHeader {
    private String headerText;
    private String subHeaderText;
    private String backgroundImageUrl;
    /**
     * Null until setBackgroundImage is called, so readers must handle a header that has no image
     * yet.
     */
    private Bitmap backgroundImage;

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getSubHeaderText() {
        return subHeaderText;
    }

    public void setSubHeaderText(String subHeaderText) {
        this.subHeaderText = subHeaderText;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Bitmap backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
