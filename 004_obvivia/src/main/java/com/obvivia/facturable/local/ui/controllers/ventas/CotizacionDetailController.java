/*
 * Presents a stored quotation read-only from a CotizacionDetailModel. It fills header labels
 * (receptor, folio, moneda, tipo de cambio, referencia, comentarios, dates) and the money totals
 * formatted with MONEY_FORMAT. It also fills a concepts table and an audit table, both backed
 * directly by model lists. Both the cliente and prospecto labels show clienteProperty, and
 * tipoReceptor decides which one is visible. save and auditoriaClick only execute model commands.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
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
import com.obvivia.facturable.local.ui.models.ventas.CotizacionDetailModel;
import com.obvivia.facturable.ventas.enums.TipoReceptorCotizacion;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.util.converter.LocalDateStringConverter;

public class CotizacionDetailController extends PaneController<CotizacionDetailModel> {

    @FXML
    private LabeledLabel cliente;

    @FXML
    private LabeledLabel prospecto;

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
    private FTableView<CotizacionPartidaTO> tvConceptos;

    @FXML
    private FTableView<ProcesoAuditoria> auditoria;

    public CotizacionDetailController() {
        super(new CotizacionDetailModel());
    }

    @FXML
    public void initialize() {
        cliente.bind(model.clienteProperty());
        // Visible only for CLIENTE receivers. Because prospecto shows the same text, exactly one
        // of the two appears for CLIENTE or PROSPECTO, and neither appears for any other value.
        cliente.visibleProperty().bind(model.tipoReceptorProperty().isEqualTo(TipoReceptorCotizacion.CLIENTE));

        prospecto.bind(model.clienteProperty());
        prospecto.visibleProperty().bind(model.tipoReceptorProperty().isEqualTo(TipoReceptorCotizacion.PROSPECTO));

        folio.bind(model.folioProperty());

        // The currency label shows the MonedaTO's description through a one-way converter.
        moneda.bind(model.monedaProperty(), StringConverterUtil.oneWayConverter(MonedaTO::getdescripcion));
        tc.bind(model.tipoCambioProperty(), new BigDecimalConverter());

        referencia.bind(model.referenciaProperty());
        comentarios.bind(model.comentariosProperty());

        fecha.bind(model.fechaProperty(), new LocalDateStringConverter());
        fechaEstimada.bind(model.fechaEstimadaProperty(), new LocalDateStringConverter());

        // All six amounts are rendered with MONEY_FORMAT. These Labels are not editable, so the
        // two-way bindings only flow from the model to the screen.
        importe.textProperty().bindBidirectional(model.importeProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        this.initConceptos();
        this.initAuditoria();
    }

    private void initAuditoria(){
        // The Usuario column matches the audit entry's usuarioId against the session's company
        // users with equals. An entry with no match shows the name of a new UsuarioAdminTO. The
        // Folio and Estatus columns read bean properties by name.
        auditoria.getColumns().addAll(
                new ColumnBuilder<ProcesoAuditoria, String>("Tipo Doc").getter(x -> x.getTipoDocumento().getEsquemaString()).width(100d).build(),
                new ColumnBuilder("Folio", "folio").width(100d).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Fecha").getter(x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha())).width(150d).build(),
                new ColumnBuilder("Estatus", "estatus").width(150d).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Usuario").getter(x -> SessionHelper.getUsuariosEmpresa().values().stream().filter(y -> y.getIdUsuario().equals(x.getUsuarioId())).findFirst().orElse(new UsuarioAdminTO()).getNombre()).width(450d).build()
        );
        // The table wraps the model's auditoria list, so entries loaded into that list appear
        // without rebinding.
        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
    }

    private void initConceptos() {
        // Cantidad is read by property name through a raw ColumnBuilder.
        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "cantidad").width(100d).build();

        TableColumn prodCol = new ColumnBuilder<CotizacionPartidaTO, String>("Producto", "descripcion").width(400d).build();

        TableColumn vuCol = new ColumnBuilder<CotizacionPartidaTO, String>("Valor Unitario").getter(x -> {
            // A row whose cantidad is null gets blank Valor Unitario and Importe cells instead of
            // a formatted price.
            if (x.getCantidad() != null)
                return Formatter.MONEY_FORMAT.format(x.getPrecio());

            return "";
        }).width(100d).build();

        TableColumn imCol = new ColumnBuilder<CotizacionPartidaTO, String>("Importe").getter(x -> {
            // Importe is precio × cantidad before any discount. For example, 3 × 12.50 gives
            // 37.50, which is then shown with MONEY_FORMAT.
            if (x.getCantidad() != null)
                return Formatter.MONEY_FORMAT.format(x.getPrecio().multiply(x.getCantidad()));

            return "";
        }).width(100d).build();

        // Descuento uses DECIMAL_FORMAT, unlike the money columns.
        TableColumn desCol = new ColumnBuilder<CotizacionPartidaTO, String>("Descuento").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getDescuentoTotal())).width(100d).build();

        // The display order places Descuento before Importe, which differs from the order the
        // columns are built above.
        tvConceptos.getColumns().addAll(cantidadCol, prodCol, vuCol, desCol, imCol);
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    /**
     * Executes the model's save command; the controller holds no state of its own to write.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * The event is ignored; any click bound to this handler just runs the model's auditoria
     * command.
     */
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
