/*
 * Holds the editable state of one goods receipt for a JavaFX form: header fields as properties,
 * the receipt lines, lists of choices, and BigDecimal totals. The constructor gets the services
 * from BeanUtil. initialize loads the supplier, status and warehouse lists and builds the
 * commands. It must run before setEntidad, which matches the supplier against the loaded
 * proveedores list. setEntidad copies a ReciboMercanciasTO into the properties, replaces the lines
 * and recomputes subtotal, descuento and total from them. The audit command fetches audit entries
 * for the current idDoc the first time it runs.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;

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

public class ReciboDetailModel implements PaneModel<ReciboMercanciasTO> {
	
	/**
	 * Used only from initialize and from the audit command's action.
	 */
	private IAlmacenesService almacenesService;
	private IComprasService compraService;
	private ICatalogosService catalogosService;
	
	/**
	 * Starts at 0 and gets the receipt id in setEntidad; the audit command reads its current value
	 * when it runs.
	 */
	private final IntegerProperty idDoc;
	private final ObjectProperty<ProveedorVO> proveedor;
	private final StringProperty referencia;
	private final ObjectProperty<LocalDate> fecha;
	private final StringProperty comentarios;
	private final ObjectProperty<EstatusDocumentoAdmin> estatusOrden;
	private final StringProperty folio;

	/**
	 * Replaced as a whole in setEntidad, and the only source of the three totals.
	 */
	private final ObservableList<ReciboMercanciasPartidaTO> conceptos;
	/**
	 * Filled by auditoriaCommand; once it has entries the command no longer queries, so it keeps
	 * the first result it loaded.
	 */
	private final ObservableList<ProcesoAuditoria> auditoria;
	
	/**
	 * Choice lists, all empty until initialize loads them.
	 */
	private final ObservableList<AlmacenTO> almacenes;
	private final ObservableList<ProveedorVO> proveedores;
	private final ObservableList<EstatusDocumentoAdmin> estatus;
	
	/**
	 * The totals start at ZERO rather than null, so the add calls in setEntidad always have a
	 * value to build on.
	 */
	private final ObjectProperty<BigDecimal> subtotal;
	private final ObjectProperty<BigDecimal> descuento;
	private final ObjectProperty<BigDecimal> total;
	
	private Command saveCommand;
	private Command auditoriaCommand;
	
	private CompositeValidator formValidator;

	public ReciboDetailModel() {
		almacenesService = BeanUtil.getBean(IAlmacenesService.class);
		compraService = BeanUtil.getBean(IComprasService.class);
		catalogosService = BeanUtil.getBean(ICatalogosService.class);

		idDoc = new SimpleIntegerProperty(0);
		proveedor = new SimpleObjectProperty<>();
		referencia = new SimpleStringProperty();
		fecha = new SimpleObjectProperty<>();
		comentarios = new SimpleStringProperty("");
		// A model that never receives an entity keeps the BORRADOR status.
		estatusOrden = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
		folio = new SimpleStringProperty();
		
		conceptos = FXCollections.observableArrayList();
		auditoria = FXCollections.observableArrayList();
		almacenes = FXCollections.observableArrayList();
		proveedores = FXCollections.observableArrayList();
		estatus = FXCollections.observableArrayList();

		subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
		descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
		total = new SimpleObjectProperty<>(BigDecimal.ZERO);

		formValidator = new CompositeValidator();
	}
	
	public void initialize() {
		// addAll appends, so running initialize a second time would list each supplier, status and
		// warehouse twice.
		proveedores.addAll(compraService.getProveedoresActivos());
		estatus.addAll(EstatusDocumentoAdmin.getEstatusReciboMercancias());
		almacenes.addAll(almacenesService.getAlmacenesPermitidos());
		
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
										
			}
		});	

		auditoriaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// A size of zero means nothing has been loaded yet; later runs reuse the list
				// without calling the service.
				if (auditoria.size() == 0)
					auditoria.addAll(catalogosService.getAuditoriaDocumento(TiposComprobante.RECIBO_MERCANCIAS, idDoc.get()));
			}
		});

	}

	@Override
	public ReciboMercanciasTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(ReciboMercanciasTO vo) {
		// vo must not be null, and every field it holds overwrites the form's current values.
		idDoc.set(vo.getIdReciboMercancias());
		referencia.set(vo.getReferencia());
		comentarios.set(vo.getComentarios());
		folio.set(vo.getFolio());
		// A null date leaves fecha at whatever it held before.
		if (vo.getFecha() != null)
			fecha.set(vo.getFecha().toLocalDate());
		// The supplier is taken from the loaded list by id, so the property holds the very item in
		// proveedores, or null when no id matches. With a non-empty list, getIdProveedor must not
		// be null, because equals is called on it.
		proveedor.set(proveedores.stream()
				.filter(c -> vo.getIdProveedor().equals(c.getIdProveedor()))
				.findFirst()
				.orElse(null));
		
		// A null status or one with id 0 or less falls back to BORRADOR.
		if (vo.getEstatus() != null && vo.getEstatus().getId() > 0)
			estatusOrden.set(vo.getEstatus());
		else
			estatusOrden.set(EstatusDocumentoAdmin.BORRADOR);
	
		// Clearing first keeps lines from an earlier receipt out of the new totals.
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());
		
		// The totals are reset first and then rebuilt from the lines of this receipt.
		subtotal.set(BigDecimal.ZERO);
		descuento.set(BigDecimal.ZERO);
		total.set(BigDecimal.ZERO);
		if (conceptos != null && !conceptos.isEmpty()) {
			// Example: lines with cost 100 and discount 10, and cost 50 with a null discount, give
			// subtotal 150, descuento 10 and total 140.
			for (ReciboMercanciasPartidaTO res : conceptos) {
				// A null costoEntrada counts as zero in the subtotal.
				subtotal.set(subtotal.get().add((res.getCostoEntrada() != null) 
						? res.getCostoEntrada() : BigDecimal.ZERO)); 
				descuento.set(descuento.get().add((res.getDescuento() != null) 
						? res.getDescuento() : BigDecimal.ZERO));
				// A line adds to total only when its cost is present, and a null discount counts as
				// zero. For example, cost 100 with discount 10 adds 90, and cost 100 with a null
				// discount adds 100.
				total.set(total.get().add((res.getCostoEntrada() != null) 
						? res.getCostoEntrada().subtract((res.getDescuento() != null) ? res.getDescuento() : BigDecimal.ZERO)
						: BigDecimal.ZERO));		
			}
		}

	}

	/**
	 * Returns null until initialize has created the command.
	 */
	public Command getSaveCommand() {
		return saveCommand;
	}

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

	public EstatusDocumentoAdmin getEstatus() {
		return estatusOrden.get();
	}

	public ObjectProperty<EstatusDocumentoAdmin> estatusProperty() {
		return estatusOrden;
	}

	public void setEstatus(EstatusDocumentoAdmin estatusOrden) {
		this.estatusOrden.set(estatusOrden);;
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

	public BigDecimal getTotal() {
		return total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	public ObservableList<ReciboMercanciasPartidaTO> getConceptos() {
		return conceptos;
	}
	
	public ObservableList<ProcesoAuditoria> getAuditoria() {
		return auditoria;
	}

	/**
	 * Follows the save command's running state, so it needs initialize to have run first.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	/**
	 * Null until initialize has run.
	 */
	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}

}
