/*
 * Names the schedule kinds for a process, each tied to a short code string such as "d" for DIARIA.
 */
package com.obvivia.facturable.proceso.enums;

public enum ProgramacionProceso {

	DIARIA("d"),
	SEMANAL("w"),
	MENSUAL("m"),
	ANUAL("y"),
	ULTIMO_DIA_MES_MENSUALMENTE("ldm");
	
	private final String programacion;
	
	ProgramacionProceso(String programacion){
		this.programacion = programacion;
	}
	
	public String getProgramacion() { return this.programacion; }
}
