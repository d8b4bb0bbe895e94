/*
 * Holds permission keys as constants, each wrapping a colon-separated path string such as
 * "ventas:pv:abrir" made of area, sub-area and action. Many groups pair a key ending in ":*" with
 * specific keys under the same prefix, e.g. PV_TODO "ventas:pv:*" sits beside PV_ABRIR
 * "ventas:pv:abrir". getPermiso turns a constant into its string and fromString turns a string
 * back into its constant. The wildcard entries are themselves ordinary constants, and this type
 * only handles the conversion in both directions.
 */
package com.obvivia.facturable.empresa.enums;

import java.util.Arrays;

public enum Permiso
{
	/**
	 * The single bare "*" key, one level above every area-wide key such as "ventas:*" or
	 * "conta:*".
	 */
	TODO("*"),

	DASHBOARD("dashboard"),

	/**
	 * Top-level report and settings wildcards; the later "reportes:..." and "configuraciones:..."
	 * keys fall under these prefixes.
	 */
	REPORTES_TODO("reportes:*"),
	CONFIGURACIONES_TODO("configuraciones:*"),

	/**
	 * Point-of-sale actions sit under "ventas:pv:", with PV_TODO as their wildcard.
	 */
	PV_TODO("ventas:pv:*"),
	PV_ABRIR("ventas:pv:abrir"),
	PV_CORTE("ventas:pv:corte"),
	PV_CAJA("ventas:pv:caja"),
	PV_DESCUENTO("ventas:pv:descuento_manual"),
	PV_BORRADORES("ventas:pv:borradores"),
	PV_BORRAR("ventas:pv:borrar"),

	/**
	 * Covers the whole "ventas:" prefix, which holds most keys below, including pv, facturacion,
	 * pedidos, taller and others.
	 */
	VENTAS_TODO("ventas:*"),

	/**
	 * Despite the plain name, this is the cobranza wildcard "ventas:cobranza:*". Its one specific
	 * key, COBRANZA_CANCELACION, is declared further down.
	 */
	COBRANZA("ventas:cobranza:*"),
	/**
	 * These two keys sit directly under "ventas:" with no sub-area of their own.
	 */
	VENTAS_SOBRE_LIMITE_CREDITO("ventas:venta_sobre_limite_credito"),
	VENTAS_CLIENTE_BLOQUEADO("ventas:venta_cliente_bloqueado"),

	/**
	 * FACTURACION is the wildcard for every "ventas:facturacion:" key that follows, including the
	 * referenciar_* variants for each source document type.
	 */
	FACTURACION("ventas:facturacion:*"),
	FACTURACION_BASE("ventas:facturacion:base"),
	FACTURACION_ABRIR("ventas:facturacion:abrir"),
	FACTURACION_GENERAR("ventas:facturacion:generar"),
	FACTURACION_CANCELACION("ventas:facturacion:cancelar"),
	FACTURACION_DESCUENTO("ventas:facturacion:descuento_manual"),
	FACTURACION_EDITAR_PRECIO("ventas:facturacion:editar_precio"),
	FACTURACION_GUARDAR("ventas:facturacion:guardar"),
	FACTURACION_BORRAR("ventas:facturacion:borrar"),
	FACTURACION_POLIZAS("ventas:facturacion:polizas"),
	FACTURACION_ADDENDA("ventas:facturacion:addenda"),
	FACTURACION_DUPLICAR("ventas:facturacion:duplicar"),
	FACTURACION_REFERENCIAR("ventas:facturacion:referenciar"),
	FACTURACION_REFERENCIAR_COTIZACION("ventas:facturacion:referenciar_cotizacion"),
	FACTURACION_REFERENCIAR_PEDIDO("ventas:facturacion:referenciar_pedido"),
	FACTURACION_REFERENCIAR_REMISION("ventas:facturacion:referenciar_remision"),
	FACTURACION_REFERENCIAR_NOTA_VENTA("ventas:facturacion:referenciar_nota_venta"),
	FACTURACION_REFERENCIAR_TICKET("ventas:facturacion:referenciar_ticket"),
	FACTURACION_REFERENCIAR_SERVICIO_VEHICULO("ventas:facturacion:referenciar_servicio_vehiculo"),
	FACTURACION_REFERENCIAR_ORDEN_PRODUCCION("ventas:facturacion:referenciar_orden_produccion"),

	/**
	 * Falls under the "ventas:cobranza:*" prefix of COBRANZA even though it is declared apart from
	 * it.
	 */
	COBRANZA_CANCELACION("ventas:cobranza:cancelar"),

	COMPLEMENTOS("ventas:complementos:*"),
	COMPLEMENTOS_CARTA_PORTE("ventas:complementos:cartaPorte"),
	COMPLEMENTOS_ANTICIPOS("ventas:complementos:anticipos"),
	COMPLEMENTOS_COMERCIO_EXTERIOR("ventas:complementos:comercioExterior"),

	CLIENTES_TODO("ventas:clientes:*"),
	CLIENTES_GENERALES("ventas:clientes:generales"),
	CLIENTES_COBRANZA("ventas:clientes:cobranza"),

	PRODUCTOS_TODO("ventas:productos:*"),
	PRODUCTOS_PRECIOS("ventas:productos:precios"),

	/**
	 * Its sub-area "cambios_precios" differs from the "productos" prefix of the keys just above.
	 */
	PRECIOS_VER_MARGENES("ventas:cambios_precios:ver_margenes"),

	/**
	 * Sales reports start with "reportes:ventas:", so they share the REPORTES_TODO prefix rather
	 * than VENTAS_TODO.
	 */
	REPORTES_VENTAS_TODO("reportes:ventas:*"),
	REPORTES_NOTAS_VENTA("reportes:ventas:notas"),
	REPORTES_COBRANZA("reportes:ventas:cobranza"),
	REPORTES_FACTURACION("reportes:ventas:facturacion"),
	REPORTES_VENTAS_PRECIOS("reportes:ventas:precios"),

	COTIZACIONES_TODO("ventas:cotizaciones:*"),
	COTIZACIONES_ABRIR("ventas:cotizaciones:abrir"),
	COTIZACIONES_GENERAR("ventas:cotizaciones:generar"),
	COTIZACIONES_GUARDAR("ventas:cotizaciones:guardar"),
	COTIZACIONES_CANCELAR("ventas:cotizaciones:cancelar"),
	COTIZACIONES_DUPLICAR("ventas:cotizaciones:duplicar"),

	PEDIDOS_TODO("ventas:pedidos:*"),
	PEDIDOS_ABRIR("ventas:pedidos:abrir"),
	PEDIDOS_GENERAR("ventas:pedidos:generar"),
	PEDIDOS_GUARDAR("ventas:pedidos:guardar"),
	PEDIDOS_CANCELAR("ventas:pedidos:cancelar"),
	PEDIDOS_SURTIR("ventas:pedidos:surtir"),
	PEDIDOS_ORDENAR("ventas:pedidos:ordenar"),
	PEDIDOS_REFERENCIAR("ventas:pedidos:referenciar"),
	PEDIDOS_DUPLICAR("ventas:pedidos:duplicar"),

	REMISIONES_TODO("ventas:remisiones:*"),
	REMISIONES_ABRIR("ventas:remisiones:abrir"),
	REMISIONES_GENERAR("ventas:remisiones:generar"),
	REMISIONES_GUARDAR("ventas:remisiones:guardar"),
	REMISIONES_ENTREGAR("ventas:remisiones:entregar"),
	REMISIONES_CANCELAR("ventas:remisiones:cancelar"),
	REMISIONES_DUPLICAR("ventas:remisiones:duplicar"),
	REMISIONES_REFERENCIAR("ventas:remisiones:referenciar"),
	REMISIONES_REFERENCIAR_COTIZACION("ventas:remisiones:referenciar_cotizacion"),
	REMISIONES_REFERENCIAR_PEDIDO("ventas:remisiones:referenciar_pedido"),

	NOTAS_VENTA_TODO("ventas:notas_venta:*"),
	NOTAS_VENTA_ABRIR("ventas:notas_venta:abrir"),
	NOTAS_VENTA_GENERAR("ventas:notas_venta:generar"),
	NOTAS_VENTA_GUARDAR("ventas:notas_venta:guardar"),
	NOTAS_VENTA_FACTURAR("ventas:notas_venta:facturar"),
	NOTAS_VENTA_CANCELAR("ventas:notas_venta:cancelar"),
	NOTAS_VENTA_PAGOS("ventas:notas_venta:pagos"),
	NOTAS_VENTA_DUPLICAR("ventas:notas_venta:duplicar"),

	DEVOLUCIONES("ventas:devoluciones"),

	COMISIONES_TODO("ventas:comisiones:*"),
	COMISIONES_PAGO("ventas:comisiones:pago"),

	CAMPO_TODO("ventas:campo:*"),
	CAMPO_CORTE("ventas:campo:corte"),
	CAMPO_INSPECCION("ventas:campo:inspeccion"),

	/**
	 * Like REPORTES_TALLER, this constant is itself a wildcard, one level deeper than
	 * REPORTES_VENTAS_TODO.
	 */
	REPORTES_CAMPO("reportes:ventas:campo:*"),

	ARRENDAMIENTOS_TODO("ventas:arrendamiento:*"),
	ARRENDAMIENTOS_ABRIR("ventas:arrendamiento:abrir"),

	RECURRENTE_TODO("ventas:recurrente:*"),
	RECURRENTE_ABRIR("ventas:recurrente:abrir"),

	PROYECTOS_TODO("ventas:proyectos:*"),
	PROYECTOS_ABRIR("ventas:proyectos:abrir"),

	VENDEDORES("ventas:vendedores"),
	FLETES("ventas:fletes"),

	TALLER_TODO("ventas:taller:*"),
	TALLER_GUARDAR("ventas:taller:guardar"),
	TALLER_CANCELAR("ventas:taller:cancelar"),
	TALLER_TERMINAR("ventas:taller:terminar"),
	TALLER_FACTURAR("ventas:taller:facturar"),
	TALLER_ENTREGAR("ventas:taller:entregar"),

	REPORTES_TALLER("reportes:ventas:taller:*"),
	/**
	 * Starts with "mapas:", a prefix that no wildcard constant here covers.
	 */
	MAPAS_VENTAS("mapas:reportes:ventas"),

	INVENTARIOS_TODO("inventarios:*"),
	INVENTARIOS_ENTRADAS("inventarios:entradas"),
	INVENTARIOS_SALIDAS("inventarios:salidas"),
	INVENTARIOS_TRASPASO_ENVIOS("inventarios:traspaso_envio"),
	INVENTARIOS_RECIBO("inventarios:recibo"),
	/**
	 * Adds a third level under "inventarios:recibo", which has no wildcard form.
	 */
	INVENTARIOS_RECIBO_RECIBIR_TODO("inventarios:recibo:recibir_todo"),
	INVENTARIOS_TRASPASO_RECEPCION("inventarios:traspaso_recepcion"),
	INVENTARIOS_CARGAS("inventarios:cargas"),

	REPORTES_INVENTARIOS("reportes:inventarios:*"),
	REPORTE_EXISTENCIAS("reportes:inventarios:existencias"),
	/**
	 * Its string ends in "existencias_sin". Any stored value must match this exactly for
	 * fromString to find it.
	 */
	REPORTE_EXISTENCIAS_SIN_COSTOS("reportes:inventarios:existencias_sin"),

	INVENTARIOS_ALMACENES_TODO("inventarios:almacenes:*"),
	INVENTARIOS_ALMACENES_ABRIR("inventarios:almacenes:abrir"),
	INVENTARIOS_ALMACENES_GUARDAR("inventarios:almacenes:guardar"),
	INVENTARIOS_ALMACENES_BORRAR("inventarios:almacenes:borrar"),
	INVENTARIOS_ALMACENES_GENERAR_VIRTUALES("inventarios:almacenes:generar_virtuales"),

	TESORERIA_TODO("tesoreria:*"),
	/**
	 * TESORERIA_CANCELACION and TESORERIA_PAGOS_CANCELACION below are the specific keys under
	 * these two wildcards.
	 */
	TESORERIA_REGISTRO_FACTURAS("tesoreria:registro:*"),
	TESORERIA_PAGOS("tesoreria:pagos:*"),
	TESORERIA_CANCELACION("tesoreria:registro:cancelar"),
	TESORERIA_PAGOS_CANCELACION("tesoreria:pagos:cancelar"),
	TESORERIA_CENTROS_COSTOS("tesoreria:centros:costos"),
	TESORERIA_BANCOS("tesoreria:bancos"),
	TESORERIA_SAT("tesoreria:sat"),

	REPORTES_TESORERIA("reportes:tesoreria:*"),

	COMPRAS_TODO("compras:*"),
	COMPRAS_OC("compras:ordenes_compra"),
	COMPRAS_REQUISICIONES("compras:requisiciones"),

	/**
	 * Accounting keys use the short prefix "conta:", not the constant names' "CONTABILIDAD".
	 */
	CONTABILIDAD_TODO("conta:*"),

	CONTABILIDAD_CATALOGOS("conta:catalogos:*"),

	CONTABILIDAD_CUENTAS_CONTABLES("conta:cc:*"),
	CONTABILIDAD_CUENTAS_CONTABLES_GUARDAR("conta:cc:guardar"),
	CONTABILIDAD_CUENTAS_CONTABLES_BORRAR("conta:cc:borrar"),
	CONTABILIDAD_CUENTAS_CONTABLES_REACTIVAR("conta:cc:reactivar"),

	CONTABILIDAD_POLIZAS("conta:polizas:*"),
	CONTABILIDAD_POLIZAS_GUARDAR("conta:polizas:guardar"),
	CONTABILIDAD_POLIZAS_BORRAR("conta:polizas:borrar"),
	CONTABILIDAD_AFECTAR("conta:polizas:afectar"),


	CONTABILIDAD_EJERCICIOS("conta:ejercicios:*"),
	CONTABILIDAD_EJERCICIOS_GUARDAR("conta:ejercicios:guardar"),
	CONTABILIDAD_EJERCICIOS_BORRAR("conta:ejercicios:borrar"),
	CONTABILIDAD_EJERCICIOS_RECALCULAR("conta:ejercicios:recalcular"),

	/**
	 * Closing and review actions share the "conta:ejercicios:" prefix, so CONTABILIDAD_EJERCICIOS
	 * covers them as well.
	 */
	CONTABILIDAD_EJERCICIOS_CIERRE_MES("conta:ejercicios:cierremes"),
	CONTABILIDAD_EJERCICIOS_CONSULTA("conta:ejercicios:consulta"),
	CONTABILIDAD_EJERCICIOS_CIERRE_PARCIAL("conta:ejercicios:cierreparcial"),
	CONTABILIDAD_EJERCICIOS_REVERTIR("conta:ejercicios:revertir"),
	CONTABILIDAD_EJERCICIOS_CIERRE_FINAL("conta:ejercicios:cierrefinal"),
	CONTABILIDAD_EJERCICIOS_CIERRES("conta:ejercicios:cierres"),

	/**
	 * "conta:lector" has no trailing ":*", yet the keys that follow extend it with a further
	 * segment.
	 */
	CONTABILIDAD_LECTOR("conta:lector"),
	CONTABILIDAD_VALIDACIONES_XML("conta:lector:validacionesXML"),
	CONTABILIDAD_DESCARGAR_XML("conta:lector:descargarXML"),
	CONTABILIDAD_DESCARGAR_PDF("conta:lector:descargarPDF"),
	CONTABILIDAD_TERMINAR("conta:lector:terminar"),
	CONTABILIDAD_APLICAR_NC("conta:lector:aplicarNC"),
	CONTABILIDAD_APLICAR_PAGO("conta:lector:aplicarpago"),
	CONTABILIDAD_ELIMINAR("conta:lector:eliminar"),
	CONTABILIDAD_COMPROBANTES("conta:lector:comprobantes"),

	/**
	 * Same pattern: a bare "conta:sat" followed by its sub-actions.
	 */
	CONTABILIDAD_SAT("conta:sat"),
	CONTABILIDAD_SAT_GUARDAR("conta:sat:guardar"),
	CONTABILIDAD_SAT_BORRAR("conta:sat:borrar"),
	CONTABILIDAD_SAT_GENERAR("conta:sat:generar"),

	/**
	 * Accounting report keys start with "reportes:conta:" and so also fall under REPORTES_TODO's
	 * prefix.
	 */
	REPORTES_CONTABILIDAD("reportes:conta:*"),
	REPORTES_CONTABILIDAD_EXPORTAR_PDF("reportes:conta:exportarPDF"),
	REPORTES_CONTABILIDAD_EXPORTAR_XLS("reportes:conta:exportarXLS"),
	REPORTES_CONTABILIDAD_VALIDAR_SALDOS("reportes:conta:validarsaldos"),
	REPORTES_CONTABILIDAD_GENERAR_XLS("reportes:conta:generarXLS"),

	/**
	 * User and company settings wildcards, both under the "configuraciones:" prefix of
	 * CONFIGURACIONES_TODO.
	 */
	CONFIGURACIONES_USUARIOS("configuraciones:usuarios:*"),
	CONFIGURACIONES_EMPRESA("configuraciones:empresa:*"),

	/**
	 * The last constant; it has no wildcard suffix.
	 */
	REPORTES_AUDITORIA("reportes:auditoria");

	/**
	 * The full path string. fromString compares against it exactly and case-sensitively.
	 */
	private final String permiso;

	Permiso(String permiso)
	{
		this.permiso = permiso;
	}

	public String getPermiso()
	{
		return permiso;
	}

	/**
	 * Returns the first constant, in declaration order, whose string equals the argument;
	 * otherwise it returns null.
	 */
	public static Permiso fromString(String permiso)
	{
		// Exact string match only: fromString("ventas:*") returns VENTAS_TODO and does not expand
		// to the keys under it. A null or unknown argument yields null, so callers must check for
		// it.
		return Arrays.stream(Permiso.values())
				.filter(x -> x.permiso.equals(permiso))
				.findFirst()
				.orElse(null);
	}


}
