/*
 * View model for a product's supplier equivalences, each holding the supplier, an alternate code,
 * a conversion quantity, a price, a unit and a default flag. The list itself is the entity, so
 * getEntidad returns the live lista. initialize loads active suppliers and units and builds the
 * validators and command. setEntidad loads a list and takes the supplier and its label from the
 * first element. agregarEquivalencia appends the form as a new entry and clears the entry fields
 * but keeps the supplier, so several codes can be added for it in a row.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProductoEquivalenciasModel implements PaneModel<ObservableList<ProductoEquivalencia>> {

    /**
     * Both services are resolved from the bean context at construction and used only in
     * initialize.
     */
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
    /**
     * Display text in the form "[codigo] razonSocial", written only by setEntidad.
     */
    private final StringProperty proveedorLabel = new SimpleStringProperty();
    private final StringProperty codigo = new SimpleStringProperty();
    /**
     * Conversion quantity of the equivalence, checked by cantidadVal.
     */
    private final ObjectProperty<BigDecimal> cantidad = (ObjectProperty<BigDecimal>) new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<BigDecimal> precio = (ObjectProperty<BigDecimal>) new SimpleObjectProperty(BigDecimal.ZERO);
    private final ObjectProperty<UnidadTO> unidad = (ObjectProperty<UnidadTO>) new SimpleObjectProperty();
    /**
     * Copied into the entry's Pdefault flag when the equivalence is added.
     */
    private final BooleanProperty pdefault = new SimpleBooleanProperty(false);

    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
    private final ObservableList<UnidadTO> unidades = FXCollections.observableArrayList();
    private final ObservableList<ProductoEquivalencia> lista = FXCollections.observableArrayList();

    private Command saveCommand;
    private Validator unidadVal;
    private Validator cantidadVal;
    
    /**
     * addVal receives only cantidadVal; unidadVal is exposed on its own through getUnidadVal.
     */
    private final CompositeValidator addVal = new CompositeValidator();
    private final CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        proveedores.addAll(compraService.getProveedoresActivos());
        unidades.addAll(productoService.getUnidadesMedida());

        // Valid only when a unit is selected and no equivalence in lista has the same unit id.
        // Every entry in lista needs a unit, since getUnidad() is dereferenced.
        unidadVal = new FunctionBasedValidator<>(unidad,
                o -> ((o != null) && lista.stream().noneMatch(x -> x.getUnidad().getidUnidad() == o.getidUnidad())),
                ValidationMessage.error("No se puede duplicar la unidad para el mismo producto"));
        
        // Built by ValidationUtils for cantidad; its message reports a conversion factor that is
        // not above zero.
        cantidadVal = ValidationUtils.createMayorCeroValidator(cantidad,
                "El F. Conversion debe ser mayor a cero");
        
        addVal.addValidators(cantidadVal);
        
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {}
        });
    }

    /**
     *
     * Asume las entidades tienen el mismo proveedor
     *
     */
    @Override
    public ObservableList<ProductoEquivalencia> getEntidad() {
        // Returns the live list, not a copy.
        return lista;
    }

    @Override
    public void setEntidad(ObservableList<ProductoEquivalencia> entidad) {
        // The list is cleared first, so a null entity leaves it empty. A null or empty entity
        // keeps the previous supplier and label.
        lista.clear();

        if (entidad == null) {
            return;
        }

        if (entidad.size() > 0) {
            proveedor.set(entidad.get(0).getProveedor());
            // The label is set only for a supplier with an id above zero; otherwise the previous
            // label stays.
            if (proveedor.get() != null && proveedor.get().getIdProveedor() > 0) {
                proveedorLabel.set(String.format("[%s] %s", proveedor.get().getCodigo(), proveedor.get().getRazonSocial()));
            }
        }

        /*
            Un unico elemento solo se carga si tiene cantidad mayor a cero.
         */
        if (entidad.size() == 1) {
            // A lone entry is loaded only if its quantity is above zero. Example: one entry with
            // quantity 0 or null gives an empty lista, while 0.5 is loaded. Two or more entries
            // are always loaded.
            if (entidad.get(0).getCantidad() != null && entidad.get(0).getCantidad().doubleValue() > 0) {
                lista.addAll(entidad);
            }
        } else {
            lista.addAll(entidad);
        }

    }

    /**
     * Copies one equivalence into the form, supplier included; the entry itself stays in lista.
     */
    public void editarEquivalencia(ProductoEquivalencia entidad) {
        proveedor.set(entidad.getProveedor());
        codigo.set(entidad.getCodigoAlterno());
        precio.set(entidad.getPrecio());
        unidad.set(entidad.getUnidad());
        cantidad.set(entidad.getCantidad());
        pdefault.set(entidad.isPdefault());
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

    public ObservableList<ProductoEquivalencia> getLista() {
        return lista;
    }

    public ObservableList<ProveedorVO> getProveedores() {
        return proveedores;
    }

    public ObservableList<UnidadTO> getUnidades() {
        return unidades;
    }

    public ProveedorVO getProveedor() {
        return proveedor.get();
    }

    public ObjectProperty<ProveedorVO> proveedorProperty() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor.set(proveedor);
    }

    public String getCodigo() {
        return codigo.get();
    }

    public StringProperty codigoProperty() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo.set(codigo);
    }

    public String getProveedorLabel() {
        return proveedorLabel.get();
    }

    public StringProperty proveedorLabelProperty() {
        return proveedorLabel;
    }

    public void setProveedorLabel(String proveedorLabel) {
        this.proveedorLabel.set(proveedorLabel);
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

    public UnidadTO getUnidad() {
        return unidad.get();
    }

    public ObjectProperty<UnidadTO> unidadProperty() {
        return unidad;
    }

    public void setUnidad(UnidadTO unidad) {
        this.unidad.set(unidad);
    }

    /**
     * Adds only when an alternate code is present; validators are not consulted here, so unidad
     * may be null. The current supplier is used for the new entry.
     */
    public void agregarEquivalencia() {
        if (codigo.get() != null && codigo.get().length() > 0) {
            ProductoEquivalencia pa = new ProductoEquivalencia();
            pa.setProveedor(proveedor.get());
            pa.setCantidad(cantidad.get());
            pa.setPrecio(precio.get());
            pa.setCodigoAlterno(codigo.get());
            pa.setUnidad(unidad.get());
            pa.setPdefault(pdefault.get());
            lista.add(pa);
            clearForm();
        }
    }

    /**
     * Supplier and label are left untouched. The code is reset to an empty string, which the
     * length check in agregarEquivalencia rejects.
     */
    private void clearForm() {
        cantidad.set(BigDecimal.ZERO);
        precio.set(BigDecimal.ZERO);
        codigo.set("");
        pdefault.set(false);
        unidad.set(null);
    }

    public Validator getUnidadVal() {
        return unidadVal;
    }

    public Validator getCantidadVal() {
        return cantidadVal;
    }

    public CompositeValidator getAddVal() {
        return addVal;
    }

    /**
     * saveCommand is created in initialize, so this needs initialize to have run.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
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
