/*
 * Reads per-client connection parameters and turns them into DBSessionTO objects. None of these
 * methods takes a session, because they are how a session is obtained. The empresa-based paths
 * resolve the empresa's idCliente, load that client's parameters and pass the empresa id to
 * getDBSession. Either method returns null if a step finds nothing. The CRUD methods create a new
 * DAO for each call and forward the TO unchanged.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.dao.EmpresaDAO;
import com.obvivia.facturable.empresa.dao.ParametrosConexionDAO;
import com.obvivia.facturable.empresa.daoimp.EmpresaDAOImp;
import com.obvivia.facturable.empresa.daoimp.ParametrosConexionDAOImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.ParametrosConexionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ParametrosConexionBLImp implements ParametrosConexionBL {

    @Override
    public ParametrosConexionTO getParametrosConexionByCliente(ParametrosConexionTO parametrosConexion) {
	ParametrosConexionDAO parametrosConexionDAO = new ParametrosConexionDAOImp();
	return parametrosConexionDAO.getParametrosConexionByCliente(parametrosConexion);
    }

    @Override
    public ParametrosConexionTO getParametrosConexionByCliente(Integer idCliente) {
	ParametrosConexionDAO parametrosConexionDAO = new ParametrosConexionDAOImp();
	// Wraps the id in a new TO with only idCliente set, then makes the same DAO call as the TO
	// overload.
	ParametrosConexionTO parametrosConexion = new ParametrosConexionTO();
	parametrosConexion.setidCliente(idCliente);
	return parametrosConexionDAO.getParametrosConexionByCliente(parametrosConexion);

    }

    @Override
    public ArrayList<ParametrosConexionTO> getParametrosConexionByDbNombre(ParametrosConexionTO parametrosConexion) {
	ParametrosConexionDAO parametrosConexionDAO = new ParametrosConexionDAOImp();
	return parametrosConexionDAO.getParametrosConexionByDbNombre(parametrosConexion);
    }

    @Override
    @Deprecated
    public ParametrosConexionTO getParametrosConexionByRFC(String rfc) {
	ParametrosConexionDAO parametrosConexionDAO = new ParametrosConexionDAOImp();
	
	return parametrosConexionDAO.getParametrosConexionByRFC(rfc);
    }

    @Override
    public ResultadoWS insertParametrosConexion(ParametrosConexionTO parametrosConexion) {
	ParametrosConexionDAO parametrosConexionDAO = new ParametrosConexionDAOImp();
	return parametrosConexionDAO.insertParametrosConexion(parametrosConexion);
    }

    @Override
    public ResultadoWS updateParametrosConexion(ParametrosConexionTO parametrosConexion) {
	ParametrosConexionDAO parametrosConexionDAO = new ParametrosConexionDAOImp();
	return parametrosConexionDAO.updateParametrosConexion(parametrosConexion);
    }

    @Override
    public ResultadoWS deleteParametrosConexion(ParametrosConexionTO parametrosConexion) {
	ParametrosConexionDAO parametrosConexionDAO = new ParametrosConexionDAOImp();
	return parametrosConexionDAO.deleteParametrosConexion(parametrosConexion);
    }

    @Override
    public DBSessionTO getSessionByIdCliente(Integer idCliente) {
	// Builds the session with creaSessionTO and not with getDBSession, so no empresa id is
	// involved. The client's parameters must be found for this to succeed.
	return creaSessionTO(getParametrosConexionByCliente(idCliente));
    }
    
    /**
     * Copies eight fields into a new session: server, context, remote folder, database address,
     * name, user, password and client id. The remote folder comes from folderCliente, and the
     * local folder is left unset.
     */
    private DBSessionTO creaSessionTO(ParametrosConexionTO parametroConsulta){
	DBSessionTO session = new DBSessionTO();
	session.setServidor(parametroConsulta.getServidor());
	session.setContexto(parametroConsulta.getContexto());
	session.setFolderRemoto(parametroConsulta.getFolderCliente());
	session.setDbDireccion(parametroConsulta.getDbDireccion());
        session.setDbNombre(parametroConsulta.getDbNombre());
	session.setDbUsuario(parametroConsulta.getDbUsuario());
	session.setDbPassword(parametroConsulta.getDbPassword());
        session.setidCliente(parametroConsulta.getidCliente());
	return session;
    }

    @Override
    public DBSessionTO getSessionByEmpresa(Integer idEmpresa) {
	EmpresaDAO empresaDAO = new EmpresaDAOImp();
	Integer idCliente = empresaDAO.getIdCliente(idEmpresa);
	// An idCliente of 0 returns null before any connection parameters are read.
	if (idCliente == 0) {
	    return null;
	}
	ParametrosConexionTO parametrosConexion = new ParametrosConexionTO();
	parametrosConexion.setidCliente(idCliente);
	ParametrosConexionTO parametros = getParametrosConexionByCliente(parametrosConexion);
	// Callers must handle a null session when the client has no parameters row.
	if(parametros==null){
	    return null;
	}
	// The requested empresa id is passed along, so the session is tied to both the client and this
	// empresa.
	return parametros.getDBSession(idEmpresa);
    }

    public DBSessionTO getSessionByRfcEmpresa(String rfc) {
	EmpresaDAO empresaDAO = new EmpresaDAOImp();
	EmpresaTO empresa = empresaDAO.getEmpresaToByRfc(rfc);
	if(empresa == null){
	    return null;
	}
	ParametrosConexionTO parametrosConexion = new ParametrosConexionTO();
	parametrosConexion.setidCliente(empresa.getIdCliente());
	ParametrosConexionTO parametros = getParametrosConexionByCliente(parametrosConexion);
	if(parametros == null){
	   return null;
	}
	return parametros.getDBSession(empresa.getIdEmpresa());
    }
	
	
    
    @Override
    public String getServidorDefault(){
        // Returns the DAO's default server string unchanged.
        ParametrosConexionDAO dao = new ParametrosConexionDAOImp();
        return dao.getServidorDefault();
    }
}
