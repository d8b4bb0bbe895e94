/*
 * Holds the form state for splitting a requisition line among suppliers. setEntidad loads the
 * requisition assignment and the suppliers that carry its product. The user then picks a supplier
 * equivalence and an order quantity, and agregarAsignacion appends a validated
 * RequisicionAsignacionTO to the observable list. Listeners on the supplier and the order quantity
 * keep the derived cantidad equal to the order quantity times the supplier's pack quantity.
 * getEntidad writes the list back into the loaded VO with the summed total. initialize must run
 * before anything else, and setEntidad must run before a supplier is chosen.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorProductoEquivalenciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.to.RequisicionAsignacionTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoEquivalecia;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RequisicionAsignacionModel  implements PaneModel<RequisicionAsignacionVO>{

	private IComprasService compraService = BeanUtil.getBean(IComprasService.class);

	//-- Field --//
	private final ObjectProperty<ProveedorProductoEquivalenciaVO> proveedor = new SimpleObjectProperty<>();
	/**
	 * Derived units: cantidadOrden multiplied by the selected supplier's pack quantity. The view
	 * never sets it; only the two listeners write it and agregarAsignacion resets it.
	 */
	private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * The quantity the user types, in the supplier's ordering units. cantidadProperty and
	 * getCantidad/setCantidad expose this property, not cantidad.
	 */
	private final ObjectProperty<BigDecimal> cantidadOrden = new SimpleObjectProperty<>(BigDecimal.ZERO);

	/**
	 * The requisition assignment loaded by setEntidad; getEntidad mutates and returns this same
	 * object.
	 */
	private final ObjectProperty<RequisicionAsignacionVO> asignacionVO = new SimpleObjectProperty<>();
	
	private final ObjectProperty<ProductoCompra> producto = new SimpleObjectProperty<>();
	private final ObjectProperty<ProveedorProductoEquivalenciaVO> equivalencia = new SimpleObjectProperty<>();
	
	private final ObservableList<ProductoEquivalecia> equivalencias = FXCollections.observableArrayList();
	/**
	 * Assignments being edited. Its size drives asignacionesValidator, so adding or removing
	 * entries revalidates the form.
	 */
	private final ObservableList<RequisicionAsignacionTO> asignaciones = FXCollections.observableArrayList();
	
	/**
	 * Supplier equivalences for the loaded product, reloaded on every setEntidad; proveedores
	 * instead holds all active suppliers and is loaded once in initialize.
	 */
	private final ObservableList<ProveedorProductoEquivalenciaVO> equivalenciasproveedores = FXCollections.observableArrayList();
	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();

	private Command saveCommand;
	
	private CompositeValidator formValidator = new CompositeValidator();
	private CompositeValidator addValidator = new CompositeValidator();
	
    private Validator proveedorValidator;
    private Validator cantidadValidator;
    private Validator asignacionesValidator;
    private IntegerBinding selected;
	
	public void initialize() {
		proveedores.addAll(compraService.getProveedoresTodosActivos());
		
		proveedorValidator = ValidationUtils.createNotNullValidator(proveedor, "Debe seleccionar un proveedor");
		cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidadOrden, "La cantidad debe ser mayor a cero");
		
		// Recomputes cantidad whenever the order quantity changes. For example, ordering 3 from a
		// supplier whose pack quantity is 12 gives 36. With no supplier, or a null or non-positive
		// pack quantity, cantidad equals the order quantity. The reference check skips a set with
		// the same object.
		cantidadOrden.addListener((observable,oldValue, newValue)->{
			if(newValue != null && oldValue != newValue) {
				
				if(proveedor.get() != null && proveedor.get().getCantidad() != null
						&& proveedor.get().getCantidad().doubleValue() > 0) {
					this.cantidad.set( newValue.multiply(proveedor.get().getCantidad())  );
				}else {
					this.cantidad.set( newValue);
				}
			}
		});
		
		// Selecting a supplier copies its alternate code into the loaded VO, mirrors it into
		// equivalencia and recomputes cantidad the same way as the order-quantity listener.
		// Clearing the supplier to null skips this branch, so the previous code and equivalencia
		// remain.
		proveedor.addListener((observable,oldValue, newValue)->{
			if(newValue != null && oldValue != newValue) {
				// Dereferences asignacionVO, which is null until setEntidad has run.
				asignacionVO.get().setCodigo(newValue.getCodigoAlterno());
				equivalencia.set(newValue);
				BigDecimal orden = cantidadOrden.get();
				if(orden != null) {
					if(newValue.getCantidad() != null && newValue.getCantidad().doubleValue() > 0) {
						this.cantidad.set( orden.multiply(newValue.getCantidad()) );
					}else {
						this.cantidad.set( orden);
					}
				}
			}
		});
		
		// Bindings.size tracks the list count, so asignacionesValidator fails while the list is
		// empty.
		selected = Bindings.size(asignaciones);
		asignacionesValidator = new FunctionBasedValidator<>(selected,
                input -> input.intValue() > 0,
                ValidationMessage.error("Debe haber una asignacion al menos."));
				
		// addValidator gates the add action on supplier and quantity. formValidator only requires
		// at least one assignment and ignores the add fields.
		addValidator.addValidators(proveedorValidator,cantidadValidator);
		formValidator.addValidators(asignacionesValidator);

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				
				
			}
		});
		
	}

	@Override
	public RequisicionAsignacionVO getEntidad() {
		// Replaces the VO's list rather than appending, so calling getEntidad twice does not
		// duplicate entries.
		asignacionVO.get().getAsignaciones().clear();
		asignacionVO.get().getAsignaciones().addAll(asignaciones);
		BigDecimal totalAsignaciones = BigDecimal.ZERO;
		// The total assigned is the sum of each entry's converted cantidad; for example, entries
		// of 36 and 10 give 46.
		for(RequisicionAsignacionTO asignacion : asignaciones) {
			totalAsignaciones = totalAsignaciones.add(asignacion.getCantidad());
		}
		asignacionVO.get().setCantidadAsignada(totalAsignaciones);
		
		return asignacionVO.get();
	}

	@Override
	public void setEntidad(RequisicionAsignacionVO entidad) {
		asignacionVO.set(entidad);
		asignaciones.clear();
		asignaciones.addAll(entidad.getAsignaciones());
		
		equivalenciasproveedores.clear();
		equivalenciasproveedores.addAll(compraService.getProveedoresProducto(entidad.getIdProducto()));
	}
	
	public void agregarAsignacion() {
		// Checks the two validators directly; if either fails, the call does nothing.
		if(proveedorValidator.getValidationStatus().isValid() && cantidadValidator.getValidationStatus().isValid()) {
			RequisicionAsignacionTO asignacion = new RequisicionAsignacionTO();
			asignacion.setIdProducto(asignacionVO.get().getIdProducto());
			if(proveedor.get() != null && proveedor.get().getIdProveedor() > 0)
				asignacion.setIdProveedor(proveedor.get().getIdProveedor());
			// Quantities are copied only when positive; otherwise the TO keeps whatever it had
			// after construction.
			if(cantidadOrden.get() != null && cantidadOrden.get().doubleValue() > 0) {
				asignacion.setCantidadOrden(cantidadOrden.get());
			}
			if(cantidad.get() != null && cantidad.get().doubleValue() > 0) {
				asignacion.setCantidad(cantidad.get());
			}
			asignaciones.add(asignacion);
			// Clears the supplier and the derived quantity for the next entry, while cantidadOrden
			// stays as typed. The null supplier does not trigger the supplier listener's branch.
			proveedor.set(null);
			cantidad.set(BigDecimal.ZERO);
		}
	}
	
	public void eliminarAsignacion(int index) {
		// An index outside the list throws IndexOutOfBoundsException from the list.
		asignaciones.remove(index);
	}
	
	//-- Getters Setters--//
	public ProveedorProductoEquivalenciaVO getProveedor() {
		return proveedor.get();
	}

	public ObjectProperty<ProveedorProductoEquivalenciaVO> proveedorProperty() {
		return proveedor;
	}

	public void setProveedor(ProveedorProductoEquivalenciaVO proveedor) {
		this.proveedor.set(proveedor);
	}

	/**
	 * Returns the order quantity, not the derived cantidad.
	 */
	public BigDecimal getCantidad() {
		return cantidadOrden.get();
	}

	public ObjectProperty<BigDecimal> cantidadProperty() {
		return cantidadOrden;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidadOrden.set(cantidad);
	}

	public ProveedorProductoEquivalenciaVO getEquivalencia() {
		return equivalencia.get();
	}

	public ObjectProperty<ProveedorProductoEquivalenciaVO> equivalenciaProperty() {
		return equivalencia;
	}

	public void setEquivalencia(ProveedorProductoEquivalenciaVO equivalencia) {
		this.equivalencia.set(equivalencia);
	}

	//-- Commands --/
	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reports busy only while saveCommand runs, so initialize must have created it first.
		return saveCommand.runningProperty();
	}
	
	public ObservableList<ProveedorVO> getProveedores() {
		return proveedores;
	}

	public ObservableList<ProveedorProductoEquivalenciaVO> getEquivalenciasproveedores() {
		return equivalenciasproveedores;
	}

	public ObservableList<RequisicionAsignacionTO> getAsignaciones() {
		return asignaciones;
	}

	public ObservableList<ProductoEquivalecia> getEquivalencias() {
		return equivalencias;
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Appends the given assignment without running the supplier or quantity validators.
	 */
	public void relacionarProveedor(RequisicionAsignacionTO to) {
		
		this.asignaciones.add(to);
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public CompositeValidator getAddValidator() {
		return addValidator;
	}

	public Validator getProveedorValidator() {
		return proveedorValidator;
	}

	public Validator getCantidadValidator() {
		return cantidadValidator;
	}

}
