/*
 * Lists the application's modules, each with an integer code exposed through IModulo.getInt and a
 * display name in Spanish. fromInt decodes a stored code and falls back to DEFAULT when nothing
 * matches, so it never returns null. paraAuditoria gives the fixed subset of modules offered for
 * auditing.
 */
package com.obvivia.facturable.empresa.enums;

import com.obvivia.facturable.toolkit.enums.modulos.IModulo;

import java.util.Arrays;

public enum Modulo implements IModulo
{
	FACTURACION(1,"Facturación"),
	ADMINISTRADOR_XML(2,"Administrador XML"),
	PORTAL_CLIENTES(3,"Portal de Clientes"),
	PROVEEDORES(4,"Proveedores"),
	PORTAL_PROVEEDORES(5,"Portal de Proveedores"),
	CARTA_PORTE(6,"Cartas Porte"),
	NOMINA(7,"Nómina"),
	ADMINISTRADOR_FACTURABLE(8,"Administrador Facturable"),
	NOMINA_AVANZADA(9,"Nómina Avanzada"),
	CONTABILIDAD(10,"Contabilidad"),
	LECTOR_XML(11,"Lector XML"),
	TESORERIA(12,"Tesorería"),
	ADMIN_DESPACHO(13,"Administración Despacho"),
	PORTAL_EXTERNO(14,"Portal Externo"),
	OPERACIONES_TIMBRADO(15,"Operaciones Timbrado"),
	COMERCIO_EXTERIOR(16,"Comercio Exterior"),
	INVENTARIOS(17,"Inventarios"),
	DESCARGA_XML_SAT(18,"Descarga XML SAT"),
	REPOSITORIO_CONTABILIDAD(19,"Repositorio Contabilidad"),
	RETENCIONES(20,"Retenciones e Información de Pagos"),
	NOTA_CREDITO(21,"Notas de Crédito"),
	REMISION(22,"Remisiones"),
	RECIBO(23,"Recibos"),
	TRASLADO(24,"Traslados"),
	ANTICIPO(25,"Anticipos"),
	/**
	 * The codes skip 26, so fromInt(26) resolves to DEFAULT.
	 */
	FACTORAJE(27,"Factoraje"),
	COMPRAS(28,"Compras"),
	PV(29,"Punto de Venta"),
	CAMPO(30,"Venta en Campo"),
	INTEREMPRESA(31,"InterEmpresa"),
	TALLER(32,"Servicio Automotriz"),
	/**
	 * Acts as the fallback for unmatched codes in fromInt, so its code 999 must stay unique.
	 */
	DEFAULT(999,"Base");

	private final int tipo;

	private final String nombre;

	Modulo(int tipo,String nombre)
	{
		this.tipo = tipo;
		this.nombre = nombre;
	}

	@Override
	public int getInt()
	{
		return this.tipo;
	}

	public String getNombre()
	{
		return nombre;
	}

	/**
	 * Linear scan comparing codes. The first constant whose code equals tipo wins, otherwise
	 * DEFAULT, e.g. fromInt(29) gives PV and fromInt(0) gives DEFAULT.
	 */
	public static Modulo fromInt(int tipo)
	{
		return Arrays.stream(Modulo.values())
				.filter(x -> x.tipo == tipo)
				.findFirst()
				.orElse(Modulo.DEFAULT);
	}

	/**
	 * Builds a new five-element array on each call, so callers may modify it freely. It includes
	 * DEFAULT, listed last.
	 */
	public static Modulo[] paraAuditoria()
	{
		return new Modulo[]{FACTURACION,CONTABILIDAD,TESORERIA,INVENTARIOS,DEFAULT};
	}

}
