/*
 * Manages the component list of a kit. Components chosen from the product catalog are added with a
 * quantity, and a totals row tracks the summed quantity and cost of the active components.
 * setEntidad loads a list and getEntidad returns a copy, so lista changes only through setEntidad,
 * agregarProducto and direct use of getLista. setEntidad and agregarProducto end with
 * recalculaSumatorias to keep the totals current. initialize must run first, because it loads the
 * catalog used for cost lookup and creates the save command that busyProperty reads.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoProducto;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class KitsModel implements PaneModel<ObservableList<ProductoRelacionadoVO>> {

    private IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    /**
     * Component and quantity picked in the form; agregarProducto reads both.
     */
    private final ObjectProperty<ProductoCatalogoVO> componente = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();

    /**
     * Holds zero or one SumRow and is rebuilt from scratch on each recalculation.
     */
    private final ObservableList<SumRow> sumRow = FXCollections.observableArrayList();
    /**
     * Catalog products, used both as the choices and as the source of base cost for the totals.
     */
    private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();
    private final ObservableList<ProductoRelacionadoVO> lista = FXCollections.observableArrayList();

    private Command saveCommand;

    private Validator cantidadValidator;
    private CompositeValidator formValidator = new CompositeValidator();
    private final CompositeValidator saveValidator = new CompositeValidator();

    public void initialize() {
        productos.addAll(productoService.searchCatalogoProductos(new FiltroBusquedaProductoVO()));

        // Rejects a quantity that is not greater than zero; it is the only validator added to
        // formValidator.
        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
        formValidator.addValidators(cantidadValidator);

        // Starts with a zero totals row so the totals table shows a row before any data is loaded.
        sumRow.add(new SumRow("Totales", new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO}));

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
    }

    @Override
    public ObservableList<ProductoRelacionadoVO> getEntidad() {
        // Returns a new list with the same items, so changes the caller makes to it do not alter
        // lista.
        return FXCollections.observableArrayList(lista);
    }

    @Override
    public void setEntidad(ObservableList<ProductoRelacionadoVO> entidad) {
        lista.clear();
        lista.addAll(entidad);

        recalculaSumatorias();
    }

    public ProductoCatalogoVO getComponente() {
        return componente.get();
    }

    public ObjectProperty<ProductoCatalogoVO> componenteProperty() {
        return componente;
    }

    public void setComponente(ProductoCatalogoVO componente) {
        this.componente.set(componente);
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

    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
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

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ValidationStatus saveValidation() {
        return saveValidator.getValidationStatus();
    }

    public ObservableList<ProductoRelacionadoVO> getLista() {
        return lista;
    }

    public ObservableList<ProductoCatalogoVO> getProductos() {
        return productos;
    }

    public ObservableList<SumRow> getSumResult() {
        return sumRow;
    }

    /**
     * Precondition: componente must be set, since its id, name and base cost are copied without a
     * null check. The quantity becomes the component's factor, and the component starts active.
     */
    public void agregarProducto() {
        ProductoRelacionadoVO vo = new ProductoRelacionadoVO();
        vo.setFactor(cantidad.get());

        ProductoTO to = new ProductoTO();
        to.setTipo(TipoProducto.KIT);
        to.setidProducto(componente.get().getIdProducto());
        to.setproducto(componente.get().getProducto());
        to.setCostoBase(componente.get().getCostoBase());
        vo.setProducto(to);

        vo.setActivo(true);
        lista.add(vo);

        recalculaSumatorias();
    }

    public void recalculaSumatorias() {
        sumRow.clear();

        // sums[0]: total quantity, sums[1]: total base cost of active components
        SumRow row = new SumRow("Totales", new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});

        // An empty list leaves sumRow with no row at all, unlike the zero row added by initialize.
        if (!lista.isEmpty()) {
            for (ProductoRelacionadoVO p : lista) {
                // Inactive components count toward neither total.
                if (p.isActivo()) {
                    // Base cost comes from the catalog entry that matches the component's id, not
                    // from the cost copied into the component. With no match the cost adds zero
                    // but the quantity still counts. For example, active components with factor 2
                    // at cost 5 and factor 3 at cost 1 give totals of 5 and 13.
                    ProductoCatalogoVO producto = productos.stream().filter(e -> p.getProducto().getId() == e.getIdProducto()).findFirst().orElse(null);

                    row.getSums()[0] = row.getSums()[0].add(p.getFactor());
                    row.getSums()[1] = row.getSums()[1].add((producto != null) ? p.getFactor().multiply(producto.getCostoBase()) : BigDecimal.ZERO);
                }
            }
            sumRow.add(row);
        }

    }
}
