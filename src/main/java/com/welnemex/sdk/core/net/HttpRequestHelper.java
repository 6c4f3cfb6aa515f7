package com.welnemex.sdk.core.net;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request to the SDK server and waits for the answer; call it off the main thread.
 */
public class HttpRequestHelper {

    private static final String TAG = "HttpRequestHelper";
    /**
     * Applies to connect and read separately, so one request can wait up to 30 s.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Posts the request's signed, encoded parameters (form body) to its URL and returns the body
     * of the answer, or "" when no answer came (no connection, an HTTP error, any exception).
     */
    public static String execute(BaseEntity.Request request) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Encoding happens before any connection; if it throws, the result is "" like any
            // other failure.
            String params = request.getEncodedRequestParams();
            BlackLog.showLogD(TAG, "request -> " + request.getRequestUrl());
            connection = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
            connection.setRequestMethod(request.getRequestMethod());
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            outputStream = connection.getOutputStream();
            outputStream.write(params.getBytes("utf-8"));
            outputStream.flush();

            int code = connection.getResponseCode();
            // Any code other than 200, other 2xx included, returns "". Callers cannot tell this
            // from an empty answer.
            if (code != HttpURLConnection.HTTP_OK) {
                BlackLog.showLogE(TAG, "response code -> " + code);
                return "";
            }
            inputStream = connection.getInputStream();
            String response = StreamUtils.readString(inputStream);
            BlackLog.showLogD(TAG, "response -> " + response);
            return response;
        } catch (Throwable e) {
            BlackLog.showLogE(TAG, "execute -> " + e.toString());
            return "";
        } finally {
            StreamUtils.closeStream(outputStream);
            StreamUtils.closeStream(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
