/*
 * Reads data from issued fiscal documents for one client receiver. The first query lists that
 * client's documents within a date range, with series, folio, total, currency and stamp uuid. The
 * second sums the concept lines of a given set of document ids by product and unit key. Document
 * ids read by the first are the same kind of value the second filters on. Each method opens, uses
 * and closes its own connection, and logs SQL errors instead of throwing them.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrasladoDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(CobranzaDAOImp.class);
	
	public ArrayList<ReferenciaDocumentoVO> getComprobantesATrasladar(Integer idCliente, String fechaInicial, String fechaFinal, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ReferenciaDocumentoVO> referencias = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			// Only rows whose document has receiver idCliente are kept, so the LEFT JOIN to
			// tbldocumento acts as an inner join. The status, receiver type and comprobante codes
			// are fixed filters.
			strSQL.append("SELECT c.idCfd, d.idDocumento, c.serie, c.folio, c.fecha, c.total, m.moneda, t.uuid ");
			strSQL.append("FROM tblcfd c  ");
			strSQL.append("LEFT JOIN tbldocumento d ON d.idDocumento = c.idDocumento ");
			strSQL.append("LEFT JOIN tbltimbrado t ON t.idCfd = c.idCfd ");
			strSQL.append("LEFT JOIN tblcliente cl ON cl.idCliente = d.idReceptor ");
			strSQL.append("LEFT JOIN tblmoneda m ON m.idMoneda = d.idMoneda ");
			strSQL.append("WHERE d.idReceptor = ? AND d.estatus IN (2,4,7) AND d.tipoReceptor = 1 ");
			strSQL.append("AND d.idComprobante IN (1,3,4,55) ");
			// The dates are bound as strings and compared by the database; BETWEEN includes both
			// ends.
			strSQL.append("AND c.fecha BETWEEN ? AND ? ");
			// Grouping by document gives one row per document, even when it has several CFD or
			// stamp rows.
			strSQL.append("GROUP BY c.idDocumento ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1, idCliente);
			pstmt.setString(2, fechaInicial);
			pstmt.setString(3, fechaFinal);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a failed query returns null, while
			// an empty list means no document matched.
			referencias = new ArrayList<>();
			
			while(rs.next()) {
				
				ReferenciaDocumentoVO consulta = new ReferenciaDocumentoVO();
				
				// JDBC matches column labels case-insensitively, so "Serie" reads the selected
				// serie column.
				consulta.setIdDocumentoOriginal(rs.getInt("idDocumento"));
				consulta.setSerie(rs.getString("Serie"));
				consulta.setFolio(rs.getString("Folio"));
				consulta.setFecha(rs.getString("Fecha"));
				consulta.setTotal(rs.getBigDecimal("Total"));
				consulta.setMoneda(rs.getString("moneda"));
				consulta.setUUID(rs.getString("uuid"));
				
				referencias.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null ? pstmt.toString() : ""), e);
			}
		}
		return referencias;
	}
	
	public ArrayList<ConceptoDTO> getConceptosATrasladar(ArrayList<Integer> idDocumentos, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ConceptoDTO> conceptos = null;
		// JDBC parameter positions start at 1.
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			// Quantities of lines that share claveProdServ and claveUnidad are summed across all
			// given documents. Unidad and descripcion are not grouped, so each group carries
			// whichever value the database returns for it.
			strSQL.append("SELECT SUM(cantidad) as cantidad, unidad, claveUnidad, claveProdServ, con.descripcion FROM tblcfdconcepto con ");
			strSQL.append("LEFT JOIN tblcfd c ON c.idCfd = con.idCfd "); 
			strSQL.append("LEFT JOIN tbldocumento d ON d.idDocumento = c.idDocumento ");
			// Version is compared as text against '3.2'.
			strSQL.append("WHERE c.version > '3.2' AND c.tipoReceptor = 1 ");
			strSQL.append("AND d.idComprobante IN (1,3,4,55) ");
			strSQL.append("AND c.idDocumento IN (");
			    	
			// Writes one placeholder per id, with a comma after each except the last: ids [10, 20,
			// 30] give "IN (?, ?, ?)".
			for(Integer idDocumento : idDocumentos) {
				strSQL.append("?");
				
				if(idDocumentos.indexOf(idDocumento) < idDocumentos.size() - 1) {
					strSQL.append(", ");
				}
			}
			
			strSQL.append(") ");
			strSQL.append("GROUP BY claveProdServ, claveUnidad ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Binds the ids in the same order as the placeholders were written, so position n gets
			// the n-th id.
			for(Integer idDocumento : idDocumentos) {
				pstmt.setInt(index++, idDocumento);
			}
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			conceptos = new ArrayList<>();
			
			while(rs.next()) {
				
				ConceptoDTO concepto = new ConceptoDTO();
				
				concepto.setCantidad(rs.getBigDecimal("cantidad"));
				concepto.setUnidad(rs.getString("unidad"));
				concepto.setDescripcion(rs.getString("descripcion"));
				concepto.setCodigoUnidad(rs.getString("claveUnidad"));
				concepto.setClaveProdServ(rs.getString("claveProdServ"));
				
				conceptos.add(concepto);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null ? pstmt.toString() : ""), e);
			}
		}
		
		// Null if the query failed; otherwise one entry per product and unit key.
		return conceptos;
	}
	
}
