/*
 * Builds the list row for a ListItem_Picture: the item name in a BorderPane, an optional icon on
 * the left, and a count badge on the right that follows the item's badgeCount property. The icon
 * is either the IconCreator log-out icon when the item's font flag is set, or an image loaded from
 * the item's picture path.
 */
package com.Ixmebex.model.view;

import com.Ixmebex.util.IconCreator;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

public class HBoxCell extends HBox implements CellParent {

    private Label label = new Label();
    ImageView imageView = new ImageView();

    @Override
    public int getType() {
        return 0;
    }

    public HBoxCell(ListItem_Picture listItem_picture) {
        super();
        this.getStyleClass().add("PF_main_list_item");
        this.setMaxWidth(254);
        this.setPadding(new Insets(10, 4, 10, 10));
        label.setText(listItem_picture.getItemName());
        label.getStyleClass().add("PF_main_list_label");
        label.setMaxWidth(Double.MAX_VALUE);
        label.setStyle("-fx-font-size: 12pt ; fx-margin: auto 0 0 ;");
        label.setPadding(new Insets(0, 2, 0, 10));
        BorderPane labelBorderPane = new BorderPane(label);

        try {
            // A null picture path leaves the left side empty, even when the font flag is set.
            if (listItem_picture.getPictureAdd() != null) {
                if (listItem_picture.isFont()) {
                    Label icon = IconCreator.createIconLogOut();
                    icon.setAlignment(Pos.CENTER);
                    BorderPane borderPane = new BorderPane(icon);
                    labelBorderPane.setLeft(borderPane);
                } else {
                    // The path is resolved relative to this class's package unless it starts with
                    // a slash; a missing resource makes getResource return null, the catch below
                    // prints it, and the row shows no icon. The image is scaled to 45 by 45
                    // without keeping its ratio, with smoothing.
                    Image image = new Image(HBoxCell.class.getResource(listItem_picture.getPictureAdd()).toExternalForm(),
                            45, 45, false, true);
                    imageView.setImage(image);
                    imageView.setSmooth(true);
                    imageView.setPreserveRatio(true);
                    labelBorderPane.setLeft(imageView);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Label badge = new Label();
        badge.setVisible(false);
        badge.setPrefWidth(24);
        badge.setPrefHeight(24);
        badge.setAlignment(Pos.CENTER);
        badge.getStyleClass().add("badge");
        StackPane parent = new StackPane(badge);
        labelBorderPane.setRight(parent);

        // Badge is shown only while the count is non-zero
        listItem_picture.badgeCountProperty().addListener((observable, oldValue, newValue) -> {
            // runLater lets the count be changed from any thread while the badge itself is updated
            // on the FX thread.
            Platform.runLater(() -> {
                badge.setText(newValue.toString());
                badge.setVisible(newValue.intValue() != 0);

            });
        });

        this.getChildren().add(labelBorderPane);
        HBox.setHgrow(labelBorderPane, Priority.ALWAYS);
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }
}
