/*
 * Builds a scrollable JavaFX detail page for one review and fills it with the review's video,
 * status, rating stars, summary tables and text sections. FXMLLoader calls initialize once the
 * fields are injected; initialize sets up the full-screen stage and then calls createView, which
 * builds every section in a fixed order. The tables come from getTableData, which turns the review
 * into icon, label and value rows; getTable and getRow then lay those rows out. The video player
 * moves between the page and a separate full-screen stage through changeFullscreen, and the saved
 * window position and the ratio field are shared by those steps. close stops the player and clears
 * the overlay pane that holds the page.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.model.template.BinaryOptionReview;
import com.Ixmebex.model.template.BrokerReview;
import com.Ixmebex.model.template.Review;
import com.Ixmebex.model.template.ReviewBoxType;
import com.Ixmebex.model.template.ReviewTableItem;
import com.Ixmebex.model.template.ReviewTableType;
import com.Ixmebex.util.IconCreator;
import com.Ixmebex.util.ImageLoader;
import com.Ixmebex.util.MathUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Because the constructor takes arguments, the caller must create this controller and hand it to
 * an FXMLLoader with setController before load, which is also how createView attaches its own
 * child controllers.
 */
public class ReviewDetailController {
    @FXML
    private ScrollPane scrollContent;
    @FXML
    private Label txtLoading;
    @FXML
    private Label lblRate;
    @FXML
    private Button btnOpenReal;
    @FXML
    private Button btnOpenReal2;
    @FXML
    private ImageView imgStar5;
    @FXML
    private Label lblRebateCashbackValue;
    @FXML
    private VBox vboxRoot;
    @FXML
    private VBox vBoxTop;
    @FXML
    private HBox boxRate;
    @FXML
    private HBox boxTablesTitle;
    @FXML
    private Label lblTablesTitle;
    @FXML
    private ImageView imgLogo;
    @FXML
    private ImageView imgStatus;
    @FXML
    private Button btnOpenDemo;
    @FXML
    private Button btnOpenDemo2;
    @FXML
    private MediaView mediaReview;
    @FXML
    private Label lblTitle;
    @FXML
    private StackPane layToggle;
    @FXML
    private Label lblRebateCashback;
    @FXML
    private AnchorPane anchorRoot;
    @FXML
    private StackPane star1;
    @FXML
    private StackPane star2;
    @FXML
    private StackPane star3;
    @FXML
    private StackPane star4;
    @FXML
    private StackPane star5;
    @FXML
    private GridPane gridTables;
    @FXML
    private VBox boxScrollRoot;
    @FXML
    private Label lblLock;
    @FXML
    private VBox vboxContent;
    @FXML
    private VBox boxVideo;
    @FXML
    private VBox VBoxStat;
    @FXML
    private AnchorPane anchorVideo;
    @FXML
    private HBox boxControl;
    @FXML
    private Pane paneClose;

    /**
     * The review shown on the page. initialize passes it to createView.
     */
    private Review broker;
    /**
     * Null when the review has no video or no video URL, so close checks it before stopping the
     * player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Root of the loaded video player view. It lives either inside anchorVideo or as the root of
     * the full-screen stage's scene, never in both.
     */
    private AnchorPane player;
    /**
     * Chooses between the broker and binary-option versions of the tables and grid layout. It must
     * match the review's real subclass, because getTableData casts to BrokerReview or
     * BinaryOptionReview.
     */
    private boolean isBroker;
    /**
     * Video height divided by width, used to size anchorVideo. The default 0.5625 equals 720 /
     * 1280; onVideoReady replaces it with the real media ratio.
     */
    private double ratio = 0.5625;

    /**
     * Player controller. The ESC handler in changeFullscreen notifies it before moving the player
     * back.
     */
    private VideoPlayerController controller;

    /**
     * A separate window used only while the video is full-screen.
     */
    private Stage fullScreenStage;

    /**
     * Primary window position saved on entering full-screen and restored on leaving it.
     */
    private double lastX, lastY;

    public ReviewDetailController(Review broker, boolean isBroker) {
        this.broker = broker;
        this.isBroker = isBroker;
    }

    @FXML
    private void initialize() {
        // Both icon fonts are loaded before any icon label is created, so the icons set below can
        // use them.
        Font.loadFont(ReviewDetailController.class.getResourceAsStream("/font/fontello.woff"), 72);
        Font.loadFont(ReviewDetailController.class.getResourceAsStream("/font/fontawesome-webfont.woff"), 72);

        fullScreenStage = new Stage();
        fullScreenStage.setFullScreen(true);
        // With this combination in place, ESC no longer leaves full-screen by itself. The ESC
        // handler added in changeFullscreen returns the player to the page instead.
        fullScreenStage.setFullScreenExitKeyCombination(new KeyCodeCombination(KeyCode.POWER, KeyCombination.SHIFT_DOWN,
                KeyCombination.CONTROL_DOWN, KeyCombination.ALT_DOWN));
        fullScreenStage.setFullScreenExitHint("Press ESC to exit full-screen mode.");

        scrollContent.setVisible(true);
        txtLoading.setVisible(false);
        // The label's text doubles as the toggle state. toggleVideo compares it with this first
        // icon to decide which way to move the video.
        IconCreator.setIcon(lblLock, "\uf09c", 22, "#F0F0F0", "fa");

        layToggle.setOnMouseClicked(event -> toggleVideo());

        // Keeps the video area at the current aspect ratio. For example, a width of 800 with ratio
        // 0.5625 gives a preferred height of 450. runLater defers the change until after the
        // current layout pass.
        anchorVideo.widthProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> anchorVideo.setPrefHeight(newValue.doubleValue() * ratio)));
        // The page content is built only after the full-screen stage exists, because the player
        // listener created in createView refers to it.
        createView(broker);
        paneClose.setOnMouseClicked(event -> close());
    }

    /**
     * Pins the video above the scroll area or puts it back inside the scrolled content. The icon
     * currently in lblLock decides the direction, and the icon is swapped on each call.
     */
    private void toggleVideo() {
        if (lblLock.getText().equals("\uf09c")) {
            IconCreator.setIcon(lblLock, "\uf023", 22, "#F0F0F0", "fa");
            // Removing the box first matters because a JavaFX node can have only one parent.
            boxScrollRoot.getChildren().remove(boxVideo);
            vboxContent.getChildren().add(0, boxVideo);

            AnchorPane.setLeftAnchor(boxVideo, 0.0);
            AnchorPane.setRightAnchor(boxVideo, 0.0);
            // The scroll area is pushed down by the video box's height from the last layout, so
            // the pinned video does not cover it.
            AnchorPane.setTopAnchor(scrollContent, boxVideo.getHeight());
        } else {
            IconCreator.setIcon(lblLock, "\uf09c", 22, "#F0F0F0", "fa");
            vboxContent.getChildren().remove(boxVideo);
            boxScrollRoot.getChildren().add(0, boxVideo);
            // The scroll area fills from the top again once the video scrolls with the content.
            AnchorPane.setTopAnchor(scrollContent, 0.0);
        }
    }

    /**
     * Draws five stars for a rating on a 0–10 scale, with each star covering two points. Every
     * slot can get a light background glyph and a blue glyph stacked on top of it. Star n is fully
     * blue from 2n−1, shows the other blue glyph from 2n−2, and shows only the light glyph below
     * that. For a rate of 6.4, stars 1–3 are fully blue, star 4 shows the other glyph over a light
     * one, and star 5 shows only the light glyph.
     */
    private void setRate(double rate) {
        if (rate < 1)
            star1.getChildren().add(IconCreator.createIconLabel("\uea40", 20, "#F0F0F0", "fo"));
        if (rate < 3)
            star2.getChildren().add(IconCreator.createIconLabel("\uea40", 20, "#F0F0F0", "fo"));
        if (rate < 5)
            star3.getChildren().add(IconCreator.createIconLabel("\uea40", 20, "#F0F0F0", "fo"));
        if (rate < 7)
            star4.getChildren().add(IconCreator.createIconLabel("\uea40", 20, "#F0F0F0", "fo"));
        if (rate < 9)
            star5.getChildren().add(IconCreator.createIconLabel("\uea40", 20, "#F0F0F0", "fo"));
        // The blue layers are added after the light ones because StackPane draws later children on
        // top.
        if (rate >= 0)
            star1.getChildren().add(IconCreator.createIconLabel(rate >= 1 ? "\uea40" : "\uea3e", 20, "#2987c9", "fo"));
        if (rate >= 2)
            star2.getChildren().add(IconCreator.createIconLabel(rate >= 3 ? "\uea40" : "\uea3e", 20, "#2987c9", "fo"));
        if (rate >= 4)
            star3.getChildren().add(IconCreator.createIconLabel(rate >= 5 ? "\uea40" : "\uea3e", 20, "#2987c9", "fo"));
        if (rate >= 6)
            star4.getChildren().add(IconCreator.createIconLabel(rate >= 7 ? "\uea40" : "\uea3e", 20, "#2987c9", "fo"));
        if (rate >= 8)
            star5.getChildren().add(IconCreator.createIconLabel(rate >= 9 ? "\uea40" : "\uea3e", 20, "#2987c9", "fo"));

        // Shows the number exactly as passed in, for example "6.4".
        lblRate.setText(String.valueOf(rate));
    }

    /**
     * Moves the player between the page and the full-screen stage, and hides whichever window is
     * not in use. The player's own controller calls it through toggleFullscreen, and the ESC
     * handler calls it with false.
     */
    private void changeFullscreen(boolean goFull) {
        if (!goFull) {
            // If the player is already back on the page, nothing happens. This absorbs a second
            // exit request.
            if (anchorVideo.getChildren().contains(player))
                return;

            // The position saved when full-screen started is restored before the primary window is
            // shown again.
            Main.primaryStage.setX(lastX);
            Main.primaryStage.setY(lastY);

            anchorVideo.getChildren().add(player);
            fullScreenStage.hide();

            Main.primaryStage.show();
        } else {
            lastX = Main.primaryStage.getX();
            lastY = Main.primaryStage.getY();

            double width = Main.primaryStage.getWidth();
            double height = Main.primaryStage.getHeight();

            // The player is detached from the page before it becomes the root of a new scene,
            // since a node can have only one parent.
            anchorVideo.getChildren().remove(player);
            Scene scene = new Scene(player);
            scene.setOnKeyPressed(event -> {
                if (event.getCode() == KeyCode.ESCAPE) {
                    // The player controller is told about the exit before the layout switches
                    // back, so its own full-screen state can follow.
                    controller.fullscreenExited();
                    changeFullscreen(false);
                }
            });

            // Finds the monitor holding the window's center. The rectangle starts at the center
            // point, clamped to 0 or more, and has the window's size. For example, a 1000-wide
            // window at x = 1500 has its center at x = 2000, so on a 1920-wide first monitor the
            // rectangle falls on the screen to its right.
            ObservableList<Screen> screensForRectangle = Screen.getScreensForRectangle(Math.max(0, lastX + (width / 2)),
                    Math.max(0, lastY + (height / 2)), width, height);
            Screen screen = screensForRectangle.get(0);
            Rectangle2D bounds = screen.getVisualBounds();

            // The full-screen stage is placed at that monitor's visual origin so it opens on the
            // same monitor as the window.
            fullScreenStage.setX(bounds.getMinX());
            fullScreenStage.setY(bounds.getMinY());
            fullScreenStage.setScene(scene);
            Main.primaryStage.hide();
            fullScreenStage.show();
        }
    }

    /**
     * Builds the page top to bottom. Video comes first, then buttons, status, title, logo, rebate
     * and rate, then the top table and the call-to-action box, then the text sections with their
     * optional images, and finally the summary grid. The order of the add calls is the on-screen
     * order.
     */
    private void createView(Review review) {
        if (review.getVideo() != null && review.getVideo().getUrl() != null) {
            // Every occurrence of the fixed host text in the URL is replaced with
            // LocationManager.domain. The poster and logo URLs below get the same replacement.
            Media media = new Media(review.getVideo().getUrl().replace("fxreviews.example", LocationManager.domain));
            mediaPlayer = new MediaPlayer(media);
            mediaPlayer.setAutoPlay(false);

            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource("/view/nativeDetail/VideoPlayer.fxml"));

            // The listener links the player's events to this page. Full-screen requests go to
            // changeFullscreen, and readiness recalculates the aspect ratio.
            controller = new VideoPlayerController(mediaPlayer, new VideoPlayerController.onEventListener() {
                @Override
                public void toggleFullscreen(boolean goFull) {
                    changeFullscreen(goFull);
                }

                @Override
                public void onVideoReady() {
                    // The ratio comes from the actual media size. For example, 1920×1080 gives
                    // 0.5625, while 640×480 gives 0.75.
                    ratio = (double) mediaPlayer.getMedia().getHeight() / mediaPlayer.getMedia().getWidth();
                    Platform.runLater(() -> anchorVideo.setPrefHeight(anchorVideo.getWidth() * ratio));
                }

                @Override
                public void onPosterLoaded(boolean success) {}
            }, review.getVideo().getPoster().replace("fxreviews.example", LocationManager.domain));
            loader.setController(controller);

            try {
                player = loader.load();
            } catch (IOException e) {
                e.printStackTrace();
                // If the player view fails to load, the method returns here, so none of the later
                // sections, buttons or tables are built.
                return;
            }
            // Zero anchors on all four sides stretch the player to fill anchorVideo.
            AnchorPane.setTopAnchor(player, 0.0);
            AnchorPane.setBottomAnchor(player, 0.0);
            AnchorPane.setLeftAnchor(player, 0.0);
            AnchorPane.setRightAnchor(player, 0.0);
            anchorVideo.getChildren().add(player);
        } else {
            // Without a video, the whole video box is removed from the page.
            boxScrollRoot.getChildren().remove(boxVideo);
        }

        // All four buttons share one handler, which opens the review's visit URL through the
        // application's HostServices.
        EventHandler<MouseEvent> clickHandler = event -> Main.hostServices.showDocument(review.getVisitUrl());
        btnOpenDemo.setOnMouseClicked(clickHandler);
        btnOpenDemo2.setOnMouseClicked(clickHandler);
        btnOpenReal.setOnMouseClicked(clickHandler);
        btnOpenReal2.setOnMouseClicked(clickHandler);

        // Status 4 shows the inactive image, 2 the merged image and 3 the suspected image. Any
        // other value removes the image view entirely rather than leaving it empty.
        if (review.getCompanyStatus() == 4)
            imgStatus.setImage(new Image(getClass().getResourceAsStream("/img/status/inactive.png")));
        else if (review.getCompanyStatus() == 2)
            imgStatus.setImage(new Image(getClass().getResourceAsStream("/img/status/merged.png")));
        else if (review.getCompanyStatus() == 3)
            imgStatus.setImage(new Image(getClass().getResourceAsStream("/img/status/suspected.png")));
        else
            VBoxStat.getChildren().remove(imgStatus);

        lblTitle.setText(review.getPostTitle());
        ImageLoader.with(imgLogo).load(review.getLogoUrl().replace("fxreviews.example", LocationManager.domain), false, null, 512.0, 288.0);
        lblRebateCashback.setText(review.getFocusKeyWord() + " Rebate & CashBack");
        lblRebateCashbackValue.setText(review.getRebate());
        // The review's rate is divided by 10 and passed to MathUtil.round with 1 before the stars
        // are drawn. For example, 64 becomes 6.4.
        setRate(MathUtil.round(review.getIxmebexRate() / 10.0, 1));
        vBoxTop.getChildren().add(getTable(ReviewTableType.topTable, review));

        // Each box gets its own FXMLLoader and its own ReviewDetailBoxController instance, because
        // a loader holds a single root and controller. All boxes share the same FXML file and
        // differ only in type, data and title.
        FXMLLoader runNowLoader = new FXMLLoader();
        runNowLoader.setLocation(Main.class.getResource("/view/nativeDetail/reviewDetailBox.fxml"));
        ReviewDetailBoxController runNowController = new ReviewDetailBoxController(ReviewBoxType.moving
                , review.getMoving(), Main.bundle.getString("Join-IxmeBex"));
        runNowLoader.setController(runNowController);
        try {
            VBox run = runNowLoader.load();
            VBox.setMargin(run, new Insets(10, 30, 20, 30));
            vBoxTop.getChildren().add(run);
        } catch (IOException e) {
            // A failed box load is only printed. The page continues without that box.
            e.printStackTrace();
        }

        // The remaining sections go into vboxRoot. Each text box is followed by its image box when
        // the review has images for it. The language and contact sections never get an image box.
        FXMLLoader infoLoader = new FXMLLoader();
        infoLoader.setLocation(Main.class.getResource("/view/nativeDetail/reviewDetailBox.fxml"));
        ReviewDetailBoxController infoController = new ReviewDetailBoxController(ReviewBoxType.info
                , review.getCompanyInfo(), review.getFocusKeyWord() + " " + Main.bundle.getString("Regulation-and") + " " + Main.bundle.getString("Company-Information"));
        infoLoader.setController(infoController);
        try {
            vboxRoot.getChildren().add(infoLoader.load());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The image box is added only when the image string is not empty, which keeps empty image
        // frames off the page.
        if (!review.getCompanyImages().isEmpty())
            vboxRoot.getChildren().add(getImage(ReviewBoxType.info, review));

        FXMLLoader platformLoader = new FXMLLoader();
        platformLoader.setLocation(Main.class.getResource("/view/nativeDetail/reviewDetailBox.fxml"));
        ReviewDetailBoxController platformController = new ReviewDetailBoxController(ReviewBoxType.platform
                , review.getPlatform(), review.getFocusKeyWord() + " " + Main.bundle.getString("Platforms"));
        platformLoader.setController(platformController);
        try {
            vboxRoot.getChildren().add(platformLoader.load());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!review.getPlatformsImages().isEmpty())
            vboxRoot.getChildren().add(getImage(ReviewBoxType.platform, review));

        FXMLLoader accTypeLoader = new FXMLLoader();
        accTypeLoader.setLocation(Main.class.getResource("/view/nativeDetail/reviewDetailBox.fxml"));
        ReviewDetailBoxController accTypeController = new ReviewDetailBoxController(ReviewBoxType.accountType
                , review.getAccounts(), review.getFocusKeyWord() + " " + Main.bundle.getString("Account-Types"));
        accTypeLoader.setController(accTypeController);
        try {
            vboxRoot.getChildren().add(accTypeLoader.load());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!review.getAccountsImages().isEmpty())
            vboxRoot.getChildren().add(getImage(ReviewBoxType.accountType, review));

        FXMLLoader langLoader = new FXMLLoader();
        langLoader.setLocation(Main.class.getResource("/view/nativeDetail/reviewDetailBox.fxml"));
        ReviewDetailBoxController langController = new ReviewDetailBoxController(ReviewBoxType.language
                , review.getLanguages(), review.getFocusKeyWord() + " " + Main.bundle.getString("Supported-Languages"));
        langLoader.setController(langController);
        try {
            vboxRoot.getChildren().add(langLoader.load());
        } catch (IOException e) {
            e.printStackTrace();
        }

        FXMLLoader methodLoader = new FXMLLoader();
        methodLoader.setLocation(Main.class.getResource("/view/nativeDetail/reviewDetailBox.fxml"));
        ReviewDetailBoxController methodController = new ReviewDetailBoxController(ReviewBoxType.payment
                , review.getWithdraw(), review.getFocusKeyWord() + " " + Main.bundle.getString("Deposit-Withdrawal"));
        methodLoader.setController(methodController);
        try {
            vboxRoot.getChildren().add(methodLoader.load());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!review.getWithdrawImages().isEmpty())
            vboxRoot.getChildren().add(getImage(ReviewBoxType.payment, review));

        FXMLLoader contactLoader = new FXMLLoader();
        contactLoader.setLocation(Main.class.getResource("/view/nativeDetail/reviewDetailBox.fxml"));
        ReviewDetailBoxController contactController = new ReviewDetailBoxController(ReviewBoxType.contact
                , review.getContact(), review.getFocusKeyWord() + " " + Main.bundle.getString("Contact-Information"));
        contactLoader.setController(contactController);
        try {
            vboxRoot.getChildren().add(contactLoader.load());
        } catch (IOException e) {
            e.printStackTrace();
        }

        FXMLLoader advantageLoader = new FXMLLoader();
        advantageLoader.setLocation(Main.class.getResource("/view/nativeDetail/reviewDetailBox.fxml"));
        ReviewDetailBoxController advantageController = new ReviewDetailBoxController(ReviewBoxType.advantage
                , review.getAdvantage(), Main.bundle.getString("Advantages-of") + " " + review.getFocusKeyWord());
        advantageLoader.setController(advantageController);
        try {
            vboxRoot.getChildren().add(advantageLoader.load());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!review.getAdvantageImages().isEmpty())
            vboxRoot.getChildren().add(getImage(ReviewBoxType.advantage, review));

        // The icon is inserted at index 0 so it sits before the existing title label.
        boxTablesTitle.getChildren().add(0, IconCreator.createIconLabel("\uea2d", 20, "#F0F0F0", "fo"));
        lblTablesTitle.setText(review.getFocusKeyWord() + " " + Main.bundle.getString("Review-Summary"));

        // The spec table takes the full first row across both grid columns.
        VBox spec = getTable(ReviewTableType.spec, review);
        gridTables.add(spec, 0, 0);
        GridPane.setColumnSpan(spec, 2);

        // Brokers get a 2×2 grid of account, platform, trading and payment tables. Other reviews
        // get the trading table on the left and the payment and account tables stacked on the
        // right.
        if (isBroker) {
            gridTables.add(getTable(ReviewTableType.accountType, review), 0, 1);
            gridTables.add(getTable(ReviewTableType.platform, review), 1, 1);
            gridTables.add(getTable(ReviewTableType.tradingType, review), 0, 2);
            gridTables.add(getTable(ReviewTableType.payment, review), 1, 2);
        } else {
            gridTables.add(getTable(ReviewTableType.tradingType, review), 0, 1);
            VBox box = new VBox();
            box.getChildren().add(getTable(ReviewTableType.payment, review));
            box.getChildren().add(getTable(ReviewTableType.accountType, review));
            box.setSpacing(10);
            gridTables.add(box, 1, 1);
        }
    }

    /**
     * Builds a framed image for one section. Only info, platform, accountType, payment and
     * advantage load a picture; any other type returns the frame with an empty ImageView.
     */
    private VBox getImage(ReviewBoxType type, Review review) {
        VBox imgBox = new VBox();
        imgBox.setPadding(new Insets(5, 5, 5, 5));
        imgBox.getStyleClass().add("signal_detail_box");

        ImageView img = new ImageView();
        img.setPreserveRatio(true);

        // The image tracks the box width minus 10, which is the 5-pixel padding on each side. For
        // example, a 400-wide box shows a 390-wide image with its height scaled to keep the ratio.
        imgBox.widthProperty().addListener((observable, oldValue, newValue) -> img.setFitWidth(newValue.doubleValue() - 10));

        switch (type) {
            case info:
                // The URL is built from LocationManager.domain plus "/website/" plus the review's
                // image string for that section.
                ImageLoader.with(img).load("https://brokermedia." + LocationManager.domain + "/website/" + review.getCompanyImages(), false, null, 512.0, 288.0);
                break;
            case platform:
                ImageLoader.with(img).load("https://brokermedia." + LocationManager.domain + "/website/" + review.getPlatformsImages(), false, null, 512.0, 288.0);
                break;
            case accountType:
                ImageLoader.with(img).load("https://brokermedia." + LocationManager.domain + "/website/" + review.getAccountsImages(), false, null, 512.0, 288.0);
                break;
            case payment:
                ImageLoader.with(img).load("https://brokermedia." + LocationManager.domain + "/website/" + review.getWithdrawImages(), false, null, 512.0, 288.0);
                break;
            case advantage:
                ImageLoader.with(img).load("https://brokermedia." + LocationManager.domain + "/website/" + review.getAdvantageImages(), false, null, 512.0, 288.0);
                break;
        }


        imgBox.getChildren().add(img);
        return imgBox;
    }

    /**
     * Stopping the player before clearing the fader pane keeps audio from continuing after the
     * page is removed; disposing it releases its media resources.
     */
    public void close() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.dispose();
        }
        // The overlay is cleared in a runLater task, so the pane is emptied and hidden on the FX
        // thread after the current event finishes. Clearing all of its children removes this page
        // along with anything else in it.
        Platform.runLater(() -> {
            MainLayoutController.faderPane.getChildren().clear();
            MainLayoutController.faderPane.setVisible(false);
        });
    }

    /**
     * Turns the rows from getTableData into a vertical table. The top table has no header and wide
     * side padding; every other table starts with a grey header showing the enum constant's raw
     * name.
     */
    private VBox getTable(ReviewTableType tableType, Review review) {
        VBox root = new VBox();
        root.setSpacing(5);

        if (tableType != ReviewTableType.topTable) {
            Label lblTitle = new Label(tableType.name());
            lblTitle.setStyle("-fx-background-color: #B0B0B0");
            lblTitle.setPadding(new Insets(10, 10, 10, 10));
            lblTitle.setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(lblTitle, Priority.ALWAYS);
            root.getChildren().add(lblTitle);
        } else {
            // The top table is indented by 180 on each side instead of getting a header.
            root.setPadding(new Insets(0, 180, 0, 180));
        }

        for (ReviewTableItem item : getTableData(tableType, review)) {
            // Row icons are light in the top table and dark in every other table.
            Label icon = IconCreator.createIconLabel(item.getIcon(), 20, tableType == ReviewTableType.topTable ? "#F0F0F0" : "#444444", "fo");
            Label text = new Label(item.getLabel());

            Label value;
            if (item.getValue() != null) {
                if (item.getValue().equals("\uf00c") || item.getValue().equals("\uf00d")
                   || item.getValue().equals("\ue93e") || item.getValue().equals("\ue93f")) {
                    value = IconCreator.createIconLabel(item.getValue(), 20, tableType == ReviewTableType.topTable ? "#F0F0F0"
                            : (item.getValue().equals("\uf00c") ? "#26A65B" : "#D91E18")
                    , tableType == ReviewTableType.topTable ? "fo" : "fa");
                } else
                    value = new Label(item.getValue());
            } else
                value = new Label("");

            root.getChildren().add(getRow(tableType, icon, text, value));
        }

        return root;
    }

    /**
     * Lays out one row as icon, label and value. The label grows to take the spare width, which
     * pushes the value to the right edge.
     */
    private HBox getRow(ReviewTableType tableType, Label icon, Label text, Label value) {
        HBox row = new HBox(icon, text, value);
        row.setSpacing(10);
        row.setPadding(new Insets(10, 10, 10, 10));
        row.setAlignment(Pos.CENTER_LEFT);

        text.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(text, Priority.ALWAYS);

        if (tableType != ReviewTableType.topTable) {
            text.setStyle("-fx-text-fill: #343434");
            row.getStyleClass().add("boxRow");

            // Only spec values are recoloured dark. Values in the other tables keep the colours
            // given in getTable.
            if (tableType == ReviewTableType.spec) {
                value.setStyle("-fx-text-fill: #343434");
            }
        } else {
            row.getStyleClass().add("topBorderWhite");
        }

        return row;
    }

    /**
     * Builds the rows for one table. isBroker picks the broker or binary-option set, and tableType
     * picks the block. A type with no case here, such as platform for a binary-option review,
     * returns an empty list and yields a header-only table.
     */
    private List<ReviewTableItem> getTableData(ReviewTableType tableType, Review review) {
        List<ReviewTableItem> items = new ArrayList<>();

        // In both branches, topTable and spec cast the review to its subclass, so a wrong isBroker
        // flag fails with a ClassCastException as soon as those tables are built.
        if (isBroker) {
            switch (tableType) {
                case topTable:
                    // The website row uses the site itself as its label and an empty value.
                    items.add(new ReviewTableItem("\ue819", review.getWebsite(), ""));
                    items.add(new ReviewTableItem("\uea2e", Main.bundle.getString("Foundation-Date"), review.getFoundationTime()));
                    items.add(new ReviewTableItem("\ue988", Main.bundle.getString("Headquarter"), review.getHeadquarter()));
                    items.add(new ReviewTableItem("\uea2f", Main.bundle.getString("Minimum-Deposit"), String.valueOf(review.getMinDeposit())));
                    items.add(new ReviewTableItem("\ue800", Main.bundle.getString("Maximum-Leverage"), String.valueOf(((BrokerReview) review).getMaxLeverage())));
                    // The top table always has a regulation row that shows one of two icons. The
                    // spec table instead adds a Regulated-By row only when the review is
                    // regulated.
                    items.add(new ReviewTableItem("\ue80b", Main.bundle.getString("Regulated"), review.isRegulated() ? "\ue93e" : "\ue93f"));
                    break;
                case spec:
                    items.add(new ReviewTableItem("\uea2e", Main.bundle.getString("Foundation-Date"), review.getFoundationTime()));
                    items.add(new ReviewTableItem("\ue988", Main.bundle.getString("Headquarter"), review.getHeadquarter()));
                    items.add(new ReviewTableItem("\uea2f", Main.bundle.getString("Minimum-Deposit"), String.valueOf(review.getMinDeposit())));
                    items.add(new ReviewTableItem("\ue800", Main.bundle.getString("Maximum-Leverage"), String.valueOf(((BrokerReview) review).getMaxLeverage())));
                    if (review.isRegulated())
                        items.add(new ReviewTableItem("\ue80b", Main.bundle.getString("Regulated-By"), review.getRegulatedBy()));
                    break;
                case accountType:
                    items.add(new ReviewTableItem("\ue82d", Main.bundle.getString("Forex-Mini-Account"), review.getDetailsTax().containsKey("Forex_Mini_Account") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue809", Main.bundle.getString("Forex-Islamic-Account"), review.getDetailsTax().containsKey("Forex_Islamic_Account") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue80a", Main.bundle.getString("Forex-PAMM-Managed-Account"), review.getDetailsTax().containsKey("Forex_PAMM_Managed_Account") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue80d", Main.bundle.getString("US-accepted"), review.getDetailsTax().containsKey("US_accepted") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue818", Main.bundle.getString("Fix-Spread"), review.getDetailsTax().containsKey("Fix_Spread") ? "\uf00c" : "\uf00d"));
                    break;
                case platform:
                    items.add(new ReviewTableItem("\ue81b", Main.bundle.getString("MetaTrader-4"), review.getDetailsTax().containsKey("MetaTrader_4") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue81a", Main.bundle.getString("MetaTrader-5"), review.getDetailsTax().containsKey("MetaTrader_5") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue81d", Main.bundle.getString("Web-Based"), review.getDetailsTax().containsKey("Web_Based") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\uea35", Main.bundle.getString("Currenex"), review.getDetailsTax().containsKey("Currenex") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\uea29", Main.bundle.getString("Mobile"), review.getDetailsTax().containsKey("Mobile_Trading") ? "\uf00c" : "\uf00d"));
                    break;
                case tradingType:
                    items.add(new ReviewTableItem("\ue801", Main.bundle.getString("Gold"), review.getDetailsTax().containsKey("Gold") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue805", Main.bundle.getString("Binary-Option"), review.getDetailsTax().containsKey("Binary_Option") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue808", Main.bundle.getString("Scalping"), review.getDetailsTax().containsKey("Scalping") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue80e", Main.bundle.getString("Hedging"), review.getDetailsTax().containsKey("Hedging") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue810", Main.bundle.getString("ECN-NDD-STP"), review.getDetailsTax().containsKey("ECN_NDD_STP") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue812", Main.bundle.getString("Market-Maker"), review.getDetailsTax().containsKey("Market_Maker") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue80f", Main.bundle.getString("CFD"), review.getDetailsTax().containsKey("CFD_Broker") ? "\uf00c" : "\uf00d"));
                    break;
                case payment:
                    items.add(new ReviewTableItem("\ue817", Main.bundle.getString("Wired"), review.getDetailsTax().containsKey("Wired") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue9f7", Main.bundle.getString("Paypal"), review.getDetailsTax().containsKey("Paypal") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\uea32", Main.bundle.getString("WebMoeny"), review.getDetailsTax().containsKey("WebMoeny") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue807", Main.bundle.getString("Skrill"), review.getDetailsTax().containsKey("Skrill") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue96e", Main.bundle.getString("Bitcoin"), review.getDetailsTax().containsKey("Bitcoin") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue816", Main.bundle.getString("Neteller"), review.getDetailsTax().containsKey("Neteller") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\uea34", Main.bundle.getString("CashU"), review.getDetailsTax().containsKey("CashU") ? "\uf00c" : "\uf00d"));
                    break;
            }
        } else {
            // The binary-option blocks replace leverage with minimum trade, asset count and
            // maximum return, which are read from BinaryOptionReview.
            switch (tableType) {
                case topTable:
                    items.add(new ReviewTableItem("\ue819", review.getWebsite(), ""));
                    items.add(new ReviewTableItem("\uea2e", Main.bundle.getString("Foundation-Date"), review.getFoundationTime()));
                    items.add(new ReviewTableItem("\ue988", Main.bundle.getString("Headquarter"), review.getHeadquarter()));
                    items.add(new ReviewTableItem("\uea2f", Main.bundle.getString("Minimum-Deposit"), String.valueOf(review.getMinDeposit())));
                    items.add(new ReviewTableItem("\uea38", Main.bundle.getString("Minimum-Trade"), String.valueOf(((BinaryOptionReview) review).getMinTrade())));
                    items.add(new ReviewTableItem("\uea37", Main.bundle.getString("No-of-Assets"), String.valueOf(((BinaryOptionReview) review).getAssets())));
                    items.add(new ReviewTableItem("\uea39", Main.bundle.getString("Max-Return"), String.valueOf(((BinaryOptionReview) review).getMaxReturned())));
                    items.add(new ReviewTableItem("\ue80b", Main.bundle.getString("Regulated"), review.isRegulated() ? "\ue93e" : "\ue93f"));
                    break;
                case spec:
                    items.add(new ReviewTableItem("\uea2e", Main.bundle.getString("Foundation-Date"), review.getFoundationTime()));
                    items.add(new ReviewTableItem("\uea38", Main.bundle.getString("Minimum-Trade"), String.valueOf(((BinaryOptionReview) review).getMinTrade())));
                    items.add(new ReviewTableItem("\uea2f", Main.bundle.getString("Minimum-Deposit"), String.valueOf(review.getMinDeposit())));
                    items.add(new ReviewTableItem("\uea37", Main.bundle.getString("No-of-Assets"), String.valueOf(((BinaryOptionReview) review).getAssets())));
                    items.add(new ReviewTableItem("\ue988", Main.bundle.getString("Headquarter"), review.getHeadquarter()));
                    items.add(new ReviewTableItem("\uea39", Main.bundle.getString("Max-Return"), String.valueOf(((BinaryOptionReview) review).getMaxReturned())));
                    if (review.isRegulated())
                        items.add(new ReviewTableItem("\ue80b", Main.bundle.getString("Regulated-By"), review.getRegulatedBy()));
                    break;
                // Binary-option reviews have only two account rows, compared with five for
                // brokers.
                case accountType:
                    items.add(new ReviewTableItem("\ue80d", Main.bundle.getString("US-accepted"), review.getDetailsTax().containsKey("US_accepted") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue81e", Main.bundle.getString("Demo"), review.getDetailsTax().containsKey("Demo_Binary_Option") ? "\uf00c" : "\uf00d"));
                    break;
                case tradingType:
                    items.add(new ReviewTableItem("\ue802", Main.bundle.getString("Return-Refund"), review.getDetailsTax().containsKey("Return_Refund_Binary_Option") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue811", Main.bundle.getString("Range-Binary"), review.getDetailsTax().containsKey("Range_Binary_Option") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue821", Main.bundle.getString("Long-Term"), review.getDetailsTax().containsKey("Long_Term_Binary_Option") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue803", Main.bundle.getString("Short-Term"), review.getDetailsTax().containsKey("Short_Term_Binary_Option") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue820", Main.bundle.getString("Higher-Lower"), review.getDetailsTax().containsKey("Higher_Lower_Binary_Option") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue81f", Main.bundle.getString("Call-Put"), review.getDetailsTax().containsKey("Wired2") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue813", Main.bundle.getString("One-Touch"), review.getDetailsTax().containsKey("One_Touch_Binary_Option") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue815", Main.bundle.getString("Boundary-Binary"), review.getDetailsTax().containsKey("Boundary_Binary_Option") ? "\uf00c" : "\uf00d"));
                    break;
                // The binary-option payment list is the broker one without the Bitcoin and CashU
                // rows.
                case payment:
                    items.add(new ReviewTableItem("\ue817", Main.bundle.getString("Wired"), review.getDetailsTax().containsKey("Wired") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue9f7", Main.bundle.getString("Paypal"), review.getDetailsTax().containsKey("Paypal") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\uea32", Main.bundle.getString("WebMoeny"), review.getDetailsTax().containsKey("WebMoeny") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue807", Main.bundle.getString("Skrill"), review.getDetailsTax().containsKey("Skrill") ? "\uf00c" : "\uf00d"));
                    items.add(new ReviewTableItem("\ue816", Main.bundle.getString("Neteller"), review.getDetailsTax().containsKey("Neteller") ? "\uf00c" : "\uf00d"));
                    break;
            }
        }

        // The list is rebuilt on every call and is never cached, so each table reflects the
        // review's current data.
        return items;
    }
}
