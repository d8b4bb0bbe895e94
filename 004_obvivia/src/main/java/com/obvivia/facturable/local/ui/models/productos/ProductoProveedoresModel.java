/*
 * Manages a product's supplier links in a form. initialize loads the active suppliers to pick
 * from, load sets the product id, and setEntidad copies existing links into lista. The user picks
 * suppliers, delivery days and a default flag, and relacionarProveedor turns each new pick into a
 * link in lista and then resets those inputs. getEntidad returns the same live lista, so edits are
 * read back from it.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.fservices.domain.compras.ProveedorProducto;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProductoProveedoresModel implements PaneModel<ObservableList<ProveedorProducto>> {

	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);

	private final IntegerProperty id = new SimpleIntegerProperty(0);
	/**
	 * Holds the suppliers currently selected in the form, as a list even though one accessor is
	 * named like a property. relacionarProveedor reads it and then clears it.
	 */
	private final ObservableList<ProveedorVO> proveedor = FXCollections.observableArrayList();
	/**
	 * Delivery days given to new links. It starts at 0 and is reset to 0 after each
	 * relacionarProveedor call.
	 */
	private final ObjectProperty<Integer> cantidad = new SimpleObjectProperty<>(0);
	private final BooleanProperty pdefault = new SimpleBooleanProperty(false);

	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();

	private final ObservableList<ProveedorProducto> lista = FXCollections.observableArrayList();

	private Command saveCommand;

	private final CompositeValidator addVal = new CompositeValidator();

	private final CompositeValidator formValidator = new CompositeValidator();

	public void initialize() {
		// addAll appends rather than replaces, so each call to initialize adds the active
		// suppliers again.
		proveedores.addAll(this.compraService.getProveedoresActivos());

		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {

			}
		});
	}

	@Override
	public ObservableList<ProveedorProducto> getEntidad() {
		return this.lista;
	}

	@Override
	public void setEntidad(ObservableList<ProveedorProducto> e) {
		// A null argument leaves lista empty. Otherwise lista holds the same link objects as the
		// argument, but in a separate list.
		lista.clear();
		if (e == null)
			return;
		lista.addAll(e);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public ObservableList<ProveedorProducto> getLista() {
		return lista;
	}

	public ObservableList<ProveedorVO> getProveedores() {
		return proveedores;
	}

	public ObservableList<ProveedorVO> getProveedor() {
		return proveedor;
	}

	public ObservableList<ProveedorVO> proveedorProperty() {
		return proveedor;
	}

	public void setProveedor(ObservableList<ProveedorVO> proveedor) {
		// Copies into the existing list instead of replacing it, so views bound to proveedor keep
		// their binding.
		this.proveedor.clear();
		this.proveedor.addAll(proveedor);
	}

	public Integer getCantidad() {
		return cantidad.get();
	}

	public ObjectProperty<Integer> cantidadProperty() {
		return cantidad;
	}

	public void setCantidad(Integer cantidad) {
		this.cantidad.set(cantidad);
	}

	public void relacionarEquivalencias(int index, List<ProductoEquivalencia> equivalencias) {
		// Replaces the link's equivalences with a fresh list holding the given ones. index must be
		// a valid position in lista, or get throws IndexOutOfBoundsException.
		ProveedorProducto entidad = lista.get(index);
		entidad.setEquivalencias(new ArrayList<>());
		entidad.getEquivalencias().addAll(equivalencias);
	}

	public void relacionarProveedor() {
		if (this.proveedor.size() > 0)
			for (ProveedorVO provAsignado : this.proveedor) {
				// A supplier is skipped only if lista already has an active link to it. An
				// inactive link does not stop a new one from being added.
				Optional<ProveedorProducto> previo = this.lista.stream()
						.filter(x -> provAsignado.getIdProveedor().equals(x.getTo().getIdProveedor())
								&& x.getTo().isActivo())
						.findAny();
				if (!previo.isPresent()) {
					ProveedorProducto entidad = new ProveedorProducto();
					entidad.setTo(new ProductoProveedorTO());
					entidad.setEquivalencias(new ArrayList<>());
					// The product id comes from load, which has to run first for new links to
					// carry it. Otherwise they get the initial id 0.
					entidad.getTo().setIdProducto(this.id.get());
					entidad.getTo().setActivo(true);
					entidad.getTo().setIdProveedor(provAsignado.getIdProveedor());
					if (this.cantidad.get() != null)
						entidad.getTo().setDiasEntrega(this.cantidad.get());
					else
						entidad.getTo().setDiasEntrega(0);
					entidad.getTo().setProveedorDefault(this.pdefault.get());

					ProductoEquivalencia equivalencia = new ProductoEquivalencia();
					equivalencia.setProveedor(provAsignado);

					entidad.getEquivalencias().add(equivalencia);
					// Only one link stays marked as default, because all existing links are
					// cleared before the new one is added. If suppliers A and B are selected with
					// pdefault set, A is added as default, then B clears A's flag and becomes the
					// only default.
					if (entidad.getTo().isProveedorDefault())
						this.lista.forEach(x -> x.getTo().setProveedorDefault(false));
					this.lista.add(entidad);
				}
			}
		// Runs even when nothing was selected, resetting the selection, the delivery days and the
		// default flag.
		clearForm();
	}

	private void clearForm() {
		cantidad.set(0);
		proveedor.clear();
		pdefault.set(false);
	}

	public void load(int idProducto) {
		this.id.set(idProducto);
	}

	public CompositeValidator getAddVal() {
		return addVal;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return this.saveCommand.runningProperty();
	}

	public boolean isPdefault() {
		return pdefault.get();
	}

	public BooleanProperty pdefaultProperty() {
		return pdefault;
	}

	public void setPdefault(boolean pdefault) {
		this.pdefault.set(pdefault);
	}
}
