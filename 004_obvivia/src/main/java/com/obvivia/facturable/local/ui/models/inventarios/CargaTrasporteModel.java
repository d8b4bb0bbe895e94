/*
 * Backs a JavaFX form that records goods moving between a warehouse and a transport vehicle,
 * either loaded onto it (CARGA) or returned from it. initialize() fills the choice lists from the
 * services and wires listeners so that a change of warehouse, movement type or transport reloads
 * the product list and the line items. For returns, the transport is queried as if it were a
 * warehouse. Saving builds a CargaTrasporte and a matching inventory document from the same line
 * items, outbound for CARGA and inbound otherwise, and sends both in one service call. The
 * commands are created with the background flag set, so their results reach the observable lists
 * through Platform.runLater, and they exist only after initialize() has run.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.to.CargaTrasportePartida;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.vo.CargaTrasportePartidaVO;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.enums.TipoCarga;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CargaTrasporteModel extends SimpleFormModel<CargaTrasporte> {
	
	/**
	 * The services are looked up from BeanUtil during field initialization, so they are already
	 * available when initialize() runs.
	 */
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IVentasService 	ventasService   = BeanUtil.getBean(IVentasService.class);
	private final IPosVentaService 	posVentaService = BeanUtil.getBean(IPosVentaService.class);
	
	/**
	 * Zero marks a new record: getEntidad omits the id and a successful save clears the form only
	 * in that case.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	//Propiedades del modelo
	
	private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
	/**
	 * Defaults to CARGA, so the first product load in initialize() uses warehouse stock rather
	 * than transport stock.
	 */
	private final ObjectProperty<TipoCarga> tipo = new SimpleObjectProperty<>(TipoCarga.CARGA);
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<ProductoInventarioVO> producto = new SimpleObjectProperty<>();	
	/**
	 * Line items being captured; getEntidad and both prepara methods read them, and the tipo and
	 * trasporte listeners discard and refill them.
	 */
	private final ObservableList<CargaTrasportePartidaVO> partidas = FXCollections.observableArrayList();
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
	/**
	 * Holds warehouse products with stock while the type is CARGA, and the products held by the
	 * selected transport otherwise.
	 */
	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
	private final ObservableList<TipoCarga> tipos = FXCollections.observableArrayList();
	
	private Validator almacenValidator;
	private Validator trasporteValidator;
	
	
	//Propiedades de Filtro
	private final BooleanProperty usarFiltroFechas = new SimpleBooleanProperty(true);
	/**
	 * Start of the date filter, the Monday of the current ISO week: on a Thursday it goes back
	 * three days, on a Sunday six, and on a Monday it stays on the same day.
	 */
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
	private final ObjectProperty<LocalDate> ffinal   = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<AlmacenTO> falmacen = new SimpleObjectProperty<>();	
	private final ObjectProperty<Trasporte> ftrasporte = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoCarga> ftipo = new SimpleObjectProperty<>();
	
	//inicializador
	public void initialize() {
		
		tipos.addAll(TipoCarga.values());
		
		trasportes.addAll(ventasService.getTrasportesByTipo(TipoTrasporte.AMBOS));
		
		
		almacenes.addAll(almacenesService.getAlmacenesPermitidos());
		// This first load runs before any warehouse is selected, so the filter carries no
		// warehouse id; the almacen.set below fires the listener and loads again for the first
		// warehouse.
		productos.addAll(almacenesService.getProductosCarga(getFiltroProductosAlmacen()));
	
		
		// Reloads only for CARGA, because for other types the product list comes from the
		// transport, not the warehouse.
		almacen.addListener((obsv,oldAlg,newAlg)->{
			if(newAlg!=null && newAlg!=oldAlg) {
				if(tipo.get().equals(TipoCarga.CARGA)) {
					productos.clear();
					productos.addAll(almacenesService.getProductosCarga(getFiltroProductosAlmacen()));
				}				
			}		
		});
		
		// Needs at least one permitted warehouse, since get(0) on an empty list throws. This line
		// comes after the almacen listener so that the listener fires (old value null) and comes
		// before the tipo listener is attached.
		almacen.set(almacenes.get(0));
		
		// Switching the type discards the captured lines and products. CARGA reloads warehouse
		// products and, if a transport is chosen, its pending delivery lines; any other type loads
		// the transport's products, or warns when no transport is selected.
		tipo.addListener((obsv,oldAlg,newAlg)->{
			if(newAlg!=null && newAlg!=oldAlg) {
				
				partidas.clear();
				productos.clear();
				
				if(newAlg.equals(TipoCarga.CARGA)) {
					
					productos.addAll(almacenesService.getProductosCarga(getFiltroProductosAlmacen()));
					if(trasporte.get()!=null) {
						// A null result from the service is tolerated and simply leaves the line
						// items empty.
						List<CargaTrasportePartidaVO> partidasEntrega = almacenesService.getPartidasEntrega((int)trasporte.get().getId());
						if(partidasEntrega!=null)
							partidas.addAll(partidasEntrega);
					}
					
				}else {
					FiltroBusquedaProductoVO f = getFiltroProductosTrasporte();
					if(f==null) {
						NotificationHelper.showWarningNotif("Dato requerido", "Seleccionar un trasporte",null);
					}else {
						productos.addAll(almacenesService.getProductosTrasporte(f));		
					}
				}
			}
		});
		
		// Choosing another transport always drops the captured lines. For DEVOLUCION the product
		// list is rebuilt from that transport's stock; for any other type the transport's pending
		// delivery lines are preloaded.
		trasporte.addListener((obsv,oldAlg,newAlg)->{
			if(newAlg!=null && newAlg!=oldAlg) {
				partidas.clear();
				if(tipo.get().equals(TipoCarga.DEVOLUCION)) {
					productos.clear();
					FiltroBusquedaProductoVO f = getFiltroProductosTrasporte();
					if(f==null) {
						
						NotificationHelper.showWarningNotif("Dato requerido", "Seleccionar un trasporte",null);
					}else {
						productos.addAll(almacenesService.getProductosTrasporte(f));											
					}
				}else {
					List<CargaTrasportePartidaVO> partidasEntrega = almacenesService.getPartidasEntrega((int)newAlg.getId());
					if(partidasEntrega!=null)
						partidas.addAll(partidasEntrega);
				}
			}
		});
		
		// Both validators are added to formValidator below, so the form is invalid until a
		// warehouse and a transport are chosen.
		almacenValidator = ValidationUtils.createNotNullValidator(almacen, "Debe seleccionar el almacen"); 
		trasporteValidator = ValidationUtils.createNotNullValidator(trasporte, "Debe seleccionar el transporte"); 
		
		// Turning the date filter on restores the Monday-to-today range; turning it off nulls both
		// dates, which makes the search skip the date criterion.
		usarFiltroFechas.addListener((obsv,oldAlg,newAlg)->{
			if(newAlg!=null && newAlg!=oldAlg) {				
				if(newAlg.booleanValue()) {
					finicial.set(LocalDate.now().with(DayOfWeek.MONDAY));
					ffinal.set(LocalDate.now());
				}else {
					finicial.set(null);
					ffinal.set(null);
				}				
			}
		});
		
		formValidator.addValidators(almacenValidator,trasporteValidator);
		
		// getEntidad and the prepara methods dereference trasporte and almacen, so both must be
		// selected before this runs.
		saveCommand = new DelegateCommand(()->new Action() {
			@Override
			protected void action() {
				// The filter is built before the save because clearForm, posted to the FX thread,
				// sets almacen to null. Built here, the refresh at the end still queries the
				// warehouse that was just used.
				final FiltroBusquedaProductoVO filtroProductos = getFiltroProductosAlmacen();
				ResultadoWS rw;
				// CARGA pairs the record with an outbound document; every other type pairs it with
				// an inbound document.
				if(tipo.get().equals(TipoCarga.CARGA)) {
					rw = almacenesService.altaCargaTrasporte(getEntidad(), preparaSalidaMercancia());
				}
				else {
					rw = almacenesService.altaDevolucionTrasporte(getEntidad(), preparaEntradaMercancia());
				}				
				if(rw.isSuccess()) {
					// clearForm sets almacen to null, which the almacen listener ignores, so the
					// product list is refreshed explicitly below instead.
					if(id.get()==0)
						Platform.runLater(()->clearForm());
					Platform.runLater(()->NotificationHelper.showConformationNotif("Carga de Transporte", "El movimiento fue guardado exitosamente", null));					
				}else{
					Platform.runLater(()->NotificationHelper.showErrorNotif("Carga de Transporte", rw.getMensaje(), null));
				}
				
				// Re-queries stock after the movement, successful or not, and publishes it on the
				// FX thread.
				List<ProductoInventarioVO> lista = almacenesService.getProductosCarga(filtroProductos);
				Platform.runLater(()->productos.setAll(lista));
			}			
		}, true);
		
		searchCommand = new DelegateCommand(()->new Action() {			
			@Override
			protected void action() {				
				// Each criterion is set only when its filter property has a value; otherwise that
				// field stays unset in the filter.
				FiltroCargaTrasporteVO filtro = new FiltroCargaTrasporteVO();
				if(usarFiltroFechas.get() && finicial.get()!=null && ffinal.get()!=null) {
					filtro.setFechas(new RangoFechasVO());
					filtro.getFechas().setFechaInicial(finicial.get().atStartOfDay());
					// The end date runs to 23:59:59 so the whole final day is included; a
					// Monday-to-Wednesday range covers Monday 00:00:00 through Wednesday 23:59:59.
					filtro.getFechas().setFechaFinal(ffinal.get().atTime(23, 59,59));					
				}
				
				if(falmacen.get()!=null)
					filtro.setAlmacenId(falmacen.get().getIdAlmacen());
				
				if(ftrasporte.get()!=null)
					filtro.setTrasporteId((int)ftrasporte.get().getId());
				
				if(ftipo.get()!=null)
					filtro.setTipo(ftipo.get());
				
				final List<CargaTrasporte> resultado = almacenesService.searchCargas(filtro);
				Platform.runLater(() -> searchResult.setAll(resultado));
				
			}
		}, true);
		
		deleteCommand = new DelegateCommand(()->new Action() {			
			@Override
			protected void action() {
				
				
			}
		}, true);
		
		
	}
	
	
	//Logicas del Modelo
	
	//Filtros
	private FiltroBusquedaProductoVO getFiltroProductosAlmacen() {
		// Asks only for products with stock and the campo flag. The warehouse id is added only
		// when a warehouse is selected, so the initial call in initialize() sends no warehouse.
		FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		filtro.setConExistencias(true);
		filtro.setParaCampo(true);
		if(almacen.get()!=null)
			filtro.setIdAlmacen(almacen.get().getIdAlmacen());
		return filtro;
	}
	
	// El transporte se consulta como almacen; sin transporte no hay filtro
	private FiltroBusquedaProductoVO getFiltroProductosTrasporte() {
		
		
		// Callers treat the null return as "no transport" and show a warning instead of querying.
		FiltroBusquedaProductoVO filtro = new FiltroBusquedaProductoVO();
		filtro.setConExistencias(true);
		filtro.setParaCampo(true);
		if(trasporte.get()!=null)
			filtro.setIdAlmacen((int)trasporte.get().getId());
		else
			return null;
		return filtro;
	}
	
	
	/**
	 * Returns the editor to a new entry. tipo and id are left as they were. Because null values
	 * are ignored by the listeners, the product list is not reloaded here.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		almacen.set(null);
		trasporte.set(null);		
		producto.set(null);
		cantidad.set(BigDecimal.ZERO);
		partidas.clear();
		
	}
	
	/**
	 * Resets the dates to the first of the month. If the date filter was off, setting it to true
	 * afterwards fires its listener, which overwrites the start with this week's Monday. The
	 * result depends on the prior toggle state, and ftipo is not reset.
	 */
	public void clearSearch() {
		falmacen.set(null);
		ftrasporte.set(null);
		finicial.set(LocalDate.now().withDayOfMonth(1));
		ffinal.set(LocalDate.now());
		usarFiltroFechas.set(true);
		searchResult.clear();
	}
	
	//encapsular informacion hacia el TO
	@Override
	public CargaTrasporte getEntidad() {
		// A fresh entity is built on every call, stamped with the current time and the session
		// user. It requires a selected transport and warehouse.
		entidad = new CargaTrasporte();
		
		if(id.get()>0)
			entidad.setId(id.get());
		entidad.setFecha(LocalDateTime.now());
		entidad.setTrasporteId((int)trasporte.get().getId());
		entidad.setTipo(tipo.get());
		entidad.setUsuarioId(SessionHelper.getUsuarioId());
		entidad.setAlmacenId(almacen.get().getIdAlmacen());
		// Each line keeps only the product id and quantity; the product details go into the
		// inventory document built by the prepara methods.
		entidad.setPartidas(
				partidas
				.stream()
				.map(x->{
					CargaTrasportePartida p = new CargaTrasportePartida();
					p.setProductoId(x.getProducto().getIdProducto());
					p.setCantidad(x.getCantidad());
					return p;
				})
				.collect(Collectors.toList())
				);
		
		return entidad;
	}
	//renderizar informacion del TO
	@Override
	public void setEntidad(CargaTrasporte entidad) {
		
	}
	
	@Override
	public void editEntidad(CargaTrasporte busquedaVo) {
		
	}
	
	
	/////------------------------------Getters y setters-----------------------
	public AlmacenTO getAlmacen() {
		return almacen.get();
	}
	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}
	public void setAlmacen(AlmacenTO almacen) {
		this.almacen.set(almacen);
	}

	public BigDecimal getCantidad() {
		return cantidad.get();
	}

	public ObjectProperty<BigDecimal> cantidadProperty() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad.set(cantidad);
	}	

	public ObservableList<CargaTrasportePartidaVO> getPartidas() {
		return partidas;
	}

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}

	public Validator getAlmacenValidator() {
		return almacenValidator;
	}

	public LocalDate getFinicial() {
		return finicial.get();
	}

	public ObjectProperty<LocalDate> finicialProperty() {
		return finicial;
	}

	public void setFinicial(LocalDate finicial) {
		this.finicial.set(finicial);
	}

	public LocalDate getFfinal() {
		return ffinal.get();
	}

	public ObjectProperty<LocalDate> ffinalProperty() {
		return ffinal;
	}

	public void setFfinal(LocalDate ffinal) {
		this.ffinal.set(ffinal);
	}

	public ProductoInventarioVO getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoInventarioVO> productoProperty() {
		return producto;
	}

	public void setProducto(ProductoInventarioVO producto) {
		this.producto.set(producto);
	}

	public ObservableList<ProductoInventarioVO> getProductos() {
		return productos;
	}

	
	

	public Boolean getusarFiltroFechas() {
		return usarFiltroFechas.get();
	}

	public BooleanProperty usarFiltroFechasProperty() {
		return usarFiltroFechas;
	}

	public void setusarFiltroFechas(Boolean usarFiltroFechas) {
		this.usarFiltroFechas.set(usarFiltroFechas);
	}


	public Trasporte getTrasporte() {
		return trasporte.get();
	}


	public ObjectProperty<Trasporte> trasporteProperty() {
		return trasporte;
	}


	public void setTrasporte(Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}


	public TipoCarga getTipo() {
		return tipo.get();
	}


	public ObjectProperty<TipoCarga> tipoProperty() {
		return tipo;
	}


	public void setTipo(TipoCarga tipo) {
		this.tipo.set(tipo);
	}


	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}


	public ObservableList<TipoCarga> getTipos() {
		return tipos;
	}


	public Validator getTrasporteValidator() {
		return trasporteValidator;
	}
	public Trasporte getFtrasporte() {
		return ftrasporte.get();
	}

	public ObjectProperty<Trasporte> ftrasporteProperty() {
		return ftrasporte;
	}

	public void setFtrasporte(Trasporte ftrasporte) {
		this.ftrasporte.set(ftrasporte);
	}

	public TipoCarga getFtipo() {
		return ftipo.get();
	}

	public ObjectProperty<TipoCarga> ftipoProperty() {
		return ftipo;
	}

	public void setFtipo(TipoCarga ftipo) {
		this.ftipo.set(ftipo);
	}
	
	/**
	 * Adds a line only for a selected product with a quantity above zero; 0 or -1 is ignored.
	 * Adding the same product twice creates two separate lines rather than summing them.
	 */
	public void agregaPartida() {
		if(producto.get()!=null && cantidad.get()!=null && cantidad.get().compareTo(BigDecimal.ZERO)>0) {
			CargaTrasportePartidaVO entrada = new CargaTrasportePartidaVO();
			entrada.setCantidad(cantidad.get());
			entrada.setProducto(producto.get());
			partidas.add(entrada);
		}
	}
	
	/**
	 * Quick add with a fixed quantity of one. It never merges with an existing line for the same
	 * product.
	 */
	public void agregaPartidaRapida(ProductoInventarioVO vo) {
		if(vo!=null) {
			CargaTrasportePartidaVO entrada = new CargaTrasportePartidaVO();
			entrada.setCantidad(BigDecimal.ONE);
			entrada.setProducto(vo);
			partidas.add(entrada);
		}
	}

	public void clearProducto() {
		producto.set(null);
		cantidad.set(BigDecimal.ZERO);
	}

	public AlmacenTO getFalmacen() {
		return falmacen.get();
	}

	public ObjectProperty<AlmacenTO> falmacenProperty() {
		return falmacen;
	}

	public void setFalmacen(AlmacenTO falmacen) {
		this.falmacen.set(falmacen);
	}
	
	/**
	 * Builds one outbound line per captured item, all leaving the selected warehouse, with the
	 * document already marked AFECTADO. The product cost is used for both cost and price, and the
	 * reference names the transport. A selected transport and warehouse are required, and each
	 * product must carry a unit.
	 */
	private SalidaMercanciasTO preparaSalidaMercancia() {
		SalidaMercanciasTO salida = new SalidaMercanciasTO();
		salida.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		salida.setFecha(LocalDateTime.now());
		salida.setMotivo("Salida de mercancía por carga de Trasporte");
		salida.setTipoSalida(TipoSalida.CAPTURA_MANUAL);
		salida.setReferencia("Transporte: "+this.trasporte.get().getNombre());	
		salida.setPartidas(new ArrayList<>());
		for(CargaTrasportePartidaVO partida: partidas) {
			SalidaMercanciasPartidaTO sp = new SalidaMercanciasPartidaTO();
			sp.setIdAlmacenSalida(almacen.get().getIdAlmacen());
			sp.setNombreAlmacen(almacen.get().getNombre());
			sp.setCantidad(partida.getCantidad());
			sp.setIdProducto(partida.getProducto().getIdProducto());
			sp.setCodigo(partida.getProducto().getCodigo());
			sp.setDescripcion(partida.getProducto().getProducto());
			sp.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
			sp.setUnidadMedida(partida.getProducto().getUnidad().getunidad());
			sp.setCostoSalida(partida.getProducto().getCosto());
			sp.setPrecioSalida(partida.getProducto().getCosto());
			salida.getPartidas().add(sp);
		}
		
		return salida;
	}
	
	/**
	 * Mirrors preparaSalidaMercancia for returns: each captured item becomes an inbound line into
	 * the selected warehouse, valued at product cost for both cost and price.
	 */
	private EntradaMercanciasTO preparaEntradaMercancia() {
		EntradaMercanciasTO entrada = new EntradaMercanciasTO();
		entrada.setEstatus(EstatusDocumentoAdmin.AFECTADO);
		entrada.setFecha(LocalDateTime.now());
		entrada.setMotivo("Entrada de mercancía por devolucion de Trasporte");
		entrada.setTipoEntrada(TipoEntrada.CAPTURA_MANUAL);
		entrada.setReferencia("Transporte: "+this.trasporte.get().getNombre());	
		entrada.setPartidas(new ArrayList<>());
		for(CargaTrasportePartidaVO partida: partidas) {
			EntradaMercanciasPartidaTO sp = new EntradaMercanciasPartidaTO();
			sp.setIdAlmacenEntrada(almacen.get().getIdAlmacen());
			sp.setNombreAlmacen(almacen.get().getNombre());
			sp.setCantidad(partida.getCantidad());
			sp.setIdProducto(partida.getProducto().getIdProducto());
			sp.setCodigo(partida.getProducto().getCodigo());
			sp.setDescripcion(partida.getProducto().getProducto());
			sp.setIdUnidadMedida(partida.getProducto().getUnidad().getidUnidad());
			sp.setUnidadMedida(partida.getProducto().getUnidad().getunidad());
			sp.setCostoEntrada(partida.getProducto().getCosto());
			sp.setPrecioEntrada(partida.getProducto().getCosto());
			entrada.getPartidas().add(sp);
		}
		
		return entrada;
	}
}
