/*
 * Backs a pane that moves one product to a different category. setEntidad stores the product and
 * preselects its current category from the category list in CacheProductos. getEntidad builds a
 * new ProductoCatalogoVO carrying only the product id and the chosen category id. The form
 * validator requires a category, and busyProperty reads the save command that initialize creates,
 * so initialize must be called first.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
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

import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

public class CambioCategoriaPaneModel implements PaneModel<ProductoCatalogoVO> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<TipoProductoTO> categoria = new SimpleObjectProperty<>();

    private Command saveCommand;
    private final CompositeValidator formValidator = new CompositeValidator();
    ObjectBinding<BigDecimal> totalBinding;
    ObjectBinding<BigDecimal> diferenciaBinding;

    private Validator categoriaValidator;

    public void initialize() {

        // The form is invalid while no category is selected, and this message is shown.
        categoriaValidator = ValidationUtils.createNotNullValidator(categoria, "Debe seleccionar a una categoria");
        formValidator.addValidators(categoriaValidator);

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

            }
        });
    }

    @Override
    public ProductoCatalogoVO getEntidad() {
        // A new object is built on every call. With no category, or a category id of 0 or less,
        // the returned VO has no id and no category set.
        ProductoCatalogoVO nuevo = new ProductoCatalogoVO();
        if (categoria.get() != null && categoria.get().getidTipoProducto() > 0) {
            // Requires setEntidad to have stored a product first, otherwise producto.get() is null
            // here.
            nuevo.setIdProducto(producto.get().getIdProducto());
            nuevo.setTipoProducto(new TipoProductoTO());
            // Only the category id is copied into a new TipoProductoTO, not the cached category
            // object.
            nuevo.getTipoProducto().setidTipoProducto(categoria.get().getidTipoProducto());
        }
        return nuevo;
    }

    @Override
    public void setEntidad(ProductoCatalogoVO entidad) {
        producto.set(entidad);
        // Matching uses equals on the boxed ids, and entidad and its tipoProducto must be
        // non-null. When no cached category matches, categoria becomes null and the validator
        // reports the form as invalid.
        categoria.set(CacheProductos.INSTANCE.getCategorias().stream()
                .filter(x -> x.getidTipoProducto().equals(entidad.getTipoProducto().getidTipoProducto()))
                .findFirst()
                .orElse(null));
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

    public TipoProductoTO getCategoria() {
        return categoria.get();
    }

    public ObjectProperty<TipoProductoTO> categoriaProperty() {
        return categoria;
    }

    public void setCategoria(TipoProductoTO categoria) {
        this.categoria.set(categoria);
    }

    private void clearForm() {

    }

    public Validator getAddVal() {
        return categoriaValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Reads the command created in initialize, which must have run first.
        return saveCommand.runningProperty();
    }
}
