/*
 * Shows a validated XML voucher's header data, its list of validation results and its SAT concept
 * keys, and lets the user revalidate, print or import it. The constructor hands a new
 * ValidacionesPaneModel to PaneController. After FXML injection, initialize binds the header
 * labels, both action buttons and both tables to that model. Each click handler only runs a
 * command kept by the model. The exception is importarClick, which first asks the model whether an
 * advanced import applies and, if it does, gathers the settings in a modal dialog before running
 * the advanced import command.
 */
package com.obvivia.facturable.local.ui.controllers.proveedores;

import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.proveedores.ValidacionesPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;

public class ValidacionesPaneController extends PaneController<ValidacionesPaneModel> {

    @FXML
    public LabeledLabel rfcEmisor;
    @FXML
    public LabeledLabel nombreEmisor;
    @FXML
    public LabeledLabel rfcReceptor;
    @FXML
    public LabeledLabel nombreReceptor;
    @FXML
    public LabeledLabel version;
    @FXML
    public LabeledLabel tipoComprobante;
    @FXML
    public LabeledLabel uuid;
    @FXML
    public LabeledLabel certificado;
    @FXML
    public LabeledLabel total;
    @FXML
    public LabeledLabel moneda;
    @FXML
    public LabeledLabel usuarioRegistro;
    @FXML
    public LabeledLabel usuarioAceptacion;

    @FXML
    private FTableView<DetalleValidacionXMLVO> tvValidaciones;
    @FXML
    private FTableView<Tupla> tvConceptos;
    @FXML
    private Button btnRevalidar;
    @FXML
    private Button btnAceptar;

    /**
     * The model is built here so the inherited model field is already set when the FXML loader
     * calls initialize.
     */
    public ValidacionesPaneController() {
        super(new ValidacionesPaneModel());
    }

    @FXML
    public void initialize() {

        rfcEmisor.bind(model.rfcEmisorProperty());
        rfcReceptor.bind(model.rfcReceptorProperty());
        nombreEmisor.bind(model.nombreEmisorProperty());
        nombreReceptor.bind(model.nombreReceptorProperty());
        version.bind(model.versionProperty());
        tipoComprobante.bind(model.tipoComprobanteProperty());
        uuid.bind(model.uuidProperty());
        certificado.bind(model.certificadoProperty());
        usuarioRegistro.bind(model.usuarioRegistroProperty());
        total.bind(model.totalProperty());
        moneda.bind(model.monedaProperty());

        // Both buttons read the same model flag, so revalidation and acceptance are always enabled
        // or disabled together.
        btnRevalidar.disableProperty().bind(model.accionesDisabledProperty());
        btnAceptar.disableProperty().bind(model.accionesDisabledProperty());

        TableColumn valCol = new ColumnBuilder<DetalleValidacionXMLVO, String>("Validación")
                .getter(DetalleValidacionXMLVO::getNombreValidacion)
                .width(150).build();
        // The cell joins the message and the detail on a second line. A null detail gives an empty
        // second line instead of the text null, so message "OK" with no detail shows "OK\n".
        // Wrapping lets rows of the 450-pixel column grow taller.
        TableColumn resCol = new ColumnBuilder<DetalleValidacionXMLVO, String>("Resultado")
                .getter(m -> m.getMensaje() + "\n" + (m.getDetalle() != null ? m.getDetalle() : ""))
                .wrapText(true)
                .width(450).build();

        tvValidaciones.getColumns().addAll(valCol, resCol);
        // The table items are bound both ways to a property wrapping the model's observable list,
        // so items the model adds to or removes from getValidaciones() show in the table without
        // rebinding.
        tvValidaciones.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getValidaciones()));

        // Each Tupla row shows its clave as the SAT key and its valor as the concept text.
        TableColumn idCol = new ColumnBuilder<Tupla, String>("Clave SAT").getter(Tupla::getClave).width(150).build();
        TableColumn desCol = new ColumnBuilder<Tupla, String>("Concepto").getter(Tupla::getValor).width(350).build();
        tvConceptos.getColumns().addAll(idCol, desCol);
        tvConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
    }

    /**
     * Runs the plain import command directly and skips the advanced-import check that
     * importarClick makes.
     */
    public void save() {
        model.getImportarCmd().execute();
    }

    /**
     * Returns the model's validation status unchanged; no check is done in the controller.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }

    public void imprimirClick(ActionEvent actionEvent) {
        model.getImprimirCmd().execute();
    }

    public void revalidarClick(ActionEvent actionEvent) {
        model.getRevalidarCmd().execute();
    }

    public void importarClick(ActionEvent actionEvent) {
        // When the model says advanced import applies, the settings come from a dialog. Otherwise
        // the simple import runs at once, as in save.
        if (model.validarImportacionAvanzada()) {
            ImportacionAvanzada importacionAvanzada = new ImportacionAvanzada();

            // The dialog starts from a new settings object whose only preset value is the model's
            // list of centros.
            importacionAvanzada.setCentros(model.getCentros());
            DialogPop<ImportacionAvanzada> dialog = new DialogPop<>(importacionAvanzada,
                    Scenes.FACT_PROV_IMPORTACION_AVANZADA,
                    Configs.getInstance(), "Importación de Facturas");

            // The import settings are replaced and the import run only when the dialog returns a
            // value. On cancel, nothing is imported.
            dialog.showAndWait().ifPresent(x -> {
                model.setImporacionVO(x);
                model.getImportarAdvCmd().execute();
            });
        } else {
            model.getImportarCmd().execute();
        }
    }
}
