/*
 * Base for JavaFX controllers that hold a BaseModel and a ControlsFX validation visualizer. The
 * model is initialized during construction unless the caller asks to defer it.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import de.saxsys.mvvmfx.utils.validation.visualization.ControlsFxVisualizer;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

public abstract class BaseController<T extends BaseModel> {

    protected ControlsFxVisualizer visualizer =  new ControlsFxVisualizer();
    protected T model;

    public BaseController(T model) {
        this.model = model;
        this.model.initialize();
    }

    /**
     * With lazyInitialization true the model is stored without calling initialize(), so that call
     * is left to code that runs later.
     */
    public BaseController(T model, boolean lazyInitialization) {
        this.model = model;
        if(!lazyInitialization) this.model.initialize();
    }

    public T getModel(){
        return model;
    }

    /**
     * Returns null by default, meaning no close handler; subclasses may override it to supply one.
     */
    public EventHandler<WindowEvent> onClose() {
        return null;
    }
}
