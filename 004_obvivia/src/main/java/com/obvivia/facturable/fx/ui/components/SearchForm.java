/*
 * Builds a search panel with a results table from SearchForm.fxml, acting as root and controller
 * so the loader fills in the filter pane, option bar, results table and record-count label. After
 * loading, it makes the table editable with multi-row selection. Callers fill the filter and
 * command lists, read the buttons, and bind or set the count label's text through
 * numRegistrosProperty.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.controls.FTableView;

import java.io.IOException;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class SearchForm<S> extends VBox {


    @FXML
    private FiltersPane filtros;
    @FXML
    private HBox optionbar;
    @FXML
    private FTableView<S> resultados;
    @FXML
    private Label numRegistros;

    public SearchForm() {
        // The resource is found through the class loader, so the path is read from the classpath
        // root rather than from this class's package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/SearchForm.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        resultados.setEditable(true);
        resultados.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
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
     * This exposes the label's own text property, so callers can bind it to a count instead of
     * setting the text each time.
     */
    public StringProperty numRegistrosProperty(){
        return numRegistros.textProperty();
    }
}
