/*
 * Shows the detail of one trading signal in two parts: a web page for the signal loaded into a
 * WebView, and a native panel of labels and stacked boxes built from the signal's JSON.
 * changeSignalContent is the entry point. It skips a repeat of the same signal, checks access and
 * starts the web load. It then either builds the native panel from JSON already on the signal, or
 * downloads that JSON, stores it in the local database and builds the panel on the FX thread.
 * createDetailView parses the JSON into a SignalDetail, picks the binaries entries matching the
 * watch type, fills the top labels and appends one box per section, each loaded from the same FXML
 * template with its own SignalDetailBoxController. lastSigId is the shared state that lets late
 * download callbacks tell whether their signal is still the one on screen.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.accesslevel.AccessLevelUtil;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.model.Signal;
import com.Ixmebex.model.WatchType;
import com.Ixmebex.model.detailBoxType;
import com.Ixmebex.model.template.BinarySignalDetail;
import com.Ixmebex.model.template.SignalDetail;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.NotificationUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.javafx.webkit.WebConsoleListener;

import eu.hansolo.medusa.Gauge;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.web.WebView;

import org.controlsfx.control.MaskerPane;

import tray.notification.NotificationType;

public class SignalDetailController implements Initializable {
    /**
     * The signal may be null, in which case initialize only shows the template loading mask. One
     * ObjectMapper is reused for every parse.
     */
    public SignalDetailController(Signal signal) {
        this.signal = signal;
        mapper = new ObjectMapper();
    }

    @FXML
    private MaskerPane loadingPane, templateLoading;
    @FXML
    private ProgressIndicator loadingSig;
    @FXML
    private WebView webView;
    @FXML
    private VBox vBoxDetailRows, vBoxDetailTop, boxForbidden;
    @FXML
    private Label lblError;
    @FXML
    private Gauge gaugeQuality;
    @FXML
    private SplitPane splitDetail;
    @FXML
    private ScrollPane scrlDetail;

    @FXML
    private StackPane wvContainer;

    @FXML
    private VBox boxDetail;

    /**
     * Title and the three-by-two top table, as label and value pairs, filled from the left and
     * right tables of the chosen detail.
     */
    @FXML
    private Label
            lblTitle,
            lblTopLeft1, lblTopLeft2, lblTopLeft3, lblTopRight1, lblTopRight2, lblTopRight3,
            lblTitleVal, lblTopLeft1Val, lblTopLeft2Val, lblTopLeft3Val, lblTopRight1Val, lblTopRight2Val, lblTopRight3Val;

    /**
     * Id of the signal last requested. It starts empty, so the first signal always passes the
     * repeat check, and the download callbacks compare against it to drop results for a signal
     * that is no longer current.
     */
    private String lastSigId = "";
    private dbHelperSQLite db = dbHelperSQLite.getInstance();
    private ObjectMapper mapper;
    private Signal signal;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // lblError starts out detached. On errors it is inserted at index 1 of boxDetail in place
        // of vBoxDetailTop, and createDetailView swaps the two back.
        boxDetail.getChildren().remove(lblError);
        // The stream is opened relative to ContactUsController's class but by absolute path, and
        // try-with-resources closes it once the font is registered.
        try (InputStream font = ContactUsController.class.getResourceAsStream("/font/fontello.woff")) {
            Font.loadFont(font, 72);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gaugeQuality.setValueColor(Color.WHITE);

        //detail pane
        webView.setCache(true);
        // Keeps the web view at a 16:9 height capped by the scroll pane's height. For example, a
        // width of 800 gives 450, but with a scroll pane 400 high the height becomes 400.
        webView.widthProperty().addListener((observable, oldValue, newValue) -> {
            double max = scrlDetail.getHeight();
            Platform.runLater(() -> webView.setPrefHeight(Math.min((newValue.doubleValue() * 9 / 16), max)));
        });
        // Only a SUCCEEDED load swaps the spinner for the web view, so a failed or cancelled load
        // leaves the container as it was.
        webView.getEngine().getLoadWorker().stateProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != Worker.State.SUCCEEDED) {
                return;
            }
            wvContainer.getChildren().remove(loadingSig);
            if (!wvContainer.getChildren().contains(webView)) {
                wvContainer.getChildren().add(webView);
            }
        });
        // Sets the process-wide default listener, so JavaScript console messages from any WebView
        // go to standard output.
        WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) -> System.out.println(message + "    line " + lineNumber + "    source:" + sourceId));
        if (signal != null)
            changeSignalContent(signal);
        else {
            templateLoading.setVisible(true);
            scrlDetail.setVisible(false);
        }
    }

    /**
     * Clearing the id makes the next changeSignalContent call rebuild even for the same signal.
     */
    void resetlastSigId() {
        lastSigId = "";
    }

    /**
     * Must run on the FX thread, since it changes scene nodes directly.
     */
    public void changeSignalContent(Signal signal) {
        if (signal == null) {
            scrlDetail.setVisible(false);
            return;
        }
        // A repeat of the current id is ignored unless the forbidden box is showing, so a signal
        // that was denied gets its access checked again.
        if (signal.getId().equals(lastSigId) && !boxForbidden.isVisible()) return;
        // The id is recorded before the access check, so a denied signal still counts as current.
        lastSigId = signal.getId();
        if (!AccessLevelUtil.hasAccess(signal.getAccessLevel(), signal.getStatus())) {
            boxForbidden.setVisible(true);
            templateLoading.setVisible(false);
            scrlDetail.setVisible(false);
            return;
        }
        boxForbidden.setVisible(false);
        scrlDetail.setVisible(true);
        // TechnicalAnalysis and TradingSignal come from the category, and any other category takes
        // its watch type from the pattern id. valueOf throws IllegalArgumentException when the
        // name matches no constant.
        WatchType watchType = (signal.getCategory().equals(WatchType.TechnicalAnalysis.name()) || signal.getCategory().equals(WatchType.TradingSignal.name())) ? WatchType.valueOf(signal.getCategory()) : WatchType.valueOf(signal.getPatternID());
        // Clearing removes both the web view and the spinner. The load listener re-adds the web
        // view on success, and the spinner is added back by the cached path or at the end of a
        // build.
        wvContainer.getChildren().clear();
        webView.getEngine().load("https://apis." + LocationManager.domain + "/signal/" + signal.getId() + "?watchType=" + watchType.name());
        // With JSON already on the signal, the panel is built at once and no request is sent.
        if (signal.getRowJSON() != null) {
            wvContainer.getChildren().add(loadingSig);
            createDetailView(signal, watchType);
            return;
        }
        templateLoading.setVisible(true);
        scrlDetail.setVisible(false);
        RequestPackage rp = new RequestPackage();
        String lang = Main.selectedLang.getLanguage();
        // The API path takes "ge" where the locale's language code is "ka"; every other code is
        // passed through unchanged.
        if (lang.equals("ka"))
            lang = "ge";
        rp.setUri(LocationManager.api + "signal/detail/" + lang);
        rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
        rp.setMethod("GET");
        rp.setParam("signalId", String.valueOf(signal.getId()));
        // start() runs the request; the listener's methods are called back when it finishes, and
        // both hand their UI work to Platform.runLater.
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                signal.setRowJSON(content);
                db.updateSignalContent(signal);
                // The download finishes on a background thread, and by then the user may have
                // picked another signal. The detail is stored either way, but the view is only
                // built if this signal is still the current one when the build runs on the FX
                // thread.
                Platform.runLater(() -> {
                    if (lastSigId.equals(signal.getId()))
                        createDetailView(signal, watchType);
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                // The error label takes the top box's place, as for a detail with no matching
                // entry.
                Platform.runLater(() -> {
                    if (!lastSigId.equals(signal.getId()))
                        return;
                    templateLoading.setVisible(false);
                    scrlDetail.setVisible(true);
                    vBoxDetailRows.getChildren().clear();
                    lblError.setText("Error in loading signal detail. signal id: " + signal.getId());
                    lblError.setOnMouseClicked(null);
                    // Checking index 1 keeps a second failure from inserting lblError twice.
                    if (boxDetail.getChildren().get(1) != lblError) {
                        boxDetail.getChildren().add(1, lblError);
                        boxDetail.getChildren().remove(vBoxDetailTop);
                    }
                });
            }
        }).start();
    }

    /**
     * Restores the top box first, in case an earlier error had put lblError in its place.
     */
    private void createDetailView(Signal signal, WatchType watchType) {
        if (boxDetail.getChildren().get(1) == lblError) {
            boxDetail.getChildren().remove(lblError);
            boxDetail.getChildren().add(1, vBoxDetailTop);
        }
        SignalDetail detail;
        try {
            // On a parse failure it returns after printing the trace, without touching the loading
            // mask or the rows.
            detail = mapper.readValue(signal.getRowJSON(), SignalDetail.class);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        vBoxDetailRows.getChildren().clear();
        boolean isBinary;
        // Keys are the template WatchType enum, which differs from the model WatchType; the two
        // are matched by constant name, and valueOf throws if the template enum lacks that name.
        Map<com.Ixmebex.model.template.WatchType, BinarySignalDetail> boxes = new HashMap<>();

        isBinary = !(watchType == WatchType.TechnicalAnalysis || watchType == WatchType.TradingSignal);
        BinarySignalDetail commonDetail = null;
        com.Ixmebex.model.template.WatchType wType = com.Ixmebex.model.template.WatchType.valueOf(watchType.name());
        // Technical analysis and trading signals, as well as a single chosen binary type, use
        // exactly one entry keyed by the watch type itself.
        if (!isBinary) {//TTA or TS
            commonDetail = detail.getBinaries().get(wType);
            boxes.put(wType, commonDetail);
        } else {
            if (watchType != WatchType.AllBinary) {//For selected Binary
                commonDetail = detail.getBinaries().get(wType);
                boxes.put(wType, commonDetail);
            } else {//Binary Tab selected
                // AllBinary gathers every binaries entry except TechnicalAnalysis and
                // TradingSignal. commonDetail is the first such entry the key set yields, and it
                // supplies the title, tables and shared sections.
                for (com.Ixmebex.model.template.WatchType wt : detail.getBinaries().keySet()) {
                    if (wt != com.Ixmebex.model.template.WatchType.TechnicalAnalysis && wt != com.Ixmebex.model.template.WatchType.TradingSignal) {
                        if (commonDetail == null) commonDetail = detail.getBinaries().get(wt);
                        boxes.put(wt, detail.getBinaries().get(wt));
                    }
                }
            }
        }
        // Neither a null lookup nor an empty binary set yields a detail. Clicking the label copies
        // the signal id to the system clipboard through AWT and shows a success notification.
        if (commonDetail == null) {//No matching detail
            templateLoading.setVisible(false);
            scrlDetail.setVisible(true);
            lblError.setText("Error in showing signal detail. signal id: " + signal.getId() + " (click to copy)");
            lblError.setOnMouseClicked(event -> {
                StringSelection stringSelection = new StringSelection(signal.getId());
                Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                clpbrd.setContents(stringSelection, null);
                String title = "Signal detail error";
                String message = "The Signal id is copied.";
                NotificationUtil.showNotification(title, message, NotificationType.SUCCESS);
            });
            boxDetail.getChildren().add(1, lblError);
            boxDetail.getChildren().remove(vBoxDetailTop);
            if (wvContainer.getChildren().size() == 0)
                wvContainer.getChildren().add(loadingSig);
            scrlDetail.setVvalue(0);
            return;
        }
        lblTitle.setText(commonDetail.getTitle());
        // The right table's keys fill the three right-hand rows in the map's iteration order, and
        // only the first three are shown.
        String[] rKeys = commonDetail.getRightTable().keySet().toArray(new String[3]);

        // The bundle key is the table key with spaces turned into hyphens, so "Take Profit" is
        // looked up as "Take-Profit". When the bundle has no such key, the raw key is shown.
        lblTopRight1.setText(Main.bundle.containsKey(rKeys[0].replaceAll(" ", "-")) ? Main.bundle.getString(rKeys[0].replaceAll(" ", "-")) : rKeys[0]);
        lblTopRight2.setText(Main.bundle.containsKey(rKeys[1].replaceAll(" ", "-")) ? Main.bundle.getString(rKeys[1].replaceAll(" ", "-")) : rKeys[1]);
        lblTopRight3.setText(Main.bundle.containsKey(rKeys[2].replaceAll(" ", "-")) ? Main.bundle.getString(rKeys[2].replaceAll(" ", "-")) : rKeys[2]);
        lblTopRight1Val.setText(commonDetail.getRightTable().get(rKeys[0]));
        lblTopRight2Val.setText(commonDetail.getRightTable().get(rKeys[1]));
        lblTopRight3Val.setText(commonDetail.getRightTable().get(rKeys[2]));
        lblTopLeft1Val.setText(commonDetail.getLeftTable().get("Symbol"));
        // Trend and Outlook values are used directly as bundle keys, and ResourceBundle.getString
        // throws MissingResourceException for an absent key.
        lblTopLeft2Val.setText(Main.bundle.getString(commonDetail.getLeftTable().get("Trend")));
        lblTopLeft3Val.setText(Main.bundle.getString(commonDetail.getLeftTable().get("Outlook")));
        gaugeQuality.setValue(signal.getQuality());
        // "Bullish" is shown in blue, and any other value in red.
        lblTopLeft2Val.setStyle(commonDetail.getLeftTable().get("Trend").equals("Bullish") ? "-fx-text-fill: #58B6DB" : "-fx-text-fill: #FF6981");
        lblTopLeft3Val.setStyle(commonDetail.getLeftTable().get("Outlook").equals("Bullish") ? "-fx-text-fill: #58B6DB" : "-fx-text-fill: #FF6981");

        // Take Profit and Time-frame values are green, Stop Loss and Time values are red, and
        // anything else is blue.
        lblTopRight1Val.setStyle(rKeys[0].equals("Take Profit") || rKeys[0].equals("Time-frame") ? "-fx-text-fill: #58D26F" : ((rKeys[0].equals("Stop Loss") || rKeys[0].equals("Time")) ? "-fx-text-fill: #FF6981" : "-fx-text-fill: #58B6DB"));
        lblTopRight2Val.setStyle(rKeys[1].equals("Take Profit") || rKeys[1].equals("Time-frame") ? "-fx-text-fill: #58D26F" : ((rKeys[1].equals("Stop Loss") || rKeys[1].equals("Time")) ? "-fx-text-fill: #FF6981" : "-fx-text-fill: #58B6DB"));
        lblTopRight3Val.setStyle(rKeys[2].equals("Take Profit") || rKeys[2].equals("Time-frame") ? "-fx-text-fill: #58D26F" : ((rKeys[2].equals("Stop Loss") || rKeys[2].equals("Time")) ? "-fx-text-fill: #FF6981" : "-fx-text-fill: #58B6DB"));
        // Each box needs a fresh FXMLLoader with its controller set before load. If this first box
        // fails to load, the method returns before the other boxes are added and before the
        // loading mask is hidden.
        FXMLLoader tutorialsLoader = new FXMLLoader();
        tutorialsLoader.setLocation(Main.class.getResource("/view/nativeDetail/signalDetailBox.fxml"));
        SignalDetailBoxController eduController = new SignalDetailBoxController(detailBoxType.education, commonDetail.getEducations());
        tutorialsLoader.setController(eduController);
        Node tutorialPanel;
        try {
            tutorialPanel = tutorialsLoader.load();
            vBoxDetailRows.getChildren().add(tutorialPanel);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A standalone description box is added for technical analysis and trading signals, while
        // for binaries it appears only on the AllBinary tab.
        if (!isBinary) {
            FXMLLoader descriptionLoader = new FXMLLoader();
            descriptionLoader.setLocation(Main.class.getResource("/view/nativeDetail/signalDetailBox.fxml"));
            SignalDetailBoxController descController = new SignalDetailBoxController(detailBoxType.description, commonDetail.getDescription());
            descriptionLoader.setController(descController);
            Node descPanel;
            try {
                descPanel = descriptionLoader.load();
                vBoxDetailRows.getChildren().add(descPanel);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (watchType == WatchType.AllBinary) {
                FXMLLoader descriptionLoader = new FXMLLoader();
                descriptionLoader.setLocation(Main.class.getResource("/view/nativeDetail/signalDetailBox.fxml"));
                SignalDetailBoxController descController = new SignalDetailBoxController(detailBoxType.description, commonDetail.getDescription());
                descriptionLoader.setController(descController);
                Node descPanel;
                try {
                    descPanel = descriptionLoader.load();
                    vBoxDetailRows.getChildren().add(descPanel);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Adds one box per collected entry. CallPut and HigherLower choose their variant by
            // the signal's bullishness, and a key outside the five listed leaves boxType null.
            for (com.Ixmebex.model.template.WatchType wt : boxes.keySet()) {
                detailBoxType boxType = null;
                if (wt == com.Ixmebex.model.template.WatchType.CallPut)
                    boxType = signal.isBullish() ? detailBoxType.call : detailBoxType.put;
                if (wt == com.Ixmebex.model.template.WatchType.HigherLower)
                    boxType = signal.isBullish() ? detailBoxType.higher : detailBoxType.lower;
                if (wt == com.Ixmebex.model.template.WatchType.Touch)
                    boxType = detailBoxType.touch;
                if (wt == com.Ixmebex.model.template.WatchType.Notouch)
                    boxType = detailBoxType.notouch;
                if (wt == com.Ixmebex.model.template.WatchType.SIXTYSeconds)
                    boxType = detailBoxType.sixtyseconds;
                // For a single binary type, the binary description is appended to the shared
                // description list, which then fills the box. The append does not accumulate
                // across rebuilds, because the detail is parsed anew on each call.
                if (watchType != WatchType.AllBinary && commonDetail.getBinaryDescription() != null)
                    commonDetail.getDescription().addAll(commonDetail.getBinaryDescription());
                FXMLLoader binaryDescriptionLoader = new FXMLLoader();
                binaryDescriptionLoader.setLocation(Main.class.getResource("/view/nativeDetail/signalDetailBox.fxml"));
                // On AllBinary each box shows its own entry's binary description rather than the
                // shared list.
                SignalDetailBoxController binaryDescController = new SignalDetailBoxController(boxType, watchType == WatchType.AllBinary ? boxes.get(wt).getBinaryDescription() : commonDetail.getDescription());
                binaryDescriptionLoader.setController(binaryDescController);
                Node binaryDescPanel;
                try {
                    binaryDescPanel = binaryDescriptionLoader.load();
                    vBoxDetailRows.getChildren().add(binaryDescPanel);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Key points are optional, while notes and specification boxes are always added.
        if (commonDetail.getKeyPoints() != null) {
            FXMLLoader keypointsLoader = new FXMLLoader();
            keypointsLoader.setLocation(Main.class.getResource("/view/nativeDetail/signalDetailBox.fxml"));
            SignalDetailBoxController keyController = new SignalDetailBoxController(detailBoxType.keypoint, commonDetail.getKeyPoints());
            keypointsLoader.setController(keyController);
            Node keyPanel;
            try {
                keyPanel = keypointsLoader.load();
                vBoxDetailRows.getChildren().add(keyPanel);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FXMLLoader notesLoader = new FXMLLoader();
        notesLoader.setLocation(Main.class.getResource("/view/nativeDetail/signalDetailBox.fxml"));
        SignalDetailBoxController noteController = new SignalDetailBoxController(detailBoxType.notes, commonDetail.getNotes());
        notesLoader.setController(noteController);
        Node notesPanel;
        try {
            notesPanel = notesLoader.load();
            vBoxDetailRows.getChildren().add(notesPanel);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FXMLLoader specLoader = new FXMLLoader();
        specLoader.setLocation(Main.class.getResource("/view/nativeDetail/signalDetailBox.fxml"));
        SignalDetailBoxController specController = new SignalDetailBoxController(detailBoxType.spec, commonDetail.getTableOfSpec());
        specLoader.setController(specController);
        Node specPanel;
        try {
            specPanel = specLoader.load();
            vBoxDetailRows.getChildren().add(specPanel);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The panel is shown and scrolled to the top. The spinner is put back only if the
        // container is empty, meaning the web page has not loaded yet.
        templateLoading.setVisible(false);
        scrlDetail.setVisible(true);
        if (wvContainer.getChildren().size() == 0)
            wvContainer.getChildren().add(loadingSig);
        scrlDetail.setVvalue(0);
    }

    /**
     * Empties and hides the static fader pane shared through MainLayoutController.
     */
    private void close() {
        MainLayoutController.faderPane.getChildren().clear();
        MainLayoutController.faderPane.setVisible(false);
    }
}
