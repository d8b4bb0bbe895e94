/*
 * Backs a JavaFX form that records a payment against one document, shows the payments and offsets
 * already applied to it, and cancels earlier payments. The constructor only creates empty
 * properties and lists. `initialize()` must run next: it loads the catalog lists, builds the
 * validators, wires the currency and amount listeners and creates both commands. `setEntidad` must
 * come after that, because it looks the document's currency and payment method up in those catalog
 * lists. Both commands call the services off the FX thread and hand every change to properties and
 * lists back through `Platform.runLater`.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoCompensacionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoPagosVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CobranzaModel implements PaneModel<ResultadoBusquedaComprobanteVO> {

	private final IFacturacionService facturacionService;
	private final ICatalogosService catalogosService;
	
	// FORM
	private final IntegerProperty documentoId;
	/**
	 * `cuentaEmp` becomes the destination account and `cuentaCte` the origin account of the
	 * movement that `getPago` builds; either may be null.
	 */
	private final ObjectProperty<CuentaPagoTO> cuentaEmp, cuentaCte;
	private final ObjectProperty<LocalDate> fecha;
	private final ObjectProperty<MetodoDePagoTO> mpago;
	/**
	 * `monto` is the amount in the chosen currency and `pagado` is `monto` times `tipoCambio`,
	 * kept in step by the listeners. `restante` is the remaining balance, reduced by `pagado` on
	 * save and raised by the cancelled amount on delete.
	 */
	private final ObjectProperty<BigDecimal> monto, pagado, restante, tipoCambio, equivalente;
	private final ObjectProperty<Moneda> moneda;
	private final StringProperty referencia, observacion;
	/**
	 * Filled by `setEntidad` and replaced in full with fresh server data after each successful
	 * save.
	 */
	private final ObservableList<HistoricoPagoComprobanteVO> pagos, eliminados;
	private final ObservableList<HistoricoCompensacionesVO> compensaciones;
	private final ObservableList<CuentaPagoTO> cuentasC;
	private final ObservableList<CuentaPagoTO> cuentasE;
	private final ObservableList<MetodoDePagoTO> metodos;
	private final ObservableList<Moneda> monedas;
	/**
	 * Both commands and all validators stay null until `initialize()` runs, so `busyProperty` and
	 * `getSaveCommand` depend on it.
	 */
	private Command saveCommand, deletePagoCommand;
	private Validator montoValidator, metodoValidator, monedaValidator, tcValidator;
	private CompositeValidator formValidator;
	/**
	 * Carries the payment id from `cancelaPago` to `deletePagoCommand` and is reset to 0 once the
	 * local list is updated.
	 */
	private final IntegerProperty deletePagoId;
	
	public CobranzaModel() {
		super();		
		facturacionService = BeanUtil.getBean(IFacturacionService.class);
		catalogosService = BeanUtil.getBean(ICatalogosService.class);
				
		// form
		deletePagoId = new SimpleIntegerProperty();
		documentoId = new SimpleIntegerProperty();
		cuentaEmp = new SimpleObjectProperty<>();
		cuentaCte = new SimpleObjectProperty<>();
		fecha = new SimpleObjectProperty<>(LocalDate.now());
		mpago = new SimpleObjectProperty<>();
		monto = new SimpleObjectProperty<>(BigDecimal.ZERO);
		moneda = new SimpleObjectProperty<>();
		pagado = new SimpleObjectProperty<>();
		restante = new SimpleObjectProperty<>();
		// Starts at ONE, but `pagado` stays null until `monto` or `tipoCambio` changes after
		// `initialize()` adds the listeners.
		tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
		equivalente = new SimpleObjectProperty<>();
		referencia = new SimpleStringProperty();		
		observacion = new SimpleStringProperty();
		pagos = FXCollections.observableArrayList();
		eliminados = FXCollections.observableArrayList();
		compensaciones = FXCollections.observableArrayList();
		
		// cats
		cuentasC = FXCollections.observableArrayList();
		cuentasE = FXCollections.observableArrayList();
		metodos = FXCollections.observableArrayList();		
		monedas = FXCollections.observableArrayList();
		
		// Validations
		formValidator = new CompositeValidator();
	}
		
	public void initialize() {
		cuentasE.addAll(catalogosService.getCuentasBanco());
		metodos.addAll(facturacionService.getMetodosPagoCobranza());
		monedas.addAll(Moneda.aplicables());
		// When no currency is chosen yet, the default bank account for `PESO_MEXICANO` is used.
		cuentaEmp.set(catalogosService.getCuentaBancoDefault(SessionHelper.getSucursal().getIdSucursal(), moneda.get() != null ? moneda.get().getId() : Moneda.PESO_MEXICANO.getId()));
		
		montoValidator = ValidationUtils.createMayorCeroValidator(monto, "El monto debe ser mayor a cero");
		metodoValidator = ValidationUtils.createNotNullValidator(mpago, "Debe haber un metodo seleccionado");
		monedaValidator = ValidationUtils.createNotNullValidator(moneda, "Debe haber una moneda seleccionada");
		tcValidator = ValidationUtils.createMayorCeroValidator(tipoCambio, "Tipo de Cambio debe ser mayor a cero.");
		formValidator.addValidators(
				montoValidator,
				metodoValidator,
				monedaValidator,
				tcValidator);
		
		// A currency change picks that currency's default company account and resets the exchange
		// rate. Pesos use 1 and dollars use the session's USD rate. Any other currency gets zero,
		// which fails `tcValidator` until the user types a rate.
		moneda.addListener((observable, oldValue, newValue)->{
			if(newValue != null && newValue != oldValue) {
				cuentaEmp.set(catalogosService.getCuentaBancoDefault(SessionHelper.getSucursal().getIdSucursal(), newValue.getId()));
				if(newValue.equals(Moneda.PESO_MEXICANO)) {
					tipoCambio.set(BigDecimal.ONE);
				}else if(newValue.equals(Moneda.DOLAR_ESTADOUNIDENSE)) {
					tipoCambio.set(SessionHelper.getTcUSD());
				}else {
					tipoCambio.set(BigDecimal.ZERO);
				}
			}
		});
		
		// pagado is recalculated whenever monto or tipoCambio changes.
		monto.addListener((observable, oldValue, newValue)->{
			if(newValue != null && tipoCambio.get() != null) {
				pagado.set(newValue.multiply(tipoCambio.get()));
			}
		});
		tipoCambio.addListener((observable, oldValue, newValue)->{
			if(newValue != null && monto.get() != null) {
				pagado.set(monto.get().multiply(newValue));
			}
		});
				
		// Commands 		
		saveCommand = new DelegateCommand(()-> new Action() {
			@Override
			protected void action() {
				// `getPago` reads `mpago` and `moneda` directly, so the form validation that
				// requires both should pass before this runs. A result code of 1 is treated as
				// success; anything else only shows an error.
				ResultadoWS rw = facturacionService.cobrarFactura(getPago());
				if(rw.getResultado() == 1) {
					Platform.runLater(()-> {
						// The balance is reduced by the converted amount `pagado`, not by `monto`.
						// Example: a balance of 1750 minus a `pagado` of 1750 leaves 0.
						restante.set(restante.get().subtract(pagado.get()));
						NotificationHelper.showConformationNotif("Cobranza", "El cobro fue guardado exitosamente", null);
					});
					// getSaldoFactura runs on the command's thread; the three lists are then
					// reloaded inside Platform.runLater, on the FX thread.
					ResultadoPagosVO res = facturacionService.getSaldoFactura(documentoId.get());
					Platform.runLater(()-> {
						pagos.clear();
						pagos.addAll(res.getPagos());
						eliminados.clear();
						eliminados.addAll(res.getPagosEliminados());
						compensaciones.clear();
						compensaciones.addAll(res.getCompensaciones());
					});
				}else {
					Platform.runLater(()-> NotificationHelper.showErrorNotif("Cobranza", "Hubo un error al registrar el cobro", null));
				}
			}
		}, true);
		
		// Cancels the payment whose id is in `deletePagoId`. On success, only a payment found in
		// `pagos` updates the model: its amount returns to `restante` and it leaves the list. If
		// no match is found, nothing changes locally and the id is not reset. `eliminados` is not
		// refreshed here.
		deletePagoCommand = new DelegateCommand(()-> new Action() {
			@Override
			protected void action() throws Exception {				
				ResultadoWS rw = facturacionService.cancelarPago(deletePagoId.get());
				if(rw.getResultado() == 1) {
					pagos.stream().filter(x -> x.getIdPago().equals(deletePagoId.get())).findFirst().ifPresent(vo -> Platform.runLater(()-> {
						restante.set(restante.get().add(vo.getImporte()));
						pagos.remove(vo);
						deletePagoId.set(0);
					}));
				}else {
					Platform.runLater(()-> NotificationHelper.showErrorNotif("Cobranza", "Hubo un error al borrar el cobro:\n" + rw.getMensaje(), null));
				}
			}
		}, true);
		
	}	
	
	/**
	 * Builds the request in two parts. The payment record carries the converted amount `pagado`.
	 * The account movement carries the original `monto` with its currency and rate, so the
	 * receiving side gets both values.
	 */
	public PagoVO getPago() {
		PagoVO vo = new PagoVO();
		PagoTO to = new PagoTO();
		MovimientoCuentaTO mov = new MovimientoCuentaTO();
		to.setIdDocumento(documentoId.get());
		to.setFecha(fecha.get());
		to.setImporte(pagado.get());
		if(cuentaCte.get() != null)
			to.setIdCuenta(cuentaCte.get().getIdCuenta());
		to.setReferencia(referencia.get());
		to.setObservacion(observacion.get());
		to.setIdMetodoDePago(mpago.get().getIdMetodoDePago());
		to.setIdMonedaPago(moneda.get().getId());
		to.setTipoCambio(tipoCambio.get());		
		to.setUsuario(SessionHelper.getUsuario());
		to.setIdSucursal(SessionHelper.getSucursal().getIdSucursal());
		
		mov.setTipo(TipoMovimientoCuenta.COBRANZA_CLIENTES);
		mov.setDescripcion("");
		// The movement's timestamp is the chosen date at midnight.
		mov.setFecha(fecha.get().atStartOfDay());		
		if(cuentaCte.get() != null)
			mov.setIdCuentaPagoOrigen(cuentaCte.get().getIdCuenta());
		if(cuentaEmp.get() != null)
			mov.setIdCuentaPagoDestino(cuentaEmp.get().getIdCuenta());
		mov.setImporte(monto.get());
		// This overwrites the empty description set above, so the movement's description ends up
		// as the reference text.
		mov.setDescripcion(referencia.get());
		mov.setObservacion(observacion.get());
		mov.setMoneda(moneda.get());
		mov.setTipoCambio(tipoCambio.get());		
		vo.setPago(to);
		vo.setMovimiento(mov);
		// Always sent as a single payment with 0 as the replaced-document id.
		vo.setPagoMultiple(false);
		vo.setIdCfdSustituido(0);
		return vo;
	}
	
	@Override
	public ResultadoBusquedaComprobanteVO getEntidad() {
		// Always null; the model only takes a document in and never hands one back.
		return null;
	}

	@Override
	public void setEntidad(ResultadoBusquedaComprobanteVO entidad) {
		documentoId.set(entidad.getIdDocumento());
		cuentasC.addAll(facturacionService.getCuentasCliente(entidad.getIdReceptor()));
		moneda.set(monedas.stream().filter(x -> x.getId() == entidad.getIdMoneda().intValue())
				.findFirst().orElse(null));
		mpago.set(metodos.stream().filter(x -> x.getIdMetodoDePago().equals(entidad.getIdMetodoDePago()))
				.findFirst().orElse(null));
		// The balance query runs on the calling thread, unlike the commands.
		ResultadoPagosVO res = facturacionService.getSaldoFactura(documentoId.get());
		pagos.addAll(res.getPagos());
		eliminados.addAll(res.getPagosEliminados());
		compensaciones.addAll(res.getCompensaciones());
		// Balance is the total minus the sum of the active payments, with zero when there are
		// none. Example: a total of 1000 with payments of 300 and 200 leaves 500.
		restante.set(entidad.getTotal().subtract(pagos.stream()
										.map(HistoricoPagoComprobanteVO::getImporte)
										.reduce(BigDecimal::add).orElse(BigDecimal.ZERO)));
		// The amount defaults to the full remaining balance, so the `monto` listener also sets
		// `pagado` to 500 times the current rate.
		monto.set(entidad.getTotal().subtract(pagos.stream()
				.map(HistoricoPagoComprobanteVO::getImporte)
				.reduce(BigDecimal::add).orElse(BigDecimal.ZERO)));
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// The form counts as busy while either command is running.
		return saveCommand.runningProperty().or(deletePagoCommand.runningProperty());
	}
	
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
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

	public CuentaPagoTO getCuentaCte() {
		return cuentaCte.get();
	}

	public ObjectProperty<CuentaPagoTO> cuentaCteProperty() {
		return cuentaCte;
	}

	public void setCuentaCte(CuentaPagoTO cuentaCte) {
		this.cuentaCte.set(cuentaCte);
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

	public BigDecimal getPagado() {
		return pagado.get();
	}

	public ObjectProperty<BigDecimal> pagadoProperty() {
		return pagado;
	}

	public void setPagado(BigDecimal pagado) {
		this.pagado.set(pagado);
	}

	public BigDecimal getRestante() {
		return restante.get();
	}

	public ObjectProperty<BigDecimal> restanteProperty() {
		return restante;
	}

	public void setRestante(BigDecimal restante) {
		this.restante.set(restante);
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
	}

	public BigDecimal getEquivalente() {
		return equivalente.get();
	}

	public ObjectProperty<BigDecimal> equivalenteProperty() {
		return equivalente;
	}

	public void setEquivalente(BigDecimal equivalente) {
		this.equivalente.set(equivalente);
	}

	public String getReferencia() {
		return referencia.get();
	}

	public StringProperty referenciaProperty() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia.set(referencia);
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

	public ObservableList<CuentaPagoTO> getCuentasC() {
		return cuentasC;
	}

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

	public Validator getMetodoValidator() {
		return metodoValidator;
	}

	public Validator getMonedaValidator() {
		return monedaValidator;
	}

	public Validator getTCValidator() {
		return tcValidator;
	}

	public ObservableList<HistoricoPagoComprobanteVO> getPagos() {
		return pagos;
	}

	public ObservableList<HistoricoPagoComprobanteVO> getEliminados() {
		return eliminados;
	}

	public ObservableList<HistoricoCompensacionesVO> getCompensaciones() {
		return compensaciones;
	}		
	
	public void cancelaPago(Integer idPago) {
		deletePagoId.set(idPago);
		// The id is set before `execute()` because the background action reads it from the
		// property rather than taking a parameter.
		deletePagoCommand.execute();
	}
}
