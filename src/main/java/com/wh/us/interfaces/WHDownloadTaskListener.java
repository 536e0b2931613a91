/*
 * Download callbacks: before the request, after it with status and data, and success or error
 * code.
 */
package com.wh.us.interfaces;

public interface WHDownloadTaskListener {
    void doOnPreExecute();

    void doOnPostExecute(int statusCode, String data);

    void downloadDidFinish(String data);

    void downloadWithError(int errorCode);
}
