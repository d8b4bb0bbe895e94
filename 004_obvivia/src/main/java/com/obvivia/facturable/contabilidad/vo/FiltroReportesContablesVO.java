/*
 * Holds the parameters of an accounting report request: report and fiscal-year ids, account level
 * and account range, month, account, unit and center filter strings, and company header text. It
 * is a plain holder filled through setters. clone() gives an independent copy of a request.
 * equals() decides whether two requests select the same data by counting how many compared fields
 * differ.
 */
package com.obvivia.facturable.contabilidad.vo;

import java.io.Serializable;

/**
 * Report filter passed between layers. clone() copies every field, and equals() compares only
 * a subset of fields, so the two lists must be kept in
 * step when fields are added.
 */
public class FiltroReportesContablesVO implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	private Integer idReporte;
	private Integer idEjercicio;
	private Integer ejercicio;
	private Integer cuentaNivel;
	private String tituloReporte;
	private String empresaNombre;
	private String empresaRFC;
	private String empresaDomicilio;
	private String filtros;
	private Integer idTipoPoliza;
	/**
	 * These are primitive ints, so an unset unit or project reads as 0 rather than null, and
	 * equals() compares them with ==.
	 */
	private int idUnidad;
	private int idProyecto;

	private Integer  idCuenta;
	private Integer  idCuenta2;
	private String   filtroMeses;
	/**
	 * Boxed, so it can be null; equals() compares it and forzarRegeneracion by reference with ==,
	 * not with equals().
	 */
	private Boolean  conMovimientos;


	private String	 reporteCfgTotales;

	private String filtroCuentas;
	private Boolean forzarRegeneracion;
	
	private String  filtroUnidades;
	private String  filtroCentros;

	/**
	 * Starts true, so a new filter is cumulative unless setAcumulativo(false) is called; clone()
	 * carries over the current value.
	 */
	private boolean acumulativo = true;

	public Integer getIdReporte() {
		return idReporte;
	}
	public void setIdReporte(Integer idReporte) {
		this.idReporte = idReporte;
	}

	public Integer getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public Integer getCuentaNivel() {
		return cuentaNivel;
	}
	public void setCuentaNivel(Integer cuentaNivel) {
		this.cuentaNivel = cuentaNivel;
	}
	public String getTituloReporte() {
		return tituloReporte;
	}
	public void setTituloReporte(String tituloReporte) {
		this.tituloReporte = tituloReporte;
	}
	public String getFiltros() {
		return filtros;
	}
	public void setFiltros(String filtros) {
		this.filtros = filtros;
	}

	public String getEmpresaNombre() {
		return empresaNombre;
	}
	public void setEmpresaNombre(String empresaNombre) {
		this.empresaNombre = empresaNombre;
	}
	public String getEmpresaRFC() {
		return empresaRFC;
	}
	public void setEmpresaRFC(String empresaRFC) {
		this.empresaRFC = empresaRFC;
	}
	public String getEmpresaDomicilio() {
		return empresaDomicilio;
	}
	public void setEmpresaDomicilio(String empresaDomicilio) {
		this.empresaDomicilio = empresaDomicilio;
	}
	public Integer getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public String getFiltroMeses() {
		return filtroMeses;
	}
	public void setFiltroMeses(String filtroMeses) {
		this.filtroMeses = filtroMeses;
	}
	public Boolean getConMovimientos() {
		return conMovimientos;
	}
	public void setConMovimientos(Boolean conMovimientos) {
		this.conMovimientos = conMovimientos;
	}
	public String getReporteCfgTotales() {
		return reporteCfgTotales;
	}
	public void setReporteCfgTotales(String reporteCfgTotales) {
		this.reporteCfgTotales = reporteCfgTotales;
	}
	public Integer getIdCuenta2() {
		return idCuenta2;
	}
	public void setIdCuenta2(Integer idCuenta2) {
		this.idCuenta2 = idCuenta2;
	}
	
	public String getFiltroCuentas() {
		return filtroCuentas;
	}
	public void setFiltroCuentas(String filtroCuentas) {
		this.filtroCuentas = filtroCuentas;
	}



	/**
	 * Prints fields by name for logging. idUnidad, idProyecto, filtroUnidades and filtroCentros
	 * are not printed, so two filters with the same text can still differ on those.
	 */
	@Override
	public String toString() {
		return "FiltroReportesContablesVO [idReporte=" + idReporte + ", idEjercicio=" + idEjercicio + ", ejercicio="
				+ ejercicio + ", cuentaNivel=" + cuentaNivel + ", tituloReporte=" + tituloReporte + ", empresaNombre="
				+ empresaNombre + ", empresaRFC=" + empresaRFC + ", empresaDomicilio=" + empresaDomicilio + ", filtros="
				+ filtros + ", idCuenta=" + idCuenta + ", idCuenta2=" + idCuenta2 + ", filtroMeses=" + filtroMeses
				+ ", conMovimientos=" + conMovimientos + ", reporteCfgTotales=" + reporteCfgTotales + ", filtroCuentas="
				+ filtroCuentas + ", tipoPoliza =" + idTipoPoliza+", acumulativo="+acumulativo+", forzarRegeneracion="+forzarRegeneracion+"]";
	}

	/**
	 * Shallow copy through the setters. It does not call super.clone(), so a subclass would get a
	 * plain FiltroReportesContablesVO back.
	 */
	@Override
	public FiltroReportesContablesVO clone(){

		// Starts from the no-arg constructor and copies all 22 fields through their setters. Every
		// value is an Integer, String, Boolean or int, all immutable, so setting a field on the
		// copy never changes the original.
		FiltroReportesContablesVO newObj = new FiltroReportesContablesVO();

		newObj.setIdReporte(idReporte);
		newObj.setIdEjercicio(idEjercicio);
		newObj.setEjercicio(ejercicio);
		newObj.setCuentaNivel(cuentaNivel);
		newObj.setTituloReporte(tituloReporte);
		newObj.setEmpresaNombre(empresaNombre);
		newObj.setEmpresaRFC(empresaRFC);
		newObj.setEmpresaDomicilio(empresaDomicilio);
		newObj.setFiltros(filtros);
		newObj.setIdTipoPoliza(idTipoPoliza);
		newObj.setIdCuenta(idCuenta);
		newObj.setIdCuenta2(idCuenta2);
		newObj.setFiltroMeses(filtroMeses);
		newObj.setConMovimientos(conMovimientos);
		newObj.setReporteCfgTotales(reporteCfgTotales);
		newObj.setFiltroCuentas(filtroCuentas);
		newObj.setForzarRegeneracion(forzarRegeneracion);
		newObj.setAcumulativo(acumulativo);
		newObj.setIdUnidad(idUnidad);
		newObj.setIdProyecto(idProyecto);
		newObj.setFiltroUnidades(filtroUnidades);
		newObj.setFiltroCentros(filtroCentros);
		return newObj;
	}
	
	public boolean getAcumulativo() {
		return acumulativo;
	}
	public void setAcumulativo(boolean acumulativo) {
		this.acumulativo = acumulativo;
	}
	public Boolean getForzarRegeneracion() {
		return forzarRegeneracion;
	}
	public void setForzarRegeneracion(Boolean forzarRegeneracion) {
		this.forzarRegeneracion = forzarRegeneracion;
	}

	
	public String getFiltroUnidades() {
		return filtroUnidades;
	}
	public void setFiltroUnidades(String filtroUnidades) {
		this.filtroUnidades = filtroUnidades;
	}
	public String getFiltroCentros() {
		return filtroCentros;
	}
	public void setFiltroCentros(String filtroCentros) {
		this.filtroCentros = filtroCentros;
	}







	public Integer getIdTipoPoliza() {
		return idTipoPoliza;
	}
	public void setIdTipoPoliza(Integer idTipoPoliza) {
		this.idTipoPoliza = idTipoPoliza;
	}
	public int getIdUnidad() {
		return idUnidad;
	}
	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}
	public int getIdProyecto() {
		return idProyecto;
	}
	public void setIdProyecto(int idProyecto) {
		this.idProyecto = idProyecto;
	}

	/**
	 * Adds 1 to resultado for each compared field that differs and returns true only when the
	 * count stays 0. For example, two filters that differ only in idUnidad, 3 vs 5, end with
	 * resultado 1 and give false.
	 */
	@Override
	public boolean equals(Object o){
		int resultado = 0;
		// The cast has no type check, so o must be a FiltroReportesContablesVO. A null o passes
		// the cast, but the first getter call on it throws NullPointerException.
		FiltroReportesContablesVO objeto = (FiltroReportesContablesVO) o;
		// idReporte and idEjercicio are dereferenced directly, so both must be non-null on this
		// object; a null on the argument's side only counts as a mismatch.
		resultado += (idReporte.equals(objeto.getIdReporte()))? 0:1;
		resultado += (idEjercicio.equals(objeto.getIdEjercicio()))? 0:1;
		// Null-tolerant check repeated for the remaining boxed fields: when both sides are set
		// they are compared with equals(), otherwise they match only if both are null, so null vs
		// 7 adds 1.
		if(cuentaNivel!=null && objeto.getCuentaNivel() != null )
			resultado += (cuentaNivel.equals(objeto.getCuentaNivel()))? 0:1;
		else
			resultado += (cuentaNivel==null && objeto.getCuentaNivel()==null)? 0:1;

		if(idTipoPoliza!=null && objeto.getIdTipoPoliza() != null )
			resultado += (idTipoPoliza.equals(objeto.getIdTipoPoliza()))? 0:1;
		else
			resultado += (idTipoPoliza==null && objeto.getIdTipoPoliza()==null)? 0:1;

		// Compared by value; two unset sides are both 0 and match.
		resultado += (idUnidad == objeto.getIdUnidad())? 0:1;
		resultado += (idProyecto == objeto.getIdProyecto())? 0:1;

		if(idCuenta!=null && objeto.getIdCuenta() != null )
			resultado += (idCuenta.equals(objeto.getIdCuenta()))? 0:1;
		else
			resultado += (idCuenta==null && objeto.getIdCuenta()==null)? 0:1;
		if(idCuenta2!=null && objeto.getIdCuenta2() != null )
			resultado += (idCuenta2.equals(objeto.getIdCuenta2()))? 0:1;
		else
			resultado += (idCuenta2==null && objeto.getIdCuenta2()==null)? 0:1;
		if(filtroMeses!=null && objeto.getFiltroMeses() != null )
			resultado += (filtroMeses.equals(objeto.getFiltroMeses()))? 0:1;
		else
			resultado += (filtroMeses==null && objeto.getFiltroMeses()==null)? 0:1;
		if(filtroCuentas!=null && objeto.getFiltroCuentas() != null )
			resultado += (filtroCuentas.equals(objeto.getFiltroCuentas()))? 0:1;
		else
			resultado += (filtroCuentas==null && objeto.getFiltroCuentas()==null)? 0:1;
		if(filtroUnidades!=null && objeto.getFiltroUnidades() != null )
			resultado += (filtroUnidades.equals(objeto.getFiltroUnidades()))? 0:1;
		else
			resultado += (filtroUnidades==null && objeto.getFiltroUnidades()==null)? 0:1;
		if(filtroCentros!=null && objeto.getFiltroCentros() != null )
			resultado += (filtroCentros.equals(objeto.getFiltroCentros()))? 0:1;
		else
			resultado += (filtroCentros==null && objeto.getFiltroCentros()==null)? 0:1;
		// Reference comparison: null vs null adds 0, and null vs Boolean.TRUE adds 1.
		resultado += (conMovimientos==objeto.getConMovimientos())? 0:1;
		resultado += (forzarRegeneracion==objeto.getForzarRegeneracion())? 0:1;
		// Titles, company data, filtros and reporteCfgTotales are not compared, so filters
		// differing only in those are equal. hashCode
		// is not overridden, so equal filters can still hash differently.
		resultado += (acumulativo==objeto.getAcumulativo())? 0:1;		
		
		
		
		return resultado==0;
	} 	

}
