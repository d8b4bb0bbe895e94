/*
 * Presentation model for the list of a vehicle's latest services. `setEntidad` replaces the list
 * and pushes its first entry into a shared `ServicioAutomotrizDetailModel`, so the detail pane
 * shows that service. The detail model is injected with `setDetailModel`, which must happen before
 * a non-empty list arrives. `initialize` creates the command that `busyProperty` reads.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UltimosServiciosModel implements PaneModel<List<ServicioVehiculoVO>> {
	
	private final IServicioAuto servicioAuto = BeanUtil.getBean(IServicioAuto.class);
	
	private final ObservableList<ServicioVehiculoVO> ultimas = FXCollections.observableArrayList();
	private final ObservableList<ServicioVehiculoVO> selected = FXCollections.observableArrayList();
	/**
	 * Injected through `setDetailModel` and never created here; `setEntidad` relies on it being
	 * set.
	 */
	private ServicioAutomotrizDetailModel detailModel;
	
	private Command saveCommand;
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
			}
		});
	}

	@Override
	public List<ServicioVehiculoVO> getEntidad() {
		
		return null;
	}

	@Override
	public void setEntidad(List<ServicioVehiculoVO> vo) {
		// A null list just empties the table and leaves the detail model unchanged.
		this.ultimas.clear();
		if(vo != null) {
			this.ultimas.addAll(vo);
		}
		if(vo != null && !vo.isEmpty()) {
			// Only the first service is shown in detail. For example, a list of three services
			// shows element 0, and a null `detailModel` throws here.
			this.detailModel.setEntidad(vo.get(0));
		}
	}

	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Depends on `initialize` having created `saveCommand`.
		return this.saveCommand.runningProperty();
	}

	

	public ServicioAutomotrizDetailModel getDetailModel() {
		return detailModel;
	}

	public void setDetailModel(ServicioAutomotrizDetailModel detailModel) {
		this.detailModel = detailModel;
	}

	public ObservableList<ServicioVehiculoVO> getUltimas() {
		return ultimas;
	}

	public ObservableList<ServicioVehiculoVO> getSelected() {
		return selected;
	}

}
