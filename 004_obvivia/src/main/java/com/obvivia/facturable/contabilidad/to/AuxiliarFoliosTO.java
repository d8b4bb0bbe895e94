/*
 * Holds ReportePolizasDTO state under a Serializable type with a fixed serialVersionUID, adding no
 * fields.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.dto.ReportePolizasDTO;

import java.io.Serializable;

public class AuxiliarFoliosTO extends ReportePolizasDTO implements Serializable {

	private static final long serialVersionUID = 1L;

}
