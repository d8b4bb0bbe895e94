/*
 * Lists the processing states of an imported record, each with a numeric code and a display
 * message. fromInt turns a stored code back into a constant, and estatusValidos returns a fixed
 * subset of states.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes;

import java.util.Arrays;
import java.util.List;

public enum EstatusRegistro {
	
	/**
	 * Codes 1xx cover validation and loading, 2xx cover processing, and 3xx cover manual capture.
	 * Code 107 is not assigned.
	 */
	VALIDO(100,"VÁLIDO"),
	OBSERVACIONES(101,"OBSERVACIONES"),
	INVALIDO(102,"INVÁLIDO"),
	IMPORTADO(103,"IMPORTADO"),
	NO_RECONOCIDO(104,"NO RECONOCIDO"),
	ERROR_CARGA(105,"ERROR CARGA"),
	IMPORTADO_PREVIAMENTE(106,"IMPORTADO PREVIAMENTE"),
	RFC_NO_COINCIDE(108,"RFC NO COINCIDE"), 
	VIGENCIA_INVALIDA(109,"VIGENCIA INVALIDA"),

	EN_PROCESO(201,"EN PROCESO"),
	/**
	 * The message for CANCELADO is "ELIMINADO", not the constant's name.
	 */
	CANCELADO(202,"ELIMINADO"),
	PDF_RELACIONADO(203,"PDF RELACIONADO"),
	REGENERANDO(204,"REGENERANDO POLIZA"),
	PROCESADO(205,"PROCESADO"),

	
	CAPTURA_MANUAL_CFDI(301,"CAPTURA MANUAL"),
	PENDIENTE_CONFIRMACION(302,"PENDIENTE CONFIRMACION");

	private final int estatus;
	private final String nombre;
	
	private EstatusRegistro(int estatus, String nombre){
		this.estatus = estatus;
		this.nombre= nombre;
	}
	
	public int getEstatus(){
		return this.estatus;
	}
	
	public String getMensaje(){
		return this.nombre;
	}
	
	/**
	 * Any unknown code, for example 107 or 0, returns INVALIDO. A bad code therefore cannot be
	 * told apart from a real 102.
	 */
	public static EstatusRegistro fromInt(int estatus){
		switch(estatus){
			case 100: return EstatusRegistro.VALIDO;
			case 101: return EstatusRegistro.OBSERVACIONES;
			case 102: return EstatusRegistro.INVALIDO;
			case 103: return EstatusRegistro.IMPORTADO;
			case 104: return EstatusRegistro.NO_RECONOCIDO;
			case 105: return EstatusRegistro.ERROR_CARGA;
			case 106: return EstatusRegistro.IMPORTADO_PREVIAMENTE;
			case 108: return EstatusRegistro.RFC_NO_COINCIDE; 
			case 109: return EstatusRegistro.VIGENCIA_INVALIDA;
			case 201: return EstatusRegistro.EN_PROCESO;
			case 202: return EstatusRegistro.CANCELADO;
			case 203: return EstatusRegistro.PDF_RELACIONADO;
			case 204: return EstatusRegistro.REGENERANDO;
			case 205: return EstatusRegistro.PROCESADO;

			case 301: return EstatusRegistro.CAPTURA_MANUAL_CFDI;
			case 302: return EstatusRegistro.PENDIENTE_CONFIRMACION;
			
		}
		return EstatusRegistro.INVALIDO;
	}
	
	/**
	 * Returns eight states, including INVALIDO and CANCELADO. Arrays.asList gives a fixed-size
	 * list, so add and remove throw UnsupportedOperationException.
	 */
	public static List<EstatusRegistro> estatusValidos(){
		return Arrays.asList(new EstatusRegistro[]{ 
				EstatusRegistro.VALIDO,
				EstatusRegistro.OBSERVACIONES, 
				EstatusRegistro.INVALIDO, 
				EstatusRegistro.IMPORTADO, 
				EstatusRegistro.IMPORTADO_PREVIAMENTE, 
				EstatusRegistro.RFC_NO_COINCIDE, 
				EstatusRegistro.VIGENCIA_INVALIDA,
				EstatusRegistro.CANCELADO
		});
	}
}
