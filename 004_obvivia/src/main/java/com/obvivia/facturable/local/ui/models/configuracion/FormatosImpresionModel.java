/*
 * Edits print formats: a form of bound properties (id, name, format text, type) is turned into a
 * FormatoImpresion by getEntidad and filled back from one by setEntidad. The save, search and
 * delete commands built in initialize call ICatalogosService, and each reports its result through
 * Platform.runLater notifications. Each command is a DelegateCommand created with true, which in
 * mvvmFX runs its action off the FX thread. initialize must run before getSaveCommand or
 * busyProperty is used, because saveCommand is only created there.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.empresa.enums.TipoFormatoImpresion;
import com.obvivia.facturable.empresa.to.FormatoImpresion;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.extra.pos.services.PrintService;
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

public class FormatosImpresionModel extends SimpleFormModel<FormatoImpresion> {

    private final ICatalogosService catalogosService;
    /**
     * Zero means the form holds a format that has not been stored yet; setEntidad maps a null or
     * non-positive id to 0, and delete acts only when this is above 0.
     */
    private final IntegerProperty id;
    private final StringProperty descripcion;
    private final StringProperty formato;
    private final ObjectProperty<TipoFormatoImpresion> tipo;
    /**
     * Holds every TipoFormatoImpresion constant once initialize has run; setEntidad resolves tipo
     * against this list so the selected value is always one of its items or null.
     */
    private final ObservableList<TipoFormatoImpresion> tipos;
    private Command saveCommand;
    private Validator tipoValidator;
    private Validator nombreValidator;
    /**
     * Combines the type and name validators; formValidation and getFormValidationStatus both
     * return its status.
     */
    private final CompositeValidator formValidator;

    public FormatosImpresionModel() {
        this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
        this.id = new SimpleIntegerProperty(0);
        this.descripcion = new SimpleStringProperty();
        this.formato = new SimpleStringProperty();
        this.tipo = new SimpleObjectProperty<>();
        this.tipos = FXCollections.observableArrayList();
        this.formValidator = new CompositeValidator();
    }

    public void initialize() {
        tipos.addAll(TipoFormatoImpresion.values());

        // Only tipo and descripcion are validated; formato is not checked here.
        this.tipoValidator = ValidationUtils.createNotNullValidator(tipo, "El tipo de formato es requerido");
        this.nombreValidator = ValidationUtils.createNotNullValidator(descripcion, "El nombre de formato es requerido");

        this.formValidator.addValidators(tipoValidator, nombreValidator);

        // A result code of 1 counts as success: the form is cleared, PrintService refreshes and a
        // confirmation appears; any other code shows the service message instead.
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                FormatoImpresion to = getEntidad();
                ResultadoWS rw = catalogosService.saveFormatoImpresion(to);
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> {
                        clearForm();
                        PrintService.getInstance().refreshPrinter();
                        NotificationHelper.showConformationNotif("Formatos", "El formato fue guardado exitosamente", null);
                    });
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Formatos", rw.getMensaje(), null));
                }
            }
        }, true);

        // Replaces the whole result list with every format the service returns; no form field acts
        // as a filter.
        this.searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                searchResult.clear();
                searchResult.addAll(catalogosService.getFormatosImpresion());
            }
        }, true);

        // With id 0 (form cleared or record never saved) nothing is called and no notification
        // appears; on success the form and search list are left as they are.
        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                if (id.get() > 0) {
                    ResultadoWS rw = catalogosService.deleteFormatoImpresion(id.get());
                    if (rw.getResultado() == 1) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Formatos", "El formato fue eliminado exitosamente", null));
                    } else {
                        Platform.runLater(() -> NotificationHelper.showErrorNotif("Formatos", rw.getMensaje(), null));
                    }
                }
            }
        }, true);
    }

    @Override
    public FormatoImpresion getEntidad() {
        FormatoImpresion entidad = new FormatoImpresion();
        // An id of 0 tells the service to insert a new record rather than update one.
        entidad.setId(this.id.get());
        entidad.setNombre(this.descripcion.get());
        entidad.setFormato(this.formato.get());
        entidad.setTipo(this.tipo.get());
        return entidad;
    }

    @Override
    public void setEntidad(FormatoImpresion entidad) {
        // For example, a null id or -3 gives 0 and an id of 5 gives 5; the value is narrowed to
        // int to fit the IntegerProperty.
        if (entidad.getId() != null && entidad.getId() > 0) this.id.set((int) entidad.getId());
        else this.id.set(0);
        this.descripcion.set(entidad.getNombre());
        this.formato.set(entidad.getFormato());
        if(entidad.getTipo()!=null) {
            // Picks the constant in tipos whose getId matches the entity's type; if none matches,
            // tipo ends up null.
            this.tipo.set(this.tipos.stream().filter(x -> x.getId() == entidad.getTipo().getId()).findFirst().orElse(null));
        }else{
            this.tipo.set(null);
        }
    }

    public void clearForm() {
        // Resets the editing index to -1, then pushes a blank FormatoImpresion through setEntidad
        // so every bound property is reset in one place.
        setEditingIndex(-1);
        setEntidad(new FormatoImpresion());
    }

    public void clearSearch() {
        searchResult.clear();
    }

    @Override
    public void editEntidad(FormatoImpresion formatoImpresion) {
        setEntidad(formatoImpresion);
    }

    @Override
    public Command getSaveCommand() {
        return saveCommand;
    }

    @Override
    public ValidationStatus formValidation() {
        return this.formValidator.getValidationStatus();
    }

    /**
     * Reflects only the save command's running state; search and delete do not mark the form busy.
     */
    public ObservableValue<Boolean> busyProperty() {
        return this.saveCommand.runningProperty();
    }

    public String getFormato() {
        return this.formato.get();
    }

    public StringProperty formatoProperty() {
        return this.formato;
    }

    public void setFormato(String formato) {
        this.formato.set(formato);
    }

    public String getDescripcion() {
        return this.descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return this.descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }

    public TipoFormatoImpresion getTipo() {
        return this.tipo.get();
    }

    public ObjectProperty<TipoFormatoImpresion> tipoProperty() {
        return this.tipo;
    }

    public void setTipo(TipoFormatoImpresion tipo) {
        this.tipo.set(tipo);
    }

    public ObservableList<TipoFormatoImpresion> getTipos() {
        return this.tipos;
    }

    public Validator getTipoValidator() {
        return this.tipoValidator;
    }

    /**
     * Returns the same status as formValidation.
     */
    public ValidationStatus getFormValidationStatus() {
        return this.formValidator.getValidationStatus();
    }

    public Validator getNombreValidator() {
        return this.nombreValidator;
    }

}
