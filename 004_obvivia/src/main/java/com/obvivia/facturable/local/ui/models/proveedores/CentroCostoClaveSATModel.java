/*
 * Holds the form state for linking cost centers to one SAT product/service key: a key id, a
 * selected cost center and a percentage, plus the list of links built so far. The accounting
 * service is looked up in the constructor, and initialize loads the selectable centers and creates
 * the save command. setEntidad fills the list and the key from incoming entries. relacionarCentro
 * then appends links built from the form fields, and getEntidad returns that same live list. The
 * key is only set from incoming data, so every link added later reuses the key that was last
 * loaded.
 */
package com.obvivia.facturable.local.ui.models.proveedores;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CentroCostoClaveSATModel implements PaneModel<ObservableList<ClaveSATCentroCostoTO>> {
    
    private IContabilidadService contabilidadService;
    
    /**
     * Key copied into every link made by relacionarCentro; only setEntidad assigns it, and only
     * when the first incoming entry has a non-empty key.
     */
    private final StringProperty id = new SimpleStringProperty();
    private final ObjectProperty<CentroCostoTO> centro = new SimpleObjectProperty<>();
    /**
     * Starts at zero and goes back to zero after every relacionarCentro call through clearForm.
     */
    private final ObjectProperty<BigDecimal> porcentaje = new SimpleObjectProperty<>(BigDecimal.ZERO);
    
    private final ObservableList<CentroCostoTO> centros = FXCollections.observableArrayList();
    
    /**
     * The same instance is returned by getEntidad and getLista and is cleared and refilled rather
     * than replaced, so anything bound to it keeps seeing the current links.
     */
    private final ObservableList<ClaveSATCentroCostoTO> lista = FXCollections.observableArrayList();
    
    private Command saveCommand;
    
    private CompositeValidator addVal = new CompositeValidator();
    private CompositeValidator formValidator = new CompositeValidator();
    
    public CentroCostoClaveSATModel() {
        contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    }
    
    /**
     * Must run before busyProperty, which reads saveCommand. An empty CentroCostoTO is passed as
     * the query filter, and centros is not cleared first, so a second call appends the centers
     * again.
     */
    public void initialize() {
        
        centros.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));
        
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
            }
        });
        
    }
    
    @Override
    public ObservableList<ClaveSATCentroCostoTO> getEntidad() {
        return lista;
    }
    
    @Override
    public void setEntidad(ObservableList<ClaveSATCentroCostoTO> entidad) {
        // The old links are cleared even when entidad is null; in that case id keeps its previous
        // value.
        lista.clear();
        if (entidad != null && entidad.size() > 0 && entidad.get(0).getClaveProdServ() != null && entidad.get(0).getClaveProdServ().length() > 0) {
            id.set(entidad.get(0).getClaveProdServ());
        }
        // A single entry is kept only if it names a real center. For example, [{key "A", idCentro
        // 0}] sets id to "A" but leaves the list empty, while two entries are both copied even if
        // one has idCentro 0.
        if (entidad != null && entidad.size() == 1) {
            if (entidad.get(0).getIdCentro() > 0) {
                lista.addAll(entidad);
            }
        } else if (entidad != null) {
            lista.addAll(entidad);
        }
    }
    
    /**
     * Adds a link only when a center is selected. A null percentage leaves the new TO's own
     * default, and the form is reset either way.
     */
    public void relacionarCentro() {
        if (centro.get() != null) {
            ClaveSATCentroCostoTO entidad = new ClaveSATCentroCostoTO();
            entidad.setClaveProdServ(id.get());
            entidad.setIdCentro(centro.get().getIdCentro());
            if (porcentaje.get() != null) {
                entidad.setPorcentaje(porcentaje.get());
            }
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

    public ObservableList<ClaveSATCentroCostoTO> getLista() {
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
    
    public ObservableList<CentroCostoTO> getCentros() {
        return centros;
    }
    
    private void clearForm() {
        porcentaje.set(BigDecimal.ZERO);
        centro.set(null);
    }
    
    public CompositeValidator getAddVal() {
        return addVal;
    }

    /**
     * Returns the save command's running state; saveCommand is null until initialize has run.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }


}
