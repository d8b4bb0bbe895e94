/*
 * Builds and stores month-end stock per warehouse and product, and wraps the monthly stock DAO for
 * reads, upserts and deletes. insertExistenciasMensuales resolves the fiscal exercise for the
 * year. It then gathers opening stock before the month plus that month's entries and exits, all
 * keyed by an "idAlmacen,idProducto" string, and writes one row per key through insert, which
 * updates a matching row or adds a new one. Most methods catch and log DAO exceptions and return a
 * default or null result instead of throwing; invalidarExistenciasDesde passes DAO errors straight
 * through.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.inventarios.bl.ExistenciaMensualBL;
import com.obvivia.facturable.inventarios.dao.ExistenciaMensualDAO;
import com.obvivia.facturable.inventarios.daoimp.ExistenciaMensualDAOImp;
import com.obvivia.facturable.inventarios.to.ExistenciaMensualTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExistenciaMensualBLImp extends AbstractDAO implements ExistenciaMensualBL {

    private static final Logger logger = LoggerFactory.getLogger(ExistenciaMensualBLImp.class);
    /**
     * Created in the constructor; every data method delegates to it.
     */
    private ExistenciaMensualDAO dao;

    public ExistenciaMensualBLImp(){
        super();
        this.dao = new ExistenciaMensualDAOImp();
    }

    @Override
    public ExistenciaMensualTO getById(Integer id, DBSessionTO session) {
        ExistenciaMensualTO resultado = new ExistenciaMensualTO();
        try{
            resultado = this.dao.getById(id, session);
        } catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public List<ExistenciaMensualTO> getByEntity(ExistenciaMensualTO entity, DBSessionTO session) {
        List<ExistenciaMensualTO> resultado = null;
        try{
            resultado = this.dao.getByEntity(entity, session);
        }catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    /**
     * Método para insertar una existencia mensual calculada en tiempo de ejecución
     */
    @Override
    public ResultadoWS insertExistenciasMensuales(ExistenciaMensualTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS(1, 0, "");
        try {
            EjercicioBLImp ejercicioBL = new EjercicioBLImp();
            EjercicioTO ejercicio = ejercicioBL.getByYear(entity.getAnio(), session);
            // A year with no fiscal exercise has no monthly rows; the movement goes on without them.
            if (ejercicio == null)
                return resultado;
            // The entity's year is replaced with the exercise's own value, and the exercise id is
            // copied onto each row written below.
            entity.setIdEjercicio(ejercicio.getIdEjercicio());
            entity.setAnio(ejercicio.getEjercicio());

            Map<String, BigDecimal> inicialMap = getExistenciasAntesDe(entity, session);
            Map<String, BigDecimal> entradasMap = dao.getEntradasByFecha(entity, session);
            Map<String, BigDecimal> salidasMap = dao.getSalidasByFecha(entity, session);
            // The queries give null only when they fail; an empty map means no stock or movements.
            if (inicialMap == null || entradasMap == null || salidasMap == null)
                throw new Exception("No se pudieron consultar las existencias del mes.");

            // Accumulators for the current key. They are reset to zero after each row, so no key's
            // figures carry into the next.
            BigDecimal inicial = new BigDecimal(0);
            BigDecimal entradas = new BigDecimal(0);
            BigDecimal salidas = new BigDecimal(0);
            String key = null;
            Integer idAlmacen = null;
            Integer idProducto = null;
            ExistenciaMensualTO existencia = null;

            // Keys present in the opening map are written first. Entry keys missing from it are
            // written afterwards from the entries map.
            if (inicialMap.size() > 0) {
                for (Map.Entry<String, BigDecimal> entry : inicialMap.entrySet()) {
                    key = entry.getKey();
                    // The key splits on the comma into warehouse id, then product id. A key that
                    // does not parse raises NumberFormatException, which the final catch turns
                    // into the error result.
                    String[] ids = key.split(",");
                    idAlmacen = Integer.parseInt(ids[0]);
                    idProducto = Integer.parseInt(ids[1]);
                    inicial = inicial.add(entry.getValue());

                    if (entradasMap.get(entry.getKey()) != null)
                        entradas = entradas.add(entradasMap.get(entry.getKey()));

                    if (salidasMap.get(entry.getKey()) != null)
                        salidas = salidas.add(salidasMap.get(entry.getKey()));

                    existencia = new ExistenciaMensualTO();
                    existencia.setIdAlmacen(idAlmacen);
                    existencia.setIdProducto(idProducto);
                    // Closing stock is opening plus entries minus exits for this key. Example: key
                    // 3,17 with opening 10, entries 5 and exits 2 gives 13.
                    existencia.setCantidad(inicial.add(entradas).subtract(salidas));
                    existencia.setIdEjercicio(entity.getIdEjercicio());
                    existencia.setMes(entity.getMes());

                    // insert catches its own failures and returns resultado 0, so this check is
                    // what stops the loop and turns the failure into this method's error result.
                    resultado = insert(existencia, session);
                    if (resultado.getResultado() == 0)
                        throw new Exception(resultado.getMensaje());

                    inicial = new BigDecimal(0);
                    entradas = new BigDecimal(0);
                    salidas = new BigDecimal(0);
                    existencia = null;
                    idAlmacen = 0;
                    idProducto = 0;
                    key = null;
                    ids = null;
                }
            }
            if (entradasMap.size() > 0) {
                for (Map.Entry<String, BigDecimal> entry: entradasMap.entrySet()) {
                    key = entry.getKey();
                    // Keys already written by the first loop are skipped here. Opening stock is
                    // zero in this loop, so a key with entries 4 and exits 1 gets 3. A key found
                    // only among the exits gets no row.
                    if (inicialMap.get(key) != null)
                        continue;
                    String[] ids = key.split(",");
                    idAlmacen = Integer.parseInt(ids[0]);
                    idProducto = Integer.parseInt(ids[1]);

                    entradas = entradas.add(entry.getValue());

                    if (salidasMap.get(entry.getKey()) != null)
                        salidas = salidas.add(salidasMap.get(entry.getKey()));

                    existencia = new ExistenciaMensualTO();
                    existencia.setIdAlmacen(idAlmacen);
                    existencia.setIdProducto(idProducto);
                    existencia.setCantidad(inicial.add(entradas).subtract(salidas));
                    existencia.setIdEjercicio(entity.getIdEjercicio());
                    existencia.setMes(entity.getMes());

                    resultado = insert(existencia, session);
                    if (resultado.getResultado() == 0)
                        throw new Exception(resultado.getMensaje());

                    inicial = new BigDecimal(0);
                    entradas = new BigDecimal(0);
                    salidas = new BigDecimal(0);
                    existencia = null;
                    idAlmacen = 0;
                    idProducto = 0;
                    key = null;
                    ids = null;
                }
            }
        }catch (Exception e){
            logger.error(e.getMessage(), e);
            // On success the method returns the result of the last row written, or the initial (1,
            // 0, "") when there were no keys.
            resultado = new ResultadoWS(0, 0, e.getMessage());
        }
        return resultado;
    }
    @Override
    public ResultadoWS insert(ExistenciaMensualTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();

        try{
            ExistenciaMensualTO existe = dao.getExistenciaEspecifica(entity, session);

            if (existe != null){
                entity.setIdExistenciasMensuales(existe.getIdExistenciasMensuales());
                resultado = this.dao.update(entity, session);
            }else{
                resultado = this.dao.insert(entity, session);
            }
            if (resultado.getResultado() == 0)
                throw new Exception(resultado.getMensaje());
        }catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS update(ExistenciaMensualTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();

        try{
            resultado = this.dao.update(entity, session);
            if (resultado.getResultado() == 0)
                throw new Exception(resultado.getMensaje());
        }catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS delete(ExistenciaMensualTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();

        try{
            resultado = this.dao.delete(entity, session);
        }catch(Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

    @Override
    public ResultadoWS invalidarExistenciasDesde(ExistenciaMensualTO entity, DBSessionTO session) {
        return this.dao.invalidar(entity, session);
    }

    @Override
    public Map<String, BigDecimal> getExistenciasAntesDe(ExistenciaMensualTO filtro, DBSessionTO session){
        Map<String, BigDecimal> resultado = null;
        try{
            resultado = this.dao.getExistenciasAntesDe(filtro, session);
        }catch (Exception e){
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }

}
