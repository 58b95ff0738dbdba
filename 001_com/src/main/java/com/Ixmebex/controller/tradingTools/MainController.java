/*
 * Builds the trading-tools tab contents on demand and spreads the downloaded currency symbols to
 * the tools. Each tab selection loads that tab's FXML with a newly created controller, which is
 * recorded in controllers. The currency download, started once from initialize, stores symbols and
 * then hands them to every controller recorded by then. A tab loaded after the download gets the
 * stored symbols directly, so each loaded tool receives them whichever of the two finishes first.
 */
package com.Ixmebex.controller.tradingTools;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.json.SettingsParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;

/**
 * Hosts the trading-tool tabs, loads each tab's FXML the first time it is shown, and passes the
 * downloaded currency symbols to every loaded tool.
 */
public class MainController {

    @FXML
    private TabPane tabs;
    private List<String> symbols;
    @FXML
    private Button btnCalculate;
    /**
     * The most recently loaded tab's controller.
     */
    private tradingToolsController controller;
    /**
     * Every loaded tab's controller; the symbols callback reaches them all.
     */
    private List<tradingToolsController> controllers = new ArrayList<>();

    @FXML
    private void initialize() {
        // Fires on each selection change; tabs that already have content return early, so each
        // tab's view is built at most once.
        tabs.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> loadSelectedTabContent());


        // The tab selected at start gets no change event, so it is loaded here; with no selected
        // tab, getSelectedItem returns null and the load throws.
        loadSelectedTabContent();

        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.api + "tradingTools/currencies");
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                symbols = SettingsParser.getSymbolNames(content);

                // Posted to the FX thread, where tab selections add to controllers, so the loop
                // sees every controller loaded so far.
                Platform.runLater(() -> controllers.forEach(c -> c.setSymbols(symbols)));
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                System.out.println(responseCode);
            }
        }).start();


    }

    private void loadSelectedTabContent() {
        // Content that is already set, by an earlier load or in the FXML, marks the tab as done.
        if (tabs.getSelectionModel().getSelectedItem().getContent() != null)
            return;

        FXMLLoader loader = new FXMLLoader();
        // The tab order in the FXML must match these indices, since the index alone picks the view
        // and its controller.
        switch (tabs.getSelectionModel().getSelectedIndex()) {
            case 0:
                loader.setLocation(getClass().getResource("/view/tradingTools/pipValueCalculator.fxml"));
                // The controller is created here and handed to the loader, so these FXML files
                // must not name an fx:controller; FXMLLoader rejects a second controller with a
                // LoadException.
                controller = new PipValueCalculator();
                break;
            case 1:
                loader.setLocation(getClass().getResource("/view/tradingTools/positionSizeCalculator.fxml"));
                controller = new PositionSizeCalculator();
                break;
            case 2:
                loader.setLocation(getClass().getResource("/view/tradingTools/marginCalculator.fxml"));
                controller = new MarginCalculator();
                break;
            case 3:
                loader.setLocation(getClass().getResource("/view/tradingTools/pivotPointCalculator.fxml"));
                controller = new PivoitPointCalculator();
                break;
            case 4:
                loader.setLocation(getClass().getResource("/view/tradingTools/LiveForexMarketHours.fxml"));
                controller = new LiveForexMarketHoursController();
                break;
            case 5:
                loader.setLocation(getClass().getResource("/view/tradingTools/correlation.fxml"));
                controller = new CorrelationController();
                break;

        }

        controllers.add(controller);
        try {
            loader.setController(controller);
            // Non-null symbols means the download has already run, so this controller missed the
            // callback's loop; runLater delays setSymbols until after load below has injected the
            // @FXML fields.
            if (symbols != null)
                Platform.runLater(() -> controller.setSymbols(symbols));
            // The bundle resolves %key texts in the FXML and becomes the controller's resources.
            loader.setResources(Main.bundle);
            tabs.getSelectionModel().getSelectedItem().setContent(loader.load());


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the currency download has completed.
     */
    public List<String> getSymbols() {
        return symbols;
    }

    public interface getRateListener {
        void onGotRate(double rate);
    }
}
