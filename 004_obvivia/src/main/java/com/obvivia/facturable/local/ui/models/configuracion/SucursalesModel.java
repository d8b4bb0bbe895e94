/*
 * View model for a form that edits and searches branches (SucursalTO). setEntidad spreads an
 * entity over observable properties that the view binds to, and getEntidad builds a fresh entity
 * back from them for the save and delete commands. initialize must run once before use: it loads
 * the country and permitted warehouse catalogs, builds the required-field validators grouped in
 * formValidator, and creates commands that call the catalog service and push UI changes through
 * Platform.runLater. States and municipalities are reloaded from the entity's ids on each
 * setEntidad. The unidades and centros lists hold the branch's business unit and cost center rows;
 * they are loaded lazily and sent along on save.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.domain.empresa.SucursalSave;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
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
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * saveCommand, searchCommand, deleteCommand and searchResult are not declared here, so they come
 * from SimpleFormModel; initialize assigns the three commands.
 */
public class SucursalesModel extends SimpleFormModel<SucursalTO> {
	// services
	private final IAlmacenesService almacenesService; 
	private final ICatalogosService catalogosService;
	//properies
	private final IntegerProperty 	id = new SimpleIntegerProperty(0);
	private final StringProperty 	nombre = new SimpleStringProperty();
	private final StringProperty 	calle = new SimpleStringProperty();
	private final StringProperty 	noExterior = new SimpleStringProperty();
	private final StringProperty 	noInterior = new SimpleStringProperty();
	private final StringProperty 	referencia = new SimpleStringProperty();
	private final ObjectProperty<AlmacenTO> almacen = new SimpleObjectProperty<>();
	private final StringProperty 	email = new SimpleStringProperty();
	private final StringProperty 	telefono = new SimpleStringProperty();
	private final StringProperty 	telefono2 = new SimpleStringProperty();

	private final ObjectProperty<PaisTO> pais = new SimpleObjectProperty<>();
	private final ObjectProperty<EstadoTO> estado = new SimpleObjectProperty<>();
	private final ObjectProperty<MunicipioTO> municipio = new SimpleObjectProperty<>();
	
	private final BooleanProperty matriz = new SimpleBooleanProperty(false);
	
	private final StringProperty 	cPostal = new SimpleStringProperty();
	private final StringProperty 	colonia = new SimpleStringProperty();
	private final StringProperty 	localidad = new SimpleStringProperty();
	
	/**
	 * paises and almacenes are filled once in initialize. estados and municipios are replaced on
	 * every setEntidad to match the loaded entity.
	 */
	private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
	private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();
	private final ObservableList<MunicipioTO> municipios = FXCollections.observableArrayList();
	private final ObservableList<AlmacenTO> almacenes = FXCollections.observableArrayList();
	private final ObservableList<SucursalUnidadNegocioTO> unidades = FXCollections.observableArrayList();
	private final ObservableList<SucursalCentroCostoTO> centros = FXCollections.observableArrayList();
	

	// search filters
	private final StringProperty	fnombre = new SimpleStringProperty();
	private final ObjectProperty<AlmacenTO>	falmacen = new SimpleObjectProperty<>();
	// validators
	private Validator nombreValidator;
	private Validator calleValidator;
	private Validator municipioValidator;
	private Validator postalValidator;
	private Validator coloniaValidator;
	private Validator almacenValidator;
	// group
	private CompositeValidator formValidator = new CompositeValidator();
	
	/**
	 * Only fetches the service beans here; no catalog is loaded until initialize runs.
	 */
	public SucursalesModel(){
		this.almacenesService = BeanUtil.getBean(IAlmacenesService.class);
		this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
	}
	
	public void initialize() {
		// addAll appends, so a second call to initialize would duplicate the catalog entries.
		this.paises.addAll(this.catalogosService.getPaises());
		this.almacenes.addAll(this.almacenesService.getAlmacenesPermitidos());
		this.nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre es requerido");
		this.calleValidator = ValidationUtils.createNotEmptyValidator(calle, "La calle es requerida");
		this.municipioValidator = ValidationUtils.createNotNullValidator(municipio,"El municipio es requerido");
		this.postalValidator = ValidationUtils.createNotEmptyValidator(cPostal, "El código postal es requerido");
		this.coloniaValidator = ValidationUtils.createNotEmptyValidator(colonia, "La colonia es requerida");
		this.almacenValidator = ValidationUtils.createNotNullValidator(almacen, "El almacen es requerido");
		this.formValidator.addValidators(new Validator[]{
				nombreValidator,
				calleValidator,
				municipioValidator,
				postalValidator,
				coloniaValidator,
				almacenValidator,
				});
		// The true flag makes mvvmFX run the action off the FX thread, which is why every UI
		// change inside goes through Platform.runLater.
		saveCommand =  new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				SucursalTO to  = getEntidad();
				// The entity is rebuilt from the current properties, and the current unidades and
				// centros rows travel with it in one SucursalSave.
				ResultadoWS rw = catalogosService.saveSucursalEmpresa(new SucursalSave(to, unidades, centros));
				// Only a result of 1 counts as success; any other value shows the service message
				// instead.
				if(rw.getResultado() == 1) {
					//for validate session
					if(to.getIdSucursal() != null && to.getIdSucursal().equals(SessionHelper.getSucursal().getIdSucursal())) {
						SessionHelper.setSucursal(to);
					}
					// Resetting the form after a successful save sets id back to 0 and empties the
					// unit and cost center lists.
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Sucursal","La sucursal fue guardada exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Sucursal",rw.getMensaje(), null));
				}
			}
		}, true);
		// Filters left null are not set on the query object, so an empty filter form sends an
		// empty SucursalTO.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				SucursalTO filtro = new SucursalTO();
				if(fnombre.get() != null)
					filtro.setSucursal(fnombre.get());
				if(falmacen.get() != null)
					filtro.setIdAlmacen(falmacen.get().getIdAlmacen());
				// Results are gathered on the worker thread into a local list, so searchResult is
				// only touched on the FX thread.
				ObservableList<SucursalTO> resultado = FXCollections.observableArrayList();
				resultado.addAll(catalogosService.searchSucursales(filtro));
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(resultado);
				});
			}
		}, true);
		// Unlike save and search, no background flag is passed, so the action runs on the calling
		// thread.
		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Only the entity is sent, with no unit or cost center rows.
				ResultadoWS rw = catalogosService.deleteSucursalEmpresa(new SucursalSave(getEntidad(),null, null));
				if(rw.getResultado() == 1) {
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Sucursal","La sucursal fue eliminada exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Sucursal",rw.getMensaje(), null));
				}
			}
		});
	}
	
	/**
	 * Loading an empty SucursalTO clears every field through setEntidad, including id, the lookups
	 * and both row lists.
	 */
	public void clearForm() {
		this.setEntidad(new SucursalTO());
	}
	
	/**
	 * Clears both filters and the previous results; the form fields are left untouched.
	 */
	public void clearSearch() {
		this.fnombre.set(null);
		this.falmacen.set(null);
		this.getSearchResult().clear();
	}

	/**
	 * Each call builds a new object, so changes made to the returned entity do not flow back into
	 * the properties.
	 */
	@Override
	public SucursalTO getEntidad() {
		SucursalTO entidad = new SucursalTO();
		if(this.id.get() > 0)
			entidad.setIdSucursal(this.id.get());
		entidad.setSucursal(this.nombre.get());
		entidad.setMatriz(this.matriz.get());
		entidad.setDireccion(new DireccionDTO());
		entidad.getDireccion().setCalle(this.calle.get());
		// Optional fields are copied only when set, so the DTO keeps its own defaults otherwise.
		// nombre, calle, email, cPostal and colonia are copied even when null.
		if(this.noInterior.get() != null)
			entidad.getDireccion().setNumInterior(this.noInterior.get());
		if(this.noExterior.get() != null)
			entidad.getDireccion().setNumExterior(this.noExterior.get());
		if(this.referencia.get() != null)
			entidad.getDireccion().setReferencia(this.referencia.get());
		if(this.almacen.get() != null )
			entidad.setIdAlmacen(this.almacen.get().getIdAlmacen());
		entidad.getDireccion().setEmail(this.email.get());
		if(this.telefono.get() != null)
			entidad.getDireccion().setTelefono1(this.telefono.get());
		if(this.telefono2.get() != null)
			entidad.getDireccion().setTelefono2(this.telefono2.get());
		// Fresh catalog objects are created and only their ids are copied into them.
		entidad.getDireccion().setPais(new PaisTO());
		entidad.getDireccion().setEstado(new EstadoTO());
		entidad.getDireccion().setMunicipio(new MunicipioTO());
		// Requires pais, estado and municipio to be selected; the validators only check municipio.
		entidad.getDireccion().getPais().setidPais(this.pais.get().getidPais());
		entidad.getDireccion().getEstado().setidEstado(this.estado.get().getidEstado());
		entidad.getDireccion().getMunicipio().setidMunicipio(this.municipio.get().getidMunicipio());
		entidad.getDireccion().setCodigoPostal(this.cPostal.get());
		entidad.getDireccion().setColonia(this.colonia.get());
		if(this.localidad.get() != null)
			entidad.getDireccion().setLocalidad(this.localidad.get());
		return entidad;
	}

	@Override
	public void setEntidad(SucursalTO entidad) {
		// Both a null id and an id of 0 become 0, which marks the form as holding an unsaved
		// branch.
		if(entidad.getIdSucursal() != null && !entidad.getIdSucursal().equals(0))
			this.id.set(entidad.getIdSucursal());
		else
			this.id.set(0);
		// Emptied so that the load methods fetch the rows of the newly loaded branch instead of
		// keeping the previous ones.
		this.unidades.clear();
		this.centros.clear();
		this.nombre.set(entidad.getSucursal());
		this.matriz.set(entidad.getMatriz());
		this.calle.set(entidad.getDireccion().getCalle());
		this.noExterior.set(entidad.getDireccion().getNumExterior());
		this.noInterior.set(entidad.getDireccion().getNumInterior());
		this.referencia.set(entidad.getDireccion().getReferencia());
		this.email.set(entidad.getDireccion().getEmail());
		this.telefono.set(entidad.getDireccion().getTelefono1());
		this.telefono2.set(entidad.getDireccion().getTelefono2());
		// The warehouse is matched by id against the permitted list. For example, idAlmacen 7 with
		// list ids 3 and 5 gives null, which almacenValidator then rejects.
		if(entidad.getIdAlmacen() != null && !entidad.getIdAlmacen().equals(0)) {
			this.almacen.set(almacenes.stream()
					.filter(x -> entidad.getIdAlmacen().equals(x.getIdAlmacen()))
					.findFirst()
					.orElse(null));
		} else {
			this.almacen.set(null);
		}
		// Country is matched by id within paises; no match leaves pais null.
		this.pais.set(this.paises.stream().filter(c -> c.getidPais().equals(entidad.getDireccion().getPais().getidPais())).findFirst().orElse(null));
		this.estados.clear();
		// States are fetched only for a positive country id. Otherwise the list stays empty and
		// estado becomes null.
		if(entidad.getDireccion().getPais().getidPais() != null && entidad.getDireccion().getPais().getidPais() > 0)
			this.estados.addAll(this.catalogosService.getEstados(entidad.getDireccion().getPais().getidPais()));
		this.estado.set(this.estados.stream().filter(c -> c.getidEstado().equals(entidad.getDireccion().getEstado().getidEstado())).findFirst().orElse(null));
		this.municipios.clear();
		// Municipalities need both the country id and the state id, and are fetched only when the
		// state id is positive.
		if(entidad.getDireccion().getEstado().getidEstado() != null && entidad.getDireccion().getEstado().getidEstado() > 0)
			this.municipios.addAll(this.catalogosService.getMunicipios(entidad.getDireccion().getPais().getidPais(), entidad.getDireccion().getEstado().getidEstado()));
		// Compares with equals to avoid Integer identity; a null municipio id on the entity
		// matches nothing.
		this.municipio.set(this.municipios.stream().filter(c -> c.getidMunicipio().equals(entidad.getDireccion().getMunicipio().getidMunicipio())).findFirst().orElse(null));
		this.cPostal.set(entidad.getDireccion().getCodigoPostal());
		this.colonia.set(entidad.getDireccion().getColonia());
		this.localidad.set(entidad.getDireccion().getLocalidad());
	}
	
	/**
	 * Editing and loading follow the same path.
	 */
	@Override
	public void editEntidad(SucursalTO entidad) {
		setEntidad(entidad);
	}

	@Override
	public Command getSaveCommand() {
		return this.saveCommand;
	}

	public CompositeValidator getFormValidator() {
		return this.formValidator;
	}

	@Override
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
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

	public void setAlmacen(AlmacenTO almacen) {
		this.almacen.set(almacen);
	}

	public AlmacenTO getAlmacen() {
		return almacen.get();
	}

	public ObjectProperty<AlmacenTO> almacenProperty() {
		return almacen;
	}

	public void setReferencia(String referencia) {
		this.referencia.set(referencia);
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

	public String getFnombre() {
		return fnombre.get();
	}

	public StringProperty fNombreProperty() {
		return fnombre;
	}

	public void setFnombre(String fnombre) {
		this.fnombre.set(fnombre);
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

	public Boolean getMatriz() {
		return matriz.get();
	}

	public BooleanProperty matrizProperty() {
		return matriz;
	}

	public void setMatriz(Boolean matriz) {
		this.matriz.set(matriz);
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

	public ObservableList<AlmacenTO> getAlmacenes() {
		return almacenes;
	}
	
	
	public ObservableList<SucursalUnidadNegocioTO> getUnidades() {
		return unidades;
	}
	
	

	public ObservableList<SucursalCentroCostoTO> getCentros() {
		return centros;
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
	

	public Validator getAlmacenValidator() {
		return almacenValidator;
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	/**
	 * Runs only for a saved branch whose list is still empty, so repeated calls neither refetch
	 * nor duplicate rows. setEntidad clears the list to force a reload.
	 */
	public void loadUnidadesNegocios() {
		if(this.id.get() > 0  && unidades.size() == 0) {
			unidades.addAll(catalogosService.getUnidadesNegocioSucursal(this.id.get()));
		}
		// nothing stored yet: add an empty row bound to this branch
		if(this.id.get() > 0  && unidades.size() == 0) {
			SucursalUnidadNegocioTO vo = new SucursalUnidadNegocioTO();
			vo.setIdSucursal(this.id.get());
			unidades.add(vo);
		}
	}
	
	/**
	 * Same rules as loadUnidadesNegocios, applied to the cost center rows.
	 */
	public void loadCentrosCostos() {
		if(this.id.get() > 0  && centros.size() == 0) {
			centros.addAll(catalogosService.getCentrosCostoSucursal(this.id.get()));
		}
		// nothing stored yet: add an empty row bound to this branch
		if(this.id.get() > 0  && centros.size() == 0) {
			SucursalCentroCostoTO vo = new SucursalCentroCostoTO();
			vo.setIdSucursal(this.id.get());
			centros.add(vo);
		}
	}
	
	
	
}
