/*
 * Holds two observable lists of units for a settings pane: one filled from the SAT catalog service
 * and one with the company's units of measure, which the save command sends back as a whole. Call
 * initialize before getSaveCommand or busyProperty, because the command is created there and both
 * lists start empty.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UnidadesModel implements PaneModel<List<UnidadTO>>  {

	private IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	private final ObservableList<UnidadTO> undadesSat = FXCollections.observableArrayList();
	private final ObservableList<UnidadTO> undadesEmpresa = FXCollections.observableArrayList();
	private Command saveCommand;
    private CompositeValidator formValidator = new CompositeValidator();
    
    public void initialize(){ 
    	// Both lists are appended to rather than replaced, so running initialize again adds every
    	// entry a second time.
    	undadesSat.addAll(catalogosService.getUnidadesSAT());
    	undadesEmpresa.addAll(productoService.getUnidadesMedida());
    	// Sends the whole current company list in one call. A result code of 1 counts as success
    	// and any other value shows the error notice. Notices are posted with runLater so they run
    	// on the JavaFX thread.
    	saveCommand = new DelegateCommand(() ->  new Action() {
            protected void action(){
            	ResultadoWS rw = catalogosService.insertUnidades(undadesEmpresa);
            	if(rw.getResultado() == 1){
            		Platform.runLater(() ->  NotificationHelper.showConformationNotif("Unidades", "Las unidades fue guardadas exitosamente", null));
            	}else{
            		Platform.runLater(() ->  NotificationHelper.showErrorNotif("Unidades", "Hubo un error al guardar las unidades", null));
            	}
            }
        });
    }
	
	@Override
	public List<UnidadTO> getEntidad() {
		// Asks the product service again rather than returning undadesEmpresa, so edits to that
		// list that have not been saved do not show up here.
		return productoService.getUnidadesMedida();
	}

	@Override
	public void setEntidad(List<UnidadTO> entidad) {
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation(){
		return formValidator.getValidationStatus();
	}

	public ObservableList<UnidadTO> getUndadesSat() {
		return undadesSat;
	}

	public ObservableList<UnidadTO> getUndadesEmpresa() {
		return undadesEmpresa;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Busy for as long as the save command runs.
		return saveCommand.runningProperty();
	}
	
	
}
