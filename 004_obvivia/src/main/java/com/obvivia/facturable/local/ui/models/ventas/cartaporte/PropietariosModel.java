/*
 * Backs the carta porte owner (propietario) form. JavaFX properties hold one OperadorTO being
 * edited, plus a separate set of filter fields for searching. initialize loads the country, state,
 * municipality and transport-part catalogs, registers the name validator and builds the save,
 * search and delete commands, so it must run before any command or catalog-matching method is
 * used. getEntidad copies the edit properties into a new OperadorTO typed as PROPIETARIO, and
 * setEntidad copies one back, matching catalog values against the loaded lists. Save and search
 * call the service in the background and post results and notifications back through
 * Platform.runLater.
 */
package com.obvivia.facturable.local.ui.models.ventas.cartaporte;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PropietariosModel extends SimpleFormModel<OperadorTO> {

	/**
	 * Both services are fetched from BeanUtil when the model is constructed, so they already exist
	 * when initialize and the commands use them.
	 */
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);
	// <editor-fold defaultstate="collapsed" desc="Propiedades Linea">
	private final IntegerProperty id = new SimpleIntegerProperty(0);

	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty apaterno = new SimpleStringProperty();
	private final StringProperty amaterno = new SimpleStringProperty();
	private final StringProperty clave = new SimpleStringProperty();
	private final StringProperty rfc = new SimpleStringProperty();
	private final StringProperty numRegIdTrib = new SimpleStringProperty();
	private final ObjectProperty<PaisTO> residenciaFiscal = new SimpleObjectProperty<>();
	private final ObjectProperty<Tupla> parteTransporte = new SimpleObjectProperty<>();
	
	private final StringProperty calle = new SimpleStringProperty();
	private final StringProperty noExterior = new SimpleStringProperty();
	private final StringProperty noInterior = new SimpleStringProperty();
	private final StringProperty referencia = new SimpleStringProperty();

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
	 * Filter fields for the search panel, kept apart from the edit fields above so that searching
	 * does not disturb the owner being edited. getSearchEntidad reads the text filters from here.
	 */
	private final IntegerProperty fid = new SimpleIntegerProperty(0);
	private final StringProperty fnombre = new SimpleStringProperty();
	private final StringProperty fapaterno = new SimpleStringProperty();
	private final StringProperty famaterno = new SimpleStringProperty();
	private final StringProperty fclave = new SimpleStringProperty();
	private final StringProperty frfc = new SimpleStringProperty();
	
	/**
	 * Catalogs filled in initialize. setEntidad and asignaMunicipio look selections up in these
	 * lists, so they can only select entries loaded here.
	 */
	private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
	private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();
	private final ObservableList<MunicipioTO> municipios = FXCollections.observableArrayList();
	/**
	 * partesTransporte holds every transport part offered by the service. partesTransporteSel
	 * holds the ones chosen for the current owner, taken from partesTransporte.
	 */
	private final ObservableList<Tupla> partesTransporte = FXCollections.observableArrayList();
	private final ObservableList<Tupla> partesTransporteSel = FXCollections.observableArrayList();

	private Validator nombreValidator;

	// </editor-fold>

	public void initialize() {
		// Each call of initialize appends the catalogs again, because the lists are never cleared
		// here.
		paises.addAll(catalogosService.getPaises());
		// States and municipalities are loaded once with these fixed arguments and are not
		// reloaded when the country or state changes.
		estados.addAll(catalogosService.getEstados(0));
		municipios.addAll(catalogosService.getMunicipios(0, 0));
		// The name is the only field registered with formValidator here. An empty nombre makes the
		// form invalid with this message.
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre del propietario es requerido");
		formValidator.addValidators(nombreValidator);
		
		partesTransporte.addAll(comExtService.getParteTransporte());
		
		// The second argument true makes mvvmfx run the action off the FX thread. That is why
		// property writes and notifications inside it go through Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = comExtService.saveOperador(getEntidad());
				// Only a resultado of exactly 1 counts as success; anything else shows the service
				// message. On success the returned id is written to id, but clearForm right after
				// reloads the form from a new OperadorTO. That overwrites id again, so the form
				// ends ready for another owner.
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> {
						id.set(rw.getValor());
						clearForm();
						NotificationHelper.showConformationNotif("Propietarios", "El propietario fue guardado exitosamente", null);
					});
				} else {
					Platform.runLater(
							() -> NotificationHelper.showErrorNotif("Propietarios", rw.getMensaje(), null));
				}

			}

		}, true);

		// Builds the filter entity in the background, then replaces searchResult wholesale on the
		// FX thread, so an empty result empties the table.
		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				List<OperadorTO> resultados = comExtService.searchOperadores(getSearchEntidad());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(resultados);
				});
			}

		}, true);

		// Created without the background flag, unlike save and search, so the service call runs on
		// the thread that executes the command. Success is judged by isSuccess here rather than by
		// resultado. The list is refreshed by re-running the search before the message is queued.
		deleteCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				ResultadoWS rw = comExtService.deleteOperador(getEntidad());
				if (rw.isSuccess()) {
					refreshSearch();
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Propietarios", "El propietario fue desactivado exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Propietarios", rw.getMensaje(), null));
				}
			}
		});
		
	}

	/**
	 * Resets every filter to an empty string and re-runs the search, so the results show what the
	 * service returns for blank filters. searchResult is cleared first so the old rows disappear
	 * before the background search answers.
	 */
	public void clearSearch() {
		fid.set(0);
		fnombre.set("");
		fapaterno.set("");
		famaterno.set("");
		fclave.set("");
		frfc.set("");
		searchResult.clear();
		refreshSearch();
	}
	
	private void refreshSearch() {
		searchCommand.execute();
	}
	
	/**
	 * The filter entity always carries the PROPIETARIO type, so the search asks only for owners
	 * whatever the text filters hold. Before clearSearch has run, unset filters are sent as null.
	 */
	private OperadorTO getSearchEntidad() {
		OperadorTO to = new OperadorTO();
		to.setNombre(fnombre.get());
		to.setApellidoPaterno(fapaterno.get());
		to.setApellidoMaterno(famaterno.get());
		to.setRfc(frfc.get());
		to.setCodigo(fclave.get());
		to.setIdTipoOperador(TipoOperador.PROPIETARIO.getTipo());
		return to;
	}
	
	@Override
	public OperadorTO getEntidad() {
		// A new OperadorTO is built on every call. The returned object is a snapshot, and later
		// edits to the properties do not reach it.
		OperadorTO entidad = new OperadorTO();
		// idOperador keeps the OperadorTO default unless id is positive, so a new owner is sent
		// without an id.
		if (id.get() > 0) {
			entidad.setIdOperador(id.get());
		}

		entidad.setNombre(nombre.get());
		entidad.setApellidoPaterno(apaterno.get());
		entidad.setApellidoMaterno(amaterno.get());
		entidad.setCodigo(clave.get());
		entidad.setRfc(rfc.get());
		entidad.setNumRegIdTrib(numRegIdTrib.get());
		entidad.setResidenciaFiscal(residenciaFiscal.get());
		// The parts list is always replaced, so an empty selection sends an empty list. Each
		// selected tuple is converted through its clave. For example, two selected tuples give a
		// list of two ParteTransporte values in selection order.
		entidad.setPartesTransporte(new ArrayList<>());
		if (partesTransporteSel != null && partesTransporteSel.size() > 0) {
			entidad.setPartesTransporte(new ArrayList<>());	
			entidad.getPartesTransporte().addAll(partesTransporteSel.stream().map(tupla -> {
				return ParteTransporte.fromClaveToParteTransporte(tupla.getClave());				
			}).collect(Collectors.toList()));
		}
		// The type is forced to PROPIETARIO, so every entity built here is saved or deleted as an
		// owner.
		entidad.setIdTipoOperador(TipoOperador.PROPIETARIO.getTipo());
		
		// Address fields are written into the object that getDireccion returns, so this part
		// depends on OperadorTO supplying that object.
		entidad.getDireccion().setCalle(calle.get());
		entidad.getDireccion().setNumExterior(noExterior.get());
		entidad.getDireccion().setNumInterior(noInterior.get());
		entidad.getDireccion().setReferencia(referencia.get());
		entidad.getDireccion().setEmail(email.get());
		entidad.getDireccion().setTelefono1(telefono.get());
		entidad.getDireccion().setTelefono2(telefono2.get());
		entidad.getDireccion().setCodigoPostal(cPostal.get());
		entidad.getDireccion().setColonia(colonia.get());
		entidad.getDireccion().setLocalidad(localidad.get());
		entidad.getDireccion().setPais(pais.get());
		entidad.getDireccion().setEstado(estado.get());
		entidad.getDireccion().setMunicipio(municipio.get());

		return entidad;
	}

	@Override
	public void setEntidad(OperadorTO entidad) {
		// Ids of 0 or below all map to 0, the value getEntidad treats as a new record.
		if(entidad.getIdOperador() > 0) {
			id.set(entidad.getIdOperador());
		} else {
			id.set(0);
		}
		nombre.set(entidad.getNombre());
		apaterno.set(entidad.getApellidoPaterno());
		amaterno.set(entidad.getApellidoMaterno());
		clave.set(entidad.getCodigo());
		rfc.set(entidad.getRfc());
		numRegIdTrib.set(entidad.getNumRegIdTrib());
		// The fiscal residence is matched by codigo against the loaded country list, so the combo
		// gets the same instance it displays; no match gives null. When the entity has no fiscal
		// residence, the selection is cleared.
		if (entidad.getResidenciaFiscal() != null) {
			residenciaFiscal.set(paises.stream().filter(paisTO -> paisTO.getCodigo().equals(entidad.getResidenciaFiscal().getCodigo())).findFirst().orElse(null));	
		} else {
			residenciaFiscal.set(null);
		}
		
		// Selected parts are rebuilt from the entity by a case-insensitive clave match against the
		// catalog, so the list holds catalog instances. A clave with no match adds a null element,
		// and an entity with no parts clears the selection.
		if (entidad.getPartesTransporte() != null && entidad.getPartesTransporte().size() > 0) {
			partesTransporteSel.clear();
			partesTransporteSel.addAll(entidad.getPartesTransporte().stream().map(parte -> {
				return partesTransporte.stream().filter(tupla -> tupla.getClave().equalsIgnoreCase(parte.getClave())).findFirst().orElse(null);
			}).collect(Collectors.toList()));
		} else {
			partesTransporteSel.clear();
		}
		

		calle.set(entidad.getDireccion().getCalle());
		noExterior.set(entidad.getDireccion().getNumExterior());
		noInterior.set(entidad.getDireccion().getNumInterior());
		referencia.set(entidad.getDireccion().getReferencia());
		email.set(entidad.getDireccion().getEmail());
		telefono.set(entidad.getDireccion().getTelefono1());
		telefono2.set(entidad.getDireccion().getTelefono2());
		colonia.set(entidad.getDireccion().getColonia());
		localidad.set(entidad.getDireccion().getLocalidad());
		cPostal.set(entidad.getDireccion().getCodigoPostal());
		
		// Country, state and municipality are matched by id against the loaded catalogs rather
		// than set directly, so each selection is an instance the catalog lists contain. An id
		// that is not found yields null. For example, an address whose state id is missing from
		// estados leaves estado null, even though the entity held a state object.
		pais.set(paises.stream().filter(paisTO -> paisTO.getidPais().equals(entidad.getDireccion().getPais().getidPais()))
				.findFirst().orElse(null));
		estado.set(estados.stream().filter(estadoTO -> estadoTO.getidEstado().equals(entidad.getDireccion().getEstado().getidEstado()))
				.findFirst().orElse(null));
		municipio.set(municipios.stream().filter(mpo -> mpo.getidMunicipio().equals(entidad.getDireccion().getMunicipio().getidMunicipio()))
				.findFirst().orElse(null));
	}

	// <editor-fold defaultstate="collapsed" desc="Seters/Geters Linea">
	@Override
	public void editEntidad(OperadorTO busquedaVo) {
		// Loads the owner from the service by the row's id instead of using the search row, so the
		// form shows the stored record.
		setEntidad(findEntidad(busquedaVo.getId()));
	}
	
	public OperadorTO findEntidad(int id) {
		return comExtService.getOperador(id);
	}
	
	/**
	 * Sets the inherited editing index to -1 and resets every field by loading a new OperadorTO
	 * through setEntidad, which also resets id. The parts selection is then cleared explicitly.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new OperadorTO());
		partesTransporteSel.clear();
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

	public String getApaterno() {
		return apaterno.get();
	}

	public StringProperty apaternoProperty() {
		return apaterno;
	}

	public void setApaterno(String apaterno) {
		this.apaterno.set(apaterno);
	}

	public String getAmaterno() {
		return amaterno.get();
	}

	public StringProperty amaternoProperty() {
		return amaterno;
	}

	public void setAmaterno(String amaterno) {
		this.amaterno.set(amaterno);
	}

	public String getClave() {
		return clave.get();
	}

	public StringProperty claveProperty() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave.set(clave);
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

	public String getNumRegIdTrib() {
		return numRegIdTrib.get();
	}

	public StringProperty numRegIdTribProperty() {
		return numRegIdTrib;
	}

	public void setNumRegIdTrib(String numRegIdTrib) {
		this.numRegIdTrib.set(numRegIdTrib);
	}

	public PaisTO getResidenciaFiscal() {
		return residenciaFiscal.get();
	}

	public ObjectProperty<PaisTO> residenciaFiscalProperty() {
		return residenciaFiscal;
	}

	public void setResidenciaFiscal(PaisTO residenciaFiscal) {
		this.residenciaFiscal.set(residenciaFiscal);
	}

	public Tupla getParteTransporte() {
		return parteTransporte.get();
	}

	public ObjectProperty<Tupla> parteTransporteProperty() {
		return parteTransporte;
	}

	public void setParteTransporte(Tupla parteTransporte) {
		this.parteTransporte.set(parteTransporte);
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

	public StringProperty fnombreProperty() {
		return fnombre;
	}

	public void setFnombre(String fnombre) {
		this.fnombre.set(fnombre);
	}

	public String getFapaterno() {
		return fapaterno.get();
	}

	public StringProperty fapaternoProperty() {
		return fapaterno;
	}

	public void setFapaterno(String fapaterno) {
		this.fapaterno.set(fapaterno);
	}

	public String getFamaterno() {
		return famaterno.get();
	}

	public StringProperty famaternoProperty() {
		return famaterno;
	}

	public void setFamaterno(String famaterno) {
		this.famaterno.set(famaterno);
	}

	public String getFclave() {
		return fclave.get();
	}

	public StringProperty fclaveProperty() {
		return fclave;
	}

	public void setFclave(String fclave) {
		this.fclave.set(fclave);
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

	public ObservableList<PaisTO> getPaises() {
		return paises;
	}

	public ObservableList<EstadoTO> getEstados() {
		return estados;
	}

	public ObservableList<MunicipioTO> getMunicipios() {
		return municipios;
	}

	public ObservableList<Tupla> getPartesTransporte() {
		return partesTransporte;
	}
	
	/**
	 * getEntidad converts this list and setEntidad rebuilds it in place. Anyone changing the
	 * selection should modify this same list instance.
	 */
	public ObservableList<Tupla> getPartesTransporteSel() {
		return partesTransporteSel;
	}

	/**
	 * Returns the validator created in initialize; it is null before initialize has run.
	 */
	public Validator getNombreValidator() {
		return nombreValidator;
	}
	
	
	/**
	 * Asks the catalog service for a municipality by the current postal code, then selects its
	 * country, state and municipality from the loaded catalogs by id. A null answer leaves all
	 * three selections as they were. If a found municipality's id is missing from a list, only
	 * that selection becomes null. For example, a code whose state id is absent from estados sets
	 * estado to null, while pais and municipio can still match.
	 */
	public void asignaMunicipio() {
		MunicipioTO to = catalogosService.searchMunicipioByCodigoPostal(getcPostal());
		if (to != null){
			pais.set(paises.stream().filter(y -> y.getidPais().equals(to.getidPais())).findFirst().orElse(null));
			estado.set(estados.stream().filter(x -> x.getidEstado().equals(to.getidEstado())).findFirst().orElse(null));
			municipio.set(municipios.stream().filter(c -> c.getidMunicipio().equals(to.getidMunicipio())).findFirst().orElse(null));
		} 
	}
	// </editor-fold>
}
