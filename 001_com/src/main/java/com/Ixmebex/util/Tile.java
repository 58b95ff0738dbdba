/*
 * A fixed-size VBox tile that shows an icon above a centred name and a "Min Amount:" line. The
 * icon is chosen by matching the name, and the background colour depends on the active flag.
 * Everything is laid out once in the constructor.
 */
package com.Ixmebex.util;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class Tile extends VBox {
    private Label icon = new Label();
    private Label name = new Label();
    private Label minValue = new Label();
    /**
     * Read only by the constructor, which uses it to pick the background colour.
     */
    private boolean active;

    public Tile(String name, String minValue, boolean active) {
        this.setPrefWidth(125);
        this.setPrefHeight(115);
        this.active = active;
        this.getStyleClass().add("PF_member_tile");
        this.name.setText(name);
        // -1 is JavaFX's USE_COMPUTED_SIZE, so each label sizes itself to its text.
        this.name.setPrefSize(-1, -1);
        this.minValue.setText("Min Amount: " + minValue);
        this.minValue.setPrefSize(-1, -1);
        VBox vBoxTitle = new VBox();
        vBoxTitle.setAlignment(Pos.CENTER);
        vBoxTitle.getChildren().add(this.name);
        vBoxTitle.getChildren().add(this.minValue);

        // Only these five names get an icon; any other name keeps the empty label.
        switch (name) {
            case "Neteller": {
                icon = IconCreator.createIcon("\uE816", "fo");
            }
            break;
            case "BankWire": {
                icon = IconCreator.createIcon("\uE817", "fo");
            }
            break;
            case "Paypal": {
                icon = IconCreator.createIcon("\uE9F7", "fo");
            }
            break;
            case "Skrill": {
                icon = IconCreator.createIcon("\uE807", "fo");
            }
            break;
            case "WebMoney": {
                icon = IconCreator.createIcon("\uEA32", "fo");
            }
            break;
        }

        this.setSpacing(20);
        // The icon field may have been replaced by the switch above, so whichever label it holds
        // at this point is the node that ends up in the tile.
        this.getChildren().addAll(icon, vBoxTitle);
        this.setPadding(new Insets(10.0, 10.0, 10.0, 10.0));
        this.setAlignment(Pos.CENTER);

        // Active tiles get a light translucent background and inactive tiles a dark one. The style
        // is set only here.
        if (active) {
            this.setStyle("-fx-background-color: rgba(255,255,255,0.3)");
        }
        else {
            this.setStyle("-fx-background-color: rgba(4, 4, 12, 0.62)");
        }
    }

    public Label getIcon() {
        return icon;
    }

    /**
     * These setters only replace the field. The labels already added to the tile stay on screen,
     * and setActive does not restyle it.
     */
    public void setIcon(Label icon) {
        this.icon = icon;
    }

    public Label getName() {
        return name;
    }

    public void setName(Label name) {
        this.name = name;
    }

    public Label getMinValue() {
        return minValue;
    }

    public void setMinValue(Label minValue) {
        this.minValue = minValue;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
