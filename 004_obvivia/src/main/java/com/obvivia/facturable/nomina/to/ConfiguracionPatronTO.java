/*
 * Mutable holder for one configuration entry of a patron, keyed by idPatron and typed by
 * idTipoConfiguracionPatron. It pairs an integer parametro with a text valor and an activo flag,
 * like ConfiguracionConceptoTO but with the extra type id. There is no constructor or initializer,
 * so all six fields start null.
 */
package com.obvivia.facturable.nomina.to;

public class ConfiguracionPatronTO {
    private Integer idConfiguracionPatron;
    private Integer idPatron;
    private Integer idTipoConfiguracionPatron;
    private Integer parametro;
    /**
     * Stored as plain text; nothing here parses or checks it.
     */
    private String valor;
    /**
     * Boxed Boolean, so it can be null as well as true or false, and unboxing a null value in a
     * condition throws NullPointerException.
     */
    private Boolean activo;

    public Integer getIdConfiguracionPatron() {
        return idConfiguracionPatron;
    }

    public void setIdConfiguracionPatron(Integer idConfiguracionPatron) {
        this.idConfiguracionPatron = idConfiguracionPatron;
    }

    public Integer getIdPatron() {
        return idPatron;
    }

    public void setIdPatron(Integer idPatron) {
        this.idPatron = idPatron;
    }

    public Integer getIdTipoConfiguracionPatron() {
        return idTipoConfiguracionPatron;
    }

    public void setIdTipoConfiguracionPatron(Integer idTipoConfiguracionPatron) {
        this.idTipoConfiguracionPatron = idTipoConfiguracionPatron;
    }

    public Integer getParametro() {
        return parametro;
    }

    public void setParametro(Integer parametro) {
        this.parametro = parametro;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public Boolean getActivo() {
        return activo;
    }

    public void setActivo(Boolean activo) {
        this.activo = activo;
    }

	/**
	 * Prints all six fields for logging.
	 */
	@Override
	public String toString() {
		return "ConfiguracionPatronTO [idConfiguracionPatron=" + idConfiguracionPatron + ", idPatron=" + idPatron
				+ ", idTipoConfiguracionPatron=" + idTipoConfiguracionPatron + ", parametro=" + parametro + ", valor="
				+ valor + ", activo=" + activo + "]";
	}

    
}
