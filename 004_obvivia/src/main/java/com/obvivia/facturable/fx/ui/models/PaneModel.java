/*
 * Contract for a sub-pane model that edits one entity, reports its validation and exposes a busy
 * flag that a view can observe.
 */
package com.obvivia.facturable.fx.ui.models;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.value.ObservableValue;

public interface PaneModel<T> extends BaseModel {
    public T getEntidad();
    public void setEntidad(T entidad);
    public ValidationStatus formValidation();
    public ObservableValue<Boolean> busyProperty();
}
