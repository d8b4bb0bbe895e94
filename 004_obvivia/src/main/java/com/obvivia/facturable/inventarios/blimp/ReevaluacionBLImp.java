/*
 * Manages inventory revaluation documents, each a header plus lines that give a product, a
 * warehouse and a new cost. Reads, delete and updateEstatus go straight to ReevaluacionDAOImp and
 * log any exception, returning null or a default ResultadoWS. insert and update open a transaction
 * with iniciarTransaccion, set the folio, write the header and replace the lines through
 * ReevaluacionPartidaBLImp. Only when the status is AFECTADO do they also push each line's new
 * cost onto the matching stock rows through procesaReevaluacion before commit. A failing step
 * throws, which rolls back the transaction and returns resultado 0 with the error message.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.inventarios.bl.ReevaluacionBL;
import com.obvivia.facturable.inventarios.bl.ReevaluacionPartidaBL;
import com.obvivia.facturable.inventarios.dao.ReevaluacionDAO;
import com.obvivia.facturable.inventarios.daoimp.EntradaMercanciasDAOImp;
import com.obvivia.facturable.inventarios.daoimp.ReevaluacionDAOImp;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.ReevaluacionPartidaTO;
import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.vo.FiltroReevaluacionVO;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReevaluacionBLImp extends AbstractBL implements ReevaluacionBL
{
    private static final Logger log = LoggerFactory.getLogger( ReevaluacionBLImp.class );

    private final ReevaluacionDAO             dao = new ReevaluacionDAOImp();

    public ResultadoWS generarCuentaContable( ReevaluacionTO reevaluacion, DBSessionTO session )
    {
        return new ResultadoWS();

    }

    /**
     * Loads the header, then its lines by filtering on the header id. When dao.getById returns
     * null, reading its id throws, the error is logged and null is returned.
     */
    @Override
    public ReevaluacionTO getById( Integer id, DBSessionTO session )
    {
        ReevaluacionTO resultado = null;
        ReevaluacionPartidaBL partidaBL = new ReevaluacionPartidaBLImp();

        try
        {

            resultado = dao.getById( id, session );

            ReevaluacionPartidaTO filtro = new ReevaluacionPartidaTO();
            filtro.setIdReevaluacion( resultado.getIdReevaluacion() );

            List<ReevaluacionPartidaTO> partidas = partidaBL.getByEntity( filtro,
                                                                          session );

            resultado.setPartidas( partidas );
        }
        catch ( Exception e )
        {
            log.error( e.getMessage(),
                       e );
        }

        return resultado;
    }

    /**
     * On any exception this returns null, not an empty list, so callers must check for null.
     */
    @Override
    public List<ReevaluacionTO> getByFiltro( FiltroReevaluacionVO filtro,
                                             DBSessionTO session )
    {
        List<ReevaluacionTO> resultado = null;

        try
        {
            resultado = dao.getByFiltro( filtro,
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
    public List<ReevaluacionTO> getByEntity( ReevaluacionTO entity,
                                             DBSessionTO session )
    {
        List<ReevaluacionTO> resultado = null;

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
     * Requires idEstatus to be set; a null status fails inside the try and so also ends in
     * rollback.
     */
    @Override
    public ResultadoWS insert( ReevaluacionTO entity, DBSessionTO session )
    {
        ResultadoWS resultado = new ResultadoWS();
        Integer idReevaluacion;
        iniciarTransaccion(session);
        
        try
        {
            // Only an AFECTADO document takes a number from the REEVALUACION folio series; any
            // other status is stored with folio "0".
            if ( entity.getIdEstatus().intValue() == EstatusDocumentoAdmin.AFECTADO.getId() )
            {
                FolioHelper helper = new FolioHelper();
                entity.setFolio( helper.obtenFolio( TipoFolio.REEVALUACION,
                                 session ) );
            }
            else
            {
                entity.setFolio( "0" );
            }
            
            /**
             * Insertar la cabecera del documento.
             */
            resultado = dao.insert( entity ,
                                    session );
            
            // A header failure must stop here, before any line is written against a header id that
            // does not exist.
            if(resultado.getResultado()==0)
            {
                throw new Exception(resultado.getMensaje());
            }
            
            // The header insert returns the new key in valor; it becomes the lines' idReevaluacion
            // and the id procesaReevaluacion needs.
            idReevaluacion = resultado.getValor();
            
            /**
             * Insertar las partidas del documento
             */
            ReevaluacionPartidaBL partidaBL = new ReevaluacionPartidaBLImp();
            
            // Deletes any stored lines of this id, then inserts the given ones; on success this
            // line result is what insert returns.
            resultado = partidaBL.insert( idReevaluacion ,entity.getPartidas(),
                                              session );
            
            if ( entity.getIdEstatus().intValue() == EstatusDocumentoAdmin.AFECTADO.getId() )
            {
            
                /**
                 * Procesar la reevaluacion.
                 */
                entity.setIdReevaluacion( idReevaluacion );
                
                ResultadoWS resultadoProcesa = new ResultadoWS();
                resultadoProcesa = procesaReevaluacion(entity,
                                                       session);
                
                // procesaReevaluacion reports failure as resultado 0 instead of throwing, so it is
                // turned into an exception here to reach the rollback.
                if(resultadoProcesa.getResultado()==0)
                {
                    throw new Exception(resultadoProcesa.getMensaje());
                }
            }
                
            // A failed commit goes to the catch below, so the method returns resultado 0 instead of
            // the line insert result.
            commit();
                        
            return resultado;
            
        }
        catch(Exception e)
        {
            rollback("Rollback al generar una reevaluacion");
            log.error( e.getMessage(), e);
            return new ResultadoWS(0,0,e.getMessage());
        }
        
    }

    /**
     * Same flow as insert, but the id comes from the entity and the header is updated. Because the
     * line step deletes first, the lines sent fully replace the stored ones. Each update made with
     * status AFECTADO draws a new folio.
     */
    @Override
    public ResultadoWS update( ReevaluacionTO entity, DBSessionTO session )
    {
        ResultadoWS resultado = new ResultadoWS();
        Integer idReevaluacion;
        iniciarTransaccion(session);

        try
        {
            
            if ( entity.getIdEstatus().intValue() == EstatusDocumentoAdmin.AFECTADO.getId() )
            {
                FolioHelper helper = new FolioHelper();
                entity.setFolio( helper.obtenFolio( TipoFolio.REEVALUACION,
                                 session ) );
            }
            else
            {
                entity.setFolio( "0" );
            }
            
            /**
             * Actualizar la cabecera del documento.
             */
            resultado = dao.update( entity ,
                                    session );
            
            if(resultado.getResultado()==0)
            {
                throw new Exception(resultado.getMensaje());
            }
            
            idReevaluacion = entity.getIdReevaluacion();
            
            /**
             * Insertar las partidas del documento
             */
            ReevaluacionPartidaBL partidaBL = new ReevaluacionPartidaBLImp();
            
            resultado = partidaBL.insert( idReevaluacion ,entity.getPartidas(),
                                              session );
            
            if ( entity.getIdEstatus().intValue() == EstatusDocumentoAdmin.AFECTADO.getId() )
            {
            
                /**
                 * Reevaluar las existencias del producto.
                 */
                ResultadoWS resultadoProcesa = new ResultadoWS();
                resultadoProcesa = procesaReevaluacion(entity,
                                                    session);
            
                if(resultadoProcesa.getResultado()==0)
                {
                    throw new Exception(resultadoProcesa.getMensaje());
                }
            }
            
            commit();
            
        }
        catch ( Exception e )
        {
            rollback("Rollback al actualizar una reevaluacion");
            log.error( e.getMessage(),
                       e );
            return new ResultadoWS(0,0,e.getMessage());
        }

        // Reached only after commit; it carries the result of the line replacement.
        return resultado;
    }

    /**
     * No transaction is opened here; the DAO result is returned as is, or the default ResultadoWS
     * after a logged exception.
     */
    @Override
    public ResultadoWS delete( ReevaluacionTO entity, DBSessionTO session )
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



    @Override
    public ResultadoWS updateEstatus( ReevaluacionTO entity, DBSessionTO session )
    {
        ResultadoWS resultado = new ResultadoWS();

        try
        {
            resultado = dao.updateEstatus( entity,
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
     * Starts with resultado 1 and switches to 0 on the first exception; cost changes already made
     * before that are undone only if the caller rolls back, as insert and update do. A null line
     * list throws and gives resultado 0.
     */
    public ResultadoWS procesaReevaluacion(ReevaluacionTO entity,
                                           DBSessionTO session)
    {
        ResultadoWS resultado = new ResultadoWS();
        
        resultado.setResultado(1);
        resultado.setMensaje("Proceso de Reevaluación de Inventario Exitoso.");
        
        try
        {
        
            ExistenciaBLImp existenciaBL = new ExistenciaBLImp();
            
            for(ReevaluacionPartidaTO reevaluacionPartida : entity.getPartidas())
            {
                ExistenciaTO filtro = new ExistenciaTO();
                filtro.setIdProducto(reevaluacionPartida.getIdProducto());
                filtro.setIdAlmacen(reevaluacionPartida.getIdAlmacen());
                
                // Every stock row found for this product and warehouse gets the same new cost; an
                // empty result leaves this line without effect.
                List<ExistenciaTO> existenciasActuales = existenciaBL.getExistenciasByIdProductoAndIdAlmacen(filtro, session);
                
                for(ExistenciaTO existencia : existenciasActuales)
                {
                    existencia.setCostoCalculado(reevaluacionPartida.getCostoNuevo());
                    existenciaBL.actualizarCostoExistencia(existencia, session);
                    
                }
            }
        
        }
        catch(Exception e)
        {
            resultado.setResultado(0);
            resultado.setMensaje("Error al generar al aplicar la reevaluacion de precios.");
            log.error("Error al generar al aplicar la reevaluacion de precios. Reevaluacion: "+entity, e);
        }
        
        return resultado;
    }
    
    /**
     * Sets conExistencias on the caller's own filter object, so the caller sees the change, then
     * reuses the product query of EntradaMercanciasDAOImp. The local dao hides the field of the
     * same name.
     */
    public List<ProductoInventarioVO> getProductosReevaluacionMercancias( FiltroBusquedaProductoVO filtro,
                                                                       DBSessionTO session )
    {
        filtro.setConExistencias( true );
        EntradaMercanciasDAOImp dao = new EntradaMercanciasDAOImp();
        return dao.getProductos( filtro,
                                 session );
    }

}
