/*
 * Reads and writes rows of tblAnexo, each linked to a tblcfdproveedor record through
 * IdCfdProveedor, over plain JDBC. Every method gets its own connection from
 * getConnection(session), builds its SQL, binds parameters, logs the statement, then either maps
 * rows into AnexoTO objects or strings, or reports a write outcome through a ResultadoWS. Read
 * methods log and swallow SQLException and return null. Write methods put the affected row count,
 * or 0 on failure, into resultado, and set a DaosBundle message. Deletes only set Activo to 0, and
 * the logger is the only state the methods share.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.AnexoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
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
import java.time.LocalDate;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnexoDAOImp extends AbstractDAO implements AnexoDAO {

	private static final Logger log = LoggerFactory.getLogger(AnexoDAOImp.class);

	@Override
	public AnexoTO getById_2(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AnexoTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT IdAnexo, IdCfdProveedor, Directorio, Fecha, Activo ");
			strSQL.append("FROM tblAnexo WHERE idAnexo=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// Only the first row is mapped, since the lookup is by a single IdAnexo.
			if (rs.next()) {
				consulta = new AnexoTO();

				consulta.setIdAnexo(rs.getInt("IdAnexo"));
				consulta.setIdCfdProveedor(rs.getInt("IdCfdProveedor"));
				consulta.setDirectorio(rs.getString("Directorio"));
				consulta.setFecha(rs.getObject("Fecha", LocalDate.class));
				consulta.setActivo(rs.getBoolean("Activo"));
			}
		} catch (SQLException e) {
			// The error is only logged, so callers get null exactly as for a missing row.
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

		return consulta;
	}

	@Override
	public ArrayList<AnexoTO> getByEntity(AnexoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		AnexoTO item = null;
		ArrayList<AnexoTO> consulta = null;

		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdAnexo, IdCfdProveedor, Directorio, Fecha, Activo, TipoAnexo ");
			// Binding 0 makes this test true for every row, because 0 is in (IdAnexo, 0); any
			// other value matches only rows with that IdAnexo. For example, a null idAnexo binds 0
			// and applies no id filter, while 7 keeps only IdAnexo 7.
			strSQL.append("FROM tblAnexo WHERE (?) IN (IdAnexo,0) ");
			// Unlike the IdAnexo test this has no wildcard, so an entity without a positive
			// IdCfdProveedor binds 0 and matches only rows stored with IdCfdProveedor 0.
			strSQL.append("AND IdCfdProveedor = ? ");
			// Substring match: directorio "xml" binds "%xml%", and null binds "%%", which matches
			// any non-null Directorio. Any % or _ inside the given value also act as wildcards.
			strSQL.append("AND Directorio LIKE ? ");
			strSQL.append("AND Activo = 1 ");
			strSQL.append("ORDER BY TipoAnexo ASC ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Null or non-positive ids are bound as 0, the "any" value for the IdAnexo test above.
			pstmt.setInt(parameterIndex++, (entity.getIdAnexo() != null && entity.getIdAnexo()>0 ? entity.getIdAnexo() : 0));
			pstmt.setInt(parameterIndex++, (entity.getIdCfdProveedor() != null && entity.getIdCfdProveedor()>0 ? entity.getIdCfdProveedor() : 0));
			pstmt.setString(parameterIndex++, entity.getDirectorio() != null ? "%"+entity.getDirectorio()+"%" : "%%");

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The list is created only after the query runs, which is what tells an empty result
			// apart from a failed one (null).
			consulta = new ArrayList<>();

			while (rs.next()) {
				item = new AnexoTO();

				item.setIdAnexo(rs.getInt("IdAnexo"));
				item.setIdCfdProveedor(rs.getInt("IdCfdProveedor"));
				item.setDirectorio(rs.getString("Directorio"));
				item.setFecha(rs.getObject("Fecha", LocalDate.class));
				item.setActivo(rs.getBoolean("Activo"));
				item.setTipoAnexo(rs.getInt("TipoAnexo"));

				consulta.add(item);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);			
		}  finally {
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
	
	@Override
	public String getXML(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT  Directorio ");
			strSQL.append("FROM tblAnexo WHERE idCfdProveedor=? AND TipoAnexo = 1 AND Activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = rs.getString("Directorio");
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

		return consulta;
	}

	@Override
	public ResultadoWS insert(AnexoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("INSERT INTO tblanexo");
			strSQL.append(" (IdCfdProveedor, Directorio, Fecha, Activo, TipoAnexo) VALUES");
			strSQL.append(" (?,?,?,?,?) ");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed so getGeneratedKeys can return the new IdAnexo
			// below.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, entity.getIdCfdProveedor());
			pstmt.setString(parameterIndex++, entity.getDirectorio());
			pstmt.setObject(parameterIndex++, entity.getFecha());
			pstmt.setBoolean(parameterIndex++, entity.getActivo());
			pstmt.setInt(parameterIndex++, entity.getTipoAnexo());

			log.info(pstmt.toString());

			// resultado and the OK message are set before the key is read, and the catch
			// overwrites both if reading the key fails.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

				// Throwing here sends control to the SQLException catch, so a missing key ends
				// with resultado 0 and the insert error message.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS update(AnexoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblanexo ");
			strSQL.append("SET IdCfdProveedor=?, Directorio=?, Fecha=?, Activo=? ");
			strSQL.append("WHERE idAnexo = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parameterIndex++, entity.getIdCfdProveedor());
			pstmt.setString(parameterIndex++, entity.getDirectorio());
			pstmt.setObject(parameterIndex++, entity.getFecha());
			pstmt.setBoolean(parameterIndex++, entity.getActivo());
			pstmt.setInt(parameterIndex++, entity.getIdAnexo());		

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(AnexoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblanexo ");
			strSQL.append("SET activo = 0 ");
			strSQL.append("WHERE idAnexo = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdAnexo());

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}
	
	@Override
	public ResultadoWS deleteAnexos(Integer idCfdProveedor, Integer tipoAnexo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblanexo ");
			strSQL.append("SET activo = 0 ");
			strSQL.append("WHERE idCfdProveedor = ? ");
			if(tipoAnexo>0)strSQL.append("AND TipoAnexo = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCfdProveedor);
			// The second parameter is bound only when the TipoAnexo clause was appended, so
			// placeholders and bindings stay the same in number.
			if(tipoAnexo>0)pstmt.setInt(2, tipoAnexo);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Builds a relative path for each row, in the form proveedores/<supplier directorio>/<row
	 * directorio>. For example, supplier "ABC" and row "f1.xml" give proveedores/ABC/f1.xml. The
	 * list is null if the query fails and empty if nothing matches.
	 */
	public ArrayList<String> getRutasCompletasAnexos(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<String> consulta = null;

		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT CONCAT('proveedores/',p.directorio,'/',a.directorio) AS ruta ");
			query.append("FROM  tblanexo a ");
			query.append("LEFT JOIN tblcfdproveedor cfd ON cfd.idCfd = a.IdCfdProveedor ");
			query.append("LEFT JOIN tblproveedor p ON p.idProveedor = cfd.idProveedor ");
			query.append("LEFT JOIN tblsucursal s ON s.idSucursal= cfd.idSucursal ");
			// The WHERE test on s.idEmpresa drops rows with no matching sucursal, so the LEFT
			// JOINs here keep only rows of the session's company.
			query.append("WHERE s.idEmpresa=").append(session.getIdEmpresa());

			conn = getConnection(session);
			pstmt = conn.prepareStatement(query.toString());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			consulta = new ArrayList<>();
			while (rs.next()) {				
				consulta.add(rs.getString("ruta"));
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

		return consulta;
	}
}
