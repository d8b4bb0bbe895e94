/*
 * Report contract with a search command, a clear operation and the observable rows that the search
 * produces.
 */
package com.obvivia.facturable.fx.ui.models;

import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import javafx.collections.ObservableList;

public interface ReportModel<T> extends BaseModel {

    DelegateCommand getSearchCommand();

    void clearSearch();

    ObservableList<T> getSearchResult();
}
