/*
 * Declares how timbrado log entries are recorded: from a ready LogTimbradoTO, or from an int id, a
 * MetodoUsadoCliente and an OperacionTimbrado. Both overloads report their outcome through
 * ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.MetodoUsadoCliente;
import com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones.OperacionTimbrado;
import com.obvivia.facturable.comprobantesFiscales.to.LogTimbradoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Interface con los métodos para registrar la bitácora de timbrado.
 */
public interface LogTimbradoBL {

    /**
     * Unlike the other overload, no DBSessionTO is passed in.
     */
    public ResultadoWS insertar(LogTimbradoTO logTimbrado);
    /**
     * Takes the entry's parts separately, together with the session holding the database
     * information.
     */
    public ResultadoWS insertar(int idUNITemporal, MetodoUsadoCliente metodoUsado, OperacionTimbrado operacionTimbrado, DBSessionTO dbSession);
    

}
