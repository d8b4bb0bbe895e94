/*
 * Adds a fixed serialVersionUID to the inherited AuxiliarCuentasDTO state and declares nothing
 * else.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.dto.AuxiliarCuentasDTO;

import java.io.Serializable;

public class AuxiliarCuentasTO extends AuxiliarCuentasDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	
	
}
