/*
 * Runs a settings screen whose first tab edits show and notify flags for symbols, timeframes,
 * patterns, binary items and economic-calendar countries through a header list, a group pane and
 * an items pane. Most other tabs (sounds, languages, profile, membership plans) are built once on
 * first selection; the advanced tab is rebuilt each time it is selected. Edits live in observable
 * model lists, and the save helpers write only entries flagged as changed to the local SQLite
 * helper whenever the user switches lists. saveSettings and saveAdvSettings push the stored values
 * to the server on worker threads and report back on the FX thread. The last opened list is
 * remembered so reload can rebuild it when server interests change.
 */
package com.Ixmebex.controller.page;

import com.Ixmebex.Main;
import com.Ixmebex.Service.InterestManager;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.cellFactory.ConfigurableCellFactory;
import com.Ixmebex.enumIxmebex.Languages;
import com.Ixmebex.enumIxmebex.UserPlan;
import com.Ixmebex.json.ErrorParser;
import com.Ixmebex.json.MembershipPlanParser;
import com.Ixmebex.model.BinaryPatternType;
import com.Ixmebex.model.BinaryTypeType;
import com.Ixmebex.model.CandleSize;
import com.Ixmebex.model.Market;
import com.Ixmebex.model.PatternType;
import com.Ixmebex.model.SoundType;
import com.Ixmebex.model.SymbolType;
import com.Ixmebex.model.TimeFrameType;
import com.Ixmebex.model.WatchType;
import com.Ixmebex.model.economicCalendar.CountryType;
import com.Ixmebex.model.membershipPlan.Plan;
import com.Ixmebex.model.membershipPlan.PlanView;
import com.Ixmebex.model.sound.SoundRow;
import com.Ixmebex.model.sound.SoundRowView;
import com.Ixmebex.model.view.PatternGroupType;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.MembershipPlan;
import com.Ixmebex.util.NotificationUtil;
import com.Ixmebex.util.TimeZoneManager;
import com.install4j.api.launcher.Variables;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.RangeSlider;
import org.json.JSONObject;

import tray.notification.NotificationType;

public class SettingController {

    /**
     * Static, so it outlives a controller instance; loadTimeFrames replaces it, loadPatterns fills
     * it only when still null, and saveTimeFrames flushes its changed entries.
     */
    public static ObservableList<TimeFrameType> timeframes;
    /**
     * Reset to 0 in initialize, set from the database count in loadSymbols, then moved by +1 or -1
     * as each shown symbol's show flag is toggled.
     */
    public static int symbolSelectedCount;
    /**
     * Static, so a new controller reopens the tab last selected; reload also uses it to decide
     * which content to rebuild.
     */
    public static int selectedTab = 0;
    /**
     * The pip range slider works on indices 0 to 9 into this table. The top entry 200 is special:
     * it is saved as 999999999 and shown with the single-value message instead of a range.
     */
    private int[] pips = { 0, 3, 5, 10, 20, 30, 50, 100, 150, 200 };
    private Logger logger;

    @FXML
    private ScrollPane plansItemsScrollPane;
    @FXML
    private AnchorPane groupPane;
    @FXML
    private AnchorPane itemsPane;
    @FXML
    private RangeSlider pipRangeSlier;
    @FXML
    private Label pipValue;
    @FXML
    private Label qualityValue;
    @FXML
    private Slider qualitySlider;
    @FXML
    private ListView<Languages> lstLanguages;
    @FXML
    private TabPane tab_container;
    @FXML
    private AnchorPane profile_tab;
    /**
     * Masker shown while settings are fetched or saved; each server callback hides it again.
     */
    @FXML
    private MaskerPane loadingPane;
    @FXML
    private FlowPane flowPlans;
    @FXML
    private TextField txtSearch;
    @FXML
    private ComboBox<TimeZoneManager.pfxTimezone> comboTimezone;
    @FXML
    private SplitPane splitLists;
    @FXML
    private ListView<String> lstHeader;
    @FXML
    private VBox soundListView;
    @FXML
    private CheckBox chkLowchkMed;
    @FXML
    private CheckBox chkHigh;
    @FXML
    private CheckBox chk2h;
    @FXML
    private CheckBox chk1h;
    @FXML
    private CheckBox chk30m;
    @FXML
    private CheckBox chkStartup;

    @FXML
    private CheckBox chkSmall;
    @FXML
    private CheckBox chkMedium;
    @FXML
    private CheckBox chkLarge;

    @FXML
    private CheckBox chkTokyo;
    @FXML
    private CheckBox chkLondon;
    @FXML
    private CheckBox chkNewYork;
    @FXML
    private CheckBox chkSydney;

    /**
     * Root node of the economic-calendar view, loaded once by loadEC and reattached to the group
     * pane on each later visit.
     */
    private HBox ecRoot;
    private dbHelperSQLite dbHelper;
    /**
     * Null until the economic-calendar list is first opened; saveSettings and reloadECCountries
     * skip it while null, so EC parameters are only sent once that view has been created.
     */
    private ECSettingController ecSettingController;

    /**
     * Lists behind the item pane currently or last shown; each is flushed by its save helper
     * before being replaced and again in saveSettings.
     */
    private ObservableList<SymbolType> symbols;
    private ObservableList<PatternType> patterns;
    private ObservableList<BinaryTypeType> binaryTypes;
    private ObservableList<BinaryPatternType> binaryPatterns;

    /**
     * One of "symbols", "tfs", "patterns", "binaryTypes", "binaryPatterns" or "ec", set by the
     * matching loader; while it is still empty, reload does nothing on the first tab.
     */
    private String lastSelectedList = "";
    private String lastGroup;
    @FXML
    private ListView<CountryType> lstCountries;
    /**
     * Arguments of the last loadSymbols and loadPatterns calls, kept so reload can repeat them.
     */
    private String lastSymbolCat;
    private WatchType lastWatchType;
    /**
     * Symbol group ids fetched once and cached; row i of the category list shows entry i, so the
     * list order must not change while the list is displayed.
     */
    private List<String> symbolIDs;
    @FXML
    private Label lblSelectCountry;
    @FXML
    private VBox boxItems;
    @FXML
    private Button btnTryAgain;
    @FXML
    private VBox boxTryAgain;
    private ResourceBundle bundle;
    @FXML
    private Tab membership_tab;

    @FXML
    private void initialize() {

        // Runs after FXML injection; the tab listener is registered before selecting selectedTab,
        // so restoring a nonzero tab goes through loadTab, while tab 0 needs no call because
        // loadMenu fills it.
        logger = Logger.getLogger(SettingController.class);

        bundle = Main.bundle;
        dbHelper = dbHelperSQLite.getInstance();

        // The search field is shown only while a symbol list is open; loadSymbols puts it back at
        // the top of the box.
        boxItems.getChildren().remove(txtSearch);

        symbolSelectedCount = 0;
        if (Main.user.getBrokerName() != null) { //if user has broker account so can't see membership plans
            tab_container.getTabs().remove(membership_tab);
        }
        
        tab_container.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            // Stored before loading so reload and the next controller see the new tab index.
            selectedTab = tab_container.getSelectionModel().getSelectedIndex();
            loadTab(newValue.intValue());
        });

        tab_container.getSelectionModel().select(selectedTab);
        // Builds the first tab's menu, either at once from local data or after the first server
        // download.
        checkSettings();

        // Retry hides the error box, shows the masker and runs the whole check again.
        btnTryAgain.setOnMouseClicked(event -> {
            boxTryAgain.setVisible(false);
            loadingPane.setVisible(true);
            checkSettings();
        });
    }

    /**
     * Two paths. With no local settings, the tabs stay hidden until getSettings and then
     * getInterests both succeed; only then is the menu built, and either failure shows the retry
     * box. With local settings, the menu is built at once from the database, and interests are
     * refreshed in the background; if they report a change, the visible list is rebuilt. Every UI
     * change is wrapped in Platform.runLater so it runs on the FX thread whatever thread the
     * callback uses.
     */
    private void checkSettings() {

        InterestManager im = new InterestManager();
        if (!dbHelperSQLite.getInstance().settingExist()) {
            //load all settings from server for first time

            tab_container.setVisible(false);
            loadingPane.setVisible(true);

            im.getSettings(success -> {
                if (success) {
                    // Interests are fetched only after settings succeed, so the menu never appears
                    // with settings missing.
                    im.getInterests((success1, changed, msg) -> Platform.runLater(() -> {
                        loadingPane.setVisible(false);
                        if (success1) {
                            tab_container.setVisible(true);
                            loadMenu();
                        }
                        else {
                            boxTryAgain.setVisible(true);
                        }
                    }));
                }
                else {
                    Platform.runLater(() -> {
                        loadingPane.setVisible(false);
                        boxTryAgain.setVisible(true);
                    });
                }
            });
        }
        else {
            loadMenu();

            im.getInterests((success1, changed, msg) -> Platform.runLater(() -> {
                loadingPane.setVisible(false);
                if (success1) {
                    // Reload only when the server reported changed interests, so unchanged data
                    // does not rebuild the open list.
                    if (changed) {
                        reload();
                    }

                }
                else {
                    boxTryAgain.setVisible(true);
                }
            }));
        }
    }

    private void loadMenu() {
        // The order of these six headers must match the switch cases below; moving one header
        // without its case opens the wrong list.
        ObservableList<String> headers = FXCollections.observableArrayList(bundle.getString("1000"), bundle.getString("2000"),
                bundle.getString("7000"), bundle.getString("8000"),
                bundle.getString("9000"), bundle.getString("settingsEconomicCalendar"));
        lstHeader.getStyleClass().add("PF_setting_list_title");
        lstHeader.setItems(headers);

        // Each selection replaces the group pane content. For example, index 2 shows
        // technical-analysis pattern groups and index 3 trading-signal groups, both handled by
        // loadPatternGroups.
        lstHeader.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            switch (newValue.intValue()) {
                case 0:
                    loadSymbolCats();
                    break;
                case 1:
                    loadTimeFrames();
                    break;
                case 2:
                    loadPatternGroups(WatchType.TechnicalAnalysis);
                    break;
                case 3:
                    loadPatternGroups(WatchType.TradingSignal);
                    break;
                case 4:
                    loadBinaryCats();
                    break;
                case 5:
                    loadEC();
                    break;

            }
        });
    }

    /**
     * Case numbers follow tab positions in the tab pane; tab 0 has no case because loadMenu fills
     * it.
     */
    private void loadTab(int tab) {
        switch (tab) {
            case 1:
                loadAdvenced();
                break;
            case 2:
                loadSoundSettings();
                break;
            case 3:
                loadLanguages();
                break;
            case 4:
                loadProfile();
                break;
            case 5:
                generateMembershipPlan();
                break;
        }

    }

    private void loadLanguages() {
        // A non-empty list means the tab was already built, so the items and click handler are not
        // added again.
        if (!lstLanguages.getItems().isEmpty()) {
            return;
        }
        lstLanguages.setItems(FXCollections.observableArrayList(Arrays.asList(Languages.values())));
        lstLanguages.getSelectionModel().select(Main.selectedLang);

        // The language is applied on each click, even on the item already selected, with false as
        // the second argument.
        lstLanguages.setOnMouseClicked(event -> {
            Main.main.setLanguage(lstLanguages.getSelectionModel().getSelectedItem(), false);

        });

    }

    private void loadProfile() {

        // Non-empty children mean the member layout is already attached. If loading fails, the tab
        // stays empty and the next selection tries again.
        if (!profile_tab.getChildren().isEmpty()) {
            return;
        }
        //add member layout to the profile tab
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(Main.bundle);
        loader.setLocation(Main.class.getResource("/view/MemberLayout.fxml"));

        StackPane profileLayout;

        try {
            profileLayout = loader.load();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        profile_tab.getChildren().add(profileLayout);
    }

    private void loadSoundSettings() {
        // Built once. Each row takes two stored strings through Boolean.parseBoolean, which yields
        // false for null or anything other than "true" ignoring case.
        if (soundListView.getChildren().size() > 0) {
            return;
        }
        soundListView.setSpacing(20);

        soundListView.getChildren().add(new SoundRowView(SoundType.SignalSound,
                new SoundRow(Boolean.parseBoolean(dbHelper.getData("signalSoundActive")),
                        Boolean.parseBoolean(dbHelper.getData("signalDefault")))));

        soundListView.getChildren().add(new SoundRowView(SoundType.ReviewSound,
                new SoundRow(Boolean.parseBoolean(dbHelper.getData("brokerSoundActive")),
                        Boolean.parseBoolean(dbHelper.getData("brokerDefault")))));

        soundListView.getChildren().add(new SoundRowView(SoundType.NewsSound,
                new SoundRow(Boolean.parseBoolean(dbHelper.getData("newsSoundActive")),
                        Boolean.parseBoolean(dbHelper.getData("newsDefault")))));
    }

    /**
     * Not guarded like the other tabs: every selection of this tab, and each reload while it is
     * open, sets the sliders, check boxes and timezone again from the database.
     */
    private void loadAdvenced() {
        //Advanced setting tab
        qualitySlider.setMax(90);
        qualitySlider.setMin(60);
        qualitySlider.setShowTickLabels(false);
        qualitySlider.setShowTickMarks(true);
        qualitySlider.setBlockIncrement(5);
        qualitySlider.setSnapToTicks(true);
        qualitySlider.setMajorTickUnit(10);
        qualitySlider.setMinorTickCount(1);
        // Registered before the stored value is applied, so loading also updates the label when
        // the value changes.
        qualitySlider.valueProperty().addListener((observable, oldValue, newValue) -> showQuality());

        // Range 0 to 9 with a major unit of 1 and no minor ticks, so both thumbs snap to whole
        // indices into pips.
        pipRangeSlier.setMax(pips.length - 1);
        pipRangeSlier.setMin(0);
        pipRangeSlier.setShowTickLabels(false);
        pipRangeSlier.setShowTickMarks(true);
        pipRangeSlier.setMinorTickCount(0);
        pipRangeSlier.setSnapToTicks(true);
        pipRangeSlier.setMajorTickUnit(1);
        pipRangeSlier.lowValueProperty().addListener((observable, oldValue, newValue) -> showPip());

        pipRangeSlier.highValueProperty().addListener((observable, oldValue, newValue) -> showPip());

        //load Advance setting from DB
        pipRangeSlier.setHighValue(indexOfPip(Integer.parseInt(dbHelper.getData("maxPip"))));
        pipRangeSlier.setLowValue(indexOfPip(Integer.parseInt(dbHelper.getData("minPip"))));

        // Stored quality is an integer string; the slider then snaps it to the nearest 5-step
        // tick.
        qualitySlider.setValue(Integer.parseInt(dbHelper.getData("minQuality")));

        //candle sizes
        String candleSizes = dbHelper.getData("candleSize");
        String sessions = dbHelper.getData("session");

        for (String candleSize : candleSizes.split(",")) {
            switch (CandleSize.valueOf(candleSize)) {
                case S:
                    chkSmall.setSelected(true);
                    break;
                case M:
                    chkMedium.setSelected(true);
                    break;
                case L:
                    chkLarge.setSelected(true);
                    break;
            }
        }

        // Candle-size rule: when a box goes from checked to unchecked while the other two are
        // already unchecked, a notice is shown and the box is checked again. That re-check fires
        // this listener with oldValue false, so it does not loop. These listeners are added after
        // the stored values are applied, so loading never triggers the notice.
        chkSmall.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !chkMedium.isSelected() && !chkLarge.isSelected()) {
                NotificationUtil.showNotification("Selected Candle Sizes", "At least one candle size must be selected",
                        NotificationType.INFORMATION);
                chkSmall.setSelected(true);
            }

        });
        chkMedium.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !chkSmall.isSelected() && !chkLarge.isSelected()) {
                NotificationUtil.showNotification("Selected Candle Sizes", "At least one candle size must be selected",
                        NotificationType.INFORMATION);
                chkMedium.setSelected(true);
            }
        });

        chkLarge.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !chkSmall.isSelected() && !chkMedium.isSelected()) {
                NotificationUtil.showNotification("Selected Candle Sizes", "At least one candle size must be selected",
                        NotificationType.INFORMATION);
                chkLarge.setSelected(true);
            }
        });

        //Sessions
        if (!sessions.isEmpty()) {
            for (String session : sessions.split(",")) {

                switch (Market.valueOf(session)) {
                    case TOKYO:
                        chkTokyo.setSelected(true);
                        break;
                    case LONDON:
                        chkLondon.setSelected(true);
                        break;
                    case NEWYORK:
                        chkNewYork.setSelected(true);
                        break;
                    case SYDNEY:
                        chkSydney.setSelected(true);
                        break;
                }
            }
        }

        // Same at-least-one rule as the candle sizes, across four session boxes: unchecking the
        // last checked one checks it again and shows a notice.
        chkTokyo.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !chkLondon.isSelected() && !chkNewYork.isSelected() && !chkSydney.isSelected()) {
                NotificationUtil.showNotification("Selected Sessions", "At least one session must be selected",
                        NotificationType.INFORMATION);
                chkTokyo.setSelected(true);
            }

        });
        chkLondon.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !chkTokyo.isSelected() && !chkNewYork.isSelected() && !chkSydney.isSelected()) {
                NotificationUtil.showNotification("Selected Sessions", "At least one session must be selected",
                        NotificationType.INFORMATION);
                chkLondon.setSelected(true);
            }

        });
        chkNewYork.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !chkTokyo.isSelected() && !chkLondon.isSelected() && !chkSydney.isSelected()) {
                NotificationUtil.showNotification("Selected Sessions", "At least one session must be selected",
                        NotificationType.INFORMATION);
                chkNewYork.setSelected(true);
            }

        });
        chkSydney.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !chkTokyo.isSelected() && !chkLondon.isSelected() && !chkNewYork.isSelected()) {
                NotificationUtil.showNotification("Selected Sessions", "At least one session must be selected",
                        NotificationType.INFORMATION);
                chkSydney.setSelected(true);
            }

        });

        // Called directly because the slider listeners fire only on change; if the stored values
        // equal the slider's current values, the labels would otherwise keep their old text.
        showPip();
        showQuality();

        //timezone
        TimeZoneManager display = new TimeZoneManager();
        // Offsets listed against GMT; the combo box holds this list in the order given.
        List<TimeZoneManager.pfxTimezone> gmt = display.getTimeZoneList(TimeZoneManager.OffsetBase.GMT);
        comboTimezone.setItems(FXCollections.observableList(gmt));

        // get selected timezone from user
        String timezoneId = dbHelperSQLite.getInstance().getData("timezone");

        TimeZone timeZone;
        // No stored zone means the system default zone from Calendar is selected.
        if (timezoneId == null) {
            // get default timezone for new user
            Calendar c = Calendar.getInstance();
            timeZone = c.getTimeZone();
        }
        else {
            timeZone = TimeZone.getTimeZone(timezoneId);
        }

        //select combo item
        for (TimeZoneManager.pfxTimezone zone : comboTimezone.getItems()) {
            if (zone.getId().equals(timeZone.getID())) {
                comboTimezone.getSelectionModel().select(zone);
                break;
            }
        }

        // Added after the initial selection so restoring it does not rewrite the database. Unlike
        // the other advanced values, a timezone change is saved at once; a null selection, such as
        // after the items are replaced, is ignored.
        comboTimezone.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            dbHelper.updateOrSaveData("timezone", newValue.getId());
        });

        //startup
        try {
            // Startup control applies only when the platform variable contains "windows";
            // elsewhere the check box is hidden. The box starts checked when the shortcut file
            // exists in the startup folder.
            if (Variables.getCompilerVariable("sys.platform").contains("windows")) {

                chkStartup.setSelected(new File((String) Variables.getInstallerVariable("sys.startupDir") + "\\PFOREX Assist.lnk")
                        .exists());

                chkStartup.selectedProperty().addListener((observable, oldValue, newValue) -> {

                    // Both paths are rebuilt from installer variables on every toggle, since those
                    // folders are not cached.
                    File shortcutfile = new File((String) Variables.getInstallerVariable("sys.startupDir") + "\\PFOREX Assist.lnk");

                    File dataDir = new File((String) Variables.getInstallerVariable("sys.localAppdataDir") + "\\PFOREX\\PFOREX Assist.lnk");

                    // Checking moves the shortcut from the app-data folder into the startup
                    // folder; unchecking moves it back, so only one copy exists at a time.
                    if (newValue) {
                        dataDir.renameTo(shortcutfile);
                    }
                    else {
                        shortcutfile.renameTo(dataDir);
                    }

                });
            }
            else {
                chkStartup.setVisible(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverses the encoding used in saveAdvSettings. 999999999 is first turned into 200 so it
     * finds index 9; 30 returns 5; a value not in pips returns -1.
     */
    private int indexOfPip(int value) {
        if (value == 999999999) {
            value = 200;
        }

        for (int i = 0; i < pips.length; i++) {
            if (pips[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Does nothing until loadEC has created the controller, since there is no EC view to refresh
     * before then.
     */
    private void reloadECCountries() {
        if (ecSettingController != null) {
            ecSettingController.reload();
        }
    }

    private void loadEC() {
        // Set on every visit so reload knows to refresh the countries instead of a list.
        lastSelectedList = "ec";

        if (ecSettingController == null) {
            // The controller is passed in code with setController; FXMLLoader rejects a controller
            // set this way if the FXML also names one with fx:controller.
            ecSettingController = new ECSettingController();

            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/view/ECSettings.fxml"));
            fxmlLoader.setResources(Main.bundle);
            fxmlLoader.setController(ecSettingController);

            try {
                ecRoot = fxmlLoader.load();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The second divider moves to 0.8, wider than the 0.5 the other lists use, because the EC
        // view fills the group pane and the item pane is cleared.
        splitLists.setDividerPositions(0.2, 0.8);
        itemsPane.getChildren().clear();
        boxItems.getChildren().remove(txtSearch);
        groupPane.getChildren().clear();
        groupPane.getChildren().add(ecRoot);
        AnchorPane.setTopAnchor(ecRoot, 0.0);
        AnchorPane.setBottomAnchor(ecRoot, 0.0);
        AnchorPane.setRightAnchor(ecRoot, 0.0);
        AnchorPane.setLeftAnchor(ecRoot, 0.0);
    }

    /**
     * Leaves lastSelectedList alone, since a category list holds no editable items; reload keeps
     * targeting the last item list.
     */
    private void loadSymbolCats() {
        splitLists.setDividerPositions(0.2, 0.5);
        ListView<String> lstSymbols = new ListView<>();
        lstSymbols.getStyleClass().add("PF_setting_list");

        // The row index selects the group id at the same position in symbolIDs, which holds
        // because the display list is built from it in order.
        lstSymbols.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> loadSymbols(symbolIDs.get(newValue.intValue())));

        List<String> symbolsLNG = new ArrayList<>();

        if (symbolIDs == null) {
            symbolIDs = dbHelper.getSymbolGroups();
        }

        for (String symbolId : symbolIDs) {
            // Group ids with a bundle key are shown translated; others are shown as the raw id.
            symbolsLNG.add(Main.bundle.containsKey(symbolId) ? Main.bundle.getString(symbolId) : symbolId);
        }

        ObservableList<String> symbolCats = FXCollections.observableArrayList(symbolsLNG);
        lstSymbols.setItems(symbolCats);
        itemsPane.getChildren().clear();
        boxItems.getChildren().remove(txtSearch);
        groupPane.getChildren().clear();
        groupPane.getChildren().add(lstSymbols);
        AnchorPane.setTopAnchor(lstSymbols, 0.0);
        AnchorPane.setBottomAnchor(lstSymbols, 0.0);
        AnchorPane.setRightAnchor(lstSymbols, 0.0);
        AnchorPane.setLeftAnchor(lstSymbols, 0.0);
    }

    private void loadTimeFrames() {
        // The timeframe list fills the group pane directly, with no group level, so it clears the
        // item pane.
        lastSelectedList = "tfs";

        // Flushes edits from the previous timeframe list before it is replaced by fresh database
        // rows.
        saveTimeFrames();

        timeframes = FXCollections.observableArrayList(dbHelper.getTimeFrames(false, true));

        splitLists.setDividerPositions(0.2, 0.5);

        ListView<TimeFrameType> lstTimeFrames = new ListView<>();
        lstTimeFrames.getStyleClass().addAll("PF_setting_list", "third-last");

        lstTimeFrames.setCellFactory(new ConfigurableCellFactory<>());

        lstTimeFrames.setItems(timeframes);
        itemsPane.getChildren().clear();
        boxItems.getChildren().remove(txtSearch);

        groupPane.getChildren().clear();
        groupPane.getChildren().add(lstTimeFrames);
        AnchorPane.setTopAnchor(lstTimeFrames, 0.0);
        AnchorPane.setBottomAnchor(lstTimeFrames, 0.0);
        AnchorPane.setRightAnchor(lstTimeFrames, 0.0);
        AnchorPane.setLeftAnchor(lstTimeFrames, 0.0);
    }

    /**
     * Order matters: saveSymbols runs while symbols still holds the previous category, so its
     * edits are written before the count is read and the list replaced. The count thus includes
     * those edits, and the listeners below keep it current from there.
     */
    private void loadSymbols(String cat) {

        lastSymbolCat = cat;
        lastSelectedList = "symbols";
        saveSymbols();

        symbolSelectedCount = dbHelperSQLite.getInstance().getShowingSymbolsCount(true);

        ListView<SymbolType> lstSymbols = new ListView<>();
        lstSymbols.getStyleClass().addAll("PF_setting_list", "third-last");

        symbols = FXCollections.observableArrayList(dbHelper.getSymbols(cat, false, true));

        lstSymbols.setCellFactory(new ConfigurableCellFactory<>());
        lstSymbols.setItems(symbols);

        // Turning show on adds 1 and off subtracts 1; for example 5 shown symbols after two are
        // unchecked and one is checked gives 4.
        ChangeListener<Boolean> showChangeListener = (observable, oldValue, newValue) -> symbolSelectedCount += ((newValue ? 1 : -1));

        for (SymbolType symbol : symbols) {
            symbol.showProperty().addListener(showChangeListener);
        }

        itemsPane.getChildren().clear();
        itemsPane.getChildren().add(lstSymbols);
        // Put back at index 0, above the items, only if an earlier loader removed it.
        if (!boxItems.getChildren().contains(txtSearch)) {
            boxItems.getChildren().add(0, txtSearch);
        }
        AnchorPane.setTopAnchor(lstSymbols, 0.0);
        AnchorPane.setBottomAnchor(lstSymbols, 0.0);
        AnchorPane.setRightAnchor(lstSymbols, 0.0);
        AnchorPane.setLeftAnchor(lstSymbols, 0.0);

        // Case-insensitive match on name or id. When the text grows, the already filtered items
        // are filtered again, narrowing the result; when it shrinks, filtering restarts from the
        // full symbols list. For example "EU" then "EUR" narrows the "EU" result, and deleting
        // back to "EU" filters all symbols again; empty text restores the whole list.
        txtSearch.textProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue.length() < newValue.length()) {
                lstSymbols.setItems(lstSymbols.getItems().filtered(symbolType -> {
                    return StringUtils.containsIgnoreCase(symbolType.getName(), newValue) ||
                            StringUtils.containsIgnoreCase(symbolType.getId(), newValue);
                }));
            }
            else {
                if (newValue.isEmpty()) {
                    lstSymbols.setItems(symbols);
                }
                else {
                    lstSymbols.setItems(symbols.filtered(symbolType -> {
                        return StringUtils.containsIgnoreCase(symbolType.getName(), newValue) ||
                                StringUtils.containsIgnoreCase(symbolType.getId(), newValue);
                    }));
                }
            }

        });

    }

    private void loadPatterns(String group, WatchType watchType) {

        // Saved before patterns is replaced, so edits in the previous group are kept.
        savePatterns();

        lastSelectedList = "patterns";
        // Stored as received, already wrapped in quotes by loadPatternGroups, so reload passes it
        // to the database helper unchanged.
        lastGroup = group;
        lastWatchType = watchType;
        if (timeframes == null) {
            timeframes = FXCollections.observableArrayList(dbHelper.getTimeFrames(false, true));
        }

        ListView<PatternType> lstPatterns = new ListView<>();
        lstPatterns.getStyleClass().addAll("PF_setting_list", "third-last");
        patterns = FXCollections.observableArrayList(dbHelper.getPatterns(group, watchType, false, true));

        lstPatterns.setCellFactory(new ConfigurableCellFactory<>());
        lstPatterns.setCellFactory(new ConfigurableCellFactory<>());
        // Items are set in a later FX pulse, after the list has been added to the pane below.
        Platform.runLater(() -> lstPatterns.setItems(patterns));
        itemsPane.getChildren().clear();
        itemsPane.getChildren().add(lstPatterns);
        boxItems.getChildren().remove(txtSearch);
        AnchorPane.setTopAnchor(lstPatterns, 0.0);
        AnchorPane.setBottomAnchor(lstPatterns, 0.0);
        AnchorPane.setRightAnchor(lstPatterns, 0.0);
        AnchorPane.setLeftAnchor(lstPatterns, 0.0);
    }

    private void loadPatternGroups(WatchType watchType) {
        splitLists.setDividerPositions(0.2, 0.5);
        ListView<PatternGroupType> lstGroups = new ListView<>();
        lstGroups.getStyleClass().add("PF_setting_list");

        // The group id is wrapped in single quotes here, and both loadPatterns and lastGroup carry
        // the quoted form.
        lstGroups.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> loadPatterns("\'" + newValue.getGroupID() + "\'", watchType));

        List<PatternGroupType> groups = dbHelper.getPatternGroups(watchType);

        for (PatternGroupType group : groups) {
            // Bundle.getString throws MissingResourceException for an absent key, so unlike symbol
            // groups every pattern group id must exist in the bundle.
            group.setGroupName(Main.bundle.getString(group.getGroupID()));
        }

        ObservableList<PatternGroupType> patternGroups = FXCollections.observableArrayList(groups);

        lstGroups.setItems(patternGroups);
        itemsPane.getChildren().clear();
        boxItems.getChildren().remove(txtSearch);
        groupPane.getChildren().clear();
        groupPane.getChildren().add(lstGroups);
        AnchorPane.setTopAnchor(lstGroups, 0.0);
        AnchorPane.setBottomAnchor(lstGroups, 0.0);
        AnchorPane.setRightAnchor(lstGroups, 0.0);
        AnchorPane.setLeftAnchor(lstGroups, 0.0);
    }

    private void loadBinaryCats() {
        splitLists.setDividerPositions(0.2, 0.5);
        // Flushes binary type edits left from an earlier visit before showing the two categories.
        saveBinaryTypes();
        ListView<String> lstCats = new ListView<>();
        lstCats.getStyleClass().add("PF_setting_list");

        lstCats
                .getSelectionModel()
                .selectedIndexProperty()
                .addListener(
                        (observable, oldValue, newValue) -> {
                            // Row 0 opens binary types; any other row, here only row 1, opens
                            // binary patterns.
                            if (newValue.intValue() == 0) {
                                loadBinaryTypes();
                            }
                            else {
                                loadBinaryPatterns();
                            }
                        });

        ObservableList<String> headers = FXCollections.observableArrayList(bundle.getString("BinaryHeadType"), bundle.getString("BinaryHeadPattern"));
        lstCats.setItems(headers);
        itemsPane.getChildren().clear();
        boxItems.getChildren().remove(txtSearch);
        groupPane.getChildren().clear();
        groupPane.getChildren().add(lstCats);
        AnchorPane.setTopAnchor(lstCats, 0.0);
        AnchorPane.setBottomAnchor(lstCats, 0.0);
        AnchorPane.setRightAnchor(lstCats, 0.0);
        AnchorPane.setLeftAnchor(lstCats, 0.0);
    }

    private void loadBinaryTypes() {
        // Both binary loaders save their own previous list first, then replace it with fresh
        // database rows.
        lastSelectedList = "binaryTypes";
        saveBinaryTypes();
        ListView<BinaryTypeType> lstPatterns = new ListView<>();
        lstPatterns.getStyleClass().addAll("PF_setting_list", "third-last");
        binaryTypes = FXCollections.observableArrayList(dbHelper.getBinaryTypes(false, true));

        lstPatterns.setCellFactory(new ConfigurableCellFactory<>());

        lstPatterns.setItems(binaryTypes);
        itemsPane.getChildren().clear();
        boxItems.getChildren().remove(txtSearch);
        itemsPane.getChildren().add(lstPatterns);
        AnchorPane.setTopAnchor(lstPatterns, 0.0);
        AnchorPane.setBottomAnchor(lstPatterns, 0.0);
        AnchorPane.setRightAnchor(lstPatterns, 0.0);
        AnchorPane.setLeftAnchor(lstPatterns, 0.0);
    }

    private void loadBinaryPatterns() {
        lastSelectedList = "binaryPatterns";
        saveBINARYPatterns();
        ListView<BinaryPatternType> lstPatterns = new ListView<>();
        lstPatterns.getStyleClass().addAll("PF_setting_list", "third-last");
        binaryPatterns = FXCollections.observableArrayList(dbHelper.getBinaryPatterns(false, true));

        lstPatterns.setCellFactory(new ConfigurableCellFactory<>());
        lstPatterns.setItems(binaryPatterns);
        itemsPane.getChildren().clear();
        boxItems.getChildren().remove(txtSearch);
        itemsPane.getChildren().add(lstPatterns);
        AnchorPane.setTopAnchor(lstPatterns, 0.0);
        AnchorPane.setBottomAnchor(lstPatterns, 0.0);
        AnchorPane.setRightAnchor(lstPatterns, 0.0);
        AnchorPane.setLeftAnchor(lstPatterns, 0.0);
    }

    /**
     * Writes only entries whose show or notify flag was changed, one id per call, then clears the
     * flag so a later flush skips them. Called before each list is replaced and from saveSettings,
     * so edits persist locally even before the server save.
     */
    private void saveSymbols() {
        if (symbols != null) {
            for (SymbolType symbol : symbols) {
                if (symbol.showChanged()) {
                    List<String> sym = new ArrayList<>();
                    sym.add(symbol.getId());
                    dbHelper.updateSymbolShow(sym, symbol.isShow(), true);
                    symbol.setShowChanged(false);
                }
                if (symbol.notifyChanged()) {
                    List<String> sym = new ArrayList<>();
                    sym.add(symbol.getId());
                    dbHelper.updateSymbolNotify(sym, symbol.isNotify(), true);
                    symbol.setNotifyChanged(false);
                }
            }
        }
    }

    /**
     * Same flush as saveSymbols, keyed by timeframe name rather than an id.
     */
    private void saveTimeFrames() {
        if (timeframes != null) {
            for (TimeFrameType tf : timeframes) {
                if (tf.showChanged()) {
                    List<String> tfl = new ArrayList<>();
                    tfl.add(tf.getName());
                    dbHelper.updateTimeFrameShow(tfl, tf.isShow(), true);
                    tf.setShowChanged(false);
                }
                if (tf.notifyChanged()) {
                    List<String> tfl = new ArrayList<>();
                    tfl.add(tf.getName());
                    dbHelper.updateTimeFrameNotify(tfl, tf.isNotify(), true);
                    tf.setNotifyChanged(false);
                }
            }
        }
    }

    /**
     * Same flush for technical-analysis and trading-signal patterns, whichever group was loaded
     * last.
     */
    private void savePatterns() {
        if (patterns != null) {
            for (PatternType pattern : patterns) {
                if (pattern.showChanged()) {
                    List<String> pl = new ArrayList<>();
                    pl.add(pattern.getId());
                    dbHelper.updatePatternShow(pl, pattern.isShow(), true);
                    pattern.setShowChanged(false);
                }
                if (pattern.notifyChanged()) {
                    List<String> pl = new ArrayList<>();
                    pl.add(pattern.getId());
                    dbHelper.updatePatternNotify(pl, pattern.isNotify(), true);
                    pattern.setNotifyChanged(false);
                }
            }
        }
    }

    /**
     * Same flush for binary types.
     */
    private void saveBinaryTypes() {
        if (binaryTypes != null) {
            for (BinaryTypeType binaryType : binaryTypes) {
                if (binaryType.showChanged()) {
                    List<String> tl = new ArrayList<>();
                    tl.add(binaryType.getId());
                    dbHelper.updateBinaryTypeShow(tl, binaryType.isShow(), true);
                    binaryType.setShowChanged(false);
                }
                if (binaryType.notifyChanged()) {
                    List<String> tl = new ArrayList<>();
                    tl.add(binaryType.getId());
                    dbHelper.updateBinaryTypeNotify(tl, binaryType.isNotify(), true);
                    binaryType.setNotifyChanged(false);
                }
            }
        }
    }

    /**
     * Same flush for binary patterns.
     */
    private void saveBINARYPatterns() {
        if (binaryPatterns != null) {
            for (BinaryPatternType binaryPattern : binaryPatterns) {
                if (binaryPattern.showChanged()) {
                    List<String> bpl = new ArrayList<>();
                    bpl.add(binaryPattern.getId());
                    dbHelper.updateBinaryPatternShow(bpl, binaryPattern.isShow(), true);
                    binaryPattern.setShowChanged(false);
                }
                if (binaryPattern.notifyChanged()) {
                    List<String> bpl = new ArrayList<>();
                    bpl.add(binaryPattern.getId());
                    dbHelper.updateBinaryPatternNotify(bpl, binaryPattern.isNotify(), true);
                    binaryPattern.setNotifyChanged(false);
                }
            }
        }
    }

    /**
     * Runs on a worker thread. Slider indices become pip values, and 200 is stored as "999999999",
     * the reverse of indexOfPip. For example low index 2 and high index 9 give minPip "5" and
     * maxPip "999999999". Values are written locally first, then sent to the server.
     */
    public void saveAdvSettings() {

        new Thread(() -> {
            String minPip = String.valueOf(pips[(int) pipRangeSlier.getLowValue()]);
            String maxPip = (pips[(int) pipRangeSlier.getHighValue()] == 200) ? "999999999" :
                    String.valueOf(pips[(int) pipRangeSlier.getHighValue()]);

            // The cast truncates, which is exact here because snapping keeps the value on
            // multiples of 5.
            String minQuality = String.valueOf((int) qualitySlider.getValue());

            dbHelper.updateData("minPip", minPip);
            dbHelper.updateData("maxPip", maxPip);
            dbHelper.updateData("minQuality", minQuality);

            RequestPackage rp = new RequestPackage();
            rp.setUri(LocationManager.membersAPI + "saveUserSettings");

            rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
            rp.setMethod("POST");
            rp.setParam("minQuality", minQuality);
            rp.setParam("maxPip", maxPip);
            rp.setParam("minPip", minPip);
            // Each selected session is added to the "sessions" parameter in turn; the accumulated
            // string is then stored as the local "session" value, which loadAdvenced splits on
            // commas.
            rp.setArrayParams("sessions", "");

            if (chkTokyo.isSelected()) {
                rp.setArrayParams("sessions", Market.TOKYO.name());
            }
            if (chkLondon.isSelected()) {
                rp.setArrayParams("sessions", Market.LONDON.name());
            }
            if (chkNewYork.isSelected()) {
                rp.setArrayParams("sessions", Market.NEWYORK.name());
            }
            if (chkSydney.isSelected()) {
                rp.setArrayParams("sessions", Market.SYDNEY.name());
            }

            dbHelper.updateData("session", rp.getParams().get("sessions"));

            // Candle sizes follow the same pattern as sessions and are stored under "candleSize".
            rp.setArrayParams("candleSizes", "");
            if (chkSmall.isSelected()) {
                rp.setArrayParams("candleSizes", CandleSize.S.name());
            }
            if (chkMedium.isSelected()) {
                rp.setArrayParams("candleSizes", CandleSize.M.name());
            }
            if (chkLarge.isSelected()) {
                rp.setArrayParams("candleSizes", CandleSize.L.name());
            }

            dbHelper.updateData("candleSize", rp.getParams().get("candleSizes"));

            new Connection(rp, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String content) {
                    // A result of "0" means success; anything else is shown as the error text.
                    String res = ErrorParser.check(content);

                    Platform.runLater(() -> {
                        if (res.equals("0")) {
                            NotificationUtil.showNotification("Success", "Updated successfully", NotificationType.SUCCESS);
                            // The server's lastUpdate time from the response JSON is kept locally
                            // after a successful save.
                            dbHelperSQLite.getInstance().updateOrSaveData("lastSettingUpdate", String.valueOf(new JSONObject(content).getLong("lastUpdate")));

                        }
                        else {
                            NotificationUtil.showNotification("Error", res, NotificationType.ERROR);
                        }

                        loadingPane.setVisible(false);
                    });

                }

                @Override
                public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                    Platform.runLater(() -> {
                        NotificationUtil.showNotification("Error", "Notification settings update failed",
                                NotificationType.ERROR);
                        loadingPane.setVisible(false);
                    });

                }
            }).start();

            // Set as soon as the request is started, not after its result, so the flag is raised
            // even if the save fails.
            SignalController.reloadMenu = true;

        }).start();
    }

    public void saveSettings() {

        // Shown on the FX thread before the worker starts; the response callbacks hide it.
        loadingPane.setVisible(true);
        new Thread(() -> {

            // Every cached list is flushed first because getParams reads the database, not the
            // in-memory lists.
            saveSymbols();
            saveTimeFrames();
            savePatterns();
            saveBinaryTypes();
            saveBINARYPatterns();

            if (ecSettingController != null) {
                ecSettingController.saveCountries();
            }

            RequestPackage rp = new RequestPackage();
            rp.setUri(LocationManager.membersAPI + "saveUserSettings");

            rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
            rp.setMethod("POST");
            // EC parameters are sent only when the EC view was opened; their keys are added first,
            // so a getParams key with the same name replaces the EC value.
            Map<String, String> ecParams = null;
            if (ecSettingController != null) {
                ecParams = ecSettingController.getParams();

                for (String key : ecParams.keySet()) {
                    rp.setParam(key, ecParams.get(key));
                }
            }
            // Each id list becomes one comma-joined value, for example ids a and b give "a,b", and
            // an empty list gives an empty string.
            Map<String, List<String>> params = getParams();
            for (String key : params.keySet()) {
                rp.setParam(key, StringUtils.join(params.get(key), ","));
            }

            // Copied into an effectively final local so the anonymous listener can use it.
            Map<String, String> finalEcParams = ecParams;
            new Connection(rp, new Connection.onDownloadCompletedListener() {
                @Override
                public void onDownloadComplete(String content) {
                    String res = ErrorParser.check(content);

                    Platform.runLater(() -> {
                        if (res.equals("0")) {
                            // Local settings and EC settings are stored only after the server
                            // accepts them.
                            dbHelper.saveSettings(params);
                            if (finalEcParams != null) {
                                ecSettingController.saveSettings(finalEcParams);
                            }

                            NotificationUtil.showNotification("Success", "Settings Updated Successfully",
                                    NotificationType.SUCCESS);
                            dbHelperSQLite.getInstance().updateOrSaveData("lastSettingUpdate", String.valueOf(new JSONObject(content).getLong("lastUpdate")));

                        }
                        else {
                            NotificationUtil.showNotification("Error", res, NotificationType.ERROR);
                        }

                        loadingPane.setVisible(false);
                    });

                }

                @Override
                public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                    Platform.runLater(() -> {
                        NotificationUtil.showNotification("Error", "Notification settings update failed",
                                NotificationType.ERROR);
                        loadingPane.setVisible(false);
                    });

                }
            }).start();

            SignalController.reloadMenu = true;

        }).start();
    }

    /**
     * Builds a show list and a notify list of ids per category from the database, including rows
     * not currently displayed; null arguments and WatchType.AllSignals request every group. EC
     * keys are added only when there is at least one country, so with none the request carries no
     * EC country keys.
     */
    private Map<String, List<String>> getParams() {
        Map<String, List<String>> result = new HashMap<>();

        //symbols
        List<String> symbolShowIds = new ArrayList<>();
        List<String> symbolNotifIds = new ArrayList<>();
        for (SymbolType symbol : dbHelper.getSymbols(null, false, true)) {
            if (symbol.isShow()) {
                symbolShowIds.add(symbol.getId());
            }
            if (symbol.isNotify()) {
                symbolNotifIds.add(symbol.getId());
            }
        }

        result.put("symbolIds", symbolShowIds);
        result.put("symbolIdsNotify", symbolNotifIds);

        //timeframes
        List<String> TFShowIds = new ArrayList<>();
        List<String> TFNotifIds = new ArrayList<>();
        for (TimeFrameType tf : dbHelper.getTimeFrames(false, true)) {
            if (tf.isShow()) {
                // Timeframes are identified by name, not id, matching saveTimeFrames.
                TFShowIds.add(tf.getName());
            }
            if (tf.isNotify()) {
                TFNotifIds.add(tf.getName());
            }

        }

        result.put("timeframeIds", TFShowIds);
        result.put("timeframeIdsNotify", TFNotifIds);

        //patterns
        List<String> PatternShowIds = new ArrayList<>();
        List<String> PatternNotifyIds = new ArrayList<>();
        for (PatternType pattern : dbHelper.getPatterns(null, WatchType.AllSignals, false, true)) {
            if (pattern.isShow()) {
                PatternShowIds.add(pattern.getId());
            }
            if (pattern.isNotify()) {
                PatternNotifyIds.add(pattern.getId());
            }
        }

        result.put("patternIds", PatternShowIds);
        result.put("patternIdsNotify", PatternNotifyIds);

        //BINARY PATTERNS
        List<String> BinaryPatternShowIDs = new ArrayList<>();
        List<String> BinaryPatternNotifyIDs = new ArrayList<>();

        for (BinaryPatternType binaryPattern : dbHelper.getBinaryPatterns(false, true)) {
            if (binaryPattern.isShow()) {
                BinaryPatternShowIDs.add(binaryPattern.getId());
            }
            if (binaryPattern.isNotify()) {
                BinaryPatternNotifyIDs.add(binaryPattern.getId());
            }
        }

        result.put("binaryPatternIds", BinaryPatternShowIDs);
        result.put("binaryPatternIdsNotify", BinaryPatternNotifyIDs);

        //BINARY TYPES
        List<String> BinaryTypeShowIDs = new ArrayList<>();
        List<String> BinaryTypeNotifyIDs = new ArrayList<>();
        for (BinaryTypeType binaryType : dbHelper.getBinaryTypes(false, true)) {
            if (binaryType.isShow()) {
                BinaryTypeShowIDs.add(binaryType.getId());
            }
            if (binaryType.isNotify()) {
                BinaryTypeNotifyIDs.add(binaryType.getId());
            }
        }
        result.put("binaryTypes", BinaryTypeShowIDs);
        result.put("binaryTypesNotify", BinaryTypeNotifyIDs);

        //EC
        List<CountryType> countries = dbHelper.getECCountries(false, true);
        if (!countries.isEmpty()) {
            List<String> ECShowIDs = new ArrayList<>();
            List<String> ECNotifIDs = new ArrayList<>();

            for (CountryType c : countries) {
                if (c.isShow()) {
                    ECShowIDs.add(c.getId());
                }
                if (c.isNotify()) {
                    ECNotifIDs.add(c.getId());
                }
            }

            result.put("ecCountry", ECShowIDs);
            result.put("ecCountryNotify", ECNotifIDs);
        }

        return result;
    }

    public void saveSoundSettings() {
    }

    /**
     * Slider indices map to pips values. For example low index 1 and high index 9 give the
     * single-value message with 3, while low 1 and high 6 give the range message with 3 and 50.
     */
    private void showPip() {
        int lowValue = pips[(int) pipRangeSlier.getLowValue()];
        int highValue = pips[(int) pipRangeSlier.getHighValue()];

        if (highValue == 200) {
            String msg = Main.bundle.getString("advSettingPip");
            pipValue.setText(String.format(msg, lowValue));
        }
        else {
            String msg = Main.bundle.getString("advSettingPipRange");
            pipValue.setText(String.format(msg, lowValue, highValue));
        }
    }

    private void showQuality() {
        // Truncates the slider value to an int for the %d-style format.
        int value = (int) qualitySlider.getValue();

        String msg = Main.bundle.getString("advSettingQuality");
        qualityValue.setText(String.format(msg, value));
    }

    /**
     * generate a plan view for each membership plan
     */

    private void generateMembershipPlan() {

        if (flowPlans.getChildren().size() > 0) {
            return; //Already loaded
        }

        // Plans are prepared before plans.json is read from the classpath; the whole stream is
        // read into one string and parsed into a map keyed by plan key.
        MembershipPlan.initialAllPlans();
        InputStream in = SettingController.class.getResourceAsStream("/static/plans.json");
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));

        String st;
        try {
            st = IOUtils.toString(streamReader);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // parse all plans from json file
        Map<String, Plan> planList = MembershipPlanParser.getAllPlans(st);
        Map<String, Plan> orderedPlanList = new LinkedHashMap<>();

        // order plans by type
        orderedPlanList.put("free", planList.get("free"));
        orderedPlanList.put("optionPro", planList.get("optionPro"));
        orderedPlanList.put("tradingPro", planList.get("tradingPro"));
        orderedPlanList.put("vip", planList.get("vip"));

        // Maps the user's plan to a key compared case-insensitively with each plan's type, so only
        // the matching card is marked current; for example a VIP user marks the plan whose type is
        // "vip" or "VIP".
        Map<UserPlan, String> userStatusMap = new HashMap<>();
        userStatusMap.put(UserPlan.Free, "free");
        userStatusMap.put(UserPlan.OptionPro, "optionPro");
        userStatusMap.put(UserPlan.TradingPro, "tradingPro");
        userStatusMap.put(UserPlan.VIP, "vip");

        for (Map.Entry<String, Plan> entry : orderedPlanList.entrySet()) {
            Plan p = entry.getValue();

            flowPlans.getChildren()
                    .add(new PlanView(p, userStatusMap.get(Main.user.getUserPlan()).equalsIgnoreCase(p.getType())));
        }

    }

    /**
     * Rebuilds only what is visible. On the first tab the last item list is reloaded; its loader
     * first flushes pending edits, so they survive the refresh. Category and group panes are not
     * rebuilt. On the advanced tab the whole tab is rebuilt; other tabs are left as they are.
     */
    private void reload() {
        switch (selectedTab) {
            case 0:
                switch (lastSelectedList) {
                    case "symbols":
                        loadSymbols(lastSymbolCat);
                        break;
                    case "tfs":
                        loadTimeFrames();
                        break;
                    case "patterns":
                        loadPatterns(lastGroup, lastWatchType);
                        break;
                    case "binaryTypes":
                        loadBinaryTypes();
                        break;
                    case "binaryPatterns":
                        loadBinaryPatterns();
                        break;
                    case "ec":
                        reloadECCountries();
                        break;
                }
                break;

            case 1:
                loadAdvenced();

                break;

        }
    }

}
