/*
 * Searches catalog product/service keys and adds the chosen ones to the client's list or removes
 * them from it, depending on the esAlta flag given to the constructor. buscar builds a filter
 * object from the selected tipo, division, grupo and clase plus the exact key and description, and
 * replaces lista with the service's answer. agregar moves the user's picks into seleccionados,
 * drops them from lista and runs the save command, which calls save when esAlta is true and delete
 * otherwise, then shows a notification. In delete mode initialize starts lista with the client's
 * current keys so the user picks from those.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServClaseVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ClavesProdServModel implements PaneModel<CSClaveProdServVO>{
	/**
	 * Fetched from BeanUtil at construction, so initialize and every later call share the same
	 * service instance.
	 */
	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	private final StringProperty descripcion = new SimpleStringProperty();
	private final StringProperty claveexacta= new SimpleStringProperty();
	private final ObjectProperty<CSClaveProdServTipoVO> tipo = new SimpleObjectProperty<>();
	private final ObjectProperty<CSClaveProdServDivisionVO> division = new SimpleObjectProperty<>();
	private final ObjectProperty<CSClaveProdServGrupoVO> grupo = new SimpleObjectProperty<>();
	private final ObjectProperty<CSClaveProdServClaseVO> clase = new SimpleObjectProperty<>();
	
	/**
	 * Toggling this fills claveexacta with a fixed key when true and empties it when false,
	 * through the listener set up in initialize.
	 */
	private final BooleanProperty noexiste = new SimpleBooleanProperty();
	
	/**
	 * Starts true but is overwritten by the constructor argument before initialize runs.
	 */
	private final BooleanProperty esAlta = new SimpleBooleanProperty(true);
	
	private final ObservableList<CSClaveProdServTipoVO> tipos = FXCollections.observableArrayList();
	/**
	 * Holds the rows shown to the user: search results in add mode, the client's saved keys in
	 * delete mode; agregar removes picked rows from it.
	 */
	private final ObservableList<CSClaveProdServVO> lista = FXCollections.observableArrayList();
	/**
	 * Filled only by agregar and read by the save command; its contents are copied before being
	 * sent so the service never receives the observable list itself.
	 */
	private final ObservableList<CSClaveProdServVO> seleccionados = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private CompositeValidator formValidator = new CompositeValidator();
	
	/**
	 * The flag is set before initialize adds its listener, so this value does not trigger the
	 * reload; the last block of initialize covers the delete-mode load instead.
	 */
	public ClavesProdServModel(boolean esAlta) {
		this.esAlta.set(esAlta);
	}
	
	public void initialize() {
    	// Adds to tipos without clearing it, so calling initialize twice lists every type twice.
    	tipos.addAll(catalogosService.getTiposClaveProdServ());
		
		// Reads noexiste.get() rather than newValue, which gives the same new value inside the
		// listener.
		noexiste.addListener((observable, oldValue, newValue)->{
			if(newValue!=null && newValue!=oldValue) {
				if(noexiste.get()) {
					claveexacta.set("01010101");
				}else {
					claveexacta.set("");
				}
			}
		});
		
		// Only a change to true reloads lista with the client's keys; changing to false leaves the
		// list as it is.
		esAlta.addListener((observable, oldValue, newValue)->{
			if (newValue != null && newValue) {
				lista.clear();
				lista.addAll(catalogosService.getCodigosClaveProdServCliente());
			}
		});
		
		saveCommand = new DelegateCommand(() -> new Action() {
			protected void action() {
				// With nothing selected the service is not called at all and the user only sees a
				// notice asking for at least one item.
				if (seleccionados.size() > 0) {
					if (esAlta.get()) {
						// A new ArrayList is passed so the service gets a plain snapshot of the
						// current selection.
						catalogosService.saveCodigosClaveProdServ(new ArrayList<CSClaveProdServVO>(seleccionados));
						Platform.runLater(() ->NotificationHelper.showConformationNotif(
								"Claves Productos Servicios",
								"La claves fueron guardadas exitosamente",
								null));
					} else {
						catalogosService.deleteCodigosClaveProdServ(new ArrayList<CSClaveProdServVO>(seleccionados));
						Platform.runLater(() ->NotificationHelper.showConformationNotif(
								"Claves Productos Servicios",
								"La claves fueron eliminadas exitosamente",
								null));
					}
				} else
					Platform.runLater(() ->NotificationHelper.showConformationNotif(
							"Claves Productos Servicios",
							"Seleccionar almenos un elemento",
							null));
			}
		});
		
		// In delete mode the list is loaded right away, since there is no search step to fill it;
		// in add mode it stays empty until buscar runs.
		if(!esAlta.get()) {
			lista.clear();
			lista.addAll(catalogosService.getCodigosClaveProdServCliente());
		}
	}
	
	@Override
	public CSClaveProdServVO getEntidad() {
		// Returns a new, empty object each time; setEntidad below ignores its argument, so this
		// model keeps no single entity.
		return new CSClaveProdServVO();
	}

	@Override
	public void setEntidad(final CSClaveProdServVO entidad) {}
	
	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	public String getClaveExacta() {
		return claveexacta.get();
	}
	public StringProperty ClaveExactaProperty() {
		return claveexacta;
	}
	public void setClaveExacta(final String claveexacta) {
		this.claveexacta.set(claveexacta);
	}
	public String getDescripcion() {
		return descripcion.get();
	}
	public StringProperty descripcionProperty() {
		return descripcion;
	}
	public void setDescripcion(final String descripcion) {
		this.descripcion.set(descripcion);
	}
	public CSClaveProdServTipoVO getTipo() {
		return tipo.get();
	}
	public ObjectProperty<CSClaveProdServTipoVO> tipoProperty() {
		return tipo;
	}
	public void setTipo(final CSClaveProdServTipoVO tipo) {
		this.tipo.set(tipo);
	}
	public CSClaveProdServDivisionVO getDivision() {
		return division.get();
	}
	public ObjectProperty<CSClaveProdServDivisionVO> divisionProperty() {
		return division;
	}
	public void setDivision(final CSClaveProdServDivisionVO division) {
		this.division.set(division);
	}
	public CSClaveProdServGrupoVO getGrupo() {
		return grupo.get();
	}
	public ObjectProperty<CSClaveProdServGrupoVO> grupoProperty() {
		return grupo;
	}
	public void setGrupo(final CSClaveProdServGrupoVO grupo) {
		this.grupo.set(grupo);
	}
	public CSClaveProdServClaseVO getClase() {
		return clase.get();
	}
	public ObjectProperty<CSClaveProdServClaseVO> claseProperty() {
		return clase;
	}
	public void setClase(final CSClaveProdServClaseVO clase) {
		this.clase.set(clase);
	}
	
	public Boolean getNoexiste() {
		return noexiste.get();
	}
	public BooleanProperty noexisteProperty() {
		return noexiste;
	}
	public void setNoExiste(Boolean existe) {
		noexiste.set(existe);
	}
	public ObservableList<CSClaveProdServVO> getLista() {
		return lista;
	}
	
	public ObservableList<CSClaveProdServVO> getSeleccionados() {
		return seleccionados;
	}

	public ObservableList<CSClaveProdServTipoVO> getTipos() {
		return tipos;
	}

	
	/**
	 * Moves the chosen items from the results to the selection and immediately runs save or
	 * delete. The selection is replaced on each call, so only the current picks are sent.
	 */
	public void agregar(ObservableList<CSClaveProdServVO> seleccionados) {
		// The picks are copied first so seleccionados keeps them even if the passed list changes
		// when rows are removed from lista on the next line.
		this.seleccionados.setAll(new ArrayList<CSClaveProdServVO>(seleccionados));
		this.lista.removeAll(seleccionados);
		// Runs the save or delete right away, so picking items is itself the commit step; there is
		// no separate confirm action.
		saveCommand.execute();
	}
	
	/**
	 * Empties the results and resets every filter, giving the same state as before any search.
	 */
	public void limpiar() {
		this.lista.clear();
		limpiarFiltros();
	}
	
	public void buscar() {
		lista.clear();
		// Only non-null filters set their id, so unselected levels do not narrow the search; for
		// example, with only tipo chosen and descripcion "papel", find carries that tipo's id,
		// descripcion "papel" and clave as held in claveexacta.
		CSClaveProdServVO find = new CSClaveProdServVO();
		if (tipo.get() != null)
			find.setIdTipo(tipo.get().getIdTipo());
		if (division.get() != null)
			find.setIdDivision(division.get().getIdDivision());
		if (grupo.get() != null)
			find.setIdGrupo(grupo.get().getIdGrupo());
		if (clase.get() != null)
			find.setIdClase(clase.get().getIdClase());
		// Passed as is even when empty; claveexacta is null before any reset and "" after
		// limpiarFiltros or after noexiste turns false.
		find.setClave(claveexacta.get());
		find.setDescripcion(descripcion.get());
		// lista was cleared at the start of this method, so results replace the earlier ones
		// instead of piling up.
		lista.addAll(catalogosService.getCodigosClaveProdServ(find));
	}
	
	private void limpiarFiltros() {
		tipo.set(null);
		division.set(null);
		grupo.set(null);
		clase.set(null);
		claveexacta.set("");
		descripcion.set("");
	}
	
	@Override
	public ObservableValue<Boolean> busyProperty() {
		// True while the save or delete action runs, so the view can block new picks during the
		// service call.
		return saveCommand.runningProperty();
	}

}
