/*
 * Edit model for a single goods-receipt line. setEntidad keeps the line object itself and copies
 * its id, product, quantity, entry price and cost into properties. getEntidad writes the quantity
 * and a recomputed entry cost back into that same object and returns it. initialize must run
 * first, because it creates the quantity validator and the save command.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

public class ReciboMercanciasConceptosModel implements PaneModel<ReciboMercanciasPartidaTO> {

	/**
	 * Holds the caller's line object, which getEntidad changes in place, so any list that holds
	 * that object sees the new quantity and cost.
	 */
	private final ObjectProperty<ReciboMercanciasPartidaTO> partida;
	private final IntegerProperty idPartida;
	private final ObjectProperty<BigDecimal> cantidad;
	private final StringProperty articulo;
	private final ObjectProperty<BigDecimal> precio;
	private final ObjectProperty<BigDecimal> costo;
	private final ObjectProperty<BigDecimal> gasto;
	private Command saveCommand;

	/**
	 * Null until initialize creates it; it is also the only validator inside formValidator.
	 */
	private Validator cantidadValidator;
	private CompositeValidator formValidator;

	public ReciboMercanciasConceptosModel() {
		partida = new SimpleObjectProperty<>();
		idPartida = new SimpleIntegerProperty();
		cantidad = new SimpleObjectProperty<>();
		articulo = new SimpleStringProperty();
		precio = new SimpleObjectProperty<>();
		costo = new SimpleObjectProperty<>();
		gasto = new SimpleObjectProperty<>();
		formValidator = new CompositeValidator();
	}

	public void initialize() {		
		// The rule requires cantidad to be above zero, and its result reaches formValidation
		// through the composite.
		cantidadValidator = ValidationUtils.createMayorCeroValidator(this.cantidad, "La cantidad debe ser mayor a cero");
		formValidator.addValidators(cantidadValidator);
		
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
							
			}
		});
	}

	@Override
	public ReciboMercanciasPartidaTO getEntidad() {
		// Needs setEntidad to have run first so that partida is set, and needs cantidad and precio
		// to be non-null.
		partida.get().setCantidad(cantidad.get());
		// Cost is quantity times (price plus gasto), with a null gasto counted as zero. For
		// example, cantidad 3, precio 10 and gasto 2 give 36; with gasto null the cost is 30.
		partida.get().setCostoEntrada(cantidad.get().multiply(precio.get().add(gasto.get() == null ? BigDecimal.ZERO : gasto.get())));
		return partida.get();
	}

	@Override
	public void setEntidad(ReciboMercanciasPartidaTO entidad) {
		// The object is stored, not copied, so getEntidad later returns this same instance.
		this.partida.set(entidad);
		idPartida.set(entidad.getIdPartida());
		articulo.set(entidad.getProducto());
		cantidad.set(entidad.getCantidad());
		precio.set(entidad.getPrecioEntrada());
		costo.set(entidad.getCostoEntrada());
	}
	
	public BigDecimal getCantidad() {
		return cantidad.get();
	}

	public ObjectProperty<BigDecimal> cantidadProperty() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad.set(cantidad);
	}

	public BigDecimal getPrecio() {
		return precio.get();
	}

	public ObjectProperty<BigDecimal> precioProperty() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio.set(precio);
	}

	public BigDecimal getCosto() {
		return costo.get();
	}

	public ObjectProperty<BigDecimal> costoProperty() {
		return costo;
	}

	public void setCosto(BigDecimal costo) {
		this.costo.set(costo);
	}

	public BigDecimal getGasto() {
		return gasto.get();
	}

	public ObjectProperty<BigDecimal> gastoProperty() {
		return gasto;
	}

	public void setGasto(BigDecimal gasto) {
		this.gasto.set(gasto);
	}

	/**
	 * Null until initialize has run.
	 */
	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public Validator getCantidadValidator() {
		return cantidadValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	/**
	 * Follows the save command's running state and needs initialize to have run first.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

}
