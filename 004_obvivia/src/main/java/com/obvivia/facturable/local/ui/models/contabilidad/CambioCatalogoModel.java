/*
 * Drives the screen that replaces the base chart of accounts. initialize fills the choice list
 * with every TipoCatalogoBase constant and sets a warning text. The search command loads the
 * accounts of the selected catalog into cuentas. The save command asks the accounting service to
 * switch to the selected catalog. Both commands run in the background and hand any UI change back
 * through Platform.runLater. The continuar flag is exposed for the view, and save clears it before
 * calling the service.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoCatalogoBase;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CambioCatalogoModel implements PaneModel<ResultadoBusquedaCuentaContableVO>
{
    private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

    private final ObjectProperty<TipoCatalogoBase> catalogo = new SimpleObjectProperty<>();
    private final StringProperty leyenda = new SimpleStringProperty();

    /**
     * Starts false; only the view through setContinuar or the property turns it on, and a save
     * that passes its check turns it off.
     */
    private final BooleanProperty continuar = new SimpleBooleanProperty(false);

    private final ObservableList<TipoCatalogoBase> catalogos = FXCollections.observableArrayList();
    private final ObservableList<ResultadoBusquedaCuentaContableVO> cuentas = FXCollections.observableArrayList();

    private Command saveCommand;
    private Command searchCommand;

    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize()
    {
        catalogos.addAll(TipoCatalogoBase.values());
        leyenda.set("Al Cambiar el catálogo de cuentas contables TODA la información existente sera depurada." +
                " Esta operación no es reversible ni la información es recuperable esta seguro de este cambio?.");

        saveCommand = new DelegateCommand(() -> new Action()
        {
            @Override
            protected void action()
            {
                // Save does nothing unless a catalog is chosen and its tipo is positive; a
                // constant whose tipo is 0 is ignored silently, with no notification.
                if (catalogo.get() != null && catalogo.get().getTipo() > 0)
                {
                    // Cleared before the service call, so the flag is already false whatever the
                    // switch returns.
                    continuar.set(false);
                    ResultadoWS rw = contabilidadService.cambiarCatalogoBase(catalogo.get());
                    // Only a resultado of 1 produces a confirmation; any other value ends with no
                    // message at all.
                    if (rw.getResultado() == 1) {
                        Platform.runLater(() -> NotificationHelper.showConformationNotif("Cambio Catálogo Base", "El catalogo de cuentas fue cambiado exitosamente",null));
                    }
                }
            }
        }, true);

        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action()
            {
                // Results are gathered in a local list on the background thread and swapped into
                // cuentas with a single setAll on the JavaFX thread, so bound tables get one
                // change instead of seeing a half-filled list.
                ObservableList<ResultadoBusquedaCuentaContableVO> encontradas = FXCollections.observableArrayList();
                encontradas.addAll(contabilidadService.getCatalogoBase(catalogo.get()));
                Platform.runLater(() -> cuentas.setAll(encontradas));
            }
        },true);
    }

    public void editEntidad(ResultadoBusquedaCuentaContableVO entidad) {

    }

    /**
     * The pane has no single entity: editEntidad and setEntidad do nothing, and getEntidad always
     * returns null.
     */
    @Override
    public ResultadoBusquedaCuentaContableVO getEntidad()
    {
        return null;
    }

    @Override
    public void setEntidad(ResultadoBusquedaCuentaContableVO entidad)
    {

    }

    public TipoCatalogoBase getCatalogo()
    {
        return catalogo.get();
    }

    public ObjectProperty<TipoCatalogoBase> catalogoProperty()
    {
        return this.catalogo;
    }

    public void setCatalogo(TipoCatalogoBase catalogo)
    {
        this.catalogo.set(catalogo);
    }

    public String getLeyenda()
    {
        return leyenda.get();
    }

    public StringProperty leyendaProperty()
    {
        return this.leyenda;
    }

    public void setLeyenda(String leyenda)
    {
        this.leyenda.set(leyenda);
    }

    public boolean canContinue()
    {
        return continuar.get();
    }

    public BooleanProperty continuarProperty()
    {
        return this.continuar;
    }

    public void setContinuar(boolean continuar)
    {
        this.continuar.set(continuar);
    }

    public ObservableList<TipoCatalogoBase> getCatalogos()
    {
        return catalogos;
    }

    public ObservableList<ResultadoBusquedaCuentaContableVO> getCuentas() {
        return cuentas;
    }

    @Override
    public ObservableValue<Boolean> busyProperty()
    {
        // Busy reflects only the save command; a running search does not mark the pane busy.
        return saveCommand.runningProperty();
    }

    public ValidationStatus formValidation()
    {
        // No validators are added to formValidator in this class, so its status depends only on
        // what callers register.
        return formValidator.getValidationStatus();
    }

    public Command getSaveCommand()
    {
        return saveCommand;
    }

    public Command getSearchCommand() {
        return searchCommand;
    }
}
