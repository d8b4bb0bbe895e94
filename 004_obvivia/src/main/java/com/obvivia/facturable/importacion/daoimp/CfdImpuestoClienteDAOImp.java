package com.obvivia.facturable.importacion.daoimp;

import com.obvivia.facturable.importacion.dao.CfdImpuestoClienteDAO;
import com.obvivia.facturable.importacion.to.CfdImpuestoClienteTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO que manipula la información referente a las relaciones de impuestos con CFDI
 *
 */
public class CfdImpuestoClienteDAOImp extends AbstractDAO implements CfdImpuestoClienteDAO {

    /**
     * Logger para trabajar con la información de log.
     */
    private static final Logger logger = LoggerFactory.getLogger(CfdImpuestoClienteDAOImp.class);

    /**
     * Método que devuelve un objeto del tipo {@link CfdImpuestoClienteTO} de acuerdo al id indicado
     * @param id identificador del registro a consultar.
     * @param session información de la sesión
     * @return El Objeto recuperado de la base de datos.
     */
    @Override
    public CfdImpuestoClienteTO getById(Integer id, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CfdImpuestoClienteTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdCfdImpuesto, IdCfd, IdTipoImpuesto, tipoImpuesto, tasa, importe ")
                    .append("FROM tblcfdimpuestocliente WHERE IdCfdImpuesto = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Only the first row is read. When no row matches, or when a SQLException is caught,
            // null is returned.
            if (rs.next()) {
                consulta = new CfdImpuestoClienteTO();
                consulta.setIdCfdImpuesto(rs.getInt("IdCfdImpuesto"));
                consulta.setIdCfd(rs.getInt("IdCfd"));
                consulta.setIdTipoImpuesto(rs.getInt("IdTipoImpuesto"));
                consulta.setTipoImpuesto(rs.getString("tipoImpuesto"));
                consulta.setTasa(rs.getBigDecimal("tasa"));
                consulta.setImporte(rs.getBigDecimal("importe"));
            }
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    /**
     * Método que devuelve la lista de objetos del tipo {@link CfdImpuestoClienteTO} de acuerdo al id de CFD indicado
     * @param idCfd identificador del CFD al que se requieren obtener los impuestos.
     * @param session información de la sesión
     * @return Los objetos recuperados de la base de datos, o null si no hay registros.
     */
    @Override
    public ArrayList<CfdImpuestoClienteTO> getByIdCfd(Integer idCfd, DBSessionTO session) {
        Connection conn = null; PreparedStatement pstmt = null; ResultSet rs = null;
        ArrayList<CfdImpuestoClienteTO> consulta = null;
        CfdImpuestoClienteTO item;
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdCfdImpuesto, IdCfd, IdTipoImpuesto, tipoImpuesto, tasa, importe ")
                    .append("FROM tblcfdimpuestocliente WHERE idCfd = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idCfd);
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is created only when the cursor has at least one row, so callers get null
            // rather than an empty list when the CFD has no taxes.
            if (rs.isBeforeFirst()) consulta = new ArrayList<>();
            while (rs.next()) {
                item = new CfdImpuestoClienteTO();
                item.setIdCfdImpuesto(rs.getInt("IdCfdImpuesto"));
                item.setIdCfd(rs.getInt("IdCfd"));
                item.setIdTipoImpuesto(rs.getInt("IdTipoImpuesto"));
                item.setTipoImpuesto(rs.getString("tipoImpuesto"));
                item.setTasa(rs.getBigDecimal("tasa"));
                item.setImporte(rs.getBigDecimal("importe"));
                // This relies on the list having been created above whenever next() returns a row.
                consulta.add(item);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return consulta;
    }

    /**
     * Método que recupera un conjunto de objetos coincidentes con los atributos que se pasan
     * como datos de búsqueda en la entidad.
     *
     * @param session Información de la conexión con la base de datos
     * @param entity los atributos que se requieren como criterios de búsqueda.
     * @return Un objeto con lo resultados de la búsqueda.
     */
    @Override
    public ArrayList<CfdImpuestoClienteTO> getByEntity(CfdImpuestoClienteTO entity, DBSessionTO session)
            throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CfdImpuestoClienteTO consulta;
        ArrayList<CfdImpuestoClienteTO> resultado = null;
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("SELECT IdCfdImpuesto, IdCfd, IdTipoImpuesto, tipoImpuesto, tasa, importe ")
                    .append("FROM tblcfdimpuestocliente WHERE IdCfd = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            // The value bound to the IdCfd filter is the entity's getIdCfd().
            pstmt.setInt(1, entity.getIdCfd());
            logger.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // As in getByIdCfd, no matching rows gives null rather than an empty list.
            if (rs.isBeforeFirst()) {
                resultado = new ArrayList<>();
            }
            while (rs.next()) {
                consulta = new CfdImpuestoClienteTO();
                consulta.setIdCfdImpuesto(rs.getInt("IdCfdImpuesto"));
                consulta.setIdCfd(rs.getInt("IdCfd"));
                consulta.setIdTipoImpuesto(rs.getInt("IdTipoImpuesto"));
                consulta.setTipoImpuesto(rs.getString("tipoImpuesto"));
                consulta.setTasa(rs.getBigDecimal("tasa"));
                consulta.setImporte(rs.getBigDecimal("importe"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
        } finally {
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    }

    /**
     * Crea un nuevo registro en la base de datos bajo la información proporcionada.
     *
     * @param entity La información del objeto nuevo.
     * @param session Información de la conexión con la base de datos.
     * @return El Id del registro generado y el mensaje de operación.
     */
    @Override
    public ResultadoWS insert(CfdImpuestoClienteTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1, newId;
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("INSERT INTO tblcfdimpuestocliente (IdCfd, IdTipoImpuesto, tipoImpuesto, tasa, importe) ")
                    .append("VALUES (?,?,?,?,?) ");
            conn = getConnection(session);
            // RETURN_GENERATED_KEYS is requested so that the new IdCfdImpuesto can be read back
            // after the insert.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            // The index is incremented after each bind, so the order of these calls must match the
            // column order in the INSERT.
            pstmt.setInt(index++, entity.getIdCfd());
            pstmt.setInt(index++, entity.getIdTipoImpuesto());
            pstmt.setString(index++, entity.getTipoImpuesto());
            // Una tasa menor a 1 se considera fracción y se guarda como porcentaje
            if(entity.getTasa() != null) {
                pstmt.setBigDecimal(index++, comoPorcentaje(entity.getTasa()));
            } else pstmt.setNull(index++, java.sql.Types.DECIMAL);
            if(entity.getImporte() != null) pstmt.setBigDecimal(index++, entity.getImporte());
            else pstmt.setNull(index++, java.sql.Types.DECIMAL);
            logger.info(pstmt.toString());
            // The affected row count is recorded before the key is read back. If there is no key,
            // the catch block later resets it to 0.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

            rs = pstmt.getGeneratedKeys();
            // The generated key is read as a long and narrowed to int.
            if (rs.next()) newId = (int) rs.getLong(1);
            else {
                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // When no key comes back, this exception is thrown so that the shared catch block
                // reports the insert as failed.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
            resultadoWS.setValor(newId);
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            try {
                // Only the statement and connection are closed here. The generated-keys ResultSet
                // is not closed explicitly.
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Modifica un registro en la base de datos.
     *
     * @param entity Los datos que deben ser cambiados.
     * @param session Información de la conexión con la base de datos.
     * @return El numero de registros afectados y el mensaje de operación.
     */
    @Override
    public ResultadoWS update(CfdImpuestoClienteTO entity, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        try {
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE tblcfdimpuestocliente SET IdCfd = ?, IdTipoImpuesto = ?, tipoImpuesto = ?, tasa = ?, importe = ? ")
                    .append("WHERE IdCfdImpuesto = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getIdCfd());
            pstmt.setInt(index++, entity.getIdTipoImpuesto());
            pstmt.setString(index++, entity.getTipoImpuesto());
            // As in insert, a rate below 1 is taken as a fraction and stored as a percentage.
            pstmt.setBigDecimal(index++, comoPorcentaje(entity.getTasa()));
            pstmt.setBigDecimal(index++, entity.getImporte());
            // The record's own id is bound last, matching the WHERE clause after the five SET
            // columns.
            pstmt.setInt(index++, entity.getIdCfdImpuesto());
            logger.info(pstmt.toString());
            // A result of 0 can mean either that no row had this id or, after the catch blocks,
            // that an error occurred.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Cancela el registro indicado.
     *
     * @param entity El registro a cancelar.
     * @param session Información de la conexión con la base de datos.
     * @return El resultado de la operación con el mensaje.
     */
    @Override
    public ResultadoWS delete(CfdImpuestoClienteTO entity, DBSessionTO session)
            throws NotSupportedOperation {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        int index = 1;
        try {
            // Deletion is logical: the row is kept and Activo is set to 0.
            StringBuilder strSQL = new StringBuilder()
                    .append("UPDATE tblcfdimpuestocliente SET Activo = 0 ")
                    .append("WHERE IdCfdImpuesto = ? ");
            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(index++, entity.getIdCfdImpuesto());
            logger.info(pstmt.toString());
            // The result holds the number of rows marked inactive, which is 0 when the id does not
            // exist.
            resultadoWS.setResultado(pstmt.executeUpdate());
            // The success and error messages for this operation reuse the update texts.
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (Exception e) {
            logger.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (Exception e) {
                logger.error(e.getMessage());
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * A rate of 1 or more is stored unchanged, and anything lower is multiplied by 100. For
     * example, 0.16 is stored as 16.00 and 16 stays 16. A rate of exactly 1 is kept as 1, not
     * turned into 100; null stays null.
     */
    private static BigDecimal comoPorcentaje(BigDecimal tasa) {
        return tasa != null && tasa.compareTo(BigDecimal.ONE) < 0 ? tasa.multiply(new BigDecimal("100")) : tasa;
    }
}
