/*
 * Declares only the stamping call for CFDI 4.0 providers.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado;

public interface Timbrado40 {
	RespuestaTimbrado timbraCFDI(String usr, String pwd, String xml, String idEmpresa);
}
