/*
 * Shows one purchase order in a pane by binding labels and two tables to an
 * OrdenCompraDetailModel, which the constructor creates and hands to PaneController as `model`.
 * The FXML loader calls initialize after it injects the fields. initialize first binds the header
 * fields through one-way converters and the money totals through MONEY_FORMAT converters, then
 * builds the line-item table and the audit table. Each of those tables is bound to a list the
 * model owns. The other public methods only forward save, validation and the audit click to the
 * model, so saving and checking happen in the model.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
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
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.local.ui.models.inventarios.OrdenCompraDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class OrdenCompraDetailController extends PaneController<OrdenCompraDetailModel> {

    @FXML
    private LabeledLabel fecha;

    @FXML
    private LabeledLabel estatus;

    @FXML
    private LabeledLabel referencia;

    @FXML
    private LabeledLabel moneda;

    @FXML
    private LabeledLabel tc;

    @FXML
    private LabeledLabel proveedores;

    @FXML
    private LabeledLabel folio;

    @FXML
    private Label subtotal;

    @FXML
    private Label descuento;

    @FXML
    private Label retenidos;

    @FXML
    private Label trasladados;

    @FXML
    private Label total;

    @FXML
    private LabeledLabel comentarios;


    @FXML
    private FTableView<OrdenCompraPartidaTO> ocConceptos;

    @FXML
    private FTableView<ProcesoAuditoria> auditoria;


    public OrdenCompraDetailController() {
        super(new OrdenCompraDetailModel());
    }

    @FXML
    public void initialize() {
        // The converter only formats toward the label, and its cast expects fechaProperty to hold
        // a LocalDate.
        fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(e -> Formatter.DATE_FORMAT.format((LocalDate) e)));
        estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusDocumentoAdmin::getNombre));
        referencia.bind(model.referenciaProperty());
        folio.bind(model.folioProperty());
        moneda.bind(model.monedaProperty(), StringConverterUtil.oneWayConverter(MonedaTO::getdescripcion));
        tc.bind(model.tipoCambioProperty(), new BigDecimalConverter());
        comentarios.bind(model.comentariosProperty());
        proveedores.bind(model.proveedorProperty(), StringConverterUtil.oneWayConverter(ProveedorVO::getRazonSocial));

        // Each totals label and its BigDecimal property are bound both ways through a MONEY_FORMAT
        // converter. A model change shows up as formatted money, and text written into the label
        // is parsed back into the model property.
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        trasladados.textProperty().bindBidirectional(model.trasladadosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        retenidos.textProperty().bindBidirectional(model.retenidosProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        // Columns and items are set up only after the header bindings, and both need the injected
        // table fields, so this call cannot move ahead of FXML injection.
        initConceptos();
        initAuditoria();
    }

    /**
     * Builds eight columns for the order lines, then points the table at the model's conceptos
     * list.
     */
    private void initConceptos() {
        TableColumn<OrdenCompraPartidaTO, String> prdCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Producto")
                .getter(x -> {
                    // Falls back to an empty string when there is no product, or when the
                    // product's name is null or empty, so the cell never shows "null".
                    if (x.getProducto() != null && x.getProducto().getProducto() != null && x.getProducto().getProducto().length() > 0)
                        return x.getProducto().getProducto();
                    return "";
                })
                .width(250)
                .build();

        // Puts the alternate code in brackets before the main code. For example, alternate "A1"
        // and code "100" give "[A1] 100", and a null alternate gives "[] 100".
        TableColumn<OrdenCompraPartidaTO, String> codCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Código")
                .getter(x -> String.format("[%s] %s",
                        x.getProducto().getCodigoAlterno() != null ? x.getProducto().getCodigoAlterno() : "",
                        x.getProducto().getCodigo()))
                .width(200)
                .build();

        // The unit price is formatted as money only when the line has a cantidad. Otherwise the
        // cell is blank.
        TableColumn<OrdenCompraPartidaTO, String> vuCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Valor Unitario")
                .getter(x -> {
                    if (x.getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getPrecio());
                    return "";
                })
                .width(100)
                .build();

        TableColumn<OrdenCompraPartidaTO, String> imCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Importe")
                .getter(x -> {
                    if (x.getMonto() != null)
                        return Formatter.MONEY_FORMAT.format(x.getMonto());
                    return "";
                })
                .width(100)
                .build();

        // Both discount columns, like Importe, check monto before formatting. A line with no monto
        // therefore shows all three cells blank.
        TableColumn<OrdenCompraPartidaTO, String> descmCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Desc.Manual")
                .getter(x -> {
                    if (x.getMonto() != null)
                        return Formatter.MONEY_FORMAT.format(x.getDescuentoManual());
                    return "";
                })
                .width(100)
                .build();

        TableColumn<OrdenCompraPartidaTO, String> descpCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Desc.Politica")
                .getter(x -> {
                    if (x.getMonto() != null)
                        return Formatter.MONEY_FORMAT.format(x.getDescuentoPolitica());
                    return "";
                })
                .width(100)
                .build();

        // Uses the builder's two-argument form with no getter, unlike the columns above.
        TableColumn<OrdenCompraPartidaTO, String> coCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Cantidad", "CantidadOriginal")
                .width(100)
                .build();

        TableColumn<OrdenCompraPartidaTO, String> cpCol = new ColumnBuilder<OrdenCompraPartidaTO, String>("Pendiente", "CantidadPendiente")
                .width(100)
                .build();

        ocConceptos.getColumns().addAll(prdCol, codCol, vuCol, imCol, descmCol, descpCol, coCol, cpCol);
        // Wraps the model's conceptos list in a new SimpleListProperty and binds the table's items
        // to it. The table then shows that same list, so lines the model adds or removes appear
        // without any refresh.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    private void initAuditoria() {
        // The Usuario getter scans the session's company users for the first one whose id equals
        // the audit entry's usuarioId. When none matches, it reads the name of a new, empty
        // UsuarioAdminTO instead of failing.
        auditoria.getColumns().addAll(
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
                                .orElse(new UsuarioAdminTO()).getNombre())
                        .width(450)
                        .build()
        );
        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
    }


    /**
     * Runs the model's save command. Any saving logic and checks live in that command.
     */
    public void save() {
        model.getSaveCommand().execute();
    }


    /**
     * Returns the model's validation status so the host of this pane can decide whether the form
     * may be accepted.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * The event is not used. Every click runs the model's audit command the same way.
     */
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
