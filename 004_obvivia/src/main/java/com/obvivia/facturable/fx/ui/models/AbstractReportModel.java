/*
 * Base for report models that keeps a search command set by subclasses and one result list that
 * views receive directly.
 */
package com.obvivia.facturable.fx.ui.models;

import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public abstract class AbstractReportModel<T> implements ReportModel<T> {

    /**
     * The field is final, so a search has to refill this list rather than replace it for bound
     * views to see the rows.
     */
    protected final ObservableList<T> searchResult = FXCollections.observableArrayList();

    protected DelegateCommand searchCommand;

    @Override
    public DelegateCommand getSearchCommand() {
        return searchCommand;
    }
    
    @Override
    public ObservableList<T> getSearchResult() {
        return searchResult;
    }

}
