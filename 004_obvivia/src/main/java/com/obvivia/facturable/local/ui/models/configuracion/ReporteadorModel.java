/*
 * Backs a report configuration screen. It holds the reports and active users loaded from the
 * catalog service, the selected report and user, and two column lists. initialize must run before
 * getSaveCommand or busyProperty are used, because it fills the lists and creates saveCommand. The
 * save action picks a confirmation or an error notification from a ResultadoWS result and queues
 * it on the JavaFX thread.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.Reporte;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReporteadorModel implements PaneModel<UnidadTO> {

	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private final ObjectProperty<Reporte> reporte = new SimpleObjectProperty<>();
	private final ObjectProperty<UsuarioAdminTO> usuario = new SimpleObjectProperty<>();
	/**
	 * Both column lists start empty, and this model never fills either of them.
	 */
	private final ObservableList<Columna> columnasSel = FXCollections.observableArrayList();
	private final ObservableList<Reporte> reportes = FXCollections.observableArrayList();
	private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();
	private final ObservableList<Columna> columnas = FXCollections.observableArrayList();
	private Command saveCommand;

	private CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		// Adds without clearing, so every call to initialize appends another copy of the reports
		// and users.
		this.reportes.addAll(catalogosService.getReportes());
		this.usuarios.addAll(catalogosService.getUsuariosActivos());
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = new ResultadoWS();
				// A result of 1 counts as success, and any other value shows the error
				// notification. Both are queued on the JavaFX application thread with
				// Platform.runLater.
				if(rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Unidades", "Las unidades fue guardadas exitosamente", null));
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Unidades", "Hubo un error al guardar las unidades", null));
				}
			}
		});
	}

	/**
	 * Returns null, and setEntidad discards its argument, so no UnidadTO goes through this model.
	 */
	@Override
	public UnidadTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(UnidadTO entidad) {

	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}


	public Reporte getReporte() {
		return reporte.get();
	}

	public ObjectProperty<Reporte> reporteProperty() {
		return reporte;
	}

	public void setReporte(Reporte reporte) {
		this.reporte.set(reporte);
	}

	public UsuarioAdminTO getUsuario() {
		return usuario.get();
	}

	public ObjectProperty<UsuarioAdminTO> usuarioProperty() {
		return usuario;
	}

	public void setUsuario(UsuarioAdminTO usuario) {
		this.usuario.set(usuario);
	}

	public ObservableList<Columna> getColumnasSel() {
		return columnasSel;
	}

	public ObservableList<Columna> getColumnas() {
		return columnas;
	}

	public ObservableList<Reporte> getReportes() {
		return reportes;
	}

	public ObservableList<UsuarioAdminTO> getUsuarios() {
		return usuarios;
	}

	

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Needs initialize to have created saveCommand first.
		return saveCommand.runningProperty();
	}
}
