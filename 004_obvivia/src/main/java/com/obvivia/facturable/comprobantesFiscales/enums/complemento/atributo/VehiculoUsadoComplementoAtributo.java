/*
 * Lists the attributes of a used-vehicle complement, pairing each exact attribute name with a
 * TipoAtributoComplemento classification. Callers read both through getNombre and
 * getIdTipoAtributoComplemento.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum VehiculoUsadoComplementoAtributo {
	/**
	 * VERSION is the only FIJO constant; every other one is VARIABLE.
	 */
	VERSION				("Version", TipoAtributoComplemento.FIJO),
	/**
	 * Name case is kept exactly and is not uniform. Most names are lower camel case, but "Version"
	 * and "NIV" start with capitals. Neither name() nor a case change of the constant gives the
	 * attribute name.
	 */
	MONTO_ADQUISICION	("montoAdquisicion", TipoAtributoComplemento.VARIABLE),
	MONTO_ENAJENACION	("montoEnajenacion", TipoAtributoComplemento.VARIABLE),
	CLAVE_VEHICULAR     ("claveVehicular", TipoAtributoComplemento.VARIABLE),
    MARCA				("marca", TipoAtributoComplemento.VARIABLE),
    TIPO				("tipo", TipoAtributoComplemento.VARIABLE),
    MODELO				("modelo", TipoAtributoComplemento.VARIABLE),
    NUMERO_MOTOR		("numeroMotor", TipoAtributoComplemento.VARIABLE),
    NUMERO_SERIE		("numeroSerie", TipoAtributoComplemento.VARIABLE),
    NIV					("NIV", TipoAtributoComplemento.VARIABLE),
    VALOR				("valor", TipoAtributoComplemento.VARIABLE);
	
	private final String nombre;
	private final TipoAtributoComplemento tipoAtributoComplemento;
    
    private VehiculoUsadoComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
        this.nombre = nombre;
        this.tipoAtributoComplemento = tipoAtributoComplemento;
    }
    
    public String getNombre() {
        return nombre;
    }

    public int getIdTipoAtributoComplemento() {
    	return tipoAtributoComplemento.getId();
    }
}
