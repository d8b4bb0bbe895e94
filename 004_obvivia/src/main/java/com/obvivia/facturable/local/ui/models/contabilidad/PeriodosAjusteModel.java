/*
 * Edits the full set of adjustment periods at once. clearForm reloads every period from the
 * contabilidad service, wrapping each in a PeriodoAjusteMO, and the save command sends the whole
 * list back in one call. setPeriodo copies one chosen period into the nombre and activo
 * properties, and getPeriodo writes those edits back into that same object. A view therefore
 * selects a period, edits it, and reads it back before saving. initialize must run before
 * getSaveCommand or busyProperty, because the command is created there.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.PeriodoAjusteMO;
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
import java.util.stream.Collectors;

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

public class PeriodosAjusteModel implements PaneModel<PeriodoAjusteMO>  {
	
	/**
	 * Resolved from BeanUtil as each instance is created.
	 */
	private IContabilidadService contabilidadService  =  BeanUtil.getBean(IContabilidadService.class);
	
	/**
	 * The period being edited; null until setPeriodo is called.
	 */
	private final ObjectProperty<PeriodoAjusteMO> periodo = new SimpleObjectProperty<PeriodoAjusteMO>();
	private final BooleanProperty enabled = new SimpleBooleanProperty(false);
	private final StringProperty nombre = new SimpleStringProperty();
	private final BooleanProperty activo = new SimpleBooleanProperty();
	private final ObservableList<PeriodoAjusteMO> periodos = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private CompositeValidator formValidator = new CompositeValidator();

	public PeriodosAjusteModel() {

	}

	public void initialize() {
		// Runs before the command is built, so the list is loaded from the service as soon as
		// initialize starts.
		clearForm();
		
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action()  {
				// The permission is checked each time the command runs; without it nothing is sent
				// and an error notification is shown instead.
				if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS)) {
					// Every period in the list is converted and sent, not only the one being
					// edited.
					ArrayList periodosVO = new ArrayList<>();
					periodosVO.addAll(periodos.stream()
											.map(s -> s.toPeriodoAjusteVO())
											.collect(Collectors.toList()));
					
					ResultadoWS rws = contabilidadService.savePeriodosAjuste(periodosVO);

					if(rws.getResultado() == 1) {
						// On success the list is reloaded from the service, replacing the local
						// objects, and the edit fields are reset.
						clearForm();
						Platform.runLater( () -> 
							NotificationHelper.showConformationNotif("Periodos de Ajuste", "El periodo de ajuste fue guardado exitosamente", null)
						);
					}else {
						Platform.runLater( () -> 
							NotificationHelper.showErrorNotif("Periodos de Ajuste", "Error al guardar los periodos " + rws.getMensaje(), null)
						);
					}
				}else {
					Platform.runLater( () -> 
						NotificationHelper.showErrorNotif("Periodos de Ajuste", "No se tiene el permiso para esta acción", null)
					);
				}
			}

		});
	
	}

	@Override
	public PeriodoAjusteMO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(PeriodoAjusteMO entidad) {

	}

	/**
	 * Replaces the list contents in place, so views bound to periodos keep the same list instance.
	 */
	public void clearForm() {
		enabled.set(false);
		nombre.set("");
		activo.set(false);
		periodos.clear();
		periodos.addAll(contabilidadService.getPeriodosAjuste()
											.stream()
											.map(s -> new PeriodoAjusteMO(s))
											.collect(Collectors.toList()));
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	
	/**
	 * setPeriodo must have been called first, since periodo.get() is dereferenced. activo is
	 * copied into the wrapper and into both the activo and selected flags of its VO.
	 */
	public PeriodoAjusteMO getPeriodo() {
		periodo.get().setActivo(activo.get());
		periodo.get().getPeriodoAjusteVO().setActivo(activo.get());
		periodo.get().getPeriodoAjusteVO().setSelected(activo.get());
		periodo.get().getPeriodoAjusteVO().setNombre(nombre.get());
		
		return periodo.get();
	}

	public ObjectProperty<PeriodoAjusteMO> periodoProperty() {
		return periodo;
	}

	/**
	 * periodo must be non-null; its name and active flag seed the edit properties.
	 */
	public void setPeriodo(PeriodoAjusteMO periodo) {
		this.periodo.set(periodo);
		nombre.set(periodo.getPeriodoAjusteVO().getNombre());
		activo.set(periodo.isActivo());
	}
	
	public Boolean enabled() {
		return enabled.get();
	}
	
	public BooleanProperty enabledProperty() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled.set(enabled);
	}
	
	public BooleanProperty activoProperty() {
		return activo;
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public ObservableList<PeriodoAjusteMO> getPeriodos() {
		return periodos;
	}

	/**
	 * Reads saveCommand, so it is null until initialize; the value is true while a save is
	 * running.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}
	
}
