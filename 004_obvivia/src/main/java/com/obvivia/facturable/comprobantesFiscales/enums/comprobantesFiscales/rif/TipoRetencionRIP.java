/*
 * Enumerates the withholding types, each carrying a two-digit text clave from "01" to "25" and a
 * Spanish description. getTipoRetencionByClave turns a stored or received clave into its constant,
 * and getClave and getNombre read the two values back out. No lookup by description exists.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif;

public enum TipoRetencionRIP {
	/**
	 * Claves run in declaration order with no gaps and are zero-padded to two characters. Keep
	 * them unique, since the lookup returns the first constant whose clave matches.
	 */
	SERVICIOS_PROFESIONALES("01", "Servicios profesionales"),
	REGALIAS_DERECHO_AUTOR("02", "Regalías por derechos de autor"),
	AUTOTRANSPORTE_TERRESTRE_CARGA("03", "Autotransporte terrestre de carga"),
	SERVICIOS_PRESTADOS_COMISIONISTAS("04", "Servicios prestados por comisionistas"),
	ARRENDAMIENTO("05", "Arrendamiento"),
	ENAJENACION_ACCIONES("06", "Enajenación de acciones"),
	ENAJEACION_BIENES_LIEPS("07", "Enajenacio\u0301n de bienes objeto de la LIEPS, a trave\u0301s de mediadores, agentes, representantes, corredores, consignatarios o distribuidores"),
	ENAJENACION_BIENES_INMUEBLES_ESCRITURA_PUBLICA("08", "Enajenacio\u0301n de bienes inmuebles consignada en escritura pu\u0301blica"),
	ENAJENACION_OTROS_BIENES_NO_ESCRITURA_PUBLICA("09", "Enajenacio\u0301n de otros bienes, no consignada en escritura pu\u0301blica"),
	ADQUISICION_DESPERDICIOS_INDUSTRIALES("10", "Adquisicio\u0301n de desperdicios industriales"),
	ADQUISICION_BIENES_ESCRITURA_PUBLICA("11", "Adquisición de bienes consignada en escritura pública"),
	ADQUISICION_OTROS_BIENES_NO_ESCRITURA_PUBLICA("12", "Adquisición de otros bienes, no consignada en escritura pública"),
	OTROS_RETIROS_AFORE("13", "Otros retiros de AFORE"),
	DIVIDENDOS_UTILIDADES_DISTRIBUIDAS("14", "Dividendos o utilidades distribuidas"),
	REMANENTE_DISTRIBUIBLE("15", "Remanente distribuible"),
	INTERESES("16", "Intereses"),
	ARRENDAMIENTO_FIDEICOMISO("17", "Arrendamiento en fideicomiso"),
	PAGOS_FAVOR_RESIDENTES_EXTRANJEROS("18", "Pagos realizados a favor de residentes en el extranjero"),
	ENAJENACION_ACCIONES_BOLSA_VALORES("19", "Enajenación de acciones u operaciones en bolsa de valores"),
	OBTENCION_PREMIOS("20", "Obtención de premios"),
	FIDEICOMISO_NO_ACTIVIDADES_EMPRESARIALES("21", "Fideicomisos que no realizan actividades empresariales"),
	PLANES_PERSONALES_RETIRO("22", "Planes personales de retiro"),
	INTERESES_RREALES_DEDUCIBLES_CREDITOS_HIPOTECARIOS("23", "Intereses reales deducibles por créditos hipotecarios"),
	OPERACIONES_FINANCIERAS_DERIVADAS_CAPITAL("24", "Operaciones financieras derivadas de capital"),
	OTRO_TIPO_RETENCION("25", "Otro tipo de retenciones");
	
    /**
     * Both fields are set only by the constructor and have no setters.
     */
    private String clave;
    private String nombre;
    
    private TipoRetencionRIP(String clave, String nombre) {
        this.clave = clave;
        this.nombre = nombre;
    }
    
    /**
     * Tests the clave against each constant one by one in declaration order, up to 25 string
     * comparisons, and returns the first match. The comparison is exact, so "1" or " 01" does not
     * find SERVICIOS_PROFESIONALES.
     */
    public static TipoRetencionRIP getTipoRetencionByClave(String clave) {
    	// Because equals is called on the constant's clave, a null argument fails every test
    	// instead of throwing.
    	if (SERVICIOS_PROFESIONALES.clave.equals(clave)) {
    		return SERVICIOS_PROFESIONALES;
    	}
    	
    	if (REGALIAS_DERECHO_AUTOR.clave.equals(clave)) {
    		return REGALIAS_DERECHO_AUTOR;
    	}
    	
    	if (AUTOTRANSPORTE_TERRESTRE_CARGA.clave.equals(clave)) {
    		return AUTOTRANSPORTE_TERRESTRE_CARGA;
    	}
    	
    	if (SERVICIOS_PRESTADOS_COMISIONISTAS.clave.equals(clave)) {
    		return SERVICIOS_PRESTADOS_COMISIONISTAS;
    	}
    	
    	if (ARRENDAMIENTO.clave.equals(clave)) {
    		return ARRENDAMIENTO;
    	}
    	
    	if (ENAJENACION_ACCIONES.clave.equals(clave)) {
    		return ENAJENACION_ACCIONES;
    	}
    	
    	if (ENAJEACION_BIENES_LIEPS.clave.equals(clave)) {
    		return ENAJEACION_BIENES_LIEPS;
    	}
    	
    	if (ENAJENACION_BIENES_INMUEBLES_ESCRITURA_PUBLICA.clave.equals(clave)) {
    		return ENAJENACION_BIENES_INMUEBLES_ESCRITURA_PUBLICA;
    	}
    	
    	if (ENAJENACION_OTROS_BIENES_NO_ESCRITURA_PUBLICA.clave.equals(clave)) {
    		return ENAJENACION_OTROS_BIENES_NO_ESCRITURA_PUBLICA;
    	}
    	
    	if (ADQUISICION_DESPERDICIOS_INDUSTRIALES.clave.equals(clave)) {
    		return ADQUISICION_DESPERDICIOS_INDUSTRIALES;
    	}
    	
    	if (ADQUISICION_BIENES_ESCRITURA_PUBLICA.clave.equals(clave)) {
    		return ADQUISICION_BIENES_ESCRITURA_PUBLICA;
    	}
    	
    	if (ADQUISICION_OTROS_BIENES_NO_ESCRITURA_PUBLICA.clave.equals(clave)) {
    		return ADQUISICION_OTROS_BIENES_NO_ESCRITURA_PUBLICA;
    	}
    	
    	if (OTROS_RETIROS_AFORE.clave.equals(clave)) {
    		return OTROS_RETIROS_AFORE;
    	}
    	
    	if (DIVIDENDOS_UTILIDADES_DISTRIBUIDAS.clave.equals(clave)) {
    		return DIVIDENDOS_UTILIDADES_DISTRIBUIDAS;
    	}
    	
    	if (REMANENTE_DISTRIBUIBLE.clave.equals(clave)) {
    		return REMANENTE_DISTRIBUIBLE;
    	}
    	
    	if (INTERESES.clave.equals(clave)) {
    		return INTERESES;
    	}
    	
    	if (ARRENDAMIENTO_FIDEICOMISO.clave.equals(clave)) {
    		return ARRENDAMIENTO_FIDEICOMISO;
    	}
    	
    	if (PAGOS_FAVOR_RESIDENTES_EXTRANJEROS.clave.equals(clave)) {
    		return PAGOS_FAVOR_RESIDENTES_EXTRANJEROS;
    	}
    	
    	if (ENAJENACION_ACCIONES_BOLSA_VALORES.clave.equals(clave)) {
    		return ENAJENACION_ACCIONES_BOLSA_VALORES;
    	}
    	
    	if (OBTENCION_PREMIOS.clave.equals(clave)) {
    		return OBTENCION_PREMIOS;
    	}
    	
    	if (FIDEICOMISO_NO_ACTIVIDADES_EMPRESARIALES.clave.equals(clave)) {
    		return FIDEICOMISO_NO_ACTIVIDADES_EMPRESARIALES;
    	}
    	
    	if (PLANES_PERSONALES_RETIRO.clave.equals(clave)) {
    		return PLANES_PERSONALES_RETIRO;
    	}
    	
    	if (INTERESES_RREALES_DEDUCIBLES_CREDITOS_HIPOTECARIOS.clave.equals(clave)) {
    		return INTERESES_RREALES_DEDUCIBLES_CREDITOS_HIPOTECARIOS;
    	}
    	
    	if (OPERACIONES_FINANCIERAS_DERIVADAS_CAPITAL.clave.equals(clave)) {
    		return OPERACIONES_FINANCIERAS_DERIVADAS_CAPITAL;
    	}
    	
    	// Any new constant needs a matching check before the final return, or its clave will
    	// resolve to null.
    	if (OTRO_TIPO_RETENCION.clave.equals(clave)) {
    		return OTRO_TIPO_RETENCION;
    	}
    	
    	// Reached for null, unknown or badly formatted claves, so callers must check the result
    	// before using it.
    	return null;
    }

	/**
	 * Returns the text form the lookup uses, so getTipoRetencionByClave(x.getClave()) gives back x
	 * for every constant.
	 */
	public String getClave() {
		return clave;
	}

	public String getNombre() {
		return nombre;
	}
}
