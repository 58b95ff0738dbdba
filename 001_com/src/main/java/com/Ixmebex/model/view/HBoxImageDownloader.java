/*
 * Education list row with an image slot on the left and the education title on the right. The
 * ImageView starts empty; callers reach it through getImageView to fill it later, and getEducation
 * gives back the item the row was built from.
 */
package com.Ixmebex.model.view;

import com.Ixmebex.model.template.Education;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class HBoxImageDownloader extends HBox implements CellParent {

    private ImageView imageView = new ImageView();

    private Education education;

    @Override
    public int getType() {
        return 0;
    }

    public HBoxImageDownloader(Education education) {
        super();
        this.getStyleClass().add("PF_education_list");
        this.education = education;
        this.setPadding(new Insets(10, 10, 10, 10));
        Label label = new Label();
        // The title is read once here; a later setEducation does not change the label text.
        label.setText(education.getTitle());
        label.setMaxWidth(Double.MAX_VALUE);
        label.setStyle("-fx-font-size: 12pt ; fx-margin: auto 0 0 ;");
        label.setPadding(new Insets(8));
        label.setWrapText(true);
        // This cap of 230 replaces the MAX_VALUE set above, so long titles wrap at that width.
        label.setMaxWidth(230);
        HBox.setHgrow(label, Priority.ALWAYS);
        this.getChildren().addAll(imageView, label);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Education getEducation() {
        return education;
    }

    public void setEducation(Education education) {
        this.education = education;
    }
}
