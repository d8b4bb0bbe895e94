/*
 * Coordinates imported client CFD headers with their concept and tax lines on top of
 * CfdClienteDAO. Reads either go straight to the DAO or build a CfdClienteVO by loading the
 * header, then its taxes and concepts by the same id. The composite insert stores the header,
 * takes its generated id from ResultadoWS.getValor and passes it to the child inserts. Child BL
 * objects are created inside each method that needs them, so the only field state is the DAO. Some
 * wrappers catch exceptions, log them at info level and return null or a fresh ResultadoWS, while
 * pass-through methods let exceptions reach the caller.
 */
package com.obvivia.facturable.importacion.blimp;

import com.obvivia.facturable.importacion.bl.CfdClienteBL;
import com.obvivia.facturable.importacion.bl.CfdConceptoClienteBL;
import com.obvivia.facturable.importacion.bl.CfdImpuestoClienteBL;
import com.obvivia.facturable.importacion.dao.CfdClienteDAO;
import com.obvivia.facturable.importacion.daoimp.CfdClienteDAOImp;
import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.importacion.to.CfdConceptoClienteTO;
import com.obvivia.facturable.importacion.to.CfdImpuestoClienteTO;
import com.obvivia.facturable.importacion.vo.CfdClienteVO;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdClienteBLImp implements CfdClienteBL
{
    private static final Logger logger= LoggerFactory.getLogger(CfdClienteBLImp.class);

    /**
     * One DAO per BL instance; every method here reads and writes through it, using the session it
     * is given.
     */
    private final CfdClienteDAO dao= new CfdClienteDAOImp();

    @Override
    public CfdClienteTO getById(Integer id, DBSessionTO session)
    {
        // Stays null when the DAO throws; the exception is only logged, so a failed query and a
        // missing id both yield null.
        CfdClienteTO resultado= null;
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
    public CfdClienteTO getNominaById(Integer id,DBSessionTO session)
    {
        // Same null-on-error contract as getById, but read through the DAO's getNominaById.
        CfdClienteTO resultado= null;
        try
        {
            resultado= this.dao.getNominaById(id,session);
        }
        catch (Exception e)
        {
            logger.info(e.getMessage());
        }
        return resultado;
    }

    /**
     * No try/catch here, nor in getByIdRegistro, existe, getByFiltro, getNominaByFiltro or
     * updatePolizas, so DAO exceptions propagate to the caller.
     */
    @Override
    public ArrayList<ResultadoCfdClienteVO> getByIdPoliza(Integer idPoliza, Integer idPolizaEgreso, DBSessionTO session)
    {
        return dao.getByIdPoliza(idPoliza, idPolizaEgreso, session);
    }

    /**
     * Not declared in CfdClienteBL, so it is reachable only through a CfdClienteBLImp reference,
     * as are getByUUID, cancelaComprobanteCliente and updateEstatus.
     */
    public ArrayList<ResultadoCfdClienteVO> getByIdRegistro(Integer idRegistro, DBSessionTO session)
    {
        return dao.getByIdRegistro(idRegistro, session);
    }

    public CfdClienteTO getByUUID(String uuid,DBSessionTO session)
    {
        CfdClienteTO resultado= null;
        try
        {
            resultado= this.dao.getByUUID(uuid, session);
        }
        catch (Exception e)
        {
            logger.info(e.getMessage());
        }
        return resultado;
    }

    @Override
    public boolean existe(String uuid,DBSessionTO session)
    {
        return this.dao.existe(uuid, session);
    }

    @Override
    public ArrayList<ResultadoCfdClienteVO> getByFiltro(FiltroImportacionVO filtro, DBSessionTO session)
    {
        return this.dao.getByFiltro(filtro, session);
    }

    @Override
    public ArrayList<ResultadoCfdClienteVO> getNominaByFiltro(FiltroImportacionVO filtro, DBSessionTO session)
    {
        return this.dao.getNominaByFiltro(filtro, session);
    }

    @Override
    public List<CfdClienteTO> getByEntity(CfdClienteTO entity, DBSessionTO session)
    {
        // Null on a DAO error, which getByCfdsCliente then turns into an empty list.
        List<CfdClienteTO> resultado= null;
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
    public CfdClienteVO getCfdCliente(Integer idCfd,DBSessionTO session)
    {
        // Three separate reads by the same idCfd. The header comes through this.getById, which
        // turns DAO errors into null; the tax and concept reads let their errors propagate. The VO
        // is returned even when the header is null.
        CfdClienteVO resultado= new CfdClienteVO();
        CfdImpuestoClienteBL impuestoBL= new CfdImpuestoClienteBLImp();
        CfdConceptoClienteBL conceptoBL= new CfdConceptoClienteBLImp();
        CfdClienteTO cfd= this.getById(idCfd,session);
        ArrayList<CfdImpuestoClienteTO> impuestos= impuestoBL.getByIdCfd(idCfd,session);
        ArrayList<CfdConceptoClienteTO> conceptos= conceptoBL.getByIdCfd(idCfd,session);
        resultado.setCfd(cfd);
        resultado.setImpuestos(impuestos);
        resultado.setConceptos(conceptos);
        return resultado;
    }

    @Override
    public CfdClienteVO getCfdClienteNomina(Integer idCfd,DBSessionTO session)
    {
        CfdClienteVO resultado= new CfdClienteVO();
        CfdImpuestoClienteBL impuestoBL= new CfdImpuestoClienteBLImp();
        CfdConceptoClienteBL conceptoBL= new CfdConceptoClienteBLImp();
        // Calls the DAO directly rather than this.getNominaById, so an exception here reaches the
        // caller instead of becoming a null header.
        CfdClienteTO cfd= this.dao.getNominaById(idCfd,session);
        ArrayList<CfdImpuestoClienteTO> impuestos= impuestoBL.getByIdCfd(idCfd,session);
        ArrayList<CfdConceptoClienteTO> conceptos= conceptoBL.getByIdCfd(idCfd,session);
        resultado.setCfd(cfd);
        resultado.setImpuestos(impuestos);
        resultado.setConceptos(conceptos);
        return resultado;
    }

    @Override
    public ArrayList<CfdClienteVO> getByCfdsCliente(DBSessionTO session)
    {
        // All tax lines are loaded once and grouped by idCfd, so building the list costs two
        // queries instead of one per header.
        CfdImpuestoClienteBL impuestoBL= new CfdImpuestoClienteBLImp();
        Map<Integer,ArrayList<CfdImpuestoClienteTO>> impuestos= impuestoBL.getMapImpuestos(session);

        // A fresh, unset CfdClienteTO is passed as the getByEntity criteria.
        List<CfdClienteTO> cfds= this.getByEntity(new CfdClienteTO(), session);
        CfdClienteVO item= null;

        ArrayList<CfdClienteVO> resultado= new ArrayList<CfdClienteVO>();
        if(cfds!=null)
        {
            resultado= new ArrayList<CfdClienteVO>();
            for (CfdClienteTO cfd:cfds)
            {
                item= new CfdClienteVO();
                item.setCfd(cfd);
                // Headers with no tax lines get null from the map, not an empty list, and concepts
                // are never filled here. Example: the map {5:[a,b]} with headers 5 and 7 gives
                // impuestos [a,b] for 5 and null for 7.
                item.setImpuestos(impuestos.get(cfd.getIdCfd()));
                resultado.add(item);
            }
        }
        // An empty list, not null, when the header query returned null.
        return resultado;
    }

    @Override
    public ResultadoWS insert(CfdClienteTO entity, DBSessionTO session)
    {
        return this.dao.insert(entity, session);
    }

    @Override
    public ResultadoWS insert(CfdClienteVO entity, DBSessionTO session)
    {
        CfdConceptoClienteBL conceptoBL= new CfdConceptoClienteBLImp();
        CfdImpuestoClienteBL impuestoBL= new CfdImpuestoClienteBLImp();
        ResultadoWS resultado= new ResultadoWS();
        // Stays 0 when entity or its header is null; then no insert runs and valor comes back as
        // 0.
        Integer idCfd= 0;
        try
        {
            if(entity!=null&&entity.getCfd()!=null)
            {

                resultado= this.insert(entity.getCfd(),session);
                // The header insert reports the generated key in valor.
                idCfd= resultado.getValor();

                // Children are inserted only after a positive header result. Otherwise the
                // header's ResultadoWS is returned with valor set below.
                if(resultado.getResultado()>0)
                {
                    // The id must be on the header before the child inserts, because both require
                    // getIdCfd() > 0 and copy it onto every line.
                    entity.getCfd().setIdCfd(idCfd);
                    resultado= conceptoBL.insert(entity,session);

                    if(resultado.getResultado()==0)
                    {
                        // Throwing routes a child failure into the catch block, which returns
                        // resultado 0 with the child's message. Taxes are not attempted once the
                        // concepts fail.
                        throw new Exception(resultado.getMensaje());
                    }

                    resultado= impuestoBL.insert(entity,session);

                    if(resultado.getResultado()==0)
                    {
                        throw new Exception(resultado.getMensaje());
                    }
                }
            }
            // Replaces the valor left by the last child insert, so on success the caller gets the
            // header id.
            resultado.setValor(idCfd);
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
        }

        return resultado;
    }

    @Override
    public ResultadoWS update(CfdClienteTO entity, DBSessionTO session)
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
    public ResultadoWS updatePolizas(CfdClienteTO entity,DBSessionTO session)
    {
        return this.dao.updatePolizas(entity,session);
    }

    /**
     * Marks a header cancelled: it stamps the current date and the given user onto the loaded
     * record and saves it through updateCfdCancelacion. Because getById also returns null on DAO
     * errors, a failed lookup produces the same "not found" result with resultado 0.
     */
    public ResultadoWS cancelaComprobanteCliente(Integer idCfd,String usuario,DBSessionTO session)
    {
        ResultadoWS resultado= new ResultadoWS();
        CfdClienteTO cfd= this.getById(idCfd,session);
        if(cfd==null)
        {
            resultado.setResultado(0);
            resultado.setMensaje("No se encontro el comprobante "+idCfd);
            return resultado;
        }
        cfd.setFechaCancelacion(DateUtils.getFechaActual());
        cfd.setUsuarioCancelacion(usuario);
        cfd.setIdCfd(idCfd);

        resultado= this.dao.updateCfdCancelacion(cfd,session);
        return resultado;
    }


    @Override
    public ResultadoWS delete(CfdClienteTO entity, DBSessionTO session)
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

    /**
     * Straight pass-through to the DAO's status update for one header.
     */
    public ResultadoWS updateEstatus(Integer estatus, Integer idCfd,DBSessionTO session)
    {
        return this.dao.updateEstatus(estatus, idCfd,session);
    }
}
