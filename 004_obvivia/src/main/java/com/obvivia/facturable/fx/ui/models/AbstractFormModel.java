/*
 * Holds the shared state of a form view model as observable JavaFX values: search results,
 * selected items and indices, the index being edited and a read-only flag. Subclasses assign the
 * save, search and delete commands and the entity, and they add validators; the getters here only
 * hand these out. areSelected and numSelected are bindings over selectedItems, so they follow
 * every change to it.
 */
package com.obvivia.facturable.fx.ui.models;

import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public abstract class AbstractFormModel<T, S> implements FormModel<T, S> {
    
    /**
     * Handed out live rather than copied, so whoever fills it also drives areSelected and
     * numSelected.
     */
    private final ObservableList<S> selectedItems = FXCollections.observableArrayList();
    private final ObservableList<Integer> selectedIndices = FXCollections.observableArrayList();
    /**
     * -1 means no entry is being edited; subclass navigation treats only 0 and above as a position
     * in searchResult.
     */
    protected final IntegerProperty editingIndex = new SimpleIntegerProperty(-1);
    private final BooleanBinding areSelected = Bindings.isNotEmpty(selectedItems);
    private final IntegerBinding numSelected = Bindings.size(selectedItems);
    /**
     * Subclasses read the neighbours of editingIndex from this list when they step to the next or
     * previous entry.
     */
    protected final ObservableList<S> searchResult = FXCollections.observableArrayList();
    private final BooleanProperty readOnly = new SimpleBooleanProperty(false);

    protected Command saveCommand;
    protected Command searchCommand;
    protected Command deleteCommand;
    protected T entidad;

    /**
     * Starts empty; formValidation reports the status of whatever validators subclasses add.
     */
    protected CompositeValidator formValidator = new CompositeValidator();

    @Override
    public Command getSaveCommand() {
        return saveCommand;
    }

    @Override
    public Command getSearchCommand() {
        return searchCommand;
    }

    @Override
    public Command getDeleteCommand() {
        return deleteCommand;
    }

    @Override
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    @Override
    public ObservableList<S> getSearchResult() {
        return searchResult;
    }

    @Override
    public ObservableList<Integer> selectedIndicesProperty() {
        return selectedIndices;
    }

    @Override
    public ObservableList<S> selectedItemesProperty() {
        return selectedItems;
    }

    @Override
    public IntegerProperty editingIndexProperty() {
        return editingIndex;
    }

    /**
     * The Integer is unboxed on set, so a null argument throws NullPointerException.
     */
    @Override
    public void setEditingIndex(Integer editingIndex) {
        this.editingIndex.set(editingIndex);
    }

    @Override
    public Integer getEditingIndex() {
        return editingIndex.get();
    }

    @Override
    public BooleanBinding areSelected() {
        return areSelected;
    }

    @Override
    public IntegerBinding numSelected() {
        return numSelected;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly.get();
    }

    @Override
    public BooleanProperty readOnlyProperty() {
        return readOnly;
    }
    
    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly.set(readOnly);
    }
}
