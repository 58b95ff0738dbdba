/*
 * Shows a broker's account-moving page in a WebView, with link clicks inside it blocked once the
 * page has loaded. A download button, removed for entries whose isIsBroker is false, opens the
 * broker's PDF through the platform's host services. Closing empties and hides the shared fader
 * pane.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.model.FarsiBroker;

import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.web.WebView;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

/**
 * this controller is for webview that shows farsi broker's moving account form
 */
public class FarsiBrokerMovingAcc {
    @FXML
    private WebView webview;
    @FXML
    private Button btnClose;
    @FXML
    private Button btnDownload;
    private FarsiBroker broker;

    public FarsiBrokerMovingAcc(FarsiBroker broker){
        this.broker = broker;
    }

    @FXML
    private void initialize(){
        // once the page is loaded, stop clicks on its links from navigating the WebView
        webview.getEngine().getLoadWorker().stateProperty()
                .addListener((observable, oldValue, newValue) -> {
                    if (newValue == Worker.State.SUCCEEDED) {
                        NodeList nl = webview.getEngine().getDocument().getElementsByTagName("a");
                        for (int i=0; i<nl.getLength(); i++) {
                            Node node = nl.item(i);
                            EventTarget eventTarget = (EventTarget) node;
                            // The listener is added for the bubbling phase, and each anchor
                            // cancels its default navigation.
                            eventTarget.addEventListener("click", evt -> evt.preventDefault(), false);
                        }
                    }
                });
        if(!broker.isIsBroker()) {
            ((HBox)btnDownload.getParent()).getChildren().remove(btnDownload);
        }
        webview.getEngine().load(broker.getMoveAccount());
    }

    public void close() {
        // The view is held in the static faderPane, so clearing it removes this view and any other
        // children.
        MainLayoutController.faderPane.getChildren().clear();
        MainLayoutController.faderPane.setVisible(false);
    }

    public void downloadMoving() {
        // The PDF address is handed to the system, which opens it outside the app.
        Main.hostServices.showDocument(broker.getMoveAccountPDF());
    }
}
