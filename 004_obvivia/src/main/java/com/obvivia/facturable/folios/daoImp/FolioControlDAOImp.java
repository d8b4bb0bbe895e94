/*
 * Reads, inserts and updates rows of the FolioControl table, each limited to the company id held
 * in the DBSessionTO. Every method gets its own connection from getConnection(session), binds
 * parameters by position, logs the statement, and closes the statement and connection in a finally
 * block. SQL errors are logged and not rethrown. The read methods then return null or whatever was
 * read before the error. The write methods return a ResultadoWS whose message is the generic error
 * text.
 */
package com.obvivia.facturable.folios.daoImp;

import com.obvivia.facturable.folios.dao.FolioControlDAO;
import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolioControlDAOImp extends AbstractDAO implements FolioControlDAO{
	
	private static final Logger logger = LoggerFactory.getLogger(FolioControlDAOImp.class);
	
	/**
	 * Returns an empty list when nothing matches. It returns null when the connection, prepare or
	 * execute step fails, because the list is only created after the query has run.
	 */
	@Override
	public ArrayList<FolioControlTO> getFolioControlByIdFolio(FolioControlTO folioControl, DBSessionTO session){
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ArrayList<FolioControlTO> foliosControl=null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdFolioControl, Serie, FolioActual, idFolio, anio, mes, semana, dia ");
			strSQL.append("FROM FolioControl ");
			// Passing 0 matches every row because "0 IN (IdFolioControl, 0)" is always true, so an
			// id of 0 lists every row of the session's company; any other value matches at most
			// the row with that id.
			strSQL.append("WHERE (?) IN (IdFolioControl, 0) ");
			strSQL.append("AND IdEmpresa = ? ");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			
			// The order of the bindings must follow the placeholders: the folio-control id first,
			// then the company.
			int paramater=1;
			pstmt.setInt(paramater, folioControl.getIdFolioControl());
			paramater++;
			pstmt.setInt(paramater, session.getIdEmpresa());
			
			logger.info(pstmt.toString());
			rs=pstmt.executeQuery();
			
			foliosControl = new ArrayList<>();
			FolioControlTO folioConsulta;
			while(rs.next()) {
				folioConsulta = new FolioControlTO();
				
				folioConsulta.setIdFolioControl(rs.getInt("IdFolioControl"));
				folioConsulta.setSerie(rs.getString("Serie"));
				folioConsulta.setFolioActual(rs.getInt("FolioActual"));
				folioConsulta.setIdFolio(rs.getInt("idFolio"));
				folioConsulta.setAnio(rs.getInt("anio"));
				folioConsulta.setMes(rs.getInt("mes"));
				folioConsulta.setSemana(rs.getInt("semana"));
				folioConsulta.setDia(rs.getInt("dia"));
				
				foliosControl.add(folioConsulta);
			}
			
		}catch (SQLException e) {
			// The exception is swallowed, so a failure while reading rows returns the rows already
			// added to the list.
			logger.error(e.getMessage());
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return foliosControl;
	}

	/**
	 * Returns the newest matching row, or null if no row matches or the query fails before a row
	 * is read.
	 */
	@Override
	public FolioControlTO getFolioControlByFolio(FolioControlTO folioControl, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		FolioControlTO folioConsulta=null;
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdFolioControl, IdEmpresa, Serie, FolioActual, idFolio, anio, mes, semana, dia  ");
			strSQL.append("FROM FolioControl ");
			strSQL.append("WHERE (?) in (idFolio,0) ");
			strSQL.append("AND (?) in (anio,0) ");
			strSQL.append("AND (?) in (mes,0) ");
			strSQL.append("AND (?) in (semana,0) ");
			strSQL.append("AND (?) in (dia,0) ");
			strSQL.append("AND IdEmpresa = ? ");
			// Column 1 is IdFolioControl, so among all matches only the row with the highest id is
			// returned.
			strSQL.append("ORDER BY 1 desc LIMIT 1");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			
			
			// Each of idFolio, anio, mes, semana and dia is bound as 0 when it is null or not
			// positive, and 0 makes its "(?) in (col,0)" test true for every row. For example,
			// idFolio 5 and mes 3 with the rest null binds 5,0,3,0,0. That matches rows with
			// idFolio 5 and mes 3 in any anio, semana or dia.
			int paramater=1;
			pstmt.setInt(paramater, (folioControl.getIdFolio()!=null && folioControl.getIdFolio()>0)?folioControl.getIdFolio():0 );
			paramater++;
			pstmt.setInt(paramater, (folioControl.getAnio()!=null && folioControl.getAnio()>0)?folioControl.getAnio():0);
			paramater++;
			pstmt.setInt(paramater, (folioControl.getMes()!=null && folioControl.getMes()>0)?folioControl.getMes():0);
			paramater++;
			pstmt.setInt(paramater, (folioControl.getSemana()!=null && folioControl.getSemana()>0)?folioControl.getSemana():0);
			paramater++;
			pstmt.setInt(paramater, (folioControl.getDia()!=null && folioControl.getDia()>0)?folioControl.getDia():0);
			paramater++;
			pstmt.setInt(paramater, session.getIdEmpresa());
			
			logger.info(pstmt.toString());
			rs=pstmt.executeQuery();
			
			if(rs.next()) {
				
				//datos
				folioConsulta = new FolioControlTO();
				
				folioConsulta.setIdFolioControl(rs.getInt("IdFolioControl"));
				folioConsulta.setSerie(rs.getString("Serie"));
				folioConsulta.setFolioActual(rs.getInt("FolioActual"));
				folioConsulta.setIdFolio(rs.getInt("idFolio"));
				folioConsulta.setAnio(rs.getInt("anio"));
				folioConsulta.setMes(rs.getInt("mes"));
				folioConsulta.setSemana(rs.getInt("semana"));
				folioConsulta.setDia(rs.getInt("dia"));
			}
			
		}catch (SQLException e) {
			logger.error(e.getMessage());
		}finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		
		return folioConsulta;
	}

	@Override
	public ResultadoWS insertFolioControl(FolioControlTO folioControl, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		Integer parameterIndex=Integer.valueOf(1);
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO FolioControl ");
			//columnas
			strSQL.append("(IdEmpresa, Serie, FolioActual, idFolio, anio, ");
			strSQL.append("mes, semana, dia) ");
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?) ");
			conn=getConnection(session);
			// RETURN_GENERATED_KEYS is required so that getGeneratedKeys below can return the new
			// IdFolioControl.
			pstmt=conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			
			//parámetros
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, folioControl.getSerie());
			pstmt.setInt(parameterIndex++, folioControl.getFolioActual());
			pstmt.setInt(parameterIndex++, folioControl.getIdFolio());
			pstmt.setInt(parameterIndex++, folioControl.getAnio());
			pstmt.setInt(parameterIndex++, folioControl.getMes());
			pstmt.setInt(parameterIndex++, folioControl.getSemana());
			pstmt.setInt(parameterIndex++, folioControl.getDia());
			
			
			logger.info(pstmt.toString());
			// Resultado holds the affected-row count, which is 1 for a single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the key is read. If no key comes back, the catch
			// replaces it with the error message, but resultado keeps the row count.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			//recuperación del id
			rs=pstmt.getGeneratedKeys();
			if(rs.next()) {
				// Valor carries the generated IdFolioControl, narrowed from long to int.
				resultadoWS.setValor((int)rs.getLong(1));
			}else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends control to the catch below, so a missing key is reported the
				// same way as a failed insert.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
			
		}catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateFolioControl(FolioControlTO folioControl, DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultadoWS resultadoWS=new ResultadoWS();
		Integer parameterIndex=Integer.valueOf(1);
		try {
			StringBuilder strSQL = new StringBuilder();
			// IdEmpresa is set to the same session company that the WHERE clause requires, so an
			// update never moves a row to another company.
			strSQL.append("UPDATE FolioControl SET IdEmpresa=?, Serie=?, FolioActual=? ");
			strSQL.append("WHERE IdFolioControl=? AND IdEmpresa=?");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			
			//parámetros
			pstmt.setInt(parameterIndex++,session.getIdEmpresa());
			pstmt.setString(parameterIndex++, folioControl.getSerie());
			pstmt.setInt(parameterIndex++, folioControl.getFolioActual());
			pstmt.setInt(parameterIndex++, folioControl.getIdFolioControl());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			logger.info(pstmt.toString());
			// A result of 0 means no row had that IdFolioControl within the session's company. The
			// success message is still set in that case.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		}catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			
		}finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

}
