package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Business contract for the link between a company and the voucher types it may stamp. Every
 * method takes the company object as carrier of both the key and the data, plus the database
 * session. Reads return a list even when looking up by id, so callers must handle an empty list
 * rather than null-check a single object. Deletion is logical, so a deleted row may still exist.
 */
public interface  EmpresaComprobanteBL {
    /**
     * Obtiene la empresa con los tipos de comprobante a los que podra timbrar.
     *
     * @param empresa: informacion de la empresa.
     * @param dbSession: informacion de la sesi√≥n.
     * @return La informacion de la empresa.
     */
    public ArrayList<EmpresaTO> getEmpresaComprobantesById(EmpresaTO empresa, DBSessionTO dbSession);

    /**
     * Inserta la empresa comprobante.
     * @param empresa: informacion de la empresa.
     * @param dbSession: informacion de la base de datos.
     * @return resultado de la peticion.
     */
    public ResultadoWS insertEmpresaComprobante(EmpresaTO empresa, DBSessionTO dbSession);

    /**
     * Actualiza la empresa comprobante
     * @param empresa: informacion de la empresa.
     * @param dbSession: informacion de la base de datos.
     * @return resultado de la peticion.
     */
    public ResultadoWS updateEmpresaComprobante(EmpresaTO empresa, DBSessionTO dbSession);
    /**
     * Elimina un registro de la empresa comprobante (en logica)
     * @param empresa: informacion de la empresa.
     * @param dbSession: informacion de la base de datos.
     * @return  resultado de la peticion.
     */
    public ResultadoWS deleteEmpresaComprobante(EmpresaTO empresa, DBSessionTO dbSession);
}
