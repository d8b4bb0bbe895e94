/*
 * Reads and writes overtime rows of tblHorasExtra, each tied to a payroll through IdNomina. It can
 * fetch one row by id, list rows filtered by optional ids, insert a row and return its generated
 * key, or update all columns of a row by id; delete is refused with NotSupportedOperation. Each
 * method opens a connection from the session, runs one prepared statement, and closes its
 * resources in finally. Reads signal failure by returning null. Writes signal it with resultado 0
 * and an error message from the bundle.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.HorasExtraTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HorasExtraDAOImp extends AbstractDAO implements GenericDAO<HorasExtraTO> {

	private static final Logger logger = LoggerFactory.getLogger(TipoDeduccionDAOImp.class);

	@Override
	public HorasExtraTO getById(Integer id, DBSessionTO session) {

		// Objetos JDBC.
		java.sql.Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		java.sql.ResultSet rs = null;

		StringBuilder strSQL;

		// This remains null both when no row has the id and when the query fails, so callers
		// cannot tell the two apart.
		HorasExtraTO consulta = null;

		try {

			strSQL = new StringBuilder().append(
					"SELECT IdHorasExtra, IdNomina, Dias, IdTipoHorasExtra, HorasExtra, ImportePagado FROM tblHorasExtra WHERE IdHorasExtra = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// id is an Integer, so null fails on unboxing with a NullPointerException. Only
			// SQLException is caught here, so that exception reaches the caller after finally has
			// run.
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Only the first row is mapped; any further rows are ignored.
			if (rs.next()) {

				consulta = new HorasExtraTO();

				consulta.setIdHorasExtra(rs.getInt("IdHorasExtra"));
				consulta.setIdNomina(rs.getInt("IdNomina"));
				consulta.setDias(rs.getInt("Dias"));
				consulta.setIdTipoHorasExtra(rs.getInt("IdTipoHorasExtra"));
				consulta.setHorasExtra(rs.getInt("HorasExtra"));
				consulta.setImportePagado(rs.getBigDecimal("ImportePagado"));
			}

		} catch (java.sql.SQLException e) {

			logger.error(e.getMessage());

		} finally {

			try {

				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}

			} catch (java.sql.SQLException e) {

				logger.error(e.getMessage());
			}

		}

		return consulta;
	}

	@Override
	public ArrayList<HorasExtraTO> getByEntity(HorasExtraTO entity, DBSessionTO session) {

		// Objetos JDBC.
		java.sql.Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		java.sql.ResultSet rs = null;

		StringBuilder strSQL;

		HorasExtraTO consulta = null;
		ArrayList<HorasExtraTO> resultado = null;

		int index = 1;
		try {

			// Each condition "(?) IN (column,0)" holds when the bound value equals the column or
			// is 0, so 0 works as a wildcard. For example, idHorasExtra 0, idTipoHorasExtra 0 and
			// idNomina 15 return every overtime row of payroll 15.
			strSQL = new StringBuilder().append(
					"SELECT IdHorasExtra, IdNomina, IdIdTipoHorasExtraExtra, Dias, IdTipoHorasExtra, HorasExtra, ImportePagado ")
					.append("FROM tblHorasExtra ").append("WHERE (?) IN (IdHorasExtra,0) ")
					.append("AND (?) IN (IdTipoHorasExtra,0) ").append("AND (?) IN (IdNomina,0) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// The bind order must match the placeholders: IdHorasExtra, IdTipoHorasExtra,
			// IdNomina. Swapping them would filter on the wrong column.
			pstmt.setInt(index++, entity.getIdHorasExtra());
			pstmt.setInt(index++, entity.getIdTipoHorasExtra());
			pstmt.setInt(index++, entity.getIdNomina());

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// A failure before this point returns null, while no matching rows returns an empty
			// list.
			resultado = new ArrayList<HorasExtraTO>();

			while (rs.next()) {

				consulta = new HorasExtraTO();

				consulta.setIdHorasExtra(rs.getInt("IdHorasExtra"));
				consulta.setIdNomina(rs.getInt("IdNomina"));
				consulta.setDias(rs.getInt("Dias"));
				consulta.setIdTipoHorasExtra(rs.getInt("IdTipoHorasExtra"));
				consulta.setHorasExtra(rs.getInt("HorasExtra"));
				consulta.setImportePagado(rs.getBigDecimal("ImportePagado"));
				resultado.add(consulta);
			}

		} catch (java.sql.SQLException e) {

			logger.error(e.getMessage());

		} finally {

			try {

				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}

			} catch (java.sql.SQLException e) {

				logger.error(e.getMessage());
			}

		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(final HorasExtraTO entity, DBSessionTO session) {
		// Objetos JDBC.
		java.sql.Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		java.sql.ResultSet rs = null;
		StringBuilder strSQL;

		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {

			strSQL = new StringBuilder().append(
					"INSERT INTO tblHorasExtra (IdNomina, Dias, IdTipoHorasExtra, HorasExtra, ImportePagado) VALUES (?,?,?,?,?) ");

			conn = getConnection(session);
			// Generated keys are requested so the new IdHorasExtra can be returned in valor.
			pstmt = conn.prepareStatement(strSQL.toString(), java.sql.Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, entity.getIdNomina());
			pstmt.setInt(parameterIndex++, entity.getDias());
			pstmt.setInt(parameterIndex++, entity.getIdTipoHorasExtra());
			pstmt.setInt(parameterIndex++, entity.getHorasExtra());
			pstmt.setBigDecimal(parameterIndex++, entity.getImportePagado());

			logger.info(pstmt.toString());

			// Obtenemos el total de registros insertados
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			// Obtenemos el ID insertado
			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is narrowed from long to int by the cast.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// This exception is caught just below, which replaces the row count with 0 and the
				// message with the insert error.
				throw (new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC)));
			}

		} catch (java.sql.SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));

		} finally {
			// A close failure, including pstmt still being null because the connection or
			// statement could not be created, lands in this catch. The result then ends at 0 with
			// the insert error message.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS update(final HorasExtraTO entity, DBSessionTO session) {

		// Objetos JDBC.
		java.sql.Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		StringBuilder strSQL;

		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;

		try {

			// Every column is overwritten from the entity, so the caller must fill all fields, not
			// just the changed ones.
			strSQL = new StringBuilder()
					.append("UPDATE tblHorasExtra SET IdNomina=?, Dias=?, IdTipoHorasExtra=?, HorasExtra=?, ImportePagado=? ")
					.append("WHERE IdHorasExtra = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parameterIndex++, entity.getIdNomina());
			pstmt.setInt(parameterIndex++, entity.getDias());
			pstmt.setInt(parameterIndex++, entity.getIdTipoHorasExtra());
			pstmt.setInt(parameterIndex++, entity.getHorasExtra());
			pstmt.setBigDecimal(parameterIndex++, entity.getImportePagado());
			// The id is bound last because it fills the sixth placeholder, in the WHERE clause.
			pstmt.setInt(parameterIndex++, entity.getIdHorasExtra());

			logger.info(pstmt.toString());

			// Obtenemos el total de registros actualizados
			resultadoWS.setResultado(pstmt.executeUpdate());
			// When no row has that IdHorasExtra, resultado is 0 but the message still reports
			// success.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (java.sql.SQLException e) {

			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

		} catch (Exception e) {

			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

		} finally {

			try {

				pstmt.close();
				conn.close();

			} catch (Exception e) {

				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}

		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(final HorasExtraTO entity, DBSessionTO session) throws NotSupportedOperation {

		// Every delete call fails here; callers must catch NotSupportedOperation.
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));

	}

}
