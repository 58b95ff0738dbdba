/*
 * Renders Review items in a ListView: each cell loads Broker.fxml once, with itself as controller,
 * and then refills those same nodes whenever the list gives it another item. What the row shows
 * depends on static state in BrokerBinaryController. isBroker decides whether the item is treated
 * as a BrokerReview or a BinaryOptionReview, and selectedIndex decides which fields fill the
 * labels. The three buttons either open a moving-info popup or a review-detail popup inside
 * MainLayoutController.faderPane, or open the item's visit URL through the host services.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.controller.modal.BrokerMovingInfoController;
import com.Ixmebex.controller.page.BrokerBinaryController;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.controller.page.ReviewDetailController;
import com.Ixmebex.model.template.BinaryOptionReview;
import com.Ixmebex.model.template.BrokerReview;
import com.Ixmebex.model.template.Review;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.ImageLoader;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

class BrokerCell extends ListCell<Review> {

    /**
     * The FXML loader in the constructor injects these fields. They stay the same nodes for the
     * whole life of the cell, so update must reset any label state that a previous item left
     * behind.
     */
    @FXML private AnchorPane root;
    @FXML private ImageView imgPic;
    @FXML private Label lblName;
    @FXML private Label lblRegulated;
    @FXML private Label lblMinDep;
    @FXML private Label lblMaxLev;
    @FXML private Button btmMv;
    @FXML private Button btnRev;
    @FXML private Button btnVisit;
    @FXML private HBox rightBox;


    /**
     * setController(this) must come before load so the fx:id fields are injected into this
     * instance. GRAPHIC_ONLY keeps the cell from drawing its text beside the graphic. A load
     * failure is rethrown unchecked, so the ListView's request for a cell fails.
     */
    BrokerCell() {
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/listItem/Broker.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setResources(Main.bundle);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void updateItem(Review broker, boolean empty) {
        super.updateItem(broker, empty);

        // Empty cells clear their graphic so a recycled cell shows no stale row. A non-empty cell
        // whose item is null keeps whatever graphic it already had.
        if (empty)
            setGraphic(null);
        else
            if(broker!=null) {
                // An item flagged as loading gets a new centred spinner with 10 px top and bottom
                // padding instead of the broker layout. root stays detached until a real item
                // arrives.
                if(!broker.isLoadingListItem()){
                    update(root, broker);
                    setGraphic(root);
                }else{
                    ProgressIndicator pi = new ProgressIndicator();
                    StackPane loadingPane = new StackPane(pi);
                    loadingPane.setPadding(new Insets(10, 0, 10, 0));
                    loadingPane.setAlignment(Pos.CENTER);
                    setGraphic(loadingPane);
                }
            }
    }

    /**
     * The root parameter is the same node as the field, passed in from updateItem.
     * setOnMouseClicked replaces any earlier handler, so after each update the three buttons act
     * on the current review and not on an item this cell showed before.
     */
    private void update(AnchorPane root, Review review) {
        // When useAltDomain is set, the logo URL is appended to the proxy redirect. The last
        // '/'-separated segment of the resulting string becomes ImageLoader's third argument; for
        // example, a logo URL ending in "/logos/abc.png" gives "abc.png".
        String url = LocationManager.useAltDomain? "https://root.logo-proxy.example/redirect.php?r=" + review.getLogoUrl() : review.getLogoUrl();
        String[] parts = url.split("/");

        ImageLoader.with(imgPic).load(url, true,  parts[parts.length -1], 512 , 288 );

        lblName.setText(review.getFocusKeyWord());

        // A reused cell may come from another tab: both labels start from the FXML's state, and
        // the tab's branch below shows or hides them.
        lblRegulated.setVisible(false);
        lblMinDep.setVisible(true);

        // The casts assume the list holds BrokerReview items while isBroker is true and
        // BinaryOptionReview items otherwise; a mismatch throws ClassCastException here.
        if(BrokerBinaryController.isBroker) {
            BrokerReview broker = (BrokerReview) review;
            // In broker mode, only tab index 2 shows the regulator label. The other two labels
            // always carry min deposit and max leverage.
            if(BrokerBinaryController.selectedIndex==2) {
                lblRegulated.setText(review.getRegulatedBy());
                lblRegulated.setVisible(true);
            }
            lblMinDep.setText(String.valueOf(broker.getMinDeposit()));
            lblMaxLev.setText(String.valueOf(broker.getMaxLeverage()));
        }else{
            BinaryOptionReview binary = (BinaryOptionReview) review;

            // In binary mode, index 1 hides the deposit label and shows the regulator, index 3
            // reuses lblMinDep for the max returned value, and any other index shows the min
            // deposit. lblMaxLev always carries the min trade.
            if (BrokerBinaryController.selectedIndex==1){
                lblMinDep.setVisible(false);
                lblRegulated.setText(review.getRegulatedBy());
                lblRegulated.setVisible(true);
            }else if (BrokerBinaryController.selectedIndex==3) {
                lblMinDep.setText(String.valueOf(binary.getMaxReturned()));
            } else {
                lblMinDep.setText(String.valueOf(binary.getMinDeposit()));
            }
            lblMaxLev.setText(String.valueOf(binary.getMinTrade()));
        }

        // The popup is added to faderPane in a later pulse through runLater. Any exception while
        // loading is only printed, so the popup simply does not appear.
        btmMv.setOnMouseClicked(event -> {
            try {

                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(BrokerCellFactory.class.getResource("/view/BrokerMovingInfoLayout.fxml"));

                BrokerMovingInfoController brokerMovingInfoController = new BrokerMovingInfoController(review.getMoving());

                loader.setController(brokerMovingInfoController);
                AnchorPane anchorPane = loader.load();

                Platform.runLater(() -> {
                    MainLayoutController.faderPane.getChildren().add(anchorPane);
                    MainLayoutController.faderPane.setVisible(true);
                });
            } catch (Exception e) {e.printStackTrace();}
        });

        btnRev.setOnMouseClicked(event -> {
            try {

                FXMLLoader loader = new FXMLLoader();
                loader.setResources(Main.bundle);

                // The detail is read from the SQLite helper synchronously during the click. The
                // same isBroker flag is passed to both the query and the controller.
                ReviewDetailController reviewController = new ReviewDetailController(dbHelperSQLite.getInstance().getReviewDetail(BrokerBinaryController.isBroker, review.getId()), BrokerBinaryController.isBroker);

                loader.setLocation(BrokerCellFactory.class.getResource("/view/nativeDetail/ReviewDeteailPopUp.fxml"));
                loader.setController(reviewController);
                AnchorPane anchorPane = loader.load();

                Platform.runLater(() -> {
                    MainLayoutController.faderPane.getChildren().add(anchorPane);
                    MainLayoutController.faderPane.setVisible(true);
                });
            } catch (Exception e) {e.printStackTrace();}
        });

        // Opens the review's visit URL through the application's host services.
        btnVisit.setOnMouseClicked(event -> {
            Main.hostServices.showDocument(review.getVisitUrl());
        });

    }

}
