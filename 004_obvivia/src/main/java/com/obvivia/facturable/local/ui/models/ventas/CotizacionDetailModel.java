/*
 * Holds the detail of one quotation as JavaFX properties for a view. initialize loads the currency
 * catalog and creates the commands. setEntidad then copies a quotation into the properties,
 * resolving the receiver's display name through client or prospect lookups and matching the
 * currency against the loaded catalog, so it must run after initialize. auditoriaCommand fetches
 * the audit trail lazily for the current idDoc, and each setEntidad clears the trail so the next
 * request reloads it for the new document.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.ventas.enums.TipoReceptorCotizacion;
import com.obvivia.facturable.ventas.to.CotizacionPartidaTO;
import com.obvivia.facturable.ventas.to.CotizacionTO;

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

public class CotizacionDetailModel implements PaneModel<CotizacionTO>{
	
	/**
	 * Services resolved from the bean container at construction: catalogs for currencies and the
	 * audit trail, billing for client names, and sales for prospect names.
	 */
	private final ICatalogosService catalogosService;
	private final IFacturacionService facturacionService;
	private final IVentasService ventasService;
	
	
	/**
	 * Quotation id, 0 until setEntidad runs, and the key used to fetch the audit trail.
	 */
	private final IntegerProperty idDoc;
	/**
	 * Display name of the receiver, either a client's legal name or a prospect's name, and an
	 * empty string when no match is found.
	 */
	private final StringProperty cliente;
	private final StringProperty folio;
	private final ObjectProperty<MonedaTO> moneda;
	private final ObjectProperty<BigDecimal> tipoCambio;
	private final ObjectProperty<EstatusDocumentoAdmin> estatus;
	private final ObjectProperty<LocalDate> fecha;
	private final ObjectProperty<LocalDate> fechaEstimada;
	/**
	 * Amount before discount, derived in setEntidad as subtotal plus discount rather than read
	 * directly.
	 */
	private final ObjectProperty<BigDecimal> importe;
	private final ObjectProperty<BigDecimal> descuento;
	private final ObjectProperty<BigDecimal> subtotal;
	private final ObjectProperty<BigDecimal> trasladados;
	private final ObjectProperty<BigDecimal> retenidos;
	private final ObjectProperty<BigDecimal> total;

	private final StringProperty referencia;
	private final StringProperty comentarios;
	private final ObservableList<CotizacionPartidaTO> conceptos;
	private final ObjectProperty<TipoReceptorCotizacion> tipoReceptor;
	private final ObservableList<ProcesoAuditoria> auditoria;
	/**
	 * Currency catalog loaded in initialize; setEntidad picks the moneda instance from this list
	 * by id.
	 */
	private final ObservableList<MonedaTO> monedas;
	
	
	private Command saveCommand;
	private Command auditoriaCommand;
    
    private final CompositeValidator formValidator;
    
	
	public CotizacionDetailModel() {
		this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
		this.facturacionService = BeanUtil.getBean(IFacturacionService.class);
		this.ventasService = BeanUtil.getBean(IVentasService.class);
		
		this.idDoc = new SimpleIntegerProperty(0);
		this.cliente = new SimpleStringProperty();
		this.folio = new SimpleStringProperty();
		this.moneda = new SimpleObjectProperty<>();
		this.tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
		// Status of a quotation that has none, and reapplied in setEntidad when a loaded quotation
		// carries a null status.
		this.estatus = new SimpleObjectProperty<>(EstatusDocumentoAdmin.BORRADOR);
		this.fecha = new SimpleObjectProperty<>();
		this.fechaEstimada = new SimpleObjectProperty<>();
		
		this.importe = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.descuento = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.subtotal = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.trasladados = new SimpleObjectProperty<>(BigDecimal.ZERO);
		this.retenidos = new SimpleObjectProperty<>(BigDecimal.ZERO);;
		this.total = new SimpleObjectProperty<>(BigDecimal.ZERO);
		

		this.referencia = new SimpleStringProperty("");
		this.comentarios = new SimpleStringProperty();
		this.conceptos = FXCollections.observableArrayList();
		// Default receiver type until setEntidad copies the quotation's own type.
		this.tipoReceptor = new SimpleObjectProperty<>(TipoReceptorCotizacion.PROSPECTO);
		this.auditoria = FXCollections.observableArrayList();
		this.monedas = FXCollections.observableArrayList();
		
		this.formValidator = new CompositeValidator();
	}
	
	public void initialize() {
		
		// Must run before setEntidad, because currency matching searches only this list.
		monedas.addAll(catalogosService.getMonedas());
		saveCommand = new DelegateCommand(() -> new Action() {
	         @Override
	         protected void action(){

	         }
		});
		
		
		// La auditoria se carga una sola vez, al solicitarse por primera vez.
		auditoriaCommand = new DelegateCommand(() -> new Action() {
	         @Override
	         protected void action() throws Exception {
	        	 // Fetches only while the list is empty, so repeated requests reuse the first
	        	 // result until setEntidad clears it.
	        	 if(auditoria.size() == 0)
	        		 auditoria.addAll(catalogosService.getAuditoriaDocumento(TiposComprobante.COTIZACION, idDoc.get()));
	         }
		}); 
		
	}

	@Override
	public CotizacionTO getEntidad() {
		
		return null;
	
	}

	@Override
	public void setEntidad(CotizacionTO vo) {
		
		idDoc.set(vo.getIdCotizacion());
		folio.set(vo.getFolio());
		
		tipoReceptor.set(vo.getTipoReceptor());
		
		// Receiver type id 2 looks the receiver up among billing clients, and id 1 looks it up
		// among the prospects returned for a blank ProspectoTO filter. Any other id leaves cliente
		// unchanged.
		if(vo.getTipoReceptor().getId() == 2) {
			// Takes the first client whose id matches; with no match the name becomes an empty
			// string rather than null.
			ClienteBase info = facturacionService.getClientesFacturacion().stream().filter(e-> vo.getIdReceptor() == e.getIdCliente()).findFirst().orElse(null);
			cliente.set(info != null ? info.getRazonSocial() : "");
		} else if(vo.getTipoReceptor().getId() == 1) {
			ProspectoTO prospecto =  ventasService.searchProspectos(new ProspectoTO()).stream().filter(e-> vo.getIdReceptor() == e.getIdProspecto()).findFirst().orElse(null);
			cliente.set(prospecto != null ? prospecto.getNombre() : "");
		}
		
		// Keeps only the date part of the document's date.
		fecha.set(vo.getFecha().toLocalDate());
		
		// A null estimated date leaves the property's previous value in place.
		if(vo.getFechaEstimada() != null)
			fechaEstimada.set(vo.getFechaEstimada());
		// Matched by id against the catalog instead of using the passed object; the result is null
		// when the id is absent from the catalog or the catalog was not loaded.
		moneda.set( monedas.stream().filter(x -> x.getidMoneda() == vo.getMoneda().getidMoneda()).findFirst().orElse(null));
		tipoCambio.set(vo.getTipoCambio());
		// Example: a subtotal of 900 with a total discount of 100 shows an importe of 1000, the
		// amount before discount.
		importe.set(vo.getSubtotal().add(vo.getDescuentoTotal()));
		descuento.set(vo.getDescuentoTotal());
		subtotal.set(vo.getSubtotal());
		trasladados.set(vo.getImpuestosTrasladados());
		retenidos.set(vo.getImpuestosRetenidos());
		total.set(vo.getTotal());
		comentarios.set(vo.getComentarios());
		referencia.set(vo.getReferencia());
		if(vo.getEstatus() != null) {
			estatus.set(vo.getEstatus());
		} else {
			estatus.set(EstatusDocumentoAdmin.BORRADOR);
		}
	
	
		// Replaced as a whole so lines from a previously shown quotation never remain.
		conceptos.clear();
		conceptos.addAll(vo.getPartidas());
		
		// Emptied so the next auditoriaCommand run fetches the trail for this quotation instead of
		// reusing the previous one.
		auditoria.clear();
		
		
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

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

	public ObservableList<CotizacionPartidaTO> getConceptos() {
		return conceptos;
	}

	public TipoReceptorCotizacion getTipoReceptor() {
		return tipoReceptor.get();
	}

	public ObjectProperty<TipoReceptorCotizacion> tipoReceptorProperty() {
		return tipoReceptor;
	}

	public void setTipoReceptor(TipoReceptorCotizacion tipoReceptor) {
		this.tipoReceptor.set(tipoReceptor);
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reflects the save command created in initialize, so initialize must be called before
		// this is read.
		return saveCommand.runningProperty();
	}
	
	public ObservableList<ProcesoAuditoria> getAuditoria() {
		return auditoria;
	}

	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}


}
