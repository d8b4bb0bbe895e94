/*
 * Backs an edit form for a single cost center: id, key, description, an optional parent center and
 * an optional business unit. initialize loads the parent and unit choices from the accounting
 * service, builds not-empty validators for the key and description, and defines a save command.
 * The command turns the form into a CentroCostoTO through getEntidad and sends it to
 * saveCentroCosto. setEntidad does the reverse and resolves the parent and unit ids against the
 * loaded lists, so initialize must come first or those selections come back null. After a
 * successful save the returned value becomes the id, so the next save carries it.
 */
package com.obvivia.facturable.local.ui.models.proveedores;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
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

public class CentroCostoPaneModel implements PaneModel<CentroCostoTO> {
    
    private final IContabilidadService contabilidadService;
    
    /**
     * Zero marks a center that has not been saved yet; getEntidad leaves the TO's id unset in that
     * case.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final StringProperty clave = new SimpleStringProperty();
    private final StringProperty descripcion = new SimpleStringProperty();
    private final ObjectProperty<CentroCostoTO> padre = new SimpleObjectProperty<>();
    private final ObjectProperty<UnidadNegocioTO> unidadNegocio = new SimpleObjectProperty<>();
    
    private final ObservableList<CentroCostoTO> padres = FXCollections.observableArrayList();
    private final ObservableList<UnidadNegocioTO> unidades = FXCollections.observableArrayList();
    
    private Command saveCommand;
    
    private Validator nombreValidator;
    private Validator claveValidator;
    
    /**
     * Groups the key and description validators; formValidation exposes its combined status to the
     * view.
     */
    private final CompositeValidator formValidator = new CompositeValidator();
    
    public CentroCostoPaneModel() {
        contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    }
    
    /**
     * Must run before setEntidad and busyProperty: setEntidad resolves ids against padres and
     * unidades, and busyProperty reads saveCommand.
     */
    public void initialize() {
        
        padres.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));
        unidades.addAll(contabilidadService.getUnidadesNegocio(new UnidadNegocioTO()));
        
        claveValidator = ValidationUtils.createNotEmptyValidator(clave, "La clave del centro de costo es requerido");
        nombreValidator = ValidationUtils.createNotEmptyValidator(descripcion, "La descripción del centro de costo es requerido");
        
        formValidator.addValidators(nombreValidator, claveValidator);
        
        // The action reuses getEntidad, so it saves whatever the form holds at the moment the
        // command runs.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                CentroCostoTO cc = getEntidad();
                ResultadoWS rw = contabilidadService.saveCentroCosto(cc);
                // A result of 1 counts as success, and the returned value is stored as the id. Any
                // other result shows the service's message in an error notification. Both
                // notifications go through Platform.runLater so they are shown on the JavaFX
                // Application Thread.
                if (rw.getResultado() == 1) {
                    id.set(rw.getValor());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Centro de Costo", "El centro de costo fue guardado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Centro de Costo", "Error al guardar el centro de costo " + rw.getMensaje(), null));
                }
            }
        });
        
    }
    
    @Override
    public CentroCostoTO getEntidad() {
        CentroCostoTO entidad = new CentroCostoTO();
        if (id.get() > 0) {
            entidad.setIdCentro(id.get());
        }
        entidad.setDescripcion(descripcion.get());
        entidad.setClaveCC(clave.get());
        if (padre.get() != null) {
            entidad.setIdCentroPadre(padre.get().getIdCentro());
        }
        if (unidadNegocio.get() != null) {
            entidad.setIdUnidad(unidadNegocio.get().getIdunidad());
        }
        return entidad;
    }
    
    @Override
    public void setEntidad(CentroCostoTO entidad) {
        // Ids of zero or below are stored as 0, which marks the center as new.
        if (entidad.getIdCentro() > 0) {
            id.set(entidad.getIdCentro());
        } else {
            id.set(0);
        }
        descripcion.set(entidad.getDescripcion());
        clave.set(entidad.getClaveCC());
        // The parent is looked up by id in padres. For example, idCentroPadre 7 selects the loaded
        // center whose id is 7, or null if padres has none, so a parent missing from the list is
        // silently dropped.
        if (entidad.getIdCentroPadre() > 0) {
            padre.set(padres.stream().filter(c -> entidad.getIdCentroPadre() == c.getIdCentro()).findFirst().orElse(null));
        } else {
            padre.set(null);
        }
        if (entidad.getIdUnidad() > 0) {
            // The business unit is resolved by id against unidades in the same way as the parent.
            unidadNegocio.set(unidades.stream().filter(c -> entidad.getIdUnidad() == c.getIdunidad()).findFirst().orElse(null));
        } else {
            unidadNegocio.set(null);
        }
    }
    
    /**
     * Key and description are reset to empty strings rather than null, so the not-empty validators
     * flag them again.
     */
    public void clearForm() {
        id.set(0);
        clave.set("");
        descripcion.set("");
        padre.set(null);
        unidadNegocio.set(null);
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
    
    /**
     * These nombre accessors read and write the descripcion property, which is the field checked
     * by nombreValidator.
     */
    public String getNombre() {
        return descripcion.get();
    }
    
    public StringProperty nombreProperty() {
        return descripcion;
    }
    
    public void setNombre(String nombre) {
        this.descripcion.set(nombre);
    }
    
    public CentroCostoTO getPadre() {
        return padre.get();
    }
    
    public ObjectProperty<CentroCostoTO> padreProperty() {
        return padre;
    }
    
    public void setPadre(CentroCostoTO padre) {
        this.padre.set(padre);
    }
    
    public UnidadNegocioTO getUnidad() {
        return unidadNegocio.get();
    }
    
    public ObjectProperty<UnidadNegocioTO> unidadProperty() {
        return unidadNegocio;
    }
    
    public void setUnidad(UnidadNegocioTO unidadNegocio) {
        this.unidadNegocio.set(unidadNegocio);
    }
    
    public Command getSaveCommand() {
        return saveCommand;
    }
    
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }
    
    public ObservableList<CentroCostoTO> getPadres() {
        return padres;
    }
    
    public ObservableList<UnidadNegocioTO> getUnidades() {
        return unidades;
    }
    
    public Validator getNombreValidator() {
        return nombreValidator;
    }
    
    public Validator getClaveValidator() {
        return claveValidator;
    }
    
    public CompositeValidator getFormValidator() {
        return formValidator;
    }
    
    @Override
    public ObservableValue<Boolean> busyProperty() {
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
