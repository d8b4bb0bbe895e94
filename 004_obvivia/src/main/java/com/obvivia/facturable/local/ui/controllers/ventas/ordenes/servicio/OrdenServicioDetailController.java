/*
 * Read-only detail pane for one service order, wired to an OrdenServicioDetailModel that the
 * constructor creates. The header labels and two tables are injected from FXML. initialize binds
 * every label to a model property, then builds the line-item table and the audit table, each
 * backed directly by a list the model owns. Save, validation and the audit click go straight to
 * the model's commands, so the model holds all state and the controller only connects the view to
 * it.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.ordenes.servicio;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.ui.models.ventas.orden.servicio.OrdenServicioDetailModel;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class OrdenServicioDetailController extends PaneController<OrdenServicioDetailModel> {

    @FXML
    private LabeledLabel cliente;

    @FXML
    private LabeledLabel contacto;

    @FXML
    private LabeledLabel folio;

    @FXML
    private LabeledLabel facturada;

    @FXML
    private LabeledLabel fechaCaptura;

    @FXML
    private LabeledLabel fechaCierre;

    @FXML
    private LabeledLabel estatus;

    @FXML
    private LabeledLabel vendedor;

    @FXML
    private Label comision;

    @FXML
    private Label total;

    @FXML
    private LabeledLabel comentarios;

    @FXML
    private FTableView<PartidaOrdenServicioVO> tvManoObra;

    @FXML
    private FTableView<ProcesoAuditoria> auditoria;

    /**
     * The model is created here, before FXML injection, so it already exists when initialize binds
     * the controls to it.
     */
    public OrdenServicioDetailController() {
        super(new OrdenServicioDetailModel());
    }

    @FXML
    public void initialize() {
        this.cliente.bind(model.clienteProperty());
        this.contacto.bind(model.contactoProperty());
        this.vendedor.bind(model.vendedorProperty());
        // The status enum is shown through its display name with a one-way converter, so the label
        // never writes a value back to the enum.
        this.estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusDocumentoAdmin::getNombre));
        this.facturada.bind(model.facturadaProperty());
        this.folio.bind(model.folioProperty());
        this.fechaCaptura.bind(model.fechaCapturaProperty());
        this.fechaCierre.bind(model.fechaCierreProperty());
        this.comentarios.bind(model.comentariosProperty());
        // Commission and total are rendered in the money format. Because the binding is
        // bidirectional, the converter also parses the label text back into the model's
        // BigDecimal, so that format has to round-trip.
        this.comision.textProperty().bindBidirectional(model.comisionProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        this.total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        initPartidas();
        initAuditoria();
    }

    private void initAuditoria() {
        // Audit rows show the document schema, folio, short date-time, status and user. The user
        // name comes from scanning the session's company users for a matching id. With no match it
        // falls back to the name of a new, empty UsuarioAdminTO, so the lookup yields a value
        // instead of an empty Optional.
        this.auditoria.getColumns().addAll(
                new ColumnBuilder<ProcesoAuditoria, String>("Tipo Doc")
                        .getter(x -> x.getTipoDocumento().getEsquemaString())
                        .width(100)
                        .build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Folio", "folio")
                        .width(100)
                        .build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Fecha")
                        .getter(x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha()))
                        .width(150)
                        .build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Estatus", "estatus")
                        .width(150)
                        .build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Usuario")
                        .getter(x -> SessionHelper.getUsuariosEmpresa().values()
                                .stream()
                                .filter(y -> y.getIdUsuario().equals(x.getUsuarioId()))
                                .findFirst()
                                .orElse(new UsuarioAdminTO())
                                .getNombre())
                        .width(450)
                        .build()
        );

        // Wrapping the model's list makes the table display that same observable list, so rows
        // follow whatever the model adds or removes.
        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty(model.getAuditoria()));
    }

    /**
     * Most columns here read a nullable field and return an empty string when it is null, so a
     * partly filled item renders blanks rather than failing.
     */
    private void initPartidas() {
        // The raw builder with a property name reads the value by property lookup instead of a
        // getter lambda.
        TableColumn cantidadCol = new ColumnBuilder("Cantidad", "Cantidad")
                .width(100.0)
                .build();

        TableColumn prodCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Producto")
                .getter(x -> {
                    if(x.getDescripcion() != null) return x.getDescripcion();
                    return "";
                })
                .width(250.0)
                .build();

        TableColumn vuCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Valor Unitario")
                .getter(x -> {
                    if(x.getCantidad() != null) return Formatter.MONEY_FORMAT.format(x.getPrecioUnitario());
                    return "";
                })
                .width(100.0)
                .build();

        TableColumn imCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Importe")
                .getter(x -> {
                    if(x.getCantidad() != null) return Formatter.MONEY_FORMAT.format(x.getImporte());
                    return "";
                })
                .width(100.0)
                .build();

        TableColumn desCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Comision")
                .getter(x -> {
                    // Commission uses the decimal format, unlike the money format used for the
                    // price and amount columns.
                    if(x.getComision() != null) return Formatter.DECIMAL_FORMAT.format(x.getComision());
                    return "";
                })
                .width(100.0)
                .build();

        TableColumn colCol = new ColumnBuilder("Colaborador", "colaborador")
                .width(250.0)
                .build();

        TableColumn feCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Fecha Estimada")
                .getter(x -> {
                    if(x.getFechaEstimada() != null) return x.getFechaEstimada().toString();
                    return "";
                })
                .width(120)
                .build();

        TableColumn ftCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Fecha Entrega")
                .getter(x -> {
                    if(x.getFechaEntrega() != null) return x.getFechaEntrega().toString();
                    return "";
                })
                .width(120)
                .build();

        TableColumn estatusCol = new ColumnBuilder<PartidaOrdenServicioVO, String>("Estatus")
                .getter(x -> {
                    if(x.getEstatus() != null) return x.getEstatus().name();
                    return "";
                })
                .width(120)
                .build();

        // Columns appear in this argument order, not in declaration order, so Comision sits before
        // Importe.
        tvManoObra.getColumns()
                .addAll(cantidadCol, prodCol, vuCol, desCol, imCol, colCol, feCol, ftCol, estatusCol);

        // The table is bound to the model's line-item list in the same way as the audit table, so
        // edits to that list show up immediately.
        tvManoObra.itemsProperty().bindBidirectional(new SimpleListProperty(model.getPartidas()));
    }


    /**
     * The controller keeps no form state, so both saving and validation are answered entirely by
     * the model.
     */
    public void save() {
        this.model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * The event argument is not used; any audit click runs the model's audit command.
     */
    public void auditoriaClick(Event event) {
        this.model.getAuditoriaCommand().execute();
    }

}
