/*
 * Draws education list items either as a coloured category header or as a video entry with title,
 * duration and thumbnail, choosing which node of the loaded layout to show. The cell loads its
 * FXML once as its own controller. Header titles and colours come from two fixed parallel arrays
 * indexed by the header item's id.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.model.template.Education;
import com.Ixmebex.util.ImageLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

class EducationCell extends ListCell<Education>{

    @FXML AnchorPane header;
    @FXML Label lblHeader;
    @FXML HBox eduItem;
    @FXML  VBox root;
    @FXML private Label lblTitle, lblDuration;
    @FXML private ImageView imgThumbnail;

    /**
     * Titles are read from the resource bundle in order, so index 0 holds edu_title_1 and index 7
     * holds edu_title_8.
     */
    private String[] cat = {
        Main.bundle.getString("edu_title_1"),
        Main.bundle.getString("edu_title_2"),
        Main.bundle.getString("edu_title_3"),
        Main.bundle.getString("edu_title_4"),
        Main.bundle.getString("edu_title_5"),
        Main.bundle.getString("edu_title_6"),
        Main.bundle.getString("edu_title_7"),
        Main.bundle.getString("edu_title_8")
    };
    /**
     * Parallel to cat: index i gives the header background for category id i + 1.
     */
    private String colors[] = {"#009E9C", "#E6248A", "#2F6E91", "#EE0A23", "#4099FF", "#444444", "#F52330", "#FFCC00"};

    EducationCell(){
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/listItem/Education.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setResources(Main.bundle);
        try {
            fxmlLoader.load();
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateItem(Education row, boolean empty){
        super.updateItem(row, empty);
        if (empty){
            setGraphic(null);
        } else if (row != null){
            // Header items show only the header pane and other items only the video row; both come
            // from the same loaded layout.
            if (row.isHead()){
                updateHead(row);
                setGraphic(header);
            } else {
                updateEdu(row);
                setGraphic(eduItem);
            }
        }
    }

    private void updateEdu(Education education){
        lblTitle.setText(education.getTitle());
        lblDuration.setText("Duration " + education.getVideo().getDuration());
        // The thumbnail is cached under a name built from the item id, so id 12 gives
        // "edu-12.png", and is scaled to 128 by 72. When the alternative domain is active, its
        // address is passed through a redirect prefix.
        ImageLoader.with(imgThumbnail)
                .load(LocationManager.useAltDomain ? "https://root.signals.example/redirect.php?r=" + education.getVideo().getThumbnail() : education.getVideo().getThumbnail(),
                        true,
                        "edu-"+education.getId()+".png",
                        128, 72);
    }

    private void updateHead(Education header){
        // Ids are 1-based: id 3 reads cat[2] and colors[2]. An id outside 1 to 8 throws
        // ArrayIndexOutOfBoundsException.
        lblHeader.setText(cat[(int)header.getId() - 1]);
        this.header.setStyle("-fx-background-color: " + colors[(int)header.getId() - 1]);
    }
}
