package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.ParametrosConexionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * No method takes a DBSessionTO, unlike the other DAOs of this package. The lookup by RFC yields a
 * single entry.
 */
public interface ParametrosConexionDAO {

	ParametrosConexionTO getParametrosConexionByCliente(ParametrosConexionTO parametro);

	ParametrosConexionTO getParametrosConexionByRFC(String rfc);

	ArrayList<ParametrosConexionTO> getParametrosConexionByTipoUsuario(ParametrosConexionTO parametro);

	ArrayList<ParametrosConexionTO> getParametrosConexionByDbNombre(ParametrosConexionTO parametro);

	ResultadoWS insertParametrosConexion(ParametrosConexionTO parametrosConexion);

	ResultadoWS updateParametrosConexion(ParametrosConexionTO parametrosConexion);

	ResultadoWS deleteParametrosConexion(ParametrosConexionTO parametrosConexion);

	String getServidorDefault();
}
