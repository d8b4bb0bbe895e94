/*
 * Backs a form for a warehouse's address and map position. The address is kept as six string
 * properties and the position as a Locacion, which getEntidad and setEntidad expose.
 * asignaMunicipio fills in country, state and municipality from the postal code through the
 * catalog service. localizar joins all six fields into one address string, geocodes it with
 * MapsHelper and keeps the first match. Services are taken from BeanUtil when the model is
 * constructed, and initialize must run before busyProperty is read.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.maps.MapsHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class AlmacenUbicacionModel implements PaneModel<Locacion> {
	
	 private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	 /**
	  * Resolved during field initialization, so the bean context must be available whenever this
	  * model is instantiated.
	  */
	 private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	 
	 final private StringProperty calle = new SimpleStringProperty();
	 final private StringProperty noExterior = new SimpleStringProperty();
	 final private StringProperty cPostal = new SimpleStringProperty();
	 final private StringProperty pais = new SimpleStringProperty();
	 final private StringProperty estado = new SimpleStringProperty();
	 final private StringProperty municipio = new SimpleStringProperty();
	 
	 /**
	  * The map position; only localizar, setLocacion and a non-null setEntidad change it.
	  */
	 final private ObjectProperty<Locacion> locacion =  new SimpleObjectProperty<>();
	 
	 private Command saveCommand;
	 
	 private final CompositeValidator formValidator = new CompositeValidator(); 
	
	public void initialize()  {
		
		
		// The true flag makes mvvmFX run the action on a background thread; the command's running
		// property is what busyProperty reports.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				
				
				
			}
		}, true);
	
		
	}
	
	
	@Override
	public Locacion getEntidad() {
		return locacion.get();
	}
	/**
	 * A null argument is ignored, so the previous location stays in place rather than being
	 * cleared.
	 */
	@Override
	public void setEntidad(Locacion vo) {
		if(vo != null) {
			this.locacion.set(vo);
		}
		
	}
	
	public Locacion getLocacion() {
		return locacion.get();
	}
	public ObjectProperty<Locacion> locacionProperty() {
		return locacion;
	}
	public void setLocacion(Locacion locacion) {
		this.locacion.set(locacion);
	}
	
	
	public Command getSaveCommand() {
		return this.saveCommand;
	}
	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}
	
	
	
	
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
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
	public String getcPostal() {
		return cPostal.get();
	}
	public StringProperty cPostalProperty() {
		return cPostal;
	}
	public void setcPostal(String cPostal) {
		this.cPostal.set(cPostal);
	}
	public String getPais() {
		return pais.get();
	}
	public StringProperty paisProperty() {
		return pais;
	}
	public void setPais(String pais) {
		this.pais.set(pais);
	}
	public String getEstado() {
		return estado.get();
	}
	public StringProperty estadoProperty() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado.set(estado);
	}
	public String getMunicipio() {
		return municipio.get();
	}
	public StringProperty municipioProperty() {
		return municipio;
	}
	public void setMunicipio(String municipio) {
		this.municipio.set(municipio);
	}
	
	public void asignaMunicipio() {
		
		// Looks up by the current postal code; when nothing matches, country, state and
		// municipality keep their values.
		MunicipioTO to = catalogosService.searchMunicipioByCodigoPostal(this.getcPostal());
		if(to != null) {
			// The country and state lookups are dereferenced directly, so they must return a
			// record for the ids stored in the municipality.
			this.pais.set(catalogosService.getPaisById(to.getidPais()).getpais());
			this.estado.set(catalogosService.getEstadoById(to.getidEstado()).getestado());
			this.municipio.set(to.getmunicipio());
		}
		
	}
	
	public void localizar() {
		// Fields are space-separated in the order street, number, municipality, state, country,
		// postal code; for example Av. Uno, 5, Centro, Norte, Pais, 01000 give "Av. Uno 5 Centro
		// Norte Pais 01000".
		String direccion = String.format("%s %s %s %s %s %s", getCalle(), getNoExterior(), getMunicipio(), getEstado(), getPais(), getcPostal());
		
		Locacion[] opciones = MapsHelper.getLocacionesFromDireccion(direccion);
		// A null array and an empty one both count as not found; otherwise only the first
		// candidate is kept and the rest are dropped.
		if(opciones != null && opciones.length > 0) {
			this.locacion.set(opciones[0]);
		}else {
			NotificationHelper.showErrorNotif("No localizado", "Dirección no localizada", null); 
		}
		
	}
	
	
}
