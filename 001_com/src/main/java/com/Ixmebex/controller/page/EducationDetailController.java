/*
 * Shows one education item, read from the local SQLite store or, when it is missing, from the
 * server, with its title, text and an optional video player. initialize loads the item and
 * createView fills the view; when the item is not cached the view stays hidden behind the masker
 * until getEducations stores the downloaded list and calls createView again on the FX thread. The
 * video player is built once from FXML and reused for later items through changeContent. The
 * player keeps its height at width × ratio, capped when the video box is pinned. For full screen,
 * the player node moves into a separate stage and back.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.model.template.Education;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.IconCreator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.controlsfx.control.MaskerPane;

class EducationDetailController {
    @FXML
    private ScrollPane scrollContent;
    @FXML
    private Label lblLock;
    @FXML
    private Label lblTitle;
    @FXML
    private Label lblContent;
    @FXML
    private AnchorPane anchorRoot;
    @FXML
    private VBox boxVideo;
    @FXML
    private VBox boxScrollRoot;
    @FXML
    private StackPane layToggle;
    @FXML
    private VBox vboxContent;
    @FXML
    private Pane paneClose;
    @FXML
    private MaskerPane loading;

    /**
     * Window position of the main stage saved on entering full screen, so it can be restored on
     * exit after the stage is hidden and shown again.
     */
    private double lastX;
    private double lastY;

    private MediaPlayer mediaPlayer;
    private AnchorPane player;
    private long educationId;
    private VideoPlayerController videoController;
    private dbHelperSQLite db;
    private Stage fullScreenStage;
    /**
     * Height/width ratio used to size the player until onVideoReady replaces it with the media's
     * own; a 640 wide player gets 360 high.
     */
    private double ratio = .5625;
    private boolean isModal;
    /**
     * Height limit for the pinned video box; it keeps this default until toggleVideo first records
     * anchorRoot's height.
     */
    private double maxHeight = 1000;


    /**
     * db is the shared store instance; educationId can later be replaced by changeContent.
     */
    EducationDetailController(long educationId, boolean isModal) {
        this.educationId = educationId;
        this.isModal = isModal;
        this.db = dbHelperSQLite.getInstance();
    }

    @FXML
    private void initialize() {
        // Both icon fonts must be registered before IconCreator draws glyphs with them.
        Font.loadFont(EducationDetailController.class.getResourceAsStream("/font/fontello.woff"), 72);
        Font.loadFont(EducationDetailController.class.getResourceAsStream("/font/fontawesome-webfont.woff"), 72);
        IconCreator.setIcon(lblLock,"\uf09c", 22, "#F0F0F0", "fa");

        layToggle.setOnMouseClicked(event -> toggleVideo());

        fullScreenStage = new Stage();
        fullScreenStage.setFullScreen(true);
        // This combination replaces ESC as the stage's built-in exit key, so ESC reaches the scene
        // handler set in changeFullscreen, which also tells the video controller and moves the
        // player back.
        fullScreenStage.setFullScreenExitKeyCombination(new KeyCodeCombination(KeyCode.POWER,
                KeyCombination.SHIFT_DOWN, KeyCombination.CONTROL_DOWN, KeyCombination.ALT_DOWN));
        fullScreenStage.setFullScreenExitHint("Press ESC to exit full-screen mode.");

        if (isModal) {
            paneClose.setVisible(true);
            // Closing needs anchorRoot's parent to be a StackPane; the view hides that parent and
            // takes itself out of it.
            paneClose.setOnMouseClicked(event -> {
                this.close();
                anchorRoot.getParent().setVisible(false);
                ((StackPane) anchorRoot.getParent()).getChildren().remove(anchorRoot);
            });
        }

        // loadEducation returns null when the item is not cached, and createView then does nothing
        // until the download finishes.
        createView(loadEducation());
    }

    /**
     * fill the view with the given education, setting up the video player if it has a video
     */
    private void createView(Education education) {
        if (education == null) return;
        if (education.getVideo() != null) {
            // The host part of the video address is swapped for LocationManager.domain before the
            // media is opened.
            Media media = new Media(education.getVideo().getUrl().replace("pforexassist.com", LocationManager.domain));
            mediaPlayer = new MediaPlayer(media);
            mediaPlayer.setAutoPlay(false);
            // The controller and player are created only for the first item with a video; later
            // items only get a new MediaPlayer passed in.
            if (videoController == null) {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(Main.class.getResource("/view/nativeDetail/VideoPlayer.fxml"));
                loader.setResources(Main.bundle);
                videoController = new VideoPlayerController(mediaPlayer, new VideoPlayerController.onEventListener() {
                    @Override
                    public void toggleFullscreen(boolean goFull) {
                        changeFullscreen(goFull);
                    }

                    @Override
                    public void onVideoReady() {
                        // A zero width means the size is not known yet; returning avoids a
                        // division by zero in the ratio.
                        if (mediaPlayer.getMedia().getWidth() == 0) {
                            return;
                        }
                        /* get ratio to adjust video height, when we get video width we should ask about it's height
                         * to adjust player view height to that and also we need width to adjust that height when resizing is happen
                         */
                        ratio = (double) mediaPlayer.getMedia().getHeight() / mediaPlayer.getMedia().getWidth();
                        // For a 1280×720 video the ratio becomes 0.5625, and the current width is
                        // applied at once rather than waiting for a resize.
                        adjustHeight(player.getWidth());
                        player.setVisible(true);
                    }

                    @Override
                    public void onPosterLoaded(boolean success) {
                        adjustHeight(player.getWidth());
                    }
                }, education.getVideo().getThumbnail().replace("ixmebex.com", LocationManager.domain));
                loader.setController(videoController);
                try {
                    player = loader.load();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Each width change recomputes the height, so the ratio holds while the window is
                // resized.
                player.widthProperty().addListener(((observable, oldValue, newValue) ->
                        adjustHeight(newValue.doubleValue())));

                boxVideo.getChildren().add(0, player);
            } else {
                // The video box is put back if an item without video took it out.
                if (boxVideo.getParent() == null)
                    boxScrollRoot.getChildren().add(0, boxVideo);
                videoController.setMediaPlayer(mediaPlayer, education.getVideo().getThumbnail().replace("ixmebex.com", LocationManager.domain));
            }

        } else {
            // With no video the video box is taken out of the layout until an item with video.
            boxScrollRoot.getChildren().remove(boxVideo);
        }
        lblTitle.setText(education.getTitle());
        lblContent.setText(education.getContent());
    }

    /**
     * When the item is missing, the masker is shown and the download starts; the null is still
     * returned to the caller.
     */
    private Education loadEducation() {
        Education education = db.getEducation(educationId);
        if (education == null) {
            loading.setVisible(true);
            boxScrollRoot.setVisible(false);
            getEducations();
        }
        return education;
    }

    /**
     * get educations from server if we don't have it
     */
    private void getEducations() {
        RequestPackage rp = new RequestPackage();
        String lang = Main.selectedLang.getLanguage();
        // Two app language codes are renamed to the ones the service path uses; others pass
        // through as they are.
        if (lang.equals("ar"))
            lang = "arabic";
        else if (lang.equals("ka"))
            lang = "ge";
        rp.setUri(LocationManager.api + "education/" + lang + "/all");
        rp.setMethod("GET");
        rp.setParam("page", "1");
        // Only one page of up to 500 items is asked for, so an item beyond that is not found.
        rp.setParam("size", "500");

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                ObjectMapper mapper = new ObjectMapper();
                List<Education> educations;
                try {
                    educations = mapper.readValue(content, new TypeReference<List<Education>>() {
                    });
                    for (Education education : educations) {
                        db.insertEducation(education);
                    }
                    // The download finishes off the FX thread, so UI changes go back to it, and
                    // the item is reloaded from the store that was just filled; an item the service
                    // does not list stays missing and is not asked for again.
                    Platform.runLater(() -> {
                        loading.setVisible(false);
                        boxScrollRoot.setVisible(true);
                        createView(db.getEducation(educationId));
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {

            }
        }).start();
    }

    private void toggleVideo() {
        // The current root height is saved here so that adjustHeight can cap the pinned video
        // against it.
        maxHeight = anchorRoot.getHeight();
        // The glyph set in initialize means the video sits in the scrolling box; this branch
        // switches the icon and pins the box at the top of vboxContent, and the other branch moves
        // it back.
        if (lblLock.getText().equals("\uf09c")) {
            IconCreator.setIcon(lblLock,"\uf023", 22, "#F0F0F0", "fa");
            boxScrollRoot.getChildren().remove(boxVideo);
            vboxContent.getChildren().add(0, boxVideo);
        } else {
            IconCreator.setIcon(lblLock, "\uf09c", 22, "#F0F0F0", "fa");
            vboxContent.getChildren().remove(boxVideo);
            boxScrollRoot.getChildren().add(0, boxVideo);
        }
    }

    /**
     * change screen size to full or default (with custom esc handling)
     * @param goFull true for full-screen and false for return from full-screen
     */
    private void changeFullscreen(boolean goFull) {
        // Leaving: the saved position is restored and the player goes back as the first child of
        // boxVideo before the stages swap.
        if (!goFull) {
            Main.primaryStage.setX(lastX);
            Main.primaryStage.setY(lastY);
            boxVideo.getChildren().add(0, player);
            fullScreenStage.hide();
            Main.primaryStage.show();
        } else {
            lastX = Main.primaryStage.getX();
            lastY = Main.primaryStage.getY();

            double width = Main.primaryStage.getWidth();
            double height = Main.primaryStage.getHeight();

            // A node can have only one parent, so the player is taken out of boxVideo before it
            // becomes the root of the new scene.
            boxVideo.getChildren().remove(player);
            Scene scene = new Scene(player);
            scene.setOnKeyPressed(event -> {
                if (event.getCode() == KeyCode.ESCAPE) {
                    videoController.fullscreenExited();
                    changeFullscreen(false);
                }
            });
            // The screen is the first one that overlaps a rectangle starting at the window's
            // centre, with coordinates clamped to zero or above; the full-screen stage is placed
            // at that screen's origin.
            Screen screen = Screen.getScreensForRectangle(
                    Math.max(0, lastX + width / 2), // find middle of app to exit in that screen
                    Math.max(0, lastY + height / 2),
                    width, // measure screen bound
                    height)
                    .get(0);
            Rectangle2D bounds = screen.getVisualBounds();
            fullScreenStage.setX(bounds.getMinX());
            fullScreenStage.setY(bounds.getMinY());
            fullScreenStage.setScene(scene);
            Main.primaryStage.hide();
            fullScreenStage.show();
        }
    }

    /**
     * adjust player height when player width is changed,
     * we should keep the ratio between video width and height to be fixed in different width and height we use height also for full screen
     * @param width player width
     */
    private void adjustHeight(double width) {
        // With the video unpinned the height follows the ratio alone. When it is pinned, a width
        // of 1200 at ratio 0.5625 gives 675, but with maxHeight 600 and a 40 high toggle it is
        // capped at 560.
        if (lblLock.getText().equals("\uf09c")) {
            Platform.runLater(() -> player.setPrefHeight(width * ratio));
        } else {
            double height = width * ratio;
            double max = this.maxHeight - layToggle.getHeight();

            Platform.runLater(() -> {
                player.setPrefHeight(Math.min(height, max));
            });
        }
    }

    /**
     * The running video is stopped before the new item is loaded into the same view and player.
     */
    void changeContent(long educationId) {
        if (videoController != null) {
            videoController.stop();
        }
        this.educationId = educationId;
        createView(loadEducation());
    }

    /**
     * Only the media player is stopped; the view stays in place.
     */
    public void close() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
}
