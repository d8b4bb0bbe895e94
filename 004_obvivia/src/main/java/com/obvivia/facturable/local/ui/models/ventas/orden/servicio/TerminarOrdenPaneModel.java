/*
 * Backs a pane that completes one service-order line. `setEntidad` takes the line, presets the
 * delivery time to now, preselects the collaborator whose id matches the line's, and resets the
 * commission to zero. The user then edits these values, and `getEntidad` writes them back into the
 * same line object and returns it. `initialize` must run first, because it fills the collaborator
 * list that `setEntidad` searches and creates the validators.
 */
package com.obvivia.facturable.local.ui.models.ventas.orden.servicio;

import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TerminarOrdenPaneModel implements PaneModel<PartidaOrdenServicioVO> {

    private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);

    private ObjectProperty<PartidaOrdenServicioVO> partida = new SimpleObjectProperty<>();
    private ObjectProperty<LocalDateTime> fentrega = new SimpleObjectProperty<>();
    private final ObjectProperty<Colaborador> colaborador = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> comision = new SimpleObjectProperty<>(BigDecimal.ZERO);
    
    private final ObservableList<VendedorTO> mecanicos = FXCollections.observableArrayList();
    private final ObservableList<Colaborador> colaboradores = FXCollections.observableArrayList();
    
    /**
     * All three validators are null until `initialize` runs.
     */
    private Validator mecanicoValidator;
    private Validator comisionValidator;
    private Validator fechaValidator;
    
    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {
        colaboradores.addAll(ventasService.getColaboradores());
        
        fechaValidator = ValidationUtils.createNotNullValidator(fentrega, "Fecha es requerida");
        mecanicoValidator = ValidationUtils.createNotNullValidator(colaborador, "Debe seleccionar un Colaborador");
        comisionValidator = createMayorCeroValidator(comision, "Comisíon requerida");

        // Only the collaborator and commission checks feed the composite form status; the date
        // check is exposed on its own through `getFechaValidator`.
        formValidator.addValidators(mecanicoValidator, comisionValidator);
    }

    @Override
    public PartidaOrdenServicioVO getEntidad() {
        // Changes the object passed to `setEntidad` in place and returns it, stamping a new
        // capture time on every call. A collaborator must be selected, or `getId` throws; the form
        // validator checks for that.
        partida.get().setFechaCaptura(LocalDateTime.now());
        partida.get().setFechaEstimada(fentrega.get());
        partida.get().setColaboradorId(colaborador.get().getId());
        partida.get().setComision(comision.get());
        return partida.get();
    }

    @Override
    public void setEntidad(PartidaOrdenServicioVO partida) {
        fentrega.set(LocalDateTime.now());
        // Picks the first loaded collaborator whose id matches the line's, or null if none does,
        // which the collaborator validator then reports.
        colaborador.set(colaboradores.stream().filter(c -> c.getId() == partida.getColaboradorId()).findFirst().orElse(null));
        // Commission always restarts at zero, which fails the greater-than-zero check, so the user
        // has to enter a value before the form validates.
        comision.set(BigDecimal.ZERO);
        this.partida.set(partida);
    }

    public LocalDateTime getFentrega() {
        return fentrega.get();
    }

    public ObjectProperty<LocalDateTime> fentregaProperty() {
        return fentrega;
    }

    public void setFentrega(LocalDateTime fentrega) {
        this.fentrega.set(fentrega);
    }

    public Colaborador getColaborador() {
        return colaborador.get();
    }

    public ObjectProperty<Colaborador> colaboradorProperty() {
        return colaborador;
    }

    public void setColaborador(Colaborador colaborador) {
        this.colaborador.set(colaborador);
    }

    public BigDecimal getComision() {
        return comision.get();
    }

    public ObjectProperty<BigDecimal> comisionProperty() {
        return comision;
    }

    public void setComision(BigDecimal comision) {
        this.comision.set(comision);
    }

    public ObservableList<VendedorTO> getMecanicos() {
        return mecanicos;
    }

    public ObservableList<Colaborador> getColaboradores() {
        return colaboradores;
    }

    public Validator getMecanicoValidator() {
        return mecanicoValidator;
    }

    public Validator getComisionValidator() {
        return comisionValidator;
    }

    public Validator getFechaValidator() {
        return fechaValidator;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }
    
    public CompositeValidator getFormValidator() {
        return formValidator;
    }

    @Override
    public ObservableValue<Boolean> busyProperty(){
        // Returns a new property that is always false, so this pane never reports itself as busy.
        return new SimpleBooleanProperty(false);
    }

    public Validator createMayorCeroValidator(ObjectProperty<BigDecimal> property, String message) {
        // Valid only when the value is strictly positive, compared as a `double`: 0 fails and 0.01
        // passes.
        return new FunctionBasedValidator<>(property, input -> input.doubleValue() > 0, ValidationMessage.error(message));
    }
}
