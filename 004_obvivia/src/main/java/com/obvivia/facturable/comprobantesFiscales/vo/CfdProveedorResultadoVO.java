package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Result view of a supplier comprobante: header and amounts, supplier data, receipt, acceptance
 * and cancellation stamps with their users, payment and due dates, and the registration detail.
 */
public class CfdProveedorResultadoVO {
	private String codigoProveedor;
	/**
	 * conceptos is a List and impuestos an ArrayList; both setters store the list given, without
	 * copying.
	 */
	private List<CfdConceptoProveedorTO> conceptos;
	/**
	 * Amounts are stored as given and are null until set. Nothing here derives total from
	 * subtotal, descuento and taxes, or saldoPendiente from total.
	 */
	private BigDecimal descuento;
	private ResultadoRegistroVO detalle;
	private String directorio;
	private String email;
	/**
	 * esquema, estatus, idCfd, idMoneda and idTipoComprobante are Integers and may be null.
	 * idEmpresa, idProveedor, idRegistro and idSucursal are primitive and read 0 until set.
	 */
	private Integer esquema;
	private Integer estatus;
	/**
	 * The event stamps are LocalDateTime, while fechaPago and vencimiento are date-only.
	 */
	private LocalDateTime fecha;
	private LocalDateTime fechaAceptacion;
	private LocalDateTime fechaCancelacion;
	private LocalDate fechaPago;
	private LocalDateTime fechaRecepcion;
	private String folio;
	private String folioFiscal;
	private String formaDePago;
	private Integer idCfd;
	private int idEmpresa;
	/**
	 * idMoneda and moneda are separate fields; setting one does not update the other.
	 */
	private Integer idMoneda;
	private int idProveedor;
	private int idRegistro;
	private int idSucursal;
	private Integer idTipoComprobante;
	private ArrayList<CfdProveedorImpuestoTO> impuestos;
	private String moneda;
	private String nombre;
	private String pais;
	/**
	 * pdf and directorio are plain strings; nothing here checks that they point to existing files.
	 */
	private String pdf;
	private String polizaD;
	private String polizaE;
	private String razonSocialProveedor;
	private String rfc;
	private BigDecimal saldoPendiente;
	private String serie;
	/**
	 * serieYFolio is its own field; setSerie and setFolio leave it unchanged.
	 */
	private String serieYFolio;
	private BigDecimal subtotal;
	private BigDecimal total;
	/**
	 * The two tax totals are held as set, not summed from impuestos.
	 */
	private BigDecimal totalImpuestosRetenidos;
	private BigDecimal totalImpuestosTrasladados;
	private String usuario;
	private String usuarioAceptacion;
	private String usuarioCancelacion;
	private String usuarioRecepcion;
	private LocalDate vencimiento;

	public String getCodigoProveedor() {
		return codigoProveedor;
	}

	public void setCodigoProveedor(String codigoProveedor) {
		this.codigoProveedor = codigoProveedor;
	}

	public List<CfdConceptoProveedorTO> getConceptos() {
		return conceptos;
	}

	public void setConceptos(List<CfdConceptoProveedorTO> conceptos) {
		this.conceptos = conceptos;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public ResultadoRegistroVO getDetalle() {
		return detalle;
	}

	public void setDetalle(ResultadoRegistroVO detalle) {
		this.detalle = detalle;
	}

	public String getDirectorio() {
		return directorio;
	}

	public void setDirectorio(String directorio) {
		this.directorio = directorio;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getEsquema() {
		return esquema;
	}

	public void setEsquema(Integer esquema) {
		this.esquema = esquema;
	}

	public Integer getEstatus() {
		return estatus;
	}

	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public void setFechaAceptacion(LocalDateTime fechaAceptacion) {
		this.fechaAceptacion = fechaAceptacion;
	}

	public void setFechaCancelacion(LocalDateTime fechaCancelacion) {
		this.fechaCancelacion = fechaCancelacion;
	}

	public LocalDate getFechaPago() {
		return fechaPago;
	}

	public void setFechaPago(LocalDate fechaPago) {
		this.fechaPago = fechaPago;
	}

	public LocalDateTime getFechaRecepcion() {
		return fechaRecepcion;
	}

	public void setFechaRecepcion(LocalDateTime fechaRecepcion) {
		this.fechaRecepcion = fechaRecepcion;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getFolioFiscal() {
		return folioFiscal;
	}

	public void setFolioFiscal(String folioFiscal) {
		this.folioFiscal = folioFiscal;
	}

	public String getFormaDePago() {
		return formaDePago;
	}

	public void setFormaDePago(String formaDePago) {
		this.formaDePago = formaDePago;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}

	public int getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}

	public int getIdRegistro() {
		return idRegistro;
	}

	public void setIdRegistro(int idRegistro) {
		this.idRegistro = idRegistro;
	}

	public int getIdSucursal() {
		return idSucursal;
	}

	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}

	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this result.
	 */
	public ArrayList<CfdProveedorImpuestoTO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(ArrayList<CfdProveedorImpuestoTO> impuestos) {
		this.impuestos = impuestos;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public String getPolizaD() {
		return polizaD;
	}

	public void setPolizaD(String polizaD) {
		this.polizaD = polizaD;
	}

	public String getPolizaE() {
		return polizaE;
	}

	public void setPolizaE(String polizaE) {
		this.polizaE = polizaE;
	}

	public String getRazonSocialProveedor() {
		return razonSocialProveedor;
	}

	public void setRazonSocialProveedor(String razonSocialProveedor) {
		this.razonSocialProveedor = razonSocialProveedor;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public BigDecimal getSaldoPendiente() {
		return saldoPendiente;
	}

	public void setSaldoPendiente(BigDecimal saldoPendiente) {
		this.saldoPendiente = saldoPendiente;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	/**
	 * Returns the field as stored; it does not join serie and folio.
	 */
	public String getSerieYFolio() {
		return serieYFolio;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getTotalImpuestosRetenidos() {
		return totalImpuestosRetenidos;
	}

	public void setTotalImpuestosRetenidos(BigDecimal totalImpuestosRetenidos) {
		this.totalImpuestosRetenidos = totalImpuestosRetenidos;
	}

	public BigDecimal getTotalImpuestosTrasladados() {
		return totalImpuestosTrasladados;
	}

	public void setTotalImpuestosTrasladados(BigDecimal totalImpuestosTrasladados) {
		this.totalImpuestosTrasladados = totalImpuestosTrasladados;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public void setUsuarioAceptacion(String usuarioAceptacion) {
		this.usuarioAceptacion = usuarioAceptacion;
	}

	public void setUsuarioCancelacion(String usuarioCancelacion) {
		this.usuarioCancelacion = usuarioCancelacion;
	}

	public void setUsuarioRecepcion(String usuarioRecepcion) {
		this.usuarioRecepcion = usuarioRecepcion;
	}

	public LocalDate getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(LocalDate vencimiento) {
		this.vencimiento = vencimiento;
	}
}
