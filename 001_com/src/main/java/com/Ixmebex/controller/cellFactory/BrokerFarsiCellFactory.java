/*
 * Renders FarsiBroker items in a ListView by loading BrokerFarsi.fxml once per cell and reaching
 * its children by position rather than by fx:id. Each update sets the logo and name and rewires
 * three click handlers. Two of them open the broker's open-account and regulation-guide URLs
 * through the host services. The third loads the moving-account popup into
 * MainLayoutController.faderPane on a later pulse.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.Main;
import com.Ixmebex.controller.page.FarsiBrokerMovingAcc;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.model.FarsiBroker;
import com.Ixmebex.util.ImageLoader;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

public class BrokerFarsiCellFactory implements Callback<ListView<FarsiBroker>, ListCell<FarsiBroker>> {

    @Override
    public ListCell<FarsiBroker> call(ListView<FarsiBroker> param) {
        return new BrokerFarsiCell();
    }

    public class BrokerFarsiCell extends ListCell<FarsiBroker> {

        private HBox root;

        /**
         * No controller is set here, so the loaded HBox is kept in root and update reaches its
         * children by index. A load failure is rethrown unchecked.
         */
        BrokerFarsiCell() {
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/listItem/BrokerFarsi.fxml"));
            fxmlLoader.setResources(Main.bundle);
            try {
                root = fxmlLoader.load();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void updateItem(FarsiBroker broker, boolean empty) {
            super.updateItem(broker, empty);
            // An empty cell drops its graphic. A non-empty cell holding null keeps its previous
            // graphic.
            if (empty) {
                setGraphic(null);
            } else {
                if (broker != null) {
                    update(root, broker);
                    setGraphic(root);
                }
            }
        }

        /**
         * The child order is a contract with BrokerFarsi.fxml: index 0 is an ImageView, index 1 a
         * Label, and indexes 2 to 4 are clickable nodes. Reordering the FXML breaks these casts or
         * wires the handlers to the wrong node.
         */
        private void update(HBox root, FarsiBroker broker) {
            // The last path segment of the image URL is passed to ImageLoader as its third
            // argument; for example, ".../img/x.png" gives "x.png".
            String[] parts = broker.getImage().split("/");

            ImageLoader.with((ImageView) root.getChildren().get(0)).load(broker.getImage(), true,  parts[parts.length -1], 512 , 288 );
            ((Label) root.getChildren().get(1)).setText(broker.getName());

            root.getChildren().get(2).setOnMouseClicked(event -> {
                Main.hostServices.showDocument(broker.getOpenAccount());
            });

            // The controller is built with the whole broker before the FXML load. Any exception is
            // only printed, and nothing is added to the fader pane.
            root.getChildren().get(3).setOnMouseClicked(event -> {
                try {
                    FXMLLoader loader = new FXMLLoader();
                    loader.setLocation(BrokerFarsiCellFactory.class.getResource("/view/FarsiBrokerMovingAcc.fxml"));
                    loader.setResources(Main.bundle);

                    FarsiBrokerMovingAcc controller = new FarsiBrokerMovingAcc(broker);

                    loader.setController(controller);
                    AnchorPane anchorPane = loader.load();

                    Platform.runLater(() -> {
                        MainLayoutController.faderPane.getChildren().add(anchorPane);
                        MainLayoutController.faderPane.setVisible(true);
                    });
                } catch (Exception e) {e.printStackTrace();}
            });

            root.getChildren().get(4).setOnMouseClicked(event -> {
                Main.hostServices.showDocument(broker.getRegGuide());
            });
        }
    }
}
