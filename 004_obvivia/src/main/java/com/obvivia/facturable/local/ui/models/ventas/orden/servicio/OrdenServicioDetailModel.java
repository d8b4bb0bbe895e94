/*
 * Holds the display state of one service order for a detail pane as JavaFX properties and lists.
 * setEntidad copies an OrdenServicioVO into them, formatting dates as text and turning the
 * invoiced flag into "Si" or "No". The audit trail is loaded separately by auditoriaCommand, which
 * asks the catalog service for the entries of the current idDoc. setEntidad empties that audit
 * list, so the next run of the command loads entries for the newly shown order. initialize creates
 * both commands, so it must run before the commands or busyProperty are used.
 */
package com.obvivia.facturable.local.ui.models.ventas.orden.servicio;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class OrdenServicioDetailModel implements PaneModel<OrdenServicioVO>{

	/**
	 * Looked up from BeanUtil when the model is constructed; the shown code calls it only from the
	 * audit command.
	 */
	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * Starts at 0 until setEntidad copies the order id; the audit query reads it at the moment the
	 * command runs.
	 */
	private final LongProperty idDoc = new SimpleLongProperty(0L);
	private final StringProperty cliente = new SimpleStringProperty();
	private final StringProperty contacto = new SimpleStringProperty();
	private final StringProperty vendedor = new SimpleStringProperty();
	private final StringProperty folio = new SimpleStringProperty();
	/**
	 * Starts as BORRADOR, and setEntidad falls back to BORRADOR when the order has no status, so
	 * after setEntidad it is never null.
	 */
	private final ObjectProperty<EstatusDocumentoAdmin> estatus = new SimpleObjectProperty<EstatusDocumentoAdmin>(
			EstatusDocumentoAdmin.BORRADOR);
	private final StringProperty facturada = new SimpleStringProperty();
	private final StringProperty fechaCaptura = new SimpleStringProperty();
	private final StringProperty fechaCierre = new SimpleStringProperty();
	private final StringProperty comentarios = new SimpleStringProperty();
	/**
	 * setEntidad leaves this value untouched, so it keeps ZERO or whatever setImporte last stored.
	 */
	private final ObjectProperty<BigDecimal> importe = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	/**
	 * Filled from the order's subtotal, not from a separate total field.
	 */
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> comision = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	/**
	 * Both lists are final, and setEntidad refills them in place, so any listener attached once
	 * keeps seeing each new order.
	 */
	private final ObservableList<PartidaOrdenServicioVO> partidas = FXCollections.<PartidaOrdenServicioVO>observableArrayList();
	private final ObservableList<ProcesoAuditoria> auditoria = FXCollections.<ProcesoAuditoria>observableArrayList();

	private Command saveCommand;

	private Command auditoriaCommand;

	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Creates the commands, so getSaveCommand, getAuditoriaCommand and busyProperty return or
	 * dereference null until this has run.
	 */
	public void initialize() {
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {}
		});

		// La auditoria se consulta una sola vez por documento
		this.auditoriaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Only loads when the list is empty; setEntidad clears it for another order, and
				// an order with no audit entries is queried again on every run.
				if(auditoria.isEmpty()) {
					// The long id is narrowed to int for the service call, so ids outside the int
					// range reach the service changed.
					auditoria.addAll(catalogosService.getAuditoriaDocumento(TiposComprobante.ORDEN_SERVICIO, (int)idDoc.get()));
				}
			}
		});
	}

	@Override
	public OrdenServicioVO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(OrdenServicioVO vo) {
		// vo must be non-null; nearly every property is overwritten here, so no value from the
		// previously shown order survives except importe.
		this.idDoc.set(vo.getId());
		this.folio.set(vo.getFolio());
		// A missing date becomes an empty string rather than null, so the date text properties
		// always hold a String after this call.
		if(vo.getFechaCaptura()!= null) {
			this.fechaCaptura.set(Formatter.DATETIME_FORMAT.format(vo.getFechaCaptura()));
		} else {
			this.fechaCaptura.set("");
		}
		if(vo.getFechaCierre() != null) {
			this.fechaCierre.set(Formatter.DATETIME_FORMAT.format(vo.getFechaCierre()));
		} else {
			this.fechaCierre.set("");
		}
		this.cliente.set(vo.getCliente());
		this.contacto.set(vo.getContacto());
		this.vendedor.set(vo.getVendedor());
		this.comision.set(vo.getComision());
		this.total.set(vo.getSubtotal());
		// Converts the boolean into display text, for example true becomes "Si" and false becomes
		// "No".
		this.facturada.set(vo.isFacturada() ? "Si" : "No");
		this.comentarios.set(vo.getComentarios());
		
		if(vo.getEstatus() !=null) {
			this.estatus.set(vo.getEstatus());
		} else {
			this.estatus.set(EstatusDocumentoAdmin.BORRADOR);
		}
		
		// Clearing before adding replaces the items instead of appending, so showing order B after
		// order A lists only B's items.
		this.partidas.clear();
		this.partidas.addAll(vo.getPartidas());
		// Emptying the list re-arms the audit command's isEmpty check, so the next run queries the
		// new idDoc instead of keeping the previous order's entries.
		this.auditoria.clear();
	}

	public Command getSaveCommand() {
		return saveCommand;
	}
	
	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reflects only the save command's running state; a running audit query does not mark the
		// pane busy.
		return saveCommand.runningProperty();
	}

	public long getIdDoc() {
		return idDoc.get();
	}

	public LongProperty idDocProperty() {
		return idDoc;
	}

	public void setIdDoc(long idDoc) {
		this.idDoc.set(idDoc);
	}

	public String getCliente() {
		return cliente.get();
	}

	public StringProperty clienteProperty() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente.set(cliente);
	}

	public String getContacto() {
		return contacto.get();
	}

	public StringProperty contactoProperty() {
		return contacto;
	}

	public void setContacto(String contacto) {
		this.contacto.set(contacto);
	}

	public String getVendedor() {
		return vendedor.get();
	}

	public StringProperty vendedorProperty() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor.set(vendedor);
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

	public EstatusDocumentoAdmin getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus.set(estatus);
	}

	public String getFacturada() {
		return facturada.get();
	}

	public StringProperty facturadaProperty() {
		return facturada;
	}

	public void setFacturada(String facturada) {
		this.facturada.set(facturada);
	}

	public String getFechaCaptura() {
		return fechaCaptura.get();
	}

	public StringProperty fechaCapturaProperty() {
		return fechaCaptura;
	}

	public void setFechaCaptura(String fechaCaptura) {
		this.fechaCaptura.set(fechaCaptura);
	}

	public String getFechaCierre() {
		return fechaCierre.get();
	}

	public StringProperty fechaCierreProperty() {
		return fechaCierre;
	}

	public void setFechaCierre(String fechaCierre) {
		this.fechaCierre.set(fechaCierre);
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

	public BigDecimal getImporte() {
		return importe.get();
	}

	public ObjectProperty<BigDecimal> importeProperty() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe.set(importe);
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

	public BigDecimal getTotal() {
		return total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	/**
	 * Returns the live list, so edits made by callers show in the model, and the next setEntidad
	 * replaces them.
	 */
	public ObservableList<PartidaOrdenServicioVO> getPartidas() {
		return partidas;
	}

	/**
	 * Returns the live list that the audit command fills and that setEntidad clears.
	 */
	public ObservableList<ProcesoAuditoria> getAuditoria() {
		return auditoria;
	}

}
