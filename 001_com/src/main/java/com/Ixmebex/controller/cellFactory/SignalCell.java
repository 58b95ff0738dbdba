/*
 * Shows one trading signal per list cell, or a load-more row when the item's id is "LOADMORE".
 * Each cell loads its FXML once and then binds its own properties to the current Signal's
 * properties. Listeners on those properties toggle the read pseudo-class, the loading spinner, the
 * status badge and the interest icon, so later changes to the Signal repaint the cell without
 * another update call. Pending signals get a clickable interest icon that posts a like or dislike
 * request. On success, the cell flips the flag locally and stores it in the database.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.accesslevel.AccessLevelUtil;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.enumIxmebex.SignalStatus;
import com.Ixmebex.json.MessageParser;
import com.Ixmebex.model.Signal;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.ImageLoader;
import com.Ixmebex.util.NotificationUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import tray.notification.NotificationType;

class SignalCell extends ListCell<Signal> {

    @FXML private HBox root;
    @FXML private StackPane stackLoadMore;
    @FXML private ImageView imgSignal, imgLock, imgStatChangeInterest, imgTrend, imgSignalTrend;
    @FXML private Label lblTitle,lblTF,lblDate,lblStatus,lblQuality, lblLoadMore;
    @FXML private ProgressIndicator progressLoading, progChangeStatInterest;

    /**
     * Local mirrors of the shown Signal's state. Binding them again when the cell is reused first
     * drops the old binding, so the cell follows only its current item.
     */
    private BooleanProperty read = new SimpleBooleanProperty(false);
    private BooleanProperty loading = new SimpleBooleanProperty(false);
    private BooleanProperty isStatChangeInterest = new SimpleBooleanProperty(false);
    private StringProperty statusProperty = new SimpleStringProperty();

    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Keys run from 1 (M1) up to 9 (MN); timeFrameColors uses the same keys for the badge
     * background.
     */
    private Map<Integer,String> timeFrames = new HashMap<Integer,String>(){
        {
            put(9,"MN");
            put(8,"W1");
            put(7,"D1");
            put(6,"H4");
            put(5,"H1");
            put(4,"M30");
            put(3,"M15");
            put(2,"M5");
            put(1,"M1");
        }
    };
    private Map<Integer,String> timeFrameColors = new HashMap<Integer,String>(){
        {
            put(9,"#607D8B");
            put(8,"#FF5722");
            put(7,"#FFC107");
            put(6,"#009688");
            put(5,"#2196F3");
            put(4,"#3F51B5");
            put(3,"#2F6E91");
            put(2,"#E91E63");
            put(1,"#F44336");
        }
    };
    /**
     * The icons are loaded once per cell, with arrows at 15 by 15 and interest icons at 20 by 20,
     * smoothed and without keeping the aspect ratio.
     */
    private Image up = new Image(SignalCellFactory.class.getResource("/icon/up_sig.png").toExternalForm(), 15, 15, false, true),
            down = new Image(SignalCellFactory.class.getResource("/icon/down_sig.png").toExternalForm(), 15, 15, false, true),
            imgStatOn = new Image(SignalCellFactory.class.getResource("/icon/stat_on_w.png").toExternalForm(), 20, 20, false, true),
            imgStatOff = new Image(SignalCellFactory.class.getResource("/icon/stat_off_w.png").toExternalForm(), 20, 20, false, true);

    String[] timeframes = new String[]{"M1", "M5", "M15", "M30", "H1", "H4", "D1", "W1", "MN"};

    SignalCell(){
        String timezoneId = dbHelperSQLite.getInstance().getData("timezone");
        if (timezoneId != null) {
            TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
            formatter.setTimeZone(timeZone);
        }

        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/listItem/signalSimple.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setResources(Main.bundle);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here leaves the listeners below unregistered, since they touch nodes the
            // loader did not inject.
            return;
        }

        read.addListener((observable, oldValue, newValue) -> pseudoClassStateChanged(PseudoClass.getPseudoClass("read"), newValue));

        // The icon change is posted with Platform.runLater, so it runs on the JavaFX application
        // thread even when the flag changes on another thread.
        isStatChangeInterest.addListener((observable, oldValue, newValue) -> Platform.runLater(() -> imgStatChangeInterest.setImage(newValue ? imgStatOn : imgStatOff)));

        // While loading is true the load-more label gives way to the spinner; updateLoadMore binds
        // this flag to the item's read property.
        loading.addListener((observable, oldValue, newValue) -> {
            if (newValue){
                lblLoadMore.setVisible(false);
                progressLoading.setVisible(true);
            } else {
                lblLoadMore.setVisible(true);
                progressLoading.setVisible(false);
            }
        });

        // The new value must be a SignalStatus constant name. For any status but PENDING the badge
        // replaces the interest icon and shows the status title on its colour. Statuses other than
        // ANALYSE and OPEN also hide the lock.
        statusProperty.addListener((observable, oldValue, newValue) -> {
            SignalStatus status = SignalStatus.valueOf(newValue);
            if (status != SignalStatus.PENDING) {
                lblStatus.setVisible(true);
                imgStatChangeInterest.setVisible(false);
                lblStatus.setText(status.getTitle());
                lblStatus.setStyle("-fx-background-color: " + status.getColor() + ";");
                if (status != SignalStatus.ANALYSE && status != SignalStatus.OPEN) {
                    imgLock.setVisible(false);
                }
            }
        });
    }

    @Override
    public void updateItem(Signal signal, boolean empty) {
        super.updateItem(signal, empty);
        if (empty){
            setGraphic(null);
        } else if (signal != null){
            if (signal.getId().equals("LOADMORE")){
                updateLoadMore(signal);
                setGraphic(stackLoadMore);
            } else {
                update(signal);
                setGraphic(root);
            }
        }
    }

    private void updateLoadMore(Signal signal){
        loading.bind(signal.isReadProperty());
    }

    private void update(Signal signal){
        // While Main.user is null the method returns before any binding, so the cell keeps its
        // previous content.
        if (Main.user == null) return;

        // Writes the enum name into the signal's string property before binding, so the status
        // listener receives a name that valueOf can resolve.
        signal.setStatusProperty(signal.getStatus().name());

        read.bind(signal.isReadProperty());
        statusProperty.bind(signal.statusPropertyProperty());

        isStatChangeInterest.bind(signal.isStatChangeInterestProperty());

        // The thumbnail host is rewritten to the active domain and cached as "sig-" plus the id,
        // for example "sig-42.png", at 128 by 96.
        ImageLoader.with(imgSignal)
                .load(signal.getThumbUrl().replace("signals.example", LocationManager.domain),
                        true,
                        "sig-"+signal.getId() + ".png",
                        128, 96);

        imgLock.setVisible(!AccessLevelUtil.hasAccess(signal.getAccessLevel(), signal.getStatus()));
        lblTitle.setText(signal.getTitle());
        lblDate.setText(formatter.format(new Date(signal.getPatternTime())));
        // Both lookups use the timeframe id; id 6 gives the label "H4" with its own colour.
        lblTF.setStyle("-fx-background-color: " + timeFrameColors.get(signal.getTimeframeId()) + ";");
        lblTF.setText(timeFrames.get(signal.getTimeframeId()));
        if (signal.getStatus() == SignalStatus.PENDING) {
            imgStatChangeInterest.setVisible(true);
            lblStatus.setVisible(false);

            imgStatChangeInterest.setImage(signal.isStatChangeInterest() ? imgStatOn : imgStatOff);

            // BinaryOptions signals send their pattern id as the category; all others send their
            // category name.
            String category = signal.getCategory().equals("BinaryOptions") ? signal.getPatternID() : signal.getCategory();
            imgStatChangeInterest.setOnMouseClicked( e -> {
                RequestPackage rp = new RequestPackage();
                rp.setMethod("POST");
                // The endpoint follows the current flag: an interested signal sends dislikeSignal,
                // otherwise likeSignal, with the user's token as bearer and the signal id as gid.
                rp.setUri(LocationManager.membersAPI + (signal.isStatChangeInterest() ? "dislikeSignal" : "likeSignal"));
                rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
                rp.setParam("gid",String.valueOf(signal.getId()));
                rp.setParam("category", category);
                new Connection(rp, new Connection.onDownloadCompletedListener() {
                    @Override
                    public void onDownloadComplete(String content) {
                        Map<String, String> map  = MessageParser.getAddUser(content);
                        // Only a "success" status, in any case, toggles the flag, refreshes the
                        // icon and saves the new state with its category; any other reply shows an
                        // error notification.
                        if (map.get("status").equalsIgnoreCase("success")){
                            signal.setStatChangeInterest(!signal.isStatChangeInterest());
                            imgStatChangeInterest.setImage(signal.isStatChangeInterest() ? imgStatOn : imgStatOff);
                            dbHelperSQLite.getInstance().updateSignalStatusInterested(signal, category);
                        } else {
                            NotificationUtil.showNotification("Error", "Data Connection Problem, Please Try Again Later", NotificationType.ERROR);
                        }
                    }

                    @Override
                    public void onDownloadFailed(int responseCode, String responseMessage, String content) {}
                }).start();
            });
        }

        lblQuality.setText(String.valueOf(signal.getQuality()));
        imgSignalTrend.setImage(signal.isBullish() ? up : down);
        imgTrend.setImage(signal.isWasBullish() ? up : down);
    }
}
