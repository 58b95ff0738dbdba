package com.Ixmebex.controller.page;

import com.Ixmebex.ixmebexUpdate.IxmebexDownloadUpdate;

import javafx.fxml.FXML;
import javafx.scene.control.Button;

/**
 * Controller of CriticalUpdate.fxml, the panel that blocks the main window until a critical
 * update is installed. The button starts the download the way the update button does.
 */
public class CriticalUpdate {

    @FXML
    private Button btnUpdate;

    @FXML
    private void initialize() {
        btnUpdate.setOnAction(event -> {
            // Disabled at once so a second click cannot start a second download thread; nothing
            // here enables it again.
            btnUpdate.setDisable(true);

            IxmebexDownloadUpdate ixmebexDownloadUpdate = new IxmebexDownloadUpdate();
            ixmebexDownloadUpdate.setDownloadOrUpdate(false);
            // The download runs on its own thread, so the FX thread and this panel stay
            // responsive.
            new Thread(ixmebexDownloadUpdate).start();
        });
    }
}
