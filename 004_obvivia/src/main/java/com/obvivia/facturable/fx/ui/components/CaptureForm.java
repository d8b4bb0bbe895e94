/*
 * A vertical capture form loaded from components/CaptureForm.fxml with itself as both root and
 * controller. Callers add input controls through getCaptura(), add extra command nodes through
 * getCommandBar(), and attach the save action through getBtnSave().
 */
package com.obvivia.facturable.fx.ui.components;

import com.obvivia.facturable.fx.ui.controls.ShiroButton;

import java.io.IOException;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class CaptureForm extends VBox {

    @FXML private VBox captura;
    @FXML private VBox toolbar;
    @FXML private ShiroButton btnSave;

    public CaptureForm() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/CaptureForm.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Load failure is rethrown unchecked, so construction fails outright.
            throw new RuntimeException(exception);
        }
    }

    public ObservableList<Node> getCaptura() {
        return captura.getChildren();
    }

    public ObservableList<Node> getCommandBar() {
        return toolbar.getChildren();
    }


    public ShiroButton getBtnSave() {
        return btnSave;
    }




}
