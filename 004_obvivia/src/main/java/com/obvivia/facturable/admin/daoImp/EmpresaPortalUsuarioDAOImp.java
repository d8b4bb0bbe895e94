/*
 * Data access for the portal_empresa_usuario link table, which ties a company and a user to a
 * local of a given portal entity type. The insert and the two delete methods report through
 * ResultadoWS, setting the row count in resultado, a bundle message and, for insert, the generated
 * id in valor; getEmpresasPorUsuario returns company records paired with each link's type and
 * local id. Each method opens its own connection from the inherited getConnection, logs the
 * prepared SQL, and closes what it opened in finally. A SQLException is logged and turned into an
 * error message or an unfilled result rather than rethrown.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.enums.TipoEntidadPortal;
import com.obvivia.facturable.admin.to.EmpresaPortalUsuarioTO;
import com.obvivia.facturable.admin.vo.PortalEmpresaVO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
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

public class EmpresaPortalUsuarioDAOImp extends FAdminAbstractDAO {

	private final static Logger logger = LoggerFactory.getLogger(EmpresaPortalUsuarioDAOImp.class);

	/**
	 * Parameters are bound in column order through idx, so the four setters must follow the column
	 * list of the SQL. A null tipo local throws NullPointerException, which escapes the catch,
	 * though finally still closes what was opened.
	 */
	public ResultadoWS insert(EmpresaPortalUsuarioTO empresaPortalUsuario) {
		String sql = "insert into portal_empresa_usuario (empresa_id, usuario_id, tipo_local, local_id) values (?, ?, ?, ?)";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			int idx = 1;
			pstmt.setInt(idx++, empresaPortalUsuario.getEmpresaId());
			pstmt.setInt(idx++, empresaPortalUsuario.getUsuarioId());
			pstmt.setInt(idx++, empresaPortalUsuario.getTipoLocal().getId());
			pstmt.setInt(idx, empresaPortalUsuario.getLocalId());
			logger.info(pstmt.toString());
			// resultado is set before the key lookup, so if the key step fails the caller sees
			// resultado 1 together with the insert error message and no valor.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as long and cast to int, so an id above Integer.MAX_VALUE would
				// wrap to a negative valor.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				// Thrown here so that a missing generated key takes the same catch path as a
				// failed insert.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				logger.error(e.getMessage());
				// A failure while closing replaces the success message even when the row was
				// written, while resultado and valor keep their values.
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}
	
	/**
	 * Removes every link of the user for the given type, across all companies; resultado is the
	 * number of rows removed, 0 when none matched.
	 */
	public ResultadoWS deleteByUsuario(int usuarioId, TipoEntidadPortal tipo) {
		String sql = "delete from portal_empresa_usuario where usuario_id = ? and tipo_local = ?";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, usuarioId);
			pstmt.setInt(2, tipo.getId());
			logger.info(pstmt.toString());
			// If the delete itself fails, resultado is left at its default and only the message
			// signals the error.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Same as deleteByUsuario but keyed on the local, so all users and companies linked to that
	 * local of the given type lose their link.
	 */
	public ResultadoWS deleteByLocal(int localId, TipoEntidadPortal tipo) {
		String sql = "delete from portal_empresa_usuario where local_id = ? and tipo_local = ?";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, localId);
			pstmt.setInt(2, tipo.getId());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Returns null when the failure comes before the query runs, such as a failed connection, an
	 * empty list when the user has no links, and the rows read so far if reading fails midway.
	 */
	public List<PortalEmpresaVO> getEmpresasPorUsuario(int idUsuario) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<PortalEmpresaVO> empresas = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT e.IdEmpresa, e.RFC, e.RazonSocial, e.Calle, e.numExterior, e.numInterior, e.CodigoPostal, ");
			strSQL.append("e.Colonia, e.Localidad, e.Referencia, e.Telefono1, e.Telefono2, e.Email, e.idMunicipio, e.idEstado, e.idPais, e.CuentaBancaria1, e.CuentaBancaria2, e.IdCliente, e.PrimerLogin, e.nombreComercial, ");
			strSQL.append("e.fechaAceptacion, e.aceptoContrato, e.activadaFacturable, p.tipo_local, p.local_id ");
			strSQL.append("FROM tblEmpresa e ");
			strSQL.append("LEFT JOIN portal_empresa_usuario p ON p.empresa_id = e.idEmpresa ");
			// The filter on p.usuario_id keeps only companies with a link row for this user, and a
			// company linked through several locals comes back once per link. Companies with
			// idEmpresa 0 or 1 are left out.
			strSQL.append("WHERE e.idEmpresa > 1 AND p.usuario_id = ? ");
	    		   
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
				
			pstmt.setInt(1, idUsuario);
			logger.info(pstmt.toString());
				
			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds, which is why an early failure
			// yields null rather than an empty list.
			empresas = new ArrayList<PortalEmpresaVO>();

			while (rs.next()) {
				EmpresaTO empresaConsulta = new EmpresaTO();
				empresaConsulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				empresaConsulta.setRazonSocial(rs.getString("RazonSocial"));
				empresaConsulta.setRfc(rs.getString("RFC"));
				empresaConsulta.setCalle(rs.getString("Calle"));
				empresaConsulta.setNumExterior(rs.getString("numExterior"));
				empresaConsulta.setNumInterior(rs.getString("numInterior"));
				empresaConsulta.setCodigoPostal(rs.getString("CodigoPostal"));
				empresaConsulta.setColonia(rs.getString("Colonia"));
				empresaConsulta.setLocalidad(rs.getString("Localidad"));
				empresaConsulta.setReferencia(rs.getString("Referencia"));
				empresaConsulta.setTelefono1(rs.getString("Telefono1"));
				empresaConsulta.setTelefono2(rs.getString("Telefono2"));
				empresaConsulta.setEmail(rs.getString("Email"));
				// getInt returns 0 for SQL NULL, so a missing municipio, estado, pais or cliente
				// reads as 0.
				empresaConsulta.setIdMunicipio(rs.getInt("idMunicipio"));
				empresaConsulta.setIdEstado(rs.getInt("idEstado"));
				empresaConsulta.setIdPais(rs.getInt("idPais"));
				empresaConsulta.setCuentaBancaria1(rs.getString("CuentaBancaria1"));
				empresaConsulta.setCuentaBancaria2(rs.getString("CuentaBancaria2"));
				empresaConsulta.setIdCliente(rs.getInt("idCliente"));
				empresaConsulta.setPrimerLogin(rs.getInt("PrimerLogin"));
				empresaConsulta.setNombreComercial(rs.getString("NombreComercial"));
				empresaConsulta.setFechaAceptacion(rs.getDate("fechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("aceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
				
				// Each row becomes one PortalEmpresaVO pairing the company with that row's link
				// type and local id.
				PortalEmpresaVO consulta = new PortalEmpresaVO(empresaConsulta, TipoEntidadPortal.fromId(rs.getInt("tipo_local")), rs.getInt("local_id"));
				empresas.add(consulta);
			} // while
		} catch(SQLException e) {
			logger.error(e.getMessage(), e);
		}finally{
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch(SQLException e){
				logger.error(e.getMessage(), e);
			}
		} // finally
		
		return empresas;
	}

}
