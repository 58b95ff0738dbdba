/*
 * Builds one horizontal settings row for a sound type: a text label, an on switch, a default
 * switch and a play button. The constructor picks the label and two database keys by type and
 * seeds every control from the given SoundRow. It then wires listeners that update that same
 * SoundRow and persist each change through the shared dbHelperSQLite instance. The play button
 * reads the row's default flag at click time.
 */
package com.Ixmebex.model.sound;

import com.Ixmebex.Main;
import com.Ixmebex.daemon.IxmeBexMediaPlayer;
import com.Ixmebex.model.SoundType;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.IconCreator;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import org.controlsfx.control.ToggleSwitch;

public class SoundRowView extends HBox {

    private Button playButton = new Button();
    private String label;
    private String dbKeyActive, dbKeyDefault;
    /**
     * Each row creates its own player.
     */
    IxmeBexMediaPlayer player = new IxmeBexMediaPlayer();

    public SoundRowView(SoundType soundType, SoundRow soundRow) {

        // A SoundType with no case here leaves label and both keys null.
        switch (soundType) {
            case SignalSound:
                label = Main.bundle.getString("prefSoundSignal");
                dbKeyActive = "signalSoundActive";
                dbKeyDefault = "signalDefault";
                break;
            case ReviewSound:
                label = Main.bundle.getString("prefSoundBroker");
                dbKeyActive = "brokerSoundActive";
                dbKeyDefault = "brokerDefault";
                break;
            case NewsSound:
                label = Main.bundle.getString("prefSoundNews");
                dbKeyActive = "newsSoundActive";
                dbKeyDefault = "newsDefault";
                break;
        }

        this.setAlignment(Pos.CENTER_LEFT);
        this.setSpacing(20);
        dbHelperSQLite db = dbHelperSQLite.getInstance();

        ToggleSwitch activeToggleSwitch = new ToggleSwitch(Main.bundle.getString("prefSoundActive"));
        ToggleSwitch defaultToggleSwitch = new ToggleSwitch(Main.bundle.getString("prefSounddefault"));
        activeToggleSwitch.setMaxHeight(19);
        activeToggleSwitch.setMinHeight(19);
        defaultToggleSwitch.setMaxHeight(19);
        defaultToggleSwitch.setMinHeight(19);

        Label soundNameLabel = new Label();
        soundNameLabel.setPrefWidth(175);
        soundNameLabel.setWrapText(true);
        soundNameLabel.setText(label);

        activeToggleSwitch.setSelected(soundRow.isActive());
        // While the sound is off, the default switch and play button start disabled, though the
        // default switch still shows the stored flag.
        defaultToggleSwitch.setDisable(!soundRow.isActive());
        defaultToggleSwitch.setSelected(soundRow.isDefaultSound());
        playButton.setDisable(!soundRow.isActive());
        playButton.setGraphic(IconCreator.creatIconPlay(soundRow.isActive() ? "#4cd964" : "gray"));


        activeToggleSwitch.selectedProperty().addListener((observable, oldValue, newValue) -> {
            soundRow.setActive(newValue);
            // A selection change always flips the boolean, so oldValue equals !newValue: turning
            // the sound on (old false) enables both controls, and turning it off disables them.
            defaultToggleSwitch.setDisable(oldValue);
            playButton.setDisable(oldValue);
            playButton.setGraphic(IconCreator.creatIconPlay(newValue ? "#4cd964" : "gray"));
            // Saved as the text true or false under the key chosen above, after the SoundRow has
            // been updated.
            db.updateData(dbKeyActive, String.valueOf(newValue));
        });

        defaultToggleSwitch.selectedProperty().addListener((observable, oldValue, newValue) -> {
            soundRow.setDefaultSound(newValue);
            db.updateData(dbKeyDefault, String.valueOf(newValue));
        });

        playButton.getStyleClass().add("PF_setting_sound_btn");

        // isDefaultSound is read on each click, so the latest state of the default switch decides
        // which sound plays.
        playButton.setOnAction(event -> player.playSound(soundType, soundRow.isDefaultSound()));

        this.getChildren().addAll(soundNameLabel, activeToggleSwitch, defaultToggleSwitch, playButton);
    }
}
