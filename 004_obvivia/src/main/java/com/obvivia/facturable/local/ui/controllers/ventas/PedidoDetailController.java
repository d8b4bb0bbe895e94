/*
 * Shows a sales order (pedido) read-only from a PedidoDetailModel created in the constructor. The
 * header labels, the amount totals, a line-item table and an audit table all take their values
 * from that model. initialize wires each control to a model property or list and then builds both
 * tables' columns. Saving, validation and the audit action are passed to the model's commands, so
 * the controller keeps no state beyond its injected controls.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.models.ventas.PedidoDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.util.converter.LocalDateStringConverter;

public class PedidoDetailController extends PaneController<PedidoDetailModel> {

    @FXML
    private LabeledLabel cliente;
    @FXML
    private LabeledLabel folio;
    @FXML
    private LabeledLabel moneda;
    @FXML
    private LabeledLabel tc;
    @FXML
    private LabeledLabel referencia;
    @FXML
    private LabeledLabel comentarios;
    @FXML
    private LabeledLabel fechaEstimada;
    @FXML
    private LabeledLabel fecha;
    @FXML
    private Label importe;
    @FXML
    private Label descuento;
    @FXML
    private Label subtotal;
    @FXML
    private Label retenidos;
    @FXML
    private Label trasladados;
    @FXML
    private Label total;
    @FXML
    private FTableView<PedidoPartidaTO> tvConceptos;
    @FXML
    private FTableView<ProcesoAuditoria> auditoria;

    public PedidoDetailController() {
        super(new PedidoDetailModel());
    }

    /**
     * FXML calls this after the controls are injected. Header fields get one-way bindings: the
     * currency shows its description, and the exchange rate and both dates pass through string
     * converters. The six amount labels are bound bidirectionally through a money-format
     * BigDecimalConverter, so each label's text tracks its model value. The tables are set up
     * last.
     */
    @FXML
    @Override
    public void initialize() {

        cliente.bind(model.clienteProperty());
        folio.bind(model.folioProperty());
        moneda.bind(model.monedaProperty(), StringConverterUtil.oneWayConverter(MonedaTO::getdescripcion));
        tc.bind(model.tipoCambioProperty(), new BigDecimalConverter());
        referencia.bind(model.referenciaProperty());
        comentarios.bind(model.comentariosProperty());
        fecha.bind(model.fechaProperty(), new LocalDateStringConverter());
        fechaEstimada.bind(model.fechaEstimadaProperty(), new LocalDateStringConverter());
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        initConceptos();
        initAuditoria();
    }

    /**
     * Builds the audit table. Document type comes from the schema string of the entry's document
     * type, folio and status are read by property name, and the timestamp uses the short date-time
     * format.
     */
    private void initAuditoria() {
        // The user column searches the session's company users for an id equal to the entry's user
        // id. When none matches, a newly built UsuarioAdminTO supplies the name, so an unknown
        // user does not make findFirst fail.
        auditoria.getColumns().addAll(
                new ColumnBuilder<ProcesoAuditoria, String>("Tipo Doc")
                        .getter(x -> x.getTipoDocumento().getEsquemaString())
                        .width(100).build(),
                new ColumnBuilder<ProcesoAuditoria, Number>("Folio", "folio").width(100).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Fecha")
                        .getter(x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha()))
                        .width(150).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Estatus", "estatus").width(150).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Usuario")
                        .getter(x -> SessionHelper.getUsuariosEmpresa().values().stream()
                                .filter(y -> y.getIdUsuario().equals(x.getUsuarioId())).findFirst()
                                .orElse(new UsuarioAdminTO()).getNombre())
                        .width(450).build());
        // Wrapping the model's audit list in a list property makes the table show that same
        // observable list, so entries the model adds or removes appear without reassigning items.
        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
    }

    /**
     * Builds the line-item table. Quantity, delivered quantity, code and description are read by
     * property name, while the money columns are computed for each row.
     */
    private void initConceptos() {
        TableColumn<PedidoPartidaTO, ?> cantidadCol = new ColumnBuilder<PedidoPartidaTO, Number>("Cantidad", "cantidad").width(100).build();
        TableColumn<PedidoPartidaTO, ?> surtidoCol = new ColumnBuilder<PedidoPartidaTO, Number>("Surtido", "cantidadSurtida").width(100).build();
        TableColumn<PedidoPartidaTO, ?> codCol = new ColumnBuilder<PedidoPartidaTO, String>("Código", "noIdentificacion").width(100).build();
        TableColumn<PedidoPartidaTO, ?> prodCol = new ColumnBuilder<PedidoPartidaTO, String>("Producto", "descripcion").width(400).build();
        // A row with no quantity shows an empty unit-price cell instead of a formatted price.
        TableColumn<PedidoPartidaTO, ?> vuCol = new ColumnBuilder<PedidoPartidaTO, String>("Valor Unitario").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.MONEY_FORMAT.format(x.getPrecio());
            } else {
                return "";
            }
        }).width(100).build();
        // Importe is price times quantity: a price of 12.50 with quantity 3 gives 37.50 before
        // formatting. Rows without a quantity show an empty cell.
        TableColumn<PedidoPartidaTO, ?> imCol = new ColumnBuilder<PedidoPartidaTO, String>("Importe").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.MONEY_FORMAT.format(x.getPrecio().multiply(x.getCantidad()));
            } else {
                return "";
            }
        }).width(100).build();
        // The discount uses the plain decimal format, not the money format of the other amount
        // columns.
        TableColumn<PedidoPartidaTO, ?> desCol = new ColumnBuilder<PedidoPartidaTO, String>("Descuento").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal())).width(100).build();
        // Columns appear in this order, so Descuento is shown before Importe even though Importe
        // is built first.
        tvConceptos.getColumns().addAll(cantidadCol, surtidoCol, codCol, prodCol, vuCol, desCol, imCol);

        // Uses the same list-property wrapping as the audit table, keeping the rows in step with
        // the model's concepts list.
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * Ignores the event and runs the model's audit command.
     */
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
