/*
 * Business-layer entry point for consumption lines of a salida. It reads them by salida id,
 * bulk-inserts them and deletes them by salida id, each time handing the arguments and session
 * straight to one DAO. No validation or error handling happens here, so results and exceptions
 * come back from the DAO unchanged.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.SalidaMercanciasConsumoBL;
import com.obvivia.facturable.inventarios.dao.SalidaMercanciasConsumoDAO;
import com.obvivia.facturable.inventarios.daoimp.SalidaMercanciasConsumoDAOImp;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalidaMercanciasConsumoBLImp implements SalidaMercanciasConsumoBL
{

    private static final Logger log = LoggerFactory.getLogger(SalidaMercanciasConsumoBLImp.class);

    /**
     * Built once per business object and shared by the three delegating methods; the session
     * passed to each call goes along with it.
     */
    private final SalidaMercanciasConsumoDAO salidaConsumoDAO = new SalidaMercanciasConsumoDAOImp();

    @Override
    public ExistenciaTO getById(Integer id, DBSessionTO session)
    {
        return null;
    }

    @Override
    public ArrayList<ExistenciaTO> getByEntity(ExistenciaTO entity, DBSessionTO session)
    {
        return null;
    }
    
    @Override
    public ArrayList<ExistenciaTO> getByIdSalida(Integer idSalida, DBSessionTO session)
    {
        return salidaConsumoDAO.getByIdSalida(idSalida, session);
    }

    @Override
    public ResultadoWS insert(ExistenciaTO entity, DBSessionTO session)
    {
        return null;
    }

    @Override
    public ResultadoWS insertConsumos(int idSalida, ArrayList<ExistenciaTO> consumos, DBSessionTO session)
    {
        // The salida id and the whole consumption list go to the DAO in one call, so any per-line
        // checks or rollback belong to the DAO.
        return salidaConsumoDAO.insertConsumos(idSalida, consumos, session);
    }

    @Override
    public ResultadoWS update(ExistenciaTO entity, DBSessionTO session)
    {
        return null;
    }

    @Override
    public ResultadoWS delete(ExistenciaTO entity, DBSessionTO session)
    {
        return null;
    }

    @Override
    public ResultadoWS deleteByIdEntrada(Integer idSalida, DBSessionTO session)
    {

        // The parameter is a salida id and is passed to the DAO's deleteByIdSalida.
        return salidaConsumoDAO.deleteByIdSalida(idSalida, session);
    }

}
