/*
 * Holds the editable state of one sale line as JavaFX properties and converts it to and from a
 * VentaPartidaVO. Picking a base product in productoBase makes the service load the full product
 * into producto. The producto listener then derives the exchange factor, the converted price, the
 * cost, the description, the taxes and the stock. load must set the price list, the tax flag, the
 * currency and the rate before a product is picked or setEntidad runs, because both lookups read
 * those values. initialize must run first, since it creates the validators, the price-over-cost
 * binding, the listeners and the command that busyProperty reads.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class NotasVentaConceptosModel implements PaneModel<VentaPartidaVO> {

    /**
     * Fetched from the bean container when the model is built and used for every product lookup.
     */
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    private final LongProperty idPartida = new SimpleLongProperty();
    private final IntegerProperty idListaPrecio = new SimpleIntegerProperty(0);
    /**
     * Unit price as returned for the product, in the product's own currency. getEntidad saves this
     * value rather than the shown price.
     */
    private final ObjectProperty<BigDecimal> precioOriginal = new SimpleObjectProperty<>();
    /**
     * Factor that converts the product's currency into the document currency. The producto
     * listener sets it, and it is used both to show the price and to turn an edited price back
     * into product currency.
     */
    private final ObjectProperty<BigDecimal> tcProducto = new SimpleObjectProperty<>();
    /**
     * When true, the line's tax list is copied from the product. When false the list stays empty.
     */
    private final BooleanProperty incliurImpuestos = new SimpleBooleanProperty(true);
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    /**
     * Document exchange rate. It stays one until load supplies another value.
     */
    private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);

    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoBasePE> productoBase = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
    /**
     * Price as shown and edited, in the document currency.
     */
    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> costo = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> existencia = new SimpleObjectProperty<>();
    private final StringProperty descripcion = new SimpleStringProperty();
    private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
    /**
     * Base products for the picker, kept in step with categoria by the product cache.
     */
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();

    private Command saveCommand;
    private Validator cantidadValidator;
    private Validator productoValidator;
    private BooleanBinding precioMayorCosto;

    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        CacheProductos.INSTANCE.bindProductosBaseConCategoria(productos, categoria);

        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
        productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");

        // The composite status is valid only when the quantity is above zero and a product is
        // selected.
        formValidator.addValidators(cantidadValidator, productoValidator);

        // True while precio exceeds costo. costo is the product's base cost as delivered and is
        // not multiplied by tcProducto.
        precioMayorCosto = BindingUtils.bigDecimalGreaterThan(precio, costo);

        productoBase.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                // Stock comes from the warehouse of the session's branch, and prices come from the
                // list given to the last load call.
                Integer idAlmacen = SessionHelper.getSucursal().getIdAlmacen();
                producto.set(productoService.getProductoVentaVOById(
                        newValue.getIdProducto(),
                        idAlmacen,
                        idListaPrecio.get()
                ));
            }
        });

        producto.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                // The factor is computed by TipoCambioUtil from the document currency, the
                // product's currency and the document rate, at today's date.
                tcProducto.set(TipoCambioUtil.calculaTipoCambioPartida(moneda.get(), newValue.getMoneda(), tipoCambio.get(), LocalDate.now()));
                precioOriginal.set(newValue.getPrecio());
                // Example: a product price of 10 with a factor of 20 shows 200 on the line.
                precio.set(newValue.getPrecio().multiply(tcProducto.get()));
                costo.set(newValue.getCostoBase());
                descripcion.set(newValue.getProducto());
                /* si los precios incluye impuestos pon los impuestos a facturar originales*/
                impuestos.clear();
                // The list is cleared first, so switching products never leaves the previous
                // product's taxes behind.
                if (incliurImpuestos.get() && newValue.getImpuestos() != null) {
                    impuestos.addAll(newValue.getImpuestos());
                }
                // A product with no stock figure shows zero instead of null.
                BigDecimal pe = BigDecimal.ZERO;
                if (newValue.getExistencia() != null) {
                    pe = newValue.getExistencia();
                }
                existencia.set(pe);
            }
        });

        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public VentaPartidaVO getEntidad() {
        VentaPartidaVO concepto = new VentaPartidaVO();
        // An id of zero or less marks a new line, so no id is copied.
        if (idPartida.get() > 0) {
            concepto.setId(idPartida.get());
        }
        concepto.setProducto(producto.get());
        concepto.setCantidad(cantidad.get());
        /* se guarda el precio original en la moneda del producto */
        concepto.setPrecio(precioOriginal.get());
        /* si el precio se cambió, forzar el precio guardado */
        if (precio.get().compareTo(precioOriginal.get().multiply(tcProducto.get())) != 0) {
            // Example: original price 10 and factor 20 give 200. If the user typed 210,
            // precioManual becomes 210 / 20 = 10.5000, rounded half up to four places and back in
            // product currency. All three values must be set, which means a product was chosen.
            concepto.setPrecioManual(precio.get().divide(tcProducto.get(), 4, RoundingMode.HALF_UP));
        }

        return concepto;
    }

    @Override
    public void setEntidad(VentaPartidaVO entidad) {
        idPartida.set(entidad.getId());
        // A product id above zero reloads the product from the service. When the loaded product
        // differs from the current one, the producto listener resets price, cost, description,
        // taxes and stock.
        if (entidad.getProductoId() > 0) {
            Integer idAlmacen = SessionHelper.getSucursal().getIdAlmacen();/* almacen de la sucursal de la sesion **/
            producto.set(productoService.getProductoVentaVOById(
                    entidad.getProductoId(),
                    idAlmacen,
                    idListaPrecio.get()
            ));
        } else {
            // With no product the fields are cleared. Quantity and taxes are still set below.
            productoBase.set(null);
            producto.set(null);
            descripcion.set(null);
            precio.set(null);
            costo.set(null);
        }
        cantidad.set(entidad.getCantidad());
        // Only a positive quantity takes the stored price, replacing the price the listener
        // derived. A null or zero quantity keeps the derived price.
        if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
            precio.set(entidad.getPrecio());
            // With no product id producto.get() is null here, so only the displayed price is set.
            if (producto.get() != null) {
                producto.get().setPrecio(entidad.getPrecio());
            }
        }
        /* si los precios incluyen impuestos, tomar los impuestos del producto **/
        impuestos.clear();
        // The list is rebuilt here whether or not the producto listener ran, so it matches the
        // product loaded for this entity.
        if (producto.get() != null && producto.get().getImpuestos() != null && incliurImpuestos.get()) {
            impuestos.addAll(producto.get().getImpuestos());
        }
    }

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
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

    public ProductoVentaVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoVentaVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoVentaVO producto) {
        this.producto.set(producto);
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

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getCantidadValidator() {
        return cantidadValidator;
    }

    public Validator getProductoValidator() {
        return productoValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<ProductoBase> getProductos() {
        return productos;
    }

    public ObservableList<ProductoImpuestoTO> getImpuestos() {
        return impuestos;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Before initialize there is no command, so this call fails.
        return saveCommand.runningProperty();
    }

    public String getDescripcion() {
        return descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }

    /**
     * The values are read only when a product is looked up or changes. Calling load later does not
     * reprice a product that is already selected.
     */
    public void load(int listaPrecioId, boolean incluirImpuestos, MonedaTO moneda, BigDecimal tipoCambio) {
        this.idListaPrecio.set(listaPrecioId);
        this.incliurImpuestos.set(incluirImpuestos);
        this.moneda.set(moneda);
        this.tipoCambio.set(tipoCambio);
    }

    public ProductoBasePE getProductoBase() {
        return productoBase.get();
    }

    public ObjectProperty<ProductoBasePE> productoBaseProperty() {
        return productoBase;
    }

    public void setProductoBase(ProductoBasePE productoBase) {
        this.productoBase.set(productoBase);
    }

    public BigDecimal getExistencia() {
        return existencia.get();
    }

    public ObjectProperty<BigDecimal> existenciaProperty() {
        return existencia;
    }

    public void setExistencia(BigDecimal existencia) {
        this.existencia.set(existencia);
    }

    public int getIdListaPrecio() {
        return idListaPrecio.get();
    }

    public IntegerProperty idListaPrecioProperty() {
        return idListaPrecio;
    }

    public Boolean getPrecioMayorCosto() {
        // Reads the binding created in initialize, so it needs that call first.
        return precioMayorCosto.get();
    }

    public BooleanBinding precioMayorCostoProperty() {
        return precioMayorCosto;
    }

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio.get();
    }

    public ObjectProperty<BigDecimal> tipoCambioProperty() {
        return tipoCambio;
    }

}
