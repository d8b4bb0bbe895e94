/*
 * Reads and writes branch rows in tblSucursal, each query scoped by the company id carried in the
 * DBSessionTO. Every method opens its own connection through getConnection(session), binds a
 * prepared statement, logs it, maps result rows into a SucursalTO with a nested DireccionDTO
 * holding PaisTO, EstadoTO and MunicipioTO, and closes what it opened in a finally block. Every
 * read keeps only rows with activo = 1, and deleteSucursal sets activo = 0 instead of removing the
 * row, so a deleted branch disappears from all reads here. SQLExceptions are logged and not
 * rethrown: lookups then return 0 or null, and writes report the failure through the ResultadoWS
 * message. No state is shared between calls apart from the static logger.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.SucursalDAO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.EntidadAccesoLogico;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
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
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO for branches; the connection source comes from AbstractDAO, and each method acquires and
 * releases its own connection, so methods can be called in any order.
 */
public class SucursalDAOImp extends AbstractDAO implements SucursalDAO {

	/**
	 * Every method logs its bound statement here at info level before executing it, and logs
	 * errors together with the statement text.
	 */
	private static Logger log = LoggerFactory.getLogger(SucursalDAOImp.class);

	@Override
	public Integer getIdSucursalByDireccion(DireccionDTO direccion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// 0 is the value callers receive for both "not found" and "query failed".
		int idSucursal=0;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdSucursal FROM tblSucursal WHERE Calle like ? AND numExterior like ? AND "
					+ "numInterior like ? AND codigoPostal like ? AND "
					+ "Colonia like ? AND  idMunicipio=? AND idEstado=? AND idPais=? and activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(1, direccion.getCalle());
			pstmt.setString(2, direccion.getNumExterior());
			pstmt.setString(3, direccion.getNumInterior());
			pstmt.setString(4, direccion.getCodigoPostal());
			pstmt.setString(5, direccion.getColonia());
			// The municipio, estado and pais objects must be non-null; otherwise a
			// NullPointerException escapes, since only SQLException is caught, after the finally
			// block has closed the resources.
			pstmt.setInt(6, direccion.getMunicipio().getidMunicipio());
			pstmt.setInt(7, direccion.getEstado().getidEstado());
			pstmt.setInt(8, direccion.getPais().getidPais());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				// JDBC getters look up column labels case-insensitively, so "idSucursal" reads the
				// IdSucursal column.
				idSucursal = rs.getInt("idSucursal");
			}

		} catch (SQLException e) {
			// If getConnection or prepareStatement failed, pstmt is still null and the log shows
			// "null" after the message.
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			// Closes in reverse order of opening. The null checks are needed because a failure can
			// occur before any of the three is assigned.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return idSucursal;
	}

	@Override
	public SucursalTO getSucursalesById(SucursalTO sucursal, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SucursalTO sucursalConsulta = null;
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT IdEmpresa, IdSucursal, sucursal, Calle, numExterior, numInterior, codigoPostal, ");
			strSQL.append(
					"Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, matriz, idAlmacen ");
			// If the session's company id is 0, the company filter also matches every company, and
			// the first row may belong to any company.
			strSQL.append("FROM tblSucursal WHERE (?) IN (IdSucursal, 0) AND (?) IN (IdEmpresa,0) and activo = 1 ");
			// The ordering decides which row wins when several match, because only the first row
			// is mapped below: matriz rows first, then by branch name.
			strSQL.append("ORDER BY matriz desc, sucursal ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, sucursal.getIdSucursal());
			pstmt.setInt(2, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				// The address and its three nested objects are created before the setters below,
				// because those setters reach them through getDireccion().
				sucursalConsulta = new SucursalTO();
				sucursalConsulta.setIdSucursal(rs.getInt("IdSucursal"));
				// The company id is read from the row rather than the session, which matters when
				// the company parameter was 0.
				sucursalConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				sucursalConsulta.setSucursal(rs.getString("Sucursal"));
				sucursalConsulta.setMatriz(rs.getBoolean("matriz"));
				// getInt returns 0 for SQL NULL, so a branch stored with no warehouse (see
				// insertSucursal) reads back with idAlmacen 0.
				sucursalConsulta.setIdAlmacen(rs.getInt("idAlmacen"));

				sucursalConsulta.setDireccion(new DireccionDTO());
				sucursalConsulta.getDireccion().setPais(new PaisTO());
				sucursalConsulta.getDireccion().setEstado(new EstadoTO());
				sucursalConsulta.getDireccion().setMunicipio(new MunicipioTO());
				sucursalConsulta.getDireccion().setCalle(rs.getString("Calle"));
				sucursalConsulta.getDireccion().setNumExterior(rs.getString("numExterior"));
				sucursalConsulta.getDireccion().setNumInterior(rs.getString("numInterior"));
				sucursalConsulta.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
				sucursalConsulta.getDireccion().setColonia(rs.getString("Colonia"));
				sucursalConsulta.getDireccion().setLocalidad(rs.getString("Localidad"));
				sucursalConsulta.getDireccion().setReferencia(rs.getString("Referencia"));
				sucursalConsulta.getDireccion().setTelefono1(rs.getString("Telefono1"));
				sucursalConsulta.getDireccion().setTelefono2(rs.getString("Telefono2"));
				sucursalConsulta.getDireccion().setEmail(rs.getString("Email"));
				sucursalConsulta.getDireccion().getPais().setidPais(rs.getInt("idPais"));
				sucursalConsulta.getDireccion().getEstado().setidEstado(rs.getInt("idEstado"));
				// The parent ids are copied into estado and into municipio as well, so each nested
				// object carries its full country/state chain from the same row.
				sucursalConsulta.getDireccion().getEstado().setidPais(rs.getInt("idPais"));
				sucursalConsulta.getDireccion().getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				sucursalConsulta.getDireccion().getMunicipio().setidEstado(rs.getInt("idEstado"));
				sucursalConsulta.getDireccion().getMunicipio().setidPais(rs.getInt("idPais"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return sucursalConsulta;
	}	
	
	@Override
	public List<SucursalTO> getSucursalesByIdEmpresa(boolean soloPermitidos, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SucursalTO sucursalConsulta = null;
		ArrayList<SucursalTO> sucursales = null;
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT IdEmpresa, IdSucursal, Sucursal, Calle, numExterior, numInterior, codigoPostal, ");
			strSQL.append(
					"Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, matriz,idAlmacen ");
			strSQL.append("FROM tblSucursal ");
			
			if(soloPermitidos) {
				// The access type id is concatenated as a literal rather than bound, so the only
				// extra placeholder this join adds is usuario_id.
				strSQL.append("INNER JOIN accesos_logicos ON tblSucursal.IdSucursal=accesos_logicos.entidad_id AND accesos_logicos.tipo= ")
				.append(EntidadAccesoLogico.SUCURSAL.getId()).append(" AND usuario_id=? ");		
			}
			
			strSQL.append("WHERE IdEmpresa = ? ");
			strSQL.append("and activo = 1 ");
			strSQL.append("ORDER BY matriz desc, sucursal ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Placeholder positions shift with the flag. If soloPermitidos is true, 1 = user id
			// and 2 = company id. If it is false, 1 = company id. idx tracks this so the company
			// id always lands on the last placeholder.
			int idx = 1;
			
			if(soloPermitidos) {
				pstmt.setInt(idx++, session.getIdUsuario());
			}

			pstmt.setInt(idx, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();		
			// The list is created only after executeQuery succeeds, which is why a failure during
			// prepare or execute leaves the method returning null.
			sucursales = new ArrayList<SucursalTO>();

			while (rs.next()) {
				sucursalConsulta = new SucursalTO();
				sucursalConsulta.setIdSucursal(rs.getInt("IdSucursal"));
				// Taken from the session, which equals the row's IdEmpresa because of the WHERE
				// clause.
				sucursalConsulta.setIdEmpresa(session.getIdEmpresa());
				sucursalConsulta.setSucursal(rs.getString("Sucursal"));
				sucursalConsulta.setMatriz(rs.getBoolean("matriz"));
				sucursalConsulta.setIdAlmacen(rs.getInt("idAlmacen"));

				sucursalConsulta.setDireccion(new DireccionDTO());
				sucursalConsulta.getDireccion().setPais(new PaisTO());
				sucursalConsulta.getDireccion().setEstado(new EstadoTO());
				sucursalConsulta.getDireccion().setMunicipio(new MunicipioTO());
				sucursalConsulta.getDireccion().setCalle(rs.getString("Calle"));
				sucursalConsulta.getDireccion().setNumExterior(rs.getString("numExterior"));
				sucursalConsulta.getDireccion().setNumInterior(rs.getString("numInterior"));
				sucursalConsulta.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
				sucursalConsulta.getDireccion().setColonia(rs.getString("Colonia"));
				sucursalConsulta.getDireccion().setLocalidad(rs.getString("Localidad"));
				sucursalConsulta.getDireccion().setReferencia(rs.getString("Referencia"));
				sucursalConsulta.getDireccion().setTelefono1(rs.getString("Telefono1"));
				sucursalConsulta.getDireccion().setTelefono2(rs.getString("Telefono2"));
				sucursalConsulta.getDireccion().setEmail(rs.getString("Email"));

				sucursalConsulta.getDireccion().getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				sucursalConsulta.getDireccion().getMunicipio().setidEstado(rs.getInt("idEstado"));
				sucursalConsulta.getDireccion().getMunicipio().setidPais(rs.getInt("idPais"));
				sucursalConsulta.getDireccion().getEstado().setidEstado(rs.getInt("idEstado"));
				sucursalConsulta.getDireccion().getEstado().setidPais(rs.getInt("idPais"));
				sucursalConsulta.getDireccion().getPais().setidPais(rs.getInt("idPais"));

				sucursales.add(sucursalConsulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return sucursales;
	}
	
	/**
	 * Same query as getSucursalesByIdEmpresa with soloPermitidos true, except that the access
	 * check uses the given user id instead of the session's user. The company still comes from the
	 * session. The return values on empty input and on errors are the same: an empty list, null,
	 * or a partial list.
	 */
	public List<SucursalTO> getSucursalesByUsuario(int usuarioId, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SucursalTO sucursalConsulta = null;
		ArrayList<SucursalTO> sucursales = null;
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT IdEmpresa, IdSucursal, Sucursal, Calle, numExterior, numInterior, codigoPostal, ");
			strSQL.append(
					"Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, matriz,idAlmacen ");
			strSQL.append("FROM tblSucursal ");
			
			strSQL.append("INNER JOIN accesos_logicos ON tblSucursal.IdSucursal=accesos_logicos.entidad_id AND accesos_logicos.tipo= ")
			.append(EntidadAccesoLogico.SUCURSAL.getId()).append(" AND usuario_id=? ");		
			
			strSQL.append("WHERE IdEmpresa = ? ");
			strSQL.append("and activo = 1 ");
			strSQL.append("ORDER BY matriz desc, sucursal ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			int idx = 1;

			// The user id must come first because the join's usuario_id placeholder appears in the
			// SQL before the WHERE clause's IdEmpresa placeholder.
			pstmt.setInt(idx++, usuarioId);
			pstmt.setInt(idx, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();		
			sucursales = new ArrayList<SucursalTO>();

			while (rs.next()) {
				sucursalConsulta = new SucursalTO();
				sucursalConsulta.setIdSucursal(rs.getInt("IdSucursal"));
				sucursalConsulta.setIdEmpresa(session.getIdEmpresa());
				sucursalConsulta.setSucursal(rs.getString("Sucursal"));
				sucursalConsulta.setMatriz(rs.getBoolean("matriz"));
				sucursalConsulta.setIdAlmacen(rs.getInt("idAlmacen"));

				sucursalConsulta.setDireccion(new DireccionDTO());
				sucursalConsulta.getDireccion().setPais(new PaisTO());
				sucursalConsulta.getDireccion().setEstado(new EstadoTO());
				sucursalConsulta.getDireccion().setMunicipio(new MunicipioTO());
				sucursalConsulta.getDireccion().setCalle(rs.getString("Calle"));
				sucursalConsulta.getDireccion().setNumExterior(rs.getString("numExterior"));
				sucursalConsulta.getDireccion().setNumInterior(rs.getString("numInterior"));
				sucursalConsulta.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
				sucursalConsulta.getDireccion().setColonia(rs.getString("Colonia"));
				sucursalConsulta.getDireccion().setLocalidad(rs.getString("Localidad"));
				sucursalConsulta.getDireccion().setReferencia(rs.getString("Referencia"));
				sucursalConsulta.getDireccion().setTelefono1(rs.getString("Telefono1"));
				sucursalConsulta.getDireccion().setTelefono2(rs.getString("Telefono2"));
				sucursalConsulta.getDireccion().setEmail(rs.getString("Email"));

				sucursalConsulta.getDireccion().getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				sucursalConsulta.getDireccion().getMunicipio().setidEstado(rs.getInt("idEstado"));
				sucursalConsulta.getDireccion().getMunicipio().setidPais(rs.getInt("idPais"));
				sucursalConsulta.getDireccion().getEstado().setidEstado(rs.getInt("idEstado"));
				sucursalConsulta.getDireccion().getEstado().setidPais(rs.getInt("idPais"));
				sucursalConsulta.getDireccion().getPais().setidPais(rs.getInt("idPais"));

				sucursales.add(sucursalConsulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return sucursales;
	}

	@Override
	public ArrayList<SucursalTO> getSucursalesBySearch(SucursalTO sucursal, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SucursalTO sucursalConsulta = null;
		ArrayList<SucursalTO> sucursales = null;
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT IdEmpresa, IdSucursal, Sucursal, Calle, numExterior, numInterior, codigoPostal, ");
			strSQL.append(
					"Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, matriz,idAlmacen ");
			strSQL.append("FROM tblSucursal WHERE (?) IN (IdSucursal, 0) ");
			strSQL.append("AND idEmpresa=? ");
			strSQL.append("AND Sucursal LIKE (?) and activo = 1 ");
			strSQL.append(" ORDER BY matriz desc, Sucursal");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// getIdSucursal() is checked for null before its value is compared, because comparing
			// a null Integer with > 0 would throw.
			pstmt.setInt(1, (sucursal.getIdSucursal() != null && sucursal.getIdSucursal() > 0) ? sucursal.getIdSucursal() : 0);
			pstmt.setInt(2, session.getIdEmpresa());
			pstmt.setString(3, sucursal.getSucursal() != null ? sucursal.getSucursal() : "%%");

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// As in the other list methods, the list exists only after the query has executed, so
			// an earlier SQLException returns null.
			sucursales = new ArrayList<SucursalTO>();

			while (rs.next()) {
				sucursalConsulta = new SucursalTO();
				sucursalConsulta.setIdSucursal(rs.getInt("IdSucursal"));
				sucursalConsulta.setSucursal(rs.getString("Sucursal"));
				sucursalConsulta.setMatriz(rs.getBoolean("matriz"));
				sucursalConsulta.setIdAlmacen(rs.getInt("idAlmacen"));

				sucursalConsulta.setDireccion(new DireccionDTO());
				sucursalConsulta.getDireccion().setPais(new PaisTO());
				sucursalConsulta.getDireccion().setEstado(new EstadoTO());
				sucursalConsulta.getDireccion().setMunicipio(new MunicipioTO());
				sucursalConsulta.getDireccion().setCalle(rs.getString("Calle"));
				sucursalConsulta.getDireccion().setNumExterior(rs.getString("numExterior"));
				sucursalConsulta.getDireccion().setNumInterior(rs.getString("numInterior"));
				sucursalConsulta.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
				sucursalConsulta.getDireccion().setColonia(rs.getString("Colonia"));
				sucursalConsulta.getDireccion().setLocalidad(rs.getString("Localidad"));
				sucursalConsulta.getDireccion().setReferencia(rs.getString("Referencia"));
				sucursalConsulta.getDireccion().setTelefono1(rs.getString("Telefono1"));
				sucursalConsulta.getDireccion().setTelefono2(rs.getString("Telefono2"));
				sucursalConsulta.getDireccion().setEmail(rs.getString("Email"));

				sucursalConsulta.getDireccion().getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				sucursalConsulta.getDireccion().getMunicipio().setidEstado(rs.getInt("idEstado"));
				sucursalConsulta.getDireccion().getMunicipio().setidPais(rs.getInt("idPais"));
				sucursalConsulta.getDireccion().getEstado().setidEstado(rs.getInt("idEstado"));
				sucursalConsulta.getDireccion().getEstado().setidPais(rs.getInt("idPais"));
				sucursalConsulta.getDireccion().getPais().setidPais(rs.getInt("idPais"));

				sucursales.add(sucursalConsulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return sucursales;
	}

	@Override
	public ResultadoWS insertSucursal(SucursalTO sucursal, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblSucursal ");
			strSQL.append("(idEmpresa, sucursal, calle, numExterior, numInterior, ");
			strSQL.append("codigoPostal, Colonia, Localidad, Referencia, Telefono1, ");
			strSQL.append("Telefono2, Email, idMunicipio, idEstado, idPais, ");
			strSQL.append("matriz,idAlmacen, activo) ");
			// There are 17 bound values plus a literal 1 for activo. They are grouped in fives to
			// match the setter blocks below, and positions 16 and 17 are matriz and idAlmacen.
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,1) ");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new id.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setString(2, sucursal.getSucursal());
			pstmt.setString(3, sucursal.getDireccion().getCalle());
			pstmt.setString(4, sucursal.getDireccion().getNumExterior());
			pstmt.setString(5, sucursal.getDireccion().getNumInterior());

			pstmt.setString(6, sucursal.getDireccion().getCodigoPostal());
			pstmt.setString(7, sucursal.getDireccion().getColonia());
			pstmt.setString(8, sucursal.getDireccion().getLocalidad());
			pstmt.setString(9, sucursal.getDireccion().getReferencia());
			pstmt.setString(10, sucursal.getDireccion().getTelefono1());

			pstmt.setString(11, sucursal.getDireccion().getTelefono2());
			pstmt.setString(12, sucursal.getDireccion().getEmail());
			pstmt.setInt(13, sucursal.getDireccion().getMunicipio().getidMunicipio());
			pstmt.setInt(14, sucursal.getDireccion().getEstado().getidEstado());
			pstmt.setInt(15, sucursal.getDireccion().getPais().getidPais());
			pstmt.setBoolean(16, sucursal.getMatriz());
			
			// A warehouse id that is null or not positive is stored as SQL NULL rather than as 0
			// or a negative value.
			if(sucursal.getIdAlmacen()!=null && sucursal.getIdAlmacen()>0) {
				pstmt.setInt(17, sucursal.getIdAlmacen());
			} else {
				pstmt.setNull(17, java.sql.Types.NULL);
			}

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			// The OK message is set as soon as the update returns. If reading the key then fails,
			// the catch block replaces it with the error message, while resultado keeps the row
			// count.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The key is read as a long and narrowed to int to fit ResultadoWS.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends control to this method's own catch, which logs the error and
				// sets the insert-error message, so a missing key is reported like any other
				// failure.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateSucursal(SucursalTO sucursal, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("UPDATE tblSucursal SET ");
			strSQL.append("idEmpresa=?, Sucursal=?, Calle=?, numExterior=?, numInterior=?, ");
			strSQL.append("codigoPostal=?, Colonia=?, Localidad=?, Referencia=?, Telefono1=?, ");
			strSQL.append("Telefono2=?, Email=?, idMunicipio=?, idEstado=?, idPais=?, ");
			strSQL.append("idAlmacen=? ");
			strSQL.append("WHERE IdSucursal=? AND IdEmpresa=?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// idEmpresa is set to the same session company that the WHERE clause requires, so in
			// effect an update never moves a branch to another company.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, sucursal.getSucursal());
			pstmt.setString(parameterIndex++, sucursal.getDireccion().getCalle());
			pstmt.setString(parameterIndex++, sucursal.getDireccion().getNumExterior());
			pstmt.setString(parameterIndex++, sucursal.getDireccion().getNumInterior());

			pstmt.setString(parameterIndex++, sucursal.getDireccion().getCodigoPostal());
			pstmt.setString(parameterIndex++, sucursal.getDireccion().getColonia());
			pstmt.setString(parameterIndex++, sucursal.getDireccion().getLocalidad());
			pstmt.setString(parameterIndex++, sucursal.getDireccion().getReferencia());
			pstmt.setString(parameterIndex++, sucursal.getDireccion().getTelefono1());

			pstmt.setString(parameterIndex++, sucursal.getDireccion().getTelefono2());
			pstmt.setString(parameterIndex++, sucursal.getDireccion().getEmail());
			pstmt.setInt(parameterIndex++, sucursal.getDireccion().getMunicipio().getidMunicipio());
			pstmt.setInt(parameterIndex++, sucursal.getDireccion().getEstado().getidEstado());
			pstmt.setInt(parameterIndex++, sucursal.getDireccion().getPais().getidPais());
			
			// Same rule as in insertSucursal: a missing or non-positive warehouse id is written as
			// NULL.
			if(sucursal.getIdAlmacen()!=null && sucursal.getIdAlmacen()>0) {
				pstmt.setInt(parameterIndex++, sucursal.getIdAlmacen());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.NULL);
			}
			
			// getIdSucursal() is unboxed here, so it must not be null.
			pstmt.setInt(parameterIndex++, sucursal.getIdSucursal());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS deleteSucursal(SucursalTO sucursal, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			// Because this only flips the flag, rows in other tables that refer to this IdSucursal
			// are left untouched.
			strSQL.append("UPDATE tblSucursal set activo = 0 WHERE IdSucursal=? AND IdEmpresa=?"); 
					

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, sucursal.getIdSucursal());
			pstmt.setInt(2, session.getIdEmpresa());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public SucursalTO getSucursalMatriz(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SucursalTO sucursal = null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdEmpresa, IdSucursal, sucursal, Calle, numExterior, numInterior, codigoPostal, ");
			strSQL.append(
					"Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, matriz,idAlmacen ");
			strSQL.append("FROM tblSucursal WHERE idEmpresa=? AND matriz=1 and activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				sucursal = new SucursalTO();
				sucursal.setIdSucursal(rs.getInt("IdSucursal"));
				// Taken from the session, which the WHERE clause guarantees equals the row's
				// idEmpresa.
				sucursal.setIdEmpresa(session.getIdEmpresa());
				sucursal.setSucursal(rs.getString("Sucursal"));
				sucursal.setMatriz(rs.getBoolean("matriz"));
				// Reads the same idAlmacen column as the other methods, because JDBC column labels
				// are case-insensitive. A NULL value reads back as 0.
				sucursal.setIdAlmacen(rs.getInt("IdAlmacen"));

				sucursal.setDireccion(new DireccionDTO());
				sucursal.getDireccion().setPais(new PaisTO());
				sucursal.getDireccion().setEstado(new EstadoTO());
				sucursal.getDireccion().setMunicipio(new MunicipioTO());
				sucursal.getDireccion().setCalle(rs.getString("Calle"));
				sucursal.getDireccion().setNumExterior(rs.getString("numExterior"));
				sucursal.getDireccion().setNumInterior(rs.getString("numInterior"));
				sucursal.getDireccion().setCodigoPostal(rs.getString("codigoPostal"));
				sucursal.getDireccion().setColonia(rs.getString("Colonia"));
				sucursal.getDireccion().setLocalidad(rs.getString("Localidad"));
				sucursal.getDireccion().setReferencia(rs.getString("Referencia"));
				sucursal.getDireccion().setTelefono1(rs.getString("Telefono1"));
				sucursal.getDireccion().setTelefono2(rs.getString("Telefono2"));
				sucursal.getDireccion().setEmail(rs.getString("Email"));

				sucursal.getDireccion().getPais().setidPais(rs.getInt("idPais"));
				sucursal.getDireccion().getEstado().setidEstado(rs.getInt("idEstado"));
				sucursal.getDireccion().getEstado().setidPais(rs.getInt("idPais"));
				sucursal.getDireccion().getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				sucursal.getDireccion().getMunicipio().setidEstado(rs.getInt("idEstado"));
				sucursal.getDireccion().getMunicipio().setidPais(rs.getInt("idPais"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return sucursal;
	}
}
