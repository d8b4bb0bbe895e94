/*
 * Gives CatalogoCuentaDTO a Serializable subtype with a fixed serialVersionUID and no own fields.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.dto.CatalogoCuentaDTO;

import java.io.Serializable;

public class CatalogoCuentaTO extends CatalogoCuentaDTO implements Serializable {

	private static final long serialVersionUID = 1L;

}
