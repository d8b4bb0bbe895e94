/*
 * Edits how one branch (sucursal) is split across cost centres (centros de costo) by percentage.
 * relacionarCentro turns the selected centre and percentage into a new entry in lista. A chain of
 * bindings built in initialize keeps diferencia equal to 100 minus the total of all entries'
 * percentages, and the form validator requires that difference to be zero. setEntidad loads an
 * existing split and takes the branch id from it, and new entries reuse that id. initialize must
 * run before busyProperty, getSaveCommand or getAddVal are used.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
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

public class CentroCostoSucursalModel implements PaneModel<ObservableList<SucursalCentroCostoTO>> {

	private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);

	/**
	 * Branch id stamped on every new entry; it keeps its last value when loaded data carries no
	 * positive branch id.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<CentroCostoTO> centro = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> porcentaje = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObservableList<CentroCostoTO> centros = FXCollections.observableArrayList();

	private final ObservableList<SucursalCentroCostoTO> lista = FXCollections.observableArrayList();

	/**
	 * Bound in initialize, so it must not be set directly afterwards; a bound JavaFX property
	 * throws on set.
	 */
	private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>(BigDecimal.ZERO);

	private Command saveCommand;
	private CompositeValidator formValidator = new CompositeValidator();

	public CentroCostoSucursalModel() {

	}

	ObjectBinding<BigDecimal> totalBinding;
	ObjectBinding<BigDecimal> diferenciaBinding;

	private Validator totalValidator;
	private Validator unidadValidator;

	public void initialize() {
		centros.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));

		// The total follows every add, remove and clear on lista, so the difference stays current
		// without being recalculated by hand.
		totalBinding = BindingUtils.sumarize(lista, SucursalCentroCostoTO::getPorcentaje);
		diferenciaBinding = BindingUtils.subtractBigDecimals(
				new SimpleObjectProperty<BigDecimal>(BigDecimal.TEN.multiply(BigDecimal.TEN)), totalBinding);

		diferencia.bind(diferenciaBinding);

		totalValidator = ValidationUtils.createCeroValidator(this.diferencia, "La direfecia debe ser cero");
		// Only totalValidator goes into formValidator; this centre check is exposed separately
		// through getAddVal for the add action.
		unidadValidator = ValidationUtils.createNotNullValidator(centro, "Debe seleccionar una Unidad");

		formValidator.addValidators(totalValidator);

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				
			}
		});

	}

	@Override
	public ObservableList<SucursalCentroCostoTO> getEntidad() {
		return lista;
	}

	@Override
	public void setEntidad(ObservableList<SucursalCentroCostoTO> entidad) {
		lista.clear();
		// The branch id comes from the first entry only, and only when it is positive; an empty or
		// null list leaves the previous id.
		if (entidad != null && entidad.size() > 0 && entidad.get(0).getIdSucursal() > 0) {
			this.id.set(entidad.get(0).getIdSucursal());
		}

		// A single entry with no positive centre id is a branch with no split yet, so the list
		// stays empty.
		if (entidad != null && entidad.size() == 1) {
			if (entidad.get(0).getIdCentro() > 0) {
				lista.addAll(entidad);
			}

		} else if (entidad != null) {
			// Any other non-null entidad is added as given.
			lista.addAll(entidad);
		}

	}

	public void relacionarCentro() {
		// Nothing is added when no centre is selected; if porcentaje is null the entry keeps its
		// own default percentage.
		if (centro.get() != null) {
			var entidad = new SucursalCentroCostoTO();
			entidad.setIdSucursal(this.id.get());
			entidad.setIdCentro(centro.get().getIdCentro());
			if (porcentaje.get() != null) {
				entidad.setPorcentaje(porcentaje.get());
			}
			lista.add(entidad);
		}
		// Runs even when nothing was added, so the inputs are reset after every call.
		clearForm();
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

	// -------------GETTERS SETTERS----------

	public ObservableList<SucursalCentroCostoTO> getLista() {
		return lista;
	}

	public CentroCostoTO getCentro() {
		return centro.get();
	}

	public ObjectProperty<CentroCostoTO> centroProperty() {
		return centro;
	}

	public void setCentro(CentroCostoTO centro) {
		this.centro.set(centro);
	}

	public BigDecimal getPorcentaje() {
		return porcentaje.get();
	}

	public ObjectProperty<BigDecimal> porcentajeProperty() {
		return porcentaje;
	}

	/**
	 * Sets porcentaje despite its name; it pairs with getPorcentaje and porcentajeProperty.
	 */
	public void setCantidad(BigDecimal porcentaje) {
		this.porcentaje.set(porcentaje);
	}

	public ObservableList<CentroCostoTO> getCentros() {
		return centros;
	}

	private void clearForm() {
		// The percentage goes back to zero, not null, so the next relacionarCentro always sends a
		// value.
		porcentaje.set(BigDecimal.ZERO);
		centro.set(null);
	}

	public Validator getAddVal() {
		return unidadValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

}
