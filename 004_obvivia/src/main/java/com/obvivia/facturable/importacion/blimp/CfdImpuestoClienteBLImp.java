/*
 * Business layer for the tax lines of an imported client CFD over CfdImpuestoClienteDAO. Besides
 * per-row pass-throughs, it groups every tax line by header id for
 * CfdClienteBLImp.getByCfdsCliente. It also inserts a VO's tax list under a header id that must
 * already be set. Its VO insert starts from resultado 1, so a CFD with no tax lines counts as a
 * success.
 */
package com.obvivia.facturable.importacion.blimp;

import com.obvivia.facturable.importacion.bl.CfdImpuestoClienteBL;
import com.obvivia.facturable.importacion.dao.CfdImpuestoClienteDAO;
import com.obvivia.facturable.importacion.daoimp.CfdImpuestoClienteDAOImp;
import com.obvivia.facturable.importacion.to.CfdImpuestoClienteTO;
import com.obvivia.facturable.importacion.vo.CfdClienteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdImpuestoClienteBLImp implements CfdImpuestoClienteBL
{

    private static final Logger logger= LoggerFactory.getLogger(CfdImpuestoClienteBLImp.class);
    /**
     * DAO used by every method of this instance.
     */
    private CfdImpuestoClienteDAO dao= new CfdImpuestoClienteDAOImp();

    @Override
    public Map<Integer,ArrayList<CfdImpuestoClienteTO>> getMapImpuestos(DBSessionTO session)
    {
        // An unset CfdImpuestoClienteTO is the getByEntity criteria; getByEntity returns null on a
        // DAO error.
        List<CfdImpuestoClienteTO> impuestos= this.getByEntity(new CfdImpuestoClienteTO(), session);
        // Stays null if the query returned null, so callers get null rather than an empty map.
        Map<Integer,ArrayList<CfdImpuestoClienteTO>> map= null;

        if(impuestos!=null)
        {
            map= new HashMap<Integer,ArrayList<CfdImpuestoClienteTO>>();
            ArrayList<CfdImpuestoClienteTO> impuestosCfd= null;
            for (CfdImpuestoClienteTO impuesto:impuestos)
            {
                // The first line for a header creates its list and later lines append to it.
                // Example: lines with idCfd 5, 7, 5 give {5:[first, third], 7:[second]}, each list
                // in query order.
                if(map.get(impuesto.getIdCfd())==null)
                {
                    impuestosCfd= new ArrayList<CfdImpuestoClienteTO>();
                    map.put(impuesto.getIdCfd(), impuestosCfd);
                }
                map.get(impuesto.getIdCfd()).add(impuesto);
            }
        }
        return map;
    }

    @Override
    public CfdImpuestoClienteTO getById(Integer id, DBSessionTO session)
    {
        CfdImpuestoClienteTO resultado= null;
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
    public ArrayList<CfdImpuestoClienteTO> getByIdCfd(Integer idCfd, DBSessionTO session)
    {
        // No try/catch, so DAO exceptions propagate to the caller.
        return this.dao.getByIdCfd(idCfd, session);
    }

    @Override
    public List<CfdImpuestoClienteTO> getByEntity(CfdImpuestoClienteTO entity, DBSessionTO session)
    {
        List<CfdImpuestoClienteTO> resultado= null;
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
    public ResultadoWS insert(CfdImpuestoClienteTO entity, DBSessionTO session)
    {
        return this.dao.insert(entity, session);
    }

    @Override
    public ResultadoWS insert(CfdClienteVO cfd, DBSessionTO session)
    {
        ResultadoWS resultado= new ResultadoWS();
        // Starting at 1 makes a null or empty tax list, a missing header or a non-positive header
        // id all return success. CfdClienteBLImp.insert therefore does not fail for a CFD without
        // taxes.
        resultado.setResultado(1);
        if(cfd.getCfd()!=null&&cfd.getCfd().getIdCfd()>0)
        {
            try
            {
                if (cfd.getImpuestos() != null)
                {
                    // Lines are inserted one by one; the first result of 0 is rethrown, ending the
                    // loop, and the catch returns resultado 0 with that message.
                    for (CfdImpuestoClienteTO impuesto : cfd.getImpuestos())
                    {
                        // Each line takes the header's id, replacing any id it already had.
                        impuesto.setIdCfd(cfd.getCfd().getIdCfd());
                        resultado = this.insert(impuesto, session);
                        if (resultado.getResultado() == 0)
                        {
                            throw new Exception(resultado.getMensaje());
                        }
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
    public ResultadoWS update(CfdImpuestoClienteTO entity, DBSessionTO session)
    {
        // TODO Implement this method
        return null;
    }

    @Override
    public ResultadoWS delete(CfdImpuestoClienteTO entity, DBSessionTO session)
    {
        // TODO Implement this method
        return null;
    }
}
