/*
 * Shows one goods receipt in a detail pane: header labels, money totals, a table of received lines
 * and a table of audit entries, all fed from the ReciboDetailModel created in the constructor and
 * handed to PaneController. JavaFX calls initialize after injecting the @FXML fields. It binds
 * every label to a model property, then builds both tables and points their items at the model's
 * lists, so the view shows whatever the model holds. save, formValidation and auditoriaClick only
 * forward to the model, which is where saving, validation and the audit command are carried out.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.local.ui.models.inventarios.ReciboDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class ReciboDetailController extends PaneController<ReciboDetailModel> {

    @FXML
    private LabeledLabel fecha;
    @FXML
    private LabeledLabel estatus;
    @FXML
    private LabeledLabel referencia;
    @FXML
    private LabeledLabel proveedores;
    @FXML
    private LabeledLabel folio;
    @FXML
    private Label subtotal;
    @FXML
    private Label descuento;
    @FXML
    private Label total;
    @FXML
    private LabeledLabel comentarios;
    @FXML
    private FTableView<ReciboMercanciasPartidaTO> ocConceptos;
    @FXML
    private FTableView<ProcesoAuditoria> auditoria;

    public ReciboDetailController() {
        super(new ReciboDetailModel());
    }

    @FXML
    public void initialize() {
        folio.bind(model.folioProperty());
        // The one-way converter casts the model's fecha value to LocalDate before formatting it
        // with DATE_FORMAT, so that property must hold a LocalDate or the cast fails when the
        // label updates.
        fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(e -> Formatter.DATE_FORMAT.format((LocalDate) e)));
        estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusDocumentoAdmin::getNombre));
        referencia.bind(model.referenciaProperty());
        comentarios.bind(model.comentariosProperty());
        proveedores.bind(model.proveedorProperty(), StringConverterUtil.oneWayConverter(ProveedorVO::getRazonSocial));

        // A Label is not edited by the user, so these bidirectional bindings in effect display the
        // model's BigDecimal amounts as text formatted with MONEY_FORMAT.
        subtotal.textProperty().bindBidirectional(model.subtotalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        descuento.textProperty().bindBidirectional(model.descuentoProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
        total.textProperty().bindBidirectional(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));

        initConceptos();
        initAuditoria();
    }

    /**
     * Builds the twelve columns of the received-lines table. Columns built from a name and a field
     * string read that field from ReciboMercanciasPartidaTO. Columns built with a getter compute a
     * display string and show an empty cell when the value they need is null.
     */
    private void initConceptos() {
        TableColumn ocCol = new ColumnBuilder("OC", "ordenCompraFolio")
                .width(100d)
                .build();
        
        TableColumn codCol = new ColumnBuilder("Código", "codigo")
                .width(200d)
                .build();

        TableColumn almacenCol = new ColumnBuilder("Almacén", "nombreAlmacen")
                .width(150d)
                .build();

        TableColumn prodCol = new ColumnBuilder("Producto", "descripcion")
                .width(250d)
                .build();

        TableColumn unidaddCol = new ColumnBuilder("Unidad", "unidadMedida")
                .width(100d)
                .build();

        // The column headed Original shows cantidadPendiente; the Pendiente column below uses that
        // same field as the amount the received quantity is subtracted from.
        TableColumn cantidadOCol = new ColumnBuilder("Original", "cantidadPendiente")
                .width(100d)
                .build();
        
        TableColumn cantidadCol = new ColumnBuilder("Recibido", "cantidad")
                .width(100d)
                .build();
        
        TableColumn cantidadPCol = new ColumnBuilder<ReciboMercanciasPartidaTO, String>("Pendiente")
                .getter(x -> {
                    // Both quantities must be present. For example, cantidadPendiente 10 and
                    // cantidad 4 show 6 formatted with DECIMAL_FORMAT, and if either is null the
                    // cell is empty.
                    if (x.getCantidad() != null && x.getCantidadPendiente() != null) {
                        return Formatter.DECIMAL_FORMAT.format(x.getCantidadPendiente().subtract(x.getCantidad()));
                    }
                    else {
                        return "";
                    }
                })
                .width(100d)
                .build();

        TableColumn vuCol = new ColumnBuilder<ReciboMercanciasPartidaTO, String>("C.Unitario")
                .getter(x -> {
                    if (x.getPrecioEntrada() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecioEntrada());
                    }
                    return "";
                })
                .width(100d)
                .build();

        TableColumn imCol = new ColumnBuilder<ReciboMercanciasPartidaTO, String>("Gasto Total")
                .getter(x -> {
                    if (x.getGastos() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getGastos());
                    }
                    return "";
                })
                .width(100d)
                .build();

        TableColumn dCol = new ColumnBuilder<ReciboMercanciasPartidaTO, String>("Descuento Total")
                .getter(x -> {
                    // The discount cell is filled only when gastos is non-null, and in that case a
                    // null descuento is shown as zero rather than left blank.
                    if (x.getGastos() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getDescuento() != null ? x.getDescuento() : BigDecimal.ZERO);
                    }
                    return "";
                })
                .width(100d)
                .build();

        TableColumn costoCol = new ColumnBuilder<ReciboMercanciasPartidaTO, String>("Costo Total")
                .getter(x -> {
                    if (x.getCostoEntrada() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getCostoEntrada());
                    }
                    return "";
                })
                .width(100d)
                .build();

        ocConceptos.getColumns().addAll(
                ocCol, 
                codCol, 
                almacenCol, 
                prodCol, 
                unidaddCol, 
                cantidadOCol, 
                cantidadCol, 
                cantidadPCol,
                vuCol, 
                imCol,
                dCol,
                costoCol);
        // Wrapping the model's conceptos list in a SimpleListProperty makes the table show that
        // same list, so lines the model adds or removes appear without touching the controller.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    private void initAuditoria() {
        // Audit table with four columns. Usuario resolves the entry's user id against the
        // session's company users and shows the first match's name; with no match it uses the name
        // of a new, empty UsuarioAdminTO. Each session user must have a non-null id, because
        // equals is called on it.
        auditoria.getColumns().addAll(
                new ColumnBuilder("Folio", "folio").width(100d).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Fecha").getter(x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha())).width(150d).build(),
                new ColumnBuilder("Estatus", "estatus").width(150d).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Usuario").getter(x -> SessionHelper.getUsuariosEmpresa().values()
                .stream()
                .filter(y -> y.getIdUsuario().equals(x.getUsuarioId()))
                .findFirst()
                .orElse(new UsuarioAdminTO())
                .getNombre())
                .width(450d).build()
        );
        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
    }

    /**
     * Saving is handled entirely by the model's save command; the controller adds no checks of its
     * own.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * The event argument is not used; a click only runs the model's audit command.
     */
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
