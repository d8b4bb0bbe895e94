/*
 * Declares a login lookup that turns a basic SessionTO into a SessionTO without a requestor value.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.SessionTO;

public interface SessionSimpleBL {

	public SessionTO getSessionLogin(SessionTO basicSessionTO);
}
