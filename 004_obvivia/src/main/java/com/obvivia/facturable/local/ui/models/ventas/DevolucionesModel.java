/*
 * A JavaFX view model for returning goods against an existing invoice and issuing the matching
 * credit note. initialize must run first: it loads payment methods and the default credit-note
 * series, and builds the commands and validators. searchFactura finds an invoice by serie and
 * folio, then fills conceptos with its inventory lines, each with a return quantity of zero. The
 * user edits those quantities, which drive totalBinding and folioValidator. saveCommand then turns
 * the lines with a positive return into a credit note through getComprobanteCapturaVO, so it needs
 * factura and cfd from a completed search.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.extra.pos.domain.cajas.MovimientoEfectivoRequest;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.ConceptoDevolucionVO;
import com.obvivia.facturable.fservices.domain.ventas.DevolucionFacturaVO;
import com.obvivia.facturable.fservices.domain.ventas.TipoDevolucion;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Fills the inherited saveCommand, searchCommand, deleteCommand and formValidator in initialize;
 * the CfdTO entity is not stored, and getEntidad returns null.
 */
public class DevolucionesModel  extends  SimpleFormModel<CfdTO>{
	
	/**
	 * The three services are looked up through BeanUtil when the model is constructed, before
	 * initialize runs.
	 */
	private final IFacturacionService facturacionService = 
			BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = 
			BeanUtil.getBean(ICatalogosService.class);
	
	private final IComprasService comprasService = 
			BeanUtil.getBean(IComprasService.class);
	
	private final StringProperty serie = new SimpleStringProperty(); 
	private final StringProperty folio = new SimpleStringProperty();
	/**
	 * Starts true and is passed as is to generarDevolucion.
	 */
	private final BooleanProperty generarNC = new SimpleBooleanProperty(true);
	private final ObjectProperty<TipoDevolucion> tipoDevolucion = new SimpleObjectProperty<>();
	
	private final ObjectProperty<ComprobanteCapturaVO> factura = new SimpleObjectProperty<>();
	private final ObjectProperty<CfdTO> cfd = new SimpleObjectProperty<>();
	
	/**
	 * The extractor makes the list fire an update whenever any element's devolucionProperty
	 * changes, so totalBinding recomputes when a quantity is edited, not only when lines are added
	 * or removed.
	 */
	private final ObservableList<ConceptoDevolucionVO> conceptos = FXCollections.observableArrayList(
			concepto -> new Observable[]{concepto.devolucionProperty()}
			);
	
	private final ObservableList<ConceptoDevolucionVO> selectedConceptos = FXCollections.observableArrayList();

	
	/**
	 * Holds the first credit-note series returned by the service; getComprobanteCapturaVO reads
	 * its idFolio, so it stays null when no series exist.
	 */
	private final ObjectProperty<FolioTO> serieDefault = new SimpleObjectProperty<>();
	
	private final ObservableList<MetodoDePagoTO> metodos = FXCollections.observableArrayList();

	ObjectBinding<BigDecimal> totalBinding;
	
	private Command searchFactura;
	private Validator folioBusquedaValidator;
	private Validator folioValidator;
	private IntegerBinding selected;
	/**
	 * Calls the service twice, so it must be called once before any command, validator or getter
	 * that returns them is used.
	 */
	public void initialize() {
		
		metodos.addAll(facturacionService.getMetodosPagoFacturacion());
		
		
		List<FolioTO> series = facturacionService.getSeriesNotaCredito();
		if(series.size()>0) {
			serieDefault.set(series.get(0));
		}
		
		
		// The true argument runs the action in a background thread, which is why every UI change
		// inside it is posted with Platform.runLater.
		this.saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				
				// The reference is serie and folio joined with no separator, so serie "A" and
				// folio "15" give "A15".
				ResultadoWS rw = facturacionService.generarDevolucion(
						getComprobanteCapturaVO(), String.format("%s%s", cfd.get().getSerie(), cfd.get().getFolio()), 
						cfd.get().getIdComprobante(), generarNC.get(), SessionHelper.getSucursal().getIdAlmacen());
				
				// Only a result of 1 counts as success; any other value shows the service message
				// in the error notification.
				if(rw.getResultado()==1) {
					Platform.runLater(()-> clearForm());
					Platform.runLater(()-> NotificationHelper.showConformationNotif("Devoluciones", 
							"La Devolucion fue generada exitosamente", null));
				}else {
					Platform.runLater(()-> NotificationHelper.showErrorNotif("Devoluciones", 
							"Hubo un error al generar la devolucion "+rw.getMensaje(), null));
				}
				
			}
		}, true);
		
		this.searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				MovimientoEfectivoRequest request = new MovimientoEfectivoRequest();
				request.setInicio(inicio.get());
				request.setFin(fin.get());
				searchResult.clear();
			}
		}, true);
		
		this.deleteCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() throws Exception {
				
				
			}
		});
		
		// Also runs in the background; the clear is queued on the FX thread before the later
		// runLater that adds the new lines, so old lines are removed before new ones appear.
		this.searchFactura = new DelegateCommand(()-> new Action() {

			@Override
			protected void action() throws Exception {
				
				Platform.runLater(()->{
					conceptos.clear();
					selectedConceptos.clear();
				});
				
				FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
				filtro.setFolio(folio.get());
				filtro.setSerie(serie.get());
				// Restricts the lookup to CFDI 4.0 invoices in pending, paid or partial status.
				filtro.setIdTipoComprobante(TiposComprobante.FACTURA_CFDI_40.getTipo());
				filtro.setIdMoneda(0);
				filtro.setEstatus(Arrays.asList(EstatusDocumento.PENDIENTE, EstatusDocumento.PAGADA, EstatusDocumento.PARCIAL));
				
				DevolucionFacturaVO data =  facturacionService.getDevolucionFacturaData(filtro);
				
				List<ConceptoDevolucionVO> nuevos = new ArrayList<>();
				
				// Solo se pueden devolver partidas de productos inventariables con cantidad positiva
				for (ConceptoCapturaVO concepto : data.getFactura().getConceptos()) {
					if(concepto.getProducto().isInventariable()) {
						ConceptoDevolucionVO conceptoDev = new ConceptoDevolucionVO(concepto);
						conceptoDev.setDevolucion(BigDecimal.ZERO);
						if(conceptoDev.getConcepto().getCantidad().compareTo(BigDecimal.ZERO)>0) {
							nuevos.add(conceptoDev);
						}
					}
				}
				
				// The results are published together on the FX thread, so factura, cfd and
				// conceptos reflect the same search.
				Platform.runLater(()->{
					factura.set(data.getFactura());
					cfd.set(data.getCfd());
					conceptos.addAll(nuevos);
				});
				
			}
		}, true);
		
		
		// Sums devolucion over lines whose devolucion is positive; return quantities 2, 0 and 1.5
		// give 3.5.
		totalBinding = BindingUtils.sumarizeFiltered(conceptos,
				c -> c.getDevolucion().compareTo(BigDecimal.ZERO)>0, 
				ConceptoDevolucionVO::getDevolucion);
		
		// Fails while the summed return is zero, so the form stays invalid until at least one line
		// has a positive quantity.
		folioValidator = new FunctionBasedValidator<>(this.totalBinding,
				input -> input.compareTo(BigDecimal.ZERO)>0,
                ValidationMessage.error("Cantidad Devuelta debe ser mayor a cero en una partida."));
		
		// Only reachable through getFolioBusquedaValidator; it is not added to formValidator, so
		// it does not gate saving.
		folioBusquedaValidator = ValidationUtils.createNotEmptyValidator(folio, "El folio es requerido");
		
		this.formValidator.addValidators(folioValidator);
	}

	/**
	 * Builds the credit note from factura, cfd, serieDefault and metodos, so it throws if it is
	 * called before a search has set them.
	 */
	private ComprobanteCapturaVO getComprobanteCapturaVO() {
		
		ComprobanteCapturaVO notaDevolucion = new ComprobanteCapturaVO(SessionHelper.getSucursal());
		notaDevolucion.setTipoComprobante(TiposComprobante.NOTA_CREDITO_40);
		notaDevolucion.setIdDocumento(0);
		notaDevolucion.setIdComprobante(0);
		notaDevolucion.setIdFolio(serieDefault.get().getidFolio());
		notaDevolucion.setIdCliente(factura.get().getIdCliente());
		notaDevolucion.setIdRegimen(factura.get().getIdRegimen());
		// The client's tax regime comes from the stamped document's extra info map, not from
		// factura.
		notaDevolucion.setRegimenCliente(cfd.get().getInfoExtra().get(InfoExtraDocumento.REGIMEN_CLIENTE));
		notaDevolucion.setCodigoUso(factura.get().getCodigoUso());
		
		notaDevolucion.setMoneda(factura.get().getMoneda());
		notaDevolucion.setTipoCambio(factura.get().getTipoCambio());
		
		notaDevolucion.setIdFormaDePago(facturacionService.getFormaPago("PUE").getIdFormaDePago()); //Pago en una exhibicion
		notaDevolucion.setMetodosDePago(new ArrayList<>());
		// The list holds the first method whose clave equals "99", or null if metodos has none.
		notaDevolucion.getMetodosDePago().add(metodos.stream().filter(m -> m.getClave().equals("99")).findFirst().orElse(null));
		notaDevolucion.setTipoPago(TipoPago.CONTADO.getString());
		
		
		notaDevolucion.setIdUsuario(SessionHelper.getUsuarioId());
		notaDevolucion.setObservaciones(factura.get().getObservaciones());
		notaDevolucion.setDescripcion(factura.get().getDescripcion());
		notaDevolucion.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		notaDevolucion.setPagada(false);
		notaDevolucion.setIdUsuario(SessionHelper.getUsuarioId());
		notaDevolucion.setUsuario(SessionHelper.getUsuario());
		notaDevolucion.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		notaDevolucion.setExportacion(Exportacion.NO_APLICA);
		
		notaDevolucion.setTipoRelacion(TiposRelacionCfdi.NOTA_CREDITO.getClave());
		// Links the note to the invoice through the UUID of the invoice's tax stamp.
		notaDevolucion.setCfdisRelacionados(cfd.get().getTimbreFiscal().getUuid());
		

		BigDecimal totalDevuelto = BigDecimal.ZERO;
		
		totalDevuelto = totalDevuelto.setScale(2, RoundingMode.HALF_UP);
		
		// Lines with a zero return are skipped, so each partida in the note matches a positive
		// quantity entered by the user.
		for (ConceptoDevolucionVO concepto : conceptos) {
			
			if(concepto.getDevolucion().compareTo(BigDecimal.ZERO)>0) {
				
				ConceptoCapturaVO nuevaPartida = new ConceptoCapturaVO.ConceptoBuilder(concepto.getConcepto(), 
						notaDevolucion.getMoneda(), notaDevolucion.getTipoCambio())
				.setProducto(concepto.getConcepto().getProducto())
				.setCantidad(concepto.getDevolucion())
				.build();
				
				nuevaPartida.setDescuentoManual(BigDecimal.ZERO);
				nuevaPartida.setDescuentoOriginal(BigDecimal.ZERO);
				nuevaPartida.setDescuentoPolitica(BigDecimal.ZERO);
				// The unit price is the returned amount divided by the returned quantity, to 4
				// places HALF_UP; 100 over 3 gives 33.3333. The divisor is positive because of the
				// guard above.
				nuevaPartida.setPrecioManual(concepto.getImporteDevolucion().divide(concepto.getDevolucion(), 4, RoundingMode.HALF_UP));
				nuevaPartida.getProducto().setInventariable(concepto.getConcepto().getProducto().isInventariable());
				// The line is recalculated after the discounts are zeroed and the price is set, so
				// its amount and taxes reflect the manual price.
				nuevaPartida.recalcularPartida(notaDevolucion.getMoneda(), notaDevolucion.getTipoCambio());
				notaDevolucion.addPartidasSinPoliticas(Arrays.asList(nuevaPartida), false);
				
				
				// The running total adds the line amount, then each tax amount, rounding to 2
				// places after each tax; amount 33.33 plus tax 5.33 gives 38.66.
				totalDevuelto = totalDevuelto.add(nuevaPartida.getMonto());
				
				
				for(ImpuestoConceptoDTO imp : nuevaPartida.getImpuestos().values()) {
					totalDevuelto = totalDevuelto.add(imp.getImporte()).setScale(2, RoundingMode.HALF_UP);
				}
				
			}
			
		}
		
		// The totals are recomputed once, after every partida has been added.
		notaDevolucion.recalcularTotalesBasePartidas();
		
		// A single compensation ties the note to the original invoice document for the full
		// returned total, taxes included.
		notaDevolucion.setCompensaciones(new ArrayList<>());
		notaDevolucion.getCompensaciones().add(new CompensacionVO());
		notaDevolucion.getCompensaciones().get(0).setIdDocumento(factura.get().getIdDocumento());
		notaDevolucion.getCompensaciones().get(0).setTipoRelacion(TiposRelacionCfdi.DEVOLUCION.getClave());
		notaDevolucion.getCompensaciones().get(0).setImporte(totalDevuelto);
		
		return notaDevolucion;
	}

	@Override
	public void setEntidad(CfdTO comprobante) {
		
	}

	@Override
	public CfdTO getEntidad() {
		return null;
	}

	
	/**
	 * serie and folio reset at once, while the lists are cleared on the FX thread because they are
	 * bound to the view.
	 */
	public void clearForm() {
		serie.set("");
		folio.set("");
		Platform.runLater(()->{
			conceptos.clear();
			selectedConceptos.clear();
		});
	}


	/**
	 * Resets the date range that searchCommand reads to today.
	 */
	public void clearSearch() {
		this.inicio.set(LocalDate.now());
		this.fin.set(LocalDate.now());
	}
	
	@Override
	public void editEntidad(CfdTO to) {
		this.setEntidad(to);
	}


	public String getSerie() {
		return serie.get();
	}


	public StringProperty serieProperty() {
		return serie;
	}


	public void setSerie(String serie) {
		this.serie.set(serie);
	}


	public String getFolio() {
		return folio.get();
	}


	public StringProperty folioProperty() {
		return folio;
	}


	public void setFolio(String folio) {
		this.folio.set(folio);
	}

	/**
	 * The date range fields start at today and are read by searchCommand.
	 */
	private final ObjectProperty<LocalDate> inicio = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());

	public LocalDate getInicio() {
		return inicio.get();
	}


	public ObjectProperty<LocalDate> inicioProperty() {
		return inicio;
	}


	public void setInicio(LocalDate inicio) {
		this.inicio.set(inicio);
	}


	public LocalDate getFin() {
		return fin.get();
	}


	public ObjectProperty<LocalDate> finProperty() {
		return fin;
	}


	public void setFin(LocalDate fin) {
		this.fin.set(fin);
	}

	public ComprobanteCapturaVO getFactura() {
		return factura.get();
	}


	public ObjectProperty<ComprobanteCapturaVO> facturaProperty() {
		return factura;
	}


	public void setFactura(ComprobanteCapturaVO factura) {
		this.factura.set(factura);
	}


	public CfdTO getCfd() {
		return cfd.get();
	}


	public ObjectProperty<CfdTO> cfdProperty() {
		return cfd;
	}


	public void setCfd(CfdTO cfd) {
		this.cfd.set(cfd);
	}


	

	public boolean isGenerarNC() {
		return generarNC.get();
	}


	public BooleanProperty generarNCProperty() {
		return generarNC;
	}


	public void setGenerarNC(boolean generarNC) {
		this.generarNC.set(generarNC);
	}


	/**
	 * Returns the live list, so quantity edits made through it update totalBinding and the form
	 * validation.
	 */
	public ObservableList<ConceptoDevolucionVO> getConceptos() {
		return conceptos;
	}


	public ObservableList<ConceptoDevolucionVO> getSelectedConceptos() {
		return selectedConceptos;
	}


	public Command getSearchFactura() {
		return searchFactura;
	}


	public TipoDevolucion getTipoDevolucion() {
		return tipoDevolucion.get();
	}


	public ObjectProperty<TipoDevolucion> tipoDevolucionProperty() {
		return tipoDevolucion;
	}


	public void setTipoDevolucion(TipoDevolucion tipoDevolucion) {
		this.tipoDevolucion.set(tipoDevolucion);
	}


	public Validator getFolioBusquedaValidator() {
		return folioBusquedaValidator;
	}


	

	
	
}
