/*
 * Holds company-level configuration keys as constants, each paired with the string key that
 * getConfiguracion returns. Keys use two naming styles: dotted, grouped by prefix (pos., inv.,
 * pedidos., politicas.), and single camelCase words for the first four. There is no reverse lookup
 * from key string to constant.
 */
package com.obvivia.facturable.empresa.enums;

public enum Configuracion
{

	GENERA_COMPROBANTE_PAGO("generaComprobantePago"),
	VERSION_CFDI("versionCFDI"),
	FECHA_REQ_GEN_DOC_PAGO("fechaReqGenDocPago"),
	COMPROBANTE_PAGO_MULTPLE("comprobantePagoMultiple"),
	
	/**
	 * Dotted keys group settings by area, e.g. every point-of-sale setting starts with "pos.".
	 */
	POLITICA_ACUMULADOR("politicas.tipo_acumulador"),
	
	VALIDA_EXISTENCIA("pos.valida_existencia"),
	DESCUENTA_INVENTARIO("pos.descuenta_inventario"),
	POS_MODO("pos.modo"),
	POS_CONSOLIDAR_REPETIDOS("pos.consolidar"),
	POS_IMPRIMIR_PREVENTA("pos.imprimir.preventa"),
	POS_REDONDEAR("pos.redondear"),
	/**
	 * Paired with POS_REDONDEAR: its key is that key plus ".a".
	 */
	POS_REDONDEO_A("pos.redondear.a"),
	
	INV_INCLUIR_TRASITO("inv.reorden.incluirTransito"),
	PEDIDOS_SOLO_CON_EXISTENCIA("pedidos.genera.con.existencia"),
	CONSOLIDAR_PARTIDAS_REMISIONAR_PEDIDO("pedidos.consolidar.partida.remisionar");


	private final String configuracion;

	Configuracion(String configuracion)
	{
		this.configuracion = configuracion;
	}

	public String getConfiguracion()
	{
		return configuracion;
	}
}
