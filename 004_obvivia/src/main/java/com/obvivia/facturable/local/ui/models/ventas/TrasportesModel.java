/*
 * Drives the transport catalog screen. The search command loads every transport from the sales
 * service, and the save command stores the entity read from the attached TrasportesPaneModel; both
 * run in the background and hand their results to the JavaFX thread with Platform.runLater.
 * Reading and writing the entity is delegated to the pane model, so setPaneModel must be called
 * before any edit, clear or save.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.Trasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

public class TrasportesModel extends SimpleFormModel<Trasporte> {
	
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	
	private TrasportesPaneModel paneModel;
	
	private final IntegerProperty id = new SimpleIntegerProperty();
			
	
	
	public void initialize() {
		
		// The true flag runs the action in the background, so the service call stays off the UI
		// thread and searchResult is changed only inside runLater.
		searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				
				List<Trasporte> trasportes = ventasService.getTrasportes();
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(trasportes);
				});
			}
		}, true);
		
		deleteCommand = new DelegateCommand(()-> new Action() {
			
			@Override
			protected void action() {
				
			}
		});
		
		saveCommand = new DelegateCommand(()-> new Action() {
			
			@Override
			protected void action() {
				
				// A resultado of 1 means success: the form is cleared and a confirmation is shown;
				// any other value shows the service's message instead.
				ResultadoWS rw = ventasService.saveTrasporte(getEntidad());
				
				if(rw.getResultado() == 1) {
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Transportes", "El transporte fue guardado exitosamente", null);
					});
				}else {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Transportes", rw.getMensaje(), null);
					});
				}
				
			}
		}, true);
	}
	
	@Override
	public void setEntidad(Trasporte entidad) {
		paneModel.setEntidad(entidad);
	}

	/**
	 * Index -1 marks that no row is being edited, and a new Trasporte resets the pane's id to 0.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new Trasporte());
	}
	
	public void clearSearch() {
		
	}

	@Override
	public Trasporte getEntidad() {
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

	public TrasportesPaneModel getPaneModel() {
		return paneModel;
	}

	public void setPaneModel(TrasportesPaneModel paneModel) {
		this.paneModel = paneModel;
	}

	@Override
	public void editEntidad(Trasporte vo) {
		setEntidad(vo);
	}

	

	

}
