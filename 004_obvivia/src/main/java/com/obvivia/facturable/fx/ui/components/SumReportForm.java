/*
 * Builds a report screen from SumReportForm.fxml with a title, a nested SearchSumForm and a masker
 * overlay, acting as its own root and controller. Nearly every accessor forwards to the nested
 * search form, so the filters, buttons, results table and summary table all live there, and this
 * class adds only the title and the busy flag. Loading injects the fields, and then initialize
 * wires up the layout, the overlay and the default button.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.SumRow;

import java.io.IOException;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.MaskerPane;

public class SumReportForm<S> extends VBox {

    private final BooleanProperty busy = new SimpleBooleanProperty(false);
    /**
     * The loader creates this from the FXML, and its constructor loads its own layout, so its
     * tables and filter pane exist before initialize here runs.
     */
    @FXML
    private SearchSumForm<S> searchForm;
    @FXML
    private Label lblTitulo;
    @FXML
    private StackPane stack;

    @FXML
    private MaskerPane masker;


    public SumReportForm() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/SumReportForm.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }


    @FXML
    public void initialize() {
        VBox.setVgrow(stack, Priority.ALWAYS);
        masker.visibleProperty().bind(busy);
        // This makes Enter in the scene fire the search button, and it only works here, after
        // searchForm has been injected.
        getSeachButton().setDefaultButton(true);
    }


    public ObservableList<Node> getFiltros(){
        return searchForm.getFiltros();
    }

    public ObservableList<Node> getFiltrosCommandBar(){
        return searchForm.getCommandBar();
    }

    public ObservableList<Node> getOptionBar(){
        return searchForm.getOptionBar();
    }

    public Button getSeachButton(){
        return searchForm.getSeachButton();
    }

    public Button getClearButton() {
        return searchForm.getClearButton();
    }

    public FTableView<S> getResultados() {
        return searchForm.getResultados();
    }

    /**
     * This passes the table to the nested form, which stores it as the table that getResultados
     * then returns.
     */
    public void setResultados(FTableView<S> resultados) {
        this.searchForm.setResultados(resultados);
    }

    public String getTitulo() {
        return lblTitulo.textProperty().get();
    }

    public void setTitulo(String titulo) {
        this.lblTitulo.textProperty().set(titulo);
    }


    public boolean isBusy() {
        return busy.get();
    }

    public BooleanProperty busyProperty() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy.set(busy);
    }

    public FTableView<SumRow> getSummary() {
        return searchForm.getSummary();
    }

    public void setSummary(FTableView<SumRow> summary) {
        searchForm.setSummary(summary);
    }
}
