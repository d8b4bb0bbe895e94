/*
 * Numbers the two link kinds in a policy group tree: a policy placed in a group, or a subgroup
 * placed in a group.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoRelacionPoliticaGrupo {
	RELACION_DE_POLITICA_A_GRUPO(1),
	RELACION_DE_SUBGRUPO_A_GRUPO(2);
	
	private int tipo;
	private TipoRelacionPoliticaGrupo(int tipo_) {
		tipo = tipo_;
		}
	
	public int getTipo() { return tipo; }
	
	/**
	 * Only 1 and 2 resolve. Any other number gives null, which callers must handle.
	 */
	public static TipoRelacionPoliticaGrupo fromInt(int tipo) {
	    switch (tipo) {
	        case 1: return RELACION_DE_POLITICA_A_GRUPO;
	        case 2: return RELACION_DE_SUBGRUPO_A_GRUPO;
	    }
	    return null;
	}
}
