/*
 * Business layer for payroll periods over PeriodoDAOImp. It saves lists of periods as a mix of
 * updates and inserts, registers a period from a reader after resolving its periodicity, and
 * builds spreadsheet rows for the nomina report. A NotSupportedOperation from getByEntity or
 * delete becomes a null list or a ResultadoWS carrying the message instead of propagating.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.PeriodoBL;
import com.obvivia.facturable.nomina.daoImp.PeriodoDAOImp;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.vo.ResultadoPeriodoVO;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeriodoBLImp implements PeriodoBL {

    private static final Logger log = LoggerFactory.getLogger(PeriodoBLImp.class);

    private final PeriodoDAOImp dao = new PeriodoDAOImp();

    @Override
    public PeriodoTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    /**
     * Returns the DAO's existing match for the given periodo, the same check guardaPeriodoLector
     * runs before inserting.
     */
    public PeriodoTO getPeriodoLector(PeriodoTO periodo, DBSessionTO session) {
        return dao.existePeriodo(periodo, session);
    }

    /**
     * A non-null, non-zero idPeriodo is updated; otherwise a non-empty identificador is inserted,
     * and anything else is skipped. Only the last operation's result is returned, and a failure
     * does not stop the loop. For example, [id 3, id 0 with identificador "A", id null with empty
     * identificador] updates, inserts, skips and returns the insert's result. An empty list
     * returns a freshly built ResultadoWS.
     */
    public ResultadoWS insert(List<PeriodoTO> periodos, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        for (PeriodoTO periodo : periodos) {
            if (periodo.getIdPeriodo() != null && periodo.getIdPeriodo() != 0) {
                resultado = update(periodo, session);
            } else if (periodo.getIdentificador() != null && !periodo.getIdentificador().isEmpty()) {
                resultado = insert(periodo, session);
            }
        }
        return resultado;
    }

    @Override
    public List<PeriodoTO> getByEntity(PeriodoTO entity, DBSessionTO session) {
        List<PeriodoTO> resultado = new ArrayList<>();
        try {
            resultado = dao.getByEntity(entity, session);
        } catch (NotSupportedOperation e) {
            // A NotSupportedOperation yields null rather than an empty list, so callers must tell
            // the two apart.
            resultado = null;
        }
        return resultado;
    }

    public List<ResultadoPeriodoVO> getByNomina(PeriodoTO entity, DBSessionTO session) {
        return dao.getByNomina(entity, session);
    }

    @Override
    public ArrayList<Row> getReporteByNomina(PeriodoTO entity, DBSessionTO session) {
        ArrayList<Row> resultado = new ArrayList<>();
        ArrayList<ResultadoPeriodoVO> consulta = dao.getByNomina(entity, session);
        // A null query result gives an empty report; otherwise there is one Row per
        // ResultadoPeriodoVO, in the DAO's order.
        if (consulta != null) {
            for (ResultadoPeriodoVO item : consulta) {
                resultado.add(getRow(item));
            }
        }
        return resultado;
    }

    /**
     * Each row has seven cells in a fixed order: the identificador and three dates as TEXTO, then
     * percepciones, deducciones and neto as NUMERO.
     */
    private Row getRow(ResultadoPeriodoVO item) {
        Row row = new Row();
        ArrayList<Cell> cells = new ArrayList<Cell>();
        cells.add(new Cell("Periodo", TiposCeldas.TEXTO, item.getIdentificador()));
        cells.add(new Cell("Fecha Inicial", TiposCeldas.TEXTO, item.getFechaInicial()));
        cells.add(new Cell("Fecha Final", TiposCeldas.TEXTO, item.getFechaFinal()));
        cells.add(new Cell("Fecha de Pago", TiposCeldas.TEXTO, item.getFechaPago()));
        cells.add(new Cell("Percepciones", TiposCeldas.NUMERO, item.getPercepciones()));
        cells.add(new Cell("Deducciones", TiposCeldas.NUMERO, item.getDeducciones()));
        cells.add(new Cell("Neto", TiposCeldas.NUMERO, item.getNeto()));
        row.setCells(cells);
        return row;
    }

    @Override
    public ResultadoWS insert(PeriodoTO entity, DBSessionTO session) {
        return dao.insert(entity, session);
    }

    public ResultadoWS guardaPeriodoLector(PeriodoTO entity, DBSessionTO session) {
        PeriodoTO to = dao.existePeriodo(entity, session);
        // An existing period ends the call without inserting. The ResultadoWS here has 1 as its
        // first constructor argument, where the missing periodicity case below uses 0.
        if (to != null) {
            return new ResultadoWS(1, 0, "Periodo ya Existe.");
        }
        PeriodicidadBLImp bl = new PeriodicidadBLImp();
        // The descripcion is used as the periodicity clave and idNominaCat as its version. A
        // missing periodicity is reported back with valor 0 and nothing is inserted.
        PeriodicidadTO periodicidad = bl.getByClave(entity.getDescripcion(), entity.getIdNominaCat(), session);
        if (periodicidad == null) {
            return new ResultadoWS(0, 0, "Periodicidad no encontrada.");
        }
        // The lookup above must run before idNominaCat is overwritten with 1, since the incoming
        // value is its version argument. The periodicity's id and nombre are copied onto the
        // entity before the insert.
        entity.setIdPeridicidad(periodicidad.getIdPeriodicidad());
        entity.setIdentificador(periodicidad.getNombre());
        entity.setIdNominaCat(1);
        return dao.insert(entity, session);
    }

    @Override
    public ResultadoWS update(PeriodoTO entity, DBSessionTO session) {
        return dao.update(entity, session);
    }

    @Override
    public ResultadoWS delete(PeriodoTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        // valor is preset to 0 so that the result returned after a NotSupportedOperation carries
        // it along with the logged message.
        resultado.setValor(0);
        try {
            return dao.delete(entity, session);

        } catch (NotSupportedOperation e) {
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());
        }
        return resultado;
    }

}
