/*
 * Backs a quick customer form: it keeps one JavaFX property per field, turns them into a
 * ClienteEdicionVO with getEntidad, and loads them back with setEntidad. initialize loads the
 * country list, wires listeners so that toggling publico rewrites the RFC and each new RFC reloads
 * the CFDI use options, builds the validators and creates the save command. The save command sends
 * getEntidad to the sales service and, on a first success, stores the returned id so that later
 * saves carry it. Location choices are resolved against the paises, estados and municipios lists.
 */
package com.obvivia.facturable.local.extra.pos.ui.models;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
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

public class ClienteRapidoModel implements PaneModel<ClienteEdicionVO> {

	private final ICatalogosService catalogosService = 
			BeanUtil.getBean(ICatalogosService.class);
	
	private final IFacturacionService facturacionService =
			BeanUtil.getBean(IFacturacionService.class);
	
	private final IVentasService ventasService = 
			BeanUtil.getBean(IVentasService.class);
	
	/**
	 * Zero marks a customer not yet saved. getEntidad only sends positive ids, and the save
	 * command replaces zero with the id the service returns.
	 */
	private final IntegerProperty id =
			new SimpleIntegerProperty(0);
	private final StringProperty razonSocial = 
			new SimpleStringProperty();
	private final StringProperty rfc =
			new SimpleStringProperty();
	/**
	 * Drives the RFC through the listener added in initialize, and is not itself copied into the
	 * entity.
	 */
	private final BooleanProperty publico = 
			new SimpleBooleanProperty();
	private final StringProperty calle =
			new SimpleStringProperty();
	private final StringProperty noExterior = 
			new SimpleStringProperty();
	private final StringProperty noInterior =
			new SimpleStringProperty();
	private final ObjectProperty<UsoCfdTO> usoCfdi = 
			new SimpleObjectProperty<UsoCfdTO>();
	private final StringProperty email =
			new SimpleStringProperty();
	private final StringProperty telefono =
			new SimpleStringProperty();
	private final StringProperty codigoLealtad = 
			new SimpleStringProperty();
	private final ObjectProperty<PaisTO> pais =
			new SimpleObjectProperty<PaisTO>();
	private final ObjectProperty<EstadoTO> estado =
			new SimpleObjectProperty<EstadoTO>();
	private final ObjectProperty<MunicipioTO> municipio = 
			new SimpleObjectProperty<MunicipioTO>();
	private final StringProperty cPostal =
			new SimpleStringProperty();
	private final StringProperty colonia =
			new SimpleStringProperty();
	private final StringProperty localidad =
			new SimpleStringProperty();
	
	/**
	 * setEntidad and asignaMunicipio set pais, estado and municipio only to an element found in
	 * these lists, or to null, so a value missing from a list leaves its selection empty.
	 */
	private final ObservableList<PaisTO> paises =
			FXCollections.observableArrayList();
	private final ObservableList<EstadoTO> estados =
			FXCollections.observableArrayList();
	private final ObservableList<MunicipioTO> municipios = 
			FXCollections.observableArrayList();
	private final ObservableList<UsoCfdTO> usosCfdi =
			FXCollections.observableArrayList();
	
	private Validator razonValidator;
	private Validator emailValidator;
	
	private Command saveCommand;
	
	private final CompositeValidator formValidator = new CompositeValidator();
	
	/**
	 * Must run once before the model is used: it fills paises, which setEntidad and
	 * asignaMunicipio search, and creates saveCommand, which getSaveCommand and busyProperty
	 * return.
	 */
	public void initialize(){
		
		this.paises.addAll(this.catalogosService.getPaises());
		
		this.publico.addListener((observable, oldValue, newValue) -> {
			// Ticking publico puts the fixed generic RFC into rfc, and unticking clears it. Either
			// write fires the rfc listener below, which reloads the CFDI uses. Writing the same
			// value raises no change, so nothing happens then.
			if(newValue!=null && newValue!=oldValue){
				if(newValue){
					this.rfc.set("XAXX010101000");
				}else{
					this.rfc.set("");
				}
			}
		});
		
		//validators
		this.razonValidator = ValidationUtils.createNotEmptyValidator(this.razonSocial, "La razon social es requerida");
		this.emailValidator = ValidationUtils.createEmailValidator(email);
		
		//rfc
		this.rfc.addListener((observable, oldValue, newValue) -> {
			// Runs only for non-null text that differs from the previous value, so setting rfc to
			// null keeps the old list of uses.
			if(newValue!=null && !newValue.equals(oldValue)){
				// Upper-casing only changes the value passed to getUsos. The rfc property keeps
				// the text as typed, so abc and ABC fetch the same uses.
				newValue = newValue.toUpperCase();
				this.usosCfdi.clear();
				this.usosCfdi.addAll(this.facturacionService.getUsos(newValue));
			}
		});
		
		// formValidation reports the combined status of both validators, so the form is valid only
		// when the razon social is filled and the email passes the email validator.
		this.formValidator.addValidators(this.razonValidator, this.emailValidator);
		
		
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				
				ResultadoWS rw = ventasService.saveCliente(getEntidad());
				
				// A resultado of 1 counts as success. Any other value shows an error notification
				// and leaves id unchanged.
				if(rw.getResultado()==1){
				
					// Only a first save, with id still 0, shows the confirmation and adopts the
					// returned id. Saving an existing customer again succeeds without a
					// notification.
					if(ClienteRapidoModel.this.id.get()==0){
						
						// Notifications go through Platform.runLater so that they are shown on the
						// JavaFX application thread.
						Platform.runLater(() -> {
							NotificationHelper.showConformationNotif("Clientes", "El cliente fue guardado existosamente", null);
						});
						
						// From here on, getEntidad sends this id, so the next save carries the
						// same customer id.
						ClienteRapidoModel.this.id.set(rw.getValor());
						
					}
					
				}else{
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Clientes", "Hubo un error al guardar el cliente", null);
					});
				}
				
				
			}
		});
		
	}

	/**
	 * Builds a new ClienteEdicionVO on each call from the current property values, with
	 * corporativo always false. Nothing is read from the last entity given to setEntidad, so
	 * fields the model does not keep are not carried over.
	 */
	@Override
	public ClienteEdicionVO getEntidad() {
		
		ClienteEdicionVO entidad = new ClienteEdicionVO();
		
		// Id 0 means a new customer, so in that case the entity keeps its own default id.
		if(this.id.get()>0){
			entidad.setIdCliente(this.id.get());
		}
		entidad.setCorporativo(false);
		entidad.setRazonSocial(this.razonSocial.get());
		entidad.setRfc(this.rfc.get());
		
		DireccionDTO direccion =  new DireccionDTO();
		direccion.setCalle(this.calle.get());
		direccion.setNumExterior(this.noExterior.get());
		direccion.setNumInterior(this.noInterior.get());
		direccion.setEmail(this.email.get());
		direccion.setTelefono1(this.telefono.get());
		direccion.setCodigoPostal(this.cPostal.get());
		direccion.setColonia(this.colonia.get());
		direccion.setLocalidad(this.localidad.get());
		
		direccion.setPais(this.pais.get());
		direccion.setEstado(this.estado.get());
		direccion.setMunicipio(this.municipio.get());
		
		entidad.setDireccion(direccion);
		
		// The use code is written only when a use is selected; otherwise the entity's defaults
		// keep whatever they start with.
		if(this.usoCfdi.get()!=null){
			entidad.getDefaults().setCodigoUso(this.usoCfdi.get().getUsoCFDI());
		}
		
		// Null and empty loyalty codes are both skipped, so a blank field leaves the entity's code
		// unset.
		if(this.codigoLealtad.get()!=null && !this.codigoLealtad.get().isEmpty()){
			entidad.setCodigoLealtad(this.codigoLealtad.get());
		}
		
		
		return entidad;
	}

	/**
	 * Loads every form field from entidad, and neither entidad nor its defaults may be null. When
	 * a direccion is present, its pais, estado and municipio objects must also be non-null. With
	 * no direccion, the text fields become empty strings and the location selections become null.
	 */
	@Override
	public void setEntidad(ClienteEdicionVO entidad) {
		
		// Any id of zero or below is stored as 0, so a later save treats the customer as new.
		if(entidad.getIdCliente()>0){
			this.id.set(entidad.getIdCliente());
		}else{
			this.id.set(0);
		}
		
		this.razonSocial.set(entidad.getRazonSocial());
		// rfc is set before usoCfdi is looked up, so the rfc listener has already reloaded
		// usosCfdi for a changed RFC when the stored use code is matched below. An unchanged RFC
		// reuses the list already loaded.
		this.rfc.set(entidad.getRfc());
		this.codigoLealtad.set(entidad.getCodigoLealtad());
		
		if(entidad.getDireccion()!=null){
			this.calle.set(entidad.getDireccion().getCalle());
			this.noExterior.set(entidad.getDireccion().getNumExterior());
			this.noInterior.set(entidad.getDireccion().getNumInterior());
			this.email.set(entidad.getDireccion().getEmail());
			this.telefono.set(entidad.getDireccion().getTelefono1());
			this.cPostal.set(entidad.getDireccion().getCodigoPostal());
			this.colonia.set(entidad.getDireccion().getColonia());
			this.localidad.set(entidad.getDireccion().getLocalidad());
			
			// An id of 0 or below means no country. Otherwise the matching entry from paises is
			// selected, or null when none has that id.
			if(entidad.getDireccion().getPais().getidPais()>0){
				this.pais.set(this.paises.stream()
						.filter(c -> c.getidPais().equals(entidad.getDireccion().getPais().getidPais()))
						.findFirst().orElse(null));
			}else{
				this.pais.set(null);
			}
			
			// Estado and municipio follow the same rule as pais, matched against the current
			// contents of estados and municipios.
			if(entidad.getDireccion().getEstado().getidEstado()>0){
				this.estado.set(this.estados.stream()
						.filter(c -> c.getidEstado().equals(entidad.getDireccion().getEstado().getidEstado()))
						.findFirst().orElse(null));
			}else{
				this.estado.set(null);
			}
			
			if(entidad.getDireccion().getMunicipio().getidMunicipio()>0){
				this.municipio.set(this.municipios.stream()
						.filter(c -> c.getidMunicipio().equals(entidad.getDireccion().getMunicipio().getidMunicipio()))
						.findFirst().orElse(null));
			}else{
				this.municipio.set(null);
			}
		}else{
			this.calle.set("");
			this.noExterior.set("");
			this.noInterior.set("");
			this.email.set("");
			this.telefono.set("");
			this.cPostal.set("");
			this.colonia.set("");
			this.localidad.set("");
			
			this.pais.set(null);
			this.estado.set(null);
			this.municipio.set(null);
		}
		
		// A stored use code is matched by its code against usosCfdi. A code not in the list leaves
		// usoCfdi null, as does a null or empty code.
		if(entidad.getDefaults().getCodigoUso()!=null && entidad.getDefaults().getCodigoUso().length()>0){
			this.usoCfdi.set(this.usosCfdi.stream()
					.filter(c -> c.getUsoCFDI().equals(entidad.getDefaults().getCodigoUso()))
					.findFirst().orElse(null));
		}else{
			this.usoCfdi.set(null);
		}
		
		// An entity without an RFC switches publico on, which through its listener fills rfc with
		// the generic RFC and reloads the uses. If publico was already on, nothing fires and rfc
		// stays empty.
		if(this.rfc.get()==null || this.rfc.get().isEmpty()){
			this.publico.set(true);
		}
		
	}
	
	//<editor-fold defaultstate="collapsed" desc="PROPERTIES">
	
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
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc.set(rfc);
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
		this.estado.set(estado);;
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

	public ObservableList<UsoCfdTO> getUsosCfdi() {
		return usosCfdi;
	}

	public ObservableList<PaisTO> getPaises() {
		return paises;
	}

	public ObservableList<EstadoTO> getEstados() {
		return estados;
	}

	public ObservableList<MunicipioTO> getMunicipios() {
		return municipios;
	}

	public Validator getRazonValidator() {
		return razonValidator;
	}

	public Validator getEmailValidator() {
		return emailValidator;
	}

	/**
	 * Looks up a municipio by the current postal code and, when one is found, selects the pais,
	 * estado and municipio whose ids match those on the result. Each selection with no match in
	 * its list becomes null. When the lookup returns null, all three keep their values.
	 */
	public void asignaMunicipio(){
		
		MunicipioTO to = this.catalogosService.searchMunicipioByCodigoPostal(this.getcPostal());
		
		if(to!=null){
			this.pais.set(this.paises.stream()
					.filter(y -> y.getidPais().equals(to.getidPais()))
					.findFirst()
					.orElse(null));
			
			this.estado.set(this.estados.stream()
					.filter(x -> x.getidEstado().equals(to.getidEstado()))
					.findFirst()
					.orElse(null));
			
			this.municipio.set(this.municipios.stream()
					.filter(c -> c.getidMunicipio().equals(to.getidMunicipio()))
					.findFirst()
					.orElse(null));
		}
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	/**
	 * Mirrors whether the save command is running. saveCommand is only created in initialize, so
	 * calling this earlier throws.
	 */
	public ObservableValue<Boolean> busyProperty() {
		return this.saveCommand.runningProperty();
	}

	public int getId() {
		return id.get();
	}

	public IntegerProperty idProperty() {
		return id;
	}

	public void setId(int id) {
		this.id.set(id);
	}

	public boolean isPublico() {
		return publico.get();
	}

	public BooleanProperty publicoProperty() {
		return publico;
	}

	public void setPublico(boolean publico) {
		this.publico.set(publico);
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
	
	//</editor-fold>
}
