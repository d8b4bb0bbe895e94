/*
 * Backs a dialog that edits one group of rubros for a financial report. setEntidad chooses the
 * mode: when the first group in the list has a positive id, that group is edited directly.
 * Otherwise the dialog lists the stored groups not yet added and waits for a pick. Picking or
 * loading a group splits its rubros into assigned and free lists by their agregado flag.
 * getEntidad writes the edited fields and flags back into that same group object.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.contabilidad.vo.RubroContableVO;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReporteFinancieroGrupoModel implements PaneModel<ObservableList<GrupoRubroVO>> {

    
    private final ObjectProperty<GrupoRubroVO> grupo = new SimpleObjectProperty<>();
    /**
     * True only in pick mode, where it lets the grupo listener react to selections. setEntidad
     * clears it first so its own resets do not trigger the listener.
     */
    private final BooleanProperty enabled = new SimpleBooleanProperty(false);
    private final StringProperty titulo = new SimpleStringProperty();
    private final StringProperty orden = new SimpleStringProperty();
    private final StringProperty leyendaTotal = new SimpleStringProperty();


    private final ObservableList<GrupoRubroVO> grupos = FXCollections.observableArrayList();
    private final ObservableList<RubroContableVO> rubrosAsignados = FXCollections.observableArrayList();
    private final ObservableList<RubroContableVO> rubrosLibres = FXCollections.observableArrayList();

    private Command saveCommand;

    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize() {

        // Runs only while enabled, for a non-null group different from the previous one. It loads
        // the title, the order as text and the total legend, then splits the group's rubros into
        // assigned and free lists.
        grupo.addListener((observable, oldValue, newValue) -> {
            if(newValue != null && newValue != oldValue && enabled.get()) {
                rubrosAsignados.clear();
                rubrosLibres.clear();
                titulo.set(newValue.getTituloGrupo());
                orden.set(""+newValue.getOrdenGrupo());
                leyendaTotal.set(newValue.getDescripcionParaElTotal());

                for(RubroContableVO rubro : grupo.get().getRubros()) {
                    if(rubro.getAgregado()) {
                        rubrosAsignados.add(rubro);
                    } else {
                        rubrosLibres.add(rubro);
                    }
                }
            }
        });
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action(){}
        });
    }


    @Override
    public ObservableList<GrupoRubroVO> getEntidad() {
        // With no group picked there is nothing to return: the dialog closes as on Cerrar.
        if(grupo.get() == null) {
            return null;
        }
        if(grupo.get().getRubros() != null) {
            // The group's rubro list is cleared and refilled from the two edited lists, so a rubro
            // moved between lists appears once, with assigned ones first.
            grupo.get().getRubros().clear();
        }
        if(titulo.get() != null) {
            grupo.get().setTituloGrupo(titulo.get());
        }
        // A non-blank orden must be digits: "3" becomes 3, an empty field keeps the group's
        // current order, and other text makes Integer.parseInt throw.
        if(orden.get() != null && !orden.get().isEmpty()) {
            grupo.get().setOrdenGrupo(Integer.parseInt(orden.get()));
        }
        if(leyendaTotal.get() != null) {
            grupo.get().setDescripcionParaElTotal(leyendaTotal.get());
        }
        // Flags are reset from list membership, so the side a rubro ends on decides its agregado
        // value.
        for(RubroContableVO rubro : rubrosAsignados) {
            rubro.setAgregado(true);
        }
        for(RubroContableVO rubro : rubrosLibres) {
            rubro.setAgregado(false);
        }
        grupo.get().getRubros().addAll(rubrosAsignados);
        grupo.get().getRubros().addAll(rubrosLibres);

        // The result is a new one-element list wrapping the edited group.
        ObservableList<GrupoRubroVO> tmp = FXCollections.observableArrayList();
        tmp.add(grupo.get());
        return tmp;
    }

    @Override
    public void setEntidad(ObservableList<GrupoRubroVO> entidad) {
        // enabled is switched off before the resets so that setting grupo to null, and then to the
        // loaded group, does not trigger the selection listener.
        enabled.set(false);
        grupos.clear();
        grupo.set(null);
        titulo.set("");
        orden.set("");
        leyendaTotal.set("");
        rubrosAsignados.clear();
        rubrosLibres.clear();

        // Expects a non-empty list, because the first element decides the mode.
        if(entidad.get(0).getIdGrupoRubro() != null && entidad.get(0).getIdGrupoRubro() > 0) {

            grupo.set(entidad.get(0));
            titulo.set(grupo.get().getTituloGrupo());
            leyendaTotal.set(grupo.get().getDescripcionParaElTotal());
            // The order is turned into text for the field, so 2 becomes "2".
            orden.set(String.format("%s", entidad.get(0).getOrdenGrupo()));
            for(RubroContableVO rubro : grupo.get().getRubros()) {
                if(rubro.getAgregado()) {
                    rubrosAsignados.add(rubro);
                } else {
                    rubrosLibres.add(rubro);
                }
            }
        } else {
            enabled.set(true);
            // The loop variable shadows the grupo field. Only groups with a positive id and
            // agregado false become choices.
            for(GrupoRubroVO grupo : entidad) {
                if(grupo.getIdGrupoRubro() != null && grupo.getIdGrupoRubro() > 0) {
                    if(!grupo.getAgregado()) {
                        grupos.add(grupo);
                    }
                }
            }
        }
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public ObjectProperty<GrupoRubroVO> grupoProperty() {
        return grupo;
    }

    public BooleanProperty enabledProperty() {
        return enabled;
    }

    public String getOrden() {
        return orden.get();
    }

    public StringProperty ordenProperty() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden.set(orden);
    }

    public StringProperty tituloProperty() {
        return titulo;
    }

    public StringProperty leyendaTotalProperty() {
        return leyendaTotal;
    }

    public ObservableList<RubroContableVO> getRubrosAsignados() {
        return rubrosAsignados;
    }

    public ObservableList<RubroContableVO> getRubrosLibres() {
        return rubrosLibres;
    }

    public ObservableList<GrupoRubroVO> gruposProperty() {
        return grupos;
    }

    /**
     * Busy follows the save command's running state.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

}
