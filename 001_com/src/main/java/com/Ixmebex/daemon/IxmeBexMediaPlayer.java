/*
 * Plays short sound effects from classpath resources through one shared MediaPlayer, and skips a
 * request while the previous sound is still playing.
 */
package com.Ixmebex.daemon;

import com.Ixmebex.model.SoundType;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

public class IxmeBexMediaPlayer {
    private MediaPlayer mediaPlayer;
    /**
     * The player is kept in a field so the public method can check its status. Stopping it at end
     * of media lets the next call see it as not playing.
     */
    private void playSound(final SoundType soundType) {
        try {
            mediaPlayer = new MediaPlayer(new Media(getClass().getResource(soundType.getFileName()).toString()));
            mediaPlayer.setOnEndOfMedia(() -> mediaPlayer.stop());
            mediaPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSound(final SoundType sound, final boolean defaultSound) {
        if (mediaPlayer == null || mediaPlayer.getStatus() != MediaPlayer.Status.PLAYING) {
            // Each accepted request loads on a new thread. defaultSound swaps in DefaultSound
            // whatever sound was passed.
            new Thread(() -> playSound(defaultSound ? SoundType.DefaultSound : sound)).start();
        }
    }
}
