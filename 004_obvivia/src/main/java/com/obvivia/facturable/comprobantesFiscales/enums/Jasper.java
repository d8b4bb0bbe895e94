/*
 * Maps report templates to compiled .jasper file names, which callers read through getJasper.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

/**
 * Control manual de nombres de archivo para incluir la version al final.
 *
 */
public enum Jasper {
	
	/**
	 * Constant names and file names do not follow one pattern; for example, CARTA_PORTE_004_C30_1
	 * points to CartaPorteCFDI_004_C30.jasper. Read the stored string rather than building it from
	 * the constant name.
	 */
	RECIBO_NOMINA_022("ReciboNomina_002.jasper"),
	CARTA_PORTE_003_1("CartaPorteCFDI_003_1.jasper"),
	CARTA_PORTE_004("CartaPorteCFDI_004.jasper"),
	TRASLADO_001_1("Traslado_001_1.jasper"),
	CARTA_PORTE_003_C10_1("CartaPorteCFDI_003_C10_1.jasper"),
	TRASLADO_001_C10_1("Traslado_001_CP_C10.jasper"),
	CARTA_PORTE_003_C20_1("CartaPorteCFDI_003_C20_1.jasper"),
	TRASLADO_001_C20_1("Traslado_001_CP_C20.jasper"),
	CARTA_PORTE_004_C20_1("CartaPorteCFDI_004_C20_1.jasper"),
	TRASLADO_004_C20_1("Traslado_004_CP_C20.jasper"),
	CARTA_PORTE_004_C30_1("CartaPorteCFDI_004_C30.jasper"),
	TRASLADO_004_C30_1("Traslado_004_CP_C30.jasper"),
	
	CARTA_PORTE_004_C31_1("CartaPorteCFDI_004_C31.jasper"),
	TRASLADO_004_C31_1("Traslado_004_CP_C31.jasper"),
			
	;
	
	private String jasper;
	
	private Jasper(String jasper) {
		this.jasper = jasper;
	}

	public String getJasper() {
		return jasper;
	}

	/**
	 * Each enum constant is a single shared instance, so this setter changes the file name that
	 * every caller sees for that constant from then on.
	 */
	public void setJasper(String jasper) {
		this.jasper = jasper;
	}
	
	

	
	

}
