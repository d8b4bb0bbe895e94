/*
 * Backs the form that records a sale for one client. setEntidad loads the client's companies,
 * dispatch offices and earlier sales. initialize loads the product catalogue and the sale types,
 * builds the validators, the listener and the save command, so it must run before getSaveCommand
 * or busyProperty are used. addProducto moves the picked product into the sale list and turns on
 * the accounting flag when that product carries the accounting module. Saving sends the sale with
 * a company id or a dispatch office id, chosen by the sale type, and reports the result through
 * notifications.
 */
package com.obvivia.facturable.distribuidor.ui.models;

import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class VentasModel implements PaneModel<Integer> {

	private final IAdminService adminService;
	/**
	 * The client the sale is recorded for; it is 0 until setEntidad is called.
	 */
	private final IntegerProperty clienteId;
	/**
	 * Set to true by addProducto and set back to false only by setEntidad; taking a product out of
	 * venta leaves it true.
	 */
	private final BooleanProperty contieneContabilidad;
	private final ObjectProperty<TipoEntidad> tipoEntidad;
	private final ObjectProperty<EmpresaTO> empresa;
	private final ObjectProperty<DespachoTO> despacho;
	private final ObjectProperty<ProductoAdminTO> producto;
	private final ObservableList<EmpresaTO> empresas;
	private final ObservableList<DespachoTO> despachos;
	private final ObservableList<ProductoAdminTO> productos;
	private final ObservableList<TipoEntidad> tiposEntidades;
	/**
	 * The products added to the sale being built. Their number drives productoValidator, and
	 * saving copies them into the VentaTO.
	 */
	private final ObservableList<ProductoAdminTO> venta;
	private final ObservableList<ProductoAdminTO> anteriores;
	/**
	 * Null until initialize runs.
	 */
	private Command saveCommand;
	private final CompositeValidator formValidator;
	private Validator tipoVentaValidator;
	private Validator empresaValidator;
	private Validator despachoValidator;
	private Validator productoValidator;
	/**
	 * Live size of venta, observed by productoValidator.
	 */
	private IntegerBinding selected;
	/**
	 * Kept as a field so the company rule, which depends on both the type and the company, stays
	 * reachable while empresaValidator observes it.
	 */
	private BooleanBinding empresaValida;

	public VentasModel() {
		this.adminService = BeanUtil.getBean(IAdminService.class);
		this.clienteId = new SimpleIntegerProperty(0);
		this.contieneContabilidad = new SimpleBooleanProperty(false);
		this.tipoEntidad = new SimpleObjectProperty<>();
		this.empresa = new SimpleObjectProperty<>();
		this.despacho = new SimpleObjectProperty<>();
		this.producto = new SimpleObjectProperty<>();
		this.empresas = FXCollections.observableArrayList();
		this.despachos = FXCollections.observableArrayList();
		this.productos = FXCollections.observableArrayList();
		this.tiposEntidades = FXCollections.observableArrayList();
		this.venta = FXCollections.observableArrayList();
		this.anteriores = FXCollections.observableArrayList();
		this.formValidator = new CompositeValidator();
	}

	/**
	 * Adds to lists, validators and listeners without clearing them first, so a second call would
	 * list every product twice and register everything again.
	 */
	public void initialize() {
		this.productos.addAll(this.adminService.getProductos());
		this.tiposEntidades.addAll(TipoEntidad.values());
		this.tipoVentaValidator = ValidationUtils.createNotNullValidator(tipoEntidad, "El tipo de venta es requerido");
		// With no type the rule is false; with CLIENTE_FACTURABLE it is true only once a company
		// is picked; any other type gives true. For example, type DESPACHO with no company passes.
		this.empresaValida = Bindings.createBooleanBinding(() -> {
			if (this.tipoEntidad.get() != null && this.tipoEntidad.get().equals(TipoEntidad.CLIENTE_FACTURABLE)) {
				return empresa.get() != null;
			} else if (this.tipoEntidad.get() == null) {
				return false;
			}
			return true;
		}, tipoEntidad, empresa);
		this.empresaValidator = new FunctionBasedValidator<Boolean>(empresaValida, value -> value,
				ValidationMessage.error("La empresa es requerida para el tipo de venta seleccionado"));
		// Mirrors the company rule for DESPACHO. The type is read when the check runs, and the
		// check runs again each time despacho changes.
		this.despachoValidator = new FunctionBasedValidator<DespachoTO>(despacho, value -> {
			if (this.tipoEntidad.get() != null && this.tipoEntidad.get().equals(TipoEntidad.DESPACHO)) {
				return value != null;
			} else if (this.tipoEntidad.get() == null) {
				return false;
			}
			return true;
		}, ValidationMessage.error("El despacho es requerido para el tipo de venta seleccionado"));
		// An empty venta gives 0 and the product error; after one addProducto the size is 1 and
		// the check passes.
		selected = Bindings.size(venta);
		this.productoValidator = new FunctionBasedValidator<Number>(selected, input -> input.intValue() > 0,
				ValidationMessage.error("Debe haber almenos un producto agregado."));
		// The type, company and product checks feed the composite status. The dispatch office
		// check is built but not added here.
		this.formValidator.addValidators(tipoVentaValidator, empresaValidator, productoValidator);

		// al cambiar el tipo de venta se limpian empresa y despacho
		tipoEntidad.addListener((observable, oldValue, newValue) -> {
			// Because the company rule depends on both values, switching to CLIENTE_FACTURABLE
			// leaves the company check failing until a company is picked again.
			empresa.set(null);
			despacho.set(null);
		});

		// registra la venta y, si incluye contabilidad, activa la configuracion contable de la empresa
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				VentaTO to = new VentaTO();
				to.setIdCliente(clienteId.get());
				// The products are copied into a new list, so edits to venta after this point do
				// not reach the object being sent.
				to.setProductos(new ArrayList<>());
				to.getProductos().addAll(venta);
				// CLIENTE_FACTURABLE sends the company id and every other type sends the dispatch
				// office id. The type and the matching selection must be set, or this line throws
				// a NullPointerException.
				ResultadoWS rw = adminService.insertVenta(to,
						tipoEntidad.get().equals(TipoEntidad.CLIENTE_FACTURABLE) ? empresa.get().getIdEmpresa()
								: despacho.get().getIdDespacho(),
						tipoEntidad.get());
				if (rw.isSuccess()) {
					// Only a CLIENTE_FACTURABLE sale has a company whose accounting setting is
					// turned on.
					if (contieneContabilidad.get() && TipoEntidad.CLIENTE_FACTURABLE.equals(tipoEntidad.get())) {
						// Runs only after a successful sale, so a failed sale never changes the
						// company's setting; the setting is read, set to "true" and written back.
						ConfiguracionTO c = adminService.getConfiguracionEmpresa("contabilidad.informacion.contable",
								empresa.get().getIdEmpresa());
						c.setValor("true");
						adminService.saveConfiguracionEmpresa(c, empresa.get().getIdEmpresa());
					}
					// Platform.runLater shows the notification on the JavaFX application thread,
					// whichever thread runs the action.
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Ventas", rw.getMensaje(), null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Ventas", rw.getMensaje(), null));
				}

			}
		});
	}

	@Override
	public Integer getEntidad() {
		return clienteId.get();
	}

	@Override
	public void setEntidad(Integer id) {
		// Resets the accounting flag and reloads the client's lists. venta, the current selections
		// and the sale type stay as they were.
		this.contieneContabilidad.set(false);
		this.clienteId.set(id);
		this.empresas.clear();
		this.empresas.addAll(this.adminService.getEmpresasByCliente(id));
		this.despachos.clear();
		this.despachos.addAll(this.adminService.getDespachosByCliente(id));
		this.anteriores.clear();
		this.anteriores.addAll(this.adminService.getVentasAnteriores(id));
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

	public TipoEntidad getTipoEntidad() {
		return tipoEntidad.get();
	}

	public ObjectProperty<TipoEntidad> tipoEntidadProperty() {
		return tipoEntidad;
	}

	public void setTipoEntidad(TipoEntidad tipoEntidad) {
		this.tipoEntidad.set(tipoEntidad);
	}

	public EmpresaTO getEmpresa() {
		return empresa.get();
	}

	public ObjectProperty<EmpresaTO> empresaProperty() {
		return empresa;
	}

	public void setEmpresa(EmpresaTO empresa) {
		this.empresa.set(empresa);
	}

	public DespachoTO getDespacho() {
		return despacho.get();
	}

	public ObjectProperty<DespachoTO> despachoProperty() {
		return despacho;
	}

	public void setDespacho(DespachoTO despacho) {
		this.despacho.set(despacho);
	}

	public ProductoAdminTO getProducto() {
		return producto.get();
	}

	public ObjectProperty<ProductoAdminTO> productoProperty() {
		return producto;
	}

	public void setProducto(ProductoAdminTO producto) {
		this.producto.set(producto);
	}

	public ObservableList<EmpresaTO> getEmpresas() {
		return empresas;
	}

	public ObservableList<ProductoAdminTO> getProductos() {
		return productos;
	}

	public ObservableList<ProductoAdminTO> getVenta() {
		return venta;
	}

	public ObservableList<ProductoAdminTO> getAnteriores() {
		return anteriores;
	}

	public ObservableList<TipoEntidad> getTiposEntidades() {
		return tiposEntidades;
	}

	public ObservableList<DespachoTO> getDespachos() {
		return despachos;
	}

	public ObservableValue<Boolean> busyProperty() {
		// Throws a NullPointerException if called before initialize, because saveCommand is
		// created there.
		return saveCommand.runningProperty();
	}

	/**
	 * Does nothing when no product is picked. Products are not checked for duplicates, so the same
	 * product can be added twice.
	 */
	public void addProducto() {
		// si el producto es contabilida prender el switch
		if (this.producto.get() != null) {
			// The flag only goes from false to true. It turns on when any module of the product
			// has the id that Modulo.CONTABILIDAD maps to.
			if (!contieneContabilidad.get() && this.producto.get().getModulos().stream()
					.anyMatch(m -> m.getIdModulo() == Modulo.CONTABILIDAD.getInt())) {
				contieneContabilidad.set(true);
			}
			this.venta.add(this.producto.get());
			// Clearing the selection leaves the picker empty for the next product.
			this.producto.set(null);
		}

	}

}
