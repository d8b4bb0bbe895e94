/*
 * Thin business layer over OperadorDomicilioDAOImp for an operator's address record, with one DAO
 * created per instance. OperadorBLImp uses getByIdOperador to choose between update and insert
 * when saving an address, treating a null result or an id of 0 or less as no address. It calls
 * deleteByIdOperador before deleting the operator.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.OperadorDomicilioDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorDomicilioTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class OperadorDomicilioBLImp extends AbstractBL
{
    private OperadorDomicilioDAOImp dao;
    
    public OperadorDomicilioBLImp()
    {
        this.dao = new OperadorDomicilioDAOImp();
    }
    
    public OperadorDomicilioTO getByIdOperador(int idOperador, DBSessionTO session)
    {
        return this.dao.getByIdOperador(idOperador, session);
    }
    
    public ResultadoWS insert(OperadorDomicilioTO entidad, DBSessionTO session)
    {
        return this.dao.insert(entidad, session);
    }
    
    public ResultadoWS update(OperadorDomicilioTO entidad, DBSessionTO session)
    {
        return this.dao.update(entidad, session);
    }
    
    
    public ResultadoWS delete(int id, DBSessionTO session)
    {
        return this.dao.delete(id, session);
    }
    
    /**
     * The argument is the operator id, not the address id taken by delete.
     */
    public ResultadoWS deleteByIdOperador(int id, DBSessionTO session)
    {
        return this.dao.deleteByIdOperador(id, session);
    }
    
}
