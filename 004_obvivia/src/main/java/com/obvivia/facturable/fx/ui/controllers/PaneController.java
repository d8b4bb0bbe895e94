/*
 * Makes a BaseController usable as an AddController. It exposes the model through getModel and
 * leaves save and formValidation to subclasses. By default it supplies an empty initialize and a
 * null dialog-close handler.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.event.EventHandler;
import javafx.scene.control.DialogEvent;

public abstract class PaneController<T extends PaneModel> extends BaseController<T> implements AddController<T>{
    
    public PaneController(T model) {
        super(model);
    }

    @Override
    public abstract void save();

    @Override
    public abstract ValidationStatus formValidation();

    /**
     * Called by FXMLLoader once the pane's fields are injected; panes override it to bind them.
     */
    public void initialize() {
    }

    @Override
    public T getModel() {
        return model;
    }

    @Override
    public EventHandler<DialogEvent> onDialogClose(){
        return null;
    }
}
