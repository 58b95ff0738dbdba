/*
 * Drives a signal browsing page: a horizontal tab strip whose first tab edits the symbol filter
 * and whose other tabs each list the signals of one pattern, a signal list read from the local
 * SQLite store, and a detail pane for the selected signal. The shown list is always rebuilt from
 * the database; getSignals first checks the database and otherwise posts to the getSignals API,
 * stores the results, then rebuilds the list on the FX thread. root must be set through setRoot
 * before initialize runs, because loadSignals reads root.name(). selectedIndex, categories and the
 * observable signal list are shared state: tab i shows categories.get(i - 1), and a rebuilt list
 * ends with a LOADMORE sentinel until a fetch comes back empty.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.InterestManager;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.accesslevel.AccessLevelUtil;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.cellFactory.SignalCellFactory;
import com.Ixmebex.controller.cellFactory.SymbolFilterCellFactory;
import com.Ixmebex.json.SignalParser;
import com.Ixmebex.model.BinaryTypeType;
import com.Ixmebex.model.Signal;
import com.Ixmebex.model.WatchType;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.IconCreator;
import com.Ixmebex.util.StringUtil;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

import org.controlsfx.control.MaskerPane;

public class SignalController implements Initializable {
    /**
     * Selected symbols for each root kind, each loaded from a comma-separated database value;
     * getCurrentSymbolFilter picks one of the three by root.
     */
    public static Set<String> symbolFilterSelectedTechnical;
    public static Set<String> symbolFilterSelectedTrading;
    public static Set<String> symbolFilterSelectedBinary;
    public static List<String> symbolsFilter;
    @FXML
    private AnchorPane talAnchorPane;
    @FXML
    private ListView talListView, signalList, symbolList;
    @FXML
    private Label lblNoSig;
    @FXML
    private AnchorPane signalListSegment, anchorDetail;
    @FXML
    private Button changeSize;
    @FXML
    private MaskerPane loadingPane;
    @FXML
    private SplitPane splitContent;
    @FXML
    private VBox boxTryAgain;
    @FXML
    private Button btnTryAgain;
    /**
     * Pattern ids of the tabs; tab index i maps to categories.get(i - 1) because index 0 is the
     * symbol filter tab.
     */
    private List<String> categories;
    /**
     * Whether the signal list column is expanded; flipped by the changeSize button handler.
     */
    private boolean isSegmentOpen = true;
    /**
     * Index of the selected tab: 0 is the symbol filter tab, 1 the first pattern tab.
     */
    private int selectedIndex;
    private WatchType root;
    private dbHelperSQLite db;
    private int sixtySecondIndex;
    private List<BinaryTypeType> binaryTypes;
    private ObservableList<Signal> signalListObservableList;
    private ObservableList<String> symbolFilterObservableList;
    /**
     * Sentinel row appended to every rebuilt list; the selection listener recognises it by the id
     * LOADMORE, and its isRead flag is held true while a server request is running.
     */
    private Signal loadMore;
    private Signal lastItem;
    /**
     * Last real signal sent to the detail pane; lets the listener ignore reselection and restore
     * the selection after the sentinel is clicked.
     */
    private Signal lastSelectedSig;
    private SignalDetailController signalDetailController;
    /**
     * Set once the current tab has asked the server for signals, so the next changeSignalList
     * picks a different kind of request.
     */
    boolean signalsDownloaded = false;

    /**
     * When true, initialize clears stored signals and reloads pattern types before building tabs;
     * reloadSignals sets it back to false.
     */
    static boolean reloadMenu=false;

    public void initialize(URL location, ResourceBundle resources) {
        // A dbTime of Long.MAX_VALUE keeps the sentinel from ever being the minimum found by
        // getMinTime.
        loadMore = new Signal();
        loadMore.setDbTime(Long.MAX_VALUE);
        loadMore.setId("LOADMORE");
        db = dbHelperSQLite.getInstance();
        // Wrapping in a LinkedList makes the split result resizable, which the fixed-size list
        // from Arrays.asList is not.
        symbolsFilter = new LinkedList<>(Arrays.asList(db.getData("symbolFilter").split(",")));
        symbolFilterSelectedTechnical = new HashSet<>(Arrays.asList(db.getData("symbolFilterSelectedTechnical").split(",")));
        symbolFilterSelectedTrading = new HashSet<>(Arrays.asList(db.getData("symbolFilterSelectedTrading").split(",")));
        symbolFilterSelectedBinary = new HashSet<>(Arrays.asList(db.getData("symbolFilterSelectedBinary").split(",")));

        Font.loadFont(ContactUsController.class.getResourceAsStream("/font/fontello.woff"), 72);
        signalList.setStyle("-fx-background-insets: 0 ; -fx-padding: 0");
        talListView.setOrientation(Orientation.HORIZONTAL);
        changeSize.setGraphic(Main.selectedLang.isRTL() ? IconCreator.createIconRight() : IconCreator.createIconLeft());
        signalListSegment.setStyle("-fx-border-color: transparent;-fx-border-width: 1");
        //for access to header http request
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        // Collapses the signal column to 1 pixel wide and unmanaged, or restores it to 362 pixels;
        // the arrow icon flips direction, mirrored for right-to-left languages.
        changeSize.setOnAction((event) -> {
            if (isSegmentOpen) {
                signalListSegment.setVisible(false);
                signalListSegment.setManaged(false);
                signalListSegment.setMinWidth(1);
                signalListSegment.setMaxWidth(1);
                changeSize.setGraphic(Main.selectedLang.isRTL() ? IconCreator.createIconLeft() : IconCreator.createIconRight());
                isSegmentOpen = false;

            } else {
                signalListSegment.setVisible(true);
                signalListSegment.setManaged(true);
                signalListSegment.setMinWidth(362);
                signalListSegment.setMaxWidth(362);
                isSegmentOpen = true;
                changeSize.setGraphic(Main.selectedLang.isRTL() ? IconCreator.createIconRight() : IconCreator.createIconLeft());

            }
        });
        // Prints the JavaScript console messages of embedded web pages to standard output.
        WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) -> {
            System.out.println(message + "    line " + lineNumber + "    source:" + sourceId);
        });
        // Cleared selections and String items are ignored, and reselecting the signal already
        // shown does nothing.
        signalList.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null || newValue instanceof String) {
                return;
            }
            Signal sig = (Signal) newValue;
            if (lastSelectedSig == sig) {
                return;
            }
            // Clicking the sentinel never shows it: the selection is put back on the previous
            // signal later on the FX thread, and 10 more signals are requested with the list's
            // smallest dbTime as maxTime. With dbTimes 500 and 300 plus the sentinel, 300 is
            // passed.
            if (sig.getId().equals("LOADMORE")) {

                Platform.runLater(() -> signalList.getSelectionModel().select(lastSelectedSig));
                // Second-to-last row is the last real signal, since the sentinel sits at the end;
                // null when only the sentinel is listed.
                lastItem = signalListObservableList.size() > 1 ? signalListObservableList.get(signalListObservableList.size() - 2) : null;
                getSignals(categories.get(selectedIndex - 1), 10, 0, getMinTime(signalListObservableList), false);
            } else {
                lastSelectedSig = sig;
                changeSignalContent(sig);
            }
        });

        // The reload path rebuilds tabs after its own pattern-type request; the normal path builds
        // tabs at once, then checks for pattern changes and fetches interest statuses.
        if(reloadMenu)
            reloadSignals();
        else
        {
            loadSignals();
            checkSettingChange();
            new InterestManager().getStatusInterests((success, sigIds) -> {
                if (success) {
                    statusInterestsChanged(sigIds);
                }
            });
        }

        // Retry asks the server for 30 signals as a refresh, skipping the database check;
        // onDownloadFailed restores the button text and enables it again.
        btnTryAgain.setOnMouseClicked(event -> {
            btnTryAgain.setText("Downloading Signals...");
            btnTryAgain.setDisable(true);
            getSignals(categories.get(selectedIndex - 1), 30, 0, getMinTime(signalListObservableList), true);
        });
    }

    /**
     * Null checks let this run before FXML fields are injected; it only clears the list and the
     * detail pane's last id, and rebuilding is left to loadSignals.
     */
    public void setRoot(WatchType cat) {
        if (signalList != null)
            signalList.setItems(null);
        if (signalDetailController != null)
            signalDetailController.resetlastSigId();

        root = cat;
    }

    /**
     * Marks each listed signal whose id appears under its key (the current root's, or a binary
     * signal's pattern id); other keys are skipped and signals not listed under it are cleared.
     */
    void statusInterestsChanged(Map<String, List<String>> sigIds) {
        if (signalListObservableList != null) {
            for (String cat : sigIds.keySet()) {
                for (Signal sig : signalListObservableList) {
                    if (cat.equals(root == WatchType.AllBinary ? sig.getPatternID() : root.name()))
                        sig.setStatChangeInterest(sigIds.get(cat).contains(sig.getId()));
                }
            }
        }
    }

    /**
     * Covers the content with the loading pane and deletes all stored signals; once the
     * pattern-type request answers, whether or not it succeeded, the content is shown again and
     * tabs are rebuilt on the FX thread.
     */
    private void reloadSignals() {
        lblNoSig.setVisible(false);
        loadingPane.setVisible(true);
        splitContent.setVisible(false);
        db.deleteSignals();

        new InterestManager().getPatternTypes((success, changed) -> Platform.runLater(() -> {
            loadingPane.setVisible(false);
            splitContent.setVisible(true);
            reloadMenu=false;
            loadSignals();
        }));
    }

    /**
     * Tabs come from the comma-separated pattern ids stored under the root's name, or
     * BinaryOptions for AllBinary, and each id is also the bundle key of its label. The bordered
     * symbol filter label from key 1000 is put first, so three stored patterns give four tabs, and
     * the first pattern tab is then selected and shown.
     */
    void loadSignals() {
        List<Label> labels = new ArrayList<>();
        categories = new ArrayList<>();


        String list = db.getData(root == WatchType.AllBinary ? "BinaryOptions" : root.name());
        for (String pattern : list.split(",")) {
            labels.add(new Label(Main.bundle.getString(pattern)));
            categories.add(pattern);
        }
        Label lblSymbols = new Label(Main.bundle.getString("1000"));
        lblSymbols.setStyle("-fx-border-color: white; -fx-border-radius: 50%; -fx-border-width: 1.3; -fx-padding: 2 8");
        labels.add(0, lblSymbols);
        talListView.setItems(FXCollections.observableList(labels));

        selectedIndex = 1;
        // Reset so the newly built tab asks the server again.
        signalsDownloaded = false;
        changeSignalList();
        talListView.getSelectionModel().select(selectedIndex);
        talListView.getFocusModel().focus(selectedIndex);
    }

    /**
     * Only when the request succeeds and reports a change are stored signals dropped and tabs
     * rebuilt, on the FX thread because controls are touched.
     */
    void checkSettingChange() {
        new InterestManager().getPatternTypes((success, changed) -> {
            if (success && changed) {
                db.deleteSignals();
                Platform.runLater(this::loadSignals);

            }
        });
    }

    /**
     * Called from FXML on a tab click; switching tabs makes the detail pane forget its last id and
     * allows a fresh server request for the new tab.
     */
    @FXML
    public void mouseClickOnSignalCategory() {
        selectedIndex = talListView.getSelectionModel().getSelectedIndex();
        if(signalDetailController!=null)
            signalDetailController.resetlastSigId();
        signalsDownloaded = false;

        changeSignalList();
    }

    /**
     * Applies a new or updated signal to the visible list. Returns false only when its category
     * differs from this page's (BinaryOptions for AllBinary); true means the signal belongs here
     * even if this tab does not show it.
     */
    boolean addSignal(Signal newSig, boolean isNew, boolean bringUp) {
        if (!newSig.getCategory().equals(root == WatchType.AllBinary ? "BinaryOptions" : root.name()))
            return false;//unsupported signal

        // The first pattern tab of non-binary roots accepts every pattern; all other tabs filter
        // by their own pattern id, and the symbol filter tab shows no signals.
        if (selectedIndex == 0 || (root == WatchType.AllBinary || selectedIndex != 1) && !newSig.getPatternID().equals(categories.get(selectedIndex - 1)))
            return true;//supported signal but not for this tab

        // New signals go to the top of the list.
        if (isNew) {
            signalListObservableList.add(0, newSig);
            System.out.println("add signal to list: " + newSig.getId() + " status: " + newSig.getStatus() + " category: " + newSig.getCategory());
        } else {

            // Computed before any status changes: true when the shown signal is this one and its
            // old status denied access, so the detail pane is redrawn once the new status is
            // applied.
            boolean wasLock = lastSelectedSig != null && lastSelectedSig.getId().equals(newSig.getId()) && !AccessLevelUtil.hasAccess(lastSelectedSig.getAccessLevel(), lastSelectedSig.getStatus());
            int sigIndex = -1;
            // Every row with the same id gets the new status and status property; sigIndex ends at
            // the last match, which bringUp moves to the top.
            for (int i = 0; i < signalListObservableList.size(); i++) {
                Signal sig = signalListObservableList.get(i);
                if (sig.getId().equals(newSig.getId())) {
                    System.out.println("update signal: " + newSig.getId() + " list position: " + i + " status: " + newSig.getStatus() + " category: " + newSig.getCategory());
                    sigIndex = i;
                    sig.setStatus(newSig.getStatus());
                    sig.setStatusProperty(newSig.getStatus().name());
                }
            }
            if (sigIndex > -1 && bringUp)
                signalListObservableList.add(0, signalListObservableList.remove(sigIndex));

            if (wasLock)
                changeSignalContent(lastSelectedSig);//need to update status in view
        }

        return true;
    }

    /**
     * Rebuilds the current tab through changeSignalList, which re-reads the database and requests
     * newer signals.
     */
    void addSignals(List<Signal> newSignals) {
        changeSignalList();
    }

    /**
     * Tab 0 expands the column if collapsed, hides the toggle, shows the symbol list with a cell
     * factory keyed by root kind and clears the detail pane. Pattern tabs reload up to 30 stored
     * signals, then choose a server request from how many were found.
     */
    private void changeSignalList() {
        if (selectedIndex == 0) {
            if (!isSegmentOpen) {
                changeSize.fire();
            }
            changeSize.setVisible(false);
            symbolList.setVisible(true);
            signalList.setVisible(false);

            symbolFilterObservableList = FXCollections.observableList(symbolsFilter);
            symbolList.setCellFactory(new SymbolFilterCellFactory(root == WatchType.AllBinary ? "BinaryOptions" : root == WatchType.TechnicalAnalysis ? "TechnicalAnalysis" : "TradingSignal"));
            symbolList.setItems(symbolFilterObservableList);
            changeSignalContent(null);
            lblNoSig.setVisible(false);
            return;
        }
        changeSize.setVisible(true);
        symbolList.setVisible(false);
        signalList.setVisible(true);

        boxTryAgain.setVisible(false);
        lblNoSig.setVisible(false);
        splitContent.setVisible(true);

        signalList.getSelectionModel().clearSelection();
        List<Signal> selectedSignals = updateSignalList(30);
        signalList.scrollTo(0);
        // updateSignalList returns the rows plus the sentinel, so below 31 means the database held
        // fewer than 30. With 12 stored rows the size is 13 and, on a first visit, 30 are
        // requested; with none (size 1) the loading pane hides the list until an answer arrives.
        if (selectedSignals.size() < 31) {
            if (!signalsDownloaded) {//signal Downloaded (manually or automatically)
                signalsDownloaded = true;
                if (selectedSignals.size() <= 1) {//need to download signal
                    loadingPane.setVisible(true);
                    splitContent.setVisible(false);
                }
                getSignals(categories.get(selectedIndex - 1), 30, 0, 0, false);
            } else {//if no more signals in database, and already download signal
                if (selectedSignals.size() == 1) {//if no signal, check again
                    lblNoSig.setVisible(true);
                    getSignals(categories.get(selectedIndex - 1), 30, 0, 0, false);
                } else getSignals(categories.get(selectedIndex - 1), 100, getMinTime(signalListObservableList), 0, true);
            }
        } else {//db has more signals, so select newest and try to update list
            getSignals(categories.get(selectedIndex - 1), 100, getMinTime(signalListObservableList), 0, true);
        }

    }

    /**
     * Loads up to count stored signals for the root, the current pattern and the selected symbols,
     * appends the sentinel and installs them as the list. Without an earlier selection the first
     * signal the user may open, judged by AccessLevelUtil from level and status, is selected and
     * scrolled to; otherwise the earlier index is selected again.
     */
    private List<Signal> updateSignalList(int count) {
        List<Signal> selectedSignals = db.getSignals(root == WatchType.AllBinary ? "BinaryOptions" : root.name(), categories.get(selectedIndex - 1), getCurrentSymbolFilter(), count, 0, Long.MAX_VALUE);
        //we only need unlock signals in top section of the signal to be selected not last visited

        int lastSelection = signalList.getSelectionModel().getSelectedIndex();
        if (lastSelection < 0) {
            for (Signal sig : selectedSignals) {
                if (sig != loadMore && AccessLevelUtil.hasAccess(sig.getAccessLevel(), sig.getStatus())) {//first signal in tab
                    signalList.scrollTo(sig);
                    signalList.getSelectionModel().select(sig);
                    break;
                }
            }
            lastSelection = signalList.getSelectionModel().getSelectedIndex();
        }


        selectedSignals.add(loadMore);

        signalListObservableList = FXCollections.observableList(selectedSignals);
        signalList.setCellFactory(new SignalCellFactory());
        signalList.setItems(signalListObservableList);

        if (lastSelection < 0) {
            for (Signal sig : selectedSignals) {
                if (sig != loadMore && AccessLevelUtil.hasAccess(sig.getAccessLevel(), sig.getStatus())) {//first signal in tab
                    signalList.scrollTo(sig);
                    signalList.getSelectionModel().select(sig);
                    break;
                }
            }
        } else signalList.getSelectionModel().select(lastSelection);//acts as validator to see if can select it or not

        return selectedSignals;
    }

    /**
     * Returns Long.MAX_VALUE for an empty list; the sentinel never lowers the result.
     */
    private long getMinTime(List<Signal> signals) {
        long min = Long.MAX_VALUE;
        for (Signal sig : signals) {
            if (sig.getDbTime() < min) min = sig.getDbTime();
        }
        return min;
    }

    /**
     * Non-refresh calls first query the database with the same bounds, and if it holds count rows
     * the shown list just grows by count. Otherwise a POST with the user's bearer token asks for
     * count signals of this pattern from offset 0.
     */
    private void getSignals(String pattern, int count, long maxTime, long minTime, boolean isRefresh) {
        if (!isRefresh) {
            List<Signal> existingSignals = db.getSignals(root == WatchType.AllBinary ? "BinaryOptions" : root.name(), pattern, getCurrentSymbolFilter(), count, maxTime, minTime);
            if (existingSignals.size() >= count) {
                Platform.runLater(() -> {
                    updateSignalList(signalListObservableList.size() + count);

                });
                return;
            }
        }

        // Held true while the request runs; cleared on the FX thread after any answer, and about
        // one second after a failure.
        loadMore.setIsRead(true);
        RequestPackage rp = new RequestPackage();
        rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
        rp.setMethod("POST");
        rp.setUri(LocationManager.api + "getSignals");
        rp.setParam("offset", "0");
        rp.setParam("limit", String.valueOf(count));
        rp.setParam("category", root == WatchType.AllBinary ? "BinaryOptions" : root.name());
        rp.setParam("type", pattern);
        rp.setParam("last_time", String.valueOf(maxTime));
        // first_time is sent only when a nonzero lower bound was given.
        if (minTime != 0)
            rp.setParam("first_time", String.valueOf(minTime));
        // symbolFilter is sent only when fewer symbols are selected than are known, joined by
        // StringUtil.concatList.
        if (getCurrentSymbolFilter().size() < symbolsFilter.size())
            rp.setParam("symbolFilter", StringUtil.concatList(getCurrentSymbolFilter()));

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                List<Signal> newSigs = SignalParser.getSignals(content);
                db.insertSignals(newSigs);
                // Likes fetched before these rows were stored missed them, so they are fetched again.
                if (!isRefresh)
                    new InterestManager().getStatusInterests((success, sigIds) -> { if (success) statusInterestsChanged(sigIds); });
                // Results are stored regardless, but the list is left alone if the user changed
                // tab, or went to the symbol filter tab, while the request was in flight; the tab
                // is checked on the FX thread, where it changes and the list is updated.
                if (newSigs.size() > 0) {
                    Platform.runLater(() -> {
                        if (selectedIndex == 0 || !pattern.equals(categories.get(selectedIndex - 1))) return;
                        boxTryAgain.setVisible(false);
                        loadingPane.setVisible(false);
                        splitContent.setVisible(true);
                        loadMore.setIsRead(false);
                        // A refresh keeps the current length; otherwise the list grows by the
                        // number downloaded, so 31 rows and 10 new signals give a limit of 41.
                        updateSignalList(isRefresh ? signalListObservableList.size() : signalListObservableList.size() + newSigs.size());
                    });
                } else {
                    Platform.runLater(() -> {
                        if (selectedIndex == 0 || !pattern.equals(categories.get(selectedIndex - 1))) return;
                        // An empty answer ends paging by removing the sentinel; if it was the only
                        // row, the no-signal label appears.
                        if (signalListObservableList.size() == 1) {//just loadMore is in list, no signal
                            boxTryAgain.setVisible(false);
                            loadingPane.setVisible(false);
                            splitContent.setVisible(true);
                            lblNoSig.setVisible(true);
                        }
                        loadMore.setIsRead(false);
                        signalListObservableList.remove(loadMore);//no more signal to load
                    });
                }
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                // On failure the sentinel flag is cleared about a second later from a helper
                // thread, the loading pane is hidden, the retry button is enabled again, and the
                // retry box shows only when no real signal is listed.
                new Thread(() -> {
                    try {
                        Thread.sleep(1000);
                        Platform.runLater(() -> loadMore.setIsRead(false));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
                Platform.runLater(() -> {
                    loadingPane.setVisible(false);
                    btnTryAgain.setText("Try Again");
                    btnTryAgain.setDisable(false);

                    if (signalListObservableList.size() == 1) {//just loadMore is in list, no signal
                        boxTryAgain.setVisible(true);
                    }
                });
            }
        }).start();

    }

    /**
     * AllBinary uses the binary set, TechnicalAnalysis the technical set, and any other root the
     * trading set.
     */
    private Set<String> getCurrentSymbolFilter() {
        return root == WatchType.AllBinary ? symbolFilterSelectedBinary : root == WatchType.TechnicalAnalysis ? symbolFilterSelectedTechnical : symbolFilterSelectedTrading;
    }

    /**
     * Marks a signal read and saves that once. The first call creates the detail controller and
     * loads SignalDetail.fxml as the first child of anchorDetail; later calls hand the signal to
     * it, null coming from the symbol filter tab.
     */
    private void changeSignalContent(Signal signal) {
        if (signal != null) {
            System.out.println("change content signal id: " + signal.getId());
            if (!signal.isIsRead()) {
                signal.setIsRead(true);
                db.updateRead(signal);
            }
        }

        if (signalDetailController != null)
            signalDetailController.changeSignalContent(signal);
        else {
            FXMLLoader detailLoader = new FXMLLoader();
            detailLoader.setLocation(SignalController.class.getResource("/view/nativeDetail/SignalDetail.fxml"));
            detailLoader.setResources(Main.bundle);

            signalDetailController = new SignalDetailController(signal);
            detailLoader.setController(signalDetailController);
            try {
                anchorDetail.getChildren().add(0, detailLoader.load());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public WatchType getRoot() {
        return root;
    }


}
