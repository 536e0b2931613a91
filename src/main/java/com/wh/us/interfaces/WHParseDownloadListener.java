/*
 * Result of a featured-header download: the parsed header, or an error code.
 */
package com.wh.us.interfaces;

import com.wh.us.model.object.WHFeaturedHeader;

public interface WHParseDownloadListener {
    void downloadWithError(int errorCode);

    void featureHeaderDownloadDidFinished(WHFeaturedHeader header);
}
