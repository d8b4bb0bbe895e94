/*
 * A form model for creating or editing a supplier type: it holds a name, a key and an optional
 * parent type as JavaFX properties for the view to bind to. initialize must run first, because it
 * loads the parent options from the purchases service, builds the required-name validator and
 * creates the save command. setEntidad copies a TipoProveedorTO into the properties and getEntidad
 * builds a new one from them. Saving sends that object to the service and keeps the returned id,
 * so later saves carry it.
 */
package com.obvivia.facturable.local.ui.models.proveedores;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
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
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TiposProveedorModel implements PaneModel<TipoProveedorTO> {

	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);

	/**
	 * Zero means the record has not been saved yet; getEntidad sends an id only when this is
	 * positive.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty clave = new SimpleStringProperty();

	private final ObjectProperty<TipoProveedorTO> padre = new SimpleObjectProperty<>();
	private final ObservableList<TipoProveedorTO> padres = FXCollections.observableArrayList();

	private Command saveCommand;
	private Validator nombreValidator;
	private CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Inicializa informacion del modelo
	 */
	public void initialize() {
		// Options are appended, not replaced, so a second call to initialize lists each parent
		// twice. This must run before setEntidad, which looks the parent up in this list.
		padres.addAll(comprasService.getTiposProveedor());
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre del tipo de proveedor es requerido");
		formValidator.addValidators(nombreValidator);

		// saveCommand stays null until initialize runs, and both getSaveCommand and busyProperty
		// depend on it.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				TipoProveedorTO tipoProveedor = getEntidad();
				ResultadoWS rw = comprasService.saveTipoProveedor(tipoProveedor);
				// A result of 1 counts as success, and the returned value becomes the id. Any
				// other result leaves the id unchanged and shows no message.
				if (rw.getResultado() == 1) {
					id.set(rw.getValor());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Tipo de cliente",
							"El tipo de proveedor fue guardado exitosamente", null));
				}
			}
		});
	}

	@Override
	public TipoProveedorTO getEntidad() {
		TipoProveedorTO entidad = new TipoProveedorTO();
		// With id 0 the identifier is left unset, which the service receives as a new record;
		// after a save returns, for example, 7, later calls send 7.
		if (this.id.get() > 0)
			entidad.setIdTipoProveedor(this.id.get());
		// The mapping is crossed: the key goes to the transfer object's nombre and the name goes
		// to its descripcion. setEntidad reverses it.
		entidad.setNombre(this.clave.get());
		entidad.setDescripcion(this.nombre.get());
		if (this.padre.get() != null)
			entidad.setIdPadre(this.padre.get().getIdTipoProveedor());
		return entidad;
	}

	@Override
	public void setEntidad(TipoProveedorTO entidad) {
		if (entidad.getIdTipoProveedor() != null && entidad.getIdTipoProveedor() > 0)
			this.id.set(entidad.getIdTipoProveedor());
		this.nombre.set(entidad.getDescripcion());
		this.clave.set(entidad.getNombre());
		// For example, an idPadre of 3 selects the first loaded option whose id is 3, or null if
		// padres has none. A value of 0 or less clears the parent.
		if (entidad.getIdPadre() > 0) {
			this.padre.set(padres.stream().filter(c -> entidad.getIdPadre() == c.getIdTipoProveedor().intValue())
					.findFirst().orElse(null));
		} else
			this.padre.set(null);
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

	public TipoProveedorTO getPadre() {
		return padre.get();
	}

	public ObjectProperty<TipoProveedorTO> padreProperty() {
		return padre;
	}

	public void setPadre(TipoProveedorTO padre) {
		this.padre.set(padre);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public ObservableList<TipoProveedorTO> getPadres() {
		return padres;
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// True while the save command runs.
		return saveCommand.runningProperty();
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
}
