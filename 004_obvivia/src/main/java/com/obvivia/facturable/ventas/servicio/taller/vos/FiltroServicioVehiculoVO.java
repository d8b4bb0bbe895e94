package com.obvivia.facturable.ventas.servicio.taller.vos;

import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import java.time.LocalDateTime;

/**
 * Search criteria for vehicle service reports, on top of the inherited accounting report filter.
 * The wrapper fields sucursal_id, idTipoProducto and idMoneda can be null. The int fields cannot
 * be null and read 0 when unset, so a 0 looks the same as a criterion that was never given.
 */
public class FiltroServicioVehiculoVO extends FiltroReportesContablesVO {

	private LocalDateTime fechaInicio;
	private LocalDateTime fechaFin;
	private int estatus;
	private TipoFechaServicio tipoFecha;
	/**
	 * The underscore carries into the accessors, getSucursal_id and setSucursal_id. Renaming the
	 * field or the accessors changes the JavaBeans property name.
	 */
	private Integer sucursal_id;
	private String folio;
	private int vendedorId;
	private String placa;
	/**
	 * A toggle rather than a match value. It is false when unset.
	 */
	private boolean agrupadoMecanico;
	private int tipoServicioId;
	private String clienteNombre;
	/**
	 * The same enum as the tipo of PartidaServicio. It is null when unset.
	 */
	private TipoPartidaServicio tipo;
	private int productoId;
	private Integer idTipoProducto;
	private String codigo;
	private String clienterfc;
	private String modelo;
	private String marca;
	private String motor;
	/**
	 * An int, so 0 stands for a year that was not set.
	 */
	private int anio;
	private int vehiculoId;
	private String color;
	private int clienteId;
	private Integer idMoneda;

	public LocalDateTime getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(LocalDateTime fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public LocalDateTime getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(LocalDateTime fechaFin) {
		this.fechaFin = fechaFin;
	}

	public int getEstatus() {
		return estatus;
	}

	public void setEstatus(int estatus) {
		this.estatus = estatus;
	}

	public TipoFechaServicio getTipoFecha() {
		return tipoFecha;
	}

	public void setTipoFecha(TipoFechaServicio tipoFecha) {
		this.tipoFecha = tipoFecha;
	}

	public Integer getSucursal_id() {
		return sucursal_id;
	}

	public void setSucursal_id(Integer sucursal_id) {
		this.sucursal_id = sucursal_id;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public boolean isAgrupadoMecanico() {
		return agrupadoMecanico;
	}

	public void setAgrupadoMecanico(boolean agrupadoMecanico) {
		this.agrupadoMecanico = agrupadoMecanico;
	}

	public int getTipoServicioId() {
		return tipoServicioId;
	}

	public void setTipoServicioId(int tipoServicioId) {
		this.tipoServicioId = tipoServicioId;
	}

	public String getClienteNombre() {
		return clienteNombre;
	}

	public void setClienteNombre(String clienteNombre) {
		this.clienteNombre = clienteNombre;
	}

	public TipoPartidaServicio getTipo() {
		return tipo;
	}

	public void setTipo(TipoPartidaServicio tipo) {
		this.tipo = tipo;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public Integer getIdTipoProducto() {
		return idTipoProducto;
	}

	public void setIdTipoProducto(Integer idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getClienterfc() {
		return clienterfc;
	}

	public void setClienterfc(String clienterfc) {
		this.clienterfc = clienterfc;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getMotor() {
		return motor;
	}

	public void setMotor(String motor) {
		this.motor = motor;
	}

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}

	public int getVehiculoId() {
		return vehiculoId;
	}

	public void setVehiculoId(int vehiculoId) {
		this.vehiculoId = vehiculoId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public Integer getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}
}
