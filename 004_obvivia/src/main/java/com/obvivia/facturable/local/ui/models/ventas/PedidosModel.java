/*
 * Backs a JavaFX sales-order screen: it holds the order being captured, the search filters and
 * results, and the commands that search, save, cancel, preview and export orders through the
 * services. initialize() loads the catalogues, installs listeners on currency and client that
 * adjust exchange rate, price list, salesperson and row prices, and builds the commands, which run
 * in the background and push UI changes back with Platform.runLater. Most row edits end by calling
 * agregarConceptoVacio, which keeps a blank input row in conceptos; refrescaTotales recomputes the
 * totals from rows with positive quantity. getEntidad and setEntidad convert between these
 * properties and a Pedido2TO.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaPedidoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.EstatusEntrega;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;
import com.obvivia.facturable.extra.pos.domain.VentaEntregaPartida;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.EnviaFoliado;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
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
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Pedido2TO is the edited entity and ResultadoBusquedaPedidoVO the search row; searchCommand,
 * saveCommand, deleteCommand, searchResult and formValidator are inherited fields that
 * initialize() fills in.
 */
public class PedidosModel extends ComplexFormModel<Pedido2TO, ResultadoBusquedaPedidoVO> {

	/**
	 * Service beans are looked up once, when the model is constructed, and shared by every command
	 * and listener below.
	 */
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	/**
	 * Id of the loaded order: 0 means a new order. cancelarCommand only acts when it is above 0,
	 * and duplicar resets it to 0 so the copy is sent as new.
	 */
	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
	private final ObjectProperty<ClienteBase> clienteBase = new SimpleObjectProperty<>();
	/**
	 * Price list of the selected client, set by the client listener, or 0 when the service has no
	 * price-list record for the client; it is passed to getProductosVentaByIds when rows are
	 * repriced.
	 */
	private final IntegerProperty listaPrecioId = new SimpleIntegerProperty(0);
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	/**
	 * Salesperson on the client's account, taken from the client's defaults; unlike vendedor it is
	 * replaced on every client change and cleared when the client has no default salesperson.
	 */
	private final ObjectProperty<VendedorTO> vendedorCta = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	/**
	 * Exchange rate, 1 by default. The currency listener sets 1 for MXN and the session rate for
	 * USD; any other currency code leaves the previous rate in place.
	 */
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
	private final ObjectProperty<LocalDate> fechaEstimada = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
	/**
	 * importe, descuento, subtotal, trasladados, retenidos and total are recomputed together by
	 * refrescaTotales or copied from a loaded order by setEntidad; importe is the subtotal plus
	 * the discount.
	 */
	private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * Read from the "vendedor.editable" setting in initialize(); exposed to the view through
	 * isVentaEditable and vendedorEditableProperty.
	 */
	private final BooleanProperty vendedorEditable = new SimpleBooleanProperty(true);
	/**
	 * When false, setEntidad and relacionarConcepto clear the taxes of incoming rows and of their
	 * products before the rows are added.
	 */
	private final BooleanProperty incluirImpuestos = new SimpleBooleanProperty(true);
	private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();
	/**
	 * The properties from here through facturado are search filters read only by searchCommand;
	 * clearSearch resets most of them.
	 */
	private final StringProperty fdescripcion = new SimpleStringProperty();
	private final StringProperty frazonSocial = new SimpleStringProperty();
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> feinicial = new SimpleObjectProperty<LocalDate>(LocalDate.now());
	private final ObjectProperty<LocalDate> fefinal = new SimpleObjectProperty<LocalDate>(LocalDate.now());
	private final StringProperty ffolio = new SimpleStringProperty();
	private final ObjectProperty<MonedaTO> fmoneda = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusDocumentoAdmin> festatus = new SimpleObjectProperty<>();
	/**
	 * fcreacion and fentrega switch the creation-date and estimated-date ranges on or off; a range
	 * that is off is not sent at all.
	 */
	private final BooleanProperty fcreacion = new SimpleBooleanProperty(true);
	private final BooleanProperty fentrega = new SimpleBooleanProperty(false);
	/**
	 * One of the values in opcionesFacturado: "SI" and "NO" filter by invoiced state, "AMBOS"
	 * leaves that filter unset.
	 */
	protected final ObjectProperty<String> facturado = new SimpleObjectProperty<String>("AMBOS");
	/**
	 * Rows of the order being edited, usually followed by one blank row (quantity null or not
	 * above zero) for new input.
	 */
	private final ObservableList<PedidoPartidaTO> conceptos = FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatuses = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	protected final ObservableList<String> opcionesFacturado = FXCollections.observableArrayList();
	private final StringProperty comentarios = new SimpleStringProperty("");
	private final StringProperty referencia = new SimpleStringProperty();
	/**
	 * After a non-draft order is generated, saveCommand prints its PDF only while this is true.
	 */
	private final BooleanProperty imprimir = new SimpleBooleanProperty(true);
	/**
	 * When true, saving builds a VentaEntrega and trasporteValidator requires a transport; when
	 * false no delivery is sent.
	 */
	private final BooleanProperty entregar = new SimpleBooleanProperty(false);
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> fechaEntrega = new SimpleObjectProperty<LocalDate>(LocalDate.now());
	private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
	private Validator clienteValidator;
	private ObservableRuleBasedValidator trasporteValidator;
	/**
	 * Currency to preselect, fetched in initialize() before setDefaults first runs.
	 */
	private MonedaTO monedaDefault;
	private Command cancelarCommand;
	private Command vistaPreviaCommand;
	private DelegateCommand exportarCommand;

	/**
	 * Fills only what is still empty, so values loaded from an order or chosen by the user are
	 * kept: vendedor from the session and moneda from the catalogue entry whose id matches
	 * monedaDefault, or null when none matches. Setting moneda fires its listener.
	 */
	private void setDefaults() {
		if (this.vendedor.get() == null) {
			this.vendedor.set(SessionHelper.getVendedor());
		}
		if (this.moneda.get() == null) {
			this.moneda.set(this.monedas.stream().filter(c -> c.getidMoneda() == monedaDefault.getidMoneda()).findFirst().orElse(null));
		}
	}

	public void initialize() {

		// Tax inclusion starts from configuration; clearForm reads it again, while setEntidad
		// takes the loaded order's own flag.
		this.incluirImpuestos.set(SessionHelper.getConfiguracionAsBool("pedidos.incluir.impuestos"));
		this.clientes.addAll(facturacionService.getClientesFacturacion());
		this.monedas.addAll(this.catalogosService.getMonedas());
		this.estatuses.addAll(EstatusDocumentoAdmin.getEstatusPedidos());
		this.vendedores.addAll(this.ventasService.getAllVendedores());
		this.trasportes.addAll(this.ventasService.getTrasportes());
		// These three strings are the exact cases handled by the switch in searchCommand.
		this.opcionesFacturado.addAll("SI", "NO", "AMBOS");
		this.vendedorEditable.set(SessionHelper.getConfiguracionAsBool("vendedor.editable"));
		this.monedaDefault = this.catalogosService.getMonedaDefault();

		// Registered before setDefaults runs, so the default currency already goes through this
		// listener and sets tipoCambio. Clearing the currency (null) does nothing.
		this.moneda.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				if (newValue.getmoneda().equals("MXN")) {
					this.tipoCambio.set(BigDecimal.ONE);
				} else if (newValue.getmoneda().equals("USD")) {
					this.tipoCambio.set(SessionHelper.getTcUSD());
				}

				// Rows are only rebuilt when at least one has a positive quantity, so an empty
				// form just gets the new rate.
				if (this.conceptos.stream().filter(p -> p.getCantidad().doubleValue() > 0).collect(Collectors.toList()).size() > 0) {
					// Each priced row is recalculated in the new currency and rate, then all of
					// them are passed through a scratch Pedido2TO so the rows shown are the ones
					// that object produces.
					this.conceptos.stream().filter(p -> p.getCantidad().doubleValue() > 0).forEach(p -> p.recalcularPartida(this.moneda.get(), this.tipoCambio.get()));
					final Pedido2TO to = new Pedido2TO(SessionHelper.getSucursal());
					to.setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
					to.setMoneda(this.moneda.get());
					to.setTipoCambio(this.tipoCambio.get());

					if (this.clienteBase.get() != null) {
						to.setIdCliente(this.clienteBase.get().getIdCliente());
					}

					to.setSucursal(SessionHelper.getSucursal());

					// The "pedidos.conceptos.historico" setting picks addPartidas or
					// addPartidasSinAplicarPoliticas; refrescaTotales makes the same choice, so
					// rows and totals come from the same path.
					if (!SessionHelper.getConfiguracionAsBool("pedidos.conceptos.historico")) {
						to.addPartidas(this.conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList()));
					} else {
						to.addPartidasSinAplicarPoliticas(this.conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList()));
					}

					// Only positive rows went into the scratch order, so the blank row is lost
					// here; removing and then adding it leaves exactly one blank row at the end.
					this.conceptos.clear();
					this.conceptos.addAll(to.getPartidas());
					this.removerConceptoVacio();
					this.agregarConceptoVacio();
					this.refrescaTotales();
				}
			}
		});
		this.setDefaults();

		// Only clienteValidator is added to formValidator; trasporteValidator is kept apart and
		// reached through getTrasporteValidator.
		this.clienteValidator = ValidationUtils.createNotNullValidator(this.clienteBase, "Debe seleccionar un cliente");
		this.trasporteValidator = new ObservableRuleBasedValidator();
		// The rule passes whenever entregar is false; when it is true it passes only while a
		// transport is selected.
		this.trasporteValidator.addRule(Bindings.when(this.entregar.isEqualTo(new SimpleBooleanProperty(true))).then(Bindings.isNotNull(this.trasporte)).otherwise(true), ValidationMessage.error("El trasporte es requerido si es para entregar"));

		this.formValidator.addValidators(this.clienteValidator);
		// Reacts only to a new non-null client. Resetting a blocked client to null fires this
		// listener again, and the null check ends that second call.
		this.clienteBase.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				if (newValue.getBloqueado().equals(TipoBloqueo.BLOQUEADO)) {
					NotificationHelper.showErrorNotif("Cliente bloqueado", "El cliente está bloqueado", null);
					this.clienteBase.set(null);
					return;
				}

				// A missing price-list record drops the price list to 0 but leaves vendedor and
				// vendedorCta as they were.
				final ClienteConListaPrecioVO clp = this.ventasService.getClienteConListaById(newValue.getIdCliente());
				if (clp != null) {
					if (clp.getListaPrecioId() != this.listaPrecioId.get()) {
						this.listaPrecioId.set(clp.getListaPrecioId());
					}

					// The client's default salesperson fills vendedor only if none is chosen yet,
					// but always becomes vendedorCta.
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

				// More than one row means at least one real row beside the blank one. Repricing is
				// deferred with runLater, so it runs after this change event has finished and sees
				// the new listaPrecioId.
				if (this.conceptos.size() > 1) {
					Platform.runLater(this::actualizarPreciosPartidas);
				}

			}
		});

		// The true flag runs the action off the FX thread; the service call happens there and the
		// result list is only touched inside runLater.
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				final FiltroBusquedaPedido filtro = new FiltroBusquedaPedido();
				filtro.setRazonSocial(frazonSocial.get());
				filtro.setReferencia(fdescripcion.get());
				filtro.setFolio(ffolio.get());
				if (fmoneda.get() != null) {
					filtro.setIdMoneda(fmoneda.get().getidMoneda());
				}
				if (festatus.get() != null) {
					filtro.setEstatus(Collections.singletonList(festatus.get()));
				}
				if (fcreacion.get()) {
					// A range covers whole days, from the start of the first date to 23:59:59 of
					// the last one, so choosing the same date twice matches that single day.
					filtro.setFechaCreacion(new RangoFechasVO(finicial.get().atStartOfDay(), ffinal.get().atTime(23, 59, 59)));
				}
				if (fentrega.get()) {
					filtro.setFechaEstimada(new RangoFechasVO(feinicial.get().atStartOfDay(), fefinal.get().atTime(23, 59, 59)));
				}

				// Any value other than "SI" or "NO", such as "AMBOS", leaves facturado unset so
				// invoiced and uninvoiced orders are both returned.
				switch (facturado.get()) {
				case "SI":
					filtro.setFacturado(true);
					break;
				case "NO":
					filtro.setFacturado(false);
					break;
				default:
					break;

				}

				List<ResultadoBusquedaPedidoVO> result = ventasService.searchPedidos(filtro);
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(result);
				});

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
				// getEntidad reads the client without a null check, so a client must be selected
				// before saving; clienteValidator is what guards that in the form.
				final Pedido2TO to = getEntidad();
				final VentaEntrega entrega = getEntrega();
				final ResultadoWS rw = ventasService.generarPedido(to,entrega);
				// A result of 1 means success; the form is cleared on the FX thread whether the
				// order was a draft or a final order.
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> {
						clearForm();
					});
					if (to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Pedido", "El pedido fue guardado exitosamente", null);
						});
					} else {
						// rw.getValor() is used as the key of the new order's PDF. Printing
						// happens on this background thread, and a print failure is only logged,
						// so the success notice still appears.
						if (imprimir.get()) {

							final StorageRequest sr = ventasService.getPedidoPdf(rw.getValor());
							try {
								PrintHelper.printPdf(sr);

							} catch (Exception e) {
								e.printStackTrace();

							}
						}
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Pedido", "El pedido fue generado exitosamente", null);
						});
					}

				} else {
					// On failure a draft shows a fixed message, while any other status shows the
					// message returned by the service.
					if (to.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Pedido", "Hubo un error al guardar el pedido", null);
						});
					} else {
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Pedido", rw.getMensaje(), null);
						});
					}

				}
			}
		}, true);

		this.cancelarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Cancelling needs a saved order (idDoc above 0) and sends the whole entity, so a
				// client must also be selected; the form is not cleared afterwards.
				if (idDoc.get() > 0) {
					final ResultadoWS rw = ventasService.cancelarPedido(getEntidad());
					if (rw.getResultado() == 1) {
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Pedido", "El pedido fue cancelado exitosamente", null);
						});
					} else {
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Pedido", rw.getMensaje(), null);
						});
					}
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showWarningNotif("Pedidos", "No hay un pedido seleccionado", null);
					});
				}

			}
		}, true);

		this.vistaPreviaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// The preview is only requested when at least one row has a positive quantity.
				if (PedidosModel.this.conceptos.stream().filter(ep -> ep.getCantidad().doubleValue() > 0).collect(Collectors.toList()).size() > 0) {
					final ResultadoWS rw = ventasService.generaPedidoVistaPrevia(getEntidad());
					if (rw.getResultado() == 1) {

						Platform.runLater(() -> {
							// The service's message is treated as the file to fetch; it is
							// downloaded to a temporary location and opened when the user clicks
							// the notice.
							NotificationHelper.showConformationNotif("Pedidos", "Vista previa generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
						});

					} else {
						Platform.runLater(() -> {
							NotificationHelper.showErrorNotif("Pedidos", "Hubo un error al generar la vista previa", null);
						});
					}
					// Runs after a successful or failed preview alike, putting back a blank row if
					// none is present.
					agregarConceptoVacio();
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Pedidos", "El pedido no tiene partidas.", null);
					});

				}

			}
		}, true);
		
        this.exportarCommand = new DelegateCommand(() -> new Action() {
        	
            @Override
            protected void action() {
                // Nothing is exported while the result list is empty.
                if (PedidosModel.this.searchResult.size() > 0) {
                    // The column list sets the order and titles of the report columns; each
                    // column's second argument is the key looked up in every row map below, so
                    // keys and column names must match.
                    final List<Columna> cols = new ArrayList<>();
                    cols.add(new Columna("Folio", "folio", 150));
                    cols.add(new Columna("Razón Social", "razonSocial", 150));
                    cols.add(new Columna("Fecha", "fecha", 200));
                    cols.add(new Columna("# Remisión", "folioRemision", 150));
                    cols.add(new Columna("# Factura", "folioFactura", 150));
                    cols.add(new Columna("Total", "total", 250));
                    cols.add(new Columna("Estatus", "estatus", 250));
                    cols.add(new Columna("Facturada", "facturada", 100));
                    cols.add(new Columna("V. Cuenta", "vendedorTitular", 100));
                    cols.add(new Columna("Vendedor", "vendedor", 100));
                    
                    List<Map<String, Object>> data = new ArrayList<>();
                    
                    for (final ResultadoBusquedaPedidoVO objeto : searchResult) {
                    	HashMap<String, Object> row = new HashMap<>();
                    	row.put("folio", objeto.getFolio());
                    	row.put("razonSocial", objeto.getCliente());
                    	row.put("fecha", objeto.getFecha());
                    	row.put("folioRemision", objeto.getFolioRemision());
                    	row.put("folioFactura", objeto.getFolioFactura());
                    	row.put("total", objeto.getTotal());
                    	// Status is exported by its display name and the invoiced flag as "Si" or
                    	// "No".
                    	row.put("estatus", objeto.getEstatus().getNombre());
                    	row.put("facturada", objeto.isFacturada() ? "Si" : "No");
                    	row.put("vendedor", objeto.getVendedor());
                    	row.put("vendedorTitular", objeto.getVendedorTitular());
                        data.add(row);
                    }

                    FReporte reporte = new FReporte();

                    reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                            .setTitulo("Exportación Pedidos")
                            .setLogo(SessionHelper.getLogo())
                            .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("pedidos%d.xls"))
                            .setColumnas(cols)
                            .setData(data);


                    // The report carries the company name and logo from the session and is written
                    // to the temporary repository.
                    ExportUtils.export(reporte);
                }
            }
        }, true);

		// Starts the form with its blank input row.
		this.agregarConceptoVacio();
	}

	/**
	 * Reprices every row with positive quantity for the current price list and warehouse with a
	 * single product lookup. Each row is rebuilt from its product and quantity only; for rows [A
	 * x2, B x1, blank] the ids [A, B] are fetched and the result is [A x2, B x1, blank].
	 */
	private void actualizarPreciosPartidas() {
		final List<PedidoPartidaTO> partidas = new ArrayList<>();
		final List<Integer> ids = conceptos.stream().filter(v->v.getCantidad().doubleValue() > 0).map(PedidoPartidaTO::getProductoId).collect(Collectors.toList());
		final List<ProductoVentaVO> productos = this.productoService.getProductosVentaByIds(ids, SessionHelper.getSucursal().getIdAlmacen(), this.listaPrecioId.get());
		for (PedidoPartidaTO partida : conceptos) {
			if (partida.getCantidad().doubleValue() > 0) {
				// A product missing from the lookup yields null here, which is handed to
				// VentaPartidaVO.create as is.
				final PedidoPartidaTO newPartida = new PedidoPartidaTO(VentaPartidaVO.create(productos.stream().filter(p -> p.getIdProducto() == partida.getProductoId()).findFirst().orElse(null),partida.getCantidad()));
				partidas.add(newPartida);
			}
		}
		conceptos.clear();
		conceptos.addAll(partidas);
		agregarConceptoVacio();
		this.refrescaTotales();
	}

	/**
	 * Resets the form through setEntidad with an empty order; properties setEntidad does not
	 * touch, such as entregar, trasporte, fechaEntrega, fechaEstimada and vendedorCta, keep their
	 * values.
	 */
	public void clearForm() {
		this.incluirImpuestos.set(SessionHelper.getConfiguracionAsBool("pedidos.incluir.impuestos"));
		this.setEditingIndex(-1);
		setEntidad(new Pedido2TO(SessionHelper.getSucursal()));
		this.agregarConceptoVacio();
		// The price list is reset last, after setEntidad has finished.
		this.listaPrecioId.set(0);
	}

	/**
	 * Clears text, date, currency and status filters and the results; fcreacion, fentrega and
	 * facturado keep their current values.
	 */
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

	/**
	 * Removes the row at the given position and recomputes totals; it does not add a blank row
	 * back.
	 */
	public void eliminarConcepto(final int index) {
		conceptos.remove(index);
		this.refrescaTotales();
	}

	@Override
	public void editEntidad(final ResultadoBusquedaPedidoVO vo) {
		// The search row only carries summary fields, so the full order is fetched by id before it
		// is loaded.
		setEntidad(findEntidad(vo));
	}

	@Override
	public Pedido2TO findEntidad(final ResultadoBusquedaPedidoVO to) {
		return this.ventasService.getPedidoById(to.getIdDocumento());
	}

	/**
	 * Adds a blank row only when none exists. The new row's idPartida is the current list size and
	 * it is inserted at that index, i.e. appended: with 3 real rows it gets idPartida 3 at index
	 * 3.
	 */
	private void agregarConceptoVacio() {
		boolean hayVacio = false;
		for (PedidoPartidaTO c : conceptos) {
			if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
				hayVacio = true;
				break;
			}
		}

		if (!hayVacio) {
			final PedidoPartidaTO vacioTO = new PedidoPartidaTO();
			vacioTO.setIdPartida(conceptos.size());
			conceptos.add(vacioTO.getIdPartida(), vacioTO);
		}
	}

	/**
	 * Removes the rows equal to the first blank row found. The loop must stop right after
	 * removing, since continuing to iterate a list changed during a for-each would throw
	 * ConcurrentModificationException.
	 */
	private void removerConceptoVacio() {
		for (PedidoPartidaTO c : conceptos) {
			if (c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
				conceptos.removeAll(c);
				break;
			}
		}
	}

	/**
	 * Totals come from a throwaway Pedido2TO built with the same currency, rate, client, branch
	 * and policy parameters as the real order, fed only rows with positive quantity.
	 */
	private void refrescaTotales() {
		final Pedido2TO to = new Pedido2TO(SessionHelper.getSucursal());
		to.setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
		to.setMoneda(this.moneda.get());
		to.setTipoCambio(this.tipoCambio.get());
		if (this.clienteBase.get() != null) {
			to.setIdCliente(this.clienteBase.get().getIdCliente());
		}

		to.setSucursal(SessionHelper.getSucursal());

		if (!SessionHelper.getConfiguracionAsBool("pedidos.conceptos.historico")) {
			to.addPartidas(this.conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList()));
		} else {
			to.addPartidasSinAplicarPoliticas(this.conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList()));
		}

		// importe is the amount before discount: a subtotal of 900 with a discount of 100 gives
		// 1000.
		this.importe.set(to.getSubtotal().add(to.getDescuentoTotal()));
		this.descuento.set(to.getDescuentoTotal());
		this.subtotal.set(to.getSubtotal());
		this.trasladados.set(to.getImpuestosTrasladados());
		this.retenidos.set(to.getImpuestosRetenidos());
		this.total.set(to.getTotal());
	}

	@Override
	public Pedido2TO getEntidad() {
		final Pedido2TO to = new Pedido2TO(SessionHelper.getSucursal());
		to.setPoliticasVentaParams(SessionHelper.getPoliticasVentaParams());
		to.setIdPedido(this.idDoc.get());
		// clienteBase is read without a null check, so callers need a selected client.
		to.setIdCliente(this.clienteBase.get().getIdCliente());
		to.setCliente(this.clienteBase.get().getRazonSocial());

		to.setMoneda(this.moneda.get());
		to.setTipoCambio(this.tipoCambio.get());

		if(this.vendedor.get() != null) {
			to.setIdVendedor(this.vendedor.get().getIdVendedor());
		}

		if(this.vendedorCta.get() != null) {
			to.setIdVendedorCuenta(this.vendedorCta.get().getIdVendedor());
		}

		to.addPartidas(this.conceptos.stream().filter(x -> x.getCantidad().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList()));
		to.setComentarios(this.comentarios.get());
		to.setReferencia(this.referencia.get());

		// The estimated date is sent as the start of that day.
		to.setFechaEstimada(this.fechaEstimada.get().atStartOfDay());
		to.setEstatus(this.estatus.get());

		if (this.relacionados.get() != null) {
			to.setRelaciones(this.relacionados.get());
		}

		// If any row is linked to a service-order row, a new draft OrdenServicio header is
		// attached with the salesperson, capture time, client and branch; no rows are copied into
		// it here.
		final PedidoPartidaTO origin = to.getPartidas().stream().filter(pp -> pp.getPartidaordenServicio() != null).findFirst().orElse(null);
		if (origin != null) {
			to.setOrdenServicio(new OrdenServicio());
			if (this.vendedor.get() != null) {
				to.getOrdenServicio().setVendedorId(this.vendedor.get().getIdVendedor());
			}
			to.getOrdenServicio().setFechaCaptura(LocalDateTime.now());
			to.getOrdenServicio().setClienteId(this.clienteBase.get().getIdCliente());
			to.getOrdenServicio().setEstatus(EstatusDocumentoAdmin.BORRADOR);
			to.getOrdenServicio().setSucursalId(SessionHelper.getSucursal().getIdSucursal());
		}

		return to;
	}
	
	/**
	 * Returns null when delivery is off. Otherwise client and transport must both be set, and the
	 * transport id is narrowed to int.
	 */
	private VentaEntrega getEntrega() {
		final VentaEntrega entrega;
		if (this.entregar.get()) {
			entrega = new VentaEntrega();
			entrega.setTipoVenta(TiposComprobante.PEDIDO);
			entrega.setClienteId(this.clienteBase.get().getIdCliente());
			entrega.setTrasporteId((int)this.trasporte.get().getId());
			entrega.setFechaCompromiso(this.fechaEntrega.get());
			entrega.setEstatus(EstatusEntrega.PENDIENTE);
			if (this.vendedor.get() != null) {
				entrega.setVendedorId(this.vendedor.get().getIdVendedor());
			}
			
			this.conceptos.forEach(partida -> {
				final VentaEntregaPartida vep = new VentaEntregaPartida();
				// The quantity check comes first, so the product of a row without positive
				// quantity is never consulted; only inventoried products are delivered.
				if (partida.getCantidad().compareTo(BigDecimal.ZERO) > 0 && partida.getProducto().isInventariable()) {
					vep.setCantidad(partida.getCantidad());
					vep.setProductoId(partida.getProductoId());
					entrega.getPartidas().add(vep);
				}
			});
		} else {
			entrega = null;
		}
		
		return entrega;
	}

	@Override
	public void setEntidad(final Pedido2TO vo) {
		if (vo.getIdPedido() > 0) {
			this.idDoc.set(vo.getIdPedido());
		} else {
			this.idDoc.set(0);
		}

		// The client and currency are looked up in the loaded lists by id. Setting them fires
		// their listeners; the rows are cleared first so nothing is repriced over the order's
		// own rows loaded below.
		this.conceptos.clear();
		this.clienteBase.set(this.clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));
		this.moneda.set(this.monedas.stream().filter(x -> vo.getMoneda() != null && x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));

		// The stored rate and totals overwrite whatever the currency listener set just above.
		this.tipoCambio.set(vo.getTipoCambio());
		this.incluirImpuestos.set(vo.isIncluirImpuestos());
		this.importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
		this.subtotal.set(vo.getSubtotal());
		this.descuento.set(vo.getDescuentoTotal());
		this.trasladados.set(vo.getImpuestosTrasladados());
		this.retenidos.set(vo.getImpuestosRetenidos());
		this.total.set(vo.getTotal());
		this.referencia.set(vo.getReferencia());
		this.comentarios.set(vo.getComentarios());

		if (vo.getEstatus() != null) {
			this.estatus.set(vo.getEstatus());
		} else {
			this.estatus.set(EstatusDocumentoAdmin.BORRADOR);
		}

		// The salesperson is replaced only when the order names one; otherwise the current one
		// stays.
		if (vo.getIdVendedor() > 0) {
			this.vendedor.set(this.vendedores.stream().filter(x -> vo.getIdVendedor() == x.getIdVendedor()).findFirst().orElse(null));
		}

		this.conceptos.clear();

		for (PedidoPartidaTO partida : vo.getPartidas()) {
			// Every loaded row starts fully pending: pending quantity equals the ordered quantity
			// and the supplied quantity is zero.
			partida.setCantidadPendiente(partida.getCantidad());
			partida.setCantidadSurtida(BigDecimal.ZERO);
			// incluirImpuestos was just taken from the loaded order, so it is that order's flag
			// that decides whether taxes are stripped.
			if (!this.incluirImpuestos.get()) {
				if (partida.getProducto().getImpuestos() != null) {
					partida.getProducto().getImpuestos().clear();
				}

				if (partida.getImpuestos() != null) {
					partida.getImpuestos().clear();
				}
			}
		}

		this.conceptos.addAll(vo.getPartidas());

		// Rows are linked to the order's service-order rows by product id; a row with no matching
		// product gets null, and with several rows for one product each gets the first match.
		if (vo.getOrdenServicio() != null && vo.getOrdenServicio().getPartidas() != null && vo.getOrdenServicio().getPartidas().size() > 0) {
			this.conceptos.forEach(concepto -> {
				concepto.setPartidaordenServicio(vo.getOrdenServicio().getPartidas().stream().filter(pos -> pos.getProductoId() == concepto.getProductoId()).findFirst().orElse(null));
			});
		}

		// Removing and then adding the blank row leaves one blank row at the end, whatever the
		// stored rows contained.
		this.removerConceptoVacio();
		this.agregarConceptoVacio();
		this.setDefaults();
	}

	/**
	 * Inserts an externally built row at the given position with the same pending-quantity and tax
	 * handling as setEntidad, but using the form's current incluirImpuestos. For rows [A, blank],
	 * inserting X at 1 gives [A, X, blank], the old blank is removed and a new one appended: [A,
	 * X, blank].
	 */
	public void relacionarConcepto(final PedidoPartidaTO to, final int index) {
		to.setCantidadPendiente(to.getCantidad());
		to.setCantidadSurtida(BigDecimal.ZERO);
		if (!this.incluirImpuestos.get() && to.getProducto() != null) {

			if (to.getProducto().getImpuestos() != null) {
				to.getProducto().getImpuestos().clear();
			}

			if (to.getImpuestos() != null) {
				to.getImpuestos().clear();
			}
		}

		this.conceptos.add(index, to);
		this.removerConceptoVacio();
		this.agregarConceptoVacio();
		this.refrescaTotales();
	}

	public void relacionarRelacionados(final ReferenciaFacturacion to) {
		// The currency is set first so the listener updates tipoCambio before the rate is passed
		// to the service. The client is set only if the reference has documents, after the rows
		// are cleared and before the reference's rows are loaded, so its listener reprices none.
		this.moneda.set(monedas.stream().filter(m -> m.getidMoneda() == to.getMonedaId()).findFirst().orElse(null));
		this.relacionados.set(to);
		conceptos.clear();
		if (to.getDocumentos() != null && to.getDocumentos().size() > 0) {
			this.clienteBase.set(this.clientes.stream().filter(x -> x.getIdCliente() == to.getClienteId()).findFirst().orElse(null));
		}
		// The service consolidates the reference's documents into concept lines in the current
		// currency and rate; its historic-price flag comes from the
		// "facturacion.conceptos.historico" setting, not the pedidos one.
		final ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
		data.setReferencia(to);
		data.setMoneda(this.moneda.get());
		data.setTipoCambio(this.tipoCambio.get());
		data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
		final List<ConceptoCapturaVO> consolidados = this.ventasService.armarConceptosReferenciasFactura(data);
		// Each consolidated concept is converted to an order row for the session's database.
		this.conceptos.addAll(consolidados.stream().map(z -> PedidoPartidaTO.fromConceptoCaptura(z, SessionHelper.getDbSession())).collect(Collectors.toList()));

		agregarConceptoVacio();
		this.refrescaTotales();
	}

	/**
	 * Loads an existing order and turns it into a new draft: id 0 and status BORRADOR, so saving
	 * sends it as a new order. Totals are recomputed from the rows instead of keeping the stored
	 * ones.
	 */
	public void duplicar(final ResultadoBusquedaPedidoVO entidad) {
		this.editEntidad(entidad);
		this.idDoc.set(0);
		this.estatus.set(EstatusDocumentoAdmin.BORRADOR);
		this.agregarConceptoVacio();
		this.refrescaTotales();
	}

	/**
	 * Null until initialize() has run.
	 */
	public Validator getClienteValidator() {
		return clienteValidator;
	}

	public ClienteBase getClienteBase() {
		return this.clienteBase.get();
	}

	public ObjectProperty<ClienteBase> clienteBaseProperty() {
		return this.clienteBase;
	}

	public void setClienteBase(final ClienteBase clienteBase) {
		this.clienteBase.set(clienteBase);
	}

	public MonedaTO getMoneda() {
		return this.moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return this.moneda;
	}

	public void setMoneda(final MonedaTO moneda) {
		this.moneda.set(moneda);
	}

	public VendedorTO getVendedor() {
		return this.vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return this.vendedor;
	}

	public void setVendedor(final VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}

	public VendedorTO getVendedorCta() {
		return vendedorCta.get();
	}

	public ObjectProperty<VendedorTO> vendedorCtaProperty() {
		return vendedorCta;
	}

	public void setVendedorCta(VendedorTO vendedorCta) {
		this.vendedorCta.set(vendedorCta);
	}

	public BigDecimal getTipoCambio() {
		return this.tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return this.tipoCambio;
	}

	public void setTipoCambio(final BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
	}

	public LocalDate getFechaEstimada() {
		return fechaEstimada.get();
	}

	public ObjectProperty<LocalDate> fechaEstimadaProperty() {
		return fechaEstimada;
	}


	public void setFechaEstimada(final LocalDate fechaEstimada) {
		this.fechaEstimada.set(fechaEstimada);
	}

	public EstatusDocumentoAdmin getEstatus() {
		return this.estatus.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
		return this.estatus;
	}

	public void setEstatus(final EstatusDocumentoAdmin estatus) {
		this.estatus.set(estatus);
	}

	public BigDecimal getImporte() {
		return this.importe.get();
	}

	public ObjectProperty<BigDecimal> importeProperty() {
		return this.importe;
	}

	public void setImporte(final BigDecimal importe) {
		this.importe.set(importe);
	}

	public BigDecimal getDescuento() {
		return this.descuento.get();
	}

	public ObjectProperty<BigDecimal> descuentoProperty() {
		return this.descuento;
	}

	public void setDescuento(final BigDecimal descuento) {
		this.descuento.set(descuento);
	}

	public BigDecimal getSubtotal() {
		return this.subtotal.get();
	}

	public ObjectProperty<BigDecimal> subtotalProperty() {
		return this.subtotal;
	}

	public void setSubtotal(final BigDecimal subtotal) {
		this.subtotal.set(subtotal);
	}

	public BigDecimal getTrasladados() {
		return this.trasladados.get();
	}

	public ObjectProperty<BigDecimal> trasladadosProperty() {
		return this.trasladados;
	}

	public void setTrasladados(final BigDecimal trasladados) {
		this.trasladados.set(trasladados);
	}

	public BigDecimal getRetenidos() {
		return this.retenidos.get();
	}

	public ObjectProperty<BigDecimal> retenidosProperty() {
		return this.retenidos;
	}

	public void setRetenidos(final BigDecimal retenidos) {
		this.retenidos.set(retenidos);
	}

	public BigDecimal getTotal() {
		return this.total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return this.total;
	}

	public void setTotal(final BigDecimal total) {
		this.total.set(total);
	}

	public String getFdescripcion() {
		return this.fdescripcion.get();
	}

	public StringProperty fdescripcionProperty() {
		return this.fdescripcion;
	}

	public void setFdescripcion(final String fdescripcion) {
		this.fdescripcion.set(fdescripcion);
	}

	public String getFrazonSocial() {
		return this.frazonSocial.get();
	}

	public StringProperty frazonSocialProperty() {
		return this.frazonSocial;
	}

	public void setFrazonSocial(final String frazonSocial) {
		this.frazonSocial.set(frazonSocial);
	}

	public LocalDate getFinicial() {
		return this.finicial.get();
	}

	public ObjectProperty<LocalDate> finicialProperty() {
		return this.finicial;
	}

	public void setFinicial(final LocalDate finicial) {
		this.finicial.set(finicial);
	}

	public LocalDate getFfinal() {
		return this.ffinal.get();
	}

	public ObjectProperty<LocalDate> ffinalProperty() {
		return this.ffinal;
	}

	public void setFfinal(final LocalDate ffinal) {
		this.ffinal.set(ffinal);
	}

	public String getFfolio() {
		return this.ffolio.get();
	}

	public StringProperty ffolioProperty() {
		return this.ffolio;
	}

	public void setFfolio(final String ffolio) {
		this.ffolio.set(ffolio);
	}

	public MonedaTO getFmoneda() {
		return this.fmoneda.get();
	}

	public ObjectProperty<MonedaTO> fmonedaProperty() {
		return this.fmoneda;
	}

	public void setFmoneda(final MonedaTO fmoneda) {
		this.fmoneda.set(fmoneda);
	}

	public EstatusDocumentoAdmin getFestatus() {
		return this.festatus.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> festatusProperty() {
		return this.festatus;
	}

	public void setFestatus(final EstatusDocumentoAdmin festatus) {
		this.festatus.set(festatus);
	}

	public String getComentarios() {
		return this.comentarios.get();
	}

	public StringProperty comentariosProperty() {
		return this.comentarios;
	}

	public void setComentarios(final String comentarios) {
		this.comentarios.set(comentarios);
	}

	public String getReferencia() {
		return this.referencia.get();
	}

	public StringProperty referenciaProperty() {
		return this.referencia;
	}

	public void setReferencia(final String referencia) {
		this.referencia.set(referencia);
	}

	public ObservableList<PedidoPartidaTO> getConceptos() {
		return this.conceptos;
	}

	public ObservableList<ClienteBase> getClientes() {
		return this.clientes;
	}

	public ObservableList<MonedaTO> getMonedas() {
		return this.monedas;
	}

	public ObservableList<EstatusDocumentoAdmin> getEstatuses() {
		return this.estatuses;
	}

	/**
	 * The three command getters return null until initialize() has built the commands.
	 */
	public Command getCancelarCommand() {
		return cancelarCommand;
	}

	public Command getVistaPreviaCommand() {
		return vistaPreviaCommand;
	}

	public Command getExportarCommand() {
		return exportarCommand;
	}

	public LocalDate getFeinicial() {
		return feinicial.get();
	}

	public ObjectProperty<LocalDate> feinicialProperty() {
		return feinicial;
	}

	public void setFeinicial(final LocalDate feinicial) {
		this.feinicial.set(feinicial);
	}

	public LocalDate getFefinal() {
		return fefinal.get();
	}

	public ObjectProperty<LocalDate> fefinalProperty() {
		return fefinal;
	}

	public void setFefinal(final LocalDate fefinal) {
		this.fefinal.set(fefinal);
	}

	public boolean isFcreacion() {
		return fcreacion.get();
	}

	public BooleanProperty fcreacionProperty() {
		return fcreacion;
	}

	public void setFcreacion(final boolean fcreacion) {
		this.fcreacion.set(fcreacion);
	}

	public boolean isFentrega() {
		return fentrega.get();
	}

	public BooleanProperty fentregaProperty() {
		return fentrega;
	}

	public void setFentrega(final boolean fentrega) {
		this.fentrega.set(fentrega);
	}

	public String getFacturado() {
		return this.facturado.get();
	}

	public ObjectProperty<String> facturadoProperty() {
		return this.facturado;
	}

	public void setFacturado(final String facturado) {
		this.facturado.set(facturado);
	}

	public ObservableList<String> getOpcionesFacturado() {
		return opcionesFacturado;
	}

	/**
	 * Any value above 0 makes cancelarCommand act on that order id.
	 */
	public void setIdDoc(final int idDoc) {
		this.idDoc.set(idDoc);
	}

	/**
	 * Reports vendedorEditable, the setting loaded in initialize().
	 */
	public boolean isVentaEditable() {
		return this.vendedorEditable.get();
	}

	public BooleanProperty vendedorEditableProperty() {
		return this.vendedorEditable;
	}

	public void setVendedorEditable(final boolean vendedorEditable) {
		this.vendedorEditable.set(vendedorEditable);
	}

	/**
	 * Builds the email template parameters from the client record and the order: company name, tax
	 * id, folio, formatted total, creation date and estimated delivery date. The call runs on the
	 * caller's thread, and only success produces a notice; a failed send shows nothing.
	 */
	public void enviaEmail(final Pedido2TO to, final List<String> emails) {

		final ClienteEdicionVO cte = ventasService.getClienteById(to.getClienteId());
		final Map<FormatosEmail.FormatoParametro, String> params = new HashMap<>();
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RS, cte.getRazonSocial());
		params.put(FormatosEmail.FormatoParametro.CLIENTE_RFC, cte.getRfc());
		params.put(FormatosEmail.FormatoParametro.FOLIO, to.getFolio());
		params.put(FormatosEmail.FormatoParametro.TOTAL, Formatter.MONEY_FORMAT.format(to.getTotal()));
		params.put(FormatosEmail.FormatoParametro.FECHA, Formatter.DATE_FILE_FORMAT.format(to.getFecha()));
		params.put(FormatosEmail.FormatoParametro.FECHA_ENTREGA, Formatter.DATE_FORMAT.format(to.getFechaEstimada()));

		final ResultadoWS rw = ventasService.enviaEmailFoliado(new EnviaFoliado(to, FormatosEmail.PEDIDO, emails, params));
		if (rw.isSuccess()) {
			Platform.runLater(() -> {
				NotificationHelper.showConformationNotif("Envío de Documento", "Documento enviado exitosamente", null);
			});
		}
	}

	/**
	 * The company's own address is appended, in place, as the last entry of the list returned by
	 * the service.
	 */
	public List<String> getEmails(final int clienteId) {
		final List<String> emails = ventasService.getEmailCliente(clienteId);
		emails.add(SessionHelper.getEmpresa().getEmail());
		return emails;
	}

	public boolean isImprimir() {
		return imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public int getListaPrecioId() {
		return listaPrecioId.get();
	}

	public IntegerProperty listaPrecioIdProperty() {
		return listaPrecioId;
	}

	public void setListaPrecioId(final int listaPrecioId) {
		this.listaPrecioId.set(listaPrecioId);
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public boolean incluirImpuestos() {
		return this.incluirImpuestos.get();
	}

	/**
	 * Same property as incluirImpuestos(); toggling it only affects rows loaded or related
	 * afterwards.
	 */
	public BooleanProperty incluirImpuestosrProperty() {
		return incluirImpuestos;
	}

	public void setIncluirImpuestos(final boolean incluirImpuestos) {
		this.incluirImpuestos.set(incluirImpuestos);
	}

	public boolean isEntregar() {
		return entregar.get();
	}

	public BooleanProperty entregarProperty() {
		return entregar;
	}

	public Trasporte getTrasporte() {
		return trasporte.get();
	}

	public ObjectProperty<Trasporte> trasporteProperty() {
		return trasporte;
	}

	public LocalDate getFechaEntrega() {
		return fechaEntrega.get();
	}

	public ObjectProperty<LocalDate> fechaEntregaProperty() {
		return fechaEntrega;
	}

	/**
	 * This validator is not part of formValidator, so callers must check it themselves before
	 * saving with entregar on.
	 */
	public ObservableRuleBasedValidator getTrasporteValidator() {
		return trasporteValidator;
	}

	/**
	 * Loaded once in initialize() from the sales service.
	 */
	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}
	
}
