/*
 * Holds the state and actions behind the tax registration form. Choosing ISR, IVA or IEPS fills in
 * a default type, factor and range through actualizarVistas. Any change to the tax, the tax type
 * or the rate resets check to zero. The validar command asks IProductoService whether a tax with
 * that type, description and rate already exists, and sets check to one only when none is found;
 * formValidation is built on check. The save command sends the ImpuestoVO built by getEntidad and
 * stores the returned id. initialize creates the commands and validators, so it has to run before
 * they are used.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoRangoOFijoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AltaImpuestosModel implements PaneModel<ImpuestoVO> {

    /**
     * The service is looked up through BeanUtil when the model is constructed, and both commands
     * call it.
     */
    private IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    /**
     * Zero means not yet saved: getEntidad sends 0 in that case, and a successful save stores the
     * id the service returns.
     */
    private final IntegerProperty id = new SimpleIntegerProperty();
    private final ObjectProperty<TipoImpuestoSAT> impuesto = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoImpuesto> tipoImpuesto = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoFactorImpuesto> tipoFactor = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoImpuestoRangoOFijoSAT> tipoFijo = new SimpleObjectProperty<>();
    private final StringProperty descripcion = new SimpleStringProperty();
    private final ObjectProperty<BigDecimal> tasa = new SimpleObjectProperty<>();

    /**
     * Option lists for the four choice controls, filled from the enum values in initialize.
     */
    private final ObservableList<TipoImpuestoSAT> impuestos = FXCollections.observableArrayList();
    private final ObservableList<TipoImpuesto> tpimpuestos = FXCollections.observableArrayList();
    private final ObservableList<TipoFactorImpuesto> factores = FXCollections.observableArrayList();
    private final ObservableList<TipoImpuestoRangoOFijoSAT> rangos =
            FXCollections.observableArrayList();

    private Command saveCommand;
    private Command validarCommand;
    /**
     * formValidator holds only camposValidator, which is built on check. checkValidator holds the
     * description and rate validators that gate the Validar button.
     */
    private CompositeValidator formValidator = new CompositeValidator();
    private CompositeValidator checkValidator = new CompositeValidator();
    private Validator descripcionValidator;
    private Validator tasaValidator;
    private Validator camposValidator;

    /**
     * Result of the last existence check: ONE means validated, and ZERO means not yet validated,
     * changed since validation, or already existing. It starts at ZERO.
     */
    private final ObjectProperty<BigDecimal> check =
            new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);

    /**
     * Enabled flags for the type, factor and range choices; the controller disables each control
     * while its flag is false.
     */
    private BooleanProperty tipoImpuestoEnabled = new SimpleBooleanProperty(false);
    private BooleanProperty tipoFactorEnabled = new SimpleBooleanProperty(false);
    private BooleanProperty tipoRangoEnabled = new SimpleBooleanProperty(false);

    /**
     * Resets all three flags to false, then applies defaults for the chosen tax. ISR and IVA get
     * RETENCION, TASA and RANGO with every control locked. IEPS clears the tax type and enables
     * only that choice, so the user must pick one, and sets CUOTA and RANGO. Any other tax leaves
     * the selections as they were.
     */
    private void actualizarVistas() {
        tipoImpuestoEnabled.set(false);
        tipoFactorEnabled.set(false);
        tipoRangoEnabled.set(false);

        if (impuesto.getValue() == TipoImpuestoSAT.ISR) {
            tipoImpuesto.set(TipoImpuesto.RETENCION);
            tipoFactor.set(TipoFactorImpuesto.TASA);
            tipoFijo.set(TipoImpuestoRangoOFijoSAT.RANGO);
        }
        if (impuesto.getValue() == TipoImpuestoSAT.IVA) {
            tipoImpuesto.set(TipoImpuesto.RETENCION);
            tipoFactor.set(TipoFactorImpuesto.TASA);
            tipoFijo.set(TipoImpuestoRangoOFijoSAT.RANGO);
        }
        if (impuesto.getValue() == TipoImpuestoSAT.IEPS) {
            tipoImpuesto.set(null);
            tipoImpuestoEnabled.set(true);
            tipoFactor.set(TipoFactorImpuesto.CUOTA);
            tipoFijo.set(TipoImpuestoRangoOFijoSAT.RANGO);
        }
    }

    public void initialize() {

        // Every enum constant is offered; nothing filters these lists.
        impuestos.addAll(TipoImpuestoSAT.values());
        tpimpuestos.addAll(TipoImpuesto.values());
        factores.addAll(TipoFactorImpuesto.values());
        rangos.addAll(TipoImpuestoRangoOFijoSAT.values());
        descripcionValidator = ValidationUtils.createNotNullValidator(descripcion, "Descripcion requerida");
        tasaValidator = ValidationUtils.createNotNullValidator(tasa, "Tasa requerida");
        camposValidator = ValidationUtils.createMayorCeroValidator(check, "Impuesto existente");

        // A cleared tax is ignored here, so the previous defaults and flags stay in place.
        impuesto.addListener(
                (observable, oldValue, newValue) -> {
                    if (newValue == null) return;
                    if (oldValue == newValue) return;

                    actualizarVistas();
                });

        checkValidator.addValidators(descripcionValidator, tasaValidator);
        formValidator.addValidators(camposValidator);

        // Any change to the values the existence lookup uses requires validating again.
        impuesto.addListener((observable, oldValue, newValue) -> check.set(BigDecimal.ZERO));
        tipoImpuesto.addListener((observable, oldValue, newValue) -> check.set(BigDecimal.ZERO));
        tasa.addListener((observable, oldValue, newValue) -> check.set(BigDecimal.ZERO));

        validarCommand = new DelegateCommand(() -> getValidarAction());
        saveCommand = new DelegateCommand(() -> getSaveAction());
    }

    private Action getValidarAction() {
        return new Action() {
            @Override
            protected void action() throws Exception {
                // The lookup uses the tax type, the selected tax's description text and the rate.
                // impuesto must be set, because getDescripcion is called on it.
                ImpuestoTO rw =
                        productoService.getImpuestoByTasa(
                                tipoImpuesto.get(), impuesto.get().getDescripcion(), tasa.getValue());

                // An id above zero means a matching tax is already stored. A null result or id 0
                // counts as free: for example, IVA at rate 16 with no stored match sets check to
                // ONE, and the form becomes valid.
                if (rw != null && rw.getIdImpuesto() > 0) {
                    Platform.runLater(
                            () ->
                                    NotificationHelper.showErrorNotif(
                                            "Impuestos", "El impuesto ya existe", null));
                    // Keeps the form invalid so the duplicate does not pass form validation.
                    check.set(BigDecimal.ZERO);
                } else {
                    Platform.runLater(
                            () ->
                                    NotificationHelper.showConformationNotif(
                                            "Impuestos", "El impuesto fue validado", null));
                    check.set(BigDecimal.ONE);
                }
            }
        };
    }

    private Action getSaveAction() {
        return new Action() {
            @Override
            protected void action() throws Exception {

                // The reply carries a success flag, the new id, and a message that is shown on
                // failure.
                ResultadoWS rw = productoService.saveImpuesto(getEntidad());

                if (rw.isSuccess()) {
                    // Storing the id makes later getEntidad calls send this id instead of 0.
                    id.set(rw.getValor());
                    Platform.runLater(
                            () ->
                                    NotificationHelper.showConformationNotif(
                                            "Impuestos",
                                            "El impuesto fue guardo correctamente",
                                            null));
                } else {
                    Platform.runLater(
                            () -> NotificationHelper.showErrorNotif("Impuestos", rw.getMensaje(), null));
                }
            }
        };
    }

    @Override
    public ImpuestoVO getEntidad() {
        // Builds a new VO on each call. The selected tax is not copied; the impuesto field is
        // always set to "LOCAL".
        ImpuestoVO vo = new ImpuestoVO();
        // Any id that is zero or negative is sent as 0.
        if (this.id.get() > 0) {
            vo.setIdImpuesto(this.id.get());
        } else {
            vo.setIdImpuesto(0);
        }
        vo.setImpuesto("LOCAL");
        // tipoImpuesto and tipoFijo are dereferenced, so both must be set before this is called.
        // With IEPS, tipoImpuesto stays null until the user picks one.
        vo.setTipoImpuesto(this.tipoImpuesto.get().getString());
        vo.setIdTipoImpuesto(this.tipoImpuesto.get().getTipo());
        vo.setTipoFactor(this.tipoFactor.get());
        vo.setDescripcion(this.descripcion.get());
        vo.setTasa(tasa.get());
        vo.setIdRangoFijo(this.tipoFijo.get().getId());

        return vo;
    }

    @Override
    public void setEntidad(ImpuestoVO entidad) {
        // A missing or non-positive id resets id to 0, so the next save goes out with id 0.
        if (entidad.getIdImpuesto() != null && entidad.getIdImpuesto() > 0) {
            id.set(entidad.getIdImpuesto());
        } else {
            id.set(0);
        }
        // Type, factor and range are overwritten only when the entity carries a value; otherwise
        // the current selection stays. The tax itself is not restored from the entity.
        if (entidad.getIdTipoImpuesto() != null && entidad.getIdTipoImpuesto() > 0) {
            tipoImpuesto.set(TipoImpuesto.getById(entidad.getIdTipoImpuesto()));
        }
        if (entidad.getTipoFactor() != null) {
            tipoFactor.set(entidad.getTipoFactor());
        }
        if (entidad.getIdRangoFijo() != null && entidad.getIdRangoFijo() > 0) {
            tipoFijo.set(TipoImpuestoRangoOFijoSAT.getById(entidad.getIdRangoFijo()));
        }
        // Description and rate are copied as they are, including null. Setting the rate, like
        // setting the type, also resets check to zero through the listeners.
        descripcion.set(entidad.getDescripcion());
        tasa.set(entidad.getTasa());
    }

    /**
     * Status of formValidator, whose only member is camposValidator.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public String getDescripcion() {
        return descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }

    public BigDecimal getTasa() {
        return tasa.get();
    }

    public ObjectProperty<BigDecimal> tasaProperty() {
        return tasa;
    }

    public void setTasa(BigDecimal tasa) {
        this.tasa.set(tasa);
    }

    public ObjectProperty<TipoImpuesto> tipoImpuestoProperty() {
        return tipoImpuesto;
    }

    /**
     * Despite its name, this sets the selected tax type, not the option list.
     */
    public void setTpimpuestos(TipoImpuesto tipoImpuesto) {
        this.tipoImpuesto.set(tipoImpuesto);
    }

    public TipoFactorImpuesto getTipoFactor() {
        return tipoFactor.get();
    }

    public ObjectProperty<TipoFactorImpuesto> tipoFactorProperty() {
        return tipoFactor;
    }

    public void setTipoFactor(TipoFactorImpuesto tipoFactor) {
        this.tipoFactor.set(tipoFactor);
    }

    public TipoImpuestoRangoOFijoSAT getTipoFijo() {
        return tipoFijo.get();
    }

    public ObjectProperty<TipoImpuestoRangoOFijoSAT> tipoFijoProperty() {
        return tipoFijo;
    }

    public void setTipoFijo(TipoImpuestoRangoOFijoSAT tipoFijo) {
        this.tipoFijo.set(tipoFijo);
    }

    public ObservableList<TipoImpuestoSAT> getImpuestos() {
        return impuestos;
    }

    public ObservableList<TipoImpuesto> getTpimpuestos() {
        return tpimpuestos;
    }

    public ObservableList<TipoFactorImpuesto> getFactores() {
        return factores;
    }

    public ObservableList<TipoImpuestoRangoOFijoSAT> getRangos() {
        return rangos;
    }

    public TipoImpuestoSAT getImpuesto() {
        return impuesto.get();
    }

    public ObjectProperty<TipoImpuestoSAT> impuestoProperty() {
        return impuesto;
    }

    public void setImpuesto(TipoImpuestoSAT impuesto) {
        this.impuesto.set(impuesto);
    }

    public void setDescripcionValidator(Validator descripcionValidator) {
        this.descripcionValidator = descripcionValidator;
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public Command getValidarCommand() {
        return validarCommand;
    }

    public Validator getTasaValidator() {
        return tasaValidator;
    }

    public Validator getDescripcionValidator() {
        return descripcionValidator;
    }

    public void setTasaValidator(Validator tasaValidator) {
        this.tasaValidator = tasaValidator;
    }

    public BooleanProperty getTipoImpuestoEnabledProperty() {
        return tipoImpuestoEnabled;
    }

    public BooleanProperty getTipoFactorEnabledProperty() {
        return tipoFactorEnabled;
    }

    public BooleanProperty getTipoRangoEnabledProperty() {
        return tipoRangoEnabled;
    }

    /**
     * The form counts as busy only while the save command runs; a running validation does not
     * count.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return this.saveCommand.runningProperty();
    }

    public CompositeValidator getCheckValidator() {
        return checkValidator;
    }
}
