/*
 * Reads, adds, updates and deletes rows of tblProveedorProducto, each linking a product to a
 * supplier with delivery days and a default flag. Each method builds its SQL in a StringBuilder
 * and binds the parameters in a lambda. It then passes both, with the session's connection, to the
 * inherited get, getList, insertSinId or update helpers. The three list reads and getByIds share
 * getBinder, which turns each row into a ProductoProveedorTO.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public class ProductoProveedorDAOImp extends AbstractDAO {
	
	public ProductoProveedorTO getByIds(int idProducto,int idProveedor,DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append("idProducto, idProveedor, diasEntrega,pdefault ");
		strSQL.append("FROM tblProveedorProducto WHERE idProducto = ? ");
		strSQL.append("AND idProveedor = ? ");

		// Values bind in placeholder order: idProducto first, then idProveedor.
		return get(strSQL.toString(), getConnection(session),(PreparedStatement pstmt) -> {
	 		pstmt.setInt(1, idProducto);
	 		pstmt.setInt(2, idProveedor);
		}, getBinder());
	}

	public List<ProductoProveedorTO> getByEntity(ProductoProveedorTO entidad, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append("idProducto, idProveedor, diasEntrega,pdefault ");
		strSQL.append("FROM tblProveedorProducto ");
		// "(?) in (idProveedor,0)" holds when the bound value equals idProveedor or is 0, so 0
		// works as a wildcard. For example, supplier 0 and product 7 returns every supplier row of
		// product 7.
		strSQL.append("WHERE (?) in (idProveedor,0) ");
		strSQL.append("AND (?) in (idProducto,0)  ");
		// This filter has no placeholder, so the lambda still binds exactly two values whichever
		// branch runs.
		if(entidad.isProveedorDefault()){
			strSQL.append("AND pdefault=1 ");
		}
		
		return getList(strSQL.toString(),getConnection(session),(PreparedStatement pstmt) -> {
			     int parameterIndex=1;
				pstmt.setInt(parameterIndex++, entidad.getIdProveedor());
				pstmt.setInt(parameterIndex,entidad.getIdProducto());
			},getBinder());
	}
	
	
	public List<ProductoProveedorTO> getByIdProveedor(int idProveedor, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append("idProducto, idProveedor, diasEntrega,pdefault ");
		strSQL.append("FROM tblProveedorProducto ");
		// As in getByEntity, passing 0 matches every row in the table.
		strSQL.append("WHERE (?) in (idProveedor,0) ");
		
		return getList(strSQL.toString(), getConnection(session),(PreparedStatement pstmt) -> {
			int parameterIndex=1;
		  pstmt.setInt(parameterIndex,idProveedor);
		},getBinder());
	}
	
	
   public List<ProductoProveedorTO> getByIdProducto(int idProducto, DBSessionTO session){
	StringBuilder strSQL = new StringBuilder();
	strSQL.append("SELECT  ");
	strSQL.append("idProducto, idProveedor, diasEntrega,pdefault ");
	strSQL.append("FROM tblProveedorProducto ");
	// A product id of 0 matches every row, as with the supplier filter above.
	strSQL.append("WHERE (?) in (idProducto,0)  ");
		
	return getList(strSQL.toString(), getConnection(session),(PreparedStatement pstmt) -> {
		    int parameterIndex=1;
		  pstmt.setInt(parameterIndex, idProducto);
		},getBinder());
   }
	

	private QueryBinder<ProductoProveedorTO> getBinder() {
		return (ResultSet rs) -> {
			try {
				ProductoProveedorTO to = new ProductoProveedorTO();
				to.setIdProducto(rs.getInt("idProducto"));
				to.setIdProveedor(rs.getInt("idProveedor"));
				to.setDiasEntrega(rs.getInt("diasEntrega"));
				// activo is forced to true because the select list has no such column to read it
				// from.
				to.setProveedorDefault(rs.getBoolean("pdefault"));
				to.setActivo(true);
				return to;
			} catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		};
	}
	
	public ResultadoWS insert(ProductoProveedorTO to,DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();
      strSQL.append("INSERT INTO tblProveedorProducto ");
      strSQL.append("(idProducto,idProveedor,diasEntrega,pdefault) ");
      strSQL.append("VALUES (?,?,?,?) ");
      // Values bind in the same order as the column list; pdefault is written from the boolean
      // flag.
      return insertSinId(strSQL.toString(), getConnection(session), (PreparedStatement pstmt) -> {
		    int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, to.getIdProducto());
			pstmt.setInt(parameterIndex++,to.getIdProveedor());
			pstmt.setInt(parameterIndex++, to.getDiasEntrega());
			pstmt.setBoolean(parameterIndex,to.isProveedorDefault());
		});
		
	}
	
	public ResultadoWS setProveedorDefault(int proveedorId,int productoId,DBSessionTO session) {
		// Clears pdefault on every supplier row of this product before this supplier's row is
		// set back to 1.
		String sql="UPDATE tblProveedorProducto set pdefault=0 where idProducto=? ";
		String sql2="UPDATE tblProveedorProducto set pdefault=1 WHERE idProducto=? AND idProveedor=?";
		ResultadoWS rw=update(sql,getConnection(session), (PreparedStatement ps)->{ps.setInt(1, productoId);});
		// A zero resultado from clearing the product's rows is returned as is, so the second
		// update never runs in that case.
		if (rw.getResultado()==0)return rw;
		// Only the row for this product and supplier pair is set to 1. If that pair has no row,
		// the product is left with no default supplier after the first update.
		rw=update(sql2,getConnection(session),(PreparedStatement pstmt)->{
			pstmt.setInt(1, productoId);
			pstmt.setInt(2, proveedorId);
		});
		return rw;
	}


	public ResultadoWS delete(ProductoProveedorTO to, DBSessionTO session) {
		// This preset result is what callers receive when no DELETE is run.
		ResultadoWS resultado = new ResultadoWS(1, 0, "Error al depurar el registro de producto proveedor");
      StringBuilder strSQL = new StringBuilder();
      strSQL.append("DELETE FROM tblProveedorProducto ");
      strSQL.append("WHERE ");
      // A condition is added only for ids above zero. Product 5 with supplier 0 gives "idProducto
      // = ?" and removes all of that product's supplier links. Both ids set gives "idProducto = ?
      // AND idProveedor = ?".
      if(to.getIdProducto() > 0){
			strSQL.append(" idProducto = ? ");
		}
      if(to.getIdProveedor() >0){
			strSQL.append((to.getIdProducto() >0 ? " AND" : "") + " idProveedor = ? ");
		}
		// Without this guard, two ids at or below zero would leave a bare "WHERE" with nothing
		// after it.
		if(to.getIdProducto() > 0 || to.getIdProveedor() > 0){
			resultado = update(strSQL.toString(),getConnection(session),(PreparedStatement pstmt) -> {
				int parameterIndex =1;
				// The binding checks repeat the ones that built the SQL, so the parameter index
				// stays in step with the placeholders that were actually appended.
				if(to.getIdProducto() > 0){
					pstmt.setInt(parameterIndex++, to.getIdProducto());
				}
				if(to.getIdProveedor() > 0){
					pstmt.setInt(parameterIndex++, to.getIdProveedor());
				}
			});
		}
		return resultado;
	}

	// Rethrows a checked exception from a lambda that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
