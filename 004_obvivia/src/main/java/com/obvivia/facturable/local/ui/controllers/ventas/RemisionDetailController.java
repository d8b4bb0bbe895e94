/*
 * Shows one remision read-only: header labels, money totals, the concept lines and an audit trail,
 * all fed from RemisionDetailModel. Header fields bind one way, with converters that show the
 * client's razon social, the currency description and the exchange rate. Totals bind to plain
 * Labels through a money-format converter. Both tables display the model's own lists, so whatever
 * the model puts in them appears without copying. save, formValidation and auditoriaClick simply
 * run or query the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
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
import com.obvivia.facturable.local.ui.models.ventas.RemisionDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class RemisionDetailController extends PaneController<RemisionDetailModel> {

    @FXML
    private LabeledLabel cliente;
    @FXML
    private LabeledLabel folio;
    @FXML
    private LabeledLabel moneda;
    @FXML
    private LabeledLabel tc;
    @FXML
    private LabeledLabel descripcion;
    @FXML
    private LabeledLabel direccion;
    @FXML
    private LabeledLabel operador;
    @FXML
    private LabeledLabel trasporte;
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
    private FTableView<RemisionConceptoTO> tvConceptos;
    @FXML
    private FTableView<ProcesoAuditoria> auditoria;

    public RemisionDetailController() {
        super(new RemisionDetailModel());
    }

    @FXML
    public void initialize() {
        cliente.bind(model.clienteProperty(), StringConverterUtil.oneWayConverter(ClienteBase::getRazonSocial));
        folio.bind(model.folioProperty());
        moneda.bind(model.monedaProperty(), StringConverterUtil.oneWayConverter(MonedaTO::getdescripcion));
        tc.bind(model.tipoCambioProperty(), new BigDecimalConverter());
        descripcion.bind(model.descripcionProperty());
        direccion.bind(model.direccionEntregaProperty());
        operador.bind(model.operadorProperty());
        trasporte.bind(model.trasporteProperty());

        // A user cannot edit a Label, so these bidirectional bindings effectively push model
        // values out formatted with MONEY_FORMAT.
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
     * Builds the concept columns. Rows with a null cantidad show a blank unit, unit value and
     * amount, and only Descuento is filled for them.
     */
    private void initConceptos() {
        TableColumn cantidadCol = new ColumnBuilder<RemisionConceptoTO, String>("Cantidad", "Cantidad").width(100).build();
        TableColumn unidadCol = new ColumnBuilder<RemisionConceptoTO, String>("Unidad").getter(x -> {
            if (x.getCantidad() != null) {
                return x.getUnidadTO().getunidad();
            } else {
                return "";
            }
        }).width(100).build();
        TableColumn codCol = new ColumnBuilder<RemisionConceptoTO, String>("C\u00f3digo", "noIdentificacion").width(100).build();
        TableColumn prodCol = new ColumnBuilder<RemisionConceptoTO, String>("Producto", "descripcion").width(400).build();
        TableColumn vuCol = new ColumnBuilder<RemisionConceptoTO, String>("Valor Unitario").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.MONEY_FORMAT.format(x.getPrecio());
            } else {
                return "";
            }
        }).width(100).build();
        // The amount is precio times cantidad, computed per row. For precio 12.50 and cantidad 4,
        // the cell shows 50 formatted with MONEY_FORMAT.
        TableColumn imCol = new ColumnBuilder<RemisionConceptoTO, String>("Importe").getter(x -> {
            if (x.getCantidad() != null) {
                return Formatter.MONEY_FORMAT.format(x.getPrecio().multiply(x.getCantidad()));
            } else {
                return "";
            }
        }).width(100).build();
        // Discount uses DECIMAL_FORMAT rather than MONEY_FORMAT and is filled for every row.
        TableColumn desCol = new ColumnBuilder<RemisionConceptoTO, String>("Descuento").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal())).width(100).build();

        // The order added here places Descuento before Importe, so the table shows them in that
        // order regardless of the order the columns were created.
        tvConceptos.getColumns().addAll(cantidadCol, unidadCol, codCol, prodCol, vuCol, desCol, imCol);
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    private void initAuditoria() {
        // The Usuario column scans the session's company users for an id that equals the row's
        // usuarioId. When none matches, an empty UsuarioAdminTO supplies the name.
        auditoria.getColumns().addAll(
                new ColumnBuilder<ProcesoAuditoria, String>("Tipo Doc").getter(x -> x.getTipoDocumento().getEsquemaString()).width(100).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Folio", "folio").width(100).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Fecha").getter(x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha())).width(150).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Estatus", "estatus").width(150).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Usuario").getter(x -> SessionHelper.getUsuariosEmpresa().values().stream()
                        .filter(y -> y.getIdUsuario().equals(x.getUsuarioId()))
                        .findFirst().orElse(new UsuarioAdminTO()).getNombre()).width(450).build());

        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * Handler for the audit action. It runs the model's audit command, and the table reflects
     * whatever that command leaves in getAuditoria().
     */
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
