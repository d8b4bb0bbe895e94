package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.enums.EstatusProspecto;
import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaCotizacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoReceptorCotizacion;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;
import com.obvivia.facturable.ventas.to.CotizacionTO;
import com.obvivia.facturable.ventas.vo.FiltroBusquedaCotizacion;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Quotation form: the receiver is a billing client or a prospect, the rows are priced with the
 * client's price list, and generating a quotation stores it as AFECTADO with its folio. The search
 * side filters quotations by receiver name, reference, folio, currency, status and dates.
 */
public class CotizacionesModel extends ComplexFormModel<CotizacionTO, ResultadoBusquedaCotizacionVO> {

	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
	private final ObjectProperty<TipoReceptorCotizacion> tipoReceptor = new SimpleObjectProperty<>(TipoReceptorCotizacion.CLIENTE);
	private final ObjectProperty<ClienteBase> clienteBase = new SimpleObjectProperty<>();
	private final ObjectProperty<ProspectoTO> prospecto = new SimpleObjectProperty<>();
	private final IntegerProperty listaPrecioId = new SimpleIntegerProperty(0);
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> vendedorCta = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
	private final ObjectProperty<LocalDate> fechaEstimada = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> fechaVigencia = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
	private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final BooleanProperty vendedorEditable = new SimpleBooleanProperty(true);
	private final StringProperty comentarios = new SimpleStringProperty("");
	private final StringProperty referencia = new SimpleStringProperty();
	private final BooleanProperty imprimir = new SimpleBooleanProperty(true);
	private final StringProperty fdescripcion = new SimpleStringProperty();
	private final StringProperty frazonSocial = new SimpleStringProperty();
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> feinicial = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> fefinal = new SimpleObjectProperty<>(LocalDate.now());
	private final StringProperty ffolio = new SimpleStringProperty();
	private final ObjectProperty<MonedaTO> fmoneda = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusDocumentoAdmin> festatus = new SimpleObjectProperty<>();
	private final BooleanProperty fcreacion = new SimpleBooleanProperty(true);
	private final BooleanProperty fentrega = new SimpleBooleanProperty(false);
	private final ObservableList<CotizacionPartidaTO> conceptos = FXCollections.observableArrayList();
	private final ObservableList<TipoReceptorCotizacion> tiposReceptor = FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	/**
	 * Prospects that can still receive a quotation; allProspectos also holds converted and
	 * discarded ones, so the search results can show every receiver's name.
	 */
	private final ObservableList<ProspectoTO> prospectos = FXCollections.observableArrayList();
	private final ObservableList<ProspectoTO> allProspectos = FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatuses = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	private ObservableRuleBasedValidator clienteValidator;
	private ObservableRuleBasedValidator prospectoValidator;
	private MonedaTO monedaDefault;
	private Command cancelarCommand;

	private void setDefaults() {
		if (this.vendedor.get() == null) {
			this.vendedor.set(SessionHelper.getVendedor());
		}
		if (this.moneda.get() == null) {
			// monedaDefault must already be loaded, so initialize sets it before calling this.
			// When no currency in monedas has its id, the currency stays null.
			this.moneda.set(this.monedas.stream().filter(c -> c.getidMoneda() == monedaDefault.getidMoneda()).findFirst().orElse(null));
		}
	}

	public void initialize() {
		this.tiposReceptor.addAll(TipoReceptorCotizacion.values());
		this.clientes.addAll(facturacionService.getClientesFacturacion());
		this.allProspectos.addAll(ventasService.searchProspectos(new ProspectoTO()));
		this.prospectos.addAll(allProspectos.stream()
				.filter(p -> p.getEstatus() != EstatusProspecto.CONVERTIDO && p.getEstatus() != EstatusProspecto.DESCARTADO)
				.collect(Collectors.toList()));
		this.monedas.addAll(this.catalogosService.getMonedas());
		this.estatuses.addAll(EstatusDocumentoAdmin.getEstatusCotizaciones());
		this.vendedores.addAll(this.ventasService.getAllVendedores());
		this.vendedorEditable.set(SessionHelper.getConfiguracionAsBool("vendedor.editable"));
		this.monedaDefault = this.catalogosService.getMonedaDefault();

		// A new currency reprices the rows in it; MXN and USD also set the exchange rate.
		this.moneda.addListener((observable, oldValue, newValue) -> {
			// The comparison is by reference. Any currency other than MXN or USD keeps the
			// previous exchange rate.
			if (newValue != null && newValue != oldValue) {
				if (newValue.getmoneda().equals("MXN")) {
					this.tipoCambio.set(BigDecimal.ONE);
				} else if (newValue.getmoneda().equals("USD")) {
					this.tipoCambio.set(SessionHelper.getTcUSD());
				}
				// The blank row and rows without a quantity are skipped.
				this.conceptos.stream().filter(p -> p.getCantidad() != null && p.getCantidad().doubleValue() > 0)
						.forEach(p -> p.recalcularPartida(this.moneda.get(), this.tipoCambio.get()));
				this.refrescaTotales();
			}
		});
		// This runs after the currency listener is registered, so the default currency also sets
		// the exchange rate. No rows exist yet, so nothing is repriced.
		this.setDefaults();

		// Only the receiver of the chosen type is required.
		this.clienteValidator = new ObservableRuleBasedValidator();
		this.clienteValidator.addRule(Bindings.when(this.tipoReceptor.isEqualTo(TipoReceptorCotizacion.CLIENTE))
				.then(Bindings.isNotNull(this.clienteBase)).otherwise(true), ValidationMessage.error("Debe seleccionar un cliente"));
		this.prospectoValidator = new ObservableRuleBasedValidator();
		this.prospectoValidator.addRule(Bindings.when(this.tipoReceptor.isEqualTo(TipoReceptorCotizacion.PROSPECTO))
				.then(Bindings.isNotNull(this.prospecto)).otherwise(true), ValidationMessage.error("Debe seleccionar un prospecto"));
		this.formValidator.addValidators(this.clienteValidator, this.prospectoValidator);

		// A blocked client is rejected. Otherwise the client's price list and account seller are
		// taken, and the rows are repriced with that list.
		this.clienteBase.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				if (newValue.getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
					NotificationHelper.showErrorNotif("Cliente bloqueado", "El cliente está bloqueado", null);
					// Setting null fires this listener again, and the null check ignores it, so
					// the price list and sellers keep their previous values.
					this.clienteBase.set(null);
					return;
				}
				final ClienteConListaPrecioVO clp = this.ventasService.getClienteConListaById(newValue.getIdCliente());
				if (clp != null) {
					this.listaPrecioId.set(clp.getListaPrecioId());
					// An account seller id of 0 or less means the client has none. The chosen
					// seller is only filled in when empty, while vendedorCta always follows the
					// client.
					if (clp.getCliente().getDefaults().getVendedorId() > 0) {
						if (this.vendedor.get() == null) {
							this.vendedor.set(this.ventasService.getVendedorById(clp.getCliente().getDefaults().getVendedorId()));
						}
						this.vendedorCta.set(this.ventasService.getVendedorById(clp.getCliente().getDefaults().getVendedorId()));
					} else {
						this.vendedorCta.set(null);
					}
				} else {
					this.listaPrecioId.set(0);
				}
				// There is always one blank row, so more than one row means at least one real row
				// to reprice. The repricing is posted to run after this change has finished.
				if (this.conceptos.size() > 1) {
					Platform.runLater(this::actualizarPreciosPartidas);
				}
			}
		});

		// The true argument runs the action off the JavaFX thread, so the UI changes in these
		// commands are posted with Platform.runLater.
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				final FiltroBusquedaCotizacion filtro = new FiltroBusquedaCotizacion();
				filtro.setRazonSocial(frazonSocial.get());
				filtro.setReferencia(fdescripcion.get());
				filtro.setFolio(ffolio.get());
				if (fmoneda.get() != null) {
					filtro.setIdMoneda(fmoneda.get().getidMoneda());
				}
				if (festatus.get() != null) {
					// Without a chosen status, the status filter is left unset.
					filtro.setEstatus(Collections.singletonList(festatus.get()));
				}
				// Whole days, from 00:00:00 of the first day to 23:59:59 of the last.
				if (fcreacion.get()) {
					// The creation range applies by default (fcreacion starts true), while the
					// delivery range applies only when fentrega is set.
					filtro.setFechaCreacion(new RangoFechasVO(finicial.get().atStartOfDay(), ffinal.get().atTime(23, 59, 59)));
				}
				if (fentrega.get()) {
					filtro.setFechaEstimada(new RangoFechasVO(feinicial.get().atStartOfDay(), fefinal.get().atTime(23, 59, 59)));
				}
				searchResult.clear();
				searchResult.addAll(ventasService.searchCotizaciones(filtro));
			}
		}, true);
		this.deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				final CotizacionTO to = getEntidad();
				final ResultadoWS rw = ventasService.generarCotizacion(to);
				// A resultado of 1 is success; any other value shows the service's message.
				if (rw.getResultado() == 1) {
					Platform.runLater(CotizacionesModel.this::clearForm);
					// A draft is only stored. Any other status counts as generated and may be
					// printed.
					if (to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Cotización", "La cotización fue guardada exitosamente", null));
					} else {
						// A generated quotation is printed when asked; a printing failure does not
						// undo it.
						if (imprimir.get()) {
							final StorageRequest sr = ventasService.getCotizacionPdf(rw.getValor());
							try {
								PrintHelper.printPdf(sr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Cotización", "La cotización fue generada exitosamente", null));
					}
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Cotización", rw.getMensaje(), null));
				}
			}
		}, true);

		this.cancelarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// An idDoc of 0 means the form holds a new quotation that is not stored yet.
				if (idDoc.get() > 0) {
					final ResultadoWS rw = ventasService.cancelarCotizacion(getEntidad());
					if (rw.getResultado() == 1) {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Cotización", "La cotización fue cancelada exitosamente", null));
					} else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Cotización", rw.getMensaje(), null));
					}
				} else {
					Platform.runLater(() -> NotificationHelper.showWarningNotif("Cotización", "No hay una cotización seleccionada", null));
				}
			}
		}, true);

		this.agregarConceptoVacio();
	}

	/**
	 * Reprices every row with a quantity from the current price list at the branch's warehouse,
	 * keeping its quantity.
	 */
	private void actualizarPreciosPartidas() {
		final List<CotizacionPartidaTO> partidas = new ArrayList<>();
		// Only products of rows with a quantity are looked up, and each row is rebuilt from its
		// product and quantity.
		final List<Integer> ids = conceptos.stream().filter(v -> v.getCantidad() != null && v.getCantidad().doubleValue() > 0)
				.map(CotizacionPartidaTO::getProductoId).collect(Collectors.toList());
		final List<ProductoVentaVO> productos = this.productoService.getProductosVentaByIds(ids, SessionHelper.getSucursal().getIdAlmacen(), this.listaPrecioId.get());
		for (CotizacionPartidaTO partida : conceptos) {
			if (partida.getCantidad() != null && partida.getCantidad().doubleValue() > 0) {
				partidas.add(new CotizacionPartidaTO(VentaPartidaVO.create(productos.stream()
						.filter(p -> p.getIdProducto() == partida.getProductoId()).findFirst().orElse(null), partida.getCantidad())));
			}
		}
		conceptos.clear();
		conceptos.addAll(partidas);
		// The rebuilt list drops the blank row, so it is added back at the end.
		agregarConceptoVacio();
		this.refrescaTotales();
	}

	public void clearForm() {
		// -1 means no search result is being edited.
		this.setEditingIndex(-1);
		setEntidad(new CotizacionTO(SessionHelper.getSucursal()));
		this.agregarConceptoVacio();
		// setEntidad sets the client to null, which the client listener ignores, so the previous
		// client's price list id would otherwise stay.
		this.listaPrecioId.set(0);
	}

	public void clearSearch() {
		this.frazonSocial.set("");
		this.fdescripcion.set("");
		this.finicial.set(LocalDate.now());
		this.ffinal.set(LocalDate.now());
		this.feinicial.set(LocalDate.now());
		this.fefinal.set(LocalDate.now());
		this.ffolio.set("");
		this.fmoneda.set(null);
		this.festatus.set(null);
		this.searchResult.clear();
	}

	public void eliminarConcepto(final int index) {
		conceptos.remove(index);
		this.refrescaTotales();
	}

	@Override
	public void editEntidad(final ResultadoBusquedaCotizacionVO vo) {
		setEntidad(findEntidad(vo));
	}

	@Override
	public CotizacionTO findEntidad(final ResultadoBusquedaCotizacionVO vo) {
		return this.ventasService.getCotizacionById(vo.getIdDocumento());
	}

	/**
	 * Keeps one blank row (no quantity) at the end of conceptos for new input.
	 */
	private void agregarConceptoVacio() {
		// compareTo < 1 treats a zero or negative quantity as blank. A row is added only when no
		// blank one exists, and its idPartida is the current size, e.g. the fourth row after three
		// gets 3.
		if (conceptos.stream().noneMatch(c -> c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1)) {
			final CotizacionPartidaTO vacio = new CotizacionPartidaTO();
			vacio.setIdPartida(conceptos.size());
			conceptos.add(vacio);
		}
	}

	private void removerConceptoVacio() {
		// Only the first blank row is removed.
		conceptos.stream().filter(c -> c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1)
				.findFirst().ifPresent(conceptos::remove);
	}

	private CotizacionTO nuevaCotizacion() {
		final CotizacionTO to = new CotizacionTO(SessionHelper.getSucursal());
		to.setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
		to.setTipoReceptor(this.tipoReceptor.get());
		if (TipoReceptorCotizacion.CLIENTE.equals(this.tipoReceptor.get()) && this.clienteBase.get() != null) {
			to.setIdReceptor(this.clienteBase.get().getIdCliente());
		} else if (TipoReceptorCotizacion.PROSPECTO.equals(this.tipoReceptor.get()) && this.prospecto.get() != null) {
			to.setIdReceptor(this.prospecto.get().getIdProspecto());
		}
		to.setMoneda(this.moneda.get());
		to.setTipoCambio(this.tipoCambio.get());
		// Only rows with a positive quantity go into the quotation and its totals.
		to.addPartidas(this.conceptos.stream().filter(x -> x.getCantidad() != null && x.getCantidad().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList()));
		return to;
	}

	/**
	 * Totals of the rows with a quantity, computed on a temporary quotation; importe is the amount
	 * before discount.
	 */
	private void refrescaTotales() {
		final CotizacionTO to = nuevaCotizacion();
		// The amount before discount is rebuilt, e.g. a subtotal of 90 with a discount of 10 gives
		// an importe of 100.
		this.importe.set(to.getSubtotal().add(to.getDescuentoTotal()));
		this.descuento.set(to.getDescuentoTotal());
		this.subtotal.set(to.getSubtotal());
		this.trasladados.set(to.getImpuestosTrasladados());
		this.retenidos.set(to.getImpuestosRetenidos());
		this.total.set(to.getTotal());
	}

	@Override
	public CotizacionTO getEntidad() {
		final CotizacionTO to = nuevaCotizacion();
		to.setIdCotizacion(this.idDoc.get());
		if (this.vendedor.get() != null) {
			to.setIdVendedor(this.vendedor.get().getIdVendedor());
		}
		to.setComentarios(this.comentarios.get());
		to.setReferencia(this.referencia.get());
		to.setFechaEstimada(this.fechaEstimada.get());
		to.setFechaVigencia(this.fechaVigencia.get());
		to.setEstatus(this.estatus.get());
		return to;
	}

	@Override
	public void setEntidad(final CotizacionTO vo) {
		// A zero or negative id leaves the form as a new quotation.
		this.idDoc.set(vo.getIdCotizacion() > 0 ? vo.getIdCotizacion() : 0);
		this.tipoReceptor.set(vo.getTipoReceptor() != null ? vo.getTipoReceptor() : TipoReceptorCotizacion.CLIENTE);
		// The rows are cleared before the client is set, so its listener reprices none of the
		// quotation's own rows loaded below.
		this.conceptos.clear();
		// A null receiver type takes the client branch, which matches the CLIENTE default set
		// above.
		if (TipoReceptorCotizacion.PROSPECTO.equals(vo.getTipoReceptor())) {
			this.clienteBase.set(null);
			// allProspectos is searched so converted or discarded prospects still load.
			this.prospecto.set(this.allProspectos.stream().filter(p -> p.getIdProspecto() == vo.getIdReceptor()).findFirst().orElse(null));
		} else {
			this.prospecto.set(null);
			this.clienteBase.set(this.clientes.stream().filter(c -> c.getIdCliente() == vo.getIdReceptor()).findFirst().orElse(null));
		}
		// Setting the currency fires its listener, which resets the exchange rate for MXN or USD,
		// so the stored rate must be set after it. The rows were cleared above, so nothing is
		// repriced here.
		this.moneda.set(this.monedas.stream().filter(x -> vo.getMoneda() != null && x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));
		this.tipoCambio.set(vo.getTipoCambio());
		// The totals are taken from the stored quotation as they are, not recomputed from the
		// rows.
		this.importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
		this.subtotal.set(vo.getSubtotal());
		this.descuento.set(vo.getDescuentoTotal());
		this.trasladados.set(vo.getImpuestosTrasladados());
		this.retenidos.set(vo.getImpuestosRetenidos());
		this.total.set(vo.getTotal());
		this.referencia.set(vo.getReferencia());
		this.comentarios.set(vo.getComentarios());
		this.fechaEstimada.set(vo.getFechaEstimada() != null ? vo.getFechaEstimada() : LocalDate.now());
		this.fechaVigencia.set(vo.getFechaVigencia() != null ? vo.getFechaVigencia() : LocalDate.now());
		this.estatus.set(vo.getEstatus() != null ? vo.getEstatus() : EstatusDocumentoAdmin.BORRADOR);
		// With no stored seller, the current seller stays, and setDefaults fills it from the
		// session when it is null.
		if (vo.getIdVendedor() > 0) {
			this.vendedor.set(this.vendedores.stream().filter(x -> vo.getIdVendedor() == x.getIdVendedor()).findFirst().orElse(null));
		}
		this.conceptos.clear();
		this.conceptos.addAll(vo.getPartidas());
		// A stored blank row is removed and a new one is added at the end.
		this.removerConceptoVacio();
		this.agregarConceptoVacio();
		// This fills the seller and the currency when the stored quotation has none.
		this.setDefaults();
	}

	/**
	 * Inserts the row at index (an index past the list size throws) and moves the blank row back
	 * to the end.
	 */
	public void relacionarConcepto(final CotizacionPartidaTO to, final int index) {
		this.conceptos.add(index, to);
		this.removerConceptoVacio();
		this.agregarConceptoVacio();
		this.refrescaTotales();
	}

	/**
	 * Loads an existing quotation as a new draft, so the next save creates another one.
	 */
	public void duplicar(final ResultadoBusquedaCotizacionVO entidad) {
		this.editEntidad(entidad);
		// With id 0 and draft status, the next save stores a new quotation instead of changing the
		// original.
		this.idDoc.set(0);
		this.estatus.set(EstatusDocumentoAdmin.BORRADOR);
		this.agregarConceptoVacio();
		// The totals are recomputed from the rows instead of keeping the copied quotation's
		// values.
		this.refrescaTotales();
	}

	/**
	 * Sends the quotation's PDF with the order email template (the one that carries the delivery
	 * date), addressed with the receiver's name and RFC.
	 */
	public void enviaEmail(final ResultadoBusquedaCotizacionVO vo, final List<String> emails) {
		final CotizacionTO to = findEntidad(vo);
		final Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
		if (TipoReceptorCotizacion.PROSPECTO.equals(to.getTipoReceptor())) {
			// An unknown prospect falls back to an empty ProspectoTO, so name and RFC take
			// whatever that new object holds.
			final ProspectoTO pto = this.allProspectos.stream().filter(p -> p.getIdProspecto() == to.getIdReceptor()).findFirst().orElse(new ProspectoTO());
			params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, pto.getNombre());
			params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, pto.getRfc());
		} else {
			final ClienteEdicionVO cte = ventasService.getClienteById(to.getIdReceptor());
			params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, cte.getRazonSocial());
			params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, cte.getRfc());
		}
		params.put(FormatosEmail.FormatoParametro.FOLIO, to.getFolio());
		params.put(FormatosEmail.FormatoParametro.TOTAL, Formatter.MONEY_FORMAT.format(to.getTotal()));
		params.put(FormatosEmail.FormatoParametro.FECHA, Formatter.DATE_FILE_FORMAT.format(to.getFecha()));
		if (to.getFechaEstimada() != null) {
			params.put(FormatosEmail.FormatoParametro.FECHA_ENTREGA, Formatter.DATE_FORMAT.format(to.getFechaEstimada()));
		}
		final ResultadoWS rw = ventasService.enviaEmailFoliado(new EnviaFoliado(to, FormatosEmail.PEDIDO, emails, params));
		// Only success is notified; a failed send shows nothing.
		if (rw.isSuccess()) {
			Platform.runLater(() -> NotificationHelper.showConformationNotif("Envío de Documento", "Documento enviado exitosamente", null));
		}
	}

	/**
	 * The receiver's addresses plus the company's own.
	 */
	public List<String> getEmails(final Integer idReceptor) {
		final List<String> emails = new ArrayList<>(ventasService.getEmailCliente(idReceptor));
		// The company address is always added, so the list is never empty, and it may repeat one
		// of the receiver's addresses.
		emails.add(SessionHelper.getEmpresa().getEmail());
		return emails;
	}

	public Command getCancelarCommand() {
		return cancelarCommand;
	}

	public ObservableRuleBasedValidator getClienteValidator() {
		return clienteValidator;
	}

	public ObservableRuleBasedValidator getProspectoValidator() {
		return prospectoValidator;
	}

	public ObservableList<TipoReceptorCotizacion> getTiposReceptor() {
		return tiposReceptor;
	}

	public ObjectProperty<TipoReceptorCotizacion> tipoReceptorProperty() {
		return tipoReceptor;
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObjectProperty<ClienteBase> clienteBaseProperty() {
		return clienteBase;
	}

	public ObservableList<ProspectoTO> getProspectos() {
		return prospectos;
	}

	public ObservableList<ProspectoTO> getAllProspectos() {
		return allProspectos;
	}

	public ObjectProperty<ProspectoTO> prospectoProperty() {
		return prospecto;
	}

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

	public MonedaTO getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return tipoCambio;
	}

	public int getListaPrecioId() {
		return listaPrecioId.get();
	}

	public StringProperty referenciaProperty() {
		return referencia;
	}

	public StringProperty comentariosProperty() {
		return comentarios;
	}

	public ObjectProperty<LocalDate> fechaEstimadaProperty() {
		return fechaEstimada;
	}

	public ObjectProperty<LocalDate> fechaVigenciaProperty() {
		return fechaVigencia;
	}

	public void setEstatus(final EstatusDocumentoAdmin estatus) {
		this.estatus.set(estatus);
	}

	public ObjectProperty<BigDecimal> importeProperty() {
		return importe;
	}

	public ObjectProperty<BigDecimal> descuentoProperty() {
		return descuento;
	}

	public ObjectProperty<BigDecimal> subtotalProperty() {
		return subtotal;
	}

	public ObjectProperty<BigDecimal> trasladadosProperty() {
		return trasladados;
	}

	public ObjectProperty<BigDecimal> retenidosProperty() {
		return retenidos;
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}

	public ObjectProperty<VendedorTO> vendedorCtaProperty() {
		return vendedorCta;
	}

	public BooleanProperty vendedorEditableProperty() {
		return vendedorEditable;
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public ObservableList<CotizacionPartidaTO> getConceptos() {
		return conceptos;
	}

	public StringProperty frazonSocialProperty() {
		return frazonSocial;
	}

	public StringProperty fdescripcionProperty() {
		return fdescripcion;
	}

	public ObjectProperty<LocalDate> finicialProperty() {
		return finicial;
	}

	public ObjectProperty<LocalDate> ffinalProperty() {
		return ffinal;
	}

	public BooleanProperty fcreacionProperty() {
		return fcreacion;
	}

	public ObjectProperty<LocalDate> feinicialProperty() {
		return feinicial;
	}

	public ObjectProperty<LocalDate> fefinalProperty() {
		return fefinal;
	}

	public BooleanProperty fentregaProperty() {
		return fentrega;
	}

	public StringProperty ffolioProperty() {
		return ffolio;
	}

	public ObjectProperty<MonedaTO> fmonedaProperty() {
		return fmoneda;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatuses() {
		return estatuses;
	}

	public ObjectProperty<EstatusDocumentoAdmin> festatusProperty() {
		return festatus;
	}
}
