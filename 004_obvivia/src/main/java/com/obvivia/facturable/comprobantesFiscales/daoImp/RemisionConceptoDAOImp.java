/*
 * Reads, inserts and deletes the line items of a remision in tblremision2_partida. Each method
 * builds SQL text and passes it with a connection from the session to inherited AbstractDAO
 * helpers (getList, insert, update), together with a lambda that binds the statement parameters.
 * Reading joins the unit, product and category tables, and getBinder turns each row into a
 * RemisionConceptoTO whose product is assembled from both the line and the product row. Lines are
 * looked up and removed by their parent idRemision.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemisionConceptoDAOImp extends AbstractDAO{
	
	 private static final Logger log = LoggerFactory.getLogger(CfdConceptoDAOImp.class);
	 
	 /**
	  * Lists all lines of one remision. The binder reads uunidad, ucodigo, idCategoria and
	  * categoria, which are absent from the literal column list, so they must come from the two
	  * SELECT fragments taken from UnidadDAOImp and TipoProductoDAOImp.
	  */
	 public List<RemisionConceptoTO> getByIdPadre(int idRemision, DBSessionTO dbSessionTO) {
	        StringBuilder strSQL = new StringBuilder();
	        strSQL.append("SELECT idPartida, p.idProducto, p.codigo, pr.codigo, p.descripcion, cantidad, ");
	        strSQL.append("pr.claveProdServ, pr.objeto_impuestos, importe, ");
	        strSQL.append("p.precio, p.idUnidadMedida, idRemision, descuentoManual, descuentoPoliticas, pr.paraInventario, ");
	        strSQL.append(UnidadDAOImp.UNIDAD_JOIN_SELECT_SUBSTRING).append(",");
	        strSQL.append(TipoProductoDAOImp.CATEGORIA_JOIN_SELECT_SUBSTRING);
	        strSQL.append("FROM tblremision2_partida p ");
	        // The unit join fragment is completed by appending p.idUnidadMedida as the column it
	        // joins on; the category join below is completed with pr.idTipoProducto in the same
	        // way.
	        strSQL.append(UnidadDAOImp.UNIDAD_JOIN_SUBSTRING).append("p.idUnidadMedida ");
	        // LEFT JOIN keeps lines whose product row is missing; the pr columns then come back
	        // null, which JDBC getInt returns as 0, getString as null and getBoolean as false.
	        strSQL.append("LEFT JOIN tblProducto pr ON pr.idproducto= p.idproducto ");
	        strSQL.append(TipoProductoDAOImp.CATEGORIA_JOIN_SUBSTRING)
	                .append("pr.idTipoProducto ");
	        strSQL.append("WHERE idRemision = ? ");
	        

	        return getList(strSQL.toString(), this.getConnection(dbSessionTO),
	                pstmt -> {
	                    pstmt.setInt(1, idRemision);
	                }, getBinder(dbSessionTO));
	    }
	 
	 /**
	  * Builds the row mapper handed to getList; each call maps one row to a new RemisionConceptoTO
	  * and builds its product.
	  */
	 private QueryBinder<RemisionConceptoTO> getBinder(DBSessionTO session) {
	        ProductoImpuestoBLImp productoImpuestoBLImp = new ProductoImpuestoBLImp();
	        return rs -> {
	            RemisionConceptoTO consulta = new RemisionConceptoTO();
	            consulta.setIdConcepto(rs.getInt("IdPartida"));
	            ProductoVentaVO.ProductoVentaBase pv = new ProductoVentaVO.ProductoVentaBase(false);
	            pv.setIdProducto(rs.getInt("p.IdProducto"));
	            // The code stored on the line wins; when it is null or empty the product's own
	            // code is used. For example, a p.codigo of "" with a pr.codigo of "A1" gives "A1".
	            pv.setCodigo(rs.getString("p.codigo") != null && !rs.getString("p.codigo").isEmpty() ? rs.getString("p.codigo") : rs.getString("pr.codigo"));
	            consulta.setDescripcion(rs.getString("descripcion"));
	            consulta.setCantidad(rs.getBigDecimal("cantidad"));
	            pv.setClaveProdServ(rs.getString("pr.claveProdServ"));
	            pv.setObjetoDeImpuesto(ObjetoDeImpuesto.fromId(rs.getInt("pr.objeto_impuestos")));
	            pv.setTipoProducto(new TipoProductoTO(rs.getInt("idCategoria"), rs.getString("categoria")));
	            consulta.setPrecio(rs.getBigDecimal("p.precio"));
	            pv.setUnidad(new UnidadTO(rs.getInt("p.IdUnidadMedida"), rs.getString("uunidad"), rs.getString("ucodigo")));
	            consulta.setIdRemision(rs.getInt("idRemision"));
	            consulta.setDescuentoManual(rs.getBigDecimal("descuentoManual"));
	            consulta.setDescuentoOriginal(rs.getBigDecimal("descuentoPoliticas"));
	            // The product value carries the price stored on the line, not a price from the
	            // product table.
	            pv.setPrecio(consulta.getPrecio());

	            pv.setInventariable(rs.getBoolean("paraInventario"));

	            // Each row builds its product with a duplicated session rather than the session
	            // passed in.
	            consulta.setProducto(pv.build(DBSessionTO.duplicate(session)));
	            return consulta;
	        };
	    }
	 
	 
	 /**
	  * Inserts one line with ten placeholders bound in column order, with getMonto filling the
	  * importe column; getProducto() and its unit must be non-null, or binding fails on the code
	  * or unit id.
	  */
	 public ResultadoWS insert(RemisionConceptoTO to, DBSessionTO dbSessionTO) {

	        StringBuilder sql = new StringBuilder();
	        sql.append("INSERT INTO tblremision2_partida");
	        sql.append("(idProducto, codigo, descripcion, cantidad, ");
	        sql.append("importe, precio, idUnidadMedida, idRemision,descuentoManual,descuentoPoliticas ) ");
	        sql.append("VALUES (?,?,?,?, ?,?,?,?,?,?) ");

	        return insert(sql.toString(), this.getConnection(dbSessionTO),
	                pstmt -> {
	                    int index = 1;
	                    pstmt.setInt(index++, to.getProductoId());
	                    pstmt.setString(index++, to.getProducto().getCodigo());
	                    pstmt.setString(index++, to.getDescripcion());
	                    pstmt.setBigDecimal(index++, to.getCantidad());
	                    pstmt.setBigDecimal(index++, to.getMonto());
	                    pstmt.setBigDecimal(index++, to.getPrecio());
	                    pstmt.setInt(index++, to.getProducto().getUnidad().getidUnidad());
	                    pstmt.setInt(index++, to.getIdRemision());
	                    pstmt.setBigDecimal(index++, to.getDescuentoManual());
	                    // The last placeholder, the tenth, uses index without incrementing it,
	                    // since no parameter follows.
	                    pstmt.setBigDecimal(index, to.getDescuentoPolitica());

	                });
	    }
	 
	
	 /**
	  * Deletes every line that belongs to the given remision in one statement; a remision with no
	  * lines matches no row.
	  */
	 public ResultadoWS deleteByIdPadre(int idRemision, DBSessionTO dbSessionTO) {
		        StringBuilder sql = new StringBuilder();
		        sql.append(" DELETE FROM tblremision2_partida ");
		        sql.append(" WHERE idRemision = ? ");

		        return update(sql.toString(), this.getConnection(dbSessionTO),
		                pstmt -> {
		                    pstmt.setInt(1, idRemision);
		                });
	    }
	 

}
