/*
 * Reads and inserts payment-method rows in tblMetodoDePago through JDBC. Each query method and the
 * insert follow one pattern: build the SQL with a StringBuilder, get a connection from
 * getConnection(session), prepare and log the statement, map rows to MetodoDePagoTO, then close
 * the result set, statement and connection in finally. SQLExceptions are logged and not rethrown,
 * so callers see a default result instead: 0, null, or a ResultadoWS carrying an error message.
 * Most reads keep only version 2 rows; getMetodoDePagoById does not filter on version. Update and
 * delete are not supported and always throw NotSupportedOperation.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.MetodoDePagoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetodoDePagoDAOImp extends AbstractDAO implements MetodoDePagoDAO {

	private static final Logger log = LoggerFactory.getLogger(MetodoDePagoDAOImp.class);

	/**
	 * Used only for the listIsEmpty checks in getMetodosDePagoByClaves and getClaves.
	 */
	private GeneralUtils generalUtils;

	public MetodoDePagoDAOImp() {
		super();
		generalUtils = new GeneralUtils();
	}

	/**
	 * Returns the id of the first version 2 row whose lowercased MetodoDePago matches the argument
	 * under LIKE. The argument is bound unchanged, so any wildcard must come from the caller.
	 * Returns 0 when no row matches or when a SQLException occurs.
	 */
	@Override
	public Integer getIdMetodoDePago(String metodoDePago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		int idMetodoDePago = 0;

		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idMetodoDePago ");
			strSQL.append("FROM tblMetodoDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND LOWER(MetodoDePago) like ?");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, metodoDePago);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first row is read. If several rows match, which one wins depends on the
			// database, because the query has no ORDER BY.
			if (rs.next()) {
				idMetodoDePago = rs.getInt("idMetodoDePago");
			}

		} catch (SQLException e) {
			// The exception is swallowed here, so the caller gets the initial 0 and cannot tell a
			// failure from a missing row.
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Resources are closed in the reverse order they were opened. Each one is null-checked
			// because an exception can stop the try block before it is assigned.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return idMetodoDePago;
	}

	/**
	 * Lists active, non-compound version 2 methods sorted by clave. Returns an empty list when no
	 * row qualifies. Returns null if a SQLException is raised before the list is created, for
	 * example while getting the connection or executing the query.
	 */
	@Override
	public ArrayList<MetodoDePagoTO> getAllMetodoDePagos(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<MetodoDePagoTO> metodoDePagos = null;

		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idMetodoDePago, clave, MetodoDePago, Activo, version ");
			strSQL.append("FROM tblMetodoDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND activo = 1 AND compuesto = 0 ");
			strSQL.append("ORDER BY clave ASC");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			metodoDePagos = new ArrayList<MetodoDePagoTO>();

			while (rs.next()) {
				MetodoDePagoTO metodoDePagoConsulta = new MetodoDePagoTO();
				metodoDePagoConsulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
				metodoDePagoConsulta.setClave(rs.getString("clave"));
				metodoDePagoConsulta.setMetodoDePago(rs.getString("MetodoDePago"));
				metodoDePagoConsulta.setActivo(rs.getInt("Activo"));
				metodoDePagoConsulta.setVersion(rs.getInt("version"));
				// Builds the display label as clave, " - ", then name. For example, clave "01" and
				// name "Cash" give "01 - Cash".
				metodoDePagoConsulta.setLabelCompuesto(
						new StringBuilder().append(rs.getString("clave")).append(" - ").append(rs.getString("MetodoDePago")).toString());
				metodoDePagos.add(metodoDePagoConsulta);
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

		return metodoDePagos;
	}
	
	/**
	 * Returns the methods that are enabled for point-of-sale use: active, non-compound, version 2
	 * and aplicaPos = 1. They are ordered by ordenPos rather than by clave. The same
	 * null-versus-empty-list behaviour as getAllMetodoDePagos applies.
	 */
	public ArrayList<MetodoDePagoTO> getPosMetodoDePagos(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<MetodoDePagoTO> metodoDePagos = null;
		MetodoDePagoTO metodoDePagoConsulta;
		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idMetodoDePago, clave, MetodoDePago, Activo, version,aplicaPos,iconoPOS,labelPos ");
			strSQL.append("FROM tblMetodoDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND activo = 1 ");
			strSQL.append("AND compuesto = 0 ");
			strSQL.append("AND aplicaPos = 1 ");
			strSQL.append("ORDER BY ordenPos ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			metodoDePagos = new ArrayList<MetodoDePagoTO>();

			while (rs.next()) {
				metodoDePagoConsulta = new MetodoDePagoTO();
				metodoDePagoConsulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
				metodoDePagoConsulta.setClave(rs.getString("clave"));
				// The metodoDePago field is filled from labelPos rather than from the MetodoDePago
				// column, so callers see the POS label as the name. No labelCompuesto is built
				// here.
				metodoDePagoConsulta.setMetodoDePago(rs.getString("labelPos"));
				metodoDePagoConsulta.setActivo(rs.getInt("Activo"));
				metodoDePagoConsulta.setVersion(rs.getInt("version"));
				metodoDePagoConsulta.setAplicaPos(rs.getBoolean("aplicaPos"));
				metodoDePagoConsulta.setIconoPos(rs.getString("iconoPOS"));
				metodoDePagos.add(metodoDePagoConsulta);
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

		return metodoDePagos;
	}

	/**
	 * Returns the clave for the given id, or null when nothing matches or a SQLException occurs.
	 * The id must be non-null: unboxing it for setInt throws NullPointerException, and the
	 * SQLException handler does not catch that.
	 */
	@Override
	public String getClaveMetodoDePagoById(Integer idMetodoDePago, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		String metodoDePago = null;

		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT clave FROM tblMetodoDePago ");
			strSQL.append("WHERE version=2 ");
			// This condition is true when the parameter equals the row's id, or when the parameter
			// is 0. Passing 0 therefore matches every version 2 row, and the clave of whichever
			// row comes first is returned, since there is no ORDER BY.
			strSQL.append("AND (?) IN (idMetodoDePago, 0) ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idMetodoDePago);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				metodoDePago = rs.getString("clave");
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

		return metodoDePago;
	}

	/**
	 * Looks up a single row by primary key across all versions; there is no version filter here.
	 * It also fills compuesto, which the other mappers leave unset. Returns null when the id is
	 * absent or a SQLException occurs. A null id fails on unboxing at setInt.
	 */
	@Override
	public MetodoDePagoTO getMetodoDePagoById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		MetodoDePagoTO metodoDePago = null;

		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idMetodoDePago, clave, MetodoDePago, compuesto, Activo, version ");
			strSQL.append("FROM tblMetodoDePago ");
			strSQL.append("WHERE idMetodoDePago = ? ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				metodoDePago = new MetodoDePagoTO();
				// JDBC column labels are case-insensitive, so "IdMetodoDePago" reads the
				// idMetodoDePago column that was selected.
				metodoDePago.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				metodoDePago.setClave(rs.getString("clave"));
				metodoDePago.setMetodoDePago(rs.getString("MetodoDePago"));
				metodoDePago.setCompuesto(rs.getBoolean("compuesto"));
				metodoDePago.setActivo(rs.getInt("Activo"));
				metodoDePago.setVersion(rs.getInt("version"));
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

		return metodoDePago;
	}

	/**
	 * Exact, case-sensitive-as-the-database-collates match on clave among version 2 rows, with no
	 * activo filter, so inactive methods are returned too. Returns null when nothing matches or on
	 * a SQLException.
	 */
	@Override
	public MetodoDePagoTO getMetodoDePagoByClave(String clave, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		MetodoDePagoTO metodoDePago = null;

		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idMetodoDePago, clave, MetodoDePago, Activo, version ");
			strSQL.append("FROM tblMetodoDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND clave = ? ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, clave);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				metodoDePago = new MetodoDePagoTO();
				metodoDePago.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				metodoDePago.setClave(rs.getString("clave"));
				metodoDePago.setMetodoDePago(rs.getString("MetodoDePago"));
				metodoDePago.setActivo(rs.getInt("Activo"));
				metodoDePago.setVersion(rs.getInt("version"));
				metodoDePago.setLabelCompuesto(
						new StringBuilder().append(rs.getString("clave")).append(" - ").append(rs.getString("MetodoDePago")).toString());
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

		return metodoDePago;
	}
	
	/**
	 * Finds a version 2 row whose MetodoDePago equals the argument exactly, with no LOWER or LIKE
	 * as in getIdMetodoDePago. Returns the first match with its composed label, or null.
	 */
	public MetodoDePagoTO getMetodoDePagoByMetodo(String metodoPago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		MetodoDePagoTO metodoDePago = null;

		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idMetodoDePago, clave, MetodoDePago, Activo, version ");
			strSQL.append("FROM tblMetodoDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND MetodoDePago = ? ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, metodoPago);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				metodoDePago = new MetodoDePagoTO();
				metodoDePago.setIdMetodoDePago(rs.getInt("IdMetodoDePago"));
				metodoDePago.setClave(rs.getString("clave"));
				metodoDePago.setMetodoDePago(rs.getString("MetodoDePago"));
				metodoDePago.setActivo(rs.getInt("Activo"));
				metodoDePago.setVersion(rs.getInt("version"));
				metodoDePago.setLabelCompuesto(
						new StringBuilder().append(rs.getString("clave")).append(" - ").append(rs.getString("MetodoDePago")).toString());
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

		return metodoDePago;
	}

	/**
	 * Inserts a new method and reports the outcome in a ResultadoWS. resultado holds the affected
	 * row count, valor holds the generated key, and mensaje holds a bundle message for success or
	 * failure.
	 */
	@Override
	public ResultadoWS insertMetodoDePago(MetodoDePagoTO metodoDePago, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblMetodoDePago (MetodoDePago,clave,compuesto,Activo, version) VALUES (?,?,?,?,?) ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			// The name is truncated to 45 characters before binding, while clave is bound as
			// given.
			pstmt.setString(1, StringUtilities.truncarPorNumeroCaracteres(metodoDePago.getMetodoDePago(), 45));
			pstmt.setString(2, metodoDePago.getClave());
			// A null compuesto is stored as false. Activo is fixed to 1 and version to 2, so new
			// rows are immediately visible to the version 2, active-only queries above.
			pstmt.setBoolean(3, metodoDePago.getCompuesto() != null ? metodoDePago.getCompuesto() : false);
			pstmt.setInt(4, 1);
			pstmt.setInt(5, 2);
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the generated key is read. If no key comes back,
			// the catch block below overwrites it with the insert error message, but resultado
			// still holds the update count.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The generated key is read as a long and narrowed to int. Keys above
				// Integer.MAX_VALUE would wrap.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends control to the catch block, so a missing key is reported the
				// same way as a database error.
				throw new SQLException(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Always throws; no update is performed and the arguments are ignored.
	 */
	@Override
	public ResultadoWS updateMetodoDePago(MetodoDePagoTO metodoDePago, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_UPDATE));
	}

	/**
	 * Always throws; no delete is performed and the arguments are ignored.
	 */
	@Override
	public ResultadoWS deleteMetodoDePago(MetodoDePagoTO metodoDePago, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
	}

	/**
	 * Returns the active, non-compound version 2 methods whose clave is in the given list. Each
	 * item gets its composed label, but version is not set. Duplicate claves in the list bind the
	 * same value twice and do not duplicate the rows returned.
	 */
	@Override
	public ArrayList<MetodoDePagoTO> getMetodosDePagoByClaves(ArrayList<String> claves, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ArrayList<MetodoDePagoTO> metodoDePagos = null;

		try {
			strSQL = new StringBuilder();
			strSQL.append("SELECT idMetodoDePago, clave, MetodoDePago, Activo ");
			strSQL.append("FROM tblMetodoDePago ");
			strSQL.append("WHERE version=2 ");
			strSQL.append("AND activo = 1 AND compuesto = 0 ");
			// The placeholder count comes from getClaves and must equal the number of values bound
			// below. For a null or empty list, getClaves returns an empty string, the clause
			// becomes IN (), and no parameters are bound.
			strSQL.append("AND clave IN (").append(getClaves(claves)).append(") ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			if (!generalUtils.listIsEmpty(claves)) {
				for (int i = 0; i < claves.size(); i++) {
					// JDBC parameter indexes start at 1, so list position i binds to placeholder i
					// + 1.
					pstmt.setString(i + 1, claves.get(i));
				}
			}
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			metodoDePagos = new ArrayList<MetodoDePagoTO>();

			while (rs.next()) {
				MetodoDePagoTO metodoDePagoConsulta = new MetodoDePagoTO();
				metodoDePagoConsulta.setIdMetodoDePago(rs.getInt("idMetodoDePago"));
				metodoDePagoConsulta.setClave(rs.getString("clave"));
				metodoDePagoConsulta.setMetodoDePago(rs.getString("MetodoDePago"));
				metodoDePagoConsulta.setActivo(rs.getInt("Activo"));
				metodoDePagoConsulta.setLabelCompuesto(
						new StringBuilder().append(rs.getString("clave")).append(" - ").append(rs.getString("MetodoDePago")).toString());
				metodoDePagos.add(metodoDePagoConsulta);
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

		return metodoDePagos;
	}

	// Builds one comma-separated placeholder per clave for the IN clause
	private String getClaves(ArrayList<String> claves) {
		StringBuilder clavesBuilder = new StringBuilder();

		if(!generalUtils.listIsEmpty(claves)) {
			for (int i = 0; i < claves.size(); i++) {
				clavesBuilder.append("?,");
			}
		}

		// Each clave appended "?,", so the last character is always a trailing comma, which is
		// removed here. For example, three claves give "?,?,?," and then "?,?,?".
		if (clavesBuilder.length() > 0) {
			return clavesBuilder.deleteCharAt(clavesBuilder.length() - 1).toString();
		}

		return "";
	}
}
