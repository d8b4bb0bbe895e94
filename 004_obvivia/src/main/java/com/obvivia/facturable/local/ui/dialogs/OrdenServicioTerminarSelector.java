/*
 * Edits one production-order line item in one of two modes chosen by the order's status. ASIGNADA
 * opens a finish form where only the delivery date is editable. Any other status opens an assign
 * form for collaborator, commission and estimated date. The controls bind to local properties, not
 * to the partida. Only the current mode's validators are added to formValidator, and these gate
 * the Aceptar button. On Aceptar, armarPartida copies the property values back onto the same
 * partida and returns it, and validators are attached to the controls after the constructor
 * returns.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;
import de.saxsys.mvvmfx.utils.validation.visualization.ControlsFxVisualizer;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class OrdenServicioTerminarSelector extends Dialog<PartidaOrdenServicioVO> {

    /**
     * The caller's item is edited in place: armarPartida writes into this object, so the caller's
     * instance changes on accept.
     */
    private final PartidaOrdenServicioVO partida;

    /**
     * Working copies of the editable values. Cerrar leaves the partida untouched because nothing
     * is written back until armarPartida runs.
     */
    private final ObjectProperty<Colaborador> colaborador = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> comision = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> fechaEstimada = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> fechaEntrega = new SimpleObjectProperty<>();

    private final LabeledText tcomision = new LabeledText();
    private final LabeledAutoComplete<Colaborador> tcolaborador = new LabeledAutoComplete<>();
    private final LabeledDatePicker tfechaEntrega = new LabeledDatePicker();
    private final LabeledDatePicker tfechaEstimada = new LabeledDatePicker();

    private final ObservableList<Colaborador> colaboradores = FXCollections.observableArrayList();

    private Validator colaboradorValidator;
    private Validator comisionValidator;
    private Validator fechaEstimadaValidator;
    private Validator fechaEntregaValidator;

    /**
     * Receives only the current mode's validators, so Aceptar depends solely on the fields that
     * mode requires.
     */
    private final CompositeValidator formValidator = new CompositeValidator();
    private final ControlsFxVisualizer visualizer = new ControlsFxVisualizer();

    public OrdenServicioTerminarSelector(EstatusDocumentoAdmin estatusOrden, PartidaOrdenServicioVO partida) {
        this.partida = partida;
        IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
        // Loaded synchronously. The same list feeds the autocomplete and the initial collaborator
        // lookup below.
        colaboradores.addAll(ventasService.getColaboradores());

        // Stored date-times are cut to dates for the pickers, and armarPartida restores them at
        // midnight, so a stored 15:30 comes back as 00:00.
        if (partida.getFechaEntrega() != null) fechaEntrega.set(partida.getFechaEntrega().toLocalDate());
        if (partida.getFechaEstimada() != null) fechaEstimada.set(partida.getFechaEstimada().toLocalDate());
        comision.set(partida.getComision());
        // An id of 0 or below means no collaborator. An id missing from the loaded list also
        // leaves the property null, which in assign mode keeps Aceptar disabled.
        if (partida.getColaboradorId() > 0)
            colaborador.set(colaboradores.stream().filter(c -> c.getId() == partida.getColaboradorId()).findFirst().orElse(null));

        colaboradorValidator = ValidationUtils.createNotNullValidator(colaborador, "Colaborador es requerido.");
        comisionValidator = ValidationUtils.createMayorCeroValidator(comision, "La cantidad debe ser mayor a cero.");
        fechaEstimadaValidator = ValidationUtils.createNotNullValidator(fechaEstimada, "La fecha estimada requerida.");
        fechaEntregaValidator = ValidationUtils.createNotNullValidator(fechaEntrega, "La fecha entrega es requerida.");

        VBox box = new VBox();
        box.setPrefWidth(600.0D);

        box.setStyle("-fx-background-color: white;");
        // Finish mode requires only the delivery date. The assign fields are still shown but
        // cannot be edited.
        if (estatusOrden.equals(EstatusDocumentoAdmin.ASIGNADA)) {
            setTitle("Terminar Orden de Producción");
            formValidator.addValidators(fechaEntregaValidator);
            initViewCerrar(box);
        } else {
            setTitle("Asignar Orden de Producción");
            formValidator.addValidators(colaboradorValidator, comisionValidator, fechaEstimadaValidator);
            initViewAsignar(box);
        }

        // The Dialog already has a scene and window after construction, so the stage can be
        // fetched here to add the icon.
        Stage stage = (Stage) getDialogPane().getScene().getWindow();
        try {
            // Both the stylesheet and the icon are resolved on the classpath from paths kept in
            // Configs. Only a malformed icon URI is caught; it is printed and the dialog
            // continues.
            getDialogPane().getStylesheets().add(getClass().getClassLoader().getResource(Configs.getInstance().getCSS()).toExternalForm());
            stage.getIcons().add(new Image(DialogPop.class.getClassLoader().getResource(Configs.getInstance().getIconPath()).toURI().toString()));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        getDialogPane().setContent(box);

        ButtonType aceptar = new ButtonType("Aceptar", ButtonBar.ButtonData.OK_DONE);
        ButtonType cerrar = new ButtonType("Cerrar", ButtonBar.ButtonData.CANCEL_CLOSE);
        getDialogPane().getButtonTypes().addAll(aceptar, cerrar);

        // Aceptar stays disabled until every validator in formValidator passes; Cerrar is never
        // disabled.
        getDialogPane().lookupButton(aceptar).disableProperty().bind(formValidator.getValidationStatus().validProperty().not());
        // Cerrar returns null, which leaves the partida unmodified.
        setResultConverter(dialogButton -> dialogButton == aceptar ? armarPartida() : null);

        if (estatusOrden.equals(EstatusDocumentoAdmin.ASIGNADA)) {
            // Visual validation marks are attached with runLater, after the constructor has
            // returned. In finish mode only the delivery picker gets one.
            Platform.runLater(() -> tfechaEntrega.setValidator(fechaEntregaValidator, visualizer));
        } else {
            Platform.runLater(() -> {
                tcolaborador.setValidator(colaboradorValidator, visualizer);
                tcomision.setValidator(comisionValidator, visualizer);
                tfechaEstimada.setValidator(fechaEstimadaValidator, visualizer);
            });
        }
    }

    /**
     * Copies each non-null form value onto the partida, so null fields keep the partida's previous
     * value. Dates become start-of-day date-times. The display name joins the three parts with
     * spaces and uses empty strings for missing surnames; for example, Ana, Ruiz and no second
     * surname give "Ana Ruiz " with a trailing space.
     */
    private PartidaOrdenServicioVO armarPartida() {

        if (comision.get() != null)
            partida.setComision(comision.get());

        if (fechaEstimada.get() != null)
            partida.setFechaEstimada(fechaEstimada.get().atStartOfDay());

        if (fechaEntrega.get() != null)
            partida.setFechaEntrega(fechaEntrega.get().atStartOfDay());

        if (colaborador.get() != null) {
            partida.setColaboradorId(colaborador.get().getId());
            partida.setColaborador(String.format("%s %s %s",
                    colaborador.get().getNombre(),
                    colaborador.get().getApellidoPaterno() != null ? colaborador.get().getApellidoPaterno() : "",
                    colaborador.get().getApellidoMaterno() != null ? colaborador.get().getApellidoMaterno() : ""
            ));
        }

        return partida;
    }

    private void initViewAsignar(VBox box) {
        tcolaborador.setLabel("Colaborador");
        // Binds the autocomplete to the loaded list and the colaborador property, with a label
        // function and the shared table columns.
        tcolaborador.bind(colaboradores,
                colaborador,
                c -> {
                    // A missing or empty first name shows as empty text, even when the surnames
                    // are present.
                    if (c.getNombre() != null && c.getNombre().length() > 0)
                        return String.format("%s %s %s",
                                c.getNombre(),
                                c.getApellidoPaterno() != null ? c.getApellidoPaterno() : "",
                                c.getApellidoMaterno() != null ? c.getApellidoMaterno() : ""
                        );
                    else
                        return "";
                },
                CommonSelectors.buildColaboradorColumns());

        tcomision.setLabel("Comisión");
        // The converter turns the typed text into the BigDecimal commission property and back; the
        // validator then checks the value is above zero.
        tcomision.bindBidirectional(comision, new BigDecimalConverter());

        tfechaEstimada.setLabel("Fecha Estimada");
        tfechaEstimada.bindBidirectional(fechaEstimada);

        box.getChildren().addAll(tcolaborador, tcomision, tfechaEstimada);
    }

    /**
     * Builds the same collaborator, commission and estimated-date controls as the assign form, but
     * disabled, and adds the delivery date as the only editable field.
     */
    private void initViewCerrar(VBox box) {
        tcolaborador.setLabel("Colaborador");
        tcolaborador.bind(colaboradores,
                colaborador,
                c -> {
                    if (c.getNombre() != null && c.getNombre().length() > 0)
                        return String.format("%s %s %s",
                                c.getNombre(),
                                c.getApellidoPaterno() != null ? c.getApellidoPaterno() : "",
                                c.getApellidoMaterno() != null ? c.getApellidoMaterno() : ""
                        );
                    else
                        return "";
                },
                CommonSelectors.buildColaboradorColumns());
        // Still bound to colaborador, so the current collaborator is displayed and armarPartida
        // writes it back unchanged.
        tcolaborador.setDisable(true);

        tcomision.setLabel("Comisión");
        tcomision.bindBidirectional(comision, new BigDecimalConverter());
        tcomision.setDisable(true);

        tfechaEstimada.setLabel("Fecha Estimada");
        tfechaEstimada.bindBidirectional(fechaEstimada);
        tfechaEstimada.setDisable(true);

        tfechaEntrega.setLabel("Fecha Entrega");
        tfechaEntrega.bindBidirectional(fechaEntrega);

        box.getChildren().addAll(tcolaborador, tcomision, tfechaEstimada, tfechaEntrega);
    }
}
