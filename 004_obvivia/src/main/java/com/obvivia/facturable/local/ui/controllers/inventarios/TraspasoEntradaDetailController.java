/*
 * Shows a read-only view of one inventory transfer entry document: header labels for date, status,
 * reference, folio and comments, a table of its lines and a table of its audit trail, all fed by
 * TraspasoEntradaDetailModel. initialize binds the labels through one-way converters, then builds
 * both tables and points each at an observable list held by the model. Whatever the model loads
 * therefore appears without further calls. save, formValidation and auditoriaClick forward to
 * model commands.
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
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.local.ui.models.inventarios.TraspasoEntradaDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class TraspasoEntradaDetailController extends PaneController<TraspasoEntradaDetailModel> {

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
    private FTableView<TraspasoPartidaTO> ocConceptos;

    @FXML
    private FTableView<ProcesoAuditoria> auditoria;

    public TraspasoEntradaDetailController() {
        super(new TraspasoEntradaDetailModel());
    }

    @FXML
    public void initialize() {
        // The converters only format model values for display. fecha is cast to LocalDate, so the
        // model's fecha value must be a LocalDate, and estatus shows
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
        // The sent and received columns are addressed by property name (cantidadOriginal,
        // Cantidad) rather than by a getter.
        TableColumn enviadosCol = new ColumnBuilder("Cantidad Enviada", "cantidadOriginal")
                .width(100d)
                .build();
        TableColumn cantidadCol = new ColumnBuilder("Cantidad Recibida", "Cantidad")
                .width(100d)
                .build();
        TableColumn prdCol = new ColumnBuilder<TraspasoPartidaTO, String>("Producto")
                .getter(x -> {
                    // Code and description are joined by a space only when the description is
                    // non-empty. Codigo "A1" with descripcion "Tornillo" gives "A1 Tornillo", a
                    // null or empty codigo gives " Tornillo" with a leading space, and an empty
                    // descripcion gives "".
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
        TableColumn vuCol = new ColumnBuilder<TraspasoPartidaTO, String>("Valor Unitario")
                .getter(x -> {
                    // Rows with no cantidad show a blank cell. Otherwise the unit value is
                    // costoEntrada plus costoSalida, for example 10 + 2 = 12, before MONEY_FORMAT.
                    if(x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getCostoEntrada().add(x.getCostoSalida()));
                    }
                    return "";
                })
                .width(100d)
                .build();
        TableColumn imCol = new ColumnBuilder<TraspasoPartidaTO, String>("Importe")
                .getter(x -> {
                    // Importe multiplies that same sum by cantidad, so a sum of 12 with cantidad 3
                    // gives 36. It is blank when cantidad is null.
                    if(x.getCantidad() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getCostoEntrada().add(x.getCostoSalida()).multiply(x.getCantidad()));
                    }
                    return "";
                })
                .width(100d)
                .build();
        // Adding order is display order: sent, received, product, description, unit value, amount.
        this.ocConceptos.getColumns().addAll(enviadosCol, cantidadCol, prdCol, prodCol, vuCol, imCol);
        // Wrapping model.getConceptos() in a SimpleListProperty and binding makes the table's
        // items that same observable list, so rows the model adds or removes show up directly.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    private void initAuditoria() {
        // Usuario searches SessionHelper.getUsuariosEmpresa() for the row's usuarioId each time
        // the cell value is computed. With no match it falls back to the name of a new, empty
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
        // This shares the list in the same way as the lines table, over model.getAuditoria().
        auditoria.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAuditoria()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * The event argument is ignored; the click only runs the model's audit command.
     */
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
