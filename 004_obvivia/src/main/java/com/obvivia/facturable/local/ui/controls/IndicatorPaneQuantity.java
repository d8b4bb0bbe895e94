/*
 * Shows a titled panel of labelled whole-number counts that reloads from a caller-supplied map,
 * one row per entry in insertion order. A background command reads the map and builds label/value
 * rows, then replaces the content box's children on the FX thread. A masker is shown while that
 * command runs. The header refresh button reruns the load, and a permission check can lock the
 * panel closed before any load happens.
 */
package com.obvivia.facturable.local.ui.controls;

import com.obvivia.facturable.fx.utilis.Formatter;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

public class IndicatorPaneQuantity extends TitledPane {

    private VBox main;
    /**
     * Driven by a binding to the command's running property, so it can only be observed (through
     * loadingProperty), never set directly.
     */
    private final BooleanProperty loading = new SimpleBooleanProperty(false);
    private double labelPrefWidth = 100;
    private String permiso;
    private Button refreshButton;
    private Supplier<LinkedHashMap<String, Integer>> dataSupplier;

    /**
     * The true argument runs the action in the background, so the supplier call and row building
     * happen off the FX thread.
     */
    private final Command loadCommand = new DelegateCommand(
            () -> new Action() {
        @Override
        protected void action() {

            if (dataSupplier != null) {
                LinkedHashMap<String, Integer> data = dataSupplier.get();
                // A missing or empty map leaves whatever rows were shown before, since the clear
                // only happens on a successful load.
                if (data == null || data.isEmpty()) {
                    return;
                }
                final List<HBox> rows = new ArrayList<>();
                for (Map.Entry<String, Integer> datum : data.entrySet()) {

                    final Label label = new Label(datum.getKey());
                    label.setTooltip(new Tooltip(datum.getKey()));
                    label.getStyleClass().add("bold");
                    // A null count is displayed as the separated format of zero rather than
                    // producing an empty value label.
                    String ammt = Formatter.INT_FORMAT_SEPARATED.format(0L);
                    if (datum.getValue() != null) {
                        ammt = Formatter.INT_FORMAT_SEPARATED.format(datum.getValue());
                    }
                    final Label value = new Label(ammt);
                    value.setTooltip(new Tooltip(ammt));
                    HBox spacer = new HBox();
                    // ALWAYS lets the spacer absorb the free width, pushing each number to the
                    // right edge so the counts line up in a column.
                    HBox.setHgrow(spacer, Priority.ALWAYS);
                    rows.add(new HBox(5, label, spacer, value));

                }
                // The finished row list replaces the old children in one runLater call, because
                // the scene graph may only be changed on the FX thread.
                Platform.runLater(() -> {
                    main.getChildren().clear();
                    main.getChildren().addAll(rows);
                });
            }
        }
    }, true);

    public IndicatorPaneQuantity() {
        super();
        refreshButton = new Button("", Glyph.create("FontAwesome|REFRESH").color(Color.WHITE));
        refreshButton.setStyle("-fx-background-color: #337ab7");
        refreshButton.setOnAction(e -> load());

        setGraphic(refreshButton);
        setContentDisplay(ContentDisplay.RIGHT);

        StackPane body = new StackPane();
        MaskerPane masker = new MaskerPane();
        masker.setText("Cargando...");
        main = new VBox(5);
        body.getChildren().addAll(main, masker);
        // The masker overlays the rows exactly while loading is true.
        masker.visibleProperty().bind(loading);
        loading.bind(loadCommand.runningProperty());

        // The body is set directly, without a scroll pane, so many rows make the pane taller.
        setContent(body);
        
    }

    public ObservableValue<Boolean> loadingProperty() {
        return loading;
    }

    public Supplier<LinkedHashMap<String, Integer>> getDataSupplier() {
        return dataSupplier;
    }

    public void setDataSupplier(Supplier<LinkedHashMap<String, Integer>> dataSupplier) {
        this.dataSupplier = dataSupplier;
        // Loads immediately only while collapsible; after a denied setPermiso the supplier is
        // stored but not run.
        if (isCollapsible()) {
            load();
        }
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
        return this.permiso;
    }

    public void setPermiso(String permiso) {
        this.permiso = permiso;
        // A denied permission for the current Shiro subject collapses and disables the pane, stops
        // it from being reopened and hides the refresh button.
        if (!SecurityUtils.getSubject().isPermitted(permiso)) {
            setExpanded(false);
            setDisabled(true);
            setCollapsible(false);
            refreshButton.setVisible(false);
        }
    }

}
