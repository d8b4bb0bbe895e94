package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import java.math.BigDecimal;

/**
 * Catalog product whose related entities are held as objects rather than ids.
 */
public class ProductoCatalogoVO {
	/**
	 * The flags activo, fraccionado and paraCampo default to false when not set, and idProducto
	 * defaults to 0.
	 */
	private boolean activo;
	private String claveProdServ;
	private String codigo;
	private String codigoBarras;
	private BigDecimal costoBase;
	private String descripcion;
	private boolean fraccionado;
	private int idProducto;
	private String imagen;
	private MarcaComercial marca;
	private MonedaTO monedaVenta;
	private boolean paraCampo;
	private BigDecimal peso;
	private String producto;
	/**
	 * tipoProducto, marca, monedaVenta and umVentas keep the references passed to their setters,
	 * so later changes to those objects show through here.
	 */
	private TipoProductoTO tipoProducto;
	private UnidadTO umVentas;

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getClaveProdServ() {
		return claveProdServ;
	}

	public void setClaveProdServ(String claveProdServ) {
		this.claveProdServ = claveProdServ;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public BigDecimal getCostoBase() {
		return costoBase;
	}

	public void setCostoBase(BigDecimal costoBase) {
		this.costoBase = costoBase;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setFraccionado(boolean fraccionado) {
		this.fraccionado = fraccionado;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public void setMarca(MarcaComercial marca) {
		this.marca = marca;
	}

	public void setMonedaVenta(MonedaTO monedaVenta) {
		this.monedaVenta = monedaVenta;
	}

	public void setParaCampo(boolean paraCampo) {
		this.paraCampo = paraCampo;
	}

	public void setPeso(BigDecimal peso) {
		this.peso = peso;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public TipoProductoTO getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(TipoProductoTO tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public void setUmVentas(UnidadTO umVentas) {
		this.umVentas = umVentas;
	}

	/**
	 * precio is independent of costoBase. Neither is derived from the other, and both stay null
	 * until set.
	 */
	private BigDecimal precio;

	public BigDecimal getPrecio() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}
}
