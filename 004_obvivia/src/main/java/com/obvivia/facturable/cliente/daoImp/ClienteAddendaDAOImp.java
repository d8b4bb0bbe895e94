/*
 * Implements client–addenda link storage with JDBC over tblClienteAddenda, where each row pairs an
 * idCliente with an idAddenda and carries an activo flag. Each querying method opens its own
 * connection from getConnection(sesion), runs one prepared statement and closes its resources
 * before returning, and the class keeps no fields besides the logger. Removal is soft: update,
 * delete and deleteByIdCliente only rewrite activo, while insert always creates active rows. The
 * list readers return null instead of an empty list when nothing matches, and the writers report
 * SQL failures through ResultadoWS messages rather than throwing SQLException.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.dao.ClienteAddendaDAO;
import com.obvivia.facturable.cliente.to.ClienteAddendaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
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

public class ClienteAddendaDAOImp extends AbstractDAO implements  ClienteAddendaDAO {
    
    private static final Logger log = LoggerFactory.getLogger(ClienteAddendaDAOImp.class);
    
    /**
     * Inserts one link and puts the executeUpdate row count in resultado, which is 1 when the row
     * is written, together with the insert-ok message. A null idCliente or idAdenda fails while
     * unboxing in setInt. That failure is caught as NullPointerException and gives resultado 0
     * with the null-pointer message.
     */
    @Override
    public ResultadoWS insert( final ClienteAddendaTO addendaEntity,  final DBSessionTO sesion) {

        Connection dbConn = null;
        PreparedStatement pstmt = null;
        final ResultadoWS result = new ResultadoWS();
        int parameterIndex = 1;

        try {
            // ###Construccion de query insert
            final StringBuilder sql = new StringBuilder();

            sql.append("INSERT INTO tblClienteAddenda ");
            sql.append("(idCliente, idAddenda, activo) ");
            sql.append("VALUES (?,?,?) ");

            dbConn = getConnection(sesion);
            pstmt = dbConn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

            // Binding order must follow the column list idCliente, idAddenda, activo. Each
            // parameterIndex++ moves to the next placeholder.
            pstmt.setInt(parameterIndex++, addendaEntity.getIdCliente());
            pstmt.setInt(parameterIndex++, addendaEntity.getIdAdenda());
            // New links always start active, whatever activo value the entity carries.
            pstmt.setBoolean(parameterIndex++, true);

            log.info(pstmt.toString());
			result.setResultado(pstmt.executeUpdate());
            result.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

        } catch (final SQLException se) {
        	// If getConnection fails, pstmt is still null here and is logged as null.
        	log.error(se.getMessage() + " - " + pstmt, se);
            result.setResultado(0);
            result.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));

        } catch (final NullPointerException npe) {
        	log.error(npe.getMessage(),npe);
        	result.setResultado(0);
    		result.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));

        } finally {
            // The resources are closed on success too. A close failure overwrites an otherwise
            // successful result with 0 and the insert-error message, even though executeUpdate
            // already ran.
            try {
                if (pstmt != null) pstmt.close();
                if (dbConn != null) dbConn.close();
                
            } catch (final Exception se) {
            	log.error(se.getMessage(), se);
            	result.setResultado(0);
        		result.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        
        return result;

    }
    
    @Override
    public ClienteAddendaTO getById(final Integer idEntity,  final DBSessionTO session) {
        return null;
    }
    
    /**
     * Fetches one link by client and addenda id. Inactive rows are included because activo is not
     * filtered, and only the first matching row is read. Returns null when no row matches or when
     * an SQLException occurs, which is logged. Null ids throw NullPointerException during
     * unboxing, and that exception is not caught here.
     */
    @Override
    public ClienteAddendaTO getById( final Integer idEntity, final Integer idAddendaEntity, final DBSessionTO dbSessionTO) {

        Connection dbConn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClienteAddendaTO consulta = null;
        int parameterIndex = 1;

        try {

            final StringBuilder sql = new StringBuilder();

            sql.append("SELECT idCliente, idAddenda, activo ");
            // This reads tblClienteAddenda, as the other methods do.
            sql.append("FROM tblClienteAddenda WHERE idCliente = ? AND idAddenda = ? ");

            dbConn = getConnection(dbSessionTO);

            pstmt = dbConn.prepareStatement(sql.toString());
            pstmt.setInt(parameterIndex++, idEntity);
            pstmt.setInt(parameterIndex++, idAddendaEntity);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if (rs.next()) {

                consulta = new ClienteAddendaTO();
                consulta.setIdCliente(rs.getInt("idCliente"));
                consulta.setIdAdenda(rs.getInt("idAddenda"));
                consulta.setActivo(rs.getBoolean("activo"));

            }

        } catch (final SQLException se) {
        	log.error(se.getMessage() + " - " + pstmt, se);
        } finally {
        	closeResources(rs, pstmt, dbConn);
        }

        return consulta;

    }
    
    /**
     * Lists active links using the entity's idCliente and idAdenda as optional filters. A null or
     * non-positive id means that column is not filtered. Returns null when nothing matches.
     */
    @Override
    public ArrayList<ClienteAddendaTO> getByEntity( final ClienteAddendaTO addendaEntity, final DBSessionTO sesion) {

        Connection dbConn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClienteAddendaTO result = null;
        ArrayList<ClienteAddendaTO> results = null;
        int index = 1;

        try {
            // ###Construccion de query select
            final StringBuilder sql = new StringBuilder();

            sql.append("SELECT idAddenda, idCliente, activo ");
            sql.append("FROM tblClienteAddenda ");
            // "? IN (col, 0)" is true when the bound value equals the column, or when the value is
            // 0 itself, so binding 0 matches every row. For example, idCliente 5 with idAdenda
            // null binds 5 and 0 and returns all active addendas of client 5.
            sql.append("WHERE (?) IN (idCliente,0) AND (?) IN (idAddenda,0) AND activo = 1 ");

            dbConn = getConnection(sesion);
            pstmt = dbConn.prepareStatement(sql.toString());

            pstmt.setInt(index++, addendaEntity.getIdCliente() != null && addendaEntity.getIdCliente() > 0 ? addendaEntity.getIdCliente() : 0);
            pstmt.setInt(index++, addendaEntity.getIdAdenda() != null && addendaEntity.getIdAdenda() > 0 ? addendaEntity.getIdAdenda() : 0);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            // isBeforeFirst is true only when at least one row exists. With no rows, results stays
            // null and the caller gets null, not an empty list.
            if (rs.isBeforeFirst()) {
                results = new ArrayList<>();
            }

            while (rs.next()) {
                result = new ClienteAddendaTO();
                result.setIdAdenda(rs.getInt("idAddenda"));
                result.setIdCliente(rs.getInt("idCliente"));
                result.setActivo(rs.getBoolean("activo"));
                results.add(result);
            }

        } catch (final SQLException se) {
        	// On SQLException the method still returns results as it stands. That is null if the
        	// failure came before any row was read, or the rows read so far otherwise.
        	log.error(se.getMessage() + " - " + pstmt, se);
        } finally {
        	closeResources(rs, pstmt, dbConn);
        }
        
        return results;
    }
    
    
    /**
     * Lists every link of one client, active and inactive, because this query has no activo
     * filter, unlike getByEntity. The same null-when-empty rule applies. A null idCliente throws
     * NullPointerException when setInt unboxes it.
     */
    @Override
    public ArrayList<ClienteAddendaTO> getByIdCliente(final Integer idClienteAddendaEntity, final DBSessionTO sesion) {

        Connection dbConn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClienteAddendaTO result = null;
        ArrayList<ClienteAddendaTO> results = null;
        int index = 1;

        try {
            // ###Construccion de query select
            final StringBuilder sql = new StringBuilder();

            sql.append("SELECT idAddenda, idCliente, activo ");
            sql.append("FROM tblClienteAddenda ");
            sql.append("WHERE idCliente = ? ");

            dbConn = getConnection(sesion);
            pstmt = dbConn.prepareStatement(sql.toString());

            pstmt.setInt(index++, idClienteAddendaEntity);

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            if (rs.isBeforeFirst()) {
                results = new ArrayList<>();
            }

            while (rs.next()) {
                result = new ClienteAddendaTO();
                result.setIdAdenda(rs.getInt("idAddenda"));
                result.setIdCliente(rs.getInt("idCliente"));
                result.setActivo(rs.getBoolean("activo"));
                results.add(result);
            }

        } catch (final SQLException se) {
        	log.error(se.getMessage() + " - " + pstmt, se);
        } finally {
        	closeResources(rs, pstmt, dbConn);
        }
        
        return results;
    }
    
    /**
     * Lists the addendas linked to at least one active client by joining the link table to
     * tblAddenda in the facturable_admin schema. The result is grouped into one row per idAddenda
     * and nombre pair. Each returned TO carries only idAddenda, nombre and plantilla, leaving
     * idCliente and activo unset. Returns null when no addenda is in use or on SQLException.
     */
    @Override
    @Deprecated
    public ArrayList<ClienteAddendaTO> getCacheAddendas( final DBSessionTO sesion) {

        Connection dbConn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ClienteAddendaTO result = null;
        ArrayList<ClienteAddendaTO> results = null;

        try {
            // ###Construccion de query select
            final StringBuilder sql = new StringBuilder();
            sql.append("SELECT  b.idAddenda, b.Nombre, b.plantilla ");
            sql.append("FROM tblclienteaddenda a ");
            sql.append("JOIN facturable_admin.tblAddenda b ON a.idAddenda = b.idAddenda ");
            sql.append("WHERE a.activo = 1 ");
            sql.append("GROUP BY a.idAddenda, b.nombre ");

            dbConn = getConnection(sesion);
            pstmt = dbConn.prepareStatement(sql.toString());

            log.info(pstmt.toString());

            rs = pstmt.executeQuery();

            //Cargamos el ArrayList
            if (rs.isBeforeFirst()) {
                results = new ArrayList<>();
            }

            while (rs.next()) {
                result = new ClienteAddendaTO();
                result.setIdAdenda(rs.getInt("idAddenda"));
                // JDBC matches column labels case-insensitively, so "nombre" reads the selected
                // b.Nombre.
                result.setNombre(rs.getString("nombre"));
                result.setPlantilla(rs.getString("plantilla"));
                results.add(result);
            }

        } catch (final SQLException se) {
        	log.error(se.getMessage() + " - " + pstmt, se);
        } finally {
        	closeResources(rs, pstmt, dbConn);
        }
        
        return results;
    }
    
    
    /**
     * Sets activo of the one link matched by idAddenda and idCliente to the entity's activo, and
     * never changes ids. resultado is the number of rows reported as updated, which is 0 when no
     * such link exists. The message reads as a deletion when activo is false and as an update
     * otherwise.
     */
    @Override
    public ResultadoWS update(final ClienteAddendaTO clienteAddendaEntity, final DBSessionTO sesion) {

        Connection dbConn = null;
        PreparedStatement pstmt = null;
        final ResultadoWS result = new ResultadoWS();
        // valor is fixed at 0 here. Only resultado and mensaje vary with the outcome.
        result.setValor(0);
        int parameterIndex = 1;

        try {

            final StringBuilder sql = new StringBuilder();
            
            sql.append("UPDATE tblClienteAddenda SET activo = ? WHERE idAddenda = ? AND idCliente = ? ");

            dbConn = getConnection(sesion);

            pstmt = dbConn.prepareStatement(sql.toString());

            // The parameter order follows this statement: activo first, then idAddenda, then
            // idCliente. That is a different order from the insert's columns.
            pstmt.setBoolean(parameterIndex++, clienteAddendaEntity.getActivo());
            pstmt.setInt(parameterIndex++, clienteAddendaEntity.getIdAdenda());
            pstmt.setInt(parameterIndex++, clienteAddendaEntity.getIdCliente());

            log.info(pstmt.toString());
            result.setResultado(pstmt.executeUpdate());

			if( clienteAddendaEntity.getActivo() == false ) {
				
				result.setMensaje( Bundle.get(DaosBundle.INFO_ELIMINAR));
				
			} else {
				result.setMensaje( Bundle.get(DaosBundle.INFO_ACTUALIZAR));

			}

        } catch (final SQLException se) {
        	// resultado is not assigned on this path, so callers must read mensaje. It carries the
        	// delete-error text for both update and delete.
        	log.error(se.getMessage() + " - " + pstmt, se);
        	result.setMensaje( Bundle.get(DaosBundle.ERROR_ELIMINAR) );
        } finally {
        	
            // A close failure after a successful statement replaces the success message with the
            // delete-error text, while resultado keeps the row count.
            try {
                if (pstmt != null) pstmt.close();
                if (dbConn != null) dbConn.close();
            } catch (final SQLException se) {
            	log.error(se.getMessage(), se);
            	result.setMensaje( Bundle.get(DaosBundle.ERROR_ELIMINAR) );
            }
        }
        
        return result;
    }
    
 /**
  * Runs the same statement as update and writes the entity's activo instead of forcing false. It
  * deactivates a link only when the caller passes activo false. With activo true it reactivates
  * the link and reports the update message, and no row is ever removed from the table.
  */
 @Override
    public ResultadoWS delete(final ClienteAddendaTO clienteAddendaEntity, final DBSessionTO sesion) {

        Connection dbConn = null;
        PreparedStatement pstmt = null;
        final ResultadoWS result = new ResultadoWS();
        result.setValor(0);
        int parameterIndex = 1;

        try {

            final StringBuilder sql = new StringBuilder();
            
            sql.append("UPDATE tblClienteAddenda SET activo=? WHERE idAddenda=? AND idCliente = ? ");

            dbConn = getConnection(sesion);

            pstmt = dbConn.prepareStatement(sql.toString());

            pstmt.setBoolean(parameterIndex++, clienteAddendaEntity.getActivo());
            pstmt.setInt(parameterIndex++, clienteAddendaEntity.getIdAdenda());
            pstmt.setInt(parameterIndex++, clienteAddendaEntity.getIdCliente());

            log.info(pstmt.toString());
            result.setResultado(pstmt.executeUpdate());

			if( clienteAddendaEntity.getActivo() == false ) {
				
				result.setMensaje( Bundle.get(DaosBundle.INFO_ELIMINAR));
				
			} else {
				result.setMensaje( Bundle.get(DaosBundle.INFO_ACTUALIZAR));

			}

        } catch (final SQLException se) {
        	log.error(se.getMessage() + " - " + pstmt, se);
        	result.setMensaje( Bundle.get(DaosBundle.ERROR_ELIMINAR) );
        } finally {
        	
            try {
                if (pstmt != null) pstmt.close();
                if (dbConn != null) dbConn.close();
            } catch (final SQLException se) {
            	log.error(se.getMessage(), se);
            	result.setMensaje( Bundle.get(DaosBundle.ERROR_ELIMINAR) );
            }
        }
        
        return result;
    }

    /**
     * Deactivates every link of one client in a single statement. resultado is the count of rows
     * the driver reports as updated, for example 3 for three links. A result of 0 still comes with
     * the delete-ok message. A null idCliente throws NullPointerException during unboxing.
     */
    @Override
    public ResultadoWS deleteByIdCliente(final Integer idCliente, final DBSessionTO sesion) {

        Connection dbConn = null;
        PreparedStatement pstmt = null;
        final ResultadoWS result = new ResultadoWS();
        result.setValor(0);
        int parameterIndex = 1;

        try {

            final StringBuilder sql = new StringBuilder();
            
            // activo is written as the literal 0, so the client id is the only bound value.
            sql.append("UPDATE tblClienteAddenda SET activo = 0 WHERE idCliente = ? ");

            dbConn = getConnection(sesion);

            pstmt = dbConn.prepareStatement(sql.toString());

            
            pstmt.setInt(parameterIndex++, idCliente);

            log.info(pstmt.toString());
            result.setResultado(pstmt.executeUpdate());
            result.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
            
        } catch (final SQLException se) {
        	log.error(se.getMessage() + " - " + pstmt, se);
        	result.setMensaje( Bundle.get(DaosBundle.ERROR_ELIMINAR) );
        } finally {
        	
            try {
                if (pstmt != null) pstmt.close();
                if (dbConn != null) dbConn.close();
            } catch (final SQLException se) {
            	log.error(se.getMessage(), se);
            	result.setMensaje( Bundle.get(DaosBundle.ERROR_ELIMINAR) );
            }
        }
        
        return result;
    }

}
