package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

/**
 * Serializable holder of an extra product parameter and its value; the parameter is a free String,
 * not an enum.
 */
public class InfoExtraProductoTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer idProducto;  
	private String parametro; 
	private String valor;
	/**
	 * Both type ids are Integer and stay null until set; the no-argument constructor assigns
	 * nothing.
	 */
	private Integer idTipoValor; //Catalogo
	private Integer idTipoCaptura; //Catalogo
	
	
	public InfoExtraProductoTO() {
	}
	
	
	
	/**
	 * @return the idProducto
	 */
	public Integer getIdProducto() {
		return idProducto;
	}
	/**
	 * @param idProducto the idProducto to set
	 */
	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}
	/**
	 * @return the parametro
	 */
	public String getParametro() {
		return parametro;
	}
	/**
	 * @param parametro the parametro to set
	 */
	public void setParametro(String parametro) {
		this.parametro = parametro;
	}
	/**
	 * @return the valor
	 */
	public String getValor() {
		return valor;
	}
	/**
	 * @param valor the valor to set
	 */
	public void setValor(String valor) {
		this.valor = valor;
	}
	/**
	 * @return the idTipoValor
	 */
	public Integer getIdTipoValor() {
		return idTipoValor;
	}
	/**
	 * @param idTipoValor the idTipoValor to set
	 */
	public void setIdTipoValor(Integer idTipoValor) {
		this.idTipoValor = idTipoValor;
	}
	/**
	 * @return the idTipoCaptura
	 */
	public Integer getIdTipoCaptura() {
		return idTipoCaptura;
	}
	/**
	 * @param idTipoCaptura the idTipoCaptura to set
	 */
	public void setIdTipoCaptura(Integer idTipoCaptura) {
		this.idTipoCaptura = idTipoCaptura;
	}


	@Override
	public String toString() {
		return "InfoExtraProductoTO [idProducto=" + idProducto + ", parametro=" + parametro + ", valor=" + valor
				+ ", idTipoValor=" + idTipoValor + ", idTipoCaptura=" + idTipoCaptura + "]";
	}
		
}
