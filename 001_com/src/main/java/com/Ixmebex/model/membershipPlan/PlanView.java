package com.Ixmebex.model.membershipPlan;

import com.Ixmebex.Main;
import com.Ixmebex.util.IconCreator;

import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * View of Plan model
 * This class extends VBox
 * It contains all components needed for a plan such as title, price,.. (component)
 * A plan = 1 box on scene, which means it contains boxes inside, for example: a box of time frame, a box of OS support,..
 */
public class PlanView extends VBox {

    /**
     * Constructor: Build the View
     *
     * @param plan   the plan model
     * @param active whether this is the plan the user is currently on
     */
    public PlanView(Plan plan, boolean active) {
        // A click anywhere on the box opens the signal services page in the host browser.
        setOnMouseClicked(event -> Main.hostServices.showDocument("https://vendor.example/signal-services/"));
        // Adds plan.getType() as a second style class, so the plan type selects its box style.
        getStyleClass().addAll("PF_plan_box", plan.getType());
        // 1. Title. like Lite, Classic, Premium
        Label titleLabel = new Label(plan.getTitle());
        // 1.2 Plan title V icon
        HBox titleHbox = new HBox();
        titleHbox.setSpacing(10);
        titleHbox.setAlignment(Pos.CENTER);
        // Only the active plan gets the check icon after its title.
        if (active) {
            titleHbox.getChildren().add(titleLabel);
            titleHbox.getChildren().add(IconCreator.createIconCheck());
        } else {
            titleHbox.getChildren().add(titleLabel);
        }
        // 1.3 Plan title shape
        VBox titleVbox = new VBox();
        titleVbox.getStyleClass().addAll("PF_plane_divider", "PF_plan_title");
        titleVbox.getChildren().add(titleHbox);
        this.getChildren().add(titleVbox);

        // 2. Price
        VBox priceVbox = new VBox();
        priceVbox.getStyleClass().addAll("PF_plan_price");
        // The cast drops cents without rounding: 19.99 is shown as "$ 19 Monthly".
        Label priceLabel = new Label("$ " + (int) plan.getPrice() + " Monthly");
        priceVbox.getChildren().add(priceLabel);
        Label osLabel = new Label("Supported OS");
        priceVbox.getChildren().add(osLabel);
        // Adds these classes to the same box that already has PF_plan_price, so it carries all
        // three.
        priceVbox.getStyleClass().addAll("PF_plane_divider", "PF_plan_os");
        HBox osHbox = new HBox();
        osHbox.setSpacing(8);
        osHbox.setAlignment(Pos.CENTER);
        // OS icons appear in the map's own iteration order; a null osSupport map or a null value
        // throws here.
        for (Map.Entry<String, Boolean> entity : plan.getOsSupport().entrySet()) { // loop OS model
            if (entity.getValue()) { // if true, include the OS into plan.
                Label label = IconCreator.createIconPlanOs(entity.getKey()); // read the icon depend on OS type
                osHbox.getChildren().add(label);
            }
        }
        priceVbox.getChildren().add(osHbox);
        this.getChildren().add(priceVbox);

        // 3. Rate
        VBox rateVbox = new VBox();
        rateVbox.getStyleClass().addAll("PF_plane_divider", "PF_plan_rate");
        // Display
        for (Map.Entry<String, Integer> entity : plan.getRate().entrySet()) {
            HBox rateInnerHbox = new HBox();
            rateInnerHbox.setAlignment(Pos.CENTER);
            // Keys other than TS, TA and BOS get no caption, but their rating icon is still added.
            switch (entity.getKey()) {
                case "TS":
                    rateInnerHbox.getChildren().add(new Label("Trading Signal: "));
                    break;
                case "TA":
                    rateInnerHbox.getChildren().add(new Label("Technical Analysis: "));
                    break;
                case "BOS":
                    rateInnerHbox.getChildren().add(new Label("Binary Option Signal: "));
                    break;
            }
            // Each rating is drawn out of 3.
            rateInnerHbox.getChildren().add(IconCreator.createIconRate(entity.getValue(), 3));
            rateVbox.getChildren().add(rateInnerHbox);
        }
        this.getChildren().add(rateVbox);

        // 4. Symbol (currency, indices, commodity, stocks)
        VBox symbolVbox = new VBox();
        VBox symbolVbox2 = new VBox();
        symbolVbox.getStyleClass().addAll("PF_plane_divider", "PF_plan_symbol");
        // The total of 65 and the per-group counts below are fixed text and do not follow the plan
        // data.
        symbolVbox2.getChildren().add(new Label(plan.getSymbolNumber() + " out of 65 Market Symbols"));
        // Hard code the icon
        HBox hbox1 = new HBox();
        hbox1.getChildren().addAll(IconCreator.createIconCheck(), new Label("Forex: 24"));
        hbox1.setAlignment(Pos.CENTER_LEFT);
        HBox hbox2 = new HBox();
        hbox2.setAlignment(Pos.CENTER_LEFT);
        hbox2.getChildren().addAll(IconCreator.createIconCheck(), new Label("Indices: 24"));
        HBox hbox3 = new HBox();
        hbox3.setAlignment(Pos.CENTER_LEFT);
        hbox3.getChildren().addAll(IconCreator.createIconCheck(), new Label("Stocks: 24"));
        HBox hbox4 = new HBox();
        hbox4.setAlignment(Pos.CENTER_LEFT);
        hbox4.getChildren().addAll(IconCreator.createIconCheck(), new Label("Commodity: 24"));
        symbolVbox2.getChildren().add(hbox1);
        symbolVbox2.getChildren().add(hbox2);
        symbolVbox2.getChildren().add(hbox3);
        symbolVbox2.getChildren().add(hbox4);
        symbolVbox.getChildren().add(symbolVbox2);
        symbolVbox2.setPadding(new Insets(5, 35, 5, 35));
        this.getChildren().addAll(symbolVbox);

        // 5. Time frame
        VBox TFVbox = new VBox();
        TFVbox.getStyleClass().addAll("PF_plane_divider", "PF_plan_timeframe");
        TFVbox.getChildren().add(new Label("Time Frames"));
        FlowPane flowPaneTF = new FlowPane();
        TFVbox.getChildren().add(flowPaneTF);
        flowPaneTF.setHgap(8);
        flowPaneTF.setVgap(5);
        flowPaneTF.setAlignment(Pos.CENTER);
        // Labels appear in the map's own iteration order; each is styled by its active flag, for
        // example ("5m", true) gets PF_plan_TFactive.
        for (Map.Entry<String, Boolean> entity : plan.getTimeFrame().entrySet()) { // ("5m", true)
            Label labelTF = new Label(entity.getKey());
            if (entity.getValue()) {
                labelTF.getStyleClass().add("PF_plan_TFactive");
            } else {
                labelTF.getStyleClass().add("PF_plan_TFnotActive");
            }
            flowPaneTF.getChildren().add(labelTF);
        }
        this.getChildren().add(TFVbox);

        // 6. Plan long term
        if (plan.getLongTermPricing() != null) {// if not null, create component
            VBox longTermVbox = new VBox();
            longTermVbox.getStyleClass().addAll("PF_plan_longterm");
            // loop map long term
            for (Map.Entry<String, Map<String, String>> entity : plan.getLongTermPricing().entrySet()) {
                BorderPane borderPane = new BorderPane();
                borderPane.setLeft(new Label(entity.getKey())); // "3 months"
                // A missing "org" or "saved" key shows as "$null".
                borderPane.setCenter(new Label("$" + entity.getValue().get("org")));
                borderPane.setRight(new Label("$" + entity.getValue().get("saved") + " Saved"));
                longTermVbox.getChildren().add(borderPane);
            }
            this.getChildren().add(longTermVbox);
        }
    }
}
