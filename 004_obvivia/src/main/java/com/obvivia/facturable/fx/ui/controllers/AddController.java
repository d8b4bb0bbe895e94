/*
 * Extends Controller with what a dialog-hosted pane must supply so the dialog can validate it,
 * save it and react to its closing. focus is optional and does nothing unless overridden.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.event.EventHandler;
import javafx.scene.control.DialogEvent;

public interface AddController<T extends PaneModel> extends Controller<T>{
    void save();
    ValidationStatus formValidation();
    default void focus(){}
    EventHandler<DialogEvent> onDialogClose();
}
