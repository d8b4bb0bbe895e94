/*
 * Numbers three security profiles. Unlike its sibling enums, it has no lookup from the integer
 * back to a constant.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoPerfilSeguridad
{
	ADMINISTRADOR(1),
	OPERATIVO(2),
	CONSULTA(3);
	
	private int tipo;
	private TipoPerfilSeguridad(int tipo) {
		this.tipo = tipo;
	}
	
	public int getTipo() { return tipo; }
}
