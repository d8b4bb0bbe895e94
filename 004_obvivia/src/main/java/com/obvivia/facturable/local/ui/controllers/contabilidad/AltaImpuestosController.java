/*
 * Wires the tax registration form to AltaImpuestosModel. Four choice controls, a description field
 * and a rate field are bound to the model's properties. The Validar button stays disabled until
 * the model's check validator reports valid. A listener on the model's rate caps the typed value
 * for the selected tax (ISR 35, IVA 16, IEPS 59.15), rewrites the text field and shows an error
 * notification. Validar and save hand off to model commands, and formValidation exposes the
 * model's form status, which depends on the outcome of the last existence check.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoRangoOFijoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;

public class AltaImpuestosController extends PaneController<AltaImpuestosModel> {

    @FXML private LabeledChoice<TipoImpuestoSAT> impuesto;

    @FXML private LabeledChoice<TipoImpuesto> tipoImpuesto;

    @FXML private LabeledChoice<TipoFactorImpuesto> tipoFactor;

    @FXML private LabeledChoice<TipoImpuestoRangoOFijoSAT> tipoRango;

    @FXML private LabeledText descripcion;

    @FXML private LabeledText tasa;

    @FXML private Button btnValidar;

    /**
     * The model is created here and handed to PaneController, so each controller instance gets its
     * own form state.
     */
    public AltaImpuestosController() {
        super(new AltaImpuestosModel());
    }

    @FXML
    public void initialize() {
        // Limita la tasa al maximo permitido segun el impuesto seleccionado
        model
                .tasaProperty()
                .addListener(
                        (observable, oldValue, newValue) -> {
                            // A cleared rate arrives as null, and nothing is capped then.
                            if (newValue == null) return;
                            // This is a reference comparison, so a change that carries the same
                            // object instance is ignored.
                            if (oldValue == newValue) return;

                            // The cap parses the text field's string rather than newValue. For
                            // example, with ISR chosen and "40" typed, 40 > 35, so the field is
                            // rewritten to "35" and the error is shown.
                            if (TipoImpuestoSAT.ISR.equals(impuesto.getValue())
                                    && tasa.getValue() != null
                                    && Double.parseDouble(tasa.getValue()) > 35) {
                                tasa.setValue("35");
                                // The notification is queued with runLater, so it appears after
                                // the current property change has been handled on the FX thread.
                                Platform.runLater(
                                        () ->
                                                NotificationHelper.showErrorNotif(
                                                        "Impuestos",
                                                        "La tasa maxima de ISR es de 35",
                                                        null));
                            }
                            // Same rule for IVA: typing "20" gives 20 > 16, and the field becomes
                            // "16".
                            if (TipoImpuestoSAT.IVA.equals(impuesto.getValue())
                                    && tasa.getValue() != null
                                    && Double.parseDouble(tasa.getValue()) > 16) {
                                tasa.setValue("16");
                                Platform.runLater(
                                        () ->
                                                NotificationHelper.showErrorNotif(
                                                        "Impuestos",
                                                        "La tasa maxima de IVA es de 16",
                                                        null));
                            }
                            // The test is strictly greater, so exactly 59.15 is accepted for IEPS
                            // and 59.16 is cut back to 59.15.
                            if (TipoImpuestoSAT.IEPS.equals(impuesto.getValue())
                                    && tasa.getValue() != null
                                    && Double.parseDouble(tasa.getValue()) > 59.15) {
                                tasa.setValue("59.15");
                                Platform.runLater(
                                        () ->
                                                NotificationHelper.showErrorNotif(
                                                        "Impuestos",
                                                        "La tasa maxima de IEPS es de 59.15",
                                                        null));
                            }
                        });
        // Each choice gets the model's option list, the model property it writes to, and a
        // function that turns each value into its displayed label.
        impuesto.bind(model.getImpuestos(), model.impuestoProperty(), TipoImpuestoSAT::getDescripcion);
        tipoImpuesto.bind(
                model.getTpimpuestos(), model.tipoImpuestoProperty(), TipoImpuesto::getString);
        tipoFactor.bind(
                model.getFactores(),
                model.tipoFactorProperty(),
                TipoFactorImpuesto::getTipoFactor);
        // The range choice shows the raw enum constant name as its label.
        tipoRango.bind(model.getRangos(), model.tipoFijoProperty(), Enum::name);
        descripcion.valueProperty().bindBidirectional(model.descripcionProperty());
        // The converter maps the typed text to the model's BigDecimal rate and back.
        tasa.bindBidirectional(model.tasaProperty(), new BigDecimalConverter());
        tasa.setTextFormatter(Formatter.getDecimalFormater());
        // Validar is enabled only while the check composite is valid; that composite holds the
        // description and rate validators.
        btnValidar.disableProperty().bind(model.getCheckValidator().getValidationStatus().validProperty().not());
        // runLater queues this block on the FX application thread to run after initialize returns.
        // The validator getters return fields that stay null until AltaImpuestosModel.initialize
        // has run.
        Platform.runLater(
                () -> {
                    descripcion.setValidator(model.getDescripcionValidator(), visualizer);
                    tasa.setValidator(model.getTasaValidator(), visualizer);
                    // Each binding is inverted, so a choice is disabled while its model flag is
                    // false. actualizarVistas sets these flags whenever the tax changes.
                    tipoImpuesto.disableProperty().bind(model.getTipoImpuestoEnabledProperty().not());
                    tipoFactor.disableProperty().bind(model.getTipoFactorEnabledProperty().not());
                    tipoRango.disableProperty().bind(model.getTipoRangoEnabledProperty().not());
                });
    }

    /**
     * Runs the model's save command, which sends the entity built by getEntidad to the product
     * service.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * Runs the existence check; its result sets the model's check value, which the form validation
     * depends on.
     */
    public void validarClick(ActionEvent actionEvent) {
        model.getValidarCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
