/*
 * Backs the general-data pane of a client editor as a JavaFX view model: one observable property
 * per client field, observable catalog lists for the combo boxes, a set of validators and a save
 * command. The constructor only resolves the four services and creates empty properties and lists.
 * initialize must run next to load the catalogs, build the validators, attach the listeners and
 * create saveCommand. setEntidad copies a ClienteEdicionVO into the properties, turning stored ids
 * back into catalog objects, and getEntidad does the reverse, reducing each selected object to its
 * id. Changes to rfc reload the allowed CFDI uses and narrow the client regime list, while the
 * publico and extranjero flags force rfc to a preset value and lock it.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.ClienteCobranza;
import com.obvivia.facturable.fservices.domain.ventas.RfcPublicos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.stream.Collectors;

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
 * Implements PaneModel, so a container exchanges the client as a ClienteEdicionVO through
 * getEntidad and setEntidad and can watch busyProperty while a save is running.
 */
public class ClienteGeneralesModel implements PaneModel<ClienteEdicionVO> {

	/** SERVCIOS LOCALES **/
	private final IVentasService ventasService;
	/**
	 * Supplies the addendas, the company regimes and the invoicing series, and the CFDI uses
	 * allowed for a given RFC.
	 */
	private final IFacturacionService facturacionService;
	private final ICatalogosService catalogosService;
	private final IProductoService productoService;
	
    /*** informacion del cliente ***/
    private final IntegerProperty id;
    private final StringProperty razonSocial;
    private final StringProperty rfc;
    private final StringProperty nombre;
    private final StringProperty codigo;
    private final StringProperty codigoLealtad;
    /**
     * Catalog selections such as this one are held as whole objects here and are reduced to ids
     * only when getEntidad builds the entity.
     */
    private final ObjectProperty<TipoClienteTO> tipo;
    private final ObjectProperty<GiroComercial> giro;
    private final ObjectProperty<EsquemaLealtad> lealtad;
    
    /**
     * Kept mutually exclusive with extranjero by the listeners in initialize; turning either flag
     * on replaces rfc with a preset value.
     */
    private final BooleanProperty publico;
    private final BooleanProperty extranjero;
    /**
     * Starts true. The publico and extranjero listeners set it to false while a preset RFC is in
     * place and back to true when the flag is cleared.
     */
    private final BooleanProperty rfcEditable;
    /*** DIRECCION DEL CLIENTE ***/
    private final StringProperty calle;
    private final StringProperty noExterior;
    private final StringProperty noInterior;
    private final StringProperty referencia;
    /**
     * Must be one of usosCfdi, which is reloaded whenever rfc changes. For that reason setEntidad
     * resolves it only after rfc has been set.
     */
    private final ObjectProperty<UsoCfdTO> usoCfdi;
    /*** DATOS DE CONTACTO ***/
    private final StringProperty email;
    private final StringProperty telefono;
    private final StringProperty telefono2;
    /**
     * Filled by setEntidad or asignaMunicipio, which match ids against paises.
     */
    private final ObjectProperty<PaisTO> pais;
    private final ObjectProperty<EstadoTO> estado;
    private final ObjectProperty<MunicipioTO> municipio;
    /**
     * Input to asignaMunicipio, which resolves pais, estado and municipio from this value.
     */
    private final StringProperty cPostal;
    private final StringProperty colonia;
    private final StringProperty localidad;
   /**
    * informacion de timbrado 
    */
    private final StringProperty rit;
    private final StringProperty curp;
    private final ObjectProperty<AddendaTO> addenda;
    /**
     * Neither this nor entregas is null after construction or setEntidad: a new FrecuenciaSemanal
     * is used whenever the entity carries none.
     */
    private final ObjectProperty<FrecuenciaSemanal> visitas;
    private final ObjectProperty<FrecuenciaSemanal> entregas;
    
    /**
     * Regimes chosen for the client. getEntidad passes this same list to the entity only when it
     * holds at least one element, and setEntidad clears and refills it.
     */
    private final ObservableList<RegimenFiscalTO> selRegimenes;
    /*** cliente de facturacion ***/
    private final ObjectProperty<MonedaTO> moneda;
    /**
     * Default regime for invoices. setEntidad resolves it from regimenesEmpresa, not from the
     * client regime lists.
     */
    private final ObjectProperty<RegimenFiscalTO> regimen;
    private final ObjectProperty<FolioTO> serie;
    
    private final ObjectProperty<VendedorTO> vendedor;
    private final ObjectProperty<ZonaTO> zona;
    private final ObjectProperty<VendedorTO> alterno;
    private final ObjectProperty<ListaPrecioTO> listaPrecio;
    
    private final BooleanProperty isCorporativo;
    /**
     * Parent corporate client picked from corporativos; only its id travels in getEntidad.
     */
    private final ObjectProperty<ClienteBase> corporativo;
    /** LISTAS DE CATALOGOS **/
    private final ObservableList<ClienteBase> corporativos;
    private final ObservableList<TipoClienteTO> tipos;
    private final ObservableList<GiroComercial> giros;
    private final ObservableList<EsquemaLealtad> lealtades;
    
    private final ObservableList<PaisTO> paises;
    private final ObservableList<EstadoTO> estados;
    private final ObservableList<MunicipioTO> municipios;
    private final ObservableList<AddendaTO> addendas;
    private final ObservableList<UsoCfdTO> usosCfdi;
    
    private final ObservableList<MonedaTO> monedas;
    /**
     * Company regimes loaded from the invoicing service; setEntidad looks the default regimen up
     * in this list.
     */
    private final ObservableList<RegimenFiscalTO> regimenesEmpresa;
    /**
     * Full regime catalog, kept unfiltered so that each RFC change can rebuild regimenesCliente
     * from it.
     */
    private final ObservableList<RegimenFiscalTO> regimenesTodos;
    /**
     * Starts as a copy of regimenesTodos and is then narrowed to persona física or persona moral
     * regimes by the rfc listener.
     */
    private final ObservableList<RegimenFiscalTO> regimenesCliente;
    private final ObservableList<FolioTO> series;
    private final ObservableList<VendedorTO> vendedores;
    private final ObservableList<ZonaTO> zonas;
    private final ObservableList<ListaPrecioTO> listasPrecio;
    
    /**
     * These validators are created in initialize, so they and their getters return null before it
     * runs.
     */
    private Validator razonValidator;
    private Validator rfcValidator;
    private Validator emailValidator;
    private Validator calleValidator;
    private Validator municipioValidator;
    private Validator postalValidator;
    private Validator coloniaValidator;
    
    /**
     * Assigned in initialize; getSaveCommand and busyProperty depend on that having happened.
     */
    private Command saveCommand;
    /**
     * Combines the required-field validators so the view can read one status for the whole form
     * through formValidation.
     */
    private final CompositeValidator formValidator;
    
    /**
     * Only wiring happens here: services come from BeanUtil and every list starts empty, so any id
     * lookup done before initialize finds nothing.
     */
    public ClienteGeneralesModel() {
    	this.formValidator = new CompositeValidator();
    	
    	this.ventasService = BeanUtil.getBean(IVentasService.class);
    	this.facturacionService = BeanUtil.getBean(IFacturacionService.class);
        this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
        this.productoService = BeanUtil.getBean(IProductoService.class);
    	
    	// 0 marks a client not yet saved. getEntidad then sends no id, and the save command
    	// replaces the 0 with the id returned by the service.
    	this.id = new SimpleIntegerProperty(0);
    	this.razonSocial = new SimpleStringProperty();
    	this.rfc = new SimpleStringProperty();
    	this.nombre = new SimpleStringProperty();
    	this.codigo = new SimpleStringProperty();
    	this.codigoLealtad = new SimpleStringProperty();
    	this.tipo = new SimpleObjectProperty<>();
    	this.giro = new SimpleObjectProperty<>();
    	this.lealtad = new SimpleObjectProperty<>();
    	this.publico = new SimpleBooleanProperty(false);
    	this.extranjero = new SimpleBooleanProperty(false);
    	// Editable by default; only the publico and extranjero listeners switch it off.
    	this.rfcEditable = new SimpleBooleanProperty(true);
    	this.calle = new SimpleStringProperty();
    	this.noExterior = new SimpleStringProperty();
    	this.noInterior = new SimpleStringProperty();
    	this.referencia = new SimpleStringProperty();
    	this.usoCfdi = new SimpleObjectProperty<>();
    	this.email = new SimpleStringProperty();
    	this.telefono = new SimpleStringProperty();
    	this.telefono2 = new SimpleStringProperty();
    	this.pais = new SimpleObjectProperty<>();
    	this.estado = new SimpleObjectProperty<>();
    	this.municipio = new SimpleObjectProperty<>();
    	this.cPostal = new SimpleStringProperty();
    	this.colonia = new SimpleStringProperty();
    	this.localidad = new SimpleStringProperty();
    	this.rit = new SimpleStringProperty();
    	this.curp = new SimpleStringProperty();
    	this.addenda = new SimpleObjectProperty<>();
    	this.moneda = new SimpleObjectProperty<>();
    	this.regimen = new SimpleObjectProperty<>();
    	this.serie = new SimpleObjectProperty<>();
    	// Non-null starting values, so bindings to the weekly frequencies have an object to work
    	// on even before any entity is loaded.
    	this.visitas = new SimpleObjectProperty<FrecuenciaSemanal>(new FrecuenciaSemanal());
    	this.entregas = new SimpleObjectProperty<FrecuenciaSemanal>(new FrecuenciaSemanal());
    	
    	this.vendedor = new SimpleObjectProperty<>();
    	this.zona = new SimpleObjectProperty<>();
    	this.alterno = new SimpleObjectProperty<>();
    	this.listaPrecio = new SimpleObjectProperty<>();
    	
    	this.isCorporativo = new SimpleBooleanProperty(false);
    	this.corporativo = new SimpleObjectProperty<>();
    	
    	this.selRegimenes = FXCollections.observableArrayList();
    	
    	this.corporativos = FXCollections.observableArrayList();
    	this.tipos = FXCollections.observableArrayList();
    	this.giros = FXCollections.observableArrayList();
    	this.lealtades = FXCollections.observableArrayList();
    	this.paises = FXCollections.observableArrayList();
    	this.estados = FXCollections.observableArrayList();
    	this.municipios = FXCollections.observableArrayList();
    	this.addendas = FXCollections.observableArrayList();
    	this.usosCfdi = FXCollections.observableArrayList();
    	
    	this.monedas = FXCollections.observableArrayList();
    	this.regimenesEmpresa = FXCollections.observableArrayList();
    	this.regimenesTodos = FXCollections.observableArrayList();
    	this.regimenesCliente = FXCollections.observableArrayList();
    	this.series = FXCollections.observableArrayList();
    	this.vendedores = FXCollections.observableArrayList();
    	this.zonas = FXCollections.observableArrayList();
    	this.listasPrecio = FXCollections.observableArrayList();

    }
    
	/**
	 * Must be called once after construction and before setEntidad, since setEntidad resolves ids
	 * by searching these lists. A second call would add every catalog again and attach the
	 * listeners a second time.
	 */
	public void initialize(){
		corporativos.addAll(catalogosService.getCorporativos());
		tipos.addAll(ventasService.getTipoClientes());
		giros.addAll(catalogosService.getGiros());
		lealtades.addAll(ventasService.getEsquemasLealtadActivos());
		paises.addAll(catalogosService.getPaises());
		addendas.addAll(facturacionService.getAddendas());
		regimenesEmpresa.addAll(facturacionService.getRegimenesFacturacion());
		regimenesTodos.addAll(catalogosService.getRegimenes());
		// Starts unfiltered, so before any RFC is entered every regime is offered.
		regimenesCliente.addAll(regimenesTodos);
		series.addAll(facturacionService.getSeriesFacturacion());
		
		monedas.addAll(catalogosService.getMonedas());
		vendedores.addAll(ventasService.getAllVendedores());
		zonas.addAll(catalogosService.getZonas());
		listasPrecio.addAll(productoService.getListasPrecio());
		
		// Not-empty checks for the text fields and a not-null check for municipio, which is an
		// object; each validator watches its own property.
		razonValidator = ValidationUtils.createNotEmptyValidator(razonSocial, "La razon social es requerida");
		rfcValidator = ValidationUtils.createNotEmptyValidator(rfc,"El rfc es requerido");
		emailValidator = ValidationUtils.createEmailValidator(email);
		calleValidator = ValidationUtils.createNotEmptyValidator(calle,"La calle es requerida");
		municipioValidator = ValidationUtils.createNotNullValidator(municipio, "El municipio es requerido");
		postalValidator = ValidationUtils.createNotEmptyValidator(cPostal,"El código postal es requerido");
		coloniaValidator = ValidationUtils.createNotEmptyValidator(colonia,"La colonia es requerida");

    	// Reacts to the "público en general" flag by forcing the preset RFC or, when unchecked,
    	// releasing the field.
    	publico.addListener((observable, oldValue, newValue) -> {
    		if(newValue != null){
    			// public en general
    			if(newValue){
    				// Clearing extranjero first matters. If it was true, its listener fires with
    				// false, blanks rfc and unlocks it, so the preset must be written after that
    				// to survive. If it was already false, no change event fires.
    				extranjero.set(false);
    				rfc.set(RfcPublicos.PUBLICO_GENERAL.getRfc());
    				rfcEditable.set(false);
    			} else {
    				// Unchecking wipes the preset RFC and unlocks the field. The empty string is
    				// skipped by the rfc listener, so usosCfdi and regimenesCliente keep their
    				// last contents.
    				rfc.set("");
    				rfcEditable.set(true);
    			}
    		}
    	});
    	extranjero.addListener((observable, oldValue, newValue) -> {
    		if(newValue != null){
    			// publico extranjero
    			if(newValue){
    				// Mirror of the publico listener. publico is cleared before the foreign preset
    				// RFC is written, so a chained reset from publico's listener cannot overwrite
    				// it.
    				publico.set(false);
    				rfc.set(RfcPublicos.PUBLICO_EXTRANJERO.getRfc());
    				rfcEditable.set(false);
    			} else {
    				rfc.set("");
    				rfcEditable.set(true);
    			}
    		}
    	});
    	// recarga usos CFDI y regimenes segun el tipo de persona del RFC
    	rfc.addListener((observable, oldValue, newValue) -> {
    		// Skips null, empty and unchanged values. The upper-cased copy is used only for the
    		// service call and the persona check; the property keeps the text as typed.
    		if(newValue != null && !newValue.equals(oldValue) && !newValue.isEmpty()){
    			newValue= newValue.toUpperCase();
    			// Cleared before the refill so uses from a previous RFC do not remain selectable.
    			usosCfdi.clear();
    			usosCfdi.addAll(facturacionService.getUsos(newValue));
    			regimenesCliente.clear();
    			// RFCUtil classifies the RFC as persona física or moral, and each regime is kept
    			// when its matching flag is true. For example, a física RFC keeps only regimes
    			// whose getPersonaFisica() is true.
    			boolean isFisica = RFCUtil.isPersonaFisica(newValue);
    			regimenesCliente.addAll(regimenesTodos.stream().filter(x -> {
    				if(isFisica){
    					return x.getPersonaFisica();
    				}
    				return x.getPersonaMoral();
    			}).collect(Collectors.toList()));
    		}
    	});
    	
    	// emailValidator is not in this composite, so formValidation reports only the six
    	// required-field checks; the email check is read through its own getter.
    	formValidator.addValidators(razonValidator,rfcValidator, 
    					calleValidator, municipioValidator,
    					postalValidator,coloniaValidator);
    	
    	// The Action is built fresh by the supplier each time the command executes, and the
    	// command's running state feeds busyProperty.
    	saveCommand = new DelegateCommand(() ->
        new Action() {
            @Override
            protected void action() {
            	// The entity is rebuilt from the current properties at the moment of saving. A
            	// result of 1 counts as success, and any other value shows the error notification.
            	ResultadoWS rw = ventasService.saveCliente(getEntidad());
            	if(rw.getResultado() == 1) {
            		// Only a first save, while id is still 0, shows the confirmation and stores
            		// rw.getValor() as the id. Later saves send that id and update the same
            		// client, and a successful update shows no notification.
            		if(id.get() == 0) {
                        // Notifications go through Platform.runLater so they are created on the
                        // JavaFX application thread.
                        Platform.runLater(() ->{
                        	NotificationHelper.showConformationNotif("Clientes","El cliente fue guardado exitosamente",null);
                        });
                        id.set(rw.getValor());
            		}
            	}else {
                    Platform.runLater(() ->{
                    	NotificationHelper.showErrorNotif("Clientes","Hubo un error al guardar el cliente",null);
                    });
            	}
            }
        });
    }
	
	@Override
	public ClienteEdicionVO getEntidad() {
		ClienteEdicionVO entidad = new ClienteEdicionVO();
		// An id of 0 means the client is new, so no id is set and the service receives the client
		// without one.
		if(id.get() > 0) {
			entidad.setIdCliente(id.get());
		}
		entidad.setCorporativo(isCorporativo.get());
		if(corporativo.get() != null) {
			entidad.setCorporativoId(corporativo.get().getIdCliente());
		}
		entidad.setRazonSocial(razonSocial.get());
		entidad.setRfc(rfc.get());
		entidad.setNombreComercial(nombre.get());
		entidad.setCodigo(codigo.get());
		entidad.setCodigoLealtad(codigoLealtad.get());
		if(tipo.get() != null) {
			// The catalog id is cast to int to fit the entity's setter; giro below is handled the
			// same way.
			entidad.setIdTipoCliente((int)tipo.get().getId());
		}
		if(giro.get() != null) {
			entidad.setGiroId((int)giro.get().getId());
		}
		if(lealtad.get() != null) {
			entidad.setEsquemaLealtadId(lealtad.get().getId());
		}
		// All address and contact fields go into a single DireccionDTO. pais, estado and municipio
		// are passed as whole objects, not as ids.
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
		// rit is stored as the foreign tax registration number, next to the CURP.
		entidad.setNumRegIdTrib(rit.get());
		entidad.setCurp(curp.get());
		
		if(addenda.get() != null) {
			entidad.setIdAddenda(addenda.get().getIdAdenda());
		}
		if(this.zona.get() != null) {
			entidad.setZonaId(this.zona.get().getIdZona());
		}
		// Invoice defaults are written on the object returned by getDefaults(), so that call must
		// return non-null for a new ClienteEdicionVO.
		if(usoCfdi.get() != null) {
			entidad.getDefaults().setCodigoUso(usoCfdi.get().getUsoCFDI());
		}
		if(moneda.get() != null) {
			entidad.getDefaults().setMonedaId(moneda.get().getidMoneda());
		}
		if(regimen.get() != null) {
			entidad.getDefaults().setRegimenId(regimen.get().getIdRegimen());
		}
		if(serie.get() != null) {
			entidad.getDefaults().setFolioId(serie.get().getidFolio());
		}
		if(vendedor.get() != null) {
			entidad.getDefaults().setVendedorId(vendedor.get().getIdVendedor());
		}
		if(alterno.get() != null) {
			// The alternate seller is stored on the entity itself, while the main seller goes into
			// the defaults above.
			entidad.setVendedorAlterno(alterno.get().getIdVendedor());
		}
		if(listaPrecio.get() != null) {
			entidad.setListaPrecioId(listaPrecio.get().getIdListaPrecio());
		}
		// An empty selection is not sent, so the entity keeps whatever regime list it was created
		// with.
		if(selRegimenes.size() > 0){
			entidad.setRegimenesCliente(selRegimenes);
		}
		// Frequencies are passed as the same objects held by the properties.
		entidad.setFrecuenciaVisitas(visitas.get());
		entidad.setFrecuenciaEntregas(entregas.get());
		return entidad;
	}
	
	@Override
	public void setEntidad(ClienteEdicionVO entidad) {
		// Anything not positive resets to 0, so the next save treats the client as new.
		if(entidad.getIdCliente() > 0){
			id.set(entidad.getIdCliente());
		}else{
			id.set(0);
		}
		if(entidad.isCorporativo()) {
			isCorporativo.set(true);
		}else {
			isCorporativo.set(false);
		}
		// A corporate id missing from corporativos leaves corporativo null, and getEntidad will
		// then send no parent id.
		if(entidad.getCorporativoId() > 0) {
			this.corporativo.set(corporativos.stream().filter(x -> x.getIdCliente() == entidad.getCorporativoId())
					.findFirst().orElse(null));
		}else {
			this.corporativo.set(null);
		}
		this.razonSocial.set(entidad.getRazonSocial());
		// Setting rfc fires the rfc listener, which reloads usosCfdi and regimenesCliente. The
		// usoCfdi lookup further down relies on that having happened first.
		rfc.set(entidad.getRfc());
		nombre.set(entidad.getNombreComercial());
		codigo.set(entidad.getCodigo());
		codigoLealtad.set(entidad.getCodigoLealtad());
		// tipo, giro and lealtad follow the same rule: a positive id is matched by id in its list,
		// and anything else clears the selection.
		if(entidad.getIdTipoCliente() > 0){
			tipo.set(tipos.stream().filter(x -> x.getId() == entidad.getIdTipoCliente()).findFirst().orElse(null));
		} else {
			tipo.set(null);
		}
		if(entidad.getGiroId() > 0){
			giro.set(giros.stream().filter(x -> x.getId() == entidad.getGiroId()).findFirst().orElse(null));
		} else {
			giro.set(null);
		}
		if(entidad.getEsquemaLealtadId() > 0){
			lealtad.set(lealtades.stream().filter(x -> x.getId() == entidad.getEsquemaLealtadId()).findFirst().orElse(null));
		} else {
			lealtad.set(null);
		}
		
		// When a direccion is present, its getPais(), getEstado() and getMunicipio() are
		// dereferenced directly, so they must be non-null. An id of 0 or less inside them clears
		// that selection.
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
	    	if(entidad.getDireccion().getPais().getidPais() > 0){
		    	pais.set(paises.stream().filter(c -> c.getidPais()
										.equals(entidad.getDireccion().getPais().getidPais())).findFirst().orElse(null));
	    	} else {
	    		pais.set(null);
	    	}
	    	if(entidad.getDireccion().getEstado().getidEstado() > 0){
	    		estado.set(estados.stream().filter(c -> c.getidEstado()
	    							.equals(entidad.getDireccion().getEstado().getidEstado()))
	                                .findFirst().orElse(null));    		
	    	} else {
	    		estado.set(null);
	    	}
	    	if(entidad.getDireccion().getMunicipio().getidMunicipio() > 0){
	    		municipio.set(municipios.stream().filter(c -> c.getidMunicipio()
	    							.equals(entidad.getDireccion().getMunicipio().getidMunicipio()))
	                                .findFirst().orElse(null));
	    	} else {
	    		municipio.set(null);
	    	}
		}else{
			// Without a direccion, every text field is blanked with an empty string and the three
			// place selections are set to null, so nothing from a previously shown client remains.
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
	    	this.pais.set(null);
	    	this.estado.set(null);
	    	this.municipio.set(null);
		}
		
		ClienteCobranza cobranza = new ClienteCobranza();
		cobranza.setDiasCredito(entidad.getDiasCredito());
		if(entidad.getLimiteCredito() != null){
			cobranza.setLimiteCredito(entidad.getLimiteCredito());
		}
		cobranza.setDiasBloqueo(entidad.getDiasBloqueo());
		cobranza.setBloqueado(entidad.getBloqueado());
		if((entidad.getCuentaContable() != null) && (entidad.getCuentaContable().length() > 0)){
			cobranza.setCuentaContable(new CuentaContableTO());
			cobranza.getCuentaContable().setNoCuenta(entidad.getCuentaContable());
		}
		// rit and curp are copied as given, null included.
		this.rit.set(entidad.getNumRegIdTrib());
		this.curp.set(entidad.getCurp());
		// getIdAddenda() is an object and may be null, hence the null check before the comparison
		// with 0 and the use of equals in the match.
		if((entidad.getIdAddenda() != null) && (entidad.getIdAddenda() > 0)){
			this.addenda.set(addendas.stream().filter(c -> c.getIdAdenda().equals(entidad.getIdAddenda()))
								.findFirst().orElse(null));
		}else {
			this.addenda.set(null);
		}
		if(entidad.getZonaId() > 0) {
			this.zona.set(zonas.stream().filter(z -> z.getIdZona() == entidad.getZonaId()).findFirst().orElse(null));
		}else {
			this.zona.set(null);
		}
		// Matched against usosCfdi as reloaded for this client's RFC; a code not allowed for that
		// RFC yields null.
		if((entidad.getDefaults().getCodigoUso() != null) && (entidad.getDefaults().getCodigoUso().length() > 0)){
			usoCfdi.set(usosCfdi.stream().filter(c -> c.getUsoCFDI().equals(entidad.getDefaults().getCodigoUso()))
					.findFirst().orElse(null));
		}else {
			usoCfdi.set(null);
		}
		if(entidad.getDefaults().getMonedaId() > 0) {
			moneda.set(monedas.stream().filter(c -> c.getidMoneda() == entidad.getDefaults().getMonedaId()).findFirst().orElse(null));
		} else {
			moneda.set(null);
		}
		// Looked up among the company regimes, with the stored Integer id unboxed for the
		// comparison.
		if (entidad.getDefaults().getRegimenId() > 0){
			regimen.set(regimenesEmpresa.stream().filter(c -> c.getIdRegimen().intValue() == entidad.getDefaults().getRegimenId())
							.findFirst().orElse(null));
		} else {
			regimen.set(null);
		}
		if (entidad.getDefaults().getFolioId() > 0){
			// getidFolio() returns an object, so it is compared with equals rather than ==.
			serie.set(series.stream().filter(c -> c.getidFolio().equals(entidad.getDefaults().getFolioId())).findFirst().orElse(null));
		} else {
			serie.set(null);
		}
		if(entidad.getDefaults().getVendedorId() > 0) {
			vendedor.set(vendedores.stream().filter(c -> c.getIdVendedor() == entidad.getDefaults().getVendedorId())
								.findFirst().orElse(null));
		}else {
			vendedor.set(null);
		}
		// The alternate seller is searched in the same vendedores list as the main seller.
		if(entidad.getVendedorAlterno() > 0) {
			alterno.set(vendedores.stream().filter(c -> c.getIdVendedor() == entidad.getVendedorAlterno())
					.findFirst().orElse(null));
		} else {
			alterno.set(null);
		}
		if(entidad.getListaPrecioId() > 0) {
			listaPrecio.set(listasPrecio.stream().filter(x -> x.getIdListaPrecio() == entidad.getListaPrecioId())
                     .findFirst().orElse(null));
		}else {
			listaPrecio.set(null);
		}
		// A missing frequency becomes a new FrecuenciaSemanal, so the property is never null
		// afterwards.
		if(entidad.getFrecuenciaVisitas() != null) {
			visitas.set(entidad.getFrecuenciaVisitas());
		}else {
			visitas.set(new FrecuenciaSemanal());
		}
		if(entidad.getFrecuenciaEntregas() != null) {
			entregas.set(entidad.getFrecuenciaEntregas());
		}else {
			entregas.set(new FrecuenciaSemanal());
		}
		// Cleared before refilling so regimes from the previously shown client do not carry over;
		// a null list leaves it empty.
		selRegimenes.clear();
		if(entidad.getRegimenesCliente() != null) {
			selRegimenes.addAll(entidad.getRegimenesCliente());
		}
	}

	public String getRazonSocial() {
		return razonSocial.get();
	}

	public StringProperty razonSocialProperty() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial.set(razonSocial);
	}

	public String getRfc() {
		return rfc.get();
	}

	public StringProperty rfcProperty() {
		// Writing through this property or setRfc fires the listener that reloads usosCfdi and
		// regimenesCliente.
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc.set(rfc);
	}

	public String getNombre() {
		return nombre.get();
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}

	public String getCodigo() {
		return codigo.get();
	}

	public StringProperty codigoProperty() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo.set(codigo);
	}
	
	public String getCodigoLealtad() {
		return codigoLealtad.get();
	}

	public StringProperty codigoLealtadProperty() {
		return codigoLealtad;
	}

	public void setCodigoLealtad(String codigoLealtad) {
		this.codigoLealtad.set(codigoLealtad);
	}

	public boolean isPublico() {
		return publico.get();
	}

	/**
	 * Toggling this fires the listener from initialize, which forces rfc and rfcEditable and
	 * clears extranjero.
	 */
	public BooleanProperty publicoProperty() {
		return publico;
	}

	public void setPublico(boolean publico) {
		this.publico.set(publico);
	}

	public boolean isExtranjero() {
		return extranjero.get();
	}

	/**
	 * Toggling this fires the listener from initialize, which forces rfc and rfcEditable and
	 * clears publico.
	 */
	public BooleanProperty extranjeroProperty() {
		return extranjero;
	}

	public void setExtranjero(boolean extranjero) {
		this.extranjero.set(extranjero);
	}

	public String getCalle() {
		return calle.get();
	}

	public StringProperty calleProperty() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle.set(calle);
	}

	public String getNoExterior() {
		return noExterior.get();
	}

	public StringProperty noExteriorProperty() {
		return noExterior;
	}

	public void setNoExterior(String noExterior) {
		this.noExterior.set(noExterior);
	}

	public String getNoInterior() {
		return noInterior.get();
	}

	public StringProperty noInteriorProperty() {
		return noInterior;
	}

	public void setNoInterior(String noInterior) {
		this.noInterior.set(noInterior);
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

	public UsoCfdTO getUsoCfdi() {
		return usoCfdi.get();
	}

	public ObjectProperty<UsoCfdTO> usoCfdiProperty() {
		return usoCfdi;
	}

	public void setUsoCfdi(UsoCfdTO usoCfdi) {
		this.usoCfdi.set(usoCfdi);
	}

	public String getEmail() {
		return email.get();
	}

	public StringProperty emailProperty() {
		return email;
	}

	public void setEmail(String email) {
		this.email.set(email);
	}

	public String getTelefono() {
		return telefono.get();
	}

	public StringProperty telefonoProperty() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono.set(telefono);
	}

	public String getTelefono2() {
		return telefono2.get();
	}

	public StringProperty telefono2Property() {
		return telefono2;
	}

	public void setTelefono2(String telefono2) {
		this.telefono2.set(telefono2);
	}

	public PaisTO getPais() {
		return pais.get();
	}

	public ObjectProperty<PaisTO> paisProperty() {
		return pais;
	}

	public void setPais(PaisTO pais) {
		this.pais.set(pais);
	}


	public EstadoTO getEstado() {
		return estado.get();
	}

	public ObjectProperty<EstadoTO> estadoProperty() {
		return estado;
	}

	public void setEstado(EstadoTO estado) {
		this.estado.set(estado);
	}

	public MunicipioTO getMunicipio() {
		return municipio.get();
	}

	public ObjectProperty<MunicipioTO> municipioProperty() {
		return municipio;
	}

	public void setMunicipio(MunicipioTO municipio) {
		this.municipio.set(municipio);
	}

	/**
	 * Read by asignaMunicipio as the lookup key for the municipio.
	 */
	public String getcPostal() {
		return cPostal.get();
	}

	public StringProperty cPostalProperty() {
		return cPostal;
	}

	public void setcPostal(String cPostal) {
		this.cPostal.set(cPostal);
	}

	public String getColonia() {
		return colonia.get();
	}

	public StringProperty coloniaProperty() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia.set(colonia);
	}

	public String getLocalidad() {
		return localidad.get();
	}

	public StringProperty localidadProperty() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad.set(localidad);
	}

	public String getRit() {
		return rit.get();
	}

	public StringProperty ritProperty() {
		return rit;
	}

	public void setRit(String rit) {
		this.rit.set(rit);
	}

	public String getCurp() {
		return curp.get();
	}

	public StringProperty curpProperty() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp.set(curp);
	}

	public AddendaTO getAddenda() {
		return addenda.get();
	}

	public ObjectProperty<AddendaTO> addendaProperty() {
		return addenda;
	}

	public void setAddenda(AddendaTO addenda) {
		this.addenda.set(addenda);
	}

	/**
	 * Its contents are replaced on every non-empty RFC change, so a bound combo box always shows
	 * the uses for the current RFC.
	 */
	public ObservableList<UsoCfdTO> getUsosCfdi() {
		return usosCfdi;
	}

	public ObservableList<PaisTO> getPaises() {
		return paises;
	}

	/**
	 * Searched by setEntidad and asignaMunicipio to turn an estado id into an object.
	 */
	public ObservableList<EstadoTO> getEstados() {
		return estados;
	}

	public ObservableList<MunicipioTO> getMunicipios() {
		return municipios;
	}

	public ObservableList<AddendaTO> getAddendas() {
		return addendas;
	}

	public Validator getRazonValidator() {
		return razonValidator;
	}

	/**
	 * Returns null until initialize has built the validator.
	 */
	public Validator getRfcValidator() {
		return rfcValidator;
	}

	public Validator getEmailValidator() {
		return emailValidator;
	}

	public Validator getCalleValidator() {
		return calleValidator;
	}

	public Validator getMunicipioValidator() {
		return municipioValidator;
	}

	public Validator getPostalValidator() {
		return postalValidator;
	}

	public Validator getColoniaValidator() {
		return coloniaValidator;
	}

	public boolean isRfcEditable() {
		return rfcEditable.get();
	}

	/**
	 * Meant for binding the RFC field's editable state; the publico and extranjero listeners drive
	 * it.
	 */
	public BooleanProperty rfcEditableProperty() {
		return rfcEditable;
	}

	public void setRfcEditable(boolean rfcEditable) {
		this.rfcEditable.set(rfcEditable);
	}

	public TipoClienteTO getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoClienteTO> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoClienteTO tipo) {
		this.tipo.set(tipo);
	}

	public ObservableList<TipoClienteTO> getTipos() {
		return tipos;
	}

	public MonedaTO getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda.set(moneda);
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

	public FolioTO getSerie() {
		return serie.get();
	}

	public ObjectProperty<FolioTO> serieProperty() {
		return serie;
	}

	public void setSerie(FolioTO serie) {
		this.serie.set(serie);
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

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

	public ObservableList<RegimenFiscalTO> getRegimenesEmpresa() {
		return regimenesEmpresa;
	}

	/**
	 * Narrowed by the rfc listener, unlike regimenesEmpresa, which stays as loaded.
	 */
	public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
		return regimenesCliente;
	}

	public ObservableList<FolioTO> getSeries() {
		return series;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public FrecuenciaSemanal getVisitas() {
		return visitas.get();
	}

	public ObjectProperty<FrecuenciaSemanal> visitasProperty() {
		return visitas;
	}

	public void setVisitas(FrecuenciaSemanal visitas) {
		this.visitas.set(visitas);
	}

	public FrecuenciaSemanal getEntregas() {
		return entregas.get();
	}

	public ObjectProperty<FrecuenciaSemanal> entregasProperty() {
		return entregas;
	}

	public void setEntregas(FrecuenciaSemanal entregas) {
		this.entregas.set(entregas);
	}

	public ZonaTO getZona() {
		return zona.get();
	}

	public ObjectProperty<ZonaTO> zonaProperty() {
		return zona;
	}

	public void setZona(ZonaTO zona) {
		this.zona.set(zona);
	}

	public ObservableList<ZonaTO> getZonas() {
		return zonas;
	}

	public GiroComercial getGiro() {
		return giro.get();
	}

	public ObjectProperty<GiroComercial> giroProperty() {
		return giro;
	}

	public void setGiro(GiroComercial giro) {
		this.giro.set(giro);
	}

	public VendedorTO getAlterno() {
		return alterno.get();
	}

	public ObjectProperty<VendedorTO> alternoProperty() {
		return alterno;
	}

	public void setAlterno(VendedorTO alterno) {
		this.alterno.set(alterno);
	}

	public ObservableList<GiroComercial> getGiros() {
		return giros;
	}

	/**
	 * Only a flag. The chosen parent itself lives in corporativo, and both are sent separately by
	 * getEntidad.
	 */
	public boolean isIsCorporativo() {
		return isCorporativo.get();
	}

	public BooleanProperty isCorporativoProperty() {
		return isCorporativo;
	}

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
	 * Looks up the municipio for the current postal code and, when one is found, selects pais,
	 * estado and municipio by matching its ids in the loaded lists. If the service returns null,
	 * the three selections stay as they were. Any id without a match in its list sets that
	 * selection to null.
	 */
	public void asignaMunicipio(){
		MunicipioTO to = catalogosService.searchMunicipioByCodigoPostal(getcPostal());
		if(to != null){
			this.pais.set(paises.stream().filter(y -> y.getidPais().equals(to.getidPais()))
					.findFirst().orElse(null));
			this.estado.set(estados.stream().filter(x -> 
									x.getidEstado().equals(to.getidEstado()))
									.findFirst().orElse(null));
			this.municipio.set(municipios.stream().filter(c -> 
									c.getidMunicipio().equals(to.getidMunicipio()))
									.findFirst().orElse(null));
		}
	}

	/**
	 * Returns null before initialize has run.
	 */
	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Status of the composite, which covers razonSocial, rfc, calle, municipio, cPostal and
	 * colonia.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

	/**
	 * 0 until the client has been loaded with a positive id or saved successfully for the first
	 * time.
	 */
	public int getId() {
		return id.get();
	}

	public IntegerProperty idProperty() {
		return id;
	}

	public void setId(int id) {
		this.id.set(id);
	}

	/**
	 * Returns the live list, so changes made through it are exactly what getEntidad sends.
	 */
	public ObservableList<RegimenFiscalTO> getSelRegimenes() {
		return selRegimenes;
	}

	public EsquemaLealtad getLealtad() {
		return lealtad.get();
	}

	public ObjectProperty<EsquemaLealtad> lealtadProperty() {
		return lealtad;
	}

	public void setLealtad(EsquemaLealtad lealtad) {
		this.lealtad.set(lealtad);
	}

	/**
	 * Loaded from getEsquemasLealtadActivos; a stored id not in this list resolves lealtad to null
	 * in setEntidad.
	 */
	public ObservableList<EsquemaLealtad> getLealtades() {
		return lealtades;
	}

	public ListaPrecioTO getListaPrecio() {
		return listaPrecio.get();
	}

	public ObjectProperty<ListaPrecioTO> listaPrecioProperty() {
		return listaPrecio;
	}

	public void setListaPrecio(ListaPrecioTO listaPrecio) {
		this.listaPrecio.set(listaPrecio);
	}
	
	/**
	 * Searched by setEntidad to turn the stored price list id back into an object.
	 */
	public ObservableList<ListaPrecioTO> getListasPrecio() {
		return listasPrecio;
	}
}
