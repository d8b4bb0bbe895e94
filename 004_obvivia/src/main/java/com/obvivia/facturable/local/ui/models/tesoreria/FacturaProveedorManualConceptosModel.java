/*
 * Backs the form for one concepto: it loads the choosable insumos, retenciones and traslados from
 * two services, keeps importe equal to cantidad times precio through listeners, and converts
 * between the form properties and a CfdConceptoProveedorTO. setEntidad fills the properties from a
 * TO, and getEntidad builds a new TO from them, with the impuestos list carried across in both
 * directions. initialize must run before anything else, since it creates the validators and the
 * save command and loads the insumos that setEntidad searches when matching a producto id.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FacturaProveedorManualConceptosModel implements PaneModel<CfdConceptoProveedorTO> {

    //tools
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);
    
    //forms
    private final IntegerProperty idPartida = new SimpleIntegerProperty();
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<>();
    private final StringProperty unidad = new SimpleStringProperty();
    private final StringProperty descripcion = new SimpleStringProperty();
    private final ObjectProperty<ImpuestoTO> selTraslado = new SimpleObjectProperty<>();  
    private final ObjectProperty<ImpuestoTO> selRetencion = new SimpleObjectProperty<>(); 
    private final ObjectProperty<ProductoInventarioVO> insumo = new SimpleObjectProperty<>(); 
    
    //tables
    private final ObservableList<CfdImpuestosProveedorTO> impuestos = FXCollections.observableArrayList();
    private final ObservableList<ImpuestoTO> retenciones = FXCollections.observableArrayList();
    private final ObservableList<ImpuestoTO> traslados = FXCollections.observableArrayList();
    private final ObservableList<ProductoInventarioVO> insumos = FXCollections.observableArrayList();
    
    //commands
    private Command saveCommand;

    //validators
    private Validator cantidadValidator;
    private Validator precioValidator;
    private Validator importeValidator;
    /**
     * Combines the three greater-than-zero validators, so formValidation reports invalid while any
     * of cantidad, precio or importe fails its check.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

   /**
    * Must run once before the validator getters, getSaveCommand or busyProperty are used, since
    * those return fields that are assigned only here. Calling it twice appends the service results
    * to the lists again and adds a second pair of listeners.
    */
   public void initialize() {
       
       cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
       precioValidator = ValidationUtils.createMayorCeroValidator(precio, "El precio debe ser mayor a cero");
       importeValidator = ValidationUtils.createMayorCeroValidator(importe, "El importe debe ser mayor a cero");
       
       formValidator.addValidators(cantidadValidator, precioValidator, importeValidator);
       
       FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
       // Only the paraCompra flag is set on the search filter; every other filter field keeps
       // whatever the VO starts with.
       search.setParaCompra(true);
       
       insumos.addAll(comprasService.getProductosRequisiciones(search));
       retenciones.addAll(productoService.getRetenciones());
       traslados.addAll(productoService.getTraslados());
       
       // recalculate importe whenever cantidad or precio change
       cantidad.addListener((observableValue, oldValue, newValue) -> {
           // A null new value leaves importe untouched. BigDecimal equals also compares scale, so
           // a change from 2.0 to 2.00 counts as a change and recomputes importe. For example,
           // precio 2.50 and a new cantidad of 3 give importe 7.50.
           if(newValue != null)
                if (!newValue.equals(oldValue) && precio.get() != null) {
                    importe.set(newValue.multiply(precio.get()));
                }
        });
        
       // Mirror of the cantidad listener: while cantidad is null, a new precio leaves importe as
       // it was.
       precio.addListener((observableValue, oldValue, newValue) -> {
           if(newValue!= null)
                if (!newValue.equals(oldValue) && cantidad.get() != null) {
                    importe.set(newValue.multiply(cantidad.get()));
                }
        });
        
        saveCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() throws Exception {

            }
        });
   } 
   
    @Override
    public CfdConceptoProveedorTO getEntidad() {
        // A fresh TO is built on each call, so changes made to the returned object do not flow
        // back into the form.
        CfdConceptoProveedorTO concepto = new CfdConceptoProveedorTO();
        if (idPartida.get() > 0) {
            // The id is left unset when idPartida is zero or less.
            concepto.setIdConcepto(idPartida.get());
        }
        concepto.setCantidad(cantidad.get());
        concepto.setUnidad(unidad.get());        
        // Descuento is always zero because the form has no property for it.
        concepto.setDescuento(BigDecimal.ZERO);
        concepto.setDescripcion(descripcion.get());
        // precio maps to valorUnitario, the same field that setEntidad reads it back from.
        concepto.setValorUnitario(precio.get());
        concepto.setImporte(importe.get());
       
        // A copy of the list, so later additions or eliminarImpuesto calls do not alter the list
        // held by the returned TO.
        concepto.setImpuestos(new ArrayList<>(impuestos));
        // Without a selected insumo, the producto id stays unset.
        if (insumo.get() != null) {
            concepto.setProductoId(insumo.get().getIdProducto());
        }
        
        return concepto;    
    }

    @Override
    public void setEntidad(CfdConceptoProveedorTO entidad) {
        // A null id becomes 0, so a later getEntidad leaves the id unset.
        if (entidad.getIdConcepto() == null) {
            idPartida.set(0);
        } else
           idPartida.set(entidad.getIdConcepto());
        // Null amounts become zero so the listeners and the greater-than-zero validators get a
        // value. importe is set after cantidad and precio, so the importe their listeners
        // recompute is replaced by the stored one.
        if (entidad.getCantidad() != null)
            cantidad.set(entidad.getCantidad());
        else
            cantidad.set(BigDecimal.ZERO);
        
        if (entidad.getValorUnitario() != null)
            precio.set(entidad.getValorUnitario());
        else
            precio.set(BigDecimal.ZERO);
        
        if (entidad.getImporte() != null)
            importe.set(entidad.getImporte());
        else
            importe.set(BigDecimal.ZERO);
        
        unidad.set(entidad.getUnidad());
        descripcion.set(entidad.getDescripcion());
        
        // The list is cleared first so that taxes from the previously shown concepto never stay
        // behind, even when the new TO has none.
        impuestos.clear();
        if (entidad.getImpuestos() != null && entidad.getImpuestos().size() > 0)
            impuestos.addAll(entidad.getImpuestos());
        
        // Matching depends on the insumos loaded by initialize. A producto id that is absent from
        // that list sets insumo to null. For example, productoId 7 with no insumo of id 7 clears
        // the selection.
        if (entidad.getProductoId() != null && entidad.getProductoId().compareTo(0) > 0)
            insumo.set(insumos.stream().filter(x -> x.getIdProducto() == entidad.getProductoId().intValue()).findFirst().orElse(null));
    }
    
    /**
     * Removes by position; an index outside 0 to size minus one throws IndexOutOfBoundsException.
     */
    public void eliminarImpuesto(int index) {
        impuestos.remove(index);
    }
    
    // getters and setters
    
    public BigDecimal getCantidad() {
        return cantidad.get();
    }

    public ObjectProperty<BigDecimal> cantidadProperty() {
        return this.cantidad;
    }
    
    public void setCantidad(BigDecimal cantidad) {
        this.cantidad.set(cantidad);
    }
    
    public BigDecimal getImporte() {
        return importe.get();
    }

    public ObjectProperty<BigDecimal> importeProperty() {
        return this.importe;
    }
    
    public void setImporte(BigDecimal importe) {
        this.importe.set(importe);
    }
    
    public BigDecimal getPrecio() {
        return precio.get();
    }

    public ObjectProperty<BigDecimal> precioProperty() {
        return this.precio;
    }
    
    public void setPrecio(BigDecimal precio) {
        this.precio.set(precio);
    }
    
    public ObservableList<ImpuestoTO> getRetenciones() {
        return retenciones;
    }

    public ObservableList<ImpuestoTO> getTraslados() {
        return traslados;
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

    public Validator getPrecioValidator() {
        return precioValidator;
    }

    public Validator getImporteValidator() {
        return importeValidator;
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<CfdImpuestosProveedorTO> getImpuestos() {
        return impuestos;
    }

    /**
     * Reflects only the save command's running state, not any service call made by this model.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public String getDescripcion() {
        return descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return this.descripcion;
    }
    
    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
    }
    
    public String getUnidad() {
        return unidad.get();
    }

    public StringProperty unidadProperty() {
        return this.unidad;
    }
    
    public void setUnidad(String unidad) {
        this.unidad.set(unidad);
    }

    public ImpuestoTO getSelTraslado() {
        return selTraslado.get();
    }

    public ObjectProperty<ImpuestoTO> selTrasladoProperty() {
        return selTraslado;
    }

    public void setSelTraslado(ImpuestoTO selTraslado) {
        this.selTraslado.set(selTraslado);
    }

    public ImpuestoTO getSelRetencion() {
        return selRetencion.get();
    }

    public ObjectProperty<ImpuestoTO> selRetencionProperty() {
        return selRetencion;
    }

    public void setSelRetencion(ImpuestoTO selRetencion) {
        this.selRetencion.set(selRetencion);
    }

    public ObservableList<ProductoInventarioVO> getInsumos() {
        return insumos;
    }

    public ProductoInventarioVO getInsumo() {
        return insumo.get();
    }

    public ObjectProperty<ProductoInventarioVO> insumoProperty() {
        return insumo;
    }

    public void setInsumo(ProductoInventarioVO insumo) {
        this.insumo.set(insumo);
    }
    
}
