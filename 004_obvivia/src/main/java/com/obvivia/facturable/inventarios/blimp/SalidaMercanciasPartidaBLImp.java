/*
 * Business layer for the partidas (line items) of a salida. It delegates reads, updates and
 * deletes to one DAO and adds two rules of its own. The list insert replaces a salida's lines by
 * first deleting them through deleteByIdEntrada. It then inserts each line through the single
 * insert, which rejects a product id of 0 before reaching the DAO. Most failures are logged and
 * turned into a ResultadoWS rather than thrown, while getBySearch and deleteByIdEntrada pass the
 * DAO's results and exceptions through.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.SalidaMercanciasPartidaBL;
import com.obvivia.facturable.inventarios.dao.SalidaMercanciasPartidaDAO;
import com.obvivia.facturable.inventarios.daoimp.SalidaMercanciasPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalidaMercanciasPartidaBLImp implements SalidaMercanciasPartidaBL
{
    private static final Logger log = LoggerFactory.getLogger(SalidaMercanciasPartidaBLImp.class);

    private SalidaMercanciasPartidaDAO salidaPartidaDAO;

    public SalidaMercanciasPartidaBLImp()
    {
        salidaPartidaDAO = new SalidaMercanciasPartidaDAOImp();
    }

    @Override
    public SalidaMercanciasPartidaTO getById(Integer id, DBSessionTO session)
    {
        // Stays null when the DAO raises NotSupportedOperation, because that error is only logged.
        SalidaMercanciasPartidaTO resultado = null;

        try
        {
            resultado = salidaPartidaDAO.getById(id, session);
        }
        catch (NotSupportedOperation e)
        {
            log.error(e.getMessage(), e);
        }

        return resultado;
    }

    @Override
    public List<SalidaMercanciasPartidaTO> getByEntity(SalidaMercanciasPartidaTO entity, DBSessionTO session)
    {
        // Replaced by whatever the DAO returns; on NotSupportedOperation the empty list is
        // returned instead.
        List<SalidaMercanciasPartidaTO> resultado = new ArrayList<SalidaMercanciasPartidaTO>();

        try
        {
            resultado = salidaPartidaDAO.getByEntity(entity, session);
        }
        catch (NotSupportedOperation e)
        {
            log.error(e.getMessage(), e);
        }

        return resultado;
    }

    @Override
    public ArrayList<SalidaMercanciasPartidaTO> getBySearch(Integer idSalida, DBSessionTO session)
    {
        return salidaPartidaDAO.getBySearch(idSalida, session);
    }

    @Override
    public ResultadoWS insert(Integer idSalida, List<SalidaMercanciasPartidaTO> partidas, DBSessionTO session)
    {
        // If partidas is empty, the delete still runs and this default ResultadoWS is what the
        // caller gets.
        ResultadoWS resultado = new ResultadoWS();

        try
        {
            // This deletion runs before any insert and is not undone if a later insert fails. A
            // failed delete stops the inserts, so no line is stored twice.
            ResultadoWS borrado = deleteByIdEntrada(idSalida,session);
            // Success is judged by comparing the delete's message with the bundle's generic
            // delete-OK text, not by a code; any other message aborts before anything is inserted.
            if (!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje()))
            {
                throw new Exception(borrado.getMensaje());
            }
            for (SalidaMercanciasPartidaTO partida : partidas)
            {
                // Every line is stamped with the target idSalida, overwriting any id already set
                // on the incoming item.
                partida.setIdSalida(idSalida);
                resultado = insert(partida, session);
                // A resultado of 0 marks failure: lines inserted before it stay stored and the
                // remaining lines are skipped.
                if (resultado.getResultado() == 0)
                {
                    throw new Exception(resultado.getMensaje());
                }
            }
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
            // Any failure, from the delete or an insert, reaches the caller as resultado 0
            // carrying the exception text.
            resultado = new ResultadoWS(0, 0, e.getMessage());
        }

        return resultado;
    }

    @Override
    public ResultadoWS insert(SalidaMercanciasPartidaTO entity, DBSessionTO session)
    {
        // A product id of 0 means no product was given. The line is rejected with resultado 0
        // before reaching the DAO, which also stops the list insert.
        if(entity.getIdProducto()==0)
        {
            return new ResultadoWS(0,0,"El producto no esta provisto");
        }
        return salidaPartidaDAO.insert(entity, session);
    }

    @Override
    public ResultadoWS update(SalidaMercanciasPartidaTO entity, DBSessionTO session)
    {
        ResultadoWS resultado = new ResultadoWS();

        try
        {
            resultado = salidaPartidaDAO.update(entity, session);
        }
        catch (Exception e)
        {
            // Exceptions are only logged, so the caller gets the default ResultadoWS rather than a
            // failure result.
            log.error(e.getMessage(), e);
        }

        return resultado;
    }

    @Override
    public ResultadoWS delete(SalidaMercanciasPartidaTO entity, DBSessionTO session)
    {
        ResultadoWS resultado = null;

        try
        {
            resultado = salidaPartidaDAO.delete(entity, session);
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
            // Unlike update, a failing delete returns an explicit resultado-0 result carrying the
            // message.
            resultado = new ResultadoWS(0, 0, e.getMessage());
        }

        return resultado;
    }

    @Override
    public ResultadoWS deleteByIdEntrada(Integer idSalida, DBSessionTO session)
    {
        return salidaPartidaDAO.deleteByIdSalida(idSalida, session);
    }

}
