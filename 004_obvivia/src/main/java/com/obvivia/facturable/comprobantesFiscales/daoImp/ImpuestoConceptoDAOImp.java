/*
 * Reads and writes the rows of tblImpuestosConcepto through JDBC; each row links a concept to a
 * tax and holds an amount and a taxable base. Each method gets its own connection from the session
 * via getConnection, runs one prepared statement and closes what it opened before returning, so
 * calls share no state. The reads report SQL errors only by logging them and return a DTO, a list
 * or null. The writes return a ResultadoWS whose resultado holds the affected row count and whose
 * mensaje comes from the DaosBundle texts, with resultado 0 after any caught failure. getByEntity
 * also joins the tax and tax-type tables to fill the rate and SAT classification fields.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoRangoOFijoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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

public class ImpuestoConceptoDAOImp extends AbstractDAO implements GenericDAO<ImpuestoConceptoDTO> {

    private static final Logger log = LoggerFactory.getLogger(ImpuestoConceptoDAOImp.class);

    /**
     * Returns a DTO with only the five tblImpuestosConcepto columns set, and none of the tax
     * fields that getByEntity fills. Returns null when no row matches or when a SQLException is
     * caught. The WHERE uses the same (?) IN (col,0) pattern as getByEntity, so passing 0 matches
     * every row and maps the first row the database returns.
     */
    @Override
    public ImpuestoConceptoDTO getById(Integer idImpuestoConcepto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ImpuestoConceptoDTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idImpuestoConcepto, idConcepto, IdImpuesto, importe, base ");
            strSQL.append("FROM tblImpuestosConcepto WHERE (?) IN (idImpuestoConcepto,0) ");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, idImpuestoConcepto);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The loop breaks after the first row, so only one row is read even when several
            // match. With no ORDER BY, which row comes first is up to the database.
            while (rs.next()) {
                consulta = new ImpuestoConceptoDTO();
                consulta.setIdImpuestoConcepto(rs.getInt("idImpuestoConcepto"));
                consulta.setIdConcepto(rs.getInt("idConcepto"));
                consulta.setIdImpuesto(rs.getInt("IdImpuesto"));
                consulta.setImporte(rs.getBigDecimal("importe"));
                consulta.setBase(rs.getBigDecimal("base"));
                break;
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            // Resources close in reverse order of opening. Each is checked for null because the
            // failure may have happened before it was assigned. A close failure is only logged,
            // and consulta is still returned.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return consulta;
    }

    /**
     * Lists the links filtered by the DTO's idConcepto and idImpuesto, where 0 in either field
     * turns that filter off. For example, idConcepto 12 with idImpuesto 0 returns every tax
     * attached to concept 12. The result is an empty list when nothing matches and null if the
     * SQLException occurs before the list is created. If the failure happens while iterating, the
     * result holds the rows read so far.
     */
    @Override
    public ArrayList<ImpuestoConceptoDTO> getByEntity(ImpuestoConceptoDTO sdtImpuestoConcepto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ImpuestoConceptoDTO> resultado = null;
        ImpuestoConceptoDTO consulta = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT ");
            strSQL.append("idImpuestoConcepto, idConcepto, c.IdImpuesto, t.idTipoImpuesto, importe, ");
            strSQL.append("base, i.tasa, t.tipoImpuesto, i.impuesto, i.idTipoImpuestoSAT, i.idTipoFactor, ");
            strSQL.append("i.tasaSAT, i.idRangoFijo, i.descripcion  ");
            strSQL.append("FROM tblImpuestosConcepto c ");
            // The LEFT JOINs keep a link row even when its tax or tax type is missing. The joined
            // columns then read as NULL, which getBigDecimal and getString return as null and
            // getInt returns as 0.
            strSQL.append("LEFT JOIN tblImpuesto i ON i.idImpuesto = c.idImpuesto ");
            strSQL.append("LEFT JOIN tbltipoImpuesto t ON t.IdTipoImpuesto = i.idTipoImpuesto ");
            // a parameter value of 0 matches any row
            strSQL.append("WHERE (?) IN (idConcepto,0) ");
            strSQL.append("AND (?) IN (c.IdImpuesto,0) ");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, sdtImpuestoConcepto.getIdConcepto());
            pstmt.setInt(2, sdtImpuestoConcepto.getIdImpuesto());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            resultado = new ArrayList<>();
            while (rs.next()) {
                consulta = new ImpuestoConceptoDTO();
                consulta.setIdImpuestoConcepto(rs.getInt("idImpuestoConcepto"));
                consulta.setIdConcepto(rs.getInt("idConcepto"));
                consulta.setIdImpuesto(rs.getInt("IdImpuesto"));
                consulta.setImporte(rs.getBigDecimal("importe"));
                // The integer ids go through each enum's getById, so a missing joined row hands 0
                // to those lookups.
                consulta.setTipoImpuesto(TipoImpuesto.getById(rs.getInt("idTipoImpuesto")));
                consulta.setTasa(rs.getBigDecimal("tasa"));
                consulta.setImpuesto(rs.getString("impuesto"));
                consulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("i.idTipoImpuestoSAT")));
                consulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("i.idTipoFactor")));
                consulta.setTasaSAT(rs.getBigDecimal("i.tasaSAT"));
                consulta.setRangoFijo(TipoImpuestoRangoOFijoSAT.getById(rs.getInt("i.idRangoFijo")));
                consulta.setBase(rs.getBigDecimal("base"));
                consulta.setDescripcion(rs.getString("descripcion"));
                resultado.add(consulta);
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            }
        }
        return resultado;
    }

    /**
     * Inserts a link and returns the affected row count in resultado and the generated key in
     * valor. The DTO's idImpuestoConcepto is not sent, because the database assigns the key.
     */
    @Override
    public ResultadoWS insert(ImpuestoConceptoDTO sdtImpuestoConcepto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblImpuestosConcepto (idConcepto, IdImpuesto, importe, base) ");
            strSQL.append("VALUES (");
            strSQL.append("?,?,?,?)");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(1, sdtImpuestoConcepto.getIdConcepto());
            pstmt.setDouble(2, sdtImpuestoConcepto.getIdImpuesto());
            pstmt.setBigDecimal(3, sdtImpuestoConcepto.getImporte());
            // A null, zero or negative base is stored as SQL NULL. For example, base 0.00 compares
            // to ZERO as 0, which fails the > 0 test.
            if (sdtImpuestoConcepto.getBase() != null && sdtImpuestoConcepto.getBase().compareTo(BigDecimal.ZERO) > 0) {
                pstmt.setBigDecimal(4, sdtImpuestoConcepto.getBase());
            } else {
                pstmt.setNull(4, 0);
            }
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            // Generated keys can only be read after executeUpdate. If none come back, the thrown
            // SQLException is caught below, and the caller gets resultado 0 and the insert-error
            // message although executeUpdate already ran.
            rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                // The key is read as a long and narrowed to int to fit valor.
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // Any exception while closing replaces the outcome with resultado 0 and the
            // insert-error message, even after a successful insert.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Rewrites the tax, amount and base of the link identified by idImpuestoConcepto; idConcepto
     * is left unchanged. resultado is the number of rows changed, so 0 together with the success
     * message means no row had that id.
     */
    @Override
    public ResultadoWS update(ImpuestoConceptoDTO sdtImpuestoConcepto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblImpuestosConcepto SET IdImpuesto=?, importe=?, base=? ");
            strSQL.append("WHERE idImpuestoConcepto=?");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, sdtImpuestoConcepto.getIdImpuesto());
            pstmt.setBigDecimal(2, sdtImpuestoConcepto.getImporte());
            // The base rule from insert applies here too. Because only a positive base is written,
            // updating with a null or zero base clears any base already stored.
            if (sdtImpuestoConcepto.getBase() != null && sdtImpuestoConcepto.getBase().compareTo(BigDecimal.ZERO) > 0) {
                pstmt.setBigDecimal(3, sdtImpuestoConcepto.getBase());
            } else {
                pstmt.setNull(3, 0);
            }
            pstmt.setInt(4, sdtImpuestoConcepto.getIdImpuestoConcepto());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // As in insert, a failure while closing replaces the result with 0 and the
            // update-error message.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Deletes the link whose id is in the DTO; no other DTO field is read. resultado 0 with the
     * success message means no row had that id. A caught failure gives 0 with the delete-error or
     * null-pointer message.
     */
    @Override
    public ResultadoWS delete(ImpuestoConceptoDTO sdtImpuestoConcepto, DBSessionTO session) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblImpuestosConcepto WHERE idImpuestoConcepto=? ");
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, sdtImpuestoConcepto.getIdImpuestoConcepto());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        } catch (NullPointerException e) {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        } finally {
            // As in insert and update, an exception while closing overrides a completed delete
            // with resultado 0 and the delete-error message.
            try {
                pstmt.close();
                conn.close();
            } catch (Exception e) {
                log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
}
