/*
 * Runs a LinkedIn sign-in in an embedded browser and reports the outcome to the listener. loadSite
 * must come after setSiteAddress. Each location change is checked for an error parameter, where a
 * user cancellation is ignored and anything else is a failure. It is also checked for a redirect
 * to the app's site carrying a code, whose value is stored in linkedInCode and passed on.
 */
package com.Ixmebex.controller.modal;

import com.Ixmebex.Main;

import javafx.fxml.FXML;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class LinkedInLoginController {
    @FXML
    private WebView webView;

    private String siteAddress,linkedInCode;
    private Stage stage;
    private Main main;
    private onUserLoginListener listener;

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    @FXML
    private void initialize() {

    }

    public void setOnUserLoginListener(onUserLoginListener listener) {
        this.listener = listener;
    }

    public void loadSite() {
        WebEngine webEngine = webView.getEngine();
        webEngine.load(siteAddress);


        webEngine.locationProperty().addListener((observable, oldValue, newValue) -> {
            // The error check and the code check are independent, so each address is tested
            // against both.
            if(newValue.contains("error=")){
                if(!newValue.contains("user_cancelled_login")){
                    if (listener != null)
                        listener.onUserLoginFailed();
                }
            }

            if(newValue.contains("https://trade-site.example/?code=")){

                // e.g. a query "code=XYZ&state=1" splits into "code=XYZ" and "state=1", so
                // linkedInCode becomes "XYZ".
                String temp = newValue.split("\\?")[1];
                String[] params = temp.split("&");
                for (String param : params) {
                    if (param.split("=")[0].equals("code")) {
                        linkedInCode=param.split("=")[1];
                        break;
                    }
                }

                if (listener != null)
                    listener.onGotAuthCode(linkedInCode);
                return;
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

    public interface onUserLoginListener {
        void onUserLoginSuccess();

        void onUserLoginFailed();

        void onGotAuthCode(String code);
    }
}
