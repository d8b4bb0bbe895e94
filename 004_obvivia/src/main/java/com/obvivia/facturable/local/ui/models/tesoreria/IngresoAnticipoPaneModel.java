/*
 * Records a customer advance payment as an account movement and, when asked, also issues the
 * matching CFDI. The instance initializer gets the services from BeanUtil and creates the bindable
 * properties and lists. initialize() must run next: it fills the catalog lists, picks the default
 * currency, wires the client listener, and builds the validators and save command that the getters
 * return. On save, getMovimiento turns the properties into a MovimientoCuentaTO for the treasury
 * service; only after that succeeds, and if emitirCfd is set, a ComprobanteCapturaVO is built for
 * invoicing. clearForm resets the per-payment fields for the next entry.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.helpers.AnticipoHelper;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class IngresoAnticipoPaneModel implements MovimientoCuentaBaseModel {
	private final ITesoreriaService tesoreriaService;
	private final IFacturacionService facturacionService;
	private final IVentasService ventasService;
	private final ICatalogosService catalogosService;
	/**
	 * Filled from outside through setTipoMovimiento and copied into every movement; no validator
	 * checks it.
	 */
	private final ObjectProperty<TipoMovimientoCuenta> tipoMovimiento;
	private final ObjectProperty<CuentaPagoTO> cuentaEmp;
	private final ObjectProperty<LocalDate> fecha;
	private final ObjectProperty<BigDecimal> monto;
	private final ObjectProperty<Moneda> moneda;
	private final ObjectProperty<ClienteBase> cliente;
	private final ObjectProperty<MetodoDePagoTO> mpago;
	private final ObjectProperty<CuentaPagoTO> cuentaCte;
	private final StringProperty observacion;
	private final ObjectProperty<RegimenFiscalTO> regimen;
	private final ObjectProperty<UsoCfdTO> uso;
	/**
	 * Starts true, so the regimen and uso rules are active and save generates a CFDI unless the
	 * user turns it off.
	 */
	private final BooleanProperty emitirCfd;
	private final ObservableList<ClienteBase> clientes;
	private final ObservableList<CuentaPagoTO> cuentasC;
	private final ObservableList<CuentaPagoTO> cuentasE;
	private final ObservableList<MetodoDePagoTO> metodos;
	private final ObservableList<Moneda> monedas;
	private final ObservableList<RegimenFiscalTO> regimenes;
	private final ObservableList<UsoCfdTO> usos;
	/**
	 * These validators and saveCommand stay null until initialize() runs, so their getters return
	 * null before then.
	 */
	private Validator ctaValidator;
	private Validator cteValidator;
	private Validator montoValidator;
	private Validator formaValidator;
	private ObservableRuleBasedValidator regimenValidator;
	private ObservableRuleBasedValidator usoValidator;
	private CompositeValidator formValidator;
	private Command saveCommand;

	{
		tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
		facturacionService = BeanUtil.getBean(IFacturacionService.class);
		ventasService = BeanUtil.getBean(IVentasService.class);
		catalogosService = BeanUtil.getBean(ICatalogosService.class);
		tipoMovimiento = new SimpleObjectProperty<>();
		cuentaEmp = new SimpleObjectProperty<>();
		// Defaults are today's date and a zero amount; zero fails montoValidator until the user
		// enters more than zero.
		fecha = new SimpleObjectProperty<>(LocalDate.now());
		monto = new SimpleObjectProperty<>(BigDecimal.ZERO);
		moneda = new SimpleObjectProperty<>();
		cliente = new SimpleObjectProperty<>();
		mpago = new SimpleObjectProperty<>();
		cuentaCte = new SimpleObjectProperty<>();
		observacion = new SimpleStringProperty();
		regimen = new SimpleObjectProperty<>();
		uso = new SimpleObjectProperty<>();
		emitirCfd = new SimpleBooleanProperty(true);
		clientes = FXCollections.observableArrayList();
		cuentasC = FXCollections.observableArrayList();
		cuentasE = FXCollections.observableArrayList();
		metodos = FXCollections.observableArrayList();
		monedas = FXCollections.observableArrayList();
		regimenes = FXCollections.observableArrayList();
		usos = FXCollections.observableArrayList();
	}

	@Override
	public void initialize() {
		clientes.addAll(facturacionService.getClientesFacturacion());
		monedas.addAll(Moneda.aplicables());
		metodos.addAll(facturacionService.getMetodosPagoCobranza());
		cuentasE.addAll(catalogosService.getCuentasTesoreria());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		MonedaTO monedaDefault = catalogosService.getMonedaDefault();
		// Picks the Moneda whose id equals the catalog's default currency id; if none of the
		// applicable currencies matches, moneda stays null.
		moneda.set(monedas.stream().filter(c -> c.getId() == monedaDefault.getidMoneda()).findFirst().orElse(null));
		// carga cuentas y usos del cliente seleccionado
		cliente.addListener((observable, oldValue, newValue) -> {
			// Reloads only when a client is actually chosen; setting the client to null, as
			// clearForm does, leaves the previous client's accounts and uses in the lists.
			if (newValue != null && newValue != oldValue) {
				cuentasC.clear();
				// Accounts are fetched by client id, while the CFDI uses below are fetched by the
				// client's RFC.
				cuentasC.addAll(facturacionService.getCuentasCliente(newValue.getIdCliente()));
				usos.clear();
				usos.addAll(facturacionService.getUsos(newValue.getRfc()));
			}
		});
		// valida campos
		ctaValidator = ValidationUtils.createNotNullValidator(cuentaEmp, "Debe seleccionar una cuenta");
		cteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
		montoValidator = ValidationUtils.createMayorCeroValidator(monto, "El monto a cobrar debe ser mayor a cero");
		formaValidator = ValidationUtils.createNotNullValidator(mpago, "Debe seleccionar una forma de pago");
		regimenValidator = new ObservableRuleBasedValidator();
		// The rule is a live binding: while emitirCfd is true it holds only if regimen is
		// non-null, and otherwise it is constant true. For example, emitirCfd true with no regimen
		// shows the error, and unchecking emitirCfd clears it at once.
		regimenValidator.addRule(
				Bindings.when(emitirCfd.isEqualTo(new SimpleBooleanProperty(true))).then(Bindings.isNotNull(regimen))
						.otherwise(true),
				ValidationMessage.error("Debe seleccionar un regimen fiscal si se va a emitr CFDI"));
		usoValidator = new ObservableRuleBasedValidator();
		// Same conditional rule as regimenValidator, applied to the CFDI use.
		usoValidator.addRule(
				Bindings.when(emitirCfd.isEqualTo(new SimpleBooleanProperty(true))).then(Bindings.isNotNull(uso))
						.otherwise(true),
				ValidationMessage.error("Debe seleccionar un uso si se va a emitr CFDI"));
		// The composite is valid only when all six validators are valid; it is what
		// getFormValidator exposes through MovimientoCuentaBaseModel.
		formValidator = new CompositeValidator();
		formValidator.addValidators(ctaValidator, cteValidator, montoValidator, formaValidator, regimenValidator,
				usoValidator);
		// comando para guardar los datos
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				// The movement is saved first; the CFDI is attempted only if this save reports
				// success.
				ResultadoWS rw = tesoreriaService.saveMovimientoAnticipoCliente(getMovimiento());
				if (rw.isSuccess()) {
					// genera CFD
					if (isEmitirCfd()) {
						// If this fails, the movement is already stored and the form is not
						// cleared, so the entered data stays on screen.
						ResultadoWS ra = facturacionService.generarAnticipo(getComprobanteCapturaVO());
						if (ra.isSuccess()) {
							Platform.runLater(() -> NotificationHelper.showConformationNotif("Anticipos",
									"El CFDI de anticipo fue generado exitosamente", null));
							Platform.runLater(() -> {
								// The form is cleared only when both the movement and the CFDI
								// succeeded.
								clearForm();
							});
						} else {
							Platform.runLater(() -> NotificationHelper.showErrorNotif("Anticipos",
								"Se guardó el movimiento en cuenta, pero no se pudo generar el CFDI", null));
						}
					} else {
						// Without a CFDI, a successful movement save alone counts as success and
						// clears the form.
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Anticipos",
								"Se guardó el movimiento en cuenta exitosamente", null));
						Platform.runLater(() -> {
							clearForm();
						});
					}

				} else {
					// The save failed, so no CFDI is attempted and the form keeps its values.
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Anticipos",
							"Ocurrió un error al guardar el movimiento en cuenta", null));
				}
			}
		}, true);
	}

	@Override
	public void clearForm() {
		// Leaves cuentaEmp, cuentaCte, moneda and tipoMovimiento untouched, so consecutive entries
		// reuse the same accounts, currency and type.
		fecha.set(LocalDate.now());
		monto.set(BigDecimal.ZERO);
		cliente.set(null);
		mpago.set(null);
		emitirCfd.set(true);
		regimen.set(null);
		uso.set(null);
		observacion.set("");
	}

	public MovimientoCuentaTO getMovimiento() {
		MovimientoCuentaTO mov = new MovimientoCuentaTO();
		// Only a date is captured, so the time is fixed at noon: a chosen day becomes that day at
		// 12:00:00.
		mov.setFecha(getFecha().atTime(12, 0, 0));
		mov.setImporte(getMonto());
		mov.setTipo(tipoMovimiento.get());
		mov.setObservacion(getObservacion());
		mov.setMoneda(getMoneda());

		// The client account is optional; without one the origin id is simply not set.
		if (getCuentaCte() != null) {
			// Origin is the client account; destination is the company account.
			mov.setIdCuentaPagoOrigen(getCuentaCte().getIdCuenta());
		}
		if (getCuentaEmp() != null) {
			// Required by ctaValidator, but it is still null-checked here like the client account.
			mov.setIdCuentaPagoDestino(getCuentaEmp().getIdCuenta());
		}
		// The reference id and description come from the selected client; a razonSocial of "X"
		// gives "Cobro por concepto de anticipo a X".
		mov.setIdReferencia(getCliente().getIdCliente());
		mov.setDescripcion("Cobro por concepto de anticipo a " + getCliente().getRazonSocial());
		return mov;
	}

	private ComprobanteCapturaVO getComprobanteCapturaVO() {
		// ya construi el movimiento de cuenta, ahora wa crear el comprobante fiscal
		AnticipoHelper helper = new AnticipoHelper();
		// Combines the session branch, user and db session, the folio id of the advance series and
		// the form values. The rate argument is BigDecimal.ONE when moneda is PESO_MEXICANO and
		// SessionHelper.getTcUSD() for any other currency.
		return helper.armaComprobanteCaptura(SessionHelper.getSucursal(), facturacionService.getSerieAnticipos().getidFolio(),
				getCliente(), getRegimen(), getUso(), getMoneda(),
				getMoneda().equals(Moneda.PESO_MEXICANO) ? BigDecimal.ONE : SessionHelper.getTcUSD(),
				SessionHelper.getUsuario(), getMpago(), getMonto(), SessionHelper.getDbSession());
	}

	// ------------------------------------getters y setters------------------------------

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

	public ClienteBase getCliente() {
		return cliente.get();
	}

	public ObjectProperty<ClienteBase> clienteProperty() {
		return cliente;
	}

	public void setCliente(ClienteBase cliente) {
		this.cliente.set(cliente);
	}

	public CuentaPagoTO getCuentaCte() {
		return cuentaCte.get();
	}

	public ObjectProperty<CuentaPagoTO> cuentaCteProperty() {
		return cuentaCte;
	}

	public void setCuentaCte(CuentaPagoTO cuentaCte) {
		this.cuentaCte.set(cuentaCte);
	}

	/**
	 * The lists are returned live: the view binds to them, and initialize and the client listener
	 * refill them in place.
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

	public Validator getMontoValidator() {
		return montoValidator;
	}

	public Validator getFormaValidator() {
		return formaValidator;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<CuentaPagoTO> getCuentasC() {
		return cuentasC;
	}

	public Validator getCteValidator() {
		return cteValidator;
	}

	@Override
	public void setTipoMovimiento(TipoMovimientoCuenta tipoMovimiento) {
		// Called by the parent screen through MovimientoCuentaBaseModel; the value is copied into
		// each movement built by getMovimiento.
		this.tipoMovimiento.set(tipoMovimiento);
	}

	public RegimenFiscalTO getRegimen() {
		return regimen.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenProperty() {
		return regimen;
	}

	public void setRegimen(RegimenFiscalTO regimen) {
		this.regimen.set(regimen);
	}

	public UsoCfdTO getUso() {
		return uso.get();
	}

	public ObjectProperty<UsoCfdTO> usoProperty() {
		return uso;
	}

	public void setUso(UsoCfdTO uso) {
		this.uso.set(uso);
	}

	public ObservableList<RegimenFiscalTO> getRegimenes() {
		return regimenes;
	}

	public ObservableList<UsoCfdTO> getUsos() {
		return usos;
	}

	public Validator getRegimenValidator() {
		return regimenValidator;
	}

	public Validator getUsoValidator() {
		return usoValidator;
	}

	public boolean isEmitirCfd() {
		return emitirCfd.get();
	}

	public BooleanProperty emitirCfdProperty() {
		return emitirCfd;
	}

	public void setEmitirCfd(boolean emitirCfd) {
		this.emitirCfd.set(emitirCfd);
	}

	@Override
	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public Validator getCtaValidator() {
		return ctaValidator;
	}

	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}

}
