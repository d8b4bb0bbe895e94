/*
 * Gathers the filters for a broader point-of-sale sale search: folio and series, a single date or
 * a range, a list of statuses, register, branch, cut, client, seller, selling user, currency and
 * invoicing flags. Statuses go in by appending through addEstatus, because the list itself cannot
 * be replaced; every other field has a plain getter and setter.
 */
package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoDevolucion;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PosVentaSearchRequest {

	private String folio;
	private String serie;
	private LocalDate fecha;
	private RangoFechasVO rangoFecha;
	/**
	 * Final and created empty, so getEstatus never returns null; it hands out the live list, and
	 * any change a caller makes to it shows up in this request.
	 */
	private final List<EstatusVenta> estatus = new ArrayList<>();
	private int cajaId;
	/**
	 * Boolean wrappers rather than booleans, so null stays apart from false; this one and
	 * facturaGlobal both start null.
	 */
	private Boolean facturada;
	private Boolean facturaGlobal;
	private int clienteId;
	/**
	 * Starts as POS_DESKTOP, and tipoDevolucion starts as DEVOLUCION_POS, so both hold a value
	 * even if never set.
	 */
	private TipoVentaPos tipo = TipoVentaPos.POS_DESKTOP;
	private int sucursalId;
	private int corteId;
	private boolean adomicilio;
	private String cliente;
	
	/**
	 * Starts false, the opposite of the default in PosVentaSearchEstatusRequest.
	 */
	private boolean soloEncabezados = false;
	private int vendedorId;
	private int usuarioVentaId;
	private int monedaId;
	/**
	 * A single int status id kept apart from the estatus list; it starts at 0 and neither one is
	 * ever set from the other.
	 */
	private int estatusId;
	
	private TipoDevolucion tipoDevolucion=TipoDevolucion.DEVOLUCION_POS;
	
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
	public LocalDate getFecha() {
		return fecha;
	}
	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}
	public List<EstatusVenta> getEstatus() {
		return estatus;
	}
	/**
	 * Appends every given value in order, keeping duplicates; a call with no arguments adds
	 * nothing, and passing a null array fails with a NullPointerException from Arrays.asList.
	 */
	public void addEstatus(EstatusVenta ... estatus) {
		this.estatus.addAll(Arrays.asList(estatus));
	}
	public int getCajaId() {
		return cajaId;
	}
	public void setCajaId(int cajaId) {
		this.cajaId = cajaId;
	}
	public Boolean getFacturada() {
		return facturada;
	}
	public void setFacturada(Boolean facturada) {
		this.facturada = facturada;
	}
	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	public RangoFechasVO getRangoFecha() {
		return rangoFecha;
	}
	public void setRangoFecha(RangoFechasVO rangoFecha) {
		this.rangoFecha = rangoFecha;
	}
	public Boolean getFacturaGlobal() {
		return facturaGlobal;
	}
	public void setFacturaGlobal(Boolean facturaGlobal) {
		this.facturaGlobal = facturaGlobal;
	}
	public TipoVentaPos getTipo() {
		return tipo;
	}
	public void setTipo(TipoVentaPos tipo) {
		this.tipo = tipo;
	}
	public int getSucursalId() {
		return sucursalId;
	}
	public void setSucursalId(int sucursalId) {
		this.sucursalId = sucursalId;
	}
	public int getCorteId() {
		return corteId;
	}
	public void setCorteId(int corteId) {
		this.corteId = corteId;
	}
	public boolean isAdomicilio() {
		return adomicilio;
	}
	public void setAdomicilio(boolean adomicilio) {
		this.adomicilio = adomicilio;
	}
	public String getCliente() {
		return cliente;
	}
	public void setCliente(String cliente) {
		this.cliente = cliente;
	}
	
	@Deprecated
	public boolean isSoloEncabezados() {
		return soloEncabezados;
	}
	@Deprecated
	public void setSoloEncabezados(boolean soloEncabezados) {
		this.soloEncabezados = soloEncabezados;
	}
	public int getVendedorId() {
		return vendedorId;
	}
	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}
	
	public int getUsuarioVentaId() {
		return usuarioVentaId;
	}
	
	public void setUsuarioVentaId(int usuarioVentaId) {
		this.usuarioVentaId = usuarioVentaId;
	}
	public TipoDevolucion getTipoDevolucion() {
		return tipoDevolucion;
	}
	public void setTipoDevolucion(TipoDevolucion tipoDevolucion) {
		this.tipoDevolucion = tipoDevolucion;
	}
	public int getMonedaId() {
		return monedaId;
	}
	public void setMonedaId(int monedaId) {
		this.monedaId = monedaId;
	}
	public int getEstatusId() {
		return estatusId;
	}
	public void setEstatusId(int estatusId) {
		this.estatusId = estatusId;
	}
	
	
}
