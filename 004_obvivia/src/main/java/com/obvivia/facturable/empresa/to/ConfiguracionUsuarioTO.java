/*
 * Holds one per-user configuration entry. The parameter is a ConfiguracionUsuario constant rather
 * than free text, and the record also has a value, capture type, options, module and user ids, an
 * internal flag and a label. The module and user ids are primitives, so they default to 0 rather
 * than null.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;

public class ConfiguracionUsuarioTO {

	private Integer idConfiguracion;
	/**
	 * Typed as the ConfiguracionUsuario enum, so only its declared constants, or null, can be
	 * stored.
	 */
	private ConfiguracionUsuario parametro;
	private String valor;
	private TipoCapturaInformacion tipoCaptura;
	private String opciones;
	/**
	 * A primitive int: unset means 0, never null.
	 */
	private int idModulo;
	private boolean interno;
	private String label;
	/**
	 * Starts at 0 until setIdUsuario is called.
	 */
	private int idUsuario;
	
	public ConfiguracionUsuarioTO() {
		
	}
	
	/**
	 * Sets only the parameter and value; idConfiguracion and the other reference fields stay null,
	 * and the ints stay 0.
	 */
	public ConfiguracionUsuarioTO(ConfiguracionUsuario parametro, String valor) {
		this.setParametro(parametro);
		this.setValor(valor);
	}
	
	public Integer getIdConfiguracion() {
		return idConfiguracion;
	}
	public void setIdConfiguracion(Integer idConfiguracion) {
		this.idConfiguracion = idConfiguracion;
	}
	public ConfiguracionUsuario getParametro() {
		return parametro;
	}
	public void setParametro(ConfiguracionUsuario parametro) {
		this.parametro = parametro;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public TipoCapturaInformacion getTipoCaptura() {
		return tipoCaptura;
	}
	public void setTipoCaptura(TipoCapturaInformacion tipoCaptura) {
		this.tipoCaptura = tipoCaptura;
	}
	public String getOpciones() {
		return opciones;
	}
	public void setOpciones(String opciones) {
		this.opciones = opciones;
	}
	/**
	 * Returns the int field boxed as Integer, so the result is never null; an unset module comes
	 * back as 0.
	 */
	public Integer getIdModulo() {
		return idModulo;
	}
	public boolean isInterno() {
		return interno;
	}
	public void setInterno(boolean interno) {
		this.interno = interno;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Takes an int, so a caller holding a null Integer gets a NullPointerException when it is
	 * unboxed.
	 */
	public void setIdModulo(int idModulo) {
		this.idModulo = idModulo;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}
	
	@Override
	public String toString() {
		return "ConfiguracionTO [idConfiguracion=" + idConfiguracion + ", parametro=" + parametro + ", valor=" + valor
				+ ", tipoCaptura=" + tipoCaptura + ", opciones=" + opciones + ", idModulo=" + idModulo + ", interno="
				+ interno + ", label=" + label + "]";
	}
	
	
}
