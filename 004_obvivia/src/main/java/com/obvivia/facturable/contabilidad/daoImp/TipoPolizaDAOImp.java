/*
 * Reads and writes rows of tblTipoPoliza for the company held in the session, opening one JDBC
 * connection per call through getConnection and closing it in the same call. The query methods map
 * each row into a TipoPolizaTO. On a SQLException they only log it, so callers get an empty or
 * partial list, or null, instead of an exception. Insert, update and delete report through a
 * ResultadoWS holding the affected row count and a bundle message, plus the generated key for
 * insert. Deleting sets activo to 0 rather than removing the row. getById and getByEntity then
 * skip that row, while getTipoPolizaContableRespaldo still returns it.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoPolizaDAOImp extends AbstractDAO implements GenericDAO<TipoPolizaTO> {

	private static final Logger log = LoggerFactory.getLogger(TipoPolizaDAOImp.class);

	/**
	 * Returns every type row of the session's company, inactive ones included, and is the only
	 * reader that also maps the activo column.
	 */
	public ArrayList<TipoPolizaTO> getTipoPolizaContableRespaldo(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoPolizaTO consulta = null;
		ArrayList<TipoPolizaTO> resultado = new ArrayList<TipoPolizaTO>();

		// The counter advances after each bind, so each value lands on the placeholder in the
		// order the conditions were appended.
		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append(
					"SELECT idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, editable, activo FROM tblTipoPoliza ");
			// The always-true condition lets each following filter start with AND.
			strSQL.append("WHERE 1=1 ");
			strSQL.append("AND idEmpresa = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new TipoPolizaTO();
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setTipoSAT(rs.getInt("tipoSAT"));
				consulta.setEditable(rs.getBoolean("editable"));
				consulta.setActivo(rs.getBoolean("activo"));

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			// The failure is only logged, so the caller receives whatever rows were added before
			// it, possibly none.
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	/**
	 * The condition (?) IN (idTipoPoliza,0) holds when the bound id equals idTipoPoliza, or when
	 * the bound id is 0. With id 5 only the row whose idTipoPoliza is 5 matches; with id 0 every
	 * active row of the company matches. The id must not be null because it is unboxed for setInt.
	 */
	@Override
	public TipoPolizaTO getById(Integer id, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoPolizaTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"SELECT idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, editable FROM tblTipoPoliza WHERE (?) IN (idTipoPoliza,0) AND idEmpresa = ? AND activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Only the first row is mapped. With id 0, which row comes first is left to the
			// database, since there is no ORDER BY.
			if (rs.next()) {
				consulta = new TipoPolizaTO();
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setTipoSAT(rs.getInt("tipoSAT"));
				consulta.setEditable(rs.getBoolean("editable"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		// Null means no active row matched or the query failed.
		return consulta;
	}

	/**
	 * Each entity field narrows the search only when set. A null id becomes 0, which disables the
	 * id filter. A null descripcion or clave becomes the pattern %%, which matches any non-null
	 * value.
	 */
	@Override
	public ArrayList<TipoPolizaTO> getByEntity(TipoPolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoPolizaTO consulta = null;
		ArrayList<TipoPolizaTO> resultado = new ArrayList<TipoPolizaTO>();

		int index = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append(
					"SELECT idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, editable FROM tblTipoPoliza ");
			strSQL.append("WHERE (?) IN (idTipoPoliza,0) ");
			strSQL.append("AND descripcion like ? ");
			strSQL.append("AND clave like ? ");
			if (entity.getEditable() != null)
				strSQL.append("AND editable = ? ");
			strSQL.append("AND idEmpresa = ? ");
			strSQL.append("AND activo = 1 ");
			if (entity.getEditable() == null)
				strSQL.append("AND clave NOT in ('DNM','ENM')");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// For example, id null, descripcion "Ing" and clave null bind 0, "%Ing%" and "%%",
			// matching active rows whose description contains Ing.
			pstmt.setInt(index++, (entity.getIdTipoPoliza() != null ? entity.getIdTipoPoliza().intValue() : 0));
			pstmt.setString(index++, "%" + (entity.getDescripcion() != null ? entity.getDescripcion() : "") + "%");
			pstmt.setString(index++, "%" + (entity.getClave() != null ? entity.getClave() : "") + "%");
			if (entity.getEditable() != null)
				pstmt.setBoolean(index++, entity.getEditable());
			// The company id is bound last because its placeholder follows the optional editable
			// condition.
			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new TipoPolizaTO();
				consulta.setIdTipoPoliza(rs.getInt("idTipoPoliza"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setClave(rs.getString("clave"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setTipoSAT(rs.getInt("tipoSAT"));
				consulta.setEditable(rs.getBoolean("editable"));

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	/**
	 * Stores the entity under the session's company, with editable and activo forced to true
	 * whatever the entity holds. On success resultado is the inserted row count and valor is the
	 * generated idTipoPoliza.
	 */
	@Override
	public ResultadoWS insert(TipoPolizaTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append(
					"INSERT INTO tblTipoPoliza (idEmpresa, clave, descripcion, tipoSAT, editable, activo) ");
			strSQL.append("VALUES (?,?,?,?,?,?)");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return the new key.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(param++, session.getIdEmpresa());
			pstmt.setString(param++, entity.getClave());
			pstmt.setString(param++, entity.getDescripcion());
			pstmt.setInt(param++, entity.getTipoSAT());			
			pstmt.setBoolean(param++, true);
			pstmt.setBoolean(param++, true);			

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is read as a long and narrowed to int.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// This throw is caught below, which resets resultado to 0 and replaces the success
				// message even though the row was already inserted.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			if (pstmt != null) {
				log.error(pstmt.toString());
			}
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also turns the result into 0 with the insert error message.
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

	/**
	 * Changes only clave, descripcion and tipoSAT. Matching on idEmpresa as well keeps the change
	 * within the session's company. A resultado of 0 can mean no row matched or an error, so the
	 * message tells them apart.
	 */
	@Override
	public ResultadoWS update(TipoPolizaTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblTipoPoliza SET clave=?, descripcion=?, tipoSAT=? ");
			strSQL.append("WHERE idTipoPoliza=? AND idEmpresa=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(param++, entity.getClave());
			pstmt.setString(param++, entity.getDescripcion());
			pstmt.setInt(param++, entity.getTipoSAT());			
			pstmt.setInt(param++, entity.getIdTipoPoliza());
			pstmt.setInt(param++, session.getIdEmpresa());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch(Exception e) {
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

	/**
	 * Marks the row inactive instead of removing it, so only getTipoPolizaContableRespaldo still
	 * returns it. valor is preset to 0 because no key is produced.
	 */
	@Override
	public ResultadoWS delete(TipoPolizaTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblTipoPoliza SET activo=0 WHERE idTipoPoliza=? AND idEmpresa=? ");

			conn = getConnection(session);

			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, entity.getIdTipoPoliza());
			pstmt.setInt(2, session.getIdEmpresa());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			// Only the message is changed here; resultado is not reset, unlike in insert and
			// update.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}	
}
