package com.obvivia.facturable.ventas;

import com.obvivia.facturable.empresa.enums.vendedores.BaseEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVendedor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class RptComisionesVenta {

	/**
	 * Both commission amounts start null; compare them with compareTo, since BigDecimal.equals
	 * also compares scale.
	 */
	private BigDecimal comisionPagada;
	/**
	 * The int counters and ids default to 0 when no setter runs, so 0 cannot be told apart from
	 * unset.
	 */
	private int cantidadVentas;
	private int idComision;
	private LocalDateTime fechaVenta;
	/**
	 * Both dates stay null until set; pagada is a separate flag with no check against fechaPago.
	 */
	private LocalDateTime fechaPago;
	private LocalDateTime fechaCobro;
	private TipoVentaComision tipoVenta;
	/**
	 * Field and getter names say comisión while the type is TipoVendedor; any value of that enum
	 * is accepted.
	 */
	private TipoVendedor tipoComision;
	private BigDecimal comisionCalculada;
	private String folioVenta;
	private boolean pagada;
	private int idCliente;
	private String codigoCliente;
	private String rfc;
	private String razonSocial;
	private int idProducto;
	private String producto;
	private String codigoProducto;
	private int idVendedor;
	private int idEsquema;
	private String esquemaNombre;
	private TipoEsquema tipoEsquema;
	private BaseEsquema baseEsquema;
	private String vendedorNombre;

	public BigDecimal getComisionPagada() {
		return comisionPagada;
	}

	public void setComisionPagada(BigDecimal comisionPagada) {
		this.comisionPagada = comisionPagada;
	}

	public int getCantidadVentas() {
		return cantidadVentas;
	}

	public void setCantidadVentas(int cantidadVentas) {
		this.cantidadVentas = cantidadVentas;
	}

	public int getIdComision() {
		return idComision;
	}

	public void setIdComision(int idComision) {
		this.idComision = idComision;
	}

	public LocalDateTime getFechaVenta() {
		return fechaVenta;
	}

	public void setFechaVenta(LocalDateTime fechaVenta) {
		this.fechaVenta = fechaVenta;
	}

	public LocalDateTime getFechaPago() {
		return fechaPago;
	}

	public void setFechaPago(LocalDateTime fechaPago) {
		this.fechaPago = fechaPago;
	}

	public LocalDateTime getFechaCobro() {
		return fechaCobro;
	}

	public void setFechaCobro(LocalDateTime fechaCobro) {
		this.fechaCobro = fechaCobro;
	}

	public TipoVentaComision getTipoVenta() {
		return tipoVenta;
	}

	public void setTipoVenta(TipoVentaComision tipoVenta) {
		this.tipoVenta = tipoVenta;
	}

	public TipoVendedor getTipoComision() {
		return tipoComision;
	}

	public void setTipoComision(TipoVendedor tipoComision) {
		this.tipoComision = tipoComision;
	}

	public BigDecimal getComisionCalculada() {
		return comisionCalculada;
	}

	public void setComisionCalculada(BigDecimal comisionCalculada) {
		this.comisionCalculada = comisionCalculada;
	}

	public String getFolioVenta() {
		return folioVenta;
	}

	public void setFolioVenta(String folioVenta) {
		this.folioVenta = folioVenta;
	}

	public boolean isPagada() {
		return pagada;
	}

	public void setPagada(boolean pagada) {
		this.pagada = pagada;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getCodigoProducto() {
		return codigoProducto;
	}

	public void setCodigoProducto(String codigoProducto) {
		this.codigoProducto = codigoProducto;
	}

	public int getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	public int getIdEsquema() {
		return idEsquema;
	}

	public void setIdEsquema(int idEsquema) {
		this.idEsquema = idEsquema;
	}

	public String getEsquemaNombre() {
		return esquemaNombre;
	}

	public void setEsquemaNombre(String esquemaNombre) {
		this.esquemaNombre = esquemaNombre;
	}

	public TipoEsquema getTipoEsquema() {
		return tipoEsquema;
	}

	public void setTipoEsquema(TipoEsquema tipoEsquema) {
		this.tipoEsquema = tipoEsquema;
	}

	public BaseEsquema getBaseEsquema() {
		return baseEsquema;
	}

	public void setBaseEsquema(BaseEsquema baseEsquema) {
		this.baseEsquema = baseEsquema;
	}

	public String getVendedorNombre() {
		return vendedorNombre;
	}

	public void setVendedorNombre(String vendedorNombre) {
		this.vendedorNombre = vendedorNombre;
	}
}
