/*
 * Plain holder for a fraccionArancelaria record: an id and code, descripcion, criterio, unidad,
 * imp, exp, and two java.util.Date fields, fiVigencia and ffVigencia. It has no behaviour beyond
 * getters, setters and a toString over all nine fields. Unlike the other holders in this package,
 * it does not implement Serializable.
 */
package com.obvivia.facturable.admin.to;

import java.util.Date;

public class FraccionArancelariaTO {
	
	private Integer idFraccionArancelaria;
	private String fraccionArancelaria;
	
	private String descripcion;
    private String criterio;
    private String unidad;
    private String imp;
    private String exp;    
    
    /**
     * java.util.Date is mutable, and the getters and setters pass the same instance through.
     * Changing a returned Date therefore changes this object's value too.
     */
    private Date fiVigencia;
	private Date ffVigencia;
    
	
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getCriterio() {
		return criterio;
	}
	public void setCriterio(String criterio) {
		this.criterio = criterio;
	}
	public String getUnidad() {
		return unidad;
	}
	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}
	public String getImp() {
		return imp;
	}
	public void setImp(String imp) {
		this.imp = imp;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}	
	
	public Integer getIdFraccionArancelaria() {
		return idFraccionArancelaria;
	}
	public void setIdFraccionArancelaria(Integer idFraccionArancelaria) {
		this.idFraccionArancelaria = idFraccionArancelaria;
	}
	public String getFraccionArancelaria() {
		return fraccionArancelaria;
	}
	public void setFraccionArancelaria(String fraccionArancelaria) {
		this.fraccionArancelaria = fraccionArancelaria;
	}
	public Date getFiVigencia() {
		return fiVigencia;
	}
	public void setFiVigencia(Date fiVigencia) {
		this.fiVigencia = fiVigencia;
	}
	public Date getFfVigencia() {
		return ffVigencia;
	}
	public void setFfVigencia(Date ffVigencia) {
		this.ffVigencia = ffVigencia;
	}
	/**
	 * Dates print through Date.toString, which uses the JVM default time zone. The same instant
	 * can therefore read differently on machines with different settings.
	 */
	@Override
	public String toString() {
		return "FraccionArancelariaTO [idFraccionArancelaria=" + idFraccionArancelaria + ", fraccionArancelaria="
				+ fraccionArancelaria + ", descripcion=" + descripcion + ", criterio=" + criterio + ", unidad="
				+ unidad + ", imp=" + imp + ", exp=" + exp + ", fiVigencia=" + fiVigencia + ", ffVigencia="
				+ ffVigencia + "]";
	}
		
}
