/*
 * xUtils-style HTTP client over HttpURLConnection. send and download run on a worker thread and
 * report to their RequestCallBack on the main looper. send puts the query pairs in the URL, the
 * headers on the connection and, for POST, the body pairs in a form body. A status of 300 or more,
 * or an I/O error, goes to onFailure with the reply text or the error as msg.
 */
package com.pelleza.xutils;

import android.os.Handler;
import android.os.Looper;

import com.pelleza.xutils.exception.HttpException;
import com.pelleza.xutils.http.RequestParams;
import com.pelleza.xutils.http.ResponseInfo;
import com.pelleza.xutils.http.callback.RequestCallBack;
import com.pelleza.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request, from any HttpUtils instance, runs on one static cached thread pool, so requests
 * run side by side with no queue limit. Each task builds its connection through open, which sets
 * the timeouts, turns caching off and copies the non-null headers. The callback's request URL is
 * set on the calling thread before the task is queued, so either callback can read it. encode
 * builds both the query string and the POST body, copy drains a stream into a buffer or a file,
 * and succeed and fail post the outcome through a new Handler on the main looper.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Used for both the connect and the read timeout, so a server that stops sending for 15 s ends
     * in an IOException and onFailure; a reply that trickles in a byte at a time never trips it.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Replies are never cached, so every request reaches the server and any expiry is met.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // The query pairs are appended before the task starts, so the URL handed to the callback
        // already holds them; with null params the URL stays as given.
        final String fullUrl = appendQuery(url, params == null ? null : params.getQueryStringParams());
        callBack.setRequestUrl(fullUrl);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // open sets the headers before the method and the body are set;
                    // HttpURLConnection rejects request properties once it has connected.
                    HttpURLConnection conn = open(fullUrl, params);
                    conn.setRequestMethod(method.name());
                    // Only a POST with params gets a body and the form Content-Type; a GET, or a
                    // POST with null params, sends neither.
                    if (method == HttpRequest.HttpMethod.POST && params != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        // The body pairs are form-encoded in the order they were added; an empty
                        // list writes zero bytes but still sends the form Content-Type.
                        out.write(encode(params.getBodyParams()).getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // From 400 up, HttpURLConnection throws from getInputStream, so the error
                    // stream is read instead; it can be null when the server sent no body, hence
                    // the check below.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        copy(in, body);
                    }
                    conn.disconnect();
                    String text = body.toString("UTF-8");
                    if (code >= 300) {
                        // The exception code is the status itself, so onFailure can tell 404 from
                        // 500 through getExceptionCode; both msg and the exception message are the
                        // reply text.
                        fail(callBack, new HttpException(code, text), text);
                    } else {
                        succeed(callBack, new ResponseInfo<String>(text));
                    }
                } catch (IOException e) {
                    // Connect failures, timeouts and read errors all arrive here with code 0 and
                    // the exception's toString as msg.
                    fail(callBack, new HttpException(e), e.toString());
                }
            }
        });
    }

    /**
     * Writes url to the file at target. With autoResume an existing file is continued from its
     * length when the server answers 206. autoRename is accepted for the xUtils signature; the file
     * keeps the name the caller gave, which callers rely on.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        callBack.setRequestUrl(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    HttpURLConnection conn = open(url, null);
                    // A resume asks only for the bytes after those already on disk: a 1000-byte
                    // file sends Range bytes=1000-. Without autoResume, or with an empty or
                    // missing file, no Range header goes out.
                    long have = autoResume && file.exists() ? file.length() : 0;
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int code = conn.getResponseCode();
                    // A failed status leaves the existing file untouched, so a later resume can
                    // still continue from it; a Range that starts past the end typically comes
                    // back as 416 and lands here.
                    if (code >= 300) {
                        conn.disconnect();
                        fail(callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
                        return;
                    }
                    // A bare file name has no parent, so mkdirs is skipped instead of being called
                    // on null.
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    // The file is appended to only on 206. A 200 means the server ignored the
                    // Range and sent the whole body, so the file is rewritten from the start
                    // rather than growing a duplicate.
                    OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL);
                    copy(in, out);
                    out.close();
                    conn.disconnect();
                    succeed(callBack, new ResponseInfo<File>(file));
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.toString());
                }
            }
        });
    }

    private static HttpURLConnection open(String url, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        if (params != null) {
            for (NameValuePair header : params.getHeaders()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
        }
        return conn;
    }

    private static String appendQuery(String url, List<NameValuePair> pairs) {
        String query = encode(pairs);
        if (query.length() == 0) {
            return url;
        }
        // An existing query is kept: "a?x=1" with the pair y=2 becomes "a?x=1&y=2", and "a"
        // becomes "a?y=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** Form-encodes the pairs in order, UTF-8; a null value is sent as an empty one. */
    private static String encode(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        if (pairs == null) {
            return "";
        }
        try {
            for (NameValuePair pair : pairs) {
                // Every pair but the first gets a leading &, so a=1 followed by b with a null
                // value encodes as "a=1&b=".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException, although Java always supports UTF-8;
            // it is rethrown unchecked so that callers need not handle it.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // Only the input is closed here; each caller closes or keeps its own output.
        in.close();
    }

    private static <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        // A new Handler per call is enough because it is bound to the main looper and not to the
        // worker thread that posts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
