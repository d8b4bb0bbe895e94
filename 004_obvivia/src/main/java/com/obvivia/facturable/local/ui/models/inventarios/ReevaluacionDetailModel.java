/*
 * Holds one inventory reevaluation document as JavaFX properties and lists that a view can bind
 * to. setEntidad copies a transfer object into those properties, replacing the line list each
 * time. Status choices and the two commands are only created in initialize. So initialize must run
 * before busyProperty, getSaveCommand or getAuditoriaCommand are used, or those will see a null
 * command.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.inventarios.to.ReevaluacionTO;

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

public class ReevaluacionDetailModel implements PaneModel<ReevaluacionTO>{

	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
	private final StringProperty referencia = new SimpleStringProperty();
	private final StringProperty folio = new SimpleStringProperty();
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<LocalDate> ();
	/**
	 * Starts as BORRADOR, the same value setEntidad falls back to when the loaded document has no
	 * positive status id.
	 */
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
	private final ObservableList<ReevaluacionPartidaTO> conceptos = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();
	private final ObservableList<CuentaContableTO> cuentas = FXCollections.observableArrayList();
		
	private Command saveCommand;
	private Command auditoriaCommand;
	private CompositeValidator formValidator = new CompositeValidator();

	public void initialize(){
		
		// addAll appends, so each further call to initialize lists every status again.
		estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());

        saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				
			} 
		});
        
        auditoriaCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() throws Exception{
				
			} 
		});
	}
	
	public ReevaluacionDetailModel() {
		
	}

	@Override
	public ReevaluacionTO getEntidad() {
		
		return null;
	}

	@Override
	public void setEntidad(ReevaluacionTO vo) {
		
		// vo must be non-null, and its id must be non-null too, because the Integer is unboxed
		// into an int property.
		idDoc.set(vo.getIdReevaluacion());
		referencia.set(vo.getReferencia());
		folio.set(vo.getFolio());
		
		// The date is only replaced when present, so loading a document without a date leaves the
		// previously shown date in place.
		if(vo.getFecha() != null)
			fecha.set(vo.getFecha().toLocalDate());
		
		// A null or zero status id gives BORRADOR, and any positive id is mapped through fromInt.
		// Unlike the date, the status never keeps a stale value.
		if(vo.getIdEstatus() != null && vo.getIdEstatus() > 0)
			estatusOrden.set(EstatusDocumentoAdmin.fromInt(vo.getIdEstatus()));
		else
			estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		
		// Clearing first makes the list match the loaded document exactly instead of accumulating
		// lines. vo.getPartidas() must be non-null for addAll.
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		
		// Busy follows the save command's running flag, so the view shows busy only while a save
		// runs.
		return saveCommand.runningProperty();
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation(){
		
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
	
	public ObservableList<ReevaluacionPartidaTO> getConceptos() {
		return conceptos;
	}

	public ObservableList<CuentaContableTO> getCuentas() {
		return cuentas;
	}
	
	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}
	
}
