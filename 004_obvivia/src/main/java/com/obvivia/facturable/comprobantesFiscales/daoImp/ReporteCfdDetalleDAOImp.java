/*
 * Implements ReporteCfdDetalleDAO with plain JDBC over tblReporteCfdDetalle. Each method takes a
 * connection from getConnection, prepares one statement, binds parameters by position, logs the
 * statement text and executes it. Exceptions are logged instead of thrown: the read catches any
 * Exception, and the writes catch SQLException only. A failed read therefore returns null, and a
 * write that fails before executing returns 0. Each finally block closes resources, through
 * closeResources for the read and by hand for the writes.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ReporteCfdDetalleDAO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteCfdDetalleTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteCfdDetalleDAOImp extends AbstractDAO implements ReporteCfdDetalleDAO {
	
	private static final Logger log = LoggerFactory.getLogger(ReporteCfdDetalleDAOImp.class);

	/**
	 * Both filters treat 0 as a wildcard. A detail id of 0 with idReporteCfd 7 returns every
	 * detail of report 7, while a nonzero detail id narrows the result to that row. The list is
	 * empty when nothing matches and null if the query fails before the list is created. A failure
	 * while iterating returns the rows read so far.
	 */
	@Override
	public ArrayList<ReporteCfdDetalleTO> getReportesCfdDetalleById(ReporteCfdDetalleTO reporteCfdDetalle, DBSessionTO session ) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<ReporteCfdDetalleTO> ReporteCfdDetalles = null;
		
		try {
			StringBuilder strSQL = 
					new StringBuilder()
							.append("SELECT ")
								.append("IdReporteCfdDetalle, ")
								.append("IdReporteCfd, ")
								.append("IdCfd, ")
								.append("RfcReceptor, ")
								.append("Serie, ")
								.append("Folio, ")
								.append("AnioAprobacion, ")
								.append("NoAprobacion, ")
								.append("Fecha, ")
								.append("Total, ")
								.append("TotalImpuestosTrasladados, ")
								.append("EstadoComprobante, ")
								.append("EfectoComprobante, ")
								.append("Pedimento, ")
								.append("FechaPedimento, ")
								.append("Aduana ")
							.append("FROM tblReporteCfdDetalle ")
							.append("WHERE (?) IN (IdReporteCfdDetalle, 0) ")
							.append("AND (?) IN (IdReporteCfd, 0) ");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, reporteCfdDetalle.getidReporteCfdDetalle());
			pstmt.setInt(2, reporteCfdDetalle.getidReporteCfd());
			
			// The statement is logged at info level before each execution, and its text depends on
			// the driver's toString.
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			ReporteCfdDetalles = new ArrayList<ReporteCfdDetalleTO>();
			
			while (rs.next()) {
				ReporteCfdDetalleTO ReporteCfdDetalleConsulta = new ReporteCfdDetalleTO();
				ReporteCfdDetalleConsulta.setidReporteCfdDetalle(rs.getInt("IdReporteCfdDetalle"));
				ReporteCfdDetalleConsulta.setidReporteCfd(rs.getInt("IdReporteCfd"));
				ReporteCfdDetalleConsulta.setidCfd(rs.getInt("IdCfd"));
				ReporteCfdDetalleConsulta.setrfcReceptor(rs.getString("RfcReceptor"));
				ReporteCfdDetalleConsulta.setserie(rs.getString("Serie"));
				ReporteCfdDetalleConsulta.setfolio(rs.getString("Folio"));
				ReporteCfdDetalleConsulta.setanioAprobacion(rs.getInt("AnioAprobacion"));
				ReporteCfdDetalleConsulta.setnoAprobacion(rs.getInt("NoAprobacion"));
				// Timestamp columns yield null for SQL NULL. The getInt columns above yield 0 for
				// NULL, so a missing AnioAprobacion reads as 0.
				ReporteCfdDetalleConsulta.setfecha(rs.getTimestamp("Fecha"));
				ReporteCfdDetalleConsulta.settotal(rs.getBigDecimal("Total"));
				ReporteCfdDetalleConsulta.settotalImpuestosTrasladados(rs.getBigDecimal("TotalImpuestosTrasladados"));
				ReporteCfdDetalleConsulta.setestadoComprobante(rs.getString("EstadoComprobante"));
				ReporteCfdDetalleConsulta.setefectoComprobante(rs.getString("EfectoComprobante"));
				ReporteCfdDetalleConsulta.setpedimento(rs.getString("Pedimento"));
				ReporteCfdDetalleConsulta.setfechaPedimento(rs.getTimestamp("FechaPedimento"));
				ReporteCfdDetalleConsulta.setaduana(rs.getString("Aduana"));
				
				ReporteCfdDetalles.add(ReporteCfdDetalleConsulta);
				
			}
		} catch (Exception e) {
			log.error( e.getMessage() + " - " +  pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		
		return ReporteCfdDetalles;
	}

	/**
	 * Returns the generated key of the new row, 0 if executeUpdate fails, or the update count if
	 * no key row comes back. The column list puts NoAprobacion before AnioAprobacion, so
	 * parameters 6 and 7 must keep that order even though the SELECT lists them the other way
	 * round.
	 */
	@Override
	public Integer insertReporteCfdDetalle(ReporteCfdDetalleTO reporteCfdDetalle, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer valor = 0;
		
		try {
			StringBuilder strSQL = 
					new StringBuilder()
							.append("INSERT INTO tblReporteCfdDetalle (")
								.append("IdReporteCfd, ")
								.append("IdCfd, ")
								.append("RfcReceptor, ")
								.append("Serie, ")
								.append("Folio, ")
								.append("NoAprobacion, ")
								.append("AnioAprobacion, ")
								.append("Fecha, ")
								.append("Total, ")
								.append("TotalImpuestosTrasladados, ")
								.append("EstadoComprobante, ")
								.append("EfectoComprobante, ")
								.append("Pedimento, ")
								.append("FechaPedimento, ")
								.append("Aduana")
							.append(") ")
							.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, reporteCfdDetalle.getidReporteCfd());
			pstmt.setInt(2, reporteCfdDetalle.getidCfd());
			pstmt.setString(3, reporteCfdDetalle.getrfcReceptor());
			pstmt.setString(4, reporteCfdDetalle.getserie());
			pstmt.setString(5, reporteCfdDetalle.getfolio());
			pstmt.setInt(6, reporteCfdDetalle.getnoAprobacion());
			pstmt.setInt(7, reporteCfdDetalle.getanioAprobacion());
			// getfecha must be non-null because getTime() is called on it unguarded. The resulting
			// NullPointerException is not an SQLException, so it escapes the catch.
			pstmt.setTimestamp(8, new Timestamp(reporteCfdDetalle.getfecha().getTime()));
			pstmt.setBigDecimal(9, reporteCfdDetalle.gettotal());
			pstmt.setBigDecimal(10, reporteCfdDetalle.gettotalImpuestosTrasladados());
			pstmt.setString(11, reporteCfdDetalle.getestadoComprobante());	
			pstmt.setString(12, reporteCfdDetalle.getefectoComprobante());	
			pstmt.setString(13, reporteCfdDetalle.getpedimento());
			// A missing fechaPedimento is stored as SQL NULL typed as TIMESTAMP.
			if (reporteCfdDetalle.getfechaPedimento()!= null) {
				pstmt.setTimestamp(14, new Timestamp( reporteCfdDetalle.getfechaPedimento().getTime()));
			} else {
				pstmt.setNull(14, Types.TIMESTAMP);
			}	
			
			pstmt.setString(15, reporteCfdDetalle.getaduana());
			
			log.info(pstmt.toString());
			
			valor = pstmt.executeUpdate();
			// Keys are read only when a row was inserted. The loop leaves the last key returned in
			// valor, replacing the update count.
			if(valor > 0){
				// The id returned is the key generated for the row inserted by this statement.
				rs = pstmt.getGeneratedKeys();
				while (rs.next()) {
					valor= rs.getInt(1);
				}
			}
		} catch (SQLException e) {
			log.error( e.getMessage() + " - " +  pstmt.toString(), e);
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch(SQLException e){
				log.error( e.getMessage() + " - " +  pstmt.toString(), e);
			}
			
		}
		
		return valor;
	}

	/**
	 * Rewrites every data column of the row named by idReporteCfdDetalle and returns the rows
	 * changed, 0 when none matched or the statement failed. AnioAprobacion is last in the SET
	 * list, so it binds at 15 and the id at 16. Reordering the SQL requires renumbering these
	 * setters.
	 */
	@Override
	public Integer updateReporteCfdDetalle(ReporteCfdDetalleTO reporteCfdDetalle, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		Integer valor = 0;
		
		try {
			StringBuilder strSQL = 
					new StringBuilder()
							.append("UPDATE tblReporteCfdDetalle SET ")
								.append("IdReporteCfd=?, ")
								.append("IdCfd=?, ")
								.append("RfcReceptor=?, ")
								.append("Serie=?, ")
								.append("Folio=?, ")
								.append("NoAprobacion=?, ")
								.append("Fecha=?, ")
								.append("Total=?, ")
								.append("TotalImpuestosTrasladados=?, ")
								.append("EstadoComprobante=?, ")
								.append("EfectoComprobante=?, ")
								.append("Pedimento=?, ")
								.append("FechaPedimento=?, ")
								.append("Aduana=?, ")
								.append("AnioAprobacion=? ")
							.append("WHERE IdReporteCfdDetalle=? ");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, reporteCfdDetalle.getidReporteCfd());
			pstmt.setInt(2, reporteCfdDetalle.getidCfd());
			pstmt.setString(3, reporteCfdDetalle.getrfcReceptor());
			pstmt.setString(4, reporteCfdDetalle.getserie());
			pstmt.setString(5, reporteCfdDetalle.getfolio());
			pstmt.setInt(6, reporteCfdDetalle.getnoAprobacion());
			// As in insert, getfecha must be non-null here.
			pstmt.setTimestamp(7, new Timestamp(reporteCfdDetalle.getfecha().getTime()));
			pstmt.setBigDecimal(8, reporteCfdDetalle.gettotal());
			pstmt.setBigDecimal(9, reporteCfdDetalle.gettotalImpuestosTrasladados());
			pstmt.setString(10, reporteCfdDetalle.getestadoComprobante());	
			pstmt.setString(11, reporteCfdDetalle.getefectoComprobante());	
			pstmt.setString(12, reporteCfdDetalle.getpedimento());
			if (reporteCfdDetalle.getfechaPedimento()!= null) {
				pstmt.setTimestamp(13, new Timestamp( reporteCfdDetalle.getfechaPedimento().getTime()));
			} else {
				pstmt.setNull(13, Types.TIMESTAMP);
			}				
			pstmt.setString(14, reporteCfdDetalle.getaduana());
			pstmt.setInt(15, reporteCfdDetalle.getanioAprobacion());
			pstmt.setInt(16, reporteCfdDetalle.getidReporteCfdDetalle());
			
			log.info(pstmt.toString());
			valor = pstmt.executeUpdate();
		} catch (SQLException e) {
			log.error( e.getMessage() + " - " +  pstmt.toString(), e);
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch(SQLException e){
				log.error( e.getMessage() + " - " +  pstmt.toString(), e);
			}
			
		}
		
		return valor;
	}

	/**
	 * Physically removes the row with this idReporteCfdDetalle. It returns 1 when the row existed
	 * and 0 when it did not or an SQLException occurred.
	 */
	@Override
	public Integer deleteReporteCfdDetalle(ReporteCfdDetalleTO reporteCfdDetalle, DBSessionTO session) {
				
		Connection conn = null;
		PreparedStatement pstmt = null;

		Integer valor = 0;
		
		try {
			StringBuilder strSQL = 
					new StringBuilder()
							.append("DELETE FROM tblReporteCfdDetalle ")
							.append("WHERE IdReporteCfdDetalle=?");
					
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, reporteCfdDetalle.getidReporteCfdDetalle());

			log.info(pstmt.toString());
			
			valor = pstmt.executeUpdate();
		} catch (SQLException e) {
			log.error( e.getMessage() + " - " +  pstmt.toString(), e);
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch(SQLException e){
				log.error( e.getMessage() + " - " +  pstmt.toString(), e);
			}
			
		}
		
		return valor;
	}

}
