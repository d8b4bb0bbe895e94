/*
 * Read-only detail pane for one requisition. Its own model supplies the date, folio, reference,
 * status and comments, which are bound to labels. Two tables show the model's line items and audit
 * entries. JavaFX calls `initialize` after the `@FXML` fields are injected, so all bindings and
 * columns are set up there. The save and audit actions only run the model's commands.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.local.ui.models.inventarios.RequisicionDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class RequisicionDetailController extends PaneController<RequisicionDetailModel> {
    @FXML
    private LabeledLabel fecha;
    @FXML
    private LabeledLabel folio;
    @FXML
    private LabeledLabel referencia;
    @FXML
    private LabeledLabel estatus;
    @FXML
    private LabeledLabel comentarios;
    @FXML
    private FTableView<RequisicionPartidaTO> ocConceptos;
    @FXML
    private FTableView<ProcesoAuditoria> auditoria;

    public RequisicionDetailController() {
        super(new RequisicionDetailModel());
    }

    @FXML
    public void initialize(){
        // The converter casts the property value to `LocalDate` before formatting it with
        // `DATE_FORMAT`. The model's `fecha` must therefore hold a `LocalDate`, or the cast throws
        // when the label updates.
        fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(e -> Formatter.DATE_FORMAT.format((LocalDate)e)));
        // The status label shows the enum's display name through a one-way converter rather than
        // the enum constant itself.
        estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusDocumentoAdmin::getNombre));
        folio.bind(model.folioProperty());
        referencia.bind(model.referenciaProperty());
        comentarios.bind(model.comentariosProperty());

        // Columns are created after the label bindings, and each table is bound to its model list
        // only at the end of its own setup.
        initConceptos();
        initAuditoria();
    }

    private void initConceptos() {
        TableColumn<RequisicionPartidaTO, String> tppCol = new ColumnBuilder<RequisicionPartidaTO, String>("Categoría")
                .getter(x -> {
                    // The category stays blank unless the product, its type and a positive type id
                    // all exist. For example, a type with id 0 shows "".
                    if(x.getProductoVO() != null && x.getProductoVO().getTipoProducto() != null
                            && x.getProductoVO().getTipoProducto().getidTipoProducto() > 0)
                        return x.getProductoVO().getTipoProducto().gettipoProducto();
                    return  "";
                }).width(200.0).build();

        TableColumn<RequisicionPartidaTO, String> prdCol = new ColumnBuilder<RequisicionPartidaTO, String>("Producto")
                .getter(x -> {
                    // A row with no product, or with an empty product name, shows a blank cell.
                    if(x.getProductoVO() != null && x.getProductoVO().getProducto().length()>0)
                        return x.getProductoVO().getProducto();
                    return  "";
                }).width(200.0).build();

        // The header text and the property name differ here. "Cantidad" reads `CantidadOriginal`,
        // and the next column, "Por Ordenar", reads `Cantidad`.
        TableColumn cCol = new ColumnBuilder("Cantidad", "CantidadOriginal")
                .width(100.0).build();

        TableColumn cpoCol = new ColumnBuilder("Por Ordenar", "Cantidad")
                .width(100.0).build();

        TableColumn coCol = new ColumnBuilder("Ordenada", "CantidadOrdenada")
                .width(100.0).build();

        TableColumn cpCol = new ColumnBuilder("Por Surtir", "CantidadPendiente")
                .width(100.0).build();
        // The order of this call fixes the left-to-right column order: category, product, then the
        // four quantity columns.
        ocConceptos.getColumns().addAll(tppCol, prdCol, cCol, cpoCol, coCol, cpCol);

        // A list property built on the model's observable list wraps that same list. Items the
        // model adds to or removes from `conceptos` therefore appear in the table without any
        // copying.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }
    private void initAuditoria() {
        auditoria.getColumns().addAll(new ColumnBuilder("Folio", "folio")
                .width(100.0).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Fecha")
                        .getter(x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha())).width(150.0).build(),
                new ColumnBuilder("Estatus", "estatus").width(150.0).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Usuario")
                        .getter(x -> SessionHelper.getUsuariosEmpresa().values()
                                .stream().filter( y -> y.getIdUsuario() .equals(x.getUsuarioId()))
                                .findFirst().orElse(new UsuarioAdminTO()).getNombre()).width(450.0).build());

        // This binds the audit table to the model's audit list in the same way the line items are
        // bound.
        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
    }


    public void save(){
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() { return model.formValidation(); }

    /**
     * The event argument is not read; the click only runs the model's audit command.
     */
    public void auditoriaClick(Event event){ model.getAuditoriaCommand().execute(); }
}
