/*
 * Declares a search and an insert for Modulo2TO records, plus a menu listing that returns Menu2TO
 * and takes only the session.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.Menu2TO;
import com.obvivia.facturable.comprobantesFiscales.to.Modulo2TO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface Modulo2DAO {
	ArrayList<Modulo2TO> getModulosBySearch( Modulo2TO modulo2TO , DBSessionTO dbSession );
	ResultadoWS insertModulo2( Modulo2TO modulo2TO , DBSessionTO dbSession );
	ArrayList<Menu2TO> getMenus( DBSessionTO dbSession );
}
