/*
 * Holds the observable state of one transport inspection for a detail view: document id, date,
 * transport, seller, inspected lines and a product list. `setEntidad` loads the id, date and lines
 * from an inspection, and the remaining properties are set through their own setters. `initialize`
 * must run before `getSaveCommand` or `busyProperty` is used, because the save command is created
 * there. The lists are final, so views that bind to them stay attached when their contents are
 * replaced.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.inventarios.to.InspeccionTrasporte;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.ventas.campo.Trasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDateTime;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class InspeccionTrasporteDetailModel implements PaneModel<InspeccionTrasporte> {

	/**
	 * Starts at 0 until `setEntidad` or `setIdDoc` assigns a document id.
	 */
	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);

	private final ObjectProperty<LocalDateTime> fecha = new SimpleObjectProperty<>();
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();

	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();

	private final ObservableList<InspeccionPartida> conceptos = FXCollections.observableArrayList();
	private final ObservableList<ProductoInventarioVO> productos = FXCollections.observableArrayList();
	private Command saveCommand;
	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * `saveCommand` stays null until this runs, and `busyProperty` would then fail when it reads
	 * the command's running flag.
	 */
	public void initialize() {
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
	}

	@Override
	public InspeccionTrasporte getEntidad() {
		return null;
	}

	/**
	 * Needs a non-null inspection. The lines are cleared and refilled in place rather than
	 * replaced, so bound views keep the same list instance. Transport and seller are left as they
	 * were.
	 */
	@Override
	public void setEntidad(InspeccionTrasporte vo) {
		this.idDoc.set(vo.getId());
		this.fecha.set(vo.getFecha());
		this.conceptos.clear();
		this.conceptos.addAll(vo.getPartidas());
	}

	public Command getSaveCommand() {
		return this.saveCommand;
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public LocalDateTime getFecha() {
		return this.fecha.get();
	}

	public ObjectProperty<LocalDateTime> fechaProperty() {
		return this.fecha;
	}

	public void setFecha(final LocalDateTime fecha) {
		this.fecha.set(fecha);
	}

	public ObservableList<InspeccionPartida> getConceptos() {
		return this.conceptos;
	}

	/**
	 * The view counts as busy exactly while the save command is running.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return this.saveCommand.runningProperty();
	}

	public Trasporte getTrasporte() {
		return this.trasporte.get();
	}

	public ObjectProperty<Trasporte> trasporteProperty() {
		return this.trasporte;
	}

	public void setTrasporte(final Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}

	public VendedorTO getVendedor() {
		return this.vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return this.vendedor;
	}

	public void setVendedor(final VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}

	public ObservableList<ProductoInventarioVO> getProductos() {
		return this.productos;
	}

	/**
	 * Clears first and then copies, so the list instance stays the same. Passing `getProductos()`
	 * itself would empty it before the copy.
	 */
	public void setProductos(final ObservableList<ProductoInventarioVO> vos) {
		this.productos.clear();
		this.productos.addAll(vos);
	}

	public int getIdDoc() {
		return this.idDoc.get();
	}

	public IntegerProperty idDocProperty() {
		return this.idDoc;
	}

	public void setIdDoc(final int idDoc) {
		this.idDoc.set(idDoc);
	}
}
