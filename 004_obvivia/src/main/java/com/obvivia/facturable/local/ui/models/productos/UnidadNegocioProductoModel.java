/*
 * Splits a product across UnidadNegocioTO entries by percentage. initialize loads the units, binds
 * diferencia to 100 minus the sum of the active entries' percentages, and sets up the validators.
 * setEntidad loads the existing rows and takes the product id from them; relacionarCentro then
 * appends a row for the selected unit under that id and resets the form. formValidation passes
 * only while diferencia is zero, meaning the active percentages add up to exactly 100.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;

import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UnidadNegocioProductoModel implements PaneModel<ObservableList<ProductoUnidadNegocioTO>>{
    
    private IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    /**
     * Product id given to rows created by relacionarCentro; it stays 0 until setEntidad receives a
     * row with a positive product id.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final ObjectProperty<UnidadNegocioTO> unidad = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> porcentaje = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObservableList<UnidadNegocioTO> unidades = FXCollections.observableArrayList();
    private final ObservableList<ProductoUnidadNegocioTO> lista =FXCollections.observableArrayList();
    /**
     * Bound in initialize, so it must not be set directly; a bound JavaFX property throws when
     * set.
     */
    private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>(BigDecimal.ZERO);
    
    private Command saveCommand;
    private CompositeValidator formValidator = new CompositeValidator();
    ObjectBinding<BigDecimal> totalBinding;
    ObjectBinding<BigDecimal> diferenciaBinding;
    private Validator totalValidator, unidadValidator;
    
    public void initialize(){
        unidades.addAll( contabilidadService.getUnidadesNegocio(new UnidadNegocioTO()) );
        // Binding para calcular la suma de los porcentajes            
        totalBinding = BindingUtils.sumarize(lista, (x -> x.isActivo() ? x.getPorcentaje() : BigDecimal.ZERO) );
        // The fixed total is 100 (TEN times TEN). For example, active rows of 60 and 30 sum to 90,
        // so diferencia is 10 and the form is invalid; adding a 10 row brings diferencia to 0.
        diferenciaBinding = BindingUtils.subtractBigDecimals(new SimpleObjectProperty<>(BigDecimal.TEN.multiply(BigDecimal.TEN)), totalBinding);
        diferencia.bind(diferenciaBinding);
        
        // The only validator in formValidator, so formValidation depends solely on the percentages
        // adding up to 100.
        totalValidator = ValidationUtils.createCeroValidator(diferencia, "La diferencia debe ser cero");
        // Kept out of formValidator and exposed through getAddVal, so it checks the unit choice
        // without blocking the whole form.
        unidadValidator = ValidationUtils.createNotNullValidator(unidad, "Debe seleccionar una Unidad");
        formValidator.addValidators(totalValidator);
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });
    }

    @Override
    public ObservableList<ProductoUnidadNegocioTO> getEntidad() {
        return lista;
    }

    @Override
    public void setEntidad(ObservableList<ProductoUnidadNegocioTO> entidad) {       
        // Cleared first, so a null or empty entidad leaves lista empty.
        lista.clear();
        // Asignar el id
        if( entidad != null && entidad.size() > 0 && entidad.get(0).getIdProducto() > 0)
            id.set(entidad.get(0).getIdProducto());
        // Evitar un registro con id 0 en la primera iteración del producto
        if( entidad != null && entidad.size() == 1){
            // A single row with unit id 0 is dropped, leaving lista empty; two or more rows are
            // always added as they are, whatever their unit ids.
            if(entidad.get(0).getIdUnidad() > 0){
                lista.addAll( entidad );
            }
        }else if( entidad != null ){
            lista.addAll( entidad );
        }            
    }

    public void relacionarCentro(){
        // With no unit selected nothing is added, but clearForm still runs and resets porcentaje.
        if(( unidad.get() != null)){
            ProductoUnidadNegocioTO entidad = new ProductoUnidadNegocioTO();
            // Uses the id captured by setEntidad; if setEntidad never saw a positive product id,
            // the row carries 0.
            entidad.setIdProducto(id.get());
            entidad.setIdUnidad(unidad.get().getIdunidad());
            // A null porcentaje leaves the entity's own default percentage in place.
            if( porcentaje.get() != null ) {
                entidad.setPorcentaje(porcentaje.get());
            }
            entidad.setActivo(true);
            
            lista.add(entidad); 
        }
        clearForm();
        
    }
    
    public Command getSaveCommand() {
        return saveCommand;
    }

    @Override
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    public ObservableList<ProductoUnidadNegocioTO> getLista() {
        return lista;
    }

    public UnidadNegocioTO getUnidad() {
        return unidad.get();
    }

    public ObjectProperty<UnidadNegocioTO> unidadProperty() {
        return unidad;
    }

    public void setProducto(UnidadNegocioTO unidad) {
        this.unidad.set(unidad);
    }

    public BigDecimal getPorcentaje() {
        return porcentaje.get();
    }

    public ObjectProperty<BigDecimal> porcentajeProperty() {
        return porcentaje;
    }

    public void setCantidad(BigDecimal porcentaje) {
        this.porcentaje.set(porcentaje);
    }

    public ObservableList<UnidadNegocioTO> getUnidades() {
        return unidades;
    }
    
    /**
     * Restores the same values the properties start with, ZERO and null, ready for the next entry.
     */
    private void clearForm(){
        this.porcentaje.set(BigDecimal.ZERO);
        this.unidad.set(null);
    }

    public Validator getAddVal() {
        return unidadValidator;
    }
           
    @Override
    public ObservableValue<Boolean> busyProperty() {
        // Depends on saveCommand, so initialize must have run before the view asks for
        // busyProperty.
        return saveCommand.runningProperty();
    }
}
