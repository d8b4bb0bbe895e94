/*
 * Declares the OperadorTO data-access contract. The type is marked @Deprecated, so any use draws a
 * deprecation warning.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

@Deprecated
public interface OperadorDAO
{
	public OperadorTO getById( int idOperador , DBSessionTO dbSessionTO  );
	public List<OperadorTO> getOperadoresBySearch( OperadorTO operadorTO , DBSessionTO dbSessionTO  );
	/**
	 * Returns a list rather than a boolean, so a caller sees each record found for the given
	 * OperadorTO.
	 */
	public List<OperadorTO> getOperadorByNumeroDuplicado( OperadorTO operadorTO , DBSessionTO dbSessionTO );
	public ResultadoWS insertOperador( OperadorTO operadorTO , DBSessionTO dbSessionTO  );
	public ResultadoWS updateOperador( OperadorTO operadorTO , DBSessionTO dbSessionTO  );
	public ResultadoWS deleteOperador( OperadorTO operadorTO , DBSessionTO dbSessionTO  );
}
