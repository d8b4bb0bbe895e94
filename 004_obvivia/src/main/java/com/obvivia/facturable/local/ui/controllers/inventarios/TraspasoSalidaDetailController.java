/*
 * Shows a read-only view of one outgoing inventory transfer made of SolicitudTraspasoPartidaTO
 * lines: header labels, a lines table and an audit table, all fed by TraspasoSalidaDetailModel.
 * initialize binds the labels with one-way converters, then builds both tables over observable
 * lists held by the model, so the tables follow the model's contents. Unlike the entry detail
 * view, quantities come last and the received amount is derived from the pending one. save,
 * formValidation and auditoriaClick forward to model commands.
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
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.local.ui.models.inventarios.TraspasoSalidaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class TraspasoSalidaDetailController extends PaneController<TraspasoSalidaDetailModel> {

    @FXML
    private LabeledLabel fecha;

    @FXML
    private LabeledLabel estatus;

    @FXML
    private LabeledLabel referencia;

    @FXML
    private LabeledLabel folio;

    @FXML
    private LabeledLabel comentarios;

    @FXML
    private FTableView<SolicitudTraspasoPartidaTO> ocConceptos;

    @FXML
    private FTableView<ProcesoAuditoria> auditoria;

    /**
     * A fresh model is created per controller and passed to PaneController; the rest of the class
     * uses it through model.
     */
    public TraspasoSalidaDetailController() {
        super(new TraspasoSalidaDetailModel());
    }

    @FXML
    public void initialize() {
        // fecha must hold a LocalDate for the cast in the converter. estatus displays
        // EstatusDocumentoAdmin.getNombre.
        fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(e -> Formatter.DATE_FORMAT.format((LocalDate) e)));
        estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusDocumentoAdmin::getNombre));
        referencia.bind(model.referenciaProperty());
        folio.bind(model.folioProperty());
        comentarios.bind(model.comentarioProperty());

        initConceptos();
        initAuditoria();
    }

    private void initConceptos() {
        TableColumn prdCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Producto")
                .getter(x -> {
                    // When the description is non-empty, code and description are joined by a
                    // space: "A1" and "Tornillo" give "A1 Tornillo", and no code gives "
                    // Tornillo". An empty description gives "".
                    if (x.getDescripcion() != null && x.getDescripcion().length() > 0){
                        String descripcion = !(x.getCodigo() != null && x.getCodigo().length() > 0) ? "" : x.getCodigo();
                        descripcion += " "+x.getDescripcion();
                        return descripcion;
                    }
                    return "";
                })
                .width(200d)
                .build();
        TableColumn prodCol = new ColumnBuilder("Descripción", "descripcion")
                .width(200d)
                .build();
        TableColumn vuCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Valor Unitario")
                .getter(x -> {
                    // Rows with no cantidad show a blank cell. Otherwise Valor Unitario shows
                    // precioEntrada as stored.
                    if(x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getPrecioEntrada());
                    }
                    return "";
                })
                .width(100d)
                .build();
        TableColumn imCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Importe")
                .getter(x -> {
                    if(x.getCantidad() != null) {
                        // Importe shows costoEntrada directly, with no multiplication by quantity
                        // in this view.
                        return Formatter.MONEY_FORMAT.format(x.getCostoEntrada());
                    }
                    return "";
                })
                .width(100d)
                .build();
        // Enviada reads the row's cantidad by property name.
        TableColumn cantidadCol = new ColumnBuilder("Enviada", "cantidad")
                .width(100d)
                .build();
        // Received quantity is the sent quantity minus what is still pending
        TableColumn cantidadPCol = new ColumnBuilder<SolicitudTraspasoPartidaTO, String>("Recibida")
                .getter(x -> {
                    // Both values are needed: sent 10 with pending 4 gives 6, while a null
                    // cantidadPendiente leaves the cell blank.
                    if(x.getCantidad() != null && x.getCantidadPendiente() != null) {
                        return Formatter.DECIMAL_FORMAT.format(x.getCantidad().subtract(x.getCantidadPendiente()));
                    }
                    return "";
                })
                .width(100d)
                .build();
        // Display order puts product and money columns first, then sent and received quantities.
        this.ocConceptos.getColumns().addAll(prdCol, prodCol, vuCol, imCol, cantidadCol, cantidadPCol);
        // The table's items become the model's own observable list, so changes there appear
        // without rebinding.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    private void initAuditoria() {
        // Usuario matches the row's usuarioId against SessionHelper.getUsuariosEmpresa() each time
        // the cell value is computed. An unmatched id shows the name of a new, empty
        // UsuarioAdminTO.
        auditoria.getColumns().addAll(
                new ColumnBuilder("Folio", "folio").width(100d).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Fecha")
                        .getter( x -> Formatter.DATETIME_SHORT_FORMAT.format(x.getFecha()))
                        .width(150d).build(),
                new ColumnBuilder("Estatus", "estatus").width(150d).build(),
                new ColumnBuilder<ProcesoAuditoria, String>("Usuario")
                        .getter( x -> SessionHelper.getUsuariosEmpresa()
                                .values().stream()
                                .filter(y -> y.getIdUsuario().equals(x.getUsuarioId()))
                                .findFirst().orElse(new UsuarioAdminTO()).getNombre())
                        .width(450d).build());
        // The audit table shares model.getAuditoria() in the same way.
        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * The event argument is ignored; only the model's audit command runs.
     */
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
