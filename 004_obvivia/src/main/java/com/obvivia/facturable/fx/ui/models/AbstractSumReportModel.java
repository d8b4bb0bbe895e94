/*
 * Adds a second observable list of SumRow totals, handed out live so subclasses can fill it
 * alongside searchResult.
 */
package com.obvivia.facturable.fx.ui.models;

import com.obvivia.facturable.fx.ui.helpers.SumRow;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public abstract class AbstractSumReportModel<T> extends AbstractReportModel<T> {

    protected final ObservableList<SumRow> sumResult = FXCollections.observableArrayList();

    public ObservableList<SumRow> getSumResult() {
        return sumResult;
    }
}
