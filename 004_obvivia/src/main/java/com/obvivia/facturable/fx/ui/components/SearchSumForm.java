/*
 * Loads SearchSumForm.fxml with itself as root and controller, which yields a filter pane, an
 * option bar, an editable multi-select results table and a second, read-only table of SumRow
 * entries. The accessors pass through the filter pane's lists and buttons and expose both tables
 * to whatever code fills them.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.SumRow;

import java.io.IOException;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class SearchSumForm<S> extends VBox {

    @FXML
    private FiltersPane filtros;
    @FXML
    private HBox optionbar;
    @FXML
    private FTableView<S> resultados;
    @FXML
    private FTableView<SumRow> summary;

    public SearchSumForm() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/SearchSumForm.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable FXML file is rethrown unchecked, so construction fails
            // instead of leaving the injected fields null.
            throw new RuntimeException(exception);
        }
        resultados.setEditable(true);
        resultados.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Summary rows are only for display, so editing stays off here while the results table
        // allows it.
        summary.setEditable(false);
    }

    public ObservableList<Node> getFiltros(){
        return filtros.getFiltros();
    }

    public ObservableList<Node> getCommandBar(){
        return filtros.getCommandBar();
    }

    public ObservableList<Node> getOptionBar(){
        return optionbar.getChildren();
    }

    public FTableView<S> getResultados() {
        return resultados;
    }

    public void setResultados(FTableView<S> resultados) {
        this.resultados = resultados;
    }

    public Button getSeachButton(){
        return filtros.getSeachButton();
    }

    public Button getClearButton() {
        return filtros.getClearButton();
    }

    public void expandFiltros(){ filtros.setExpanded(true); }

    public void colapseFiltros(){
        filtros.setExpanded(false);
    }

    /**
     * SumReportForm reaches this table through its nested instance of this class.
     */
    public FTableView<SumRow> getSummary() {
        return summary;
    }

    public void setSummary(FTableView<SumRow> summary) {
        this.summary = summary;
    }
}
