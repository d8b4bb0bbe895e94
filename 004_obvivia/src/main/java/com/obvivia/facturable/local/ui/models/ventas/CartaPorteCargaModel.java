/*
 * Backs a form that describes the cargo of a carta porte. Bultos, peso, cubic metres, estimated
 * weight, contenido and embalaje are held as JavaFX properties that a view can bind to. setEntidad
 * copies a CartaPorteCargaTO into those properties, turning its numbers into BigDecimal, and
 * getEntidad builds a new transfer object from them, turning the numbers back into double.
 * initialize must run before the validators, the save command or busyProperty are used, because it
 * is the only place that creates them.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.CartaPorteCargaTO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextFormatter;

public class CartaPorteCargaModel implements PaneModel<CartaPorteCargaTO> {

	/**
	 * Each numeric field starts as null, and getEntidad treats null as "not entered" and skips the
	 * matching setter on the transfer object.
	 */
	private final ObjectProperty<BigDecimal> bultos = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> peso = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> mtsCubicos = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> pesoEstimado = new SimpleObjectProperty<>();
	
	private final StringProperty contenido = new SimpleStringProperty();
	private final StringProperty embalaje = new SimpleStringProperty();
	
	/**
	 * Starts with the decimal formatter, and the view can swap it through formatterProperty.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());

	private Command saveCommand;
	private Validator contenidoValidator;
	/**
	 * After initialize this holds only contenidoValidator, so formValidation reports only the
	 * contenido check.
	 */
	private CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		contenidoValidator = ValidationUtils.createNotNullValidator(contenido, "Debe haber un producto seleccionado");
		formValidator.addValidators(contenidoValidator);
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {	
			}
		});
	}

	@Override
	public CartaPorteCargaTO getEntidad() {
		// A new object is built on every call, so edits to the returned TO do not flow back into
		// the properties.
		CartaPorteCargaTO entidad = new CartaPorteCargaTO();
		// Each number is copied only when set. For example, with bultos 3 and peso null,
		// setNumeroBultos(3.0) runs and setPeso is never called, so the new TO keeps its own value
		// for peso.
		if(bultos.get() != null) {
			entidad.setNumeroBultos(bultos.get().doubleValue());	
		}
		// Text fields are copied unconditionally, null included.
		entidad.setContenido( contenido.get() );
		entidad.setEmbalaje(embalaje.get());
		if(peso.get() != null) {
			entidad.setPeso(peso.get().doubleValue());		
		}
		if(mtsCubicos.get() != null) {
			entidad.setMetrosCubicos(mtsCubicos.get().doubleValue());
		}
		if(pesoEstimado.get() != null) {
			entidad.setPesoEstimado(pesoEstimado.get().doubleValue());
		}
		return entidad;
	}

	@Override
	public void setEntidad(CartaPorteCargaTO entidad) {
		// A null entity is ignored and the current property values stay as they are.
		if( entidad != null ) {
			// A null number in the TO leaves the property's previous value in place instead of
			// clearing it. Embalaje and contenido below are overwritten even when null, so numbers
			// from an earlier TO remain only where the new one has nulls.
			if(entidad.getNumeroBultos() != null)
				bultos.set ( new BigDecimal( entidad.getNumeroBultos().doubleValue() ) );
			embalaje.set(entidad.getEmbalaje());
			contenido.set(entidad.getContenido());
			if(entidad.getPeso() != null)
				peso.set(new BigDecimal(entidad.getPeso().doubleValue()));
			if(entidad.getMetrosCubicos() != null)
				mtsCubicos.set(new BigDecimal(entidad.getMetrosCubicos().doubleValue()));
			if(entidad.getPesoEstimado() != null)
				pesoEstimado.set(new BigDecimal(entidad.getPesoEstimado().doubleValue()));
		}
	}

	public BigDecimal getBultos() {
		return bultos.get();
	}

	public ObjectProperty<BigDecimal> bultosProperty() {
		return bultos;
	}

	public void setBultos(BigDecimal bultos) {
		this.bultos.set(bultos);
	}

	public BigDecimal getPeso() {
		return peso.get();
	}

	public ObjectProperty<BigDecimal> pesoProperty() {
		return peso;
	}

	public void setPeso(BigDecimal peso) {
		this.peso.set(peso);
	}

	public BigDecimal getPesoEstimado() {
		return pesoEstimado.get();
	}

	public ObjectProperty<BigDecimal> pesoEstimadoProperty() {
		return pesoEstimado;
	}

	public void setPesoEstimado(BigDecimal pesoEstimado) {
		this.pesoEstimado.set(pesoEstimado);
	}

	public BigDecimal getMtsCubicos() {
		return mtsCubicos.get();
	}

	public ObjectProperty<BigDecimal> mtsCubicosProperty() {
		return mtsCubicos;
	}

	public void setMtsCubicos(BigDecimal mtsCubicos) {
		this.mtsCubicos.set(mtsCubicos);
	}

	public String getContenido() {
		return contenido.get();
	}

	public StringProperty contenidoProperty() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido.set(contenido);
	}

	public String getEmbalaje() {
		return embalaje.get();
	}

	public StringProperty embalajeProperty() {
		return embalaje;
	}

	public void setEmbalaje(String embalaje) {
		this.embalaje.set(embalaje);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public Validator getContenidoValidator() {
		return contenidoValidator;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	/**
	 * Returns the running state of saveCommand, and calling it before initialize throws a
	 * NullPointerException because saveCommand is still null.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public TextFormatter<?> getFormatter() {
		return formatter.get();
	}

	public ObjectProperty<TextFormatter<?>> formatterProperty() {
		return formatter;
	}

	public void setFormatter(TextFormatter<?> formatter) {
		this.formatter.set(formatter);
	}
	
}
