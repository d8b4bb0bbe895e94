/*
 * View model for creating or editing a customer type. initialize loads the candidate parent types,
 * registers a non-empty validator for the name and builds the save command. setEntidad copies a
 * type into properties and resolves its parent id against the loaded parents. getEntidad rebuilds
 * a new TipoClienteTO from the properties. Saving sends that object to the sales service and, on
 * result 1, stores the returned id so later saves target the same record. initialize should run
 * before setEntidad so the parent lookup has a list to search.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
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
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TiposClienteModel implements PaneModel<TipoClienteTO> {

    private IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private IVentasService ventasService = BeanUtil.getBean(IVentasService.class);

    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty nombre = new SimpleStringProperty();
    private final StringProperty clave = new SimpleStringProperty();
    private final ObjectProperty<TipoClienteTO> padre = new SimpleObjectProperty<>();

    /**
     * Cleared on every setEntidad; getEntidad does not copy it into the entity.
     */
    private final ObservableList<PoliticaTO> politicas = FXCollections.observableArrayList();

    private final ObservableList<TipoClienteTO> padres = FXCollections.observableArrayList();
    private Command saveCommand;
    private Validator nombreValidator;

    private CompositeValidator formValidator = new CompositeValidator();

    /**
     * Constructor.
     */
    public TiposClienteModel() {
    }

    /**
     * Inicializador.
     */
    public void initialize() {
        // Loaded once; setEntidad searches this list by id to resolve the parent.
        this.padres.addAll(ventasService.getTipoClientes());
        /*
         * Configuramos los Validadores y los agrupamos en el Validador.
         */
        nombreValidator = ValidationUtils
            .createNotEmptyValidator(nombre, "El nombre del tipo de cliente es requerido");

        // Form validity depends only on the name, so clave and padre may be left empty.
        this.formValidator.addValidators(nombreValidator);

        this.saveCommand = new DelegateCommand(() -> {

            return new Action() {
                @Override
                protected void action() {
                    TipoClienteTO tipoCliente = getEntidad();
                    ResultadoWS rw = ventasService.saveTipoCliente(tipoCliente);
                    // The returned value becomes the id, so the next getEntidad sends it and the
                    // save updates that record. Other results leave id unchanged and post no
                    // notification.
                    if (rw.getResultado() == 1) {
                        TiposClienteModel.this.id.set(rw.getValor());
                        Platform.runLater(() -> {
                            NotificationHelper.showConformationNotif("Tipo de cliente",
                                "El tipo de cliente fue guardado exitosamente", null);
                        });
                    }
                }
            };

        });
    }

    /* (non-Javadoc)
     * @see com.obvivia.facturable.fx.ui.models.PaneModel#getEntidad()
     */
    @Override
    public TipoClienteTO getEntidad() {
        TipoClienteTO entidad = new TipoClienteTO();

        // An id of 0 marks a new type, so setId is skipped and the entity keeps its default id.
        if (id.get() > 0) {
            entidad.setId(id.get());
        }
        entidad.setNombre(nombre.get());
        entidad.setClave(clave.get());

        if (padre.get() != null) {
            // The parent's id is narrowed to int before being stored as padreId.
            entidad.setPadreId((int) padre.get().getId());
        }
        return entidad;
    }

    /* (non-Javadoc)
     * @see com.obvivia.facturable.fx.ui.models.PaneModel#setEntidad(java.lang.Object)
     */
    @Override
    public void setEntidad(TipoClienteTO entidad) {
        // Loading a new entity (id 0) resets the id to 0, so the next save creates a new type.
        if (entidad.getId() > 0) {
            this.id.set((int) entidad.getId());
        } else {
            this.id.set(0);
        }
        this.nombre.set(entidad.getNombre());
        this.clave.set(entidad.getClave());
        if (entidad.getPadreId() > 0) {
            // If the parent id matches no entry in padres, padre becomes null, and a later save
            // then sends no parent id.
            this.padre.set(this.padres.stream().filter(c -> entidad.getPadreId() == c.getId()).findFirst().orElse(null));
        } else {
            this.padre.set(null);
        }
        this.politicas.clear();
    }

    /**
     * @return the nombre
     */
    public String getNombre() {
        return nombre.get();
    }

    /**
     * @return the nombre property
     */
    public StringProperty nombreProperty() {
        return nombre;
    }

    /**
     * @param nombre the nombre to set
     */
    public void setNombre(String nombre) {
        this.nombre.set(nombre);
    }

    /**
     * @return the padre
     */
    public TipoClienteTO getPadre() {
        return padre.get();
    }

    /**
     * @return the padre property
     */
    public ObjectProperty<TipoClienteTO> padreProperty() {
        return padre;
    }

    /**
     * @param padre the padre to set
     */
    public void setPadre(TipoClienteTO padre) {
        this.padre.set(padre);
    }


    /**
     * @return the saveCommand
     */
    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * @return the padres
     */
    public ObservableList<TipoClienteTO> getPadres() {
        return padres;
    }

    /**
     * @return the nombreValidator
     */
    public Validator getNombreValidator() {
        return nombreValidator;
    }

    /**
     * @return the formValidator
     */
    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    /**
     * @return the politicas
     */
    public ObservableList<PoliticaTO> getPoliticas() {
        return politicas;
    }

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Tied to the save command's running state, so saveCommand must already exist, which means
		// initialize has run.
		return this.saveCommand.runningProperty();
	}

    /**
     * @return the clave
     */
    public String getClave() {
        return clave.get();
    }

    /**
     * @return the clave property
     */
    public StringProperty claveProperty() {
        return clave;
    }

    /**
     * @param clave the clave to set
     */
    public void setClave(String clave) {
        this.clave.set(clave);
    }
}
