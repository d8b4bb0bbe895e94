/*
 * Drives a form pane that links cost centres to a ClaveSAT entry. A centre combo and a percentage
 * field write into CentroCostoClaveSATModel. The add button calls model.relacionarCentro, and a
 * table shows the model's list with a delete column. The controls share their state through that
 * model's properties and observable lists. initialize dereferences every @FXML field, so it can
 * only run after FXML injection; save and formValidation hand off to the model.
 */
package com.obvivia.facturable.local.ui.controllers.proveedores;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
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
import com.obvivia.facturable.local.ui.models.proveedores.CentroCostoClaveSATModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.converter.BigDecimalStringConverter;

import org.controlsfx.glyphfont.Glyph;

public class CentroCostoClaveSATController extends PaneController<CentroCostoClaveSATModel> {

    @FXML
    private LabeledCombo<CentroCostoTO> centro;
    @FXML
    private LabeledText porcentaje;
    @FXML
    private Button btnAdd;

    @FXML
    private FTableView<ClaveSATCentroCostoTO> centros;

    public CentroCostoClaveSATController() {
        super(new CentroCostoClaveSATModel());
    }

    @FXML
    public void initialize(){
        // Two-way binding: typing updates model.porcentajeProperty through
        // BigDecimalStringConverter, and model-side changes rewrite the field text.
        porcentaje.bindBidirectional(model.porcentajeProperty(), new BigDecimalStringConverter());
        porcentaje.setTextFormatter(Formatter.getNumericFormatter());

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> {
            model.relacionarCentro();
        });

        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // The combo takes model.getCentros() as its items and centroProperty as its selection; a
        // centre with claveCC "01" and descripcion "Ventas" is shown as "[01] Ventas".
        centro.bind(
                model.getCentros(),
                model.centroProperty(),
                x -> String.format("[%s] %s",x.getClaveCC(),x.getDescripcion())
        );

        // Both menu entries get the shared centros list and the CENTROS_COSTOS scene; the add
        // entry also gets a fresh CentroCostoTO and the selection property.
        centro.setContextOptions(new MenuItem[]{
                ContextMenuHelper.createAgregarMenu(
                        new CentroCostoTO(),
                        Scenes.CENTROS_COSTOS,
                        "Centros de Costo",
                        model.getCentros(),
                        model.centroProperty()
                ),
                ContextMenuHelper.createEditarMenu(
                        model.centroProperty(),
                        Scenes.CENTROS_COSTOS,
                        "Centros de Costo",
                        model.getCentros()
                )
        });

        TableColumn ccColumn = new ColumnBuilder<ClaveSATCentroCostoTO, String>("Centro de Costos")
                .getter(x -> {
                    // Looks up the row's centre by id in the full centros list each time the cell
                    // renders; with no match the cell shows an empty string instead of failing.
                    CentroCostoTO centro = model.getCentros().stream()
                            .filter(c -> c.getIdCentro()==x.getIdCentro())
                            .findFirst()
                            .orElse(null);

                    if (centro != null)
                        return String.format("[%s]-%s",centro.getClaveCC(),centro.getDescripcion());
                    else
                        return "";
                })
                .width(300d)
                .build();

        TableColumn canColumn = new ColumnBuilder<ClaveSATCentroCostoTO, String>("Porcentaje")
                .getter(x -> {
                    // A null, zero or negative percentage shows a blank cell; anything above zero
                    // goes through Formatter.DECIMAL_FORMAT.
                    if (x.getPorcentaje() != null && x.getPorcentaje().doubleValue() > 0D)
                        return Formatter.DECIMAL_FORMAT.format(x.getPorcentaje());
                    else
                        return "";
                })
                .width(300d)
                .build();

        centros.getColumns().addAll(
                ccColumn,
                canColumn,
                TableViewHelper.<ClaveSATCentroCostoTO>generaDeleteColumn((al, index) -> {
                    // This is a hard delete that drops the row from the model list. intValue()
                    // matters here: with the boxed Integer, List.remove would pick the
                    // remove(Object) overload and look for an element equal to the index.
                    model.getLista().remove(index.intValue());
                    return al;
                })
        );

        // Wrapping the model's ObservableList in a SimpleListProperty makes the table display that
        // same list, so adds and removes in the model appear immediately.
        centros.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));


        // Deferred with runLater, so this runs after initialize returns. The add button stays
        // disabled whenever the model's add validator reports invalid.
        Platform.runLater(() -> btnAdd.disableProperty().bind(model.getAddVal().getValidationStatus().validProperty().not()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
