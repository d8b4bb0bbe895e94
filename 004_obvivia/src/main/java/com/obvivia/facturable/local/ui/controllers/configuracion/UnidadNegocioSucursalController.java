/*
 * Edits the list of business units linked to a branch. A combo picks a unit into the model's
 * selected-unit property, the add button asks the model to link it, and a table shows the model's
 * link list with a unit label, a percentage and a delete column. The combo and the table read the
 * same unit catalog from the model, so a link whose unit id is missing from that catalog shows a
 * blank label. Saving and validation go through the model's save command and formValidation.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.configuracion.UnidadNegocioSucursalModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class UnidadNegocioSucursalController
        extends PaneController<UnidadNegocioSucursalModel> {

    @FXML
    private LabeledCombo<UnidadNegocioTO> unidad;
    @FXML
    private Button btnAdd;
    @FXML
    private FTableView<SucursalUnidadNegocioTO> unidades;

    public UnidadNegocioSucursalController() {
        super(new UnidadNegocioSucursalModel());
    }

    @FXML
    public void initialize() {
        this.btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // This only calls the model; a new row appears because the table's items are the model's
        // list, bound further down.
        this.btnAdd.setOnAction(event -> this.model.relacionarCentro());
        this.btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // Combo text is "[clave] descripcion", for example "[A1] Norte"; the table column below
        // joins the same two values with a dash instead.
        this.unidad.bind(this.model.getUnidades(), this.model.unidadProperty(),
                x -> String.format("[%s] %s", x.getClaveUN(), x.getDescripcion()));
        // Both menu entries open the unit-catalog pane, one to create a unit and one to edit the
        // selected one, and each is handed the model's unit list and selected-unit property.
        this.unidad.setContextOptions(new MenuItem[]{ContextMenuHelper.createAgregarMenu(new UnidadNegocioTO(),
                Scenes.UNIDADES_NEGOCIO_PANE, "Unidades de Negocios", this.model.getUnidades(), this.model.unidadProperty()),
                ContextMenuHelper.createEditarMenu(this.model.unidadProperty(), Scenes.UNIDADES_NEGOCIO_PANE,
                        "Unidades de Negocios", this.model.getUnidades())});

        TableColumn<SucursalUnidadNegocioTO, String> ccColumn = new ColumnBuilder<SucursalUnidadNegocioTO, String>("Unidades de Negocio")
                .getter(x -> {
                    // Each rendered row runs a linear search of the catalog by unit id, and the
                    // first match wins. With no match the cell shows an empty string instead of
                    // failing.
                    UnidadNegocioTO unidad = this.model.getUnidades().stream().filter(c -> c.getIdunidad() == x.getIdUnidad()).findFirst().orElse(null);
                    if (unidad != null) {
                        return String.format("[%s]-%s", unidad.getClaveUN(), unidad.getDescripcion());
                    }
                    return "";
                })
                .width(300)
                .build();
        TableColumn<SucursalUnidadNegocioTO, String> canColumn = new ColumnBuilder<SucursalUnidadNegocioTO, String>("Porcentaje")
                .getter(x -> {
                    // A null, zero or negative percentage renders as an empty cell, so a stored 0
                    // looks the same as an unset value; 25.5 would be formatted with the shared
                    // decimal format.
                    if (x.getPorcentaje() != null && x.getPorcentaje().doubleValue() > 0) {
                        return Formatter.DECIMAL_FORMAT.format(x.getPorcentaje());
                    }
                    return "";
                })
                .width(300)
                .build();
        this.unidades.getColumns().addAll(ccColumn, canColumn, TableViewHelper.generaDeleteColumn((elementos, indice) -> {
            // The row is removed by index straight from the model list, which the table's items
            // mirror, so no separate refresh is needed.
            this.model.getLista().remove(indice.intValue());
            return elementos;
        }));
        this.unidades.itemsProperty().bindBidirectional(new SimpleListProperty<>(this.model.getLista()));
        // runLater makes this binding after initialize returns; the add button stays disabled
        // while the model's add validation is not valid.
        Platform.runLater(() -> this.btnAdd.disableProperty().bind(this.model.getAddVal().getValidationStatus().validProperty().not()));
    }

    @Override
    public void save() {
        this.model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
