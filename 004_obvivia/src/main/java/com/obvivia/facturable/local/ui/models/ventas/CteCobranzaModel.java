/*
 * Holds a customer's credit and blocking terms (credit days, credit limit, block days, block type)
 * as JavaFX properties for a form pane, and converts them to and from a ClienteCobranza entity.
 * setEntidad loads an entity into the properties, the view binds to those properties, and
 * getEntidad builds a fresh entity from their current values. initialize must run before the save
 * command, the validation status or busyProperty is used, because those objects are only created
 * there.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.fservices.domain.ventas.ClienteCobranza;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CteCobranzaModel implements PaneModel<ClienteCobranza>{
	//form
	final private IntegerProperty diasCredito = new SimpleIntegerProperty(0);
	/**
	 * Starts at zero rather than null, but setEntidad can put null here when the entity has no
	 * limit.
	 */
	final private ObjectProperty<BigDecimal> limiteCredito = new SimpleObjectProperty<>(BigDecimal.ZERO);
	final private IntegerProperty diasBloqueo = new SimpleIntegerProperty(0);
	final private ObjectProperty<TipoBloqueo> bloqueo = new SimpleObjectProperty<TipoBloqueo>(TipoBloqueo.SIN_BLOQUEO);
	/** combo */
	final private ObservableList<TipoBloqueo> tipos = FXCollections.observableArrayList();
	
	private Command saveCommand;

	/** Validacion del formulario*/
	private CompositeValidator formValidator;

	public void initialize() {
		this.formValidator = new CompositeValidator();
		
		// Appends every TipoBloqueo constant for the combo, so calling initialize a second time
		// would list each one twice.
		tipos.addAll(TipoBloqueo.values());

		// el comando de guardado no realiza ninguna accion
		this.saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception {
			}
		});
	}

	/**
	 * Get Entidad desde el modelo
	 */
	@Override
	public ClienteCobranza getEntidad() {
		// A new instance on every call, so later edits in the form do not change an entity
		// returned earlier.
		ClienteCobranza entidad = new ClienteCobranza();
		entidad.setDiasCredito(this.diasCredito.get());
		entidad.setLimiteCredito(this.limiteCredito.get());
		entidad.setDiasBloqueo(this.diasBloqueo.get());
		entidad.setBloqueado(this.bloqueo.get());
		return entidad;
	}

	@Override
	public void setEntidad(ClienteCobranza entidad) {
		// A null entity leaves every field at its current value.
		if(entidad == null) return;
		diasCredito.set(entidad.getDiasCredito());
		// A null limit is carried over as null, not reset to the zero default.
		if(entidad.getLimiteCredito() != null)
			limiteCredito.set(entidad.getLimiteCredito());
		else
			limiteCredito.set(null);
		diasBloqueo.set(entidad.getDiasBloqueo());
		bloqueo.set(entidad.getBloqueado());
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public Command getSaveCommand() {
		return this.saveCommand;
	}

	public int getDiasCredito() {
		return diasCredito.get();
	}

	public IntegerProperty diasCreditoProperty() {
		return diasCredito;
	}

	public void setDiasCredito(int diasCredito) {
		this.diasCredito.set(diasCredito);
	}

	public BigDecimal getLimiteCredito() {
		return limiteCredito.get();
	}

	public ObjectProperty<BigDecimal> limiteCreditoProperty() {
		return limiteCredito;
	}

	public void setLimiteCredito(BigDecimal limiteCredito) {
		this.limiteCredito.set(limiteCredito);
	}

	public int getDiasBloqueo() {
		return diasBloqueo.get();
	}

	public IntegerProperty diasBloqueoProperty() {
		return diasBloqueo;
	}

	public void setDiasBloqueo(int diasBloqueo) {
		this.diasBloqueo.set(diasBloqueo);
	}

	public TipoBloqueo getBloqueo() {
		return bloqueo.get();
	}

	public ObjectProperty<TipoBloqueo> bloqueoProperty() {
		return bloqueo;
	}

	public void setBloqueo(TipoBloqueo bloqueo) {
		this.bloqueo.set(bloqueo);
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Busy follows the save command's running state; calling this before initialize throws
		// NullPointerException, since saveCommand is still null then.
		return this.saveCommand.runningProperty();
	}

	public ObservableList<TipoBloqueo> getTipos() {
		return tipos;
	}

}
