/*
 * A collapsible titled pane whose layout comes from components/FiltersPane.fxml, loaded with this
 * object as both root and controller so the @FXML fields are injected here. Callers fill it
 * through the live child lists of the filter box and the command bar, and attach their own search
 * and clear logic to the two exposed buttons. Pressing search also collapses the pane.
 */
package com.obvivia.facturable.fx.ui.components;

import java.io.IOException;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FiltersPane extends TitledPane {

    private static final Logger logger = LoggerFactory.getLogger(FiltersPane.class);

    @FXML private VBox filtros;
    @FXML private HBox commandbar;
    @FXML private Button btnClear;
    @FXML private Button btnSearch;

    public FiltersPane() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("components/FiltersPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            // Loading injects filtros, commandbar and both buttons, which the code below uses, so
            // an IOException is rethrown unchecked rather than swallowed.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        // Added with addEventHandler rather than setOnAction, so an onAction that a caller sets on
        // the search button still runs alongside the collapse.
        this.btnSearch.addEventHandler(ActionEvent.ACTION, event -> {
            logger.debug("Search collapsed.");
            this.setExpanded(false);
        });

        btnClear.setGraphic(Glyph.create("FontAwesome|REFRESH").color(Color.WHITE));
        btnSearch.setGraphic(Glyph.create("FontAwesome|FILTER").color(Color.WHITE));
    }

    public ObservableList<Node> getFiltros() {
        return filtros.getChildren();
    }

    public ObservableList<Node> getCommandBar() {
        return commandbar.getChildren();
    }

    public Button getSeachButton() {
        return this.btnSearch;
    }

    public Button getClearButton() {
        return this.btnClear;
    }

}
