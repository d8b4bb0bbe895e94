/*
 * Reads and writes tblproducto_sustitucion, where each row pairs two product ids, idProducto and
 * idProductoS. Lookups and deletes match an id in either column. Most methods pass SQL and a
 * parameter-binding lambda to the AbstractDAO helpers getList, insertSinId and update, together
 * with a connection from the session. getFullProductoByIdProducto instead runs JDBC directly and
 * releases its resources with closeResources. getBinder supplies the row mapping getList uses.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoSustitucionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductoSustitucionDAOImp extends AbstractDAO {

	/**
	 * The trailing space keeps the column list separate from the FROM appended after it.
	 */
	private static final String SELECT_QUERY = "idProducto, idProductoS ";
	
    /**
     * With idProducto 0 or less no WHERE is added and every pair is returned. Otherwise it returns
     * pairs holding the id in either column, and the lambda repeats the same test so two values
     * fill the two placeholders.
     */
    public List<ProductoSustitucionTO> getByIdProducto(int idProducto, DBSessionTO session){
    	StringBuilder strsQL = new StringBuilder();
    	strsQL.append("SELECT ");
    	strsQL.append(SELECT_QUERY);
    	strsQL.append("FROM tblproducto_sustitucion ");
    	if(idProducto>0) {
    		strsQL.append("WHERE idProducto = ? ");
    		strsQL.append("OR idProductoS = ? ");
    	}
    	return getList(strsQL.toString(), getConnection(session), pstmt -> {
    		int parameterIndex = 1;
    		if(idProducto>0) {
    			pstmt.setInt(parameterIndex++, idProducto);
    			pstmt.setInt(parameterIndex++, idProducto);
    		}
    	}, getBinder());
    }
    
    /**
     * Returns the products paired with the given id, excluding that product itself. For pair (3,8)
     * and id 3, the join yields rows for products 3 and 8, and p.idProducto <> 3 keeps only 8.
     * With id 0 or less there is no filter, so each pair contributes both products. The result is
     * null if an SQLException occurs before the list is created.
     */
    public List<ProductoTO> getFullProductoByIdProducto(int idProducto, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<ProductoTO> productos = null;
        int parameterIndex = 1;
        try {
        	
        	StringBuilder strsQL = new StringBuilder();
        	strsQL.append("SELECT ");
        	strsQL.append("codigo, producto, descripcion ");
        	strsQL.append("FROM tblproducto_sustitucion s ");
        	strsQL.append("INNER JOIN tblproducto p ON s.idProducto=p.idProducto OR s.idProductoS=p.idProducto ");
        	if(idProducto>0)
        		strsQL.append("WHERE p.idProducto <> ? AND (s.idProducto = ? OR s.idProductoS = ?)");
            
        	conn = getConnection(session);
            
            pstmt = conn.prepareStatement(strsQL.toString());
            if(idProducto>0) {
        		pstmt.setInt(parameterIndex++, idProducto);
        		pstmt.setInt(parameterIndex++, idProducto);
        		pstmt.setInt(parameterIndex++, idProducto);
            }
                       
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            productos = new ArrayList<>();
            
            while (rs.next()) {
            	ProductoTO productoConsulta = new ProductoTO();
            	productoConsulta.setcodigo(rs.getString("codigo"));
            	productoConsulta.setproducto(rs.getString("producto"));
            	productoConsulta.setDescripcion(rs.getString("descripcion"));
            	productos.add(productoConsulta);
            }
        	
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+String.valueOf(pstmt), e);
		}  finally {
            closeResources(rs, pstmt, conn);
        }
		return productos;
    }
	
	/**
	 * Stores the pair in the order given.
	 */
	public ResultadoWS insertProductoSustitucion(ProductoSustitucionTO entidad, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("INSERT INTO tblproducto_sustitucion ");
		strSQL.append("(idProducto, idProductoS) ");
		strSQL.append("VALUES (?,?) ");
		
		return insertSinId(strSQL.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, entidad.getIdProducto());
			pstmt.setInt(parameterIndex++, entidad.getIdProductoS());
		});
	}
	
	/**
	 * Removes every pair that contains the id in either column.
	 */
	public ResultadoWS deleteProductoSustitucion(int idProducto, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("DELETE FROM tblproducto_sustitucion ");
		strSQL.append("WHERE idProducto = ? OR idProductoS = ?");
		
		return update(strSQL.toString(), getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idProducto);
			pstmt.setInt(parameterIndex++, idProducto);
		});
	}
	
	/**
	 * Maps one result row to a ProductoSustitucionTO. Any throwable from getInt is passed through
	 * sneakyThrow, so a checked SQLException leaves the lambda unwrapped.
	 */
	public QueryBinder<ProductoSustitucionTO> getBinder() {
		return rs -> {
			try {
				ProductoSustitucionTO to = new ProductoSustitucionTO();
				to.setIdProducto(rs.getInt("idProducto"));
				to.setIdProductoS(rs.getInt("idProductoS"));
				return to;
			} catch (Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		};
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged. The
		// RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
