package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasCompraParams;
import java.math.BigDecimal;
import java.util.List;

/**
 * Product search filter. The Integer ids stay null when unset, which keeps "not given" apart from
 * any value. moneda is an int, so it reads 0 instead.
 */
public class FiltroBusquedaCPE {
	private String busquedaCompuesta;
	private Integer idAlmacen;
	private Integer idListaPrecio;
	/**
	 * The setter stores the list reference as given, so later changes to that list show through
	 * here.
	 */
	private List<Integer> ids;
	private Integer idTipoProducto;
	private int moneda;
	private PoliticasCompraParams politicasCompraParams;
	/**
	 * tipoCambio is a BigDecimal, so the exchange rate keeps exact decimal digits.
	 */
	private BigDecimal tipoCambio;

	public String getBusquedaCompuesta() {
		return busquedaCompuesta;
	}

	public void setBusquedaCompuesta(String busquedaCompuesta) {
		this.busquedaCompuesta = busquedaCompuesta;
	}

	public Integer getIdAlmacen() {
		return idAlmacen;
	}

	public void setIdAlmacen(Integer idAlmacen) {
		this.idAlmacen = idAlmacen;
	}

	public Integer getIdListaPrecio() {
		return idListaPrecio;
	}

	public void setIdListaPrecio(Integer idListaPrecio) {
		this.idListaPrecio = idListaPrecio;
	}

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

	public Integer getIdTipoProducto() {
		return idTipoProducto;
	}

	public void setIdTipoProducto(Integer idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}

	public int getMoneda() {
		return moneda;
	}

	public void setMoneda(int moneda) {
		this.moneda = moneda;
	}

	public PoliticasCompraParams getPoliticasCompraParams() {
		return politicasCompraParams;
	}

	public void setPoliticasCompraParams(PoliticasCompraParams politicasCompraParams) {
		this.politicasCompraParams = politicasCompraParams;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
}
