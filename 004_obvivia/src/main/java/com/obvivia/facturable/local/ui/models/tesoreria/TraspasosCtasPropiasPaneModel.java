/*
 * Backs a form that records a transfer between two of the company's own treasury accounts.
 * initialize fills the currency, payment-method and account lists, preselects the default
 * currency, ties the destination list to the chosen origin account, and builds the validators and
 * the save command. Saving checks that a destination is chosen, builds a movement from the form
 * properties and sends it to the treasury service. It then reports the outcome on the FX thread
 * and clears the form on success. The movement type is not chosen in this form; it comes from
 * outside through setTipoMovimiento.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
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

public class TraspasosCtasPropiasPaneModel implements MovimientoCuentaBaseModel {

    private final ITesoreriaService tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
    /**
     * Set only through setTipoMovimiento and copied as-is into each movement; it stays null if it
     * is never set.
     */
    private final ObjectProperty<TipoMovimientoCuenta> tipoMovimiento = new SimpleObjectProperty<>();
    private final ObjectProperty<CuentaPagoTO> cuentaEmp = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * Starts at zero, which fails montoValidator until a positive amount is entered.
     */
    private final ObjectProperty<BigDecimal> monto = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
    private final ObjectProperty<MetodoDePagoTO> mpago = new SimpleObjectProperty<>();
    private final ObjectProperty<CuentaPagoTO> cuentaDest = new SimpleObjectProperty<>();
    private final StringProperty observacion = new SimpleStringProperty();
    private final StringProperty referencia1 = new SimpleStringProperty();
    /**
     * Destination choices: every treasury account at first, then rebuilt by the origin listener
     * each time the origin changes.
     */
    private final ObservableList<CuentaPagoTO> cuentasD = FXCollections.observableArrayList();
    /**
     * Origin choices, loaded once in initialize and never filtered.
     */
    private final ObservableList<CuentaPagoTO> cuentasE = FXCollections.observableArrayList();
    private final ObservableList<MetodoDePagoTO> metodos = FXCollections.observableArrayList();
    private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
    private Validator montoValidator;
    private Validator formaValidator;
    private Validator observacionValidator;
    private CompositeValidator formValidator;
    private Command saveCommand;

    public void initialize() {
        this.monedas.addAll(Moneda.aplicables());
        this.metodos.addAll(facturacionService.getMetodosPagoCobranza());
        // The origin and destination lists are filled by separate service calls. As a result,
        // rebuilding the destination list never changes the origin list.
        this.cuentasE.addAll(catalogosService.getCuentasTesoreria());
        this.cuentasD.addAll(catalogosService.getCuentasTesoreria());

        final MonedaTO monedaDefault = catalogosService.getMonedaDefault();
        // Picks the currency whose id matches the default currency's id; if none matches, no
        // currency is preselected.
        this.moneda.set(this.monedas.stream().filter(c -> c.getId() == monedaDefault.getidMoneda()).findFirst().orElse(null));

        // The origin account is excluded from the destination accounts
        this.cuentaEmp.addListener((observable, oldValue, newValue) -> {
            // The list is reloaded from the service rather than filtered in place, so an account
            // that was excluded for an earlier origin comes back. With accounts A, B and C,
            // choosing A leaves B and C; choosing B afterwards gives A and C. Setting the origin
            // to null leaves the destination list as it was.
            if (newValue != null && newValue != oldValue) {
                this.cuentasD.clear();
                this.cuentasD.addAll(catalogosService.getCuentasTesoreria());
                this.cuentasD.removeIf(x -> x.getIdCuenta().equals(newValue.getIdCuenta()));
            }
        });

        // Each validator covers one field and is exposed through its own getter; the composite
        // below is valid only when all three pass.
        this.montoValidator = ValidationUtils.createMayorCeroValidator(this.monto, "El monto a cobrar debe ser mayor a cero");
        this.formaValidator = ValidationUtils.createNotNullValidator(this.mpago, "Debe seleccionar una forma de pago");
        this.observacionValidator = ValidationUtils.createNotEmptyValidator(this.observacion, "Observaci\u00f3n requerida");

        this.formValidator = new CompositeValidator();
        this.formValidator.addValidators(this.montoValidator, this.formaValidator, this.observacionValidator);

        // The action runs in the background, which is why every notification and the form reset
        // are posted with Platform.runLater.
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // The destination is checked here rather than by a validator. If none is chosen,
                // an error notification appears and nothing is sent to the service.
                if (getCuentaDest() == null) {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Cuentas propias", "Debe seleccionar una cuenta destino", null));
                    return;
                }
                // The result's success flag decides which notification is shown. The form is
                // cleared only on success, so after a failed save the entered data stays available
                // for another try.
                final ResultadoWS rw = tesoreriaService.saveMovimientoEntreCuentas(getMovimiento());
                if (rw.isSuccess()) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Cuentas propias", "Se guard\u00f3 el movimiento en cuenta exitosamente", null));
                    Platform.runLater(() -> clearForm());
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Cuentas propias", "Ocurri\u00f3 un error al guardar el movimiento en cuenta", null));
                }
            }
        }, true);
    }


    @Override
    public void clearForm() {
        // Only the date, amount, payment method and observation are reset. The accounts, currency
        // and movement type stay selected, so several transfers between the same accounts can be
        // entered one after another.
        this.fecha.set(LocalDate.now());
        this.monto.set(BigDecimal.ZERO);
        this.mpago.set(null);
        this.observacion.set("");
    }

    public MovimientoCuentaTO getMovimiento() {
        final MovimientoCuentaTO mov = new MovimientoCuentaTO();
        // The chosen day is sent with its time fixed at 12:00:00.
        mov.setFecha(this.getFecha().atTime(12, 0, 0));
        mov.setImporte(this.getMonto());
        mov.setTipo(tipoMovimiento.get());
        mov.setObservacion(this.getObservacion());
        mov.setMoneda(this.getMoneda());

        // The origin and destination ids are set only when an account is selected; otherwise the
        // movement leaves them unset.
        if (this.getCuentaEmp() != null)
            mov.setIdCuentaPagoOrigen(this.getCuentaEmp().getIdCuenta());

        if (this.getCuentaDest() != null)
            mov.setIdCuentaPagoDestino(this.getCuentaDest().getIdCuenta());

        // The reference id is taken from the destination account directly, so a destination must
        // be selected before this method is called, as the save command checks first. The
        // observation is sent as both the observation and the description.
        mov.setIdReferencia(cuentaDest.get().getIdCuenta());
        mov.setDescripcion(this.getObservacion());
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

    public ObservableList<CuentaPagoTO> getCuentasE() {
        return this.cuentasE;
    }

    public ObservableList<MetodoDePagoTO> getMetodos() {
        return this.metodos;
    }

    public ObservableList<Moneda> getMonedas() {
        return this.monedas;
    }

    public Validator getMontoValidator() {
        return this.montoValidator;
    }

    public Validator getFormaValidator() {
        return this.formaValidator;
    }

    public Validator getObservacionValidator() {
        return this.observacionValidator;
    }

    public ObservableList<CuentaPagoTO> getCuentasD() {
        return this.cuentasD;
    }

    /**
     * Stores the type that getMovimiento copies into the next movement it builds.
     */
    @Override
    public void setTipoMovimiento(TipoMovimientoCuenta tipoMovimiento) {
        this.tipoMovimiento.set(tipoMovimiento);
    }

    @Override
    public CompositeValidator getFormValidator() {
        return this.formValidator;
    }

    @Override
    public Command getSaveCommand() {
        return this.saveCommand;
    }
}
