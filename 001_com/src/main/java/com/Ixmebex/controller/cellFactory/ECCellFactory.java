/*
 * Renders economic calendar rows in a ListView. Each call hands out a new RowCell, which loads its
 * FXML layout once and then refills the same nodes whenever the list reuses it for another Row. A
 * Row is drawn either as a day header or as an event line with flag, currency, time, impact flames
 * and previous/forecast/actual values. Holiday events replace the values and flames with a holiday
 * label and an "All Day" time.
 */
package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.Main;
import com.Ixmebex.model.economicCalendar.ActualType;
import com.Ixmebex.model.economicCalendar.EventType;
import com.Ixmebex.model.economicCalendar.Row;
import com.Ixmebex.repository.dbHelperSQLite;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;
import javafx.util.Duration;

public class ECCellFactory implements Callback<ListView<Row>,ListCell<Row>> {
    @Override
    public ListCell<Row> call(ListView<Row> param) {
        return new RowCell();
    }

    private class RowCell extends ListCell<Row>{
        @FXML private AnchorPane root;
        @FXML private Label lblPrevious, lblForecast, lblActual, lblEvent,lblTime,lblDate,lblCountry,lblHoliday,lblNoItem;
        @FXML private ImageView imgFlag,imgImp1,imgImp2,imgImp3;
        @FXML private HBox hboxInf,hBoxImpact;
        @FXML private StackPane nowIndicator;

        /**
         * One tooltip per cell, reused for whichever row the cell currently shows; its text is set
         * on each hover.
         */
        private Tooltip revisedTip;

        private SimpleDateFormat headFormat = new SimpleDateFormat("EE, MMM dd, yyyy");
        private SimpleDateFormat rowFormat  = new SimpleDateFormat("HH:mm");

        // Shortens the tooltip's show delay by replacing its internal activation timer keyframes via reflection
        private void hackTooltipStartTiming(Tooltip tooltip) {
            // Both fields are looked up by name on runtime classes; if either is absent or access
            // is refused, the exception is printed and the tooltip keeps its normal delay.
            try {
                Field fieldBehavior = tooltip.getClass().getDeclaredField("BEHAVIOR");
                fieldBehavior.setAccessible(true);
                Object objBehavior = fieldBehavior.get(tooltip);

                Field fieldTimer = objBehavior.getClass().getDeclaredField("activationTimer");
                fieldTimer.setAccessible(true);
                Timeline objTimer = (Timeline) fieldTimer.get(objBehavior);

                objTimer.getKeyFrames().clear();
                objTimer.getKeyFrames().add(new KeyFrame(new Duration(1)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RowCell(){
            // Without a stored "timezone" setting both formatters keep the JVM default zone; an id
            // that TimeZone.getTimeZone does not recognise falls back to GMT.
            String timezoneId = dbHelperSQLite.getInstance().getData("timezone");
            if (timezoneId != null) {
                TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
                headFormat.setTimeZone(timeZone);
                rowFormat.setTimeZone(timeZone);
            }

            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/listItem/ECItem.fxml"));
            // Setting the cell as controller is what injects the nodes above; if load throws, the
            // trace is printed and those fields stay null.
            fxmlLoader.setController(this);
            fxmlLoader.setResources(Main.bundle);

            revisedTip = new Tooltip();
            hackTooltipStartTiming(revisedTip);
            try {
                fxmlLoader.load();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateItem(Row row, boolean empty) {
            super.updateItem(row, empty);

            // An empty cell clears its graphic, while a non-empty cell with a null item keeps what
            // it showed.
            if (empty){
                setGraphic(null);
            } else if (row != null) {
                update(row);
                setGraphic(root);
            }
        }

        private void update(Row row){
            // Header rows hide the event line and the now indicator, and show either the formatted
            // date or, for a day with no events, the no-items label.
            if (row.isHead()){
                hboxInf.setVisible(false);
                if (row.isEmpty()){
                    lblDate.setVisible(false);
                    lblNoItem.setVisible(true);
                } else {
                    lblDate.setText(headFormat.format(row.getDate()));
                    lblDate.setVisible(true);
                    lblNoItem.setVisible(false);
                }
                nowIndicator.setVisible(false);
            } else {
                nowIndicator.setVisible(row.isNext());
                lblNoItem.setVisible(false);
                lblDate.setVisible(false);
                hboxInf.setVisible(true);
                lblEvent.setText(row.getEvent());
                lblCountry.setText(row.getCurrency());
                try {
                    // The flag resource is the lower-cased country id plus ".png" under /img. Any
                    // failure to build the image is caught and the flag is cleared, so a reused
                    // cell does not keep the previous row's flag.
                    imgFlag.setImage(new Image(ECCellFactory.class.getResourceAsStream("/img/" + row.getCountryId().toLowerCase() + ".png")));
                } catch (Exception e){
                    System.out.println("flag not found: " + row.getCountry().toLowerCase());
                    imgFlag.setImage(null);
                }
                if (row.getEventType() != EventType.Holiday){

                    lblPrevious.setText(row.getPrevious().isEmpty() ? "-" : row.getPrevious());
                    lblForecast.setText(row.getForecast().isEmpty() ? "-" : row.getForecast());
                    lblActual.setText(row.getActual().isEmpty() ? "-" : row.getActual());

                    // The style is replaced rather than appended, which wipes colour and underline
                    // left by an earlier row: Better is green, Worse red, anything else white.
                    if (row.getReviseType() == ActualType.Better){
                        lblActual.setStyle("-fx-text-fill: #00ff00;");
                    } else if (row.getReviseType() == ActualType.Worse){
                        lblActual.setStyle("-fx-text-fill: #C75450;");
                    } else {
                        lblActual.setStyle("-fx-text-fill: #ffffff;");
                    }

                    // With a revised value, hovering shows "Revised From" plus that value 15
                    // pixels above the pointer, and the underline is added after the colour so
                    // both apply. Otherwise the enter handler is cleared for the reused cell.
                    if (!row.getRevised().isEmpty()){
                        lblActual.setOnMouseEntered((e)->{
                            revisedTip.setText("Revised From " + row.getRevised());
                            revisedTip.show(lblActual, e.getSceneX(), e.getSceneY() - 15);
                        });
                        lblActual.setStyle(lblActual.getStyle() + "-fx-underline: true;");
                    } else {
                        lblActual.setOnMouseEntered(null);
                    }
                    lblActual.setOnMouseExited((e)->{
                        if (revisedTip != null) revisedTip.hide();
                    });
                    lblTime.setText(row.getEventType() == EventType.Tentative ? "Tentative" : rowFormat.format(row.getDate()));

                    // The first flame is always lit, the second when imp is above 1 and the third
                    // only when imp equals 3, so imp 2 gives on, on, off.
                    imgImp1.setImage(new Image(ECCellFactory.class.getResourceAsStream("/img/flame-on.png")));
                    imgImp2.setImage(new Image(ECCellFactory.class.getResourceAsStream(row.getImp() > 1 ? "/img/flame-on.png" : "/img/flame-off.png")));
                    imgImp3.setImage(new Image(ECCellFactory.class.getResourceAsStream(row.getImp() == 3 ? "/img/flame-on.png" : "/img/flame-off.png")));

                    hBoxImpact.setVisible(true);
                    lblHoliday.setVisible(false);

                } else {
                    // Holiday rows blank all three values and drop the hover handler before
                    // showing the holiday label.
                    lblPrevious.setText("");
                    lblForecast.setText("");
                    lblActual.setText("");
                    lblActual.setOnMouseEntered(null);
                    hBoxImpact.setVisible(false);
                    lblHoliday.setVisible(true);
                    lblTime.setText("All Day");
                }
            }
        }
    }
}
