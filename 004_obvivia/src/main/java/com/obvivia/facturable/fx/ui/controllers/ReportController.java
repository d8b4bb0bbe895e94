/*
 * Base controller for search report screens. It binds a ReportForm to a report model: the form's
 * busy flag follows the search command's running state, and the results table shows the model's
 * result list. A record counter is refreshed on every list change, and the search and clear
 * buttons run the model's search command and clearSearch.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.components.ReportForm;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.FormUtil;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;

public abstract class ReportController<T extends AbstractReportModel,M> extends BaseController<T>{
    
    @FXML protected ReportForm<M> base;
    
    public ReportController(T model) {
        super(model);
    }
    
    @FXML
    @SuppressWarnings("unchecked")
    public void initialize() {
        base.busyProperty().bind(model.getSearchCommand().runningProperty());        
        // Wrapping the model list in a SimpleListProperty lets itemsProperty bind to it, so the
        // table shows the model's own list and model updates appear without copying.
        base.getResultados().itemsProperty().bind(new SimpleListProperty<>(model.getSearchResult()));
        // The count is re-read from the model list and set inside runLater, so the label update
        // runs on the FX thread after the change is processed; 12 results give "12". The raw
        // listener cast is why unchecked warnings are suppressed.
        base.getResultados().getItems().addListener((ListChangeListener)(change) -> Platform.runLater(()->{
            base.numRegistrosProperty().set(String.valueOf(model.getSearchResult().size()));
        }));
         base.getSeachButton().setOnAction(event -> model.getSearchCommand().execute());
         base.getClearButton().setOnAction(event -> model.clearSearch());
         FormUtil.closeShortcut(base);
    }    
}
