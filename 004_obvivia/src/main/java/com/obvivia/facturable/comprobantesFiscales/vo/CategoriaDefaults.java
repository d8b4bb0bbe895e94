/*
 * Holds default values for a category: SAT key, brand, six flags, unit and currency ids, tax ids,
 * an ObjetoDeImpuesto and price lists. serialize and deserialize convert it through
 * SerializerHelper. hasData reports whether any field differs from its Java default.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.util.List;

public class CategoriaDefaults {

	private String claveSat;
	private int marcaId;
	private boolean vendible;
	private boolean comprable;
	private boolean inventariable;
	private boolean producible;
	private boolean fraccionable;
	private boolean vendibleCampo;
	private int unidadMedidaId;
	private int monedaVentaId;
	private int monedaCompraId;
	/**
	 * The list is stored and returned by reference, so changes a caller makes to it show through
	 * this object.
	 */
	private List<Integer> impuestos;
	private ObjetoDeImpuesto objetoDeImpuesto;
	private List<ListaPrecioProductoVO> listasPrecios;
	
	
	public String getClaveSat() {
		return claveSat;
	}
	public void setClaveSat(String claveSat) {
		this.claveSat = claveSat;
	}
	public int getMarcaId() {
		return marcaId;
	}
	public void setMarcaId(int marcaId) {
		this.marcaId = marcaId;
	}
	public boolean isVendible() {
		return vendible;
	}
	public void setVendible(boolean vendible) {
		this.vendible = vendible;
	}
	public boolean isComprable() {
		return comprable;
	}
	public void setComprable(boolean comprable) {
		this.comprable = comprable;
	}
	public boolean isInventariable() {
		return inventariable;
	}
	public void setInventariable(boolean inventariable) {
		this.inventariable = inventariable;
	}
	public boolean isProducible() {
		return producible;
	}
	public void setProducible(boolean producible) {
		this.producible = producible;
	}
	public boolean isFraccionable() {
		return fraccionable;
	}
	public void setFraccionable(boolean fraccionable) {
		this.fraccionable = fraccionable;
	}
	public boolean isVendibleCampo() {
		return vendibleCampo;
	}
	public void setVendibleCampo(boolean vendibleCampo) {
		this.vendibleCampo = vendibleCampo;
	}
	public int getMonedaVentaId() {
		return monedaVentaId;
	}
	public void setMonedaVentaId(int monedaVentaId) {
		this.monedaVentaId = monedaVentaId;
	}
	public int getMonedaCompraId() {
		return monedaCompraId;
	}
	public void setMonedaCompraId(int monedaCompraId) {
		this.monedaCompraId = monedaCompraId;
	}
	public List<Integer> getImpuestos() {
		return impuestos;
	}
	public void setImpuestos(List<Integer> impuestos) {
		this.impuestos = impuestos;
	}
	public ObjetoDeImpuesto getObjetoDeImpuesto() {
		return objetoDeImpuesto;
	}
	public void setObjetoDeImpuesto(ObjetoDeImpuesto objetoDeImpuesto) {
		this.objetoDeImpuesto = objetoDeImpuesto;
	}
	public List<ListaPrecioProductoVO> getListasPrecios() {
		return listasPrecios;
	}
	public void setListasPrecios(List<ListaPrecioProductoVO> listasPrecios) {
		this.listasPrecios = listasPrecios;
	}
	public int getUnidadMedidaId() {
		return unidadMedidaId;
	}
	public void setUnidadMedidaId(int unidadMedidaId) {
		this.unidadMedidaId = unidadMedidaId;
	}
	
	/**
	 * Delegates the whole conversion to SerializerHelper, which reads this object's state.
	 */
	public String serialize() {
		return SerializerHelper.serializeSimple(this);
	}

	/**
	 * Only JSON written by serialize() is certain to round-trip.
	 */
	public static CategoriaDefaults deserialize(final String json) {
		// Static factory that builds a new instance from the text through SerializerHelper, using
		// this class as the target type.
		return SerializerHelper.desearlizeSimple(json, CategoriaDefaults.class);
	}

	/**
	 * True once any field leaves its default: a non-null reference, a non-zero int or a true flag.
	 * A new instance gives false; setting only vendible to true gives true. An empty list counts
	 * as data, since only null is checked.
	 */
	public boolean hasData() {
		return 
			claveSat != null ||
			marcaId != 0 ||
			vendible ||
			comprable ||
			inventariable ||
			producible ||
			fraccionable ||
			vendibleCampo ||
			unidadMedidaId != 0 ||
			monedaVentaId != 0 ||
			monedaCompraId != 0 ||
			impuestos != null || 
			objetoDeImpuesto != null || 
			listasPrecios != null 
		;
	}
}
