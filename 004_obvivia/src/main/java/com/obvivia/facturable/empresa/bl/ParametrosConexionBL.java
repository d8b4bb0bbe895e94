package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.ParametrosConexionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * Database connection parameters of each client; implemented by ParametrosConexionBLImp.
 */
public interface ParametrosConexionBL {

    /**
     * No method here takes a session. These calls are where a DBSessionTO is obtained.
     */
    ParametrosConexionTO getParametrosConexionByCliente(ParametrosConexionTO parametrosConexion);

    ParametrosConexionTO getParametrosConexionByCliente(Integer idCliente);

    ArrayList<ParametrosConexionTO> getParametrosConexionByDbNombre(ParametrosConexionTO parametrosConexion);

    ParametrosConexionTO getParametrosConexionByRFC(String rfc);

    ResultadoWS insertParametrosConexion(ParametrosConexionTO parametrosConexion);

    ResultadoWS updateParametrosConexion(ParametrosConexionTO parametrosConexion);

    ResultadoWS deleteParametrosConexion(ParametrosConexionTO parametrosConexion);

    /**
     * Builds the DBSessionTO of a client. The two methods below reach one from a company id or an
     * RFC.
     */
    DBSessionTO getSessionByIdCliente(Integer idCliente);

    DBSessionTO getSessionByEmpresa(Integer idEmpresa);

    DBSessionTO getSessionByRfcEmpresa(String rfc);

    /**
     * Takes no input.
     */
    String getServidorDefault();
}
