/*
 * Backs the tax accounting configuration screen. initialize loads accounts from
 * getCuentasContablesAfectables, sets three legend texts, fills three tax lists and then creates
 * the commands. fillImpuestos splits one service result into the R and T lists by idTipoImpuesto
 * and takes the L list from a second call, changing the lists only on the FX thread. After a
 * permission check, the save command sends the contents of all three lists back in one call, while
 * search just reloads them.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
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

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ImpuestosModel implements PaneModel<ImpuestoVO>
{
    /**
     * Looked up when the model is constructed and used by initialize, fillImpuestos and the save
     * command.
     */
    private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    /**
     * Live lists bound by the view; fillImpuestos replaces their contents and the save command
     * reads them back.
     */
    private final ObservableList<ImpuestoVO> impuestosR = FXCollections.observableArrayList();
    private final ObservableList<ImpuestoVO> impuestosT = FXCollections.observableArrayList();
    private final ObservableList<ImpuestoVO> impuestosL = FXCollections.observableArrayList();
    private final ObservableList<CuentaContableTO> cuentasContables = FXCollections.observableArrayList();
    private final StringProperty leyenda = new SimpleStringProperty();
    private final StringProperty leyenda2 = new SimpleStringProperty();
    private final StringProperty leyenda3 = new SimpleStringProperty();

    
    private Command saveCommand;
    private Command searchCommand;
    private CompositeValidator formValidator = new CompositeValidator();

    
    public void initialize() {

        // Accounts are loaded once per initialize call; the search command does not refresh them.
        cuentasContables.addAll(contabilidadService.getCuentasContablesAfectables());
        leyenda.set("Seleccione Una cuenta para cada una.");
        leyenda2.set("Seleccione Una cuenta para cada una.");
        leyenda3.set("Seleccione Una cuenta para cada una.");

        // Called on the FX thread, this fills the lists before initialize returns; called from any
        // other thread, the update is posted and arrives later.
        fillImpuestos();
        
        // The true flag runs the action on a background thread, and notifications are posted back
        // with Platform.runLater.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS))
                {
                    // Merges the lists in R, T, L order, so a single call carries the whole edited
                    // configuration.
                    ArrayList<ImpuestoVO> impuestos = new ArrayList<>();
                    impuestos.addAll(impuestosR);
                    impuestos.addAll(impuestosT);
                    impuestos.addAll(impuestosL);

                    ResultadoWS rws = contabilidadService.actualizarCondiguracionesContablesImpuestos(impuestos);

                    if(rws.isSuccess())
                    {
                        Platform.runLater(()-> {
                                    NotificationHelper.showConformationNotif("Configuración de Impuestos", "El catalogo de impuestos fue actualizado exitosamente", null);

                        });
                    }else{
                        Platform.runLater(()-> {
                                    // On failure the service message is appended after a line
                                    // break in the error notice.
                                    NotificationHelper.showErrorNotif("Configuración de Impuestos", "ocurrio un error al actualizar los impuestos. \n "+rws.getMensaje(), null);

                        });
                    }

                }else{
                    Platform.runLater(()-> NotificationHelper.showErrorNotif("Impuestos", "No se tiene el permiso para esta acción", null));
                }

            }
        }, true);
        
        searchCommand = new DelegateCommand(() -> new Action() 
        {
            @Override
            protected void action() 
            {
                // This runs on the background thread, so fillImpuestos takes its posting branch
                // here.
                fillImpuestos();
            }
        }, true);

    }

    /**
     * The entity methods do nothing and getEntidad returns null; the screen works on the three
     * lists instead.
     */
    public void editEntidad(ImpuestoVO entidad) {
        
    }

    @Override
    public ImpuestoVO getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(ImpuestoVO entidad)
    {
        
    }
    
    private void fillImpuestos()
    {
        // With false the records are split below into R and T, and with true they become the L
        // list as returned; both calls run on the caller's thread before any list is touched.
        List<ImpuestoVO> impuestos = contabilidadService.getConfiguracionContableImpuestos(false);
        List<ImpuestoVO> impuestosLista = contabilidadService.getConfiguracionContableImpuestos(true);
        
        Runnable actualizar = () -> {
            // All three lists are cleared first, so a reload replaces their contents rather than
            // appending to them.
            impuestosR.clear();
            impuestosT.clear();
            impuestosL.clear();
            
            for(ImpuestoVO impuesto : impuestos)
            {
                // Type 2 goes to T; any other value, for example 1, goes to R.
                if(impuesto.getIdTipoImpuesto() == 2)// traslado
                {
                    impuestosT.add(impuesto);
                }else{
                    impuestosR.add(impuesto); // retencion
                }
            }
            
            impuestosL.addAll(impuestosLista);
        };
        
        // Observable lists bound to JavaFX controls must be changed on the FX thread, so the
        // update runs directly when already there and is posted otherwise.
        if(Platform.isFxApplicationThread())
        {
            actualizar.run();
        }else{
            Platform.runLater(actualizar);
        }
    }

    public String getLeyenda()
    {
        return leyenda.get();
    }

    public StringProperty leyendaProperty()
    {
        return leyenda;
    }

    public void setLeyenda(String leyenda)
    {
        this.leyenda.set(leyenda);
    }

    public String getLeyenda2()
    {
        return leyenda2.get();
    }

    public StringProperty leyenda2Property()
    {
        return leyenda2;
    }

    public void setLeyenda2(String leyenda)
    {
        this.leyenda2.set(leyenda);
    }

    public String getLeyenda3()
    {
        return leyenda3.get();
    }

    public StringProperty leyenda3Property()
    {
        return leyenda3;
    }

    public void setLeyenda3(String leyenda)
    {
        this.leyenda3.set(leyenda);
    }

    public ObservableList<CuentaContableTO> getCuentasContables()
    {
        return cuentasContables;
    }

    public ObservableList<ImpuestoVO> getImpuestosR()
    {
        return impuestosR;
    }

    public ObservableList<ImpuestoVO> getImpuestosT()
    {
        return impuestosT;
    }

    public ObservableList<ImpuestoVO> getImpuestosL()
    {
        return impuestosL;
    }
    
    

    /**
     * Tracks only the save command, so a running search does not mark the pane busy; saveCommand
     * is null before initialize runs.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * Both command getters return null until initialize has run.
     */
    public Command getSaveCommand()
    {
        return saveCommand;
    }

    public Command getSearchCommand()
    {
        return searchCommand;
    }
    
    
    
}
