/*
 * Runs form POSTs on a single background executor, reads the whole reply as UTF-8 text, parses it
 * with a shared Gson into the caller's response type, and posts the outcome to the main looper.
 * post creates the Task and schedules the work, and postForm encodes the fields and drives the
 * connection. The main-thread step picks onFail or onSuccess only by whether parsing produced an
 * object, and a cancelled Task suppresses both.
 */
package com.obmetro.sdk.utils.helper;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.response.BaseResponse;
import com.obmetro.sdk.utils.OkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form fields to an OkGame server address on a background thread and hands the JSON answer,
 * parsed into its response class, back on the main thread: onSuccess with the answer whatever its
 * code, onFail when there is no answer. Requests go one at a time, in the order they are made.
 */
public class HttpHelper {
    /**
     * With one worker thread, a slow server delays every request queued behind the current one.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * One Gson instance is shared by every request; Gson can be used from the executor thread
     * without locking.
     */
    private static final Gson GSON = new Gson();

    /**
     * A running request; once cancelled, its answer is dropped.
     */
    public static class Task {
        /**
         * cancel can set this from any thread, and the main-thread step inside post reads it, so
         * it is volatile; cancelling only drops delivery and does not stop the network call.
         */
        private volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }

    public static <T extends BaseResponse> Task post(final String url, final Map<String, String> fields,
                                                     final Class<T> type, final OkCallBackEcho<T> echo) {
        final Task task = new Task();
        // The handler is tied to the main looper, so echo is called on the UI thread whichever
        // thread called post.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T answer = null;
                try {
                    // Any IOException (no connection, a timeout, or an HTTP error status, since
                    // getInputStream throws for those) or a runtime failure while parsing leaves
                    // answer null, which later becomes onFail.
                    answer = GSON.fromJson(postForm(url, fields), type);
                } catch (IOException | RuntimeException e) {
                    OkLogger.e("HttpHelper " + url + " : " + e);
                }
                // The inner Runnable can only capture a final copy.
                final T response = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check happens here on the main thread, not before the request, so a
                        // cancel made while the request was in flight still drops the answer.
                        if (task.cancelled) return;
                        if (response == null) {
                            echo.onFail();
                        } else {
                            echo.onSuccess(response);
                        }
                    }
                });
            }
        });
        return task;
    }

    private static String postForm(String url, Map<String, String> fields) throws IOException {
        StringBuilder body = new StringBuilder();
        // Joins key=value pairs with '&' and percent-encodes each side as UTF-8: for a="x y" and
        // b=null the body is a=x+y&b=. Pair order follows the map's iteration order.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (body.length() > 0) body.append('&');
            String value = field.getValue() == null ? "" : field.getValue();
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 seconds to connect and 10 seconds for each read wait; an expiry throws
        // SocketTimeoutException, an IOException, so post reports onFail.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and the stream closed before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the reply in 4 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            // Runs after a successful read and after a failure alike, so the connection is
            // released either way.
            connection.disconnect();
        }
    }
}
