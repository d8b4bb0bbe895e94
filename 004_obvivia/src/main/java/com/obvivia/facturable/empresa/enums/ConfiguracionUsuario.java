/*
 * Holds per-user device and print-format settings, each tied to a string key. getConfig turns a
 * constant into its key, and fromValue turns a key back into its constant.
 */
package com.obvivia.facturable.empresa.enums;

import java.util.Arrays;

public enum ConfiguracionUsuario
{

	IMPRESORA_POS("pos.printer"),
	IMPRESORA_CHEQUE("cheque.printer"),
	FORMATO_POS("pos.formato"),
	FORMATO_CHEQUE("cheque.formato"),
	FORMATO_PRE_POS("pos.pre.formato"),
	FORMATO_CHOFER_POS("pos.chofer.formato"),
	IMPRESORA_DOCUMENTOS("printer.standard"),
	FORMATO_COMANDA_POS("pos.comanda.formato"),
	IMPRESORA_POS_CASH_DRAWER("pos.cash.drawer"),
	BASCULA("scale");

	private final String config;

	ConfiguracionUsuario(String config)
	{
		this.config = config;
	}

	public String getConfig()
	{
		return config;
	}
	
	public static ConfiguracionUsuario fromValue(String val)
	{
		// Linear exact-match scan over the keys. An unknown key yields null, and so does a null
		// argument, because equals(null) is false. Callers must null-check the result.
		return Arrays.stream(ConfiguracionUsuario.values())
				.filter(x -> x.config.equals(val))
				.findFirst()
				.orElse(null);
	}
}
