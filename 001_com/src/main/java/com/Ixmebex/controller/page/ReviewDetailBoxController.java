/*
 * Fills one review detail box. The constructor stores the type, content and title; initialize, run
 * after FXML injection, swaps the root's style class for the moving type, puts the type's icon
 * first in the title row, and sets both labels.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.model.template.ReviewBoxType;
import com.Ixmebex.util.IconCreator;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

class ReviewDetailBoxController {
    @FXML HBox boxTitle;
    @FXML Label lblTitle;
    @FXML Label lblText;
    @FXML VBox boxRoot;
    private ReviewBoxType type;
    private String content;
    private String title;

    ReviewDetailBoxController(ReviewBoxType type, String content, String title){
        this.type = type;
        this.content = content;
        this.title = title;
    }
    @FXML private void initialize(){
        // The swap removes signal_detail_box from the root, so other types keep whatever classes
        // the FXML gives them.
        if (type == ReviewBoxType.moving){
            boxRoot.getStyleClass().remove("signal_detail_box");
            boxRoot.getStyleClass().add("signal_detail_box_moving");
        }

        // Index 0 places the icon before the existing title label; the icon is 20 in size with the
        // given colour and style strings.
        boxTitle.getChildren().add(0, IconCreator.createIconLabel(type.getIcon(),
                20, "@F0F0F0", "fo"));
        lblTitle.setText(title);
        lblText.setText(content);
    }
}
