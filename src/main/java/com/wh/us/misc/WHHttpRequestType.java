package com.wh.us.misc;

/**
 * HTTP method of a WHDownloader / WHParlayDownloader request.
 */
public enum WHHttpRequestType {
    GET,
    POST,
    PUT,
    HEAD,
    DELETE
}
