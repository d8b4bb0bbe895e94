/*
 * Edits how a supplier is split across cost centers, where each link carries a percentage and may
 * carry a project. initialize loads all centers and the active projects. A listener on proyecto
 * then reloads the center choices for the chosen project. Bindings keep diferencia equal to 100
 * minus the percentages of the active links, and formValidator fails unless that difference is
 * zero. setEntidad loads the links and the supplier id from an ImportacionAvanzada,
 * relacionarCentro appends new active links from the form, and getEntidad wraps the live list in a
 * new ImportacionAvanzada.
 */
package com.obvivia.facturable.local.ui.models.proveedores;

import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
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

public class CentroCostoProveedorModel implements PaneModel<ImportacionAvanzada> {
    
    private final IContabilidadService contabilidadService;
    private final ICoexsaService coexsaService;
    
    /**
     * Supplier id stamped on every new link; it stays 0 until setEntidad receives a first entry
     * whose supplier id is positive.
     */
    private final IntegerProperty id = new SimpleIntegerProperty(0);
    private final ObjectProperty<CentroCostoTO> centro = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> porcentaje = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObjectProperty<Proyecto> proyecto = new SimpleObjectProperty<>();
    
    private final ObservableList<CentroCostoTO> centros = FXCollections.observableArrayList();
    private final ObservableList<ProveedorCentroCostoTO> lista = FXCollections.observableArrayList();
    
    /**
     * Bound in initialize to diferenciaBinding, so it must not be set directly after that.
     */
    private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>(BigDecimal.ZERO);
    private final ObservableList<Proyecto> proyectos = FXCollections.observableArrayList();
    
    private Command saveCommand;
    
    private final CompositeValidator formValidator = new CompositeValidator();
    
    ObjectBinding<BigDecimal> totalBinding;
    ObjectBinding<BigDecimal> diferenciaBinding;
    
    /**
     * totalValidator is registered in formValidator. unidadValidator is only exposed through
     * getAddVal, so a missing center selection does not affect formValidation.
     */
    private Validator totalValidator;
    private Validator unidadValidator;
    
    public CentroCostoProveedorModel() {
        contabilidadService = BeanUtil.getBean(IContabilidadService.class);
        coexsaService = BeanUtil.getBean(ICoexsaService.class);
    }
    
    public void initialize() {
        
        getAllCentrosCostos();
        
        proyectos.addAll(coexsaService.getProyectosActivos());
        
        // Any change of project reloads the center choices and clears the selected center. A
        // change to null, such as the one clearForm makes, brings back the full list.
        proyecto.addListener((obsevable, oldValue, newValue) -> {
            if (newValue != oldValue) {
                getCentrosCostos();
            }
        });
        
        // diferencia = 100 - suma de porcentajes de los centros activos
        totalBinding = BindingUtils.sumarize(lista, x -> x.isActivo() ? x.getPorcentaje() : BigDecimal.ZERO);
        // The constant 100 is built as 10 × 10. For example, active links of 60 and 40 give 0 and
        // pass, while 60 and 30 give 10 and fail; inactive links are ignored.
        diferenciaBinding = BindingUtils.subtractBigDecimals(new SimpleObjectProperty<>(BigDecimal.TEN.multiply(BigDecimal.TEN)), totalBinding);
        diferencia.bind(diferenciaBinding);
        
        totalValidator = ValidationUtils.createCeroValidator(diferencia, "La diferencia debe ser cero");
        unidadValidator = ValidationUtils.createNotNullValidator(centro, "Debe seleccionar un centro de costo");
        
        formValidator.addValidators(totalValidator);
        
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
            }
        });
    }
    
    @Override
    public ImportacionAvanzada getEntidad() {
        // Each call wraps the live lista rather than a snapshot.
        ImportacionAvanzada resultado = new ImportacionAvanzada();
        resultado.setCentros(lista);
        return resultado;
    }
    
    @Override
    public void setEntidad(ImportacionAvanzada entidad) {
        lista.clear();
        // The supplier id comes from the first entry only. A single entry is treated like the key
        // case in the SAT model: it is loaded only when its idCentro is positive, while lists of
        // other sizes are copied whole.
        if (entidad != null && entidad.getCentros() != null && entidad.getCentros().size() > 0 && entidad.getCentros().get(0).getIdProveedor() > 0) {
            id.set(entidad.getCentros().get(0).getIdProveedor());
        }
        if (entidad != null && entidad.getCentros() != null && entidad.getCentros().size() == 1) {
            if (entidad.getCentros().get(0).getIdCentro() > 0) {
                lista.addAll(entidad.getCentros());
            }
        } else {
            if (entidad != null && entidad.getCentros() != null) {
                lista.addAll(entidad.getCentros());
            }
        }
    }
    
    /**
     * With a project selected, only that project's centers are offered; otherwise every center is
     * loaded again.
     */
    private void getCentrosCostos() {
        centro.set(null);
        centros.clear();
        if (proyecto.get() != null) {
            centros.addAll(contabilidadService.getProyectoCentrosCosto(proyecto.get().getId()));
        } else {
            getAllCentrosCostos();
        }
    }
    
    /**
     * Uses an empty CentroCostoTO as the query filter. The list is cleared first, so reloads never
     * duplicate entries.
     */
    private void getAllCentrosCostos() {
        centro.set(null);
        centros.clear();
        centros.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));
    }
    
    /**
     * New links are marked active so that their percentage counts toward the total that diferencia
     * is derived from.
     */
    public void relacionarCentro() {
        if (centro.get() != null) {
            ProveedorCentroCostoTO entidad = new ProveedorCentroCostoTO();
            
            entidad.setIdProveedor(id.get());
            
            entidad.setIdCentro(centro.get().getIdCentro());
            
            if (proyecto.get() != null) {
                entidad.setIdProyecto(proyecto.get().getId());
            }
            
            if (porcentaje.get() != null) {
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
    
    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }
    
    public CompositeValidator getFormValidator() {
        return formValidator;
    }
    
    public ObservableList<ProveedorCentroCostoTO> getLista() {
        return lista;
    }
    
    public CentroCostoTO getCentro() {
        return centro.get();
    }
    
    public ObjectProperty<CentroCostoTO> centroProperty() {
        return centro;
    }
    
    public void setProducto(CentroCostoTO centro) {
        this.centro.set(centro);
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
    
    public Proyecto getProyecto() {
        return proyecto.get();
    }
    
    public ObjectProperty<Proyecto> proyectoProperty() {
        return proyecto;
    }
    
    public void setProyecto(Proyecto proyecto) {
        this.proyecto.set(proyecto);
    }
    
    public ObservableList<CentroCostoTO> getCentros() {
        return centros;
    }
    
    public ObservableList<Proyecto> getProyectos() {
        return proyectos;
    }
    
    /**
     * Resetting proyecto fires the listener in initialize, so the center choices return to the
     * full list after each link is added.
     */
    private void clearForm() {
        porcentaje.set(BigDecimal.ZERO);
        centro.set(null);
        proyecto.set(null);
    }
    
    public Validator getAddVal() {
        return unidadValidator;
    }
    
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }
}
