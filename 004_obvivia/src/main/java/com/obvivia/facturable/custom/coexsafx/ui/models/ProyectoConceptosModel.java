/*
 * Backs the editing form for one project line (ProyectoPartida) with JavaFX properties that a view
 * binds to. initialize() loads the category and unit catalogs, builds the validators and attaches
 * two listeners in a chain: choosing a productoBase loads the full sale product, and setting
 * producto fills description, unit, taxes, conversion factor and converted price. getEntidad()
 * turns the properties into a new entity and computes its amount and net tax, while setEntidad()
 * loads a stored line back, letting stored values override what the product listener filled. Call
 * initialize() before setEntidad(), because unit lookups search the loaded catalog. Set moneda and
 * tipoCambio before choosing a product, because the producto listener reads both.
 */
package com.obvivia.facturable.custom.coexsafx.ui.models;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartida;
import com.obvivia.facturable.custom.coexsa.model.TipoPartida;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProyectoConceptosModel implements PaneModel<ProyectoPartida> {

    /**
     * Obtained from the bean container when the model is constructed. It is used for the catalogs
     * and for loading a product by id.
     */
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    /**
     * Zero stands for a line that has not been stored yet. getEntidad copies the id onto the
     * entity only when it is positive.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);

    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();

    private final ObjectProperty<ProductoBasePE> productoBase = new SimpleObjectProperty<>();

    private final ObjectProperty<ProductoVentaVO> producto = new SimpleObjectProperty<>();

    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();

    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();

    /**
     * The product's price in the product's own currency, before tcProducto is applied.
     */
    private final ObjectProperty<BigDecimal> precioOriginal = new SimpleObjectProperty<>();

    /**
     * Factor that converts the product's currency into the line's currency. Only the producto
     * listener sets it, and setEntidad's fallback price reuses the value from the last product
     * loaded.
     */
    private final ObjectProperty<BigDecimal> tcProducto = new SimpleObjectProperty<>();

    private final StringProperty descripcion = new SimpleStringProperty();

    private final ObjectProperty<UnidadTO> unidad = new SimpleObjectProperty<>();

    /**
     * The line's currency, supplied by the caller. The producto listener uses it as the target of
     * the conversion.
     */
    private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();

    private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();

    private final ObservableList<ProductoImpuestoTO> impuestos = FXCollections.observableArrayList();

    private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();

    private final ObservableList<TipoProductoTO> categorias = FXCollections.observableArrayList();

    private Command saveCommand;

    private Validator cantidadValidator;

    private Validator productoValidator;

    /**
     * Valid only when both the producto and cantidad validators added in initialize pass.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        // Appends the catalogs. The unit lookups in the listener and in setEntidad search the
        // unidades list, so an empty list makes them resolve to null.
        categorias.addAll(productoService.getCategorias());
        unidades.addAll(productoService.getUnidadesMedida());
        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
        productoValidator = ValidationUtils.createNotNullValidator(producto, "Debe haber un producto seleccionado");

        formValidator.addValidators(productoValidator, cantidadValidator);

        // Fires only for a non-null, different base product. It loads the sale product for the
        // session branch's warehouse, and setting producto then triggers the listener below.
        // Clearing productoBase leaves producto unchanged.
        productoBase.addListener((observable, oldValue, newValue) -> {
            if (newValue != null && oldValue != newValue) {
                producto.set(
                        productoService.getProductoVentaVOById(newValue.getIdProducto(), SessionHelper.getSucursal().getIdAlmacen(), 0));
            }
        });

        producto.addListener((observableValue, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                descripcion.set(newValue.getProducto());
                // Picks the catalog entry with the product's unit id, or null when that id is not
                // in the loaded catalog.
                unidad.set(unidades.stream().filter(x -> x.getidUnidad() == newValue.getUnidad().getidUnidad()).findFirst().orElse(null));
                // Replaces the previous product's taxes instead of accumulating them.
                impuestos.clear();
                impuestos.addAll(newValue.getImpuestos());
                // Exchange rate from the product's currency to the line's currency
                tcProducto.set(TipoCambioUtil
                        .calculaTipoCambioPartida(this.moneda.get(), newValue.getMoneda(), this.tipoCambio.get(), LocalDate.now()));

                precioOriginal.set(newValue.getPrecio());
                // Converted price is the product price times tcProducto; for example, 100 with a
                // factor of 20 gives 2000.
                precio.set(newValue.getPrecio().multiply(this.tcProducto.get()));
            }
        });

        // busyProperty reads this command's running state, so busyProperty can only be used after
        // initialize has created it.
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });

    }

    @Override
    public ProyectoPartida getEntidad() {
        // Builds a fresh entity on every call. It needs cantidad, precio, unidad and producto set,
        // but the form validator checks only producto and cantidad.
        ProyectoPartida partida = new ProyectoPartida();

        if (id.get() > 0) {
            partida.setId(id.get());
        }

        partida.setDescripcion(descripcion.get());
        partida.setCantidad(cantidad.get());
        partida.setPrecio(precio.get());
        // Amount is quantity times unit price; for example, 3 × 2000 = 6000.
        partida.setImporte(partida.getCantidad().multiply(partida.getPrecio()));
        partida.setTipo(TipoPartida.NORMAL);
        partida.setUnidadId(unidad.get().getidUnidad());
        partida.setProductoId(producto.get().getIdProducto());
        // The net tax is computed on that amount using the selected product's tax list.
        partida.setImpuesto(calcularImpuesto(partida.getImporte(), SessionHelper.getDbSession()));

        return partida;
    }

    /**
     * Net tax of the line: transferred taxes minus withheld taxes.
     */
    private BigDecimal calcularImpuesto(BigDecimal importe, DBSessionTO session) {
        // Reads the taxes from the product itself, not from the editable impuestos list.
        List<ProductoImpuestoTO> imps = producto.get().getImpuestos();
        BigDecimal tra = BigDecimal.ZERO, ret = BigDecimal.ZERO;
        for (ProductoImpuestoTO imp : imps) {
            // Taxes with a rate of zero or below add nothing.
            if (imp.getImpuesto().getTasa().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // TRASLADO taxes are added and every other type is subtracted. The percentage is
            // divided by 100 and rounded half-up to four decimals first. For example, on 6000 a 16
            // rate gives 0.1600 and adds 960, while a 10 rate of another type gives 0.1000 and
            // subtracts 600.
            if (imp.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
                tra = tra.add(importe.multiply(imp.getImpuesto().getTasa()
                        .divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
            } else {
                ret = ret.add(importe.multiply(imp.getImpuesto().getTasa()
                        .divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
            }
        }
        // Continuing the example, 960 − 600 = 360. The result is negative when the subtracted
        // taxes exceed the added ones.
        return tra.subtract(ret);
    }

    @Override
    public void setEntidad(ProyectoPartida entidad) {
        id.set(entidad.getId());
        // A positive product id reloads the product, and the producto listener fills description,
        // unit, taxes and price. The steps below then override those fields with stored values.
        // Without a product id, the product-related fields are cleared.
        if (entidad.getProductoId() > 0) {
            producto.set(productoService.getProductoVentaVOById(entidad.getProductoId(), SessionHelper.getSucursal().getIdAlmacen(), 0));
        } else {
            productoBase.set(null);
            producto.set(null);
            descripcion.set(null);
            precio.set(null);
        }

        // The remaining fields are loaded only for a stored quantity above zero. Otherwise
        // cantidad, unit and taxes keep whatever earlier state or the listener left.
        if (entidad.getCantidad() != null && entidad.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
            cantidad.set(entidad.getCantidad());
            // The stored description replaces the product name the listener set.
            descripcion.set(entidad.getDescripcion());

            // A stored unit id wins. Without one, the product's unit is looked up in the catalog.
            if (entidad.getUnidadId() > 0) {
                unidad.set(unidades.stream().filter(x -> x.getidUnidad() == entidad.getUnidadId()).findFirst().orElse(null));
            } else if (producto.get() != null) {
                unidad.set(
                        unidades.stream().filter(x -> x.getidUnidad() == producto.get().getUnidad().getidUnidad()).findFirst().orElse(null));
            }

            // A stored price of zero or less falls back to the product's price, converted into
            // the line's currency.
            if (entidad.getPrecio() != null && entidad.getPrecio().compareTo(BigDecimal.ZERO) > 0) {
                precio.set(entidad.getPrecio());
            } else if (producto.get() != null) {
                precio.set(producto.get().getPrecio().multiply(this.tcProducto.get()));
            }

            // Rebuilt from the product's taxes; the list stays empty when no product is loaded.
            impuestos.clear();
            if (producto.get() != null) {
                impuestos.addAll(producto.get().getImpuestos());
            }
        }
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

    public BigDecimal getPrecio() {
        return precio.get();
    }

    public ObjectProperty<BigDecimal> precioProperty() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio.set(precio);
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

    public UnidadTO getUnidad() {
        return unidad.get();
    }

    public ObjectProperty<UnidadTO> unidadProperty() {
        return unidad;
    }

    public void setUnidad(UnidadTO unidad) {
        this.unidad.set(unidad);
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    /**
     * Reports the combined status of the producto and cantidad validators.
     */
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public Validator getCantidadValidator() {
        return cantidadValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<ProductoImpuestoTO> getImpuestos() {
        return impuestos;
    }

    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public MonedaTO getMoneda() {
        return moneda.get();
    }

    public ObjectProperty<MonedaTO> monedaProperty() {
        return moneda;
    }

    public void setMoneda(MonedaTO moneda) {
        this.moneda.set(moneda);
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio.get();
    }

    public ObjectProperty<BigDecimal> tipoCambioProperty() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio.set(tipoCambio);
    }

    public ObservableList<UnidadTO> getUnidades() {
        return unidades;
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

    public ProductoVentaVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoVentaVO> productoProperty() {
        return producto;
    }

    /**
     * Setting a different non-null product runs the listener, which overwrites description, unit,
     * taxes and price.
     */
    public void setProducto(ProductoVentaVO producto) {
        this.producto.set(producto);
    }

    public ObservableList<TipoProductoTO> getCategorias() {
        return categorias;
    }

    public Validator getProductoValidator() {
        return productoValidator;
    }

    public ProductoBasePE getProductoBase() {
        return productoBase.get();
    }

    /**
     * No plain setter exists. A view sets the base product through this property, which loads the
     * sale product through the listener.
     */
    public ObjectProperty<ProductoBasePE> productoBaseProperty() {
        return productoBase;
    }

}
