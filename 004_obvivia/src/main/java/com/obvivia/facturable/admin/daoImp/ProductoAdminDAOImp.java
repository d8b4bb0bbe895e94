/*
 * Reads and writes product rows in tblProducto and unit types in tblTipoUnidadProducto over JDBC,
 * mapping each row into a ProductoAdminTO or TipoUnidadProductoTO. Every method opens its own
 * connection with the inherited getConnection, runs a prepared statement, logs it and closes what
 * it opened in a finally block, so calls share no state; insertProducto alone runs a second query
 * on the same connection. SQL errors are logged and not rethrown, so a read can come back null and
 * a write signals failure only through the message in its ResultadoWS. Deleting clears the activo
 * flag, and getProductoById and getProductosByTipo return only rows with activo=1.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.ProductoAdminDAO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.TipoUnidadProductoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Product administration data access built on FAdminAbstractDAO, whose getConnection supplies the
 * connection each method opens and closes.
 */
public class ProductoAdminDAOImp extends FAdminAbstractDAO implements ProductoAdminDAO {
    /**
     * Records each prepared statement, as its toString renders it, before it runs, and the message
     * of every SQLException caught.
     */
    private static final Logger log = LoggerFactory.getLogger(ProductoAdminDAOImp.class);

    /**
     * Returns the product with the given id if it is active, or null when no active row matches or
     * the query fails.
     */
    @Override
    public ProductoAdminTO getProductoById(Integer productoId) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        ProductoAdminTO producto = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT idProducto, codigo, nombre, descripcion, precio, idTipoUnidadProducto, cantidad, PaqueteScripts, tipo, activo ");
            strSQL.append("FROM tblProducto ");
            // Binding 0 makes 0 IN (idProducto, 0) true for every row, so getProductoById(0)
            // returns the first active row the database yields; any other id matches only that
            // product, and only while activo=1.
            strSQL.append("WHERE (?) IN (idProducto, 0) AND activo=1 ");

            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            // productoId must not be null: unboxing it for setInt throws NullPointerException,
            // which the SQLException handler does not catch.
            pstmt.setInt(1, productoId);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // Only the first row is mapped, which matters for the id 0 case where many rows match.
            if (rs.next()) {
                producto = new ProductoAdminTO();
                producto.setIdProducto(rs.getInt("idProducto"));
                // ResultSet column labels are matched without regard to case, so "Codigo" here
                // reads the codigo column selected above.
                producto.setCodigo(rs.getString("Codigo"));
                producto.setNombre(rs.getString("Nombre"));
                producto.setDescripcion(rs.getString("Descripcion"));
                // getDouble and getInt return 0 for SQL NULL, so a missing precio, cantidad, unit
                // type or tipo reaches the object as 0, not null.
                producto.setPrecio(rs.getDouble("Precio"));
                producto.setIdTipoUnidadProducto(rs.getInt("idTipoUnidadProducto"));
                producto.setCantidad(rs.getInt("Cantidad"));
                producto.setPaqueteScripts(rs.getString("PaqueteScripts"));
                producto.setTipo(rs.getInt("tipo"));
                producto.setActivo(rs.getBoolean("activo"));
            }
        } catch (SQLException e) {
            // The method still returns producto, which is null when the failure came before a row
            // was read.
            log.error(e.getMessage());
        } finally {
            // If getConnection or prepareStatement failed, rs, pstmt or conn is still null here,
            // so each is closed only when it was set.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage());
            }

        }
        return producto;
    }
    
    /**
     * Soft-deletes a product by setting activo=0 for its id; the row stays in the table and
     * getProductoByCode can still find it.
     */
    @Override
    public ResultadoWS deleteProducto(ProductoAdminTO producto) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            strSQL = new StringBuilder();
            strSQL.append("UPDATE tblProducto SET activo=0 WHERE idProducto=?");
            // Preparar SQL
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, producto.getIdProducto());
            log.info(pstmt.toString());
            // executeUpdate gives the number of rows changed: 1 for an existing id, 0 for an
            // unknown one. The OK message is set in both cases, so callers must read resultado to
            // tell them apart.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage());
            // Only the message marks the failure here; resultado is not set on this path.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage());
                // A failure while closing replaces the message with the error text even if the
                // update itself succeeded.
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }

        }
        return resultadoWS;
    }
    
    /**
     * Looks up a product by exact codigo with no activo filter, so deactivated products are
     * returned too; if codes repeat, only the first row comes back.
     */
    @Override
    public ProductoAdminTO getProductoByCode(String codigo) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        ProductoAdminTO producto = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT idProducto, codigo, nombre, descripcion, precio, idTipoUnidadProducto, cantidad, PaqueteScripts, tipo, activo ");
            strSQL.append("FROM tblProducto ");
            strSQL.append("WHERE Codigo = ?");

            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, codigo);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if (rs.next()) {
                producto = new ProductoAdminTO();
                producto.setIdProducto(rs.getInt("idProducto"));
                producto.setCodigo(rs.getString("Codigo"));
                producto.setNombre(rs.getString("Nombre"));
                producto.setDescripcion(rs.getString("Descripcion"));
                producto.setPrecio(rs.getDouble("Precio"));
                producto.setIdTipoUnidadProducto(rs.getInt("idTipoUnidadProducto"));
                producto.setCantidad(rs.getInt("Cantidad"));
                producto.setPaqueteScripts(rs.getString("PaqueteScripts"));
                producto.setTipo(rs.getInt("tipo"));
                producto.setActivo(rs.getBoolean("activo"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage());
            }

        }
        return producto;
    }
    
    /**
     * Inserts a product, then puts the highest idProducto in the table into valor, along with the
     * row count and a message.
     */
    @Override
    public ResultadoWS insertProducto(ProductoAdminTO producto) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        StringBuilder strSQL_AI = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // The index starts at 1 and advances with each setter, so the setters must follow the
        // INSERT column order exactly; adding a column means adding its setter at the matching
        // position.
        Integer parameterIndex = 1;
        try {
            strSQL = new StringBuilder();
            // Eight columns are listed and descripcion is not among them, so a new product gets
            // the column's default descripcion; updateProducto is the method that writes it.
            strSQL.append("INSERT INTO tblProducto (Codigo, Nombre, Precio, idTipoUnidadProducto, Cantidad, PaqueteScripts, tipo, activo ) ");
            strSQL.append("VALUES (?,?,?,?,?,?,?,?)");
            // Preparar SQL
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());

            pstmt.setString(parameterIndex++, producto.getCodigo());
            pstmt.setString(parameterIndex++, producto.getNombre());
            pstmt.setDouble(parameterIndex++, producto.getPrecio());
            pstmt.setInt(parameterIndex++, producto.getIdTipoUnidadProducto());
            pstmt.setInt(parameterIndex++, producto.getCantidad());
            pstmt.setString(parameterIndex++, producto.getPaqueteScripts());
            pstmt.setInt(parameterIndex++, producto.getTipo());
            // getActivo is unboxed for setBoolean, so a product whose activo is null throws
            // NullPointerException instead of being inserted.
            pstmt.setBoolean(parameterIndex++, producto.getActivo());

            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

            strSQL_AI = new StringBuilder();
            // Runs on the same connection right after the insert; the MAX over all rows is taken
            // as the new product's id.
            strSQL_AI.append("SELECT MAX(idProducto) AS idProducto FROM tblProducto ");
            pstmt = conn.prepareStatement(strSQL_AI.toString());

            rs = pstmt.executeQuery();

            // MAX returns a single row, so valor is set exactly once.
            while (rs.next()) {
                resultadoWS.setValor(rs.getInt("idProducto"));
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
            // When the insert fails, the MAX query never runs and valor is not set.
            resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage());
                resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }

        }
        return resultadoWS;
    }

    /**
     * Overwrites codigo, nombre, descripcion, precio, unit type, cantidad and PaqueteScripts for
     * the given id. tipo and activo are not changed, so updating a deleted product leaves it at
     * activo=0.
     */
    @Override
    public ResultadoWS updateProducto(ProductoAdminTO producto) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        StringBuilder strSQL = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        Integer parameterIndex = 1;
        try {
            strSQL = new StringBuilder();
            strSQL.append("UPDATE tblProducto SET codigo=?, nombre=?, descripcion=?, precio=?, idTipoUnidadProducto=?, cantidad=?, paqueteScripts=?  WHERE idProducto=?");
            // Preparar SQL
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(parameterIndex++, producto.getCodigo());
            pstmt.setString(parameterIndex++, producto.getNombre());
            pstmt.setString(parameterIndex++, producto.getDescripcion());
            pstmt.setDouble(parameterIndex++, producto.getPrecio());
            pstmt.setInt(parameterIndex++, producto.getIdTipoUnidadProducto());
            pstmt.setInt(parameterIndex++, producto.getCantidad());
            pstmt.setString(parameterIndex++, producto.getPaqueteScripts());
            // The id is the eighth parameter and fills the WHERE clause, after the seven SET
            // values.
            pstmt.setInt(parameterIndex++, producto.getIdProducto());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage());
            resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                pstmt.close();
                conn.close();
            } catch (SQLException ex) {
                log.error(ex.getMessage());
                resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
            }

        }
        return resultadoWS;
    }
    
    /**
     * Returns every unit type ordered by nombre, with no filtering.
     */
    @Override
    public ArrayList<TipoUnidadProductoTO> getTiposUnidadProducto()
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder strSQL = null;
        ArrayList<TipoUnidadProductoTO> unidadesproducto = null;
        try {
            strSQL = new StringBuilder();
            strSQL.append("SELECT idTipoUnidadProducto, Nombre FROM tblTipoUnidadProducto ORDER BY nombre ");
            conn = getConnection();
            pstmt = conn.prepareStatement(strSQL.toString());
            log.info(pstmt.toString());
            rs =  pstmt.executeQuery();
            // The list is created only after the query has run, so a failure before this point
            // returns null, while an empty table returns an empty list.
            unidadesproducto = new ArrayList<>();
            while (rs.next())
            {
                TipoUnidadProductoTO unidad = new TipoUnidadProductoTO();
                unidad.setIdTipoUnidadProducto(rs.getInt("idTipoUnidadProducto"));
                unidad.setNombre(rs.getString("Nombre"));
                unidadesproducto.add(unidad);
            }
        } catch (SQLException e) {
            log.error(e.getMessage());
        }finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException ex)
            {
                log.error(ex.getMessage());
            }
        }
        return unidadesproducto;
    }
    
    /**
     * Returns active products whose tipo equals the code from tipo.getTipo(), ordered by nombre. A
     * code of 2 matches rows whose tipo is 2, while a code of 0 makes the IN test true for every
     * row and returns all active products. A null tipo throws NullPointerException.
     */
    @Override
    public ArrayList<ProductoAdminTO> getProductosByTipo(TipoEntidad tipo)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder query = null;
        ArrayList<ProductoAdminTO> productos = null;
        try
        {
            query = new StringBuilder();
            query.append("SELECT idProducto, codigo, nombre, descripcion, precio, idTipoUnidadProducto, cantidad, PaqueteScripts, tipo, activo ");
            query.append("FROM tblproducto ");
            query.append("WHERE (?) IN (tipo,0) AND activo=1 ");
            query.append("ORDER BY nombre");
            
            conn = getConnection();
            pstmt = conn.prepareStatement(query.toString());
            pstmt.setInt(1, tipo.getTipo());
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // An empty list means the query ran and found nothing; null means it failed before the
            // list was created. A failure while reading rows returns the rows gathered so far.
            productos = new ArrayList<>();
            while(rs.next())
            {
                ProductoAdminTO producto = new ProductoAdminTO();
                producto.setIdProducto(rs.getInt("idProducto"));
                producto.setCodigo(rs.getString("Codigo"));
                producto.setNombre(rs.getString("Nombre"));
                producto.setDescripcion(rs.getString("Descripcion"));
                producto.setPrecio(rs.getDouble("Precio"));
                producto.setIdTipoUnidadProducto(rs.getInt("idTipoUnidadProducto"));
                producto.setCantidad(rs.getInt("Cantidad"));
                producto.setPaqueteScripts(rs.getString("PaqueteScripts"));
                producto.setTipo(rs.getInt("tipo"));
                producto.setActivo(rs.getBoolean("activo"));
                productos.add(producto);
            }
        }catch(SQLException ex)
        {
            log.error(ex.getMessage());;
        }finally{
            try{
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }catch(SQLException ex)
            {
                log.error(ex.getMessage());
            }
        }
        return productos;
    }
    
    /**
     * Filters products by a substring of codigo, by tipo and by the activo flag, all taken from
     * filtro, and sorts them by nombre. Unlike getProductosByTipo, it can return inactive products
     * when filtro asks for them.
     */
    @Override
    public ArrayList<ProductoAdminTO> getProductos(ProductoAdminTO filtro)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuilder query = null;
        ArrayList<ProductoAdminTO> productos = null;
        try
        {
            query = new StringBuilder();
            query.append("SELECT idProducto, codigo, nombre, descripcion, precio, idTipoUnidadProducto, cantidad, PaqueteScripts, tipo, activo ");
            query.append("FROM tblproducto ");
            query.append("WHERE codigo LIKE (?) ");
            query.append("AND (?) IN (tipo,0) ");
            query.append("AND activo = ? ");
            query.append("ORDER BY nombre");
            
            conn = getConnection();
            pstmt = conn.prepareStatement(query.toString());
            // A codigo of "AB" becomes the pattern "%AB%", which matches "XAB1". A null codigo
            // binds the empty string, and LIKE matches that only against an empty codigo, not
            // against every row.
            pstmt.setString(1, filtro.getCodigo() != null ? ("%" + filtro.getCodigo() + "%") : "");
            // A null, zero or negative tipo, for example -1, is bound as 0, which makes the IN
            // test true for every tipo; a positive value keeps only rows with that tipo.
            pstmt.setInt(2, (filtro.getTipo() != null && filtro.getTipo() > 0) ? filtro.getTipo() : 0);
            // filtro.getActivo() is unboxed, so a null flag throws NullPointerException; true
            // selects rows with activo=1 and false selects rows with activo=0.
            pstmt.setInt(3, filtro.getActivo() ? 1 : 0);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            productos = new ArrayList<>();
            while(rs.next())
            {
                ProductoAdminTO producto = new ProductoAdminTO();
                producto.setIdProducto(rs.getInt("idProducto"));
                producto.setCodigo(rs.getString("Codigo"));
                producto.setNombre(rs.getString("Nombre"));
                producto.setDescripcion(rs.getString("Descripcion"));
                producto.setPrecio(rs.getDouble("Precio"));
                producto.setIdTipoUnidadProducto(rs.getInt("idTipoUnidadProducto"));
                producto.setCantidad(rs.getInt("Cantidad"));
                producto.setPaqueteScripts(rs.getString("PaqueteScripts"));
                producto.setTipo(rs.getInt("tipo"));
                producto.setActivo(rs.getBoolean("activo"));
                productos.add(producto);
            }
        }catch(SQLException ex)
        {
            log.error(ex.getMessage());;
        }finally{
            try{
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }catch(SQLException ex)
            {
                log.error(ex.getMessage());
            }
        }
        // Null if the failure came before the list was created; otherwise the matching products,
        // possibly an empty list.
        return productos;
    }
}
