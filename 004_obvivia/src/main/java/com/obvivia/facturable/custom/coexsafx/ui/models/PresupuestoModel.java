/*
 * Holds the state behind a budget-lines pane: a list of ProyectoPresupuesto lines, the running
 * total of their budget amounts, and the form fields (cost center and amount) used to add a new
 * line. initialize must run first, because it builds the validators that addPartida checks and
 * creates the save command that busyProperty reads. It also ties the business-unit id to the
 * cost-center list, reloading that list from the accounting service when the id changes to a
 * positive value. setEntidad replaces the lines and addPartida appends one built from the form
 * fields and the project id; both recompute the total the same way.
 */
package com.obvivia.facturable.custom.coexsafx.ui.models;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.custom.coexsa.model.TipoPartida;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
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
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PresupuestoModel implements PaneModel<List<ProyectoPresupuesto>>
{
    private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
     
    /**
     * Starts at 0 and is stamped onto every line that addPartida creates.
     */
    private final IntegerProperty proyectoId = new SimpleIntegerProperty(0);
    private final IntegerProperty unidadNegocioId = new SimpleIntegerProperty(0);
    private final ObjectProperty<CentroCostoTO> centroCosto = new SimpleObjectProperty();
    private final ObjectProperty<BigDecimal> monto = new SimpleObjectProperty();
    /**
     * Starts at zero and is replaced by the sum of presupuesto over all lines whenever setEntidad
     * or addPartida runs.
     */
    private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty(BigDecimal.ZERO);
    private final BooleanProperty modificar = new SimpleBooleanProperty(false);

    private final ObservableList<ProyectoPresupuesto> partidas = FXCollections.observableArrayList();
    private final ObservableList<CentroCostoTO> centrosCosto = FXCollections.observableArrayList();

    private Command saveCommand;

    private Validator ccValidator;
    private Validator montoValidator;

    private final CompositeValidator formValidator = new CompositeValidator();

    /**
     * Groups the cost-center and amount validators so that addPartida can gate on a single status.
     */
    private CompositeValidator detalleValidator = new CompositeValidator();

    /**
     * Must be called before addPartida, getSaveCommand, busyProperty or the validator getters,
     * since the validators and the command stay null until here.
     */
    public void initialize()
    {
        ccValidator = ValidationUtils.createNotNullValidator(centroCosto, "El centro de costo es requerido");
        montoValidator = ValidationUtils.createMayorCeroValidator(monto, "El monto es requerido");

        detalleValidator.addValidators(ccValidator, montoValidator);

        // The listener fires only on a real change, so setting 5 twice reloads once. A new value
        // of 0 or below leaves the current cost-center list as it is.
        unidadNegocioId.addListener((observableValue, oldValue, newValue) -> {
            if (newValue.intValue() > 0)
            {
                CentroCostoTO filtro = new CentroCostoTO();
                filtro.setIdUnidad(newValue.intValue());

                // Clearing first keeps only the new unit's centers in the list, instead of adding
                // them to the previous unit's.
                centrosCosto.clear();
                centrosCosto.addAll(contabilidadService.getCentrosCosto(filtro));
            }
        });

        // In mvvmFX the true flag makes the DelegateCommand run its action on a background thread,
        // and runningProperty reports it as running meanwhile.
        this.saveCommand = new DelegateCommand(() -> new Action()
        {
            @Override
            protected void action()
            {
                
            }
        }, true);
    }

    /**
     * Returns the live observable list itself, so a caller that changes it also changes what the
     * pane shows.
     */
    public List<ProyectoPresupuesto> getEntidad()
    {
        return partidas;
    }

    /**
     * The sum throws NullPointerException if vos or any line's presupuesto is null. An empty list
     * gives a total of zero, and lines of 100 and 250.50 give 350.50.
     */
    public void setEntidad(List<ProyectoPresupuesto> vos)
    {
        partidas.clear();
        partidas.addAll(vos);
        total.set(vos.stream().map(ProyectoPresupuesto::getPresupuesto).reduce(BigDecimal.ZERO, BigDecimal::add));
    }

    public Command getSaveCommand()
    {
        return saveCommand;
    }

    public ValidationStatus formValidation()
    {
        return formValidator.getValidationStatus();
    }

    public int getUnidadNegocioId()
    {
        return unidadNegocioId.get();
    }

    public IntegerProperty unidadNegocioIdProperty()
    {
        return unidadNegocioId;
    }

    public void setUnidadNegocioId(int unidadNegocioId)
    {
        this.unidadNegocioId.set(unidadNegocioId);
    }

    public CentroCostoTO getCentroCosto()
    {
        return centroCosto.get();
    }

    public ObjectProperty<CentroCostoTO> centroCostoProperty()
    {
        return centroCosto;
    }

    public void setCentroCosto(CentroCostoTO centroCosto)
    {
        this.centroCosto.set(centroCosto);
    }

    public BigDecimal getMonto()
    {
        return monto.get();
    }

    public ObjectProperty<BigDecimal> montoProperty()
    {
        return monto;
    }

    public void setMonto(BigDecimal monto)
    {
        this.monto.set(monto);
    }

    public ObservableList<ProyectoPresupuesto> getPartidas()
    {
        return partidas;
    }

    public ObservableList<CentroCostoTO> getCentrosCosto()
    {
        return centrosCosto;
    }

    /**
     * Needs initialize to have run, because saveCommand is null before that.
     */
    public ObservableValue<Boolean> busyProperty()
    {
        return saveCommand.runningProperty();
    }

    /**
     * Does nothing unless both the not-null cost-center check and the amount check pass. That
     * guarantees centroCosto is set before getIdCentro is read.
     */
    public void addPartida()
    {
        if (detalleValidator.getValidationStatus().isValid())
        {
            ProyectoPresupuesto to = new ProyectoPresupuesto();
            to.setCentroCostoId(centroCosto.get().getIdCentro());
            to.setProyectoId(proyectoId.get());
            to.setPresupuesto(monto.get());
            // A new line starts with nothing executed and has type NORMAL. The form fields keep
            // their values after it is added.
            to.setEjecutado(BigDecimal.ZERO);
            to.setTipo(TipoPartida.NORMAL);

            partidas.add(to);

            // Resums every line rather than adding the new amount to the old total. With a total
            // of 350.50 and a new 49.50, the result is 400.00.
            total.set(partidas.stream().map(ProyectoPresupuesto::getPresupuesto).reduce(BigDecimal.ZERO, BigDecimal::add));
        }
    }

    public BigDecimal getTotal()
    {
        return total.get();
    }

    public ObjectProperty<BigDecimal> totalProperty()
    {
        return total;
    }

    public void setTotal(BigDecimal total)
    {
        this.total.set(total);
    }

    public Validator getCcValidator()
    {
        return ccValidator;
    }

    public Validator getMontoValidator()
    {
        return montoValidator;
    }

    public int getProyectoId()
    {
        return proyectoId.get();
    }

    public IntegerProperty proyectoIdProperty()
    {
        return proyectoId;
    }

    public void setProyectoId(int proyectoId)
    {
        this.proyectoId.set(proyectoId);
    }

    public boolean isModificar()
    {
        return modificar.get();
    }

    public BooleanProperty modificarProperty()
    {
        return modificar;
    }

    public void setModificar(boolean modificar)
    {
        this.modificar.set(modificar);
    }
}
