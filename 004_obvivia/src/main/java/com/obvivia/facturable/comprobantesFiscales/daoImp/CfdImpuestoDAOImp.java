/*
 * Reads and writes the per-concept tax rows of a fiscal document (table tblCfdImpuesto), joins
 * them to the tax catalog and tax-type tables, and maps each row into a CfdImpuestoTO. Every
 * method takes a DBSessionTO, gets a connection from the inherited getConnection, runs one
 * prepared statement and closes what it opened in a finally block, so calls share no state beyond
 * the database. Rows are written by insert and changed by update. They are retired either
 * physically by delete or logically, for a whole document, by setting Activo to 0. Failures are
 * logged rather than thrown, so callers see them as a null list, a zero count or a ResultadoWS
 * whose resultado is 0.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.CfdImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoRangoOFijoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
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
 * Declares no instance fields besides the logger, so the methods are independent and can be called
 * in any order.
 */
public class CfdImpuestoDAOImp extends AbstractDAO implements CfdImpuestoDAO{

	private static final Logger log = LoggerFactory.getLogger(CfdImpuestoDAOImp.class);
	
	/**
	 * Lists the active tax rows of the document identified by cfd.getIdComprobante(), optionally
	 * limited to one tax type. Returns an empty list when nothing matches and null when an
	 * exception occurs before the list exists, including a null cfd or idTipoImpuesto, which fails
	 * on dereference or unboxing.
	 */
	@Override
	public ArrayList<CfdImpuestoTO> getCfdImpuestosByTipo(CfdTO cfd, Integer idTipoImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdImpuestoTO> cfdImpuestos = null;
		StringBuilder strSQL = null;
		
		try{
			// The type parameter is compared against both the tax's IdTipoImpuesto and the literal
			// 0, so binding 0 matches every type: with 2 only taxes of type 2 come back, with 0
			// all of them. A row is kept only while both the tax row and its concept have Activo =
			// 1, and rows come out in IdCfdImpuesto order.
			strSQL = new StringBuilder()
					.append("SELECT ci.IdCfdImpuesto, ci.IdCfdConcepto, ci.IdImpuesto, ti.TipoImpuesto, im.Impuesto, im.Descripcion, ci.tasa, ci.importe FROM tblCfdImpuesto ci ")
					.append("INNER JOIN tblImpuesto im ON im.IdImpuesto=ci.IdImpuesto ")
					.append("INNER JOIN tblTipoImpuesto ti ON ti.IdTipoImpuesto=im.IdTipoImpuesto ")
					.append("INNER JOIN tblCfdConcepto cc ON cc.IdCfdConcepto=ci.IdCfdConcepto ")
					.append("WHERE IdCfd = ? AND (?) IN (im.IdTipoImpuesto,0) AND cc.Activo = 1  AND ci.Activo = 1 ")
					.append("ORDER BY idCfdImpuesto");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1,cfd.getIdComprobante());
			pstmt.setInt(2,idTipoImpuesto);
			rs = pstmt.executeQuery();
			log.info(pstmt.toString());
			cfdImpuestos = new ArrayList<CfdImpuestoTO>();
			
			while(rs.next()){
				CfdImpuestoTO cfdImpuestoConsulta = new CfdImpuestoTO();
				cfdImpuestoConsulta.setidCfdImpuesto(rs.getInt("IdCfdImpuesto"));
				cfdImpuestoConsulta.setidCfdConcepto(rs.getInt("IdCfdConcepto"));
				cfdImpuestoConsulta.setIdImpuesto(rs.getInt("IdImpuesto"));
				// TipoImpuesto is resolved here from the type's text, whereas getCfdImpuestosById
				// resolves it from the numeric id.
				cfdImpuestoConsulta.setTipoImpuesto(TipoImpuesto.getTipoByString(rs.getString("TipoImpuesto")));
				cfdImpuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				cfdImpuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				cfdImpuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				cfdImpuestoConsulta.setImporte(rs.getBigDecimal("Importe"));
				cfdImpuestos.add(cfdImpuestoConsulta);
			}
		}
		catch(Exception e){
			// Any exception, not only SQL ones, lands here. The method then returns null if the
			// failure came before the list was created, or the rows read so far if it came inside
			// the loop.
			log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
		}
		finally{
			try{
				// Closed in reverse order of opening: result set, statement, then connection.
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e){
				log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
			}
		}
		return cfdImpuestos;
	}

	/**
	 * Totals a document's active tax rows per catalog tax by grouping on IdImpuesto and summing
	 * importe. For example, two concepts carrying the same tax with 16.00 and 8.00 yield one item
	 * with importe 24.00. Items are ordered by tax type, and idCfd is passed directly rather than
	 * through a CfdTO.
	 */
	@Override
	public ArrayList<CfdImpuestoTO> getCfdImpuestosTotal(Integer idCfd, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdImpuestoTO> cfdImpuestos = null;
		StringBuilder strSQL = null;
		
		try{
			strSQL = new StringBuilder()
					.append("SELECT ci.IdImpuesto, ti.TipoImpuesto, im.Impuesto, im.Descripcion, ci.tasa, sum(ci.importe) as importe ")
					.append("FROM tblCfdImpuesto ci INNER JOIN tblImpuesto im ON im.IdImpuesto=ci.IdImpuesto ")
					.append("INNER JOIN tblTipoImpuesto ti ON ti.IdTipoImpuesto=im.IdTipoImpuesto ")
					.append("INNER JOIN tblCfdConcepto cc ON cc.IdCfdConcepto=ci.IdCfdConcepto ")
					.append("WHERE IdCfd = ? AND cc.Activo = 1  AND ci.Activo = 1 ")
					.append("GROUP BY ci.IdImpuesto ORDER BY im.IdTipoImpuesto");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1,idCfd);
			rs = pstmt.executeQuery();
			log.info(pstmt.toString());
			cfdImpuestos = new ArrayList<CfdImpuestoTO>();
			
			while(rs.next()){
				CfdImpuestoTO cfdImpuestoConsulta = new CfdImpuestoTO();
				// Only the catalog fields and the summed amount are set; the row and concept ids
				// stay unset because each item stands for a group of rows, and tasa is whatever
				// value the database yields for that group.
				cfdImpuestoConsulta.setIdImpuesto(rs.getInt("IdImpuesto"));
				cfdImpuestoConsulta.setTipoImpuesto(TipoImpuesto.getTipoByString(rs.getString("TipoImpuesto")));
				cfdImpuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				cfdImpuestoConsulta.setDescripcion(rs.getString("Descripcion"));
				cfdImpuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				cfdImpuestoConsulta.setImporte(rs.getBigDecimal("Importe"));
				cfdImpuestos.add(cfdImpuestoConsulta);
			}
		}
		catch(Exception e){
			log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
		}
		finally{
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e){
				log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return cfdImpuestos;
	}
	
	/**
	 * Returns the tax rows of one concept together with the SAT attributes of their catalog tax.
	 * Binding 0 matches every row in the table, because the parameter is compared with both
	 * IdCfdConcepto and 0. No Activo filter is applied, so logically deleted rows are included.
	 */
	@Override
	public ArrayList<CfdImpuestoTO> getCfdImpuestosById(Integer idConcepto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdImpuestoTO> cfdImpuestos = null;
		StringBuilder strSQL = null;
		
		try{
			strSQL = new StringBuilder();
			strSQL.append("SELECT IdCfdImpuesto, IdCfdConcepto, im.impuesto, ci.IdImpuesto, ci.tasa, ci.base, importe, descripcion, ti.tipoImpuesto, ti.idTipoImpuesto, im.idTipoImpuestoSAT, im.idTipoFactor, im.tasaSAT, im.idRangoFijo, im.afectaBase ");
			strSQL.append("FROM tblCfdImpuesto ci ");
			// LEFT JOINs keep tax rows whose catalog or type row is missing; those columns then
			// read as NULL, which getInt and getBoolean turn into 0 and false before the enum
			// lookups.
			strSQL.append("LEFT JOIN tblImpuesto im ON ci.idImpuesto = im.idImpuesto ");
			strSQL.append("LEFT JOIN tblTipoImpuesto ti ON im.idTipoImpuesto = ti.idTipoImpuesto ");
			strSQL.append("WHERE (?) IN (IdCfdConcepto, 0)");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1,idConcepto);
			rs = pstmt.executeQuery();
			log.info(pstmt.toString());
			
			cfdImpuestos = new ArrayList<CfdImpuestoTO>();
			
			while(rs.next()){
				CfdImpuestoTO cfdImpuestoConsulta = new CfdImpuestoTO();
				cfdImpuestoConsulta.setidCfdImpuesto(rs.getInt("IdCfdImpuesto"));
				cfdImpuestoConsulta.setidCfdConcepto(rs.getInt("IdCfdConcepto"));
				cfdImpuestoConsulta.setIdImpuesto(rs.getInt("IdImpuesto"));
				cfdImpuestoConsulta.setTasa(rs.getBigDecimal("Tasa"));
				cfdImpuestoConsulta.setBase(rs.getBigDecimal("Base"));
				cfdImpuestoConsulta.setImporte(rs.getBigDecimal("Importe"));
				cfdImpuestoConsulta.setDescripcion(rs.getString("descripcion"));
				cfdImpuestoConsulta.setImpuesto(rs.getString("Impuesto"));
				// Each enum is looked up from its numeric id column; what a lookup yields for an
				// id it does not know depends on that enum's getById.
				cfdImpuestoConsulta.setTipoImpuesto(TipoImpuesto.getById(rs.getInt("idTipoImpuesto")));
				cfdImpuestoConsulta.setTipoImpuestoSAT(TipoImpuestoSAT.getById(rs.getInt("im.idTipoImpuestoSAT")));
				cfdImpuestoConsulta.setTipoFactor(TipoFactorImpuesto.getById(rs.getInt("im.idTipoFactor")));
				cfdImpuestoConsulta.setTasaSAT(rs.getBigDecimal("im.tasaSAT"));
				cfdImpuestoConsulta.setRangoFijo(TipoImpuestoRangoOFijoSAT.getById(rs.getInt("im.idRangoFijo")));
				cfdImpuestoConsulta.setAfectaBase(rs.getBoolean("im.afectaBase"));
				
				cfdImpuestos.add(cfdImpuestoConsulta);
			}
		}
		catch(Exception e){
			log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
		}
		finally{
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e){
				log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
			}
		}
		return cfdImpuestos;
	}

	/**
	 * Inserts one tax row with Activo fixed to 1 and reports the outcome in a ResultadoWS:
	 * resultado holds the affected-row count, mensaje the generic success text and valor the
	 * generated IdCfdImpuesto. Any SQLException resets resultado to 0 and switches mensaje to the
	 * generic insert error.
	 */
	@Override
	public ResultadoWS insertCfdImpuesto(CfdImpuestoTO cfdImpuesto, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		
		try{
			strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblCfdImpuesto (IdCfdConcepto, IdImpuesto, Tasa, Importe, Activo, base) ");
			strSQL.append("VALUES (?,?,?,?,1,?)");
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed so that getGeneratedKeys below exposes the new
			// identity value.
			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1,cfdImpuesto.getidCfdConcepto());
			pstmt.setInt(2,cfdImpuesto.getIdImpuesto());
			pstmt.setBigDecimal(3,cfdImpuesto.getTasa());
			pstmt.setBigDecimal(4,cfdImpuesto.getImporte());
			pstmt.setBigDecimal(5,cfdImpuesto.getBase());
			// Logged before execution, unlike the readers, which log after executeQuery.
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if(rs.next()){
				// The key is read as a long and narrowed to int, so a key above Integer.MAX_VALUE
				// would wrap to a negative number.
				resultadoWS.setValor((int)rs.getLong(1));

			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown inside the try so the catch below turns a missing key into the same
				// zero-result error response as a failed insert, even though executeUpdate has
				// already run.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		}catch(SQLException e){
			log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}
		finally{
			try{
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(Exception e){
				log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
				// A failure while closing also downgrades an otherwise successful insert to
				// resultado 0 with the error message.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}//insertCfdImpuesto()

	/**
	 * Rewrites the concept, tax, rate and amount of the row identified by getidCfdImpuesto,
	 * leaving Base and Activo as stored. Returns the number of rows changed: 1 for an existing id,
	 * 0 when the id is unknown or an SQLException occurs.
	 */
	@Override
	public Integer updateCfdImpuesto(CfdImpuestoTO cfdImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		Integer valor = 0;
		StringBuilder strSQL = null;
		
		try{
			strSQL = new StringBuilder()
					.append("UPDATE tblCfdImpuesto SET idCfdConcepto=?, IdImpuesto=?, Tasa=?, Importe=? ")
					.append("WHERE IdCfdImpuesto=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1,cfdImpuesto.getidCfdConcepto());
			pstmt.setInt(2,cfdImpuesto.getIdImpuesto());
			pstmt.setBigDecimal(3,cfdImpuesto.getTasa());
			pstmt.setBigDecimal(4,cfdImpuesto.getImporte());
			pstmt.setInt(5,cfdImpuesto.getidCfdImpuesto());
			valor = pstmt.executeUpdate();
			log.info(valor.toString());
			}
		catch(SQLException e){
			log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
		}
		finally{
			try{	
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e){
				log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
			}
		}
		log.info(valor.toString());
		return valor;
	}

	/**
	 * Lists each distinct tax used on invoice-type documents dated within the filter's range,
	 * excluding documents whose status is among the invalid ones and keeping only rows with
	 * TipoReceptor 1. Returns null, not an empty list, when no row matches or a failure occurs.
	 */
	@Override
	public ArrayList<CfdImpuestoTO> getCfdImpuestosEmitidos(FiltroReporteVO filtro, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<CfdImpuestoTO> cfdImpuestos = null;
		StringBuilder strSQL = null;
		
		try{
			strSQL = new StringBuilder();
			strSQL.append("SELECT DISTINCT(i.IdImpuesto), im.descripcion FROM tblCfd c ");
			strSQL.append("JOIN tblCfdConcepto co ON co.idCfd = c.idCfd ");
			strSQL.append("JOIN tblCfdImpuesto i ON i.idCfdConcepto = co.idCfdConcepto ");
			strSQL.append("JOIN tblImpuesto im ON im.idImpuesto = i.idImpuesto ");
			strSQL.append("JOIN tblDocumento d ON d.idDocumento = c.idDocumento ");
			strSQL.append("WHERE c.fecha BETWEEN ? AND ? ");
			// The comprobante types and invalid statuses are spliced into the SQL text as lists
			// produced by the enums; only the two dates are bound as parameters.
			strSQL.append("AND d.idcomprobante in (").append(TiposComprobante.getTiposComprobanteFactura()).append(") ");
			strSQL.append("AND d.estatus NOT IN (").append(EstatusDocumento.getEstatusInvalidos()).append(") ");
			strSQL.append("AND c.TipoReceptor = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// setObject passes the filter's date objects through unchanged and leaves the SQL type
			// to the driver; BETWEEN includes both ends of the range.
			pstmt.setObject(1,filtro.getFechaInicial());
			pstmt.setObject(2,filtro.getFechaFinal());
			rs = pstmt.executeQuery();
			log.info(pstmt.toString());
			
			// isBeforeFirst is true only when the result set has rows, so the list is created only
			// for a non-empty result.
			if(rs.isBeforeFirst()) cfdImpuestos = new ArrayList<CfdImpuestoTO>();
			while(rs.next()){
				CfdImpuestoTO cfdImpuestoConsulta = new CfdImpuestoTO();
				cfdImpuestoConsulta.setIdImpuesto(rs.getInt("IdImpuesto"));
				cfdImpuestoConsulta.setDescripcion(rs.getString("descripcion"));
				cfdImpuestos.add(cfdImpuestoConsulta);
			}
		}
		catch(Exception e){
			log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
		}
		finally{
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e){
				log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
			}
		}
		return cfdImpuestos;
		
	}

	/**
	 * Physically removes one tax row by IdCfdImpuesto, unlike logicdeleteCfdImpuestoByCfd, which
	 * only deactivates rows. Returns the deleted-row count, which is 0 for an unknown id or after
	 * an SQLException.
	 */
	@Override
	public Integer deleteCfdImpuesto(CfdImpuestoTO cfdImpuesto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		Integer valor = 0;
		StringBuilder strSQL = null;
		
		try{
			strSQL = new StringBuilder()
					.append("DELETE FROM tblCfdImpuesto WHERE IdCfdImpuesto=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1,cfdImpuesto.getidCfdImpuesto());
			valor = pstmt.executeUpdate();
			log.info(valor.toString());
			}
		catch(SQLException e){
			log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
		}
		finally{
			try{	
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(SQLException e){
				log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return valor;
	}
	
	/**
	 * Marks every tax row of every concept of the document as inactive through a subquery on
	 * tblCfdConcepto. This hides them from getCfdImpuestosByTipo and getCfdImpuestosTotal but not
	 * from getCfdImpuestosById. resultado carries the number of rows updated, so 0 can mean a
	 * document without taxes or a failure; mensaje tells the two apart.
	 */
	@Override
	public ResultadoWS logicdeleteCfdImpuestoByCfd(CfdTO cfd, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			strSQL = new StringBuilder()
					.append("UPDATE tblCfdImpuesto SET Activo = 0 WHERE IdCfdConcepto IN ")
					.append("(SELECT IdCfdConcepto FROM tblCfdConcepto WHERE IdCfd=?)");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The document is identified by cfd.getIdComprobante(), the same value
			// getCfdImpuestosByTipo filters on.
			pstmt.setInt(1,cfd.getIdComprobante());
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}
		finally {
			try{	
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			}
			catch(Exception e){
				log.error(e.getMessage() + " - "+ (pstmt!=null?pstmt.toString():""), e);
			}
		}
		
		return resultadoWS;
	}
	
}
