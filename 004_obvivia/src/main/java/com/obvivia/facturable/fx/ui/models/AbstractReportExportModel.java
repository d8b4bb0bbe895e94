/*
 * Holds the search command for export models; subclasses assign it, and until then the getter
 * returns null.
 */
package com.obvivia.facturable.fx.ui.models;

import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

public abstract class AbstractReportExportModel<T> implements ReportExportModel<T> {

    protected DelegateCommand searchCommand;

    @Override
    public DelegateCommand getSearchCommand() {
        return searchCommand;
    }
}
