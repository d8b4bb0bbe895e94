/*
 * Backs a prospect form and its search screen: filter properties build a query, and a companion
 * pane model holds the editable fields. getEntidad copies the pane's properties into a new
 * ProspectoTO on each call, and setEntidad copies a ProspectoTO back into the pane, turning stored
 * ids into items of the pane's catalog lists. The save, search and delete commands call the sales
 * service and post list changes and notifications to the JavaFX thread through Platform.runLater.
 * setGeneralesModel must run before initialize, because initialize ends with setEntidad, which
 * reads the pane model.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.enums.EstatusProspecto;
import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProspectosModel extends SimpleFormModel<ProspectoTO> {

    /**
     * Both services are looked up from BeanUtil once, in the constructor.
     */
    private final IVentasService ventasService;
    
    private final ICatalogosService catalogosService;
	
    private final static Logger logger = LoggerFactory.getLogger(ProspectosModel.class);
    
    /**
     * Not created here; it must be injected through setGeneralesModel before initialize,
     * getEntidad, setEntidad or any command runs, since all of them dereference it.
     */
    private ProspectoPaneModel generalesModel;
    
    /**
     * Refilled by each setEntidad and copied into each entity that getEntidad builds, so edits to
     * this list reach the next save.
     */
    private final ObservableList<ContactoTO> contactos = FXCollections.observableArrayList();
    
    private final IntegerProperty fId = new SimpleIntegerProperty(0);
    /**
     * Search filter inputs; getFiltro reads name, RFC, code, giro, vendedor and estatus from them.
     */
    private final StringProperty fnombre=new SimpleStringProperty();
    private final StringProperty frfc = new SimpleStringProperty();
    private final StringProperty fcodigo = new SimpleStringProperty();
    private final ObjectProperty<GiroComercial> fgiro=new SimpleObjectProperty<>();
    private final ObjectProperty<FuenteComercial> ffuente=new SimpleObjectProperty<>();
    private final ObjectProperty<VendedorTO> fvendedor=new SimpleObjectProperty<>();
    private final ObjectProperty<EstatusProspecto> festatus=new SimpleObjectProperty<>();
    /**
     * Each call to initialize appends every EstatusProspecto constant again, so a second call
     * would list each status twice.
     */
    private final ObservableList<EstatusProspecto> estatuses=FXCollections.observableArrayList();
    
    public ProspectosModel() {
        this.ventasService = BeanUtil.getBean(IVentasService.class);
        this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
    }

    public void initialize() {
    	estatuses.addAll(EstatusProspecto.values());
        // The true flag makes mvvmFX run the action off the JavaFX thread, which is why each UI
        // update goes through Platform.runLater. A result of 1 is the success path; on failure the
        // service message is appended directly after the fixed text.
        saveCommand=new DelegateCommand(()-> new Action(){
            protected void action(){
                ResultadoWS rw=ventasService.saveProspecto(getEntidad());
                if(rw.getResultado()==1){
                	// A pane id of 0 means a new prospect was saved, so the form is blanked for
                	// the next entry; an edited record stays on screen.
                	if(generalesModel.getId() == 0) {
                		Platform.runLater(()->clearForm());
                	}
                    Platform.runLater(()->NotificationHelper.showConformationNotif("Prospectos", "El prospecto fue guardado exitosamente",null));
                }else{
                    Platform.runLater(()->NotificationHelper.showErrorNotif("Prospectos","Hubo un error al guardar el prospecto."+rw.getMensaje(),null));
                    
                }
            }
        },true);
        
		// The filter is read before any change, then clearing, the service call and adding run in
		// that order; runLater keeps posting order, so the clear always lands before the new rows.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ProspectoTO search = getFiltro();
				Platform.runLater(() -> searchResult.clear());
				List<ProspectoTO> lista = ventasService.searchProspectos(search);
				Platform.runLater(() -> searchResult.addAll(lista));
			}
		}, true);
		
		
		// Built without the background flag, so it runs on the calling thread, yet its
		// notifications still go through runLater. An id of 0 or less means nothing is loaded, and
		// the service is not called.
		deleteCommand = new DelegateCommand(()->new Action(){
            @Override
            protected void action() {
            	if(generalesModel.getId() > 0) {
            		ResultadoWS rw = ventasService.deleteProspecto(generalesModel.getId());
            		if( rw.isSuccess() ) {
                		Platform.runLater(()->NotificationHelper.showConformationNotif("Prospectos", "El prospecto fue desactivado exitosamente",null));
            		}else {
                		Platform.runLater(()->NotificationHelper.showErrorNotif("Prospectos", rw.getMensaje(),null));
            		}
            	}else {
            		Platform.runLater(()->NotificationHelper.showWarningNotif("Prospectos", "No hay un prospecto seleccionado",null));
            	}
            	
            }
        });
		
		// Resets the pane to an empty prospect; this is where a missing generalesModel would first
		// fail.
		setEntidad(new ProspectoTO());
		
    }
    
    /**
     * Builds a fresh query object on each call. Example: a name filter of "ana" becomes "%ana%",
     * an empty filter becomes "%%", and a null filter is formatted as "%null%". A null giro or
     * vendedor leaves its id unset on the query.
     */
    private ProspectoTO getFiltro() {
    	ProspectoTO search=new ProspectoTO();
        // Text filters are wrapped in % wildcards for partial matching
        search.setNombre(String.format("%%%s%%", fnombre.get()));
        search.setCodigo(String.format("%%%s%%", fcodigo.get()));
        search.setRfc(String.format("%%%s%%", frfc.get()));
        search.setEstatus(festatus.get());
        if(fgiro.get() != null) {
            // The catalog id is narrowed to int to fit the query's id field.
            search.setIdGiro(((int)fgiro.get().getId()));
        }
        if(fvendedor.get() != null) {
            search.setIdVendedor(fvendedor.get().getIdVendedor());
        }
        return search;
    }
    
    /**
     * An editing index of -1 marks that no search row is being edited.
     */
    public void clearForm() {
        setEditingIndex(-1);
        setEntidad(new ProspectoTO());
    }
    
    /**
     * Resets name, RFC, code, giro, vendedor and estatus and empties the results; ffuente and fId
     * keep their values.
     */
    public void clearSearch() {
    	fnombre.set("");
    	frfc.set("");
    	fcodigo.set("");
    	fgiro.set(null);
    	fvendedor.set(null);
    	festatus.set(null);
        searchResult.clear();
    }
    
    /**
     * Replaces the inherited entidad field with a new object on every call, so nothing from a
     * previously loaded entity carries over. Both id fields are set only when the pane id is
     * positive, so a new prospect keeps the object's default id.
     */
    @Override
    public ProspectoTO getEntidad() {
        entidad=new ProspectoTO();
        if( generalesModel.idProperty().get() > 0) {
        	entidad.setId(generalesModel.idProperty().get());
        	entidad.setIdProspecto(generalesModel.idProperty().get());
        }
        entidad.setNombre(generalesModel.nombreProperty().get());
        entidad.setRfc(generalesModel.rfcProperty().get());
        entidad.setCodigo(generalesModel.codigoProperty().get());
        if(generalesModel.fuenteProperty().get() != null) {
            entidad.setIdFuente((int)generalesModel.fuenteProperty().get().getId());
        }
        if(generalesModel.giroProperty().get() != null) {
            entidad.setIdGiro((int)generalesModel.giroProperty().get().getId());
        }
        if(generalesModel.vendedorProperty().get() != null) {
            entidad.setIdVendedor(generalesModel.vendedorProperty().get().getIdVendedor());
        }
        entidad.setCalle(generalesModel.calleProperty().get());
        entidad.setNumExterior(generalesModel.noExteriorProperty().get());
        entidad.setNumInterior(generalesModel.noInteriorProperty().get());
        entidad.setEmail(generalesModel.emailProperty().get());
        entidad.setTelefono(generalesModel.telefonoProperty().get());
        // The pane's second phone field is stored as the mobile number.
        entidad.setCelular(generalesModel.telefono2Property().get());
        entidad.setCodigoPostal(generalesModel.cPostalProperty().get());
        entidad.setColonia(generalesModel.coloniaProperty().get());
        // Every entity built here is saved with status INTERESADO, whatever status was loaded.
        entidad.setEstatus(EstatusProspecto.INTERESADO);
        if(generalesModel.municipioProperty().get() != null) {
            entidad.setIdMunicipio(generalesModel.municipioProperty().get().getidMunicipio());
        }
        // A new list is created so the returned entity does not share the observable list itself;
        // the contact objects are still shared.
        entidad.setContactos(new ArrayList<>());
        if(!contactos.isEmpty()){
        	entidad.getContactos().addAll(contactos);
        }
        return entidad;
    }

    /**
     * Each stored id of 0 or less clears the matching selection; a positive id is looked up in the
     * pane's catalog list, and if no item matches, the selection becomes null.
     */
    @Override
    public void setEntidad(ProspectoTO entidad) {
        if(entidad.getIdProspecto() > 0) {
        	generalesModel.idProperty().set(entidad.getIdProspecto());
        }else {
        	generalesModel.idProperty().set(0);
        }
        generalesModel.nombreProperty().set(entidad.getNombre());
        generalesModel.rfcProperty().set(entidad.getRfc());
        generalesModel.codigoProperty().set(entidad.getCodigo());
        if(entidad.getIdFuente() > 0) {
        	generalesModel.fuenteProperty().set(generalesModel.getFuentes().stream().filter(x -> x.getId() == entidad.getIdFuente()).findFirst().orElse(null));
        }else {
        	generalesModel.fuenteProperty().set(null);
        }
        if(entidad.getIdGiro() > 0) {
        	generalesModel.giroProperty().set(generalesModel.getGiros().stream().filter(x -> x.getId() == entidad.getIdGiro()).findFirst().orElse(null));
        }else {
        	generalesModel.giroProperty().set(null);
        }
        if(entidad.getIdVendedor() > 0) {
        	generalesModel.vendedorProperty().set(generalesModel.getVendedores().stream().filter(c-> c.getIdVendedor() ==  entidad.getIdVendedor()).findFirst().orElse(null));
        }else {
        	generalesModel.vendedorProperty().set(null);
        }
        generalesModel.calleProperty().set(entidad.getCalle());
        generalesModel.noExteriorProperty().set(entidad.getNumExterior());
        generalesModel.noInteriorProperty().set(entidad.getNumInterior());
        generalesModel.emailProperty().set(entidad.getEmail());
        generalesModel.telefonoProperty().set(entidad.getTelefono());
        generalesModel.telefono2Property().set(entidad.getCelular());
        generalesModel.cPostalProperty().set(entidad.getCodigoPostal());
        generalesModel.coloniaProperty().set(entidad.getColonia());
        if(entidad.getIdMunicipio() > 0) {
        	// Ids are compared with equals, so boxed values match by value, not by identity.
        	generalesModel.municipioProperty().set(generalesModel.getMunicipios().stream().filter(c -> c.getidMunicipio().equals(entidad.getIdMunicipio())).findFirst().orElse(null));
            // Country and state come from a remote lookup by postal code; when it returns null,
            // both keep whatever value they already had.
            if(entidad.getCodigoPostal() != null && !entidad.getCodigoPostal().isEmpty()) {
                MunicipioTO to = catalogosService.searchMunicipioByCodigoPostal(entidad.getCodigoPostal());
                if(to != null) {
                	generalesModel.paisProperty().set(generalesModel.getPaises().stream().filter(c -> c.getidPais().equals(to.getidPais())).findFirst().orElse(null));
                	generalesModel.estadoProperty().set(generalesModel.getEstados().stream().filter(c -> c.getidEstado().equals(to.getidEstado())).findFirst().orElse(null));
                }               
            }
        }else {
        	// Without a municipio, country and state are cleared as well, so no stale location
        	// remains.
        	generalesModel.municipioProperty().set(null);
        	generalesModel.paisProperty().set(null);
        	generalesModel.estadoProperty().set(null);
        }
        
        // A null contact list from the entity leaves the list empty, not holding the previous
        // prospect's contacts.
        contactos.clear();
        if(entidad.getContactos() != null) {
            contactos.addAll(entidad.getContactos());
        }
        
    }

	/**
	 * Reloads the full record from the service by id, instead of the search row, before filling
	 * the pane.
	 */
	@Override
	public void editEntidad(ProspectoTO busquedaVo) {
	    setEntidad(ventasService.getProspectoById(busquedaVo.getIdProspecto()));	
	}
	
	/**
	 * Runs only for a client with a positive id. It marks as converted the first selected search
	 * row, so at least one row must be selected or get(0) throws. The search is cleared whether or
	 * not the service succeeds; a failure shows no notification.
	 */
	public void conversionProspecto(ClienteEdicionVO cliente) {
		if(cliente != null && cliente.getIdCliente() > 0) {
			ResultadoWS resultadoWS = ventasService.marcarProspectoConvertido(selectedItemesProperty().get(0).getIdProspecto());
			if(resultadoWS.isSuccess()) {
				Platform.runLater(() -> NotificationHelper.showConformationNotif("Prospectos", "Se convirtio a cliente con exito", null));
			}
			clearSearch();
		}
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

	public String getFcodigo() {
		return fcodigo.get();
	}

	public StringProperty fcodigoProperty() {
		return fcodigo;
	}

	public void setFcodigo(String fcodigo) {
		this.fcodigo.set(fcodigo);
	}

	/**
	 * Returns the live list, so additions made through it are included by the next getEntidad.
	 */
	public ObservableList<ContactoTO> getContactos() {
		return contactos;
	}

	public GiroComercial getFgiro() {
		return fgiro.get();
	}

	public ObjectProperty<GiroComercial> fgiroProperty() {
		return fgiro;
	}

	public void setFgiro(GiroComercial fgiro) {
		this.fgiro.set(fgiro);
	}
	
    public void asignaMunicipio() {
        catalogosService.searchMunicipioByCodigoPostal(generalesModel.cPostalProperty().get());
    }

	public int getfId() {
		return fId.get();
	}

	public IntegerProperty fIdProperty() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId.set(fId);
	}

	public VendedorTO getFvendedor() {
		return fvendedor.get();
	}

	public ObjectProperty<VendedorTO> fvendedorProperty() {
		return fvendedor;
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

	public void setFvendedor(VendedorTO fvendedor) {
		this.fvendedor.set(fvendedor);
	}

	public FuenteComercial getFfuente() {
		return ffuente.get();
	}

	public ObjectProperty<FuenteComercial> ffuenteProperty() {
		return ffuente;
	}

	public void setFfuente(FuenteComercial ffuente) {
		this.ffuente.set(ffuente);
	}

	public EstatusProspecto getFestatus() {
		return festatus.get();
	}

	public ObjectProperty<EstatusProspecto> festatusProperty() {
		return festatus;
	}

	public void setFestatus(EstatusProspecto festatus) {
		this.festatus.set(festatus);
	}

	/**
	 * Holds the status choices, filled by initialize.
	 */
	public ObservableList<EstatusProspecto> getEstatuses() {
		return estatuses;
	}

	public ProspectoPaneModel getGeneralesModel() {
		return generalesModel;
	}

	/**
	 * Must be called before initialize; every form method reads and writes the pane through this
	 * reference.
	 */
	public void setGeneralesModel(ProspectoPaneModel generalesModel) {
		this.generalesModel = generalesModel;
	}

}
