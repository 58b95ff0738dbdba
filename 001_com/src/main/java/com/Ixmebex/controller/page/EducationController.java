/*
 * Drives the education page: a list of lessons grouped under category header rows, a collapsible
 * side panel, and a detail area that shows the selected lesson. Lessons come from the database;
 * when none are stored they are downloaded, given headers, stored and then shown on the JavaFX
 * thread. Opening a lesson goes through changeContent(), which loads the detail view once and then
 * only hands it the next lesson id.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.constant.FileConstant;
import com.Ixmebex.controller.cellFactory.EducationCellFactory;
import com.Ixmebex.fileUtil.FileUtil;
import com.Ixmebex.model.template.Education;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.IconCreator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Font;
import javafx.scene.web.WebView;

import org.controlsfx.control.MaskerPane;

public class EducationController implements Initializable {
    @FXML
    private ListView<Education> educationList;

    @FXML
    private WebView webView;

    @FXML
    private Button changeSize;
    @FXML
    private AnchorPane educationSegment;
    @FXML
    private AnchorPane anchorDetail;

    @FXML
    private MaskerPane loadingPane;
    @FXML
    private MaskerPane templateLoading;
    @FXML
    private SplitPane root;


    private boolean isSegmentOpen = true;
    private List<Education> educations;
    private dbHelperSQLite db;
    private EducationDetailController detailController;

    public void initialize(URL location, ResourceBundle resources) {
        // Loads the icon font used for the button graphics before any graphic is created.
        Font.loadFont(ContactUsController.class.getResourceAsStream("/font/fontello.woff"), 72);
        db = dbHelperSQLite.getInstance();

        // Creates the education folder and its image subfolder under the main directory, parent
        // first.
        FileUtil.createDirectory(FileConstant.Main_Directory);
        FileUtil.createDirectory(FileConstant.Main_Directory + File.separator + "education");
        FileUtil.createDirectory(FileConstant.Main_Directory + File.separator + "education" + File.separator + "img");


        changeSize.setGraphic(Main.selectedLang.isRTL() ? IconCreator.createIconRight() : IconCreator.createIconLeft());
        // Toggles the side panel between hidden (width pinned to 1, unmanaged) and shown (width
        // pinned to 385); the arrow icon is mirrored for right-to-left languages.
        changeSize.setOnAction(event -> {
            if (isSegmentOpen) {
                educationSegment.setVisible(false);
                educationSegment.setManaged(false);
                educationSegment.setMinWidth(1);
                educationSegment.setMaxWidth(1);
                isSegmentOpen = false;
                changeSize.setGraphic(Main.selectedLang.isRTL() ? IconCreator.createIconLeft() : IconCreator.createIconRight());
            } else {
                educationSegment.setVisible(true);
                educationSegment.setManaged(true);
                educationSegment.setMinWidth(385);
                educationSegment.setMaxWidth(385);
                isSegmentOpen = true;
                changeSize.setGraphic(Main.selectedLang.isRTL() ? IconCreator.createIconRight() : IconCreator.createIconLeft());
            }
        });


        educations = db.getEducations();
        // An empty database triggers a download; the page is hidden behind the loading pane until
        // it finishes.
        if (educations.isEmpty()) {
            loadingPane.setVisible(true);
            root.setVisible(false);
            RequestPackage rp = new RequestPackage();
            String lang = Main.selectedLang.getLanguage();
            // The service's language codes differ from the locale codes for Arabic and Georgian.
            if (lang.equals("ar"))
                lang = "arabic";
            else if (lang.equals("ka"))
                lang = "ge";
            rp.setUri(LocationManager.api + "education/" + lang + "/all");
            rp.setMethod("GET");
            rp.setParam("page", "1");
            // A single request for page 1 with up to 500 lessons.
            rp.setParam("size", "500");
            rp.setParam("device", "android");
            new Connection(rp, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String content) {
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        // If parsing fails, educations keeps the list read from the database.
                        educations = mapper.readValue(content, new TypeReference<List<Education>>() {
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    educations = addHeaders(educations);

                    // Stored before the list is shown, because showing it opens the first lesson,
                    // which is read from the database (and downloaded again when missing).
                    db.insertEducations(educations);

                    // The list is filled on the JavaFX thread, as UI changes must not be made from
                    // the download callback.
                    Platform.runLater(() -> {
                        ObservableList<Education> educationObservableList = FXCollections.observableList(educations);
                        educationList.setCellFactory(new EducationCellFactory());
                        educationList.setItems(educationObservableList);
                        loadingPane.setVisible(false);
                        root.setVisible(true);
                        // Index 1 is the first lesson, since addHeaders() puts a header row at
                        // index 0 whenever the first category is not -1.
                        if (!educations.isEmpty())
                            changeContent(1);
                    });
                }


                @Override
                public void onDownloadFailed(int responseCode, String responseMessage, String content) {

                }
            }).start();
        } else {
            educations = addHeaders(educations);
            ObservableList<Education> educationObservableList = FXCollections.observableList(educations);
            educationList.setCellFactory(new EducationCellFactory());
            educationList.setItems(educationObservableList);
            changeContent(1);
        }

    }

    /**
     * Inserts a header row before each run of equal categories, e.g. categories [2, 2, 5] give
     * [H2, a, b, H5, c]; the same category appearing again after another one gets a second header.
     */
    private List<Education> addHeaders(List<Education> educations) {
        List<Education> temp = new ArrayList<>();
        int lastCat = -1;

        for (Education e : educations) {
            if (e.getCategory() != lastCat) {

                Education header = new Education();
                header.setHead(true);
                // The header keeps the category number in its id field.
                header.setId(e.getCategory());

                temp.add(header);
            }

            temp.add(e);
            lastCat = e.getCategory();
        }

        return temp;
    }

    @FXML
    public void mouseClickOnEducationContent() {
        // A click with no selection opens nothing (there is no item at index -1).
        // A header row is no lesson (its id is the category number), so a click on it opens none.
        if (educationList.getSelectionModel().getSelectedItem() != null && !educationList.getSelectionModel().getSelectedItem().isHead())
            changeContent(educationList.getSelectionModel().getSelectedIndex());
    }

    /**
     * Selects and focuses the row, then shows that lesson; index must be a valid position in
     * educations, which includes the header rows.
     */
    public void changeContent(int index) {
        educationList.getSelectionModel().select(index);
        educationList.getFocusModel().focus(index);

        final Education education = educations.get(index);
        // On the first call the detail view is loaded with a controller built for this lesson and
        // placed 35 px below the top of the detail area; later calls reuse that controller.
        if (detailController == null) {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(Main.class.getResource("/view/nativeDetail/EducationDeteail.fxml"));
            detailController = new EducationDetailController(education.getId(), false);
            loader.setController(detailController);
            loader.setResources(Main.bundle);
            AnchorPane detail;

            try {
                detail = loader.load();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            AnchorPane.setRightAnchor(detail, 0.0);
            AnchorPane.setLeftAnchor(detail, 0.0);
            AnchorPane.setTopAnchor(detail, 35.0);
            AnchorPane.setBottomAnchor(detail, 0.0);
            anchorDetail.getChildren().add(detail);

        } else {
            detailController.changeContent(education.getId());
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Passes closing on to the detail controller, if the detail view was ever created.
     */
    public void close() {
        if (detailController != null)
            detailController.close();
    }
}
