package com.obvivia.facturable.comprobantesFiscales.dtos;

import java.util.List;

/**
 * Text-only view of one concept for the PDF. Every value is a String, so numbers must come already
 * formatted; nothing here parses, rounds or checks them. Unset fields stay null.
 */
public class ConceptoFormateadoPdfDTO {
	private String base;
	private String cantidadFormato;
	private String claveImpuesto;
	private String claveProdServ;
	private String claveUnidad;
	/**
	 * The field and its setter are both spelled coodigoBarras; binding this property by name must
	 * use that exact spelling.
	 */
	private String coodigoBarras;
	private String descripcion;
	private String descuento;
	private String descUnidad;
	private String importe;
	private String importeFormato;
	private String importeImpuesto;
	private String importeNetoFormato;
	private String impuesto;
	/**
	 * Stays null until setImpuestos is called; no empty list is created by default.
	 */
	private List<ImpuestoConceptoDTO> impuestos;
	private String noIdentificacion;
	private String nombreImpuesto;
	private String porcentajeIVA;
	private String tasa;
	private String tipo;
	private String tipoFactor;
	private String ubicacion;
	private String unidad;
	private String valorUnitarioFormato;
	private String valorUnitarioNetoFormato;

	public void setBase(String base) {
		this.base = base;
	}

	public String getCantidadFormato() {
		return cantidadFormato;
	}

	public void setCantidadFormato(String cantidadFormato) {
		this.cantidadFormato = cantidadFormato;
	}

	public void setClaveImpuesto(String claveImpuesto) {
		this.claveImpuesto = claveImpuesto;
	}

	public String getClaveProdServ() {
		return claveProdServ;
	}

	public void setClaveProdServ(String claveProdServ) {
		this.claveProdServ = claveProdServ;
	}

	public String getClaveUnidad() {
		return claveUnidad;
	}

	public void setClaveUnidad(String claveUnidad) {
		this.claveUnidad = claveUnidad;
	}

	public void setCoodigoBarras(String coodigoBarras) {
		this.coodigoBarras = coodigoBarras;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setDescuento(String descuento) {
		this.descuento = descuento;
	}

	public void setDescUnidad(String descUnidad) {
		this.descUnidad = descUnidad;
	}

	public void setImporte(String importe) {
		this.importe = importe;
	}

	public String getImporteFormato() {
		return importeFormato;
	}

	public void setImporteFormato(String importeFormato) {
		this.importeFormato = importeFormato;
	}

	public void setImporteImpuesto(String importeImpuesto) {
		this.importeImpuesto = importeImpuesto;
	}

	public void setImporteNetoFormato(String importeNetoFormato) {
		this.importeNetoFormato = importeNetoFormato;
	}

	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through here.
	 */
	public void setImpuestos(List<ImpuestoConceptoDTO> impuestos) {
		this.impuestos = impuestos;
	}

	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion = noIdentificacion;
	}

	public void setNombreImpuesto(String nombreImpuesto) {
		this.nombreImpuesto = nombreImpuesto;
	}

	public void setPorcentajeIVA(String porcentajeIVA) {
		this.porcentajeIVA = porcentajeIVA;
	}

	public void setTasa(String tasa) {
		this.tasa = tasa;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setTipoFactor(String tipoFactor) {
		this.tipoFactor = tipoFactor;
	}

	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	public String getValorUnitarioFormato() {
		return valorUnitarioFormato;
	}

	public void setValorUnitarioFormato(String valorUnitarioFormato) {
		this.valorUnitarioFormato = valorUnitarioFormato;
	}

	public void setValorUnitarioNetoFormato(String valorUnitarioNetoFormato) {
		this.valorUnitarioNetoFormato = valorUnitarioNetoFormato;
	}
}
