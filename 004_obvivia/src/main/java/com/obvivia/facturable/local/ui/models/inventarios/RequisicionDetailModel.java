/*
 * Backs the view of a whole requisition. setEntidad copies header fields, status and line items
 * from a RequisicionTO into observable properties and resets the audit log. The audit command
 * loads the document's audit trail from the catalog service on first run, keyed by the requisition
 * id held in idDoc. initialize must run before the view binds, since it fills the status choices
 * and creates both commands.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;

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

public class RequisicionDetailModel  implements PaneModel<RequisicionTO>{

	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	//-- Field --//
	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
	private final StringProperty referencia = new SimpleStringProperty();
	private final StringProperty folio = new SimpleStringProperty();
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
	private final StringProperty comentarios = new SimpleStringProperty("");
	/**
	 * Starts as BORRADOR and falls back to it whenever the loaded status id is not positive.
	 */
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
	private final ObservableList<RequisicionPartidaTO> conceptos = FXCollections.observableArrayList();
	private final ObservableList<ProcesoAuditoria> auditoria = FXCollections.observableArrayList();
	
	/**
	 * Selectable statuses, filled once in initialize from the purchase-order status set.
	 */
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();

	private Command saveCommand;
	private Command auditoriaCommand;
	
	private CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());
		
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				
			}
		});
		
		// The audit log is fetched once on demand. It is cleared in setEntidad(), so a model
		// reused for another document fetches that document's entries.
		auditoriaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Traemos la información para LOG de Auditoria si no se ha capturado todavía.
				if(auditoria.size() == 0) {
					auditoria.addAll(	catalogosService.getAuditoriaDocumento(TiposComprobante.REQUISICION, idDoc.get()) );
				}
			}
		});
		
	}

	@Override
	public RequisicionTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(RequisicionTO vo) {
		idDoc.set(vo.getIdRequisicion());
		referencia.set(vo.getReferencia());
		comentarios.set(vo.getComentarios());
		folio.set(vo.getFolio());
		// A null date leaves fecha at its previous value; otherwise the stored date is converted
		// to a LocalDate.
		if(vo.getFecha() != null)
			fecha.set(vo.getFecha().toLocalDate());
		// Positive ids map through EstatusDocumentoAdmin.fromInt; zero or negative ids yield
		// BORRADOR.
		if(vo.getIdEstatus() > 0)
			this.estatusOrden.set(EstatusDocumentoAdmin.fromInt(vo.getIdEstatus()));	
		else
			this.estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		// Replaces the line items rather than appending, so reusing the model for another
		// requisition shows only its lines.
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());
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

	public LocalDate getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDate> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha.set(fecha);
	}

	public ObservableList<RequisicionPartidaTO> getConceptos() {
		return conceptos;
	}

	public ObservableList<ProcesoAuditoria> getAuditoria() {
		return auditoria;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Busy follows saveCommand alone, so running the audit command does not mark the model
		// busy. initialize must have run first.
		return saveCommand.runningProperty();
	}
	
	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}

}
