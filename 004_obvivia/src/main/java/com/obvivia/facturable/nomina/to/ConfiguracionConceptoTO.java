/*
 * Mutable holder for one configuration entry tied to a concept through idConceptoNOM, pairing an
 * integer parametro with a text valor and an activo flag. No constructor is declared and no field
 * has an initializer, so all five fields start null.
 */
package com.obvivia.facturable.nomina.to;

public class ConfiguracionConceptoTO {
    private Integer idConfiguracionConcepto;
    private Integer idConceptoNOM;
    private Integer parametro;
    /**
     * Kept as a String whatever the parametro is, so any numeric or boolean reading of it is up to
     * callers.
     */
    private String valor;
    private Boolean activo;

    public Integer getIdConfiguracionConcepto() {
        return idConfiguracionConcepto;
    }

    public void setIdConfiguracionConcepto(Integer idConfiguracionConcepto) {
        this.idConfiguracionConcepto = idConfiguracionConcepto;
    }

    public Integer getIdConceptoNOM() {
        return idConceptoNOM;
    }

    public void setIdConceptoNOM(Integer idConceptoNOM) {
        this.idConceptoNOM = idConceptoNOM;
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
	 * Prints all five fields; null values print as null.
	 */
	@Override
	public String toString() {
		return "ConfiguracionConceptoTO [idConfiguracionConcepto=" + idConfiguracionConcepto + ", idConceptoNOM="
				+ idConceptoNOM + ", parametro=" + parametro + ", valor=" + valor + ", activo=" + activo + "]";
	}

    
}
