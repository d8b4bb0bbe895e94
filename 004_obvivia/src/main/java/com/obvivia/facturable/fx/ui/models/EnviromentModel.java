/*
 * Backs a pane for choosing the working environment. initialize fills the choice list with every
 * enum constant, preselects the value EnviromentSelector.guardado returns, and builds the save
 * command. Saving runs off the FX thread. It writes the chosen constant's name under the
 * "enviroment" key of the preferences node for ServerConfig.class, which ServerModel also uses,
 * and pushes the same value to the EnviromentSelector bean. initialize must run before
 * getSaveCommand or busyProperty, because saveCommand is only created there.
 */
package com.obvivia.facturable.fx.ui.models;

import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.config.EnviromentSelector;
import com.obvivia.facturable.fx.config.Enviroments;
import com.obvivia.facturable.fx.config.ServerConfig;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class EnviromentModel implements PaneModel<Void> {

    /**
     * Starts at PROD so bindings see a value before initialize replaces it with the saved choice.
     */
    private final ObjectProperty<Enviroments> ambiente = new SimpleObjectProperty<>(Enviroments.PROD);
    private final ObservableList<Enviroments> ambientes = FXCollections.observableArrayList();

    private Command saveCommand;
    /**
     * No validators are added here, so formValidation reflects only validators that callers add
     * through getFormValidator.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // Appends rather than replaces, so calling initialize twice lists each environment twice.
        ambientes.addAll(Enviroments.values());

        //Obtener preferencia, o el ambiente por defecto en caso de que no exista en preferencias
        ambiente.set(EnviromentSelector.guardado());

        //Agregar acciones
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // The true flag given to DelegateCommand runs this action on a background thread,
                // which is why the notification goes through Platform.runLater.
                Preferences pref = Preferences.userNodeForPackage(ServerConfig.class);

                if (ambiente.get() != null) {
                    // Stores the constant's name, e.g. PROD is saved as the string "PROD".
                    pref.put("enviroment", ambiente.get().name());
                    BeanUtil.getBean(EnviromentSelector.class).setEnviroment(ambiente.get());
                    Platform.runLater(() -> {
                        NotificationHelper.showConformationNotif("Ambiente", "El ambiente fue cambiado exitosamente", null);
                    });
                } else {
                    // A null selection only clears the key; the selector bean keeps its value and
                    // no notification is shown.
                    pref.remove("enviroment");
                }
            }
        }, true);

    }

    @Override
    public Void getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(Void id) {
    }

    public Enviroments getAmbiente() {
        return ambiente.get();
    }

    public ObjectProperty<Enviroments> ambienteProperty() {
        return ambiente;
    }

    public void setAmbiente(Enviroments ambiente) {
        this.ambiente.set(ambiente);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reports busy while the save action runs; it needs initialize to have created saveCommand
        // first.
        return saveCommand.runningProperty();
    }

    public ObservableList<Enviroments> getAmbientes() {
        return ambientes;
    }

}
