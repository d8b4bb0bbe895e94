/*
 * Keeps an editable list of logistic expense lines, each a concept with an amount, plus a running
 * total. setEntidad replaces the list, agregarGasto appends a line from the form fields and
 * eliminarGasto removes one by position. After each of these, refrescaTotales recomputes the
 * total. getEntidad returns a new list, so callers who change it do not touch the model's own
 * list. busyProperty reads saveCommand, so initialize must be called before it.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class GastosLogisticosConceptosModel implements PaneModel<ObservableList<GastosLogisticosGastoTO>> {
	private final ObjectProperty<String> concepto = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>();
	/**
	 * Starts at zero and is recomputed from scratch by refrescaTotales after every change to
	 * gastos.
	 */
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);

	private final ObservableList<GastosLogisticosGastoTO> gastos = FXCollections.observableArrayList();

	private Command saveCommand;

	private CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
	}

	@Override
	public ObservableList<GastosLogisticosGastoTO> getEntidad() {
		// Copies the list, but the GastosLogisticosGastoTO elements inside are the same instances.
		return FXCollections.observableArrayList(this.gastos);
	}

	@Override
	public void setEntidad(ObservableList<GastosLogisticosGastoTO> entidad) {
		// Clear then add keeps the same list instance, so views bound to getGastos stay attached;
		// entidad must be non-null.
		gastos.clear();
		gastos.addAll(entidad);
		refrescaTotales();
	}

	public void agregarGasto() {
		// Both fields must be non-null; a zero importe is still accepted.
		if ((this.concepto.get() != null) && (this.importe.get() != null)) {
			GastosLogisticosGastoTO gasto = new GastosLogisticosGastoTO();
			gasto.setIdGasto(this.gastos.size());
			gasto.setConcepto(this.concepto.get());
			gasto.setImporte(this.importe.get());
			this.gastos.add(gasto);
			refrescaTotales();
			clearForm();
		}
	}

	private void clearForm() {
		// Fields are reset to an empty string and zero, not to null.
		this.concepto.set("");
		this.importe.set(BigDecimal.ZERO);
	}

	public ObservableList<GastosLogisticosGastoTO> getGastos() {
		return this.gastos;
	}

	public void eliminarGasto(int index) {
		// An index outside the list throws IndexOutOfBoundsException before the total is touched.
		this.gastos.remove(index);
		refrescaTotales();
	}

	private void refrescaTotales() {
		// Lines with amounts that are null are skipped. For example, 10.50, null and 4.25 give
		// 14.75.
		total.set(BigDecimal.ZERO);
		for (GastosLogisticosGastoTO partida : this.gastos) {
			if (partida.getImporte() != null) {
				this.total.set(this.total.get().add(partida.getImporte()));
			}
		}
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Throws NullPointerException if initialize has not created saveCommand yet.
		return this.saveCommand.runningProperty();
	}

	public String getConcepto() {
		return this.concepto.get();
	}

	public ObjectProperty<String> conceptoProperty() {
		return this.concepto;
	}

	public void setConcepto(String concepto) {
		this.concepto.set(concepto);
	}

	public BigDecimal getImporte() {
		return this.importe.get();
	}

	public ObjectProperty<BigDecimal> importeProperty() {
		return this.importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe.set(importe);
	}

	public BigDecimal getTotal() {
		return this.total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return this.total;
	}

	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	public Command getSaveCommand() {
		return this.saveCommand;
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return this.formValidator;
	}
	
	
}
