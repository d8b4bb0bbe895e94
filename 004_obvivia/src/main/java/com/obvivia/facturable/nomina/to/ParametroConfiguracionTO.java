/*
 * Holds one configuration parameter: its row id, a configuration type id, an integer parametro
 * code, a string value and an active flag. The value stays a raw String, so any numeric or boolean
 * meaning has to be parsed by whoever reads it.
 */
package com.obvivia.facturable.nomina.to;

public class ParametroConfiguracionTO {
	
	private Integer idParametroConfiguracion, idTipoConfiguracion, parametro;
	
	private String valor;
	
	/**
	 * Null until set, and unboxing getActivo() directly in an if throws NullPointerException;
	 * Boolean.TRUE.equals(getActivo()) avoids that.
	 */
	private Boolean activo;

	public Integer getIdParametroConfiguracion() {
		return idParametroConfiguracion;
	}

	public void setIdParametroConfiguracion(Integer idParametroConfiguracion) {
		this.idParametroConfiguracion=idParametroConfiguracion;
	}

	public Integer getIdTipoConfiguracion() {
		return idTipoConfiguracion;
	}

	public void setIdTipoConfiguracion(Integer idTipoConfiguracion) {
		this.idTipoConfiguracion=idTipoConfiguracion;
	}

	public Integer getParametro() {
		return parametro;
	}

	public void setParametro(Integer parametro) {
		this.parametro=parametro;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor=valor;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo=activo;
	}

	@Override
	public String toString() {
		return "ParametroConfiguracionTO [idParametroConfiguracion="+idParametroConfiguracion+", idTipoConfiguracion="+idTipoConfiguracion+", parametro="+parametro+", valor="+valor+", activo="+activo+"]";
	}

}
