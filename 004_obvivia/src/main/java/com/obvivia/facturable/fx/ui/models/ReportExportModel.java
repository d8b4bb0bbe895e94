/*
 * Report export contract with a search command and a way to clear the search.
 */
package com.obvivia.facturable.fx.ui.models;

import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

public interface ReportExportModel<T> extends BaseModel {

    DelegateCommand getSearchCommand();

    void clearSearch();
}
