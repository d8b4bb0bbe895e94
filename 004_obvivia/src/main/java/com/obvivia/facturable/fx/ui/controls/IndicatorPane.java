/*
 * Shows a titled list of label and amount rows built from a supplied map, with a refresh button in
 * the header and a loading mask over the body. load executes loadCommand, which calls the supplier
 * and builds one row per entry, then swaps the rows into the VBox on the FX thread. The loading
 * flag follows the command's running state and drives the mask. setPermiso locks the pane when the
 * current Shiro subject lacks the given permission.
 */
package com.obvivia.facturable.fx.ui.controls;

import com.obvivia.facturable.fx.utilis.Formatter;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.apache.shiro.SecurityUtils;
import org.controlsfx.control.MaskerPane;
import org.controlsfx.glyphfont.Glyph;

public class IndicatorPane extends TitledPane {

    private final VBox main;
    private final BooleanProperty loading = new SimpleBooleanProperty(false);
    private double labelPrefWidth = 100;
    private String permiso;
    private final Button refreshButton;
    private Supplier<LinkedHashMap<String, BigDecimal>> dataSupplier;

    /**
     * The true flag makes the command run in the background, which is why the finished rows are
     * handed to Platform.runLater instead of being added to the VBox here.
     */
    private final Command loadCommand = new DelegateCommand(() -> new Action() {
        @Override
        protected void action() throws Exception {
            if (dataSupplier != null) {
                var data = dataSupplier.get();
                // A null result or an empty map leaves the rows from the previous load on screen.
                if (data != null && !data.isEmpty()) {
                    List<HBox> rows = new ArrayList<>();
                    // The map keeps insertion order, so rows appear in the order the supplier
                    // added entries.
                    for (var datum: data.entrySet()) {
                        Label label = new Label(datum.getKey());
                        label.setTooltip(new Tooltip(datum.getKey()));
                        label.getStyleClass().add("bold");
                        // A null amount is shown as a formatted zero rather than left blank.
                        String ammt = Formatter.MONEY_FORMAT.format(BigDecimal.ZERO);
                        if (datum.getValue() != null) ammt = Formatter.MONEY_FORMAT.format(datum.getValue());
                        Label value = new Label(ammt);
                        value.setTooltip(new Tooltip(ammt));
                        HBox spacer = new HBox();
                        // The growing spacer pushes each amount to the right edge while labels
                        // stay on the left.
                        HBox.setHgrow(spacer, Priority.ALWAYS);
                        rows.add(new HBox(5, label, spacer, value));
                    }
                    Platform.runLater(() -> {
                        // Clearing first makes each load replace the rows instead of appending to
                        // them.
                        main.getChildren().clear();
                        main.getChildren().addAll(rows);
                    });
                }
            }
        }
    }, true);

    public IndicatorPane() {
        super();
        this.refreshButton = new Button("", Glyph.create("FontAwesome|REFRESH").color(Color.WHITE));
        this.refreshButton.setStyle("-fx-background-color: #337ab7");
        this.refreshButton.setOnAction(e -> load());
        this.setGraphic(this.refreshButton);
        this.setContentDisplay(ContentDisplay.RIGHT);
        StackPane body = new StackPane();
        MaskerPane masker = new MaskerPane();
        masker.setText("Cargando...");
        main = new VBox(5);
        body.getChildren().addAll(main, masker);
        masker.visibleProperty().bind(loading);
        // Bound to the command's running state, so the masker covers the rows exactly while a load
        // is in progress, and loading cannot be set from outside.
        loading.bind(loadCommand.runningProperty());
        this.setContent(body);
    }

    public ObservableValue<Boolean> loadingProperty() {
        return loading;
    }

    public Supplier<LinkedHashMap<String, BigDecimal>> getDataSupplier() {
        return dataSupplier;
    }

    public void setDataSupplier(Supplier<LinkedHashMap<String, BigDecimal>> dataSupplier) {
        this.dataSupplier = dataSupplier;
        // Only collapsible panes load on assignment. setPermiso makes a denied pane
        // non-collapsible, so calling it before setDataSupplier keeps the supplier from running
        // for users without the permission.
        if (this.isCollapsible()) load();
    }

    public void load() {
        loadCommand.execute();
    }

    public double getLabelPrefWidth() {
        return labelPrefWidth;
    }

    public void setLabelPrefWidth(double labelPrefWidth) {
        this.labelPrefWidth = labelPrefWidth;
    }

    public String getPermiso() {
        return permiso;
    }

    public void setPermiso(String permiso) {
        this.permiso = permiso;
        // A permitted subject leaves the pane untouched, so a pane locked by a denied permission
        // is not unlocked by a later call with a permitted one.
        if (!SecurityUtils.getSubject().isPermitted(permiso)) {
            this.setExpanded(false);
            this.setDisabled(true);
            this.setCollapsible(false);
            this.refreshButton.setVisible(false);
        }
    }
}
