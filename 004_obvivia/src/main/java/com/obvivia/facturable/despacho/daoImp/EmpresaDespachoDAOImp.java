/*
 * Reads and writes rows of tblEmpresaDespacho, each of which links an empresa id to a despacho id
 * and records a status, a text of allowed ejercicios, access flags, the accepting user and date,
 * and an activo flag. Every method gets its own connection from getConnection, builds the SQL
 * text, binds parameters, logs the statement, runs it and closes the JDBC objects in a finally
 * block, so no state is shared between calls. Read methods log SQL errors and return what they
 * hold at that moment (null, false or a partial list) instead of throwing. Write methods report
 * through a ResultadoWS whose resultado is set to 0, with an error message from DaosBundle, when
 * they fail. Most read queries only see rows with activo=1, so setting activo to 0 hides a
 * relation without deleting it.
 */
package com.obvivia.facturable.despacho.daoImp;

import com.obvivia.facturable.despacho.to.EmpresaDespachoTO;
import com.obvivia.facturable.despacho.vo.EmpresaDespachoVO;
import com.obvivia.facturable.empresa.enums.EstatusEmpresaDespacho;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the generic admin DAO contract (getById, getByEntity, insert, update, delete) for the
 * linking table and adds queries and updates keyed by despacho, empresa, status or rfc.
 */
public class EmpresaDespachoDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<EmpresaDespachoTO> {
	/**
	 * Shared by all methods to log each prepared statement before it runs and to log any caught
	 * error message.
	 */
	private static final Logger log = LoggerFactory.getLogger(EmpresaDespachoDAOImp.class);
	/**
	 * Used only by getEmpresasByDespacho to decide whether a status filter is added to the query.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	
	/**
	 * Looks up one row by its primary key, with no activo filter, so deactivated relations are
	 * returned too. It returns null when no row matches or when the query fails. A null id fails
	 * while unboxing in setInt, and that NullPointerException is not caught here, though the
	 * finally block still closes the connection.
	 */
	@Override
	public EmpresaDespachoTO getById(Integer idEmpresaDespacho) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmpresaDespachoTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEmpresaDespacho, IdEmpresa, IdDespacho, IdUsuarioAceptacion, FechaAceptacion, ejercicios, estatus, accesaModulosCliente, activo ");
			strSQL.append("FROM tblEmpresaDespacho WHERE idEmpresaDespacho = ? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresaDespacho);			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The key is unique, so at most one row is read and no list is needed.
			if (rs.next()) {
				consulta = new EmpresaDespachoTO();
				
				consulta.setIdEmpresaDespacho(rs.getInt("idEmpresaDespacho"));
				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setIdDespacho(rs.getInt("IdDespacho"));
				consulta.setIdUsuarioAceptacion(rs.getInt("IdUsuarioAceptacion"));
				consulta.setFechaAceptacion(rs.getTimestamp("FechaAceptacion"));
				consulta.setEjercicios(rs.getString("ejercicios"));
				consulta.setEstatus(rs.getInt("estatus"));
				consulta.setAccesaModulosCliente(rs.getBoolean("accesaModulosCliente"));
				consulta.setActivo(rs.getInt("activo"));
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
		// Null here means either "not found" or "query failed"; callers cannot tell which.
		return consulta;
	}

	/**
	 * Searches active rows by example: each id or status field of the entity that is null or not
	 * positive becomes 0, and 0 disables that filter. The list is empty when nothing matches and
	 * null when the statement fails before it runs.
	 */
	@Override
	public ArrayList<EmpresaDespachoTO> getByEntity(EmpresaDespachoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmpresaDespachoTO> resultado = null;
		EmpresaDespachoTO consulta = null;
		Integer parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEmpresaDespacho, IdEmpresa, IdDespacho, IdUsuarioAceptacion, FechaAceptacion, ejercicios, estatus, accesaModulosCliente, activo ");
			// Each "(?) IN (column, 0)" is true when the bound value equals the column or is 0.
			// For example, with only idDespacho=5 set, the binds are 0,5,0,0,0, so only "5 IN
			// (IdDespacho,0)" narrows the result, together with activo=1.
			strSQL.append("FROM tblEmpresaDespacho WHERE (?) IN (idEmpresaDespacho,0) ");
			strSQL.append("AND (?) IN (IdDespacho,0) ");
			strSQL.append("AND (?) IN (IdEmpresa, 0) ");
			strSQL.append("AND (?) IN (IdUsuarioAceptacion, 0) ");
			strSQL.append("AND (?) IN (estatus, 0) ");
			strSQL.append("AND activo=1");
						
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// The bind order must match the placeholder order in the SQL: idEmpresaDespacho,
			// IdDespacho, IdEmpresa, IdUsuarioAceptacion, estatus. A null entity throws
			// NullPointerException here, and it is not caught.
			pstmt.setInt(parameterIndex++, entity.getIdEmpresaDespacho() != null && entity.getIdEmpresaDespacho() > 0 ? entity.getIdEmpresaDespacho() : 0);
			pstmt.setInt(parameterIndex++, entity.getIdDespacho() != null && entity.getIdDespacho() > 0 ? entity.getIdDespacho() : 0);
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa() != null && entity.getIdEmpresa() > 0 ? entity.getIdEmpresa() : 0);
			pstmt.setInt(parameterIndex++, entity.getIdUsuarioAceptacion() != null && entity.getIdUsuarioAceptacion() > 0 ? entity.getIdUsuarioAceptacion() : 0);
			pstmt.setInt(parameterIndex++, entity.getEstatus() != null && entity.getEstatus() > 0 ? entity.getEstatus() : 0);
						
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();		
			// The list is created only after the query has run, so a failure before this point
			// returns null, while a failure during row reading returns the rows already added.
			resultado = new ArrayList<EmpresaDespachoTO>();
			
			while(rs.next()) {
				consulta = new EmpresaDespachoTO();
				
				consulta.setIdEmpresaDespacho(rs.getInt("idEmpresaDespacho"));
				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setIdDespacho(rs.getInt("IdDespacho"));
				consulta.setIdUsuarioAceptacion(rs.getInt("IdUsuarioAceptacion"));
				consulta.setFechaAceptacion(rs.getTimestamp("FechaAceptacion"));
				consulta.setEjercicios(rs.getString("ejercicios"));
				consulta.setEstatus(rs.getInt("estatus"));
				consulta.setAccesaModulosCliente(rs.getBoolean("accesaModulosCliente"));
				consulta.setActivo(rs.getInt("activo"));
				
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
	 * Inserts a new relation, always with activo=1, and returns the generated key in valor.
	 * accesaModulosCliente is not written, so it takes whatever the table gives it. IdEmpresa,
	 * IdDespacho and estatus must be non-null: unboxing a null throws NullPointerException, which
	 * is caught and reported as resultado 0 with the null-pointer message.
	 */
	@Override
	public ResultadoWS insert(EmpresaDespachoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblEmpresaDespacho (IdEmpresa, IdDespacho, IdUsuarioAceptacion, FechaAceptacion, ejercicios, estatus, activo) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?) ");
			
			conn = getConnection();
			// RETURN_GENERATED_KEYS is needed so that getGeneratedKeys can give back the new
			// idEmpresaDespacho after executeUpdate.
			pstmt = conn.prepareStatement(strSQL.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(index++, entity.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdDespacho());
			
			// A missing or non-positive accepting user is stored as SQL NULL, with type code 0,
			// which is java.sql.Types.NULL.
			if(entity.getIdUsuarioAceptacion() != null && entity.getIdUsuarioAceptacion() > 0)
				pstmt.setInt(index++, entity.getIdUsuarioAceptacion());
			else
				pstmt.setNull(index++, 0);
			
			// A missing acceptance date is stored as NULL. Otherwise the java.util.Date is
			// converted through its epoch milliseconds, because setTimestamp needs a
			// java.sql.Timestamp.
			if(entity.getFechaAceptacion() != null)
				pstmt.setTimestamp(index++, new Timestamp(entity.getFechaAceptacion().getTime()));
			else
				pstmt.setNull(index++, 0);
			
			pstmt.setString(index++, entity.getEjercicios());
			pstmt.setInt(index++, entity.getEstatus());
			// New rows are always created active, whatever activo the entity carries.
			pstmt.setInt(index++, 1);
			
			log.info(pstmt.toString());
			
			// resultado first holds the inserted row count and the message is set to success; both
			// are replaced in the catch block if no generated key comes back.
			resultadoWS.setResultado(pstmt.executeUpdate());	
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			// If the driver returns no key row, the SQLException thrown below is caught by the
			// handler of this same try. That turns resultado to 0 and the message to the insert
			// error, even though the row was written.
			rs = pstmt.getGeneratedKeys();
			
            if(rs.next()) {
                resultadoWS.setValor((int) rs.getLong(1));
            } else {
            	log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
                throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
            }
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				// An exception while closing also sets resultado to 0 and the error message,
				// replacing whatever the try block reported.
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
	 * Overwrites the acceptance user, acceptance date, status, ejercicios and accesaModulosCliente
	 * of the row with idEmpresaDespacho. IdEmpresa, IdDespacho and activo are left unchanged.
	 * resultado is the number of rows changed, so 0 means either no such id or a failure; the
	 * message tells them apart.
	 */
	@Override
	public ResultadoWS update(EmpresaDespachoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEmpresaDespacho SET IdUsuarioAceptacion=?, FechaAceptacion=?, estatus=?, ejercicios=?, accesaModulosCliente=? ");
			strSQL.append("WHERE idEmpresaDespacho=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// IdUsuarioAceptacion, FechaAceptacion and estatus are required here. A null in any of
			// them throws NullPointerException, and the generic Exception handler reports it as an
			// update error.
			pstmt.setInt(index++, entity.getIdUsuarioAceptacion());
			pstmt.setTimestamp(index++, new Timestamp(entity.getFechaAceptacion().getTime()));
			pstmt.setInt(index++, entity.getEstatus());
			pstmt.setString(index++, entity.getEjercicios());
			// A null flag is written as false, so the column never receives SQL NULL from this
			// method.
			pstmt.setBoolean(index++, entity.getAccesaModulosCliente() != null ? entity.getAccesaModulosCliente() : false);
			
			// The key comes last because the WHERE placeholder follows the five SET placeholders.
			pstmt.setInt(index++, entity.getIdEmpresaDespacho());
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

	/**
	 * Physically removes every row for the given despacho and empresa pair, active or not, rather
	 * than a single row by its primary key. resultado is the number of deleted rows, so 0 with the
	 * success message means the pair had no rows.
	 */
	@Override
	public ResultadoWS delete(EmpresaDespachoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblEmpresaDespacho WHERE idDespacho=? AND idEmpresa=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, entity.getIdDespacho());
			pstmt.setInt(2, entity.getIdEmpresa());
			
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
	 * Lists the relations of one despacho, one entry per empresa, with company data, access flags,
	 * a user name and a computed permiteConfigurarEjercicios flag. statusList is optional and
	 * limits the estatus values. The list is empty when nothing matches and null when the query
	 * fails before running.
	 */
	public ArrayList<EmpresaDespachoVO> getEmpresasByDespacho(Integer idDespacho, ArrayList<Integer> statusList){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmpresaDespachoVO> resultado = null;
		EmpresaDespachoVO consulta = null;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT u.usuario, ed.idEmpresaDespacho, ed.estatus, d.idDespacho, e.idEmpresa, e.razonSocial, e.rfc, e.email, ");
			sql.append("e.activadaFacturable, ed.accesaModuloExterno, ed.accesaRepositorio, ed.activo, ");
			/* Se valida que la empresa haya sido activada por facturable, no tenga rentas de modulos de cliente
			 * asociadas con vigencia a futuro y no pertenezca al cliente del despacho, para verificar si se mostrara la opcion de 
			 * configurar ejercicios */
			sql.append("CASE WHEN e.activadaFacturable = true AND ed.estatus IN(").append(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus()).append(") ");
			// The counting subquery must return 0 for the CASE to give true, so a single
			// future-ending rental of any module other than the two excluded ones turns
			// configurarEjercicios off.
			sql.append("AND ((SELECT COUNT(*) AS rentasActivas FROM tblrenta WHERE id=ed.idEmpresa AND tipo=").append(TipoEntidad.CLIENTE_FACTURABLE.getTipo()).append(" ")
			.append("AND idModulo NOT IN(").append(Modulo.ADMINISTRADOR_FACTURABLE.getInt()).append(",").append(Modulo.DEFAULT.getInt()).append(") ").append("AND fechaFinal > NOW()) = 0) ");
			// The despacho's own idCliente is looked up through tbldespacho, and every empresa of
			// that client is excluded from configuration.
			sql.append("AND (ed.idEmpresa NOT IN (SELECT idEmpresa FROM tblempresa WHERE idCliente = (SELECT idCliente FROM tbldespacho WHERE idDespacho=ed.idDespacho))) ");
			sql.append("THEN true ELSE false END AS configurarEjercicios ");
			sql.append("FROM tblempresadespacho ed ");
			sql.append("LEFT JOIN tbldespacho d ON d.idDespacho=ed.idDespacho ");
			sql.append("LEFT JOIN tblempresa e ON e.idEmpresa=ed.idEmpresa ");
			// Only users of type 12 whose idPadre is the empresa are joined. usuario is null when
			// there is none.
			sql.append("LEFT JOIN (SELECT idUsuario, usuario, idPadre FROM tblUsuario WHERE idTipoUsuario = 12) AS u ON u.idPadre = e.idEmpresa ");
			sql.append("WHERE ed.idDespacho = ? AND ed.activo=1 ");
			
			// Status values are concatenated into the SQL as literals rather than bound, because
			// the list length varies. For [1,3] the loop builds "1,3," and the trailing comma is
			// dropped, giving "AND ed.estatus IN(1,3)". When listIsEmpty reports the list as
			// empty, no status filter is added at all.
			StringBuilder status = new StringBuilder();
			if(!generalUtils.listIsEmpty(statusList)) {
				for(Integer e : statusList) {
					status.append(e).append(",");
				}
				sql.append("AND ed.estatus IN(").append(status.deleteCharAt(status.length()-1).toString()).append(") ");
			}
						
			// Grouping by idEmpresa collapses the extra rows that the user join can produce when
			// an empresa has several matching users, so each empresa appears once. The list is
			// sorted by company name.
			sql.append("GROUP BY (ed.idEmpresa) ORDER BY e.razonSocial");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idDespacho);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new ArrayList<EmpresaDespachoVO>();
			
			while(rs.next()) {
				consulta = new EmpresaDespachoVO();
				
				consulta.setIdEmpresaDespacho(rs.getInt("idEmpresaDespacho"));
				consulta.setEstatus(rs.getInt("estatus"));
				// The despacho and empresa come from LEFT JOINs, so a missing joined row yields
				// SQL NULL, which getInt returns as 0.
				consulta.setIdDespacho(rs.getInt("IdDespacho"));
				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setRazonSocialEmpresa(rs.getString("razonSocial"));
				consulta.setRfcEmpresa(rs.getString("rfc"));
				consulta.setEmailEmpresa(rs.getString("email"));
				consulta.setActivadaFacturable(rs.getBoolean("activadaFacturable"));
				consulta.setAccesaModuloExterno(rs.getBoolean("accesaModuloExterno"));
				consulta.setAccesaRepositorio(rs.getBoolean("accesaRepositorio"));
				consulta.setActivo(rs.getBoolean("activo"));
				consulta.setUsuario(rs.getString("usuario"));
				consulta.setPermiteConfigurarEjercicios(rs.getBoolean("configurarEjercicios"));
				
				resultado.add(consulta);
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
		
		return resultado;
	}
	
	/**
	 * Returns the ejercicios text of the accepted, active relation between the given despacho and
	 * empresa. It is null when there is no such relation or the query fails.
	 */
	public String getEjerciciosPermitidosPorEmpresa(Integer idDespacho, Integer idEmpresa){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String resultado = null;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ejercicios FROM tblempresadespacho ");
			sql.append("WHERE idDespacho=? AND idEmpresa=? AND activo=1 AND estatus=").append(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
						
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idDespacho);
			pstmt.setInt(2, idEmpresa);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();			
			
			// If several rows match, each one overwrites the previous value, so the last row read
			// is returned.
			while(rs.next()) {			
				resultado = rs.getString("ejercicios");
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
		
		return resultado;
	}
	
	/**
	 * Collects idEmpresa and ejercicios for every accepted, active relation of one despacho. The
	 * other fields of each TO stay unset. The list is empty when there are no matches and null
	 * when the query fails before running.
	 */
	public ArrayList<EmpresaDespachoTO> getEjerciciosPermitidosPorEmpresasDeDespacho(Integer idDespacho){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmpresaDespachoTO> resultado = null;
		EmpresaDespachoTO consulta = null;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idEmpresa,ejercicios FROM tblempresadespacho ");
			sql.append("WHERE idDespacho=? ANd activo=1 AND estatus=").append(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
						
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idDespacho);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			resultado = new ArrayList<EmpresaDespachoTO>();
			
			while(rs.next()) {
				consulta = new EmpresaDespachoTO();
				
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setEjercicios(rs.getString("ejercicios"));				
				
				resultado.add(consulta);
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
		
		return resultado;
	}
	
	/**
	 * Sets only the status of one relation by primary key, leaving the acceptance data and activo
	 * untouched. A null estatus or id throws NullPointerException, which is reported as an update
	 * error. resultado is the affected row count.
	 */
	public ResultadoWS actualizarEstatus(Integer idEmpresaDespacho, EstatusEmpresaDespacho estatus) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEmpresaDespacho SET estatus=? ");
			strSQL.append("WHERE idEmpresaDespacho=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());			
			
			// getEstatus supplies the integer code that is stored in the column.
			pstmt.setInt(index++, estatus.getEstatus());			
			pstmt.setInt(index++, idEmpresaDespacho);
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
	
	/**
	 * Turns accesaModuloExterno on or off for the active relations between the given despacho and
	 * empresa. resultado counts the changed rows, so 0 means no active relation for that pair.
	 */
	public ResultadoWS updateModuloExterno(Integer idDespacho, Integer idEmpresa, boolean activado){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEmpresaDespacho SET accesaModuloExterno=? ");
			strSQL.append("WHERE idEmpresa=? AND idDespacho=? AND activo=1 ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setBoolean(index++, activado);		
			pstmt.setInt(index++, idEmpresa);
			// The empresa id is bound before the despacho id, because the WHERE clause names
			// idEmpresa first.
			pstmt.setInt(index++, idDespacho);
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
	
	/**
	 * Same pattern as updateModuloExterno but for the accesaRepositorio flag. It changes only
	 * active rows of the pair, and resultado is the number of rows changed.
	 */
	public ResultadoWS updateModuloRepositorio(Integer idDespacho, Integer idEmpresa, boolean activado){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEmpresaDespacho SET accesaRepositorio=? ");
			strSQL.append("WHERE idEmpresa=? AND idDespacho=? AND activo=1 ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setBoolean(index++, activado);		
			pstmt.setInt(index++, idEmpresa);
			pstmt.setInt(index++, idDespacho);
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
	
	/**
	 * Finds the accepted, active relation of an empresa with any despacho and maps it to a TO that
	 * also carries the external-module and repository flags. It returns null when there is none or
	 * when the query fails.
	 */
	public EmpresaDespachoTO getRelacionUnicaActiva(Integer idEmpresa) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmpresaDespachoTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idEmpresaDespacho, IdEmpresa, IdDespacho, IdUsuarioAceptacion, FechaAceptacion, ejercicios, estatus, accesaModulosCliente, ");
			strSQL.append("accesaModuloExterno, accesaRepositorio, activo ");
			strSQL.append("FROM tblEmpresaDespacho WHERE idEmpresa=? And activo=1 ");
			strSQL.append("AND estatus=").append(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// There is no ORDER BY, so if an empresa has more than one accepted active relation,
			// whichever row the database returns first is used.
			if (rs.next()) {
				consulta = new EmpresaDespachoTO();
				
				consulta.setIdEmpresaDespacho(rs.getInt("idEmpresaDespacho"));
				consulta.setIdEmpresa(rs.getInt("IdEmpresa"));
				consulta.setIdDespacho(rs.getInt("IdDespacho"));
				consulta.setIdUsuarioAceptacion(rs.getInt("IdUsuarioAceptacion"));
				consulta.setFechaAceptacion(rs.getTimestamp("FechaAceptacion"));
				consulta.setEjercicios(rs.getString("ejercicios"));
				consulta.setEstatus(rs.getInt("estatus"));
				consulta.setAccesaModulosCliente(rs.getBoolean("accesaModulosCliente"));
				consulta.setAccesaModuloExterno(rs.getBoolean("accesaModuloExterno"));
				consulta.setAccesaRepositorio(rs.getBoolean("accesaRepositorio"));
				consulta.setActivo(rs.getInt("activo"));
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
		return consulta;
	}
	
	/**
	 * Same search as getRelacionUnicaActiva but joined with tbldespacho and tblempresa, so it also
	 * returns names, rfc and email of both sides. accesaRepositorio is not selected here, so that
	 * field stays unset in the VO.
	 */
	public EmpresaDespachoVO getRelacionUnicaActivaVO(Integer idEmpresa) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmpresaDespachoVO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ed.idEmpresaDespacho, ed.IdEmpresa, ed.IdDespacho, ed.IdUsuarioAceptacion, ed.FechaAceptacion, ed.ejercicios, ed.estatus, ");
			strSQL.append("ed.accesaModulosCliente, ed.accesaModuloExterno, ed.activo, d.razonSocial, d.rfc, d.email, e.razonSocial, e.rfc, e.email, e.activadaFacturable ");
			strSQL.append("FROM tblEmpresaDespacho ed ");
			strSQL.append("LEFT JOIN tbldespacho d ON d.idDespacho = ed.idDespacho ");
			strSQL.append("LEFT JOIN tblempresa e ON e.idEmpresa = ed.idEmpresa ");
			strSQL.append("WHERE ed.idEmpresa=? AND ed.activo=1 ");
			strSQL.append("AND ed.estatus=").append(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				consulta = new EmpresaDespachoVO();
				
				// Columns are read with table-qualified labels because both joined tables supply
				// razonSocial, rfc and email. An unqualified label would be ambiguous between the
				// despacho and the empresa.
				consulta.setIdEmpresaDespacho(rs.getInt("ed.idEmpresaDespacho"));
				consulta.setIdEmpresa(rs.getInt("ed.IdEmpresa"));
				consulta.setIdDespacho(rs.getInt("ed.IdDespacho"));
				consulta.setIdUsuarioAceptacion(rs.getInt("ed.IdUsuarioAceptacion"));
				consulta.setFechaAceptacion(rs.getTimestamp("FechaAceptacion"));
				consulta.setEjercicios(rs.getString("ed.ejercicios"));
				consulta.setEstatus(rs.getInt("ed.estatus"));
				consulta.setAccesaModulosCliente(rs.getBoolean("ed.accesaModulosCliente"));
				consulta.setAccesaModuloExterno(rs.getBoolean("ed.accesaModuloExterno"));
				consulta.setActivo(rs.getBoolean("ed.activo"));
				
				// With the LEFT JOIN, these despacho fields come back null when the relation
				// points to a despacho row that does not exist.
				consulta.setRazonSocialDespacho(rs.getString("d.razonSocial"));
				consulta.setRfcDespacho(rs.getString("d.rfc"));
				
				consulta.setRazonSocialEmpresa(rs.getString("e.razonSocial"));
				consulta.setRfcEmpresa(rs.getString("e.rfc"));
				consulta.setEmailEmpresa(rs.getString("e.email"));
				consulta.setActivadaFacturable(rs.getBoolean("e.activadaFacturable"));
				consulta.setEmailDespacho(rs.getString("d.email"));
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
		return consulta;
	}
	
	/**
	 * Reads the raw status code of one relation by primary key, regardless of activo, and converts
	 * it with EstatusEmpresaDespacho.getEnum.
	 */
	public EstatusEmpresaDespacho getEstatusByEmpresaDespacho(Integer idEmpresaDespacho) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer status = null;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT estatus FROM tblempresadespacho ");
			sql.append("WHERE idEmpresaDespacho=?");
						
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idEmpresaDespacho);			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();	
			
			// status stays null when no row matches or the query fails, and that null is what
			// getEnum receives.
			while(rs.next()) {			
				status = rs.getInt("estatus");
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
		
		return EstatusEmpresaDespacho.getEnum(status);
	}
	
	/**
	 * Tells whether the active relation between the given despacho and empresa has
	 * accesaModulosCliente set. It starts as false, so no matching row and a failed query both
	 * give false.
	 */
	public Boolean modulosAdministrativosHabilitados(Integer idDespacho, Integer idEmpresa) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Boolean acceso = false;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT accesaModulosCliente FROM tblempresadespacho ");
			sql.append("WHERE idDespacho=? AND idEmpresa=? AND activo=1");
						
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idDespacho);
			pstmt.setInt(2, idEmpresa);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();	
			
			// getBoolean maps SQL NULL to false. If several active rows match, the last one read
			// decides.
			while(rs.next()) {			
				acceso = rs.getBoolean("accesaModulosCliente");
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
		
		return acceso;
	}
	
	/**
	 * Soft-deletes an empresa's relations that are in the given status by setting activo=0, so the
	 * activo=1 queries here no longer see them. The status code is written into the SQL text, and
	 * a null estatus throws NullPointerException before the statement is prepared, which is
	 * reported as an update error.
	 */
	public ResultadoWS desactivaRelacionesByEstatus(Integer idEmpresa, EstatusEmpresaDespacho estatus) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEmpresaDespacho SET activo=0 ");
			strSQL.append("WHERE idEmpresa=? ");
			strSQL.append(" AND estatus=").append(estatus.getEstatus());
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());			
			
			pstmt.setInt(index++, idEmpresa);
			log.info(pstmt.toString());
			
			// The row count is immediately replaced by 1, so on success the result is 1 whether
			// zero or many rows were deactivated.
			resultado.setResultado(pstmt.executeUpdate());	
			resultado.setResultado(1);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}
	
	/**
	 * Lists the active relations of an empresa whose status is AVISO_ENVIADO, with the same joined
	 * despacho and empresa data as getRelacionUnicaActivaVO. The list is empty when none exist and
	 * null when the query fails before running.
	 */
	public ArrayList<EmpresaDespachoVO> getRelacionesEnviadasVO(Integer idEmpresa) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmpresaDespachoVO> resultado = null;
		EmpresaDespachoVO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT ed.idEmpresaDespacho, ed.IdEmpresa, ed.IdDespacho, ed.IdUsuarioAceptacion, ed.FechaAceptacion, ed.ejercicios, ed.estatus, ");
			strSQL.append("ed.accesaModulosCliente, ed.accesaModuloExterno, ed.activo, d.razonSocial, d.rfc, d.email, e.razonSocial, e.rfc, e.email, e.activadaFacturable ");
			strSQL.append("FROM tblEmpresaDespacho ed ");
			strSQL.append("LEFT JOIN tbldespacho d ON d.idDespacho = ed.idDespacho ");
			strSQL.append("LEFT JOIN tblempresa e ON e.idEmpresa = ed.idEmpresa ");
			strSQL.append("WHERE ed.idEmpresa=? AND ed.activo=1 ");
			strSQL.append("AND ed.estatus=").append(EstatusEmpresaDespacho.AVISO_ENVIADO.getEstatus());
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// Created after the query runs, so a failure while reading rows returns the relations
			// collected up to that point.
			resultado = new ArrayList<EmpresaDespachoVO>();
			
			while (rs.next()) {
				consulta = new EmpresaDespachoVO();
				
				consulta.setIdEmpresaDespacho(rs.getInt("ed.idEmpresaDespacho"));
				consulta.setIdEmpresa(rs.getInt("ed.IdEmpresa"));
				consulta.setIdDespacho(rs.getInt("ed.IdDespacho"));
				consulta.setIdUsuarioAceptacion(rs.getInt("ed.IdUsuarioAceptacion"));
				consulta.setFechaAceptacion(rs.getTimestamp("FechaAceptacion"));
				consulta.setEjercicios(rs.getString("ed.ejercicios"));
				consulta.setEstatus(rs.getInt("ed.estatus"));
				consulta.setAccesaModulosCliente(rs.getBoolean("ed.accesaModulosCliente"));
				consulta.setAccesaModuloExterno(rs.getBoolean("ed.accesaModuloExterno"));
				consulta.setActivo(rs.getBoolean("ed.activo"));
				
				consulta.setRazonSocialDespacho(rs.getString("d.razonSocial"));
				consulta.setRfcDespacho(rs.getString("d.rfc"));
				
				consulta.setRazonSocialEmpresa(rs.getString("e.razonSocial"));
				consulta.setRfcEmpresa(rs.getString("e.rfc"));
				consulta.setEmailEmpresa(rs.getString("e.email"));
				consulta.setActivadaFacturable(rs.getBoolean("e.activadaFacturable"));
				consulta.setEmailDespacho(rs.getString("d.email"));
								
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
	 * Marks one relation as accepted: it stores the accepting user, the allowed ejercicios, the
	 * client-module access flag, the current time as the acceptance date and the RELACION_ACEPTADA
	 * status. On success resultado is reported as 1 whatever the affected row count, including 0
	 * for an unknown id.
	 */
	public ResultadoWS aceptarRelacion(Integer idEmpresaDespacho, Integer idUsuarioAceptacion, String ejercicios, Boolean accesaModulosCliente){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEmpresaDespacho SET idUsuarioAceptacion=?, ejercicios=?, accesaModulosCliente=?, fechaAceptacion=?, estatus=? ");
			strSQL.append("WHERE idEmpresaDespacho=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// A null idUsuarioAceptacion or accesaModulosCliente fails while unboxing. The generic
			// Exception handler catches it and reports an update error, and nothing is written.
			pstmt.setInt(index++, idUsuarioAceptacion);	
			pstmt.setString(index++, ejercicios);
			pstmt.setBoolean(index++, accesaModulosCliente);
			// The acceptance time is the server's current clock at call time, not a value supplied
			// by the caller.
			pstmt.setTimestamp(index++, new Timestamp(new Date().getTime()));
			pstmt.setInt(index++, EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus());
			
			pstmt.setInt(index++, idEmpresaDespacho);
			log.info(pstmt.toString());
			
			resultado.setResultado(pstmt.executeUpdate());		
			resultado.setResultado(1);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}
	
	/**
	 * Marks one relation as rejected and records who rejected it and when, reusing the acceptance
	 * user and date columns. ejercicios and the access flags are left as they were. On success
	 * resultado is 1 regardless of how many rows matched.
	 */
	public ResultadoWS rechazarRelacion(Integer idEmpresaDespacho, Integer idUsuarioAceptacion){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			// The timestamp is taken when the call is made, and the status code comes from
			// RELACION_RECHAZADA.
			strSQL.append("UPDATE tblEmpresaDespacho SET idUsuarioAceptacion=?, fechaAceptacion=?, estatus=? ");
			strSQL.append("WHERE idEmpresaDespacho=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(index++, idUsuarioAceptacion);	
			pstmt.setTimestamp(index++, new Timestamp(new Date().getTime()));
			pstmt.setInt(index++, EstatusEmpresaDespacho.RELACION_RECHAZADA.getEstatus());
			
			pstmt.setInt(index++, idEmpresaDespacho);
			log.info(pstmt.toString());
			
			resultado.setResultado(pstmt.executeUpdate());		
			resultado.setResultado(1);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}
	
	/**
	 * Changes only the ejercicios text and the client-module access flag of one relation, without
	 * touching its status, acceptance user or date. A null flag throws NullPointerException,
	 * reported as an update error. On success resultado is 1 regardless of the row count.
	 */
	public ResultadoWS actualizarRelacion(Integer idEmpresaDespacho, String ejercicios, Boolean accesaModulosCliente){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblEmpresaDespacho SET  ejercicios=?, accesaModulosCliente=? ");
			strSQL.append("WHERE idEmpresaDespacho=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(index++, ejercicios);
			pstmt.setBoolean(index++, accesaModulosCliente);			
			pstmt.setInt(index++, idEmpresaDespacho);
			log.info(pstmt.toString());
			
			resultado.setResultado(pstmt.executeUpdate());		
			resultado.setResultado(1);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultado.setResultado(0);
				resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}
	
	/**
	 * Returns the name and rfc of the despachos related to the empresa with the given rfc, keeping
	 * only rows whose fechaFinal falls after the moment 90 days before now. The list is empty when
	 * nothing qualifies and null when the query fails before running.
	 */
	public ArrayList<EmpresaDespachoVO> existeEmpresaDespachoByRfc(String rfc){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmpresaDespachoVO> resultado = null;
		EmpresaDespachoVO consulta = null;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT d.razonSocial, d.rfc ");
			sql.append("FROM tblempresadespacho ed ");
			sql.append("LEFT JOIN tbldespacho d ON d.idDespacho = ed.idDespacho ");
			sql.append("LEFT JOIN tblempresa e ON e.idEmpresa = ed.idEmpresa ");
			// These status and activo conditions belong to the ON clause of the tblempresa join,
			// not to the WHERE clause.
			sql.append("AND ed.estatus=").append(EstatusEmpresaDespacho.RELACION_ACEPTADA.getEstatus()).append(" ");
			sql.append(" AND ed.activo=1 ");
			/*Validamos que el despacho tenga el modulo de administrador de despacho con vigencia en los ultimos 90 dias*/
			sql.append("LEFT JOIN tblrenta r ON r.id = ed.idDespacho AND r.tipo=").append(TipoEntidad.DESPACHO.getTipo()).append(" ");
			sql.append(" AND r.idModulo=").append(Modulo.ADMIN_DESPACHO.getInt()).append(" ");
			sql.append(" WHERE e.rfc=? ");
			// Because e.rfc and fechaFinal are tested in WHERE, joined rows that lack a matching
			// empresa or rental are dropped. If now is the 100th day of a year, only rentals
			// ending after day 10 pass. There is no DISTINCT, so a despacho with several
			// qualifying rentals appears once per rental.
			sql.append(" AND date_sub(NOW(), INTERVAL 90 DAY) < fechaFinal");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, rfc);
					
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// Each entry carries only the despacho's razonSocial and rfc; every other field of the
			// VO stays unset.
			resultado = new ArrayList<EmpresaDespachoVO>();
			
			while(rs.next()) {
				consulta = new EmpresaDespachoVO();
				
				consulta.setRazonSocialDespacho(rs.getString("d.razonSocial"));
				consulta.setRfcDespacho(rs.getString("d.rfc"));
				
				resultado.add(consulta);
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
		
		return resultado;
	}
}
