package com.Ixmebex.controller.page;

import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.model.view.ContactUsCell;
import com.Ixmebex.util.IconCreator;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

import org.controlsfx.control.MaskerPane;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact Us page: downloads the service's contact entries and shows one ContactUsCell per entry,
 * with an icon chosen by the entry's kind. Link entries open through Main.hostServices.
 */
public class ContactUsController {
    /**
     * Cells are only appended. loadContacts runs once, from initialize.
     */
    @FXML
    private VBox contactBox;
    @FXML
    private MaskerPane loadingPane;

    @FXML
    private void initialize() {
        // "fa" icons come from Font Awesome, the WhatsApp icon from fontello ("fo").
        Font.loadFont(ContactUsController.class.getResourceAsStream("/font/fontawesome-webfont.woff"), 72);
        // Loading registers the font family for the icon styles. The size only affects the
        // returned Font, which is not used.
        Font.loadFont(ContactUsController.class.getResourceAsStream("/font/fontello.woff"), 72);

        loadContacts();
    }

    /**
     * GET api + "contactUs". The reply is {"status":"success","result":[{"icon","name","value","type"}]};
     * type "link" makes a hyperlink named name that opens value, anything else shows value as text.
     */
    private void loadContacts() {
        // Stays visible until the FX-thread callback hides it, on success or failure.
        loadingPane.setVisible(true);

        RequestPackage rp = new RequestPackage();
        rp.setMethod("GET");
        rp.setUri(LocationManager.api + "contactUs");

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String result) {
                // Rows are parsed here and the nodes are built on the FX thread. A bad row stops the
                // parsing but keeps the rows before it.
                List<String[]> contacts = new ArrayList<>();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // Any other status leaves the list empty, so the page just hides the masker.
                    if (resultObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray contactArray = resultObject.getJSONArray("result");
                        for (int i = 0; i < contactArray.length(); i++) {
                            JSONObject contact = contactArray.getJSONObject(i);
                            contacts.add(new String[]{contact.getString("icon"), contact.getString("name"),
                                    contact.getString("value"), contact.getString("type")});
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Nodes are added only on the FX thread.
                Platform.runLater(() -> {
                    for (String[] contact : contacts)
                        contactBox.getChildren().add(new ContactUsCell(createIcon(contact[0]), contact[1], contact[2], contact[3]));
                    loadingPane.setVisible(false);
                });
            }

            @Override
            public void onDownloadFailed(int code, String errorResponse, String result) {
                // A failed download leaves the box empty.
                Platform.runLater(() -> loadingPane.setVisible(false));
            }
        }).start();
    }

    /**
     * Maps an entry's kind to its icon; an unknown kind gets the globe.
     */
    private static Label createIcon(String icon) {
        // Matched case-sensitively, e.g. "LinkedIn" gets the globe.
        switch (icon) {
            case "email":
                return IconCreator.createIcon(IconCreator.FA_EMAIL, "fa");
            case "phone":
                return IconCreator.createIcon(IconCreator.FA_PHONE, "fa");
            case "telegram":
                return IconCreator.createIcon(IconCreator.FA_TELEGRAM, "fa");
            case "facebook":
                return IconCreator.createIcon(IconCreator.FA_FACEBOOK, "fa");
            case "twitter":
                return IconCreator.createIcon(IconCreator.FA_TWITTER, "fa");
            case "googlePlus":
                return IconCreator.createIcon(IconCreator.FA_GOOGLEPLUS, "fa");
            case "youtube":
                return IconCreator.createIcon(IconCreator.FA_YOUTUBE, "fa");
            case "pinterest":
                return IconCreator.createIcon(IconCreator.FA_PINTEREST, "fa");
            case "instagram":
                return IconCreator.createIcon(IconCreator.FA_INSTAGRAM, "fa");
            case "linkedIn":
                return IconCreator.createIcon(IconCreator.FA_LINKEDIN, "fa");
            case "whatsApp":
                // Only WhatsApp uses the fontello family.
                return IconCreator.createIcon(IconCreator.FO_WHATSAPP, "fo");
            default:
                return IconCreator.createIcon(IconCreator.FA_GLOBAL, "fa");
        }
    }
}
