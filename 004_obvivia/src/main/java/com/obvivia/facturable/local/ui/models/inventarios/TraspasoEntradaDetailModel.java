/*
 * Holds the header of a received transfer for a detail screen: id, folio, reference, date, status,
 * its line items and its audit trail. initialize fills the status choices and creates the
 * commands. setEntidad copies a TraspasoTO into the properties, replaces the line items and
 * empties the audit list, so the audit command fetches again for the new folio. The audit entries
 * are fetched lazily through auditoriaCommand rather than when an entity is loaded.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.TraspasoTO;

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

public class TraspasoEntradaDetailModel implements PaneModel<TraspasoTO> {

	/**
	 * Resolved at construction and used only by the audit command to fetch entries by folio.
	 */
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
	private final StringProperty folio = new SimpleStringProperty();
	private final StringProperty referencia = new SimpleStringProperty();
	private final StringProperty encargado = new SimpleStringProperty();
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
	private final StringProperty comentario = new SimpleStringProperty();
	/**
	 * Starts as BORRADOR and falls back to it in setEntidad when the incoming status is missing or
	 * has a non-positive id.
	 */
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(
			EstatusDocumentoAdmin.BORRADOR);
	private final IntegerProperty cantidadEnviada = new SimpleIntegerProperty();

	private final ObservableList<TraspasoPartidaTO> conceptos = FXCollections.observableArrayList();
	private final ObservableList<ProcesoAuditoria> auditoria = FXCollections.observableArrayList();
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();

	private Command saveCommand;
	private Command auditoriaCommand;

	private CompositeValidator formValidator = new CompositeValidator();

	@SuppressWarnings("unchecked")
	public void initialize() {
		
		// The choices come from the purchase-order status set in EstatusDocumentoAdmin.
		estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());

		saveCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {

			}
		});

		// La auditoría se carga una sola vez por folio
		auditoriaCommand = new DelegateCommand(() -> new Action() {

			// Fetching is skipped once entries are present, so repeated executions do not call the
			// service again for the same transfer.
			@Override
			protected void action() throws Exception {
				// Runs the lookup only while the list is empty, so later runs keep the first
				// result; setEntidad clears the list when another transfer is loaded.
				if (auditoria.size() == 0) {
					auditoria.addAll(catalogosService.getAuditoriaPorIdentificador(folio.get()));
				}
			}
		});

	}

	@Override
	public TraspasoTO getEntidad() {
		return null;
	}
	
	@Override
	public void setEntidad(TraspasoTO vo) {
		// A null or non-positive id is stored as 0.
		if (vo.getIdTraspaso() != null && vo.getIdTraspaso().intValue() > 0) {
			idDoc.set(vo.getIdTraspaso());
		} else {
			idDoc.set(0);
		}
		referencia.set(vo.getReferencia());
		// A null folio becomes an empty string, so folio is never null after loading, and neither
		// is the value the audit command passes to the service.
		if (vo.getFolio() != null) {
			folio.set(vo.getFolio());
		} else {
			folio.set("");
		}
		// The comment is reset on every load and is not taken from the entity.
		comentario.set("");

		// A null date leaves the previous value in place, so a date can carry over from a
		// previously loaded transfer.
		if (vo.getFecha() != null) {
			fecha.set(vo.getFecha().toLocalDate());
		}
		if (vo.getEstatus() != null && vo.getEstatus().getId() > 0) {
			estatusOrden.set(vo.getEstatus());
		} else {
			estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		}

		// The line items are replaced, not merged, on each load.
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());
		// Emptying the audit list re-arms auditoriaCommand, which only fetches while the list is
		// empty.
		auditoria.clear();
	}

	public final int getCantidadEnviada() {
		return cantidadEnviadaProperty().get();
	}
	public final void setCantidadEnviada(int value) {
		cantidadEnviadaProperty().set(value);
	}
	public IntegerProperty cantidadEnviadaProperty() {
		return cantidadEnviada;
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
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

	public ObservableList<TraspasoPartidaTO> getConceptos() {
		return conceptos;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public ObservableList<ProcesoAuditoria> getAuditoria() {
		return auditoria;
	}

	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}
}
