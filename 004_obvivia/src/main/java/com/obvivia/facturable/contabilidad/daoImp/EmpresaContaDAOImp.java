/*
 * Reads and writes rows of tblEmpresaConta over JDBC: insert, lookup by id, filtered list, update
 * and soft delete. Each method opens its own connection from getConnection(session), binds a
 * prepared statement, logs it, runs it and closes the statement and connection in finally. Write
 * methods report through ResultadoWS, with resultado holding the affected row count or 0 on
 * failure and mensaje a Bundle text. Read methods return null or an empty list on SQL errors
 * instead of throwing. Delete only clears activo, and both reads filter on activo=1, so deleted
 * rows vanish from reads but stay in the table.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.EmpresaContaDAO;
import com.obvivia.facturable.contabilidad.to.EmpresaContaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the static logger, so one instance can serve concurrent callers, each
 * call using its own connection.
 */
public class EmpresaContaDAOImp extends AbstractDAO implements EmpresaContaDAO {

	private static final Logger log = LoggerFactory.getLogger(EmpresaContaDAOImp.class);

	@Override
	public ResultadoWS insert(EmpresaContaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Incremented once per bind, so setter calls must follow the placeholder order of the
		// column list; inserting a column means adding its bind at the same position.
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblEmpresaConta (observaciones,fechaConstitucion,fechaInicio,idTipoPersona,idTipoRegimen, idTipoSociedad,activo) ");
			sql.append("VALUES (?,?,?,?,? ,?,?) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(parameterIndex++, entity.getObservaciones());
			// A null fecha here or on the next line throws NullPointerException, which the second
			// catch turns into resultado 0 with the null-pointer message.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFechaConstitucion().getTime()));
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFechaInicio().getTime()));
			pstmt.setInt(parameterIndex++, entity.getIdTipoPersona());
			pstmt.setInt(parameterIndex++, entity.getIdTipoRegimen());
			pstmt.setInt(parameterIndex++, entity.getIdTipoSociedad());
			// New rows always start active, whatever the entity carries.
			pstmt.setBoolean(parameterIndex++, true);

			log.info(pstmt.toString());

			// Holds the executeUpdate row count, normally 1.
			resultadoWS.setResultado(pstmt.executeUpdate());
			// Set before the key is read; if no key comes back, the thrown SQLException reaches
			// the catch, which overwrites this with resultado 0 and the insert error text.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The generated key is read as long and cast to int before being stored as valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also sets resultado 0 and the error text, even though
			// executeUpdate has already run.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;

	}

	@Override
	public EmpresaContaTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmpresaContaTO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idEmpresa, observaciones, fechaConstitucion, fechaInicio, idTipoPersona, idTipoRegimen, idTipoSociedad ");
			// The bound value matches when it equals idEmpresa or equals 0. For example, 7 selects
			// the active row with idEmpresa 7, while 0 selects every active row.
			sql.append("FROM tblEmpresaConta WHERE (?) IN (idEmpresa,0) AND activo=1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// A null id throws NullPointerException on unboxing, which is not caught here.
			pstmt.setInt(1, id);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Only the first row is mapped; with id 0 that is whichever active row the database
			// returns first.
			if (rs.next()) {
				consulta = new EmpresaContaTO();
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setFechaConstitucion(rs.getTimestamp("fechaConstitucion"));
				consulta.setFechaInicio(rs.getTimestamp("fechaInicio"));
				consulta.setIdTipoPersona(rs.getInt("idTipoPersona"));
				consulta.setIdTipoRegimen(rs.getInt("idTipoRegimen"));
				consulta.setIdTipoSociedad(rs.getInt("idTipoSociedad"));
			}

		} catch (SQLException ex) {
			// A SQL error leaves consulta null, so callers cannot tell it apart from no matching
			// row.
			log.error(ex.getMessage() + " - " + pstmt, ex);
		} finally {
			try {
				// rs, pstmt and conn are closed in sequence inside one try; any that is still
				// null (getConnection or prepareStatement failed) is skipped.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException ex) {
				log.error(ex.getMessage() + " - " + pstmt, ex);
			}
		}

		return consulta;
	}

	@Override
	public ArrayList<EmpresaContaTO> getByEntity(EmpresaContaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmpresaContaTO consulta = null;
		ArrayList<EmpresaContaTO> resultado = new ArrayList<>();
		int index = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idEmpresa, observaciones, fechaConstitucion, fechaInicio, idTipoPersona, idTipoRegimen, idTipoSociedad ");
			// Same filter as getById. Rows with activo 0 never appear, even when their id is
			// requested.
			sql.append("FROM tblEmpresaConta WHERE (?) IN (idEmpresa,0) AND activo=1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// an id of 0 matches every active company
			pstmt.setInt(index++, entity.getIdEmpresa() != null ? entity.getIdEmpresa() : 0);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// A new object per row, so list entries never share state.
			while (rs.next()) {
				consulta = new EmpresaContaTO();
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setFechaConstitucion(rs.getTimestamp("fechaConstitucion"));
				consulta.setFechaInicio(rs.getTimestamp("fechaInicio"));
				consulta.setIdTipoPersona(rs.getInt("idTipoPersona"));
				consulta.setIdTipoRegimen(rs.getInt("idTipoRegimen"));
				consulta.setIdTipoSociedad(rs.getInt("idTipoSociedad"));

				resultado.add(consulta);

			}

		} catch (SQLException ex) {
			// Rows mapped before the failure stay in resultado, so a partial list can be returned.
			log.error(ex.getMessage() + " - " + pstmt, ex);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException ex) {
				log.error(ex.getMessage() + " - " + pstmt, ex);
			}
		}

		return resultado;
	}

	@Override
	public ResultadoWS update(EmpresaContaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblEmpresaConta SET observaciones=?, fechaConstitucion=?, fechaInicio=?, idTipoPersona=?, idTipoRegimen=?, idTipoSociedad=? ");
			// Matches on idEmpresa alone and leaves activo untouched, so an inactive row can still
			// be updated; resultado 0 with the OK message means no row had that id.
			sql.append("WHERE idEmpresa=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setString(parameterIndex++, entity.getObservaciones());
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFechaConstitucion().getTime()));
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFechaInicio().getTime()));
			pstmt.setInt(parameterIndex++, entity.getIdTipoPersona());
			pstmt.setInt(parameterIndex++, entity.getIdTipoRegimen());
			pstmt.setInt(parameterIndex++, entity.getIdTipoSociedad());

			// A null idEmpresa or any other null getter throws NullPointerException, which the
			// generic Exception catch turns into the update error result.
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(EmpresaContaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		// valor stays 0 on every path; callers read resultado for the row count.
		resultadoWS.setValor(0);

		try {
			StringBuilder sql = new StringBuilder();
			// Soft delete: the row remains and only drops out of the activo=1 reads. Deleting an
			// already inactive row still reports 1 affected row.
			sql.append("UPDATE tblEmpresaConta SET activo=0 WHERE idEmpresa=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// Only SQLException is caught in this method, so a null idEmpresa propagates to the
			// caller after finally closes the resources.
			pstmt.setInt(1, entity.getIdEmpresa());

			log.info(pstmt.toString());

			// 0 when no row has that id; the success message is still set.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}

		return resultadoWS;
	}

}
