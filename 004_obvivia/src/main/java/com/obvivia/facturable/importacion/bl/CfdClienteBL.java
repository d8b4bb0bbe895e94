/*
 * Declares the business operations on imported client CFD headers. They add lookups by UUID, id
 * and filter, full header-with-children reads and a composite insert to the generic CRUD of
 * GenericBL. Every call takes the caller's DBSessionTO, so all work runs on that session.
 */
package com.obvivia.facturable.importacion.bl;

import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.importacion.vo.CfdClienteVO;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdClienteBL extends GenericBL<CfdClienteTO>
{
    boolean existe(String uuid,DBSessionTO session);

    CfdClienteTO getNominaById(Integer id,DBSessionTO session);

    ArrayList<CfdClienteVO> getByCfdsCliente(DBSessionTO session);

    /**
     * Composite insert: the implementation stores the header first, then stamps its new id onto
     * each concept and tax line before storing them.
     */
    ResultadoWS insert(CfdClienteVO entity,DBSessionTO session);

    ArrayList<ResultadoCfdClienteVO> getByFiltro(FiltroImportacionVO filtro,DBSessionTO session);

    ArrayList<ResultadoCfdClienteVO> getNominaByFiltro(FiltroImportacionVO filtro,DBSessionTO session);

    CfdClienteVO getCfdCliente(Integer idCfd,DBSessionTO session);

    CfdClienteVO getCfdClienteNomina(Integer idCfd,DBSessionTO session);

    ResultadoWS updatePolizas(CfdClienteTO entity,DBSessionTO session);

    ArrayList<ResultadoCfdClienteVO> getByIdPoliza(Integer idPoliza,Integer idPolizaEgreso,DBSessionTO session);
}
