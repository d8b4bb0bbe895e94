package com.obvivia.facturable.fservices.domain.contabilidad;

/**
 * How the DIOT export is consulted: the summary by supplier or the detail of its journal entries.
 */
public enum TipoConsultaDiot {
	/**
	 * The summary by supplier; DETALLADO lists the supplier's entries.
	 */
	CONCENTRADO,
	DETALLADO
}
