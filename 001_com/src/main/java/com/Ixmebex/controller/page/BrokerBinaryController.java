/*
 * Shows a paged list of broker or binary-option reviews, chosen by the constructor flag, with tabs
 * that filter or sort the list and a keyword search. A tab page comes from the local SQLite store
 * when the store holds a full page for that tab. Otherwise it is fetched from the review API,
 * stored back, and the count of rows downloaded so far is recorded per tab under a "broker-N" or
 * "binary-N" key. Searches always go to the network, and their first page replaces the shown list.
 * brokers accumulates tab results, brokersList is what the view shows, and downloading stops a
 * second page request while one is running.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.cellFactory.BrokerCellFactory;
import com.Ixmebex.model.template.BinaryOptionReview;
import com.Ixmebex.model.template.BrokerReview;
import com.Ixmebex.model.template.Review;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.IconCreator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.MaskerPane;

public class BrokerBinaryController {
    /**
     * Both fields are static, so they are shared by every instance and readable elsewhere;
     * building a new controller overwrites isBroker.
     */
    public static int selectedIndex;
    public static boolean isBroker;

    @FXML
    private Label lblReg;
    @FXML
    private Label lblMax;
    @FXML
    private Label lblMin;
    @FXML
    private Label lblNoEvent;
    @FXML
    private Label lblStartSearch;
    @FXML
    private MaskerPane loadingPane;
    @FXML
    private StackPane layEmpty;

    @FXML
    private ListView<Label> lstTabs;
    @FXML
    private ListView<Review> lstItems;
    @FXML
    private TextField txtSearch;
    @FXML
    private ImageView btnCancelSearch;

    private dbHelperSQLite db;
    /**
     * Used as the page size for both the store and the network; a list size that is not a multiple
     * of it ends the paging.
     */
    private int pageSize = 10;
    /**
     * True from the start of a network request until its reply or failure is handled.
     */
    private boolean downloading = false;
    /**
     * Tab results loaded so far, in order; brokersList is rebuilt from it, or from search hits,
     * and is the list the view shows.
     */
    private List<Review> brokers;
    private String searchValue;
    private ObservableList<Review> brokersList;
    private ObjectMapper mapper;

    /**
     * initialize reads isBroker, db and mapper, all of which are set here.
     */
    BrokerBinaryController(boolean isBroker) {
        BrokerBinaryController.isBroker = isBroker;
        db = dbHelperSQLite.getInstance();
        mapper = new ObjectMapper();
    }

    @FXML
    public void initialize() {
        IconCreator.setIcon(lblStartSearch, "\ue823", 22, "#F0F0F0", "fo");

        brokers = new ArrayList<>();

        List<String> labelString;
        // Tab order matters, because loadBrokers maps each position to a filter or sort. Broker
        // tabs are all, scalping, regulated and max leverage; binary tabs are all, regulated, min
        // deposit and max returned.
        if (isBroker)
            labelString = Arrays.asList(Main.bundle.getString("all"), Main.bundle.getString("scalping"), Main.bundle.getString("regulated"), Main.bundle.getString("maxlev"));
        else
            labelString = Arrays.asList(Main.bundle.getString("all"), Main.bundle.getString("regulated"), Main.bundle.getString("mindep"), Main.bundle.getString("maxret"));

        List<Label> labels = new ArrayList<>();
        for (String aLabelString : labelString)
            labels.add(new Label(aLabelString));
        lstTabs.setItems(FXCollections.observableArrayList(labels));


        //listTabs click handler
        lstTabs.setOnMouseClicked(event -> {
            // Any tab click, including one on the tab already selected, drops the accumulated
            // results and loads the first page from offset 0.
            brokers.clear();
            selectedIndex = lstTabs.getSelectionModel().getSelectedIndex();
            loadBrokers(selectedIndex, pageSize, 0);
        });

        //listItems scroll handler
        lstItems.setOnScroll(event -> {
            // A downward scroll loads the next page, and the downloading flag keeps a second
            // request from starting while one is running; a short last page ends the paging.
            if (event.getDeltaY() < 0 && !downloading && lstItems.getItems().size() % pageSize == 0) {
                // The next page follows the current mode: with an empty search box it pages the
                // tab, otherwise it pages the last search. The offset is the current row count, so
                // 20 rows request page 3.
                if (txtSearch.getLength() == 0)
                    loadBrokers(selectedIndex, pageSize, lstItems.getItems().size());
                else
                    searchBrokers(searchValue, pageSize, lstItems.getItems().size());
            }
        });

        // Tab 0 is selected before the first load so the list highlights the tab being shown.
        selectedIndex = 0;
        lstTabs.getSelectionModel().select(selectedIndex);

        //cancel search handler
        btnCancelSearch.setOnMouseClicked(event -> txtSearch.setText(""));

        //search textField change handler
        txtSearch.textProperty().addListener((observable, oldValue, newValue) -> {
            // searchValue follows every keystroke, but a search runs only when the start label is
            // clicked. Clearing the box shows the accumulated tab results again without a network
            // call.
            searchValue = newValue;
            if (newValue.length() == 0) {
                btnCancelSearch.setVisible(false);
                layEmpty.setVisible(false);

                brokersList = FXCollections.observableArrayList(brokers);
                lstItems.setCellFactory(new BrokerCellFactory());
                lstItems.setItems(brokersList);
            } else
                btnCancelSearch.setVisible(true);
        });
        // brokersList is a copy of brokers, so clearing it keeps the tab results for when the box
        // is emptied later.
        lblStartSearch.setOnMouseClicked(event -> {
            if (txtSearch.getText().length() > 0) {
                brokersList.clear();
                searchBrokers(searchValue, pageSize, 0);
            }
        });

        loadBrokers(selectedIndex, pageSize, 0);

        // Column headers depend on the list type: brokers show max leverage and binary options
        // show min trade.
        if (isBroker)
            lblMax.setText(Main.bundle.getString("max_leverage"));
        else
            lblMax.setText(Main.bundle.getString("min_trade"));
        lblMin.setText(Main.bundle.getString("min_deposit"));
    }

    private void loadBrokers(int index, int count, int offset) {
        // Binary tab 1 (regulated) hides the min column and shows the regulated label; binary tab
        // 3 relabels the min column as max returned.
        if (isBroker)
            lblReg.setVisible(index == 2);
        else {
            lblMin.setVisible(index != 1);
            lblReg.setVisible(index == 1);
            if (index == 3)
                lblMin.setText(Main.bundle.getString("max_returned"));
            else
                lblMin.setText(Main.bundle.getString("min_deposit"));
        }

        //create order parameter string
        String order = "companyStatus";

        //create condition parameters string
        String condition = "";

        if (isBroker)
            switch (index) {
                case 1:
                    condition += "scalping=1";
                    break;
                case 2:
                    condition += "regulated=1";
                    break;
                case 3:
                    order += ",maxLeverage DESC";
                    break;
            }
        else
            switch (index) {
                case 1:
                    condition += "regulated=1";
                    break;
                case 2:
                    order += ",minDeposit";
                    break;
                case 3:
                    order += ",maxReturned DESC";
                    break;
            }

        order += ",ixmebexRate DESC";

        // Rows already downloaded for this tab; a missing key counts as 0.
        String downloaded = db.getData((isBroker ? "broker-" : "binary-") + index);
        int loaded = 0;
        if (downloaded != null)
            loaded = Integer.parseInt(downloaded);

        // A full page is asked for only when the store covers offset plus count; otherwise loaded
        // % count rows are asked for. For example, with 25 loaded, offset 20 and count 10, 30
        // exceeds 25, so 5 rows are asked for.
        int countToLoad = (offset + count <= loaded) ? count : loaded % count;
        List<Review> existingBrokers = db.getReviews(isBroker, Main.selectedLang.getLanguage(), countToLoad, offset, order, condition);

        // Only an exactly full page from the store is shown; a shorter result is discarded and the
        // whole page is fetched from the network.
        if (existingBrokers.size() == count) {
            brokers.addAll(existingBrokers);
            brokersList = FXCollections.observableArrayList(brokers);
            lstItems.setCellFactory(new BrokerCellFactory());
            lstItems.setItems(brokersList);
        } else {
            // The first page shows the masking overlay. Later pages append a review flagged as a
            // loading row, which disappears when brokersList is rebuilt from brokers.
            if (offset == 0)
                loadingPane.setVisible(true);
            else {
                Review loading = new BrokerReview();
                loading.setIsLoadingListItem(true);
                brokersList.add(loading);
            }

            String lang = Main.selectedLang.getLanguage();
            // The listing API receives "ge" in place of the "ka" language code.
            if (lang.equals("ka"))
                lang = "ge";

            RequestPackage RP = new RequestPackage();
            RP.setMethod("GET");
            RP.setUri(LocationManager.api + "review/" + (isBroker ? "broker/" : "binary/") + lang + "/all");
            RP.setParam("size", String.valueOf(count));
            // Page numbers start at 1: offset 20 with count 10 gives page 3.
            RP.setParam("page", String.valueOf(offset / count + 1));

            // Network filters mirror the tab choices as separate flags, for example
            // max_leverage=1, rather than using the store's order and condition strings.
            if (isBroker) {
                if (index == 1)
                    RP.setParam("scalping", "1");
                else if (index == 2)
                    RP.setParam("regulated", "1");
                else if (index == 3)
                    RP.setParam("max_leverage", "1");
            } else {
                if (index == 1)
                    RP.setParam("regulated", "1");
                else if (index == 2)
                    RP.setParam("min_deposit", "1");
                else if (index == 3)
                    RP.setParam("max_returned", "1");
            }

            // Set before the request starts so that scrolling cannot fire another request
            // meanwhile.
            downloading = true;
            new Connection(RP, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String content) {
                    List<Review> newBrokers = new ArrayList<>();
                    try {
                        // If parsing fails, the trace is printed and newBrokers stays empty, so
                        // the stored count equals the offset and the list keeps its earlier rows.
                        newBrokers.addAll(mapper.readValue(content, mapper.getTypeFactory().constructCollectionType(List.class, isBroker ? BrokerReview.class : BinaryOptionReview.class)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Stores offset plus rows received: a page at offset 10 that returns 10 rows
                    // records 20, so later store reads can serve offsets 0 and 10.
                    db.updateOrSaveData((isBroker ? "broker-" : "binary-") + index, String.valueOf(offset + newBrokers.size()));

                    downloading = false;
                    loadingPane.setVisible(false);

                    brokers.addAll(newBrokers);
                    // Rebuilding from brokers leaves out the loading row, which existed only in
                    // the previous brokersList.
                    brokersList = FXCollections.observableArrayList(brokers);
                    lstItems.setCellFactory(new BrokerCellFactory());
                    Platform.runLater(() -> lstItems.setItems(brokersList));

                    // Rows are written after the list is updated, and later loads read them from
                    // the store.
                    for (Review broker : newBrokers)
                        db.insertReview(broker);
                }

                @Override
                public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                    // Paging stays open, and the list drops its loading placeholder as after a reply.
                    downloading = false;
                    brokersList = FXCollections.observableArrayList(brokers);
                    Platform.runLater(() -> {
                        loadingPane.setVisible(false);
                        lstItems.setItems(brokersList);
                    });
                }
            }).start();
        }
    }

    /**
     * Runs a keyword search for one page. Offset 0 replaces the shown list with the hits; a later
     * offset appends them. It first adds a loading row to the list currently shown.
     */
    private void searchBrokers(String text, int size, int offset) {
        try {
            layEmpty.setVisible(false);

            Review loading = new BrokerReview();
            loading.setIsLoadingListItem(true);
            brokersList.add(loading);

            String lang = Main.selectedLang.getLanguage();
            // The search API gets "arabic" for "ar" and "ge" for "ka", while the listing maps only
            // "ka".
            if (lang.equals("ar"))
                lang = "arabic";
            else if (lang.equals("ka"))
                lang = "ge";

            RequestPackage RP = new RequestPackage();
            RP.setMethod("GET");
            RP.setUri(LocationManager.api + "review/" + lang + "/search");
            RP.setParam("size", String.valueOf(size));
            RP.setParam("page", String.valueOf(offset / size + 1));
            RP.setParam("type", isBroker ? "broker" : "binary");
            RP.setParam("keyWord", text);

            downloading = true;
            new Connection(RP, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String content) {
                    // Stale replies are ignored when the search text has changed since this
                    // request was sent; their placeholder is dropped and paging opened again.
                    if (!text.equals(searchValue)) {
                        Platform.runLater(() -> lstItems.getItems().remove(loading));
                        downloading = false;
                        return;
                    }

                    List<Review> newBrokers = new ArrayList<>();
                    try {
                        newBrokers.addAll(mapper.readValue(content, mapper.getTypeFactory().constructCollectionType(List.class, isBroker ? BrokerReview.class : BinaryOptionReview.class)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Hits are stored like downloaded pages, so a review opened from the search is found.
                    for (Review broker : newBrokers)
                        db.insertReview(broker);

                    // For later pages, the last row is removed before the hits are appended, since
                    // that is where this call put its loading row.
                    if (offset != 0)
                        Platform.runLater(() -> {
                            lstItems.getItems().remove(lstItems.getItems().size() - 1);
                            lstItems.getItems().addAll(newBrokers);
                        });
                    else {
                        // The first page replaces the whole view with the hits, which also drops
                        // the loading row; brokers is left unchanged.
                        brokersList = FXCollections.observableArrayList(newBrokers);
                        lstItems.setCellFactory(new BrokerCellFactory());
                        Platform.runLater(() -> lstItems.setItems(brokersList));
                    }
                    downloading = false;

                    // The empty pane appears when no rows remain or the first row is a loading
                    // row, for example when page 1 has zero hits.
                    Platform.runLater(() -> {
                        lblNoEvent.setText("There is no broker to show!");
                        layEmpty.setVisible(lstItems.getItems().size() == 0 || lstItems.getItems().get(0).isLoadingListItem());
                    });
                }

                @Override
                public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                    // -20 shows the bundle's no-internet text and -99 empties the list. Every
                    // failure removes the loading row and reopens paging.
                    if (responseCode == -20)
                        Platform.runLater(() -> {
                            lblNoEvent.setText(Main.bundle.getString("msgNoInternet"));
                            layEmpty.setVisible(true);
                        });

                    if (responseCode == -99)
                        Platform.runLater(() -> lstItems.setItems(FXCollections.observableArrayList(new ArrayList<>())));

                    Platform.runLater(() -> lstItems.getItems().remove(loading));
                    downloading = false;
                }
            }).start();
        } catch (Exception e) {
            // Exceptions thrown while preparing or starting the request are only printed, not
            // shown to the user.
            e.printStackTrace();
        }
    }
}
