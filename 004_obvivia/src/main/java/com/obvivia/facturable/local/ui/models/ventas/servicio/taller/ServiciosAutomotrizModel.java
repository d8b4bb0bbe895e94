/*
 * View model for a workshop's vehicle service orders: it backs a capture form, a search screen
 * with its result list, and the actions that move a service through its life. initialize must run
 * first, because it loads the catalogs, builds the validators and commands, and attaches the
 * listeners. getEntidad turns the form properties and the two line lists into a ServicioVehiculo
 * for the services. setEntidad fills the form back from one. Background commands and actions reach
 * the UI only through Platform.runLater, while the line lists usually end in one empty row kept
 * for entry.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoRemisionado;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiciosAutomotrizModel extends ComplexFormModel<ServicioVehiculo, ServicioVehiculoVO> {
	
	private static final Logger logger = LoggerFactory.getLogger(ServiciosAutomotrizModel.class);
	
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IServicioAuto servicioAuto = BeanUtil.getBean(IServicioAuto.class);
	
	/**
	 * Id of the loaded service; 0 marks a new, unsaved one. Cancel and pause refuse to act at 0,
	 * and getEntidad sends it as the entity id.
	 */
	private final LongProperty idDoc = new SimpleLongProperty(0);
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	private final ObjectProperty<ContactoTO> contacto = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusServicio> estatus = new SimpleObjectProperty<>(EstatusServicio.PENDIENTE);
	private final ObjectProperty<VehiculoClienteVO> vehiculo = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> mecanico = new SimpleObjectProperty<>();
	private final StringProperty comentarios = new SimpleStringProperty();
	private final IntegerProperty kilometraje = new SimpleIntegerProperty();
	private final StringProperty folio = new SimpleStringProperty();
	/**
	 * Capture and start stamps default to the current time in the session's zone; setEntidad may
	 * set them to null, and getEntidad then fills them again.
	 */
	private final ObjectProperty<LocalDateTime> fechaCaptura = new SimpleObjectProperty<>(LocalDateTime.now(SessionHelper.getZone())); 
	private final ObjectProperty<LocalDateTime> fechaInicio = new SimpleObjectProperty<>(LocalDateTime.now(SessionHelper.getZone()));
	
	private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
    /**
     * Discount on the gross amount; refrescaTotales derives importe as subtotal plus this value.
     */
    private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO); // DESCUENTO A IMPORTE
    private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> impuestos = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> comision = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<TipoServicioVehiculo> tipoServicio = new SimpleObjectProperty<>();
    /**
     * The f-prefixed properties below hold the search filters that preparaFiltro reads and
     * clearSearch resets.
     */
    private final StringProperty frazonSocial = new SimpleStringProperty();
    private final StringProperty fplaca = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now());
    private final ObjectProperty<LocalDate> ffinal =new SimpleObjectProperty<>(LocalDate.now());
    private final StringProperty ffolio = new SimpleStringProperty();
    private final ObjectProperty<EstatusServicio> festatus = new SimpleObjectProperty<>();
    private final ObjectProperty<SucursalTO> fsucursal = new SimpleObjectProperty<>();    
    private final StringProperty frfc = new SimpleStringProperty();
    private final StringProperty fmotor = new SimpleStringProperty();
    private final StringProperty fmodelo = new SimpleStringProperty();
    private final StringProperty fmarca = new SimpleStringProperty();    
    private final IntegerProperty fanio = new SimpleIntegerProperty();
    private final ObjectProperty<TipoFechaServicio> fTipoFecha = new SimpleObjectProperty<>(TipoFechaServicio.FECHA_CAPTURA);
    private final ObjectProperty<TipoServicioVehiculo> fTipoServicio = new SimpleObjectProperty<>();
    
    private final ObjectProperty<TextFormatter<?>> formatter =  new SimpleObjectProperty<TextFormatter<?>>(Formatter.getNumericFormatter());
    private final ObjectProperty<TextFormatter<?>> formatterKm =  new SimpleObjectProperty<TextFormatter<?>>(Formatter.getNumericFormatter());
    
    /**
     * Messages from the stock check in saveCommand; the whole list is replaced, never appended to.
     */
    private final ObjectProperty<List<String>> erroresValidacion = new SimpleObjectProperty<>(new ArrayList<>());
    
    private final ObservableList<PartidaServicio> refacciones = FXCollections.observableArrayList();
    /**
     * Remisionado spare-part lines the user removed, kept marked inactive so getEntidad can still
     * send them as details of the service.
     */
    private final ObservableList<PartidaServicio> refaccionesDel = FXCollections.observableArrayList();
    private final ObservableList<PartidaServicio> manoObra = FXCollections.observableArrayList();
    private final ObservableList<VehiculoClienteVO> vehiculos = FXCollections.observableArrayList();
    private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
    private final ObservableList<ContactoTO> contactos = FXCollections.observableArrayList();
    private final ObservableList<EstatusServicio> estatuses = FXCollections.observableArrayList();
    private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
    private final ObservableList<VendedorTO> mecanicos = FXCollections.observableArrayList();
    private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
    private final ObservableList<TipoServicioVehiculo> tipos = FXCollections.observableArrayList();
    private final ObservableList<TipoFechaServicio> tiposFecha = FXCollections.observableArrayList();
        
    private final BooleanProperty imprimir = new SimpleBooleanProperty(true);
    
    private Validator vehiculoValidator;
	private Validator contactoValidator;
	private Validator kilometrajeValidator;
	private Validator tipoValidator;
	private Command cancelarCommand;
	private Command pausarCommand;
	private Command exportarCommand;
	
	/**
	 * Loads every catalog, then builds validators, listeners and commands, and seeds each line
	 * list with an empty row. The vehiculos and clientes lists filled here are the pools
	 * setEntidad searches by id, so an item missing from them comes back as null.
	 */
	public void initialize() {
		
		clientes.addAll(facturacionService.getClientesFacturacion());
		estatuses.addAll(EstatusServicio.values());
		trasportes.addAll(ventasService.getTrasportes());
		mecanicos.addAll(ventasService.getAllVendedores());
		vehiculos.addAll(servicioAuto.searchVehiculosCliente(new VehiculoClienteVO()));
		sucursales.addAll(catalogosService.getSucursalesPermitidas());
		tipos.addAll(servicioAuto.getTiposServicios());
		tiposFecha.addAll(TipoFechaServicio.values());

		// The four validators join formValidator so the form can only be saved with vehicle,
		// contact, type and a positive mileage; getEntidad dereferences vehicle and contact
		// without checks.
		this.vehiculoValidator = ValidationUtils.createNotNullValidator(vehiculo, "Debe seleccionar un veh\u00edculo");
		this.contactoValidator = ValidationUtils.createNotNullValidator(contacto, "Debe seleccionar un contacto");
		this.tipoValidator = ValidationUtils.createNotNullValidator(tipoServicio, "Debe seleccionar un Tipo");
		this.kilometrajeValidator = createMayorCeroValidator(kilometraje, "Kilometraje requerido");

		formValidator.addValidators(vehiculoValidator,contactoValidator,kilometrajeValidator,tipoValidator);
		
		// The folio shown for a new service is read from the services for the session's branch,
		// and the search branch defaults to the same branch when it is among the permitted ones.
		folio.set(servicioAuto.verFolioServicio(SessionHelper.getSucursal().getIdSucursal()));
		fsucursal.set(sucursales.stream().filter(x->x.getIdSucursal().equals(SessionHelper.getSucursal().getIdSucursal())).findFirst().orElse(null));
		
		// Choosing a vehicle selects its owner. If the owner is not in the cached client list,
		// that list is reloaded once and the lookup retried, so a client created after startup can
		// still be found; when it is still missing, cliente becomes null.
		vehiculo.addListener((observable,oldValue,newValue) -> {
			if(newValue != null && oldValue != newValue) {
				cliente.set(clientes.stream().filter(c->c.getIdCliente()==newValue.getClienteId()).findFirst().orElse(null));
				if(cliente.get() == null) {
					clientes.clear();
					clientes.addAll(facturacionService.getClientesFacturacion());
					cliente.set(clientes.stream().filter(c->c.getIdCliente()==newValue.getClienteId()).findFirst().orElse(null));
				}
			}
		});
		// Each client change replaces the contact list. When only one contact exists it is picked
		// automatically; otherwise the contact is cleared until the user picks one.
		cliente.addListener((observable,oldValue,newValue)->{
			if(newValue != null && oldValue != newValue) {
				contactos.clear();
				contactos.addAll(catalogosService.getContactosByTipo(TipoContacto.CLIENTE, newValue.getIdCliente()));
				if(contactos.size() == 1) contacto.set(contactos.get(0));
				else contacto.set(null);
			}
		});
		 
		// DelegateCommand with true runs the action off the FX thread, which is why the results
		// are copied into searchResult inside Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				List<ServicioVehiculoVO> resultado = servicioAuto.searchServicioAutomotriz(preparaFiltro());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(resultado);
				});
			}
        },true);
		
		// Exports only when the last search returned rows. The report's date range is the filter's
		// whole days, for example 01/03 to 05/03 becomes 01/03 00:00:00 to 05/03 23:59:59, even
		// when the search itself was done by folio.
		exportarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				if(searchResult.size() > 0) {
					List<Columna> cols = new ArrayList<Columna>();
					cols.add(new Columna("Folio","folio", 50));
					cols.add(new Columna("Mecanico","vendedor"));
					cols.add(new Columna("Cliente","cliente", 200));
					cols.add(new Columna("Contacto","contacto"));
					cols.add(new Columna("Marca","marca"));
					cols.add(new Columna("Modelo","modelo"));
					cols.add(new Columna("Color","color"));
					cols.add(new Columna("Placa","placas"));
					cols.add(new Columna("Kilometraje","kilometraje"));
					cols.add(new Columna("Fecha Captura","fechaCaptura", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Fecha Inicio","fechaInicio", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Fecha Fin","fechaFin", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Fecha Entrega","fechaEntrega", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Servicio","tipoServicio"));
					cols.add(new Columna("Comentarios","comentarios"));
					cols.add(new Columna("Impuestos","impuestos", true));
					cols.add(new Columna("Comision","comision", true));
					cols.add(new Columna("Descuento","descuento", true));
					cols.add(new Columna("Subtotal","subtotal", true));
					cols.add(new Columna("Total","total", true));
					cols.add(new Columna("Estatus","estatus"));
					
					// The file goes to the temporary repository under a name pattern carrying %d,
					// filled in by the export code.
					FReporte reporte = new FReporte();
			        reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
			               .setTitulo("Reporte de Servicios Automotrices")
			               .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("servicioAutormotriz%d.xls"))
			               .setLogo(SessionHelper.getLogo())
			               .setColumnas(cols)
			               .setData(searchResult);
			        reporte.setRango(new RangoFechasVO(finicial.get().atStartOfDay(), ffinal.get().atTime(23, 59, 59)));
			        ExportUtils.export(reporte);
				}
			}
        },true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				
			}
        });

		// Saving is two service calls: a stock check first, then the actual save. A failed check
		// whose payload is an ArrayList only publishes its messages; any other outcome of the
		// check goes on to save.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// getEntidad also strips the empty entry rows from the visible lists; on success
				// clearForm adds them back.
				ServicioVehiculo to = getEntidad();
				ResultadoWS rw = servicioAuto.validarExistenciasServicio(to);
				if(!rw.isSuccess() && rw.getTransportObject() instanceof ArrayList<?>) {
					final ResultadoWS finalRw = rw; 
					Platform.runLater(() -> erroresValidacion.set((List<String>) finalRw.getTransportObject()));
				}else {					
					rw = servicioAuto.saveServicioAutomotriz(to);
					if(rw.isSuccess()) {
						Platform.runLater(()->{
							clearForm();
							NotificationHelper.showConformationNotif("Servicio Automotriz", "El servicio fue procesado exitosamente",null);
						});
					}else{
						ResultadoWS finalRw = rw;
						Platform.runLater(()-> NotificationHelper.showErrorNotif("Servicio Automotriz", finalRw.getMensaje(),null));
					}
				}
			}
        },true);
		
		// Cancels the loaded service on the server. Success here is getResultado() equal to 1, not
		// isSuccess(), and nothing happens while idDoc is 0 except a warning.
		cancelarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {		
				if(idDoc.get() > 0) {
					 ResultadoWS rw = servicioAuto.cancelarServicioAutomotriz((int)idDoc.get());
					 if(rw.getResultado() == 1) {
						 Platform.runLater(()-> NotificationHelper.showConformationNotif("Servicio Automotriz", "El servicio fue cancelado exitosamente",null));
					 }else {
						 Platform.runLater(()-> NotificationHelper.showErrorNotif("Servicio Automotriz", rw.getMensaje(),null));
					 }
				}else {
					Platform.runLater(()-> NotificationHelper.showWarningNotif("Servicio Automotriz", "No hay un servico seleccionada",null));
				}
			}
        },true);
		
		pausarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {		
				if(idDoc.get() > 0) {
					 ResultadoWS rw = servicioAuto.cancelarServicioAutomotriz((int)idDoc.get());
					 if(rw.getResultado() == 1) {
						 Platform.runLater(()-> NotificationHelper.showConformationNotif("Servicio Automotriz", "El servicio fue pausado exitosamente",null));
					 }else {
						 Platform.runLater(()-> NotificationHelper.showErrorNotif("Servicio Automotriz", rw.getMensaje(),null));
					 }
				}else {
					Platform.runLater(()-> NotificationHelper.showWarningNotif("Servicio Automotriz", "No hay un servico seleccionada",null));
				}
			}
        },true);
				
		// Both grids start with one blank row so the user always has a line to type into.
		agregarConceptoVacio(refacciones);
		agregarConceptoVacio(manoObra);
	}
	
	/**
	 * Resets the form to a new service: setEntidad with an id of 0 requests a fresh folio, clears
	 * the lines and recomputes the totals, then the blank entry rows are added back.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new ServicioVehiculo());
		agregarConceptoVacio(refacciones);
		agregarConceptoVacio(manoObra);
	}
	
	/**
	 * Restores every filter to its default (today's dates, capture-date type) and empties the
	 * result list; the branch filter is left as it is.
	 */
	public void clearSearch() {
		frazonSocial.set("");
		finicial.set(LocalDate.now());
		ffinal.set(LocalDate.now());
		ffolio.set("");
		festatus.set(null);
		fplaca.set("");
		frfc.set("");
		fmotor.set("");
		fmodelo.set("");
		fmarca.set("");
		fanio.set(0);
		fTipoFecha.set(TipoFechaServicio.FECHA_CAPTURA);
		fTipoServicio.set(null);
		searchResult.clear();
	}
	
	/**
	 * Builds the search filter. A non-empty folio wins: only the branch and the folio are sent,
	 * and every other filter is ignored. Otherwise dates cover whole days, the date type falls
	 * back to capture date, and year, status and service type are sent only when set, so a year of
	 * 0 means any year.
	 */
	private FiltroServicioVehiculoVO preparaFiltro() {
		FiltroServicioVehiculoVO filtro = new FiltroServicioVehiculoVO();
		if(fsucursal.get() != null)
			filtro.setSucursal_id(fsucursal.get().getIdSucursal());
		if(ffolio.get() != null && ffolio.get().length() > 0) {
			filtro.setFolio(ffolio.get());
			return filtro;
		}else {	
			if(fTipoFecha.get() != null) {
				filtro.setTipoFecha(fTipoFecha.get());
			}else {
				filtro.setTipoFecha(TipoFechaServicio.FECHA_CAPTURA);
			}
			filtro.setFechaInicio(finicial.get().atStartOfDay());
			filtro.setFechaFin(getFfinal().atTime(23, 59, 59));
			filtro.setPlaca(fplaca.get());
			filtro.setClienterfc(frfc.get());
			filtro.setClienteNombre(frazonSocial.get());
			if(festatus.get() != null)
				filtro.setEstatus(festatus.get().getId());
			filtro.setModelo(fmodelo.get());
			filtro.setMarca(fmarca.get());
			filtro.setMotor(fmotor.get());
			if(fanio.get() > 0)
				filtro.setAnio(fanio.get());
			if(fTipoServicio.get() != null)
				filtro.setTipoServicioId((int) fTipoServicio.get().getId());			
		}
		return filtro;
	}
	
	/**
	 * A remisionado spare part cannot just vanish: it is marked inactive and remembered in
	 * refaccionesDel so the save carries it. Other parts are simply dropped. Totals are recomputed
	 * in both cases.
	 */
	public void eliminarRefaccion(int index) {
		PartidaServicio partida = refacciones.get(index);
		if(partida.getRemisionado().equals(TipoRemisionado.REMISIONADO)) {
			partida.setActivo(false);
			refaccionesDel.add(partida); 
		}		
		refacciones.remove(index);
		refrescaTotales();
	}
	
	public void eliminarManoObra(int index) {
		manoObra.remove(index);
		refrescaTotales();
	}
	
	/**
	 * setEntidad rebuilds the line lists from stored lines only, so the blank entry rows must be
	 * added afterwards.
	 */
	@Override
	public void editEntidad(ServicioVehiculoVO vo) {
		setEntidad(findEntidad(vo));
		agregarConceptoVacio(refacciones);
		agregarConceptoVacio(manoObra);
	}
	
	@Override
	public ServicioVehiculo findEntidad(ServicioVehiculoVO vo) {
		return servicioAuto.getServicioAutomotrizById((int) vo.getId());
	}

	 /**
	  * Past services of the selected client and vehicle in the session's branch. Without both
	  * selected it shows an error and returns null, so callers must handle null.
	  */
	 public List<ServicioVehiculoVO> getUltimosServicios() {
		if(cliente.get() != null && vehiculo.get() != null) {
			FiltroServicioVehiculoVO filtro = new FiltroServicioVehiculoVO();
			filtro.setClienteId(cliente.get().getIdCliente());
			filtro.setSucursal_id(SessionHelper.getSucursal().getIdSucursal());
			if(vehiculo.get() != null) filtro.setVehiculoId(vehiculo.get().getId());
			return servicioAuto.searchServicioAutomotriz(filtro);
		}else {
			Platform.runLater(()-> NotificationHelper.showErrorNotif("Servicio Automotriz", "Seleccionar cliente y vehículo primero.",null));
			return null;
		}
	}
	
	/**
	 * Appends a blank line unless the list already has one. A line counts as blank when its
	 * quantity is null or at most zero (compareTo < 1). Its id is the current size and it is
	 * inserted at that index, so with three filled lines it gets id 3 and goes at index 3, the
	 * end.
	 */
	private void agregarConceptoVacio(List<PartidaServicio> list) {
		boolean hayVacio = false;
		for(PartidaServicio c : list) {
			if(c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
				hayVacio = true;
				break;
			}					
		}
		if(!hayVacio) {
			PartidaServicio vacioTO = new PartidaServicio();
			vacioTO.setId(list.size());
			list.add(vacioTO.getId(), vacioTO);
		}
	}
	
	/**
	 * Removes only the first blank line. The break right after remove is required: continuing the
	 * for-each loop after changing the list would make its iterator throw
	 * ConcurrentModificationException.
	 */
	private void removerConceptoVacio(List<PartidaServicio> list) {
		for(PartidaServicio c : list) {
			if(c.getCantidad() == null || c.getCantidad().compareTo(BigDecimal.ZERO) < 1) {
				list.remove(c);
				break;
			}					
		}
	}
		
	/**
	 * Recomputes the displayed totals on a throwaway entity from the lines with quantity above
	 * zero, leaving the blank rows out. The entity's own recalculation yields subtotal, discount,
	 * taxes and total. importe is rebuilt as subtotal plus discount, so a subtotal of 900 with a
	 * discount of 100 shows an importe of 1000.
	 */
	private void refrescaTotales() {
		ServicioVehiculo to = new ServicioVehiculo();
		for(PartidaServicio p: refacciones) {
			if(p.getCantidad() != null && p.getCantidad().compareTo(BigDecimal.ZERO)>0)
				to.addPartida(p,SessionHelper.getDbSession());
		}
		for(PartidaServicio p: manoObra) {
			if(p.getCantidad() != null && p.getCantidad().compareTo(BigDecimal.ZERO)>0)
				to.addPartida(p,SessionHelper.getDbSession());
		}
		to.recalcularTotalesBasePartidas();
		importe.set(to.getSubtotal().add(to.getDescuento()));
		descuento.set(to.getDescuento());
		subtotal.set(to.getSubtotal());
		impuestos.set(to.getImpuestos());
		total.set(to.getTotal());		
	}
	
	@Override
	public ServicioVehiculo getEntidad(){		
		ServicioVehiculo to = new ServicioVehiculo();
		if(fechaCaptura.get() != null)
			to.setFechaCaptura(fechaCaptura.get());
		else
			to.setFechaCaptura(LocalDateTime.now(SessionHelper.getZone()));
		if(fechaInicio.get() != null)
			to.setFechaInicio(fechaInicio.get());
		else if(estatus.get().equals(EstatusServicio.EJECUCION) )
			to.setFechaInicio(LocalDateTime.now(SessionHelper.getZone()));
		to.setId(idDoc.get());
		to.setEstatus(estatus.get());
		to.setFolio(folio.get());
		to.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
		to.setKilometraje(kilometraje.get());
		if(tipoServicio.get() != null)
			to.setTipoServicioId((int) tipoServicio.get().getId());
		to.setVehiculoId(vehiculo.get().getId());
		to.setClienteId(cliente.get().getIdCliente());
		to.setContactoId(contacto.get().getIdContacto());
		// The blank entry rows are removed from the live lists here, so the view loses them until
		// something adds them back.
		removerConceptoVacio(refacciones);
		removerConceptoVacio(manoObra);
		refacciones.stream().filter(x->x.getCantidad().compareTo(BigDecimal.ZERO)>0).forEach(z->to.addPartida(z,SessionHelper.getDbSession()));
		// Removed remisionado parts travel as details, not partidas, so they are not counted in
		// the entity's totals.
		if(refaccionesDel.size() > 0) refaccionesDel.forEach(z->to.addDetail(z));
		manoObra.stream().filter(x->x.getCantidad().compareTo(BigDecimal.ZERO)>0).forEach(z->to.addPartida(z,SessionHelper.getDbSession()));
		if(mecanico.get() != null)
			to.setVendedorId(mecanico.get().getIdVendedor());
		if(comision.get() != null)
			to.setComision(comision.get());
		else
			to.setComision(BigDecimal.ZERO);
		to.setComentarios(comentarios.get());
		return to;
	}
	
	@Override
	public void setEntidad(ServicioVehiculo vo) {
		if(vo.getId() > 0) {
			idDoc.set(vo.getId());
			folio.set(vo.getFolio());
		}else {
			idDoc.set(0);
			folio.set(servicioAuto.verFolioServicio(SessionHelper.getSucursal().getIdSucursal()));
		}
		// Order matters: setting the vehicle fires its listener, which may change the client.
		// Setting the client refreshes contactos through the client listener, and only then is the
		// contact matched against the refreshed list.
		vehiculo.set(vehiculos.stream().filter(v->v.getId()==vo.getVehiculoId()).findFirst().orElse(null));
		cliente.set(clientes.stream().filter(c->c.getIdCliente()==vo.getClienteId()).findFirst().orElse(null));
		contacto.set(contactos.stream().filter(c->c.getIdContacto().intValue()==vo.getContactoId()).findFirst().orElse(null));
		mecanico.set(mecanicos.stream().filter(m->m.getIdVendedor()==vo.getVendedorId()).findFirst().orElse(null));
		tipoServicio.set(tipos.stream().filter(t->t.getId()==vo.getTipoServicioId()).findFirst().orElse(null));
		if(vo.getFechaCaptura() != null)
			fechaCaptura.set(vo.getFechaCaptura());
		else
			fechaCaptura.set(null);
		if(vo.getFechaInicio() != null)
			fechaInicio.set(vo.getFechaInicio());
		else
			fechaInicio.set(null);
		kilometraje.set(vo.getKilometraje());
		// These amounts are provisional; refrescaTotales at the end recomputes every total from
		// the loaded lines.
		importe.set(vo.getSubtotal().subtract(vo.getDescuento()));    
		subtotal.set(vo.getSubtotal());
		descuento.set(vo.getDescuento()); 
		importe.set(vo.getImpuestos());
		total.set(vo.getTotal());
		comision.set(vo.getComision());
		comentarios.set(vo.getComentarios());
		// A missing status falls back to PENDIENTE, the same default the property starts with.
		if(vo.getEstatus() != null)
			estatus.set(vo.getEstatus());
		else
			estatus.set(EstatusServicio.PENDIENTE);
		refacciones.clear();
		refaccionesDel.clear();
		manoObra.clear();
		// Lines are split by type: REFACCION goes to spare parts, and every other type goes to
		// labour.
		if(vo.getPartidas() != null && !vo.getPartidas().isEmpty()) {
			vo.getPartidas().forEach(x->{
				if(x.getTipo().equals(TipoPartidaServicio.REFACCION))
					refacciones.add(x);
				else
					manoObra.add(x);
			});
		}
		refrescaTotales();
	}

	/**
	 * Puts a chosen part at the grid row being edited and ties it to the saved service when one
	 * exists. Example: [A, blank] with a part placed at index 1 gives [A, part, blank]; the remove
	 * step drops that old blank, and the add step appends a new one with id 2, leaving [A, part,
	 * blank].
	 */
	public void relacionarConceptoRefaccion(PartidaServicio to, int index) {
		if(idDoc.get() > 0)
			to.setServicioId((int)idDoc.get());
		to.setTipo(TipoPartidaServicio.REFACCION);
		refacciones.add(index,to);
		removerConceptoVacio(refacciones);
		agregarConceptoVacio(refacciones);
		refrescaTotales();
	}
	
	/**
	 * Same steps as relacionarConceptoRefaccion for labour lines, typed MANO_OBRA.
	 */
	public void relacionarConceptoManoObra(PartidaServicio to, int index) {
		if(idDoc.get() > 0)
			to.setServicioId((int)idDoc.get());
		to.setTipo(TipoPartidaServicio.MANO_OBRA);
		manoObra.add(index,to);
		removerConceptoVacio(manoObra);
		agregarConceptoVacio(manoObra);
		refrescaTotales();
	}
	
	/**
	 * Loads an existing service into the form and sets idDoc to 0 and the status to PENDIENTE, so
	 * the next save creates a new record from the copied data and lines.
	 */
	public void duplicar(ServicioVehiculoVO vo){
		setEntidad(findEntidad(vo));
		idDoc.set(0);
		estatus.set(EstatusServicio.PENDIENTE);
		agregarConceptoVacio(refacciones);
		agregarConceptoVacio(manoObra);
		refrescaTotales();
	}
	
	public Validator getVehiculoValidator() {
		return vehiculoValidator;
	}

	public Validator getContactoValidator() {
		return contactoValidator;
	}

	public Validator getKilometrajeValidator() {
		return kilometrajeValidator;
	}
	
	public Validator getTipoValidator() {
		return tipoValidator;
	}

	public BigDecimal getImporte() {
		return importe.get();
	}

	public ObjectProperty<BigDecimal> importeProperty() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe.set(importe);
	}

	public BigDecimal getDescuento() {
		return descuento.get();
	}

	public ObjectProperty<BigDecimal> descuentoProperty() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento.set(descuento);
	}

	public BigDecimal getSubtotal() {
		return subtotal.get();
	}

	public ObjectProperty<BigDecimal> subtotalProperty() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal.set(subtotal);
	}

	public BigDecimal getTotal() {
		return total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	public String getFrazonSocial() {
		return frazonSocial.get();
	}

	public StringProperty frazonSocialProperty() {
		return frazonSocial;
	}

	public void setFrazonSocial(String frazonSocial) {
		this.frazonSocial.set(frazonSocial);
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

	public String getFfolio() {
		return ffolio.get();
	}

	public StringProperty ffolioProperty() {
		return ffolio;
	}

	public void setFfolio(String ffolio) {
		this.ffolio.set(ffolio);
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

	public ContactoTO getContacto() {
		return contacto.get();
	}

	public ObjectProperty<ContactoTO> contactoProperty() {
		return contacto;
	}

	public void setContacto(ContactoTO contacto) {
		this.contacto.set(contacto);
	}

	public EstatusServicio getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusServicio> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusServicio estatus) {
		this.estatus.set(estatus);
	}

	public VehiculoClienteVO getVehiculo() {
		return vehiculo.get();
	}

	public ObjectProperty<VehiculoClienteVO> vehiculoProperty() {
		return vehiculo;
	}

	public void setVehiculo(VehiculoClienteVO vehiculo) {
		this.vehiculo.set(vehiculo);
	}

	public VendedorTO getMecanico() {
		return mecanico.get();
	}

	public ObjectProperty<VendedorTO> mecanicoProperty() {
		return mecanico;
	}

	public void setMecanico(VendedorTO mecanico) {
		this.mecanico.set(mecanico);
	}

	public BigDecimal getImpuestos() {
		return impuestos.get();
	}

	public ObjectProperty<BigDecimal> impuestosProperty() {
		return impuestos;
	}

	public void setImpuestos(BigDecimal impuestos) {
		this.impuestos.set(impuestos);
	}

	public BigDecimal getComision() {
		return comision.get();
	}

	public ObjectProperty<BigDecimal> comisionProperty() {
		return comision;
	}

	public void setComision(BigDecimal comision) {
		this.comision.set(comision);
	}

	public EstatusServicio getFestatus() {
		return festatus.get();
	}

	public ObjectProperty<EstatusServicio> festatusProperty() {
		return festatus;
	}

	public void setFestatus(EstatusServicio festatus) {
		this.festatus.set(festatus);
	}

	public TipoServicioVehiculo getTipoServicioVehiculo() {
		return tipoServicio.get();
	}

	public ObjectProperty<TipoServicioVehiculo> tipoServicioVehiculoProperty() {
		return tipoServicio;
	}

	public void setTipoServicioVehiculo(TipoServicioVehiculo tipoServicio) {
		this.tipoServicio.set(tipoServicio);
	}
	
	public TipoFechaServicio getfTipoFechaServicio() {
		return fTipoFecha.get();
	}

	public ObjectProperty<TipoFechaServicio> ftipoFechaProperty() {
		return fTipoFecha;
	}

	public void setfTipoFecha(TipoFechaServicio fTipoFecha) {
		this.fTipoFecha.set(fTipoFecha);
	}

	public TipoServicioVehiculo getfTipoServicioVehiculo() {
		return fTipoServicio.get();
	}

	public ObjectProperty<TipoServicioVehiculo> ftipoServicioVehiculoProperty() {
		return fTipoServicio;
	}

	public void setfTipoServicioVehiculo(TipoServicioVehiculo tipoServicio) {
		fTipoServicio.set(tipoServicio);
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<EstatusServicio> getEstatuses() {
		return estatuses;
	}

	public ObservableList<TipoServicioVehiculo> getTipos() {
		return tipos;
	}

	public ObservableList<TipoFechaServicio> getTiposFechaServicio() {
		return tiposFecha;
	}

	public Command getCancelarCommand() {
		return cancelarCommand;
	}

	public Command getPausarCommand() {
		return pausarCommand;
	}

	public void setIdDoc(int idDoc) {
		this.idDoc.set(idDoc);
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}

	public Command getExportarCommand() {
		return exportarCommand;
	}

	public boolean isImprimir() {
		return imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public void setImprimir(boolean imprimir) {
		this.imprimir.set(imprimir);
	}

	/**
	 * Asks the services for the PDF, treats the returned message as its stored path in the files
	 * repository, and opens the local copy. Storage errors are only logged, and a failed
	 * generation does nothing.
	 */
	public void abrirPdf(ServicioVehiculoVO vo) {
		try {
			ResultadoWS rw = servicioAuto.generaPdfServicioAutomotriz(findEntidad(vo));
			if(rw.isSuccess()) FileHelper.openFile(Storage.getInstance().getAsFile(DownloadHelper.armaRequestFullPath(Repository.FILES, rw.getMensaje())));
		} catch (StorageException e) {
			logger.error("Error al abrir pdf" , e);
		}
	}

	public ObservableList<PartidaServicio> getRefacciones() {
		return refacciones;
	}

	public ObservableList<PartidaServicio> getManoObra() {
		return manoObra;
	}

	public ObservableList<ContactoTO> getContactos() {
		return contactos;
	}

	public ObservableList<VendedorTO> getMecanicos() {
		return mecanicos;
	}

	public ObservableList<VehiculoClienteVO> getVehiculos() {
		return vehiculos;
	}

	public String getComentarios() {
		return comentarios.get();
	}

	public StringProperty comentariosProperty() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios.set(comentarios);
	}

	public int getKilometraje() {
		return kilometraje.get();
	}

	public IntegerProperty kilometrajeProperty() {
		return kilometraje;
	}

	public void setKilometraje(int kilometraje) {
		this.kilometraje.set(kilometraje);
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
	
	public String getFplaca() {
		return fplaca.get();
	}

	public StringProperty fplacaProperty() {
		return fplaca;
	}

	public void setFplaca(String fplaca) {
		this.fplaca.set(fplaca);
	}

	public SucursalTO getFsucursal() {
		return fsucursal.get();
	}

	public ObjectProperty<SucursalTO> fsucursalProperty() {
		return fsucursal;
	}

	public void setFsucursal(SucursalTO fsucursal) {
		this.fsucursal.set(fsucursal);
	}
	
	public String getFrfc() {
		return frfc.get();
	}

	public StringProperty frfcProperty() {
		return frfc;
	}

	public void setFrfc(String frfc) {
		this.frfc.set(frfc);
	}

	public String getFmotor() {
		return fmotor.get();
	}

	public StringProperty fmotorProperty() {
		return fmotor;
	}

	public void setFmotor(String fmotor) {
		this.fmotor.set(fmotor);
	}

	public String getFmodelo() {
		return fmodelo.get();
	}

	public StringProperty fmodeloProperty() {
		return fmodelo;
	}

	public void setFmodelo(String fmodelo) {
		this.fmodelo.set(fmodelo);
	}

	public String getFmarca() {
		return fmarca.get();
	}

	public StringProperty fmarcaProperty() {
		return fmarca;
	}

	public void setFmarca(String fmarca) {
		this.fmarca.set(fmarca);
	}

	public Integer getFanio() {
		return fanio.get();
	}

	public IntegerProperty fanioProperty() {
		return fanio;
	}

	public void setFanio(Integer fanio) {
		this.fanio.set(fanio);
	}
	
	public TextFormatter<?> getFormatterKm() {
		return formatterKm.get();
	}

	public TextFormatter<?> formatterProperty() {
		return formatter.get();
	}
	
	public List<String> getErroresValidacion() {
		return erroresValidacion.get();
	}

	public ObjectProperty<List<String>> erroresValidacionProperty() {
		return erroresValidacion;
	}

	public void setErroresValidacion(List<String> erroresValidacion) {
		this.erroresValidacion.set(erroresValidacion);
	}

	public ObservableList<SucursalTO> getSucursales() {
		return sucursales;
	}

	/**
	 * Runs on the caller's thread; only the notifications are moved to the FX thread.
	 */
	public void facturarVenta(ServicioVehiculoVO servicio) {
		ResultadoWS rw = servicioAuto.facturarServicioAutomotriz(servicio);	
		if(rw.isSuccess()) 
			Platform.runLater(()-> NotificationHelper.showConformationNotif("Servicio Automotriz","Pre-factura de Servicio exitosa", null));
		else
			Platform.runLater(()-> NotificationHelper.showErrorNotif("Servicio Automotriz","Hubo un error al facturar el servicio "+rw.getMensaje(), null));	
	}

	/**
	 * Consumes the folio on screen by saving a bare DESCARTADO service that carries it, then shows
	 * the next folio for the branch. The shown folio stays unchanged if that save fails.
	 */
	public void siguienteFolio() {
		ServicioVehiculo sv = new ServicioVehiculo();
		sv.setFechaCaptura(LocalDateTime.now(SessionHelper.getZone()));
		sv.setEstatus(EstatusServicio.DESCARTADO);
		sv.setFolio(folio.get());
		sv.setSucursalId(SessionHelper.getSucursal().getIdSucursal());
		ResultadoWS rw = servicioAuto.saveServicioAutomotriz(sv);
		if(rw.isSuccess()) {
			folio.set(servicioAuto.verFolioServicio(SessionHelper.getSucursal().getIdSucursal()));
		}else Platform.runLater(()-> NotificationHelper.showErrorNotif("Servicio Automotriz","Error al descartar el folio. "+rw.getMensaje(), null));	
	}

	public VehiculoClienteVO getVoById(int id) {
		return servicioAuto.getVehiculoClienteVOById(id);
	}

	/**
	 * Reloads the service with status EJECUCION. If it has no start date, getEntidad stamps the
	 * current time when it is next saved.
	 */
	public void comenzar(ServicioVehiculoVO vo) {
		ServicioVehiculo full = findEntidad(vo);
		full.setEstatus(EstatusServicio.EJECUCION);
		this.setEntidad(full);
		agregarConceptoVacio(refacciones);
		agregarConceptoVacio(manoObra);
	}
	
	/**
	 * Reloads the service into the form with status PENDIENTE; nothing is saved until the user
	 * saves.
	 */
	public void pausar(ServicioVehiculoVO vo) {
		ServicioVehiculo full = findEntidad(vo);
		full.setEstatus(EstatusServicio.PENDIENTE);
		this.setEntidad(full);
		agregarConceptoVacio(refacciones);
		agregarConceptoVacio(manoObra);
	}

	/**
	 * Saves the edited service first and only then marks it finished with its end date, so a
	 * failed save stops the finish step. A failed finish may carry an ArrayList of missing-stock
	 * messages, each shown as its own notification. On success the search is re-run so the list
	 * shows the new status.
	 */
	public void terminar(ServicioVehiculo to) {
		ResultadoWS rw = servicioAuto.saveServicioAutomotriz(to);	
		if(rw.isSuccess()) {
			rw = servicioAuto.terminarServicioAutomotriz((int)to.getId(), to.getFechaFin());
			if(rw.isSuccess()) {
				searchCommand.execute();
				Platform.runLater(()-> NotificationHelper.showConformationNotif("Servicio Automotriz","Servicio terminado exitosamente", null));					
			}else {
				ResultadoWS finalRw = rw;
				Platform.runLater(()-> {
					NotificationHelper.showErrorNotif("Servicio Automotriz","Hubo un error al terminar el servicio "+finalRw.getMensaje(), null);
					if(finalRw.getTransportObject() != null && finalRw.getTransportObject() instanceof ArrayList<?>)  
						for(String existencia: (ArrayList<String>) finalRw.getTransportObject()) 
							NotificationHelper.showErrorNotif("Existencia Faltante",existencia, null);
				});
			}
		}else {
			ResultadoWS finalRw1 = rw;
			Platform.runLater(()-> NotificationHelper.showErrorNotif("Servicio Automotriz","Hubo un error al guardar el servicio "+finalRw1.getMensaje(), null));	
		}
	}

	/**
	 * Records delivery at the given timestamp and re-runs the search on success so the list
	 * reflects it.
	 */
	public void entregar(ServicioVehiculoVO vo, LocalDateTime to) {
		ResultadoWS rw = servicioAuto.entregarServicioAutomotriz((int)vo.getId(), to);
		if(rw.isSuccess()) {
			searchCommand.execute();
			Platform.runLater(()-> NotificationHelper.showConformationNotif("Servicio Automotriz","Servicio entregado exitosamente", null));			
		}else 
			Platform.runLater(()-> NotificationHelper.showErrorNotif("Servicio Automotriz","Hubo un error al entregar el servicio "+rw.getMensaje(), null));					
	}
	
	/**
	 * Like abrirPdf, but the notification opens the regenerated file when clicked instead of
	 * opening it at once.
	 */
	public void regeneraPdf(ServicioVehiculoVO data) {
		ResultadoWS rs = servicioAuto.generaPdfServicioAutomotriz(findEntidad(data));
		if(rs.isSuccess()) {
			StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, rs.getMensaje(), true);
			Platform.runLater(()-> NotificationHelper.showConformationNotif("Servicio Automotriz","El servicio fue generado.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));					
		}else
			Platform.runLater(()-> NotificationHelper.showErrorNotif("Servicio Automotriz","Hubo un error al regenerar el pdf", null));		
	}
	
	/**
	 * Accepts only values above zero, so a mileage of 0 or a negative one fails with the given
	 * message.
	 */
	public Validator createMayorCeroValidator(final IntegerProperty property, String message) {
        return new FunctionBasedValidator<>(property, input -> (input.intValue() > 0), ValidationMessage
            .error(message));
    }
	
}
