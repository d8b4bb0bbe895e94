/*
 * Catalogs the kinds of external background process, each with a numeric id and a display name,
 * and adds three static helpers keyed by that id. fromInt resolves a stored id to its constant,
 * getParametroByTipoProcesoExterno gives the menu parameter string for a kind, and
 * getFechaInicioProcesoProcesoProgramado computes the start time for a scheduled run of a kind.
 * All three take the raw int id rather than the constant, so callers holding a stored record can
 * use them directly.
 */
package com.obvivia.facturable.proceso.enums;

import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;

public enum TipoProcesoExterno {

	IMPORTAR_XMLS_VALIDADOR(1, "IMPORTAR XML VALIDADOR"),
	IMPORTAR_XMLS_LECTOR(2, "IMPORTAR XML LECTOR"),
	PROCESAR_POLIZAS(3, "PROCESAR POLIZA"),
	BORRAR_POLIZAS(4, "BORRAR POLIZAS"),
	REGENERAR_POLIZAS(5, "REGENERAR POLIZAS"),
	EXPORTAR_XMLS_FACTURACION(6, "EXPORTAR XMLS FACTURACION"),
	IMPORTAR_XMLS_NOMINA_LECTOR(7, "IMPORTAR XMLS NOMINA LECTOR"),
	REGISTRAR_XMLS_VALIDADOR(8, "REGISTRAR XMLS VALIDADOR"),
	EXPORTAR_XMLS_VALIDADOR(9, "EXPORTAR XMLS VALIDADOR"),
	PROVEEDORES_LCI(10, "PROVEEDORES EN LCI"),
	GENERAR_RESPALDO_CONTABILIDAD(11, "GENERAR RESPALDO CONTABILIDAD"),
	RESTAURAR_RESPALDO_CONTABILIDAD(12, "RESTAURAR RESPALDO CONTABILIDAD"),
	RECLASIFICAR_CUENTAS_CATALOGO(13, "RECLASIFICAR CUENTAS RESPALDO"),
	CARGA_SALDOS_INICIALES(14, "CARGA_SALDOS_INICIALES"),
	ACTUALIZAR_USUARIOS_SOPORTE(15, "ACTUALIZAR USUARIOS SOPORTE"),
	ACTUALIZAR_LISTAS_LCI(16, "ACTUALIZAR LISTAS LCI"),
	DESCARGA_XML_S3(17, "DESCARGA XML S3"),
	SUBIDA_XML_S3(18, "SUBIDA XML S3"),
	PROGRAMA_DESCARGA_XML_SAT(19, "PROGRAMA DESCARGA XML SAT"),
	/**
	 * Ids jump from 19 to 21; no constant carries id 20, so fromInt(20) returns null.
	 */
	DEPURAR_BORRADORES_EXPORTACION_SAT(21, "DEPURAR BORRADORES EXPORTACIONES SAT"),
	GENERA_POLIZA_CONTABLE_COMPLEMENTARIA(22, "GENERAR POLIZA CONTABLE COMPLEMENTARIA"),
	PROCESA_TIMBRADO_MASIVO(23, "PROCESA TIMBRADO MASIVO"),
	/**
	 * Still resolved by fromInt for id 24 and still given a ten-minute delay by
	 * getFechaInicioProcesoProcesoProgramado.
	 */
	@Deprecated GENERA_POLIZA_NOMINA(24, "GENERA POLIZA NOMINA"),
	GENERA_POLIZA_NOMINA_LECTOR(25, "GENERA POLIZA NOMINA LECTOR"),
	IMPORTAR_XMLS_CORREO(26, "IMPORTAR XMLS CORREO"),
	ZIP_NOMINA(27, "ZIP NÓMINA");
	
	private final int id;
	private final String nombre;
	
	TipoProcesoExterno(int id, String nombre){
		this.id = id;
		this.nombre = nombre;
	}
	
	public int getId() { return this.id; }
	
	public String getNombre() { return this.nombre; }
	
	/**
	 * Compares the id against each constant in declaration order and returns the first match, or
	 * null for an unlisted id such as 0 or 20; because the constants are checked one by one here,
	 * a new constant is not resolved until a line for it is added.
	 */
	public static TipoProcesoExterno fromInt(int id) {
		if(IMPORTAR_XMLS_VALIDADOR.getId()==id) return IMPORTAR_XMLS_VALIDADOR;
		if(IMPORTAR_XMLS_LECTOR.getId()==id)  return IMPORTAR_XMLS_LECTOR;
		if(PROCESAR_POLIZAS.getId()==id) return PROCESAR_POLIZAS;
		if(BORRAR_POLIZAS.getId()==id) return BORRAR_POLIZAS;
		if(REGENERAR_POLIZAS.getId()==id) return REGENERAR_POLIZAS;
		if(EXPORTAR_XMLS_FACTURACION.getId()==id) return EXPORTAR_XMLS_FACTURACION;
		if(IMPORTAR_XMLS_NOMINA_LECTOR.getId()==id) return IMPORTAR_XMLS_NOMINA_LECTOR;
		if(REGISTRAR_XMLS_VALIDADOR.getId()==id) return REGISTRAR_XMLS_VALIDADOR;
		if(EXPORTAR_XMLS_VALIDADOR.getId()==id) return EXPORTAR_XMLS_VALIDADOR;
		if(PROVEEDORES_LCI.getId()==id) return PROVEEDORES_LCI;
		if(GENERAR_RESPALDO_CONTABILIDAD.getId()==id) return GENERAR_RESPALDO_CONTABILIDAD;
		if(RESTAURAR_RESPALDO_CONTABILIDAD.getId()==id) return RESTAURAR_RESPALDO_CONTABILIDAD;
		if(RECLASIFICAR_CUENTAS_CATALOGO.getId()==id) return RECLASIFICAR_CUENTAS_CATALOGO;
		if(CARGA_SALDOS_INICIALES.getId()==id) return CARGA_SALDOS_INICIALES;
		if(ACTUALIZAR_USUARIOS_SOPORTE.getId()==id) return ACTUALIZAR_USUARIOS_SOPORTE;
		if(ACTUALIZAR_LISTAS_LCI.getId()==id) return ACTUALIZAR_LISTAS_LCI;
		if(DESCARGA_XML_S3.getId()==id) return DESCARGA_XML_S3;
		if(SUBIDA_XML_S3.getId()==id) return SUBIDA_XML_S3;
		if(PROGRAMA_DESCARGA_XML_SAT.getId()==id) return PROGRAMA_DESCARGA_XML_SAT;
		if(DEPURAR_BORRADORES_EXPORTACION_SAT.getId() == id) return DEPURAR_BORRADORES_EXPORTACION_SAT;
		if(GENERA_POLIZA_CONTABLE_COMPLEMENTARIA.getId()==id) return GENERA_POLIZA_CONTABLE_COMPLEMENTARIA;
		if(PROCESA_TIMBRADO_MASIVO.getId()==id) return PROCESA_TIMBRADO_MASIVO;
		if(GENERA_POLIZA_NOMINA.getId()==id) return GENERA_POLIZA_NOMINA;
		if(GENERA_POLIZA_NOMINA_LECTOR.getId()==id)return GENERA_POLIZA_NOMINA_LECTOR;
		if(IMPORTAR_XMLS_CORREO.getId()==id)return IMPORTAR_XMLS_CORREO;
		if(ZIP_NOMINA.getId()==id) return ZIP_NOMINA;
		
		return null;
	}
	
	/**
	 * Only PROVEEDORES_LCI has a parameter: for id 10 it returns the menu id of
	 * TipoProcesoMenu.PROVEEDORES_LCI as text, which is "1", and for every other id it returns
	 * null.
	 */
	public static String getParametroByTipoProcesoExterno(int idTipoProcesoExterno) {
		if(PROVEEDORES_LCI.getId()==idTipoProcesoExterno) {
			return String.valueOf(TipoProcesoMenu.PROVEEDORES_LCI.getId());
		}
		return null;
	}
	
	/**
	 * Defaults to the current moment, and only three kinds get a different start. For
	 * PROVEEDORES_LCI it picks the next 04:00: a call at 03:30 returns 04:00 today, and a call at
	 * 05:00 returns 04:00 tomorrow. GENERA_POLIZA_NOMINA and GENERA_POLIZA_NOMINA_LECTOR both
	 * start ten minutes from now.
	 */
	public static LocalDateTime getFechaInicioProcesoProcesoProgramado(int tipo){
		LocalDateTime programacion = LocalDateTime.now();
		if(PROVEEDORES_LCI.getId()==tipo) {
			// Next 04:00, today or tomorrow
			LocalDateTime horaProgramacion = LocalDate.now().atTime(04, 00,00);
			// The test is strictly after, so a call at exactly 04:00:00 keeps today's 04:00
			// instead of moving a day ahead.
			if(LocalDateTime.now().isAfter(horaProgramacion)) {
				horaProgramacion = horaProgramacion.plusDays(1);
			}
			programacion = horaProgramacion;
		}else if(GENERA_POLIZA_NOMINA.getId()==tipo) {
			programacion = LocalDateTime.now().plusMinutes(10);
		}else if(GENERA_POLIZA_NOMINA_LECTOR.getId()==tipo) {
			Calendar horaProgramacion =DateUtils.getCalendarActual();
			horaProgramacion.add(Calendar.MINUTE, 10);
			// The returned start comes from LocalDateTime.now() plus ten minutes, the same as for
			// GENERA_POLIZA_NOMINA.
			programacion = LocalDateTime.now().plusMinutes(10);
		}
		return programacion;
	}
}
