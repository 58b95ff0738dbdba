/*
 * Builds the economic-calendar settings page: importance checkboxes, reminder checkboxes behind an
 * on/off switch, and a list of countries, each of which can be shown and notified. Its state is
 * loaded from the database in initialize() and again in reload(). Change listeners keep rules in
 * force: at least one importance stays checked, and the switch turns off when no reminder or no
 * notified country is left. Two counters of shown and notified countries are seeded from the
 * database and then moved by ±1 as each country's flags change. saveSettings() and getParams()
 * turn the checkboxes into comma-separated codes, and saveCountries() writes back only the country
 * flags that changed.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.InterestManager;
import com.Ixmebex.controller.cellFactory.ConfigurableCellFactory;
import com.Ixmebex.model.economicCalendar.CountryType;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;

import org.controlsfx.control.ToggleSwitch;

import tray.notification.NotificationType;

public class ECSettingController {

    @FXML
    private CheckBox chk30m;
    @FXML
    private CheckBox chk1h;
    @FXML
    private CheckBox chkLow;
    @FXML
    private Label lblSelectCountry;
    @FXML
    private CheckBox chkMed;
    @FXML
    private CheckBox chkHigh;
    @FXML
    private CheckBox chk2h;
    @FXML
    private ToggleSwitch switchReminder;
    @FXML
    private ListView<CountryType> lstCountries;

    private ObservableList<CountryType> countries;
    /**
     * Count of countries whose show flag is set; it is static, so every instance reads and moves
     * the same value.
     */
    public static int countrySelectedCount;
    /**
     * Count of countries whose notify flag is set; the switch listener refuses to turn reminders
     * on while it is zero.
     */
    private int countrySelectedCountNotify;
    private dbHelperSQLite dbHelper = dbHelperSQLite.getInstance();

    ECSettingController() {
    }

    // Customizes the dialog as it is constructed by the FXMLLoader
    @FXML
    private void initialize() {

        // Both counters are seeded from the database before any listener exists, so later ±1
        // changes start from the stored totals.
        countrySelectedCount = dbHelper.getECCountriesCount(true, true);
        countrySelectedCountNotify = dbHelper.getECCountriesCount(true, false);

        // select importance checkboxes
        String imp = dbHelper.getData("ecImp");
        // The stored importance value is a code list such as "3,1"; each checkbox is checked when
        // its digit appears in it.
        chkLow.setSelected(imp.contains("1"));
        chkMed.setSelected(imp.contains("2"));
        chkHigh.setSelected(imp.contains("3"));

        // select reminder checkboxes
        String rem = dbHelper.getData("ecRem");
        chk30m.setSelected(rem.contains("1"));
        chk1h.setSelected(rem.contains("2"));
        chk2h.setSelected(rem.contains("3"));

        // select switch
        switchReminder.setSelected(chk30m.isSelected() || chk1h.isSelected() || chk2h.isSelected());

        // disable reminder checks when the reminder switch is off
        if (!switchReminder.isSelected()) {
            chk30m.setDisable(true);
            chk1h.setDisable(true);
            chk2h.setDisable(true);
        }

        // select one of importance checkboxes
        chkHigh.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // oldValue true with both other boxes unchecked means the last checked importance is
            // being cleared; it is checked again, so one always stays checked.
            if (oldValue && !chkMed.isSelected() && !chkLow.isSelected()) {
                NotificationUtil.showNotification(Main.bundle.getString("ECErrSelOneTitle"), Main.bundle.getString("ECErrSelOneText"),
                        NotificationType.INFORMATION);
                chkHigh.setSelected(true);
            }
        });
        chkMed.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !chkHigh.isSelected() && !chkLow.isSelected()) {
                NotificationUtil.showNotification(Main.bundle.getString("ECErrSelOneTitle"), Main.bundle.getString("ECErrSelOneText"),
                        NotificationType.INFORMATION);
                chkMed.setSelected(true);
            }
        });
        chkLow.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !chkHigh.isSelected() && !chkMed.isSelected()) {
                NotificationUtil.showNotification(Main.bundle.getString("ECErrSelOneTitle"), Main.bundle.getString("ECErrSelOneText"),
                        NotificationType.INFORMATION);
                chkLow.setSelected(true);
            }
        });

        // if no any form selected toggle switch must unselect.
        ChangeListener<Boolean> chkRemindersCheckChangeListener = (observable, oldValue, newValue) -> {
            // Shared by all three reminder boxes: once the last one is unchecked the switch goes
            // off, which runs the switch listener's off branch.
            if (!chk30m.isSelected() && !chk1h.isSelected() && !chk2h.isSelected()) {
                switchReminder.setSelected(false);
            }
        };
        chk30m.selectedProperty().addListener(chkRemindersCheckChangeListener);
        chk1h.selectedProperty().addListener(chkRemindersCheckChangeListener);
        chk2h.selectedProperty().addListener(chkRemindersCheckChangeListener);

        switchReminder.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    // With no notified country, turning reminders on is refused and the switch is
                    // put back.
                    if (countrySelectedCountNotify == 0) {
                        NotificationUtil.showNotification(Main.bundle.getString("ECErrNotifyTitle"), Main.bundle.getString("ECErrNotifyText"),
                                NotificationType.INFORMATION);
                        // The listener is removed while the switch is forced back off, so the off
                        // branch does not run; the boxes, already disabled, are left as they were.
                        switchReminder.selectedProperty().removeListener(this);
                        switchReminder.setSelected(false);
                        switchReminder.selectedProperty().addListener(this);
                        return;
                    }
                } else {
                    // clear all selected reminders
                    chk30m.setSelected(false);
                    chk1h.setSelected(false);
                    chk2h.setSelected(false);
                }

                // oldValue is the opposite of the new state, so switching on enables the boxes
                // (false) and switching off disables them (true).
                chk30m.setDisable(oldValue);
                chk1h.setDisable(oldValue);
                chk2h.setDisable(oldValue);
            }
        });

        // false means the list is built only if it has not been built yet.
        loadCountries(false);
    }

    void reload() {
        // The counts are seeded again from the replaced settings, as in initialize.
        countrySelectedCount = dbHelper.getECCountriesCount(true, true);
        countrySelectedCountNotify = dbHelper.getECCountriesCount(true, false);

        // select importance checkboxes; the stored ones are checked first so that clearing the
        // others never leaves none checked, which the listeners above would refuse
        String imp = dbHelper.getData("ecImp");
        if (imp.contains("1")) chkLow.setSelected(true);
        if (imp.contains("2")) chkMed.setSelected(true);
        if (imp.contains("3")) chkHigh.setSelected(true);
        chkLow.setSelected(imp.contains("1"));
        chkMed.setSelected(imp.contains("2"));
        chkHigh.setSelected(imp.contains("3"));

        // select reminder checkboxes
        String rem = dbHelper.getData("ecRem");
        chk30m.setSelected(rem.contains("1"));
        chk1h.setSelected(rem.contains("2"));
        chk2h.setSelected(rem.contains("3"));

        // select switch
        switchReminder.setSelected(chk30m.isSelected() || chk1h.isSelected() || chk2h.isSelected());

        loadCountries(true);
    }

    /**
     * Without reload, returns at once when the list already exists; with reload, the list, cell
     * factory and listeners are built again from the database.
     */
    private void loadCountries(boolean reload) {

        if (countries != null && !reload) {
            return;
        }

        // load countries from db
        countries = FXCollections.observableArrayList(dbHelper.getECCountries(false, true));
        // An empty table triggers an asynchronous fetch; the method returns at once and leaves the
        // list unset until the callback runs.
        if (countries.size() == 0) {
            // we don't have any country in db
            // request from server and load again when done
            new InterestManager().getECCountries(countryTypes -> {
                if (countryTypes != null) {
                    // Each fetched country with show set adds one to the shown count, and one to
                    // the notified count if notify is also set.
                    for (CountryType ct : countryTypes) {
                        if (ct.isShow()) {
                            countrySelectedCount++;
                            if (ct.isNotify())
                                countrySelectedCountNotify++;
                        }
                    }
                }
                // Loads again with reload true, so the list is read from the database once the
                // fetch has answered.
                if (countryTypes != null)
                    loadCountries(true);
            });
            return;
        }

        lstCountries.setCellFactory(new ConfigurableCellFactory<>());
        lstCountries.setItems(countries);

        // Each show toggle moves the shared counter by one, e.g. checking a country takes 4 to 5.
        ChangeListener<Boolean> showChangeListener = (observable, oldValue, newValue) -> countrySelectedCount += newValue ? 1 : -1;
        for (CountryType country : countries) {
            country.showProperty().addListener(showChangeListener);
        }

        ChangeListener<Boolean> notifyChangeListener = (observable, oldValue, newValue) -> {
            // if no any form selected toggle switch must unselect.
            countrySelectedCountNotify += newValue ? 1 : -1;
            // When the last notified country is cleared the switch turns off, which also clears
            // and disables the reminder boxes.
            if (countrySelectedCountNotify == 0) {
                switchReminder.setSelected(false);
            }
        };
        for (CountryType country : countries) {
            country.notifyProperty().addListener(notifyChangeListener);
        }
    }

    /**
     * Returns an empty map, and writes nothing, when the country list has not been built yet.
     */
    Map<String, String> saveSettings() {
        Map<String, String> params = new HashMap<>();
        if (countries != null) {

            // save local noys params to db and return them
            String impacts = "";
            // Importance codes are built from high to low, e.g. high and low checked give "3,1";
            // the comma is added only after the first code.
            if (chkHigh.isSelected()) impacts = "3";
            if (chkMed.isSelected()) impacts += impacts.isEmpty() ? "2" : ",2";
            if (chkLow.isSelected()) impacts += impacts.isEmpty() ? "1" : ",1";
            params.put("ecImportance", impacts);
            dbHelper.updateData("ecImp", impacts);

            String reminders = "";
            // Reminder codes are built from short to long, e.g. 30m and 2h checked give "1,3".
            if (chk30m.isSelected()) reminders = "1";
            if (chk1h.isSelected()) reminders += reminders.isEmpty() ? "2" : ",2";
            if (chk2h.isSelected()) reminders += reminders.isEmpty() ? "3" : ",3";
            params.put("ecReminder", reminders);
            dbHelper.updateData("ecRem", reminders);
        }

        return params;
    }

    /**
     * Writes a map with the keys that saveSettings() and getParams() produce back to the stored
     * settings.
     */
    void saveSettings(Map<String, String> params) {
        dbHelper.updateData("ecImp", params.get("ecImportance"));
        dbHelper.updateData("ecRem", params.get("ecReminder"));
    }

    /**
     * Same codes as saveSettings() but nothing is written, so it can be called to read the current
     * choices without saving them.
     */
    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (countries != null) {

            // collect local noys params and return them
            String impacts = "";
            if (chkHigh.isSelected()) impacts = "3";
            if (chkMed.isSelected()) impacts += impacts.isEmpty() ? "2" : ",2";
            if (chkLow.isSelected()) impacts += impacts.isEmpty() ? "1" : ",1";
            params.put("ecImportance", impacts);

            String reminders = "";
            if (chk30m.isSelected()) reminders = "1";
            if (chk1h.isSelected()) reminders += reminders.isEmpty() ? "2" : ",2";
            if (chk2h.isSelected()) reminders += reminders.isEmpty() ? "3" : ",3";
            params.put("ecReminder", reminders);
        }
        return params;
    }

    void saveCountries() {
        if (countries != null) {
            // save local countries if changed.
            for (CountryType country : countries) {
                // Only changed flags are written, each as a one-id list, and the change marker is
                // cleared so a second call writes nothing again.
                if (country.showChanged()) {
                    List<String> cl = new ArrayList<>();
                    cl.add(country.getId());
                    dbHelper.updateECCountryShow(cl, country.isShow(), true);
                    country.setShowChanged(false);
                }
                if (country.notifyChanged()) {
                    List<String> cl = new ArrayList<>();
                    cl.add(country.getId());
                    dbHelper.updateECCountryNotify(cl, country.isNotify(), true);
                    country.setNotifyChanged(false);
                }
            }
        }
    }
}
