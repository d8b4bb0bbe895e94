/*
 * Backs the header view of a warehouse transfer-out request: folio, reference, comment, date,
 * status, and the lists of its lines and audit entries. initialize fills the status choices and
 * creates the save and audit commands, so it must run before busyProperty or the command getters
 * are used. setEntidad copies a SolicitudTraspasoTO into the properties, replaces the lines and
 * empties the audit list. The audit command then fetches the entries for the current folio on
 * demand.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;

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

public class TraspasoSalidaDetailModel implements PaneModel<SolicitudTraspasoTO>{
    
    /**
     * Used only by the audit command, to fetch audit records by folio.
     */
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);        

    // Propiedades principales
    private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
    private final StringProperty folio = new SimpleStringProperty();
    private final StringProperty referencia = new SimpleStringProperty();
    /**
     * setEntidad never sets this property; it changes only through its setter or a binding.
     */
    private final StringProperty encargado = new SimpleStringProperty();
    private final StringProperty comentario = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
    /**
     * Starts as BORRADOR, and setEntidad falls back to BORRADOR when the request has no status or
     * a status id of zero or less.
     */
    private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
    
    // Listas de datos
    private final ObservableList<SolicitudTraspasoPartidaTO> conceptos = FXCollections.observableArrayList();   
    private final ObservableList<ProcesoAuditoria> auditoria = FXCollections.observableArrayList();
    /**
     * The status choices are filled in initialize from getEstatusOrdenCompra.
     */
    private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
    
    // Comandos
    private Command saveCommand;
    private Command auditoriaCommand;
    
    // Validación
    private final CompositeValidator formValidator = new CompositeValidator();
    
    /**
     * Creating the commands here is why busyProperty and the command getters depend on this method
     * running first.
     */
    public void initialize() {        
        estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());
        
        // Comando de guardar
        saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
            }
        });
        
        // Carga la auditoría del folio solo la primera vez
        auditoriaCommand = new DelegateCommand(() -> new Action(){
            @Override
            protected void action() throws Exception {
                // The audit trail is fetched only while the list is empty, so running the command
                // again does not add duplicates. It is cleared when a different entity is loaded.
                if (auditoria.size() == 0)
                    auditoria.addAll(catalogosService.getAuditoriaPorIdentificador(folio.get()));
            }
        });
    }
    
    @Override
    public SolicitudTraspasoTO getEntidad() {
         return null;
    }

    @Override
    public void setEntidad(SolicitudTraspasoTO vo) {
        // A null or non-positive request id is stored as 0. For example, -1 becomes 0.
        if (vo.getIdSolicitud() != null && vo.getIdSolicitud() > 0)
            this.idDoc.set(vo.getIdSolicitud());
        else {
            this.idDoc.set(0);
        }
        
        // These three values are copied as they are, including null. The comment field takes the
        // request's motivo.
        referencia.set(vo.getReferencia());
        folio.set(vo.getFolio());
        comentario.set(vo.getMotivo());
        
        // A null date leaves the previously shown date in place, because this method does not
        // reset it.
        if (vo.getFecha() != null)
            fecha.set(vo.getFecha().toLocalDate());
        
        if (vo.getEstatus() != null && vo.getEstatus().getId() > 0)
            estatusOrden.set(vo.getEstatus());
        else
            estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
        
        // The lines are cleared and refilled rather than the list being replaced, so the same list
        // object stays bound.
        conceptos.clear();
        conceptos.addAll(vo.getPartidas());     
        // Emptying the audit list lets the next audit command run fetch the entries for the newly
        // loaded folio.
        auditoria.clear();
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
    
    public void setEstatus(EstatusDocumentoAdmin estatus) {
        this.estatusOrden.set(estatus);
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
    
    public String getFolio() {
        return folio.get();
    }
    
    public StringProperty folioProperty() {
        return folio;
    }
    
    public void setFolio(String folio) {
        this.folio.set(folio);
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
    
    public String getComentario() {
        return comentario.get();
    }
    
    public StringProperty comentarioProperty() {
        return comentario;
    }
    
    public void setComentario(String comentario) {
        this.comentario.set(comentario);
    }    
    
    public ObservableList<SolicitudTraspasoPartidaTO> getConceptos() {
        return conceptos;
    }
    
    public ObservableList<ProcesoAuditoria> getAuditoria() {
        return auditoria;
    }    
    
    /**
     * Busy follows the save command's running state, which exists only after initialize.
     */
    @Override
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }
    
    public Command getAuditoriaCommand() {
        return auditoriaCommand;
    }
}
