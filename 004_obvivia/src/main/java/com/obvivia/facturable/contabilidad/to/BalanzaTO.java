/*
 * Wraps BalanzaDTO in a Serializable subtype with a fixed serialVersionUID and nothing else.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.dto.BalanzaDTO;

import java.io.Serializable;

public class BalanzaTO extends BalanzaDTO implements Serializable {

	private static final long serialVersionUID = 1L;

}
