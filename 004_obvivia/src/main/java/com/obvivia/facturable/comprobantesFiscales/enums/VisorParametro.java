/*
 * Pairs each request parameter name with an optional fixed value that callers read through
 * getValue.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum VisorParametro {

	/**
	 * Only EMAIL_RECEIVER, CONSULTA_CREDITOS and CLEAN_SYNC carry a fixed value. Every other
	 * constant has null, so getValue callers must allow for it.
	 */
	FILE("file",null),
	RESET_LOGGER("initLogger",null),
	EMAIL_RECEIVER("email2Recive","me)3_dasqsnr_3:32EDfeQsocner"),
	CONSULTA_CREDITOS("consultaCreditos","we)fr97hl_f:39lmG59DfevsQnfl"),
	CLEAN_SYNC("cleanSync","me)fr57hl_f:32EDfeQs5vsQner"),
	RELOAD_CONFIG("reloadConfig",null),
	ATTACHMENT("attachment",null),
	LOGO_EMAIL_CLIENTE("logo",null),
	AS3_FILE("as3",null);
	
	private String parametro;
	
	private String value;
	
	private VisorParametro(String parametro, String value) {
		this.parametro = parametro;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getParametro() {
		return parametro;
	}
	
}
