/*
 * Cell of type 1 that shows text on the left; the style name becomes a second class, so "x" gives
 * "level-x" beside PF_edu_level.
 */
package com.Ixmebex.model.view;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public class LabelCell extends BorderPane implements CellParent {

    @Override
    public int getType() {
        return 1;
    }

    private Label label = new Label();
    
    public LabelCell(String text, String styleClassName) {
        super();
        label.setText(text);
        this.setLeft(label);
        this.setPadding(new Insets(10,0,10,10));
        String className = "level-" + styleClassName;
        this.getStyleClass().addAll("PF_edu_level", className);
    }
}
