/*
 * Shows one inventory cost revaluation: date, status, reference and folio labels plus a
 * seven-column table of revalued lines, all bound to the ReevaluacionDetailModel passed to
 * PaneController. initialize binds the labels first and then builds the table over the model's
 * conceptos list. save, formValidation and auditoriaClick only forward to the model's commands and
 * validation.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.local.ui.models.inventarios.ReevaluacionDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class ReevaluacionDetailController extends PaneController<ReevaluacionDetailModel> {

    @FXML
    private LabeledLabel fecha;
    @FXML
    private LabeledLabel estatus;
    @FXML
    private LabeledLabel referencia;
    @FXML
    private LabeledLabel folio;
    @FXML
    private FTableView<ReevaluacionPartidaTO> ocConceptos;

    public ReevaluacionDetailController() {
        super(new ReevaluacionDetailModel());
    }

    @FXML
    public void initialize() {
        // The model's fecha must hold a LocalDate, because the converter casts it before
        // formatting with DATE_FORMAT.
        fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(e -> Formatter.DATE_FORMAT.format((LocalDate) e)));
        estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusDocumentoAdmin::getNombre));
        referencia.bind(model.referenciaProperty());
        folio.bind(model.folioProperty());

        initConceptos();
    }

    private void initConceptos() {
        TableColumn alCol = new ColumnBuilder("Almacén", "almacen")
                .width(150d)
                .build();
        // Sorting by Código uses the builder's alphanumeric comparator instead of the column's
        // default comparator.
        TableColumn codCol = new ColumnBuilder("Código", "codigo")
                .width(150d)
                .alphaNumericComparator()
                .build();
        TableColumn prdCol = new ColumnBuilder("Producto", "producto").width(150d).build();

        TableColumn uomCol = new ColumnBuilder("Unidad", "unidadMedida").width(150d).build();

        // A line with no current cost shows an empty cell instead of a formatted amount.
        TableColumn ctCol = new ColumnBuilder<ReevaluacionPartidaTO, String>("Costo Actual")
                .getter(x -> {
                    if (x.getCostoActual() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getCostoActual());
                    }
                    return "";
                })
                .width(100d).build();

        TableColumn ccCol = new ColumnBuilder<ReevaluacionPartidaTO, String>("Costo Nuevo")
                .getter(x -> {
                    if (x.getCostoNuevo() != null) {
                        return Formatter.MONEY_FORMAT.format(x.getCostoNuevo());
                    }
                    return "";
                })
                .width(100d).build();

        // Looks up the line's idCuentaContable in model.getCuentas() by idCuenta and shows that
        // account's noCuenta. For example, if a line has id 7 and a cuenta with idCuenta 7 is
        // loaded, its noCuenta appears. The cell is empty when the line has no id or no loaded
        // account matches. The search runs each time a cell is rendered.
        TableColumn cosCol = new ColumnBuilder<ReevaluacionPartidaTO, String>("Cuenta Contable")
                .getter(x -> {
                    if (x.getIdCuentaContable() != null) {
                        CuentaContableTO cuentaTO = model.getCuentas().stream()
                                .filter(c -> c.getIdCuenta()
                                .equals(x.getIdCuentaContable())).findFirst().orElse(null);
                        if (cuentaTO != null) {
                            return cuentaTO.getNoCuenta();
                        }
                    }
                    return "";
                })
                .width(100d).build();

        ocConceptos.getColumns().addAll(alCol, codCol, prdCol, uomCol, ctCol, ccCol, cosCol);
        // The table shares the model's conceptos list through the list property, so changes the
        // model makes to its lines appear in the table.
        ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    /**
     * The click event is ignored; only the model's audit command runs.
     */
    public void auditoriaClick(Event event) {
        model.getAuditoriaCommand().execute();
    }
}
