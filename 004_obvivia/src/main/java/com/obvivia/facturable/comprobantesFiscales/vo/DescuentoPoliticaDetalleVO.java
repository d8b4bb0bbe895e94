/*
 * Describes one gift product from a discount policy: a quantity, the sale line given as the gift,
 * how the policy was assigned, and a parent id. It is Serializable with a fixed serialVersionUID
 * of 1.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;

import java.io.Serializable;
import java.math.BigDecimal;

public class DescuentoPoliticaDetalleVO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private BigDecimal cantidad;

	private VentaPartidaVO productoRegalo;
	
	private TipoAsignacionPolitica tipoAsignacionPolitica;
	
	/**
	 * This is a primitive int, so it reads 0 until setIdPadre is called and can never be null.
	 */
	private int idPadre;
	
	public DescuentoPoliticaDetalleVO() {
		
	}
	
	/**
	 * Leaves tipoAsignacionPolitica null and idPadre at 0, so set them afterwards if they are
	 * needed.
	 */
	public DescuentoPoliticaDetalleVO(BigDecimal cantidad, VentaPartidaVO productoRegalo) {
		super();
		this.cantidad = cantidad;
		this.productoRegalo = productoRegalo;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public VentaPartidaVO getProductoRegalo() {
		return productoRegalo;
	}

	public void setProductoRegalo(VentaPartidaVO productoRegalo) {
		this.productoRegalo = productoRegalo;
	}

	public TipoAsignacionPolitica getTipoAsignacionPolitica() {
		return tipoAsignacionPolitica;
	}

	public void setTipoAsignacionPolitica(TipoAsignacionPolitica tipoAsignacionPolitica) {
		this.tipoAsignacionPolitica = tipoAsignacionPolitica;
	}

	public int getIdPadre() {
		return idPadre;
	}

	public void setIdPadre(int idPadre) {
		this.idPadre = idPadre;
	}
}
