/*
 * Backs a pane that lists the receipts related to a payroll policy identified by idProcesoExterno,
 * with a command to regenerate that policy. setEntidad copies the policy id from an import result
 * and runs the search, which replaces the comprobantes list with the reader service's results.
 * initialize must have run first, because setEntidad executes searchCommand. Commands run in the
 * background and post list changes and notifications to the JavaFX thread.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ComprobantesRelacionadosNominaModel implements PaneModel<CfdImportacionResultadoVO>{
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private ILectorService lectorService = BeanUtil.getBean(ILectorService.class);
	/**
	 * Starts at 0, which regeneration treats as no policy; the idPoliza accessors read and write
	 * this same property.
	 */
	private final IntegerProperty idProcesoExterno = new SimpleIntegerProperty(0);	

    private final ObservableList<ResultadoCfdClienteVO> comprobantes = FXCollections.observableArrayList();
	private Command saveCommand;
	private Command regeneraPolizaCommand;
	private Command searchCommand;
    private CompositeValidator formValidator = new CompositeValidator();  
    			
	public void initialize() {
		
		this.saveCommand = new DelegateCommand(() -> {
            return new Action(){
                protected void action() throws Exception {
                	
                }
            };
        }, true);
		
		this.searchCommand = new DelegateCommand(() -> {
            return new Action(){
                protected void action() {
                    Platform.runLater(() -> ComprobantesRelacionadosNominaModel.this.comprobantes.clear());
                    // Results are gathered into a local list off the JavaFX thread, then added
                    // after the clear posted above, which runs first because runLater keeps order.
                    final ObservableList<ResultadoCfdClienteVO> resultado = FXCollections.observableArrayList();
                    resultado.addAll(lectorService.getComprobantesRelacionadosNomina(idProcesoExterno.get()));
                    Platform.runLater(() -> ComprobantesRelacionadosNominaModel.this.comprobantes.addAll(resultado));
                }
            };
        }, true);
		
		this.regeneraPolizaCommand = new DelegateCommand(() -> {
            return new Action(){
                protected void action() throws Exception {
                	
                	boolean exito = false;
                    
                    // An id of 0 or below skips the service without any message.
                    if(idProcesoExterno.get() >0) {
                    	exito = contabilidadService.regenerarPolizaNominaLector(idProcesoExterno.get()).isSuccess();
                       	
                    	// Only success is reported; a failed result leaves the pane unchanged and
                    	// silent.
                    	if(exito) {
	             	    	Platform.runLater(()-> {
	             	    		NotificationHelper.showConformationNotif("Comprobantes Relacionados Poliza Nomina", "La poliza fue regenerada exitosamente", null);
	             	    		// The search is rerun inside the same JavaFX callback, right after
	             	    		// the notification, so the list reloads for the regenerated
	             	    		// policy.
	             	    		ComprobantesRelacionadosNominaModel.this.searchCommand.execute();
	             	    	});             			               
	             	    }
                    }
                	
                    
                }
            };
        }, true);
	}

	@Override
	public CfdImportacionResultadoVO getEntidad() {
		// Always returns null; the pane keeps only the policy id, not the entity.
		return null;
	}
	
	@Override
	public void setEntidad(CfdImportacionResultadoVO entidad) {
		// The entity must be non-null, and only its getIdPoliza value is kept.
		idProcesoExterno.set(entidad.getIdPoliza());		
		this.searchCommand.execute();
	}
	
	public Integer getIdPoliza() {
		return idProcesoExterno.get();
	}

	public IntegerProperty idPolizaProperty() {
		return idProcesoExterno;
	}

	public void setIdPoliza(Integer idPoliza) {
		this.idProcesoExterno.set(idPoliza);
	}

	public ObservableList<ResultadoCfdClienteVO> getComprobantes() {
		return comprobantes;
	}

	public Command getRegeneraPolizaCommand() {
		return regeneraPolizaCommand;
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() { 
		// Busy is true while either the search or the regeneration is running.
		return searchCommand.runningProperty().or(regeneraPolizaCommand.runningProperty());
	}
}
