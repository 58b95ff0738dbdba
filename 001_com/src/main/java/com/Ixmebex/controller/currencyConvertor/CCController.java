/*
 * Runs a JavaFX currency converter screen that gets its data from a remote rates service.
 * initialize wires up the controls and calls refreshRates. When that request succeeds, its
 * callback rebuilds a code-to-rate map and a type-to-currency map and restores six "wall"
 * currencies from the local database. It then fills the labels, flags and combo boxes on the
 * JavaFX thread, computes the wall rates and hides the loading masker. The converter and the wall
 * both work by dividing rates: an amount in one currency times its rate, over the other currency's
 * rate. Slot 0 of selectedCurrencies is the wall's base and slots 1 to 5 are its targets; flag
 * clicks choose a slot, the overlay list replaces it, and all six are saved back.
 */
package com.Ixmebex.controller.currencyConvertor;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.cellFactory.BrokerCellFactory;
import com.Ixmebex.controller.cellFactory.ComboCurrencyCellFactory;
import com.Ixmebex.controller.cellFactory.ComboCurrencySelectedFactory;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.model.currencyConverter.Currency;
import com.Ixmebex.model.currencyConverter.CurrencyType;
import com.Ixmebex.model.currencyConverter.Rate;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.NumberFormatter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.ToggleSwitch;

public class CCController {

    //////////[Components]/////////////
    @FXML private AnchorPane rootLayout, priceContainer;
    /**
     * Clicking revertBox swaps the converter's two sides. covertBox holds the result lines and is
     * attached to priceContainer only while the amount field has text.
     */
    @FXML private VBox layRootVBox, layAdvancedContainer, revertBox, covertBox;
    @FXML private ComboBox<CurrencyType> comboCatFrom, comboCatTo;
    @FXML private ComboBox<Currency> comboFrom, comboTo;

    /**
     * lblFrom and lblC1 to lblC5 show the wall's currency codes. lblR1 to lblR5 show each target's
     * rate against the base, and the lblConvert labels are the converter's result lines.
     */
    @FXML private Label lblRate, lblFrom, lblC1, lblC2, lblC3, lblC4, lblC5, lblR1, lblR2, lblR3, lblR4, lblR5, lblConvertFrom, lblConvertTo, lblConvertReverse;
    @FXML private TextField txtAmount, txtSearchFrom, txtSearchTo;

    @FXML private HBox layAdvanced;

    /**
     * Flags of the six wall slots in order: imgFrom is slot 0 and imgTo1 to imgTo5 are slots 1 to
     * 5.
     */
    @FXML private ImageView imgFrom, imgTo1, imgTo2, imgTo3, imgTo4, imgTo5;
    @FXML private ToggleSwitch swAdvanced, swInverse;


    /**
     * stackCountries is the overlay that holds lstCountries; it is shown while a wall slot is
     * being replaced.
     */
    @FXML private StackPane stackCountries, layRoot;

    /**
     * Covers the screen until the first rates reply arrives, whether it succeeds or fails.
     */
    @FXML private MaskerPane loading;

    @FXML private ListView<Currency> lstCountries, lstFrom;

    //////////[vars]/////////////
    private boolean fromIsShowing = false, toIsShowing = false;
    /**
     * Currencies grouped by type. Every successful rates refresh rebuilds it, and it feeds the
     * category combos, the search filters and the wall defaults.
     */
    private Map<CurrencyType, List<Currency>> currencies;
    /**
     * Rate per currency code as returned by the service. Converting from A to B multiplies by the
     * rate of A and divides by the rate of B.
     */
    private Map<String, Double> rates;

    /**
     * The six wall currencies: index 0 is the base that every target is compared with, and indexes
     * 1 to 5 are the targets shown in lblC1 to lblC5.
     */
    private Currency[] selectedCurrencies;
    private dbHelperSQLite db;
    /**
     * The wall slot that the next pick from lstCountries replaces. The flag click handlers set it:
     * 0 for the base, 1 to 5 for the targets.
     */
    private int indexToChange = 0;

    /**
     * Created only by SchedulePeriodicUpdate; exit shuts it down when it exists.
     */
    private ScheduledExecutorService scheduler;

    @FXML
    private void initialize() {

        // Used to read and save the wall selection under the key "selectedCurrencies".
        db = dbHelperSQLite.getInstance();

        refreshRates();

        // The result box stays detached until calcuLate sees a non-empty amount.
        priceContainer.getChildren().remove(covertBox);

        txtAmount.setFont(Font.font("Thoma", FontWeight.BOLD, 24));
        txtAmount.setStyle("-fx-text-fill: white;");

        // Every edit recalculates. Text that does not parse as a number ends in calcuLate's "Not
        // Available!" branch.
        txtAmount.textProperty().addListener((observable, oldValue, newValue) -> {
            calcuLate();
        });

        // The categories are swapped first. Each category change makes the listeners below replace
        // the matching currency combo's item list, so the old picks are captured beforehand and
        // then looked up by code in the new lists.
        revertBox.setOnMouseClicked(event -> {
            Currency selectedFrom = comboFrom.getSelectionModel().getSelectedItem();
            Currency selectedTo = comboTo.getSelectionModel().getSelectedItem();

            CurrencyType tTemp = comboCatFrom.getSelectionModel().getSelectedItem();
            comboCatFrom.getSelectionModel().select(comboCatTo.getSelectionModel().getSelectedItem());
            comboCatTo.getSelectionModel().select(tTemp);

            // The old "from" currency becomes the "to" pick. It is matched by code, not identity,
            // because the new list may hold a different Currency object with the same code; if the
            // list lacks it, it is appended.
            boolean found = false;
            for (Currency c : comboTo.getItems()){
                if (c.getCurrency().equals(selectedFrom.getCurrency())){
                    comboTo.getSelectionModel().select(c);
                    found = true;
                    break;
                }
            }

            if (!found) {
                comboTo.getItems().add(selectedFrom);
                comboTo.getSelectionModel().select(selectedFrom);
            }


            // The same lookup in the other direction, for the old "to" currency.
            found = false;
            for (Currency c : comboFrom.getItems()){
                if (c.getCurrency().equals(selectedTo.getCurrency())){
                    comboFrom.getSelectionModel().select(c);
                    found = true;
                    break;
                }
            }

            if (!found) {
                comboFrom.getItems().add(selectedTo);
                comboFrom.getSelectionModel().select(selectedTo);
            }

            // The selection changes above already recalculate when an amount is present. This call
            // also covers an empty amount, where it hides the result box.
            calcuLate();

        });


        // The advanced section starts detached and is added or removed as the switch toggles.
        layAdvancedContainer.getChildren().remove(layAdvanced);
        swAdvanced.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue)
                layAdvancedContainer.getChildren().add(layAdvanced);
            else
                layAdvancedContainer.getChildren().remove(layAdvanced);
        });

        // Inverse mode moves the "1 " prefix. Off, the wall reads "1 BASE = x TARGET"; on, it
        // reads "1 TARGET = x BASE", and updateRates computes the matching quotient.
        swInverse.selectedProperty().addListener((observable, oldValue, newValue) -> {
            lblFrom.setText((newValue ? "" : "1 ") + selectedCurrencies[0].getCurrency());

            lblC1.setText((newValue ? "1 " : "") + selectedCurrencies[1].getCurrency());
            lblC2.setText((newValue ? "1 " : "") + selectedCurrencies[2].getCurrency());
            lblC3.setText((newValue ? "1 " : "") + selectedCurrencies[3].getCurrency());
            lblC4.setText((newValue ? "1 " : "") + selectedCurrencies[4].getCurrency());
            lblC5.setText((newValue ? "1 " : "") + selectedCurrencies[5].getCurrency());
            updateRates();
        });

        // Clicking a wall rate opens the detail view for the base and that slot's target.
        lblR1.setOnMouseClicked(event -> loadDetails(selectedCurrencies[0], selectedCurrencies[1]));
        lblR2.setOnMouseClicked(event -> loadDetails(selectedCurrencies[0], selectedCurrencies[2]));
        lblR3.setOnMouseClicked(event -> loadDetails(selectedCurrencies[0], selectedCurrencies[3]));
        lblR4.setOnMouseClicked(event -> loadDetails(selectedCurrencies[0], selectedCurrencies[4]));
        lblR5.setOnMouseClicked(event -> loadDetails(selectedCurrencies[0], selectedCurrencies[5]));

        // Each flag opens the picker overlay and records which slot the next list click will
        // replace.
        imgFrom.setOnMouseClicked(event -> {
            stackCountries.setVisible(true);
            indexToChange = 0;
        });

        imgTo1.setOnMouseClicked(event -> {
            stackCountries.setVisible(true);
            indexToChange = 1;
        });

        imgTo2.setOnMouseClicked(event -> {
            stackCountries.setVisible(true);
            indexToChange = 2;
        });

        imgTo3.setOnMouseClicked(event -> {
            stackCountries.setVisible(true);
            indexToChange = 3;
        });

        imgTo4.setOnMouseClicked(event -> {
            stackCountries.setVisible(true);
            indexToChange = 4;
        });

        imgTo5.setOnMouseClicked(event -> {
            stackCountries.setVisible(true);
            indexToChange = 5;
        });

        // A pick hides the overlay and stores the currency in the recorded slot. It repaints only
        // that slot's flag and label, recomputes all rates, and saves the six picks.
        lstCountries.setOnMouseClicked(event -> {
            System.out.println(lstCountries.getSelectionModel().getSelectedItem().getCurrency());

            stackCountries.setVisible(false);
            selectedCurrencies[indexToChange] = lstCountries.getSelectionModel().getSelectedItem();

            updateWall();

            saveCurrencies(selectedCurrencies);
        });


        // A category change replaces the currency list with that category's full list and selects
        // its first item. The "to" side selects index 1 instead, so when both categories are the
        // same the two sides start on different currencies.
        comboCatFrom.valueProperty().addListener((observable, oldValue, newValue) -> {
            comboFrom.setItems(FXCollections.observableArrayList(this.currencies.get(newValue)));
            comboFrom.getSelectionModel().select(0);
        });

        comboCatTo.valueProperty().addListener((observable, oldValue, newValue) -> {
            comboTo.setItems(FXCollections.observableArrayList(this.currencies.get(newValue)));
            comboTo.getSelectionModel().select(1);
        });

        // A null old or new value appears when the list is replaced, cleared by filtering or given
        // its first selection; such transitions skip recalculation. Other changes recalculate only
        // when an amount has been entered.
        comboFrom.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue == null || newValue == null)
                return;

            if (!txtAmount.getText().isEmpty())
                calcuLate();
        });

        comboTo.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue == null || newValue == null)
                return;

            if (!txtAmount.getText().isEmpty())
                calcuLate();
        });


        // One cell factory renders the dropdown rows and both lists. The selected-cell factory is
        // called once per combo to build the cell shown on the closed button.
        comboFrom.setCellFactory(new ComboCurrencyCellFactory());
        comboTo.setCellFactory(new ComboCurrencyCellFactory());
        lstCountries.setCellFactory(new ComboCurrencyCellFactory());
        lstFrom.setCellFactory(new ComboCurrencyCellFactory());

        comboFrom.setButtonCell(new ComboCurrencySelectedFactory().call(null));
        comboTo.setButtonCell(new ComboCurrencySelectedFactory().call(null));

        // Typing in the search field narrows comboFrom's items to the matches in the current
        // category.
        txtSearchFrom.textProperty().addListener((observable, oldValue, newValue) -> {
            filterFrom();
        });

        // Opening the popup clears the search text. Later, through runLater, it moves focus into
        // the field and shows the popup again. While fromIsShowing is set, the listener ignores
        // showing changes from that step, so the search is not cleared again and the full list is
        // not restored.
        comboFrom.showingProperty().addListener((observable, oldValue, newValue) -> {

            if (fromIsShowing) return;

            if (newValue) {
                // Clearing the text runs filterFrom, which reloads the whole category because
                // every string contains the empty string.
                txtSearchFrom.setText("");
                fromIsShowing = true;

                Platform.runLater(() -> {
                    txtSearchFrom.requestFocus();
                    comboFrom.show();
                    fromIsShowing = false;
                });
            } else {
                // Filtering replaced the items with a subset, so on close the full list of the
                // chosen category is restored and the previous pick reselected; with no pick the
                // first filtered item is used, or the first of the full list when none matched.
                Currency selectedCurrency = comboFrom.getSelectionModel().getSelectedItem();
                if (selectedCurrency == null && !comboFrom.getItems().isEmpty()) selectedCurrency = comboFrom.getItems().get(0);
                comboFrom.setItems(FXCollections.observableArrayList(this.currencies.get(comboCatFrom.getSelectionModel().getSelectedItem())));
                if (selectedCurrency == null) selectedCurrency = comboFrom.getItems().get(0);
                comboFrom.getSelectionModel().select(selectedCurrency);
            }
            // The search field is visible only while the popup is open.
            txtSearchFrom.setVisible(newValue);
        });


        txtSearchTo.textProperty().addListener((observable, oldValue, newValue) -> {
            filterTo();
        });

        // Uses the same focus handling as comboFrom. On close it only makes sure something is
        // selected and keeps whatever filtered list is current.
        comboTo.showingProperty().addListener((observable, oldValue, newValue) -> {

            if (toIsShowing) return;

            if (newValue) {
                txtSearchTo.setText("");
                toIsShowing = true;

                Platform.runLater(() -> {
                    txtSearchTo.requestFocus();
                    comboTo.show();
                    toIsShowing = false;
                });
            } else if (comboTo.getSelectionModel().getSelectedItem() == null)
                comboTo.getSelectionModel().select(0);

            txtSearchTo.setVisible(newValue);
        });
    }


    /**
     * Matches on toString, lower-cased on both sides, so "eu" matches any currency whose text
     * contains "EU" in any case. Calling show first keeps the popup open while the list changes.
     */
    private void filterFrom() {
        comboFrom.show();

        ObservableList list = FXCollections.observableArrayList();
        List<Currency> data = currencies.get(comboCatFrom.getSelectionModel().getSelectedItem());
        for (Currency datum : data) {
            if (datum.toString().toLowerCase().contains(txtSearchFrom.getText().toLowerCase()))
                list.add(datum);
        }

        comboFrom.setItems(list);
    }

    /**
     * The mirror of filterFrom for the "to" side.
     */
    private void filterTo() {
        System.out.println("filter to: " + txtSearchTo.getText());

        comboTo.show();

        ObservableList list = FXCollections.observableArrayList();
        List<Currency> data = currencies.get(comboCatTo.getSelectionModel().getSelectedItem());
        for (Currency datum : data) {
            if (datum.toString().toLowerCase().contains(txtSearchTo.getText().toLowerCase()))
                list.add(datum);
        }

        comboTo.setItems(list);
    }


    /**
     * For an empty amount this hides the result box. Otherwise it fills the result lines and
     * attaches the box at the top of priceContainer if it is not there yet.
     */
    private void calcuLate() {
        if (txtAmount.getText().isEmpty()) {
            priceContainer.getChildren().remove(covertBox);
        } else {
            try {
                // A code missing from rates makes unboxing the null Double throw, and so does a
                // missing selection; both cases land in the catch.
                double from = rates.get(comboFrom.getSelectionModel().getSelectedItem().getCurrency());
                double to = rates.get(comboTo.getSelectionModel().getSelectedItem().getCurrency());
                lblConvertFrom.setText(txtAmount.getText() + " " + comboFrom.getSelectionModel().getSelectedItem().getCurrency() + " =");
                lblConvertTo.setText(comboTo.getSelectionModel().getSelectedItem().getCurrency());
                // Example: amount "3" with rates 2 for the source and 0.5 for the target gives 3 ×
                // 2 / 0.5 = 12.
                lblRate.setText(NumberFormatter.format((Double.parseDouble(txtAmount.getText()) * from / to)));

                // The reverse line gives 1 target in source units. With the same rates, 0.5 / 2 =
                // 0.25.
                lblConvertReverse.setText("1 " + comboTo.getSelectionModel().getSelectedItem().getCurrency() + " = "
                        + NumberFormatter.format(to / from) + " " + comboFrom.getSelectionModel().getSelectedItem().getCurrency());
            } catch (Exception e) {
                // Any failure, including an amount that parseDouble rejects, shows "Not
                // Available!" and blanks the lines the try may already have filled.
                lblRate.setText("Not Available!");
                lblConvertFrom.setText("");
                lblConvertTo.setText("");
                lblConvertReverse.setText("");
            }


            // Attaches the box only once, even though calcuLate runs on every keystroke.
            if (!priceContainer.getChildren().contains(covertBox))
                priceContainer.getChildren().add(0, covertBox);
        }
    }


    /**
     * Repaints the flag and code label of the slot in indexToChange, then recomputes all five wall
     * rates, since a base change affects every quotient. The label is set to the bare code,
     * without the "1 " prefix.
     */
    private void updateWall() {
        switch (indexToChange) {
            case 0:
                imgFrom.setImage(getImage(selectedCurrencies[indexToChange].getCurrency()));
                lblFrom.setText(selectedCurrencies[indexToChange].getCurrency());
                break;
            case 1:
                imgTo1.setImage(getImage(selectedCurrencies[indexToChange].getCurrency()));
                lblC1.setText(selectedCurrencies[indexToChange].getCurrency());
                break;
            case 2:
                imgTo2.setImage(getImage(selectedCurrencies[indexToChange].getCurrency()));
                lblC2.setText(selectedCurrencies[indexToChange].getCurrency());
                break;
            case 3:
                imgTo3.setImage(getImage(selectedCurrencies[indexToChange].getCurrency()));
                lblC3.setText(selectedCurrencies[indexToChange].getCurrency());
                break;
            case 4:
                imgTo4.setImage(getImage(selectedCurrencies[indexToChange].getCurrency()));
                lblC4.setText(selectedCurrencies[indexToChange].getCurrency());
                break;
            case 5:
                imgTo5.setImage(getImage(selectedCurrencies[indexToChange].getCurrency()));
                lblC5.setText(selectedCurrencies[indexToChange].getCurrency());
                break;
        }

        updateRates();
    }


    /**
     * Loads the detail view with the loader and hands it a controller instance built for the given
     * pair. On an IOException it prints the trace and shows nothing. Otherwise the view is added
     * to the shared faderPane, which is then made visible.
     */
    private void loadDetails(Currency currencyFrom, Currency currencyTo) {
        FXMLLoader loader = new FXMLLoader();
        // The path is absolute from the classpath root, so the class used here only supplies where
        // resources are looked up.
        loader.setLocation(BrokerCellFactory.class.getResource("/view/CCDetail.fxml"));
        loader.setResources(Main.bundle);
        CCDetailController controller = new CCDetailController(currencyFrom, currencyTo);
        loader.setController(controller);
        AnchorPane root;
        try {
            root = loader.load();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        MainLayoutController.faderPane.getChildren().add(root);
        MainLayoutController.faderPane.setVisible(true);
    }

    /**
     * Requests fresh rates at once and then every minute on a single pool thread. Each run
     * rebuilds both maps and resets the wall and combos from the stored selection.
     */
    private void SchedulePeriodicUpdate() {
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(this::refreshRates, 0, 1, TimeUnit.MINUTES);
    }

    /**
     * shutdown lets a running refresh finish but starts no further ones. Nothing happens if no
     * schedule was ever created.
     */
    public void exit() {
        if (scheduler != null)
            scheduler.shutdown();
    }


    /**
     * Fetches the full currency list and groups it by type. It rebuilds the wall from the stored
     * selection the same way refreshRates does, then calls refreshRates from its runLater block.
     * Its failure handler only reveals the layout.
     */
    private void getCurrencies() {
        RequestPackage rp = new RequestPackage();
        rp.setUri(LocationManager.currencyConvertor + "currency/all");
        rp.setMethod("GET");

        Connection connection = new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    currencies = new HashMap<>();

                    List<Currency> currenciesList = mapper.readValue(content, new TypeReference<List<Currency>>() {
                    });
                    for (Currency c : currenciesList) {
                        // computeIfAbsent creates each type's list at its first currency, so each
                        // list keeps the order in which the service sent them.
                        List<Currency> list = currencies.computeIfAbsent(c.getType(), k -> new ArrayList<>());
                        list.add(c);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (currencies == null) {
                    return;
                }

                selectedCurrencies = new Currency[6];

                int i = 0;
                // The stored value is comma-separated. split drops trailing empty strings, so a
                // saved "A,B,C,D,E,F," gives six codes.
                String selectedCurrenciesDb = db.getData("selectedCurrencies");
                // Saved FOREX codes fill the first slots in saved order, and saved CRYPTO codes
                // follow them. Example: a saved "BTC,USD,EUR," puts USD, EUR and BTC in slots 0 to
                // 2.
                for (String c : selectedCurrenciesDb.split(",")) {
                    for (Currency cur : currencies.get(CurrencyType.FOREX))
                        if (cur.getCurrency().equals(c))
                            selectedCurrencies[i++] = cur;
                }

                for (String c : selectedCurrenciesDb.split(",")) {
                    for (Currency cur : currencies.get(CurrencyType.CRYPTO))
                        if (cur.getCurrency().equals(c))
                            selectedCurrencies[i++] = cur;
                }

                // With three restored picks, slots 3, 4 and 5 take FOREX items 3, 4 and 5.
                for (int j = i; j < 6; j++) {
                    selectedCurrencies[j] = currencies.get(CurrencyType.FOREX).get(j);
                }

                // The UI work is posted with runLater. It also calls refreshRates, which rebuilds
                // both maps and the selection again once rates arrive.
                Platform.runLater(() -> {
                    refreshRates();

                    lblFrom.setText("1 " + selectedCurrencies[0].getCurrency());
                    imgFrom.setImage(getImage(selectedCurrencies[0].getCurrency()));

                    lblC1.setText(String.valueOf(selectedCurrencies[1].getCurrency()));
                    imgTo1.setImage(getImage(selectedCurrencies[1].getCurrency()));

                    lblC2.setText(String.valueOf(selectedCurrencies[2].getCurrency()));
                    imgTo2.setImage(getImage(selectedCurrencies[2].getCurrency()));

                    lblC3.setText(String.valueOf(selectedCurrencies[3].getCurrency()));
                    imgTo3.setImage(getImage(selectedCurrencies[3].getCurrency()));

                    lblC4.setText(String.valueOf(selectedCurrencies[4].getCurrency()));
                    imgTo4.setImage(getImage(selectedCurrencies[4].getCurrency()));

                    lblC5.setText(String.valueOf(selectedCurrencies[5].getCurrency()));
                    imgTo5.setImage(getImage(selectedCurrencies[5].getCurrency()));


                    // Selecting FOREX fires the category listeners only if the value actually
                    // changes, and those listeners pick index 0 or 1. The setItems and select
                    // calls that follow then put the restored wall currencies in place in either
                    // case.
                    comboCatFrom.setItems(FXCollections.observableArrayList(currencies.keySet()));
                    comboCatFrom.getSelectionModel().select(CurrencyType.FOREX);

                    comboCatTo.setItems(FXCollections.observableArrayList(currencies.keySet()));
                    comboCatTo.getSelectionModel().select(CurrencyType.FOREX);

                    comboFrom.setItems(FXCollections.observableArrayList(currencies.get(CurrencyType.FOREX)));
                    comboFrom.getSelectionModel().select(selectedCurrencies[0]);

                    comboTo.setItems(FXCollections.observableArrayList(currencies.get(CurrencyType.FOREX)));
                    comboTo.getSelectionModel().select(selectedCurrencies[1]);

                    // The wall picker lists FOREX currencies only.
                    lstCountries.setItems(FXCollections.observableArrayList(currencies.get(CurrencyType.FOREX)));
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                // On failure the masker is removed and the layout is shown without data.
                System.out.println("getCurrencies failed" + responseCode);
                Platform.runLater(() -> {
                    loading.setVisible(false);
                    layRoot.setVisible(true);
                });
            }
        });

        connection.start();
    }

    /**
     * Looks up a flag image named after the currency code. Any exception while loading it, such as
     * for a code with no image, falls back to the generic flag.png.
     */
    private Image getImage(String currency) {
        try {

            return new Image(CCController.class.getResourceAsStream("/img/CCCountries/" + currency + ".png"));
        } catch (Exception e) {
            return new Image(CCController.class.getResourceAsStream("/img/CCCountries/flag.png"));
        }
    }

    /**
     * Sends a POST to the rates endpoint, with no body set here. The reply is a Rate array from
     * which both maps are rebuilt, so the currency lists come from the rate records themselves.
     */
    private void refreshRates() {
        RequestPackage rp = new RequestPackage();
        rp.setUri(LocationManager.currencyConvertor + "rates");
        rp.setMethod("POST");

        Connection connection = new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                ObjectMapper mapper = new ObjectMapper();

                try {
                    Rate[] ratesArray = mapper.readValue(content, Rate[].class);
                    // Both maps are replaced rather than merged, so a currency the service stops
                    // sending disappears from the lists on the next refresh.
                    rates = new HashMap<>();
                    currencies = new HashMap<>();
                    // Each record adds one rates entry and one Currency to its type's list. A
                    // repeated code overwrites the earlier rate but adds a second list entry.
                    Arrays.stream(ratesArray).forEach(r -> {
                        rates.put(r.getCurrency(), r.getRate());
                        Currency c = new Currency(r.getCurrency(), r.getCurrencyName(), r.getCurrencyType());
                        List<Currency> list = currencies.computeIfAbsent(c.getType(), k -> new ArrayList<>());
                        list.add(new Currency(r.getCurrency(), r.getCurrencyName(), r.getCurrencyType()));
                    });

                    if (currencies == null) {
                        return;
                    }

                    // Rebuilt from the database on every refresh, so a wall pick survives a
                    // refresh only once saveCurrencies has stored it.
                    selectedCurrencies = new Currency[6];

                    int i = 0;
                    String selectedCurrenciesDb = db.getData("selectedCurrencies");
                    // Same ordering as in getCurrencies: FOREX matches come first and CRYPTO
                    // matches after them.
                    for (String c : selectedCurrenciesDb.split(",")) {
                        for (Currency cur : currencies.get(CurrencyType.FOREX))
                            if (cur.getCurrency().equals(c))
                                selectedCurrencies[i++] = cur;
                    }

                    for (String c : selectedCurrenciesDb.split(",")) {
                        for (Currency cur : currencies.get(CurrencyType.CRYPTO))
                            if (cur.getCurrency().equals(c))
                                selectedCurrencies[i++] = cur;
                    }

                    // Every slot still empty gets the FOREX currency at its own position j of
                    // that list.
                    for (int j = i; j < 6; j++) {
                        selectedCurrencies[j] = currencies.get(CurrencyType.FOREX).get(j);
                    }

                    // The base label gets the "1 " prefix and the target labels do not, which is
                    // the non-inverse layout. The combos are reset to FOREX with the restored base
                    // and first target selected, replacing any converter choice made before the
                    // refresh.
                    Platform.runLater(() -> {
                        lblFrom.setText("1 " + selectedCurrencies[0].getCurrency());
                        imgFrom.setImage(getImage(selectedCurrencies[0].getCurrency()));

                        lblC1.setText(String.valueOf(selectedCurrencies[1].getCurrency()));
                        imgTo1.setImage(getImage(selectedCurrencies[1].getCurrency()));

                        lblC2.setText(String.valueOf(selectedCurrencies[2].getCurrency()));
                        imgTo2.setImage(getImage(selectedCurrencies[2].getCurrency()));

                        lblC3.setText(String.valueOf(selectedCurrencies[3].getCurrency()));
                        imgTo3.setImage(getImage(selectedCurrencies[3].getCurrency()));

                        lblC4.setText(String.valueOf(selectedCurrencies[4].getCurrency()));
                        imgTo4.setImage(getImage(selectedCurrencies[4].getCurrency()));

                        lblC5.setText(String.valueOf(selectedCurrencies[5].getCurrency()));
                        imgTo5.setImage(getImage(selectedCurrencies[5].getCurrency()));


                        // Setting FOREX may fire the category listeners; the setItems and select
                        // calls that follow override whatever they picked.
                        comboCatFrom.setItems(FXCollections.observableArrayList(currencies.keySet()));
                        comboCatFrom.getSelectionModel().select(CurrencyType.FOREX);

                        comboCatTo.setItems(FXCollections.observableArrayList(currencies.keySet()));
                        comboCatTo.getSelectionModel().select(CurrencyType.FOREX);

                        comboFrom.setItems(FXCollections.observableArrayList(currencies.get(CurrencyType.FOREX)));
                        comboFrom.getSelectionModel().select(selectedCurrencies[0]);

                        comboTo.setItems(FXCollections.observableArrayList(currencies.get(CurrencyType.FOREX)));
                        comboTo.getSelectionModel().select(selectedCurrencies[1]);

                        lstCountries.setItems(FXCollections.observableArrayList(currencies.get(CurrencyType.FOREX)));

                    });
                    // Posted after the block above, and runLater runs tasks in the order they are
                    // posted, so the wall rates are computed after the labels and combos are
                    // filled. The masker is hidden afterwards.
                    Platform.runLater(() -> {
                        updateRates();

                        loading.setVisible(false);
                        layRoot.setVisible(true);
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                    // A reply that fails to parse goes through the failure path, so the masker is
                    // still removed.
                    onDownloadFailed(-99, null, content);
                }
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                System.out.println("refreshRates failed " + responseCode);
                Platform.runLater(() -> {
                    loading.setVisible(false);
                    layRoot.setVisible(true);
                });
            }

        });
        connection.start();
    }


    /**
     * Each wall rate is a quotient of two rates entries. With inverse off it is base over target,
     * which is 1 base in target units: rates 2 and 0.5 give 4. With inverse on it is target over
     * base, giving 0.25. A code missing from rates makes the unboxing throw.
     */
    private void updateRates() {

        if (swInverse.selectedProperty().getValue()) {
            lblR1.setText(NumberFormatter.format(rates.get(selectedCurrencies[1].getCurrency()) / rates.get(selectedCurrencies[0].getCurrency())));
            lblR2.setText(NumberFormatter.format(rates.get(selectedCurrencies[2].getCurrency()) / rates.get(selectedCurrencies[0].getCurrency())));
            lblR3.setText(NumberFormatter.format(rates.get(selectedCurrencies[3].getCurrency()) / rates.get(selectedCurrencies[0].getCurrency())));
            lblR4.setText(NumberFormatter.format(rates.get(selectedCurrencies[4].getCurrency()) / rates.get(selectedCurrencies[0].getCurrency())));
            lblR5.setText(NumberFormatter.format(rates.get(selectedCurrencies[5].getCurrency()) / rates.get(selectedCurrencies[0].getCurrency())));
        } else {
            lblR1.setText(NumberFormatter.format(rates.get(selectedCurrencies[0].getCurrency()) / rates.get(selectedCurrencies[1].getCurrency())));
            lblR2.setText(NumberFormatter.format(rates.get(selectedCurrencies[0].getCurrency()) / rates.get(selectedCurrencies[2].getCurrency())));
            lblR3.setText(NumberFormatter.format(rates.get(selectedCurrencies[0].getCurrency()) / rates.get(selectedCurrencies[3].getCurrency())));
            lblR4.setText(NumberFormatter.format(rates.get(selectedCurrencies[0].getCurrency()) / rates.get(selectedCurrencies[4].getCurrency())));
            lblR5.setText(NumberFormatter.format(rates.get(selectedCurrencies[0].getCurrency()) / rates.get(selectedCurrencies[5].getCurrency())));
        }
    }

    /**
     * Joins the six slots through Currency.toString with a comma after each one. The string is
     * stored under "selectedCurrencies", where refreshRates and getCurrencies read it back and
     * compare its parts with currency codes.
     */
    private void saveCurrencies(Currency[] currencies) {
        String selected = "";
        for (int i = 0; i < 6; i++)
            selected += currencies[i] + ",";
        db.updateOrSaveData("selectedCurrencies", selected);
    }
}
