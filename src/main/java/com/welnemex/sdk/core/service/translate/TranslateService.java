package com.welnemex.sdk.core.service.translate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.frame.ISDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends texts to the translator that translateInit got from the SDK server (SdkConfig.apiUrl,
 * with the key SdkConfig.subscriptionKey): a POST of [{"Text": ...}, ...] with the target
 * language in "to", answered with [{"translations": [{"text": ...}]}, ...] in the same order.
 * The callback gets the translations on the main thread.
 */
public class TranslateService {
    public static final String TAG = "TranslateService";

    public static void translateText(final String[] src, final String dstLang, final ISDK.Callback<String[]> callback) {
        // The config is read once, at call time; a later translateInit does not affect a call
        // already running.
        final String apiUrl = SdkConfig.apiUrl;
        final String key = SdkConfig.subscriptionKey;
        // Bound to the main looper, so results arrive on the main thread whatever thread calls
        // this.
        final Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(apiUrl) || src == null || TextUtils.isEmpty(dstLang)) {
            BlackLog.showLogE(TAG, "translateText -> translator not set up (translateInit) or no texts/language");
            // This error is delivered at once on the calling thread, not posted.
            callback.onError(ErrorCodes.TRANSLATE_FAILED);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An exception or a non-200 answer leaves result null, which reports
                // TRANSLATE_FAILED.
                String[] result = null;
                try {
                    result = request(apiUrl, key, src, dstLang);
                } catch (Exception e) {
                    BlackLog.showLogE(TAG, "translateText -> " + e);
                }
                final String[] translations = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (translations != null) {
                            callback.onSuccess(translations);
                        } else {
                            callback.onError(ErrorCodes.TRANSLATE_FAILED);
                        }
                    }
                });
            }
        }).start();
    }

    private static String[] request(String apiUrl, String key, String[] src, String dstLang) throws Exception {
        JSONArray body = new JSONArray();
        for (String text : src) {
            // Null texts are sent as "" so the answer's indexes still match src.
            body.put(new JSONObject().put("Text", text == null ? "" : text));
        }
        // "to" is appended with "&" or "?". For example, "base?v=3" becomes "base?v=3&to=de", and
        // "base" becomes "base?to=de".
        String url = apiUrl + (apiUrl.contains("?") ? "&" : "?") + "to=" + URLEncoder.encode(dstLang, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // A null key is sent as an empty header.
            connection.setRequestProperty("Ocp-Apim-Subscription-Key", key == null ? "" : key);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                BlackLog.showLogE(TAG, "request -> HTTP " + connection.getResponseCode());
                return null;
            }
            JSONArray answer;
            try (InputStream in = connection.getInputStream()) {
                answer = new JSONArray(StreamUtils.readString(in));
            }
            // Only the first translation of each entry is used. An answer with fewer entries than
            // src throws, so the call fails; an empty src yields an empty array.
            String[] translations = new String[src.length];
            for (int i = 0; i < src.length; i++) {
                translations[i] = answer.getJSONObject(i).getJSONArray("translations").getJSONObject(0).getString("text");
            }
            return translations;
        } finally {
            connection.disconnect();
        }
    }
}
