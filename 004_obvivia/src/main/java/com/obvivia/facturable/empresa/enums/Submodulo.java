/*
 * Lists the application's submodules and turns stored pairs of module and number integers back
 * into constants. Each constant has an owning module, a number and a display name. Numbers repeat
 * across modules: 1 and 9 each appear under several. A number alone therefore picks out no single
 * constant, and fromInt always filters by module first. getByModulo keeps the constants whose
 * module's getInt matches. fromInt then narrows that list to the wanted number and returns null
 * when nothing fits.
 */
package com.obvivia.facturable.empresa.enums;

import com.obvivia.facturable.toolkit.enums.modulos.IModulo;
import com.obvivia.facturable.toolkit.enums.modulos.ISubModulo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum Submodulo implements ISubModulo
{
	//CONTABILIDAD
	CUENTAS_CONTABLES 		(Modulo.CONTABILIDAD, 	1, 	"CuentasContables"),
	POLIZAS_CONTABLES 		(Modulo.CONTABILIDAD, 	2, 	"Pólizas Contables"),
	REPORTES_CONTABLES 		(Modulo.CONTABILIDAD, 	3, 	"Reportes Contables"),
	IMPORTAR_SALDOS			(Modulo.CONTABILIDAD, 	4, 	"Importar saldos"),
	IMPORTACION_XML			(Modulo.CONTABILIDAD, 	5, 	"Importación XML"),
	EXPORTAR_XML			(Modulo.CONTABILIDAD, 	6, 	"Exportar XML"),
	IMPORTAR_POLIZAS		(Modulo.CONTABILIDAD, 	7, 	"Importar pólizas"),
	IMPORTAR_CATALOGO		(Modulo.CONTABILIDAD, 	8, 	"Importar Catálogo"),
	EJERCICIOS				(Modulo.CONTABILIDAD, 	9, 	"Ejercicios"),
	/**
	 * Numbers 101 to 103 also appear under FACTURACION further down, so only the module value
	 * tells these apart from PRODUCTOS, LISTAS_PRECIO and CLIENTES.
	 */
	RECALCULAR_SALDOS		(Modulo.CONTABILIDAD, 	101, "Recalcular Saldos"),
	CIERRE_EJERCICIO		(Modulo.CONTABILIDAD, 	102, "Cierre Ejercicio"),
	RECLASIFICAR_CATALOGO	(Modulo.CONTABILIDAD, 	103, "Reclasificar Catalogo"),
	
	//TESORERIA
	IMPORTACION_PROVEEDORES			(Modulo.TESORERIA,	1, "Importación Proveedores"),
	VALIDADOR_PROVEEDORES			(Modulo.TESORERIA,	19, "Validador Proveedores"),
	PROVEEDORES						(Modulo.TESORERIA,	3, "Proveedores"),
	CAPTURA_REGISTRO_MANUAL			(Modulo.TESORERIA,	4, "Captura registro manual"),
	CATALOGO_PROVEEDORES			(Modulo.TESORERIA,	5, "Catálogo proveedores"),
	CATALOGO_TIPOS_PROVEEDOR		(Modulo.TESORERIA, 	6, "Catálogo tipos proveedor"),
	CATALOGO_CUENTAS_CONTABLES		(Modulo.TESORERIA, 	7, "Catálogo cuentas contables"),
	CATALOGO_TIPO_CUENTAS_CONTABLES	(Modulo.TESORERIA, 	8, "Catálogo tipo cuentas contables"),
	IMPORTACION_AVANZADA			(Modulo.TESORERIA, 	9, "Importación avanzada"),
	/**
	 * These two constants sit among the treasury entries but belong to PORTAL_PROVEEDORES.
	 * getByModulo for the treasury module leaves them out, and the treasury numbers skip 10 and
	 * 11.
	 */
	ACLARACIONES_PORTAL				(Modulo.PORTAL_PROVEEDORES, 	10, "Aclaraciones portal"),
	ACLARACIONES_PROVEEDOR			(Modulo.PORTAL_PROVEEDORES, 	11, "Aclaraciones proveedor"),
	REPORTES						(Modulo.TESORERIA, 	12, "Reportes"),
	POLIZAS							(Modulo.TESORERIA, 	13, "Pólizas"),
	REPORTE_PAGOS					(Modulo.TESORERIA, 	14, "Reportes pagos"),
	REPORTE_ESTADO_DE_CUENTA		(Modulo.TESORERIA, 	15, "Reporte estado de cuenta"),
	REPORTE_ANTIGUEDAD_SALDOS		(Modulo.TESORERIA, 	16, "Reporte antiguedad saldos"),
	REPORTE_VALIDACIONES			(Modulo.TESORERIA, 	17, "Reporte validaciones"),
	PAGO_MULTIPLE_PROVEEDOR			(Modulo.TESORERIA, 	18, "Pago múltiple proveedor"),
	
	/**
	 * Number 2 is the one the reconciliation's audit rows carry, so VALIDADOR_PROVEEDORES takes 19
	 * and fromInt(TESORERIA, 2) returns this constant.
	 */
	CONCILIACION_BANCARIA			(Modulo.TESORERIA,	2, "Conciliación Bancaria"),
	
	/**
	 * Number 9 is also used by EJERCICIOS, IMPORTACION_AVANZADA and
	 * HISTORICO_EXISTENCIAS_MERCANCIAS, so this constant is reached only through its own module.
	 */
	CONFIGURAR_DESPACHO 			(Modulo.ADMINISTRADOR_FACTURABLE, 9, "Configuración Despacho"),
	
	//INVENTARIOS
	ENTRADA_MERCANCIAS				(Modulo.INVENTARIOS, 1, "Entradas de Mercancia"),
	SALIDA_MERCANCIAS				(Modulo.INVENTARIOS, 2, "Salidas de Mercancia"),
	CONTEOS_MERCANCIAS				(Modulo.INVENTARIOS, 3, "Conteos de Mercancia"),
	DEVOLUCION_MERCANCIAS			(Modulo.INVENTARIOS, 4, "Devoluciones de Mercancia"),
	RECIBO_MERCANCIAS				(Modulo.INVENTARIOS, 5, "Recibo de Mercancia"),
	REEVALUACION_MERCANCIAS			(Modulo.INVENTARIOS, 6, "Reevaluación de Mercancia"),
	SOLICITUD_TRASPASO_MERCANCIAS	(Modulo.INVENTARIOS, 7, "Solicitud de Traspaso de Mercancia"),
	TRASPASO_MERCANCIAS				(Modulo.INVENTARIOS, 8, "Traspaso de Mercancia"),
	HISTORICO_EXISTENCIAS_MERCANCIAS(Modulo.INVENTARIOS, 9, "Histórico Existencias de Mercancia"),
	
	//PRINCIPAL
	PRODUCTOS 		(Modulo.FACTURACION,101,	"Productos"),
	LISTAS_PRECIO 	(Modulo.FACTURACION,102,	"Listas de precio"), 
	CLIENTES 		(Modulo.FACTURACION,103,	"Clientes"), 
	
	PERMISOS 		(Modulo.DEFAULT,201,	"Permisos"),
	ROLES 			(Modulo.DEFAULT,202,	"Roles"),
	
	/**
	 * Submódulos de inventarios.
	 */
	ENTRADA_MERCANCIA		(Modulo.INVENTARIOS,301,	"Entrada de mercancía"),
	/**
	 * The 301 to 304 group shares INVENTARIOS with the 1 to 9 group. For example, fromInt with the
	 * inventory module and 1 gives ENTRADA_MERCANCIAS, while 301 gives ENTRADA_MERCANCIA.
	 */
	SALIDA_MERCANCIA		(Modulo.INVENTARIOS,302,	"Salida de mercancía"),
	TRASLADO_ENVIO			(Modulo.INVENTARIOS,303,	"Envío de mercancía"),
	TRASLADO_RECEPCION		(Modulo.INVENTARIOS,304,	"Recepción de mercancía");
	
	
	/**
	 * Read through getInt in getByModulo, so module matching depends on that integer and not on
	 * the module object.
	 */
	private final IModulo 	modulo;
	/**
	 * Unique only together with the module. Lookups compare it after the module filter.
	 */
	private final int 		submodulo;
	private final String	nombre;
	
	Submodulo(IModulo modulo_,int submodulo_,String nombre_)
	{
		modulo 		= modulo_;
		submodulo	= submodulo_;
		nombre		= nombre_;
	}
	
	@Override
	public IModulo 	getModulo() { return modulo; };
	
	@Override
	public int 		getSubmodulo(){ return submodulo; }
	
	@Override
	public String 	getNombre(){ return nombre; }
	
	/**
	 * Walks values() in declaration order and returns a new list on each call. An unknown module
	 * integer gives an empty list, not null.
	 */
	public static List<Submodulo> getByModulo(int modulo)
	{
	     return Arrays.stream(Submodulo.values()).filter(x-> x.modulo.getInt() == modulo).collect(Collectors.toList());
	}
	
	/**
	 * If two constants ever shared a module and number, findFirst would return the one declared
	 * first. An unmatched pair gives null, so callers must check the result.
	 */
	public static Submodulo fromInt(int modulo, int submodulo) 
	{
		return getByModulo(modulo).stream().filter(x -> x.submodulo == submodulo).findFirst().orElse(null);
	}
}
