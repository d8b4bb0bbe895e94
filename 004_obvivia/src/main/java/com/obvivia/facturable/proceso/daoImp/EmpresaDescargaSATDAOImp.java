/*
 * Keeps tblempresadescargasat rows, one per company, download month and year, and moves them
 * through their statuses. insert queues a row as POR_DESCARGAR, and existeRegistroProgramado can
 * check for a pending duplicate first. consultaEmpresasParaDecargaXMLSAT lists the pending rows
 * with the company RFC and siec. actualizaEstatusDescarga marks chosen rows DESCARGANDO, and
 * actualizaResultadoDescargaXMLSAT later writes the outcome only on rows still DESCARGANDO. Each
 * method opens and closes its own connection from getConnection, and SQL errors are logged and
 * turned into a zero result, an empty list or false instead of being thrown.
 */
package com.obvivia.facturable.proceso.daoImp;

import com.obvivia.facturable.proceso.enums.EstatusEmpresaDescargaSAT;
import com.obvivia.facturable.proceso.to.EmpresaDescargaSatTO;
import com.obvivia.facturable.proceso.vo.EmpresaDescargaSatVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmpresaDescargaSATDAOImp extends FAdminAbstractDAO{
	
	private static final Logger log = LoggerFactory.getLogger(EmpresaDescargaSATDAOImp.class);
	
	/**
	 * Instance used only for formatFecha in getByEntity; the current time elsewhere comes from the
	 * static DateUtils.getFechaActual.
	 */
	private DateUtils dateUtils = new DateUtils();
	
	/**
	 * Insert empresaDescargaSAT DATABASE
	 */
	public ResultadoWS insert(EmpresaDescargaSatTO entity) {
		
		// The status is always written as POR_DESCARGAR and fechaRegistro as now, whatever the
		// entity holds. On success, resultado holds the affected-row count and valor holds the
		// generated id. On an SQL error, resultado is 0 with the insert error message.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		// Incremented after each set call, so the set calls must follow the column order of the
		// INSERT: idEmpresa 1, idEstatus 2, fechaRegistro 3, mesDescarga 4, anioDescarga 5.
		Integer parameterIndex=1;
		
		try{
			
			StringBuilder sql = new StringBuilder();
			
			sql.append("INSERT INTO tblempresadescargasat (idEmpresa, idEstatus, fechaRegistro, mesDescarga, anioDescarga) ");
			sql.append("VALUES (?,?,?,?,?)");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setInt(parameterIndex++, EstatusEmpresaDescargaSAT.POR_DESCARGAR.getEstatus());
			pstmt.setTimestamp(parameterIndex++, new Timestamp(DateUtils.getFechaActual().getTime()));
			pstmt.setInt(parameterIndex++, entity.getMesDescarga());
			pstmt.setInt(parameterIndex++, entity.getAnioDescarga());
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			if(rs.next()) {
				// The key is read as a long and narrowed to int for valor.
				resultado.setValor((int)rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown into this method's own catch, so a missing key is reported as resultado 0
				// with the insert error message.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}catch(SQLException e){
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally{	
			try{			
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage());
				// A close failure replaces the message but leaves resultado as it was.
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}			
		}		
		return resultado;
	
	}

	/**
	 * Returns rows filtered by company and status, ordered by id. On an SQL error, the rows read
	 * so far are returned, so an error and no match can look alike.
	 */
	public ArrayList<EmpresaDescargaSatTO> getByEntity(EmpresaDescargaSatTO entity) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmpresaDescargaSatTO consulta = null;
		ArrayList<EmpresaDescargaSatTO> resultado = new ArrayList<EmpresaDescargaSatTO>();
		
		int index=1;
		try{
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idEmpresaDescargaSat, idEmpresa, idEstatus, fechaRegistro, fechaInicio, fechaCompletado, resultado, mesDescarga, anioDescarga ");
			sql.append("FROM tblempresadescargasat ");		
			// Binding 0 turns each condition into a wildcard, because 0 is always in (column, 0).
			// Example: idEmpresa null and idEstatus 2 binds 0 and 2, which returns every company's
			// rows with status 2.
			sql.append("WHERE (?) IN (idEmpresa,0) ");
			sql.append("AND (?) IN (idEstatus,0) ");
			sql.append(" ORDER BY idEmpresaDescargaSat");
				
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			
			// Null or non-positive ids become 0, the wildcard value.
			pstmt.setInt(index++, ( entity.getIdEmpresa() != null && entity.getIdEmpresa() > 0 ? entity.getIdEmpresa() : 0 ) );
			pstmt.setInt(index++, ( entity.getIdEstatus() != null && entity.getIdEstatus() > 0 ? entity.getIdEstatus() : 0 ) );
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()){
				consulta = new EmpresaDescargaSatTO();
				consulta.setIdEmpresaDescargaSat(rs.getInt("idEmpresaDescargaSat"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdEstatus(rs.getInt("idEstatus"));
				consulta.setResultado(rs.getString("resultado"));
				// fechaRegistro is formatted without a null check. fechaInicio and fechaCompletado
				// are checked because they stay null until actualizaEstatusDescarga and
				// actualizaResultadoDescargaXMLSAT set them.
				consulta.setFechaRegistro(dateUtils.formatFecha(rs.getTimestamp("fechaRegistro").getTime(), null));
				consulta.setFechaInicio(rs.getTimestamp("fechaInicio") != null ? dateUtils.formatFecha(rs.getTimestamp("fechaInicio").getTime(), null) : null);
				consulta.setFechaCompletado(rs.getTimestamp("fechaCompletado") != null ? dateUtils.formatFecha(rs.getTimestamp("fechaCompletado").getTime(), null) : null);
				consulta.setResultado(rs.getString("resultado"));
				consulta.setMesDescarga(rs.getInt("mesDescarga"));
				consulta.setAnioDescarga(rs.getInt("anioDescarga"));
				resultado.add(consulta);
			}
		}catch(SQLException e){
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();	
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}			
		}	
		return resultado;		
	}
	
	/**
	 *  Obtenemos la información de empresas para consultar los XML al WS de SAT
	 */

	public ArrayList<EmpresaDescargaSatVO> consultaEmpresasParaDecargaXMLSAT(){
		
		// Lists the POR_DESCARGAR rows with the company RFC and siec, ordered by RFC. The LEFT
		// JOIN keeps a row even when no tblempresa row matches, leaving rfc and siec null.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		EmpresaDescargaSatVO consulta = null;
		ArrayList<EmpresaDescargaSatVO> resultado = new ArrayList<EmpresaDescargaSatVO>();

		try{
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT eds.idEmpresaDescargaSat, eds.idEmpresa, e.rfc, e.siec, eds.mesDescarga, eds.anioDescarga ");
			sql.append("FROM tblempresadescargasat eds ");		
			sql.append("LEFT JOIN tblempresa e ON e.idEmpresa = eds.idEmpresa ");
			// The status number is appended into the SQL text as a literal instead of being bound
			// as a parameter.
			sql.append("WHERE eds.idEstatus=").append(EstatusEmpresaDescargaSAT.POR_DESCARGAR.getEstatus()).append(" ");
			sql.append("ORDER BY e.rfc");
				
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()){
				consulta = new EmpresaDescargaSatVO();
				consulta.setIdEmpresaDescargaSat(rs.getInt("eds.idEmpresaDescargaSat"));
				consulta.setIdEmpresa(rs.getInt("eds.idEmpresa"));
				consulta.setRfc(rs.getString("e.rfc"));
				consulta.setSiec(rs.getString("e.siec"));
				consulta.setMesDescarga(rs.getInt("eds.mesDescarga"));
				consulta.setAnioDescarga(rs.getInt("eds.anioDescarga"));
				resultado.add(consulta);
			}
		}catch(SQLException e){
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();	
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}			
		}	
		return resultado;
	}
	
	/**
	 * Actualiza el estatus de la bitacora para las empresas listadas
	 */
	
	public ResultadoWS actualizaEstatusDescarga(ArrayList<Integer> idsList) {
		
		// Sets the listed rows to DESCARGANDO and stamps fechaInicio with the current time.
		// resultado is the number of rows changed, or 0 on any exception.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblempresadescargasat SET idEstatus=").append(EstatusEmpresaDescargaSAT.DESCARGANDO.getEstatus()).append(", ");
			sql.append("fechaInicio=?").append(" ");
			// For ids [4, 7, 9], getIds returns "4,7,9", giving IN(4,7,9). A null or empty list
			// yields IN(), which is not valid SQL, so the call ends in the catch with resultado 0.
			sql.append("WHERE idEmpresaDescargaSat IN(").append(this.getIds(idsList)).append(")");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setTimestamp(1, new Timestamp(DateUtils.getFechaActual().getTime()));
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch(Exception e){
			log.error(e.getMessage());
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e){
				log.error(e.getMessage());
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultado;
	}
	
	/**
	 * Obtiene una cadena con los id´s de los registros que se deben actualizar
	 */
	private String getIds(ArrayList<Integer> ids) {
		// Joins the ids with commas and then drops the trailing one: [4, 7] builds "4,7," and
		// returns "4,7". When no ids are appended, the result is an empty string.
		StringBuilder idsBuilder = new StringBuilder();
		GeneralUtils generalUtils = new GeneralUtils();
		
		if (!generalUtils.listIsEmpty(ids)) {
			for(Integer id:ids){
				idsBuilder.append(id).append(",");
			}
		}
		
		if(idsBuilder.length() > 0){
			return idsBuilder.deleteCharAt(idsBuilder.length() - 1).toString();	
		} else {
			return "";
		}				
	}
	
	/**
	 * Validamos si una empresa ya tiene pendiente un registro de descarga para el mismo mes
	 */
	public Boolean existeRegistroProgramado(Integer idEmpresa, Integer mesDescarga, Integer anioDescarga) {
		
		// Returns true when the company already has a POR_DESCARGAR row for that month and year.
		// Rows already DESCARGANDO or finished do not count, and an SQL error yields false.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean resultado = false;

		try{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idEmpresaDescargaSat FROM tblempresadescargasat ");
			sql.append("WHERE idEmpresa=? ");
			sql.append("AND idEstatus=").append(EstatusEmpresaDescargaSAT.POR_DESCARGAR.getEstatus()).append(" ");
			sql.append("AND mesDescarga=? ");
			sql.append(" AND anioDescarga=?");
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idEmpresa);
			pstmt.setInt(2, mesDescarga);
			pstmt.setInt(3, anioDescarga);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// One matching row is enough; the query is not limited, so further rows are simply not
			// read.
			if(rs.next()) {
				resultado = true;
			}	
		}catch(SQLException e){
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally{
			try{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();	
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + pstmt.toString(), e);
			}			
		}	
		return resultado;
	}
	
	/**
	 * Actualiza el resultado de la descarga después de consultar al WS
	 */
	public ResultadoWS actualizaResultadoDescargaXMLSAT(Integer idEmpresa, Integer mesConsulta, Integer anioConsulta, 
		String resultado, EstatusEmpresaDescargaSAT estatus) {	
		// Matches rows by company, month, year and DESCARGANDO status instead of by id, so every
		// DESCARGANDO row for that combination gets the result text, fechaCompletado set to now
		// and the status taken from estatus. resultado is 0 when no such row exists.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblempresadescargasat SET idEstatus=").append(estatus.getEstatus()).append(", ");
			sql.append("resultado=?, fechaCompletado=? ");
			// idEmpresa is appended as a literal while month and year are bound. The bound indices
			// follow the order of the ? marks: resultado 1, fechaCompletado 2, mesConsulta 3,
			// anioConsulta 4.
			sql.append(" WHERE idEmpresa=").append(idEmpresa).append(" ");
			sql.append("AND idEstatus=").append(EstatusEmpresaDescargaSAT.DESCARGANDO.getEstatus()).append(" ");
			sql.append("AND mesDescarga=? ");
			sql.append(" AND anioDescarga=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, resultado);
			pstmt.setTimestamp(2, new Timestamp(DateUtils.getFechaActual().getTime()));
			pstmt.setInt(3, mesConsulta);
			pstmt.setInt(4, anioConsulta);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch(Exception e){
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e){
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
