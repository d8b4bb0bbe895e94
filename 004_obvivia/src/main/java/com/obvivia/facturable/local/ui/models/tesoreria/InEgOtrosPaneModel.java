/*
 * Backs a treasury form that records an "other" income or expense movement on an account.
 * initialize() fills the choice lists from the catalog, accounting and billing services, picks the
 * default currency, and sets up a listener that reloads destination accounts whenever an entity is
 * chosen. It also builds the validators and the save command. Saving turns the bound properties
 * into a MovimientoCuentaTO through getMovimiento, sends it to the treasury service, and then
 * notifies the user on the JavaFX thread. On success it also clears part of the form. initialize()
 * must run before the validator and command getters return anything but null.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class InEgOtrosPaneModel implements MovimientoCuentaBaseModel {

    /**
     * The services are looked up from BeanUtil in the field initializers, so they are set before
     * any constructor body or initialize() runs.
     */
    private ITesoreriaService tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
    private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    private IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    private final ObjectProperty<TipoMovimientoCuenta> tipoMovimiento = new SimpleObjectProperty<>();
    private final ObjectProperty<CuentaPagoTO> cuentaEmp = new SimpleObjectProperty<>();
    /**
     * The date starts at today, and clearForm resets it to today again.
     */
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<BigDecimal> monto = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<RfcTO> entidad = new SimpleObjectProperty<>();
    private final ObjectProperty<MetodoDePagoTO> mpago = new SimpleObjectProperty<>();
    private final ObjectProperty<CuentaPagoTO> cuentaDest = new SimpleObjectProperty<>();
    private final StringProperty observacion = new SimpleStringProperty();
    private final StringProperty referencia1 = new SimpleStringProperty();
    /**
     * These lists are handed out as the same live instances, so refilling them updates any control
     * bound to them.
     */
    private final ObservableList<RfcTO> entidades = FXCollections.observableArrayList();
    private final ObservableList<CuentaPagoTO> cuentasD = FXCollections.observableArrayList();
    private final ObservableList<CuentaPagoTO> cuentasE = FXCollections.observableArrayList();
    private final ObservableList<MetodoDePagoTO> metodos = FXCollections.observableArrayList();
    private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();

    private Validator entidadValidator;
    private Validator montoValidator;
    private Validator formaValidator;
    private CompositeValidator formValidator;
    private Command saveCommand;

    /**
     * The lists are filled before the default currency is chosen, because that choice searches the
     * already loaded monedas list.
     */
    public void initialize() {

        entidades.addAll(contabilidadService.getEntidades());
        monedas.addAll(Moneda.aplicables());
        metodos.addAll(facturacionService.getMetodosPagoCobranza());
        cuentasE.addAll(catalogosService.getCuentasTesoreria());
        MonedaTO monedaDefault = catalogosService.getMonedaDefault();

        // Picks the first applicable currency whose id equals the default currency's id. If none
        // matches, moneda stays null; for example, a default id absent from Moneda.aplicables()
        // leaves no currency selected.
        moneda.set(monedas.stream().filter((c) -> {
            return c.getId() == monedaDefault.getidMoneda();
        }).findFirst().orElse(null));

        // The listener reacts only to a non-null entity that differs by reference from the
        // previous one. Clearing the selection to null leaves the old destination accounts in
        // place.
        entidad.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                cuentasD.clear();
                // The filter carries the session's company id and branch id with type RFC_GENERAL.
                // The accounts loaded depend on these values, not on which entity was picked.
                CuentaPagoTO to = new CuentaPagoTO();
                to.setId(SessionHelper.getEmpresa().getIdEmpresa());
                to.setIdSucursal(SessionHelper.getSucursal().getIdSucursal());
                to.setTipo(TipoCuentaPago.RFC_GENERAL);
                cuentasD.addAll(catalogosService.getCuentasPagoByFiltro(to));
            }
        });

        // Only the entity, the amount (must be above zero) and the payment method are checked.
        // Accounts, currency and observation have no validator.
        entidadValidator = ValidationUtils.createNotNullValidator(entidad, "Debe seleccionar una entidad");
        montoValidator = ValidationUtils.createMayorCeroValidator(monto, "El monto a cobrar debe ser mayor a cero");
        formaValidator = ValidationUtils.createNotNullValidator(mpago, "Debe seleccionar una forma de pago");

        // The composite reports the three rules together so the view can read one overall
        // validity.
        formValidator = new CompositeValidator();
        formValidator.addValidators(
                entidadValidator, montoValidator, formaValidator
        );

        // The true flag makes mvvmfx run the action on a background thread. For that reason every
        // UI update inside it is posted with Platform.runLater.
        saveCommand = new DelegateCommand(() -> {

            return new Action() {
                @Override
                protected void action() {

                    // isIngreso on the current movement type decides whether the service records
                    // the movement as income or as an expense.
                    ResultadoWS rw = tesoreriaService.saveMovimientoGeneralReferencias(getMovimiento(),
                            TipoMovimientoCuenta.isIngreso(tipoMovimiento.get()));

                    // The notification and the form reset are posted as two separate runLater
                    // tasks. They run in that order on the JavaFX thread. A failed save keeps the
                    // form as it was so the user can retry.
                    if (rw.isSuccess()) {
                        Platform.runLater(() -> NotificationHelper.
                                showConformationNotif("Otros", "Se guardó el movimiento en cuenta exitosamente", null));
                        Platform.runLater(() -> clearForm());
                    } else {
                        Platform.runLater(() -> NotificationHelper
                                .showErrorNotif("Otros", "Ocurrió un error al guardar el movimiento en cuenta", null));
                    }
                }

            };

        }, true);

    }

    /**
     * Only the date, amount, payment method and observation are reset. Entity, accounts, currency,
     * referencia1 and movement type keep their values for the next entry.
     */
    @Override
    public void clearForm() {
        fecha.set(LocalDate.now());
        monto.set(BigDecimal.ZERO);
        mpago.set(null);
        observacion.set("");
    }

    /**
     * Builds a new transfer object from the current property values on each call, so later edits
     * to the form do not change an object already returned.
     */
    public MovimientoCuentaTO getMovimiento() {

        MovimientoCuentaTO mov = new MovimientoCuentaTO();
        // The chosen date is stored at 12:00:00; for example, a picked day becomes that same day
        // at noon.
        mov.setFecha(getFecha().atTime(12, 0, 0));
        mov.setImporte(getMonto());
        mov.setTipo(tipoMovimiento.get());
        mov.setObservacion(getObservacion());
        mov.setMoneda(getMoneda());
        // The origin and destination account ids are set only when an account is selected;
        // otherwise they are left unset on the object.
        if (getCuentaEmp() != null) {
            mov.setIdCuentaPagoOrigen(getCuentaEmp().getIdCuenta());
        }
        if (getCuentaDest() != null) {
            mov.setIdCuentaPagoDestino(getCuentaDest().getIdCuenta());
        }
        // The entity must be non-null here, because its RFC id is read without a check.
        mov.setIdReferencia(entidad.get().getIdRFC());
        // The free-text reference is sent as the movement's description.
        mov.setDescripcion(referencia1.get());
        return mov;
    }

    public CuentaPagoTO getCuentaEmp() {
        return cuentaEmp.get();
    }

    public ObjectProperty<CuentaPagoTO> cuentaEmpProperty() {
        return cuentaEmp;
    }

    public void setCuentaEmp(CuentaPagoTO cuentaEmp) {
        this.cuentaEmp.set(cuentaEmp);
    }

    public LocalDate getFecha() {
        return fecha.get();
    }

    public ObjectProperty<LocalDate> fechaProperty() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha.set(fecha);
    }

    public MetodoDePagoTO getMpago() {
        return mpago.get();
    }

    public ObjectProperty<MetodoDePagoTO> mpagoProperty() {
        return mpago;
    }

    public void setMpago(MetodoDePagoTO mpago) {
        this.mpago.set(mpago);
    }

    public BigDecimal getMonto() {
        return monto.get();
    }

    public ObjectProperty<BigDecimal> montoProperty() {
        return monto;
    }

    public void setMonto(BigDecimal monto) {
        this.monto.set(monto);
    }

    public Moneda getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<Moneda> monedaProperty() {
        return moneda;
    }

    public void setMoneda(Moneda moneda) {
        this.moneda.set(moneda);
    }

    public String getObservacion() {
        return observacion.get();
    }

    public StringProperty observacionProperty() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion.set(observacion);
    }

    /**
     * No getEntidad exists; callers read the selection through this property.
     */
    public ObjectProperty<RfcTO> entidadProperty() {
        return entidad;
    }

    public void setEntidad(RfcTO entidad) {
        this.entidad.set(entidad);
    }

    public CuentaPagoTO getCuentaDest() {
        return cuentaDest.get();
    }

    public ObjectProperty<CuentaPagoTO> cuentaDestProperty() {
        return cuentaDest;
    }

    public void setCuentaDest(CuentaPagoTO cuentaDest) {
        this.cuentaDest.set(cuentaDest);
    }

    public String getReferencia1() {
        return referencia1.get();
    }

    public StringProperty referencia1Property() {
        return referencia1;
    }

    public void setReferencia1(String referencia1) {
        this.referencia1.set(referencia1);
    }

    /**
     * cuentasE is filled once in initialize(), while cuentasD is refilled on each entity change.
     */
    public ObservableList<CuentaPagoTO> getCuentasE() {
        return cuentasE;
    }

    public ObservableList<MetodoDePagoTO> getMetodos() {
        return metodos;
    }

    public ObservableList<Moneda> getMonedas() {
        return monedas;
    }

    /**
     * Returns null until initialize() has built the validators, which applies equally to the other
     * validator getters.
     */
    public Validator getMontoValidator() {
        return montoValidator;
    }

    public Validator getFormaValidator() {
        return formaValidator;
    }

    public ObservableList<RfcTO> getEntidades() {
        return entidades;
    }

    public ObservableList<CuentaPagoTO> getCuentasD() {
        return cuentasD;
    }

    public Validator getEntidadValidator() {
        return entidadValidator;
    }

    /**
     * The movement type can be written only through this method. It is read when building the
     * movement and when deciding income versus expense on save.
     */
    @Override
    public void setTipoMovimiento(TipoMovimientoCuenta tipoMovimiento) {
        this.tipoMovimiento.set(tipoMovimiento);
    }

    @Override
    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    /**
     * Returns null until initialize() has created the command.
     */
    @Override
    public Command getSaveCommand() {
        return saveCommand;
    }

}
