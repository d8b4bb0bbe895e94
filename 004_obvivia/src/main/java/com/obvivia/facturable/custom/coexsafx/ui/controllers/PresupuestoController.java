/*
 * JavaFX controller for a budget form where the user picks a cost centre and an amount, then adds
 * them as a partida to a table with a running total. All inputs, the table and the total label are
 * bound to PresupuestoModel, so the model owns the state and this class only wires controls,
 * validators, focus order and a delete column. The enclosing screen calls save and formValidation,
 * which forward to the model.
 */
package com.obvivia.facturable.custom.coexsafx.ui.controllers;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.custom.coexsa.model.TipoPartida;
import com.obvivia.facturable.custom.coexsafx.ui.models.PresupuestoModel;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class PresupuestoController extends PaneController<PresupuestoModel> {

    @FXML
    private LabeledAutoComplete<CentroCostoTO> centroCosto;

    @FXML
    private LabeledText presupuesto;

    @FXML
    private Button btnAdd;

    @FXML
    private Label total;

    @FXML
    private FTableView<ProyectoPresupuesto> tvPartidas;


    public PresupuestoController() {
        super(new PresupuestoModel());
    }

    @FXML
    public void initialize() {

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // After a partida is added, focus goes back to the cost-centre selector so the next line
        // can be typed straight away.
        btnAdd.setOnAction(actionEvent -> {
            model.addPartida();
            centroCosto.requestFocus();
        });

        // Runs on a later pass of the FX thread after initialize returns. It keeps the add button
        // disabled while the model's form validation is not valid and attaches the cost-centre and
        // amount validators to the shared visualizer.
        Platform.runLater(() -> {
            btnAdd.disableProperty().bind(model.formValidation().validProperty().not());
            centroCosto.setValidator(model.getCcValidator(), visualizer);
            presupuesto.setValidator(model.getMontoValidator(), visualizer);
            centroCosto.requestFocus();
        });

        // Each cost centre is shown as "[claveCC] descripcion", and the popup lists two columns,
        // Clave and Nombre.
        centroCosto.bind(model.getCentrosCosto(), model.centroCostoProperty(),
                x -> String.format("[%s] %s", x.getClaveCC(), x.getDescripcion()),
                new TableColumn[]{
                        new ColumnBuilder("Clave", "claveCC").width(200).build(),
                        new ColumnBuilder("Nombre", "descripcion").width(350).build()
                });
        // Choosing a cost centre moves focus to the amount field.
        centroCosto.setCallback(() -> presupuesto.requestFocus(), true);

        presupuesto.bindBidirectional(model.montoProperty(), new BigDecimalConverter());
        presupuesto.setTextFormatter(Formatter.getDecimalFormater());

        // The total label shows the model's total in money format; the delete column below keeps
        // that total current.
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        initConceptos();
    }

    private void initConceptos() {
        // Maps the partida's centroCostoId back to a loaded cost centre. When nothing matches, a
        // new empty CentroCostoTO supplies the description, so the cell does not fail.
        TableColumn cantidadCol = new ColumnBuilder<ProyectoPresupuesto, String>("Centro Costo").getter(x -> model.getCentrosCosto().stream()
                .filter(z -> z.getIdCentro() == x.getCentroCostoId()).findFirst().orElse(new CentroCostoTO()).getDescripcion()).width(400).build();
        TableColumn prodCol = new ColumnBuilder<ProyectoPresupuesto, String>("Monto").getter(x -> Formatter.MONEY_FORMAT.format(x.getPresupuesto())).width(200).build();
        TableColumn tipoCol = new ColumnBuilder<ProyectoPresupuesto, String>("Tipo").getter(x -> x.getTipo().name()).width(150).build();
        // Removing a row recomputes the total by summing the remaining presupuesto values from
        // zero, so an empty table shows 0. Delete is offered only while the model is in modify
        // mode and the row's tipo is NORMAL.
        tvPartidas.getColumns().addAll(cantidadCol, prodCol, tipoCol, TableViewHelper.generaDeleteColumn((to, index) -> {
            model.getPartidas().remove(to);
            model.totalProperty().set(model.getPartidas().stream().map(ProyectoPresupuesto::getPresupuesto).reduce(BigDecimal.ZERO, BigDecimal::add));
            return to;
        }, p -> model.isModificar() && p.getTipo().equals(TipoPartida.NORMAL)));
        // Binding through a list property that wraps the model's list lets rows added by
        // addPartida appear without a manual refresh.
        tvPartidas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPartidas()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
