/*
 * Adds nothing to GenericBL beyond fixing its type parameter to TipoComprobanteTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.TipoComprobanteTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;

public interface TipoComprobanteBL extends GenericBL<TipoComprobanteTO> {

}
