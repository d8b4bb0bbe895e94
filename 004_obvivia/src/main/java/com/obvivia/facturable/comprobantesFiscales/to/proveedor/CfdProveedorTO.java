/*
 * Holds a supplier fiscal receipt (CFD) as a mutable, serializable transfer object. It can be
 * built from a CfdImportacionTO, from an ImportacionAvanzadaVO, or empty and filled through
 * setters. The CfdImportacionTO constructor copies the header amounts, rebuilds the subtotal when
 * it arrives as zero, and wraps each imported concept and tax into supplier-side objects. The
 * ImportacionAvanzadaVO constructor parses the amounts into BigDecimal, marks the receipt pending
 * and stamps reception and acceptance with the current time. Both constructors run the no-argument
 * constructor first, so the local-tax list exists before anything is appended to it.
 */
package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImportacionAvanzadaVO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CfdProveedorTO implements Serializable {
	/**
	 * Fixed serialization id; changing it makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 207547000351424121L;
	private Integer idCfd;
	private Integer idProveedor;
	private Integer idSucursal;
	private Integer idEmpresa;
	private Integer idTipoComprobante;
	private String serie;
	private String folio;
	private String timbre;
	private BigDecimal subtotal;
	private BigDecimal descuento;
	private BigDecimal total;
	private String moneda;
	private Integer idMoneda;
	private BigDecimal tipoCambio;
	private BigDecimal totalImpuestosRetenidos;
	private BigDecimal totalImpuestosTrasladados;
	private BigDecimal totalImpuestosLocalesRetenidos;
	private BigDecimal totalImpuestosLocalesTrasladados;
	/**
	 * Created at declaration so setConceptosFromConceptoDTO can append at once; setConceptos
	 * replaces this reference with the caller's own list.
	 */
	private List<CfdConceptoProveedorTO> conceptos = new ArrayList<>();
	/**
	 * Created at declaration; the CfdImportacionTO constructor appends one CfdProveedorImpuestoTO
	 * per imported tax to it.
	 */
	private List<CfdProveedorImpuestoTO> impuestos =  new ArrayList<>();
	private String usuario;
	private Integer estatus;
	private String usuarioRecepcion;
	private String usuarioAceptacion;
	private String usuarioCancelacion;
	private Integer esquema;
	private Integer idRegistroProveedor;
	private String poliza;
	private Integer tipoUsuario;
	private LocalDateTime fecha;
	private LocalDate vencimiento;
	private LocalDateTime fechaRecepcion;
	private LocalDateTime fechaAceptacion;
	private LocalDateTime fechaCancelacion;
	private BigDecimal saldoPendiente;
	private LocalDate fechaPago;
	private Integer idCuentaPago;
	/**
	 * Unlike conceptos and impuestos, this list is created in the no-argument constructor, which
	 * both other constructors call first. It holds local transfers and local withholdings together
	 * in one list.
	 */
	private List<CfdProveedorImpuestoTO> impuestosLocales;
	private String formaDePago;
	
    public CfdProveedorTO(){
    	impuestosLocales = new ArrayList<CfdProveedorImpuestoTO>();
    }
    
	/**
	 * Maps an imported receipt. Identifier, folio, stamp UUID and type id are copied only when
	 * present, and the type id only when above zero, so otherwise those fields stay null.
	 */
	public CfdProveedorTO(CfdImportacionTO importacion) {
		this();
		if(importacion.getIdComprobante() != null)
			setIdCfd(importacion.getIdComprobante());
		if(importacion.getFolio() != null)
			setFolio(importacion.getFolio().toString());
		if(importacion.getTimbreFiscal() != null)
			setTimbre(importacion.getTimbreFiscal().getUuid());
		if(importacion.getIdTipoComprobante()>0)
			setIdTipoComprobante(importacion.getIdTipoComprobante());
		setSerie(importacion.getSerie());
		setFecha(importacion.getFecha());
		setVencimiento(importacion.getFechaVencimiento());
		// For any type other than PAGO, a zero subtotal is rebuilt as total minus transferred
		// taxes plus withheld taxes. For example, total 116, transferred 16 and withheld 0 give
		// 100. PAGO receipts keep the subtotal as given, even when it is zero.
		if(!TipoComprobante.getByTipo(importacion.getIdTipoComprobante()).equals(TipoComprobante.PAGO)) {
			if(importacion.getSubTotal().compareTo(BigDecimal.ZERO)==0)
				setSubtotal( ( importacion.getTotal().subtract(importacion.gettotalImpuestosTrasladados()) ).add(importacion.gettotalImpuestosRetenidos()) );
			else
				setSubtotal(importacion.getSubtotal());
		}else
			setSubtotal(importacion.getSubtotal());
		setDescuento(importacion.getDescuentoTotal());
		setTotal(importacion.getTotal());
		// Both the currency code and the currency id are read from the same currency object of the
		// import.
		setMoneda(importacion.getMoneda().getmoneda());
		setIdMoneda(importacion.getMoneda().getidMoneda());
		setTipoCambio(importacion.getTipoCambio());
		setTotalImpuestosRetenidos(importacion.gettotalImpuestosRetenidos());
		setTotalImpuestosTrasladados(importacion.gettotalImpuestosTrasladados());
		// Local tax totals are set only here; the ImportacionAvanzadaVO constructor leaves them
		// null.
		setTotalImpuestosLocalesRetenidos(importacion.getTotalRetencionesLocales());
		setTotalImpuestosLocalesTrasladados(importacion.getTotalTrasladosLocales());
		// Appends to the conceptos list created at declaration instead of replacing it.
		setConceptosFromConceptoDTO(importacion.getConceptos());
		setUsuario(importacion.getUsuario());
	
		// The payment form is kept, upper-cased, only when its version equals CFDv33 or CFDv40.
		// For any other version, or a null value, formaDePago stays null.
		if(importacion.getformaDePago() != null && (importacion.getversion().equals(VersionComprobante.VersionesComprobante.CFDv33.getVersion()) || importacion.getversion().equals(VersionComprobante.VersionesComprobante.CFDv40.getVersion()) ))
			setFormaDePago(importacion.getformaDePago().toUpperCase());
		if(importacion.getImpuestos()!=null) {
			for(CfdImpuestoTO impuesto : importacion.getImpuestos())
				impuestos.add(new CfdProveedorImpuestoTO(impuesto));
		}
		// Clearing first makes the list hold only what this import provides. Transfers are
		// appended before withholdings.
		if(importacion.getImpuestosLocalesVO()!=null) {
			impuestosLocales.clear();
			if(importacion.getImpuestosLocalesVO().getTraslados()!=null && !importacion.getImpuestosLocalesVO().getTraslados().isEmpty())
				impuestosLocales.addAll(importacion.getImpuestosLocalesVO().getTraslados().stream().map(impuestoLocal -> {
					// Each local tax is wrapped through a CfdImpuestoTO built with 0 as its first
					// argument. Its tipoImpuesto is then overwritten with the local tax's
					// description.
					CfdProveedorImpuestoTO to = new CfdProveedorImpuestoTO(new CfdImpuestoTO(Integer.valueOf(0), impuestoLocal));
					to.setTipoImpuesto(impuestoLocal.getDescripcion());
					return to;
				}).collect(Collectors.toList()));
			
			if(importacion.getImpuestosLocalesVO().getRetenciones()!=null && !importacion.getImpuestosLocalesVO().getRetenciones().isEmpty())
				impuestosLocales.addAll(importacion.getImpuestosLocalesVO().getRetenciones().stream().map(impuestoLocal -> {
					// Withholdings are wrapped the same way as the transfers above.
					CfdProveedorImpuestoTO to = new CfdProveedorImpuestoTO(new CfdImpuestoTO(Integer.valueOf(0), impuestoLocal));
					to.setTipoImpuesto(impuestoLocal.getDescripcion());
					return to;
				}).collect(Collectors.toList()));
		}
	}
	
	/**
	 * Maps a manually entered import. The receipt starts as PENDIENTE, and the same user is
	 * recorded as creator, receiver and acceptor.
	 */
	public CfdProveedorTO(ImportacionAvanzadaVO importacion) {
		this();
		new DateUtils();
		setIdProveedor(importacion.getIdProveedor());
		setIdSucursal(importacion.getIdSucursal());
		setEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
		setSerie(importacion.getSerie());
		setFecha(importacion.getFecha());
		setVencimiento(importacion.getVencimiento());
		// Subtotal, discount and total are converted with the BigDecimal constructor and get no
		// default, unlike the tax totals below.
		setSubtotal(new BigDecimal(importacion.getSubtotal()));
		setDescuento(new BigDecimal(importacion.getDescuento()));
		setTotal(new BigDecimal(importacion.getTotal()));
		setMoneda(importacion.getMoneda().getmoneda());
		// Stores the caller's list itself, replacing the empty list created at declaration.
		setConceptos(importacion.getConceptos());
		setUsuario(importacion.getUsuario());
		// Acceptance and reception each call LocalDateTime.now() separately, so the two stamps can
		// differ slightly.
		this.setFechaAceptacion(LocalDateTime.now());
		this.setUsuarioAceptacion(importacion.getUsuario());
		this.setFechaRecepcion(LocalDateTime.now());
		this.setUsuarioRecepcion(importacion.getUsuario());
		this.setIdTipoComprobante(importacion.getIdTipoComprobante());
		this.setEsquema(importacion.getEsquema());
		if(importacion.getFolio() != null)
			setFolio(importacion.getFolio().toString());

		// A tax total given as null or empty text defaults to zero; otherwise the text is parsed
		// into a BigDecimal.
		if(importacion.getTotalImpuestosRetenidos() != null && !importacion.getTotalImpuestosRetenidos().isEmpty())
			this.setTotalImpuestosRetenidos(new BigDecimal(importacion.getTotalImpuestosRetenidos()));
		else
			this.setTotalImpuestosRetenidos(BigDecimal.ZERO);
		
		if(importacion.getTotalImpuestosTrasladados() != null && !importacion.getTotalImpuestosTrasladados().isEmpty())
			this.setTotalImpuestosTrasladados(new BigDecimal(importacion.getTotalImpuestosTrasladados()));
		else
			this.setTotalImpuestosTrasladados(BigDecimal.ZERO);		
	}

	/**
	 * @return the idCfd
	 */
	public Integer getIdCfd() {
		return idCfd;
	}

	/**
	 * @param idCfd the idCfd to set
	 */
	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	/**
	 * @return the idProveedor
	 */
	public Integer getIdProveedor() {
		return idProveedor;
	}

	/**
	 * @param idProveedor the idProveedor to set
	 */
	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}

	/**
	 * @return the idSucursal
	 */
	public Integer getIdSucursal() {
		return idSucursal;
	}

	/**
	 * @param idSucursal the idSucursal to set
	 */
	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}

	/**
	 * @return the idEmpresa
	 */
	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	/**
	 * @param idEmpresa the idEmpresa to set
	 */
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	/**
	 * @return the serie
	 */
	public String getSerie() {
		return serie;
	}

	/**
	 * @param serie the serie to set
	 */
	public void setSerie(String serie) {
		this.serie = serie;
	}

	/**
	 * @return the folio
	 */
	public String getFolio() {
		return folio;
	}

	/**
	 * @param folio the folio to set
	 */
	public void setFolio(String folio) {
		this.folio = folio;
	}

	/**
	 * @return the fecha
	 */
	public LocalDateTime getFecha() {
		return fecha;
	}

	/**
	 * @param fecha the fecha to set
	 */
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	/**
	 * @return the vencimiento
	 */
	public LocalDate getVencimiento() {
		return vencimiento;
	}
    
	/**
	 * @return the fechaRecepcion
	 */
	public LocalDateTime getFechaRecepcion() {
		return fechaRecepcion;
	}

	/**
	 * @param fechaRecepcion the fechaRecepcion to set
	 */
	public void setFechaRecepcion(LocalDateTime fechaRecepcion) {
		this.fechaRecepcion = fechaRecepcion;
	}

	/**
	 * @return the fechaAceptacion
	 */
	public LocalDateTime getFechaAceptacion() {
		return fechaAceptacion;
	}

	/**
	 * @param fechaAceptacion the fechaAceptacion to set
	 */
	public void setFechaAceptacion(LocalDateTime fechaAceptacion) {
		this.fechaAceptacion = fechaAceptacion;
	}

	/**
	 * @return the fechaCancelacion
	 */
	public LocalDateTime getFechaCancelacion() {
		return fechaCancelacion;
	}

	/**
	 * @param fechaCancelacion the fechaCancelacion to set
	 */
	public void setFechaCancelacion(LocalDateTime fechaCancelacion) {
		this.fechaCancelacion = fechaCancelacion;
	}

	/**
	 * @return the fechaPago
	 */
	public LocalDate getFechaPago() {
		return fechaPago;
	}

	/**
	 * @param vencimiento the vencimiento to set
	 */
	public void setVencimiento(LocalDate vencimiento) {
		this.vencimiento = vencimiento;
	}

	/**
	 * @param fechaPago the fechaPago to set
	 */
	public void setFechaPago(LocalDate fechaPago) {
		this.fechaPago = fechaPago;
	}

	/**
	 * @return the subtotal
	 */
	public BigDecimal getSubtotal() {
		return subtotal;
	}

	/**
	 * @param subtotal the subtotal to set
	 */
	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	/**
	 * @return the descuento
	 */
	public BigDecimal getDescuento() {
		return descuento;
	}

	/**
	 * @param descuento the descuento to set
	 */
	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	/**
	 * @return the total
	 */
	public BigDecimal getTotal() {
		return total;
	}

	/**
	 * @param total the total to set
	 */
	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	/**
	 * @return the moneda
	 */
	public String getMoneda() {
		return moneda;
	}

	/**
	 * @param moneda the moneda to set
	 */
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	/**
	 * @return the totalImpuestosRetenidos
	 */
	public BigDecimal getTotalImpuestosRetenidos() {
		return totalImpuestosRetenidos;
	}

	/**
	 * @param totalImpuestosRetenidos the totalImpuestosRetenidos to set
	 */
	public void setTotalImpuestosRetenidos(BigDecimal totalImpuestosRetenidos) {
		this.totalImpuestosRetenidos = totalImpuestosRetenidos;
	}

	/**
	 * @return the totalImpuestosTrasladados
	 */
	public BigDecimal getTotalImpuestosTrasladados() {
		return totalImpuestosTrasladados;
	}

	/**
	 * @param totalImpuestosTrasladados the totalImpuestosTrasladados to set
	 */
	public void setTotalImpuestosTrasladados(BigDecimal totalImpuestosTrasladados) {
		this.totalImpuestosTrasladados = totalImpuestosTrasladados;
	}

	/**
	 * @return the conceptos
	 */
	public List<CfdConceptoProveedorTO> getConceptos() {
		return conceptos;
	}

	/**
	 * @param conceptos the conceptos to set
	 */
	public void setConceptos(List<CfdConceptoProveedorTO> conceptos) {
		this.conceptos = conceptos;
	}
	
	/**
	 * Converts each ConceptoDTO into a CfdConceptoProveedorTO and appends it to the current
	 * conceptos list, keeping any entries already there. Calling it twice with the same input
	 * duplicates the concepts.
	 */
	public void setConceptosFromConceptoDTO(List<ConceptoDTO> conceptos) {
		CfdConceptoProveedorTO conceptoProveedor = null;
		for(ConceptoDTO concepto : conceptos) {
			conceptoProveedor = new CfdConceptoProveedorTO(concepto);
			this.conceptos.add(conceptoProveedor);
		}
	}

	/**
	 * @return the usuario
	 */
	public String getUsuario() {
		return usuario;
	}

	/**
	 * @param usuario the usuario to set
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	/**
	 * @return the timbre
	 */
	public String getTimbre() {
		return timbre;
	}

	/**
	 * @param timbre the timbre to set
	 */
	public void setTimbre(String timbre) {
		this.timbre = timbre;
	}

	/**
	 * @return the estatus
	 */
	public Integer getEstatus() {
		return estatus;
	}

	/**
	 * @param estatus the estatus to set
	 */
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}

	/**
	 * @return the usuarioRecepcion
	 */
	public String getUsuarioRecepcion() {
		return usuarioRecepcion;
	}

	/**
	 * @param usuarioRecepcion the usuarioRecepcion to set
	 */
	public void setUsuarioRecepcion(String usuarioRecepcion) {
		this.usuarioRecepcion = usuarioRecepcion;
	}

	/**
	 * @return the usuarioAceptacion
	 */
	public String getUsuarioAceptacion() {
		return usuarioAceptacion;
	}

	/**
	 * @param usuarioAceptacion the usuarioAceptacion to set
	 */
	public void setUsuarioAceptacion(String usuarioAceptacion) {
		this.usuarioAceptacion = usuarioAceptacion;
	}

	/**
	 * @return the usuarioCancelacion
	 */
	public String getUsuarioCancelacion() {
		return usuarioCancelacion;
	}

	/**
	 * @param usuarioCancelacion the usuarioCancelacion to set
	 */
	public void setUsuarioCancelacion(String usuarioCancelacion) {
		this.usuarioCancelacion = usuarioCancelacion;
	}

	/**
	 * @return the idTipoComprobante
	 */
	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}

	/**
	 * @param idTipoComprobante the idTipoComprobante to set
	 */
	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	/**
	 * @return the esquema
	 */
	public Integer getEsquema() {
		return esquema;
	}

	/**
	 * @param esquema the esquema to set
	 */
	public void setEsquema(Integer esquema) {
		this.esquema = esquema;
	}

	/**
	 * @return the idRegistroProveedor
	 */
	public Integer getIdRegistroProveedor() {
		return idRegistroProveedor;
	}

	/**
	 * @param idRegistroProveedor the idRegistroProveedor to set
	 */
	public void setIdRegistroProveedor(Integer idRegistroProveedor) {
		this.idRegistroProveedor = idRegistroProveedor;
	}

	/**
	 * @return the impuestos
	 */
	public List<CfdProveedorImpuestoTO> getImpuestos() {
		return impuestos;
	}

	/**
	 * @param impuestos the impuestos to set
	 */
	public void setImpuestos(List<CfdProveedorImpuestoTO> impuestos) {
		this.impuestos = impuestos;
	}

	/**
	 * @return the idMoneda
	 */
	public Integer getIdMoneda() {
		return idMoneda;
	}

	/**
	 * @param idMoneda the idMoneda to set
	 */
	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}

	/**
	 * @return the tipoCambio
	 */
	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	/**
	 * @param tipoCambio the tipoCambio to set
	 */
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	/**
	 * @return the poliza
	 */
	public String getPoliza() {
		return poliza;
	}

	/**
	 * @param poliza the poliza to set
	 */
	public void setPoliza(String poliza) {
		this.poliza = poliza;
	}
	
	/**
	 * @return the serieyfolio
	 */
	public String getSerieYFolio() {
		// Builds "serie - folio". When the folio is null or empty the stamp takes its place, and
		// null or empty parts are dropped. For example, serie A with folio 15 gives "A - 15"; no
		// serie and no folio with stamp U gives "U"; serie A alone gives "A - ".
		return (((this.serie != null && !this.serie.isEmpty())?this.serie+" - ":""))+(((this.folio != null && !this.folio.isEmpty())?this.folio:((this.timbre != null && !this.timbre.isEmpty())?this.timbre:"")));
	}

	/**
	 * @return the tipoUsuario
	 */
	public Integer getTipoUsuario() {
		return tipoUsuario;
	}

	/**
	 * @param tipoUsuario the tipoUsuario to set
	 */
	public void setTipoUsuario(Integer tipoUsuario) {
		this.tipoUsuario = tipoUsuario;
	}

	/**
	 * @return the idCuentaPago
	 */
	public Integer getIdCuentaPago() {
		return idCuentaPago;
	}

	/**
	 * @param idCuentaPago the idCuentaPago to set
	 */
	public void setIdCuentaPago(Integer idCuentaPago) {
		this.idCuentaPago = idCuentaPago;
	}

	/**
	 * @return the saldoPendiente
	 */
	public BigDecimal getSaldoPendiente() {
		return saldoPendiente;
	}

	/**
	 * @param saldoPendiente the saldoPendiente to set
	 */
	public void setSaldoPendiente(BigDecimal saldoPendiente) {
		this.saldoPendiente = saldoPendiente;
	}

	public BigDecimal getTotalImpuestosLocalesRetenidos() {
		return totalImpuestosLocalesRetenidos;
	}

	public void setTotalImpuestosLocalesRetenidos(BigDecimal totalImpuestosLocalesRetenidos) {
		this.totalImpuestosLocalesRetenidos = totalImpuestosLocalesRetenidos;
	}

	public BigDecimal getTotalImpuestosLocalesTrasladados() {
		return totalImpuestosLocalesTrasladados;
	}

	public void setTotalImpuestosLocalesTrasladados(BigDecimal totalImpuestosLocalesTrasladados) {
		this.totalImpuestosLocalesTrasladados = totalImpuestosLocalesTrasladados;
	}

	/**
	 * Returns the live list, so adding to it changes this object.
	 */
	public List<CfdProveedorImpuestoTO> getImpuestosLocales() {
		return impuestosLocales;
	}

	public void setImpuestosLocales(List<CfdProveedorImpuestoTO> impuestosLocales) {
		this.impuestosLocales = impuestosLocales;
	}

	@Override
	public String toString() {
		// The text leaves out impuestosLocales, the two local tax totals and formaDePago.
		return "CfdProveedorTO [idCfd=" + idCfd + ", idProveedor=" + idProveedor + ", idSucursal=" + idSucursal
				+ ", idEmpresa=" + idEmpresa + ", idTipoComprobante=" + idTipoComprobante + ", serie=" + serie
				+ ", folio=" + folio + ", timbre=" + timbre + ", subtotal=" + subtotal + ", descuento=" + descuento
				+ ", total=" + total + ", moneda=" + moneda + ", idMoneda=" + idMoneda + ", tipoCambio=" + tipoCambio
				+ ", totalImpuestosRetenidos=" + totalImpuestosRetenidos + ", totalImpuestosTrasladados="
				+ totalImpuestosTrasladados + ", conceptos=" + conceptos + ", impuestos=" + impuestos + ", usuario="
				+ usuario + ", estatus=" + estatus + ", usuarioRecepcion=" + usuarioRecepcion + ", usuarioAceptacion="
				+ usuarioAceptacion + ", usuarioCancelacion=" + usuarioCancelacion + ", esquema=" + esquema
				+ ", idRegistroProveedor=" + idRegistroProveedor + ", poliza=" + poliza + ", tipoUsuario=" + tipoUsuario
				+ ", fecha=" + fecha + ", vencimiento=" + vencimiento + ", fechaRecepcion=" + fechaRecepcion
				+ ", fechaAceptacion=" + fechaAceptacion + ", fechaCancelacion=" + fechaCancelacion
				+ ", saldoPendiente=" + saldoPendiente + ", fechaPago=" + fechaPago + ", idCuentaPago=" + idCuentaPago
				+ "]";
	}

	public String getFormaDePago() {
		return formaDePago;
	}

	public void setFormaDePago(String formaDePago) {
		this.formaDePago = formaDePago;
	}

	

	
}
