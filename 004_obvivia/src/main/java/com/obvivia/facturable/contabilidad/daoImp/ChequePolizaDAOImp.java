/*
 * Reads and writes cheque records in tblChequePoliza and their export copies in
 * tblChequePolizaExportacionSat over plain JDBC, using a connection obtained on each call from the
 * inherited getConnection(session). Each method opens its own connection, prepares one statement,
 * logs its text, maps rows into transfer objects and closes everything in finally. The methods
 * keep no instance fields, so calls need no particular order. Reads log and swallow SQLException
 * and then return an empty list or null. Writes report their outcome through a ResultadoWS holding
 * a row count and a bundle message instead of throwing. Deletion only clears activo, and the
 * active-only queries then stop returning the row.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.ChequePolizaDAO;
import com.obvivia.facturable.contabilidad.to.ChequePolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ChequePolizaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChequePolizaDAOImp extends AbstractDAO implements ChequePolizaDAO{
	private static final Logger log = LoggerFactory.getLogger(ChequePolizaDAOImp.class);

	/**
	 * Returns every row of the export table, with no filter and no activo condition. If a
	 * SQLException is raised partway through the loop, the list still holds the rows mapped before
	 * the failure, so a short or empty list does not prove the table is short or empty.
	 */
	public ArrayList<ChequePolizaExportacionSatTO> getBChequePolizaExportacionRespaldo(DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs = null;
		ChequePolizaExportacionSatTO consulta = null;
		ArrayList<ChequePolizaExportacionSatTO> resultado= new ArrayList<ChequePolizaExportacionSatTO>();

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idExportacion, idChequePoliza, idMovimiento, noCheque, ctaOrigen, idBanco, claveBanco, nombreBanco, fecha, importe, beneficiario ");
			sql.append("FROM tblChequePolizaExportacionSat");
			
			conn = getConnection(session);
			pstmt= conn.prepareStatement(sql.toString());

			log.info(pstmt.toString());

			rs= pstmt.executeQuery();

			while(rs.next()) {
				consulta = new  ChequePolizaExportacionSatTO();
				consulta.setIdExportacion(rs.getInt("idExportacion"));
				consulta.setIdChequePoliza(rs.getInt("idChequePoliza"));

				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setNoCheque(rs.getString("noCheque"));
				consulta.setCtaOrigen(rs.getString("ctaOrigen"));
				consulta.setIdBanco(rs.getInt("idBanco"));
				// The export object's setter is setCveBanco, while ChequePolizaTO uses
				// setClaveBanco for the same column in getByIdMovimientoExportacion.
				consulta.setCveBanco(rs.getString("claveBanco"));
				consulta.setNombreBanco(rs.getString("nombreBanco"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setBeneficiario(rs.getString("beneficiario"));

				resultado.add(consulta);
			}
		}catch(SQLException e) {
			// If getConnection or prepareStatement failed, pstmt is still null here and is logged
			// as null.
			log.error(e.getMessage()+" - "+pstmt, e);
		}finally{
			try {
				// The close order is result set, statement, then connection; any that was never
				// opened is skipped.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(), e);
			}
		}
		return resultado;
	}
	
	
	/**
	 * The filter (?) IN (idMovimiento,0) matches rows whose idMovimiento equals the argument, and
	 * an argument of 0 matches every active row. idMovimiento must be non-null, because unboxing
	 * it for setInt throws NullPointerException, which is not caught here.
	 */
	public ChequePolizaTO getByIdMovimiento(Integer idMovimiento, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs = null;
		ChequePolizaTO resultado= null;
		int index = 1;
		
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idChequePoliza, idMovimiento, noCheque, ctaOrigen, idBanco, fecha, importe, beneficiario ");
			sql.append("FROM tblChequePoliza WHERE (?) IN (idMovimiento,0) AND activo=1 ");
			
			conn = getConnection(session);
			pstmt= conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, idMovimiento);

			log.info(pstmt.toString());
			rs= pstmt.executeQuery();
			
			// Only the first row is mapped. With an argument of 0 the result depends on the order
			// the database returns rows in. The method returns null when nothing matches or the
			// query fails.
			if(rs.next()) {
				resultado = new  ChequePolizaTO();
				resultado.setIdChequePoliza(rs.getInt("idChequePoliza"));
				resultado.setIdMovimiento(rs.getInt("idMovimiento"));
				resultado.setNoCheque(rs.getString("noCheque"));
				resultado.setCtaOrigen(rs.getString("ctaOrigen"));
				resultado.setIdBanco(rs.getInt("idBanco"));
				resultado.setFecha(rs.getTimestamp("fecha"));
				resultado.setImporte(rs.getBigDecimal("importe"));
				resultado.setBeneficiario(rs.getString("beneficiario"));
			}
		}catch(SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(), e);
			}
		}
		return resultado;
	}
	
	/**
	 * Each argument of 0 turns its own condition off. For example, idExportacion=0 and
	 * idMovimiento=15 return the first export row for movement 15 from any export. There is no
	 * activo check, and unlike getById the bank key and bank name are also filled.
	 */
	public ChequePolizaTO getByIdMovimientoExportacion(Integer idExportacion, Integer idMovimiento, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs = null;
		ChequePolizaTO resultado= null;
		int index = 1;
		
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idChequePoliza, idMovimiento, noCheque, ctaOrigen, idBanco, claveBanco, nombreBanco, fecha, importe, beneficiario ");
			sql.append("FROM tblChequePolizaExportacionSat WHERE (?) IN (idExportacion,0) AND (?) IN (idMovimiento,0)");
			conn = getConnection(session);
			
			pstmt= conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, idExportacion);
			pstmt.setInt(index++, idMovimiento);


			log.info(pstmt.toString());
			rs= pstmt.executeQuery();
			
			if(rs.next()) {
				resultado = new  ChequePolizaTO();
				resultado.setIdChequePoliza(rs.getInt("idChequePoliza"));
				resultado.setIdMovimiento(rs.getInt("idMovimiento"));
				resultado.setNoCheque(rs.getString("noCheque"));
				resultado.setCtaOrigen(rs.getString("ctaOrigen"));
				resultado.setIdBanco(rs.getInt("idBanco"));
				resultado.setClaveBanco(rs.getString("claveBanco"));
				resultado.setNombreBanco(rs.getString("nombreBanco"));
				resultado.setFecha(rs.getTimestamp("fecha"));
				resultado.setImporte(rs.getBigDecimal("importe"));
				resultado.setBeneficiario(rs.getString("beneficiario"));
			}
		}catch(SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
		}finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(), e);
			}
		}
		return resultado;
	}


	@Override
	public ResultadoWS insert(ChequePolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblChequePoliza (idMovimiento,noCheque,ctaOrigen,idBanco,fecha, importe,beneficiario,activo) ");
			sql.append("VALUES (?,?,?,?,? ,?,?,?) ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);

			// A null idMovimiento or idBanco fails on unboxing, and a null fecha fails on getTime.
			// Each raises NullPointerException, which the second catch turns into resultado 0 with
			// the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdMovimiento());
			pstmt.setString(parameterIndex++, entity.getNoCheque());
			pstmt.setString(parameterIndex++, entity.getCtaOrigen());
			pstmt.setInt(parameterIndex++, entity.getIdBanco());
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			pstmt.setString(parameterIndex++, entity.getBeneficiario());
			// New rows are always stored as active, so the activo=1 queries can find them straight
			// away.
			pstmt.setBoolean(parameterIndex++, true);

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs= pstmt.getGeneratedKeys();
			if(rs.next()) {
				// The first generated-key column is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int) rs.getLong(1));
			}else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing key is raised as a SQLException so the catch below reports it. That
				// replaces the row count already stored in resultado with 0 and the insert error
				// message.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A close failure here also overwrites a successful result with 0 and the insert error
			// message.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ChequePolizaTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ChequePolizaTO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idChequePoliza, idMovimiento, noCheque, ctaOrigen, idBanco, fecha, importe, beneficiario ");
			sql.append("FROM tblChequePoliza WHERE (?) IN (idChequePoliza,0) AND activo=1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new ChequePolizaTO();
				consulta.setIdChequePoliza(rs.getInt("idChequePoliza"));
				
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setNoCheque(rs.getString("noCheque"));
				consulta.setCtaOrigen(rs.getString("ctaOrigen"));
				consulta.setIdBanco(rs.getInt("idBanco"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setBeneficiario(rs.getString("beneficiario"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(), e);
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<ChequePolizaTO> getByEntity(ChequePolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ChequePolizaTO consulta = null;
		ArrayList<ChequePolizaTO> resultado = new ArrayList<ChequePolizaTO>();
		int index = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idChequePoliza, idMovimiento, noCheque, ctaOrigen, idBanco, fecha, importe, beneficiario ");
			sql.append("FROM tblChequePoliza WHERE (?) IN (idChequePoliza,0) AND activo=1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, entity.getIdChequePoliza()!=null?entity.getIdChequePoliza():0);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				consulta = new ChequePolizaTO();
				consulta.setIdChequePoliza(rs.getInt("idChequePoliza"));
				
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setNoCheque(rs.getString("noCheque"));
				consulta.setCtaOrigen(rs.getString("ctaOrigen"));
				consulta.setIdBanco(rs.getInt("idBanco"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setBeneficiario(rs.getString("beneficiario"));
				// The query returns only activo=1 rows, so the flag is set to true without being
				// read.
				consulta.setActivo(true);
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage()+" - "+pstmt.toString(), e);
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS update(ChequePolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblChequePoliza SET noCheque=?, ctaOrigen=?, idBanco=?, fecha=?, importe=?, beneficiario=? ");
			sql.append("WHERE idChequePoliza=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setString(parameterIndex++, entity.getNoCheque());
			pstmt.setString(parameterIndex++, entity.getCtaOrigen());
			pstmt.setInt(parameterIndex++, entity.getIdBanco());
			// A null fecha, or a null idBanco or idChequePoliza on unboxing, is caught by the
			// general Exception branch below and reported as an update error.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setBigDecimal(parameterIndex++, entity.getImporte());
			pstmt.setString(parameterIndex++, entity.getBeneficiario());
			
			pstmt.setInt(parameterIndex++, entity.getIdChequePoliza());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);

			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(),e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(ChequePolizaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblChequePoliza SET activo=0 WHERE idChequePoliza=? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// A null idChequePoliza throws NullPointerException on unboxing, and this method does
			// not catch it.
			pstmt.setInt(1, entity.getIdChequePoliza());

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+pstmt, e);
			// On SQL failure this path sets only the delete error message. resultado is not
			// assigned by this method here.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(),e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}

}
