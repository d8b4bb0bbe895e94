/*
 * Reads and writes company rows of tblEmpresa over JDBC and maps each result row into an
 * EmpresaTO, EmpresaBaseVO or EmpresaNominaVO, while writes report their outcome through a
 * ResultadoWS. Each method stands alone. It builds its SQL in a StringBuilder, takes a connection
 * from the inherited getConnection and binds parameters in placeholder order. It then runs the
 * statement and closes its statement and connection in a finally block. No state is shared between
 * calls apart from the static logger, so the methods can be called in any order. SQLExceptions are
 * caught inside each method, so a failed query returns whatever its result variable held at that
 * point, and a failed write carries an error message. Several queries join tblempresadespacho,
 * tbldespacho, tblcliente and tblusuario to attach despacho and user ids to each company.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.EmpresaDAO;
import com.obvivia.facturable.empresa.enums.EstatusEmpresaDespacho;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.vo.EmpresaBaseVO;
import com.obvivia.facturable.empresa.vo.EmpresaNominaVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUnidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares no instance fields; every method works only with its own local connection, statement
 * and result set, obtained through getConnection from FAdminAbstractDAO.
 */
public class EmpresaDAOImp extends FAdminAbstractDAO implements EmpresaDAO{
	/**
	 * Shared by all methods to log bound statement text at info level and caught SQLExceptions at
	 * error level.
	 */
	private static Logger log = LoggerFactory.getLogger(EmpresaDAOImp.class);


	/**
	 * Lists companies whose RFC contains the given text and whose activadaFacturable flag equals
	 * the argument. The result is an empty list when nothing matches, and null only when the SQL
	 * fails before the list is created. activadaFacturable is unboxed by setBoolean, so it must
	 * not be null.
	 */
	@Override
	public ArrayList<EmpresaTO> getEmpresas(String rfc, Boolean activadaFacturable){ 
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null; 
		String sql = null; 

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, "); 
			sqlSB.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, IdCliente, "); 
			sqlSB.append("PrimerLogin, nombreComercial, fechaAceptacion, aceptoContrato, curp, activadaFacturable, registroPatronal "); 
			// The idempresa>1 condition, repeated in most listing queries here, leaves out ids 1
			// and below.
			sqlSB.append("FROM tblEmpresa WHERE idempresa>1 AND rfc LIKE ? AND activadaFacturable=?"); 
			sql = sqlSB.toString(); 

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 

			// Wraps the text in % wildcards for a substring match. For example, rfc "ABC" becomes
			// "%ABC%", and null becomes "%%", which matches every non-null RFC.
			pstm.setString(1, "%" + (rfc != null ? rfc : "") + "%"); 
			pstm.setBoolean(2, activadaFacturable);

			log.info(pstm.toString());

			rs = pstm.executeQuery(); 
			// The list is created only after executeQuery succeeds, which is why a failed query
			// returns null rather than an empty list.
			empresas = new ArrayList<EmpresaTO>(); 

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();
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
				empresaConsulta.setCurp(rs.getString("curp"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
				empresaConsulta.setRegistroPatronal(rs.getString("registroPatronal"));

				empresas.add(empresaConsulta); 
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			// Each resource is null-checked before closing, so this block also completes when
			// getConnection or prepareStatement failed. Closing in reverse order of opening
			// releases the result set before its statement and connection.
			try { 
				if(rs!=null) rs.close(); 
				if(pstm!=null) pstm.close(); 
				if(con!=null) con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;
	}


	/**
	 * Metodo para obtener las empresas asi como sus usuarios clientes y despachos
	 * @return un ArrayList con las empresa y sus usuarios
	 */
	@Override
	public ArrayList<EmpresaTO> getEmpresasSuperUsuario(){ 
		// Builds the super-user listing: every company above id 1 with an active version-1 user of
		// idTipoUsuario 5, either under its own cliente or under the cliente of a despacho
		// actively linked to it. The rows are sorted by razonSocial. Each EmpresaTO also carries
		// that user's id, the despacho id and the despacho user's id, and a missing join reads as
		// 0 because getInt maps SQL NULL to 0.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null; 
		String sql = null; 

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT e.IdEmpresa, d.idDespacho, u.idUsuario, u.nombre, ud.idUsuario AS idUsuarioDespacho, e.razonSocial, e.RFC, e.Calle, e.numExterior, "); 
			sqlSB.append("e.numInterior, e.CodigoPostal, e.Colonia, e.Localidad, e.Referencia, e.Telefono1, e.Telefono2, e.Email, e.idMunicipio, e.idEstado, e.idPais, "); 
			sqlSB.append("e.CuentaBancaria1, e.CuentaBancaria2, e.IdCliente, e.PrimerLogin, e.nombreComercial, e.fechaAceptacion, e.aceptoContrato, e.activadaFacturable, ");
			sqlSB.append("u.idUsuario, e.registroPatronal ");
			sqlSB.append("FROM tblEmpresa e  "); 
			sqlSB.append("LEFT JOIN tblcliente c ON c.idCliente = e.idCliente "); 
			// Derived table u groups by IdPadre, so the matching users shrink to one row per
			// parent. Joining it to the cliente therefore adds at most one row per company instead
			// of one per user.
			sqlSB.append("LEFT JOIN (SELECT idPadre, idUsuario, usuario, nombre, version FROM tblusuario WHERE idTipoUsuario = 5 AND version = 1 AND activo = 1 GROUP BY IdPadre) AS u ON u.idPadre = c.idCliente ");
			// Only despacho links with activo=1 are joined; an inactive link leaves d and ud NULL
			// for that company.
			sqlSB.append("LEFT JOIN tblempresadespacho ed ON ed.idEmpresa = e.idEmpresa AND ed.activo=1 ");
			sqlSB.append("LEFT JOIN tbldespacho d ON d.idDespacho = ed.idDespacho ");
			// Derived table ud applies the same user filter to the despacho's own cliente and
			// supplies the id returned as idUsuarioDespacho.
			sqlSB.append("LEFT JOIN (SELECT idPadre, idUsuario, usuario, nombre, version FROM tblusuario WHERE idTipoUsuario = 5 AND version = 1 AND activo = 1 GROUP BY idPadre) AS ud ON ud.idPadre = d.idCliente ");
			// Because u and ud come from LEFT JOINs, a company with neither user has both versions
			// NULL and is dropped here. One qualifying user on either side keeps the company.
			sqlSB.append("WHERE e.IdEmpresa > 1 AND (u.version = 1 OR ud.version = 1) "); 
			// Grouping by company collapses the extra rows produced when a company has several
			// active despacho links, leaving one entry per idEmpresa.
			sqlSB.append("GROUP BY e.idEmpresa "); 
			sqlSB.append("ORDER BY e.razonSocial ASC ");
			sql = sqlSB.toString(); 

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 

			log.info(pstm.toString());

			rs = pstm.executeQuery(); 
			
			// isBeforeFirst is false when the result has no rows, so the list is created only for
			// a non-empty result and the method returns null when nothing qualifies.
			if (rs.isBeforeFirst())
				empresas = new ArrayList<EmpresaTO>();

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();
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
				// The alias idUsuarioDespacho in the select list keeps the despacho user's id
				// apart from u.idUsuario, which is read here by its table-qualified label.
				empresaConsulta.setIdUsuario(rs.getInt("u.IdUsuario"));
				empresaConsulta.setIdDespacho(rs.getInt("d.idDespacho"));
				empresaConsulta.setIdUsuarioDespacho(rs.getInt("IdUsuarioDespacho"));
				empresaConsulta.setRegistroPatronal(rs.getString("e.registroPatronal"));
				empresas.add(empresaConsulta); 
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;
	}
	
	
	/**
	 * Metodo para obtener las empresas asi como sus usuarios clientes y despachos
	 * @param busqueda - El rfc o el nombre para realizar la busqueda de las empresas.
	 * @return un ArrayList con las empresa y sus usuarios
	 */
	@Override
	public ArrayList<EmpresaTO> getEmpresasSuperUsuario(String busqueda){ 
		// Applies the same joins, filters, grouping and ordering as the no-argument overload,
		// narrowed to companies whose razonSocial or RFC contains the search text. Like that
		// overload, it returns null when no row qualifies.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null; 
		String sql = null; 

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT e.IdEmpresa, d.idDespacho, u.idUsuario, u.nombre, ud.idUsuario AS idUsuarioDespacho, e.razonSocial, e.RFC, e.Calle, e.numExterior, "); 
			sqlSB.append("e.numInterior, e.CodigoPostal, e.Colonia, e.Localidad, e.Referencia, e.Telefono1, e.Telefono2, e.Email, e.idMunicipio, e.idEstado, e.idPais, "); 
			sqlSB.append("e.CuentaBancaria1, e.CuentaBancaria2, e.IdCliente, e.PrimerLogin, e.nombreComercial, e.fechaAceptacion, e.aceptoContrato, e.activadaFacturable, ");
			sqlSB.append("u.idUsuario, e.registroPatronal ");
			sqlSB.append("FROM tblEmpresa e  "); 
			sqlSB.append("LEFT JOIN tblcliente c ON c.idCliente = e.idCliente "); 
			sqlSB.append("LEFT JOIN (SELECT idPadre, idUsuario, usuario, nombre, version FROM tblusuario WHERE idTipoUsuario = 5 AND version = 1 AND activo = 1 GROUP BY IdPadre) AS u ON u.idPadre = c.idCliente ");
			sqlSB.append("LEFT JOIN tblempresadespacho ed ON ed.idEmpresa = e.idEmpresa AND ed.activo=1 ");
			sqlSB.append("LEFT JOIN tbldespacho d ON d.idDespacho = ed.idDespacho ");
			sqlSB.append("LEFT JOIN (SELECT idPadre, idUsuario, usuario, nombre, version FROM tblusuario WHERE idTipoUsuario = 5 AND version = 1 AND activo = 1 GROUP BY idPadre) AS ud ON ud.idPadre = d.idCliente ");
			sqlSB.append("WHERE e.IdEmpresa > 1 AND (u.version = 1 OR ud.version = 1) "); 
			// The text is tested against both columns with OR, so a match in either one keeps the
			// company. For example, "sur" matches a razonSocial "Aceros del Sur" even when the RFC
			// does not contain it.
			sqlSB.append("AND (e.razonSocial LIKE ? OR e.rfc LIKE ?) ");
			sqlSB.append("GROUP BY e.idEmpresa "); 
			sqlSB.append("ORDER BY e.razonSocial ASC ");
			sql = sqlSB.toString(); 

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 
			
			// Both placeholders receive the same pattern. A null or empty search becomes "%%",
			// which matches any non-null razonSocial or RFC, so the result then equals the
			// unfiltered overload except for rows where both columns are NULL.
			pstm.setString(1, "%" + (busqueda != null && !busqueda.isEmpty() ? busqueda : "") + "%");
			pstm.setString(2, "%" + (busqueda != null && !busqueda.isEmpty() ? busqueda : "") + "%");
			
			log.info(pstm.toString());

			rs = pstm.executeQuery(); 
			
			// As in the unfiltered overload, an empty result leaves the list null.
			if (rs.isBeforeFirst())
				empresas = new ArrayList<EmpresaTO>();

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();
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
				empresaConsulta.setIdUsuario(rs.getInt("u.IdUsuario"));
				empresaConsulta.setIdDespacho(rs.getInt("d.idDespacho"));
				empresaConsulta.setIdUsuarioDespacho(rs.getInt("IdUsuarioDespacho"));
				empresaConsulta.setRegistroPatronal(rs.getString("e.registroPatronal"));
				empresas.add(empresaConsulta); 
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;
	}
	
	
	/**
	 * Metodo para obtener las empresas de un usuario externo 
	 * 
	 * @param idUsuario - El id del usuario externo a buscar sus empresas.
	 * @return un ArrayList con las empresas del usuario.
	 */
	@Override
	public ArrayList<EmpresaTO> getEmpresasUsuarioExterno(Integer idUsuario){ 
		// Lists the companies reachable by one TipoUsuarioAdmin.EXTERNO user whose tblUsuario row
		// has idPadre equal to the company id. Each company comes with the id of an active
		// despacho link and the id of an active version-1 user of the despacho tied to the
		// company's cliente. Returns null when the user has no company.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null; 
		String sql = null; 

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT ed.IdDespacho, ud.idUsuario AS idUsuarioDespacho, e.IdEmpresa, e.RFC, e.RazonSocial, e.Calle, e.numExterior, e.numInterior, e.CodigoPostal, "); 
			sqlSB.append("e.Colonia, e.Localidad, e.Referencia, e.Telefono1, e.Telefono2, e.Email, e.idMunicipio, e.idEstado, e.idPais, e.CuentaBancaria1, e.CuentaBancaria2, e.IdCliente, e.PrimerLogin, e.nombreComercial, ");
			sqlSB.append("e.fechaAceptacion, e.aceptoContrato, e.activadaFacturable, e.registroPatronal ");
			sqlSB.append("FROM tblEmpresa e ");
			// Here tblUsuario.idPadre is matched against the company id, not the cliente id as in
			// the super-user queries. The WHERE conditions on u turn this LEFT JOIN into a
			// required match.
			sqlSB.append("LEFT JOIN tblUsuario u ON u.idPadre = e.idEmpresa ");
			// idDespacho is read from ed, the active link found by company id. ud, however, is
			// reached through d, which is joined on the company's cliente rather than on ed.
			sqlSB.append("LEFT JOIN tblempresadespacho ed ON ed.idEmpresa = e.idEmpresa AND ed.activo=1 ");
			sqlSB.append("LEFT JOIN tblDespacho d ON d.idCliente = e.idCliente "); 
			sqlSB.append("LEFT JOIN (SELECT idPadre, idUsuario, usuario, nombre, version FROM tblusuario WHERE idTipoUsuario = 5 AND version = 1 AND activo = 1 GROUP BY idPadre) AS ud ON ud.idPadre = d.idCliente ");
			// There is no GROUP BY here, so a company with several active despacho links or
			// several matching d rows appears once per joined row.
			sqlSB.append("WHERE e.idEmpresa > 1 AND u.idTipoUsuario = ? AND u.idUsuario = ? ");
			sql = sqlSB.toString(); 
			
			con = getConnection(); 
			pstm = con.prepareStatement(sql);
			
			// The user type comes from the enum rather than a literal. idUsuario is unboxed on the
			// next line, so it must not be null.
			pstm.setInt(1, TipoUsuarioAdmin.EXTERNO.getIdTipoUsuario());
			pstm.setInt(2, idUsuario);

			log.info(pstm.toString());

			rs = pstm.executeQuery(); 
			
			if (rs.isBeforeFirst())
				empresas = new ArrayList<EmpresaTO>();

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();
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
				empresaConsulta.setIdDespacho(rs.getInt("idDespacho"));
				empresaConsulta.setIdUsuarioDespacho(rs.getInt("idUsuarioDespacho"));
				empresaConsulta.setRegistroPatronal(rs.getString("e.registroPatronal"));
				empresas.add(empresaConsulta); 
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;
	}
	
	
	/**
	 * Metodo para obtener las empresas de un usuario proveedor 
	 * 
	 * @param idUsuario - El id del usuario proveedor a buscar sus empresas.
	 * @return un ArrayList con las empresas del usuario.
	 */
	@Override
	public ArrayList<EmpresaTO> getEmpresasUsuarioProveedor(Integer idUsuario){ 
		// Lists the companies whose idPadre link matches one TipoUsuarioAdmin.PORTAL_PROVEEDOR
		// user. It uses the same user-to-company link as getEmpresasUsuarioExterno but carries no
		// despacho data, curp or registroPatronal. Returns null when the user has no company.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null; 
		String sql = null; 

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT e.IdEmpresa, e.RFC, e.RazonSocial, e.Calle, e.numExterior, e.numInterior, e.CodigoPostal, "); 
			sqlSB.append("e.Colonia, e.Localidad, e.Referencia, e.Telefono1, e.Telefono2, e.Email, e.idMunicipio, e.idEstado, e.idPais, e.CuentaBancaria1, e.CuentaBancaria2, e.IdCliente, e.PrimerLogin, e.nombreComercial, ");
			sqlSB.append("e.fechaAceptacion, e.aceptoContrato, e.activadaFacturable ");
			sqlSB.append("FROM tblEmpresa e ");
			// The type and id conditions in WHERE make this LEFT JOIN act as an inner join, giving
			// one entry per matching user row.
			sqlSB.append("LEFT JOIN tblUsuario u ON u.idPadre = e.idEmpresa ");
			sqlSB.append("WHERE e.idEmpresa > 1 AND u.idTipoUsuario = ? AND u.idUsuario = ? ");
			sql = sqlSB.toString(); 
			
			con = getConnection(); 
			pstm = con.prepareStatement(sql);
			
			// The provider user type is taken from the enum; idUsuario is unboxed and must be
			// non-null.
			pstm.setInt(1, TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario());
			pstm.setInt(2, idUsuario);

			log.info(pstm.toString());

			rs = pstm.executeQuery(); 
			
			if (rs.isBeforeFirst())
				empresas = new ArrayList<EmpresaTO>();

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();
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
				empresas.add(empresaConsulta); 
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;
	}


	/**
	 * Returns lightweight EmpresaBaseVO entries (id, RFC, razonSocial and a display label) for
	 * every company above id 1 with the requested activadaFacturable value. No ORDER BY is given,
	 * so the order is whatever the database returns. An empty list means no match, and the flag
	 * must be non-null.
	 */
	@Override
	public ArrayList<EmpresaBaseVO> getEmpresasBase(Boolean activadaFacturable){ 
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaBaseVO empresaConsulta = null; 
		ArrayList<EmpresaBaseVO> empresas = null; 
		String sql = null; 

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT IdEmpresa, RFC, RazonSocial FROM tblEmpresa WHERE idempresa > 1 AND activadaFacturable=?"); 
			sql = sqlSB.toString(); 

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 
			
			pstm.setBoolean(1, activadaFacturable);
			
			log.info(pstm.toString());

			rs = pstm.executeQuery(); 
			empresas = new ArrayList<EmpresaBaseVO>(); 

			while(rs.next()){ 
				empresaConsulta = new EmpresaBaseVO();
				empresaConsulta.setIdEmpresa(rs.getInt("IdEmpresa")); 
				empresaConsulta.setRazonSocial(rs.getString("RazonSocial")); 
				empresaConsulta.setRfc(rs.getString("RFC")); 
				// The label joins name and RFC. For example, razonSocial "Aceros del Sur" with RFC
				// "ASU990101AB1" gives "Aceros del Sur [ASU990101AB1]". A NULL column appears as
				// the text "null" through string concatenation.
				empresaConsulta.setLabel(rs.getString("RazonSocial")+" ["+ rs.getString("RFC")+"]");
								 
				empresas.add(empresaConsulta); 
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;
	}


	/**
	 * Lists all companies of one cliente with the requested activadaFacturable value, ordered by
	 * idEmpresa. Unlike most listings here, it applies no idEmpresa > 1 filter. Both arguments are
	 * unboxed and must be non-null, and the result is an empty list when none match.
	 */
	@Override
	public ArrayList<EmpresaTO> getEmpresasByCliente(Integer idCliente, Boolean activadaFacturable){ 
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null; 
		String sql = null; 

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, Colonia, Localidad, Referencia, Telefono1, Telefono2, "); 
			sqlSB.append(" Email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, NombreComercial, IdCliente, ");
			sqlSB.append("fechaAceptacion, aceptoContrato, curp, activadaFacturable, registroPatronal ");
			// The two placeholders are bound in this order: cliente id first, then the flag.
			sqlSB.append("FROM tblEmpresa WHERE IdCliente = ? AND activadaFacturable=? ORDER BY idEmpresa ");
			sql = sqlSB.toString(); 	


			con = getConnection(); 
			pstm = con.prepareStatement(sql); 
			pstm.setInt(1, idCliente);
			pstm.setBoolean(2, activadaFacturable);

			log.info(pstm.toString());

			rs = pstm.executeQuery(); 
			empresas = new ArrayList<EmpresaTO>(); 

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();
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
				empresaConsulta.setIdMunicipio(rs.getInt("idMunicipio")); 
				empresaConsulta.setIdEstado(rs.getInt("idEstado")); 
				empresaConsulta.setIdPais(rs.getInt("idPais")); 
				empresaConsulta.setIdCliente(rs.getInt("IdCliente"));
				empresaConsulta.setCuentaBancaria1(rs.getString("CuentaBancaria1")); 
				empresaConsulta.setCuentaBancaria2(rs.getString("CuentaBancaria2")); 
				empresaConsulta.setNombreComercial(rs.getString("NombreComercial"));
				empresaConsulta.setFechaAceptacion(rs.getDate("fechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("aceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
				empresaConsulta.setCurp(rs.getString("curp"));
				empresaConsulta.setRegistroPatronal(rs.getString("registroPatronal"));
				empresas.add(empresaConsulta); 
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;
	}

	/**
	 * Despite its name, this overload filters by company id only. It returns the company whose
	 * IdEmpresa equals empresa.getIdEmpresa(), or every company when that id is 0. It maps neither
	 * curp nor idCliente.
	 */
	public ArrayList<EmpresaTO> getEmpresasByUsuario(EmpresaTO empresa){ 
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null; 
		String sql = null; 

		try {

			sqlSB = new StringBuilder();

			sqlSB.append("SELECT IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, "); 
			sqlSB.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, NombreComercial, ");
			sqlSB.append("fechaAceptacion, aceptoContrato, activadaFacturable, registroPatronal ");
			// (?) IN (IdEmpresa, 0) is true when the parameter equals the row's id or equals 0.
			// Binding 7 returns only company 7, while binding 0 returns every row of tblEmpresa,
			// including id 1.
			sqlSB.append("FROM tblEmpresa WHERE (?) IN (IdEmpresa, 0) "); 							

			sql = sqlSB.toString(); 		 

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 

			// getIdEmpresa is unboxed here, so the company id must be set before calling.
			pstm.setInt(1, empresa.getIdEmpresa());
			
			log.info(pstm.toString());

			rs = pstm.executeQuery(); 
			empresas = new ArrayList<EmpresaTO>(); 

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();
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
				empresaConsulta.setIdMunicipio(rs.getInt("idMunicipio")); 
				empresaConsulta.setIdEstado(rs.getInt("idEstado")); 
				empresaConsulta.setIdPais(rs.getInt("idPais")); 
				empresaConsulta.setCuentaBancaria1(rs.getString("CuentaBancaria1")); 
				empresaConsulta.setCuentaBancaria2(rs.getString("CuentaBancaria2")); 
				empresaConsulta.setNombreComercial(rs.getString("NombreComercial"));
				empresaConsulta.setFechaAceptacion(rs.getDate("fechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("aceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
				empresaConsulta.setRegistroPatronal(rs.getString("registroPatronal"));
								
				empresas.add(empresaConsulta); 
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;
	}



	/**
	 * Filters companies by an optional id, a razonSocial substring, an RFC substring and a
	 * required activadaFacturable value, sorted by razonSocial. Each optional criterion collapses
	 * to a match-all value when absent. An EmpresaTO with only activadaFacturable set therefore
	 * lists every company with that flag whose name and RFC are non-null.
	 */
	@Override
	public ArrayList<EmpresaTO> getEmpresasBySearch(EmpresaTO empresa){ 
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null; 
		String sql = null; 

		try {

			sqlSB = new StringBuilder();

			sqlSB.append("SELECT IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, Colonia, Localidad, Referencia, Telefono1, ");
			sqlSB.append("Telefono2, Email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, NombreComercial, idCliente, ");
			sqlSB.append("fechaAceptacion, aceptoContrato, curp, activadaFacturable, registroPatronal ");
			// Uses the same (?) IN (IdEmpresa, 0) device as the EmpresaTO overload of
			// getEmpresasByUsuario, so 0 disables the id filter.
			sqlSB.append("FROM tblEmpresa WHERE (?) IN (IdEmpresa, 0) ");
			sqlSB.append("AND RazonSocial LIKE (?) ");
			sqlSB.append(" AND RFC LIKE (?) ");
			sqlSB.append(" AND activadaFacturable = (?)");
			sqlSB.append(" ORDER BY RazonSocial");
			sql = sqlSB.toString(); 		 

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 

			// A null, zero or negative id is bound as 0, which disables the id test; id 15
			// restricts the result to company 15.
			pstm.setInt(1, empresa.getIdEmpresa()!= null && empresa.getIdEmpresa() > 0 ? empresa.getIdEmpresa() : 0 );		
			// Empty or null text becomes "%%". For example, razonSocial "sur" with no RFC binds
			// "%sur%" and "%%", returning companies whose name contains "sur" and whose RFC is
			// non-null.
			pstm.setString(2, "%"+(empresa.getRazonSocial() != null && !empresa.getRazonSocial().isEmpty()? empresa.getRazonSocial(): "")+"%" ); 
			pstm.setString(3, "%"+(empresa.getRfc() != null && !empresa.getRfc().isEmpty()? empresa.getRfc(): "")+"%");
			// getActivadaFacturable has no fallback and is unboxed, so it must be set before
			// calling.
			pstm.setBoolean(4, empresa.getActivadaFacturable());
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery(); 
			empresas = new ArrayList<EmpresaTO>(); 

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();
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
				empresaConsulta.setIdMunicipio(rs.getInt("idMunicipio")); 
				empresaConsulta.setIdEstado(rs.getInt("idEstado")); 
				empresaConsulta.setIdPais(rs.getInt("idPais")); 
				empresaConsulta.setCuentaBancaria1(rs.getString("CuentaBancaria1")); 
				empresaConsulta.setCuentaBancaria2(rs.getString("CuentaBancaria2")); 
				empresaConsulta.setNombreComercial(rs.getString("NombreComercial"));
				empresaConsulta.setIdCliente(rs.getInt("idCliente"));
				empresaConsulta.setFechaAceptacion(rs.getDate("fechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("aceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
				empresaConsulta.setCurp(rs.getString("curp"));
				empresaConsulta.setRegistroPatronal(rs.getString("registroPatronal"));
								
				empresas.add(empresaConsulta); 
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;
	}

	/**
	 * Lists the companies that hold an active tblModuloEmpresa row for the given module id, sorted
	 * by razonSocial. The result is an empty list when none match.
	 */
	@Override
	public List<EmpresaTO> getEmpresasByModulo(int idModulo){
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null; 
		String sql = null;

		try { 

			sqlSB = new StringBuilder(); 
			// The join can return a company once per active module row. DISTINCT over the selected
			// columns folds those identical rows into one.
			sqlSB.append("SELECT DISTINCT e.IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, Colonia, Localidad, Referencia, ");
			sqlSB.append(" Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, NombreComercial, idCliente, "); 
			sqlSB.append("fechaAceptacion, aceptoContrato, activadaFacturable, registroPatronal ");
			// The two tables are combined by a comma join whose link condition is
			// e.idempresa=me.idempresa; only module rows with activo=1 count.
			sqlSB.append("FROM tblEmpresa e, tblModuloEmpresa me WHERE e.idempresa=me.idempresa AND idModulo=? and me.activo=1 "); 
			sqlSB.append("ORDER BY RazonSocial"); 
			sql = sqlSB.toString(); 

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 
			pstm.setInt(1, idModulo);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery(); 
			empresas = new ArrayList<EmpresaTO>(); 

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();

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
				empresaConsulta.setIdMunicipio(rs.getInt("idMunicipio")); 
				empresaConsulta.setIdEstado(rs.getInt("idEstado")); 
				empresaConsulta.setIdPais(rs.getInt("idPais")); 
				empresaConsulta.setCuentaBancaria1(rs.getString("CuentaBancaria1")); 
				empresaConsulta.setCuentaBancaria2(rs.getString("CuentaBancaria2")); 
				empresaConsulta.setNombreComercial(rs.getString("NombreComercial"));
				empresaConsulta.setIdCliente(rs.getInt("idCliente"));
				empresaConsulta.setFechaAceptacion(rs.getDate("fechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("aceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
				empresaConsulta.setRegistroPatronal(rs.getString("registroPatronal"));
				
				empresas.add(empresaConsulta); 
			} 

		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas; 
	}

	/**
	 * Inserts one company and reports the outcome in a ResultadoWS. resultado holds
	 * executeUpdate's row count, valor the generated IdEmpresa, and mensaje an OK or error text
	 * from the bundle. primerLogin is always written as 1. When unset, aceptoContrato defaults to
	 * false and activadaFacturable defaults to true.
	 */
	@Override
	public ResultadoWS insertEmpresa(EmpresaTO empresa){ 
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		// Placeholders are filled through this running index, so each set call must stay in the
		// same order as the column list. Every branch below consumes exactly one position.
		Integer parameterIndex = 1;

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("INSERT INTO tblEmpresa (rfc, razonSocial, calle, numExterior, numInterior, codigoPostal, "); 
			sqlSB.append("Colonia, Localidad, Referencia, telefono1, telefono2, email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, IdCliente, primerLogin, idEsquema, aceptoContrato, curp, activadaFacturable, siec) "); 
			// The VALUES list holds 23 placeholders around the literal 1 for primerLogin. The 18
			// before it cover rfc through IdCliente, and the 5 after it cover idEsquema,
			// aceptoContrato, curp, activadaFacturable and siec.
			sqlSB.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1,?,?,?,?,?) "); 


			con = getConnection(); 
			// RETURN_GENERATED_KEYS asks the driver to expose the new IdEmpresa through
			// getGeneratedKeys after executeUpdate.
			pstm = con.prepareStatement(sqlSB.toString(),Statement.RETURN_GENERATED_KEYS); 
			// The RFC is stored upper-cased. A null RFC raises a NullPointerException here, before
			// the insert runs, and the dedicated catch below handles it.
			pstm.setString(parameterIndex++, empresa.getRfc().toUpperCase());
			pstm.setString(parameterIndex++, empresa.getRazonSocial());
			pstm.setString(parameterIndex++, empresa.getCalle());
			pstm.setString(parameterIndex++, empresa.getNumExterior());
			pstm.setString(parameterIndex++, empresa.getNumInterior());
			pstm.setString(parameterIndex++, empresa.getCodigoPostal());
			pstm.setString(parameterIndex++, empresa.getColonia());
			pstm.setString(parameterIndex++, empresa.getLocalidad());
			pstm.setString(parameterIndex++, empresa.getReferencia());
			pstm.setString(parameterIndex++, empresa.getTelefono1());
			pstm.setString(parameterIndex++, empresa.getTelefono2());
			pstm.setString(parameterIndex++, empresa.getEmail() != null ? empresa.getEmail().replace(" ", "") : "");
			// idMunicipio, idEstado, idPais and IdCliente are unboxed by setInt, so a null in any
			// of them also ends in the NullPointerException branch.
			pstm.setInt(parameterIndex++, empresa.getIdMunicipio());
			pstm.setInt(parameterIndex++, empresa.getIdEstado());
			pstm.setInt(parameterIndex++, empresa.getIdPais());
			pstm.setString(parameterIndex++, empresa.getCuentaBancaria1());
			pstm.setString(parameterIndex++, empresa.getCuentaBancaria2());
			pstm.setInt(parameterIndex++, empresa.getIdCliente());
			
			// Only a positive idEsquema is written; null, 0 or a negative value stores NULL.
			if(empresa.getIdEsquema()!= null && empresa.getIdEsquema() > 0){
				pstm.setInt(parameterIndex++, empresa.getIdEsquema());
			}else{
				//Establecemos el id esquema a null.
				pstm.setNull(parameterIndex++, Types.NULL);
			}
			
			//Verificamos si acepto el contrato.
			if ( empresa.getAceptoContrato() != null ){
				pstm.setBoolean(parameterIndex++, empresa.getAceptoContrato());
			}else{
				//Si no viene se le pone un valor falso.
				pstm.setBoolean(parameterIndex++, false);
			}
			
			//Verificamos si viene la curp.
			if ( empresa.getCurp() != null && !empresa.getCurp().isEmpty() ){
				// An empty curp is treated like a missing one and stored as NULL, not as an empty
				// string.
				pstm.setString(parameterIndex++, empresa.getCurp()); 
			}else{
				//Si no viene se le pone un valor nulo.
				pstm.setNull(parameterIndex++, Types.NULL); 
			}
			
			//Agregamos si es facturable o no la empresa.
			pstm.setBoolean(parameterIndex++, empresa.getActivadaFacturable() != null ? empresa.getActivadaFacturable() : true); 
			
			//Verificamos si viene la variable y tiene informacion.
			if ( empresa.getSiec() != null && !empresa.getSiec().isEmpty() ){
				//Agregamos el campo al query.
				pstm.setString(parameterIndex++, empresa.getSiec());
			}else{
				//Ingresamos un null.
				pstm.setNull(parameterIndex++, Types.NULL);
			}
			
			log.info(pstm.toString());

			// resultado is set from the affected row count before the key is read. If key
			// retrieval fails afterwards, it stays 1 while the message is replaced by the insert
			// error.
			resultadoWS.setResultado(pstm.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			// The generated key is read from the first column with getLong and narrowed to int for
			// valor.
			rs = pstm.getGeneratedKeys(); 
			if (rs.next()){ 
				resultadoWS.setValor((int)rs.getLong(1));
			}
			else{ 
				// An insert that yields no generated key is treated as a failure. The SQLException
				// thrown here is caught by the handler below, which logs it and sets the generic
				// insert error message.
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC)); 
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC)); 
			}
		}catch (NullPointerException e){
			// Reached when a required getter returned null during binding. No statement was
			// executed, and the message is set to the null-pointer bundle text.
			log.error(e.getMessage(),e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}finally{ 
			try { 
				// If closing throws, the message becomes the insert error even when the insert
				// itself succeeded.
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			} 
		} 

		return resultadoWS; 
	}

	//Modificamos todos los campos de una empresa.
	@Override
	public ResultadoWS updateEmpresa(EmpresaTO empresa){ 
		// Overwrites the editable columns of one company identified by IdEmpresa and writes the
		// RFC as given, without the upper-casing insertEmpresa applies. idCliente,
		// activadaFacturable, aceptoContrato, fechaAceptacion and idEsquema are not touched.
		// resultado is 1 whenever executeUpdate completes, even if no row matched, and 0 on
		// SQLException.
		Connection con = null; 
		PreparedStatement pstm = null; 
		StringBuilder sqlSB = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try { 
			sqlSB = new StringBuilder(); 
			// The 24 SET placeholders plus the WHERE id make 25 positions, consumed in order by
			// parameterIndex.
			sqlSB.append("UPDATE tblEmpresa SET RFC=?, RazonSocial=?, Calle=?, numExterior=?, numInterior=?, codigoPostal=?, "); 
			sqlSB.append("Colonia=?, codigoColonia=?, Localidad=?, Referencia=?, Telefono1=?, Telefono2=?, Email=?, idMunicipio=?, "); 
			sqlSB.append("idEstado=?, idPais=?, CuentaBancaria1=?, CuentaBancaria2=?, NombreComercial=?, PrimerLogin=?, registroPatronal=?, curp=?, siec=?, sncf=? ");
			sqlSB.append("WHERE IdEmpresa=? "); 


			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString()); 
			pstm.setString(parameterIndex++, empresa.getRfc());
			pstm.setString(parameterIndex++, empresa.getRazonSocial());
			pstm.setString(parameterIndex++, empresa.getCalle());
			pstm.setString(parameterIndex++, empresa.getNumExterior());
			pstm.setString(parameterIndex++, empresa.getNumInterior());
			pstm.setString(parameterIndex++, empresa.getCodigoPostal());
			pstm.setString(parameterIndex++, empresa.getColonia());
			pstm.setString(parameterIndex++, empresa.getCodigoColonia());
			pstm.setString(parameterIndex++, empresa.getLocalidad());
			pstm.setString(parameterIndex++, empresa.getReferencia());
			pstm.setString(parameterIndex++, empresa.getTelefono1());
			pstm.setString(parameterIndex++, empresa.getTelefono2());
			// The email gets the same space stripping and null-to-empty rule as insertEmpresa. The
			// int columns that follow are unboxed and must be non-null.
			pstm.setString(parameterIndex++, empresa.getEmail() != null ? empresa.getEmail().replace(" ", "") : "");
			pstm.setInt(parameterIndex++, empresa.getIdMunicipio());
			pstm.setInt(parameterIndex++, empresa.getIdEstado());
			pstm.setInt(parameterIndex++, empresa.getIdPais());
			pstm.setString(parameterIndex++, empresa.getCuentaBancaria1());
			pstm.setString(parameterIndex++, empresa.getCuentaBancaria2());
			pstm.setString(parameterIndex++, empresa.getNombreComercial());
			// PrimerLogin is unboxed as well. In the steps below, registroPatronal is only
			// null-checked, so an empty string is stored as empty, whereas an empty curp or siec
			// is stored as NULL.
			pstm.setInt(parameterIndex++, empresa.getPrimerLogin());
			
			//Verificamos si registroPatronal viene y se especifico.
			if ( empresa.getRegistroPatronal() != null ){
				//Agregamos el campo al query.
				pstm.setString(parameterIndex++, empresa.getRegistroPatronal());
			}else{
				//Ingresamos un null.
				pstm.setNull(parameterIndex++, Types.NULL);
			}
			
			//Verificamos si curp viene y se especifico.
			if ( empresa.getCurp() != null && !empresa.getCurp().isEmpty() ){
				//Agregamos el campo al query.
				pstm.setString(parameterIndex++, empresa.getCurp());
			}else{
				//Ingresamos un null.
				pstm.setNull(parameterIndex++, Types.NULL);
			}
			
			//Verificamos si viene la variable y tiene informacion.
			if ( empresa.getSiec() != null && !empresa.getSiec().isEmpty() ){
				//Agregamos el campo al query.
				pstm.setString(parameterIndex++, empresa.getSiec()); 
			}else{
				//Ingresamos un null.
				pstm.setNull(parameterIndex++, Types.NULL);
			}
			
			//Agregamos si viene o no la variable del sncf.
			pstm.setBoolean(parameterIndex++, empresa.getSncf());
			
			// The sncf flag bound just above has no null fallback and is unboxed. The id bound
			// here is the last position and selects the row to overwrite.
			pstm.setInt(parameterIndex++, empresa.getIdEmpresa());
			
			log.info(pstm.toString());

			pstm.executeUpdate();
			
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje("La informacion se actualizar correctamente.");
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informacion.");
		}finally{ 
			try { 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informacion.");
			} 
		} 

		return resultadoWS; 
	}

	//Modificamos primerLogin.
	@Override
	public ResultadoWS updatePrimerLogin(Integer idEmpresa, Boolean primerLogin){ 
		// Sets PrimerLogin through setBoolean, although the readers in this class fetch that
		// column with getInt. resultado is 1 after any completed update and 0 on SQLException.
		// Both arguments are unboxed and must be non-null.
		Connection con = null; 
		PreparedStatement pstm = null; 
		StringBuilder sqlSB = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("UPDATE tblEmpresa SET PrimerLogin = ? "); 
			sqlSB.append("WHERE IdEmpresa = ?"); 


			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString()); 
			
			pstm.setBoolean(parameterIndex++, primerLogin);
			pstm.setInt(parameterIndex++, idEmpresa);
			
			log.info(pstm.toString());

			pstm.executeUpdate();
			
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{ 
			try { 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			} 
		} 

		return resultadoWS; 
	}


	//Debes modificar dos campos de una empresa metodo: Aceptacion de contrato.
	@Override
	public ResultadoWS updateFechaAceptacion(EmpresaTO empresa){ 
		// Writes the contract acceptance date and flag of one company. resultado is 1 after any
		// completed update and 0 when an SQLException occurs during execution or closing.
		Connection con = null; 
		PreparedStatement pstm = null; 
		StringBuilder sqlSB = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("UPDATE tblEmpresa SET FechaAceptacion = ?, AceptoContrato = ? WHERE IdEmpresa = ?"); 


			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString()); 
			
			//Verificamos si la fecha de aceptacion viene.
			if ( empresa.getFechaAceptacion() != null ){
				// The java.util.Date is converted to a Timestamp from its millisecond value, so
				// setTimestamp carries both date and time of day.
				pstm.setTimestamp(parameterIndex++, new Timestamp( empresa.getFechaAceptacion().getTime() ));
			}else{
				// A missing date clears the column to NULL while AceptoContrato is still written,
				// so the flag can be set without a date.
				pstm.setNull(parameterIndex++, Types.NULL);
			}
			
			// getAceptoContrato is unboxed and must not be null; getIdEmpresa on the next line
			// likewise.
			pstm.setBoolean(parameterIndex++, empresa.getAceptoContrato());
			pstm.setInt(parameterIndex++, empresa.getIdEmpresa());
			
			log.info(pstm.toString());

			pstm.executeUpdate();
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje("La informacion se actualiz\u00f3 correctamente."); 
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informacion."); 
		}finally{ 
			try { 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informacion."); 
			} 
		} 

		return resultadoWS; 
	}
	
	
	//Modificamos la fecha del manifiesto de una empresa.
	@Override
	public ResultadoWS updateFechaManifiesto(EmpresaTO empresa){ 
		// Follows the same pattern as updateFechaAceptacion for the FechaManifiesto column alone.
		// A null date stores NULL, and resultado is 1 after any completed update.
		Connection con = null; 
		PreparedStatement pstm = null; 
		StringBuilder sqlSB = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("UPDATE tblEmpresa SET FechaManifiesto= ? WHERE IdEmpresa = ?"); 


			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString()); 
			
			//Verificamos si la fecha del manifiesto viene.
			if ( empresa.getFechaManifiesto() != null ){
				// The date is converted to a Timestamp from its millisecond value, keeping the
				// time of day.
				pstm.setTimestamp(parameterIndex++, new Timestamp( empresa.getFechaManifiesto().getTime() ));
			}else{
				pstm.setNull(parameterIndex++, Types.NULL);
			}
			
			pstm.setInt(parameterIndex++, empresa.getIdEmpresa());
			
			log.info(pstm.toString());

			pstm.executeUpdate();
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje("La informacion se actualiz\u00f3 correctamente."); 
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informacion."); 
		}finally{ 
			try { 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informacion."); 
			} 
		} 

		return resultadoWS; 
	}
	
	

	/**
	 * Deletes one company row by id. resultado holds the affected row count, so 0 means no company
	 * had that id, yet the success message is still set in that case.
	 */
	@Override
	public ResultadoWS deleteEmpresa(EmpresaTO empresa){ 
		Connection con = null; 
		PreparedStatement pstm = null; 
		StringBuilder sqlSB = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		// valor is preset to 0 and is not changed afterwards.
		resultadoWS.setValor(0);

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("DELETE FROM tblEmpresa WHERE IdEmpresa=?"); 

			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString()); 
			pstm.setInt(1,empresa.getIdEmpresa());

			log.info(pstm.toString());

			// The affected count is stored directly: 1 for a deleted row, 0 when the id was
			// absent.
			resultadoWS.setResultado(pstm.executeUpdate());
			resultadoWS.setMensaje("La informacion se elimino correctamente.");
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);
			resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informacion.");
		}finally{ 
			try { 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e);
				resultadoWS.setMensaje("ERROR: No se ha podido eliminar la informacion.");
			} 
		} 

		return resultadoWS; 
	}


	/**
	 * Returns the IdEmpresa of a row matching an exact RFC within one cliente. It returns 0 when
	 * none matches or the query fails. activadaFacturable is not tested.
	 */
	@Override
	public Integer getIdEmpresaByRFC(String rfc, Integer idCliente){ 
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		String sql = null; 
		// The 0 default is what callers receive for both "not found" and "query failed".
		Integer id= 0; 

		try { 

			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT IdEmpresa FROM tblEmpresa WHERE rfc = ? AND idCliente = ? "); 
			sql = sqlSB.toString(); 

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 
			pstm.setString(1, rfc);
			pstm.setInt(2, idCliente);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery(); 

			// Only the first row is read; no ORDER BY decides which one that is when duplicates
			// exist.
			if(rs.next()){ 
				id = rs.getInt("idEmpresa");
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 
		return id; 
	}


	//Metodo para obtener la empresa por rfc.
	@Override
	public EmpresaTO getEmpresaToByRfc(String rfc){
		// Looks up an active-facturable company by exact RFC across all clientes. Returns null
		// when no row matches.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		String sql = null;

		try { 

			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, Colonia, Localidad, Referencia, Telefono1, Telefono2, ");
			sqlSB.append("Email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, NombreComercial, idcliente, PrimerLogin, idEsquema, ");
			sqlSB.append("RegistroPatronal, curp, FechaAceptacion, AceptoContrato, activadaFacturable "); 

			// Unlike getIdEmpresaByRFC, there is no cliente condition here, only RFC and
			// activadaFacturable=1.
			sqlSB.append("FROM tblEmpresa WHERE rfc=? AND activadaFacturable=1 "); 
			sql = sqlSB.toString(); 							

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 
			pstm.setString(1, rfc);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery(); 

			// A fresh EmpresaTO is built for each row, so with several matches the last row read
			// is the one returned.
			while(rs.next()){ 

				empresaConsulta = new EmpresaTO();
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
				empresaConsulta.setIdMunicipio(rs.getInt("idMunicipio")); 
				empresaConsulta.setIdEstado(rs.getInt("idEstado")); 
				empresaConsulta.setIdPais(rs.getInt("idPais")); 
				empresaConsulta.setCuentaBancaria1(rs.getString("CuentaBancaria1")); 
				empresaConsulta.setCuentaBancaria2(rs.getString("CuentaBancaria2")); 
				empresaConsulta.setNombreComercial(rs.getString("NombreComercial"));
				empresaConsulta.setIdCliente(rs.getInt("idCliente"));
				empresaConsulta.setPrimerLogin(rs.getInt("PrimerLogin"));
				empresaConsulta.setIdEsquema(rs.getInt("IdEsquema"));
				empresaConsulta.setRegistroPatronal(rs.getString("RegistroPatronal"));
				empresaConsulta.setCurp(rs.getString("curp"));
				empresaConsulta.setFechaAceptacion(rs.getDate("FechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("AceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
			}

		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresaConsulta;
	}
	
	//Metodo para obtener la empresa por id.
	@Override
	public EmpresaTO getEmpresaById(Integer idEmpresa){
		// Loads one company by id, including codigoColonia, siec, sncf and the id and razonSocial
		// of its despacho. This is the fullest mapping in this class. Returns null when the id is
		// absent.
		Connection conn = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sql = null; 
		EmpresaTO empresaConsulta = null; 

		try { 

			sql = new StringBuilder(); 
			sql.append("SELECT e.idEmpresa, e.RFC, e.RazonSocial, e.Calle, e.numExterior, e.numInterior, e.CodigoPostal, e.Colonia, e.codigoColonia, e.Localidad, ");
			sql.append("e.Referencia, e.Telefono1, e.Telefono2, e.Email, e.idMunicipio, e.idEstado, e.idPais, e.CuentaBancaria1, e.CuentaBancaria2, ");
			sql.append("e.NombreComercial, e.idcliente, e.PrimerLogin, e.idEsquema, e.RegistroPatronal, e.curp, e.FechaAceptacion, e.AceptoContrato, ");
			// d.RazonSocial is aliased because tblempresa also has RazonSocial. The label
			// "RazonSocial" read below therefore refers to the company, and razonSocialDespacho
			// refers to the despacho.
			sql.append("e.activadaFacturable, e.siec, e.sncf, d.idDespacho, d.RazonSocial AS razonSocialDespacho ");
			sql.append("FROM tblempresa e ");
			// This link is joined without activo or estatus filters. A company with several
			// despacho links yields one row per link, and the loop keeps the last one. With no
			// link, idDespacho reads 0 and razonSocialDespacho reads null.
			sql.append("LEFT JOIN tblempresadespacho ed ON ed.idEmpresa = e.idEmpresa ");
			sql.append("LEFT JOIN tbldespacho d ON d.idDespacho = ed.idDespacho ");
			sql.append("WHERE e.idEmpresa = ?"); 

			conn = getConnection(); 
			pstm = conn.prepareStatement(sql.toString());
			pstm.setInt(1, idEmpresa);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery(); 

			while(rs.next()){ 
				empresaConsulta = new EmpresaTO();
				
				empresaConsulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				empresaConsulta.setRazonSocial(rs.getString("RazonSocial")); 
				empresaConsulta.setRfc(rs.getString("RFC")); 
				empresaConsulta.setCalle(rs.getString("Calle")); 
				empresaConsulta.setNumExterior(rs.getString("numExterior")); 
				empresaConsulta.setNumInterior(rs.getString("numInterior")); 
				empresaConsulta.setCodigoPostal(rs.getString("CodigoPostal")); 
				empresaConsulta.setColonia(rs.getString("Colonia")); 
				empresaConsulta.setCodigoColonia(rs.getString("codigoColonia"));
				empresaConsulta.setLocalidad(rs.getString("Localidad")); 
				empresaConsulta.setReferencia(rs.getString("Referencia")); 
				empresaConsulta.setTelefono1(rs.getString("Telefono1")); 
				empresaConsulta.setTelefono2(rs.getString("Telefono2")); 
				empresaConsulta.setEmail(rs.getString("Email")); 
				empresaConsulta.setIdMunicipio(rs.getInt("idMunicipio")); 
				empresaConsulta.setIdEstado(rs.getInt("idEstado")); 
				empresaConsulta.setIdPais(rs.getInt("idPais")); 
				empresaConsulta.setCuentaBancaria1(rs.getString("CuentaBancaria1")); 
				empresaConsulta.setCuentaBancaria2(rs.getString("CuentaBancaria2")); 
				empresaConsulta.setNombreComercial(rs.getString("NombreComercial"));
				empresaConsulta.setIdCliente(rs.getInt("idCliente"));
				empresaConsulta.setPrimerLogin(rs.getInt("PrimerLogin"));
				empresaConsulta.setIdEsquema(rs.getInt("IdEsquema"));
				// Qualified labels such as e.RegistroPatronal and e.siec select the company
				// columns explicitly.
				empresaConsulta.setRegistroPatronal(rs.getString("e.RegistroPatronal"));
				empresaConsulta.setCurp(rs.getString("e.curp"));				
				empresaConsulta.setFechaAceptacion(rs.getDate("FechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("AceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
				empresaConsulta.setSiec(rs.getString("e.siec"));
				empresaConsulta.setSncf(rs.getBoolean("e.sncf"));
				empresaConsulta.setIdDespacho(rs.getInt("idDespacho"));
				empresaConsulta.setRazonSocialDespacho(rs.getString("razonSocialDespacho"));
			}

		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				conn.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresaConsulta;
	}


	//Metodo para obtener el usuario principal del cliente por rfc.
	@Override
	public String getUsuarioByRFC(String rfc){
		// Finds the Usuario of a tblUsuario row with Tipo = 1 under the cliente that owns a
		// company with the given RFC. Companies are matched by RFC alone, whatever their
		// activadaFacturable value. Returns null when nothing matches or the query fails.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		String usuario=null; 

		try { 

			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT Usuario FROM tblCliente c "); 
			sqlSB.append("INNER JOIN tblEmpresa e ON e.idCliente = c.idCliente ");
			// Inner joins require all three rows to exist, so a company without a cliente or
			// without a Tipo 1 user gives no result.
			sqlSB.append("INNER JOIN tblUsuario u ON c.idCliente = u.idPadre AND u.Tipo = 1 ");
			sqlSB.append("WHERE e.RFC = ? "); 

			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString());
			pstm.setString(1, rfc);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery();

			// Only the first row is used when several companies or users match.
			if(rs.next()){ 	     
				usuario=rs.getString("Usuario");	     
			}     

		}catch(SQLException e){ 
			log.error(e.getMessage(),e); 	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 
		return usuario; 
	}

	
	//Metodo para obtener las empresas del usuario por su IdUsuario.
	@Override
	public ArrayList<EmpresaTO> getEmpresasByUsuario(Integer idUsuario){
		// Lists the active-facturable companies of the cliente the user belongs to. The subquery
		// turns the user id into its IdPadre, and every company with that idCliente is returned,
		// each with the despacho of an active, accepted link if one exists. An empty list means no
		// such company.
		Connection conn = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sql = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null;

		try { 
			//Armamos el query para obtener el item en la bd.
			sql = new StringBuilder();
			sql.append("SELECT e.idCliente, e.IdEmpresa, e.RFC, e.RazonSocial, e.Calle, e.numExterior, e.numInterior, e.CodigoPostal, e.Colonia, ");
			sql.append("e.Localidad, e.Referencia, e.Telefono1, e.Telefono2, e.Email, e.idMunicipio, e.idEstado, e.idPais, e.CuentaBancaria1, ");
			sql.append("e.CuentaBancaria2, e.NombreComercial, e.PrimerLogin, e.IdEsquema, e.fechaAceptacion, e.aceptoContrato, e.curp, ");
			sql.append("e.activadaFacturable, e.sncf, d.idDespacho, d.RazonSocial AS razonSocialDespacho, e.registroPatronal ");
			sql.append("FROM tblEmpresa e ");
			// The accepted status is appended as a literal from
			// EstatusEmpresaDespacho.RELACION_ACEPTADA. A link with another status or activo=0
			// leaves idDespacho at 0 and razonSocialDespacho null, and several accepted links
			// repeat the company once per link.
			sql.append("LEFT JOIN tblempresadespacho ed ON ed.idEmpresa = e.idEmpresa AND ed.activo = 1 AND ed.estatus =").append(
					EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus()).append(" ");
			sql.append("LEFT JOIN tbldespacho d ON d.idDespacho = ed.idDespacho ");
			// The subquery returns the user's IdPadre, or nothing when the user does not exist,
			// which yields an empty list.
			sql.append("WHERE e.idCliente IN (SELECT IdPadre FROM tblUsuario WHERE IdUsuario=?) ");
			sql.append("AND e.activadaFacturable=1 "); 

			//Obtenemos la conexion a la bd.
			conn = getConnection(); 
			//Se arma el query.
			pstm = conn.prepareStatement(sql.toString());

			//Insertamos el id del usuario para la busqueda.
			pstm.setInt(1, idUsuario);
			
			log.info(pstm.toString());
			
			//Ejecutamos el query para obtener las empresas.
			rs = pstm.executeQuery();

			//Declaramos que es el arraylist.
			empresas = new ArrayList<EmpresaTO>();

			//Si se obtuvo el resultado preguntamos si hay al menos un registro.
			while( rs.next() ){
				//Definir la clase a usar.
				empresaConsulta = new EmpresaTO();
				//Obtenemos la informacion y la guardamos en la clase.
				empresaConsulta.setIdCliente( rs.getInt("e.idCliente") );
				// Every read uses a table-qualified label so company columns are not confused with
				// same-named despacho columns.
				empresaConsulta.setIdEmpresa( rs.getInt("e.IdEmpresa") );
				empresaConsulta.setRazonSocial( rs.getString("e.RazonSocial") );
				empresaConsulta.setRfc( rs.getString("e.RFC") );
				empresaConsulta.setCalle( rs.getString("e.Calle") );
				empresaConsulta.setNumExterior( rs.getString("e.numExterior") );
				empresaConsulta.setNumInterior( rs.getString("e.numInterior") );
				empresaConsulta.setCodigoPostal( rs.getString("e.CodigoPostal") );
				empresaConsulta.setColonia( rs.getString("e.Colonia") );
				empresaConsulta.setLocalidad( rs.getString("e.Localidad") );
				empresaConsulta.setReferencia( rs.getString("e.Referencia") );
				empresaConsulta.setTelefono1( rs.getString("e.Telefono1") );
				empresaConsulta.setTelefono2( rs.getString("e.Telefono2") );
				empresaConsulta.setEmail( rs.getString("e.Email") );
				empresaConsulta.setIdMunicipio( rs.getInt("e.idMunicipio") );
				empresaConsulta.setIdEstado( rs.getInt("e.idEstado") );
				empresaConsulta.setIdPais( rs.getInt("e.idPais") );
				empresaConsulta.setCuentaBancaria1( rs.getString("e.CuentaBancaria1") );
				empresaConsulta.setCuentaBancaria2( rs.getString("e.CuentaBancaria2") );			
				empresaConsulta.setNombreComercial(rs.getString("e.NombreComercial"));
				empresaConsulta.setPrimerLogin(rs.getInt("e.PrimerLogin"));
				empresaConsulta.setIdEsquema(rs.getInt("e.IdEsquema"));
				empresaConsulta.setFechaAceptacion(rs.getDate("e.fechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("e.aceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("e.activadaFacturable"));
				empresaConsulta.setSncf(rs.getBoolean("e.sncf"));
				empresaConsulta.setIdDespacho(rs.getInt("d.idDespacho"));
				empresaConsulta.setRazonSocialDespacho(rs.getString("razonSocialDespacho"));
				empresaConsulta.setCurp(rs.getString("e.curp"));
				empresaConsulta.setRegistroPatronal(rs.getString("e.registroPatronal"));
				//Agregamos el registro al arraylist.
				empresas.add( empresaConsulta );
			}
		}catch(SQLException e){ 
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				conn.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresas;		
	}

	//Metodo para obtener al correo electronico de la empresa.
	@Override
	public String getCorreoElectronico(Integer idEmpresa){

		// Returns the email of one company by id. The result is an empty string when no row
		// matches or the query fails, and null when the row exists but the column is NULL.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		String email="";   

		try { 

			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT email FROM tblEmpresa WHERE idEmpresa = ? "); 

			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString());
			pstm.setInt(1, idEmpresa);
			
			log.info(pstm.toString());

			rs = pstm.executeQuery();

			if(rs.next()){ 	     
				email=rs.getString("email");	     
			}     

		}catch(SQLException e){ 
			log.error(e.getMessage(),e); 	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return email;
	}


	//Metodo para obtener al correo electronico de la empresa.
	@Override
	public String getCorreoElectronico(String rfc){

		// Looks up an email by exact RFC among active-facturable companies. With several matches
		// the first row read is used; with none, the result is an empty string.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		String email="";   

		try { 

			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT email FROM tblempresa WHERE rfc = ? AND activadaFacturable=1 "); 

			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString());
			pstm.setString(1, rfc);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery();

			if(rs.next()){ 	     
				email=rs.getString("email");	     
			}     

		}catch(SQLException e){ 
			log.error(e.getMessage(),e); 	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return email;
	}

	/**
	 * Collects each distinct email of the active-facturable companies. SQLExceptions are caught
	 * without logging.
	 */
	@Override
	public ArrayList<String> getAllEmails(){ 
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		String sql; 
		ArrayList<String> result= null; 
		try
		{ 
			// DISTINCT makes repeated addresses appear once; a NULL email column still contributes
			// one null entry.
			sql="SELECT DISTINCT email FROM tblempresa WHERE activadaFacturable=1"; 
			con=getConnection();  
			pstm=con.prepareStatement(sql); 
			rs=pstm.executeQuery(); 
			// The list exists only after executeQuery succeeds, so a failure before that point
			// yields null instead of an empty list.
			result=new ArrayList<String>(); 
			while(rs.next())
			{					 
				result.add(rs.getString("email"));					 
			} 
		}
		catch(SQLException e)
		{					 
		}
		finally
		{ 
			try
			{						
				rs.close(); 						
				pstm.close();						 
				con.close(); 				    
			}
			catch(SQLException ex)
			{					  
			} 
		} 
		return result; 
	} 


	//Metodo para obtener la razon social de la empresa.
	@Override
	public String getRazonSocialEmpresa(Integer idEmpresa){

		// Returns the razonSocial for a company id, or an empty string when the id is absent or
		// the query fails; a NULL column yields null.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		String razon = "";   

		try { 

			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT razonSocial FROM tblEmpresa WHERE idEmpresa = ? "); 

			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString());
			pstm.setInt(1, idEmpresa);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery();

			if(rs.next()){ 	     
				razon = rs.getString("razonSocial");	     
			}     

		}catch(SQLException e){ 
			log.error(e.getMessage(),e); 	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return razon;
	}
	
	//Metodo para obtener el rfc de la empresa.
	@Override
	public String getRFCEmpresa(Integer idEmpresa){

		// Returns the RFC for a company id, or an empty string when the id is absent or the query
		// fails.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		String rfc = "";   

		try { 

			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT rfc FROM tblEmpresa WHERE idEmpresa = ? "); 

			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString());
			pstm.setInt(1, idEmpresa);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery();

			if(rs.next()){ 	     
				rfc = rs.getString("rfc");	     
			}     

		}catch(SQLException e){ 
			log.error(e.getMessage(),e); 	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return rfc;
	}


	//Metodo para obtener el id del cliente de la empresa.
	@Override
	public Integer getIdCliente(Integer idEmpresa){

		// Returns the idCliente for a company id, or 0 when the id is absent or the query fails; a
		// NULL column also reads as 0 through getInt.
		Connection con = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		Integer idCliente = 0;   

		try { 

			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT idCliente FROM tblEmpresa WHERE idEmpresa = ? "); 

			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString());
			pstm.setInt(1, idEmpresa);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery();

			if(rs.next()){ 	     
				idCliente = rs.getInt("idCliente");	     
			}     

		}catch(SQLException e){ 
			log.error(e.getMessage(),e); 	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return idCliente;
	}

	/**
	 * Metodo para obtener la cantidad de empresas registradas en el sistema.
	 */
	public int count(){
		//Para poder hacer el llamado a la bd.
		Connection con = null; 
		// Counts every row of tblempresa, including the low ids the listing queries skip with
		// idEmpresa > 1. The count is returned from inside the try, after which the finally block
		// closes the statement and connection. If closing throws, the return 0 in the finally
		// block replaces that count, and an SQLException during the query also ends in 0.
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 

		try{
			//Inicilizamos para poder insertar en el query.
			sqlSB = new StringBuilder();
			//Definimos el query para contar las empresas.
			sqlSB.append("SELECT COUNT(idEmpresa) FROM tblempresa");

			//Obtenemos la conexion.
			con = getConnection();
			//Para realizar el query.
			pstm = con.prepareStatement(sqlSB.toString());
			//Ejecutamos el query y almacenamos el resultado.
			rs = pstm.executeQuery();
			
			//Movemos el cursor al siguiente registro.
			rs.next();
			
			// COUNT without GROUP BY always yields exactly one row, so the unchecked rs.next()
			// above positions on it. The statement text is logged only after execution.
			log.info(pstm.toString());
			
			//Regresamos el resultado.
			return rs.getInt(1);
		}catch (SQLException e){
			log.error(e.getMessage());
		}finally{
			try{
				pstm.close();
				con.close();
			}catch (SQLException e){
				log.error(e.getMessage());
				//Si no se pudo cerrar la conexion se regresa cero.
				return 0;
			}
		}
		return 0;
	}


	/**
	 * Metodo para obtener las empresas por el campo facturable y/o numero version
	 * @param version
	 * @param idEmpresaInicial
	 * @return La lista de las empresas.
	 */
	@Override
	public ArrayList<EmpresaTO> getEmpresasByVersionFacturable( Integer version, Integer idEmpresaInicial) {
		//Definimos valores para poder insertar en el query.
		Connection conn = null; 
		// Lists companies whose cliente has a tblUsuario row with tipo 1 and the requested
		// version, ordered by idEmpresa and optionally starting from a given id.
		// activadaFacturable is mapped but not used as a filter.
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		ArrayList<EmpresaTO> empresas = null;
		
		try { 
			//Inicilizamos para poder insertar en el query.
			sqlSB = new StringBuilder();
			//Definimos la consulta a realizar.
			sqlSB.append("SELECT DISTINCT IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal,");
			sqlSB.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, registroPatronal, "); 
			sqlSB.append("CuentaBancaria1, CuentaBancaria2, IdCliente, PrimerLogin, nombreComercial,");
			sqlSB.append("fechaAceptacion, aceptoContrato, activadaFacturable ");
			// The comma join matches every tipo 1 user of the cliente. DISTINCT in the select
			// folds the repeated company rows that several such users would produce.
			sqlSB.append("FROM tblempresa e, tblusuario u ");
			sqlSB.append("WHERE e.idCliente = u.idPadre AND u.tipo=1 AND u.version=? ");
			//Verificamos si especificaron el id inicial empresa.
			if ( idEmpresaInicial != null && idEmpresaInicial > 0) {
				//Creamos el query con el id definido.
				sqlSB.append(" AND e.idEmpresa >= ").append( idEmpresaInicial ).append(" ");
			} //Fin del if idEmpresaInicial.
			// idEmpresaInicial is appended as a literal before this ORDER BY. A value of 50 adds
			// "AND e.idEmpresa >= 50", while null or a value below 1 adds nothing. version is the
			// only bound placeholder and must be non-null.
			sqlSB.append("ORDER BY e.idEmpresa ASC;");
			
			//Obtenemos la conexion.
			conn = getConnection(); 
			//Le indicamos que ejecute la sentencia.
			pstm = conn.prepareStatement(sqlSB.toString()); 
			//Agregamos el parametro al query.
			pstm.setInt(1, version);
			
			log.info(pstm.toString());
			
			//Ejecutamos la sentencia.
			rs = pstm.executeQuery(); 
			//Inicilizamos el list de las empresas.
			empresas = new ArrayList<EmpresaTO>(); 
			
			//Hacemos el recorrido de la respuesta para cada registro.
			while( rs.next() ){ 
				//Inicilizamos la clase para especificar los valores.
				empresaConsulta = new EmpresaTO();
				//Obtenemos los datos del registro y los almacenamos en la clase.
				empresaConsulta.setIdEmpresa( rs.getInt("IdEmpresa") );
				empresaConsulta.setRfc( rs.getString("RFC") ); 
				empresaConsulta.setRazonSocial( rs.getString("RazonSocial") ); 
				empresaConsulta.setCalle( rs.getString("Calle") );
				empresaConsulta.setNumExterior( rs.getString("numExterior") ); 
				empresaConsulta.setNumInterior( rs.getString("numInterior") ); 
				empresaConsulta.setCodigoPostal( rs.getString("CodigoPostal") ); 
				empresaConsulta.setColonia( rs.getString("Colonia") );
				empresaConsulta.setLocalidad( rs.getString("Localidad") );
				empresaConsulta.setReferencia( rs.getString("Referencia") ); 
				empresaConsulta.setTelefono1( rs.getString("Telefono1") );
				empresaConsulta.setTelefono2( rs.getString("Telefono2") );
				empresaConsulta.setEmail( rs.getString("Email") );
				empresaConsulta.setIdMunicipio( rs.getInt("idMunicipio") );
				empresaConsulta.setIdEstado( rs.getInt("idEstado") );
				empresaConsulta.setIdPais( rs.getInt("idPais") ); 
				empresaConsulta.setCuentaBancaria1( rs.getString("CuentaBancaria1") );
				empresaConsulta.setCuentaBancaria2( rs.getString("CuentaBancaria2") );
				empresaConsulta.setIdCliente( rs.getInt("idCliente") );
				empresaConsulta.setPrimerLogin( rs.getInt("PrimerLogin") );
				empresaConsulta.setNombreComercial( rs.getString("NombreComercial") );
				empresaConsulta.setFechaAceptacion( rs.getDate("fechaAceptacion") );
				empresaConsulta.setAceptoContrato( rs.getBoolean("aceptoContrato") );
				empresaConsulta.setActivadaFacturable( rs.getBoolean("activadaFacturable") );
				empresaConsulta.setRegistroPatronal( rs.getString("registroPatronal") );
				//Agregamos el registro al list.
				empresas.add( empresaConsulta );
			}
		}catch( SQLException e ){ 
			log.error( e.getMessage(), e );
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				conn.close(); 
			} catch ( SQLException e ) { 
				log.error( e.getMessage(), e ); 
			} 
		} 

		return empresas;
	}

	/**
	 * Metodo para obtener la empresa en base a el rfc y id del cliente.
	 * 
	 * @param rfc - El rfc de la empresa a buscar que cumpla con los parametros.
	 * @param idCliente - El cliente que se debe de pertenecer la empresa.
	 * @param activadaFacturable - Si el estatus de la empresa es = 1, de lo contrario es = 0.
	 * @return El contenido de la empresa en caso de cumplir con los parametros definidos.
	 */
	@Override
	public EmpresaTO getEmpresaByRfcAndCliente( String rfc, Integer idCliente, Boolean activadaFacturable) {
		//Definir valores para insertar en el query y realizar la sentencia.
		Connection con = null; 
		// Returns the company with the exact RFC under one cliente and the requested
		// activadaFacturable value, or null if none. With no ORDER BY, when several rows match,
		// the loop keeps whichever row the database returns last. idCliente and the flag are
		// unboxed and must be non-null.
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		String sql = null;

		try { 

			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, Colonia, Localidad, Referencia, Telefono1, ");
			sqlSB.append("Telefono2, Email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, NombreComercial, idcliente, PrimerLogin, idEsquema, ");
			sqlSB.append("RegistroPatronal, curp, FechaAceptacion, AceptoContrato, activadaFacturable, primerLogin "); 

			// All three conditions must hold, so the same RFC under another cliente or with the
			// other flag value is not returned.
			sqlSB.append("FROM tblEmpresa WHERE rfc=? AND idCliente=? AND activadaFacturable=? "); 
			sql = sqlSB.toString(); 							

			con = getConnection(); 
			pstm = con.prepareStatement(sql); 
			pstm.setString(1, rfc);
			pstm.setInt(2, idCliente);
			pstm.setBoolean(3, activadaFacturable);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery(); 

			while(rs.next()){ 

				empresaConsulta = new EmpresaTO();
				empresaConsulta.setIdEmpresa( rs.getInt("IdEmpresa") );
				empresaConsulta.setRazonSocial( rs.getString("RazonSocial") ); 
				empresaConsulta.setRfc( rs.getString("RFC") ); 
				empresaConsulta.setCalle( rs.getString("Calle") ); 
				empresaConsulta.setNumExterior( rs.getString("numExterior") ); 
				empresaConsulta.setNumInterior( rs.getString("numInterior") ); 
				empresaConsulta.setCodigoPostal( rs.getString("CodigoPostal") ); 
				empresaConsulta.setColonia( rs.getString("Colonia") ); 
				empresaConsulta.setLocalidad( rs.getString("Localidad") ); 
				empresaConsulta.setReferencia( rs.getString("Referencia") ); 
				empresaConsulta.setTelefono1( rs.getString("Telefono1") ); 
				empresaConsulta.setTelefono2( rs.getString("Telefono2") ); 
				empresaConsulta.setEmail( rs.getString("Email") ); 
				empresaConsulta.setIdMunicipio( rs.getInt("idMunicipio") ); 
				empresaConsulta.setIdEstado( rs.getInt("idEstado") ); 
				empresaConsulta.setIdPais( rs.getInt("idPais") ); 
				empresaConsulta.setCuentaBancaria1( rs.getString("CuentaBancaria1") ); 
				empresaConsulta.setCuentaBancaria2( rs.getString("CuentaBancaria2") ); 
				empresaConsulta.setNombreComercial( rs.getString("NombreComercial") );
				empresaConsulta.setIdCliente( rs.getInt("idCliente") );
				empresaConsulta.setPrimerLogin( rs.getInt("PrimerLogin") );
				empresaConsulta.setIdEsquema( rs.getInt("IdEsquema") );
				empresaConsulta.setRegistroPatronal( rs.getString("RegistroPatronal") );
				empresaConsulta.setCurp( rs.getString("curp") );
				empresaConsulta.setFechaAceptacion( rs.getDate("FechaAceptacion") );
				empresaConsulta.setAceptoContrato( rs.getBoolean("AceptoContrato") );
				empresaConsulta.setActivadaFacturable( rs.getBoolean("activadaFacturable") );
				// primerLogin appears twice in the select list; this second read sets the same
				// value again and leaves the result unchanged.
				empresaConsulta.setPrimerLogin( rs.getInt("primerLogin") );
			}

		}catch( SQLException e ){ 
			log.error( e.getMessage(), e );	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 

		return empresaConsulta;
	}

	/**
	 * Returns the ids of the companies assigned to one user in tblcontadorempresa, ordered by
	 * company razonSocial. The list is created up front, so it is empty, never null, when nothing
	 * matches or the query fails.
	 */
	@Override
	public ArrayList<Integer> getEmpresasPorContador(Integer idUsuario) {
		Connection conn = null; 
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		ArrayList<Integer> resultado = new ArrayList<>();
		
		try { 
			sqlSB = new StringBuilder();
			sqlSB.append		("SELECT DISTINCT(ce.idEmpresa) ");
			sqlSB.append		("FROM tblcontadorempresa ce ");
			// The LEFT JOIN only supplies the sort key. A link whose company row is missing still
			// returns its id, sorted with a NULL name.
			sqlSB.append		("LEFT JOIN tblempresa e ON e.idEmpresa=ce.idEmpresa ");
			sqlSB.append		("WHERE ce.idUsuario = ? ORDER BY e.razonSocial ASC ");
 
 

			conn = getConnection(); 
			pstm = conn.prepareStatement(sqlSB.toString());
			pstm.setInt(1, idUsuario);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery(); 
			while (rs.next()) {
				resultado.add(rs.getInt("idEmpresa"));
			}
		
		}catch(SQLException e){ 
			log.error(e.getMessage());
		}finally{ 
			try { 
				// Each resource is null-checked, so a failure in getConnection or prepareStatement
				// still lets the remaining ones close.
				if(rs!=null) rs.close(); 
				if(pstm!=null)pstm.close(); 
				if(conn!=null)conn.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage()); 
			} 
		} 
		return resultado;
	}
	
	//Metodo para obtener la version al cual el cliente pertenece a base del id de la empresa.
	@Override
	public Integer getVersionByIdEmpresa( Integer idEmpresa ) {
		//Definir variables a usar.
		Connection conn = null; 
		// Returns the version of a user under the company's cliente. It returns 0 when the company
		// is unknown, has no cliente or user, or the version is NULL, since getInt maps SQL NULL
		// to 0.
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sql = null; 
		Integer version = 0; //Para guardar el valor a regresar.
		
		try { 
			//Definimos el objeto sql builder.
			sql = new StringBuilder(); 
			sql.append("SELECT u.version FROM tblempresa e ");
			sql.append("LEFT JOIN tblcliente c ON c.idCliente = e.idCliente ");
			sql.append("LEFT JOIN tblusuario u ON u.idPadre = c.idCliente ");
			sql.append("WHERE e.idEmpresa=? ");
			// Grouping by idPadre reduces the user rows of one cliente to a single row, and only
			// that first row is read. The query does not specify which user's version fills the
			// grouped row.
			sql.append("GROUP BY u.idPadre;"); 
			
			//Obtenemos la conexion.
			conn = getConnection(); 
			//Ejecutamos el query.
			pstm = conn.prepareStatement( sql.toString() );
			//Agregamos los datos al query.
			pstm.setInt(1, idEmpresa);
			
			log.info(pstm.toString());
			
			//Ejecutamos y almacenamos el resultado.
			rs = pstm.executeQuery();
			//Si se obtuvo el resultado.
			if( rs.next() ) {
				//Obtenemos la version.
				version = rs.getInt("version");
			}
		}catch( SQLException e ){ 
			log.error(e.getMessage(), e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				conn.close(); 
			} catch ( SQLException e ) { 
				log.error(e.getMessage(), e); 
			} 
		} 
		//Regresamos el campo.
		return version;
	}
	
	//Metodo para obtener si la empresa actualmente con el id definido es facturable o no.
	@Override
	public Boolean isEmpresaFacturable( Integer idEmpresa ) {
		//Definimos los valores para ejecutar el query.
		Connection conn = null; 
		// Returns the activadaFacturable flag of one company. It returns false when the id is
		// unknown, when the column is NULL (getBoolean maps NULL to false), or when the query
		// fails.
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sql = null; 
		Boolean empresaFacturable = false; //Para almacenar el valor a retornar.
		
		try { 
			//Definimos e inicilizamos el objeto sql builder.
			sql = new StringBuilder();
			
			//Seleccionamos el valor que controla al cliente.
			sql.append("SELECT activadaFacturable FROM tblempresa WHERE idEmpresa=?"); 
			
			//Ejecutamos para obtener la conexion.
			conn = getConnection(); 
			//Ejecutamos el query con el parametro de busqueda.
			pstm = conn.prepareStatement( sql.toString() );
			//Agregamos como parametro el id de la empresa.
			pstm.setInt(1, idEmpresa);
			
			log.info(pstm.toString());
			
			//Ejecutamos y almacenamos el resultado.
			rs = pstm.executeQuery();
			
			//Si se encontro al menos algo.
			if( rs.next() ) {
				//Asignamos la informacion obtenida.
				empresaFacturable = rs.getBoolean("activadaFacturable");
			}
		}catch( SQLException e ){ 
			log.error( e.getMessage(), e );	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				conn.close(); 
			} catch ( SQLException e ){ 
				log.error( e.getMessage(), e ); 
			} 
		} 
		//Retornamos que si es o no facturable la empresa definida.
		return empresaFacturable;
	}
	
	/**
	 * Metodo para obtener la empresa principal del cliente, en este caso es aquella que este definida como una facturable y que su id es el 
	 * menor.
	 * 
	 * @param idCliente - El id del cliente al cual se desea obtener la empresa principal o maestra.
	 * @return La empresa al cual se obtuvo como principal o maestra.
	 */
	@Override
	public EmpresaTO getEmpresaPrincipalCliente( Integer idCliente ) {
		//Definir variables a usar.
	 	Connection con = null; 
		// Picks the cliente's principal company as its active-facturable company with the lowest
		// idEmpresa. For facturable ids 12, 30 and 45, it returns 12. Returns null when the
		// cliente has none.
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null; 
		EmpresaTO empresaConsulta = null; 
		String sql = null;

		try { 
			sqlSB = new StringBuilder(); 
			sqlSB.append("SELECT IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, ");
			sqlSB.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, NombreComercial, ");
			sqlSB.append("idcliente, PrimerLogin, idEsquema, ");
			sqlSB.append("RegistroPatronal, curp, FechaAceptacion, AceptoContrato, activadaFacturable ");  
			// LIMIT 1 after ORDER BY idEmpresa ASC leaves at most one row, so the loop below runs
			// at most once.
			sqlSB.append("FROM tblEmpresa WHERE idCliente=? AND activadaFacturable=1 ORDER BY idEmpresa ASC LIMIT 1"); //Obtenemos la primer empresa que se logro obtener la cual viene siendo la empresa principal del cliente. 
			sql = sqlSB.toString(); 								
		
			con = getConnection(); 
			pstm = con.prepareStatement(sql); 
			//Definimos el parametro de busqueda.
			pstm.setInt(1, idCliente);
			
			log.info(pstm.toString());
			
			//Ejecutamos la sentencia.
			rs = pstm.executeQuery(); 
		
			//Obtenemos toda la informacion del resultado.
			while( rs.next() ){ 
				empresaConsulta = new EmpresaTO();
				
				empresaConsulta.setIdEmpresa( rs.getInt("IdEmpresa") );
				empresaConsulta.setRazonSocial( rs.getString("RazonSocial") ); 
				empresaConsulta.setRfc( rs.getString("RFC") ); 
				empresaConsulta.setCalle( rs.getString("Calle") ); 
				empresaConsulta.setNumExterior( rs.getString("numExterior") ); 
				empresaConsulta.setNumInterior( rs.getString("numInterior") ); 
				empresaConsulta.setCodigoPostal( rs.getString("CodigoPostal") ); 
				empresaConsulta.setColonia( rs.getString("Colonia") ); 
				empresaConsulta.setLocalidad( rs.getString("Localidad") ); 
				empresaConsulta.setReferencia( rs.getString("Referencia") ); 
				empresaConsulta.setTelefono1( rs.getString("Telefono1") ); 
				empresaConsulta.setTelefono2( rs.getString("Telefono2") ); 
				empresaConsulta.setEmail( rs.getString("Email") ); 
				empresaConsulta.setIdMunicipio( rs.getInt("idMunicipio") ); 
				empresaConsulta.setIdEstado( rs.getInt("idEstado") ); 
				empresaConsulta.setIdPais( rs.getInt("idPais") ); 
				empresaConsulta.setCuentaBancaria1( rs.getString("CuentaBancaria1") ); 
				empresaConsulta.setCuentaBancaria2( rs.getString("CuentaBancaria2") ); 
				empresaConsulta.setNombreComercial(rs.getString("NombreComercial"));
				empresaConsulta.setIdCliente(rs.getInt("idCliente"));
				empresaConsulta.setPrimerLogin(rs.getInt("PrimerLogin"));
				empresaConsulta.setIdEsquema(rs.getInt("IdEsquema"));
				empresaConsulta.setRegistroPatronal(rs.getString("RegistroPatronal"));
				empresaConsulta.setCurp( rs.getString("curp") );
				empresaConsulta.setFechaAceptacion(rs.getDate("FechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("AceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
			}
		
		}catch( SQLException e ){ 
			log.error( e.getMessage(), e );	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch ( SQLException e ) { 
				log.error( e.getMessage(), e ); 
			} 
		} 
	
		return empresaConsulta; //Regresamos el elemento obtenido de la empresa.
	}
	
	//Metodo para obtener todas las empresas del cliente definido con excepcion de la principal que se ingresa.
	public List<EmpresaTO> getEmpresasSecundariasByCliente( int idCliente, int idEmpresaPrincipal ) {
		//Definir variables.
		Connection con = null; 
		// Lists every company of the cliente except the given id, ordered by idEmpresa and
		// regardless of activadaFacturable. For companies 12, 30 and 45 with 12 excluded, it
		// returns 30 and 45. The list is empty, never null, when no other company exists or the
		// query fails.
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder sqlSB = null;
		List<EmpresaTO> resultado = new ArrayList<>();
		
		try { 
			sqlSB = new StringBuilder();
			sqlSB.append("SELECT IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, ");
			sqlSB.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais, CuentaBancaria1, CuentaBancaria2, NombreComercial, ");
			sqlSB.append("idcliente, PrimerLogin, idEsquema, ");
			sqlSB.append("RegistroPatronal, curp, FechaAceptacion, AceptoContrato, activadaFacturable ");  
			// Because non-facturable companies are included, this can return companies that
			// getEmpresaPrincipalCliente would never pick.
			sqlSB.append("FROM tblEmpresa WHERE idCliente=? and IdEmpresa<> ? ORDER BY idEmpresa"); //Obtenemos las empresas del cliente definido con excepcion de la principal que es indicada.
			
			con = getConnection();
			pstm = con.prepareStatement(sqlSB.toString());
			//Agregamos los parametros.
			pstm.setInt(1, idCliente);
			pstm.setInt(2, idEmpresaPrincipal);
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery();
			
			//Obtenemos la informacion de cada registro.
			while( rs.next() ) {
				//Definir la clase donde se guardara la informacion actual de la empresa.
				EmpresaTO empresaConsulta = new EmpresaTO();
				
				empresaConsulta.setIdEmpresa( rs.getInt("IdEmpresa") );
				empresaConsulta.setRazonSocial( rs.getString("RazonSocial") ); 
				empresaConsulta.setRfc( rs.getString("RFC") ); 
				empresaConsulta.setCalle( rs.getString("Calle") ); 
				empresaConsulta.setNumExterior( rs.getString("numExterior") ); 
				empresaConsulta.setNumInterior( rs.getString("numInterior") ); 
				empresaConsulta.setCodigoPostal( rs.getString("CodigoPostal") ); 
				empresaConsulta.setColonia( rs.getString("Colonia") ); 
				empresaConsulta.setLocalidad( rs.getString("Localidad") ); 
				empresaConsulta.setReferencia( rs.getString("Referencia") ); 
				empresaConsulta.setTelefono1( rs.getString("Telefono1") ); 
				empresaConsulta.setTelefono2( rs.getString("Telefono2") ); 
				empresaConsulta.setEmail( rs.getString("Email") ); 
				empresaConsulta.setIdMunicipio( rs.getInt("idMunicipio") ); 
				empresaConsulta.setIdEstado( rs.getInt("idEstado") ); 
				empresaConsulta.setIdPais( rs.getInt("idPais") ); 
				empresaConsulta.setCuentaBancaria1( rs.getString("CuentaBancaria1") ); 
				empresaConsulta.setCuentaBancaria2( rs.getString("CuentaBancaria2") ); 
				empresaConsulta.setNombreComercial(rs.getString("NombreComercial"));
				empresaConsulta.setIdCliente(rs.getInt("idCliente"));
				empresaConsulta.setPrimerLogin(rs.getInt("PrimerLogin"));
				empresaConsulta.setIdEsquema(rs.getInt("IdEsquema"));
				empresaConsulta.setRegistroPatronal(rs.getString("RegistroPatronal"));
				empresaConsulta.setCurp( rs.getString("curp") );
				empresaConsulta.setFechaAceptacion(rs.getDate("FechaAceptacion"));
				empresaConsulta.setAceptoContrato(rs.getBoolean("AceptoContrato"));
				empresaConsulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
				//Agregamos la empresa a la lista de retorno del metodo.
				resultado.add( empresaConsulta );
			} //Fin del while para obtener la informacion de la empresa.
		}catch( SQLException e ){ 
			log.error( e.getMessage(), e );	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch ( SQLException e ) { 
				log.error( e.getMessage(), e ); 
			} 
		} 

		return resultado;
	}
	
	
	/**
	 * Metodo para actualizar los datos de una empresa proveniente del cliente No facturable y cambiar sus datos
	 * a un cliente facturable.
	 * 
	 * @param idCliente - El id del cliente facturable del cual se modifico la empresa.
	 * @param idEmpresa - El id de la empresa a la cual se actualizara los datos con los datos de un cliente 
	 * facturable.
	 * @return Si la operacion de update fue exitosa o no.
	 */
	@Override
	public ResultadoWS updateEmpresaMigradaAClienteFacturable( Integer idCliente, Integer idEmpresa ) {
		//Definir variables a usar.
		Connection con = null; 
		// Moves one company to another cliente and marks it facturable with fixed values:
		// primerLogin 1, aceptoContrato 0 and activadaFacturable 1. resultado is 1 after any
		// completed update and 0 on SQLException, and both ids must be non-null.
		PreparedStatement pstm = null; 
		StringBuilder sqlSB = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try { 
			sqlSB = new StringBuilder(); 
			// Only these four columns change; the address, RFC and other company data stay as they
			// were.
			sqlSB.append("UPDATE tblEmpresa SET idCliente = ?, primerLogin=1, aceptoContrato=0, activadaFacturable=1 ");
			sqlSB.append("WHERE IdEmpresa = ?"); 
 
 

			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString()); 
			
			//Agregamos los datos al query.
			pstm.setInt(parameterIndex++, idCliente);
			pstm.setInt(parameterIndex++, idEmpresa);
			
			log.info(pstm.toString());

			pstm.executeUpdate();
			
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje( Bundle.get(DaosBundle.UPDATE_OK_GENERIC) );
		}catch ( SQLException e ) {
			log.error( e.getMessage(),e );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC) );
		}finally{ 
			try { 
				pstm.close(); 
				con.close(); 
			} catch ( SQLException e) { 
				log.error( e.getMessage(), e ); 
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje( Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC) );
			} 
		} 

		return resultadoWS; 
	}
	
	//Metodo para obtener la empresa no facturable que contenga el rfc definido y que este en la base de datos.
	@Override
	public EmpresaTO getEmpresaNoFacturableConDBByRfc( String rfc ) {
		//Definir variables para el query y alamcenar la informacion.
		Connection con = null;
		// Finds a non-facturable company with the given RFC whose cliente has no despacho. With
		// several matches the last row read is kept; with none, it returns null.
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuilder sqlSB = null;
		EmpresaTO empresa = null;
		
		try {
			sqlSB = new StringBuilder();
			sqlSB.append("SELECT e.IdEmpresa, e.RFC, e.RazonSocial, e.Calle, e.numExterior, e.numInterior, e.CodigoPostal, ");
			sqlSB.append("e.Colonia, e.Localidad, e.Referencia, e.Telefono1, e.Telefono2, e.Email, e.idMunicipio, e.idEstado, e.idPais, e.CuentaBancaria1, e.CuentaBancaria2, ");
			sqlSB.append("e.IdCliente, e.PrimerLogin, e.nombreComercial, e.fechaAceptacion, e.aceptoContrato, e.activadaFacturable ");
			sqlSB.append("FROM tblEmpresa e ");
			// The LEFT JOIN plus d.idDespacho IS NULL keeps only companies for which no
			// tbldespacho row shares the company's idCliente, so a company under a despacho's
			// cliente is excluded.
			sqlSB.append("LEFT JOIN tbldespacho d ON d.idCliente = e.idCliente ");
			sqlSB.append("WHERE e.activadaFacturable=0 ");
			sqlSB.append("AND d.idDespacho IS NULL ");
			sqlSB.append("AND e.rfc=?");
			
			//Obtenemos la conexion a la bd.
			con = getConnection();
			pstm = con.prepareStatement(sqlSB.toString() );
			
			//Agregamos los parametros necesarios.
			pstm.setString( 1, rfc );
			
			log.info(pstm.toString());
			
			rs = pstm.executeQuery();
			
			//Obtenemos toda la informacion del resultado.
			while( rs.next() ){
				//Crear elemento para guardar la informacion actual obtenida.
				empresa = new EmpresaTO();
				empresa.setIdEmpresa(rs.getInt("IdEmpresa"));
				empresa.setRazonSocial(rs.getString("RazonSocial")); 
				empresa.setRfc(rs.getString("RFC")); 
				empresa.setCalle(rs.getString("Calle")); 
				empresa.setNumExterior(rs.getString("numExterior")); 
				empresa.setNumInterior(rs.getString("numInterior")); 
				empresa.setCodigoPostal(rs.getString("CodigoPostal")); 
				empresa.setColonia(rs.getString("Colonia")); 
				empresa.setLocalidad(rs.getString("Localidad")); 
				empresa.setReferencia(rs.getString("Referencia")); 
				empresa.setTelefono1(rs.getString("Telefono1")); 
				empresa.setTelefono2(rs.getString("Telefono2")); 
				empresa.setEmail(rs.getString("Email")); 
				empresa.setIdMunicipio(rs.getInt("idMunicipio")); 
				empresa.setIdEstado(rs.getInt("idEstado")); 
				empresa.setIdPais(rs.getInt("idPais")); 
				empresa.setCuentaBancaria1(rs.getString("CuentaBancaria1")); 
				empresa.setCuentaBancaria2(rs.getString("CuentaBancaria2")); 
				empresa.setIdCliente(rs.getInt("idCliente"));
				empresa.setPrimerLogin(rs.getInt("PrimerLogin"));
				empresa.setNombreComercial(rs.getString("NombreComercial"));
				empresa.setFechaAceptacion(rs.getDate("fechaAceptacion"));
				empresa.setAceptoContrato(rs.getBoolean("aceptoContrato"));
				empresa.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
			}
		}catch (SQLException e){
			log.error(e.getMessage(),e);	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				con.close(); 
			} catch (SQLException e){ 
				log.error(e.getMessage(),e); 
			} 
		} 
		//Regresar el resultado obtenido actualmente.
		return empresa;
	}
	
	/**
	 * Metodo para obtener la empresa que pueda coincidir con el idDespacho y rfc definido y estar creada la empresa desde
	 * el panel de administracion.
	 * 
	 * @param idDespacho - El idDespacho por el cual se va buscar una empresa desde administracion.
	 * @param rfc - El rfc especifico que debe de ser de la empresa.
	 */
	@Override
	public EmpresaTO getEmpresaByIdDespacho( Integer idDespacho, String rfc ) {
		//Definir variables a usar para ejecutar el query.
		Connection conn = null; 
		// Finds a non-facturable company with the given RFC whose cliente is the cliente of the
		// given despacho. Rows are ordered by idEmpresa and the loop keeps the last, so among ids
		// 8 and 15 it returns 15. Returns null when none matches.
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder strSQL = null; 
		EmpresaTO empresa = null; 
		
		try { 
			//Definir e inicilizar para el armado del query.
			strSQL = new StringBuilder();
			
			//Armamos el query para la obtencion de los datos.
			strSQL.append("SELECT e.IdEmpresa, e.RFC, e.RazonSocial, e.Calle, e.numExterior, e.numInterior, e.CodigoPostal, ");
			strSQL.append("e.Colonia, e.Localidad, e.Referencia, e.Telefono1, e.Telefono2, e.Email, e.idMunicipio, e.idEstado, e.idPais, e.CuentaBancaria1, e.CuentaBancaria2, ");
			strSQL.append("e.IdCliente, e.PrimerLogin, e.nombreComercial, e.fechaAceptacion, e.aceptoContrato, e.activadaFacturable ");
			strSQL.append("FROM tblEmpresa e ");
			strSQL.append("LEFT JOIN tbldespacho d ON d.idCliente = e.idCliente ");
			strSQL.append("WHERE e.activadaFacturable=0 ");
			// Comparing d.idDespacho to a bound value in WHERE discards rows without a despacho,
			// so the LEFT JOIN acts as an inner join here.
			strSQL.append("AND d.idDespacho=? ");
			strSQL.append(" AND e.rfc = ? ");
			strSQL.append(" ORDER BY e.idEmpresa,e.idCliente");

			//Se obtiene la conexion.
			conn = getConnection(); 
			pstm = conn.prepareStatement(strSQL.toString());
			//Insertamos los datos al query.
			pstm.setInt( 1, idDespacho );
			pstm.setString( 2, rfc );
			
			log.info(pstm.toString());
			
			//Ejecutamos el query y almacenamos el resultado.
			rs = pstm.executeQuery();

			//Si se obtuvo el resultado.
			while( rs.next() ){
				//Inicilizamos la clase para almacenar la informacion.
				empresa = new EmpresaTO();
				//Obtenemos los datos del registro.
				empresa.setIdEmpresa( rs.getInt("IdEmpresa") );
				empresa.setRazonSocial( rs.getString("RazonSocial") ); 
				empresa.setRfc( rs.getString("RFC") ); 
				empresa.setCalle( rs.getString("Calle") ); 
				empresa.setNumExterior( rs.getString("numExterior") ); 
				empresa.setNumInterior( rs.getString("numInterior") ); 
				empresa.setCodigoPostal( rs.getString("CodigoPostal") ); 
				empresa.setColonia( rs.getString("Colonia") ); 
				empresa.setLocalidad( rs.getString("Localidad") ); 
				empresa.setReferencia( rs.getString("Referencia") ); 
				empresa.setTelefono1( rs.getString("Telefono1") ); 
				empresa.setTelefono2( rs.getString("Telefono2") ); 
				empresa.setEmail( rs.getString("Email") ); 
				empresa.setIdMunicipio( rs.getInt("idMunicipio") ); 
				empresa.setIdEstado( rs.getInt("idEstado") ); 
				empresa.setIdPais( rs.getInt("idPais") ); 
				empresa.setCuentaBancaria1( rs.getString("CuentaBancaria1") ); 
				empresa.setCuentaBancaria2( rs.getString("CuentaBancaria2") ); 
				empresa.setIdCliente( rs.getInt("idCliente") );
				empresa.setPrimerLogin( rs.getInt("PrimerLogin") );
				empresa.setNombreComercial( rs.getString("NombreComercial") );
				empresa.setFechaAceptacion( rs.getDate("fechaAceptacion") );
				empresa.setAceptoContrato( rs.getBoolean("aceptoContrato") );
				empresa.setActivadaFacturable( rs.getBoolean("activadaFacturable") );
			}
		}catch ( SQLException e ){
			log.error( e.getMessage(),e );	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				conn.close(); 
			} catch (SQLException e){ 
				log.error( e.getMessage(),e ); 
			} 
		} 
		//Regresar el resultado obtenido.
		return empresa; 
	}
	
	//Metodo para convertir la empresa despacho a una empresa facturable, es para agregar extras o avance obra.
	@Override
	public ResultadoWS updateActivadaFacturableConversionEmpresaDespachoAEmpresaExtraCliente( Integer idEmpresa ) {
		//Definir variables a usar.
		Connection con = null; 
		// Marks one company facturable with primerLogin 0 and aceptoContrato 1, the opposite
		// values from updateEmpresaMigradaAClienteFacturable, and leaves idCliente unchanged.
		// resultado is 1 after any completed update and 0 on SQLException.
		PreparedStatement pstm = null; 
		StringBuilder sqlSB = null; 
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try { 
			sqlSB = new StringBuilder(); 
			// The three columns are set to constants, so running the update twice gives the same
			// row state.
			sqlSB.append("UPDATE tblEmpresa SET primerLogin=0, aceptoContrato=1, activadaFacturable=1 ");
			sqlSB.append("WHERE IdEmpresa = ?"); 
 
 

			con = getConnection(); 
			pstm = con.prepareStatement(sqlSB.toString()); 
			
			//Agregamos los datos al query.
			pstm.setInt(parameterIndex++, idEmpresa);
			
			log.info(pstm.toString());

			pstm.executeUpdate();
			
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje( Bundle.get(DaosBundle.UPDATE_OK_GENERIC) );
		}catch ( SQLException e ) {
			log.error( e.getMessage(),e );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje( Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC) );
		}finally{ 
			try { 
				pstm.close(); 
				con.close(); 
			} catch ( SQLException e) { 
				log.error( e.getMessage(), e ); 
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje( Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC) );
			} 
		} 

		return resultadoWS; 
	}
	
	/**
	 * Lists the id, RFC and siec of the companies eligible for the automatic download. A company
	 * qualifies with a current rental of the ADMINISTRADOR_XML module, a non-empty siec and at
	 * least one usable folio of the DESCARGA_XML_SAT module. The list is created before the query,
	 * so it is empty, never null, when no company qualifies.
	 */
	@Override
	public ArrayList<EmpresaTO> getEmpresasParaDescargaXMLSATAutomatica() {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		EmpresaTO consulta = null;
		ArrayList<EmpresaTO> resultado = new ArrayList<>();
		
		try {
			//StringBuilder para armar el query.
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT e.idEmpresa, e.rfc, e.siec ");
			sql.append("FROM tblempresa e ");
			// Enum codes are appended as literals rather than bound. The rental must belong to the
			// company through r.id and be of TipoUnidad.RENTA and entity type CLIENTE_FACTURABLE.
			sql.append("JOIN tblrenta r ON r.id=e.idEmpresa ");
			sql.append("AND r.idTipoUnidadProducto=").append( TipoUnidad.RENTA.getTipo() ).append(" ");
			sql.append("AND r.tipo=").append( TipoEntidad.CLIENTE_FACTURABLE.getTipo() ).append(" ");
			sql.append("AND r.idModulo=").append( Modulo.ADMINISTRADOR_XML.getInt() ).append(" ");
			// Only rentals whose fechaFinal lies after the database's current time count, so an
			// expired rental drops the company.
			sql.append("AND r.fechaFinal > NOW()  ");
			// Both tests are needed: IS NOT NULL excludes missing values and <> '' excludes empty
			// strings.
			sql.append("AND e.siec IS NOT NULL ");
			sql.append("AND e.siec <> '' ");
			// The correlated subquery counts this company's folios that are not expired and still
			// have consumidos below originales. A folio with 100 originales and 100 consumidos
			// does not count, while one with 100 and 40 does.
			sql.append("AND (SELECT COUNT(*) AS folios ");
			sql.append("FROM tblfolio ");
			sql.append("WHERE id=e.idEmpresa ");
			sql.append("AND idModulo=").append( Modulo.DESCARGA_XML_SAT.getInt() ).append(" ");
			sql.append("AND tipo=").append( TipoEntidad.CLIENTE_FACTURABLE.getTipo() ).append(" ");
			sql.append("AND vencido = 0         ");
			sql.append("AND consumidos < originales) > 0");
			
			//Ejecutamos para obtener la conexion.
			conn = getConnection();
			//Preparamos el query.
			pst = conn.prepareStatement( sql.toString() );
			
			log.info(pst.toString());
			
			rs = pst.executeQuery();
			//Recorremos todos los datos obtenidos.
			while( rs.next() ) {
				//Obtenemos los datos actuales.
				consulta = new EmpresaTO();
				consulta.setIdEmpresa( rs.getInt("idEmpresa") );
				consulta.setRfc( rs.getString("rfc") );
				consulta.setSiec( rs.getString("siec") );
				//Agregamos el elemento.
				resultado.add( consulta );
			}
		}catch( SQLException e ) {
			// The statement text is added to the error entry to show which query failed.
			log.error( e.getMessage() + " - " + pst.toString(), e );
		}finally {
			try {
				//Cierre de elementos principales.
				rs.close();
				pst.close();
				conn.close();
			}catch( SQLException e ) {
				log.error( e.getMessage() + " - " + pst.toString(), e );
			}
		}
		
		return resultado;
	}
	
	//Metodo para obtener los datos de la empresa basicos para el envio de la nomina.
	@Override
	public EmpresaNominaVO getEmpresaNominaVOByIdEmpresa( Integer idEmpresa ) {
		//Definir variables a usar para ejecutar el query.
		Connection conn = null; 
		// Loads the payroll data of one company (RFC, curp, registroPatronal and the sncf flag)
		// into an EmpresaNominaVO. Returns null when the id does not exist, and idEmpresa must be
		// non-null since it is unboxed.
		PreparedStatement pstm = null; 
		ResultSet rs  = null; 
		StringBuilder strSQL = null; 
		EmpresaNominaVO empresa = null; 
		
		try { 
			//Definir e inicilizar para el armado del query.
			strSQL = new StringBuilder();
			
			//Armamos el query para la obtencion de los datos.
			strSQL.append("SELECT e.IdEmpresa, e.RFC, e.curp, e.registroPatronal, e.sncf ");
			strSQL.append("FROM tblEmpresa e ");
			strSQL.append("WHERE e.idEmpresa=? ");

			//Se obtiene la conexion.
			conn = getConnection(); 
			pstm = conn.prepareStatement(strSQL.toString());
			//Insertamos los datos al query.
			pstm.setInt( 1, idEmpresa );
			
			log.info(pstm.toString());
			
			//Ejecutamos el query y almacenamos el resultado.
			rs = pstm.executeQuery();

			//Si se obtuvo el resultado.
			while( rs.next() ){
				//Inicilizamos la clase para almacenar la informacion.
				empresa = new EmpresaNominaVO();
				//Obtenemos los datos del registro.
				empresa.setRfc( rs.getString("RFC") );
				empresa.setCurp( rs.getString("curp") );
				empresa.setRegistroPatronal( rs.getString("registroPatronal") );
				empresa.setSncf( rs.getBoolean("sncf") );
			}
		}catch ( SQLException e ){
			log.error( e.getMessage(),e );	  
		}finally{ 
			try { 
				rs.close(); 
				pstm.close(); 
				conn.close(); 
			} catch (SQLException e){ 
				log.error( e.getMessage(),e ); 
			} 
		} 
		//Regresar el resultado obtenido.
		return empresa;
	}
}
