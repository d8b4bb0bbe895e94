/*
 * Node of a tree of policy strategies: each node keys DescuentoPoliticaVO entries by string in
 * operadores, carries an operacion string and nests child nodes of the same type in subgrupos. The
 * no-argument constructor starts both collections empty and mutable, so the getters return
 * non-null until a setter stores null.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstrategiaPoliticaVO implements Serializable{
	private static final long serialVersionUID = 1L;
	private Map<String, DescuentoPoliticaVO> operadores;
	private String operacion;
	private List<EstrategiaPoliticaVO> subgrupos;
	
	public EstrategiaPoliticaVO () {
		this.operadores = new HashMap<>();
		this.subgrupos = new ArrayList<>();
	}
	
	public Map<String, DescuentoPoliticaVO> getOperadores() {
		return operadores;
	}
	public void setOperadores(Map<String, DescuentoPoliticaVO> operadores) {
		this.operadores = operadores;
	}
	public String getOperacion() {
		return operacion;
	}
	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}
	public List<EstrategiaPoliticaVO> getSubgrupos() {
		return subgrupos;
	}
	public void setSubgrupos(List<EstrategiaPoliticaVO> subgrupos) {
		this.subgrupos = subgrupos;
	}
}
