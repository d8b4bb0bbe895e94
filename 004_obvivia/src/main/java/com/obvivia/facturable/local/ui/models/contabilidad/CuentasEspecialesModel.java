/*
 * Loads special accounts from the accounting service and splits them into two observable lists:
 * one for type CUENTA_PARA_DEPENDENCIAS and one for every other type. It also exposes the
 * affectable and parent accounting accounts for the view to choose from. initialize must be called
 * first, because it fills these lists on the calling thread, sets both legend texts and creates
 * the save and search commands that the getters and busyProperty return. Search re-reads the
 * accounts and refills the split lists on the FX thread. Save merges the two lists back into one
 * and sends them in a single call after a permission check.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.enums.TipoDatoCuentaEspecial;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.IContabilidadService;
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
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CuentasEspecialesModel implements PaneModel<CuentaEspecialVO>
{
	/**
	 * The service is looked up from the bean container when the model is built, and every call
	 * below goes through this one instance.
	 */
	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

	/**
	 * Holds only accounts of type CUENTA_PARA_DEPENDENCIAS, while cuentas2 holds every other type;
	 * fillCuentas keeps this split.
	 */
	private final ObservableList<CuentaEspecialVO> cuentas1 = FXCollections.<CuentaEspecialVO>observableArrayList();
	private final ObservableList<CuentaEspecialVO> cuentas2 = FXCollections.<CuentaEspecialVO>observableArrayList();
	
	private final ObservableList<CuentaContableTO> ccAfectables = FXCollections.observableArrayList();
	private final ObservableList<CuentaContableTO> ccPadres = FXCollections.observableArrayList();
	
	private final StringProperty leyenda = new SimpleStringProperty();
	private final StringProperty leyenda2 = new SimpleStringProperty();
	
	private Command saveCommand;
	private Command searchCommand;
	
	private CompositeValidator formValidator = new CompositeValidator();	
		
	public void initialize()
	{
		this.fillCuentas();
		
		// Both account lists are loaded once per initialize call; the search command does not
		// refresh them.
		this.ccAfectables.addAll(this.contabilidadService.getCuentasContablesAfectables());
		this.ccPadres.addAll(this.contabilidadService.getCuentasContablesPadres());
		
		this.leyenda.set("Cuentas que generan subCuentas. Seleccione Una cuenta para cada una.");
		this.leyenda2.set("Cuentas que hacen afectaciones. Seleccione Una cuenta para cada una.");
		
		// The true flag makes mvvmfx run the action on a background thread, which is why every
		// notification is posted through Platform.runLater.
		this.saveCommand = new DelegateCommand(()-> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				// Without the CONTABILIDAD_CATALOGOS permission nothing is sent to the service and
				// only an error notification is shown.
				if(SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS))
				{
					// Both lists are merged so the service receives the whole catalog in one call,
					// with the cuentas1 entries first.
					List<CuentaEspecialVO> cuentas = new ArrayList<CuentaEspecialVO>();
					cuentas.addAll(cuentas1);
					cuentas.addAll(cuentas2);
					
					ResultadoWS rws = contabilidadService.actualizarCuentaEspecial(cuentas);
					// On failure the service message is appended to the error text shown to the
					// user.
					if(rws.isSuccess())
						Platform.runLater(()->NotificationHelper.showConformationNotif("Cuentas Especiales", "El catalogo de cuentas especiales fue actualizado exitosamente", null));
					else
						Platform.runLater(()->NotificationHelper.showErrorNotif("Cuentas Especiales", "ocurrio un error al actualizar cuentas especiales. \n " + rws.getMensaje(), null));
				}
				else
					Platform.runLater(()->NotificationHelper.showErrorNotif("Cuentas Especiales", "No se tiene el permiso para esta acción", null));
			}			
		}, true);
		
		this.searchCommand = new DelegateCommand(()-> new Action()
		{
			@Override
			protected void action() throws Exception
			{
				List<CuentaEspecialVO> cuentas = contabilidadService.getCuentasEspeciales();
				// The lists are observed by the UI, so they are refilled on the FX thread rather
				// than inside the background action.
				Platform.runLater(()->fillCuentas(cuentas));
			}
		}, true);
	}

	public void editEntidad(CuentaEspecialVO entidad)
	{
		
	}

	@Override
	public CuentaEspecialVO getEntidad()
	{
		return null;
	}

	@Override
	public void setEntidad(CuentaEspecialVO entidad)
	{
	
	}	
	private void fillCuentas()
	{
		fillCuentas(this.contabilidadService.getCuentasEspeciales());
	}

	/**
	 * Clears both lists first, so a repeated search replaces entries instead of appending them.
	 * For example, three accounts of which one is CUENTA_PARA_DEPENDENCIAS leave one in cuentas1
	 * and two in cuentas2. An account with a null type throws a NullPointerException here.
	 */
	private void fillCuentas(List<CuentaEspecialVO> cuentas)
	{
		this.cuentas1.clear();
		this.cuentas2.clear();
		for(CuentaEspecialVO cuenta : cuentas)
		{
			if(cuenta.getTipo().equals(TipoDatoCuentaEspecial.CUENTA_PARA_DEPENDENCIAS))
				this.cuentas1.add(cuenta);
			else
				this.cuentas2.add(cuenta);
		}
	}

	public String getLeyenda()
	{
		return leyenda.get();
	}

	public StringProperty leyendaProperty()
	{
		return leyenda;
	}

	public void setLeyenda(String leyenda)
	{
		this.leyenda.set(leyenda);
	}
	public String getLeyenda2()
	{
		return leyenda2.get();
	}

	public StringProperty leyenda2Property()
	{
		return leyenda2;
	}

	public void setLeyenda2(String leyenda)
	{
		this.leyenda2.set(leyenda);
	}

	public ObservableList<CuentaContableTO> getCuentasAfectables()
	{
		return ccAfectables;
	}	

	public ObservableList<CuentaContableTO> getCuentasPadre()
	{
		return ccPadres;
	}
	
	/**
	 * Despite the plain name, this returns only the CUENTA_PARA_DEPENDENCIAS list.
	 */
	public ObservableList<CuentaEspecialVO> getCuentas()
	{
		return cuentas1;
	}
	
	public ObservableList<CuentaEspecialVO> getCuentas2()
	{
		return cuentas2;
	}

	@Override
	public ObservableValue<Boolean> busyProperty()
	{
		// Busy state follows only the save command, and calling this before initialize throws a
		// NullPointerException.
		return saveCommand.runningProperty();
	}

	public ValidationStatus formValidation()
	{
		return this.formValidator.getValidationStatus();
	}

	public Command getSaveCommand()
	{
		return this.saveCommand;
	}

	public Command getSearchCommand()
	{
		return this.searchCommand;
	}
}
