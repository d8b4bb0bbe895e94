/*
 * Backs a form for creating, editing and listing cash boxes (Caja) per branch. It holds JavaFX
 * properties that a view can bind to, and copies them into and out of a Caja entity. initialize()
 * must run first: it fills the branch, unassigned-user and user-type lists, and builds the
 * validators and the save, search and delete commands. Search fills searchResult using the branch
 * filter, setEntidad loads a box's fields and assigned users, and save rebuilds the entity through
 * getEntidad and sends it with the assigned users to the POS service.
 */
package com.obvivia.facturable.local.ui.models.ventas.pos;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoUsuarioCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.UsuarioCaja;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.DialogHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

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

public class CajasModel extends SimpleFormModel<Caja> {
	
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IPosService posService = BeanUtil.getBean(IPosService.class);
	
	/**
	 * Holds 0 for a box that is not yet saved. setEntidad stores the entity id only when it is
	 * positive, and agregarUsuario tags each new assignment with this value.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final ObjectProperty<SucursalTO> sucursal = new SimpleObjectProperty<>();
	private final ObjectProperty<UsuarioAdminTO> usuario = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoUsuarioCaja> tipoUsuario = new SimpleObjectProperty<>();
	
	/**
	 * Users assigned to the box in the form. setEntidad replaces the whole list, and save sends
	 * the whole list with the box.
	 */
	private final ObservableList<UsuarioCaja> usuariosAsignados = FXCollections.observableArrayList();

	private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
	private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();
	private final ObservableList<TipoUsuarioCaja> tipos = FXCollections.observableArrayList();
	
	// Filtros
	private final ObjectProperty<SucursalTO> fsucursal = new SimpleObjectProperty<>();
	
	// Nombre
	private Validator nombreValidator;
	
	private Validator sucursalValidator;
	
	public void initialize() {
		
		// addAll appends, so every call of initialize adds these entries again.
		this.sucursales.addAll(catalogosService.getSucursalesPermitidas());
		this.usuarios.addAll(posService.getUsuariosSinAsignar());
		this.tipos.addAll(TipoUsuarioCaja.values());
		
		this.nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre de la caja es requerido");
		
		this.sucursalValidator = ValidationUtils.createNotNullValidator(sucursal, "La sucursal es requerida");
		
		// Registering both validators with formValidator ties the form's overall validity to a
		// non-empty name and a chosen branch.
		this.formValidator.addValidators(this.nombreValidator, this.sucursalValidator);
		
		// The true flag runs the action off the FX thread, so each UI change inside it is handed
		// back to that thread through Platform.runLater.
		this.saveCommand = new DelegateCommand(()-> new Action() {
			
			@Override
			protected void action() {
				
				Caja caja = getEntidad();
				
				// Id 0 selects insert; any other id selects update.
				if (caja.getId() == 0) {
					
					ResultadoWS rw = posService.insertCaja(caja, usuariosAsignados);
					
					if (rw.isSuccess()) {
						// Only an insert resets the form to a blank Caja with no row selected. An
						// update leaves the edited values in place.
						Platform.runLater( () -> clearForm());
						Platform.runLater( () -> NotificationHelper.showConformationNotif("Cajas", "La caja fue guardada exitosamente", null));
					} else {
						Platform.runLater( () -> NotificationHelper.showErrorNotif("Cajas", "Hubo un error al guardar la caja", null));
					}
					
					
				} else {
					
					ResultadoWS rw = posService.updateCaja(caja, usuariosAsignados);
					
					if (rw.isSuccess()) {
						Platform.runLater( () -> NotificationHelper.showConformationNotif("Cajas", "La caja fue guardada exitosamente", null));
					} else {
						Platform.runLater( () -> NotificationHelper.showErrorNotif("Cajas", "Hubo un error al guardar la caja", null));
					}
					
				}
				
			}
		}, true);
		
		this.searchCommand = new DelegateCommand(()-> new Action() {
			
			@Override
			protected void action() {
				// The editing index is reset before the results are cleared, so getEntidad cannot
				// read a row index that no longer exists.
				CajasModel.this.setEditingIndex(-1);
				Platform.runLater(() -> searchResult.clear());

				// 0 is passed as the branch id when no branch filter is chosen.
				int suc = 0;
				
				if (fsucursal.get() != null) {
					suc = fsucursal.get().getIdSucursal();
				}
				
				List<Caja> cajas = posService.getCajas(suc);
				Platform.runLater(() -> searchResult.addAll(cajas));
			}
		}, true);
		
		this.deleteCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				
				// Delete never removes anything; it only shows an error dialog. Unlike the other
				// two commands, it runs without the background flag.
				DialogHelper.showErrorDialog("Operación Inválida", "Borrado de esquema", "No se puede efectuar la operación");
				
			}
		});
	}
	
	@Override
	public void editEntidad(Caja busquedaVo) {
		// The editing index is left unchanged, so a later getEntidad writes onto whichever search
		// row that index points to.
		this.setEntidad(busquedaVo);
	}
	
	public void clearForm() {
		this.setEditingIndex(-1);
		this.setEntidad(new Caja());
	}

	public void clearSearch() {
		this.fsucursal.set(null);
		this.setEditingIndex(-1);
		this.searchResult.clear();
	}
	
	@Override
	public Caja getEntidad() {
		
		// With a row selected, the form values are written onto that search-result object itself,
		// so the listed row changes too. For example, with editing index 2, a new name lands on
		// searchResult.get(2).
		if (this.getEditingIndex() >= 0) {
			this.entidad  = this.searchResult.get(this.getEditingIndex());
		} else {
			this.entidad = new Caja();
		}

		// A non-positive id is not copied, so a new Caja keeps the id it was created with. The
		// save command relies on that id being 0 to choose an insert.
		if (this.id.get() > 0) {
			this.entidad.setId(this.id.get());
		}
		
		this.entidad.setNombre(this.nombre.get());
		
		// A null branch leaves the entity's sucursalId untouched; sucursalValidator is what
		// reports the missing branch.
		if (this.sucursal.get() != null) {
			this.entidad.setSucursalId(this.sucursal.get().getIdSucursal());
		}
		
		return this.entidad;
	}

	@Override
	public void setEntidad(Caja entidad) {
		
		// Zero and negative ids both become 0, which marks the form as a new box.
		if (entidad.getId() > 0) {
			this.id.set(entidad.getId());
		} else {
			this.id.set(0);
		}
		
		this.nombre.set(entidad.getNombre());
		
		if (entidad.getSucursalId() > 0) {
			// The branch is looked up by id in the loaded sucursales list, so the selection is one
			// of the list's own items. A branch that is not in that list gives null.
			this.sucursal.set(this.sucursales.stream().filter( x ->  x.getIdSucursal().equals(entidad.getSucursalId())).findFirst().orElse(null));
		} else {
			this.sucursal.set(null);
		}
		
		this.usuariosAsignados.clear();
		
		// Assigned users are fetched only for a saved box; a new box starts with an empty list.
		if (this.id.get() > 0) {
			this.usuariosAsignados.addAll(posService.getUsuariosCajaByCaja(this.id.get(), null));
		}
		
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

	public SucursalTO getSucursal() {
		return sucursal.get();
	}

	public ObjectProperty<SucursalTO> sucursalProperty() {
		return sucursal;
	}

	public void setSucursal(SucursalTO sucursal) {
		this.sucursal.set(sucursal);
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

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public ObservableList<SucursalTO> getSucursales() {
		return sucursales;
	}

	public Validator getSucursalValidator() {
		return sucursalValidator;
	}

	public ObservableList<UsuarioCaja> getUsuariosAsignados() {
		return usuariosAsignados;
	}

	public ObservableList<UsuarioAdminTO> getUsuarios() {
		return usuarios;
	}

	public ObservableList<TipoUsuarioCaja> getTipos() {
		return tipos;
	}

	public UsuarioAdminTO getUsuario() {
		return usuario.get();
	}

	public ObjectProperty<UsuarioAdminTO> usuarioProperty() {
		return usuario;
	}

	public void setUsuario(UsuarioAdminTO usuario) {
		this.usuario.set(usuario);
	}

	public TipoUsuarioCaja getTipoUsuario() {
		return tipoUsuario.get();
	}

	public ObjectProperty<TipoUsuarioCaja> tipoUsuarioProperty() {
		return tipoUsuario;
	}

	public void setTipoUsuario(TipoUsuarioCaja tipoUsuario) {
		this.tipoUsuario.set(tipoUsuario);
	}
	
	public void agregarUsuario() {
		// A user must be selected first, because getIdUsuario is called on usuario.get(). The
		// assignment takes the current id, which is 0 for an unsaved box.
		this.usuariosAsignados.add(new UsuarioCaja(this.id.get(), this.usuario.get().getIdUsuario(), this.tipoUsuario.get()));
	}
	
	/**
	 * Resets only the two pickers; usuariosAsignados is not changed.
	 */
	public void clearUsuario() {
		this.tipoUsuario.set(null);
		this.usuario.set(null);
	}
	
	/**
	 * Looks the user up through the catalog service on each call; nothing is cached here.
	 */
	public UsuarioAdminTO getUsuarioById(int id) {
		return this.catalogosService.getUsuarioById(id);
	}

}
