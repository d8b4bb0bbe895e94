/*
 * Declares three read variants for ModuloTO: by id, by search and by parametro. Each takes a
 * ModuloTO as its criteria and returns a list. Insert, update and delete report through
 * ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ModuloDAO {
	ArrayList<ModuloTO> getModulosById( ModuloTO moduloTO , DBSessionTO dbSession );
	ArrayList<ModuloTO> getModulosBySearch( ModuloTO moduloTO , DBSessionTO dbSession );
	ArrayList<ModuloTO> getModulosByParametro( ModuloTO moduloTO , DBSessionTO dbSession );
	ResultadoWS insertModulo( ModuloTO moduloTO , DBSessionTO dbSession );
	ResultadoWS updateModulo( ModuloTO moduloTO , DBSessionTO dbSession );
	ResultadoWS deleteModulo( ModuloTO moduloTO , DBSessionTO dbSession );
}
