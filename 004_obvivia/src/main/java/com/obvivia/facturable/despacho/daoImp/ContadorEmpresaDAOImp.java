/*
 * Reads and writes rows of tblcontadorempresa, each pairing a company id (idEmpresa) with a user
 * id (idUsuario) and carrying an ejercicios text. Every method takes its own connection from the
 * inherited getConnection, runs one prepared statement, and closes what it opened in its finally
 * block, so calls need no particular order and share only the logger. Query methods log
 * SQLException and return null, an empty list or a partial result instead of throwing. Write
 * methods report through a ResultadoWS holding a row count or flag plus a message from DaosBundle.
 */
package com.obvivia.facturable.despacho.daoImp;

import com.obvivia.facturable.despacho.to.ContadorEmpresaTO;
import com.obvivia.facturable.despacho.vo.EmpresaContadorEjercicioVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContadorEmpresaDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<ContadorEmpresaTO> {

	private static final Logger log = LoggerFactory.getLogger(ContadorEmpresaDAOImp.class);

	/**
	 * The single-id lookup always throws, because a row is only identified by the company and user
	 * pair; callers must use the two-argument overload.
	 */
	@Override
	public ContadorEmpresaTO getById(Integer id) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_GET_BY_ID));
	}

	/**
	 * Returns the row for the exact company/user pair, or null when none exists or a SQLException
	 * occurs; the two ids are unboxed by setInt, so a null argument throws NullPointerException,
	 * which this method does not catch.
	 */
	public ContadorEmpresaTO getById(Integer idEmpresa, Integer idUsuario) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ContadorEmpresaTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder().append("SELECT idEmpresa, idUsuario, ejercicios ")
					.append("FROM tblcontadorempresa WHERE idEmpresa=? AND idUsuario=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idEmpresa);
			pstmt.setInt(2, idUsuario);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The table is read as holding at most one row per pair, so only the first row is
			// taken.
			if (rs.next()) {
				consulta = new ContadorEmpresaTO();

				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				// The user column is stored in the transfer object's contador field, the same
				// mapping the write methods use in reverse.
				consulta.setIdContador(rs.getInt("idUsuario"));
				consulta.setEjercicios(rs.getString("ejercicios"));
			}

		} catch (SQLException e) {
			// The error is logged and swallowed, so callers cannot tell a failure from a missing
			// row; both give null.
			log.error(e.getMessage());
		} finally {
			try {
				// Each resource is checked for null because a failure in getConnection or
				// prepareStatement leaves the later ones unassigned.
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
				log.error(e.getMessage());
			}
		}

		return consulta;

	}

	/**
	 * Filters by the entity's company and user, treating a null or non-positive value as "any".
	 */
	@Override
	public ArrayList<ContadorEmpresaTO> getByEntity(ContadorEmpresaTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ContadorEmpresaTO> resultado = null;
		ContadorEmpresaTO consulta = null;
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder().append("SELECT idEmpresa, idUsuario, ejercicios ");

			strSQL.append("FROM tblcontadorempresa ");

			// un parámetro en 0 no filtra por esa columna
			strSQL.append("WHERE (?) IN (idEmpresa,0) ");
			strSQL.append("AND (?) IN (idUsuario,0) ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// Non-positive ids are forced to 0 so they hit the wildcard branch of the IN test
			// instead of matching a literal negative id.
			pstmt.setInt(parameterIndex++,
					(entity.getIdEmpresa() != null && entity.getIdEmpresa() > 0) ? entity.getIdEmpresa() : 0);
			pstmt.setInt(parameterIndex++,
					(entity.getIdContador() != null && entity.getIdContador() > 0) ? entity.getIdContador() : 0);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list is created only after the query succeeds, so a failure in connecting or
			// executing returns null, while no matching rows returns an empty list.
			resultado = new ArrayList<ContadorEmpresaTO>();

			while (rs.next()) {
				consulta = new ContadorEmpresaTO();

				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setIdContador(rs.getInt("idUsuario"));
				consulta.setEjercicios(rs.getString("ejercicios"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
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
				log.error(e.getMessage());
			}
		}

		return resultado;
	}

	// metodo para consultar todas las empredsas que tiene un contador
	public ArrayList<EmpresaContadorEjercicioVO> getEmpresasByContador(Integer idUsuario) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmpresaContadorEjercicioVO> resultado = null;
		EmpresaContadorEjercicioVO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT c.idEmpresa, e.razonSocial, e.rfc ");
			sql.append("FROM tblcontadorempresa c ");
			// LEFT JOIN keeps link rows whose company is missing from tblempresa; their name and
			// RFC come back null.
			sql.append("LEFT JOIN tblempresa e ON e.idEmpresa = c.idEmpresa ");
			// GROUP BY idEmpresa folds several link rows for the same company into one entry.
			sql.append("WHERE idUsuario=? GROUP BY(c.idEmpresa)  ORDER BY e.razonSocial; ");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idUsuario);
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			resultado = new ArrayList<EmpresaContadorEjercicioVO>();

			while (rs.next()) {
				consulta = new EmpresaContadorEjercicioVO();

				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setRazonSocialEmpresa(rs.getString("razonSocial"));
				consulta.setRfcEmpresa(rs.getString("rfc"));
				// The label is built by string concatenation, for example name Alfa and RFC
				// AAA010101AAA give "Alfa [AAA010101AAA]"; a missing company yields "null [null]".
				consulta.setLabel(consulta.getRazonSocialEmpresa() + " [" + consulta.getRfcEmpresa() + "]");

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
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
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	// método para consultar los ids de las empresas que tiene un contador
	public ArrayList<Integer> getEmpresasPorContador(Integer idUsuario) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<Integer> resultado = new ArrayList<Integer>();

		try {

			StringBuilder strSQL = new StringBuilder().append("SELECT DISTINCT(idEmpresa) ");
			strSQL.append("FROM tblcontadorempresa ");
			strSQL.append("WHERE idUsuario = ? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idUsuario);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				resultado.add(rs.getInt("idEmpresa"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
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
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Returns the ejercicios text for the pair, or null when no row matches or the query fails.
	 */
	public String getEjerciciosByEmpresaAndContador(Integer idEmpresa, Integer idUsuario) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String resultado = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT j.ejercicios ");
			strSQL.append("FROM tblcontadorempresa j ");
			strSQL.append("WHERE j.idEmpresa=? AND j.idUsuario=? ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idEmpresa);
			pstmt.setInt(2, idUsuario);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// With more than one matching row the loop overwrites the value, so the last row read
			// wins.
			while (rs.next()) {
				resultado = rs.getString("ejercicios");
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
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
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(ContadorEmpresaTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("INSERT INTO tblcontadorempresa (idEmpresa, idUsuario, ejercicios) ")
					.append("VALUES (?,?,?) ");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);

			// A null id or contador makes setInt throw NullPointerException on unboxing, which the
			// second catch turns into the null-pointer message with resultado 0.
			pstmt.setInt(index++, entity.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdContador());
			pstmt.setString(index++, entity.getEjercicios());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// If the connection or statement was never created, close() here throws
			// NullPointerException, which is caught below and overwrites the result with 0 and the
			// insert error message.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(ContadorEmpresaTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblcontadorempresa SET ejercicios=? WHERE idEmpresa=? AND idUsuario=? ");
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(parameterIndex++, entity.getEjercicios());
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdContador());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(ContadorEmpresaTO entity) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder().append("DELETE FROM tblcontadorempresa ")
					.append("WHERE idEmpresa = ? AND idUsuario = ?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, entity.getIdEmpresa());
			pstmt.setInt(2, entity.getIdContador());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Removes every company link of one user.
	 */
	public ResultadoWS quitarTodasEmpresasContador(Integer idUsuario) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder().append("DELETE FROM tblcontadorempresa ")
					.append("WHERE idUsuario = ?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idUsuario);

			log.info(pstmt.toString());

			pstmt.executeUpdate();
			// Success is reported as 1 whatever executeUpdate returns, so a user with no links
			// still yields resultado 1.
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Removes every user link of one company; as above, resultado is 1 on success even when no
	 * rows were deleted, and 0 on any exception.
	 */
	public ResultadoWS quitarContadoresPorIdEmpresa(Integer idEmpresa) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder().append("DELETE FROM tblcontadorempresa ")
					.append("WHERE idEmpresa = ?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, idEmpresa);

			log.info(pstmt.toString());

			pstmt.executeUpdate();
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			// Any non-SQL failure, such as a null idEmpresa failing to unbox in setInt, reports
			// the same delete error as a database failure.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
