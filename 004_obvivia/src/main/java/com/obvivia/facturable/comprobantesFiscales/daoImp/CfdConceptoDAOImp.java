/*
 * JDBC data access for the concept lines stored in tblCfdConcepto: reading active Tipo = 1 rows,
 * inserting with the generated key returned, updating line fields or only the discount, deleting
 * one row outright, or deactivating all of a CFD's rows. Each method obtains its own connection
 * through getConnection(session), runs one prepared statement, logs it and closes its resources in
 * finally, so no state is shared between calls beyond the logger. Failures are logged and
 * absorbed, so callers learn of them through a null list, a 0 count or an error message in
 * ResultadoWS rather than an exception.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dao.CfdConceptoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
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
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdConceptoDAOImp extends AbstractDAO implements CfdConceptoDAO  {
	
	private static final Logger log = LoggerFactory.getLogger(CfdConceptoDAOImp.class);
	
	/**
	 * Returns the active Tipo = 1 concepts matching both ids, where 0 for either id matches any
	 * value; a failure before the list is built returns null, and no matching rows gives an empty
	 * list.
	 */
	@Override
	public ArrayList<CfdConceptoTO> getCfdConceptosById(Integer idCfd,Integer idConcepto, DBSessionTO session){
		Connection conn = null; 	
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		ArrayList<CfdConceptoTO> cfdConceptos = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfdConcepto, IdCfd, cantidad, unidad, noIdentificacion, idTipoProducto, IdProducto, descripcion, ");	
			strSQL.append("valorUnitario, importe, Descuento, ImporteNeto, MotivoDescuento, numeroPredial, claveProdServ, claveUnidad,objeto_impuestos ");	
			strSQL.append("FROM tblCfdConcepto ");
			// The pattern "? IN (column, 0)" makes 0 a wildcard: idConcepto = 0 with idCfd = 15
			// returns every active concept of CFD 15. The first placeholder is the concept id and
			// the second the CFD id, the reverse of the parameter order.
			strSQL.append("WHERE (?) IN (IdCfdConcepto, 0) AND (?) IN (IdCfd, 0) AND Activo = 1 AND Tipo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Both Integer arguments are unboxed here, so a null id throws NullPointerException,
			// which the Exception catch absorbs and the method returns null.
			pstmt.setInt(1, idConcepto);
			pstmt.setInt(2, idCfd);		
			rs = pstmt.executeQuery();
			
			log.info(pstmt.toString());
			
			// The list is created only after the query runs, so an error in preparing or executing
			// leaves the return value null.
			cfdConceptos = new ArrayList<CfdConceptoTO>();
			while(rs.next()){
				CfdConceptoTO cfdConceptoConsulta = new CfdConceptoTO();
				
				cfdConceptoConsulta.setidCfdConcepto(rs.getInt("IdCfdConcepto"));
				cfdConceptoConsulta.setidCfd(rs.getInt("IdCfd"));
				cfdConceptoConsulta.setCantidad(rs.getBigDecimal("cantidad"));
				cfdConceptoConsulta.setUnidad(rs.getString("unidad"));
				cfdConceptoConsulta.setNoIdentificacion(rs.getString("noIdentificacion"));
				cfdConceptoConsulta.setDescripcion(rs.getString("descripcion"));
				cfdConceptoConsulta.setValorUnitario(rs.getBigDecimal("valorUnitario"));
				cfdConceptoConsulta.setImporte(rs.getBigDecimal("importe"));
				// The descuento column feeds the manual discount property, not the plain discount
				// property that the insert and setCfdDescuento write from.
				cfdConceptoConsulta.setDescuentoManual(rs.getBigDecimal("descuento"));
				cfdConceptoConsulta.setImporteNeto(rs.getBigDecimal("importeNeto"));
				cfdConceptoConsulta.setMotivoDescuento(rs.getString("motivoDescuento"));
				cfdConceptoConsulta.setClaveProdServ(rs.getString("claveProdServ"));
				cfdConceptoConsulta.setCodigoUnidad(rs.getString("claveUnidad"));
				cfdConceptoConsulta.setIdProducto(rs.getInt("IdProducto"));

				String predial = rs.getString("numeroPredial");
				// Null or "0" means the line has no property tax account; otherwise a one-element
				// predios list is built, and the TO's own default stays in place when there is
				// none.
				if(predial != null && !"0".equals(predial)){
					cfdConceptoConsulta.setPredios(new ArrayList<>());
					PredioTO predio = new PredioTO(); 
					predio.setNumeroPredial(predial);
					cfdConceptoConsulta.getPredios().add(predio);
				}
				cfdConceptoConsulta.setObjetoImpuesto(ObjetoDeImpuesto.fromString(rs.getString("objeto_impuestos")));
				
				cfdConceptos.add(cfdConceptoConsulta);
			}					
		} catch (Exception e) {
			// Any exception is only logged; rows already added before the failure are still
			// returned.
			log.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString():""), e);
		}finally{
			try {
				if(rs != null)
					rs.close();
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString():""), e);
			}			
		}
		
		return cfdConceptos;
	}
	
	/**
	 * Inserts one concept with Activo and Tipo fixed at 1, reporting the affected row count, a
	 * message and, as valor, the key generated for the new row.
	 */
	@Override
	public ResultadoWS insertCfdConcepto(CfdConceptoTO cfdConcepto, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();

		Connection conn = null; 	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The running index keeps the fifteen placeholders aligned while optional values switch
		// between setNull and setInt.
		int index = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblCfdConcepto (IdCfd, idProducto, cantidad, unidad, noIdentificacion, descripcion, valorUnitario, importe, descuento, importeNeto, ");
			strSQL.append("motivoDescuento, activo, numeroPredial,Tipo, claveProdServ, claveUnidad,objeto_impuestos) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,1,?,1,?,?,?)");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new row's
			// key.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(index++, cfdConcepto.getidCfd());
			// A product id of null or 0 is stored as SQL NULL instead of 0.
			if(cfdConcepto.getIdProducto() == null || cfdConcepto.getIdProducto() == 0)
				pstmt.setNull(index++, Types.NULL);
			else
				pstmt.setInt(index++, cfdConcepto.getIdProducto());
			pstmt.setBigDecimal(index++, cfdConcepto.getCantidad());
			pstmt.setString(index++, cfdConcepto.getUnidad());
			pstmt.setString(index++, cfdConcepto.getNoIdentificacion());
			pstmt.setString(index++, cfdConcepto.getDescripcion());
			pstmt.setBigDecimal(index++, cfdConcepto.getValorUnitario());
			pstmt.setBigDecimal(index++, cfdConcepto.getImporte());
			pstmt.setBigDecimal(index++, cfdConcepto.getDescuento());
			pstmt.setBigDecimal(index++, cfdConcepto.getImporteNeto());
			pstmt.setString(index++, cfdConcepto.getMotivoDescuento());
			// The predial column is always written as 0, which getCfdConceptosById reads back as a
			// line with no predios.
			pstmt.setInt(index++, 0);
			pstmt.setString(index++, cfdConcepto.getClaveProdServ());
			pstmt.setString(index++, cfdConcepto.getCodigoUnidad());
			// This is the fifteenth and last placeholder, so index is not advanced; a missing tax
			// object is written as integer 0.
			if(cfdConcepto.getObjetoImpuesto() != null)
				pstmt.setString(index, cfdConcepto.getObjetoImpuesto().getClave());
			else
				pstmt.setInt(index, 0);
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			// The key is read as a long and narrowed to int; if none comes back, the thrown
			// SQLException is caught below and the result is reset to 0 with the error message,
			// although the executed insert already affected the row.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int)rs.getLong(1));
			}else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if(rs != null)		
					rs.close();
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - "  + (pstmt != null? pstmt.toString():""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	/**
	 * Overwrites the listed line fields of the row with the given IdCfdConcepto and returns the
	 * affected row count, or 0 after an SQLException; discount, motivoDescuento, predial, Activo,
	 * Tipo and the SAT keys are left unchanged.
	 */
	@Override
	public Integer updateCfdConcepto(CfdConceptoTO cfdConcepto, DBSessionTO session) {
		Connection conn = null; 		
		PreparedStatement pstmt = null;

		Integer valor = 0;
		int param = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblCfdConcepto SET idCfd=?,cantidad=?,unidad=?,noIdentificacion=?,IdTipoProducto=?,IdProducto=?,descripcion=?, valorUnitario=?, importe=?, importeNeto=? ");
			strSQL.append(", objeto_impuestos=? ");
			strSQL.append("WHERE IdCfdConcepto=?");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(param++, cfdConcepto.getidCfd());
			pstmt.setBigDecimal(param++, cfdConcepto.getCantidad());
			pstmt.setString(param++, cfdConcepto.getUnidad());
			pstmt.setString(param++, cfdConcepto.getNoIdentificacion());
			// Product type and product id follow the same rule as the insert: null or 0 becomes
			// SQL NULL.
			if(cfdConcepto.getIdTipoProducto() == null || cfdConcepto.getIdTipoProducto() == 0)
				pstmt.setNull(param++, Types.NULL);
			else
				pstmt.setInt(param++, cfdConcepto.getIdTipoProducto());
			if(cfdConcepto.getIdProducto() == null || cfdConcepto.getIdProducto() == 0)
				pstmt.setNull(param++, Types.NULL);
			else
				pstmt.setInt(param++, cfdConcepto.getIdProducto());
			pstmt.setString(param++, cfdConcepto.getDescripcion());
			pstmt.setBigDecimal(param++, cfdConcepto.getValorUnitario());
			pstmt.setBigDecimal(param++, cfdConcepto.getImporte());
			pstmt.setBigDecimal(param++, cfdConcepto.getImporteNeto());
			
			if(cfdConcepto.getObjetoImpuesto() != null)
				pstmt.setString(param++, cfdConcepto.getObjetoImpuesto().getClave());
			else
				pstmt.setInt(param++, 0);
			
			// The twelfth placeholder is the WHERE key, so param is not advanced.
			pstmt.setInt(param, cfdConcepto.getidCfdConcepto());

			valor = pstmt.executeUpdate();
			
			log.info(valor.toString());
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "  + (pstmt != null? pstmt.toString():""), e);
		}finally{
			try {
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null? pstmt.toString():""), e);
			}			
		}
		
		log.info(valor.toString());
		
		return valor;
	}

	/**
	 * Writes only the discount, net amount and discount reason of one concept; on an SQLException
	 * the resultado field is not set and only the message reports the error.
	 */
	@Override
	public ResultadoWS setCfdDescuento(CfdConceptoTO cfdConcepto, DBSessionTO session) {
		Connection conn = null; 		
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblCfdConcepto SET descuento=?, importeNeto=?, motivoDescuento=? ");
			strSQL.append("WHERE IdCfdConcepto=?");
			conn = getConnection(session);
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setBigDecimal(1, cfdConcepto.getDescuento());
			pstmt.setBigDecimal(2, cfdConcepto.getImporteNeto());
			pstmt.setString(3, cfdConcepto.getMotivoDescuento());
			pstmt.setInt(4, cfdConcepto.getidCfdConcepto());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "  + (pstmt != null? pstmt.toString():""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try {
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - "  + (pstmt != null? pstmt.toString():""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}			
		}
		return resultadoWS;
	}
	
	/**
	 * Physically removes the row by IdCfdConcepto, unlike logicdeleteCfdConceptoByCfd, and returns
	 * the affected count, 0 after an SQLException.
	 */
	@Override
	public Integer deleteCfdConcepto(CfdConceptoTO cfdConcepto, DBSessionTO session) {
		Connection conn = null; 		
		PreparedStatement pstmt = null;
		
		Integer valor = 0;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblCfdConcepto WHERE IdCfdConcepto=?");
						
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cfdConcepto.getidCfdConcepto());
			
			valor = pstmt.executeUpdate();
			
			log.info(valor.toString());
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "  + (pstmt != null? pstmt.toString():""), e);
		}finally{
			try {
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - "  + (pstmt != null? pstmt.toString():""), e);
			}			
		}
		
		return valor;
	}
	
	/**
	 * Marks every Tipo = 1 concept of the CFD as inactive, keyed by the CFD's comprobante id, so
	 * they no longer appear in getCfdConceptosById; the affected count goes to resultado.
	 */
	@Override
	public ResultadoWS logicdeleteCfdConceptoByCfd(CfdTO cfd, DBSessionTO session) {
		Connection conn = null; 		
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblCfdConcepto SET Activo = 0 WHERE IdCfd=? AND Tipo = 1");
						
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cfd.getIdComprobante());
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "  + (pstmt != null? pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			// Returning from the catch still runs the finally block, so the statement and
			// connection are closed on this path as well.
			return resultadoWS;
		}finally{
			try {
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			} catch (Exception e) {
				log.error(e.getMessage() + " - "  + (pstmt != null? pstmt.toString():""), e);
			}
		}
		return resultadoWS;	
	}
	
}
