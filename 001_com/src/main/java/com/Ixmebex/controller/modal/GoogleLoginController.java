/*
 * Runs a Google sign-in in an embedded browser and passes the authorization code from the final
 * redirect to the listener. Callers set siteAddress and the listener before loadSite. Each new
 * location is URL-decoded as UTF-8, and only addresses starting with the app's own site are
 * examined; such a redirect with an error or without a query string is reported as a failure.
 */
package com.Ixmebex.controller.modal;

import com.Ixmebex.Main;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javafx.fxml.FXML;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class GoogleLoginController {

        @FXML
        private WebView webView;

        private String siteAddress;
        private Stage stage;
        private Main main;

        private onUserLoginListener listener;

        public void setOnUserLoginListener(onUserLoginListener listener){
            this.listener=listener;
        }

        public String getSiteAddress() {
            return siteAddress;
        }

        public void setSiteAddress(String siteAddress) {
            this.siteAddress = siteAddress;
        }

        public void loadSite()
        {

            WebEngine webEngine = webView.getEngine();
            webEngine.load(siteAddress);

            webEngine.locationProperty().addListener((observable, oldValue, newValue) -> {

                String url = null;
                try {
                    // Decoding comes first, so the code reaches the listener already decoded; e.g.
                    // "4%2F0Ab" becomes "4/0Ab".
                    url = URLDecoder.decode(newValue, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    listener.onGotAuthCode(null);
                    e.printStackTrace();
                    return;
                }


                // Pick the authorization code out of the redirect back to the app's site
                if( url.startsWith("https://assist-site.example")){
                    // A redirect with an error or without a query string is reported as a failure.
                    if( !url.contains("error") && url.contains("?")){
                        // Without a listener the code is dropped; with one, only the first code
                        // parameter is delivered, and a query without code gives no callback.
                        if(listener!=null) {
                            String temp = url.split("\\?")[1];
                            String[] params = temp.split("&");
                            for (String param : params) {
                                if (param.split("=")[0].equals("code")) {
                                    listener.onGotAuthCode(param.split("=")[1]);
                                    break;
                                }
                            }
                        }
                    } else if (listener != null) {
                        listener.onUserLoginFailed();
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
         * This class never calls onUserLoginSuccess; outcomes arrive only through onGotAuthCode or
         * onUserLoginFailed.
         */
        public interface onUserLoginListener{
            void onUserLoginSuccess();
            void onUserLoginFailed();
            void onGotAuthCode(String code);
        }

}
