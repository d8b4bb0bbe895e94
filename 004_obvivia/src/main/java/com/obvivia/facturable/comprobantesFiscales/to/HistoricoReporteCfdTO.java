package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Flat row for the CFD history report. Every accessor stores or returns the field as given, with
 * no checks or conversions, so a row holds exactly what its filler set.
 */
public class HistoricoReporteCfdTO {
	private BigDecimal descuento;
	/**
	 * dia, mes and ejercicio are separate ints next to fecha. Nothing here keeps them in step with
	 * fecha, so whoever fills the row must set both. When unset they read 0, not a real day, month
	 * or year.
	 */
	private int dia;
	private int ejercicio;
	private LocalDateTime fecha;
	private LocalDateTime fechaOperacion;
	private String folio;
	private int id;
	/**
	 * idCfd, idCfdRelacionado, idCliente and idVendedor are boxed, so null means absent. The int
	 * ids (id, idEstatus, idMoneda, idTipoComprobante) read 0 when unset, so absent and zero
	 * cannot be told apart for those.
	 */
	private Integer idCfd;
	private Integer idCfdRelacionado;
	private Integer idCliente;
	private int idEstatus;
	private int idMoneda;
	private int idTipoComprobante;
	private Integer idVendedor;
	private int mes;
	private String razonSocial;
	private String rfc;
	/**
	 * The BigDecimal amounts start as null, not zero. Any sum or difference, such as saldoAnterior
	 * against saldoActual, needs a null check first.
	 */
	private BigDecimal saldoActual;
	private BigDecimal saldoAnterior;
	private String serie;
	private BigDecimal subTotalFactura;
	private BigDecimal tipoCambio;
	/**
	 * tipoMovimiento is null until set, so a switch on it must handle null before reading the
	 * constant.
	 */
	private TipoMovimientoHistoricoReportes tipoMovimiento;
	private BigDecimal totalFactura;
	private BigDecimal totalImpuestosRetenidos;
	private BigDecimal totalImpuestosTrasladados;
	/**
	 * totalPeso and totalPesos are two distinct fields despite the near-identical names. Setting
	 * one never changes the other.
	 */
	private BigDecimal totalPeso;
	private BigDecimal totalPesos;
	private String uuid;
	private LocalDateTime vencimiento;
	private String vendedor;

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public int getDia() {
		return dia;
	}

	public void setDia(int dia) {
		this.dia = dia;
	}

	public int getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(int ejercicio) {
		this.ejercicio = ejercicio;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public LocalDateTime getFechaOperacion() {
		return fechaOperacion;
	}

	public void setFechaOperacion(LocalDateTime fechaOperacion) {
		this.fechaOperacion = fechaOperacion;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public Integer getIdCfdRelacionado() {
		return idCfdRelacionado;
	}

	public void setIdCfdRelacionado(Integer idCfdRelacionado) {
		this.idCfdRelacionado = idCfdRelacionado;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public int getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}

	public int getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
	}

	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public Integer getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(Integer idVendedor) {
		this.idVendedor = idVendedor;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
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

	public BigDecimal getSaldoActual() {
		return saldoActual;
	}

	public void setSaldoActual(BigDecimal saldoActual) {
		this.saldoActual = saldoActual;
	}

	public BigDecimal getSaldoAnterior() {
		return saldoAnterior;
	}

	public void setSaldoAnterior(BigDecimal saldoAnterior) {
		this.saldoAnterior = saldoAnterior;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public BigDecimal getSubTotalFactura() {
		return subTotalFactura;
	}

	public void setSubTotalFactura(BigDecimal subTotalFactura) {
		this.subTotalFactura = subTotalFactura;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public TipoMovimientoHistoricoReportes getTipoMovimiento() {
		return tipoMovimiento;
	}

	public void setTipoMovimiento(TipoMovimientoHistoricoReportes tipoMovimiento) {
		this.tipoMovimiento = tipoMovimiento;
	}

	public BigDecimal getTotalFactura() {
		return totalFactura;
	}

	public void setTotalFactura(BigDecimal totalFactura) {
		this.totalFactura = totalFactura;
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

	public BigDecimal getTotalPeso() {
		return totalPeso;
	}

	public void setTotalPeso(BigDecimal totalPeso) {
		this.totalPeso = totalPeso;
	}

	public BigDecimal getTotalPesos() {
		return totalPesos;
	}

	public void setTotalPesos(BigDecimal totalPesos) {
		this.totalPesos = totalPesos;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public LocalDateTime getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(LocalDateTime vencimiento) {
		this.vencimiento = vencimiento;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}
}
