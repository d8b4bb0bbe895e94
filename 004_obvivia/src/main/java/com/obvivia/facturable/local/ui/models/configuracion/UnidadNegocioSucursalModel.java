/*
 * View model for assigning business units to one branch with percentages that must add up to 100.
 * setEntidad takes the branch's rows, such as those prepared by
 * SucursalesModel.loadUnidadesNegocios, and relacionarCentro appends one row for each unit the
 * user selects. initialize loads the unit catalog and binds diferencia to 100 minus the sum of the
 * porcentaje values in lista; formValidator checks only that diferencia is zero. getEntidad hands
 * out the live lista, so the caller sees every edit.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UnidadNegocioSucursalModel implements PaneModel<ObservableList<SucursalUnidadNegocioTO>>{
	
	private IContabilidadService contabilidadService;

	// properties
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<UnidadNegocioTO> unidad = new SimpleObjectProperty<>(); 
	
	private final ObservableList<UnidadNegocioTO> unidades = FXCollections.observableArrayList();
	private final ObservableList<SucursalUnidadNegocioTO> lista = FXCollections.observableArrayList();
	
	/**
	 * Starts at zero and is bound to diferenciaBinding in initialize, so it is only meaningful
	 * after initialize runs.
	 */
	private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>(BigDecimal.ZERO);
	// command
	private Command saveCommand;
	// validators
	private CompositeValidator formValidator = new CompositeValidator();

	ObjectBinding<BigDecimal> totalBinding;
	ObjectBinding<BigDecimal> diferenciaBinding;
	
	//validators
	private Validator totalValidator;
	private Validator unidadValidator;
	
	public UnidadNegocioSucursalModel() {
		this.contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	}
	
	public void initialize() {
		this.unidades.addAll(this.contabilidadService.getUnidadesNegocio(new UnidadNegocioTO()));
		totalBinding = BindingUtils.sumarize(lista, SucursalUnidadNegocioTO::getPorcentaje);
		// 100 minus the sum of the assigned percentages
		diferenciaBinding = BindingUtils.subtractBigDecimals(new SimpleObjectProperty<BigDecimal>(BigDecimal.TEN.multiply(BigDecimal.TEN)),totalBinding);
		diferencia.bind(diferenciaBinding);
		//validators
		totalValidator = ValidationUtils.createCeroValidator(diferencia, "La direfecia debe ser cero");
		// Not part of formValidator; it is exposed through getAddVal to check the unit selection
		// before adding a row.
		unidadValidator = ValidationUtils.createNotNullValidator(unidad, "Debe seleccionar una Unidad");
		formValidator.addValidators(new Validator[] {totalValidator});
		//command
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
	}

	@Override
	public ObservableList<SucursalUnidadNegocioTO> getEntidad() {
		return this.lista;
	}

	@Override
	public void setEntidad(ObservableList<SucursalUnidadNegocioTO> entidad) {
		this.lista.clear();
		// The branch id is taken from the first row only, and only when it is positive.
		if(entidad != null && entidad.size() > 0 && entidad.get(0).getIdSucursal() > 0) {
			this.id.set(entidad.get(0).getIdSucursal());
		}
		// A single row with idUnidad 0 is the placeholder added by SucursalesModel, so it is
		// dropped and the list starts empty. A null entidad leaves the list empty.
		if(entidad != null && entidad.size() == 1) {
			if(entidad.get(0).getIdUnidad() > 0)
				this.lista.addAll(entidad);
		} else if(entidad != null) {
			this.lista.addAll(entidad);
		}
	}
	
	/**
	 * Each new row starts at 100, so adding a second unit brings the total to 200 and diferencia
	 * to -100. The form then stays invalid until the percentages are edited. With no unit selected
	 * nothing is added, but the selection is still cleared.
	 */
	public void relacionarCentro() {
		if(this.unidad.get() != null) {
			SucursalUnidadNegocioTO entidad = new SucursalUnidadNegocioTO();
			entidad.setIdUnidad(this.unidad.get().getIdunidad());
			entidad.setPorcentaje(BigDecimal.TEN.multiply(BigDecimal.TEN));
			this.lista.add(entidad);
		}
		this.clearForm();
	}

	public Command getSaveCommand() {
		return this.saveCommand;
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<SucursalUnidadNegocioTO> getLista() {
		return lista;
	}

	public UnidadNegocioTO getUnidad() {
		return unidad.get();
	}

	public ObjectProperty<UnidadNegocioTO> unidadProperty() {
		return unidad;
	}
	
	public void setProducto(UnidadNegocioTO unidad) {
		this.unidad.set(unidad);
	}
	
	public ObservableList<UnidadNegocioTO> getUnidades() {
		return unidades;
	}
	
	private void clearForm() {
		this.unidad.set(null);
	}

	public Validator getAddVal() {
		return this.unidadValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// runningProperty is a read-only boolean property, so the cast exposes it as the busy flag
		// that is true while saveCommand runs.
		return (ObservableValue<Boolean>) this.saveCommand.runningProperty();
	}

}
