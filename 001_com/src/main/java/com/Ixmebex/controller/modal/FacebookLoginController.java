/*
 * Runs a Facebook sign-in inside an embedded browser and turns the final redirect into either an
 * authorization code or a logged-in user. Callers set siteAddress, and usually the listener,
 * before loadSite, which loads the page and watches every location change. When the login-success
 * page is reached, the first code query parameter is read. With a listener it is handed over and
 * handling ends; without one, the code is exchanged on a worker thread for an access token and
 * then the Graph API profile, and the result replaces the global Main.user.
 */
package com.Ixmebex.controller.modal;

import com.Ixmebex.Main;
import com.Ixmebex.enumIxmebex.SocialProvider;
import com.Ixmebex.json.FacebookIxmebexParser;
import com.Ixmebex.model.primary.User;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class FacebookLoginController {

    @FXML
    private WebView webView;

    private String siteAddress;
    private Stage stage;
    private Main main;

    private onUserLoginListener listener;

    public void setOnUserLoginListener(onUserLoginListener listener) {
        this.listener = listener;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public void loadSite() {
        WebEngine webEngine = webView.getEngine();
        // Every page is requested with this fixed desktop Chrome user agent string instead of the
        // WebView's own.
        webEngine.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
        webEngine.load(siteAddress);


        webEngine.locationProperty().addListener((observable, oldValue, newValue) -> {
            // Only redirects to the login-success page are handled; every other navigation is
            // ignored. One with an error or without a query string is reported as a failure.
            if (newValue.contains("https://www.facebook.com/connect/login_success.html")) {
                if (newValue.contains("error") || !newValue.contains("?")) {
                    System.out.println(newValue);
                    if (listener != null)
                        listener.onUserLoginFailed();
                } else {
                    // The redirect's first "code" parameter, empty without one.
                    String code = "";
                    // Everything after the first "?" is the query; e.g.
                    // "...login_success.html?code=AB12&state=x" gives the params "code=AB12" and
                    // "state=x", so code becomes "AB12".
                    String temp = newValue.split("\\?")[1];
                    String[] params = temp.split("&");
                    for (String param : params) {
                        if (param.split("=")[0].equals("code")) {
                            code = param.split("=")[1];
                            break;

                        }
                    }

                    // With a listener set, an empty code produces no callback at all, and the
                    // token exchange below is never reached.
                    if (listener != null) {
                        if (!code.isEmpty())
                            listener.onGotAuthCode(code);

                        return;
                    }


                    // The code is appended as read from the address; redirect_uri names the same
                    // page the location listener watches for.
                    String getTokenUrl = "https://graph.facebook.com/v6.0/oauth/access_token?" +
                            "client_id=YOUR_FACEBOOK_APP_ID&" +
                            "redirect_uri=https://www.facebook.com/connect/login_success.html&" +
                            "client_secret=YOUR_FACEBOOK_APP_SECRET&code=" + code;

                    // The exchange runs on its own thread, so the blocking requests do not hold up
                    // the UI.
                    new Thread(() -> {
                        String access_token;


                        try {

                            URL url = new URL(getTokenUrl);

                            URLConnection con = url.openConnection();
                            InputStream in = con.getInputStream();
                            String encoding = con.getContentEncoding();
                            // When the connection reports no content encoding, the body is decoded
                            // as UTF-8; the profile reply below uses the same fallback.
                            encoding = encoding == null ? "UTF-8" : encoding;
                            String body = IOUtils.toString(in, encoding);
                            in.close();
                            JSONObject jsonObject = new JSONObject(body);
                            // getString throws when the reply has no access_token, which lands in
                            // the catch below as a login failure.
                            access_token = jsonObject.getString("access_token");


                            // Only first_name, last_name and email are requested; the parser's map
                            // is then read under the keys id, firstName, lastName and email.
                            String profileAddress = "https://graph.facebook.com/me?fields=first_name,last_name,email&access_token=" + access_token;
                            URL profileUrl = new URL(profileAddress);

                            URLConnection profileCon = profileUrl.openConnection();
                            InputStream profileIn = profileCon.getInputStream();
                            String profileEncoding = profileCon.getContentEncoding();
                            profileEncoding = profileEncoding == null ? "UTF-8" : profileEncoding;
                            String profileBody = IOUtils.toString(profileIn, profileEncoding);
                            profileIn.close();


                            Map<String, String> map = FacebookIxmebexParser.getFacebookProfile(profileBody);

                            // A new User replaces any previous one, and the email is stored as the
                            // username too.
                            Main.user = new User();
                            Main.user.setSocialProvider(SocialProvider.facebook);
                            Main.user.setSocialID(map.get("id"));
                            Main.user.setFirstName(map.get("firstName"));
                            Main.user.setLastName(map.get("lastName"));
                            Main.user.setEmail(map.get("email"));
                            Main.user.setUsername(map.get("email"));

                            if (listener != null)
                                listener.onUserLoginSuccess();

                        } catch (Exception e) {
                            // Any failure in either request, in JSON parsing or in reading the
                            // profile ends here, and the listener, if set, hears of a failed
                            // login.
                            e.printStackTrace();
                            if (listener != null)
                                listener.onUserLoginFailed();
                        }
                    }).start();
                }
            }
        });

    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    /**
     * onGotAuthCode and the first failure case run from the location listener, while the callbacks
     * after the token exchange run on the worker thread, not the FX thread.
     */
    public interface onUserLoginListener {
        void onUserLoginSuccess();

        void onUserLoginFailed();

        void onGotAuthCode(String code);
    }

}
