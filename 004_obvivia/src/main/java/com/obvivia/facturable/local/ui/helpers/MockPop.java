/*
 * A modal dialog that loads an FXML view from a scene path with the "mule" resource bundle,
 * applies the application stylesheet, and adds Aceptar/Cerrar buttons. Any failure while building
 * it is logged and not rethrown, so the dialog opens with whatever was set up before the error.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Scenes;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockPop<T> extends Dialog<T> {

    private final static Logger logger = LoggerFactory.getLogger(MockPop.class);

    /**
     * Holds the entity passed to the constructor.
     */
    private final T entidad;

    public MockPop(final T entidad, Scenes pane, String title){


        this.entidad = entidad;

        this.setTitle(title);

        Parent vm;
        try {
            // The view is found on the class path using the path the Scenes value provides. If it
            // is missing, load() throws and the catch block logs the error.
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource(pane.getPath()), RB.getInstance("mule").getRb());

            vm = fxmlLoader.load();
            // If the stylesheet is missing, getResource gives null and the call throws. The view
            // has not been set as content yet, so the dialog ends up empty.
            vm.getStylesheets().add(getClass().getClassLoader().getResource("facturablefx.css").toExternalForm());
            this.getDialogPane().setContent(vm);

            ButtonType aceptar = new ButtonType("Aceptar", ButtonBar.ButtonData.OK_DONE);
            ButtonType cerrar = new ButtonType("Cerrar", ButtonBar.ButtonData.CANCEL_CLOSE);

            // Buttons are added after the content, so a failure at the button-bar step still
            // leaves both in place.
            this.getDialogPane().getButtonTypes().addAll(aceptar, cerrar);

            // The cast assumes the looked-up node is a ButtonBar. If the lookup returns null, the
            // style call throws and the catch block logs it.
            ButtonBar buttonBar = (ButtonBar) this.getDialogPane().lookup(".button-bar");
            buttonBar.setStyle("-fx-background-color: white;");

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

}
