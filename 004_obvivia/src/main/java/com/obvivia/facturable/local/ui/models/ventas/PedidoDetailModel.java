/*
 * Holds the JavaFX properties behind a pedido detail pane. setEntidad copies a Pedido2TO into
 * observable fields, a line-item list and an audit list, all exposed through property accessors.
 * initialize must run before setEntidad: it fills the currency catalog that setEntidad matches
 * against, and it creates the commands that busyProperty and the audit view use. The audit trail
 * is fetched lazily by auditoriaCommand. Each setEntidad resets it, so switching documents
 * triggers one fresh fetch.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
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

public class PedidoDetailModel implements PaneModel<Pedido2TO> {

	/**
	 * Looked up from the bean registry when the instance is created, so construction needs
	 * BeanUtil to be ready.
	 */
	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	/**
	 * Id of the loaded pedido, 0 until setEntidad runs; auditoriaCommand passes it to the audit
	 * query.
	 */
	private final IntegerProperty idDoc;
	private final StringProperty cliente;
	private final StringProperty folio;
	private final ObjectProperty<MonedaTO> moneda;
	private final ObjectProperty<BigDecimal> tipoCambio;
	private final ObjectProperty<EstatusDocumentoAdmin> estatus;
	private final ObjectProperty<LocalDate> fecha;
	private final ObjectProperty<LocalDate> fechaEstimada;
	/**
	 * Gross amount before discount; setEntidad derives it instead of reading it from the pedido.
	 */
	private final ObjectProperty<BigDecimal> importe;
	private final ObjectProperty<BigDecimal> descuento;
	private final ObjectProperty<BigDecimal> subtotal;
	private final ObjectProperty<BigDecimal> trasladados;
	private final ObjectProperty<BigDecimal> retenidos;
	private final ObjectProperty<BigDecimal> total;
	private final StringProperty referencia;
	private final StringProperty comentarios;
	private final ObservableList<PedidoPartidaTO> conceptos;
	private final ObservableList<ProcesoAuditoria> auditoria;
	/**
	 * Currency catalog filled by initialize; setEntidad picks the moneda value from this list.
	 */
	private final ObservableList<MonedaTO> monedas;
	
	private Command saveCommand;
	private Command auditoriaCommand;
	
	private CompositeValidator formValidator;

	/**
	 * Starts with the defaults of a blank document: id 0, exchange rate 1, status BORRADOR, all
	 * amounts zero and an empty reference. The currency list and the commands stay empty until
	 * initialize.
	 */
	public PedidoDetailModel() {
		this.idDoc = new SimpleIntegerProperty(0);
		this.cliente = new SimpleStringProperty();
		this.folio = new SimpleStringProperty();
		this.moneda = new SimpleObjectProperty<>();
		this.tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
		this.estatus = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
		this.fecha = new SimpleObjectProperty<>();
		this.fechaEstimada = new SimpleObjectProperty<>();
		this.importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.total = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.referencia = new SimpleStringProperty("");
		this.comentarios = new SimpleStringProperty();
		this.conceptos = FXCollections.observableArrayList();
		this.auditoria = FXCollections.observableArrayList();
		this.monedas = FXCollections.observableArrayList();
		this.formValidator = new CompositeValidator();
	}

	public void initialize() {
		// Loaded before any setEntidad call, so the currency lookup there has entries to match.
		monedas.addAll(catalogosService.getMonedas());
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
		// Reads idDoc when it runs rather than when it is built, so it always queries the id set
		// by the latest setEntidad.
		auditoriaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Audit entries load only on the first run for a document; setEntidad clears
				// them when another document is loaded.
				if (auditoria.size() == 0) {
					auditoria.addAll(catalogosService.getAuditoriaDocumento(TiposComprobante.PEDIDO, idDoc.get()));
				}
			}
		});
	}

	@Override
	public Pedido2TO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(Pedido2TO vo) {
		// Expects a non-null pedido with a non-null fecha and moneda; these are dereferenced
		// without checks.
		idDoc.set(vo.getIdPedido());
		folio.set(vo.getFolio());
		fecha.set(vo.getFecha().toLocalDate());
		if (vo.getFechaEstimada()!=null)
			fechaEstimada.set(vo.getFechaEstimada().toLocalDate());
		cliente.set(vo.getCliente());
		// Matches by id against the catalog, so the property holds the list's own instance rather
		// than the pedido's copy. With no match, the currency becomes null.
		moneda.set(monedas.stream().filter( x -> x.getidMoneda()==vo.getMoneda().getidMoneda()).findFirst().orElse(null));
		tipoCambio.set(vo.getTipoCambio());
		// Gross amount is rebuilt as subtotal plus discount; e.g. subtotal 90.00 and descuento
		// 10.00 give importe 100.00.
		importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
		descuento.set(vo.getDescuentoTotal());
		subtotal.set(vo.getSubtotal());
		trasladados.set(vo.getImpuestosTrasladados());
		retenidos.set(vo.getImpuestosRetenidos());
		total.set(vo.getTotal());
		comentarios.set(vo.getComentarios());
		referencia.set(vo.getReferencia());
		// A pedido with no status is shown as BORRADOR, the same default as a new model.
		if(vo.getEstatus() != null)
			estatus.set(vo.getEstatus());
		else
			estatus.set(EstatusDocumentoAdmin.BORRADOR);
		// Clear followed by add replaces the line items in place, so anything holding this
		// ObservableList sees the change.
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());
		// Emptying the audit list makes the next auditoriaCommand run fetch entries for this
		// document.
		auditoria.clear();
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Aggregated status of all validators registered in formValidator.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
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

	public String getFolio() {
		return folio.get();
	}

	public StringProperty folioProperty() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio.set(folio);
	}

	public MonedaTO getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda.set(moneda);
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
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

	public BigDecimal getImporte() {
		return importe.get();
	}

	public ObjectProperty<BigDecimal> importeProperty() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe.set(importe);
	}

	public BigDecimal getDescuento() {
		return descuento.get();
	}

	public ObjectProperty<BigDecimal> descuentoProperty() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento.set(descuento);
	}

	public BigDecimal getSubtotal() {
		return subtotal.get();
	}

	public ObjectProperty<BigDecimal> subtotalProperty() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal.set(subtotal);
	}

	public BigDecimal getTrasladados() {
		return trasladados.get();
	}

	public ObjectProperty<BigDecimal> trasladadosProperty() {
		return trasladados;
	}

	public void setTrasladados(BigDecimal trasladados) {
		this.trasladados.set(trasladados);
	}

	public BigDecimal getRetenidos() {
		return retenidos.get();
	}

	public ObjectProperty<BigDecimal> retenidosProperty() {
		return retenidos;
	}

	public void setRetenidos(BigDecimal retenidos) {
		this.retenidos.set(retenidos);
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

	public String getReferencia() {
		return referencia.get();
	}

	public StringProperty referenciaProperty() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia.set(referencia);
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

	public LocalDate getFechaEstimada() {
		return fechaEstimada.get();
	}

	public ObjectProperty<LocalDate> fechaEstimadaProperty() {
		return fechaEstimada;
	}

	public void setFechaEstimada(LocalDate fechaEstimada) {
		this.fechaEstimada.set(fechaEstimada);
	}

	public ObservableList<PedidoPartidaTO> getConceptos() {
		return conceptos;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Tracks only saveCommand's running state, so it needs initialize to have run; runs of
		// auditoriaCommand do not count as busy.
		return saveCommand.runningProperty();
	}

	public ObservableList<ProcesoAuditoria> getAuditoria() {
		return auditoria;
	}

	/**
	 * No background flag was passed when it was built, so its Action runs on the calling thread.
	 */
	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}
}
