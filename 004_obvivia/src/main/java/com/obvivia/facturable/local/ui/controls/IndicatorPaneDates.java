/*
 * Shows a titled panel of labelled dates that reloads from a caller-supplied map, one row per
 * entry in the map's insertion order. A background command pulls the map from the supplier and
 * builds label/value rows, then swaps them into the content box on the FX thread. While the
 * command runs, a masker covers the content. A refresh button in the header reruns the load. A
 * permission check can lock the panel shut, and it also decides whether setting a supplier loads
 * at once.
 */
package com.obvivia.facturable.local.ui.controls;

import com.obvivia.facturable.fx.utilis.Formatter;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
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
import javafx.scene.control.ScrollPane;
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

public class IndicatorPaneDates extends TitledPane {

    private VBox main;
    /**
     * Bound to the command's running flag in the constructor, so it must not be set directly:
     * JavaFX rejects setting a bound property. Outside code reads it through loadingProperty.
     */
    private final BooleanProperty loading = new SimpleBooleanProperty(false);
    private double labelPrefWidth = 100;
    private String permiso;
    private Button refreshButton;
    private Supplier<LinkedHashMap<String, LocalDate>> dataSupplier;

    /**
     * The true flag makes the command run its action off the FX thread. That is why the rows are
     * built here but attached through Platform.runLater.
     */
    private final Command loadCommand = new DelegateCommand(
            () -> new Action() {
        @Override
        protected void action() {

            if (dataSupplier != null) {
                LinkedHashMap<String, LocalDate> data = dataSupplier.get();
                // A null or empty map returns early and leaves the previous rows on screen; the
                // masker still hides once the command ends.
                if (data == null || data.isEmpty()) {
                    return;
                }
                final List<HBox> rows = new ArrayList<>();
                for (Map.Entry<String, LocalDate> datum : data.entrySet()) {

                    final Label label = new Label(datum.getKey());
                    label.setTooltip(new Tooltip(datum.getKey()));
                    label.getStyleClass().add("bold");
                    // A null date still gets a value: the fallback is the formatter's rendering of
                    // 1 January of year 1, so every key produces a full row.
                    String ammt = Formatter.DATE_FORMAT.format(LocalDate.of(1, 1, 1));
                    if (datum.getValue() != null) {
                        ammt = Formatter.DATE_FORMAT.format(datum.getValue());
                    }
                    final Label value = new Label(ammt);
                    value.setTooltip(new Tooltip(ammt));
                    HBox spacer = new HBox();
                    // With NEVER the spacer does not grow, so the value sits right after the label
                    // with 5-pixel gaps instead of being pushed to the right edge.
                    HBox.setHgrow(spacer, Priority.NEVER);
                    rows.add(new HBox(5, label, spacer, value));

                }
                // All rows are built first and then swapped in with one clear and add, so the box
                // is never seen half-filled.
                Platform.runLater(() -> {
                    main.getChildren().clear();
                    main.getChildren().addAll(rows);
                });
            }
        }
    }, true);

    public IndicatorPaneDates() {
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
        // The masker shows exactly while the load command is running, because loading mirrors its
        // running property.
        masker.visibleProperty().bind(loading);
        loading.bind(loadCommand.runningProperty());
        
        // Wrapping the body lets a long list of dates scroll instead of stretching the pane.
        ScrollPane scrollPane = new ScrollPane(body);
        scrollPane.setFitToHeight(true);
        setContent(scrollPane);
        
    }

    public ObservableValue<Boolean> loadingProperty() {
        return loading;
    }

    public Supplier<LinkedHashMap<String, LocalDate>> getDataSupplier() {
        return dataSupplier;
    }

    public void setDataSupplier(Supplier<LinkedHashMap<String, LocalDate>> dataSupplier) {
        this.dataSupplier = dataSupplier;
        // A load starts here only while the pane is collapsible. If setPermiso has already denied
        // access and turned collapsing off, setting a supplier stores it without loading.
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
        // When the current Shiro subject lacks the permission, the pane is collapsed, disabled,
        // locked closed and its refresh button hidden. When the permission is granted, nothing
        // changes.
        if (!SecurityUtils.getSubject().isPermitted(permiso)) {
            setExpanded(false);
            setDisabled(true);
            setCollapsible(false);
            refreshButton.setVisible(false);
        }
    }

}
