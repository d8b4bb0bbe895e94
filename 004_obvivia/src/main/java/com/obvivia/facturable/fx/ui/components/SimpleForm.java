/*
 * Wraps a CaptureForm and a title label in a layout loaded from SimpleForm.fxml, with a masking
 * overlay driven by a busy flag. The loader injects the fields and then calls initialize, which
 * lets the stack grow and ties the masker's visibility to busy. The other methods pass through the
 * CaptureForm's child lists and save button.
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.controls.ShiroButton;

import java.io.IOException;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.MaskerPane;

public class SimpleForm extends VBox {
    /**
     * The field initializer creates this before the constructor body runs, so it already exists
     * when initialize() binds to it during load().
     */
    private final BooleanProperty busy = new SimpleBooleanProperty(false);
    @FXML
    private CaptureForm captureForm;
    @FXML
    private Label lblTitulo;
    @FXML
    private StackPane stack;

    @FXML
    private MaskerPane masker;


    public SimpleForm() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/SimpleForm.fxml"));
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
        // Once bound, the masker's visibility cannot be set directly, so toggle it through setBusy
        // or busyProperty instead.
        masker.visibleProperty().bind(busy);
    }

    public ObservableList<Node> getCaptura(){
        return captureForm.getCaptura();
    }

    public ObservableList<Node> getCapturaCommandBar(){
        return captureForm.getCommandBar();
    }

    public ShiroButton getSaveButton() {
        return captureForm.getBtnSave();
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
}
