/*
 * Stores and retrieves the stamping data of a retention payment in tbltimbradorif, keyed by
 * idRetencionPago. insert copies the fields of a CfdiTimbradoTO into one new row and reports the
 * affected-row count and a bundle message in a ResultadoWS. getCfdiTimbrado reads that row back
 * into a CfdiTimbradoTO, with the stamping date rendered as text. The TO field idCfd maps to the
 * idRetencionPago column in both directions, so the id used to insert is the id to query by. Both
 * methods take their connection from the DBSessionTO and close it themselves.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimbradoRIFDAOImp extends AbstractDAO {
	private static final Logger log = LoggerFactory.getLogger(TimbradoRIFDAOImp.class);

	public ResultadoWS insert(CfdiTimbradoTO cfdiTimbradoTO, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		Integer parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			
			sql.append( "INSERT INTO tbltimbradorif (idRetencionPago, fechaTimbrado, uuid, noCertificadoSAT, selloRIF, selloSAT, cadenaOriginalSAT, idEstatusTimbre) " );
			sql.append( "VALUES (?,?,?,?,?,?,?,?)" );
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(		parameterIndex++, cfdiTimbradoTO.getIdCfd()				 );
			pstmt.setString(	parameterIndex++, cfdiTimbradoTO.getFechaTimbrado()		 );
			pstmt.setString(	parameterIndex++, cfdiTimbradoTO.getUuid()				 );
			pstmt.setString(	parameterIndex++, cfdiTimbradoTO.getNumeroCertificadoSAT() );
			// selloCFD of the transfer object is written to the selloRIF column, which
			// getCfdiTimbrado reads back under the selloCFD alias.
			pstmt.setString(	parameterIndex++, cfdiTimbradoTO.getSelloCFD()			 );
			pstmt.setString(	parameterIndex++, cfdiTimbradoTO.getSelloSAT()			 );
			pstmt.setString(	parameterIndex++, cfdiTimbradoTO.getCadenaOriginalSAT()	 );
			pstmt.setInt(		parameterIndex++, cfdiTimbradoTO.getIdStatusTimbre()	 );

			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje( ResourceBundleUtil.getString( DaosBundle.INSERT_OK_GENERIC ) );

		} catch (SQLException e) {
			// The null check lets a failure in getConnection, which happens before any statement
			// exists, be logged without statement text.
			log.error( e.getMessage() + " - " + ( pstmt != null ? pstmt.toString() : "" ), e );
			resultado.setResultado(0);
			resultado.setMensaje( ResourceBundleUtil.getString( DaosBundle.INSERT_ERROR_GENERIC ) );
		} finally {
			try {
				if( pstmt != null ) {
					pstmt.close();
				}
				if( conn != null ) {
					conn.close();	
				}
				
			} catch (Exception e) {
				log.error( e.getMessage() + " - " + ( pstmt != null ? pstmt.toString() : "" ), e );
				resultado.setResultado(0);
				resultado.setMensaje( ResourceBundleUtil.getString( DaosBundle.INSERT_ERROR_GENERIC ) );
			}
		}
		return resultado;
	}

	public CfdiTimbradoTO getCfdiTimbrado(int cfdiId, DBSessionTO session){
	
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer parameterIndex = 1;
		
		CfdiTimbradoTO timbrado = null;
		
		try {
			
			conn = getConnection( session );

			StringBuilder sql = new StringBuilder();

			// DATE_FORMAT renders the stored date as year-month-dayThour:minute:second text, which
			// is the string form setFechaTimbrado receives.
			sql.append("SELECT IdTimbrado, idRetencionPago, DATE_FORMAT(fechaTimbrado, '%Y-%m-%dT%H:%i:%s') fechaTimbrado, uuid, noCertificadoSAT, ");
			// idEstatusTimbre is not selected, so the returned TO keeps whatever status
			// CfdiTimbradoTO is constructed with.
			sql.append("selloRIF selloCFD, selloSAT, cadenaOriginalSAT "); 
			sql.append("FROM tbltimbradorif ");
			sql.append("WHERE idRetencionPago = ?");

			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(parameterIndex++, cfdiId);
			rs = pstmt.executeQuery();
			// The statement is logged only after it has run, so a failing query appears only in
			// the catch block's log entry.
			log.info(pstmt.toString());
 
			// Each row replaces timbrado, so if several rows share the id the last one returned
			// wins; with no rows the method returns null.
			while (rs.next()) {

				timbrado = new CfdiTimbradoTO();

				timbrado.setId(						rs.getInt( 		"IdTimbrado"		) );
				timbrado.setIdCfd(					rs.getInt( 		"idRetencionPago"	) );
				timbrado.setFechaTimbrado(			rs.getString(	"fechaTimbrado"		) );
				timbrado.setUuid(					rs.getString( 	"uuid"				) );
				timbrado.setNumeroCertificadoSAT(	rs.getString( 	"noCertificadoSAT"	) );
				timbrado.setSelloCFD(				rs.getString( 	"selloCFD"			) );
				timbrado.setSelloSAT(				rs.getString( 	"selloSAT"			) );
				timbrado.setCadenaOriginalSAT(		rs.getString( 	"cadenaOriginalSAT"	) );

			}
		} catch (SQLException e) {
			// An SQL failure is only logged, and the method then returns whatever timbrado holds,
			// null unless a row was already read.
			log.error( e.getMessage() + " - " + ( pstmt != null ? pstmt.toString() : "" ), e );

		} finally {

			try {
				if( pstmt != null ) {
					pstmt.close();
				}
				if( conn != null ) {
					conn.close();	
				}

			} catch (Exception e) {
				log.error( e.getMessage() + " - " + ( pstmt != null ? pstmt.toString() : "" ), e );
			}
		}

		return timbrado;

	}


}
