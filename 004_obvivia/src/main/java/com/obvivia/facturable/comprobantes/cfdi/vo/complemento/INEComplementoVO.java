/*
 * Holds the data of one INE complement as plain fields and decides, in isCompleto, whether enough
 * of them are filled for the chosen process and committee. The integer codes are looked up as
 * TipoProcesoINEComplemento and TipoComiteINEComplemento values, and that pair selects which
 * fields are checked. Checks on each entity are handed to isCompletoEntidades, which walks
 * entidadLista.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;

import java.io.Serializable;
import java.util.ArrayList;

public class INEComplementoVO implements Serializable{
	
	private static final long serialVersionUID = 240233014453824025L;
	/**
	 * Starts as "1.1", so a new instance carries a version without any setter call.
	 */
	private String version = "1.1";
	private Integer tipoProceso;
	private Integer tipoComite;
	private String idContabilidad;
	private ArrayList<EntidadINEComplementoVO> entidadLista;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Integer getTipoProceso() {
		return tipoProceso;
	}

	public void setTipoProceso(Integer tipoProceso) {
		this.tipoProceso = tipoProceso;
	}

	public Integer getTipoComite() {
		return tipoComite;
	}

	public void setTipoComite(Integer tipoComite) {
		this.tipoComite = tipoComite;
	}

	public String getIdContabilidad() {
		return idContabilidad;
	}

	public void setIdContabilidad(String idContabilidad) {
		this.idContabilidad = idContabilidad;
	}

	public ArrayList<EntidadINEComplementoVO> getEntidadLista() {
		return entidadLista;
	}

	public void setEntidadLista(ArrayList<EntidadINEComplementoVO> entidadLista) {
		this.entidadLista = entidadLista;
	}

	@JsonIgnore
	public boolean isCompleto(){
		Boolean completo = true;
		completo = tipoProceso != null;
		if(completo){
			if(TipoProcesoINEComplemento.ORDINARIO == TipoProcesoINEComplemento.getTipoProceso(tipoProceso)){
				completo = tipoComite != null;
				if(completo){
					if(TipoComiteINEComplemento.EJECUTIVO_NACIONAL == TipoComiteINEComplemento.getTipoComite(tipoComite)){
						completo = idContabilidad != null && !idContabilidad.isEmpty();
					}else if(TipoComiteINEComplemento.EJECUTIVO_ESTATAL == TipoComiteINEComplemento.getTipoComite(tipoComite)){
						completo = isCompletoEntidades(false);
					}else if(TipoComiteINEComplemento.DIRECTIVO_ESTATAL == TipoComiteINEComplemento.getTipoComite(tipoComite)){
						completo = isCompletoEntidades(false);
					}
				}
			}else if(TipoProcesoINEComplemento.CAMPANIA == TipoProcesoINEComplemento.getTipoProceso(tipoProceso) || 
					TipoProcesoINEComplemento.PRECAMPANIA == TipoProcesoINEComplemento.getTipoProceso(tipoProceso)){
				completo = isCompletoEntidades(true);
			}
		}
		return completo;
	}
	
	/**
	 * Returns true for a null or empty entidadLista. Otherwise each entity needs a non-empty
	 * claveEntidad, a non-null ambito when validaAmbito is true, and a contabilidad with a
	 * non-empty idContabilidad. For example, a second entity with an empty claveEntidad makes the
	 * result false.
	 */
	private boolean isCompletoEntidades(Boolean validaAmbito){
		boolean completo = true;
		
		if(entidadLista != null && entidadLista.size()>0){
			for(EntidadINEComplementoVO entidad : entidadLista){
				completo = entidad.getClaveEntidad()!= null && !entidad.getClaveEntidad().isEmpty();
				if(completo){
					if(validaAmbito){
						completo = entidad.getAmbito() != null;
					}
					if(completo){
						completo = entidad.getContabilidad()!= null && entidad.getContabilidad().getIdContabilidad() != null
								&& !entidad.getContabilidad().getIdContabilidad().isEmpty();
					}
				}
				// Stops at the first failing entity, so a later complete one cannot overwrite the
				// false result.
				if(!completo){
					break;
				}
			}
		}
		
		return completo;
	}

	@Override
	public String toString() {
		return "INEComplementoVO [version=" + version + ", tipoProceso=" + tipoProceso + ", tipoComite=" + tipoComite
				+ ", idContabilidad=" + idContabilidad + ", entidadLista=" + entidadLista + "]";
	}
	
}
