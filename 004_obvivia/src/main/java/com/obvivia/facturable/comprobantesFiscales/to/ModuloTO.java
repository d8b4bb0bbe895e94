/*
 * Serializable module record with an Integer id, a module name, a parametro string and an Integer
 * activo code, each behind a plain getter and setter. Accessor names keep the field name in lower
 * case after get and set, and Modulo2TO calls them by those names in its toString.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

/**
 * Transfer Object que representa un modulo
 */
public class ModuloTO implements Serializable {
    
    private static final long serialVersionUID = 1L;    
    private Integer idModulo;    
    private String modulo;
    private String parametro;
    /**
     * An Integer, so it is null until set and its meaning depends on the numbers callers store.
     */
    private Integer activo;
    
    public Integer getidModulo() {
        return idModulo;
    }
    
    public void setidModulo(Integer idModulo) {
        this.idModulo = idModulo;
    }
    
    public String getmodulo() {
        return modulo;
    }
    
    public void setmodulo(String modulo) {
        this.modulo = modulo;
    }
    
    public String getparametro() {
        return parametro;
    }
    
    public void setparametro(String parametro) {
        this.parametro = parametro;
    }
    
    public Integer getactivo() {
        return activo;
    }
    
    public void setactivo(Integer activo) {
        this.activo = activo;
    }    
}
