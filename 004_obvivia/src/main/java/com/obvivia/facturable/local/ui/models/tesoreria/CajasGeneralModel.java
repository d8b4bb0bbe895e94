/*
 * Holds the editable form state for a general cash-box payment account as JavaFX properties that a
 * view can bind to. `initialize` loads the selectable accounting accounts into `ccs` and creates
 * the alias validator and the save command. `setEntidad` copies a `CuentaPagoVO` into the
 * properties, and `getEntidad`/`getCuenta` build a new VO from them. Call `initialize` before
 * `setEntidad`, because the accounting account is looked up in `ccs`. Call it before
 * `getSaveCommand`, `busyProperty` or `getAliasValidator`, because those fields stay null until
 * then.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CajasGeneralModel implements CuentaBaseModel {

	/**
	 * The service is fetched from BeanUtil when the model is constructed, before `initialize`
	 * runs.
	 */
	private final IContabilidadService contabilidadService = BeanUtil
			.getBean(IContabilidadService.class);
	/**
	 * Zero marks an account not yet stored; `getEntidad` copies the id into the VO only when it is
	 * above zero.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final ObjectProperty<CuentaContableTO> cc = new SimpleObjectProperty<>();
	private final StringProperty alias = new SimpleStringProperty();
	private final BooleanProperty predeterminada = new SimpleBooleanProperty(false);
	private final ObjectProperty<BigDecimal> saldo = new SimpleObjectProperty(BigDecimal.ZERO);
	/**
	 * True for a new account and false once `setEntidad` loads one with an id, so a stored balance
	 * is shown locked.
	 */
	private final ObjectProperty<Boolean> saldoEditable = new SimpleObjectProperty(true);
	private final StringProperty responsable = new SimpleStringProperty();
	/**
	 * The option list for `cc`; `setEntidad` can only select an accounting account that is already
	 * in this list.
	 */
	private final ObservableList<CuentaContableTO> ccs = FXCollections.observableArrayList();
	private Command saveCommand;
	// Validation
	private Validator aliasValidator;

	private final CompositeValidator formValidator = new CompositeValidator();

	// Initialization
	public void initialize() {
		// Each call appends without clearing, so calling `initialize` twice lists every account
		// twice.
		ccs.addAll(contabilidadService.getCuentasContablesAfectables());
		// Initialize Validators
		aliasValidator = ValidationUtils.createNotEmptyValidator(alias, "El alias es requerido");
		// Add validators to composite
		formValidator.addValidators(aliasValidator);
		// The command's running property is what `busyProperty` exposes to the view.
		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {

			}
		});
	}

	@Override
	public CuentaPagoVO getCuenta() {
		// Delegates, so both accessors return a freshly built VO rather than a shared instance.
		return getEntidad();
	}

	@Override
	public CuentaPagoVO getEntidad() {
		// Type, active flag and currency are fixed here (CAJA_GENERAL, true, PESO_MEXICANO),
		// whatever the loaded entity carried.
		CuentaPagoVO to = new CuentaPagoVO();
		// With id 0, `setIdCuenta` is never called and the VO keeps its own default id.
		if (id.get() > 0) {
			to.setIdCuenta(id.get());
		}
		to.setTipo(TipoCuentaPago.CAJA_GENERAL);
		to.setActivo(true);
		to.setDescripcion(alias.get());
		to.setPredeterminada(predeterminada.get());
		to.setSaldo(saldo.get());
		to.setResponsable(responsable.get());
		to.setMoneda(Moneda.PESO_MEXICANO);
		// With no accounting account selected, `idCuentaContable` is left unset on the VO.
		if (cc.get() != null) {
			to.setIdCuentaContable(cc.get().getIdCuenta());
		}
		return to;
	}

	@Override
	public void setEntidad(CuentaPagoVO entidad) {
		// The branch tests `getId()`, but the value stored is `getIdCuenta()`; an entity whose
		// `getId()` is null resets the form to id 0 with the balance editable.
		if(entidad.getId()!=null) {
			this.id.set(entidad.getIdCuenta());
			this.saldoEditable.set(false);
		}else {
			this.id.set(0);
			this.saldoEditable.set(true);
		}
		if (entidad.getIdCuentaContable() != null) {
			// Example: an entity with `idCuentaContable` 7 selects the `ccs` entry whose
			// `idCuenta` equals 7, or null if the list has none.
			this.cc.set(
					this.ccs.stream().filter(x -> x.getIdCuenta().equals(entidad.getIdCuentaContable())).findFirst().orElse(null));
		} else {
			this.cc.set(null);
		}

		this.alias.set(entidad.getDescripcion());
		this.responsable.set(entidad.getResponsable());

		// A null flag counts as false, so the boolean property is never handed a null.
		if (entidad.getPredeterminada() != null && entidad.getPredeterminada()) {
			this.predeterminada.set(true);
		} else {
			this.predeterminada.set(false);
		}
		// A missing balance becomes zero, so `getEntidad` never copies a null `saldo` out of this
		// branch.
		if (entidad.getSaldo() != null) {
			this.saldo.set(entidad.getSaldo());
		} else {
			this.saldo.set(BigDecimal.ZERO);
		}
	}

	@Override
	public void clearForm() {
		// `cc` and the `ccs` list are not touched here, so the previous accounting account stays
		// selected.
		this.id.set(0);
		this.saldoEditable.set(false);
		this.alias.set("");
		this.predeterminada.set(false);
		this.responsable.set("");
		this.saldoEditable.set(false);
		this.saldo.set(BigDecimal.ZERO);
	}

	public String getAlias() {
		return alias.get();
	}

	public StringProperty aliasProperty() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias.set(alias);
	}

	public boolean isPredeterminada() {
		return predeterminada.get();
	}

	public BooleanProperty predeterminadaProperty() {
		return predeterminada;
	}

	public void setPredeterminada(boolean predeterminada) {
		this.predeterminada.set(predeterminada);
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

	public Validator getAliasValidator() {
		return aliasValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Throws NullPointerException if called before `initialize` has created `saveCommand`.
		return saveCommand.runningProperty();
	}

	public CuentaContableTO getCc() {
		return cc.get();
	}

	public ObjectProperty<CuentaContableTO> ccProperty() {
		return cc;
	}

	public void setCc(CuentaContableTO cc) {
		this.cc.set(cc);
	}

	public ObservableList<CuentaContableTO> getCcs() {
		return ccs;
	}

	public BigDecimal getSaldo() {
		return saldo.get();
	}

	public ObjectProperty<BigDecimal> saldoProperty() {
		return saldo;
	}

	public void setSaldo(BigDecimal saldo) {
		this.saldo.set(saldo);
	}

	public Boolean getSaldoEditable() {
		return saldoEditable.get();
	}

	public ObjectProperty<Boolean> saldoEditableProperty() {
		return saldoEditable;
	}

	public void setSaldoEditable(Boolean saldoEditable) {
		this.saldoEditable.set(saldoEditable);
	}

	public String getResponsable() {
		return responsable.get();
	}

	public StringProperty responsableProperty() {
		return responsable;
	}
}
