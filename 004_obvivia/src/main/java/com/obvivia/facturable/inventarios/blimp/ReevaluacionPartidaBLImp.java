/*
 * Business layer for the lines of a revaluation document. The single-line methods pass through to
 * ReevaluacionPartidaDAOImp, catching and logging exceptions, except the one-line insert and
 * deleteByIdReevaluacion, which let them propagate. The list insert replaces a document's lines:
 * it deletes every stored line of the document, then inserts the given ones in order and stops at
 * the first failure. It opens no transaction itself, so undoing partial work depends on the
 * caller's session.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.ReevaluacionPartidaBL;
import com.obvivia.facturable.inventarios.dao.ReevaluacionPartidaDAO;
import com.obvivia.facturable.inventarios.daoimp.ReevaluacionPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReevaluacionPartidaBLImp implements ReevaluacionPartidaBL
{
    private static final Logger log = LoggerFactory.getLogger( ReevaluacionPartidaBLImp.class );

    private ReevaluacionPartidaDAO dao = new ReevaluacionPartidaDAOImp();

    @Override
    public ReevaluacionPartidaTO getById( Integer id, DBSessionTO session )
    {
        ReevaluacionPartidaTO resultado = null;

        try
        {
            resultado = dao.getById( id,
                                                             session );

        }
        catch ( Exception e )
        {
            log.error( e.getMessage(),
                       e );
        }

        return resultado;
    }

    /**
     * ReevaluacionBLImp.getById calls this with only idReevaluacion set to fetch all lines of one
     * document; null is returned after a logged exception.
     */
    @Override
    public List<ReevaluacionPartidaTO> getByEntity( ReevaluacionPartidaTO entity,
                                                       DBSessionTO session )
    {
        List<ReevaluacionPartidaTO> resultado = null;

        try
        {
            resultado = dao.getByEntity( entity,
                                         session );
        }
        catch ( Exception e )
        {
            log.error( e.getMessage(),
                       e );
        }

        return resultado;
    }

    /**
     * DAO exceptions are not caught here; the list insert relies on that and catches them to
     * return resultado 0.
     */
    @Override
    public ResultadoWS insert( ReevaluacionPartidaTO entity, DBSessionTO session )
    {
        return dao.insert( entity,
                           session );
    }

    @Override
    public ResultadoWS update( ReevaluacionPartidaTO entity, DBSessionTO session )
    {
        ResultadoWS resultado = new ResultadoWS();

        try
        {
            resultado = dao.update( entity,
                                    session );

        }
        catch ( Exception e )
        {
            log.error( e.getMessage(),
                       e );
        }

        return resultado;
    }

    @Override
    public ResultadoWS delete( ReevaluacionPartidaTO entity, DBSessionTO session )
    {
        ResultadoWS resultado = new ResultadoWS();

        try
        {
            resultado = dao.delete( entity,
                                    session );
        }
        catch ( Exception e )
        {
            log.error( e.getMessage(),
                       e );
        }

        return resultado;
    }

    /**
     * Returns the last line's insert result, or the default ResultadoWS when the list is null or
     * empty; any failure returns resultado 0 with the message.
     */
    @Override
    public ResultadoWS insert( Integer idReevaluacion,
                          List<ReevaluacionPartidaTO> partidas, DBSessionTO session )
    {
        ResultadoWS resultado = new ResultadoWS();
        GeneralUtils utils = new GeneralUtils();
        
        try
        {
            
            /**
             * Borrar las partidas ya existentes.
             */
            ReevaluacionPartidaTO borrar = new ReevaluacionPartidaTO();
            borrar.setIdReevaluacion(idReevaluacion);
            
            // A failed delete stops the replacement before any line is inserted. Its resultado is
            // the number of lines removed, 0 also for a new document; only the message tells a failure.
            ResultadoWS borrado = deleteByIdReevaluacion( borrar, session );
            if(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC).equals(borrado.getMensaje()))
            {
                throw new Exception(borrado.getMensaje());
            }
            
            /**
             * Insertar las nuevas partidas.
             */
            if(!utils.listIsEmpty( partidas ))
            {
                for(ReevaluacionPartidaTO partida : partidas)
                {
                    // Each line is stamped with the header id, overwriting any id it carried, so
                    // every line belongs to this document.
                    partida.setIdReevaluacion( idReevaluacion );
                    resultado = insert( partida, session );
                    
                    // Stops at the first failed line; lines inserted before it stay until the
                    // caller rolls back.
                    if(resultado.getResultado()==0)
                    {
                        throw new Exception(resultado.getMensaje());
                    }
                }
            }
        }
        catch ( Exception e )
        {
            log.error( e.getMessage(), e );
            return new ResultadoWS(0,0,e.getMessage());
        }
        
        return resultado;
    }


    /**
     * Passes straight through without catching, so a DAO exception reaches the catch in the list
     * insert.
     */
    @Override
    public ResultadoWS deleteByIdReevaluacion( ReevaluacionPartidaTO partida,
                                        DBSessionTO session )
    {
        return dao.deleteByIdReevaluacion(partida, session);
    }
}
