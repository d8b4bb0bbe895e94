/*
 * Builds the form that splits a sucursal across centros de costo. The user picks a centro and
 * types a percentage, the add button asks the model to relate them, and the rows of the model's
 * lista appear in a table with a delete column. The centro combo's context menu can also open the
 * centros de costos pane to add or edit entries in the same list the combo shows. Saving and
 * validation are forwarded to the model.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.configuracion.CentroCostoSucursalModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class CentroCostoSucursalController extends PaneController<CentroCostoSucursalModel> {

    @FXML
    private LabeledCombo<CentroCostoTO> centro;

    @FXML
    private LabeledText porcentaje;
    @FXML
    private Button btnAdd;

    @FXML
    private FTableView<SucursalCentroCostoTO> centros;

    public CentroCostoSucursalController() {
        super(new CentroCostoSucursalModel());
    }

    @FXML
    public void initialize() {
        // The text field and the model's porcentaje stay in sync through
        // BigDecimalStringConverter, so a typed value reaches the model as a BigDecimal.
        porcentaje.bindBidirectional(model.porcentajeProperty(), new BigDecimalStringConverter());
        porcentaje.setTextFormatter(Formatter.getNumericFormatter());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // The handler passes no arguments, so the model works from its own properties, which the
        // combo and text field keep updated.
        btnAdd.setOnAction(event -> model.relacionarCentro());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // Combo entries read as "[clave] descripción"; for example, a centro with clave 101 and
        // descripción Ventas displays "[101] Ventas".
        centro.bind(model.getCentros(), model.centroProperty(),
                x -> String.format("[%s] %s", x.getClaveCC(), x.getDescripcion())
        );

        // The add and edit menu entries get the same list and selected-centro property the combo
        // is bound to, along with the CENTROS_COSTOS_PANE scene and its title.
        centro.setContextOptions(
                ContextMenuHelper.createAgregarMenu(new CentroCostoTO(), Scenes.CENTROS_COSTOS_PANE, "Centros de Costos",
                                model.getCentros(), model.centroProperty()),
                ContextMenuHelper.createEditarMenu(
                        model.centroProperty(), Scenes.CENTROS_COSTOS_PANE, "Centros de Costos", model.getCentros())
                );

        // Rows carry only a centro id, so the label is found by matching getIdCentro against the
        // current centros list. A row whose centro is not in that list shows an empty cell. This
        // label uses "[clave]-descripción", with a dash, unlike the combo.
        final TableColumn ccColumn = new ColumnBuilder<SucursalCentroCostoTO, String>("Centro de Costo")
                .getter(x -> {
                    CentroCostoTO centro = model.getCentros().stream()
                            .filter(c -> c.getIdCentro() == x.getIdCentro()).findFirst().orElse(null);
                    if (centro != null)
                        return String.format("[%s]-%s", centro.getClaveCC(), centro.getDescripcion());
                    return "";
                })
                .width(300)
                .build();

        // Null, zero or negative percentages render blank and others go through DECIMAL_FORMAT, so
        // a row holding 0 looks the same as a row with no value.
        final TableColumn canColumn = new ColumnBuilder<SucursalCentroCostoTO, String>("Porcentaje")
                .getter(x -> x.getPorcentaje() == null || x.getPorcentaje().doubleValue() <= 0D ? "" : Formatter.DECIMAL_FORMAT.format(x.getPorcentaje()))
                .width(300)
                .build();

        // The delete callback removes by position from the model's lista, the same list the table
        // shows, and returns the list it was handed.
        centros.getColumns().addAll(ccColumn, canColumn, TableViewHelper.generaDeleteColumn(
                (lista, index) -> {
                    model.getLista().remove(index.intValue());
                    return lista;
                }));
        // Wrapping lista in a SimpleListProperty makes the table show that same ObservableList, so
        // additions and removals in the model appear without copying.
        centros.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));

        // Deferred with Platform.runLater so it runs after initialize returns. From then on the
        // add button is enabled only while the model's add validation reports valid.
        Platform.runLater(() -> btnAdd.disableProperty().bind(model.getAddVal().getValidationStatus().validProperty().not()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
