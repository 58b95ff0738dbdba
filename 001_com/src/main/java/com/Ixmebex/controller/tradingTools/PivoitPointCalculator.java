/*
 * Shows a pivot point table for five methods side by side: Classic, Woodie, Camarilla, DeMark and
 * Fibonacci, in label columns C1 to C5. In automatic mode a symbol and a timeframe are posted to
 * tradingTools/pivots; in manual mode a toggle swaps in a form whose high, low, open and close are
 * posted to tradingTools/pivotsManual. The server computes every level, and the calculate* methods
 * only format numbers from the reply's "pivots" object into labels. rootBox holds exactly one of
 * the two input panes at child index 1, and clearTexts blanks all labels before each request.
 */
package com.Ixmebex.controller.tradingTools;

import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.json.GeneralParser;
import com.Ixmebex.util.ComboBoxAutoComplete;
import com.Ixmebex.util.InputValidator;
import com.Ixmebex.util.NumberFormatter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.controlsfx.control.ToggleSwitch;
import org.json.JSONObject;

public class PivoitPointCalculator extends tradingToolsController{
    /**
     * Label names carry level and column: PP gets the "pivot" value, S1–S4 the supports, R1–R4 the
     * resistances, and C1 to C5 are Classic, Woodie, Camarilla, DeMark and Fibonacci, as the
     * calculate* methods write them.
     */
    @FXML private Label lblR1C1;
    @FXML private Label lblS3C1;
    @FXML private Label lblS2C2;
    @FXML private Label lblS1C3;
    @FXML private Label lblS1C4;
    @FXML private Label lblPPC4;
    @FXML private Label lblS2C3;
    @FXML private Label lblS3C3;
    @FXML private Label lblS4C3;
    @FXML private Label lblR3C3;
    @FXML private Label lblR1C4;
    @FXML private Label lblR2C3;
    @FXML private Label lblR3C1;
    @FXML private Label lblS1C1;
    @FXML private Label lblR2C2;
    @FXML private Label lblPPC2;
    @FXML private Label lblR1C3;
    @FXML private Label lblR2C1;
    @FXML private Label lblPPC1;
    @FXML private Label lblS2C1;
    @FXML private Label lblR1C2;
    @FXML private Label lblS1C2;
    @FXML private Label lblR4C3;
    @FXML private Label lblPPC5;
    @FXML private Label lblR1C5;
    @FXML private Label lblR2C5;
    @FXML private Label lblR3C5;
    @FXML private Label lblS1C5;
    @FXML private Label lblS2C5;
    @FXML private Label lblS3C5;
    @FXML private ComboBox<String> comboCPair;
    @FXML private ComboBox<String> comboTF;
    @FXML private Button btnCalculate;
    @FXML private ToggleSwitch swManual;
    @FXML private TextField txtHigh;
    @FXML private TextField txtLow;
    @FXML private TextField txtOpen;
    @FXML private TextField txtClose;
    @FXML private VBox layManual;
    @FXML private VBox layAuto;
    @FXML private VBox rootBox;
    /**
     * The two input panes taken out of rootBox; the pane not on screen is kept here so it can be
     * put back with its contents intact.
     */
    private Node manualNode;
    private Node autoNode;

    @FXML
    private void initialize(){
        // Timeframe codes are sent verbatim as the "tf" parameter, with index 0, "M1",
        // preselected.
        String[] tfs = new String[]{"M1","M5","M15","M30","H1","H4","D1","W1","MN"};

        comboTF.setItems(FXCollections.observableArrayList(Arrays.asList(tfs)));
        comboTF.getSelectionModel().select(0);

        // Relies on the FXML order of rootBox, with the manual pane at index 1 and the automatic
        // pane at index 2. Removing index 1 shifts the automatic pane into index 1, so the form
        // starts in automatic mode; e.g. [first, manual, auto] becomes [first, auto].
        manualNode = rootBox.getChildren().get(1);
        autoNode = rootBox.getChildren().get(2);
        rootBox.getChildren().remove(1);

        // Swaps the pane at index 1 on every toggle. This works only while index 1 holds the pane
        // currently shown, which the remove-then-insert order maintains.
        swManual.selectedProperty().addListener(
                (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
                    rootBox.getChildren().remove(1);
                    rootBox.getChildren().add(1,newValue ? manualNode : autoNode);
                });

        btnCalculate.setOnMouseClicked(event -> calculate());

    }

    @Override
    public void setSymbols(List<String> symbols) {
        // The symbol is used only by automatic mode; unlike the other tools, no currency list
        // hangs off this selection.
        comboCPair.setItems(FXCollections.observableList(symbols));
        comboCPair.getSelectionModel().select(findPosition(symbols,new String[]{"EURUSD"}));
        new ComboBoxAutoComplete<>(comboCPair);
    }

    /**
     * Builds one of two requests depending on the toggle, then disables the button and blanks the
     * table. The button is re-enabled on success, on a non-success status and on a download
     * failure.
     */
    private void calculate() {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");

        if (!swManual.isSelected()){
            rp.setUri(LocationManager.api+"tradingTools/pivots");
            rp.setParam("symbolId",comboCPair.getSelectionModel().getSelectedItem());
            rp.setParam("tf",comboTF.getSelectionModel().getSelectedItem());
        }else {
            boolean isValid;
            // Each validator call comes before && isValid, so all four fields are checked even
            // after one fails; the request is dropped if any field is not a positive number.
            isValid = InputValidator.validatePositiveFloat(txtHigh);
            isValid = InputValidator.validatePositiveFloat(txtLow) && isValid;
            isValid = InputValidator.validatePositiveFloat(txtOpen) && isValid;
            isValid = InputValidator.validatePositiveFloat(txtClose) && isValid;
            if (!isValid) return;
            rp.setUri(LocationManager.api+"tradingTools/pivotsManual");
            rp.setParam("high", txtHigh.getText());
            rp.setParam("low", txtLow.getText());
            rp.setParam("open", txtOpen.getText());
            rp.setParam("close", txtClose.getText());
        }
        // Placed after both branches, so a validation return leaves the button enabled and the
        // previous values on screen.
        btnCalculate.setDisable(true);
        clearTexts();

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                Map<String, Object> result = GeneralParser.parseObject(content);
                if(result.get("status").equals("success")) {
                    // The "pivots" value is a nested JSONObject keyed Classic, Fibonacci, Demark,
                    // Camarilla and Woodie; each method object is parsed again into a map before
                    // its labels are filled.
                    Map<String, Object> pivots = GeneralParser.parseObject((JSONObject) result.get("pivots"));

                    // Parsing and label writes both happen on the FX application thread, and the
                    // button is re-enabled only after all five columns are written.
                    Platform.runLater(() -> {
                        calculateClassic(GeneralParser.parseObject((JSONObject)pivots.get("Classic")));
                        calculateFibonacci(GeneralParser.parseObject((JSONObject)pivots.get("Fibonacci")));
                        calculateDeMark(GeneralParser.parseObject((JSONObject)pivots.get("Demark")));
                        calculateCamarilla(GeneralParser.parseObject((JSONObject)pivots.get("Camarilla")));
                        calculateWoodie(GeneralParser.parseObject((JSONObject)pivots.get("Woodie")));
                        btnCalculate.setDisable(false);
                    });
                }
                else {
                    // A non-success status is only printed; the table keeps the "--" values set by
                    // clearTexts.
                    System.out.println(result.get("status"));
                    Platform.runLater(() -> btnCalculate.setDisable(false));
                }
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                System.out.println(responseCode);
                Platform.runLater(() -> btnCalculate.setDisable(false));
            }
        }).start();
    }

    /**
     * Fills column C1 with the Classic pivot and three supports and three resistances; each entry
     * is cast to Number before formatting.
     */
    private void calculateClassic(Map<String,Object> values){
        lblPPC1.setText(NumberFormatter.format((Number) values.get("pivot")));

        lblS1C1.setText(NumberFormatter.format((Number) values.get("s1")));
        lblS2C1.setText(NumberFormatter.format((Number) values.get("s2")));
        lblS3C1.setText(NumberFormatter.format((Number) values.get("s3")));

        lblR1C1.setText(NumberFormatter.format((Number) values.get("r1")));
        lblR2C1.setText(NumberFormatter.format((Number) values.get("r2")));
        lblR3C1.setText(NumberFormatter.format((Number) values.get("r3")));
    }

    /**
     * Column C5 takes the Fibonacci values under the same seven keys as Classic.
     */
    private void calculateFibonacci(Map<String,Object> values){
        lblPPC5.setText(NumberFormatter.format((Number) values.get("pivot")));

        lblS1C5.setText(NumberFormatter.format((Number) values.get("s1")));
        lblS2C5.setText(NumberFormatter.format((Number) values.get("s2")));
        lblS3C5.setText(NumberFormatter.format((Number) values.get("s3")));

        lblR1C5.setText(NumberFormatter.format((Number) values.get("r1")));
        lblR2C5.setText(NumberFormatter.format((Number) values.get("r2")));
        lblR3C5.setText(NumberFormatter.format((Number) values.get("r3")));
    }

    /**
     * DeMark fills only three labels in C4: pivot, s1 and r1.
     */
    private void calculateDeMark(Map<String,Object> values){
        lblPPC4.setText(NumberFormatter.format((Number) values.get("pivot")));

        lblS1C4.setText(NumberFormatter.format((Number) values.get("s1")));

        lblR1C4.setText(NumberFormatter.format((Number) values.get("r1")));
    }

    /**
     * Camarilla has no pivot label; column C3 shows four supports and four resistances, s1 to s4
     * and r1 to r4.
     */
    private void calculateCamarilla(Map<String,Object> values){
        lblS1C3.setText(NumberFormatter.format((Number) values.get("s1")));
        lblS2C3.setText(NumberFormatter.format((Number) values.get("s2")));
        lblS3C3.setText(NumberFormatter.format((Number) values.get("s3")));
        lblS4C3.setText(NumberFormatter.format((Number) values.get("s4")));

        lblR1C3.setText(NumberFormatter.format((Number) values.get("r1")));
        lblR2C3.setText(NumberFormatter.format((Number) values.get("r2")));
        lblR3C3.setText(NumberFormatter.format((Number) values.get("r3")));
        lblR4C3.setText(NumberFormatter.format((Number) values.get("r4")));
    }

    /**
     * Woodie shows the pivot and two levels on each side in column C2.
     */
    private void calculateWoodie(Map<String,Object> values){
        lblPPC2.setText(NumberFormatter.format((Number) values.get("pivot")));

        lblS1C2.setText(NumberFormatter.format((Number) values.get("s1")));
        lblS2C2.setText(NumberFormatter.format((Number) values.get("s2")));

        lblR1C2.setText(NumberFormatter.format((Number) values.get("r1")));
        lblR2C2.setText(NumberFormatter.format((Number) values.get("r2")));

    }

    /**
     * Resets all thirty result labels to "--". Any label added to a calculate* method must also be
     * reset here, or a stale number will survive a failed request.
     */
    private void clearTexts(){
        lblPPC1.setText("--");
        lblS1C1.setText("--");
        lblS2C1.setText("--");
        lblS3C1.setText("--");
        lblR1C1.setText("--");
        lblR2C1.setText("--");
        lblR3C1.setText("--");

        lblPPC5.setText("--");
        lblS1C5.setText("--");
        lblS2C5.setText("--");
        lblS3C5.setText("--");
        lblR1C5.setText("--");
        lblR2C5.setText("--");
        lblR3C5.setText("--");

        lblPPC4.setText("--");
        lblS1C4.setText("--");
        lblR1C4.setText("--");

        lblS1C3.setText("--");
        lblS2C3.setText("--");
        lblS3C3.setText("--");
        lblS4C3.setText("--");
        lblR1C3.setText("--");
        lblR2C3.setText("--");
        lblR3C3.setText("--");
        lblR4C3.setText("--");

        lblPPC2.setText("--");
        lblS1C2.setText("--");
        lblS2C2.setText("--");
        lblR1C2.setText("--");
        lblR2C2.setText("--");
    }
}
