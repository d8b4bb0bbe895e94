/*
 * Reads, inserts, updates and deletes rows of tblProductoAduana, each linked to a product by
 * idProducto. Every method builds its SQL, takes a connection from the session and binds
 * parameters in a lambda before handing off to the inherited AbstractDAO helpers. Both reads map
 * rows through getBinder. Inserts always write activo as 1 and updates never change it; deletes
 * remove rows outright instead of clearing activo.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.to.ProductoAduanaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.List;

public class ProductoAduanaDAOImp extends AbstractDAO {

	/**
	 * Column list shared by both reads; getBinder reads these exact names, and the trailing space
	 * keeps the appended "FROM" separate.
	 */
	private String SELECT_QUERY = "id, idProducto, numero, fecha, aduana, activo "; 

	/**
	 * Looks up one row by its primary key through the single-row get helper.
	 */
	public ProductoAduanaTO getByIdProductoAduana(int idProductoAduana, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM tblProductoAduana ");
		strSQL.append("WHERE id = ? ");


		return get(strSQL.toString(),getConnection(session),ps->{

			int parameterIndex = 1;
			ps.setInt(parameterIndex++, idProductoAduana);
		},getBinder());
	}

	/**
	 * Returns every row for the product, inactive ones included, because no activo condition is
	 * applied.
	 */
	public List<ProductoAduanaTO> getAllByIdProducto(int idProducto, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM tblProductoAduana ");
		strSQL.append("WHERE idProducto = ? ");
		
		return getList(strSQL.toString(),getConnection(session),ps->{

			int parameterIndex = 1;
			ps.setInt(parameterIndex++, idProducto);
		},getBinder());
	}

	public ResultadoWS insertProductoAduana(ProductoAduanaTO entidad, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO tblProductoAduana ");
		strSQL.append("(idProducto, numero, fecha, aduana, activo) ");
		// activo is the literal 1, so only four placeholders are bound, in the same order as the
		// column list.
		strSQL.append("VALUES (?,?,?,?,1) ");

		return insertSinId(strSQL.toString(),getConnection(session),ps->{	

			int parameterIndex = 1;
			ps.setInt(parameterIndex++, entidad.getIdProducto());
			ps.setString(parameterIndex++, entidad.getNumero());
			// The date is passed as an object, matching the LocalDate read back by getBinder.
			ps.setObject(parameterIndex++, entidad.getFecha());
			ps.setString(parameterIndex++, entidad.getAduana());
		});
	}

	/**
	 * Rewrites four columns; id is bound last for the WHERE clause, and activo keeps its stored
	 * value.
	 */
	public ResultadoWS updateProductoAduana(ProductoAduanaTO entidad, DBSessionTO session){
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblProductoAduana SET ");
		strSQL.append("idProducto = ?, numero = ?, fecha = ?, aduana = ? ");
		strSQL.append("WHERE id = ? ");


		return update(strSQL.toString(),getConnection(session),ps->{	

			int parameterIndex = 1;
			ps.setInt(parameterIndex++, entidad.getIdProducto());
			ps.setString(parameterIndex++, entidad.getNumero());
			ps.setObject(parameterIndex++, entidad.getFecha());
			ps.setString(parameterIndex++, entidad.getAduana());
			ps.setInt(parameterIndex++, entidad.getId());
		});
	}

	/**
	 * Physical delete by id, run through the generic update helper.
	 */
	public ResultadoWS deleteProductoAduana(int idProductoAduana, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("DELETE FROM tblProductoAduana ");
		strSQL.append("WHERE id = ?");
		
		return update(strSQL.toString(),getConnection(session),ps->{	
			int parameterIndex = 1;
			ps.setInt(parameterIndex++, idProductoAduana);
		});
	}

	/**
	 * Removes every row of the product in one statement.
	 */
	public ResultadoWS deleteAllByProducto(int idProducto, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("DELETE FROM tblProductoAduana ");
		strSQL.append("WHERE idProducto = ?");
		
		return update(strSQL.toString(),getConnection(session),ps->{	
			int parameterIndex = 1;
			ps.setInt(parameterIndex++, idProducto);
		});
	}

	public QueryBinder<ProductoAduanaTO> getBinder(){		
		return rs->{
			ProductoAduanaTO to = new ProductoAduanaTO();
			to.setId(rs.getInt("id"));
			to.setIdProducto(rs.getInt("idProducto"));
			to.setNumero(rs.getString("numero"));
			to.setFecha(rs.getObject("fecha",LocalDate.class));
			to.setAduana(rs.getString("aduana"));
			// A stored 1 from the insert reads back as true.
			to.setActivo(rs.getBoolean("activo"));
			
			return to;
		};
	}
}
