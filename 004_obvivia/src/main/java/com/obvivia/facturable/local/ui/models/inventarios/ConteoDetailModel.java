/*
 * Backs the header view of an inventory count document: id, folio, reference, person in charge,
 * date, status and the list of counted lines. initialize fills the status choices and creates the
 * save and audit commands, and it must run before busyProperty, which reads the save command.
 * setEntidad copies a ConteoTO into the properties and replaces the line list.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.inventarios.to.ConteoTO;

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

public class ConteoDetailModel implements PaneModel<ConteoTO> {

    /**
     * Document id, which stays 0 until setEntidad loads a count.
     */
    private final IntegerProperty idDoc;
    private final StringProperty referencia;
    private final StringProperty folio;
    private final StringProperty encargado;
    private final ObjectProperty<LocalDate> fecha;
    /**
     * Starts as a draft, so a new form shows BORRADOR before any document is loaded.
     */
    private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden;
    private final ObservableList<ConteoPartidaTO> conceptos;
    /**
     * Status choices offered to the view, filled by initialize.
     */
    private final ObservableList<EstatusDocumentoAdmin> estatus;

    private Command saveCommand;
    private Command auditoriaCommand;

    /**
     * No validator is added to it in this class; formValidation exposes its status to the view.
     */
    private CompositeValidator formValidator = new CompositeValidator();

    public ConteoDetailModel() {
        idDoc = new SimpleIntegerProperty(0);
        referencia = new SimpleStringProperty();
        folio = new SimpleStringProperty();
        encargado = new SimpleStringProperty();
        fecha = new SimpleObjectProperty<>();
        estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
        conceptos = FXCollections.observableArrayList();
        estatus = FXCollections.observableArrayList();
    }

    public void initialize() {
        // The choices are the statuses that EstatusDocumentoAdmin gives for purchase orders.
        estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());

        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
            }
        });

        auditoriaCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            }
        });
    }

    @Override
    public ConteoTO getEntidad() {
        return null;
    }

    @Override
    public void setEntidad(ConteoTO vo) {
        // Each header field is copied as is, so a null reference, person or folio clears the
        // matching field.
        this.idDoc.set(vo.getIdConteo());
        this.referencia.set(vo.getReferencia());
        this.encargado.set(vo.getEncargado());
        this.folio.set(vo.getFolio());
        // Only the date part of the stored value is kept; a null date leaves the date field as it
        // was.
        if (vo.getFecha() != null)
            fecha.set(vo.getFecha().toLocalDate());
        // Documents without a valid status are shown as drafts
        if (vo.getEstatus() != null && vo.getEstatus().getId() > 0)
            estatusOrden.set(vo.getEstatus());
        else
            estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
        // Clearing first makes these lines replace those of a previously loaded document instead
        // of adding to them.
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

    public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
        return estatusOrden;
    }

    public void setEstatus(EstatusDocumentoAdmin estatusOrden) {
        this.estatusOrden.set(estatusOrden);
    }

    public String getReferencia() {
        return referencia.get();
    }

    public StringProperty referenciaProperty() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia.set(referencia);
    }

    public String getEncargado() {
        return encargado.get();
    }

    public StringProperty encargadoProperty() {
        return encargado;
    }

    public void setEncargado(String encargado) {
        this.encargado.set(encargado);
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

    public String getFolio() {
        return folio.get();
    }

    public StringProperty folioProperty() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio.set(folio);
    }

    /**
     * Live list of the loaded count lines; views bound to it update when setEntidad replaces its
     * contents.
     */
    public ObservableList<ConteoPartidaTO> getConceptos() {
        return conceptos;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ObservableValue<Boolean> busyProperty() {
        // Busy while the save command runs; the command exists only after initialize.
        return (ObservableValue<Boolean>) this.saveCommand.runningProperty();
    }

    public Command getAuditoriaCommand() {
        return auditoriaCommand;
    }
}
