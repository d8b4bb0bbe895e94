/*
 * Business layer for the payment-method catalogue, mostly forwarding lookups by id, clave, name or
 * list of claves to a new MetodoDePagoDAOImp created on each call. The four write methods wrap the
 * DAO in a try/catch, so an exception becomes a ResultadoWS with resultado 0 and the exception
 * message instead of propagating. The read methods do not catch. getMetodosPagoMap builds on
 * getAllMetodoDePagos to index the catalogue by clave.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.MetodoDePagoBL;
import com.obvivia.facturable.comprobantesFiscales.dao.MetodoDePagoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.MetodoDePagoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.TreeMap;

public class MetodoDePagoBLImp implements MetodoDePagoBL
{
    @Override
    public Integer getIdMetodoDePago(String metodoDePago, DBSessionTO session)
    {
        MetodoDePagoDAO metodoDePagoDAO = new MetodoDePagoDAOImp();
        return metodoDePagoDAO.getIdMetodoDePago(metodoDePago, session);
    }

    @Override
    public ArrayList<MetodoDePagoTO> getAllMetodoDePagos(DBSessionTO session)
    {
        MetodoDePagoDAO metodoDePagoDAO = new MetodoDePagoDAOImp();
        return metodoDePagoDAO.getAllMetodoDePagos(session);
    }

//    Solo para el TPV
    public ArrayList<MetodoDePagoTO> getPosMetodoDePagos(DBSessionTO session)
    {
        // Declares the concrete MetodoDePagoDAOImp rather than the MetodoDePagoDAO interface for
        // this call, as getMetodoDePagoByMetodo also does.
        MetodoDePagoDAOImp metodoDePagoDAO = new MetodoDePagoDAOImp();
        return metodoDePagoDAO.getPosMetodoDePagos(session);
    }

    @Override
    public String getClaveMetodoDePagoById(Integer id, DBSessionTO session)
    {
        MetodoDePagoDAO metodoDePagoDAO = new MetodoDePagoDAOImp();
        return metodoDePagoDAO.getClaveMetodoDePagoById(id, session);
    }

    @Override
    public MetodoDePagoTO getMetodoDePagoById(Integer id, DBSessionTO session)
    {
        MetodoDePagoDAO metodoDePagoDAO = new MetodoDePagoDAOImp();
        return metodoDePagoDAO.getMetodoDePagoById(id, session);
    }
    
    @Override
    public MetodoDePagoTO getMetodoDePagoByClave(String clave, DBSessionTO session)
    {
        MetodoDePagoDAO dao = new MetodoDePagoDAOImp();
        return dao.getMetodoDePagoByClave(clave, session);
    }

    public MetodoDePagoTO getMetodoDePagoByMetodo(String metodoPago,DBSessionTO session)
    {
         MetodoDePagoDAOImp dao = new MetodoDePagoDAOImp();
         return dao.getMetodoDePagoByMetodo(metodoPago,session);
    }

    @Override
    public ResultadoWS insertMetodoDePago(MetodoDePagoTO metodoDePago, DBSessionTO session)
    {
        ResultadoWS resultado = new ResultadoWS();
        try
        {
            MetodoDePagoDAO metodoDePagoDAO = new MetodoDePagoDAOImp();
            resultado = metodoDePagoDAO.insertMetodoDePago(metodoDePago, session);
        }
        catch (Exception e)
        {
            // Any exception from the DAO, including a runtime one, is turned into a failure result
            // with resultado 0 and the exception's message, which may be null.
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

    //  Registra un metodo de pago activo a partir de su nombre
    public ResultadoWS insertMetodoDePago(String metodoDePago, DBSessionTO session)
    {
        ResultadoWS resultado = new ResultadoWS();
        try
        {
            MetodoDePagoDAO metodoDePagoDAO = new MetodoDePagoDAOImp();
            // Only the name and activo = 1 are set on the new TO; every other field keeps its
            // default before the same DAO insert used by the TO overload.
            MetodoDePagoTO mp = new MetodoDePagoTO();
            mp.setMetodoDePago(metodoDePago);
            mp.setActivo(1);
            resultado = metodoDePagoDAO.insertMetodoDePago(mp, session);
        }
        catch (Exception e)
        {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

    @Override
    public ResultadoWS updateMetodoDePago(MetodoDePagoTO metodoDePago, DBSessionTO session)
    {
        ResultadoWS resultado = new ResultadoWS();
        try
        {
            MetodoDePagoDAO metodoDePagoDAO = new MetodoDePagoDAOImp();
            resultado = metodoDePagoDAO.updateMetodoDePago(metodoDePago, session);
        }
        catch (Exception e)
        {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

    @Override
    public ResultadoWS deleteMetodoDePago(MetodoDePagoTO metodoDePago, DBSessionTO session)
    {
        ResultadoWS resultado = new ResultadoWS();
        try
        {
            MetodoDePagoDAO metodoDePagoDAO = new MetodoDePagoDAOImp();
            resultado = metodoDePagoDAO.deleteMetodoDePago(metodoDePago, session);
        }
        catch (Exception e)
        {
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

    @Override
    public ArrayList<MetodoDePagoTO> getMetodosDePagoByClaves(ArrayList<String> claves, DBSessionTO session)
    {
        MetodoDePagoDAO dao = new MetodoDePagoDAOImp();
        return dao.getMetodosDePagoByClaves(claves, session);
    }

    @Override
    public TreeMap<String, MetodoDePagoTO> getMetodosPagoMap(DBSessionTO session)
    {
        // Reads the whole catalogue through getAllMetodoDePagos, so the map holds whatever that
        // returns, sorted by clave in TreeMap's natural String order.
        ArrayList<MetodoDePagoTO> metodosDePago = getAllMetodoDePagos(session);
        TreeMap<String, MetodoDePagoTO> mapa = new TreeMap<>();
        for (MetodoDePagoTO m : metodosDePago)
        {
            // When two rows share a clave, the first one in list order is kept and later ones are
            // dropped; for example, rows A (clave 01) and B (clave 01) leave only A. A null clave
            // makes TreeMap.containsKey throw NullPointerException.
            if (!mapa.containsKey(m.getClave()))
            {
                mapa.put(m.getClave(), m);
            }
        }
        return mapa;
    }
}
