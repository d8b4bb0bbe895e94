/*
 * Gives BalanzaCuentaDTO a Serializable subtype with a fixed serialVersionUID and no other
 * members.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.dto.BalanzaCuentaDTO;

import java.io.Serializable;

public class BalanzaCuentaTO extends BalanzaCuentaDTO implements Serializable {

	private static final long serialVersionUID = 1L;

}
