/*
 * Every public request method builds an EGRequest and passes it through send. send reports a
 * missing network as an error, and otherwise tags the request, turns off caching and retries,
 * shows the progress dialog and enqueues it on the shared Volley queue. EGRequest attaches the
 * stored session cookie, stores any new session id, decodes the body by its declared charset and
 * maps errors to string resources. One progress dialog per instance is shared by all of that
 * instance's requests, and whichever answer arrives first dismisses it.
 */
package com.sylator.accompany.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sylator.accompany.R;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.view.CustomProgressDialog;
import com.sylator.accompany.utils.NetworkHelper;
import com.sylator.accompany.volley.VolleySingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley requests of the app. The raw body of a 2xx answer goes to onSuccess, a displayable
 * message to onError, both on the main thread. The session id (PHPSESSID) of a Set-Cookie is
 * kept in prefs "setting" and sent back as a Cookie.
 */
public class EGHttpImpl implements EGHttp {
    /**
     * Both the cookie name and the preference key under which its value is stored.
     */
    private static final String SESSION_KEY = "PHPSESSID";
    private final Context mContext;
    /**
     * Tag given to requests that take no explicit tag, used for cancelByTag.
     */
    private final String mTag;
    private boolean showProgressDialog = true;
    /**
     * Created on the first shown request and reused afterwards.
     */
    private CustomProgressDialog progressDialog;

    public EGHttpImpl(Context ctx, String tag) {
        mContext = ctx;
        mTag = tag;
    }

    /**
     * Convenience overload outside the interface, with caching off and the instance tag.
     */
    public void get(String url, OnRequestListener l) {
        get(url, false, l);
    }

    @Override
    public void get(String url, boolean useCache, OnRequestListener l) {
        get(url, mTag, useCache, l);
    }

    @Override
    public void get(String url, String reqTag, boolean useCache, OnRequestListener l) {
        // Tagging with reqTag lets cancelByTag(reqTag) cancel this request apart from others of
        // the instance.
        send(new EGRequest(Request.Method.GET, url, l), reqTag);
    }

    @Override
    public void post(String url, final Map<String, String> params, OnRequestListener l) {
        send(new EGRequest(Request.Method.POST, url, l) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        }, mTag);
    }

    @Override
    public void post(String url, String filePath, String formName, Map<String, String> params,
                     final AsyncPresenter l) {
        // Adapts the presenter to OnRequestListener; onUpdateSuccess does nothing, since these
        // requests are never cached.
        OnRequestListener listener = new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                l.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                l.onError(error);
            }

            @Override
            public void onUpdateSuccess(String result) {
            }
        };
        // Time-based boundary, shared by the body and the Content-Type header.
        final String boundary = "EGBoundary" + System.currentTimeMillis();
        final byte[] body;
        try {
            // The whole file is read into memory before queuing; a read failure is reported at
            // once and nothing is sent.
            body = multipartBody(boundary, filePath, formName, params);
        } catch (IOException e) {
            l.onError(mContext.getString(R.string.txt_request_fail));
            return;
        }
        send(new EGRequest(Request.Method.POST, url, listener) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        }, mTag);
    }

    @Override
    public void setShowProgressDialog(boolean show) {
        showProgressDialog = show;
    }

    @Override
    public void cancelByTag(String tag) {
        VolleySingleton.getInstance(mContext).getRequestQueue().cancelAll(tag);
        // Also dismisses the shared dialog, even while requests with other tags are running.
        stopProgressDialog();
    }

    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void send(final EGRequest request, String tag) {
        if (!NetworkHelper.isConnected(mContext)) {
            // Posted to the main thread so the listener is called later and on the main thread, as
            // for real answers; no dialog is shown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    request.deliverError(new NoConnectionError());
                }
            });
            return;
        }
        request.setTag(tag);
        request.setShouldCache(false);
        // One attempt with the configured timeout: zero retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, 1f));
        // The dialog needs an activity that is not finishing; other contexts send without it.
        if (showProgressDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createDialog(mContext);
            }
            progressDialog.show();
        }
        VolleySingleton.getInstance(mContext).getRequestQueue().add(request);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    private static byte[] multipartBody(String boundary, String filePath, String formName,
                                        Map<String, String> params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        File file = new File(filePath);
        // Part header: boundary line, Content-Disposition with field and file name, a generic
        // binary type, then a blank line before the file bytes.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + formName
                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[Constants.IO_BUFFER_SIZE];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // One text part per entry, with the value written as UTF-8 between the blank line
                // and CRLF.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        // Closing delimiter: the boundary followed by "--".
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private class EGRequest extends Request<String> {
        private final OnRequestListener listener;

        EGRequest(int method, String url, OnRequestListener listener) {
            // No Volley error listener is passed, because deliverError is overridden.
            super(method, url, null);
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<String, String>();
            // An empty stored value means no session yet, so no Cookie header is sent.
            String session = prefs().getString(SESSION_KEY, "");
            if (!session.isEmpty()) {
                headers.put("Cookie", SESSION_KEY + "=" + session);
            }
            return headers;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String setCookie = response.headers.get("Set-Cookie");
            if (setCookie != null) {
                // Splits on ';' and ',' to scan every attribute. "PHPSESSID=abc; path=/" yields
                // "PHPSESSID=abc", which is stored as "abc", and "path=/", which is skipped.
                for (String part : setCookie.split("[;,]")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_KEY)) {
                        // Stored synchronously, so the next request's headers already carry the
                        // new session.
                        prefs().edit().putString(SESSION_KEY, kv[1]).commit();
                    }
                }
            }
            try {
                // Decodes with the charset from the response headers, falling back to UTF-8; the
                // null cache entry means nothing is cached.
                return Response.success(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "UTF-8")), null);
            } catch (IOException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(String body) {
            // Volley delivers on the main thread, so dismissing the dialog here is done there.
            stopProgressDialog();
            listener.onSuccess(body);
        }

        @Override
        public void deliverError(VolleyError error) {
            stopProgressDialog();
            // A timeout and a missing connection get their own messages; every other error gets
            // the generic failure text.
            int msg = R.string.txt_request_fail;
            if (error instanceof TimeoutError) {
                msg = R.string.txt_request_timeout;
            } else if (error instanceof NoConnectionError) {
                msg = R.string.txt_toast_checknet;
            }
            listener.onError(mContext.getString(msg));
        }
    }
}
