/*
 * Builds a search panel from SearchExportForm.fxml, acting as its own root and controller so the
 * loader injects the filter pane and option bar into its fields. Its methods hand callers the
 * filter pane's child lists and buttons and set that pane's expanded state, and the search button
 * is relabelled for export.
 */
package com.obvivia.facturable.fx.ui.components;

import java.io.IOException;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class SearchExportForm<S> extends VBox {

    @FXML
    private FiltersPane filtros;
    @FXML
    private HBox optionbar;

    public SearchExportForm() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/SearchExportForm.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // This has to follow load(), because the @FXML fields stay null until the loader injects
        // them.
        filtros.getSeachButton().setText("Exportar");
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
    public Button getSeachButton(){
        return filtros.getSeachButton();
    }

    public Button getClearButton(){
        return filtros.getClearButton();
    }

    public void expandFiltros(){
        filtros.setExpanded(true);
    }

    public void colapseFiltros(){
        filtros.setExpanded(false);
    }
}
