/*
 * Controls the main window: a left menu whose selected entry decides which page fills the content
 * area, plus a status and update box, two rotating ad banners and a connection indicator.
 * initialize builds the menu and starts two timers. Selecting a menu entry calls
 * changeDynamicPart, which maps the list position to a page number, tears down the state of the
 * page being left and loads the new one into dynamicContent. Signal callbacks from other parts of
 * the program arrive through newSignalsReceived and newSignalReceived, which pass signals to the
 * open signal page or raise the menu badges. Several static fields are shared with other classes,
 * and exit must be called to stop the timers.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.InterestManager;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.connection.SignalDownloader;
import com.Ixmebex.controller.cellFactory.BrokerFarsiCellFactory;
import com.Ixmebex.controller.currencyConvertor.CCController;
import com.Ixmebex.enumIxmebex.BannerPosition;
import com.Ixmebex.enumIxmebex.Languages;
import com.Ixmebex.enumIxmebex.SocialProvider;
import com.Ixmebex.model.AdModel;
import com.Ixmebex.model.FarsiBroker;
import com.Ixmebex.model.Signal;
import com.Ixmebex.model.WatchType;
import com.Ixmebex.model.primary.User;
import com.Ixmebex.model.view.CellParent;
import com.Ixmebex.model.view.HBoxCell;
import com.Ixmebex.model.view.ListItem_Picture;
import com.Ixmebex.model.view.UserDetailsCell;
import com.Ixmebex.ixmebexUpdate.IxmebexDownloadUpdate;
import com.Ixmebex.ixmebexUpdate.IxmebexUpdater;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.AdManager;
import com.Ixmebex.util.IconCreator;
import com.Ixmebex.util.ImageLoader;
import com.Ixmebex.util.NotificationUtil;
import com.Ixmebex.websocket.ConnectionHolder;
import com.Ixmebex.websocket.WebSocketClientEndPoint;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.install4j.api.launcher.Variables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.NodeOrientation;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import tray.notification.NotificationType;

/**
 * The menu position of the current page is held in lastSelected. The signal, currency converter
 * and education controllers are kept only while their page is open.
 */
public class MainLayoutController {
    @FXML
    private ListView<CellParent> lstMainMenu;
    @FXML
    private AnchorPane dynamicContent;
    @FXML
    private ImageView imgAds1, imgAds2;
    @FXML
    private StackPane fader;
    @FXML
    private Label lblConStat;
    @FXML
    private VBox boxTryAgain;
    @FXML
    private Button btnTryAgain;
    private Button btnUpdate;
    /**
     * Both timers are created in initialize and stopped only by exit.
     */
    private Timer adsTimer, connectionCheckTimer;

    /**
     * Static and true until the first batch of signals arrives through newSignalsReceived. While
     * it stays true, each visit to a signal page starts another download.
     */
    public static boolean loadRecentSignalsPending = true;
    /**
     * Static flags shared across the program. The listeners added in initialize react when another
     * class sets them.
     */
    public static  BooleanProperty updateReady = new SimpleBooleanProperty(false);
    public static  BooleanProperty criticalUpdateAvailable = new SimpleBooleanProperty(false);
    /**
     * Persian broker pages fill these from one download, split by isIsBroker. They are kept for
     * the life of the controller so later visits skip the request.
     */
    private List<FarsiBroker> farsiBrokers, farsiBinaries;
    /**
     * Static alias of the injected fader pane, set in initialize, so showCriticalUpdateDialog can
     * reach it.
     */
    public static StackPane faderPane;
    private Scene scene;
    /**
     * The single backing list of the menu, cleared and refilled by each initLeftMenu call.
     */
    private List<CellParent> list = new ArrayList<>();
    /**
     * -1 means no page has been shown yet, so changeDynamicPart skips the clean-up of the previous
     * page.
     */
    private int lastSelected = -1;
    /**
     * Static copy of the user's broker name, or "public" when the user has none.
     */
    public static String brokerName = "public";
    private AdManager adManager;
    private AdModel leftAdvertise;
    private AdModel rightAdvertise;
    private SignalController signalController;
    private CCController ccController;
    private EducationController educationController;
    /**
     * These items carry the three signal badges. They are replaced each time the menu is rebuilt,
     * so badges are set on whichever items are current.
     */
    private ListItem_Picture technicalItem, tradingItem, binaryItem;
    private User user;
    private dbHelperSQLite db;
    /**
     * Rebuilt together with the menu. The updateReady listener inserts the update button into
     * whatever instance is current when it fires.
     */
    private VBox infoDetailVbox;

    private AnchorPane anchorImgUpdate;

    /**
     * Runs before FXML injection and publishes this instance through a static field of
     * ConnectionHolder, so that code can reach the controller before initialize has run.
     */
    public MainLayoutController(){
        ConnectionHolder.mainLayoutController = this;
    }
    @FXML
    private void initialize() {
        // The menu must be built before the badge counts are restored, because setBadgeCounts
        // writes to the items that initLeftMenu creates.
        db = dbHelperSQLite.getInstance();
        user = Main.user;
        faderPane = fader;
        brokerName = Main.user.getBrokerName() != null ? Main.user.getBrokerName() : "public";
        farsiBrokers = new ArrayList<>();
        farsiBinaries = new ArrayList<>();
        IconCreator.setIcon(lblConStat, "\ue81d", 32, "#FF2704", "fo");
        initLeftMenu();
        // The update button is shown only once an update is ready. It is inserted at the top of
        // the info box on the FX thread. A critical update shows its dialog, also on the FX
        // thread, when both flags are true, whichever flag turns true last.
        updateReady.addListener((observable, oldValue, newValue) -> {
            if (newValue){
                Platform.runLater(()->{
                    infoDetailVbox.getChildren().add(0, anchorImgUpdate);
                });
                if (criticalUpdateAvailable.get())
                    Platform.runLater(this::showCriticalUpdateDialog);
            }

        });
        criticalUpdateAvailable.addListener((observable, oldValue, newValue) -> {
            if (newValue && updateReady.get())
                Platform.runLater(this::showCriticalUpdateDialog);
        });

        // The three stored values must parse as integers. Integer.parseInt throws on null or
        // non-numeric text, and nothing here catches it. The keys match those returned by
        // getBadgeCounts, so counts saved from that map come back here.
        setBadgeCounts(Integer.parseInt(db.getData("technicalBadgCount")),
                Integer.parseInt(db.getData("tradingBadgCount")), Integer.parseInt(db.getData("binaryBadgCount")));

        // The updater is handed the update button from the first menu build. A failure while
        // setting it up only shows an error notification, and startup goes on.
        try {
            IxmebexUpdater ixmebexUpdater=new IxmebexUpdater();
            ixmebexUpdater.setUpdateButton(btnUpdate);
            ixmebexUpdater.setUpdateDownloaded(false);
            ixmebexUpdater.start();
        } catch (Exception e) {
            NotificationUtil.showNotification("Error",e.getMessage(), NotificationType.ERROR);
        }

        dbHelperSQLite.getInstance().deleteOldSignals();
        adManager = new AdManager();
        // Each banner opens the URL of the last ad that AdsScheduler loaded for its slot, when
        // that ad has one. The click is logged either way.
        imgAds1.setOnMouseClicked((event) -> {
            if (leftAdvertise.getUrl() != null)
                Main.hostServices.showDocument(leftAdvertise.getUrl());
            adManager.logClick(leftAdvertise);
        });
        imgAds2.setOnMouseClicked((event) -> {
            if (rightAdvertise.getUrl() != null)
                Main.hostServices.showDocument(rightAdvertise.getUrl());
            adManager.logClick(rightAdvertise);
        });
        // Slot 1 loads after 1 s and slot 2 after 2 s, then each refreshes every 60 s. The offset
        // keeps the two requests from starting together.
        adsTimer = new Timer();
        adsTimer.schedule(new AdsScheduler(1), 1000, 60000);
        adsTimer.schedule(new AdsScheduler(2), 2000, 60000);
        connectionCheckTimer = new Timer();
        // The connection is checked at a fixed rate: first after 10 s, then every 15 s.
        connectionCheckTimer.scheduleAtFixedRate(new connectionCheckScheduler(), 10000, 15000);
        lstMainMenu.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            // the user details cell at index 0 is not selectable
            if (newValue.intValue() == 0){
                // The reselection is deferred because changing the selection inside its own
                // listener would re-enter this listener while the change is still being processed.
                Platform.runLater(()->lstMainMenu.getSelectionModel().select(lastSelected));
                return;
            }
            else if(newValue.intValue() == -1)
                return;
            changeDynamicPart(newValue.intValue());
        });
        // Opens the Technical Analysis page at startup. lastSelected is still -1, so
        // changeDynamicPart does not return early.
        lstMainMenu.getSelectionModel().select(1);
        // The button stays disabled until getNewSignalsFailed re-enables it or newSignalsReceived
        // hides the box.
        btnTryAgain.setOnMouseClicked((event -> {
            btnTryAgain.setText("Downloading New Signals...");
            btnTryAgain.setDisable(true);
            new SignalDownloader().getSignals();
        }));
    }
    /**
     * Timers made with new Timer() run on non-daemon threads, so without these cancels the JVM
     * would keep running after the window closes.
     */
    public void exit(){
        if(adsTimer !=null)
            adsTimer.cancel();
        if(connectionCheckTimer !=null)
            connectionCheckTimer.cancel();
    }
    /**
     * Runs on the timer thread. When the link is down, an open session is closed first. Otherwise,
     * if there is an endpoint, a reconnect is requested.
     */
    private void connectionChecked(boolean isConnected){
        if(!isConnected){
            if(ConnectionHolder.ixmebexSession != null && ConnectionHolder.ixmebexSession.isOpen()){
                try {
                    ConnectionHolder.ixmebexSession.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if (Main.main.clientEndPoint != null) {
                Main.main.clientEndPoint.retryConnect();
            }
        }
        Platform.runLater(() -> {
            // The icon is visible exactly when the connection is down, so it needs changing only
            // when visibility equals isConnected. For example, connected with the icon showing
            // gives true == true, so the icon is hidden; disconnected with it hidden gives false
            // == false, so it is shown.
            if(isConnected == lblConStat.isVisible())
                toggleInternetIcon(!isConnected);
        });
    }

    /**
     * When shown, the icon fades from full to zero opacity over 1 s and jumps back, 1000 times,
     * which is about 16.7 minutes of blinking.
     */
    private void toggleInternetIcon(boolean show){
        lblConStat.setVisible(show);
        if(show) {
            FadeTransition ft = new FadeTransition(Duration.millis(1000), lblConStat);
            ft.setFromValue(1.0);
            ft.setToValue(0.0);
            ft.setInterpolator(Interpolator.LINEAR);
            ft.setCycleCount(1000);
            ft.setAutoReverse(false);
            ft.play();
        }
    }
    public void languageChanged(boolean isReset){
        // Right-to-left languages flip the whole scene. Others inherit the default orientation.
        lstMainMenu.getScene().setNodeOrientation(Main.selectedLang.isRTL()?NodeOrientation.RIGHT_TO_LEFT:NodeOrientation.INHERIT);
        // The index after a language change is the Setting entry's position, 10 in every
        // language. Setting lastSelected to 0 first makes sure changeDynamicPart does not return
        // early because the index looks unchanged.
        int currentIndex = isReset ? 1 : 10;
        lastSelected = 0;
        initLeftMenu();
        changeDynamicPart(currentIndex);
    }

    /**
     * This rebuilds the whole menu. Entry positions are the same in every language; only the
     * broker name changes them (no broker name adds Contact Us). changeDynamicPart relies on these
     * positions.
     */
    private void initLeftMenu(){
        // The new items replace the old ones in the same list object, so the selection is cleared
        // and the listener sees -1.
        list.clear();
        // A new button is made on each rebuild, and its click handler starts the download and
        // relabels the button.
        btnUpdate = new Button("Update Now");

        try {
            UserDetailsCell infoDetailHbox = new UserDetailsCell();
            infoDetailHbox.getStyleClass().add("PF_info_box");

            infoDetailVbox = new VBox();
            infoDetailVbox.setSpacing(5);
            infoDetailVbox.setMaxWidth(50);


            anchorImgUpdate = new AnchorPane();
            btnUpdate.getStyleClass().add("update_button");
            btnUpdate.setOnMouseClicked(event -> {
                runDownload();
                btnUpdate.setText("Updating ...");
            });
            anchorImgUpdate.getChildren().add(btnUpdate);
            AnchorPane.setLeftAnchor(btnUpdate, 18.0);
            AnchorPane.setRightAnchor(btnUpdate, 18.0);
            AnchorPane.setTopAnchor(btnUpdate, 5.0);
            // An update found earlier in this run keeps its button when the menu is rebuilt.
            if (updateReady.get())
                infoDetailVbox.getChildren().add(anchorImgUpdate);



            // The version text comes from the installer compiler variable sys.version, put into
            // the localized "Version" format.
            infoDetailVbox.getChildren().add(new Label(String.format(Main.bundle.getString("Version"), Variables.getCompilerVariable("sys.version"))));
            // Users with a broker see the broker and plan. Others see account type, e-mail and
            // plan, where an account with no social provider shows the fixed name IXMEBEX.
            if(user.getBrokerName() != null){
                infoDetailVbox.getChildren().add(new Label("Broker: "+user.getBrokerName()));
                infoDetailVbox.getChildren().add(new Label(String.format(Main.bundle.getString("MemberPlan"),user.getUserPlan().toString())));
            }
            else {
                if (user.getSocialProvider() == SocialProvider.none)
                    infoDetailVbox.getChildren().add(new Label(String.format(Main.bundle.getString("topAccountType"), "IXMEBEX")));
                else
                    infoDetailVbox.getChildren().add(new Label(String.format(Main.bundle.getString("topAccountType"), user.getSocialProvider())));
                infoDetailVbox.getChildren().add(new Label(String.format(Main.bundle.getString("topEmail"),user.getEmail())));
                infoDetailVbox.getChildren().add(new Label(String.format(Main.bundle.getString("MemberPlan"), user.getUserPlan())));
            }
            // The minimum width overrides the 50 maximum set above; JavaFX uses the minimum when
            // the two conflict.
            infoDetailVbox.setMinWidth(228);
            infoDetailHbox.getChildren().add(infoDetailVbox);
            infoDetailHbox.setPadding(new Insets(10));
            list.add(infoDetailHbox);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Menu positions follow from the order of the adds: 0 is the user details cell, 1 to 10
        // run from Technical Analysis to Setting, 11 is Contact Us when there is no broker name,
        // and Logout is last.
        technicalItem = new ListItem_Picture(Main.bundle.getString("Technical_Analysis"), "/icon/ic_technical_analysis.png", true);
        list.add(new HBoxCell(technicalItem));
        tradingItem = new ListItem_Picture(Main.bundle.getString("Signals"), "/icon/ic_signals.png", true);
        list.add(new HBoxCell(tradingItem));
        binaryItem = new ListItem_Picture(Main.bundle.getString("Binary_Option_Signals"), "/icon/ic_binary_option_signals.png", true);
        list.add(new HBoxCell(binaryItem));
        list.add(new HBoxCell(new ListItem_Picture(Main.bundle.getString("Economic_Calendar"), "/icon/ic_economic.png", true)));
        list.add(new HBoxCell(new ListItem_Picture(Main.bundle.getString("Brokers"), "/icon/ic_broker.png", true)));
        list.add(new HBoxCell(new ListItem_Picture(Main.bundle.getString("Binary_Options"), "/icon/ic_binary_options.png", true)));
        list.add(new HBoxCell(new ListItem_Picture(Main.bundle.getString("Training"), "/icon/ic_education.png", true)));
        list.add(new HBoxCell(new ListItem_Picture(Main.bundle.getString("Trading_tools"), "/icon/ic_trading.png", true)));
        list.add(new HBoxCell(new ListItem_Picture(Main.bundle.getString("Currency_Converter"), "/icon/ic_currency.png", true)));
        list.add(new HBoxCell(new ListItem_Picture(Main.bundle.getString("Setting"), "/icon/ic_setting.png", true)));
        if(user.getBrokerName()==null)
            list.add(new HBoxCell(new ListItem_Picture(Main.bundle.getString("Contact_Us"), "/icon/ic_contact_us.png", true)));
        final ListItem_Picture logOut = new ListItem_Picture(Main.bundle.getString("Logout"), "/icon/ic_logout.png", true);
        list.add(new HBoxCell(logOut));
        // The observable list wraps the same list field rather than copying it.
        ObservableList<CellParent> myObservableList = FXCollections.observableList(list);
        lstMainMenu.setItems(myObservableList);
    }
    /**
     * The retry box is shown only when a signal page is open, because signalController exists only
     * while one is open.
     */
    public void getNewSignalsFailed(){
        if(signalController != null)
            Platform.runLater(()-> {
                boxTryAgain.setVisible(true);
                btnTryAgain.setText("Try Again");
                btnTryAgain.setDisable(false);
            });
    }
    /**
     * Any reply counts as a completed download, even an empty one, so the pending flag is cleared
     * before the empty check.
     */
    public void newSignalsReceived(List<Signal> signals){
        Platform.runLater(()-> {
            boxTryAgain.setVisible(false);
        });
        loadRecentSignalsPending = false;
        if(signals.isEmpty())
            return;

        // Only signals marked for notification raise badges. Binary signals are counted by
        // distinct id, so ids a, a, b give 2. Categories other than these three are not counted.
        int technicalCount = 0, tradingCount = 0;
        Set<String> binaryIds = new HashSet<>();
        for (Signal signal : signals) {
            if(signal.isNotify())
                switch (signal.getCategory()) {
                    case "TradingSignal": tradingCount++; break;
                    case "TechnicalAnalysis": technicalCount++; break;
                    case "BinaryOptions": binaryIds.add(signal.getId());
                }
        }
        int finalTechnicalCount = technicalCount, finalTradingCount = tradingCount, finalBinaryCount =  binaryIds.size();
        // If the open signal page shows a category, that category's badge is cleared, since the
        // user is looking at it. The other badges grow by their counts.
        Platform.runLater(()-> {
            WatchType signalCat = null;
            if (signalController != null){
                signalCat = signalController.getRoot();
                signalController.addSignals(signals);
            }
            if(signalCat == WatchType.TechnicalAnalysis)
                technicalItem.setBadgeCount(0);
            else
                technicalItem.addBadgeCount(finalTechnicalCount);
            if(signalCat == WatchType.TradingSignal)
                tradingItem.setBadgeCount(0);
            else
                tradingItem.addBadgeCount(finalTradingCount);
            if(signalCat == WatchType.AllBinary)
                binaryItem.setBadgeCount(0);
            else
                binaryItem.addBadgeCount(finalBinaryCount);
        });
    }

    /**
     * addSignal reports whether the signal appeared on the page in front.
     */
    public void newSignalReceived(Signal signal, boolean isNew, boolean notify){
        boolean wasFront = false;
        if (signalController != null){
            wasFront = signalController.addSignal(signal, isNew, notify);
        }
        // A badge grows only for a notifying signal that was not shown in front. The default
        // branch counts any category other than the first two on the binary badge.
        if(notify && !wasFront) {
            switch (signal.getCategory()) {
                case "TechnicalAnalysis": technicalItem.addBadgeCount(1); break;
                case "TradingSignal": tradingItem.addBadgeCount(1); break;
                default: binaryItem.addBadgeCount(1);
            }
        }
    }

    /**
     * Reselecting the current position does nothing, which is why languageChanged resets
     * lastSelected first.
     */
    private void changeDynamicPart(int selectIndex){
        if(lastSelected == selectIndex)
            return;
        // map menu positions to content pages; both menus have the broker entries
        int[] directIndices = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13};
        int[] farsiIndices = {0, 1, 2 , 3, 4, 5, 6, 7, 8, 9, 11, 12, 13};

        // Menu positions are translated to page numbers so the switch below can use one set of
        // cases for both menus: position 5 is Brokers and maps to page 5. Page 10 is never
        // produced. Both tables assume the Contact Us entry is present; with a broker name set
        // there is none, so the position that maps to page 12 is the Logout entry (page 13).
        int page = Main.selectedLang == Languages.Persian ? farsiIndices[selectIndex] : directIndices[selectIndex];
        // With a broker name and no Contact Us entry, position 11 maps to page 12, and this turns
        // it into 13, so Logout runs.
        int index = page == 12 && user.getBrokerName() != null ? 13 : page;
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(Main.bundle);
        // Leaving the signal pages drops their controller. Returning to one later builds a new
        // layout, while moving among pages 1 to 3 reuses the one that is open.
        if(index > 3)
            signalController = null;
        if (educationController != null){
            educationController.close();
            educationController = null;
        }
        // Clean-up depends on the page being left: leaving Setting (page 11) clears the in-memory
        // database, and leaving the currency converter (page 9) stops its controller.
        if(lastSelected != -1) {
            int lastIndex = Main.selectedLang == Languages.Persian ? farsiIndices[lastSelected] : directIndices[lastSelected];
            if(lastIndex == 11)
                db.clearMemoryDatabase();
            if(lastIndex == 9)
                ccController.exit();
        }
        // The position is recorded before loading, so if loading fails, reselecting the same entry
        // will not retry the load.
        lastSelected = selectIndex;
        try {
            boxTryAgain.setVisible(false);
            switch (index) {
                case 1:
                case 2:
                case 3:
                    if(loadRecentSignalsPending)
                        new SignalDownloader().getSignals();
                    if(index == 1)
                        technicalItem.setBadgeCount(0);
                    else if(index == 2)
                        tradingItem.setBadgeCount(0);
                    else
                        binaryItem.setBadgeCount(0);
                    // Positions 1 to 3 and pages 1 to 3 coincide, so selectIndex picks the same
                    // watch type that index would.
                    WatchType root = (selectIndex == 1) ? WatchType.TechnicalAnalysis : (selectIndex == 2 ? WatchType.TradingSignal : WatchType.AllBinary);
                    if (signalController == null) {
                        signalController = new SignalController();
                        signalController.setRoot(root);
                        loader.setLocation(Main.class.getResource("/view/nativeDetail/SignalLayoutnative.fxml"));
                        loader.setController(signalController);
                        AnchorPane signalLayout;
                        try {
                            signalLayout = loader.load();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The page sits at child 0 of dynamicContent. Only the old page is
                        // removed, and only when more than one child exists, so children added
                        // later stay drawn above it.
                        if (dynamicContent.getChildren().size() > 1) {
                            dynamicContent.getChildren().remove(0);
                        }
                        dynamicContent.getChildren().add(0, signalLayout);
                    } else {
                        // The open signal page is switched to the new category and refreshed, then
                        // the interest status is fetched. Status changes are passed on only when
                        // that request succeeds.
                        signalController.setRoot(root);
                        signalController.loadSignals();
                        signalController.checkSettingChange();
                        new InterestManager().getStatusInterests(((success, sigIds) -> {
                            if(success)
                                signalController.statusInterestsChanged(sigIds);
                        }));
                    }
                    break;
                case 4:
                    loader.setLocation(Main.class.getResource("/view/ECLayout.fxml"));
                    AnchorPane ECLayout;
                    try {
                        ECLayout = loader.load();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (dynamicContent.getChildren().size() > 1) {
                        dynamicContent.getChildren().remove(0);
                    }
                    dynamicContent.getChildren().add(0, ECLayout);
                    break;
                case 5:
                case 6:
                    // Persian shows the broker lists of getFarsiBrokerList; other languages show
                    // the broker and binary reviews.
                    if(Main.selectedLang != Languages.Persian) {
                        // The same layout serves both pages. The constructor flag is true for
                        // Brokers (page 5) and false for Binary Options (page 6).
                        BrokerBinaryController controller = new BrokerBinaryController(index == 5);
                        loader.setLocation(Main.class.getResource("/view/BrokerBinaryLayout.fxml"));
                        loader.setResources(Main.bundle);
                        loader.setController(controller);
                        AnchorPane brokerLayout;
                        try {
                            brokerLayout = loader.load();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (dynamicContent.getChildren().size() > 1) {
                            dynamicContent.getChildren().remove(0);
                        }
                        dynamicContent.getChildren().add(0, brokerLayout);
                        AnchorPane.setTopAnchor(brokerLayout, 0d);
                        AnchorPane.setBottomAnchor(brokerLayout, 0d);
                        AnchorPane.setLeftAnchor(brokerLayout, 0d);
                        AnchorPane.setRightAnchor(brokerLayout, 0d);
                        break;
                    }else{
                        final ListView<FarsiBroker> lstBrokers = new ListView<>();
                        lstBrokers.getStyleClass().add("PF_signal_box_container");
                        lstBrokers.setCellFactory(new BrokerFarsiCellFactory());
                        // One request returns both kinds, so it is sent only when the list for
                        // this page is still empty. A failed request leaves the list empty, and
                        // the next visit asks again.
                        if((index == 5 && farsiBrokers.size() == 0) || (index == 6 && farsiBinaries.size() == 0)){
                            RequestPackage rp = new RequestPackage();
                            rp.setUri(LocationManager.membersAPI +"getFarsiBrokerList");
                            rp.setMethod("GET");
                            new Connection(rp,  new Connection.onDownloadCompletedListener() {
                                @Override
                                public void onDownloadComplete(String content) {
                                    ObjectMapper objectMapper = new ObjectMapper();
                                    try {
                                        // The callback fills the cached lists. Each list update is
                                        // queued to the FX thread because the ListView may be
                                        // touched only there.
                                        List<FarsiBroker> brokerList = objectMapper.readValue(content, new TypeReference<List<FarsiBroker>>(){});
                                        for (FarsiBroker broker: brokerList){
                                            if(broker.isIsBroker())
                                                farsiBrokers.add(broker);
                                            else
                                                farsiBinaries.add(broker);
                                            Platform.runLater(()-> {
                                                lstBrokers.setItems(FXCollections.observableList(index==5?farsiBrokers:farsiBinaries));
                                            });
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();

                                    }

                                }

                                @Override
                                public void onDownloadFailed(int responseCode, String responseMessage, String content) {

                                }
                            }).start();
                        }else {
                            // Cached lists are shown at once without a request.
                            lstBrokers.setItems(FXCollections.observableList(index == 5 ? farsiBrokers : farsiBinaries));
                        }
                        if (dynamicContent.getChildren().size() > 1) {
                            dynamicContent.getChildren().remove(0);
                        }
                        dynamicContent.getChildren().add(0, lstBrokers);
                        AnchorPane.setTopAnchor(lstBrokers, 0d);
                        AnchorPane.setBottomAnchor(lstBrokers, 0d);
                        AnchorPane.setLeftAnchor(lstBrokers, 0d);
                        AnchorPane.setRightAnchor(lstBrokers, 0d);
                        break;
                    }
                case 7:
                    loader.setLocation(Main.class.getResource("/view/nativeDetail/EducationLayoutNative.fxml"));
                    AnchorPane educationLayout;
                    try {
                        educationLayout = loader.load();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The controller is kept so that the next page change can call close on it.
                    educationController = loader.getController();
                    if (dynamicContent.getChildren().size() > 1) {
                        dynamicContent.getChildren().remove(0);
                    }
                    dynamicContent.getChildren().add(0, educationLayout);
                    break;
                case 8:
                    loader.setLocation(Main.class.getResource("/view/tradingTools/TradingTools.fxml"));
                    loader.setResources(Main.bundle);
                    AnchorPane TTLayout;
                    try {
                        TTLayout = loader.load();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (dynamicContent.getChildren().size() > 1) {
                        dynamicContent.getChildren().remove(0);
                    }
                    dynamicContent.getChildren().add(0, TTLayout);
                    AnchorPane.setTopAnchor(TTLayout, 0d);
                    AnchorPane.setBottomAnchor(TTLayout, 0d);
                    AnchorPane.setLeftAnchor(TTLayout, 0d);
                    AnchorPane.setRightAnchor(TTLayout, 0d);
                    break;
                case 9:
                    loader.setLocation(Main.class.getResource("/view/CCLayout.fxml"));
                    // The controller is kept so that leaving page 9 can call exit on it.
                    ccController = new CCController();
                    loader.setResources(Main.bundle);
                    loader.setController(ccController);
                    AnchorPane CCLayout;
                    try {
                        CCLayout = loader.load();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (dynamicContent.getChildren().size() > 1) {
                        dynamicContent.getChildren().remove(0);
                    }
                    dynamicContent.getChildren().add(0, CCLayout);
                    AnchorPane.setTopAnchor(CCLayout, 0d);
                    AnchorPane.setBottomAnchor(CCLayout, 0d);
                    AnchorPane.setLeftAnchor(CCLayout, 0d);
                    AnchorPane.setRightAnchor(CCLayout, 0d);
                    break;
                case 11:
                    loader.setLocation(Main.class.getResource("/view/SettingLayout.fxml"));
                    loader.setResources(Main.bundle);
                    AnchorPane settingLayout;
                    try {
                        settingLayout = loader.load();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (dynamicContent.getChildren().size() > 1) {
                        dynamicContent.getChildren().remove(0);
                    }
                    dynamicContent.getChildren().add(0, settingLayout);
                    break;
                case 12:
                    loader.setLocation(Main.class.getResource("/view/ContactUsLayout.fxml"));
                    AnchorPane contactUsLayout;
                    try {
                        contactUsLayout = loader.load();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Unlike the other pages, a failed load here breaks out of the switch
                        // instead of returning. Either way nothing further happens in this method.
                        break;
                    }
                    if (dynamicContent.getChildren().size() > 1) {
                        dynamicContent.getChildren().remove(0);
                    }
                    dynamicContent.getChildren().add(0, contactUsLayout);
                    break;
                case 13:
                    // Logout clears no page content here. That is left to the logOut call.
                    Main.main.logOut(false);
                    break;
            }
        }catch (Exception e){e.printStackTrace();}
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    /**
     * Each task fills one banner slot: 1 is the left image, anything else is the right. A null ad
     * leaves the slot showing its previous ad.
     */
    private class AdsScheduler extends TimerTask {
        private int adId;

        private AdsScheduler(int adId) {
            this.adId = adId;
        }

        @Override
        public void run() {
            adManager.getAd(ad -> {
                if (ad == null)
                    return;
                if (adId == 1) {
                    leftAdvertise = ad;
                    // The ad is stored before the image is loaded, so a click during loading
                    // already opens the new ad. The impression is logged off the FX thread.
                    Platform.runLater(() -> ImageLoader.setImage(imgAds1, LocationManager.addrAds + leftAdvertise.getImageUrl()));
                    adManager.logImpression(leftAdvertise);
                } else {
                    rightAdvertise = ad;
                    Platform.runLater(() -> ImageLoader.setImage(imgAds2, LocationManager.addrAds + rightAdvertise.getImageUrl()));
                    adManager.logImpression(rightAdvertise);
                }
            }, BannerPosition.BOTTOM);
        }
    }

    private class connectionCheckScheduler extends TimerTask {
        @Override
        public void run() {
            try {
                // treat the connection as lost when no pong arrived within 40 seconds
                boolean connected = (System.currentTimeMillis() - WebSocketClientEndPoint.lastPong) < 40000;
                connectionChecked(connected);
            }catch (Exception e){
                connectionChecked(false);
            }
        }
    }
    /**
     * The download runs on its own thread so the FX thread is not blocked.
     */
    private void runDownload() {
        IxmebexDownloadUpdate ixmebexDownloadUpdate=new IxmebexDownloadUpdate();
        ixmebexDownloadUpdate.setDownloadOrUpdate(false);
        Thread thread=new Thread(ixmebexDownloadUpdate);
        thread.start();
    }
    /**
     * The keys are the same ones initialize reads from the database.
     */
    public Map<String, Integer> getBadgeCounts(){
        Map<String, Integer> result = new HashMap<>();
        result.put("technicalBadgCount", technicalItem.getBadgeCount());
        result.put("tradingBadgCount", tradingItem.getBadgeCount());
        result.put("binaryBadgCount", binaryItem.getBadgeCount());
        return result;
    }
    public void setBadgeCounts(int technicalCount, int tradingCount, int binaryCount){
        technicalItem.setBadgeCount(technicalCount);
        tradingItem.setBadgeCount(tradingCount);
        binaryItem.setBadgeCount(binaryCount);
    }
    /**
     * The dialog is placed on the shared fader pane, which is then made visible. Each call adds
     * another copy of the pane.
     */
    private void showCriticalUpdateDialog(){
        FXMLLoader loader = new FXMLLoader();
        loader.setLocation(MemberLayoutController.class.getResource("/view/CriticalUpdate.fxml"));
        loader.setController(new CriticalUpdate());
        VBox updatePane;
        try {
            updatePane = loader.load();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        faderPane.getChildren().add(updatePane);
        faderPane.setVisible(true);
    }
}
