/*
 * Presentation model for the pane that finishes a workshop service by recording delivery date,
 * mechanic, commission and remarks. `setEntidad` seeds these properties from the given service and
 * keeps the entity. `getEntidad` writes the edited values back into that same object and returns
 * it. `initialize` builds the validators, and `setMecanicos` must fill the mechanic list before
 * `setEntidad` so the current mechanic can be found.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TerminarServicioPaneModel implements PaneModel<ServicioVehiculo> {
	
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	/**
	 * Keeps the entity passed to `setEntidad`; `getEntidad` mutates and returns this same instance
	 * rather than a copy.
	 */
	private ObjectProperty<ServicioVehiculo> servicio = new SimpleObjectProperty<ServicioVehiculo>();
	
	private ObjectProperty<LocalDateTime> fentrega = new SimpleObjectProperty<LocalDateTime>();
	private final ObjectProperty<VendedorTO> mecanico = new SimpleObjectProperty<VendedorTO>();
	private final ObjectProperty<BigDecimal> comision = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final StringProperty observacion = new SimpleStringProperty();

	private final ObservableList<VendedorTO> mecanicos = FXCollections.observableArrayList();
	
	private Validator mecanicoValidator;
	private Validator comisionValidator;
	private Validator fechaValidator;
	
	
	/**
	 * After `initialize`, combines the mechanic and commission validators; the date validator is
	 * only exposed through `getFechaValidator`.
	 */
	private CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		fechaValidator = ValidationUtils.createNotNullValidator(fentrega, "Fecha es requerida");
		mecanicoValidator = ValidationUtils.createNotNullValidator(mecanico, "Debe seleccionar un Mec\u00e1nico");
		comisionValidator = this.createMayorCeroValidator(comision, "Comis\u00edon requerida");
		formValidator.addValidators(mecanicoValidator, comisionValidator);
	}

	@Override
	public ServicioVehiculo getEntidad() {
		// Requires `setEntidad` to have run and a mechanic to be selected; a null mechanic throws
		// at `getIdVendedor`.
		servicio.get().setFechaFin(fentrega.get());
		servicio.get().setVendedorId(mecanico.get().getIdVendedor());
		servicio.get().setComision(comision.get());
		servicio.get().setComentarios(observacion.get());
		return servicio.get();
	}

	@Override
	public void setEntidad(ServicioVehiculo servicio) {
		
		// The delivery date defaults to the moment the service is loaded, not to any value stored
		// in the entity.
		fentrega.set(LocalDateTime.now());
		// Null when `mecanicos` is empty or has no matching id, which leaves the mechanic
		// validator failing until the user picks one.
		mecanico.set(mecanicos.stream().filter(m -> (m.getIdVendedor() == servicio.getVendedorId())).findFirst().orElse(null));
		comision.set(servicio.getComision());
		observacion.set(servicio.getComentarios());
		this.servicio.set(servicio);

	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Returns a new false property on each call, so this pane never reports itself busy.
		return new SimpleBooleanProperty(false);
	}

	public String getObservacion() {
		return observacion.get();
	}

	public StringProperty observacionProperty() {
		return observacion;
	}

	public void setObservacion(String observacion) {
		this.observacion.set(observacion);
	}

	public LocalDateTime getFentrega() {
		return fentrega.get();
	}

	public ObjectProperty<LocalDateTime> fentregaProperty() {
		return fentrega;
	}

	public void setFentrega(LocalDateTime fentrega) {
		this.fentrega.set(fentrega);
	}

	public VendedorTO getMecanico() {
		return mecanico.get();
	}

	public ObjectProperty<VendedorTO> mecanicoProperty() {
		return mecanico;
	}

	public void setMecanico(VendedorTO mecanico) {
		this.mecanico.set(mecanico);
	}

	public BigDecimal getComision() {
		return comision.get();
	}

	public ObjectProperty<BigDecimal> comisionProperty() {
		return comision;
	}

	public void setComision(BigDecimal comision) {
		this.comision.set(comision);
	}

	public ObservableList<VendedorTO> getMecanicos() {
		return mecanicos;
	}
	
	public void setMecanicos(List<VendedorTO> mecanicos) {
		// Appends rather than replaces, so calling this twice duplicates the mechanics.
		this.mecanicos.addAll(mecanicos);
	}

	public Validator getMecanicoValidator() {
		return mecanicoValidator;
	}

	public Validator getComisionValidator() {
		return comisionValidator;
	}

	public Validator getFechaValidator() {
		return fechaValidator;
	}
	
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	/**
	 * Accepts only values whose double value exceeds zero. For example, 0 and -5 fail, while 0.01
	 * passes.
	 */
	public Validator createMayorCeroValidator(ObjectProperty<BigDecimal> property, String message) {
		return new FunctionBasedValidator<BigDecimal>(property, input -> input.doubleValue() > 0,
				ValidationMessage.error(message));
	}
}
