/*
 * Turns a ComboBox into an editable box that filters its suggestions as the user types. On each
 * key release other than a navigation key, the items whose text contains the editor text, ignoring
 * case, replace the box's list and the popup opens again. The item list captured at construction
 * is kept, so each filter runs against the full original set, and a shorter query can widen the
 * list again. Focus, mouse clicks and selection changes only open the popup or move the caret.
 */
package com.Ixmebex.util;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;

public class AutoCompleteBox implements EventHandler<KeyEvent> {

    private ComboBox comboBox;
    /**
     * The list the box held at construction. setItems swaps in a new list, but this reference
     * still points at the full set.
     */
    private final ObservableList data;
    /**
     * Optional index to select at startup; stays null with the one-argument constructor.
     */
    private Integer sid;

    public AutoCompleteBox(ComboBox comboBox) {
        this.comboBox = comboBox;
        data = comboBox.getItems();
        doAutoCompleteBox();
    }

    public AutoCompleteBox(ComboBox comboBox, Integer sid) {
        this.comboBox = comboBox;
        data = comboBox.getItems();
        this.sid = sid;
        doAutoCompleteBox();
    }

    private void doAutoCompleteBox() {
        comboBox.setEditable(true);
        // The popup opens as soon as the editor gains focus, not only on typing.
        comboBox.getEditor().focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                comboBox.show();
            }
        });//end listener

        // A primary double-click returns early, so it leaves the popup as it is; any other click
        // opens it.
        comboBox.getEditor().setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.getClickCount() == 2) {
                    return;
                }
            }
            comboBox.show();
        });//end setOnMouseClicked

        // When a suggestion is picked, the editor shows its text, and the caret is moved to the
        // end of that text.
        comboBox.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) ->
                moveCaret(comboBox.getEditor().getText().length())
        );

        // A key press closes the popup; the release handler below filters and reopens it, so the
        // list never stays open showing stale matches while a key is down.
        comboBox.setOnKeyPressed(t -> comboBox.hide());
        comboBox.setOnKeyReleased(this);

        // The initial selection runs after the listeners are attached, so the caret listener
        // already reacts to it.
        if (sid != null) {
            comboBox.getSelectionModel().select(sid.intValue());
        }
    }

    @Override
    public void handle(KeyEvent event) {
        // Navigation and TAB keys leave the list unchanged, so arrows can move through the current
        // suggestions without refiltering them.
        if (event.getCode() == KeyCode.UP) {
            return;
        } else if (event.getCode() == KeyCode.DOWN) {
            return;
        } else if (event.getCode() == KeyCode.RIGHT) {
            return;
        } else if (event.getCode() == KeyCode.LEFT) {
            return;
        } else if (event.getCode() == KeyCode.HOME) {
            return;
        } else if (event.getCode() == KeyCode.END) {
            return;
        } else if (event.getCode() == KeyCode.TAB) {
            return;
        }

        // deleting from keyboard: the editor has already removed the character; its text and caret
        // are put back once the selection is cleared, which empties the editor.
        if (event.getCode() == KeyCode.BACK_SPACE) {
            String str = comboBox.getEditor().getText();
            int caret = comboBox.getEditor().getCaretPosition();
            comboBox.getSelectionModel().clearSelection();
            if (str != null) {
                comboBox.getEditor().setText(str);
                moveCaret(caret);
            }
        }


        // ENTER on a chosen item keeps the list as is; ENTER with nothing chosen refilters like
        // any other key.
        if (event.getCode() == KeyCode.ENTER) {
            int x = comboBox.getSelectionModel().getSelectedIndex();
            if (x > -1) {
                return;
            }
        }
        setItems();
    }

    private void setItems() {
        //get the current items from combobox and compare the letters one by one and return all possible results
        ObservableList list = FXCollections.observableArrayList();

        // Example: original items Apple, Grape and Banana with editor text "AP" give Apple and
        // Grape. The new list holds each item's toString, not the original objects.
        for (Object datum : data) {
            String s = comboBox.getEditor().getText().toLowerCase();
            if (datum.toString().toLowerCase().contains(s.toLowerCase())) {
                list.add(datum.toString());
            }
        }

        if (list.isEmpty())
            comboBox.hide();

        // Hiding and then showing again reopens the popup, so it is laid out for the new item
        // count.
        comboBox.setItems(list);
        comboBox.hide();
        comboBox.show();
    }

    /**
     * Takes a caret position, not a length: callers pass the text length to put the caret at the
     * end, or a saved caret to restore it.
     */
    private void moveCaret(int textLength) {
        comboBox.getEditor().positionCaret(textLength);
    }

}
