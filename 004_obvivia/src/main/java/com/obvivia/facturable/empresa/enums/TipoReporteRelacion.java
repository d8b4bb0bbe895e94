/*
 * Numbers what a report can be linked to (company, role, user, regime), with a lookup by number.
 */
package com.obvivia.facturable.empresa.enums;

import java.util.Arrays;

public enum TipoReporteRelacion
{
	EMPRESA(1),
	ROL(2),
	USUARIO(3),
	REGIMEN(4);
	
	private int tipo;
	private TipoReporteRelacion(int tipo) {
		this.tipo = tipo;
	}
	public int getTipo() {
		return this.tipo;
	}
	
	
	/**
	 * A linear scan that returns null when no constant has the given number.
	 */
	public static TipoReporteRelacion fromInt(int tipo) {
		return Arrays.stream(TipoReporteRelacion.values()).filter(x -> x.tipo == tipo ).findFirst().orElse(null);
	}
}
