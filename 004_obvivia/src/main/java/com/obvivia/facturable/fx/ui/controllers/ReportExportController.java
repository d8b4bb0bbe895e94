/*
 * Base controller for export reports. It wires the form like the search report controller but has
 * no results table: the busy flag follows the search command while it runs, and the two buttons
 * run or clear the model's search.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.components.ReportExportForm;
import com.obvivia.facturable.fx.ui.models.AbstractReportExportModel;
import com.obvivia.facturable.fx.utils.FormUtil;

import javafx.fxml.FXML;

public abstract class ReportExportController<T extends AbstractReportExportModel,M> extends BaseController<T>{
    
    @FXML protected ReportExportForm<M> base;
    
    public ReportExportController(T model) {
        super(model);
    }
    
    @FXML
    @SuppressWarnings("unchecked")
    public void initialize() {
        // Binding instead of setting keeps busy in step for every later run of the command, not
        // only the first.
        base.busyProperty().bind(model.getSearchCommand().runningProperty());        
         base.getSeachButton().setOnAction(event -> model.getSearchCommand().execute());
         base.getClearButton().setOnAction(event -> model.clearSearch());
         FormUtil.closeShortcut(base);
    }    
}
