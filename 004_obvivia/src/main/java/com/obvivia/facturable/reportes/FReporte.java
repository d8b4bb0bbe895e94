/*
 * Describes one report to export: title and subtitles, company name, a date range, the output
 * file, the spreadsheet template and an optional logo, plus template parameters, the columns and
 * the data rows. Callers fill it through chained setters, which each return the same instance.
 * When no template is set, getTemplateXls picks a default from Templates by whether a logo is
 * present. setPropiedades turns parallel lists of headers and property names into Columna entries.
 */
package com.obvivia.facturable.reportes;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FReporte {

	private String titulo;
	/**
	 * Starts as an empty list so callers can add subtitles without setting one first.
	 */
	private List<String> subTitulos = new ArrayList<>();
	private String razonSocial;
	private RangoFechasVO rango;
	private StorageRequest archivo;
	private StorageRequest templateXls;
	private Map<String, Object> params;
	/**
	 * Starts empty; setPropiedades appends to it, and setColumnas replaces it.
	 */
	private List<Columna> columnas = new ArrayList<>();
	private List<?> data;
	private StorageRequest logo;
	
	/**
	 * Starts as an empty map so parameters can be added straight away.
	 */
	public FReporte() {
		params = new HashMap<>();
	}

	public String getTitulo() {
		return titulo;
	}

	public FReporte setTitulo(String titulo) {
		this.titulo = titulo;
		return this;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public FReporte setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
		return this;
	}

	public RangoFechasVO getRango() {
		return rango;
	}

	public FReporte setRango(RangoFechasVO rango) {
		this.rango = rango;
		return this;
	}

	public StorageRequest getArchivo() {
		return archivo;
	}

	public FReporte setArchivo(StorageRequest archivo) {
		this.archivo = archivo;
		return this;
	}

	/**
	 * With no explicit template, the default is chosen by whether a logo was set, and kept: a name
	 * set on it (getTemplateXls().setFileName) is the template read.
	 */
	public StorageRequest getTemplateXls() {

		if(templateXls != null){
			return templateXls;
		}else{

            // The choice is made on the first call and stored, so setting a logo after that call
            // no longer changes the template.
            if(logo == null){
                return templateXls = Templates.DEFUALT_SIN_LOGO.getSr();
            }else {
                return templateXls = Templates.DEFAULT_CON_LOGO.getSr();
            }

		}

	}

	public FReporte setTemplateXls(StorageRequest templateXls) {
		this.templateXls = templateXls;
		return this;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public FReporte setParams(Map<String, Object> params) {
		this.params = params;
		return this;
	}

	public List<Columna> getColumnas() {
		return columnas;
	}

	public FReporte setColumnas(List<Columna> columnas) {
		this.columnas = columnas;
		return this;
	}

	public List<?> getData() {
		return data;
	}

	public FReporte setData(List<?> data) {
		this.data = data;
		return this;
	}

	public List<String> getSubTitulos() {
		return subTitulos;
	}

	public FReporte setSubTitulos(List<String> subTitulos) {
		this.subTitulos = subTitulos;
		return this;
	}

	/**
	 * Jackson ignores this method.
	 */
	@JsonIgnore
	public FReporte setPropiedades(List<String> cols, List<String> props) {

		// The loop runs over props, so cols needs at least as many entries or get throws, and
		// extra headers are dropped. For example, cols ["Fecha","Total"] with props
		// ["fecha","total"] add Columna("Fecha","fecha") and Columna("Total","total") after any
		// columns already present.
		for (int i = 0; i < props.size(); i++) {
			columnas.add(new Columna(cols.get(i), props.get(i)));

		}
		return this;
	}

	public StorageRequest getLogo() {
		return logo;
	}

	public FReporte setLogo(StorageRequest logo) {
		this.logo = logo;
		return this;
	}
}
