/*
 * Records stamping log entries, one for each call. The short overload looks up the PAC id from the
 * configuration key named by the stamping operation, and falls back to -1 when that lookup fails.
 * The longer overload fills a log record from the session and the client method, then both reach
 * the DAO through insertar(LogTimbradoTO).
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.LogTimbradoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.LogTimbradoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.LogTimbradoDAOImpl;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.MetodoUsadoCliente;
import com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones.OperacionTimbrado;
import com.obvivia.facturable.comprobantesFiscales.to.LogTimbradoTO;
import com.obvivia.facturable.empresa.dao.ConfiguracionDAO;
import com.obvivia.facturable.empresa.daoimp.ConfiguracionDAOImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.Date;

public class LogTimbradoBLImp implements LogTimbradoBL {

    private LogTimbradoDAO logTimbradoDAO = new LogTimbradoDAOImpl();
    private ConfiguracionDAO configuracionDAO = new ConfiguracionDAOImp();

    @Override
    public ResultadoWS insertar(LogTimbradoTO logTimbradoTO) {
        return logTimbradoDAO.insertar(logTimbradoTO);
    }

    @Override
    public ResultadoWS insertar(int statusPAC, MetodoUsadoCliente metodoUsadoCliente,
    		OperacionTimbrado operacionTimbrado, DBSessionTO  session) {

		int pacId;
    	try
    	{
    		// Any RuntimeException, such as a non-numeric value or a null configuration, is caught
    		// and sets the PAC id to -1 so the log entry is still written.
    		pacId = Integer.parseInt(configuracionDAO.getConfiguracion(operacionTimbrado.getConfiguracion(),
					session).getValor());
		}
		catch(RuntimeException e)
		{
    		pacId = -1;
		}
        return insertar(pacId, statusPAC, metodoUsadoCliente, operacionTimbrado, session);
    }


    public ResultadoWS insertar(int pacId, int statusPAC, MetodoUsadoCliente metodoUsadoCliente,
					OperacionTimbrado operacionTimbrado,DBSessionTO session) {
        LogTimbradoTO logTimbradoTO = new LogTimbradoTO();
        // The date is the current time at logging, and the company comes from the session rather
        // than the operation.
        logTimbradoTO.setFecha(new Date());
        logTimbradoTO.setIdEmpresa(session.getIdEmpresa());
        logTimbradoTO.setIdMetodoEntrada(metodoUsadoCliente.getMetodoEntrada());
        logTimbradoTO.setIdTipoOperacion(metodoUsadoCliente.getOperacionTimbrado());
        logTimbradoTO.setStatusPAC(statusPAC);
        logTimbradoTO.setIdPAC(pacId);

        return insertar(logTimbradoTO);
    }
}
