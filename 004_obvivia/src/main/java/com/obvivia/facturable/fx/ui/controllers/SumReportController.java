/*
 * Base controller for reports that show a totals table next to the results. It binds the model's
 * search result and sum result lists to two tables and keeps their horizontal scrolling in step.
 * Every non-empty summary row is shown in bold, the busy state follows the search command, and the
 * search and clear buttons drive the model.
 */
package com.obvivia.facturable.fx.ui.controllers;

import com.obvivia.facturable.fx.ui.components.SumReportForm;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utils.FormUtil;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableRow;

public abstract class SumReportController<T extends AbstractSumReportModel,M> extends BaseController<T>{
    
    @FXML protected SumReportForm<M> base;
    
    public SumReportController(T model) {
        super(model);
    }
    
    @FXML
    @SuppressWarnings("unchecked")
    public void initialize() {
        base.busyProperty().bind(model.getSearchCommand().runningProperty());        
        base.getResultados().itemsProperty().bind(new SimpleListProperty<>(model.getSearchResult()));
        // The summary table shows the model's sum list directly, the same way the results table
        // shows the search list.
        base.getSummary().itemsProperty().bind(new SimpleListProperty<>(model.getSumResult()));
        // The scroll bars are linked once both tables have their skins.
        TableViewHelper.syncScrollBars(base.getResultados(), base.getSummary());
        // Table rows are recycled, so the style must go back to empty when a row loses its item;
        // otherwise a blank row that last held a total would stay bold.
        base.getSummary().setRowFactory( sumRowTableView -> {
            return new TableRow<SumRow>(){
                @Override
                protected void updateItem(SumRow t, boolean bln) {
                    super.updateItem(t, bln);
                    if(t==null){
                        setStyle("");
                    }else{
                        setStyle("-fx-font-weight: bold");
                    }
                }
            };
        });
         base.getSeachButton().setOnAction(event -> model.getSearchCommand().execute());
         base.getClearButton().setOnAction(event -> model.clearSearch());
         FormUtil.closeShortcut(base);
    }    
}
