/*
 * Builds JavaFX Labels that each show one glyph from an icon font, picking the font through the
 * style class "fa" or "fo" and setting size and colour inline. The constants hold the glyph
 * characters, and each works only with the matching style class. createIconLabel does the work;
 * the other factories fix a glyph, a size and a colour for one use. setIcon restyles an existing
 * label in the same way.
 */
package com.Ixmebex.util;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class IconCreator {
    // Font Awesome Icon Set
    public static final String FA_TELEGRAM = "\uf2c6";
    public static final String FA_FACEBOOK = "\uf230";
    public static final String FA_TWITTER = "\uf081";
    public static final String FA_GOOGLEPLUS = "\uf0d4";
    public static final String FA_YOUTUBE = "\uf16a";
    public static final String FA_PINTEREST = "\uf0d3";
    public static final String FA_INSTAGRAM = "\uf16d";
    public static final String FA_LINKEDIN = "\uf08c";
    public static final String FA_PHONE = "\uf098";
    public static final String FA_EMAIL = "\uf0e0";
    public static final String FA_GLOBAL = "\uf0ac";
    public static final String FA_EXCHANGE = "\uf362";

    // "fo" style class icon set
    public static final String FO_NETELLER = "\ue816";
    public static final String FO_BANKWIRE = "\ue817";
    public static final String FO_PAYPAL = "\ue9f7";
    public static final String FO_SKRILL = "\ue807";
    public static final String FO_WEBMONEY = "\uea32";
    public static final String FO_LEFT_ARROW = "\ue8ca";
    public static final String FO_RIGHT_ARROW = "\ue8cb";
    public static final String FO_GOOGLE = "\ue9e4";
    public static final String FO_FACEBOOK = "\ue9d7";
    public static final String FO_LINKEDIN = "\ue9f2";
    public static final String FO_PLAY = "\ue8f5";
    public static final String FO_WHATSAPP = "\uea1a";
    public static final String FO_ANDROID = "\ue9c4";
    public static final String FO_APPLE = "\ue9c6";
    public static final String FO_WINDOWS = "\uea1d";
    public static final String FO_LINUX = "\ue9f1";
    public static final String FO_FILLSTAR = "\ue829";
    public static final String FO_EMPTYSTAR = "\ue82a";
    public static final String FO_CHECK = "\ue83d";
    public static final String FO_INTERNET_FAIL = "\ue885";
    public static final String FO_SEARCH = "\ue823";
    public static final String FO_LOG_OUT = "\ue8af";
    public static final String FO_INTERNET = "\ue81d";

    /**
     * Clears every style class first, including JavaFX's default "label" class, so an iconSet
     * other than "fa" or "fo" leaves the label with no class at all. A null iconSet throws a
     * NullPointerException from the string switch.
     */
    public static void setIcon(Label label, String iconName, int iconSize, String color, String iconSet) {
        label.setText(iconName);
        label.getStyleClass().clear();
        switch (iconSet) {
            case "fa":
                label.getStyleClass().addAll("fa");
                break;
            case "fo":
                label.getStyleClass().addAll("fo");
                break;
        }
        // Replaces any inline style already on the label. Example: size 22 with colour "white"
        // gives "-fx-font-size: 22px; -fx-text-fill: white". The colour text goes in as is, so it
        // must be valid CSS paint.
        label.setStyle("-fx-font-size: " + iconSize + "px; -fx-text-fill: " + color);
    }

    /**
     * Unlike setIcon, this keeps the new label's default style class and adds the font class next
     * to it.
     */
    public static Label createIconLabel(String iconName, int iconSize, String color, String iconSet) {
        Label label = new Label();
        label.setText(iconName);
        switch (iconSet) {
            case "fa":
                label.getStyleClass().addAll("fa");
                break;
            case "fo":
                label.getStyleClass().addAll("fo");
                break;
        }
        label.setStyle("-fx-font-size: " + iconSize + "px; -fx-text-fill: " + color);
        return label;
    }

    public static Label createIcon(String iconName, String iconSet) {
        // The default icon is 36px and white.
        return createIconLabel(iconName, 36, "white", iconSet);
    }

    public static Label createIconLeft() {
        return createIconLabel(FO_LEFT_ARROW, 22, "white", "fo");
    }

    public static Label createIconRight() {
        return createIconLabel(FO_RIGHT_ARROW, 22, "white", "fo");
    }

    /**
     * Only the colour varies; the size is fixed at 22px.
     */
    public static Label creatIconPlay(String colorCode) {
        return createIconLabel(FO_PLAY, 22, colorCode, "fo");
    }

    public static Label createIconForLogin(String iconName) {
        return createIconLabel(iconName, 22, "white", "fo");
    }

    /**
     * Maps the OS names "android", "ios", "windows" and "linux" to glyphs, so "ios" becomes a 32px
     * Apple glyph. Any other value is used as the label text itself, so passing a glyph constant
     * also works.
     */
    public static Label createIconPlanOs(String iconName) {
        switch (iconName) {
            case "android":
                iconName = FO_ANDROID;
                break;
            case "ios":
                iconName = FO_APPLE;
                break;
            case "windows":
                iconName = FO_WINDOWS;
                break;
            case "linux":
                iconName = FO_LINUX;
                break;
        }
        return createIconLabel(iconName, 32, "white", "fo");
    }

    /**
     * Builds a row of max stars, filled for indexes below rate. Example: rate 3 with max 5 gives
     * three filled stars and two empty ones. A rate at or above max fills every star, a rate of
     * zero or less fills none, and a max of zero or less gives an empty box.
     */
    public static HBox createIconRate(int rate, int max) {
        HBox hBox = new HBox();
        for (int i = 0; i < max; i++) {
            if (i < rate) {
                hBox.getChildren().add(createIconLabel(FO_FILLSTAR, 22, "white", "fo"));
            } else {
                hBox.getChildren().add(createIconLabel(FO_EMPTYSTAR, 22, "white", "fo"));
            }
        }
        return hBox;
    }

    public static Label createIconCheck() {
        return createIconLabel(FO_CHECK, 22, "white", "fo");
    }

    public static Label createIconInternetCheck() {
        // This glyph is drawn larger, at 28px.
        return createIconLabel(FO_INTERNET_FAIL, 28, "white", "fo");
    }

    public static Label createIconSearch() {
        return createIconLabel(FO_SEARCH, 22, "white", "fo");
    }

    public static Label createIconLogOut() {
        // This glyph is the largest, at 48px.
        return createIconLabel(FO_LOG_OUT, 48, "white", "fo");
    }
}
