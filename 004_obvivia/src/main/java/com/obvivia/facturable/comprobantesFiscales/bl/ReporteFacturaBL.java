/*
 * Declares one query returning an ArrayList of CfdTO from a CfdTO, a UsuarioTO and a DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ReporteFacturaBL {

	public abstract ArrayList<CfdTO> getCfdsByRazonSocialReceptor(CfdTO cfdTO, UsuarioTO usuarioTO,
			DBSessionTO session);
	
}
