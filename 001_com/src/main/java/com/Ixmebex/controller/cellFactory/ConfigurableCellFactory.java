/*
 * Renders Configurable items as a settings row: a name, a show switch and a notify switch, plus a
 * row of timeframe labels for PatternType items. Switch changes are written straight back to the
 * item, flipping its changed flags. Before the show flag is written, symbol and country selections
 * are checked against static counts in SettingController and ECSettingController, and a rejected
 * change is reverted. Unlike the other cells, this one loads PatternSettings.fxml anew on every
 * non-empty update, so each item's listeners sit on fresh switches.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.Main;
import com.Ixmebex.accesslevel.AccessLevelUtil;
import com.Ixmebex.controller.page.ECSettingController;
import com.Ixmebex.controller.page.SettingController;
import com.Ixmebex.model.PatternType;
import com.Ixmebex.model.TimeFrameType;
import com.Ixmebex.util.NotificationUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.controlsfx.control.ToggleSwitch;

import tray.notification.NotificationType;

public class ConfigurableCellFactory<K extends Configurable> implements Callback<ListView<K>, ListCell<K>> {

    @Override
    public ListCell<K> call(ListView<K> param) {
        return new ConfigurableCell<>();
    }

    /**
     * The cell's type parameter T is separate from the factory's K; call creates the cell with T
     * inferred as K.
     */
    public class ConfigurableCell<T extends Configurable> extends ListCell<T> {

        /**
         * This is the cap on selected countries for non-admin users, and only the CountryType
         * branch checks it.
         */
        private int ecCountryLimit = 18;

        ConfigurableCell() {
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        }

        @Override
        public void updateItem(T configurable, boolean empty) {

            super.updateItem(configurable, empty);
            if (empty) {
                setGraphic(null);
            } else {
                if (configurable != null) {

                    // Loading a fresh layout on each update means the switches never carry
                    // listeners left over from a previous item, at the cost of a full FXML load
                    // per update.
                    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/listItem/PatternSettings.fxml"));
                    fxmlLoader.setResources(Main.bundle);

                    VBox root;
                    try {
                        root = fxmlLoader.load();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }

                    update(root,  configurable);
                    setGraphic(root);
                }
            }
        }

        private void update(VBox root, T configurable) {

            // This relies on the layout's positions. Root child 0 is an HBox whose first child
            // HBox holds the name label and whose children 2 and 4 are the show and notify
            // switches. Root child 1 is the timeframe row.
            HBox mainBox = (HBox)root.getChildren().get(0);
            Label lblName = (Label) ((HBox)mainBox.getChildren().get(0)).getChildren().get(0);
            lblName.setText(configurable.getName());

            ToggleSwitch swShow = (ToggleSwitch) mainBox.getChildren().get(2);
            ToggleSwitch swNotify = (ToggleSwitch)mainBox.getChildren().get(4);

            // Both switches are set before any listener is attached, so restoring the item's state
            // writes nothing back and flips no changed flag.
            swShow.setSelected(configurable.isShow());
            swNotify.setSelected(configurable.isNotify());

            // Notify can only be changed while show is on.
            swNotify.setDisable(!swShow.isSelected());

            // An anonymous class is used rather than a lambda so that this refers to the listener
            // itself. That lets the listener detach itself, revert the switch and reattach without
            // running these checks again.
            swShow.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                    if(configurable.getType().equals("SymbolType")) {
                        // For example, with a plan limit of 5 and symbolSelectedCount already at
                        // 5, a non-admin turning a symbol on gets a notification, and the switch
                        // is set back to off on a later pulse. The early return leaves the item
                        // untouched. This listener only reads the count and never updates it.
                        if (newValue && SettingController.symbolSelectedCount >= Main.user.getUserPlan().getSymbolLimit() && !Main.user.getRole().equals("ADMIN")) {
                            NotificationUtil.showNotification("Symbols Limit", "You can't select more than " + Main.user.getUserPlan().getSymbolLimit() + " symbols in " + Main.user.getUserPlan() + " plan.", NotificationType.INFORMATION);
                            Platform.runLater(() -> {
                                swShow.selectedProperty().removeListener(this);
                                swShow.setSelected(false);
                                swShow.selectedProperty().addListener(this);
                            });
                            return;
                        }else if(!newValue && oldValue && SettingController.symbolSelectedCount == 1){
                            NotificationUtil.showNotification("Selected Symbols", "At least one symbol must be selected", NotificationType.INFORMATION);
                            Platform.runLater(() -> {
                                swShow.selectedProperty().removeListener(this);
                                swShow.setSelected(true);
                                swShow.selectedProperty().addListener(this);
                            });
                            return;
                        }
                    }else if(configurable.getType().equals("CountryType")){
                        // Countries follow the same pattern with the cap of 18. Admins bypass only
                        // the upper cap, not the rule that keeps at least one country selected.
                        if(newValue){
                            if(ECSettingController.countrySelectedCount >= ecCountryLimit && !Main.user.getRole().equals("ADMIN")){
                                NotificationUtil.showNotification("Countries Limit", "You can't select more than " + ecCountryLimit + " countries", NotificationType.INFORMATION);
                                Platform.runLater(() -> {
                                    swShow.selectedProperty().removeListener(this);
                                    swShow.setSelected(false);
                                    swShow.selectedProperty().addListener(this);
                                });
                                return;
                            }
                        }else if(!newValue && oldValue && ECSettingController.countrySelectedCount == 1){
                            NotificationUtil.showNotification("Select at least one item", "You must select at least one item in each category", NotificationType.INFORMATION);
                            Platform.runLater(() -> {
                                swShow.selectedProperty().removeListener(this);
                                swShow.setSelected(true);
                                swShow.selectedProperty().addListener(this);
                            });
                            return;
                        }
                    }

                    // The changed flag is flipped rather than set, so switching on and then off
                    // again returns it to its loaded value and it marks only a net change.
                    configurable.setShow(newValue);
                    configurable.setShowChanged(!configurable.showChanged());
                    // Turning show off disables notify and unselects it, which fires the notify
                    // listener and writes notify false to the item. Turning show on re-enables
                    // notify but leaves it unselected.
                    swNotify.setDisable(oldValue);
                    if(oldValue)
                        swNotify.setSelected(false);
                }
            });

            // Like show, the notify changed flag flips on each change, so an even number of
            // toggles leaves it as it was loaded.
            swNotify.selectedProperty().addListener((observable, oldValue, newValue) -> {
                configurable.setNotify(newValue);
                configurable.setNotifyChanged(!configurable.notifyChanged());
            });

            if(configurable instanceof PatternType){
                PatternType pattern = (PatternType) configurable;
                HBox aclHBox = (HBox) root.getChildren().get(1);
                // This table maps timeframe ids 1 to 9 to the codes shown on the labels, from M1
                // up to MN.
                Map<String, String> labelsMap = new HashMap<String, String>(){{
                    put("9", "MN");
                    put("8", "W1");
                    put("7", "D1");
                    put("6", "H4");
                    put("5", "H1");
                    put("4", "M30");
                    put("3", "M15");
                    put("2", "M5");
                    put("1", "M1");
                }};

                // The row is cleared and rebuilt so it holds only labels for this pattern's
                // timeframes.
                aclHBox.getChildren().clear();
                // Only ids the pattern supports get a label. A timeframe the user's plan does not
                // allow is styled as not allowed, even when it is selected. Otherwise the style
                // follows the global selection; for example, id 5 produces an "H1" label.
                for(int i = 1; i < 10; ++i){
                    if(AccessLevelUtil.hasTF(pattern.getId(), i)){
                        Label label = new Label(labelsMap.get(String.valueOf(i)));
                        label.setMinWidth(30);
                        label.setMaxWidth(30);
                        label.setAlignment(Pos.CENTER);
                        if(!AccessLevelUtil.hasAccess(pattern.getId(), i, Main.user.getUserPlan())){
                            label.getStyleClass().addAll("PF_TimeFrame", "PF_TimeFrame_NotAllowed");
                        }else if(isTimeframeSelected(i)){
                            label.getStyleClass().addAll("PF_TimeFrame", "PF_TimeFrame_Selected");
                        }else{
                            label.getStyleClass().addAll("PF_TimeFrame", "PF_TimeFrame_NotSelected");
                        }

                        aclHBox.getChildren().add(label);
                    }
                }

            }
        }

        /**
         * Returns the show state of the first entry in the static timeframes list whose id
         * matches. An id that is not in the list counts as not selected.
         */
        private boolean isTimeframeSelected(int tfId){
            for(TimeFrameType tf: SettingController.timeframes){
                if(tf.getId() == tfId)
                    return tf.isShow();
            }
            return false;
        }
    }
}
