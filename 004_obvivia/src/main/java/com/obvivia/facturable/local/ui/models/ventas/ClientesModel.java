/*
 * Backs a JavaFX client-maintenance form: it loads the selection catalogs, keeps one observable
 * property per form field, and converts between those properties and a ClienteEdicionVO in both
 * directions. setEntidad spreads an entity over the fields and resolves each stored id to the
 * matching catalog item, while getEntidad rebuilds a fresh entity from whatever the fields hold.
 * The save, search, delete and export commands use the service beans and report back through
 * notifications posted to the FX thread. initialize must run before the model is used, because it
 * fills the catalogs, creates the validators and commands, and wires the listeners that keep the
 * RFC in step with the general-public and foreign flags.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.ClienteCobranza;
import com.obvivia.facturable.fservices.domain.ventas.RfcPublicos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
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
 * Form model whose inherited saveCommand, searchCommand, deleteCommand, searchResult,
 * formValidator and entidad are all set up or replaced here; the properties below are the single
 * source of truth while the form is open.
 */
@Deprecated
public class ClientesModel extends SimpleFormModel<ClienteEdicionVO> {
	/**
	 * The three service beans are fetched when the model is constructed, so the bean context must
	 * already be available at that point.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * Zero means a client that has not been saved yet; setEntidad stores any non-positive id as 0,
	 * and save and delete both branch on this value.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty razonSocial = new SimpleStringProperty();
	private final StringProperty rfc = new SimpleStringProperty();
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty codigo = new SimpleStringProperty();
	private final ObjectProperty<TipoClienteTO> tipo = new SimpleObjectProperty<>();
	private final ObjectProperty<GiroComercial> giro = new SimpleObjectProperty<>();
	/**
	 * publico and extranjero exclude each other through the listeners registered in initialize;
	 * turning either one on fixes the RFC and locks it.
	 */
	private final BooleanProperty publico = new SimpleBooleanProperty(false);
	private final BooleanProperty extranjero = new SimpleBooleanProperty(false);
	/**
	 * Cleared by those same listeners whenever publico or extranjero is switched on, and restored
	 * when either is switched off or when clearForm runs.
	 */
	private final BooleanProperty rfcEditable = new SimpleBooleanProperty(true);
	
	private final StringProperty calle = new SimpleStringProperty();
	private final StringProperty noExterior = new SimpleStringProperty();
	private final StringProperty noInterior = new SimpleStringProperty();
	private final StringProperty referencia = new SimpleStringProperty();
	private final ObjectProperty<UsoCfdTO> usoCfdi = new SimpleObjectProperty<>();
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	private final ObjectProperty<ZonaTO> zona = new SimpleObjectProperty<>();
	private final ObjectProperty<VendedorTO> alterno = new SimpleObjectProperty<>();
	
	private final BooleanProperty isCorporativo = new SimpleBooleanProperty(false);
	/**
	 * Holds the parent corporate client chosen from corporativos; only its id is copied into the
	 * entity by getEntidad.
	 */
	private final ObjectProperty<ClienteBase> corporativo = new SimpleObjectProperty<>(); 
	
	private final StringProperty email = new SimpleStringProperty();
	private final StringProperty telefono = new SimpleStringProperty();
	private final StringProperty telefono2 = new SimpleStringProperty();
	private final ObjectProperty<PaisTO> pais = new SimpleObjectProperty<>();
	private final ObjectProperty<EstadoTO> estado = new SimpleObjectProperty<>();
	private final ObjectProperty<MunicipioTO> municipio = new SimpleObjectProperty<>();
	private final StringProperty cPostal = new SimpleStringProperty();
	private final StringProperty colonia = new SimpleStringProperty();
	private final StringProperty localidad = new SimpleStringProperty();
	/**
	 * Groups the credit and blocking fields. getEntidad reads them from here, and setEntidad
	 * replaces the whole object with a newly built one.
	 */
	private final ObjectProperty<ClienteCobranza> cobranza = new SimpleObjectProperty<>();
	
	
	private final StringProperty rit = new SimpleStringProperty();
	private final StringProperty curp = new SimpleStringProperty();
	private final ObjectProperty<AddendaTO> addenda = new SimpleObjectProperty<>();
	
	/**
	 * Both frequencies start as empty FrecuenciaSemanal instances rather than null, and setEntidad
	 * restores that default whenever the entity has none.
	 */
	private final ObjectProperty<FrecuenciaSemanal> visitas = new SimpleObjectProperty<>(new FrecuenciaSemanal());
	private final ObjectProperty<FrecuenciaSemanal> entregas = new SimpleObjectProperty<>(new FrecuenciaSemanal());
	
	/**
	 * The policy items in this list are changed in place by getEntidad, which stamps each one with
	 * the client id and the client destination type.
	 */
	private final ObservableList<PoliticaGrupoAsignacionTO> politicas = FXCollections.observableArrayList();
	private final ObservableList<ClienteBase> corporativos = FXCollections.observableArrayList();
	
	private final ObservableList<TipoClienteTO> tipos = FXCollections.observableArrayList();
	private final ObservableList<GiroComercial> giros = FXCollections.observableArrayList();
	private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
	/**
	 * Nothing in this class adds to estados or municipios. The lookups in setEntidad and
	 * asignaMunicipio search whatever these lists hold, and the only way in is through their
	 * getters.
	 */
	private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();
	private final ObservableList<MunicipioTO> municipios = FXCollections.observableArrayList();
	private final ObservableList<AddendaTO> addendas = FXCollections.observableArrayList();
	private final ObservableList<CuentaPagoTO> cuentas = FXCollections.observableArrayList();
	private final ObservableList<ContactoTO> contactos = FXCollections.observableArrayList();
	private final ObservableList<DireccionCargaTO> direcciones = FXCollections.observableArrayList();
	/**
	 * Refilled on every RFC change by the listener in initialize, so the usage options always
	 * follow the RFC currently entered.
	 */
	private final ObservableList<UsoCfdTO> usosCfdi = FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	private final ObservableList<ZonaTO> zonas = FXCollections.observableArrayList();
	
	
	/**
	 * These validators stay null until initialize creates them, so their getters return null
	 * before that.
	 */
	private Validator razonValidator, rfcValidator, emailValidator, calleValidator, municipioValidator, postalValidator, coloniaValidator;
	
	//Sección para filtros de búsqueda
	private final StringProperty frazonSocial = new SimpleStringProperty();
	private final StringProperty frfc = new SimpleStringProperty();
	private final StringProperty fcodigo = new SimpleStringProperty();
	/**
	 * ftipo and fzona are copied into the search only when a value is selected; a null leaves that
	 * criterion unset.
	 */
	private final ObjectProperty<TipoClienteTO> ftipo = new SimpleObjectProperty<>();
	private final ObjectProperty<ZonaTO> fzona = new SimpleObjectProperty<>();
	private final ObjectProperty<GiroComercial> fgiro = new SimpleObjectProperty<>();
	
	/**
	 * Created in initialize and exposed through getExportCommand; it is null before initialize
	 * runs.
	 */
	private Command exportCommand;
	
	
	
	/**
	 * Fills the catalogs before anything else, because setEntidad resolves ids against them. The
	 * final setEntidad call comes only after the listeners exist. Each addAll appends, so calling
	 * this twice would duplicate every catalog entry and register every listener a second time.
	 */
	public void initialize(){
		corporativos.addAll(catalogosService.getCorporativos());
		tipos.addAll(ventasService.getTipoClientes());
		giros.addAll(catalogosService.getGiros());
		paises.addAll(catalogosService.getPaises());
		addendas.addAll(facturacionService.getAddendas());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		series.addAll(facturacionService.getSeriesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		vendedores.addAll(ventasService.getAllVendedores());
		zonas.addAll(catalogosService.getZonas());
		
		// Each validator watches one property. The messages given here are the texts the view
		// shows.
		razonValidator = ValidationUtils.createNotEmptyValidator(razonSocial, "La razon social es requerida");
		rfcValidator = ValidationUtils.createNotEmptyValidator(rfc, "El rfc es requerido");
		emailValidator = ValidationUtils.createEmailValidator(email);
		calleValidator = ValidationUtils.createNotEmptyValidator(calle, "La calle es requerida");
		municipioValidator = ValidationUtils.createNotNullValidator(municipio, "El municipio es requerido");
		postalValidator = ValidationUtils.createNotEmptyValidator(cPostal, "El código postal es requerido");
		coloniaValidator = ValidationUtils.createNotEmptyValidator(colonia, "La colonia es requerida");
		
		// Si es cliente de público general se actualiza el RFC y se deshabilita 
		publico.addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
			// Switching extranjero off before writing the RFC matters. If it was on, its own
			// listener fires first and blanks the RFC, and the following line then overwrites that
			// with the general-public RFC; the reverse order would leave the RFC empty.
			if (newValue != null) {
				if (newValue) {
					extranjero.set(false);
					rfc.set(RfcPublicos.PUBLICO_GENERAL.getRfc());
					rfcEditable.set(false);
				} else {
					// Turning the flag off always clears the RFC, even if the user typed it, and
					// unlocks the field again.
					rfc.set("");
					rfcEditable.set(true);
				}
			}
		});
		
		// Mirrors the publico listener. Example: with publico on, setting extranjero to true makes
		// publico's listener blank the RFC and unlock it, and then this handler writes the foreign
		// RFC and locks the field again.
		extranjero.addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				if (newValue) {
					publico.set(false);
					rfc.set(RfcPublicos.PUBLICO_EXTRANJERO.getRfc());
					rfcEditable.set(false);
				} else {
					rfc.set("");
					rfcEditable.set(true);
				}
			}
		});
		
		
		// Change listeners fire only on a real change, and the equals test also skips repeated
		// values. Setting the RFC, whether by typing or through setEntidad, therefore reloads
		// usosCfdi before any usage is selected.
		rfc.addListener((observable, oldValue, newValue)->{
			if (newValue!= null && !newValue.equals(oldValue)) {
				// The upper-cased copy is used only for the service lookup; the property keeps the
				// text exactly as it was entered.
				newValue = newValue.toUpperCase();
				
				// Clearing before adding replaces the options instead of piling up results from
				// earlier RFCs.
				usosCfdi.clear();
				usosCfdi.addAll(facturacionService.getUsos(newValue));
			}
		});
		// The email validator is left out of this list and can be reached only through its getter.
		formValidator.addValidators(razonValidator, rfcValidator, calleValidator,
				municipioValidator, postalValidator, coloniaValidator);
		
		
		
		// The true flag makes the mvvmFX command run its action off the FX thread. For that reason
		// every UI change inside it, including clearForm, is posted with Platform.runLater.
		saveCommand = new DelegateCommand(()-> new Action(){

			@Override
			protected void action() {
				ResultadoWS rw = ventasService.saveCliente(getEntidad());
				// A result code of exactly 1 counts as success; any other code shows the same
				// generic error text.
				if(rw.getResultado() == 1){
					// Only a new client (id 0) clears the form after saving, so the user can enter
					// the next one. An edited client stays on screen. This id is read on the
					// background thread.
					if(id.get() == 0)
						Platform.runLater(() ->{
							clearForm();
						});
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Clientes", "El cliente fue guardado exitosamente", null));
				}else{
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Clientes", "Hubo un error al guardar el cliente", null));
				}
			}
			
		}, true);
		
		// Runs in the background like save. searchResult is refilled on the UI thread.
		searchCommand = new DelegateCommand(()-> new Action(){

			@Override
			protected void action() {
				// Builds a ClienteTO as the filter. The id 0 and the null bloqueado value are sent
				// with every search, and code, RFC and business name are passed as typed, possibly
				// empty or null.
				ClienteTO search = new ClienteTO();
				search.setIdCliente(0);
				search.setBloqueado(null);
				search.setCodigo(fcodigo.get());
				search.setRfc(frfc.get());
				search.setRazonSocial(frazonSocial.get());
				if(fzona.get() != null)
					search.setZonaId(fzona.get().getIdZona());
				if(ftipo.get() != null)
					search.setIdTipoCliente((int)ftipo.get().getId());
				
				// The service call runs in the background. Only the swap of searchResult contents
				// happens on the FX thread, so bound tables never change from a worker thread.
				List<ClienteEdicionVO> clientes = ventasService.searchClientes(search);
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(clientes);
				});
			}
			
		}, true);
		
		// Built without the background flag, so the action runs on the thread that executes the
		// command. The notifications are still posted through runLater.
		deleteCommand = new DelegateCommand(()-> new Action(){

			@Override
			protected void action() {
				
				// An id of 0 means nothing is loaded, so the user gets a warning and the service
				// is not called.
				if(id.get() > 0){
					ResultadoWS rw = ventasService.deleteCliente(id.get());
					// Success here is read from isSuccess, and on failure the service's own
					// message is shown. Save instead tests the result code and shows a fixed text.
					if(rw.isSuccess())
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Clientes", "El cliente fue desactivado exitosamente", null));
					else
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Clientes", rw.getMensaje(), null));
				}else{
					Platform.runLater(() -> NotificationHelper.showWarningNotif("Clientes", "No hay un cliente seleccionado", null));
				}
				
			}
			
		});
		
		
		exportCommand = new DelegateCommand(() -> new Action(){

			@Override
			protected void action() throws Exception {
				// An empty result list makes the command do nothing, and no file is produced.
				if (searchResult.size() > 0) {
					// Headers and property paths pair up by position, for example "Calle" with the
					// nested path direccion.calle. Both lists must keep the same length and order.
					List<String> cols = new ArrayList<String>(Arrays.asList("Razón Social", "RFC", "Código", "Calle"));
					List<String> props = new ArrayList<String>(Arrays.asList("razonSocial", "rfc", "codigo", "direccion.calle"));
					
					// The report is assembled with chained setters from the session's company
					// name, database session and logo. The result list becomes the data, and the
					// file is placed in the temporary repository before ExportUtils.export runs
					// it.
					FReporte reporte = new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
						.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
								.setFileName("clientes%d.xls"))
						.setLogo(SessionHelper.getLogo())
						.setPropiedades(cols, props)
						.setData(searchResult)
						.getTemplateXls()
						.setFileName("ftemplate4.xls");
					ExportUtils.export(reporte);
				}
			}
			
		}, true);
		
		
		// Loading an empty entity resets every field and resolves no catalog item, since all of
		// its ids are unset.
		setEntidad(new ClienteEdicionVO());
	}
	
	/**
	 * setEntidad runs first. If publico or extranjero was on, switching it off afterwards blanks
	 * the RFC through its listener, so a cleared form always ends with an empty, editable RFC.
	 */
	public void clearForm(){
		// Resets the inherited editing index to -1 before the blank entity is loaded.
		setEditingIndex(-1);
		setEntidad(new ClienteEdicionVO());
		publico.set(false);
		extranjero.set(false);
		rfcEditable.set(true);
	}
	/**
	 * Text filters are set to empty strings and choice filters to null, and the current results
	 * are dropped as well.
	 */
	public void clearSearch(){
		frazonSocial.set("");
		frfc.set("");
		fcodigo.set("");
		fzona.set(null);
		ftipo.set(null);
		fgiro.set(null);
		searchResult.clear();
	}
	
	
	/**
	 * Builds a brand-new ClienteEdicionVO from the fields on every call and stores it in the
	 * inherited entidad field, so edits made to an earlier returned object are not kept. Each
	 * selected catalog item contributes only its id or code.
	 */
	@Override
	public ClienteEdicionVO getEntidad(){
		this.entidad = new ClienteEdicionVO();
		// For a new client the id is not set, so the entity keeps its default id. The policies
		// below receive that same value.
		if(id.get() > 0)
			entidad.setIdCliente(id.get());
		entidad.setCorporativo(isCorporativo.get());
		if(corporativo.get() != null)
			entidad.setCorporativoId(corporativo.get().getIdCliente());
		entidad.setRazonSocial(razonSocial.get());
		entidad.setRfc(rfc.get());
		entidad.setNombreComercial(nombre.get());
		entidad.setCodigo(codigo.get());
		if(tipo.get() != null)
			entidad.setIdTipoCliente((int)tipo.get().getId());
		if(giro.get() != null)
			entidad.setGiroId((int)giro.get().getId());
		// An address object is always attached, even when every address field is empty.
		DireccionDTO direccion = new DireccionDTO();
		direccion.setCalle(calle.get());
		direccion.setNumExterior(noExterior.get());
		direccion.setNumInterior(noInterior.get());
		direccion.setReferencia(referencia.get());
		direccion.setEmail(email.get());
		direccion.setTelefono1(telefono.get());
		direccion.setTelefono2(telefono2.get());
		direccion.setCodigoPostal(cPostal.get());
		direccion.setColonia(colonia.get());
		direccion.setLocalidad(localidad.get());
		direccion.setPais(pais.get());
		direccion.setEstado(estado.get());
		direccion.setMunicipio(municipio.get());
		entidad.setDireccion(direccion);
		// Credit fields are copied only when a cobranza object exists. The ledger account's id and
		// number are copied only when an account is present.
		if(cobranza.get() != null){
			entidad.setDiasCredito(cobranza.get().getDiasCredito());
			entidad.setLimiteCredito(cobranza.get().getLimiteCredito());
			entidad.setDiasBloqueo(cobranza.get().getDiasBloqueo());
			entidad.setBloqueado(cobranza.get().getBloqueado());
			if(cobranza.get().getCuentaContable() != null){
				entidad.setIdCuenta(cobranza.get().getCuentaContable().getIdCuenta());
				entidad.setCuentaContable(cobranza.get().getCuentaContable().getNoCuenta());
			}
		}
		entidad.setNumRegIdTrib(rit.get());
		entidad.setCurp(curp.get());
		if(addenda.get() != null)
			entidad.setIdAddenda(addenda.get().getIdAdenda());
		if(zona.get() != null)
			entidad.setZonaId(zona.get().getIdZona());
		
		// The usage, currency, regime, folio and salesperson defaults go into the entity's
		// defaults object. The alternate salesperson is stored on the entity itself.
		if(usoCfdi.get() != null)
			entidad.getDefaults().setCodigoUso(usoCfdi.get().getUsoCFDI());
		
		if(moneda.get() != null)
			entidad.getDefaults().setMonedaId(moneda.get().getidMoneda());
		
		if(regimen.get() != null)
			entidad.getDefaults().setRegimenId(regimen.get().getIdRegimen());
		
		if(serie.get() != null)
			entidad.getDefaults().setFolioId(serie.get().getidFolio());
		
		if(vendedor.get() != null)
			entidad.getDefaults().setVendedorId(vendedor.get().getIdVendedor());
		
		if(alterno.get() != null)
			entidad.setVendedorAlterno(alterno.get().getIdVendedor());
		
		
		
		// Empty lists leave the entity's contacts, payment accounts and addresses untouched
		// instead of setting empty lists. Payment accounts are wrapped one by one in CuentaPagoVO.
		if(contactos.size() > 0){
			entidad.setContactos(new ArrayList<>());
			entidad.getContactos().addAll(contactos);
		}
		
		if(cuentas.size() > 0){
			entidad.setCuentasPago(new ArrayList<>());
			cuentas.forEach(x -> entidad.getCuentasPago().add(new CuentaPagoVO(x)));
		}
		
		if(direcciones.size() > 0){
			entidad.setDirecciones(new ArrayList<>());
			entidad.getDirecciones().addAll(direcciones);
		}
		
		// agregar politicas
		politicas.forEach(z -> {
			z.setIdEntidad(entidad.getIdCliente());
			z.setTipoDestino(TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE);
		});
		
		// Unlike the lists above, policies are handed over even when the list is empty.
		entidad.setClientePoliticas(politicas);
		
		entidad.setFrecuenciaVisitas(visitas.get());
		entidad.setFrecuenciaEntregas(entregas.get());
		
		return entidad;
	}
	
	
	/**
	 * Spreads an entity over the form. Each id greater than zero is resolved to the first catalog
	 * item with that id, and an id with no match gives null. Example: giroId 7 while giros holds
	 * only ids 1 to 5 leaves giro empty. The catalogs must already be loaded.
	 */
	@Override
	public void setEntidad(ClienteEdicionVO entidad){
		if(entidad.getIdCliente() > 0)
			id.set(entidad.getIdCliente());
		else
			id.set(0);
		
		// Any corporate parent id greater than zero is resolved against corporativos loaded in
		// initialize.
		if(entidad.isCorporativo())
			isCorporativo.set(true);
		else
			isCorporativo.set(false);
		
		if(entidad.getCorporativoId() > 0)
			corporativo.set(corporativos.stream().filter(x -> x.getIdCliente() == entidad.getCorporativoId()).findFirst().orElse(null));
		else
			corporativo.set(null);
		
		razonSocial.set(entidad.getRazonSocial());
		// Setting the RFC here triggers the RFC listener, which reloads usosCfdi. This happens
		// before the usage lookup further down, so that lookup searches the options for this RFC.
		rfc.set(entidad.getRfc());
		nombre.set(entidad.getNombreComercial());
		codigo.set(entidad.getCodigo());
		if(entidad.getIdTipoCliente() > 0)
			tipo.set(tipos.stream().filter(x -> x.getId() == entidad.getIdTipoCliente()).findFirst().orElse(null));
		else
			tipo.set(null);
		if(entidad.getGiroId() > 0)
			giro.set(giros.stream().filter(x -> x.getId() == entidad.getGiroId()).findFirst().orElse(null));
		else
			giro.set(null);
		
		// A null address blanks every text field and clears country, state and municipality.
		if(entidad.getDireccion() != null){
			calle.set(entidad.getDireccion().getCalle());
			noExterior.set(entidad.getDireccion().getNumExterior());
			noInterior.set(entidad.getDireccion().getNumInterior());
			referencia.set(entidad.getDireccion().getReferencia());
			email.set(entidad.getDireccion().getEmail());
			telefono.set(entidad.getDireccion().getTelefono1());
			telefono2.set(entidad.getDireccion().getTelefono2());
			cPostal.set(entidad.getDireccion().getCodigoPostal());
			colonia.set(entidad.getDireccion().getColonia());
			localidad.set(entidad.getDireccion().getLocalidad());
			// Country, state and municipality ids are compared with equals. Zero or less leaves
			// the selection empty.
			if(entidad.getDireccion().getPais().getidPais() > 0)
				pais.set(paises.stream().filter(c -> c.getidPais().equals(entidad.getDireccion().getPais().getidPais())).findFirst().orElse(null));
			else
				pais.set(null);
			
			if(entidad.getDireccion().getEstado().getidEstado() > 0)
				estado.set(estados.stream().filter(c -> c.getidEstado().equals(entidad.getDireccion().getEstado().getidEstado())).findFirst().orElse(null));
			else
				estado.set(null);
			
			if(entidad.getDireccion().getMunicipio().getidMunicipio() > 0)
				municipio.set(municipios.stream().filter(c -> c.getidMunicipio().equals(entidad.getDireccion().getMunicipio().getidMunicipio())).findFirst().orElse(null));
			else
				municipio.set(null);
		}else{
			calle.set("");
			noExterior.set("");
			noInterior.set("");
			referencia.set("");
			email.set("");
			telefono.set("");
			telefono2.set("");
			cPostal.set("");
			colonia.set("");
			localidad.set("");
			pais.set(null);
			estado.set(null);
			municipio.set(null);
		}
		
		// A new ClienteCobranza is built on every call. Credit limit is copied only when non-null,
		// so the object's own default stays in place otherwise. For the ledger account only the
		// account number string is restored.
		ClienteCobranza cobranza = new ClienteCobranza();
		cobranza.setDiasCredito(entidad.getDiasCredito());
		if(entidad.getLimiteCredito() != null) {
			cobranza.setLimiteCredito(entidad.getLimiteCredito());
		}
		cobranza.setDiasBloqueo(entidad.getDiasBloqueo());
		cobranza.setBloqueado(entidad.getBloqueado());
		if(entidad.getCuentaContable() != null && entidad.getCuentaContable().length() > 0){
			cobranza.setCuentaContable(new CuentaContableTO());
			cobranza.getCuentaContable().setNoCuenta(entidad.getCuentaContable());
		}
		this.cobranza.set(cobranza);
		
		rit.set(entidad.getNumRegIdTrib());
		curp.set(entidad.getCurp());
		// The addenda id may be null, so it is checked for null before the greater-than-zero test.
		if(entidad.getIdAddenda() != null && entidad.getIdAddenda() > 0)
			addenda.set(addendas.stream().filter(c -> c.getIdAdenda().equals(entidad.getIdAddenda())).findFirst().orElse(null));
		else
			addenda.set(null);
		
		if(entidad.getZonaId() > 0)
			zona.set(zonas.stream().filter(z -> z.getIdZona() == entidad.getZonaId()).findFirst().orElse(null));
		else
			zona.set(null);
		
		// The usage is matched by its code string against the options loaded for the RFC set
		// earlier; a null or empty code leaves it unselected.
		if(entidad.getDefaults().getCodigoUso() != null && entidad.getDefaults().getCodigoUso().length() > 0)
			usoCfdi.set(usosCfdi.stream().filter(c -> c.getUsoCFDI().equals(entidad.getDefaults().getCodigoUso())).findFirst().orElse(null));
		else
			usoCfdi.set(null);
		
		if(entidad.getDefaults().getMonedaId() > 0)
			moneda.set(monedas.stream().filter(c -> c.getidMoneda() == entidad.getDefaults().getMonedaId()).findFirst().orElse(null));
		else
			moneda.set(null);
		
		// The regime id is unboxed with intValue so the comparison is numeric and not by
		// reference.
		if(entidad.getDefaults().getRegimenId() > 0)
			regimen.set(regimenes.stream().filter(c -> c.getIdRegimen().intValue() == entidad.getDefaults().getRegimenId()).findFirst().orElse(null));
		else
			regimen.set(null);
		
		if(entidad.getDefaults().getFolioId() > 0)
			serie.set(series.stream().filter(c -> c.getidFolio().equals(entidad.getDefaults().getFolioId())).findFirst().orElse(null));
		else
			serie.set(null);
		
		if(entidad.getDefaults().getVendedorId() > 0)
			vendedor.set(vendedores.stream().filter(c -> c.getIdVendedor() == entidad.getDefaults().getVendedorId()).findFirst().orElse(null));
		else
			vendedor.set(null);
		
		// The alternate salesperson is looked up in the same vendedores catalog as the default
		// salesperson.
		if(entidad.getVendedorAlterno() > 0)
			alterno.set(vendedores.stream().filter(c -> c.getIdVendedor() == entidad.getVendedorAlterno()).findFirst().orElse(null));
		else
			alterno.set(null);
		
		if(entidad.getFrecuenciaVisitas() != null)
			visitas.set(entidad.getFrecuenciaVisitas());
		else
			visitas.set(new FrecuenciaSemanal());
		
		if(entidad.getFrecuenciaEntregas() != null)
			entregas.set(entidad.getFrecuenciaEntregas());
		else
			entregas.set(new FrecuenciaSemanal());
		
		
		// Each child list is cleared before copying, so loading a client replaces the previous
		// client's entries instead of merging with them. A null list from the entity leaves it
		// empty.
		direcciones.clear();
		if(entidad.getDirecciones() != null)
			direcciones.addAll(entidad.getDirecciones());
		
		contactos.clear();
		if(entidad.getContactos() != null)
			contactos.addAll(entidad.getContactos());
		
		cuentas.clear();
		if(entidad.getCuentasPago() != null)
			cuentas.addAll(entidad.getCuentasPago());
		
		politicas.clear();
		if(entidad.getClientePoliticas() != null)
			politicas.addAll(entidad.getClientePoliticas());
		
	}
	
	
	
	/**
	 * Only the id of the chosen search row is used. The full record is fetched again from the
	 * service before being loaded into the form.
	 */
	@Override
	public void editEntidad(ClienteEdicionVO busquedaVo) {
		setEntidad(ventasService.getClienteById(busquedaVo.getIdCliente()));
	}

	/**
	 * Looks up a municipality by the postal code entered and selects the matching country, state
	 * and municipality by id. A null lookup result leaves all three unchanged, and an id missing
	 * from its list sets that selection to null.
	 */
	public void asignaMunicipio() {
		MunicipioTO to = catalogosService.searchMunicipioByCodigoPostal(getcPostal());
		
		if (to != null) {
			pais.set(paises.stream().filter(y -> y.getidPais().equals(to.getidPais())).findFirst().orElse(null));
			estado.set(estados.stream().filter(x -> x.getidEstado().equals(to.getidEstado())).findFirst().orElse(null));
			municipio.set(municipios.stream().filter(c -> c.getidMunicipio().equals(to.getidMunicipio())).findFirst().orElse(null));
		}
	}
	
	
	

	/**
	 * Accessors expose each property for two-way binding. Setting through them runs the same
	 * listeners and validators as typing in the view.
	 */
	public String getRazonSocial() {return razonSocial.get();}
	public StringProperty razonSocialProperty() {return razonSocial;}
	public void setRazonSocial(String razonSocial) {this.razonSocial.set(razonSocial);}

	public String getRfc() {return rfc.get();}
	public StringProperty rfcProperty() {return rfc;}
	/**
	 * Any change made through this setter also reloads the CFDI usage options for the new value.
	 */
	public void setRfc(String rfc) {this.rfc.set(rfc);}

	public String getNombre() {return nombre.get();}
	public StringProperty nombreProperty() {return nombre;}
	public void setNombre(String nombre) {this.nombre.set(nombre);}

	public String getCodigo() {return codigo.get();}
	public StringProperty codigoProperty() {return codigo;}
	public void setCodigo(String codigo) {this.codigo.set(codigo);}

	public boolean isPublico() {return publico.get();}
	public BooleanProperty publicoProperty() {return publico;}
	/**
	 * Setting true fixes the RFC, locks it and turns off extranjero; setting false clears the RFC
	 * and unlocks it.
	 */
	public void setPublico(boolean publico) {this.publico.set(publico);}
	
	public boolean isExtranjero() {return extranjero.get();}
	public BooleanProperty extranjeroProperty() {return extranjero;}
	/**
	 * Setting true fixes the foreign RFC, locks it and turns off publico; setting false clears the
	 * RFC and unlocks it.
	 */
	public void setExtranjero(boolean extranjero) {this.extranjero.set(extranjero);}

	public String getCalle() {return calle.get();}
	public StringProperty calleProperty() {return calle;}
	public void setCalle(String calle) {this.calle.set(calle);}

	public String getNoExterior() {return noExterior.get();}
	public StringProperty noExteriorProperty() {return noExterior;}
	public void setNoExterior(String noExterior) {this.noExterior.set(noExterior);}

	public String getNoInterior() {return noInterior.get();}
	public StringProperty noInteriorProperty() {return noInterior;}
	public void setNoInterior(String noInterior) {this.noInterior.set(noInterior);}

	public String getReferencia() {return referencia.get();}
	public StringProperty referenciaProperty() {return referencia;}
	public void setReferencia(String referencia) {this.referencia.set(referencia);}

	public UsoCfdTO getUsoCfdi() {return usoCfdi.get();}
	public ObjectProperty<UsoCfdTO> usoCfdiProperty() {return usoCfdi;}
	public void setUsoCfdi(UsoCfdTO usoCfdi) {this.usoCfdi.set(usoCfdi);}

	public String getEmail() {return email.get();}
	public StringProperty emailProperty() {return email;}
	public void setEmail(String email) {this.email.set(email);}

	public String getTelefono() {return telefono.get();}
	public StringProperty telefonoProperty() {return telefono;}
	public void setTelefono(String telefono) {this.telefono.set(telefono);}

	public String getTelefono2() {return telefono2.get();}
	public StringProperty telefono2Property() {return telefono2;}
	public void setTelefono2(String telefono2) {this.telefono2.set(telefono2);}

	public PaisTO getPais() {return pais.get();}
	public ObjectProperty<PaisTO> paisProperty() {return pais;}
	public void setPais(PaisTO pais) {this.pais.set(pais);}

	public EstadoTO getEstado() {return estado.get();}
	public ObjectProperty<EstadoTO> estadoProperty() {return estado;}
	public void setEstado(EstadoTO estado) {this.estado.set(estado);}

	public MunicipioTO getMunicipio() {return municipio.get();}
	public ObjectProperty<MunicipioTO> municipioProperty() {return municipio;}
	public void setMunicipio(MunicipioTO municipio) {this.municipio.set(municipio);}

	public String getcPostal() {return cPostal.get();}
	public StringProperty cPostalProperty() {return cPostal;}
	/**
	 * Changing the postal code alone does not fill the location fields; asignaMunicipio must be
	 * called for that.
	 */
	public void setcPostal(String cPostal) {this.cPostal.set(cPostal);}

	public String getColonia() {return colonia.get();}
	public StringProperty coloniaProperty() {return colonia;}
	public void setColonia(String colonia) {this.colonia.set(colonia);}

	public String getLocalidad() {return localidad.get();}
	public StringProperty localidadProperty() {return localidad;}
	public void setLocalidad(String localidad) {this.localidad.set(localidad);}

	public String getRit() {return rit.get();}
	public StringProperty ritProperty() {return rit;}
	public void setRit(String rit) {this.rit.set(rit);}

	public String getCurp() {return curp.get();}
	public StringProperty curpProperty() {return curp;}
	public void setCurp(String curp) {this.curp.set(curp);}

	public AddendaTO getAddenda() {return addenda.get();}
	public ObjectProperty<AddendaTO> addendaProperty() {return addenda;}
	public void setAddenda(AddendaTO addenda) {this.addenda.set(addenda);}

	/**
	 * The list object stays the same, but its contents are replaced each time the RFC changes.
	 */
	public ObservableList<UsoCfdTO> getUsosCfdi() {return usosCfdi;}
	public ObservableList<PaisTO> getPaises() {return paises;}
	public ObservableList<EstadoTO> getEstados() {return estados;}
	public ObservableList<MunicipioTO> getMunicipios() {return municipios;}
	public ObservableList<AddendaTO> getAddendas() {return addendas;}
	
	/**
	 * All of these return null until initialize has built the validators.
	 */
	public Validator getRazonValidator() {return razonValidator;}
	public Validator getRfcValidator() {return rfcValidator;}
	public Validator getEmailValidator() {return emailValidator;}
	public Validator getCalleValidator() {return calleValidator;}
	public Validator getMunicipioValidator() {return municipioValidator;}
	public Validator getPostalValidator() {return postalValidator;}
	public Validator getColoniaValidator() {return coloniaValidator;}
	
	
	
	public String getFrazonSocial() {return frazonSocial.get();}
	public StringProperty frazonSocialProperty() {return frazonSocial;}
	public void setFrazonSocial(String frazonSocial) {this.frazonSocial.set(frazonSocial);}
	
	public String getFrfc() {return frfc.get();}
	public StringProperty frfcProperty() {return frfc;}
	public void setFrfc(String frfc) {this.frfc.set(frfc);}
	
	public String getFcodigo() {return fcodigo.get();}
	public StringProperty fcodigoProperty() {return fcodigo;}
	public void setFcodigo(String fcodigo) {this.fcodigo.set(fcodigo);}

	public ObservableList<CuentaPagoTO> getCuentas() {return cuentas;}
	public ObservableList<ContactoTO> getContactos() {return contactos;}

	/**
	 * The items in this list are changed in place whenever getEntidad is called.
	 */
	public ObservableList<PoliticaGrupoAsignacionTO> getPoliticas() {return politicas;}
	public ObservableList<DireccionCargaTO> getDirecciones() {return direcciones;}
	
	public boolean isRfcEditable() {return rfcEditable.get();}
	public BooleanProperty rfcEditableProperty() {return rfcEditable;}
	/**
	 * A value set here can be overwritten by the publico and extranjero listeners and by
	 * clearForm.
	 */
	public void setRfcEditable(boolean rfcEditable) {this.rfcEditable.set(rfcEditable);}

	public TipoClienteTO getTipo() {return tipo.get();}
	public ObjectProperty<TipoClienteTO> tipoProperty() {return tipo;}
	public void setTipo(TipoClienteTO tipo) {this.tipo.set(tipo);}

	public ObservableList<TipoClienteTO> getTipos() {return tipos;}

	public MonedaTO getMoneda() {return moneda.get();}
	public ObjectProperty<MonedaTO> monedaProperty() {return moneda;}
	public void setMoneda(MonedaTO moneda) {this.moneda.set(moneda);}

	public RegimenFiscalTO getRegimen() {return regimen.get();}
	public ObjectProperty<RegimenFiscalTO> regimenProperty() {return regimen;}
	public void setRegimen(RegimenFiscalTO regimen) {this.regimen.set(regimen);}

	public FolioTO getSerie() {return serie.get();}
	public ObjectProperty<FolioTO> serieProperty() {return serie;}
	public void setSerie(FolioTO serie) {this.serie.set(serie);}

	public VendedorTO getVendedor() {return vendedor.get();}
	public ObjectProperty<VendedorTO> vendedorProperty() {return vendedor;}
	public void setVendedor(VendedorTO vendedor) {this.vendedor.set(vendedor);}

	public ObservableList<MonedaTO> getMonedas() {return monedas;}
	public ObservableList<RegimenFiscalTO> getRegimenes() {return regimenes;}
	public ObservableList<FolioTO> getSeries() {return series;}
	public ObservableList<VendedorTO> getVendedores() {return vendedores;}

	public FrecuenciaSemanal getVisitas() {return visitas.get();}
	public ObjectProperty<FrecuenciaSemanal> visitasProperty() {return visitas;}
	/**
	 * setEntidad replaces this value with the entity's frequency, or with a new empty one when the
	 * entity has none.
	 */
	public void setVisitas(FrecuenciaSemanal visitas) {this.visitas.set(visitas);}

	public FrecuenciaSemanal getEntregas() {return entregas.get();}
	public ObjectProperty<FrecuenciaSemanal> entregasProperty() {return entregas;}
	public void setEntregas(FrecuenciaSemanal entregas) {this.entregas.set(entregas);}

	public ZonaTO getZona() {return zona.get();}
	public ObjectProperty<ZonaTO> zonaProperty() {return zona;}
	public void setZona(ZonaTO zona) {this.zona.set(zona);}

	public ObservableList<ZonaTO> getZonas() {return zonas;}

	public TipoClienteTO getFtipo() {return ftipo.get();}
	public ObjectProperty<TipoClienteTO> ftipoProperty() {return ftipo;}
	public void setFtipo(TipoClienteTO ftipo) {this.ftipo.set(ftipo);}

	public ZonaTO getFzona() {return fzona.get();}
	public ObjectProperty<ZonaTO> fzonaProperty() {return fzona;}
	public void setFzona(ZonaTO fzona) {this.fzona.set(fzona);}

	public GiroComercial getGiro() {return giro.get();}
	public ObjectProperty<GiroComercial> giroProperty() {return giro;}
	public void setGiro(GiroComercial giro) {this.giro.set(giro);}

	public VendedorTO getAlterno() {return alterno.get();}
	public ObjectProperty<VendedorTO> alternoProperty() {return alterno;}
	public void setAlterno(VendedorTO alterno) {this.alterno.set(alterno);}

	public GiroComercial getFgiro() {return fgiro.get();}
	public ObjectProperty<GiroComercial> fgiroProperty() {return fgiro;}
	public void setFgiro(GiroComercial fgiro) {this.fgiro.set(fgiro);}
	public ObservableList<GiroComercial> getGiros() {return giros;}

	public boolean isIsCorporativo() {return isCorporativo.get();}
	public BooleanProperty isCorporativoProperty() {return isCorporativo;}
	/**
	 * Only the flag is stored; the parent itself is held in the corporativo property.
	 */
	public void setIsCorporativo(boolean isCorporativo) {
		this.isCorporativo.set(isCorporativo);
	}

	public ClienteBase getCorporativo() {
		return corporativo.get();
	}
	public ObjectProperty<ClienteBase> corporativoProperty() {
		return corporativo;
	}
	public void setCorporativo(ClienteBase corporativo) {
		this.corporativo.set(corporativo);
	}

	public ObservableList<ClienteBase> getCorporativos() {
		return corporativos;
	}

	/**
	 * Returns null if initialize has not run yet.
	 */
	public Command getExportCommand() {
		return exportCommand;
	}

	/**
	 * setEntidad puts a new instance here every time, so a reference taken earlier no longer
	 * reflects the form.
	 */
	public ClienteCobranza getCobranza() {
		return cobranza.get();
	}
	public ObjectProperty<ClienteCobranza> cobranzaProperty() {
		return cobranza;
	}
	public void setCobranza(ClienteCobranza cobranza) {
		this.cobranza.set(cobranza);
	}

}
