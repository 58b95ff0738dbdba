/*
 * Runs one HTTP request described by a RequestPackage through OkHttp and reports to a listener:
 * the body on status 200, otherwise the code, message and body. Negative codes mark local
 * failures: -2 timeout, -1 refused connection or expired refresh, -20 unknown or unreachable host,
 * -99 anything else. A 401 while a user is logged in refreshes the token through
 * AuthenticationManager and reruns the same request with the new bearer header. Callers either
 * start the thread or call run to block.
 */
package com.Ixmebex.connection;

import com.Ixmebex.Main;
import com.Ixmebex.Service.AuthenticationManager;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Connection extends Thread {
    private final int MAXTRY = 5;
    /**
     * Refresh attempts left for this object. Reruns share it, and it resets to MAXTRY after a
     * success or once it runs out.
     */
    private int tries = MAXTRY;
    private onDownloadCompletedListener listener;
    private RequestPackage rp;

    public Connection(RequestPackage rp, onDownloadCompletedListener listener) {
        this.listener = listener;
        this.rp = rp;
    }

    @Override
    public void run() {

        try {
            String uri = rp.getUri();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request.Builder builder = new Request.Builder();

            // Only GET appends the encoded params to the query string, and only POST sends
            // getParams as a form body; other methods send neither.
            if (rp.getMethod().equals("GET")) {
                if (rp.getEncodedParams() != null) {
                    uri += "?" + rp.getEncodedParams();
                }
            }

            if (rp.getMethod().equals("POST")) {
                FormBody.Builder formBuilder = new FormBody.Builder();

                for (Map.Entry<String, String> entry : rp.getParams().entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }

                RequestBody formBody = formBuilder.build();

                builder.post(formBody);

            }

            // Headers are read from rp on every run, so the Authorization header set before a
            // rerun is sent.
            for (Map.Entry<String, String> entry : rp.getHeaders().entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }

            builder.url(uri);
            System.out.println("requesting url: " + uri);
            Response response = client.newCall(builder.build()).execute();

            if (response.code() != 200) {
                // A 401 whose message mentions an expired refresh token is not retried and goes to
                // onDownloadFailed with the server's code.
                if (response.code() == 401 && !response.message().contains("Invalid refresh token (expired)")) {
                    if (Main.user != null) {
                        refreshTokenAndRetry();
                    } else {
                        // Without a logged-in user there is no token to refresh, so the 401 is
                        // reported as is.
                        listener.onDownloadFailed(response.code(), response.message(), response.body().string());
                    }
                } else if (listener != null) {
                    {
                        listener.onDownloadFailed(response.code(), response.message(), response.body().string());
                    }
                }

            } else {
                // A success restores the full retry budget for any later 401 on this object.
                tries = MAXTRY;
                String res = response.body().string();
                if (listener != null) {
                    listener.onDownloadComplete(res);
                }
            }

            response.close();

        } catch (SocketTimeoutException e) {
            if (listener != null) {
                listener.onDownloadFailed(-2, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ConnectException) {
                if (listener != null) {
                    listener.onDownloadFailed(-1, null, null);
                }
                // Host Not Reachable
            } else if (e instanceof UnknownHostException || e instanceof NoRouteToHostException) {
                listener.onDownloadFailed(-20, null, null);
            } else {
                listener.onDownloadFailed(-99, null, null);
            }
            e.printStackTrace();
        }
    }

    private void refreshTokenAndRetry() {
        // After five refreshes it stops, resets the counter and reports the 401 to the listener.
        if (tries-- > 0) {
            AuthenticationManager.getInstance().refreshToken(new AuthenticationManager.onRefreshTokenListener() {
                @Override
                public void onRefreshTokenSuccess() {
                    rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
                    // The rerun happens synchronously inside the refresh callback and rebuilds the
                    // whole request from rp.
                    run();
                }

                @Override
                public void onRefreshTokenExpired() {
                    if (listener != null) {
                        listener.onDownloadFailed(-1, null, null);
                    }
                }
            });
        } else {
            tries = MAXTRY;
            if (listener != null) {
                listener.onDownloadFailed(401, null, null);
            }
        }
    }

    public interface onDownloadCompletedListener {
        void onDownloadComplete(String content);

        void onDownloadFailed(int responseCode, String responseMessage, String content);
    }

}
