/*
 * Reads and writes rows of tblproductorelacionado, each linking a parent product (idProducto) to a
 * detail product (idProductoDetalle) with a cantidad. Every method gets its own connection from
 * the session through getConnection, builds its SQL, binds parameters in placeholder order, runs
 * it, and closes the statement and connection in finally. The read returns a list of
 * ProductoRelacionadoVO. The writes return a ResultadoWS with the affected row count and a bundle
 * message. An SQLException is logged and reported through that message instead of being thrown.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ProductoPartidaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductoPartidaDAOImp extends AbstractDAO implements ProductoPartidaDAO {

	private final static Logger log = LoggerFactory.getLogger(ProductoPartidaDAOImp.class);
	
	/**
	 * Lists the detail products linked to the given product. The condition (?) IN (idProducto, 0)
	 * also matches rows stored with idProducto 0, so for id 7, rows with idProducto 7 and rows
	 * with idProducto 0 are both returned. The result is null if an SQLException occurs before the
	 * list is created, and an empty list when no rows match.
	 */
	@Override
	public ArrayList<ProductoRelacionadoVO> getPartidasProductoByIdProducto(ProductoTO producto,
			DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<ProductoRelacionadoVO> tipoProductos = null;
		
        try {
        	
        	StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idProducto, idProductoDetalle, cantidad ");
            strSQL.append("FROM tblproductorelacionado ");	
            strSQL.append("WHERE (?) IN (idProducto, 0) ");   
            
            conn = getConnection(session);
            
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, producto.getidProducto());
                       
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            
            tipoProductos = new ArrayList<>();
            
            while (rs.next()) {
            	ProductoRelacionadoVO productoConsulta = new ProductoRelacionadoVO();
                productoConsulta.setFactor(rs.getBigDecimal("cantidad"));
                // The parent id comes from the argument, not the row, so rows matched through
                // idProducto 0 are reported under the requested product.
                productoConsulta.setIdProductoPadre(producto.getidProducto());
                // Only the detail product's id is filled; the other ProductoTO fields keep their
                // defaults.
                productoConsulta.setProducto(new ProductoTO());
                productoConsulta.getProducto().setidProducto(rs.getInt("idProductoDetalle"));
                productoConsulta.setActivo(true);
                tipoProductos.add(productoConsulta);
            }
        	
		} catch (SQLException e) {
			// If getConnection or prepareStatement threw, pstmt is still null here and is logged
			// as null.
			log.error(e.getMessage()+" - "+pstmt, e);
		}  finally {
            try {
                // Closing runs in the order result set, statement, connection; anything never
                // opened is skipped.
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage()+" - "+pstmt.toString(), e);
            }
        }
		return tipoProductos;
	}

	/**
	 * Inserts one link row, so producto.getProducto() must be non-null. On success resultado holds
	 * the executeUpdate count (1 for this single-row insert). On an SQLException resultado is
	 * never set and only the error message is stored.
	 */
	@Override
	public ResultadoWS insertProductoPartida(ProductoRelacionadoVO producto, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblproductorelacionado ");
            strSQL.append("(idProducto, idProductoDetalle, cantidad) ");
            strSQL.append("VALUES (?,?,?) ");
            		
            conn = getConnection(session);
            
			pstmt = conn.prepareStatement(strSQL.toString());
			
            pstmt.setInt(1, producto.getIdProductoPadre());
            pstmt.setInt(2, producto.getProducto().getidProducto());
            pstmt.setBigDecimal(3, producto.getFactor());
            
			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
        } catch (SQLException e) {
    		log.error(e.getMessage()+" - "+pstmt, e);
    		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
        	try {
                if (pstmt != null) pstmt.close();
                conn.close();
            } catch (SQLException e) {
        		log.error(e.getMessage()+" - "+pstmt.toString(), e);
        		// A failure while closing replaces a success message with the error message, while
        		// any row count already set stays.
        		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
		}
		
		return resultadoWS;
	}

	/**
	 * Changes cantidad only for the link matching both parent and detail id. resultado is the
	 * number of rows changed, which is 0 when that pair does not exist.
	 */
	@Override
	public ResultadoWS updateProductoPartida(ProductoRelacionadoVO producto, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();

        try {

        	StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblproductorelacionado SET cantidad=? WHERE idProducto=? and idProductoDetalle = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setBigDecimal(1, producto.getFactor());
            pstmt.setInt(2, producto.getIdProductoPadre());
            pstmt.setInt(3, producto.getProducto().getidProducto());
            
            log.info(pstmt.toString());
            
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
        	log.error(e.getMessage()+" - "+pstmt, e);
        	resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+pstmt.toString(), e);
            	resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
	}
	
	/**
	 * Deletes links of a parent product. With a positive detail id only that one pair goes;
	 * otherwise every link of the parent is removed. Messages use the UPDATE bundle keys.
	 */
	@Override
	public ResultadoWS deleteProductoPartida(ProductoRelacionadoVO producto, DBSessionTO session) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // pos is the next placeholder index, so the optional detail id is bound at 2 only when its
        // placeholder was appended.
        int pos=1;
        try {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("DELETE FROM tblProductoRelacionado WHERE idProducto=? ");
            // This test must match the one before the second setInt so placeholders and bound
            // values agree; for detail id 0 the SQL has one placeholder and all links of the
            // parent are deleted.
            if(producto!=null && producto.getProducto()!=null && producto.getProducto().getidProducto()>0)
            	strSQL.append("and idProductoDetalle = ? ");

            conn = getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(pos++, producto.getIdProductoPadre());
            if(producto!=null && producto.getProducto()!=null && producto.getProducto().getidProducto()>0)
            	pstmt.setInt(pos++, producto.getProducto().getidProducto());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

        } catch (SQLException e) {
        	log.error(e.getMessage()+" - "+pstmt, e);
        	resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage()+" - "+pstmt.toString(), e);
            	resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
	}
	
}
