/*
 * Serializable holder that ties a company, module and product-unit type to three independent
 * warning flags. Instances are filled through the setters or the four-argument constructor, and
 * toString prints every field for logging. The flags are false unless set: the no-argument
 * constructor assigns false explicitly, and the other constructor relies on Java's default for
 * boolean fields.
 */
package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class EmpresaAvisoTO implements Serializable {
	
	/**
	 * A fixed value keeps existing serialized instances readable after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 3643831150078547718L;

	/**
	 * Identificador de Empresa
	 */
	private Integer idEmpresa;
	/**
	 * Identificador de Módulo
	 */
	private Integer idModulo;
	/**
	 * Identificador de Tipo de Unidad de Producto
	 */
	private Integer idTipoUnidadProducto;
	/**
	 * Aviso de Porcentaje 1
	 */
	private boolean aviso1;
	/**
	 * Aviso de Porcentaje 2
	 */
	private boolean aviso2;
	/**
	 * Aviso de Porcentaje 3
	 */
	private boolean aviso3;

    /**
     * Sets the three flags to false. The identifiers stay null until their setters run.
     */
    public EmpresaAvisoTO() {
        aviso1 = false;
        aviso2 = false;
        aviso3 = false;
    }

    /**
     * Stores the three identifiers through the setters and leaves every flag at false.
     */
    public EmpresaAvisoTO(Integer idEmpresa, Integer idModulo,
            Integer idTipoUnidadProducto, String procentaje) {
        super();
        setIdEmpresa(idEmpresa);
        setIdModulo(idModulo);
        setIdTipoUnidadProducto(idTipoUnidadProducto);
    }
    
    
	public Integer getIdEmpresa() {
		return this.idEmpresa;
	}

	public void setIdEmpresa( Integer idEmpresa ) {
		this.idEmpresa = idEmpresa;
	}

	public boolean isAviso1() {
		return this.aviso1;
	}

	public void setAviso1( boolean aviso1 ) {
		this.aviso1 = aviso1;
	}

	public boolean isAviso2() {
		return this.aviso2;
	}

	public void setAviso2( boolean aviso2 ) {
		this.aviso2 = aviso2;
	}

	public boolean isAviso3() {
		return this.aviso3;
	}

	public void setAviso3( boolean aviso3 ) {
		this.aviso3 = aviso3;
	}

	public Integer getIdModulo() {
		return this.idModulo;
	}

	public void setIdModulo( Integer idModulo ) {
		this.idModulo = idModulo;
	}

	public Integer getIdTipoUnidadProducto() {
		return this.idTipoUnidadProducto;
	}

	public void setIdTipoUnidadProducto( Integer idTipoUnidadProducto ) {
		this.idTipoUnidadProducto = idTipoUnidadProducto;
	}

    /**
     * Null identifiers print as "null", so the output is safe to log on partly filled instances.
     */
    @Override
    public String toString() {
        return "EmpresaAvisoTO [idEmpresa=" + idEmpresa + ", idModulo="
                + idModulo + ", idTipoUnidadProducto=" + idTipoUnidadProducto
                + ", aviso1=" + aviso1 + ", aviso2=" + aviso2 + ", aviso3="
                + aviso3 + "]";
    }

    
    
    
}
