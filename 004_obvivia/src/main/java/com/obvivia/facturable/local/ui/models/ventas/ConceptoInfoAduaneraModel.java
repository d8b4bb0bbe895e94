/*
 * Backs a form that builds a list of customs entries (pedimento number, aduana, date) for a sale
 * line. The user fills the three input fields; altaValidator checks them, and agregarAduana turns
 * them into an AduanaConceptoDTO, appends it to aduanas and resets the inputs. formValidator
 * checks only that aduanas is not empty, through a size binding on the list. getEntidad hands out
 * the live aduanas list and setEntidad replaces its contents, so the list object and its bindings
 * persist across loads. initialize() must run before validators, the add action or busyProperty
 * are used.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

public class ConceptoInfoAduaneraModel implements PaneModel<ObservableList<AduanaConceptoDTO>>{
	/**
	 * Defaults to today, so fechaValidator passes without user input; clearForm sets today again
	 * after each addition.
	 */
	private final ObjectProperty<LocalDate> fecha = (ObjectProperty<LocalDate>) new SimpleObjectProperty<LocalDate> (LocalDate.now());
	private final StringProperty pedimento = new SimpleStringProperty();
	private final StringProperty aduana = new SimpleStringProperty( );
	private final ObservableList<AduanaConceptoDTO> aduanas = FXCollections.observableArrayList();
	/**
	 * Decimal TextFormatter handed to the view through getFormatter; the raw SimpleObjectProperty
	 * is cast to the wildcard type.
	 */
	private final ObjectProperty<TextFormatter<?>> formatter = (ObjectProperty<TextFormatter<?>>) new SimpleObjectProperty(Formatter.getDecimalFormater());
	private Command saveCommand;
	
	private Validator fechaValidator;
	private Validator pedimentoValidator;
	private Validator aduanaValidator;
	private CompositeValidator formValidator =new CompositeValidator();
	/**
	 * altaValidator gates adding one entry from the input fields, while formValidator gates the
	 * whole form on the list.
	 */
	private CompositeValidator altaValidator =new CompositeValidator();
	private Validator aduanasValidator;
	
	/**
	 * Current size of aduanas, kept up to date by Bindings.size and watched by aduanasValidator.
	 */
	private IntegerBinding selected;
	

	public void initialize() {
		pedimentoValidator = ValidationUtils.createNotEmptyValidator(pedimento, "Pedimento es requerido");
		aduanaValidator = ValidationUtils.createNotEmptyValidator(aduana, "Aduana es requerido");
		fechaValidator = ValidationUtils.createNotNullValidator(fecha, "Fecha es requerida");
		altaValidator.addValidators(pedimentoValidator,aduanaValidator,fechaValidator);
		// With an empty list the binding is 0 and aduanasValidator reports "Debe haber un registro
		// al menos."; after one successful agregarAduana it becomes 1 and the form is valid.
		selected = Bindings.size(aduanas);
		aduanasValidator = new FunctionBasedValidator<>(
				selected, input -> {return input.intValue() > 0;}, ValidationMessage.error("Debe haber un registro al menos."));
	
		formValidator.addValidators(aduanasValidator);
		saveCommand = new DelegateCommand(()-> new  Action() {
			@Override
			protected void action() throws Exception {
				// no-op
			}
		});
		
		
	}
	

	@Override
	public ObservableList<AduanaConceptoDTO> getEntidad() {
		
		// Returns the model's own list, not a copy, so later additions show up to the caller and
		// changes made by the caller reach the model and its size binding.
		return aduanas;
	}

	@Override
	public void setEntidad(ObservableList<AduanaConceptoDTO> entidad) {
		// Contents are replaced rather than the list swapped, so selected and any view bound to
		// aduanas stay attached to the same list.
		this.aduanas.clear();
		this.aduanas.addAll(entidad);
	}
	
	public void agregarAduana() {
		// When the inputs are invalid nothing is added and no message is raised here; the view
		// shows the errors from the individual validators.
		if (altaValidator.getValidationStatus().isValid()) {
			AduanaConceptoDTO aduana = new AduanaConceptoDTO();
			// Each value is copied only if non-null, leaving the DTO default otherwise.
			if (this.pedimento.get() != null) {
				aduana.setNumero(this.pedimento.get());
			}
			if (this.aduana.get() != null) {
				aduana.setAduana(this.aduana.get());
			}
			if (this.fecha.get() != null) {
				aduana.setFecha(this.fecha.get());
			}
			this.aduanas.add(aduana);
			// Resets the inputs so the next entry starts blank with today's date.
			clearForm();
		}
		
	}
	
	public void clearForm() {
		this.pedimento.set("");
		this.aduana.set("");
		this.fecha.set(LocalDate.now());
	}
	
	public LocalDate getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha.set(fecha);;
	}

	public String getPeridmento() {
		return pedimento.get();
	}

	public StringProperty pedimentoProperty() {
		return pedimento;
	}

	public void setPedimento(String pedimento) {
		this.pedimento.set(pedimento);
	}

	public String getAduana() {
		return aduana.get();
	}

	public StringProperty aduanaProperty() {
		return aduana;
	}

	public void setAduana(String aduana) {
		this.aduana.set(aduana);
	}
	
	public ObservableList<AduanaConceptoDTO> getAduanas() {
		return aduanas;
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Valid only when at least one entry has been added or loaded.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	
	public Validator getPedimentoValidator() {
		return pedimentoValidator;
	}


	public Validator getAduanaValidator() {
		return aduanaValidator;
	}

	public Validator getFechaValidator() {
		return fechaValidator;
	}
	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public CompositeValidator getaltaValidator() {
		return altaValidator;
	}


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
