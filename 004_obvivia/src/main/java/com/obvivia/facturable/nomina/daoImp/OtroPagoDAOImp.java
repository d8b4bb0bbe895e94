/*
 * Reads and writes rows of tblotrospagos, the table of other payments, each with an employee, a
 * period, a payment type, a key, a concept and an amount, through JDBC over connections from
 * getConnection(session). Each method opens its own connection, builds its SQL in a StringBuilder,
 * binds parameters in placeholder order, runs one statement and closes what it opened in finally,
 * so no state is shared between calls beyond the logger. Read methods return null when a
 * SQLException occurs and an empty collection or null when nothing matches. Write methods never
 * throw their caught exceptions. Instead they report a row count and a message from Bundle in a
 * ResultadoWS.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.OtroPagoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que invoca en base de datos para otros pagos
 */

public class OtroPagoDAOImp extends AbstractDAO implements GenericDAO<OtroPagoTO> {
	/**
	 * Every method logs its prepared statement at info level before executing it and logs caught
	 * exceptions at error level.
	 */
	private static final Logger log = LoggerFactory.getLogger(OtroPagoDAOImp.class);

	/**
	 * @param id
	 * @return OtroPagoTO
	 */
	@Override
	public OtroPagoTO getById(Integer id, DBSessionTO session) {
		// The id is unboxed into setInt, so a null id raises a NullPointerException that leaves
		// this method, because only SQLException is caught here.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		OtroPagoTO consulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idOtroPago, idEmpleado, idPeriodicidad, idTipoOtroPago, clave, concepto, importe ");
			strSQL.append("FROM tblotrospagos WHERE idOtroPago = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first matching row is read. The result is null both when no row has this
			// idOtroPago and when the query fails.
			if (rs.next()) {
				consulta = new OtroPagoTO();
				consulta.setIdOtroPago(rs.getInt("idOtroPago"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
				consulta.setIdTipoOtroPago(rs.getInt("idTipoOtroPago"));
				consulta.setClave(rs.getString("clave"));
				consulta.setConcepto(rs.getString("Concepto"));
				consulta.setImporte(rs.getBigDecimal("importe"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			// rs, pstmt and conn stay null if the connection or query fails, so each is closed
			// only when it was set.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}
	
	/**
	 * Despite the name, this filters by idPatron, so it returns one total per employee of that
	 * patron for the given period. It returns null when the query fails and an empty list when
	 * nothing matches.
	 */
	public ArrayList<OtroPagoTO> getTotalesByEmpleado(Integer idPatron, Integer idPeriodicidad, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		OtroPagoTO consulta = null;
		// The list is created only after executeQuery succeeds, which is how a failed query
		// returns null while a query with no matches returns an empty list.
		ArrayList<OtroPagoTO> resultado = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT p.idEmpleado, SUM(importe) AS importeSUM ");
			// The inner join drops payments whose employee has no tblasegurado row. For example,
			// if employee 5 has amounts 100.00 and 50.50 in the period and a tblasegurado row, the
			// result has one entry with idEmpleado 5 and importe 150.50.
			strSQL.append("FROM tblotrospagos p JOIN tblasegurado a ON a.idEmpleado = p.idEmpleado ");
			strSQL.append("WHERE idPatron = ? and p.idPeriodicidad = ? ");
			strSQL.append("GROUP BY p.idEmpleado");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idPatron);
			pstmt.setInt(2, idPeriodicidad);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new OtroPagoTO();
				consulta.setIdEmpleado(rs.getInt("IdEmpleado"));
				consulta.setImporte(rs.getBigDecimal("importeSUM"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Returns the other payments in one period for a list of employees. Each returned object
	 * carries idOtroPago, idEmpleado, idTipoOtroPago, clave, concepto and importe, but not
	 * idPeriodicidad, because that column is not selected. The method returns null on a
	 * SQLException and an empty list when no row matches.
	 */
	public ArrayList<OtroPagoTO> getByIdEmpleados(List<Integer> empleados, Integer idPeriodicidad, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		OtroPagoTO consulta = null;
		ArrayList<OtroPagoTO> resultado = null;
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idOtroPago, idEmpleado, idTipoOtroPago, clave, concepto, importe ");
			strSQL.append("FROM tblotrospagos ");
			// Both literal-zero conditions hold for every row, since 0 is always in the list (x,
			// 0), so in practice only the period and employee filters restrict the result.
			strSQL.append("WHERE (0) IN (idOtroPago,0) ");
			strSQL.append("AND (0) IN (idTipoOtroPago, 0) ");
			strSQL.append(" AND idPeriodicidad = ? ");
			// The employee ids are written into the SQL text rather than bound. For example, [4,
			// 9, 15] becomes IN (4,9,15), which leaves idPeriodicidad as the only placeholder, at
			// index 1.
			strSQL.append("AND IdEmpleado IN (" + String.join(",", empleados.stream().map(e -> e.toString()).collect(Collectors.toList())) + ") ");		
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idPeriodicidad);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new OtroPagoTO();
				consulta.setIdOtroPago(rs.getInt("idOtroPago"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setIdTipoOtroPago(rs.getInt("idTipoOtroPago"));
				consulta.setClave(rs.getString("clave"));
				consulta.setConcepto(rs.getString("concepto"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * @param entity
	 * @return lista de otros pagos
	 */
	@Override
	public ArrayList<OtroPagoTO> getByEntity(OtroPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		OtroPagoTO consulta = null;
		ArrayList<OtroPagoTO> resultado = null;
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idOtroPago, idEmpleado, idPeriodicidad, idTipoOtroPago, clave, concepto, importe ");
			strSQL.append("FROM tblotrospagos ");
			// Un filtro con valor 0 no restringe la columna
			strSQL.append("WHERE (?) IN (idOtroPago,0) ");
			strSQL.append("AND (?) IN (idEmpleado,0) ");
			strSQL.append("AND (?) IN (idTipoOtroPago, 0) ");
			strSQL.append("AND (?) IN (idPeriodicidad, 0) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The four values are bound in the same order as the four IN conditions above, so
			// reordering either block changes which column each value filters.
			pstmt.setInt(index++, entity.getIdOtroPago());
			pstmt.setInt(index++, entity.getIdEmpleado());
			pstmt.setInt(index++, entity.getIdTipoOtroPago());
			pstmt.setInt(index++, entity.getIdPeriodicidad());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new ArrayList<>();
			while (rs.next()) {
				consulta = new OtroPagoTO();
				consulta.setIdOtroPago(rs.getInt("idOtroPago"));
				consulta.setIdEmpleado(rs.getInt("idEmpleado"));
				consulta.setIdPeriodicidad(rs.getInt("idPeriodicidad"));
				consulta.setIdTipoOtroPago(rs.getInt("idTipoOtroPago"));
				consulta.setClave(rs.getString("clave"));
				consulta.setConcepto(rs.getString("concepto"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * @param entity
	 * @return resultadoWS
	 */
	@Override
	public ResultadoWS insert(OtroPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblotrospagos ");
			strSQL.append("(idEmpleado, idPeriodicidad, idTipoOtroPago, clave, concepto, importe) ");
			strSQL.append("VALUES (?,?,?,?,?, ?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(),
					PreparedStatement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
			pstmt.setInt(parameterIndex++, entity.getIdPeriodicidad());
			pstmt.setInt(parameterIndex++, entity.getIdTipoOtroPago());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getConcepto());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int, so keys above Integer.MAX_VALUE
				// would not keep their value.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// This exception is caught by the SQLException handler below, which overwrites the
				// count set after executeUpdate with 0 and the success message with the insert
				// error message.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			return resultadoWS;
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
			return resultadoWS;
		} finally {
			// Because resultadoWS is returned by reference, a close failure here sets it to 0 and
			// an error message even after a successful insert, and even after a catch block has
			// already chosen it as the return value.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * @param entity
	 * @return resultadoWS
	 */
	@Override
	public ResultadoWS update(OtroPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"UPDATE tblotrospagos SET idEmpleado=?, idTipoOtroPago=?, clave=?, concepto=?, importe=? ");
			strSQL.append("WHERE idOtroPago = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdEmpleado());
			pstmt.setInt(parameterIndex++, entity.getIdTipoOtroPago());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getConcepto());
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			// The id binds last because its placeholder is in the WHERE clause after the five SET
			// placeholders.
			pstmt.setInt(parameterIndex++, entity.getIdOtroPago());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			return resultadoWS;
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			return resultadoWS;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * @param entity
	 * @return resultadoWS
	 */
	@Override
	public ResultadoWS delete(OtroPagoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblotrospagos ");
			strSQL.append("WHERE idOtroPago = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdOtroPago());
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			return resultadoWS;
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			return resultadoWS;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Deletes the other payments of one employee. A null or non-positive idPeriodicidad removes
	 * them in every period. For example, (12, 0) runs WHERE idEmpleado = ? only, while (12, 3)
	 * also adds AND idPeriodicidad = ?.
	 */
	public ResultadoWS delete(Integer idEmpleado, Integer idPeriodicidad, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblotrospagos ");
			strSQL.append("WHERE idEmpleado = ? ");
			if (idPeriodicidad != null && idPeriodicidad > 0)
				strSQL.append(" AND idPeriodicidad = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, idEmpleado);
			// This test must match the one that added the clause, or the number of bound values
			// would differ from the number of placeholders.
			if (idPeriodicidad != null && idPeriodicidad > 0)
				pstmt.setInt(parameterIndex++, idPeriodicidad);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			return resultadoWS;
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			return resultadoWS;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * resultado carries the executeUpdate count, so it is 1 when the row existed, 0 when it did
	 * not, and 0 with an error message on failure.
	 */
	public ResultadoWS deleteById(Integer idOtroPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblotrospagos ");
			strSQL.append("WHERE idOtroPago = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, idOtroPago);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			return resultadoWS;
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			return resultadoWS;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Groups, for one period, the type keys of each employee's other payments. For example, rows
	 * (5,A), (5,B), (5,A) and (7,A) give {5=[A,B], 7=[A]}, since the set drops the repeated A. The
	 * result is null on a SQLException.
	 */
	public HashMap<Integer, HashSet<String>> getMapClavesOtrosPagosEmpleadoByPeriodicidad(Integer idPeriodicidad,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<Integer, HashSet<String>> resultado = null;
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT p.idEmpleado, tp.clave ");
			strSQL.append("FROM tblotrospagos p ");
			// With the left join, a payment whose type has no tbltipoOtroPago row still appears,
			// with a null clave, which HashSet accepts as an element.
			strSQL.append("LEFT JOIN tbltipoOtroPago tp ON tp.idTipoOtroPago = p.idTipoOtroPago ");
			strSQL.append("WHERE p.idPeriodicidad=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, idPeriodicidad);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			resultado = new HashMap<>();
			while (rs.next()) {
				Integer idEmpleado = rs.getInt("p.idEmpleado");
				String clave = rs.getString("tp.clave");
				// The first row for an employee creates that employee's set, and later rows add to
				// it.
				if (resultado.containsKey(idEmpleado)) {
					resultado.get(idEmpleado).add(clave);
				} else {
					HashSet<String> claves = new HashSet<>();
					claves.add(clave);
					resultado.put(idEmpleado, claves);
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Returns the amount of one employee's payment with the given type key in the given period. It
	 * returns null when nothing matches or the query fails.
	 */
	public BigDecimal getImporteOtroPagoByClaveTipoOtroPago(Integer idEmpleado, Integer idPeriodicidad,
			String claveTipoOtroPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BigDecimal importe = null;

		int parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT op.importe ");
			strSQL.append("FROM tblotrospagos op ");
			strSQL.append("LEFT JOIN tbltipootropago tp ON tp.idTipoOtroPago = op.idTipoOtroPago ");
			// Filtering on tp.clave discards the rows the left join keeps without a type, so only
			// payments with a matching type are returned.
			strSQL.append("WHERE tp.clave = ? ");
			strSQL.append("AND op.idEmpleado =? ");
			strSQL.append("AND version=2 ");
			strSQL.append("AND op.idPeriodicidad=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++, claveTipoOtroPago);
			pstmt.setInt(parameterIndex++, idEmpleado);
			pstmt.setInt(parameterIndex++, idPeriodicidad);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// If several payments match, only the amount from the first row the database returns
			// is used.
			if (rs.next()) {
				importe = rs.getBigDecimal("op.importe");
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return importe;
	}
}
