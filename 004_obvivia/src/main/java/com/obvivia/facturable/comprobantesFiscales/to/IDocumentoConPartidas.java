/*
 * Document that also exposes its line items as IDocPartida views.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.util.List;

public interface IDocumentoConPartidas extends IDocumento {

	public List<? extends IDocPartida> getPartidas();
}
