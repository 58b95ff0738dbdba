/*
 * Drives the Settings page, its member modals and the Contact Us page through the UI of a
 * signed-in program, then checks each effect in up to three places: the stub server's account
 * settings, the local SQLite helper and the UI nodes themselves. The page tests reach their page
 * through openPage or openSettingsTab, find nodes by id with lookup, change them inside fx calls
 * and poll with waitFor until the save or reply appears. The class shares one signed-in session
 * and one database helper, both set up once before any test. Tests that change the role, password,
 * language or a sound flag set it back afterwards. The last two tests call the validators
 * directly, without any page.
 */
package com.Ixmebex;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.controlsfx.control.MaskerPane;
import org.controlsfx.control.ToggleSwitch;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.controller.page.SettingController;
import com.Ixmebex.enumIxmebex.Languages;
import com.Ixmebex.model.SymbolType;
import com.Ixmebex.model.economicCalendar.CountryType;
import com.Ixmebex.model.membershipPlan.PlanView;
import com.Ixmebex.model.primary.Broker;
import com.Ixmebex.model.primary.Country;
import com.Ixmebex.model.sound.SoundRowView;
import com.Ixmebex.model.template.Education;
import com.Ixmebex.model.template.Video;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.InputValidator;
import com.Ixmebex.util.Validation;

import javafx.event.Event;
import javafx.geometry.NodeOrientation;
import javafx.scene.Node;
import javafx.scene.control.*;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.*;
import stub.server.Accounts;
import stub.server.Data;
import stub.server.MemberRoutes;

/** Settings (lists, calendar, advanced, sounds, language, profile, plans), the member modals and Contact Us. */
class SettingsTest {

    /**
     * Database helper shared by every test; tests read values back from it to show that a save
     * reached the local store as well as the server.
     */
    private static dbHelperSQLite db;

    @BeforeAll
    static void signInDemo() throws Exception {
        // Signs in before the helper is fetched. The tests below read the server account by EMAIL,
        // so they assume this session belongs to that account.
        signIn();
        db = dbHelperSQLite.getInstance();
    }

    /** Opens a menu row afresh (English menu: 10 Settings, 11 Contact Us). */
    private static void openPage(int row) throws Exception {
        fx(() -> {
            ListView<?> menu = lookup("lstMainMenu");
            // Selecting another row first forces a real selection change, so the target row's
            // selection fires again even when it was already selected. The detour is row 11 when
            // the target is 10, and row 10 otherwise.
            menu.getSelectionModel().select(row == 10 ? 11 : 10);
            menu.getSelectionModel().select(row);
            return null;
        });
    }

    /**
     * Reopens Settings on every call so the tab is shown afresh, then selects the tab by index.
     * The tests below use 0 for lists, 1 for advanced, 2 for sounds, 3 for language, 4 for profile
     * and 5 for plans.
     */
    private static void openSettingsTab(int tab) throws Exception {
        openPage(10);
        // hidden while a first visit downloads the catalogue
        waitFor(() -> lookup("tab_container") != null && lookup("tab_container").isVisible());
        fx(() -> {
            ((TabPane) lookup("tab_container")).getSelectionModel().select(tab);
            return null;
        });
    }

    /** Picks a list of the lists tab and, for symbols, its first group; returns the list shown. */
    @SuppressWarnings("unchecked")
    private static <T> ListView<T> showList(int header, String listPane) throws Exception {
        openSettingsTab(0);
        waitFor(() -> lookup("lstHeader") != null);
        fx(() -> {
            ((ListView<?>) lookup("lstHeader")).getSelectionModel().select(header);
            // Header 0 is the symbols list, whose items sit inside groups, so its first group must
            // be chosen before any symbol rows appear.
            if (header == 0)
                ((ListView<?>) ((Pane) lookup("groupPane")).getChildren().get(0)).getSelectionModel().select(0);
            return null;
        });
        // The countries list fills later, so it is awaited until it has items; the other lists are
        // read at once.
        if (listPane.equals("lstCountries"))
            waitFor(() -> lookup(listPane) != null && !((ListView<?>) lookup(listPane)).getItems().isEmpty());
        // lstCountries is itself the ListView, while the other panes hold their ListView as their
        // first child. The unchecked cast relies on the caller's T matching the pane's item type.
        return fx(() -> listPane.equals("lstCountries") ? lookup(listPane) : (ListView<T>) ((Pane) lookup(listPane)).getChildren().get(0));
    }

    /** The show switch of the item's row (PatternSettings.fxml: row 0, child 2). */
    private static ToggleSwitch showSwitch(ListView<?> list, Object item) throws Exception {
        // Rows exist only once the list has laid them out, so this polls until the item's row is
        // rendered before walking its graphic.
        waitFor(() -> cell(list, item) != null);
        return fx(() -> (ToggleSwitch) ((HBox) ((VBox) cell(list, item).getGraphic()).getChildren().get(0)).getChildren().get(2));
    }

    /**
     * Matches cells by identity, not equals, and skips cells without a graphic. It returns null
     * while the item has no rendered cell.
     */
    private static ListCell<?> cell(ListView<?> list, Object item) {
        return (ListCell<?>) list.lookupAll(".list-cell").stream()
                .filter(c -> ((ListCell<?>) c).getItem() == item && ((ListCell<?>) c).getGraphic() != null).findFirst().orElse(null);
    }

    private static void click(Node node) throws Exception {
        fx(() -> {
            // Dispatches a synthesized single primary-button click, with all coordinates zero and
            // no pick result, along the node's own event chain.
            Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
    }

    /**
     * For a Button, fire() delivers an ActionEvent, so action handlers run but mouse-click
     * handlers do not.
     */
    private static void fire(String buttonId) throws Exception {
        fx(() -> {
            ((ButtonBase) lookup(buttonId)).fire();
            return null;
        });
    }

    /**
     * The server's copy of the account's settings JSON, which the tests poll because saves reach
     * it only after a while.
     */
    private static JSONObject serverSettings() {
        return Accounts.byEmail(EMAIL).settings;
    }

    private static boolean has(String key, String value) {
        // toList turns the JSON array into Java objects, so a numeric entry would never equal a
        // String value.
        return serverSettings().getJSONArray(key).toList().contains(value);
    }

    @Test
    void savedListsAreStoredAndPosted() throws Exception {
        ListView<SymbolType> symbols = showList(0, "itemsPane");
        // Takes the first symbol that is currently hidden, so turning it on is a real change.
        // get() throws if every symbol is already shown.
        SymbolType hidden = fx(() -> symbols.getItems().stream().filter(s -> !s.isShow()).findFirst().get());
        ToggleSwitch show = showSwitch(symbols, hidden);
        fx(() -> {
            show.setSelected(true);
            return null;
        });
        // The wait needs both the server's symbolIds and the local symbol list, read with these
        // arguments, to hold the symbol, which proves that both stores were written.
        fire("btnSaveSettings");
        waitFor(() -> has("symbolIds", hidden.getId())
                && db.getSymbols(null, true, false).stream().anyMatch(s -> s.getId().equals(hidden.getId())));
    }

    @Test
    void symbolLimitOfThePlanHoldsExceptForAdmin() throws Exception {
        ListView<SymbolType> symbols = showList(0, "itemsPane");
        SymbolType hidden = fx(() -> symbols.getItems().stream().filter(s -> !s.isShow()).findFirst().get());
        ToggleSwitch show = showSwitch(symbols, hidden);
        // The role is kept so the finally block can restore it after the test switches to ADMIN
        // partway through.
        String role = Main.user.getRole();
        try {
            // Setting the shared counter to the plan's limit makes the limit look reached already,
            // so the next switch-on is expected to be refused.
            SettingController.symbolSelectedCount = Main.user.getUserPlan().getSymbolLimit();
            fx(() -> {
                show.setSelected(true);
                return null;
            });
            // The refusal shows up on the switch itself, so the test waits for it to read off
            // before checking that the item's own flag stayed false.
            waitFor(() -> !show.isSelected());
            assertFalse(hidden.isShow());

            // As ADMIN, the same attempt succeeds with the counter still at the limit, and the
            // item's flag is checked straight away without waiting.
            Main.user.setRole("ADMIN");
            fx(() -> {
                show.setSelected(true);
                return null;
            });
            assertTrue(hidden.isShow());
            // Turned off again so the symbol is left hidden as it was found.
            fx(() -> {
                show.setSelected(false);
                return null;
            });
        } finally {
            Main.user.setRole(role);
        }
    }

    @Test
    void calendarCountryEditIsSaved() throws Exception {
        // Header 5 is the economic calendar's country list.
        ListView<CountryType> countries = showList(5, "lstCountries");
        CountryType hidden = fx(() -> countries.getItems().stream().filter(c -> !c.isShow()).findFirst().get());
        ToggleSwitch show = showSwitch(countries, hidden);
        fx(() -> {
            show.setSelected(true);
            return null;
        });
        fire("btnSaveSettings");
        // The same double check as for symbols: the server's ecCountry array and the local
        // calendar country query must both hold the newly shown country.
        waitFor(() -> has("ecCountry", hidden.getId())
                && db.getECCountries(true, false).stream().anyMatch(c -> c.getId().equals(hidden.getId())));
    }

    /** The back office reminds a program only of what its saved calendar settings ask for. */
    @Test
    void calendarRemindersFollowTheSavedSettings() throws Exception {
        showList(5, "lstCountries");
        // Only the 30-minute box is left on. The server's ecReminder is then expected to be
        // exactly [1], compared as a list, so order and any extra entry matter.
        fx(() -> {
            ((CheckBox) lookup("chk30m")).setSelected(true);
            ((CheckBox) lookup("chk1h")).setSelected(false);
            ((CheckBox) lookup("chk2h")).setSelected(false);
            return null;
        });
        fire("btnSaveSettings");
        waitFor(() -> serverSettings().getJSONArray("ecReminder").toList().equals(List.of(1)));
        // 101 is a US event, whose Notify is on, 105 a British one, whose Notify is off; a first reminder that
        // reaches the program shows that its websocket is connected
        waitFor(() -> !publishEcEvent("id=101&reminder=30").equals("{\"sent\":0}"));
        // With the connection proven, a 120-minute reminder for the same event must reach nobody,
        // because only the 30-minute option is saved.
        assertEquals("{\"sent\":0}", publishEcEvent("id=101&reminder=120"));
        // A 30-minute reminder for an event whose Notify is off must also reach nobody, so both
        // the reminder time and the event's own flag filter what is sent.
        assertEquals("{\"sent\":0}", publishEcEvent("id=105&reminder=30"));
    }

    @Test
    void advancedSettingsAreKept() throws Exception {
        openSettingsTab(1);
        // The slider, both session boxes and the save are done in one fx call, so the save sees
        // all three edits.
        fx(() -> {
            ((Slider) lookup("qualitySlider")).setValue(80);
            ((CheckBox) lookup("chkTokyo")).setSelected(true);
            ((CheckBox) lookup("chkSydney")).setSelected(false);
            ((Button) lookup("btnSaveAdvSettings")).fire();
            return null;
        });
        // Waits on the server for all three values. The local store is then expected to keep the
        // quality as the string "80" and a session value without SYDNEY.
        waitFor(() -> serverSettings().getInt("minQuality") == 80 && !has("sessions", "SYDNEY") && has("sessions", "TOKYO"));
        assertEquals("80", db.getData("minQuality"));
        assertFalse(db.getData("session").contains("SYDNEY"));

        // Leaving for Contact Us and coming back opens Settings anew, so the final wait shows that
        // the values are read back into new controls.
        openPage(11);
        openSettingsTab(1);
        waitFor(() -> ((Slider) lookup("qualitySlider")).getValue() == 80 && !((CheckBox) lookup("chkSydney")).isSelected());
    }

    @Test
    void soundSwitchIsWrittenAtOnce() throws Exception {
        openSettingsTab(2);
        // Waits for all three sound rows; child 1 of the first row is taken as its active switch.
        waitFor(() -> ((VBox) lookup("soundListView")).getChildren().size() == 3);
        ToggleSwitch active = fx(() -> (ToggleSwitch) ((SoundRowView) ((VBox) lookup("soundListView")).getChildren().get(0)).getChildren().get(1));
        // Reads the stored flag and sets the opposite, so the test works from either starting
        // value.
        boolean was = Boolean.parseBoolean(db.getData("signalSoundActive"));
        fx(() -> {
            active.setSelected(!was);
            return null;
        });
        // Asserted without waiting, so the switch's listener must write the store before the fx
        // call returns.
        assertEquals(String.valueOf(!was), db.getData("signalSoundActive"));
        fx(() -> {
            // Puts back the original value for later tests.
            active.setSelected(was);
            return null;
        });
    }

    /** Chooses a language in the Language tab as the user does. */
    private static void chooseLanguage(Languages language) throws Exception {
        // The selection is set before the click, so a click handler that reads the selected item
        // sees the new language.
        waitFor(() -> lookup("lstLanguages") != null && !((ListView<?>) lookup("lstLanguages")).getItems().isEmpty());
        ListView<Languages> list = node("lstLanguages");
        fx(() -> {
            list.getSelectionModel().select(language);
            return null;
        });
        click(list);
    }

    @Test
    void languageSwitchesOrientationAndDropsCachedContent() throws Exception {
        // A cached education entry with an empty Video is stored first, so the test can see the
        // language switch clear it.
        Education education = new Education();
        education.setVideo(new Video());
        education.setId(77);
        education.setTitle("cached");
        db.insertEducation(education);
        openSettingsTab(3);
        chooseLanguage(Languages.Persian);
        waitFor(() -> Main.primaryStage.getScene().getNodeOrientation() == NodeOrientation.RIGHT_TO_LEFT);
        assertEquals("Persian", db.getData("lang"));
        assertEquals(Languages.Persian, Main.selectedLang);
        // The entry inserted above is gone, so switching language empties the stored educations.
        assertTrue(db.getEducations().isEmpty());

        // Switching back to English returns the orientation to INHERIT, leaving the program as the
        // other tests expect.
        chooseLanguage(Languages.English);
        waitFor(() -> Main.primaryStage.getScene().getNodeOrientation() == NodeOrientation.INHERIT);
        assertEquals(Languages.English, Main.selectedLang);
    }

    @Test
    void profileUpdateAndPasswordChange() throws Exception {
        openSettingsTab(4);
        // The residence combo fills later, so it is awaited until it has items.
        waitFor(() -> lookup("residence") != null && !((ComboBox<?>) lookup("residence")).getItems().isEmpty());
        Accounts.Account account = Accounts.byEmail(EMAIL);
        // Picks the second country, edits the city and submits in one call, returning the chosen
        // country so its id and phone code can be checked.
        Country residence = fx(() -> {
            ComboBox<Country> box = lookup("residence");
            box.getSelectionModel().select(1);
            ((TextField) lookup("city")).setText("Leeds");
            ((Button) lookup("update")).fire();
            return box.getValue();
        });
        // The stub keeps profiles by user id. optString and optLong read "resistanceCountry.id" as
        // one literal key, not as a nested path.
        waitFor(() -> MemberRoutes.profiles.get(account.userId) != null
                && "Leeds".equals(MemberRoutes.profiles.get(account.userId).optString("city"))
                && MemberRoutes.profiles.get(account.userId).optLong("resistanceCountry.id") == residence.getId());
        // The phone-code label follows the chosen country.
        assertEquals(residence.getPhoneNumber(), ((Label) node("telephoneCode")).getText());

        // A wrong current password must leave the server's password unchanged and the typed text
        // in place in the form.
        changePassword("wrong-password", "Changed12345");
        assertEquals(PASSWORD, account.password);
        assertEquals("wrong-password", ((TextField) node("txtCurrPass")).getText());

        // A successful change gives a new token, so the wait checks that the token differs and
        // that the stub server knows it.
        String token = Main.user.getToken();
        changePassword(PASSWORD, "Changed12345");
        assertEquals("Changed12345", account.password);
        waitFor(() -> !Main.user.getToken().equals(token) && Accounts.ofToken(Main.user.getToken()) != null);

        String token2 = Main.user.getToken();
        // Changes the password back to PASSWORD so later sign-ins still work; this issues yet
        // another token.
        changePassword("Changed12345", PASSWORD);
        assertEquals(PASSWORD, account.password);
        waitFor(() -> !Main.user.getToken().equals(token2));
    }

    /** Types the passwords, clicks Change Password and waits for the reply (the masker going down). */
    private static void changePassword(String current, String next) throws Exception {
        // The masker is taken as the second child of the StackPane two levels above the form's
        // container, so this path depends on that layout.
        MaskerPane masker = fx(() -> (MaskerPane) ((StackPane) lookup("boxChangePassContainer").getParent().getParent()).getChildren().get(1));
        fx(() -> {
            ((TextField) lookup("txtCurrPass")).setText(current);
            ((TextField) lookup("txtNewPass")).setText(next);
            ((TextField) lookup("txtConfNewPass")).setText(next);
            return null;
        });
        click(node("btnChangePass"));
        // Waiting first for the masker to show and then for it to hide keeps the method from
        // returning before the request has even started.
        waitFor(masker::isVisible);
        waitFor(() -> !masker.isVisible());
    }

    @Test
    void plansAreBuiltFromTheDataWithTheUsersPlanMarked() throws Exception {
        openSettingsTab(5);
        // Four plan cards are expected, in the order of types below.
        waitFor(() -> ((FlowPane) lookup("flowPlans")).getChildren().size() == 4);
        List<PlanView> plans = fx(() -> ((FlowPane) lookup("flowPlans")).getChildren().stream().map(n -> (PlanView) n).collect(Collectors.toList()));
        String[] types = {"free", "optionPro", "tradingPro", "vip"};
        for (int i = 0; i < 4; i++) {
            assertTrue(plans.get(i).getStyleClass().contains(types[i]));
            // Only the card of the user's own plan, matched to its type name ignoring case, has
            // two children in its title row.
            int titleParts = ((HBox) ((VBox) plans.get(i).getChildren().get(0)).getChildren().get(0)).getChildren().size();
            // For a VIP user, for example, the vip card expects 2 and the other three expect 1;
            // the type name serves as the failure message.
            assertEquals(types[i].equalsIgnoreCase(Main.user.getUserPlan().name()) ? 2 : 1, titleParts, types[i]);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void tradingAccountIsAdded() throws Exception {
        openSettingsTab(4);
        waitFor(() -> lookup("btnAddAccount") != null);
        fire("btnAddAccount");
        waitFor(() -> lookup("brokerName") != null && !((ComboBox<?>) lookup("brokerName")).getItems().isEmpty());
        // Broker type index 1 is expected to list exactly the BINARYOPTION brokers of
        // memberBrokers.json, in file order, as the wait below checks.
        fx(() -> {
            ((ChoiceBox<?>) lookup("brokerType")).getSelectionModel().select(1);
            return null;
        });
        // Ids are turned into long values so they compare equal to the Broker ids, boxed as
        // Object, in the list comparison.
        List<Object> binaryIds = Data.array("memberBrokers.json").toList().stream()
                .filter(b -> "BINARYOPTION".equals(((java.util.Map<?, ?>) b).get("brokerType")))
                .map(b -> ((Number) ((java.util.Map<?, ?>) b).get("id")).longValue()).collect(Collectors.toList());
        waitFor(() -> ((ComboBox<Broker>) lookup("brokerName")).getItems().stream().map(b -> (Object) b.getId())
                .collect(Collectors.toList()).equals(binaryIds));
        // A number taken from nanoTime and kept below one billion is unlikely to repeat across
        // runs, so the server-side match finds this run's account.
        String number = String.valueOf(System.nanoTime() % 1000000000L);
        Broker broker = fx(() -> {
            ((TextField) lookup("ownerName")).setText("Demo Trader");
            ((TextField) lookup("accountNumber")).setText(number);
            ((Button) lookup("createAccount")).fire();
            return ((ComboBox<Broker>) lookup("brokerName")).getValue();
        });
        // Done once the stub holds an account with this number and broker and the main layout's
        // fader pane is hidden again.
        waitFor(() -> MemberRoutes.brokerAccounts.stream().anyMatch(a -> a.getString("accountNumber").equals(number)
                && a.getLong("brokerId") == broker.getId()) && !MainLayoutController.faderPane.isVisible());
    }

    @Test
    void withdrawalIsPostedOnlyWhenComplete() throws Exception {
        openSettingsTab(4);
        waitFor(() -> lookup("btnNeteller") != null);
        fire("btnNeteller");
        waitFor(() -> lookup("amount") != null);
        // The count before the attempt lets a post sent too early show up as a change in size.
        int before = MemberRoutes.withdrawals.size();
        fx(() -> {
            ((TextField) lookup("amount")).setText("120.5");
            ((TextField) lookup("ownerName")).setText("Demo Trader");
            ((Button) lookup("btnOk")).fire();
            return null;
        });
        // Without an email address nothing is posted. This is checked at once, with no wait.
        assertEquals(before, MemberRoutes.withdrawals.size());
        fx(() -> {
            ((TextField) lookup("emailAddress")).setText(EMAIL);
            ((Button) lookup("btnOk")).fire();
            return null;
        });
        // 120.5 parses to an exact double, so comparing with == works here; the nested account key
        // is again read as one literal key.
        waitFor(() -> MemberRoutes.withdrawals.stream().anyMatch(w -> w.getString("paymentMethod").equals("Neteller")
                && w.getDouble("amount") == 120.5 && w.getString("nettler.nettlerAccount").equals(EMAIL))
                && !MainLayoutController.faderPane.isVisible());
    }

    @Test
    void contactUsShowsTheServiceRows() throws Exception {
        openPage(11);
        // The number of contact rows must equal the number of entries in contactUs.json.
        int rows = Data.array("contactUs.json").length();
        waitFor(() -> lookup("contactBox") != null && ((VBox) lookup("contactBox")).getChildren().size() == rows);
        HBox website = fx(() -> (HBox) ((VBox) lookup("contactBox")).getChildren().get(0));
        assertEquals("Website", ((Hyperlink) website.getChildren().get(1)).getText());
    }

    @Test
    void inputValidatorRules() throws Exception {
        // A leading sign and a missing integer part are accepted, but a trailing dot is not.
        assertTrue(InputValidator.validateFloat("-.5"));
        assertFalse(InputValidator.validateFloat("3."));
        // A plus sign passes as positive and a minus fails.
        assertTrue(InputValidator.validatePositiveFloat("+2.25"));
        assertFalse(InputValidator.validatePositiveFloat("-1"));
        // A positive integer may not contain a decimal point.
        assertTrue(InputValidator.validatePositiveInteger("42"));
        assertFalse(InputValidator.validatePositiveInteger("4.2"));
        // The field-based checks run inside fx because they change the field's text, prompt text
        // and style classes.
        fx(() -> {
            TextField field = new TextField("150");
            // 150 is over 100, so validatePercent clears the text, sets the over-100 prompt and
            // adds floatNumber; a valid 40 then removes that class.
            assertFalse(InputValidator.validatePercent(field));
            assertEquals("", field.getText());
            assertEquals(Main.bundle.getString("TTErr100"), field.getPromptText());
            assertTrue(field.getStyleClass().contains("floatNumber"));
            field.setText("40");
            assertTrue(InputValidator.validatePercent(field));
            assertFalse(field.getStyleClass().contains("floatNumber"));
            field.setText("abc");
            assertFalse(InputValidator.validatePositiveFloat(field));
            assertEquals(Main.bundle.getString("TTErrAllFields"), field.getPromptText());
            // As a pip value, 0.05 is rejected and 10 is accepted.
            field.setText("0.05");
            assertFalse(InputValidator.validatePipValue(field));
            field.setText("10");
            assertTrue(InputValidator.validatePipValue(field));
            return null;
        });
    }

    @Test
    void validationRules() {
        // first@example, with no dot after the @, fails as an email.
        assertTrue(Validation.isEmail("first.last@example.co.uk"));
        assertFalse(Validation.isEmail("first@example"));
        assertTrue(Validation.containOnlyAlphabet("John Smith"));
        // Letters and a space pass, but é does not.
        assertFalse(Validation.containOnlyAlphabet("José"));
        assertTrue(Validation.containOnlyDigit("0123"));
        // The empty string does not count as only digits.
        assertFalse(Validation.containOnlyDigit(""));
        assertTrue(Validation.containDigit("a1"));
        assertFalse(Validation.containAlphabet("123"));
    }
}
