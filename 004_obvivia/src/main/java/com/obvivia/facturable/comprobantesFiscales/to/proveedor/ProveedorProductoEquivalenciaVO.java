package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.admin.to.UnidadTO;
import java.math.BigDecimal;

public class ProveedorProductoEquivalenciaVO {
	private BigDecimal cantidad;
	private String codigo;
	private String codigoAlterno;
	private int idProveedor;
	private boolean pecioDefault;
	private BigDecimal precio;
	private boolean provDefault;
	private String razonSocial;
	private String rfc;
	private UnidadTO unidad;

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoAlterno() {
		return codigoAlterno;
	}

	public void setCodigoAlterno(String codigoAlterno) {
		this.codigoAlterno = codigoAlterno;
	}

	public int getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}

	public void setPecioDefault(boolean pecioDefault) {
		this.pecioDefault = pecioDefault;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	public void setProvDefault(boolean provDefault) {
		this.provDefault = provDefault;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public void setUnidad(UnidadTO unidad) {
		this.unidad = unidad;
	}
}
