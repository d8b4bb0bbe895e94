/*
 * Keeps the list of users for one client. setEntidad stores the client id and replaces the
 * observable list with that client's users, fetched from the IAdminService bean that BeanUtil
 * supplies. getEntidad returns the stored id. No validators are added to the composite validator,
 * so formValidation reports only what that empty validator holds.
 */
package com.obvivia.facturable.distribuidor.ui.models;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UsuariosPaneModel implements PaneModel<Integer> {

	private final IAdminService adminService;
	private final IntegerProperty clienteId;
	private final ObservableList<UsuarioAdminTO> usuarios;
	private final CompositeValidator formValidator;

	public UsuariosPaneModel() {
		this.adminService = BeanUtil.getBean(IAdminService.class);
		// Starts at 0, so getEntidad returns 0 until setEntidad is first called.
		this.clienteId = new SimpleIntegerProperty(0);
		this.usuarios = FXCollections.observableArrayList();
		this.formValidator = new CompositeValidator();
	}

	public void initialize() {

	}

	@Override
	public Integer getEntidad() {
		return clienteId.get();
	}

	@Override
	public void setEntidad(Integer id) {
		// The id is stored before the service call, so if getUsuarios throws, getEntidad already
		// returns the new id while the list still holds the previous client's users.
		this.clienteId.set(id);
		// Replaces whatever the list already holds with the users of the given client.
		this.usuarios.setAll(this.adminService.getUsuarios(id));
	}

	public ObservableList<UsuarioAdminTO> getUsuarios() {
		return usuarios;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public ObservableValue<Boolean> busyProperty() {
		// Builds a new property set to false on every call, so a caller that binds to it sees a
		// value that never changes.
		return new SimpleBooleanProperty(false);
	}

}
