/*
 * Shows a text in a modal on the main layout's fader pane: the constructor's text is put on
 * lblMoving when FXML initialization runs, and closeFunction clears and hides that pane.
 */
package com.Ixmebex.controller.modal;

import com.Ixmebex.controller.page.MainLayoutController;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

public class BrokerMovingInfoController {
    @FXML
    private Label lblMoving;
    @FXML
    private Button btnClose;
    private String title;

    public BrokerMovingInfoController(String text) {
        this.title = text;
    }

    @FXML
    private void initialize() {
        // The label is filled once here, so calling setTitle afterwards does not change what is
        // shown.
        lblMoving.setText(getTitle());
    }

    public void closeFunction() {

        Platform.runLater(() -> {
            MainLayoutController.faderPane.getChildren().clear();
            MainLayoutController.faderPane.setVisible(false);
        });

    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
