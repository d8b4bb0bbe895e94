/*
 * Holds the display state of a single goods-exit document: its id, date, comments text, status and
 * line items, all filled from a SalidaMercanciasTO by setEntidad. initialize loads the status
 * choices and creates the save and audit commands. It must run before busyProperty or the command
 * getters, which otherwise see null. busyProperty follows the save command's running state, so the
 * view can show activity while that command runs.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class SalidaDetailModel implements PaneModel<SalidaMercanciasTO> {

    /**
     * Filled from the TO's idSalida; no getter exposes it here.
     */
    private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
    private final StringProperty comentarios = new SimpleStringProperty("");
    private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty(EstatusDocumentoAdmin.BORRADOR);
    private final ObservableList<SalidaMercanciasPartidaTO> conceptos = FXCollections.observableArrayList();
    /**
     * The option list for the status selector, filled with the purchase-order status set in
     * initialize; it is separate from estatusOrden, which holds the chosen value.
     */
    private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();

    private Command saveCommand;
    private Command auditoriaCommand;
    /**
     * No validators are added in this class, so formValidation reports only those attached from
     * outside.
     */
    private CompositeValidator formValidator;

    public SalidaDetailModel () {
        formValidator = new CompositeValidator();
    }

    public void initialize() {

        estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());

        this.saveCommand = new DelegateCommand(() -> new Action() {
            @Override protected void action() { }
        });

        this.auditoriaCommand = new DelegateCommand(() -> new Action() {
            @Override protected void action() throws Exception {
            }
        });

    }

    @Override
    public SalidaMercanciasTO getEntidad() {
      return null;
    }

    @Override
    public void setEntidad(SalidaMercanciasTO vo) {
        // Copies fields one way, from the TO into properties; later edits to the properties do not
        // flow back into the TO.
        this.idDoc.set(vo.getIdSalida());
        // The comments field shows the TO's referencia value.
        this.comentarios.set(vo.getReferencia());

        // A null date leaves the previously shown date in place instead of clearing it.
        if (vo.getFecha() != null) {
            this.fecha.set(vo.getFecha().toLocalDate());
        }

        // A missing status, or one with id 0 or below, falls back to BORRADOR.
        if (vo.getEstatus() != null && vo.getEstatus().getId() > 0) {
            this.estatusOrden.set(vo.getEstatus());
        } else {
            this.estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
        }

        // Line items are replaced wholesale, so rows from a previously shown document do not
        // linger.
        conceptos.clear();
        conceptos.addAll(vo.getPartidas());
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    public EstatusDocumentoAdmin getEstatus() {
        return estatusOrden.get();
    }

    /**
     * Bound to estatusOrden, the selected status, not to the estatus option list.
     */
    public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
        return estatusOrden;
    }

    public void setEstatus(EstatusDocumentoAdmin estatusOrden) {
        this.estatusOrden.set(estatusOrden);
    }

    public String getComentarios() {
        return comentarios.get();
    }

    public StringProperty comentariosProperty() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios.set(comentarios);
    }

    public LocalDate getFecha() {
        return fecha.get();
    }

    public ObjectProperty<LocalDate> fechaProperty() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha.set(fecha);
    }

    public ObservableList<SalidaMercanciasPartidaTO> getConceptos() {
        return conceptos;
    }

    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public Command getAuditoriaCommand() {
        return auditoriaCommand;
    }
}
