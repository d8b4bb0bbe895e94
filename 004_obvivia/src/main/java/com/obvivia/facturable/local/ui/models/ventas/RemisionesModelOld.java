/*
 * Backs a JavaFX capture and search screen for remision documents, built on the shared properties
 * of ComprobantesModel. initialize loads the catalogs from the services, installs listeners on
 * clienteBase and moneda, applies defaults, and builds the validators and commands. setEntidad
 * copies a ComprobanteCapturaVO into the observable properties, and preparaComprobanteVo writes
 * them back into the shared factura object. relacionarRelacionados swaps the concepts for ones
 * built from a reference and locks editing. initialize must run before setEntidad, getEntidad or a
 * search, because it fills the catalogs and the serie those steps read.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RemisionesModelOld extends ComprobantesModel {

	/**
	 * Each service is looked up through BeanUtil once, when the model is constructed, and is
	 * reused by every command and listener.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IFacturacionService facturacionService = BeanUtil
			.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	/***************** Captura *******/
	// Datos del comprobante
	private final ObjectProperty<MetodoDePagoTO> formaPago = new SimpleObjectProperty<>();
	/**
	 * metodoPago holds a FormaDePagoTO from catalogosService.getFormasPago(), and its id becomes
	 * idFormaDePago. formaPago above holds a MetodoDePagoTO from getMetodosPagoFacturacion() and
	 * is sent as the metodosDePago list.
	 */
	private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<>();
	/**
	 * Starts as an empty string, and preparaComprobanteVo also sends "" when the value is null.
	 */
	private final StringProperty observaciones = new SimpleStringProperty("");
	private final StringProperty descripcion = new SimpleStringProperty();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	/**
	 * The clienteBase listener fills this automatically when the chosen client has exactly one
	 * delivery address.
	 */
	private final ObjectProperty<DireccionCargaTO> direccionEntega = new SimpleObjectProperty<>();
	// catalogos
	private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
	/**
	 * Filled once in initialize; setEntidad and relacionarRelacionados search this list for
	 * metodoPago, so a value absent from it ends up null.
	 */
	private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	/**
	 * Replaced on each client change by the clienteBase listener; setEntidad can only select an
	 * address that is already in this list.
	 */
	private final ObservableList<DireccionCargaTO> direccionesEntrega = FXCollections.observableArrayList();
	/********************************/

	/*************
	 * Remisiones relacionadas
	 *******/
	private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<>();
	/**
	 * relacionarRelacionados sets this to false once concepts come from a reference; clearForm
	 * sets it back to true.
	 */
	private final BooleanProperty conceptosEditables = new SimpleBooleanProperty(true);

	/**
	 * relacionarRelacionados clears this only when the reference carries documents, and clearForm
	 * restores it.
	 */
	private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);

	private Command vistaPreviaCommand;
	/**
	 * These three not-null validators are created in initialize and added to formValidator; they
	 * stay null until then.
	 */
	private Validator clienteValidator;
	private Validator metodoValidator;
	private Validator formaValidator;

	/**
	 * monedaDefault and tpagoDefault are set in initialize before setDefaults runs, so setDefaults
	 * depends on that order.
	 */
	private MonedaTO monedaDefault;
	private TipoPago tpagoDefault;
	/**
	 * Reloaded by every setDefaults call; the search filter and preparaComprobanteVo read its
	 * serie, and preparaComprobanteVo also reads its idFolio.
	 */
	FolioTO serie;

	/**
	 * Looks up the default moneda by id within the loaded monedas, or null when it is absent, and
	 * the default tipoPago by equals. It then fetches the current remision serie from the service.
	 */
	private void setDefaults() {
		moneda.set(monedas.stream().filter(c -> c.getidMoneda() == monedaDefault.getidMoneda()).findFirst()
				.orElse(null));
		tipoPago.set(tiposPago.stream().filter(c -> c.equals(tpagoDefault)).findFirst().orElse(null));
		serie = ventasService.getSerieRemision();

	}

	/**
	 * Order matters: the catalogs are filled first, the listeners come next, and setDefaults runs
	 * after both, so the default moneda triggers the moneda listener.
	 */
	public void initialize() {

		clientes.addAll(facturacionService.getClientesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
		metodosPago.addAll(catalogosService.getFormasPago());
		tiposPago.addAll(TipoPago.values());
		vendedores.addAll(ventasService.getAllVendedores());
		estatuses.addAll(EstatusDocumento.values());

		monedaDefault = catalogosService.getMonedaDefault();
		tpagoDefault = TipoPago.CREDITO;

		// When a different client is chosen, loads the full client record and puts its id on
		// factura. It then refills the payment accounts, leaving the list empty when the client
		// has none, and refills the delivery addresses.
		clienteBase.addListener((obs, oldV, newV) -> {
			if (newV != null && newV != oldV) {
				cliente.set(facturacionService.getClienteFacturacionById(newV.getIdCliente()));
				factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());

				cuentas.clear();
				if (cliente.get().getCuentasPago() != null) {
					cuentas.addAll(cliente.get().getCuentasPago());
				}
				
				direccionesEntrega.clear();
				direccionesEntrega.addAll(ventasService.getDireccionesEntrega(newV.getIdCliente()));
				
				// With two or more addresses nothing is preselected, and the previous
				// direccionEntega selection is not cleared here.
				if(direccionesEntrega.size()==1) {
					direccionEntega.set(direccionesEntrega.get(0));
				}
			}
		});

		// Only the codes "MXN" and "USD" change tipoCambio: MXN gives 1, and USD gives the session
		// USD rate. Any other currency keeps whatever rate was there before.
		moneda.addListener((obs, oldV, newV) -> {
			if (newV != null && newV != oldV) {
				if (newV.getmoneda().equals("MXN")) {
					tipoCambio.set(BigDecimal.ONE);
				} else if (newV.getmoneda().equals("USD")) {
					tipoCambio.set(SessionHelper.getTcUSD());
				}
			}
		});

		setDefaults();

		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
		metodoValidator = ValidationUtils.createNotNullValidator(metodoPago, "Debe seleccionar un método de pago");
		formaValidator = ValidationUtils.createNotNullValidator(formaPago, "Debe seleccionar una forma de pago");

		formValidator.addValidators(clienteValidator, metodoValidator, formaValidator);

		// The true flag runs the action in the background, so the results are posted to
		// searchResult through Platform.runLater. The filter always uses client id 0 and the
		// remision type, and it uses moneda id 0 when none is chosen. The status is added only
		// when one is selected.
		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();

				filtro.setIdCliente(0);
				filtro.setRazonSocialReceptor(frazonSocial.get());
				filtro.setRfcEmisor(frfc.get());
				filtro.setDescripcion(fdescripcion.get());
				filtro.setFechaInicial(finicial.get());
				filtro.setFechaFinal(ffinal.get());
				filtro.setIdTipoComprobante(TiposComprobante.REMISION_33.getTipo());

				filtro.setSerie(serie.getserie());
				filtro.setFolio(String.valueOf(ffolio.get()));

				if (fmoneda.get() != null) {
					filtro.setIdMoneda(fmoneda.get().getidMoneda());
				} else {
					filtro.setIdMoneda(0);
				}
				if (festatus.get() != null) {
					filtro.setEstatus(Collections.singletonList(festatus.get()));
				}

				List<ResultadoBusquedaComprobanteVO> remisiones = facturacionService.searchFacturas(filtro);
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(remisiones);
				});
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		});

		// getEntidad writes the form into factura. A resultado of 1 clears the form and shows a
		// success notice, and any other value shows the error notice. Both notices run on the FX
		// thread.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				
				getEntidad();
				ResultadoWS rw = new ResultadoWS();

				if (rw.getResultado() == 1) {
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisiones",
							"La remision fue generada exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Remisiones",
							"Hubo un error al generar la remision", null));

				}

			}
		}, true);

		// Sends the prepared entity to the preview service. On resultado 1 the mensaje is passed
		// to DownloadHelper.downlowadTmp, and clicking the notification opens the returned file.
		vistaPreviaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {

				ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());

				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
							"Vista previa generada.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación",
							"Hubo un error al generar la vista previa", null));
				}

			}
		}, true);

		// Adds an empty concept to factura so the capture grid starts with one editable row.
		ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());

	}

	@Override
	public void clearForm() {
		// Sets the editing index to -1 and loads a blank VO for the session's branch through
		// setEntidad, which resets every property. It then re-enables client and concept editing,
		// which setEntidad does not touch.
		setEditingIndex(-1);
		setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));

		conceptosEditables.set(true);
		clienteEditable.set(true);

	}

	@Override
	public ComprobanteCapturaVO getEntidad() {
		// Not a copy: this mutates and returns the same factura instance the form is editing.
		return preparaComprobanteVo();
	}

	@Override
	public void setEntidad(ComprobanteCapturaVO vo) {

		// Any id of zero or below is stored as 0.
		if (vo.getIdDocumento() > 0) {
			idDoc.set(vo.getIdDocumento());
		} else {
			idDoc.set(0);
		}

		// If the customer is not in the loaded list, clienteBase becomes null. When the customer
		// id is 0 or lower, cliente is cleared.
		clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));

		// cliente is loaded here as well because the clienteBase listener fires only on a change
		// and never sets cliente to null.
		if (vo.getIdCliente() > 0) {
			cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));
		} else {
			cliente.set(null);
		}

		// Matched by idMoneda. When vo has no moneda this yields null, and the block at the end
		// then falls back to the default.
		moneda.set(monedas.stream().filter(x -> vo.getMoneda() != null && x.getidMoneda() == vo.getMoneda().getidMoneda())
				.findFirst().orElse(null));
		// tipoPago is matched by comparing its string form with the string stored in vo.
		tipoPago.set(tiposPago.stream().filter(x -> x.getString().equals(vo.getTipoPago())).findFirst().orElse(null));
		metodoPago.set(metodosPago.stream().filter(x -> x.getIdFormaDePago().equals(vo.getIdFormaDePago())).findFirst()
				.orElse(null));
		formaPago.set(formasPago.stream().filter(x -> x.getIdMetodoDePago().equals(vo.getIdMetodoDePago())).findFirst()
				.orElse(null));

		// Only accounts already loaded for the client can match. If the id is not found, or vo has
		// none, cuenta is null.
		if (vo.getIdCuentaPagoCliente() != null) {
			cuenta.set(cuentas.stream().filter(x -> x.getIdCuenta().equals(vo.getIdCuentaPagoCliente())).findFirst()
					.orElse(null));

		} else {
			cuenta.set(null);
		}

		tipoCambio.set(vo.getTipoCambio());
		subtotal.set(vo.getSubtotal());
		descuento.set(vo.getDescuentoDocumento());
		total.set(vo.getTotal());
		observaciones.set(vo.getObservaciones());
		descripcion.set(vo.getDescripcion());

		// Only a positive address id is looked up; otherwise the current direccionEntega selection
		// is left as it is.
		if(vo.getDireccionEntrega()!=null && vo.getDireccionEntrega()>0) {
			direccionEntega.set(direccionesEntrega.stream().filter(x->x.getIdDireccion().equals(vo.getDireccionEntrega())).findFirst().orElse(null));
		}
		
		if (vo.getIdVendedor() != null) {
			vendedor.set(vendedores.stream().filter(x -> x.getIdVendedor() == vo.getIdVendedor()).findFirst()
					.orElse(null));
		} else {
			vendedor.set(null);
		}

		// A VO without a status is shown as PENDIENTE.
		if (vo.getEstatusDocumento() != null) {
			estatus.set(vo.getEstatusDocumento());
		} else {
			estatus.set(EstatusDocumento.PENDIENTE);
		}

		resetFactura(vo);

		// setDefaults() runs last. The moneda and tipoPago read from vo are kept when present, and
		// the defaults are used only for the ones vo did not provide.
		MonedaTO monedaVo = moneda.get();
		TipoPago tipoPagoVo = tipoPago.get();
		setDefaults();
		if (monedaVo != null) {
			moneda.set(monedaVo);
			// The vo rate is reapplied because setting the moneda again fires the listener. For
			// example, a vo in USD with rate 17.5 would otherwise show the session USD rate.
			tipoCambio.set(vo.getTipoCambio());
		}
		if (tipoPagoVo != null) {
			tipoPago.set(tipoPagoVo);
		}

	}

	@Override
	protected ComprobanteCapturaVO preparaComprobanteVo() {

		// The form values are written onto the factura object the screen already holds, so its
		// concepts and totals are kept.
		ComprobanteCapturaVO to = factura.get();

		to.setIdDocumento(idDoc.get());
		// Requires a selected cliente, which clienteValidator enforces; otherwise this line
		// dereferences null.
		to.setIdCliente(cliente.get().getCliente().getIdCliente());

		// Catalogos locales
		to.setIdFolio(serie.getidFolio());
		to.setSerie(serie.getserie());
		to.setMoneda(moneda.get());
		// Always sends 0 as the regimen id.
		to.setIdRegimen(0);
		// Sends formaPago as a one-element metodosDePago list, and skips the list when nothing is
		// selected.
		if (formaPago.get() != null) {
			ArrayList<MetodoDePagoTO> mps = new ArrayList<>();
			mps.add(formaPago.get());
			to.setMetodosDePago(new ArrayList<>(mps));
		}
		if (cuenta.get() != null) {
			to.setCuentaPago(cuenta.get().getCuentaPago());
		}
		to.setTipoCambio(tipoCambio.get());
		if (metodoPago.get() != null) {
			to.setIdFormaDePago(metodoPago.get().getIdFormaDePago());
		}
		// Requires tipoPago to be set, which setDefaults and setEntidad normally ensure.
		to.setTipoPago(tipoPago.get().getString());
		to.setDescuentoDocumento(descuento.get());
		to.setIdUsuario(SessionHelper.getUsuarioId());

		if (observaciones.get() != null) {
			to.setObservaciones(observaciones.get());
		} else {
			to.setObservaciones("");
		}

		to.setDescripcion(descripcion.get());

		if (vendedor.get() != null) {
			to.setIdVendedor(vendedor.get().getIdVendedor());
		}

		// The type is always REMISION_33, the payment flag is always false, and the receptor is
		// always CLIENTE, whatever the form shows.
		to.setTipoComprobante(TiposComprobante.REMISION_33);

		to.setEstatusDocumento(estatus.get());
		to.setPagada(false);
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setUsuario(SessionHelper.getUsuario());
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		
		if(direccionEntega.get()!=null) {
			to.setDireccionEntrega(direccionEntega.get().getIdDireccion());
		}
		
		// Remisiones relacionadas
		if (relacionados.get() != null) {
			// The reference set by relacionarRelacionados is sent only when one was linked.
			to.setRelaciones(relacionados.get());
		}

		return to;
	}

	public FormaDePagoTO getMetodoPago() {
		return metodoPago.get();
	}

	public ObjectProperty<FormaDePagoTO> metodoPagoProperty() {
		return metodoPago;
	}

	public void setMetodoPago(FormaDePagoTO metodoPago) {
		this.metodoPago.set(metodoPago);
	}

	public String getObservaciones() {
		return observaciones.get();
	}

	public StringProperty observacionesProperty() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones.set(observaciones);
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

	public VendedorTO getVendedor() {
		return vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}

	public void setVendedor(VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}

	public ObservableList<FormaDePagoTO> getMetodosPago() {
		return metodosPago;
	}

	public ObservableList<MetodoDePagoTO> getFormasPago() {
		return formasPago;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public Command getVistaPreviaCommand() {
		return vistaPreviaCommand;
	}

	public Validator getClienteValidator() {
		return clienteValidator;
	}

	public DireccionCargaTO getDireccionEntega() {
		return direccionEntega.get();
	}

	public ObjectProperty<DireccionCargaTO> direccionEntegaProperty() {
		return direccionEntega;
	}

	public void setDireccionEntega(DireccionCargaTO direccionEntega) {
		this.direccionEntega.set(direccionEntega);
	}

	public ObservableList<DireccionCargaTO> getDireccionesEntrega() {
		return direccionesEntrega;
	}

	public MetodoDePagoTO getFormaPago() {
		return formaPago.get();
	}

	public ObjectProperty<MetodoDePagoTO> formaPagoProperty() {
		return formaPago;
	}

	public void setFormaPago(MetodoDePagoTO formaPago) {
		this.formaPago.set(formaPago);
	}

	public Validator getMetodoValidator() {
		return metodoValidator;
	}

	public Validator getFormaValidator() {
		return formaValidator;
	}

	public boolean isConceptosEditables() {
		return conceptosEditables.get();
	}

	public BooleanProperty conceptosEditablesProperty() {
		return conceptosEditables;
	}

	public void setConceptosEditables(boolean conceptosEditables) {
		this.conceptosEditables.set(conceptosEditables);
	}

	public boolean isClienteEditable() {
		return clienteEditable.get();
	}

	public BooleanProperty clienteEditableProperty() {
		return clienteEditable;
	}

	public void setClienteEditable(boolean clienteEditable) {
		this.clienteEditable.set(clienteEditable);
	}

	/**
	 * Replaces every partida with concepts built by the service from the reference, using the
	 * current moneda and tipoCambio. The new concepts are added without politicas and the totals
	 * are recalculated from them. After that, concept editing is locked and the payment is forced
	 * to CONTADO with the "PUE" metodoPago, which is null if that clave is not in the catalog.
	 */
	public void relacionarRelacionados(ReferenciaFacturacion to) {
		relacionados.set(to);
		factura.get().eliminarPartidas();

		ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
		data.setReferencia(to);
		data.setMoneda(moneda.get());
		data.setTipoCambio(tipoCambio.get());
		// Reads a boolean session setting that tells the service whether to build concepts from
		// historical data.
		data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));

		List<ConceptoCapturaVO> cvos = ventasService.armarConceptosReferenciasFactura(data);
		factura.get().addPartidasSinPoliticas(cvos);
		// The same concepts are also added to the observable list the grid shows, so the UI and
		// factura stay in step.
		conceptos.addAll(cvos);

		factura.get().recalcularTotalesBasePartidas();

		// Only a reference with one or more documents sets and locks the client. Otherwise the
		// current client stays editable.
		if (to.getDocumentos() != null && to.getDocumentos().size() > 0) {
			clienteBase.set(clientes.stream().filter(x -> x.getIdCliente() == to.getClienteId()).findFirst()
					.orElse(null));
			cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
			clienteEditable.set(false);

		}

		conceptosEditables.set(false);

		refrescaTotales();
		tipoPago.set(TipoPago.CONTADO);
		metodoPago.set(metodosPago.stream().filter(x -> x.getClave().equals("PUE")).findFirst().orElse(null));

	}

	/**
	 * Only loads the remision by the document id of the search row; it does not change the form.
	 */
	public RemisionTO showEntidad(ResultadoBusquedaComprobanteVO vo) {
		return ventasService.getRemisionById(vo.getIdDocumento());
	}

}
