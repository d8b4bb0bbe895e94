/*
 * Form model that picks a table and an optional waiter from two observable lists and converts that
 * choice to and from a ServicioMesa. The caller fills mesas and meseros first, because setEntidad
 * resolves ids against those lists. getEntidad builds a new ServicioMesa from the current
 * selection. busyProperty follows the save command's running state, so it is only usable after
 * initialize has created that command.
 */
package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.extra.pos.domain.mesas.MesaPos;
import com.obvivia.facturable.extra.pos.domain.mesas.Mesero;
import com.obvivia.facturable.extra.pos.domain.mesas.ServicioMesa;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class MesaModel implements PaneModel<ServicioMesa> {

    private final IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);

    private final ObjectProperty<MesaPos> mesa = new SimpleObjectProperty<>();
    private final ObjectProperty<Mesero> mesero = new SimpleObjectProperty<>();

    private final ObservableList<MesaPos> mesas = FXCollections.observableArrayList();
    private final ObservableList<Mesero> meseros = FXCollections.observableArrayList();

    private Command saveCommand;

    /**
     * Callers add their validators through getFormValidator, and formValidation reports their
     * combined status.
     */
    private final CompositeValidator formValidator = new CompositeValidator();

    @Override
    public void initialize() {

        saveCommand = new DelegateCommand(() -> new Action() {

            @Override
            protected void action() {
            }

        });

    }

    @Override
    public ServicioMesa getEntidad() {
        ServicioMesa to = new ServicioMesa();
        // A table must be selected, because its id is read without a null check.
        to.setMesaId(mesa.get().getId());

        // The waiter is optional, and without one meseroId keeps ServicioMesa's default.
        if(mesero.get()!=null){
            to.setMeseroId(mesero.get().getId());
        }

        return to;
    }

    @Override
    public void setEntidad(ServicioMesa cte) {
        // The table is looked up by id in the loaded mesas list, and no match sets the selection
        // to null, so mesas must be filled before this call.
        mesa.set(mesas.stream().filter(m-> m.getId() == cte.getMesaId()).findFirst().orElse(null));
        // The waiter is resolved the same way against meseros, and an id with no match clears the
        // waiter selection.
        mesero.set(meseros.stream().filter(m-> m.getId() == cte.getMeseroId()).findFirst().orElse(null));
    }

    public MesaPos getMesa() {
        return mesa.get();
    }

    public ObjectProperty<MesaPos> mesaProperty() {
        return mesa;
    }

    public void setMesa(MesaPos mesa) {
        this.mesa.set(mesa);
    }

    public Mesero getMesero() {
        return mesero.get();
    }

    public ObjectProperty<Mesero> meseroProperty() {
        return mesero;
    }

    public void setMesero(Mesero mesero) {
        this.mesero.set(mesero);
    }

    public ObservableList<MesaPos> getMesas() {
        return mesas;
    }

    public ObservableList<Mesero> getMeseros() {
        return meseros;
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

    @Override
    public ObservableValue<Boolean> busyProperty() {
        // saveCommand is assigned in initialize, so this must not be called before initialize.
        return saveCommand.runningProperty();
    }

    

    

}
