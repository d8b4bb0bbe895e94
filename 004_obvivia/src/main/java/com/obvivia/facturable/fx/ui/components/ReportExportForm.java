/*
 * A search-only screen around an inner SearchExportForm. The constructor loads
 * components/ReportExportForm.fxml with this object as root and controller. initialize lets the
 * stacked area take the spare height, ties the masker overlay to busy and makes the search button
 * the default. Callers fill the filter and command lists and attach actions to the buttons; no
 * results table is exposed here.
 */
package com.obvivia.facturable.fx.ui.components;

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

public class ReportExportForm<S> extends VBox {

    private final BooleanProperty busy = new SimpleBooleanProperty(false);
    @FXML private SearchExportForm<S> searchForm;
    @FXML private Label lblTitulo;
    @FXML private StackPane stack;
    @FXML private MaskerPane masker;

    public ReportExportForm() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/ReportExportForm.fxml"));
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

        VBox.setVgrow(this.stack, Priority.ALWAYS);
        masker.visibleProperty().bind(busy);
        // Set once rather than bound, since this form has no mode switch: Enter fires the search
        // button.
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

    /**
     * True shows the masker overlay over the form and false hides it; nothing in this class resets
     * it on its own.
     */
    public void setBusy(boolean busy) {
        this.busy.set(busy);
    }
}
