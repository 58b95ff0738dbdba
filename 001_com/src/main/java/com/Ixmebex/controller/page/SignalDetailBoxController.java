/*
 * Builds one titled box of the signal detail view from a detailBoxType and a list. The constructor
 * keeps the list as plain strings or, for the education type, as Education items; FXML then calls
 * initialize, which adds a title icon, one bulleted row per item, the localized title and a
 * separator in the type's colour. Education rows open a detail view in the main layout's fader
 * overlay when clicked.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.model.detailBoxType;
import com.Ixmebex.model.template.Education;
import com.Ixmebex.util.IconCreator;

import java.io.IOException;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class SignalDetailBoxController {
    @FXML
    HBox boxTitle;
    @FXML
    Label lblTitle;
    @FXML
    Pane laySep;
    @FXML
    VBox vBoxTexts;

    detailBoxType type;
    List<String> content;
    List<Education> educations;

    Image image;
    String color;

    /**
     * The raw List must hold Strings for every type but education and Education objects for
     * education, or the loops in initialize fail with ClassCastException; the other field stays
     * null, which is how initialize chooses its branch.
     */
    public SignalDetailBoxController(detailBoxType type, List content) {
        this.type = type;
        if(type!=detailBoxType.education)
        this.content = content;
        else
            this.educations=content;
    }

    @FXML
    private void initialize() {
        boxTitle.getChildren().add(0, IconCreator.createIconLabel(type.getIcon(), 20, "white", "fo"));
        if (content != null) {
            for (String s : content) {
                Label text = new Label(s);
                text.setWrapText(true);
                text.setTextAlignment(TextAlignment.JUSTIFY);
                HBox cBox = new HBox(IconCreator.createIconLabel(type.getBullet(), 14, "#FF6981", "fo"), text);
                cBox.setSpacing(10);
                vBoxTexts.getChildren().add(cBox);
                // Spec boxes put a 1-pixel translucent white line after each row.
                if (type == detailBoxType.spec) {
                    Pane pane = new Pane();
                    pane.setPrefHeight(1);
                    pane.setStyle("-fx-background-color: #FFFFFFA0");
                    vBoxTexts.getChildren().add(pane);

                }

            }
        } else if (educations != null) {
            for (Education edu : educations) {
                Label text = new Label(edu.getTitle());
                text.setWrapText(true);
                text.setTextAlignment(TextAlignment.JUSTIFY);
                text.setStyle("-fx-underline: true;  -fx-cursor: hand");
                HBox cBox = new HBox(IconCreator.createIconLabel(type.getBullet(), 14, "white", "fo"), text);
                cBox.setSpacing(10);
                // Each click loads a new education detail view for this item at 800 by 600 and
                // adds it to faderPane on the FX thread; a load failure is printed and nothing is
                // shown.
                cBox.setOnMouseClicked(event -> {
                    FXMLLoader loader = new FXMLLoader();
                    loader.setLocation(Main.class.getResource("/view/nativeDetail/EducationDeteail.fxml"));
                    EducationDetailController detailController = new EducationDetailController(edu.getId(),true);
                    loader.setController(detailController);
                    loader.setResources(Main.bundle);
                    AnchorPane detail;
                    try {
                        detail = loader.load();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    detail.setPrefWidth(800);
                    detail.setPrefHeight(600);
                    Platform.runLater(() -> {
                        MainLayoutController.faderPane.getChildren().add(detail);
                        MainLayoutController.faderPane.setVisible(true);
                    });

                });
                vBoxTexts.getChildren().add(cBox);
            }

        }
        // The bundle key is the type's title with spaces replaced by hyphens, so "Key Levels"
        // looks up "Key-Levels".
        lblTitle.setText(Main.bundle.getString(type.getTitle().replaceAll(" ", "-")));
        laySep.setStyle("-fx-background-color: " + type.getColor());
    }
}
