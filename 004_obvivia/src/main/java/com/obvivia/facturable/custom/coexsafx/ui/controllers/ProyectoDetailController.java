/*
 * Shows one project's details in a pane. The constructor creates a ProyectoDetailModel and passes
 * it to the base class. When FXML loading calls initialize, header labels and money totals are
 * bound to the model's properties. Two tables are then filled from model lists: project line
 * items, and budget rows per cost center. Saving and validation are handed to the model, so the
 * view keeps no state of its own.
 */
package com.obvivia.facturable.custom.coexsafx.ui.controllers;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartida;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.custom.coexsafx.ui.models.ProyectoDetailModel;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class ProyectoDetailController extends PaneController<ProyectoDetailModel> {

    @FXML
    private LabeledLabel       nombre;
    @FXML
    private LabeledLabel       cliente;
    @FXML
    private LabeledLabel       folio;
    @FXML
    private LabeledLabel       inicio;
    @FXML
    private LabeledLabel       unidad;
    @FXML
    private LabeledLabel       comentarios;
    @FXML
    private Label              subtotal;
    @FXML
    private Label              impuestos;
    @FXML
    private Label              total;
    @FXML
    private Label              facturado;
    @FXML
    private Label              facturar;
    @FXML
    private Label              pendiente;
    @FXML
    private FTableView<ProyectoPartida> tvConceptos;
    @FXML
    private FTableView<ProyectoPresupuesto> tvPresupuesto;

    public ProyectoDetailController() {
        // Each controller gets its own new model, which the base class exposes as the model field
        // that all bindings below read.
        super(new ProyectoDetailModel());
    }

    /**
     * FXML calls this after injecting the annotated fields, so every label and table is non-null
     * when the bindings run.
     */
    @FXML
    public void initialize() {
        nombre.bind(model.nombreProperty());
        // The one-way converter turns the bound client object into its razon social for display
        // only.
        cliente.bind(model.clienteProperty(), StringConverterUtil.oneWayConverter(ClienteBase::getRazonSocial));
        unidad.bind(model.unidadProperty(), StringConverterUtil.oneWayConverter(UnidadNegocioTO::getDescripcion));
        // The folio label shows the model's id, turned into text by IntegerConverter.
        folio.bind(model.idProperty(), new IntegerConverter());
        inicio.bind(model.inicioProperty());
        comentarios.bind(model.comentariosProperty());
        // With the MONEY_FORMAT converter, each BigDecimal total appears in the label as formatted
        // currency text; impuestos and total follow the same pattern.
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        impuestos.textProperty().bindBidirectional(model.impuestosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        // Table setup runs after the label bindings and reads the model's concept, budget and
        // cost-center lists.
        initConceptos();
    }

    private void initConceptos() {
        // The quantity cell is an empty string when the quantity is null, so blank rows don't fail
        // to format.
        TableColumn cantidadCol = new ColumnBuilder<ProyectoPartida, String>("Cantidad")
                .getter(x -> x.getCantidad()!= null ? Formatter.DECIMAL_FORMAT.format(x.getCantidad()) : "")
                .width(100.0)
                .build();
        // Unlike the other columns, this one is built from a property name rather than a getter;
        // it is wide and wraps long descriptions.
        TableColumn prodCol = new ColumnBuilder("Descripcion", "descripcion")
                .width(800.0)
                .wrapText(true)
                .build();
        // This cell and the Importe cell also check the quantity, not the price, so a row without
        // a quantity shows blank money cells.
        TableColumn vuCol = new ColumnBuilder<ProyectoPartida, String>("Valor Unitario")
                .getter(x -> x.getCantidad()!= null ? Formatter.MONEY_FORMAT.format(x.getPrecio()) : "")
                .width(150.0)
                .build();
        TableColumn imCol = new ColumnBuilder<ProyectoPartida, String>("Importe")
                .getter(x -> x.getCantidad()!= null ? Formatter.MONEY_FORMAT.format(x.getImporte()) : "")
                .width(150.0)
                .build();
        
        tvConceptos.getColumns().addAll(cantidadCol, prodCol, vuCol, imCol);
        // The table's items are bound to a property wrapping the model's concept list, so edits to
        // that list show up in the table.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
        
        // For each budget row, the cost-center name is found by a linear search of the model's
        // centers, matching ids with ==. For example, a row with centroCostoId 7 shows center 7's
        // description. If no center matches, an empty CentroCostoTO supplies the description.
        tvPresupuesto.getColumns().addAll(
                new ColumnBuilder<ProyectoPresupuesto, String>("Centro Costo")
                        .getter(x -> model.getCentrosCosto().stream().filter(y -> y.getIdCentro() == x.getCentroCostoId())
                                .findFirst()
                                .orElse(new CentroCostoTO())
                                .getDescripcion())
                        .width(400.0)
                        .wrapText(true)
                        .build(),
                new ColumnBuilder<ProyectoPresupuesto, String>("Presupuestado")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getPresupuesto()))
                        .width(150.0)
                        .build(),
                new ColumnBuilder<ProyectoPresupuesto, String>("Ejercido")
                        .getter(x -> Formatter.MONEY_FORMAT.format(x.getEjecutado()))
                        .width(150.0)
                        .build(),
                new ColumnBuilder<ProyectoPresupuesto, String>("Tipo Partida")
                        .getter(x -> x.getTipo().name())
                        .width(150.0)
                        .build()
        );
        // Budget rows are bound to the model's presupuesto list the same way as the concepts
        // table.
        tvPresupuesto.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPresupuesto()));
    }

    public void save(){
        // Saving runs the model's save command; this controller does no checks of its own.
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        // Callers can use this status to decide whether to call save.
        return model.formValidation();
    }
}
