/*
 * Manages a role form: editing a role's name and permissions, searching roles by name, and saving
 * or deleting through the catalog service. initialize fills the permission catalog, registers the
 * name validator and builds the save, search and delete commands. All three commands are created
 * with the background flag, and they post UI changes back through Platform.runLater. Permissions
 * are split into two lists, permisosRol for those granted and permisos for the rest, and
 * setEntidad rebuilds both. A successful save also stores the role's linked report relations,
 * which loadReportesPersonalizadosRol reloads by id.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.empresa.vo.Rol;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

@SuppressWarnings("unchecked")
public class RolesModel extends SimpleFormModel<Rol> {

	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();

	/**
	 * Holds the permissions not yet granted. setEntidad keeps it equal to Permiso.values() minus
	 * permisosRol.
	 */
	private final ObservableList<Permiso> permisos = FXCollections.observableArrayList();
	/**
	 * getEntidad hands this list instance to the Rol constructor.
	 */
	private final ObservableList<Permiso> permisosRol = FXCollections.observableArrayList();

	private final ObservableList<ReporteRelacionTO> reportes = FXCollections.observableArrayList();

	/**
	 * Search filter text, kept separate from the edited nombre.
	 */
	private final StringProperty fnombre = new SimpleStringProperty();

	private Validator nombreValidator;
	
	private final CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {

		// Starts with every permission available.
		permisos.addAll(Permiso.values());

		this.nombreValidator = ValidationUtils.createNotEmptyValidator(this.nombre, "El nombre es requerido");

		formValidator.addValidators(nombreValidator);

		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// getEntidad builds the role from the current property values at save time.
				final ResultadoWS rw = catalogosService.saveRol(getEntidad());
				if (rw.isSuccess()) {
					// Runs only after saveRol succeeds, and stores the relations under the id the
					// form currently holds.
					catalogosService.saveReportesRelacionados(TipoReporteRelacion.ROL, id.get(), reportes);
					// Queued after saveReportesRelacionados has already read id, which clearForm
					// resets to 0.
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Roles", "El rol fue guardado exitosamente", null));	
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Roles", "Hubo un error al guardar el rol", null));
				}
			}
		}, true);

		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// The old results are cleared before the new ones are added so each search replaces
				// them rather than accumulating.
				String name = fnombre.get();
				// A null filter becomes "" before searchRoles is called.
				if(name == null) {
					name = "";
				}
				List<Rol> roles = catalogosService.searchRoles(name);
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(roles);
				});
			}
		}, true);

		this.deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Unlike save, a delete leaves the form and the search results as they are.
				final ResultadoWS rw = catalogosService.deleteRol(getEntidad());
				if(rw.isSuccess()) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Roles", "El rol fue borrado exitosamente", null));	
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Roles", "Hubo un error al borrar el rol", null));
				}
			}
		}, true);
		
	}

	/**
	 * Loads a role with id 0, an empty name and no permissions, so setEntidad returns every
	 * permission to permisos. The reportes list is not touched.
	 */
	public void clearForm() {
		this.setEntidad(new Rol(0, "", new ArrayList<>()));
	}

	/**
	 * Sets the filter to null, which the search command treats the same as "".
	 */
	public void clearSearch() {
		this.fnombre.set(null);
		this.getSearchResult().clear();
	}

	@Override
	public void editEntidad(Rol rolTO) {
		this.setEntidad(rolTO);
	}

	@Override
	public Rol getEntidad() {
		return new Rol(id.get(), nombre.get(), permisosRol);
	}

	@Override
	public void setEntidad(Rol entidad) {
		// Reads the id and name from the wrapped TO and the permissions from the Rol itself.
		this.id.set((int) entidad.getTo().getId());
		this.nombre.set(entidad.getTo().getNombre());
		// Rebuilding from the full enum and then removing the granted ones keeps the two lists
		// apart. For example, a role with 2 of 5 permissions leaves 3 in permisos.
		this.permisos.clear();
		this.permisos.addAll(Permiso.values());
		this.permisosRol.clear();
		this.permisosRol.addAll(entidad.getPermisos());
		this.permisos.removeAll(permisosRol);
	}

	@Override
	public Command getSaveCommand() {
		return saveCommand;
	}

	@Override
	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public ObservableList<Permiso> getPermisos() {
		return permisos;
	}

	public ObservableList<Permiso> getPermisosRol() {
		return permisosRol;
	}

	public ObservableList<ReporteRelacionTO> getReportes() {
		return reportes;
	}

	/**
	 * Only reflects saveCommand, so a running search or delete does not mark the model busy.
	 */
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public Integer getId() {
		return id.get();
	}

	public IntegerProperty idProperty() {
		return id;
	}

	public void setId(Integer id) {
		this.id.set(id);
	}

	public String getNombre() {
		return nombre.get();
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);;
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

	/**
	 * Replaces reportes with the relations stored under the current id. Call it after setEntidad
	 * so that id names the selected role.
	 */
	public void loadReportesPersonalizadosRol() {
		this.reportes.clear();
		this.reportes.addAll(catalogosService.getReportesRelacionadosByTipoYPadre(TipoReporteRelacion.ROL, id.get()));
	}
}
