/*
 * Backs a form for ejercicio records. JavaFX properties hold the edited record: getEntidad builds
 * an EjercicioTO from them and setEntidad copies one back. editEntidad reloads the record from
 * IContabilidadService before showing it. initialize must run before the validator and command
 * getters are used, since it creates all of them. Each command runs its service call in the
 * background and posts UI changes through Platform.runLater, and the three closing commands act on
 * the first selected item, differing only in the two flags passed to cierreEjercicio and in their
 * messages.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EjerciciosModel extends SimpleFormModel<EjercicioTO> {

    /**
     * Looked up once per instance when the model is constructed; every command and lookup below
     * goes through this service.
     */
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    private static final Logger logger = LoggerFactory.getLogger(EjerciciosModel.class);

    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty ejercicio = new SimpleStringProperty();
    private final StringProperty mesesActivos = new SimpleStringProperty();
    private final StringProperty mesesConsulta = new SimpleStringProperty();
    private final IntegerProperty idEstatus = new SimpleIntegerProperty();
    private final IntegerProperty idPolizaCierre = new SimpleIntegerProperty();
    private final IntegerProperty idCuentaCierre = new SimpleIntegerProperty();
    private final IntegerProperty mes = new SimpleIntegerProperty();
    
    /**
     * Both validators are created in initialize and stay null until then.
     */
    private FunctionBasedValidator<String> ejercicioValidator;
    private Validator ejercicioNumValidator;
    
    /**
     * Text of the search filter, which getSearchEntidad turns into the criterion for
     * searchCommand.
     */
    private final StringProperty fejercicio = new SimpleStringProperty();
    /**
     * Starts true for a new record; setEntidad sets it false once a record with a positive id is
     * loaded.
     */
    private final BooleanProperty ejercicioEditable = new SimpleBooleanProperty(true);
    
    private DelegateCommand cerrarParcialCmd;
    private DelegateCommand cerraFinalCmd;
    private DelegateCommand revertirParcialCmd;

    public void initialize() {

        // Passes only when the text is non-null and exactly four characters after trimming: "2024"
        // and " 2024 " pass, while "202" and null fail.
        ejercicioValidator = new FunctionBasedValidator<>(ejercicio,
                (String s) -> {
                    return ejercicio.get() != null && (s != null && s.trim().length() == 4);
                },
                ValidationMessage.error("Ejercicio requerido y debe ser de 4 digitos."));
        
        ejercicioNumValidator = ValidationUtils.createMayorCeroValidator(ejercicio, "El Ejercicio debe ser mayor a cero y de 4 digitos");

        // Registering both rules means the form status fails if either one rejects the value.
        formValidator.addValidators(ejercicioValidator, ejercicioNumValidator);

        // The true flag makes mvvmFX run the action on a background thread, which is why every UI
        // change here is posted with Platform.runLater.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw;
                rw = contabilidadService.saveEjercicio(getEntidad());
                // A resultado of 1 counts as success; any other value shows nothing to the user.
                if (rw.getResultado() == 1) {
                    // id 0 means the record was new, so the form is emptied for the next entry; an
                    // edited record stays on screen.
                    if (id.get() == 0) // nueva
                    {
                        Platform.runLater(()-> clearForm());
                    }
                    Platform.runLater(()-> NotificationHelper.showConformationNotif("Ejercicios", "El Ejercicio fue guardado exitosamente", null));
                }
            }
        }, true);
        

        searchCommand = new DelegateCommand(() -> new Action() {

           @Override
            protected void action()
            {
                // The clear is posted before the add, and Platform.runLater runs tasks in posting
                // order, so the new results replace the old ones instead of being appended to
                // them.
                Platform.runLater(() -> searchResult.clear());
                List<EjercicioTO> ejercicios = contabilidadService.searchEjercicio(getSearchEntidad());
                Platform.runLater(() -> searchResult.addAll(ejercicios));
                logger.debug("result size: {}", ejercicios.size());
            }
        }, true);
        
        deleteCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() 
            {
                // Without the delete permission only an error notice is shown; with it, a record
                // with id 0 is ignored without any message.
                if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_EJERCICIOS_BORRAR))
                {
                    if(id.get() > 0)
                    {
                        ResultadoWS rw = contabilidadService.deleteEjercicio(id.get());
                        // A failed delete returns without any notice, and after a successful one
                        // the form keeps its values.
                        if(rw.isSuccess())
                            Platform.runLater(()-> {
                                NotificationHelper.showConformationNotif("Ejercicios", "El ejercicio fue desactivado exitosamente", null);
                            });
                    }
                } else {
                    Platform.runLater(()-> NotificationHelper.showErrorNotif("Ejercicios", "No se tiene el permiso para esta acción", null));
                }
            }
        }, true);
        
        this.cerrarParcialCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() 
            {
                // Uses only the first selected item, so at least one row must be selected; (false,
                // true) are the flags this model passes for the partial close.
                ResultadoWS rw = contabilidadService.cierreEjercicio(selectedItemesProperty().get(0), false, true);
                if(rw.getResultado() == 1)
                {
                    Platform.runLater(()-> {
                        NotificationHelper.showConformationNotif("Ejercicios", "El cierre parcial realizado exitosamente", null);
                    });
                }else{
                    Platform.runLater(()-> NotificationHelper.showErrorNotif("Sucursal", "Hubo un error al generar el cierre parcial", null));
                }
            }
        }, true);
        
        this.cerraFinalCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() 
            {
                // Same flow as the partial close, with flags (true, true) for the definitive
                // close.
                ResultadoWS rw = contabilidadService.cierreEjercicio(selectedItemesProperty().get(0), true, true);
                if(rw.getResultado() == 1)
                {
                    Platform.runLater(()-> {
                        NotificationHelper.showConformationNotif("Ejercicios", "El cierre definitivo realizado exitosamente", null);
                    });
                }else{
                    Platform.runLater(()-> NotificationHelper.showErrorNotif("Sucursal", "Hubo un error al generar el definitivo parcial", null));
                }
            }
        }, true);
        
        this.revertirParcialCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() 
            {
                // Flags (false, false) are what this model passes to undo a partial close on the
                // first selected item.
                ResultadoWS rw = contabilidadService.cierreEjercicio(selectedItemesProperty().get(0), false, false);
                if(rw.getResultado() == 1)
                {
                    Platform.runLater(()-> {
                        NotificationHelper.showConformationNotif("Ejercicios", "El cierre parcial fue revertido exitosamente", null);
                    });
                }else{
                    Platform.runLater(()-> NotificationHelper.showErrorNotif("Sucursal", "Hubo un error al revertir el cierre parcial", null));
                }
            }
        }, true);

    }

    /**
     * Loading an empty EjercicioTO goes through setEntidad, which sets id to 0 and unlocks the
     * ejercicio field.
     */
    public void clearForm() {
        setEditingIndex(-1);
        setEntidad(new EjercicioTO());
    }

    public void clearSearch() {
        this.fejercicio.set("");

        searchResult.clear();
    }

    @Override
    public void editEntidad(EjercicioTO entidad) {
        // Shows the server copy fetched by the passed record's id, not the passed object itself.
        setEntidad(findEntidad(entidad));        
    }

    @Override
    public EjercicioTO getEntidad() {
        // A fresh object is built on each call, so changes to the returned TO do not flow back
        // into the form.
        EjercicioTO entidad = new EjercicioTO();

        // The id is only set when positive, so a new record is sent without one.
        if (this.id.get() > 0) {
            entidad.setIdEjercicio(this.id.get());
        }

        // Null or empty text leaves ejercicio unset; otherwise "2024" becomes 2024, and text with
        // non-digits makes Integer.parseInt throw NumberFormatException.
        if (this.ejercicio.get() != null && this.ejercicio.get().length() > 0) {
            entidad.setEjercicio(Integer.parseInt(this.ejercicio.get()));
        }

        // Every record built from this form is marked active.
        entidad.setActivo(true);

        return entidad;
    }
    

    @Override
    public void setEntidad(EjercicioTO entidad) {
        // A positive id marks a saved record and locks the ejercicio field; a null or non-positive
        // id resets id to 0 and unlocks it.
        if (entidad.getIdEjercicio() != null && entidad.getIdEjercicio() > 0) {
            this.id.set(entidad.getIdEjercicio());
            ejercicioEditable.set(false);
        }else{
            this.id.set(0);
            ejercicioEditable.set(true);
        }

        // A null or non-positive ejercicio leaves the current text untouched rather than clearing
        // it.
        if (entidad.getEjercicio() != null && entidad.getEjercicio() > 0) {
            this.ejercicio.set(entidad.getEjercicio().toString());
        }

        // The two month strings are copied as they are, null included.
        mesesActivos.set(entidad.getMesesActivos());
        mesesConsulta.set(entidad.getMesesConsulta());
        // These nullable ids are copied only when present, so a null keeps the property's previous
        // value; mes is not set here at all.
        if(entidad.getIdEstatus() != null)
         idEstatus.set(entidad.getIdEstatus());
        if(entidad.getIdPolizaCierre() != null)
            idPolizaCierre.set(entidad.getIdPolizaCierre());
        if(entidad.getIdCuentaCierre() != null)
            idCuentaCierre.set(entidad.getIdCuentaCierre());
    }

    public EjercicioTO findEntidad(EjercicioTO entidad)
    {
        return contabilidadService.getEjercicio(entidad.getIdEjercicio());
    }
    
    /**
     * Empty filter text gives a criterion with no ejercicio value, while "2023" filters on 2023;
     * non-digit text makes Integer.parseInt throw.
     */
    private EjercicioTO getSearchEntidad() {
        EjercicioTO entidad = new EjercicioTO();

        if (this.fejercicio.get() != null && this.fejercicio.get().length() > 0) {
            entidad.setEjercicio(Integer.parseInt(this.fejercicio.get()));
        }

        return entidad;
    }

    public String getEjercicio() {
        return ejercicio.get();
    }

    public StringProperty ejercicioProperty() {
        return ejercicio;
    }

    public void setEjercicio(String ejercicio) {
        this.ejercicio.set(ejercicio);
    }

    public String getMesesActivos() {
        return mesesActivos.get();
    }

    public StringProperty mesesActivosProperty() {
        return mesesActivos;
    }

    public void setMesesActivos(String mesesActivos) {
        this.mesesActivos.set(mesesActivos);
    }

    public String getMesesConsulta() {
        return mesesConsulta.get();
    }

    public StringProperty mesesConsultaProperty() {
        return mesesConsulta;
    }

    public void setMesesConsulta(String mesesConsulta) {
        this.mesesConsulta.set(mesesConsulta);
    }

    /**
     * Boxes the int value, so it never returns null and reads 0 until set; the Integer setters
     * unbox, so passing null to them throws NullPointerException.
     */
    public Integer getIdEstatus() {
        return idEstatus.get();
    }

    public IntegerProperty idEstatusProperty() {
        return idEstatus;
    }

    public void setIdEstatus(Integer idEstatus) {
        this.idEstatus.set(idEstatus);
    }

    public Integer getIdPolizaCierre() {
        return idPolizaCierre.get();
    }

    public IntegerProperty idPolizaCierreProperty() {
        return idPolizaCierre;
    }

    public void setIdPolizaCierre(Integer idPolizaCierre) {
        this.idPolizaCierre.set(idPolizaCierre);
    }

    public Integer getIdCuentaCierre() {
        return idCuentaCierre.get();
    }

    public IntegerProperty idCuentaCierreProperty() {
        return idCuentaCierre;
    }

    public void setIdCuentaCierre(Integer idCuentaCierre) {
        this.idCuentaCierre.set(idCuentaCierre);
    }

    /**
     * Reads the search filter text, not the form's ejercicio.
     */
    public String geftEjercicio() {
        return fejercicio.get();
    }

    public StringProperty fejercicioProperty() {
        return fejercicio;
    }

    /**
     * Writes the search filter, not the form's ejercicio.
     */
    public void setfEjercicio(String ejercicio) {
        this.fejercicio.set(ejercicio);
    }

    public boolean isEjercicioEditable() {
        return ejercicioEditable.get();
    }

    public BooleanProperty ejercicioEditableProperty() {
        return ejercicioEditable;
    }

    public void setEjercicioEditable(boolean ejercicioEditable) {
        this.ejercicioEditable.set(ejercicioEditable);
    }

    /**
     * Reads the mes property, which neither getEntidad nor setEntidad touches.
     */
    public Integer getMesRecaluclo() {
        return mes.get();
    }

    public IntegerProperty mesProperty() {
        return mes;
    }

    public void setMesRecalculo(Integer mes) {
        this.mes.set(mes);
    }

    public Validator getEjercicioNumValidator() {
        return ejercicioNumValidator;
    }

    public FunctionBasedValidator<String> getEjercicioValidator() {
        return ejercicioValidator;
    }

    /**
     * The command getters return null until initialize has run.
     */
    public DelegateCommand getCerrarParcialCmd() {
        return cerrarParcialCmd;
    }

    public DelegateCommand getCerraFinalCmd() {
        return cerraFinalCmd;
    }

    public DelegateCommand getRevertirParcialCmd() {
        return revertirParcialCmd;
    }    
    
}
