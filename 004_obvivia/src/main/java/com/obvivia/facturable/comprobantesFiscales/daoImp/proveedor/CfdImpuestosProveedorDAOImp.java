/*
 * JDBC data access for the tax rows stored in tblCfdImpuestosProveedor. Reads join each row with
 * the tblImpuesto and tblTipoImpuesto catalogs and filter by document, tax type or concept; one
 * read sums amounts per tax. The writes insert (returning the generated key), update, physically
 * delete, or soft-delete every row of a document by setting Activo to 0. Each method gets its own
 * connection from the session through getConnection and closes it in finally. The only shared
 * state is the logger. SQL errors are logged rather than thrown, so callers see a null list, a 0
 * count or a ResultadoWS whose resultado is 0.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dao.proveedor.CfdImpuestosProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdImpuestosProveedorTO;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements CfdImpuestosProveedorDAO on top of AbstractDAO, which supplies the session-bound
 * connections used by every method.
 */
public class CfdImpuestosProveedorDAOImp extends AbstractDAO implements CfdImpuestosProveedorDAO {
	private static final Logger logger = LoggerFactory.getLogger(CfdImpuestosProveedorDAOImp.class);

	public CfdImpuestosProveedorDAOImp() {
	}

	@Override
	public ArrayList<CfdImpuestosProveedorTO> getCfdImpuestosProveedorsByTipo(CfdTO cfd, Integer idTipoImpuesto, DBSessionTO session) {
		Connection conn=null;
		 PreparedStatement pstmt=null;
		 ResultSet rs=null;
		 ArrayList<CfdImpuestosProveedorTO> cfdImpuestos=null;

		 try{
			 StringBuilder strSQL=new StringBuilder();
			 strSQL.append("SELECT ci.IdCfdImpuesto, ci.IdCfdConcepto, ci.IdImpuesto, ti.TipoImpuesto, im.Impuesto, ");
			 strSQL.append("im.Descripcion, ci.tasa, ci.importe "); 
			 strSQL.append("FROM tblCfdImpuestosProveedor ci ");
			 strSQL.append("INNER JOIN tblImpuesto im ON im.IdImpuesto=ci.IdImpuesto ");
			 strSQL.append("INNER JOIN tblTipoImpuesto ti ON ti.IdTipoImpuesto=im.IdTipoImpuesto ");
			 strSQL.append("INNER JOIN tblCfdConcepto cc ON cc.IdCfdConcepto=ci.IdCfdConcepto ");
			 // Passing 0 as the type disables the type filter; any other value keeps only taxes of
			 // that type, e.g. 2 keeps rows whose tax has IdTipoImpuesto 2. Rows whose own Activo
			 // or whose concept's Activo is 0 are skipped, which hides rows soft-deleted by
			 // logicdeleteCfdImpuestosProveedorByCfd.
			 strSQL.append("WHERE IdCfd = ? AND (?) IN (im.IdTipoImpuesto,0) AND cc.Activo = 1  AND ci.Activo = 1 ");
			 strSQL.append("ORDER BY IdCfdImpuesto");
			 
			 conn=getConnection(session);
			 pstmt=conn.prepareStatement(strSQL.toString());
			 pstmt.setInt(1, cfd.getIdComprobante());
			 // Unboxing a null idTipoImpuesto throws NullPointerException, which the catch below
			 // swallows, so the method then returns null.
			 pstmt.setInt(2, idTipoImpuesto);
			 rs=pstmt.executeQuery();
			 
			 logger.info(pstmt.toString());
			 
			 // The list is created only after the query has run, so a failure returns null while a
			 // document with no matching taxes returns an empty list.
			 cfdImpuestos=new ArrayList<CfdImpuestosProveedorTO>();
			 while(rs.next()){
				 CfdImpuestosProveedorTO cfdImpuestoConsulta=new CfdImpuestosProveedorTO();
				 cfdImpuestoConsulta.setidCfdImpuesto(rs.getInt("IdCfdImpuesto"));
				 cfdImpuestoConsulta.setidCfdConcepto(rs.getInt("IdCfdConcepto"));
				 cfdImpuestoConsulta.setIdImpuesto(rs.getInt("IdImpuesto"));
				 // The tax type is resolved from the text of TipoImpuesto, whereas
				 // getCfdImpuestosProveedorsById resolves it from the numeric id.
				 cfdImpuestoConsulta.setTipoImpuesto(TipoImpuesto.getTipoByString(rs.getString("TipoImpuesto")));
				 cfdImpuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				 cfdImpuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				 // JDBC column labels are case-insensitive, so "Tasa" and "Importe" match the
				 // lowercase ci.tasa and ci.importe in the SELECT.
				 cfdImpuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				 cfdImpuestoConsulta.setImporte(rs.getBigDecimal("Importe"));
				 cfdImpuestos.add(cfdImpuestoConsulta);
			 }
		 }catch(Exception e){
			 logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
		 }finally{
			 try{
				 // Closing runs in reverse order of opening: result set, then statement, then
				 // connection.
				 if(rs!=null) rs.close();
				 if(pstmt!=null) pstmt.close();
				 conn.close();
			 }catch(SQLException e){
				 logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
			 }
		 }
		 
		return cfdImpuestos;
	}

	@Override
	public ArrayList<CfdImpuestosProveedorTO> getCfdImpuestosProveedorsTotal(Integer idCfd, DBSessionTO session) {
		Connection conn=null;
		 PreparedStatement pstmt=null;
		 ResultSet rs=null;
		 ArrayList<CfdImpuestosProveedorTO> cfdImpuestos=null;

		 try{
			 StringBuilder strSQL=new StringBuilder();
			 // Amounts are summed per tax across all active concepts of the document; e.g. two
			 // lines with the same IdImpuesto and importes 16.00 and 8.00 yield one row with
			 // importe 24.00. Tasa and the catalog columns are not aggregated, so the row takes
			 // the group's single value for them.
			 strSQL.append("SELECT ci.IdImpuesto, ti.TipoImpuesto, im.Impuesto, im.Descripcion, ci.tasa, sum(ci.importe) as importe "); 
			 strSQL.append("FROM tblCfdImpuestosProveedor ci INNER JOIN tblImpuesto im ON im.IdImpuesto=ci.IdImpuesto ");
			 strSQL.append("INNER JOIN tblTipoImpuesto ti ON ti.IdTipoImpuesto=im.IdTipoImpuesto ");
			 strSQL.append("INNER JOIN tblCfdConcepto cc ON cc.IdCfdConcepto=ci.IdCfdConcepto ");
			 strSQL.append("WHERE IdCfd = ? AND cc.Activo = 1  AND ci.Activo = 1 ");
			 // Ordering by tax type keeps taxes of the same type next to each other in the result.
			 strSQL.append("GROUP BY ci.IdImpuesto ORDER BY im.IdTipoImpuesto");
			 
			 conn=getConnection(session);
			 pstmt=conn.prepareStatement(strSQL.toString());
			 pstmt.setInt(1, idCfd);
			 rs=pstmt.executeQuery();
			 
			 logger.info(pstmt.toString());
			 
			 // The concept and row ids are left unset because each result row is an aggregate of
			 // several stored rows.
			 cfdImpuestos=new ArrayList<CfdImpuestosProveedorTO>();
			 while(rs.next()){
				 CfdImpuestosProveedorTO cfdImpuestoConsulta=new CfdImpuestosProveedorTO();
				 cfdImpuestoConsulta.setIdImpuesto(rs.getInt("IdImpuesto"));
				 cfdImpuestoConsulta.setTipoImpuesto(TipoImpuesto.getTipoByString(rs.getString("TipoImpuesto")));
				 cfdImpuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				 cfdImpuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				 cfdImpuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				 cfdImpuestoConsulta.setImporte(rs.getBigDecimal("Importe"));
				 cfdImpuestos.add(cfdImpuestoConsulta);
			 }
		 }catch(Exception e){
			 logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
		 }finally{
			 try{
				 if(rs!=null) rs.close();
				 if(pstmt!=null) pstmt.close();
				 conn.close();
			 }catch(SQLException e){
				 logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
			 }
		 }
		 
		return cfdImpuestos;
	}

	@Override
	public ArrayList<CfdImpuestosProveedorTO> getCfdImpuestosProveedorsById(Integer idConcepto,DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		ArrayList<CfdImpuestosProveedorTO> cfdImpuestos=null;
		
		 try{
			 StringBuilder strSQL =new StringBuilder();
			 strSQL.append("SELECT IdCfdImpuesto, IdCfdConcepto, ci.IdImpuesto, ci.tasa, importe, ");
			 strSQL.append("descripcion, ti.tipoImpuesto, ti.idTipoImpuesto, im.impuesto "); 
			 strSQL.append("FROM tblCfdImpuestosProveedor ci ");
			 // LEFT JOINs keep tax rows that have no catalog match; their idTipoImpuesto is SQL
			 // NULL, which getInt reads as 0 before it is passed to TipoImpuesto.getById.
			 strSQL.append("LEFT JOIN tblImpuesto im ON ci.idImpuesto = im.idImpuesto ");
			 strSQL.append("LEFT JOIN tblTipoImpuesto ti ON im.idTipoImpuesto = ti.idTipoImpuesto ");
			 // Passing 0 returns the rows of every concept. Unlike the other reads, there is no
			 // Activo filter, so soft-deleted rows are returned too.
			 strSQL.append("WHERE (?) IN (IdCfdConcepto, 0)");
		 
			 conn=getConnection(session);
			 pstmt=conn.prepareStatement(strSQL.toString());
			 pstmt.setInt(1, idConcepto);
			 rs=pstmt.executeQuery();
			 
			 logger.info(pstmt.toString());
			 
			 cfdImpuestos=new ArrayList<CfdImpuestosProveedorTO>();
			 while(rs.next()){
				 CfdImpuestosProveedorTO cfdImpuestoConsulta=new CfdImpuestosProveedorTO();
				 cfdImpuestoConsulta.setidCfdImpuesto(rs.getInt("IdCfdImpuesto"));
				 cfdImpuestoConsulta.setidCfdConcepto(rs.getInt("IdCfdConcepto"));
				 cfdImpuestoConsulta.setIdImpuesto(rs.getInt("IdImpuesto"));
				 cfdImpuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				 cfdImpuestoConsulta.setImporte(rs.getBigDecimal("Importe"));
				 cfdImpuestoConsulta.setDescripcion(rs.getString("descripcion"));
				 cfdImpuestoConsulta.setTipoImpuesto(TipoImpuesto.getById(rs.getInt("idTipoImpuesto")));
				 cfdImpuestoConsulta.setImpuesto(rs.getString("impuesto"));
				 cfdImpuestos.add(cfdImpuestoConsulta);
			 }
		 }catch(Exception e){
			 logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
		 }finally{
			 try{
				 if(rs!=null) rs.close();
				 if(pstmt!=null) pstmt.close();
				 conn.close();
			 }catch(SQLException e){
				 logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
			 }
		 }
		 
		return cfdImpuestos;
	}

	@Override
	public ResultadoWS insertCfdImpuestosProveedor(CfdImpuestosProveedorTO cfdImpuesto,DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		
		try{
			StringBuilder strSQL=new StringBuilder();
			strSQL.append("INSERT INTO tblCfdImpuestosProveedor (IdCfdConcepto, IdImpuesto, Tasa, Importe) ");
			strSQL.append("VALUES (?,?,?,?)");
			
			conn=getConnection(session);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new
			// IdCfdImpuesto.
			pstmt=conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, cfdImpuesto.getidCfdConcepto());
			pstmt.setInt(2,cfdImpuesto.getIdImpuesto());
			pstmt.setBigDecimal(3,cfdImpuesto.getTasa());
			pstmt.setBigDecimal(4,cfdImpuesto.getImporte());
			
			logger.info(pstmt.toString());

			// resultado holds the affected-row count, 1 for a successful insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

				// The new key is read as a long and narrowed to int before it is stored in valor
				// for the caller.
				rs = pstmt.getGeneratedKeys();
		         if (rs.next()){
		        	 resultadoWS.setValor((int)rs.getLong(1));
		         }
		            else {
		                logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		                // This exception is caught by the handler just below, so even though the
		                // row was inserted, the caller receives resultado 0 and the error message.
		                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
		            }
		}catch(SQLException e){
			logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}finally{
				try{
					pstmt.close();
					conn.close();
				}catch(Exception e){
					logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
					// A failure while closing also overrides an earlier success with resultado 0
					// and the error message.
					resultadoWS.setResultado(0);
					resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				}
			}
			return resultadoWS;
	}

	@Override
	public Integer updateCfdImpuestosProveedor(CfdImpuestosProveedorTO cfdImpuesto,DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		// Starting at 0 means both an SQL failure and an id that matches no row return 0.
		Integer valor=0;
		
		try{
			StringBuilder strSQL =new StringBuilder();
			// All four data columns are overwritten from the TO, so the caller must supply every
			// field, not only the changed ones.
			strSQL.append("UPDATE tblCfdImpuestosProveedor SET idCfdConcepto=?, IdImpuesto=?, Tasa=?, Importe=? ");
			strSQL.append("WHERE IdCfdImpuesto=?");		
		
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cfdImpuesto.getidCfdConcepto());
			pstmt.setInt(2,cfdImpuesto.getIdImpuesto());
			pstmt.setBigDecimal(3,cfdImpuesto.getTasa());
			pstmt.setBigDecimal(4,cfdImpuesto.getImporte());
			pstmt.setInt(5, cfdImpuesto.getidCfdImpuesto());
			 
			valor=pstmt.executeUpdate();
					 
			logger.info(valor.toString());
		}catch(SQLException e){
			logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			try{
				if(pstmt!=null) pstmt.close();
				conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
			}
		}
		logger.info(valor.toString());
		
		return valor;
	}

	@Override
	public Integer deleteCfdImpuestosProveedor(CfdImpuestosProveedorTO cfdImpuesto,DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		Integer valor=0;
		
		try{
			StringBuilder strSQL=new StringBuilder();
			// A physical delete of the one row identified by IdCfdImpuesto, unlike the Activo flag
			// used by logicdeleteCfdImpuestosProveedorByCfd.
			strSQL.append("DELETE FROM tblCfdImpuestosProveedor WHERE IdCfdImpuesto=?");
						
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cfdImpuesto.getidCfdImpuesto());
					 
			valor=pstmt.executeUpdate();
					 
			logger.info(valor.toString());
		}catch(SQLException e){
			logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
		}finally{
			 try{
					if(pstmt!=null) pstmt.close();
					conn.close();
				}catch(SQLException e){
					logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
				}
		}
		
		// The number of rows deleted: 1 when the id exists, 0 when it does not or when the
		// statement failed.
		return valor;
	}
	
	@Override
	public ResultadoWS logicdeleteCfdImpuestosProveedorByCfd(CfdTO cfd,DBSessionTO session) {
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try{
			StringBuilder strSQL=new StringBuilder();
			// Every tax row belonging to any concept of the document is flagged inactive, whatever
			// the concept's own Activo value. The rows stay in the table and can still be read
			// through getCfdImpuestosProveedorsById.
			strSQL.append("UPDATE tblCfdImpuestosProveedor SET Activo = 0 WHERE IdCfdConcepto IN ");
			strSQL.append("(SELECT IdCfdConcepto FROM tblCfdConcepto WHERE IdCfd=?)");
			
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, cfd.getIdComprobante());
			
			 logger.info(pstmt.toString());
			 
			 // resultado is the number of rows flagged; a document with no tax rows gives 0
			 // together with the OK message, which tells it apart from the error case.
			 resultadoWS.setResultado(pstmt.executeUpdate());
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));	
		}catch(SQLException e){
			logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			 try{
					pstmt.close();
					conn.close();
				}catch(Exception e){
					logger.error(e.getMessage()+ " - "+(pstmt!=null?pstmt.toString():""), e);
					// Any failure while closing replaces the result with 0 and the delete error
					// message.
					resultadoWS.setResultado(0);
					resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
				}
		}
		
		return resultadoWS;
	}
	
	
}
