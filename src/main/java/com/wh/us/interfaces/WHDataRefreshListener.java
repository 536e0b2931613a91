/*
 * Start, success and error callbacks, each tagged so that one listener can tell downloads apart.
 */
package com.wh.us.interfaces;

public interface WHDataRefreshListener {
    void dataRefreshStart(String tag);

    void dataRefreshDidFinish(String tag);

    void dataRefreshWithError(int errorCode, String tag);
}
