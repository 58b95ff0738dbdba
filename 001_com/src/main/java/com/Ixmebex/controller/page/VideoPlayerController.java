/*
 * Controls an embedded video player: a poster with a large play button is shown first, then a
 * control bar with play/pause, a seek slider mirrored by a progress bar, a volume slider and a
 * fullscreen toggle. The constructor calls setMediaPlayer, which stores the player and, once FXML
 * fields exist, wires player listeners that push time, volume, end-of-media and ready events into
 * the controls. initialize then wires the control handlers back into the player and binds media
 * and poster sizes to their containers. Fullscreen changes, readiness and poster-load results go
 * to the caller through onEventListener.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.util.ImageLoader;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Slider;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.util.Duration;

class VideoPlayerController {

    @FXML
    MediaView mediaView;
    @FXML
    AnchorPane anchorVideo;
    @FXML
    private Label lblPlay, lblVolume, lblFullScreen;
    @FXML
    private Slider slideVolume, slideProgress;
    @FXML
    private ProgressBar progressBar;
    @FXML
    private HBox boxControl;
    @FXML
    private Pane paneControlShow;
    @FXML
    private StackPane stackLoading, stackInit;
    @FXML
    private ImageView imgPoster;
    @FXML
    private Label lblPlayBig;

    private String posterUrl;
    private Duration duration = Duration.ZERO;
    private String ICPLAY = "\ue8f5";
    private String ICPAUSE = "\ue8f9";
    private MediaPlayer mediaPlayer;
    /**
     * Set while a playback tick writes the seek slider, so the slider's own listener does not turn
     * that write into a seek.
     */
    private boolean changing = false;
    private onEventListener eventListener;

    @FXML
    private void initialize() {
        // load the fontello icon font

        Font.loadFont(ReviewDetailController.class.getResourceAsStream("/font/fontello.woff"), 72);

        //---------- video events ---------
        paneControlShow.addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
            boxControl.setVisible(true);
        });

        boxControl.addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
            boxControl.setVisible(false);
        });

        // Fires on every fullscreen change of the main stage; only a change away from fullscreen
        // (old value true) resets the button glyph and reports false to the listener.
        Main.primaryStage.fullScreenProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue) {
                lblFullScreen.setText("\ue8ba");
                eventListener.toggleFullscreen(false);
            }
        });

        if (posterUrl != null)
            ImageLoader.with(imgPoster).load(posterUrl, false, null, (img, success) -> {
                // The loader's first callback value is compared with the current posterUrl so that
                // a poster finishing after the URL was replaced is ignored.
                if (img.equals(posterUrl)) {
                    stackInit.setVisible(true);
                    eventListener.onPosterLoaded(success);
                }
            }, 864, 486);
        else
            stackInit.setVisible(true);

        lblPlayBig.setOnMouseClicked(event -> {
            stackInit.setVisible(false);
            lblPlay.setText(ICPAUSE);
            mediaPlayer.play();
        });

        lblPlay.setOnMouseClicked(event -> {
            if (lblPlay.getText().equals(ICPLAY)) {
                lblPlay.setText(ICPAUSE);
                mediaPlayer.play();
            } else {
                lblPlay.setText(ICPLAY);
                mediaPlayer.pause();
            }
        });

        slideProgress.valueProperty().addListener(ov -> {
            if (!changing) {
                // Maps the 0–100 slider onto the media length: with a 200 s video, a value of 25
                // seeks to 50 s.
                mediaPlayer.seek(duration.multiply(slideProgress.getValue() / 100.0));
            }
        });

        slideVolume.valueProperty().addListener(ov -> {
            // The 0–100 slider becomes the player's 0.0–1.0 volume; the icon has three buckets:
            // exactly 0, below 50, and 50 or more.
            mediaPlayer.setVolume(slideVolume.getValue() / 100);
            lblVolume.setText(slideVolume.getValue() == 0 ? "\ue8b2" : slideVolume.getValue() < 50 ? "\ue8b3" : "\ue8b4");
        });

        // Must run after the volume listener is added, so the initial sync also sets the player
        // volume and the icon.
        slideVolume.setValue((int) Math.round(mediaPlayer.getVolume() * 100));


        lblFullScreen.setOnMouseClicked(event -> {
            if (lblFullScreen.getText().equals("\ue8bb")) {
                lblFullScreen.setText("\ue8ba");
                eventListener.toggleFullscreen(false);
            } else {
                lblFullScreen.setText("\ue8bb");
                eventListener.toggleFullscreen(true);
            }
        });

        imgPoster.fitWidthProperty().bind(stackInit.widthProperty());
        imgPoster.fitHeightProperty().bind(stackInit.heightProperty());
        mediaView.fitWidthProperty().bind(anchorVideo.widthProperty());
        mediaView.fitHeightProperty().bind(anchorVideo.heightProperty());

        mediaView.setMediaPlayer(mediaPlayer);
    }

    /**
     * Stops the previous player first; listeners added here stay on the earlier player object,
     * which is left stopped.
     */
    void setMediaPlayer(MediaPlayer mp, String posterUrl) {
        stop();
        this.mediaPlayer = mp;
        this.posterUrl = posterUrl;
        duration = Duration.ZERO;
        if (posterUrl != null)
            ImageLoader.with(imgPoster).load(posterUrl, false, null, (img, success) -> {
                if (img.equals(this.posterUrl)) {
                    stackInit.setVisible(true);
                    eventListener.onPosterLoaded(success);
                }
            }, 864, 486);

        // mediaView is null when this runs from the constructor, before FXML injection, so this
        // block only applies to later player swaps.
        if (mediaView != null) {
            stackLoading.setVisible(true);
            stackInit.setVisible(false);
            ImageLoader.with(imgPoster).load(posterUrl, false, null, 864, 486);
            mediaView.setMediaPlayer(mediaPlayer);
        }

        // The media duration is read lazily on the ticks until it is known, since it can still be
        // unknown when the player is created.
        mediaPlayer.currentTimeProperty().addListener(observable -> {
            if (duration.equals(Duration.ZERO) || duration.isUnknown())
                duration = mediaPlayer.getMedia().getDuration();
            if (!slideProgress.isDisabled()) {
                changing = true;
                // divide by the millisecond length turns the current time into a fraction: at
                // 50,000 ms of 200,000 ms this gives 0.25, so the slider gets 25 and the bar 0.25.
                slideProgress.setValue(mediaPlayer.getCurrentTime().divide(duration.toMillis()).toMillis() * 100.0);
                progressBar.setProgress(mediaPlayer.getCurrentTime().divide(duration.toMillis()).toMillis());
                changing = false;

            }
        });

        mediaPlayer.volumeProperty().addListener(observable -> {
            if (!slideVolume.isValueChanging())
                slideVolume.setValue((int) Math.round(mediaPlayer.getVolume() * 100));
        });

        mediaPlayer.setOnEndOfMedia(() -> {
            lblPlay.setText(ICPLAY);
            // Seeking to zero before stopping leaves the player rewound, so the next play starts
            // from the beginning.
            mediaPlayer.seek(Duration.ZERO);
            mediaPlayer.stop();
        });

        mediaPlayer.setOnReady(() -> {
            eventListener.onVideoReady();
            stackLoading.setVisible(false);
        });
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            lblPlay.setText(ICPLAY);
            slideProgress.setValue(0);
            progressBar.setProgress(0);
            // Collapses the video area's preferred height after stopping.
            anchorVideo.setPrefHeight(0);
        }
    }

    VideoPlayerController(MediaPlayer mp, onEventListener eventListener, String posterUrl) {
        this.eventListener = eventListener;
        setMediaPlayer(mp, posterUrl);
    }

    void fullscreenExited() {
        lblFullScreen.setText("\ue8ba");
    }

    public interface onEventListener {
        void toggleFullscreen(boolean fullscreen);

        void onVideoReady();

        void onPosterLoaded(boolean success);
    }
}
