/*
 * Flattens one imported tax receipt result into a single serializable shape, whether it came from
 * a client-side result or a supplier-side result. Each conversion constructor copies ids, file
 * reference, folio data, party name and RFC, dates, totals, tax amounts and status into the same
 * fields. The client variant reads each value straight from its source. The supplier variant
 * reaches into the nested detail for several of them and never fills the two policy ids. A
 * no-argument constructor plus setters allow building it field by field instead.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class CfdImportacionResultadoVO implements Serializable {

	private static final long serialVersionUID = -9137882674047426127L;
	
	private Integer idCfd;
	private Integer idTipoComprobante;
	/**
	 * Reference to the receipt's stored file; in the supplier path it comes from the validation
	 * result's rutaArchivo.
	 */
	private StorageRequest archivo;
	private String folio;
	private String serie;
	private String uuid;
	private String razonSocial;
	private String rfc;
	private LocalDateTime fecha;
	private Integer idRegistro;
	private Integer idEstatus;
	private BigDecimal total;
	private BigDecimal traslados;
	private BigDecimal retenciones;
	private Integer esquema;
	private Integer idPoliza;
	private Integer idPolizaEgreso;
	/**
	 * Primitive int, so it reads 0 when never set, while every boxed field here stays null until
	 * assigned.
	 */
	private int estatusCfd;
	private LocalDateTime fechaRecepcion;

	public CfdImportacionResultadoVO () {
		
	}
	
	/**
	 * One-to-one copy of all seventeen fields, including idPoliza and idPolizaEgreso. The cfd
	 * argument must be non-null, or the first getter call throws NullPointerException.
	 */
	public CfdImportacionResultadoVO(ResultadoCfdClienteVO cfd) {
		this.idCfd = cfd.getIdCfd();
		this.idTipoComprobante = cfd.getIdTipoComprobante();
		this.archivo = cfd.getArchivo();
		this.folio = cfd.getFolio();
		this.uuid = cfd.getUuid();
		this.serie = cfd.getSerie();
		this.razonSocial = cfd.getRazonSocial();
		this.rfc = cfd.getRfc();
		this.fecha = cfd.getFecha();
		this.idRegistro = cfd.getIdRegistro();
		this.idEstatus = cfd.getIdEstatus();
		this.total = cfd.getTotal();
		this.traslados = cfd.getTraslados();
		this.retenciones = cfd.getRetenciones();
		this.esquema = cfd.getEsquema();
		this.idPoliza = cfd.getIdPoliza();
		this.idPolizaEgreso = cfd.getIdPolizaEgreso();
		this.estatusCfd = cfd.getEstatusCfd();
		this.fechaRecepcion = cfd.getFechaRecepcion();		
	}

	/**
	 * Several values come from the supplier result's nested detail rather than from the result
	 * itself. archivo and idEstatus come from its validation result, uuid from its registration
	 * detail and idRegistro from the detail itself. traslados and retenciones come from the total
	 * transferred and withheld tax getters, razonSocial from the supplier's name, and estatusCfd
	 * from getEstatus. cfd, its detail and both nested objects must be non-null or a
	 * NullPointerException is thrown. idPoliza and idPolizaEgreso are never assigned here, so they
	 * stay null.
	 */
	public CfdImportacionResultadoVO(CfdProveedorResultadoVO cfd) {
		this.idCfd = cfd.getIdCfd();
		this.idTipoComprobante = cfd.getIdTipoComprobante();
		this.archivo = cfd.getDetalle().getResultadoValidacionVO().getRutaArchivo();
		this.folio = cfd.getFolio();
		this.uuid = cfd.getDetalle().getDetalleRegistroVO().getUuid();
		this.serie = cfd.getSerie();
		this.razonSocial = cfd.getRazonSocialProveedor();
		this.rfc = cfd.getRfc();
		this.fecha = cfd.getFecha();
		this.idRegistro = cfd.getDetalle().getIdRegistro();
		this.idEstatus = cfd.getDetalle().getResultadoValidacionVO().getIdEstatus();
		this.total = cfd.getTotal();
		this.traslados = cfd.getTotalImpuestosTrasladados();
		this.retenciones = cfd.getTotalImpuestosRetenidos();
		this.esquema = cfd.getEsquema();
		this.estatusCfd = cfd.getEstatus();
		this.fechaRecepcion = cfd.getFechaRecepcion();
	}
	
	public Integer getIdCfd() {
		return idCfd;
	}
	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}
	public StorageRequest getArchivo() {
		return archivo;
	}
	public void setArchivo(StorageRequest archivo) {
		this.archivo = archivo;
	}
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public LocalDateTime getFecha() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	public Integer getIdRegistro() {
		return idRegistro;
	}
	public void setIdRegistro(Integer idRegistro) {
		this.idRegistro = idRegistro;
	}
	public Integer getIdEstatus() {
		return idEstatus;
	}
	public void setIdEstatus(Integer idEstatus) {
		this.idEstatus = idEstatus;
	}
	public BigDecimal getTotal() {
		return total;
	}
	public void setTotal(BigDecimal total) {
		this.total = total;
	}
	public BigDecimal getTraslados() {
		return traslados;
	}
	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}
	public BigDecimal getRetenciones() {
		return retenciones;
	}
	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}
	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}
	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}
	public Integer getEsquema() {
		return esquema;
	}
	public void setEsquema(Integer esquema) {
		this.esquema = esquema;
	}
	public Integer getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}
	public Integer getIdPolizaEgreso() {
		return idPolizaEgreso;
	}
	public void setIdPolizaEgreso(Integer idPolizaEgreso) {
		this.idPolizaEgreso = idPolizaEgreso;
	}
	/**
	 * Prints fields from idCfd through idPolizaEgreso; estatusCfd and fechaRecepcion do not appear
	 * in the output.
	 */
	@Override
	public String toString() {
		return "CfdImportacionResultadoVO [idCfd=" + idCfd + ", idTipoComprobante=" + idTipoComprobante + ", archivo="
				+ archivo + ", folio=" + folio + ", serie=" + serie + ", uuid=" + uuid + ", razonSocial=" + razonSocial
				+ ", rfc=" + rfc + ", fecha=" + fecha + ", idRegistro=" + idRegistro + ", idEstatus=" + idEstatus
				+ ", total=" + total + ", traslados=" + traslados + ", retenciones=" + retenciones + ", esquema="
				+ esquema + ", idPoliza=" + idPoliza + ", idPolizaEgreso=" + idPolizaEgreso + "]";
	}

	public int getEstatusCfd() {
		return estatusCfd;
	}

	public void setEstatusCfd(int estatusCfd) {
		this.estatusCfd = estatusCfd;
	}

	public LocalDateTime getFechaRecepcion() {
		return fechaRecepcion;
	}

	public void setFechaRecepcion(LocalDateTime fechaRecepcion) {
		this.fechaRecepcion = fechaRecepcion;
	}
	
	
}
