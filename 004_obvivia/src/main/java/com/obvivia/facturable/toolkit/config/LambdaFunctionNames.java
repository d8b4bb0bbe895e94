/*
 * Plain holder of seven public String fields, one for each named function; the class itself sets
 * none of them.
 */
package com.obvivia.facturable.toolkit.config;

public class LambdaFunctionNames
{
	public String SCRIPT_RUNNER;
	public String DYN_SCRIPT_RUNNER;
	public String PREVALIDA_NOMINA_33;
	public String VISTA_PREVIA_NOMINA_33;
	public String PREVALIDA_COMERCIO_EXTEIOR;
	public String RECUPERA_XML_FEL;
	public String ACUSE_CANCELACION_CFDI;
}
