/*
 * Contract for a form view model that edits one entity of type T and searches into rows of type S.
 * It steps between results by an editing index and offers save, search and delete commands,
 * validation and a read-only switch.
 */
package com.obvivia.facturable.fx.ui.models;

import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.collections.ObservableList;

public interface FormModel<T, S> extends BaseModel, ReusableModel {

    public Command getSaveCommand();

    public Command getSearchCommand();

    public Command getDeleteCommand();

    public T getEntidad();

    public void setEntidad(T entidad);

    /**
     * Takes a search row, not an entity; SimpleFormModel's next and previous steps go through it.
     */
    public void editEntidad(S item);

    void clearSearch();

    ValidationStatus formValidation();

    ObservableList<S> getSearchResult();

    public void setNext();

    public void setPrevious();

    public ObservableList<Integer> selectedIndicesProperty();

    public ObservableList<S> selectedItemesProperty();

    public IntegerProperty editingIndexProperty();

    public void setEditingIndex(Integer editingIndex);

    public Integer getEditingIndex();

    public BooleanBinding areSelected();
    public IntegerBinding numSelected();

    public BooleanProperty readOnlyProperty();
    public boolean isReadOnly();
    public void setReadOnly(boolean readOnly);
}
