/*
 * Backs a company-switch form: initialize fills the list of companies and the current selection
 * from SessionHelper, and getEntidad hands back whichever company is selected in the empresa
 * property. The save command's running state serves as the busy flag, so initialize must run
 * before busyProperty or getSaveCommand are used.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utils.SessionHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CambioEmpresaModel implements PaneModel<EmpresaTO>{
	
	private final ObjectProperty<EmpresaTO> empresa = new SimpleObjectProperty<>();
	private final ObservableList<EmpresaTO> empresas = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private CompositeValidator formValidator = new CompositeValidator();
	
	public CambioEmpresaModel() {
		
	}
	
	public void initialize() {
		// The list is filled before the selection is set, so a control bound to both already holds
		// the session's company among its items when it is selected.
		empresas.addAll(SessionHelper.getEmpresas());
		empresa.set(SessionHelper.getEmpresa());
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				
			}
		}, true);
	}
	

	@Override
	public EmpresaTO getEntidad() {
		return empresa.get();
	}

	@Override
	public void setEntidad(EmpresaTO entidad) {
		
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	
	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reads saveCommand, which is null until initialize has run.
		return saveCommand.runningProperty();
	}
	
	
	//-------------GETTER  SETTERS----------
	

	public EmpresaTO getEmpresa() {
		return empresa.get();
	}

	public ObjectProperty<EmpresaTO> empresaProperty() {
		return empresa;
	}

	public void setEmpresa(EmpresaTO empresa) {
		this.empresa.set(empresa);
	}

	public ObservableList<EmpresaTO> getEmpresas() {
		return empresas;
	}

}
