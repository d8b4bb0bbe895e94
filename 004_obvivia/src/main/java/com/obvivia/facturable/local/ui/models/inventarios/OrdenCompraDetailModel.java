/*
 * Holds the header, totals and lines of a purchase order as JavaFX properties for a detail view.
 * initialize loads the active suppliers, the purchase-order statuses and the currencies, and
 * creates the save and audit commands. setEntidad copies an order into the properties, matching
 * its supplier and currency against those loaded lists, so initialize must run first. The audit
 * command fills the audit list from the catalog service on demand, using the document id that
 * setEntidad stored.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;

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

public class OrdenCompraDetailModel implements PaneModel<OrdenCompraTO> {
	/**
	 * Services are fetched from BeanUtil when the model is constructed.
	 */
	private IComprasService compraService =BeanUtil.getBean(IComprasService.class);
	private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * Id of the loaded order; the audit command uses it for its lookup, so it starts at 0 until
	 * setEntidad runs.
	 */
	private final IntegerProperty idDoc = new SimpleIntegerProperty(0);
	private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
	private final StringProperty referencia = new SimpleStringProperty();
	private final StringProperty folio = new SimpleStringProperty();
	private final ObjectProperty<MonedaTO> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<LocalDate> fecha = new SimpleObjectProperty<>();
	/**
	 * Exchange rate starts at 1 and is replaced by the order's value in setEntidad.
	 */
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
	private final StringProperty comentarios = new SimpleStringProperty("");
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR) ;

	/**
	 * Totals are copied from the order as given; nothing in this class recalculates them from the
	 * lines.
	 */
	private final ObjectProperty<BigDecimal> subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	
	private Command saveCommand;
	private Command auditoriaCommand;
	
	/**
	 * The order's lines, replaced as a whole on each setEntidad.
	 */
	private final ObservableList<OrdenCompraPartidaTO> conceptos = FXCollections.observableArrayList();
	/**
	 * Audit entries, filled lazily by auditoriaCommand.
	 */
	private final ObservableList<ProcesoAuditoria> auditoria = FXCollections.observableArrayList();
	/**
	 * Supplier and currency choices loaded once in initialize; setEntidad selects from them.
	 */
	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
	private final ObservableList<MonedaTO> monedas = FXCollections.observableArrayList();
	
	private final ObservableList<EstatusDocumentoAdmin> estatus = FXCollections.observableArrayList();

	private CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Each call appends to the lists, so calling it twice would duplicate the choices.
	 */
	public void initialize() {
		proveedores.addAll(compraService.getProveedoresActivos());
		estatus.addAll(EstatusDocumentoAdmin.getEstatusOrdenCompra());
		monedas.addAll(catalogosService.getMonedas());
		
		this.saveCommand = new DelegateCommand(()-> new Action() {
			
			@Override
			protected void action() {
			}
		});
		// Loads the audit trail for this order as an ORDEN_COMPRA document using idDoc.
		this.auditoriaCommand = new DelegateCommand(() -> new Action() {			
			@Override
			protected void action() throws Exception {
				// Loads only while the list is empty, so later runs reuse the entries already
				// fetched instead of querying again.
				if (auditoria.size() == 0) {
					auditoria.addAll(catalogosService.getAuditoriaDocumento(TiposComprobante.ORDEN_COMPRA, idDoc.get()));
				}
			}
		});
		
	}

	@Override
	public OrdenCompraTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(OrdenCompraTO vo) {

		// The order's id is stored first so a later audit lookup targets this order.
		this.idDoc.set(vo.getIdOrdenCompra());
		this.referencia.set(vo.getReferencia());
		this.comentarios.set(vo.getComentarios());
		this.folio.set(vo.getFolio());
		// The date is converted to a LocalDate only when present; an order without a date leaves
		// the previous fecha in place.
		if (vo.getFecha() != null) {
			this.fecha.set(vo.getFecha().toLocalDate());
		}
		// The supplier is selected from the list loaded in initialize by id; if none matches, or
		// the list was never loaded, it becomes null.
		this.proveedor.set(proveedores.stream().filter(c -> vo.getIdProveedor().equals(c.getIdProveedor())).findFirst().orElse(null));
		// The currency is picked from the loaded catalog by id, and becomes null when no entry
		// matches.
		this.moneda.set(monedas.stream().filter(x -> x.getidMoneda()  == vo.getMoneda().getidMoneda()).findFirst().orElse(null));
		this.tipoCambio.set(vo.getTipoCambio());
		this.subtotal.set(vo.getSubtotal());
		this.descuento.set(vo.getDescuentoTotal());
		this.trasladados.set(vo.getImpuestosTrasladados());
		this.retenidos.set(vo.getImpuestosRetenidos());
		this.total.set(vo.getTotal());
		// A missing status falls back to BORRADOR, the same value the property starts with.
		if (vo.getEstatus() != null) {
			this.estatusOrden.set(vo.getEstatus());
		} else {
			this.estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
		}
		

		// Clearing first keeps lines from a previously loaded order from mixing with the new ones.
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Reports the combined status of formValidator.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public ProveedorVO getProveedor() {
		return proveedor.get();
	}

	public ObjectProperty<ProveedorVO> proveedorProperty() {
		return proveedor;
	}

	public void setProveedor(ProveedorVO proveedor) {
		this.proveedor.set(proveedor);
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
		return estatusOrden.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
		return estatusOrden;
	}

	public void setEstatus(EstatusDocumentoAdmin estatusOrden) {
		this.estatusOrden.set(estatusOrden);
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

	public BigDecimal getDescuento() {
		return descuento.get();
	}

	public ObjectProperty<BigDecimal> descuentoProperty() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento.set(descuento);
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

	public ObservableList<OrdenCompraPartidaTO> getConceptos() {
		return conceptos;
	}

	public ObservableList<ProcesoAuditoria> getAuditoria() {
		return auditoria;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Busy tracks only the save command, not the audit command; it needs initialize to have
		// created saveCommand.
		return saveCommand.runningProperty();
	}

	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}


}
