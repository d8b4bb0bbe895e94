/*
 * Form model for searching, saving and deleting vehicle brands. It keeps only the brand id itself
 * and passes all other entity data to a MarcaVehiculosPaneModel, so setPaneModel must be called
 * before setEntidad, getEntidad, editEntidad or clearForm. The three commands are created in
 * initialize, run in the background, and post every list change and notification to the JavaFX
 * thread with Platform.runLater. After a successful save or delete, the brand catalog cache is
 * reloaded and the form is reset to a blank brand.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.caching.CacheCatalogos;
import com.obvivia.facturable.fx.caching.Models;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

public class MarcaVehiculosModel extends SimpleFormModel<MarcaVehiculo>{
	private final IServicioAuto servicioAuto;
	private MarcaVehiculosPaneModel paneModel;
	/**
	 * Id of the brand on screen, copied in setEntidad; deleteCommand treats a value of 0 or less
	 * as no brand selected.
	 */
	private final IntegerProperty id;
	
	public MarcaVehiculosModel() {
		this.servicioAuto = BeanUtil.getBean(IServicioAuto.class);
		this.id = new SimpleIntegerProperty();
	}
	
	public void initialize() {
		// Searches with a blank MarcaVehiculo, so this model sets no filter; the service call runs
		// off the UI thread and only the list swap is posted to the FX thread.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				List<MarcaVehiculo> marcas = servicioAuto.searchMarcasVehiculo(new MarcaVehiculo());
				Platform.runLater(()->{
					searchResult.clear();
					searchResult.addAll(marcas);
				});
			}
		},true);
		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Guards the delete call; with id 0 the user only gets the no-selection notice.
				if(id.get()>0) {
					ResultadoWS rw = servicioAuto.deleteMarcaVehiculo(id.get());
					// A resultado of 1 means success; any other value shows the service's own
					// message.
					if(rw.getResultado()==1) {
						// The cache is reloaded before the form is cleared, so the next read of
						// the brand catalog includes the change.
						CacheCatalogos.INSTANCE.reload(Models.MARCAS_VEHICULO);
						Platform.runLater(()->clearForm());
						Platform.runLater(()->{
							NotificationHelper.showConformationNotif("Marcas", "La marca fue eliminada exitosamente", null);
						});
					}
					else {
						Platform.runLater(()->{
							NotificationHelper.showConformationNotif("Marcas", rw.getMensaje(), null);
						});
					}
				}else {
					Platform.runLater(()->{
						NotificationHelper.showConformationNotif("Marcas", "No hay marca seleccionada", null);
					});
				}
			}
		},true);
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// getEntidad builds the entity from the pane model's current fields, including the
				// id when it is positive.
				ResultadoWS rw = servicioAuto.saveMarcaVehiculo(getEntidad());
				if(rw.getResultado()==1) {
					CacheCatalogos.INSTANCE.reload(Models.MARCAS_VEHICULO);
					Platform.runLater(()->clearForm());
					Platform.runLater(()->{
						NotificationHelper.showConformationNotif("Marcas", "La marca fue guardada exitosamente", null);
					});
				}
				else {
					Platform.runLater(()->{
						NotificationHelper.showConformationNotif("Marcas", rw.getMensaje(), null);
					});
				}
			}
		},true);
	}

	@Override
	public void editEntidad(MarcaVehiculo entidad) {
		// Reloads the brand with its models from the service by id rather than using the row
		// object passed in; the id is cast to int.
		MarcaVehiculo marcaVehiculo = servicioAuto.getMarcasConModelosById((int) entidad.getId());
		setEntidad(marcaVehiculo);
	}
	
	@Override
	public void setEntidad(MarcaVehiculo entidad) {
		// The entity must be non-null; the id is kept here and the rest is forwarded to the pane.
		id.set((int)entidad.getId());
		paneModel.setEntidad(entidad);
	}
	
	/**
	 * Resets the editing index to -1 and loads a fresh MarcaVehiculo, which also clears the pane's
	 * name and models.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new MarcaVehiculo());
	}
	
	public void clearSearch() {}
	
	@Override
	public MarcaVehiculo getEntidad() {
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

	public MarcaVehiculosPaneModel getPaneModel() {
		return paneModel;
	}

	public void setPaneModel(MarcaVehiculosPaneModel paneModel) {
		this.paneModel = paneModel;
	}

}
