/*
 * Wraps any value with its own observable selected flag, so JavaFX controls such as check-box
 * lists can bind to the flag while the wrapped value stays untouched. Helpers turn a plain list
 * into wrappers and adapt an existing converter so it works on the wrappers.
 */
package com.obvivia.facturable.fx.utilis;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

public class SelectedVO<T> {

    /**
     * Every wrapper starts unselected; selectedProperty hands out this same property so it can be
     * bound two-way.
     */
    private final BooleanProperty selected = new SimpleBooleanProperty(false);

    private final T vo;

    public SelectedVO(final T vo) {
        this.vo = vo;
    }

    public T getVo() {
        return vo;
    }

    public boolean isSelected() {
        return selected.get();
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected.set(selected);
    }

    /**
     * Each element gets a fresh, unselected wrapper in the same order, so a list [a, b] gives two
     * wrappers whose getVo returns a and then b.
     */
    public static <T> ObservableList<SelectedVO<T>> getList(final List<T> list) {
        return FXCollections.observableArrayList(list
                .stream()
                .map(SelectedVO::new)
                .collect(Collectors.toList()));
    }

    public static <T> StringConverter<SelectedVO<T>> getConverter(final StringConverter<T> converter) {
        return new StringConverter<SelectedVO<T>>() {
            @Override
            public String toString(SelectedVO<T> object) {
                return converter.toString(object.getVo());
            }

            @Override
            public SelectedVO<T> fromString(String string) {
                // Builds a new unselected wrapper around the converted value rather than returning
                // one of the wrappers made by getList.
                return new SelectedVO<>(converter.fromString(string));
            }
        };
    }
}
