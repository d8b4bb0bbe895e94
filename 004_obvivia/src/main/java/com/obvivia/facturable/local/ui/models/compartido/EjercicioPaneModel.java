/*
 * Edits one accounting fiscal year (EjercicioTO) in a JavaFX mvvmfx view and runs its save, delete
 * and closing operations through IContabilidadService. setEntidad loads the entity and its id, the
 * view edits the year as text in ejercicio, and getEntidad writes that text back into the same
 * entity before each save. initialize must run after construction to create the validators and the
 * five background commands. Each command reports its result through NotificationHelper on the
 * JavaFX thread.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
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
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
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

public class EjercicioPaneModel implements PaneModel<EjercicioTO> {

    /**
     * 0 for a new fiscal year, otherwise the id taken in setEntidad; saveCommand and deleteCommand
     * branch on it.
     */
    private final IntegerProperty id;
    private final StringProperty ejercicio;
    /**
     * The entity being edited; getEntidad changes and returns this same object rather than a copy.
     */
    private final ObjectProperty<EjercicioTO> entidad;
    private IContabilidadService contabilidadService;

    private Command saveCommand;
    private FunctionBasedValidator<String> ejercicioValidator;
    private Validator ejercicioNumValidator;
    private CompositeValidator formValidator;
    private DelegateCommand deleteCommand;
    private DelegateCommand cerrarParcialCmd;
    private DelegateCommand cerraFinalCmd;
    private DelegateCommand revertirParcialCmd;


    public EjercicioPaneModel() {
        id = new SimpleIntegerProperty();
        ejercicio = new SimpleStringProperty();
        entidad = new SimpleObjectProperty<>();
        contabilidadService = BeanUtil.getBean(IContabilidadService.class);
        formValidator = new CompositeValidator();
    }

    @Override
    public EjercicioTO getEntidad() {
        // Precondition: entidad must be set whenever the text is non-null, and the text must be
        // plain digits, since Integer.parseInt throws on empty or non-numeric text.
        if (ejercicio.get() != null) {
            entidad.get().setEjercicio(Integer.parseInt(ejercicio.get()));
        }
        return entidad.get();
    }

    @Override
    public void setEntidad(EjercicioTO ejercicio) {
        // Example: an entity with id 7 sets id to 7 and copies its year into the text. A null
        // entity, or one with a null or non-positive id, sets id to 0 and leaves the previous text
        // in place.
        if (ejercicio != null && ejercicio.getIdEjercicio() != null && ejercicio.getIdEjercicio() > 0) {
            this.id.set(ejercicio.getIdEjercicio());
        } else {
            this.id.set(0);
        }
        if (ejercicio != null && ejercicio.getIdEjercicio() != null && ejercicio.getIdEjercicio() > 0) {
            this.ejercicio.set(ejercicio.getEjercicio().toString());
        }
        this.entidad.set(ejercicio);
    }

    public String getEjercicio() {
        return ejercicio.get();
    }

    public void clearForm() {
        this.ejercicio.set("");
        this.entidad.set(null);
    }

    public StringProperty ejercicioProperty() {
        return ejercicio;
    }

    public void setEjercicio(String ejercicio) {
        this.ejercicio.set(ejercicio);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public void initialize() {
        // Checks only the trimmed length, so any four characters pass; the numeric check is the
        // separate ejercicioNumValidator.
        ejercicioValidator = new FunctionBasedValidator<>(ejercicio,
                s -> s != null && s.trim().length() == 4,
                ValidationMessage.error("Ejercicio requerido y debe ser de 4 digitos."));
        ejercicioNumValidator = ValidationUtils.createMayorCeroValidator(this.ejercicio,
                "El Ejercicio debe ser mayor a cero y de 4 digitos");

        // The true flag runs the action off the JavaFX thread, which is why every UI change inside
        // goes through Platform.runLater.
        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = contabilidadService.saveEjercicio(getEntidad());
                // A resultado of 1 counts as success, and any other value shows nothing. The form
                // is cleared only for a new year (id 0), so an edited year stays on screen.
                if (rw.getResultado() == 1) {
                    if (id.get() == 0)
                        Platform.runLater(() -> clearForm());
                    Platform.runLater(() -> NotificationHelper.showConformationNotif(
                            "Ejercicios", "El Ejercicio fue guardado exitosamente", null));
                }
            }
        }, true);

        this.deleteCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Runs only for a saved year; a new one with id 0 is skipped without notice.
                if (id.get() > 0) {
                    ResultadoWS rw = contabilidadService.deleteEjercicio(entidad.get().getIdEjercicio());
                    if (rw.isSuccess()) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Ejercicios",
                                "El ejercicio fue desactivado exitosamente", null));
                    }
                }
            }
        }, true);

        this.cerrarParcialCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The two flags pick the operation: false,true for this partial close, true,true
                // for the final close and false,false to revert the partial close.
                ResultadoWS rw = contabilidadService.cierreEjercicio(entidad.get(), false, true);
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Ejercicios",
                            "El cierre parcial realizado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Sucursal",
                            "Hubo un error al generar el cierre parcial", null));
                }
            }
        }, true);

        this.cerraFinalCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = contabilidadService.cierreEjercicio(entidad.get(), true, true);
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Ejercicios",
                            "El cierre definitivo realizado exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Sucursal",
                            "Hubo un error al generar el definitivo parcial", null));
                }
            }
        }, true);

        this.revertirParcialCmd = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                ResultadoWS rw = contabilidadService.cierreEjercicio(entidad.get(), false, false);
                if (rw.getResultado() == 1) {
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Ejercicios",
                            "El cierre parcial fue revertido exitosamente", null));
                } else {
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Sucursal",
                            "Hubo un error al revertir el cierre parcial", null));
                }
            }
        }, true);
    }

    /**
     * Returns the greater-than-zero check, while getDigitosValidator returns the four-character
     * check.
     */
    public Validator getEjercicioValidator() {
        return ejercicioNumValidator;
    }

    public Validator getDigitosValidator() {
        return ejercicioValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    /**
     * Reflects only saveCommand, not the delete or closing commands, and needs initialize to have
     * run first.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }
}
