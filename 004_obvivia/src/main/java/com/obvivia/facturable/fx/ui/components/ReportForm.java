/*
 * A report screen around an inner SearchForm. The constructor loads components/ReportForm.fxml
 * with this object as root and controller, and initialize, run during that load, lets the stacked
 * area absorb extra height, binds the masker overlay to busy and makes the search button the
 * default. Unlike ReportExportForm, it also passes through the search form's results table and
 * record-count property, so callers can both filter and show rows.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.controls.FTableView;

import java.io.IOException;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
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

public class ReportForm<S> extends VBox {

    private final BooleanProperty busy = new SimpleBooleanProperty(false);
    @FXML private SearchForm<S> searchForm;
    @FXML private Label lblTitulo;
    @FXML private StackPane stack;
    @FXML private MaskerPane masker;

    public ReportForm() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/ReportForm.fxml"));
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

        // Without ALWAYS the stack would only take its preferred height inside this VBox instead
        // of filling the remaining space.
        VBox.setVgrow(this.stack, Priority.ALWAYS);
        masker.visibleProperty().bind(busy);
        this.getSeachButton().setDefaultButton(true);
    }

    public ObservableList<Node> getFiltros() {
        return this.searchForm.getFiltros();
    }

    public ObservableList<Node> getFiltrosCommandBar() {
        return this.searchForm.getCommandBar();
    }

    public ObservableList<Node> getOptionBar() {
        return this.searchForm.getOptionBar();
    }

    public Button getSeachButton() {
        return this.searchForm.getSeachButton();
    }

    public Button getClearButton() {
        return this.searchForm.getClearButton();
    }

    public FTableView<S> getResultados() {
        return this.searchForm.getResultados();
    }

    /**
     * Delegates to the search form; this class keeps no reference of its own to the table.
     */
    public void setResultados(FTableView<S> resultados) {
        this.searchForm.setResultados(resultados);
    }

    public String getTitulo() {
        return this.lblTitulo.textProperty().get();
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

    /**
     * Exposed as a property so that callers can bind a label or other value to the count.
     */
    public StringProperty numRegistrosProperty(){
        return this.searchForm.numRegistrosProperty();
    }
}
