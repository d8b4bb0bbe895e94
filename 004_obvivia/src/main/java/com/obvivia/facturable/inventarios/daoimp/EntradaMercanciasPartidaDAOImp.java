/*
 * Reads and writes the line items of merchandise entries stored in table
 * tblentradamercancias_partida, using plain JDBC. Every method opens its own connection through
 * getConnection(session), builds the SQL with a StringBuilder, binds parameters, logs the
 * statement and closes its resources in a finally block, so calls share no state beyond the
 * logger. The read methods map rows into EntradaMercanciasPartidaTO objects, and getBySearch also
 * joins in the unit and warehouse names. The write methods report back through a ResultadoWS
 * holding the affected row count and a Bundle message, plus the generated key for insert.
 */
package com.obvivia.facturable.inventarios.daoimp;

import com.obvivia.facturable.inventarios.dao.EntradaMercanciasPartidaDAO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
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

/**
 * DAO for entry line items; each public method is self-contained and can be called in any order,
 * as long as the session lets getConnection return a usable connection.
 */
public class EntradaMercanciasPartidaDAOImp extends AbstractDAO implements EntradaMercanciasPartidaDAO {

    private static final Logger log = LoggerFactory.getLogger(EntradaMercanciasPartidaDAOImp.class);
   
 

    /**
     * Looks up one line item by idPartida. It returns null both when no row matches and when an
     * SQLException occurs, because the exception is only logged, so callers cannot tell the two
     * cases apart.
     */
    @Override
    public EntradaMercanciasPartidaTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {


        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        EntradaMercanciasPartidaTO consulta = null;
        try {

            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, ");
            strSQL.append("precio, costo, idAlmacen, ");
            strSQL.append("idUnidadMedida, idEntrada, ");
            strSQL.append("idProveedor, idEquivalencia ");
            strSQL.append("FROM tblEntradaMercancias_partida WHERE idPartida = ? ");

            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            // idPartida is the filter key, so only the first row is mapped; idEntrada is selected
            // but not copied into the TO.
            if (rs.next()) {

                consulta = new EntradaMercanciasPartidaTO();

          
                // JDBC getInt returns 0 for SQL NULL, so the nullable foreign keys (idAlmacen,
                // idUnidadMedida, idProveedor, idEquivalencia) come back as 0. insert turns 0 back
                // into NULL, so a line read here and inserted again keeps those keys absent.
                // Column labels are matched case-insensitively, so "IdPartida" finds idPartida.
                consulta.setIdPartida(rs.getInt("IdPartida"));
                consulta.setIdProducto(rs.getInt("IdProducto"));
                consulta.setCodigo(rs.getString("codigo"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
                // The stored costo is the line total that insert computes as cantidad times
                // precio, not a unit cost.
                consulta.setCostoEntrada(rs.getBigDecimal("costo"));
                consulta.setPrecioEntrada(rs.getBigDecimal("precio"));
                consulta.setIdAlmacenEntrada(rs.getInt("idAlmacen"));
                consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdEquivalencia(rs.getInt("idEquivalencia"));
            }
            
        } catch (SQLException e) {
            log.error(e.getMessage());
        } finally {
            // Resources are closed in reverse order of opening; each null check covers a failure
            // that happened before that resource was created.
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(e.getMessage());
            }
        }
        return consulta;
    }

    /**
     * Only the idEntrada of the given entity is used as the filter. It returns every line of that
     * entry, an empty list when there are none, and after an SQLException whatever rows were
     * mapped before the failure.
     */
    @Override
    public ArrayList<EntradaMercanciasPartidaTO> getByEntity(EntradaMercanciasPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {


        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        EntradaMercanciasPartidaTO consulta = null;
        ArrayList<EntradaMercanciasPartidaTO> resultado = new ArrayList<>();
        try {


            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idPartida, idProducto, codigo, descripcion, cantidad, ");
            strSQL.append("precio, costo, idAlmacen, ");
            strSQL.append("idUnidadMedida, idEntrada, ");
            strSQL.append("idUnidadMedida, idEntrada, ");
            strSQL.append("idProveedor, idEquivalencia ");
            strSQL.append("FROM tblEntradaMercancias_partida WHERE idEntrada = ? ");
            
            conn = getConnection(session);

            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, entity.getIdEntrada());

            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            while( rs.next() ) {

                // A new TO is built for each row, so the list entries never share an object.
                consulta = new EntradaMercanciasPartidaTO();
                


                consulta.setIdPartida(rs.getInt("IdPartida"));
                consulta.setIdProducto(rs.getInt("IdProducto"));
                consulta.setCodigo(rs.getString("codigo"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
                consulta.setCostoEntrada(rs.getBigDecimal("costo"));
                consulta.setPrecioEntrada(rs.getBigDecimal("precio"));
                consulta.setIdAlmacenEntrada(rs.getInt("idAlmacen"));
                consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdEquivalencia(rs.getInt("idEquivalencia"));

                resultado.add(consulta);
            }

        } catch (SQLException e) {
            log.error(  e.getMessage() );
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
                log.error(  e.getMessage() );
            }
        }
        return resultado;

    }

    /**
     * Uses the same idEntrada filter as getByEntity. The LEFT JOINs add the unit name and the
     * warehouse name while still keeping lines whose unit or warehouse id is NULL; for those lines
     * the joined names are null.
     */
    @Override
    public ArrayList<EntradaMercanciasPartidaTO> getBySearch(Integer idEntrada, DBSessionTO session) {

        // Variables para la conexión a la BD

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;


        //Objeto a devolver
        EntradaMercanciasPartidaTO consulta = null;

        ArrayList<EntradaMercanciasPartidaTO> resultado = new ArrayList<>();


        try {

            // Query a ejecutar

            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT d.idPartida, d.idProducto, d.codigo, d.descripcion, d.cantidad, d.precio, d.costo, ");
            strSQL.append(" d.idUnidadMedida, u.Unidad, d.idAlmacen, a.nombre nombreAlmacen, d.idProveedor, d.idEquivalencia ");
            strSQL.append(" FROM tblentradamercancias_partida d ");
            strSQL.append(" LEFT JOIN tblunidad u on d.idUnidadMedida = u.IdUnidad ");
            strSQL.append(" LEFT JOIN tblAlmacen a on d.idAlmacen = a.idAlmacen ");
            strSQL.append(" WHERE d.idEntrada = ?");
            // Every returned row has the same idEntrada, so this ordering leaves the relative
            // order of the lines to the database.
            strSQL.append(" ORDER BY d.idEntrada");

            // Obtenemos una conexión

            conn = getConnection(session);

            // Creamos el prepareStatement con el query

            pstmt = conn.prepareStatement(strSQL.toString());

            // Agregamos parametros. Se indexan "a partir de 1"

            pstmt.setInt(1,idEntrada);

            // LOG
            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // Parseamos el resultado a un objeto

            while( rs.next()) {

                consulta = new EntradaMercanciasPartidaTO();

                consulta.setIdPartida(rs.getInt("idPartida"));
                consulta.setIdProducto(rs.getInt("idProducto"));
                consulta.setCodigo(rs.getString("codigo"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setCantidad( rs.getBigDecimal("cantidad") );
                consulta.setPrecioEntrada( rs.getBigDecimal("precio") );
                consulta.setCostoEntrada( rs.getBigDecimal("costo") );
                consulta.setIdUnidadMedida(rs.getInt("idUnidadMedida"));
                // "unidad" resolves to u.Unidad, because labels are case-insensitive, and
                // "nombreAlmacen" is the alias given to a.nombre in the select list.
                consulta.setUnidadMedida(rs.getString("unidad"));
                consulta.setIdAlmacenEntrada(rs.getInt("idAlmacen"));
                consulta.setNombreAlmacen(rs.getString("nombreAlmacen"));
                consulta.setIdProveedor(rs.getInt("idProveedor"));
                consulta.setIdEquivalencia(rs.getInt("idEquivalencia"));

                resultado.add(consulta);
            }

        }
        catch  (SQLException e)
        {
        	log.error(  e.getMessage() );
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch (SQLException e)
            {
                log.error( e.getMessage() );
            }
        }


        return resultado;
    }


    /**
     * Inserts one line item. On success, resultado holds the affected row count, mensaje holds the
     * insert-ok text and valor holds the generated idPartida. On an SQLException or a
     * NullPointerException, resultado is 0 and mensaje names the kind of error.
     */
    @Override
    public ResultadoWS insert(EntradaMercanciasPartidaTO entity, DBSessionTO session)
    {
        Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// parameterIndex advances once per bound value, in the same order as the column list. Each
		// if/else below increments it in exactly one branch, which keeps all 11 placeholders
		// aligned. A new column has to be added in the same position in both the column list and
		// the bindings.
		int parameterIndex = 1;
		StringBuilder sql;

		try
		{
			sql = new StringBuilder();
			sql.append("INSERT INTO tblentradamercancias_partida ");
			sql.append("(idProducto, codigo, descripcion, cantidad, precio, ");
			sql.append("idUnidadMedida, idAlmacen, idEntrada, costo, idProveedor, ");
			sql.append("idEquivalencia) ");
			sql.append(" VALUES (?,?,?,?,?, ?,?,?,?,?, ?)");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, entity.getIdProducto());
			pstmt.setString(parameterIndex++, entity.getCodigo());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad());
			pstmt.setBigDecimal(parameterIndex++, entity.getPrecioEntrada());

			// A null id and an id of 0 both mean "no unit" and are written as SQL NULL. For
			// example, idUnidadMedida 0 stores NULL, while 5 stores 5.
			if (entity.getIdUnidadMedida() != null &&
					entity.getIdUnidadMedida() != 0 )
				pstmt.setInt(parameterIndex++, entity.getIdUnidadMedida());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);

			if (entity.getIdAlmacenEntrada() != null &&
					entity.getIdAlmacenEntrada() != 0)
				pstmt.setInt(parameterIndex++, entity.getIdAlmacenEntrada());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);

			// idEntrada is bound without a null check, so every line must belong to an entry.
			pstmt.setInt(parameterIndex++, entity.getIdEntrada());

			// costo is computed here rather than taken from the TO. For example, cantidad 3 and
			// precio 12.50 store 37.50. A null cantidad or precio throws a NullPointerException,
			// which the handler below reports as a null-pointer error with resultado 0.
			pstmt.setBigDecimal(parameterIndex++, entity.getCantidad().multiply(entity.getPrecioEntrada()));
			//Proveedor
			if (entity.getIdProveedor() != null &&
					entity.getIdProveedor() != 0 )
				pstmt.setInt(parameterIndex++, entity.getIdProveedor());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);
		//Equivalencia
			if (entity.getIdEquivalencia() != null &&
					entity.getIdEquivalencia() != 0 )
				pstmt.setInt(parameterIndex++, entity.getIdEquivalencia());
			else
				pstmt.setNull(parameterIndex++, Types.INTEGER);

			log.info(pstmt.toString());

			// resultado is set before the key is read. If no key comes back, the SQLException
			// thrown below sends control to the catch block, which resets resultado to 0 and
			// replaces the ok message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) 
			{
				// The generated key is read as a long and narrowed to int for valor.
				resultadoWS.setValor((int)rs.getLong(1));
			}
			else
			{
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}
		catch (NullPointerException e)
		{
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally
		{
			// This block runs after both success and failure. If closing throws, it overrides an
			// earlier success with resultado 0 and the insert-error message.
			try 
			{
				pstmt.close();
				conn.close();
			}
			catch (Exception e) 
			{
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
    }
    
    @Override
    public ResultadoWS update(EntradaMercanciasPartidaTO entity, DBSessionTO session) throws NotSupportedOperation {
        return null;
    }

	/**
	 * Removes every line of one entry. resultado is the number of rows deleted, which is 0
	 * together with the ok message when the entry had no lines, so a 0 alone does not mean
	 * failure; the message tells the two apart.
	 */
	@Override
	public ResultadoWS deleteByIdEntrada(Integer idEntrada, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		StringBuilder sql;

		try
		{
			sql = new StringBuilder();
			sql.append(" DELETE FROM tblentradamercancias_partida ");
			sql.append(" WHERE idEntrada = ? ");


			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, idEntrada);

			log.info(pstmt.toString());

			// executeUpdate returns the count of deleted rows, and that count is passed through
			// unchanged.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}
		catch (SQLException e)
		{
			log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}
		catch (NullPointerException e)
		{
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally
		{
			// If closing throws, resultado becomes 0 and mensaje is set to the update-error text,
			// even after a successful delete.
			try
			{
				pstmt.close();
				conn.close();
			}
			catch (Exception e)
			{
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Deletes a single line by its idPartida; all other fields of the entity are ignored.
	 */
	@Override
	public ResultadoWS delete(EntradaMercanciasPartidaTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		StringBuilder sql;

		try
		{
			sql = new StringBuilder();
			sql.append(" DELETE FROM tblentradamercancias_partida ");
			sql.append(" WHERE idPartida = ? ");


			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, entity.getIdPartida());

			log.info(pstmt.toString());

			// resultado is 1 when the line existed and 0 when no row had that idPartida; both
			// cases get the delete-ok message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		}
		catch (SQLException e)
		{
			log.error(e.getMessage() + " - " + String.valueOf(pstmt), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		}
		catch (NullPointerException e)
		{
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally
		{
			// As in the other write methods, a failure while closing turns the result into
			// resultado 0 with the update-error message.
			try
			{
				pstmt.close();
				conn.close();
			}
			catch (Exception e)
			{
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
