/*
 * Keeps a list of ProductoTO entries chosen from the cached sale products. initialize loads those
 * products from CacheProductos into productos; setEntidad rebuilds lista by matching the incoming
 * ids against that cache; agregarProducto appends the currently selected componente. getEntidad
 * returns a new list holding lista's entries, so a caller changing the returned list does not
 * change the model. initialize has to run before setEntidad, because the matching searches
 * productos and finds nothing while it is empty.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class SustitutosModel implements PaneModel<ObservableList<ProductoTO>> {
    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
    /**
     * Product currently picked in the view; agregarProducto copies it into lista.
     */
    private final ObjectProperty<ProductoBase> componente = new SimpleObjectProperty<>();
    /**
     * Only read by cantidadValidator; nothing else in the model uses the amount.
     */
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>();
    private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
    /**
     * Working list shown by the view; setEntidad and agregarProducto write to it.
     */
    private final ObservableList<ProductoTO> lista =FXCollections.observableArrayList();
    
    private Command saveCommand;
    private Validator cantidadValidator;
    private final CompositeValidator formValidator = new CompositeValidator();
    
    public void initialize(){
        productos.addAll( CacheProductos.INSTANCE.getProductosBaseParaVenta() );
        // Reports an error while cantidad is not greater than zero; it is reached through
        // getCantidadValidator and is kept apart from formValidator.
        cantidadValidator = ValidationUtils.createMayorCeroValidator(cantidad, "La cantidad debe ser mayor a cero");
        formValidator.addValidators();
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
    }

    @Override
    public ObservableList<ProductoTO> getEntidad() {
        // FXCollections.observableArrayList(Collection) builds a new list, so adding to or
        // removing from the result leaves lista untouched.
        return FXCollections.observableArrayList(lista);       
    }

    @Override
    public void setEntidad(ObservableList<ProductoTO> entidad) {
        // Cleared first, so a null or empty entidad leaves lista empty rather than keeping entries
        // from an earlier call.
        lista.clear();
        List<ProductoTO> productosFull = new ArrayList<>();
        if( entidad != null && entidad.size() > 0 ){
            for( ProductoTO prod : entidad ){
                // Matched by id against the cached products; incoming ids not in the cache are
                // dropped. For example, ids 5 and 9 with only 5 cached give a one-entry lista.
                ProductoBase prodCV = productos.stream().filter(p -> p.getIdProducto() == prod.getidProducto()).findFirst().orElse(null);
                if( prodCV != null ){
                    // The entry is rebuilt from the cached product, not copied from the incoming
                    // one, so only id, name, barcode and code are carried over, and it is marked
                    // active.
                    ProductoTO vo = new ProductoTO();
                    vo.setidProducto(prodCV.getIdProducto());
                    vo.setproducto(prodCV.getProducto());
                    vo.setCodigoBarras(prodCV.getCodigoBarras());
                    vo.setcodigo(prodCV.getCodigo());
                    vo.setActivo(true);
                    productosFull.add(vo);
                }
            }
            lista.addAll( productosFull );
        }
    }

    public ProductoBase getComponente() {
        return componente.get();
    }

    public ObjectProperty<ProductoBase> componenteProperty() {
        return componente;
    }

    public void setComponente(ProductoBase componente) {
        this.componente.set(componente);
    }
    
    public Command getSaveCommand() {
        return saveCommand;
    }

    public Validator getCantidadValidator() {
        return cantidadValidator;
    }

    @Override
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<ProductoTO> getLista() {
        return lista;
    }

    public ObservableList<ProductoBase> getProductos() {
        return productos;
    }
    
    public void agregarProducto(){
        // componente must be set first, or componente.get() is null and this throws
        // NullPointerException; there is no duplicate check, so adding the same product twice
        // gives two entries.
        ProductoTO vo = new ProductoTO();
        vo.setidProducto(componente.get().getIdProducto());
        vo.setproducto(componente.get().getProducto());
        vo.setCodigoBarras(componente.get().getCodigoBarras());
        vo.setcodigo(componente.get().getCodigo());
        vo.setActivo(true);
        lista.add(vo);
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Depends on saveCommand, so initialize must have run before the view asks for
        // busyProperty.
        return saveCommand.runningProperty();
    }
   
}
