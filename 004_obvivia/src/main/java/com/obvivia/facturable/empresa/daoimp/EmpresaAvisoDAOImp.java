/*
 * Reads and writes rows of tblEmpresaAviso, which hold three boolean notice flags (Aviso1 to
 * Aviso3) for a company, module and product-unit-type combination. Each method opens its own
 * connection through the inherited getConnection, binds a prepared statement, logs it, runs it and
 * closes what it opened in a finally block. Read methods log any SQLException and return null.
 * Write methods never throw: they report the affected-row count and a bundle message in a
 * ResultadoWS, and use 0 plus an error message on failure.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.EmpresaAvisoDAO;
import com.obvivia.facturable.empresa.to.EmpresaAvisoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmpresaAvisoDAOImp extends FAdminAbstractDAO implements EmpresaAvisoDAO {

	private final static Logger logger = LoggerFactory.getLogger(EmpresaAvisoDAOImp.class);

	/**
	 * Maps only IdEmpresa and the three flags, so IdModulo and IdTipoUnidadProducto stay unset on
	 * the result. Returns null both when no row matches and when the query fails. The id is
	 * unboxed by setInt, so a null id throws NullPointerException, which is not caught here.
	 */
	@Override
	public EmpresaAvisoTO getById(Integer id) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		EmpresaAvisoTO consulta = null;

		try {
			strSQL = new StringBuilder();

			strSQL.append("SELECT IdEmpresa, Aviso1, Aviso2, Aviso3 FROM tblEmpresaAviso WHERE IdEmpresa = ? ");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Only the first row is mapped; if the company has several rows, for example one per
			// module, the rest are ignored and which one comes first is up to the database.
			if (rs.next()) {
				consulta = new EmpresaAvisoTO();
				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setAviso1(rs.getBoolean("Aviso1"));
				consulta.setAviso2(rs.getBoolean("Aviso2"));
				consulta.setAviso3(rs.getBoolean("Aviso3"));
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				// If getConnection or prepareStatement threw, rs or pstmt is still null, so each
				// resource is closed only when it was opened.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<EmpresaAvisoTO> getByEntity(EmpresaAvisoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		EmpresaAvisoTO consulta = null;
		ArrayList<EmpresaAvisoTO> resultado = null;
		int index = 1;

		try {
			strSQL = new StringBuilder();

			// A parameter of 0 disables the filter on that column
			strSQL.append("SELECT IdEmpresa, IdModulo, IdTipoUnidadProducto, Aviso1, Aviso2, Aviso3 FROM tblEmpresaAviso ");
			strSQL.append("WHERE (?) IN (idEmpresa,0) "); 
			strSQL.append("AND (?) IN (IdModulo, 0) "); 
			strSQL.append("AND (?) IN (IdTipoUnidadProducto,0) ");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			// Example: an entity with IdEmpresa 5 and both other ids null binds 5, 0, 0, returning
			// every row of company 5 across all modules and unit types. The order of these three
			// calls must match the placeholder order in the WHERE clause.
			pstmt.setInt(index++, (entity.getIdEmpresa() != null) ? entity.getIdEmpresa() : 0);
			pstmt.setInt(index++, (entity.getIdModulo() != null) ? entity.getIdModulo() : 0);
			pstmt.setInt(index++, (entity.getIdTipoUnidadProducto() != null) ? entity.getIdTipoUnidadProducto() : 0);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so an empty list means no rows
			// matched, while null means the query failed.
			resultado = new ArrayList<EmpresaAvisoTO>();

			while (rs.next()) {
				consulta = new EmpresaAvisoTO();
				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setIdModulo(rs.getInt("idModulo"));
				consulta.setIdTipoUnidadProducto(rs.getInt("IdTipoUnidadProducto"));
				consulta.setAviso1(rs.getBoolean("Aviso1"));
				consulta.setAviso2(rs.getBoolean("Aviso2"));
				consulta.setAviso3(rs.getBoolean("Aviso3"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * The three ids are unboxed by setInt, so a null id raises NullPointerException before
	 * execution; it is caught below and reported with result 0 and the null-pointer message. On
	 * success the result is the inserted row count, normally 1.
	 */
	@Override
	public ResultadoWS insert(EmpresaAvisoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			strSQL = new StringBuilder();

			strSQL.append("INSERT INTO tblEmpresaAviso (IdEmpresa, IdModulo, IdTipoUnidadProducto, Aviso1, Aviso2, Aviso3) VALUES (?,?,?,?,?,?) ");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdModulo());
			pstmt.setInt(parameterIndex++, entity.getIdTipoUnidadProducto());
			pstmt.setBoolean(parameterIndex++, entity.isAviso1());
			pstmt.setBoolean(parameterIndex++, entity.isAviso2());
			pstmt.setBoolean(parameterIndex++, entity.isAviso3());

			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing replaces an already successful result with 0 and the insert
			// error message, even though the row was written.
			try {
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
	 * Rows are matched on the full IdEmpresa, IdModulo and IdTipoUnidadProducto key, and only the
	 * three flags change. When no row matches, executeUpdate returns 0 but the message is still
	 * the success one, so callers must check the count.
	 */
	@Override
	public ResultadoWS update(EmpresaAvisoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {

			strSQL = new StringBuilder();

			strSQL.append("UPDATE tblEmpresaAviso SET Aviso1 = ?, Aviso2 = ?, Aviso3 = ? ");
			strSQL.append("WHERE IdEmpresa = ? AND IdModulo = ? AND IdTipoUnidadProducto = ? ");

			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			// The flags are bound first because the SET placeholders come before the WHERE
			// placeholders in the statement text.
			pstmt.setBoolean(parameterIndex++, entity.isAviso1());
			pstmt.setBoolean(parameterIndex++, entity.isAviso2());
			pstmt.setBoolean(parameterIndex++, entity.isAviso3());
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdModulo());
			pstmt.setInt(parameterIndex++, entity.getIdTipoUnidadProducto());

			logger.info(pstmt.toString());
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

	@Override
	public ResultadoWS delete(EmpresaAvisoTO entity) throws NotSupportedOperation {
		return null;
	}

}
