/*
 * Shows one workshop service order read-only: client, contact, folio, date, mileage, vehicle,
 * comments, mechanic and commission go into labelled labels, and the money totals go into plain
 * labels. Two tables list the order's lines, one for parts and one for labor, each backed by a
 * list held in ServicioAutomotrizDetailModel. The constructor creates the model before FXML
 * injection, and initialize then wires every control to it, so whatever loads an order into the
 * model updates the whole view. UltimosServiciosController does this by calling setEntidad on this
 * model. Saving and validation are passed to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.ServicioAutomotrizDetailModel;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class ServicioAutomotrizDetailController extends PaneController<ServicioAutomotrizDetailModel> {

    @FXML
    private LabeledLabel cliente;

    @FXML
    private LabeledLabel contacto;

    @FXML
    private LabeledLabel folio;

    @FXML
    private LabeledLabel fecha;

    @FXML
    private LabeledLabel kilometraje;

    @FXML
    private LabeledLabel vehiculo;

    @FXML
    private LabeledLabel comentarios;

    @FXML
    private LabeledLabel mecanico;

    @FXML
    private LabeledLabel comision;

    @FXML
    private FTableView<PartidaServicio> tvRefacciones;

    @FXML
    private FTableView<PartidaServicio> tvManoObra;

    @FXML
    private Label importe;

    @FXML
    private Label descuento;

    @FXML
    private Label subtotal;

    @FXML
    private Label impuestos;

    @FXML
    private Label total;

    /**
     * The model is created here and exposed through getModel, so an enclosing controller can share
     * this same instance rather than build its own.
     */
    public ServicioAutomotrizDetailController() {
        super(new ServicioAutomotrizDetailModel());
    }


    @FXML
    public void initialize() {
        // The vehicle is shown only by its plates; the one-way converter turns a VehiculoCliente
        // into text and is not meant to turn text back into a vehicle.
        vehiculo.bind(model.vehiculoProperty(), StringConverterUtil.oneWayConverter(VehiculoCliente::getPlacas));
        cliente.bind(model.clienteProperty());
        contacto.bind(model.contactoProperty());
        folio.bind(model.folioProperty());
        // Mileage is an integer in the model, so it needs a converter to become label text.
        kilometraje.bind(model.kilometrajeProperty(), new IntegerConverter());
        fecha.bind(model.fechaProperty());
        comentarios.bind(model.comentariosProperty());
        // The mechanic is a VendedorTO object and is shown by its full name.
        mecanico.bind(model.mecanicoProperty(), StringConverterUtil.oneWayConverter(VendedorTO::getNombreCompleto));
        comision.bind(model.comisionProperty(), new BigDecimalConverter());
        // Plain Labels cannot be edited, so these two-way bindings only carry model changes into
        // the text, formatted with MONEY_FORMAT.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        impuestos.textProperty().bindBidirectional(model.impuestosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        // The two tables are built after the label bindings; each method adds its columns and then
        // binds the items.
        initRefacciones();
        initManoObra();
    }

    private void initRefacciones() {
        // This column comes from the builder's two-argument form with no getter lambda, unlike the
        // other columns.
        TableColumn cantidadCol = new ColumnBuilder<PartidaServicio, String>("Cantidad", "Cantidad")
                .width(100)
                .build();

        TableColumn prodCol = new ColumnBuilder<PartidaServicio, String>("Producto")
                .getter(x -> {
                    // A line without a description gets an empty cell rather than a null value.
                    if (x.getDescripcion() != null) {
                        return x.getDescripcion();
                    }
                    return "";
                })
                .width(450)
                .build();

        TableColumn vuCol = new ColumnBuilder<PartidaServicio, String>("Valor Unitario")
                .getter(x -> {
                    // Price, amount and discount cells are left blank whenever the line's quantity
                    // is null; only the quantity is checked before the value is formatted.
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecioUnitario());
                    }
                    return "";
                })
                .width(100)
                .build();

        TableColumn imCol = new ColumnBuilder<PartidaServicio, String>("Importe")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getImporte());
                    }
                    return "";
                })
                .width(100)
                .build();


        TableColumn desCol = new ColumnBuilder<PartidaServicio, String>("Descuento")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        // The discount uses DECIMAL_FORMAT rather than MONEY_FORMAT, so it is not
                        // shown as a money amount.
                        return Formatter.DECIMAL_FORMAT.format(x.getDescuento());
                    }
                    return "";
                })
                .width(100)
                .build();

        // Display order differs from declaration order: quantity, product, unit value, discount,
        // then amount.
        tvRefacciones.getColumns().addAll(
                cantidadCol,
                prodCol, vuCol, desCol,
                imCol);

        // Wrapping the model's ObservableList in a SimpleListProperty lets the table show that
        // same list, so lines added to or removed from the model appear without a refresh.
        tvRefacciones.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getRefacciones()));
    }

    /**
     * Matches initRefacciones column for column; only the description header ("Mano de Obra"), the
     * target table and the model list differ, so a change to one column layout usually belongs in
     * both methods.
     */
    private void initManoObra() {
        TableColumn cantidadCol = new ColumnBuilder<PartidaServicio, String>("Cantidad", "Cantidad")
                .width(100)
                .build();

        TableColumn prodCol = new ColumnBuilder<PartidaServicio, String>("Mano de Obra")
                .getter(x -> {
                    if (x.getDescripcion() != null) {
                        return x.getDescripcion();
                    }
                    return "";
                })
                .width(450)
                .build();

        TableColumn vuCol = new ColumnBuilder<PartidaServicio, String>("Valor Unitario")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecioUnitario());
                    }
                    return "";
                })
                .width(100)
                .build();

        TableColumn imCol = new ColumnBuilder<PartidaServicio, String>("Importe")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getImporte());
                    }
                    return "";
                })
                .width(100)
                .build();


        TableColumn desCol = new ColumnBuilder<PartidaServicio, String>("Descuento")
                .getter(x -> {
                    if (x.getCantidad() != null) {
                        return Formatter.DECIMAL_FORMAT.format(x.getDescuento());
                    }
                    return "";
                })
                .width(100)
                .build();

        tvManoObra.getColumns().addAll(
                cantidadCol,
                prodCol, vuCol, desCol,
                imCol);

        // Binds the labor table to the model's labor list in the same way the parts table is
        // bound.
        tvManoObra.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getManoObra()));
    }

    @Override
    public void save() {
        // Saving is done by the model's save command; the controller holds no state of its own to
        // persist.
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        // The validation status comes from the model.
        return model.formValidation();
    }
}
