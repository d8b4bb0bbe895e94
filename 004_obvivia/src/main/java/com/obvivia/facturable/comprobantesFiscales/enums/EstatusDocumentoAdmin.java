/*
 * Administrative document statuses with numeric ids and display names, plus lists of the statuses
 * that apply to each document type. Several list methods rename a constant by writing to its
 * nombre field. Each constant is one shared instance, so the new name stays for every later
 * getNombre call, and the name seen depends on which list method ran last. For example, after
 * getEstatusPedidos ASIGNADA reads SURTIDO, and after getEstatusConteo it reads AFECTADO. Statuses
 * must therefore be matched by id.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum EstatusDocumentoAdmin {

	BORRADOR(1, "BORRADOR"),
	AFECTADO(2, "PROCESADO"),
	PARCIAL(3, "PARCIAL"),
	CERRADO(4, "CERRADO"),
	CANCELADO(5, "CANCELADO"),
	ASIGNADA(6, "ASIGNADA"),
	PARCIAL_ASIGNADA(7, "PARCIALMENTE ASIGNADA"),
	EN_PROCESO(8, "EN PROCESO"),
	POR_AUTORIZAR(9000, "POR AUTORIZAR"),
	RECHAZADO(9100, "RECHAZADO");

	private EstatusDocumentoAdmin(int estatus, String nombre) {
		this.estatus = estatus;
		this.nombre = nombre;
	}

	private int estatus;

	/**
	 * Not final: the list methods overwrite it at run time.
	 */
	private String nombre;

	public int getId() {
		return estatus;
	}

	public String getNombre() {
		return nombre;
	}

	public static EstatusDocumentoAdmin fromInt(int estatus) {
		// Returns null for an unknown id such as 10; POR_AUTORIZAR and RECHAZADO use ids 9000 and
		// 9100.
		return Arrays.stream(values()).filter(x -> x.estatus == estatus).findFirst().orElse(null);
	}

	/**
	 * Searches only the given list, so an id that exists globally but is missing from opciones
	 * gives null; a null list throws.
	 */
	public static EstatusDocumentoAdmin fromInt(List<EstatusDocumentoAdmin> opciones, int estatus) {
		return opciones.stream().filter(x -> x.estatus == estatus).findFirst().orElse(null);
	}

	public static List<EstatusDocumentoAdmin> getEstatusBasicos() {
		return Arrays.asList(BORRADOR, AFECTADO);
	}

	/**
	 * Estatus validos para los Pedidos Nota: La cantidad de estatus en los listados
	 * cambia la posicion del array, por lo que se debe hacer validaciones no por
	 * indice, sino por el valor del estatus.
	 */
	public static List<EstatusDocumentoAdmin> getEstatusPedidos() {

		EstatusDocumentoAdmin asignada = ASIGNADA;
		// Renames ASIGNADA and PARCIAL for all code until another method renames them again.
		asignada.nombre = "SURTIDO";

		EstatusDocumentoAdmin parcial = PARCIAL;
		parcial.nombre = "PARCIALMENTE SURTIDO";

		// Arrays.asList returns a fixed-size list, so callers cannot add or remove entries, unlike
		// the methods that build an ArrayList.
		return Arrays.asList(BORRADOR, AFECTADO, asignada, parcial, CANCELADO);
	}

	public static List<EstatusDocumentoAdmin> getEstatusRemisones() {

		EstatusDocumentoAdmin cerrada = CERRADO;
		cerrada.nombre = "ENTREGADA";

		return Arrays.asList(BORRADOR, AFECTADO, cerrada, CANCELADO);
	}

	public static List<EstatusDocumentoAdmin> getEstatusOrdenCompra() {

		// Builds a new mutable list on every call.
		List<EstatusDocumentoAdmin> resultado = new ArrayList<EstatusDocumentoAdmin>();
		resultado.add(BORRADOR);
		resultado.add(AFECTADO);
		resultado.add(PARCIAL);
		resultado.add(CERRADO);

		return resultado;
	}

	public static List<EstatusDocumentoAdmin> getEstatusReciboMercancias() {

		List<EstatusDocumentoAdmin> resultado = new ArrayList<EstatusDocumentoAdmin>();
		resultado.add(BORRADOR);
		resultado.add(AFECTADO);
		resultado.add(ASIGNADA);
		resultado.add(PARCIAL_ASIGNADA);
		resultado.add(CERRADO);

		return resultado;
	}

	public static List<EstatusDocumentoAdmin> getEstatusRequisicion() {

		List<EstatusDocumentoAdmin> resultado = new ArrayList<EstatusDocumentoAdmin>();
		resultado.add(BORRADOR);
		resultado.add(AFECTADO);
		resultado.add(ASIGNADA);
		resultado.add(PARCIAL_ASIGNADA);
		resultado.add(PARCIAL);
		resultado.add(CERRADO);
		resultado.add(CANCELADO);

		return resultado;
	}

	public static List<EstatusDocumentoAdmin> getEstatusTraspaso() {

		return Arrays.asList(BORRADOR, CERRADO);
	}

	public static List<EstatusDocumentoAdmin> getEstatusSolicitudTraspaso() {

		EstatusDocumentoAdmin asignada = ASIGNADA;
		asignada.nombre = "EN TRANSITO";

		return Arrays.asList(BORRADOR, asignada, PARCIAL, CERRADO);
	}

	public static List<EstatusDocumentoAdmin> getEstatusConteo() {

		EstatusDocumentoAdmin asignada = ASIGNADA;
		// With this label the list holds two entries named AFECTADO, with ids 2 and 6, so only the
		// id tells them apart.
		asignada.nombre = "AFECTADO";

		return Arrays.asList(BORRADOR, AFECTADO, asignada);
	}

	public static List<EstatusDocumentoAdmin> getEstatusCotizaciones() {

		EstatusDocumentoAdmin convertido = EstatusDocumentoAdmin.ASIGNADA;
		convertido.nombre = "CONVERTIDO";
		EstatusDocumentoAdmin perdido = EstatusDocumentoAdmin.CERRADO;
		perdido.nombre = "PERDIDO";
		EstatusDocumentoAdmin cancelado = EstatusDocumentoAdmin.CANCELADO;
		cancelado.nombre = "CANCELADO";

		return Arrays.asList(BORRADOR, AFECTADO, convertido, perdido, cancelado);
	}

	public static List<EstatusDocumentoAdmin> getEstatusOrdenServicio() {

		List<EstatusDocumentoAdmin> resultado = new ArrayList<EstatusDocumentoAdmin>();
		
		EstatusDocumentoAdmin afectado = EstatusDocumentoAdmin.AFECTADO;
		// AFECTADO now carries the same name as EN_PROCESO (id 8); the ids still differ.
		afectado.nombre = "EN PROCESO";
		
		EstatusDocumentoAdmin cerrada = EstatusDocumentoAdmin.CERRADO;
		cerrada.nombre = "TERMINADA";
		
		resultado.add(BORRADOR);
		resultado.add(afectado);
		resultado.add(PARCIAL);
		resultado.add(cerrada);

		return resultado;
	}
}
