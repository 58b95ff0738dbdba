/*
 * Contact row showing the given logo label next to either a clickable link or a plain white text
 * value.
 */
package com.Ixmebex.model.view;

import com.Ixmebex.Main;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class ContactUsCell extends HBox {
    public ContactUsCell(Label logoAddress, String name, String value, String type) {
        this.setPadding(new Insets(10, 2, 10, 2));
        this.setSpacing(10);
        this.setAlignment(Pos.CENTER_LEFT);

        // Only "link" gives a hyperlink showing name that opens value through the host services;
        // any other type shows value and ignores name, and a null type throws.
        if (type.equals("link")) {
            Hyperlink hyperlink = new Hyperlink(name);
            hyperlink.setStyle("-fx-text-fill: white;-fx-font-size: 16;");
            hyperlink.setOnAction(event -> {
                Main.hostServices.showDocument(value);
            });
            // A JavaFX node has one parent, so reusing the same logo label in another cell moves
            // it there.
            this.getChildren().addAll(logoAddress, hyperlink);
        } else {
            Label valueLabel = new Label();
            valueLabel.setStyle("-fx-text-fill: white;-fx-font-size: 16;");
            valueLabel.setText(value);
            this.getChildren().addAll(logoAddress, valueLabel);
            
        }
    }
}
