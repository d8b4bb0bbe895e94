/*
 * Holds the editable state of one remission line (product, quantity, price, cost, stock and taxes)
 * as JavaFX properties for a form pane, and converts it to and from RemisionConceptoTO. Call
 * initialize once, then load with the price list, remission currency and exchange rate, because
 * the product listeners read those values when a product is picked. Picking a productoBase fetches
 * the full sale product from IProductoService, and the change to producto then fills the exchange
 * rate, converted price, cost, description, input formatter, taxes and stock. Each price is kept
 * twice: precio in the remission's currency for editing, and precioOriginal in the product's own
 * currency.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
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
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TextFormatter;

public class RemisionConceptosModel implements PaneModel<RemisionConceptoTO> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    private final IntegerProperty idPartida = new SimpleIntegerProperty();
    /**
     * Price list id passed to the product lookups; it stays 0 until load sets it.
     */
    private final IntegerProperty idListaPrecio = new SimpleIntegerProperty(0);
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
    /**
     * Remission exchange rate, 1 until load replaces it; it feeds the per-product rate
     * calculation.
     */
    private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);

    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoBasePE> productoBase = new SimpleObjectProperty<>();
    private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
    /**
     * Unit price in the product's own currency, either as the service returned it or as rebuilt
     * from a saved line.
     */
    private final ObjectProperty<BigDecimal> precioOriginal = new SimpleObjectProperty<>();
    /**
     * Factor that turns a product-currency price into the remission's currency: precio =
     * precioOriginal × tcProducto, and saving or reloading divides by it.
     */
    private final ObjectProperty<BigDecimal> tcProducto = new SimpleObjectProperty<>();
    private final ObjectProperty<TextFormatter<?>> formatter = new SimpleObjectProperty<>(Formatter.getDecimalFormater());

    private final ObjectProperty<BigDecimal> costo = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> existencia = new SimpleObjectProperty<>();
    private final StringProperty descripcion = new SimpleStringProperty();
    private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();

    private Command saveCommand;

    private Validator cantidadValidator;
    private Validator productoValidator;

    private BooleanBinding precioMayorCosto;

    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // Links the productos list to categoria through the shared product cache, so the choices
        // offered follow the selected category.
        CacheProductos.INSTANCE.bindProductosBaseConCategoria(productos, categoria);

        // Both validators feed formValidator: the quantity one fails unless cantidad is above
        // zero, and the product one fails while producto is null.
        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
        productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");
        formValidator.addValidators(cantidadValidator, productoValidator);

        // Recomputes whenever precio or costo changes; it exists only after initialize has run.
        precioMayorCosto = BindingUtils.bigDecimalGreaterThan(precio, costo);

        productoBase.addListener((observable, oldValue, newValue)->{
            // Clearing the selection to null does nothing, so producto keeps the last product. A
            // new selection is fetched with the session branch's warehouse and the current price
            // list.
            if(newValue != null && oldValue != newValue){
                producto.set(productoService.getProductoVentaVOById(newValue.getIdProducto(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
            }
        });

        producto.addListener((observable, oldValue, newValue) -> {
            if(newValue != null && oldValue != newValue){

                // Rate between the remission currency and the product's currency, computed from
                // the remission exchange rate and today's date. It has to be set before the price
                // below reads it.
                tcProducto.set(TipoCambioUtil.calculaTipoCambioPartida(moneda.get(), newValue.getMoneda(), tipoCambio.get(), LocalDate.now()));

                precioOriginal.set(newValue.getPrecio());
                // Example: a product priced 10 in its own currency with tcProducto 20 shows a
                // precio of 200 in the remission currency.
                precio.set(newValue.getPrecio().multiply(tcProducto.get()));
                costo.set(newValue.getCostoBase());
                descripcion.set(newValue.getProducto());

                if(newValue.isFraccionado()){
                    formatter.setValue(Formatter.getDecimalFormater());
                }else {
                    formatter.set(Formatter.getNumericFormatter());
                }

                // Taxes are replaced, not merged; a product with a null tax list leaves the list
                // empty.
                impuestos.clear();
                if(newValue.getImpuestos() != null){
                    impuestos.addAll(newValue.getImpuestos());
                }

                // A null stock value is shown as zero.
                BigDecimal pe = BigDecimal.ZERO;
                if(newValue.getExistencia() != null){
                    pe = newValue.getExistencia();
                }

                existencia.set(pe);
            }
        });

        // busyProperty reads this command's runningProperty, so the command has to exist before
        // the pane asks for its busy state.
        saveCommand = new DelegateCommand(()->new Action() {
            @Override
            protected void action() {
            }
        });
    }

    @Override
    public RemisionConceptoTO getEntidad() {
        // Builds a new transfer object on every call; the product, quantity and description are
        // copied straight from the properties.
        RemisionConceptoTO concepto = new RemisionConceptoTO();
        // Only a positive idPartida, as copied in by setEntidad, is written, so a line created in
        // the pane leaves the concept id unset.
        if(idPartida.get() > 0){
            concepto.setIdConcepto(idPartida.get());
        }
        concepto.setProducto(producto.get());
        concepto.setCantidad(cantidad.get());

        concepto.setDescripcion(descripcion.get());

        // The stored price is the product-currency price, not the edited remission-currency one.
        concepto.setPrecio(precioOriginal.get());

        //si hubo un cambio en el precio
        if(precio.get().compareTo(precioOriginal.get().multiply(tcProducto.get())) != 0){
            // The edited price is converted back to the product currency at 4 decimals, HALF_UP.
            // With tcProducto 20, an edit from 200 to 210 gives a manual price of 10.5000. This
            // needs precio, precioOriginal and tcProducto to be set, which means a product has
            // been loaded.
            concepto.setPrecioManual(precio.get().divide(tcProducto.get(), 4, RoundingMode.HALF_UP));
        }

        return concepto;
    }

    @Override
    public void setEntidad(RemisionConceptoTO entidad) {
        idPartida.set(entidad.getIdConcepto());
        if(entidad.getProductoId() > 0){
            // Setting producto fires its listener when the fetched object differs from the current
            // one, which sets tcProducto, the list price, cost and taxes that the steps below
            // depend on.
            producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(), SessionHelper.getSucursal().getIdAlmacen(), idListaPrecio.get()));
        }else {
            // With no product, the shown product, description, price and cost are cleared, and the
            // price block below is skipped.
            productoBase.set(null);
            producto.set(null);
            descripcion.set(null);
            precio.set(null);
            costo.set(null);

        }

        cantidad.set(entidad.getCantidad());

        // The saved price, already in the remission's currency, replaces the list price only when
        // there is a quantity and a product is loaded. Its value in the product's currency becomes
        // precioOriginal and is also written into the product object, so later reads of that
        // product see it.
        if(entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0 && producto.get() != null){
            precio.set(entidad.getPrecio());
            // Example: a saved price of 200 with tcProducto 20 gives a precioOriginal of 10.0000.
            // An unedited line then compares equal in getEntidad (10.0000 × 20 = 200) and sends no
            // manual price.
            precioOriginal.set(entidad.getPrecio().divide(tcProducto.get(), 4, RoundingMode.HALF_UP));
            producto.get().setPrecio(precioOriginal.get());
        }

        // Taxes are reloaded from the loaded product, so a line with no product ends with an empty
        // tax list.
        impuestos.clear();
        if(producto.get() != null && producto.get().getImpuestos() != null){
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

    public ValidationStatus formValidation(){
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
     * Call this before a product is chosen or setEntidad runs. The listeners and lookups read
     * these values only when the product changes, so changing them later does not reprice the
     * current line.
     */
    public void load(int listaPrecioId, MonedaTO moneda, BigDecimal tipoCambio) {
        idListaPrecio.set(listaPrecioId);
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

    /**
     * Valid only after initialize has created the binding; it is true when precio is above costo.
     */
    public Boolean getPrecioMayorCosto() {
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

    /**
     * Changes with each selected product, so a view should bind formatterProperty rather than read
     * this value once.
     */
    public TextFormatter<?> getFormatter() {
        return formatter.get();
    }

    public ObjectProperty<TextFormatter<?>> formatterProperty() {
        return formatter;
    }
}
