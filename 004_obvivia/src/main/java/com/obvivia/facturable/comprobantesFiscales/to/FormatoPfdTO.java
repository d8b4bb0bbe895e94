package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.folios.to.FolioTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Groups what a report render needs: company settings, main and sub reports, folio, currency, rows
 * and parameters.
 */
public class FormatoPfdTO {

	private EmpresaParametrosTO empresaParametros;
	private EmpresaReporteTO empresaReporte;
	private FolioTO folio;
	private MonedaTO moneda;
	/**
	 * Wildcard element type; callers cannot add to it through this reference, only read elements
	 * as Object.
	 */
	private ArrayList<?> dataSource;
	/**
	 * Starts as an empty list so callers can add subreports without a null check, but
	 * setSubReportes may replace it with null.
	 */
	private List<EmpresaReporteTO> subReportes = new ArrayList<>();
	private Map<String, Object> parametros;
	/**
	 * @return the empresaParametros
	 */
	public EmpresaParametrosTO getEmpresaParametros() {
		return empresaParametros;
	}
	/**
	 * @param empresaParametros the empresaParametros to set
	 */
	public void setEmpresaParametros(EmpresaParametrosTO empresaParametros) {
		this.empresaParametros = empresaParametros;
	}
	/**
	 * @return the empresaReporte
	 */
	public EmpresaReporteTO getEmpresaReporte() {
		return empresaReporte;
	}
	/**
	 * @param empresaReporte the empresaReporte to set
	 */
	public void setEmpresaReporte(EmpresaReporteTO empresaReporte) {
		this.empresaReporte = empresaReporte;
	}
	/**
	 * @return the folio
	 */
	public FolioTO getFolio() {
		return folio;
	}
	/**
	 * @param folio the folio to set
	 */
	public void setFolio(FolioTO folio) {
		this.folio = folio;
	}
	/**
	 * @return the moneda
	 */
	public MonedaTO getMoneda() {
		return moneda;
	}
	/**
	 * @param moneda the moneda to set
	 */
	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}
	/**
	 * @return the dataSource
	 */
	public ArrayList<?> getDatSource() {
		return dataSource;
	}
	/**
	 * @param datSource the dataSource to set
	 */
	public void setDataSource(ArrayList<?> datSource) {
		this.dataSource = datSource;
	}
	/**
	 * @return the subReportes
	 */
	public List<EmpresaReporteTO> getSubReportes() {
		return subReportes;
	}
	/**
	 * @param subReportes the subReportes to set
	 */
	public void setSubReportes(List<EmpresaReporteTO> subReportes) {
		this.subReportes = subReportes;
	}
	/**
	 * @return the parametros
	 */
	public Map<String, Object> getParametros() {
		return parametros;
	}
	/**
	 * @param parametros the parametros to set
	 */
	public void setParametros(Map<String, Object> parametros) {
		this.parametros = parametros;
	}
	@Override
	public String toString() {
		return "FormatoPfdTO [empresaParametros=" + empresaParametros 
				+ ", empresaReporte=" + empresaReporte
				+ ", subReportes=" + subReportes 
				+ ", folio=" + folio
				+ ", moneda=" + moneda 
				+ ", conceptos=" + dataSource
				+ ", parametros=" + parametros + "]";
	}




}
