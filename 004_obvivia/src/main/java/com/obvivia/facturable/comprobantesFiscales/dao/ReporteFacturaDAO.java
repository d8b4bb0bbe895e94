package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import java.util.ArrayList;

public interface ReporteFacturaDAO {

	/**
	 * Takes the user as a second argument beside the cfd used as filter.
	 */
	ArrayList<CfdTO> getCfdsByRazonSocialReceptor(CfdTO cfd, UsuarioTO usuario, DBSessionTO session);
}
