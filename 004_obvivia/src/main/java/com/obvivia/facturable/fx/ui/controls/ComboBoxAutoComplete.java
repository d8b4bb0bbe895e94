package com.obvivia.facturable.fx.ui.controls;

import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Combo box that selects, while the user types, the first item the comparator matches with the
 * text typed so far; Backspace removes the last character and Escape clears the text.
 */
public class ComboBoxAutoComplete<T> extends ComboBox<T> {

    /**
     * Decides whether an item matches the text typed.
     */
    @FunctionalInterface
    public interface AutoCompleteComparator<T> {
        boolean matches(String typedText, T objectToCompare);
    }

    private final StringBuilder typed = new StringBuilder();
    private AutoCompleteComparator<T> comparator;

    public ComboBoxAutoComplete() {
        addEventHandler(KeyEvent.KEY_PRESSED, e -> {
            // Backspace on an empty buffer does nothing. When it removes the last character,
            // search leaves the selection as it was.
            if (e.getCode() == KeyCode.BACK_SPACE && typed.length() > 0) {
                typed.setLength(typed.length() - 1);
                search();
            } else if (e.getCode() == KeyCode.ESCAPE) {
                // Escape clears the text without searching, so the current selection stays.
                typed.setLength(0);
            }
        });
        addEventHandler(KeyEvent.KEY_TYPED, e -> {
            String c = e.getCharacter();
            // Control characters are skipped, so Backspace and Escape, handled on KEY_PRESSED, are
            // not also added to the text. Nothing is kept before a comparator is set.
            if (comparator != null && c != null && !c.isEmpty() && !Character.isISOControl(c.charAt(0))) {
                typed.append(c);
                search();
            }
        });
        // Gaining or losing focus starts the typed text over.
        focusedProperty().addListener((obs, old, focused) -> typed.setLength(0));
    }

    public void initialize(AutoCompleteComparator<T> comparator) {
        this.comparator = comparator;
    }

    private void search() {
        if (comparator == null || typed.length() == 0) {
            return;
        }
        String text = typed.toString();
        // The first match in item order wins; with no match the selection and popup stay as they
        // were.
        getItems().stream().filter(item -> item != null && comparator.matches(text, item)).findFirst().ifPresent(item -> {
            getSelectionModel().select(item);
            if (!isShowing()) {
                show();
            }
        });
    }
}
