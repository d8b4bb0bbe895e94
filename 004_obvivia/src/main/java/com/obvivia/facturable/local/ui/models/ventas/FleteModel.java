/*
 * Form model for freight charges (Flete) that keeps no entity state of its own. getEntidad,
 * setEntidad, editEntidad and clearForm all forward to the attached FletesPaneModel, so
 * setPaneModel must be called before any of them. initialize wires the search command, which loads
 * every freight from the sales service. It also wires the save command, which sends the pane's
 * current entity and reports the outcome.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Flete;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

public class FleteModel extends SimpleFormModel<Flete> {
	
	private final IVentasService ventasService=BeanUtil.getBean(IVentasService.class);
	private FletesPaneModel paneModel;
	private final IntegerProperty id=new SimpleIntegerProperty();
	
	
	public void initialize() {
		this.searchCommand=new DelegateCommand(()->new Action(){
			@Override
			protected void action() throws Exception {
				// The true flag passed to this DelegateCommand runs the action in the background.
				// The loaded list is then copied into searchResult on the JavaFX thread through
				// Platform.runLater.
				List<Flete> fletes = ventasService.getFletes();
				Platform.runLater(()->{
					searchResult.clear();
					searchResult.addAll(fletes);
				});
			}
		},true);
		this.deleteCommand=new DelegateCommand(()->new Action(){
			@Override
			protected void action() throws Exception {
				
			}
			
		});
		
		this.saveCommand=new DelegateCommand(()->new Action(){
			@Override
			protected void action() throws Exception {
				ResultadoWS rw=ventasService.saveFlete(getEntidad());
				// A resultado of 1 is treated as success: the form is reset to a blank Flete and a
				// confirmation is shown. Any other value shows the service's message instead.
				if(rw.getResultado()==1){
					Platform.runLater(()->clearForm());
					Platform.runLater(()-> NotificationHelper.showConformationNotif("Flete", "El flete fue guardado exitosamente", null));
				}else{
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Flete",rw.getMensaje(),null));
				}
				
			}
		},true);
	}
	

	

	@Override
	public void setEntidad(Flete entidad) {
		paneModel.setEntidad(entidad);
		
	}


	/**
	 * Resets the editing index to -1 and pushes a new, empty Flete into the pane model, which
	 * rewrites every pane field from it.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new Flete());
		
	}

	public void clearSearch() {
			
	}


	@Override
	public Flete getEntidad() {
		return paneModel.getEntidad();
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


	public FletesPaneModel getPaneModel() {
		return paneModel;
	}


	public void setPaneModel(FletesPaneModel paneModel) {
		this.paneModel = paneModel;
	}


	@Override
	public void editEntidad(Flete vo) {
		setEntidad(vo);
		
	}

	

}
