/*
 * Business logic for adjustment periods. Each method builds a fresh PeriodoAjusteDAOImp, so no
 * state is kept between calls. Reads return transfer objects, or view objects converted one by one
 * in getPeriodosAjusteVO; the configurable list also drops the period whose month matches the
 * year-end closing month from the resource bundle. Insert is always refused, while the bulk update
 * runs one update per period and reports failure if any of them fails. Active periods can also be
 * serialized to JSON with Jackson.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.contabilidad.bl.PeriodoAjusteBL;
import com.obvivia.facturable.contabilidad.dao.PeriodoAjusteDAO;
import com.obvivia.facturable.contabilidad.daoImp.PeriodoAjusteDAOImp;
import com.obvivia.facturable.contabilidad.to.PeriodoAjusteTO;
import com.obvivia.facturable.contabilidad.vo.PeriodoAjusteVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase para la implementación de la lógica de negocios de Período Ajuste
 */
public class PeriodoAjusteBLImp implements PeriodoAjusteBL {

    private static final Logger log = LoggerFactory.getLogger(PeriodoAjusteDAOImp.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public PeriodoAjusteTO getById(Integer id, DBSessionTO session) {
        PeriodoAjusteDAO dao = new PeriodoAjusteDAOImp();
        return dao.getById(id, session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PeriodoAjusteTO> getByEntity(PeriodoAjusteTO entity, DBSessionTO session) {
        PeriodoAjusteDAO dao = new PeriodoAjusteDAOImp();
        return dao.getByEntity(entity, session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS insert(PeriodoAjusteTO entity, DBSessionTO session) {
        //no soportada
        ResultadoWS resultado = new ResultadoWS();
        // No database work is done here. The result always carries valor 0 and the bundle's
        // not-supported message.
        resultado.setValor(0);
        resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
        return resultado;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS update(PeriodoAjusteTO entity, DBSessionTO session) {
        PeriodoAjusteDAO dao = new PeriodoAjusteDAOImp();
        return dao.update(entity, session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PeriodoAjusteVO> getPeriodosAjusteVOConfigurablesParaActivo(PeriodoAjusteTO entity, DBSessionTO session) {
        // Starts from the full converted list for the same filter and copies every period except
        // the closing one.
        List<PeriodoAjusteVO> periodosSinFiltrar = getPeriodosAjusteVO(entity, session);

        //se excluye el periodo del cierre de ejercicio
        ArrayList<PeriodoAjusteVO> periodosFiltrados = new ArrayList<>();
        for(PeriodoAjusteVO p : periodosSinFiltrar){
            // The closing month is read from the bundle and parsed on every iteration, and a
            // period is kept only if its mes differs. Example: if the bundle value is N, the
            // period with mes N is dropped and all others stay in order.
            if(Integer.valueOf(Bundle.get(ConstantesBundle.PERIODO_AJUSTE_CIERRE_EJERCICIO_MES)).intValue() != p.getMes().intValue()){
                periodosFiltrados.add(p);
            }
        }

        return periodosFiltrados;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS delete(PeriodoAjusteTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);

        try {
            // Only NotSupportedOperation is caught. It is logged and turned into a result with
            // valor 0 and the exception's message, while other exceptions propagate to the caller.
            PeriodoAjusteDAO dao = new PeriodoAjusteDAOImp();
            return dao.delete(entity, session);
        } catch (NotSupportedOperation e) {
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
            return resultado;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PeriodoAjusteVO> getPeriodosAjusteVO(PeriodoAjusteTO entity, DBSessionTO session) {
        // Reuses this class's getByEntity and converts each TO with toPeriodoAjusteVO, keeping the
        // order the DAO returned.
        List<PeriodoAjusteTO> periodos = getByEntity(entity, session);

        ArrayList<PeriodoAjusteVO> vos = new ArrayList<>();
        for(PeriodoAjusteTO to : periodos){
            vos.add(to.toPeriodoAjusteVO());
        }
        return vos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PeriodoAjusteTO> getPeriodosAjusteByActivo(Boolean activo, DBSessionTO session) {
        PeriodoAjusteDAO dao = new PeriodoAjusteDAOImp();
        return dao.getPeriodosAjusteByActivo(activo, session);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS updatePeriodosAjuste(final List<PeriodoAjusteVO> periodos, DBSessionTO session) {
        // The result starts as a success (resultado 1 with the generic insert-ok message) and is
        // changed at most once, after the loop.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

        //se actualizan todos los periodos
        Boolean fallo = false;
        // The loop does not stop at a failure. Example: with three periods where only the second
        // fails, the first and third are still sent to update and the method reports resultado 0.
        for(PeriodoAjusteVO vo : periodos){
            ResultadoWS resultadoUpdate = update(vo.toPeriodoAjusteTo(), session);

            if(resultadoUpdate.getResultado() == 0){
                fallo = true;
            }
        }

        if(fallo){
            resultado.setResultado(0);
            resultado.setMensaje("Algunos periodos no se ajustaron correctamente");
        }

        return resultado;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPeriodosAjusteActivosJSON(DBSessionTO session){
        // Reads the active periods through a new PeriodoAjusteBLImp instead of this one. If
        // Jackson cannot serialize the list, the error is logged and null is returned.
        PeriodoAjusteBL periodoAjusteBl = new PeriodoAjusteBLImp();

        List<PeriodoAjusteTO> periodos = periodoAjusteBl.getPeriodosAjusteByActivo(true, session);
        ObjectMapper mapper = new ObjectMapper();
        String json = null;
        try {
            json = mapper.writeValueAsString(periodos);
        } catch (JsonProcessingException e) {
            log.error(e.getMessage(), e);
        }

        return json;
    }

}
