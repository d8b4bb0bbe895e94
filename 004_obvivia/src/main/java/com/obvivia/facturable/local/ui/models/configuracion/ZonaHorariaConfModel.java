/*
 * Backs a screen that changes the stored time-zone setting. The current zone id is read from the
 * session when the model is built. initialize fills the choice list with every zone id Java knows
 * and creates the save command. That command writes the chosen id under one configuration key,
 * reloads the session configuration on success and reports the outcome on the JavaFX thread.
 * initialize must run before getSaveCommand or busyProperty, because the command is created there.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.ZoneId;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ZonaHorariaConfModel implements PaneModel<String>
{
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    /**
     * Read once at construction from the session zone; saving never updates this property, so it
     * keeps the old id until someone sets it.
     */
    private final ObjectProperty<String> actual = new SimpleObjectProperty<>(SessionHelper.getZone().getId());
    private final ObjectProperty<String> nueva = new SimpleObjectProperty<>();

    private final ObservableList<String> zonas = FXCollections.observableArrayList();

    private Command saveCommand;

    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize()
    {
        // ZoneId.getAvailableZoneIds returns an unordered set, so the list is not sorted, and each
        // call to initialize appends the whole set again.
        zonas.addAll(ZoneId.getAvailableZoneIds());

        // The true flag makes mvvmFX run the action off the JavaFX thread, which is why both
        // notifications go through Platform.runLater.
        saveCommand = new DelegateCommand(() -> new Action()
        {
            @Override
            protected void action()
            {
                ConfiguracionTO to = new ConfiguracionTO();
                to.setParametro("zona.horaria");
                to.setValor(nueva.get());

                ResultadoWS rw = catalogosService.saveConfiguracion(to);

                if (rw.isSuccess()) 
                {
                    // The session configuration is reloaded only after a successful save; on
                    // failure the session keeps its previous zone.
                    SessionHelper.recargarConfiguracion();
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Zona Horaria", "Zona horaria actualizada", null));
                }
                else  
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Zona Horaria", "Error al actualizar zona horaria", null));
            }
        }, true);
    }

    @Override
    public String getEntidad()
    {
        // The pane has no real entity here: getEntidad gives an empty string and setEntidad
        // ignores its argument.
        return "";
    }

    @Override
    public void setEntidad(String entidad)
    {
    }

    public Command getSaveCommand()
    {
        return saveCommand;
    }

    public ValidationStatus formValidation()
    {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator()
    {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty()
    {
        // Bound to the save command's running state, so the pane shows busy only for the duration
        // of a save.
        return saveCommand.runningProperty();
    }

    public String getActual()
    {
        return actual.get();
    }

    public ObjectProperty<String> actualProperty()
    {
        return this.actual;
    }

    public void setActual(String actual)
    {
        this.actual.set(actual);
    }

    public String getNueva()
    {
        return nueva.get();
    }

    public ObjectProperty<String> nuevaProperty()
    {
        return this.nueva;
    }

    public void setNueva(String nueva)
    {
        this.nueva.set(nueva);
    }

    public ObservableList<String> getZonas()
    {
        return zonas;
    }
}
