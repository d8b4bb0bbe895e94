/*
 * Reads and writes configuration rows of tblconfiguracion for the company held in the DBSessionTO,
 * turning each row into a ConfiguracionTO, or a parametro-to-valor map for the "vcs" entries.
 * Every method opens its own connection via getConnection(session), binds the company id from the
 * session rather than from the transfer object, and closes the result set, statement and
 * connection in a finally block. Read methods log SQL errors and return null, an empty collection
 * or a partial one instead of throwing. Write methods report the outcome through a ResultadoWS
 * message or a boolean. insertBatch is the only method that empties the table first and supplies
 * its own idConfiguracion values.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.ConfiguracionDAO;
import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Data Access object para la tabla tblconfiguracion
 */
public class ConfiguracionDAOImp extends AbstractDAO implements ConfiguracionDAO {

	/**
	 * One static logger, shared by all instances, records each bound statement at debug level and
	 * each SQLException with the statement text.
	 */
	private static Logger log = LoggerFactory.getLogger(ConfiguracionDAOImp.class);

	/**
	 * {@inheritDoc}<br>
	 * 
	 * <p>
	 * Obtiene {@link ConfiguracionTO} por {@code parametro} y {@code idEmpresa}
	 * </p>
	 */
	@Override
	public ConfiguracionTO getConfiguracion(String parametro, DBSessionTO session) {
		// Declared outside the try so that the finally block can close whichever of them were
		// opened before a failure.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConfiguracionTO configuracion = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT  idConfiguracion, parametro, valor, idTipoCaptura, opciones, idModulo, interno, label ");
			strSQL.append("FROM tblconfiguracion WHERE parametro = ? ");
			strSQL.append("AND idEmpresa = ? AND activo = 1");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(1, parametro);
			pstmt.setInt(2, session.getIdEmpresa());

			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();

			// Only the first matching row is read, so if several active rows share the parametro
			// for one company, the rest are ignored. With no match or an SQLException the method
			// returns null, and callers must handle that.
			if (rs.next()) {
				configuracion = new ConfiguracionTO();
				configuracion.setIdConfiguracion(rs.getInt("idConfiguracion"));
				configuracion.setParametro(rs.getString("parametro"));
				configuracion.setValor(rs.getString("valor"));
				configuracion.setOpciones(rs.getString("opciones"));
				configuracion.setIdModulo(rs.getInt("idModulo"));
				// The stored integer column is mapped to the enum through
				// TipoCapturaInformacion.fromInt; what unknown codes map to depends on that
				// method.
				configuracion.setTipoCaptura(TipoCapturaInformacion.fromInt(rs.getInt("idTipoCaptura")));
				configuracion.setInterno(rs.getBoolean("interno"));
				configuracion.setLabel(rs.getString("label"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

		} finally {
			try {
				// Closing runs in reverse order of acquisition: result set, then statement, then
				// connection.
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return configuracion;
	}

	/**
	 * {@inheritDoc}<br>
	 * 
	 * <p>
	 * Obtiene todos los valores de configuración del sistema asociados a una empresa, busca en la
	 * tabla tblconfiguracion por el campo {@code idEmpresa}
	 * </p>
	 * 
	 * 
	 */
	@Override
	public ArrayList<ConfiguracionTO> getConfiguraciones(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Created before the try, so a failed query still returns a list, empty or holding the
		// rows read before the error, and never null.
		ArrayList<ConfiguracionTO> configuraciones = new ArrayList<>();
		ConfiguracionTO configuracion = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idConfiguracion, parametro, valor, idTipoCaptura, opciones, idModulo, interno, label ");
			strSQL.append("FROM tblconfiguracion WHERE idEmpresa = ? AND activo = 1");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, session.getIdEmpresa());

			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				configuracion = new ConfiguracionTO();
				configuracion.setIdConfiguracion(rs.getInt("idConfiguracion"));
				configuracion.setParametro(rs.getString("parametro"));
				configuracion.setValor(rs.getString("valor"));
				configuracion.setOpciones(rs.getString("opciones"));

				configuracion.setIdModulo(rs.getInt("idModulo"));
				configuracion.setTipoCaptura(TipoCapturaInformacion.fromInt(rs.getInt("idTipoCaptura")));
				configuracion.setInterno(rs.getBoolean("interno"));
				configuracion.setLabel(rs.getString("label"));

				// A new ConfiguracionTO is built on each pass, so every list entry is a separate
				// object even though the variable is reused.
				configuraciones.add(configuracion);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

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
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return configuraciones;
	}

	/**
	 * Inserta un nuevo registro en la tabla tblconfiguracion
	 * 
	 * @param configuracion de tipo {@link ConfiguracionTO}, parámetros para insertar en la base de
	 *            datos
	 * @param session de tipo {@link DBSessionTO} que incluye la configuración de la conexión a base
	 *            de datos
	 * @return El resultado de la inserción de tipo {@link ResultadoWS}
	 */
	public ResultadoWS insertConfiguracion(ConfiguracionTO configuracion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		Integer parameterIndex = 1;
		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblconfiguracion ");
			strSQL.append("(parametro, valor, IdEmpresa, idTipoCaptura, opciones, ");
			strSQL.append("idModulo, interno, label, activo) ");
			// activo is written as the literal 1, so new rows are visible at once to the read
			// methods, which filter on activo = 1; idConfiguracion is left for the database to
			// generate.
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,1) ");

			conn = getConnection(session);

			// RETURN_GENERATED_KEYS is requested so that the new row's id can be read back after
			// executeUpdate.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(parameterIndex++, configuracion.getParametro());

			pstmt.setString(parameterIndex++, configuracion.getValor());
			// The company comes from the session, not from the ConfiguracionTO, so a row is always
			// inserted for the caller's own company.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, configuracion.getTipoCaptura().getTipo());
			pstmt.setString(parameterIndex++, configuracion.getOpciones());
			pstmt.setInt(parameterIndex++, configuracion.getIdModulo());
			pstmt.setBoolean(parameterIndex++, configuracion.isInterno());

			pstmt.setString(parameterIndex++, configuracion.getLabel());

			log.debug(pstmt.toString());

			// resultado holds the row count from executeUpdate, normally 1 for this single-row
			// INSERT.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The generated key is read as a long and cast to int, which keeps only the low 32
				// bits of the value.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
				// Throwing here sends control to the catch below, which replaces the success
				// message with the generic insert-error message.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Actualiza un regitro en la tabla tblconfiguracion
	 * 
	 * @param configuracion de tipo {@link ConfiguracionTO}, parámetros para actualizar en la base
	 *            de datos
	 * @param session de tipo {@link DBSessionTO} que incluye la configuración de la conexión a base
	 *            de datos
	 * @return El resultado de la actualización de tipo {@link ResultadoWS}
	 */
	@Override
	public ResultadoWS updateConfiguracion(ConfiguracionTO configuracion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		Integer parameterIndex = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblconfiguracion ");
			// Only valor is changed. The row is chosen by parametro and the session's company,
			// whatever its activo flag, and the other fields of the ConfiguracionTO are not
			// written.
			strSQL.append("SET valor = ? ");
			strSQL.append(" WHERE parametro = ? ");
			strSQL.append("AND idEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(parameterIndex++, configuracion.getValor());
			pstmt.setString(parameterIndex++, configuracion.getParametro());
			// The last index is used without incrementing it because no further parameter follows:
			// valor is 1, parametro is 2, and idEmpresa is 3.
			pstmt.setInt(parameterIndex, session.getIdEmpresa());

			log.debug(pstmt.toString());

			pstmt.executeUpdate();

			// resultado is set to 1 whenever executeUpdate returns without an SQLException; the
			// affected-row count it returns is not read.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * 
	 * Obtiene todas las configuraciones disponibles de versionado de catálogos
	 * 
	 * @param session de tipo {@link DBSessionTO} que incluye la configuración de la conexión a base
	 *            de datos
	 * @return Un mapa de {@code parametro} a {@code valor}
	 */
	@Override
	public HashMap<String, String> getConfiguracionesVersionesCatalogos(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HashMap<String, String> configuraciones = new HashMap<>();

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idConfiguracion, parametro, valor ");
			sql.append("FROM tblconfiguracion ");
			sql.append("WHERE idEmpresa = ?");
			// LIKE 'vcs%' selects the parameters whose name begins with "vcs", for example
			// "vcsProductos" but not "xvcs".
			sql.append(" AND parametro LIKE 'vcs%'  AND activo = 1");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(1, session.getIdEmpresa());
			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				// If two active rows share a parametro, the first one the query returns is kept.
				// With no ORDER BY, which row comes first is up to the database.
				if (!configuraciones.containsKey(rs.getString("parametro"))) {
					configuraciones.put(rs.getString("parametro"), rs.getString("valor"));
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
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
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return configuraciones;
	}

	/**
	 * {@inheritDoc}<br>
	 * 
	 * <p>
	 * Obtiene todos los valores de configuración del sistema asociados a un modulo y una empresa.
	 * </p>
	 * 
	 * 
	 */
	@Override
	public ArrayList<ConfiguracionTO> getConfiguracionesModulo(int idModulo, boolean incluirInternas,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ConfiguracionTO> configuraciones = new ArrayList<>();
		ConfiguracionTO configuracion = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idConfiguracion, parametro, valor, idTipoCaptura, opciones, idModulo, interno, label ");
			// "(?) in (idModulo,-1)" is true when the bound module equals the row's idModulo or
			// when the bound value itself is -1. So idModulo = 3 returns only rows of module 3,
			// while idModulo = -1 returns every active row of the company. The trailing space lets
			// the optional interno clause be appended directly.
			strSQL.append("FROM tblconfiguracion WHERE idEmpresa = ? AND (?) in (idModulo,-1) AND activo = 1 ");

			if (!incluirInternas) {
				// Without incluirInternas only rows with interno = 0 are returned; with it, the
				// internal and non-internal rows are both included.
				strSQL.append("AND interno = 0");
			}

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setInt(2, idModulo);

			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				configuracion = new ConfiguracionTO();
				configuracion.setIdConfiguracion(rs.getInt("idConfiguracion"));
				configuracion.setParametro(rs.getString("parametro"));
				configuracion.setValor(rs.getString("valor"));
				configuracion.setOpciones(rs.getString("opciones"));
				configuracion.setIdModulo(rs.getInt("idModulo"));
				configuracion.setTipoCaptura(TipoCapturaInformacion.fromInt(rs.getInt("idTipoCaptura")));
				configuracion.setInterno(rs.getBoolean("interno"));
				configuracion.setLabel(rs.getString("label"));
				configuraciones.add(configuracion);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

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
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return configuraciones;
	}

	public boolean insertBatch(List<ConfiguracionTO> configuraciones, DBSessionTO session) {

		// A null or empty list returns true before truncate is called, so the existing rows stay
		// untouched.
		if (configuraciones == null || configuraciones.size() == 0) {
			return true;
		}

		// truncate is passed only the table name, not the company. When it reports false, nothing
		// is inserted and false is returned.
		if (!truncate("tblconfiguracion", session)) {
			log.error("Error al truncar la tabla tblconfiguracion");
			return false;
		}

		Connection conn = null;
		PreparedStatement pstmt = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblconfiguracion ");
			// Unlike insertConfiguracion, this statement supplies idConfiguracion explicitly, so
			// the ids carried in the list are written as given.
			strSQL.append("(idConfiguracion,parametro, valor, IdEmpresa, idTipoCaptura, opciones, ");
			strSQL.append("idModulo, interno, label, activo) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,1) ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(strSQL.toString());
			int parameterIndex = 1;

			for (ConfiguracionTO configuracion : configuraciones) {
				pstmt.setInt(parameterIndex++, configuracion.getIdConfiguracion());
				pstmt.setString(parameterIndex++, configuracion.getParametro());
				pstmt.setString(parameterIndex++, configuracion.getValor());
				pstmt.setInt(parameterIndex++, session.getIdEmpresa());
				// A missing capture type is bound as SQL NULL. insertConfiguracion, by contrast,
				// calls getTipoCaptura().getTipo() directly.
				if (configuracion.getTipoCaptura() != null) {
					pstmt.setInt(parameterIndex++, configuracion.getTipoCaptura().getTipo());
				} else {
					pstmt.setNull(parameterIndex++, Types.INTEGER);
				}
				pstmt.setString(parameterIndex++, configuracion.getOpciones());
				pstmt.setInt(parameterIndex++, configuracion.getIdModulo());
				pstmt.setBoolean(parameterIndex++, configuracion.isInterno());
				// The ninth parameter is set without incrementing the index, because it is the
				// last placeholder; activo is the literal 1 in the SQL.
				pstmt.setString(parameterIndex, configuracion.getLabel());
				pstmt.addBatch();
				// The index is reset after addBatch so that the next row binds from position 1
				// again. Without the reset, the second row would start at 10 and fail.
				parameterIndex = 1;
			}

			// All rows are sent in one batch. The per-row counts it returns are not checked, so
			// true means only that no SQLException was thrown.
			pstmt.executeBatch();
			return true;

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			return false;

		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

	}

}
