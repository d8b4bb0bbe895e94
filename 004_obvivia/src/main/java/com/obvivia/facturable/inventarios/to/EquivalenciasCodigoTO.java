/*
 * Links a product to a supplier's alternate code: the supplier id and razonSocial, the product id,
 * the alternate code, a quantity, a price, the unit of measure, whether this code is the default,
 * and the last purchase time. Values are only stored and returned. It is Serializable, with a
 * fixed serialVersionUID.
 */
package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * <p>Información de los proveedores de un producto, cada producto podrá tener
 * una lista de proveedores que lo venden</p>
 */
public class EquivalenciasCodigoTO implements Serializable {

	/**
	 * Java serialization checks this value on reading, so changing it makes data written before
	 * the change unreadable.
	 */
	private static final long serialVersionUID = -5987490444785747536L;

	/**
	 * Ids are Integer wrappers and start as null.
	 */
	private Integer idEquivalencia;
	private Integer idProveedor;
	private String razonSocial;
	private Integer idProducto;
	private String codigoAlterno;
	private BigDecimal cantidad;
	private BigDecimal precio;
	private Integer idUnidadMedida;
	/**
	 * A primitive boolean, so an unset value reads as false; the getter is named isCodigoDefault,
	 * so bean tools see the property codigoDefault.
	 */
	private boolean codigoDefault;
	/**
	 * Null until set.
	 */
	private LocalDateTime ultimaCompra;

	public Integer getIdEquivalencia() {
		return idEquivalencia;
	}

	public void setIdEquivalencia(Integer idEquivalencia) {
		this.idEquivalencia = idEquivalencia;
	}

	public Integer getIdProveedor() {
		return idProveedor;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	/**
	 * The setter for idProveedor sits apart from its getter but writes the same field.
	 */
	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}

	public String getCodigoAlterno() {
		return codigoAlterno;
	}

	public void setCodigoAlterno(String codigoAlterno) {
		this.codigoAlterno = codigoAlterno;
	}

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	public Integer getIdUnidadMedida() {
		return idUnidadMedida;
	}

	public void setIdUnidadMedida(Integer idUnidadMedida) {
		this.idUnidadMedida = idUnidadMedida;
	}

	public boolean isCodigoDefault() {
		return codigoDefault;
	}

	public void setCodigoDefault(boolean codigoDefault) {
		this.codigoDefault = codigoDefault;
	}

    /**
     * Returns null when no time has been set.
     */
    public LocalDateTime getUltimaCompra() {
        return ultimaCompra;
    }

    public void setUltimaCompra(LocalDateTime ultimaCompra) {
        this.ultimaCompra = ultimaCompra;
    }
	
	
}
