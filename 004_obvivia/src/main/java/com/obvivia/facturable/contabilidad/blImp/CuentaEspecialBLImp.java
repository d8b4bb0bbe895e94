package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.dao.CuentaEspecialDAO;
import com.obvivia.facturable.contabilidad.daoImp.CuentaEspecialDAOImp;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modulo:      Contabilidad
 * <br/>
 * Descripción: Clase de implementacion de metodos de capa de negocio
 */
public class CuentaEspecialBLImp implements GenericBL<CuentaEspecialTO> {
    private static final Logger log = LoggerFactory.getLogger(CuentaEspecialBLImp.class);

    private CuentaEspecialDAO dao;

    public CuentaEspecialBLImp() {

        dao = new CuentaEspecialDAOImp();

    }

    /**
     * Metodo que obtiene la lista de cuentas especiales para backup
     *
     * @param session
     *
     * @return Listado de cuentas especiales
     *
     * @throws IOException
     */
    public List<CuentaEspecialTO> getCuentaEspecialRespaldo(DBSessionTO session) throws IOException {

        // The filter is built here rather than taken from the caller, so the backup list always
        // uses id 0 and leaves every other filter field at its default. How the id 0 is read is
        // decided by the DAO query.
        CuentaEspecialTO entity = new CuentaEspecialTO();
        entity.setIdCuentaEspecial(0);

        // The IOException in the signature is only declared. Nothing in this method throws or
        // catches it, so any DAO exception reaches the caller unchanged.
        return dao.getByEntity(entity, session);

    }

    /**
     * Metodo que obtiene una cuenta especial dado su id
     *
     * @param id
     *         id unico de la cuenta especial
     * @param session
     *
     * @return DTO con la informacion de la cuenta especial
     */
    @Override
    public CuentaEspecialTO getById(Integer id, DBSessionTO session) {

        return dao.getById(id, session);

    }


    /**
     * Metodo que obtiene el objeto de la cuenta especial con filtrado de nombre
     *
     * @param entity
     *         to que contiene como filtro el nombre
     * @param session
     *
     * @return DTO de la cuenta especial
     */
    public CuentaEspecialTO getByNombre(CuentaEspecialTO entity, DBSessionTO session) {

        return dao.getByNombre(entity, session);

    }

    /**
     * Obtiene la lista de cuentas especiales
     *
     * @param entity
     * @param session
     *
     * @return Listado de cuentas especiales
     */
    @Override
    public List<CuentaEspecialTO> getByEntity(CuentaEspecialTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    /**
     * Metodo que obtiene el listado de cuentas especiales
     *
     * @param filtro
     * @param session
     *
     * @return Listado de cuentas especiales
     */
    public List<CuentaEspecialVO> getCuentasEspecialesVO(CuentaEspecialTO filtro, DBSessionTO session) {

        return dao.getCuentasEspecialesVO(filtro, session);

    }

    /**
     * Metodo que inserta una cuenta especial
     *
     * @param entity
     *         entidad que contiene la informacion de la cuenta especial
     * @param session
     *
     * @return resultado WS
     */
    @Override
    public ResultadoWS insert(CuentaEspecialTO entity, DBSessionTO session) {

        return dao.insert(entity, session);
    }

    /**
     * Metodo que actualiza una cuenta especial
     *
     * @param entity
     *         entidad que contiene la informacion de la cuenta especial
     * @param session
     *
     * @return resultado WS
     */
    @Override
    public ResultadoWS update(CuentaEspecialTO entity, DBSessionTO session) {

        return dao.update(entity, session);

    }

    /**
     * Metodo para eliminar una cuenta especial
     *
     * @param entity
     * @param session
     *
     * @return resultado WS
     */
    @Override
    public ResultadoWS delete(CuentaEspecialTO entity, DBSessionTO session) {

        // This result is returned only when the DAO throws. Its valor is 0 and its mensaje is the
        // exception message, which may be null for exceptions built without one.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        try {

            // A successful call returns the DAO's own ResultadoWS, not the one prepared above.
            return dao.delete(entity, session);

        } catch (Exception e) {

            // Every exception is logged and turned into a result, so callers of delete never see a
            // thrown exception from the DAO.
            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());

            return resultado;

        }

    }

    /**
     * Metodo que actualiza un listado de cuentas especiales
     *
     * @param cuentasEspeciales
     *         listado de cuentas especiales
     * @param session
     *
     * @return resultado WS de la ultima actualizacion
     */
    public ResultadoWS update(List<CuentaEspecialVO> cuentasEspeciales, DBSessionTO session) {
        // With an empty list, the loop never runs and this new ResultadoWS is returned with its
        // default fields.
        ResultadoWS resultado = new ResultadoWS();

        // Each item is sent to the single-entity update, one DAO call per item. The loop goes on
        // after a failed item and does not roll back earlier items.
        for (CuentaEspecialVO ce : cuentasEspeciales) {

            // Each pass overwrites resultado, so the caller only sees the outcome of the last item
            // in the list.
            resultado = update(ce, session);
        }

        return resultado;
    }
}
