/*
 * Business layer for the concept lines of an imported client CFD over CfdConceptoClienteDAO.
 * Single-row operations go to the DAO. The CfdClienteVO insert walks the VO's concept list, stamps
 * each line with the header's id and inserts the lines one by one, stopping at the first failure.
 * CfdClienteBLImp.insert calls it after storing the header, so the header id must already be set.
 */
package com.obvivia.facturable.importacion.blimp;

import com.obvivia.facturable.importacion.bl.CfdConceptoClienteBL;
import com.obvivia.facturable.importacion.dao.CfdConceptoClienteDAO;
import com.obvivia.facturable.importacion.daoimp.CfdConceptoClienteDAOImp;
import com.obvivia.facturable.importacion.to.CfdConceptoClienteTO;
import com.obvivia.facturable.importacion.vo.CfdClienteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdConceptoClienteBLImp implements CfdConceptoClienteBL
{
    private static final Logger logger= LoggerFactory.getLogger(CfdConceptoClienteBLImp.class);
    /**
     * Package-private DAO used by every method of this instance.
     */
    CfdConceptoClienteDAO dao= new CfdConceptoClienteDAOImp();

    @Override
    public CfdConceptoClienteTO getById(Integer id, DBSessionTO session)
    {
        // Null when the DAO throws; the message is logged at info level only.
        CfdConceptoClienteTO resultado= null;
        try
        {
            resultado= this.dao.getById(id, session);
        }
        catch (Exception e)
        {
            logger.info(e.getMessage());
        }
        return resultado;
    }

    @Override
    public List<CfdConceptoClienteTO> getByEntity(CfdConceptoClienteTO entity, DBSessionTO session)
    {
        // Null when the DAO throws, the same as getById.
        List<CfdConceptoClienteTO> resultado= null;
        try
        {
            resultado= this.dao.getByEntity(entity, session);
        }
        catch (Exception e)
        {
            logger.info(e.getMessage());
        }
        return resultado;
    }

    @Override
    public ArrayList<CfdConceptoClienteTO> getByIdCfd(Integer id, DBSessionTO session)
    {
        // No try/catch, so DAO exceptions reach callers such as CfdClienteBLImp.getCfdCliente.
        return this.dao.getByIdCfd(id, session);
    }

    @Override
    public ResultadoWS insert(CfdConceptoClienteTO entity, DBSessionTO session)
    {
        return this.dao.insert(entity, session);
    }

    @Override
    public ResultadoWS insert(CfdClienteVO cfd, DBSessionTO session)
    {
        // If the header is missing or its id is not positive, this fresh ResultadoWS is returned
        // and nothing is inserted; cfd itself must not be null.
        ResultadoWS resultado= new ResultadoWS();
        if(cfd.getCfd()!=null&&cfd.getCfd().getIdCfd()>0)
        {
            try
            {
                // Each line is written separately. A result of 0 is rethrown, which ends the loop,
                // and the catch reports resultado 0 with the DAO's message. With three concepts
                // where the second fails, this call inserts only the first.
                for(CfdConceptoClienteTO concepto: cfd.getConceptos())
                {
                    // Replaces any id already on the line with the header's id.
                    concepto.setIdCfd(cfd.getCfd().getIdCfd());
                    resultado= this.insert(concepto,session);
                    if(resultado.getResultado()==0)
                    {
                        throw new Exception(resultado.getMensaje());
                    }
                }
            }
            catch (Exception e)
            {
                logger.error(e.getMessage(), e);
                resultado.setResultado(0);
                resultado.setMensaje(e.getMessage());
            }
        }
        return resultado;
    }

    @Override
    public ResultadoWS update(CfdConceptoClienteTO entity, DBSessionTO session)
    {
        // If the DAO throws, this fresh instance is returned and the error is only logged.
        ResultadoWS resultado= new ResultadoWS();
        try
        {
            resultado= this.dao.update(entity, session);
        }
        catch (Exception e)
        {
            logger.info(e.getMessage());
        }
        return resultado;
    }

    @Override
    public ResultadoWS delete(CfdConceptoClienteTO entity, DBSessionTO session)
    {
        // If the DAO throws, this fresh instance is returned and the error is only logged.
        ResultadoWS resultado= new ResultadoWS();
        try
        {
            resultado= this.dao.delete(entity, session);
        }
        catch (Exception e)
        {
            logger.info(e.getMessage());
        }
        return resultado;
    }
}
