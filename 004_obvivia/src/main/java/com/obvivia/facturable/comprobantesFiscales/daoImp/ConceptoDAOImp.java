/*
 * Reads and writes rows of the tblConcepto table over JDBC, turning each row into a ConceptoTO and
 * each IConceptoDTO back into statement parameters. Every method gets its own connection from the
 * inherited getConnection for the given session. It binds parameters to a prepared statement, logs
 * the bound statement, and closes what it opened in its finally block, so no state is shared
 * between calls. Read methods never throw SQLException: they log it and return null or whatever
 * list was built so far. Write methods return a ResultadoWS holding the affected row count and a
 * bundle message, with 0 and an error message on failure.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.IConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.documento.ConceptoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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

public class ConceptoDAOImp extends AbstractDAO implements GenericDAO<IConceptoDTO>{

    /**
     * Implementación DAO de la entidad de conceptos
     * 
     */
    private static final Logger log = LoggerFactory.getLogger(ConceptoDAOImp.class);

    /**
     * Returns the first row read whose idConcepto equals id. It returns null when no row matches
     * or when an SQLException is caught, so callers must check for null.
     */
    @Override
    public ConceptoTO getById(Integer id, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ConceptoTO consulta = null;
        try
        {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idConcepto, idDocumento, cantidad, idTipoProducto, IdProducto, descuento, descuentoGlobal, descripcion, idPredio, precio, idUnidad, objeto_impuestos, idTercero ");
            // Putting the parameter on the left makes 0 a wildcard. With id 7, a row matches only
            // when IdConcepto is 7, because 7 never equals the literal 0. With id 0, every row
            // matches, and the method returns whichever row the database yields first.
            strSQL.append("FROM tblConcepto WHERE (?) IN (IdConcepto,0) ");
            
            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            
            pstmt.setInt(1, id);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // Only the first row is mapped; if the id is 0 and more rows match, the rest are
            // ignored.
            if(rs.next())
            {
                consulta = new ConceptoTO();
                consulta.setIdConcepto(rs.getInt("idConcepto"));
                consulta.setIdDocumento(rs.getInt("idDocumento"));
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
                consulta.setIdTipoProducto(rs.getInt("IdTipoProducto"));
                consulta.setIdProducto(rs.getInt("IdProducto"));
                consulta.setDescuento(rs.getBigDecimal("descuento"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setDescuentoGlobal(rs.getBigDecimal("descuentoGlobal"));
                
                Integer idPredio = rs.getInt("idPredio");
                if(idPredio != null){
                    consulta.setPredios(new ArrayList<>());
                    
                    // The property is carried as a PredioTO that holds only its id; no other
                    // property data is loaded.
                    PredioTO predio = new PredioTO();
                    predio.setIdPredio(idPredio);
                    consulta.getPredios().add(predio);
                }
                
                consulta.setPrecio(rs.getBigDecimal("precio"));
                
                consulta.setIdUnidad(rs.getInt("idUnidad"));
                
                // The stored integer code is turned back into the ObjetoDeImpuesto value through
                // fromId, the counterpart of the getId call used when writing.
                consulta.setObjetoImpuesto( ObjetoDeImpuesto.fromId(rs.getInt("objeto_impuestos")));
                
                // JDBC getInt returns 0 for SQL NULL. So a NULL or 0 idTercero, which insert and
                // update write when there is no third party, leaves aCuentaTerceros unset. Only a
                // positive id creates an OperadorTO, and it carries only that id.
                int aTerceros = rs.getInt("idTercero");
                if(aTerceros > 0){
                    OperadorTO operador = new OperadorTO();
                    operador.setIdOperador(aTerceros);
                    consulta.setaCuentaTerceros(operador);
                }
            }
        }
        catch(SQLException e)
        {
            log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
        }
        finally
        {
            // Resources are closed in the reverse order they were opened. A close failure is only
            // logged, so the already built ConceptoTO is still returned.
            try
            {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(SQLException e)
            {
                log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
            }
        }
        return consulta;
    }

    /**
     * Lists every concept of document id, with an empty list when it has none. An id of 0 lists
     * concepts of every document, through the same IN wildcard. The LEFT JOINs add the product's
     * claveProdServ and the unit's codigo while keeping concepts that have no product or unit;
     * those two fields are then null. If the connection or the query fails, the result is null. If
     * reading fails partway, only the rows mapped so far are returned.
     */
    public ArrayList<IConceptoDTO> getByIdDocumento(Integer id, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<IConceptoDTO> resultado = null;
        ConceptoTO consulta = null;
        try
        {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT c.idConcepto, c.noIdentificacion, c.idDocumento, c.cantidad, c.IdTipoProducto, c.IdProducto, c.descuento, c.descuentoGlobal, c.descuentoPolitica, c.descuentoManual, ");
            strSQL.append("c.descripcion, c.idPredio, c.precio, c.idUnidad, p.claveProdServ, u.codigo,c.objeto_impuestos, c.idTercero ");
            strSQL.append("FROM tblConcepto c ");
            strSQL.append("LEFT JOIN tblproducto p ON p.idProducto = c.idProducto ");
            strSQL.append("LEFT JOIN tblunidad u ON u.idUnidad = c.idUnidad ");
            strSQL.append("WHERE (?) IN (c.IdDocumento,0)");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, id);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // The list is created only after the query succeeds, which is why an earlier failure
            // leaves the result null rather than empty.
            resultado = new ArrayList<>();
            while (rs.next())
            {
                consulta = new ConceptoTO();
                consulta.setIdConcepto(rs.getInt("idConcepto"));
                consulta.setNoIdentificacion(rs.getString("noIdentificacion"));
                consulta.setIdDocumento(rs.getInt("idDocumento"));
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
                consulta.setIdTipoProducto(rs.getInt("IdTipoProducto"));
                consulta.setIdProducto(rs.getInt("IdProducto"));
                consulta.setDescuento(rs.getBigDecimal("descuento"));
                consulta.setDescuentoGlobal(rs.getBigDecimal("descuentoGlobal"));
                // Only this query loads descuentoPolitica and descuentoManual; getById and
                // getByEntity leave them unset.
                consulta.setDescuentoPoliticas(rs.getBigDecimal("descuentoPolitica"));
                consulta.setDescuentoManual(rs.getBigDecimal("descuentoManual"));
                consulta.setDescripcion(rs.getString("descripcion"));
                consulta.setClaveProdServ(rs.getString("p.claveProdServ"));
                consulta.setCodigoUnidad(rs.getString("u.codigo"));
                
                Integer idPredio = rs.getInt("idPredio");
                if(idPredio != null){
                    consulta.setPredios(new ArrayList<>());
                    
                    PredioTO predio = new PredioTO();
                    predio.setIdPredio(idPredio);
                    consulta.getPredios().add(predio);
                }
                
                consulta.setPrecio(rs.getBigDecimal("precio"));
                // The stored precio fills both precio and valorUnitario, so both hold the same
                // value after loading.
                consulta.setValorUnitario(rs.getBigDecimal("precio"));
                
                consulta.setIdUnidad(rs.getInt("idUnidad"));
                consulta.setObjetoImpuesto(ObjetoDeImpuesto.fromId( rs.getInt("objeto_impuestos")) );
                
                int aTerceros = rs.getInt("idTercero");
                if(aTerceros > 0){
                    OperadorTO operador = new OperadorTO();
                    operador.setIdOperador(aTerceros);
                    consulta.setaCuentaTerceros(operador);
                }
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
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
                log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
            }
        }
        return resultado;
    }

    /**
     * Searches concepts by document, product and description. A 0 for idDocumento or idProducto
     * matches any value, so a document of 0, a product of 12 and the text "tornillo" finds
     * concepts of product 12 in any document whose description contains that text. Only
     * SQLException is caught, so a NullPointerException from the entity's getters reaches the
     * caller.
     */
    @Override
    public ArrayList<IConceptoDTO> getByEntity(IConceptoDTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList<IConceptoDTO> resultado = null;
        ConceptoTO consulta = null;
        try
        {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("SELECT idConcepto, noIdentificacion, idDocumento, cantidad, IdTipoProducto, IdProducto, descuento, descuentoGlobal, descripcion, idPredio, precio, idUnidad,objeto_impuestos, idTercero ");
            // The two IN clauses give a wildcard for each id when the entity's value is 0. The
            // LIKE clause always applies.
            strSQL.append("FROM tblConcepto WHERE (?) IN (IdDocumento,0) ");
            strSQL.append("AND (?) IN (IdProducto,0) ");
            strSQL.append("AND descripcion LIKE ? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, entity.getIdDocumento());
            pstmt.setInt(2, entity.getIdProducto());
            String descripcion = entity.getDescripcion();
            // Text without a percent sign is wrapped for a contains match: "tornillo" becomes
            // "%tornillo%". Text that already has a % is used as the caller's own pattern: "10%"
            // stays "10%" and matches descriptions starting with 10.
            if (!descripcion.contains("%"))
            {
                descripcion = "%" + descripcion + "%";
            }
            pstmt.setString(3, descripcion);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();
            // As in getByIdDocumento, the result is null on a failure before the query returns,
            // and an empty list when nothing matches.
            resultado = new ArrayList<>();
            while (rs.next())
            {
                consulta = new ConceptoTO();
                consulta.setIdConcepto(rs.getInt("idConcepto"));
                consulta.setIdDocumento(rs.getInt("idDocumento"));
                consulta.setNoIdentificacion(rs.getString("noIdentificacion"));
                consulta.setCantidad(rs.getBigDecimal("cantidad"));
                consulta.setIdTipoProducto(rs.getInt("IdTipoProducto"));
                consulta.setIdProducto(rs.getInt("IdProducto"));
                consulta.setDescuento(rs.getBigDecimal("descuento"));
                consulta.setDescuentoGlobal(rs.getBigDecimal("descuentoGlobal"));
                consulta.setDescripcion(rs.getString("descripcion"));
                
                Integer idPredio = rs.getInt("idPredio");
                if(idPredio != null){
                    consulta.setPredios(new ArrayList<>());
                    
                    PredioTO predio = new PredioTO();
                    predio.setIdPredio(idPredio);
                    consulta.getPredios().add(predio);
                }
                
                consulta.setPrecio(rs.getBigDecimal("precio"));
                consulta.setIdUnidad(rs.getInt("idUnidad"));
                consulta.setObjetoImpuesto(ObjetoDeImpuesto.fromId( rs.getInt("objeto_impuestos")) );
                
                int aTerceros = rs.getInt("idTercero");
                if(aTerceros > 0){
                    OperadorTO operador = new OperadorTO();
                    operador.setIdOperador(aTerceros);
                    consulta.setaCuentaTerceros(operador);
                }
                resultado.add(consulta);
            }
        }
        catch (SQLException e)
        {
            log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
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
                log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
            }
        }
        return resultado;
    }

    /**
     * Inserts one concept and returns a ResultadoWS. On success it holds the row count from
     * executeUpdate, the generic insert-OK message and the new generated key in valor. On any
     * caught failure it holds 0 and an error message.
     */
    @Override
    public ResultadoWS insert(IConceptoDTO entity, DBSessionTO session)
    {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // The single running index binds the 15 placeholders in column order. Every branch below
        // must advance it exactly once, or every later value lands in the wrong column.
        int index = 1;
        try
        {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("INSERT INTO tblConcepto ");
            strSQL.append("(idDocumento, noIdentificacion, cantidad, idTipoProducto, IdProducto, ");
            strSQL.append("descuento, descuentoGlobal, descuentoPolitica, descuentoManual, descripcion, ");
            strSQL.append("idPredio, precio, idUnidad, objeto_impuestos, idTercero) ");
            strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?)");
            conn = this.getConnection(session);
            // RETURN_GENERATED_KEYS is required so getGeneratedKeys can return the new idConcepto
            // after the insert.
            pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
            pstmt.setInt(index++, entity.getIdDocumento());
            pstmt.setString(index++, entity.getNoIdentificacion());
            pstmt.setBigDecimal(index++, entity.getCantidad());
            // A null or 0 product type, and below a null or 0 product or unit, is stored as SQL
            // NULL, not 0.
            if(entity.getIdTipoProducto() != null && entity.getIdTipoProducto() != 0)
                pstmt.setInt(index++, entity.getIdTipoProducto());
            else
                pstmt.setNull(index++, Types.INTEGER);
            if(entity.getIdProducto()!= null && entity.getIdProducto() != 0)
                pstmt.setInt(index++, entity.getIdProducto());
            else
                pstmt.setNull(index++, Types.INTEGER);
            pstmt.setBigDecimal(index++, entity.getDescuento());
            pstmt.setBigDecimal(index++, entity.getDescuentoGlobal());
            pstmt.setBigDecimal(index++, entity.getDescuentoPolitica());
            pstmt.setBigDecimal(index++, entity.getDescuentoManual());
            pstmt.setString(index++, entity.getDescripcion());
            
            // idPredio is always inserted as NULL; the predios list on the entity is not written
            // by this method.
            pstmt.setNull(index++, Types.NULL);
            
            pstmt.setBigDecimal(index++, entity.getPrecio());
            if(entity.getIdUnidad() != null && entity.getIdUnidad() != 0)
                pstmt.setInt(index++, entity.getIdUnidad());
            else
                pstmt.setNull(index++, Types.NULL);
            if(entity.getObjetoImpuesto() != null)
            {
                pstmt.setInt(index++, entity.getObjetoImpuesto().getId());
            }else
                pstmt.setNull(index++, Types.NULL);
            // With no third-party operator, or a non-positive operator id, 0 is stored. The read
            // methods turn 0 back into no aCuentaTerceros.
            if(entity.getaCuentaTerceros() !=null && entity.getaCuentaTerceros().getIdOperador() > 0){
                pstmt.setInt(index++, entity.getaCuentaTerceros().getIdOperador());
            }else{
                pstmt.setInt(index++, 0);
            }
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
            // The first generated key is read as a long and narrowed to int for valor.
            rs = pstmt.getGeneratedKeys();
            if (rs.next())
            {
                resultadoWS.setValor((int)rs.getLong(1)) ;
            }
            else
            {
                log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // This SQLException is caught just below. It replaces the result with 0 and the
                // insert-error message, although executeUpdate has already run.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
            }
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        }
        catch(NullPointerException e)
        {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
        }
        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(Exception e)
            {
                log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Overwrites the editable columns of the row whose idConcepto matches the entity, and returns
     * the affected row count: 0 when no row has that id or on any caught failure. idDocumento is
     * not in the SET list, so a concept can't be moved to another document here.
     */
    @Override
    public ResultadoWS update(IConceptoDTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        // Twelve SET placeholders are bound through param in the same order as the SQL, and the
        // thirteenth is the WHERE id.
        int param = 1;
        try
        {
            StringBuilder strSQL = new StringBuilder();
            strSQL.append("UPDATE tblConcepto SET noIdentificacion=?, cantidad=?, idTipoProducto=?, IdProducto=?, descuento=?, descuentoGlobal=?, descripcion=?, precio=?, idUnidad=? ");
            strSQL.append(", idPredio=?,objeto_impuestos=?, idTercero=? ");
            strSQL.append("WHERE idConcepto=?");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(param++, entity.getNoIdentificacion());
            pstmt.setBigDecimal(param++, entity.getCantidad());
            if(entity.getIdTipoProducto() != null && entity.getIdTipoProducto() != 0)
                pstmt.setInt(param++, entity.getIdTipoProducto());
            else
                pstmt.setNull(param++, Types.INTEGER);
            if(entity.getIdProducto() != null && entity.getIdProducto() != 0)
                pstmt.setInt(param++, entity.getIdProducto());
            else
                pstmt.setNull(param++, Types.INTEGER);
            pstmt.setBigDecimal(param++, entity.getDescuento());
            pstmt.setBigDecimal(param++, entity.getDescuentoGlobal());
            pstmt.setString(param++, entity.getDescripcion());
            pstmt.setBigDecimal(param++, entity.getPrecio());
            // Unlike the insert, idUnidad is bound without a null or zero check. A 0 is stored as
            // 0, and a null unboxes to a NullPointerException, which the catch below turns into 0
            // and the update-error message.
            pstmt.setInt(param++, entity.getIdUnidad());
            // idPredio is set to NULL on every update, whatever property the stored row had
            // before.
            pstmt.setNull(param++, Types.NULL);
            if(entity.getObjetoImpuesto() != null)
            {
                pstmt.setInt(param++, entity.getObjetoImpuesto().getId());
            }else
                pstmt.setNull(param++, Types.NULL);

            // Same rule as the insert: 0 is stored when there is no positive third-party operator
            // id.
            if(entity.getaCuentaTerceros() !=null && entity.getaCuentaTerceros().getIdOperador() > 0){
                pstmt.setInt(param++, entity.getaCuentaTerceros().getIdOperador());
            }else{
                pstmt.setInt(param++, 0);
            }
            // param is not advanced here because this is the last placeholder, the idConcepto in
            // the WHERE clause.
            pstmt.setInt(param, entity.getIdConcepto());
            log.info(pstmt.toString());
            // executeUpdate's count reflects matched rows: 0 means no concept had that id, even
            // though the OK message is still set.
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        catch(NullPointerException e)
        {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        }
        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(Exception e)
            {
                log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }

    /**
     * Deletes the concept whose idConcepto matches the entity; no other field of the entity is
     * used. The result holds the deleted row count, so 0 means no such concept or a caught
     * failure.
     */
    @Override
    public ResultadoWS delete(IConceptoDTO entity, DBSessionTO session)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultadoWS resultadoWS = new ResultadoWS();
        try
        {
            // The WHERE clause has no 0 wildcard, unlike the reads, so an id of 0 deletes only a
            // row whose idConcepto is literally 0.
            StringBuilder strSQL = new StringBuilder().append("DELETE FROM tblConcepto WHERE idConcepto=? ");

            conn = this.getConnection(session);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setInt(1, entity.getIdConcepto());
            log.info(pstmt.toString());
            resultadoWS.setResultado(pstmt.executeUpdate());
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
        } catch (SQLException e) {
            log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        }
        catch(NullPointerException e)
        {
            log.error(e.getMessage());
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
        }
        finally
        {
            try
            {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            }
            catch(Exception e)
            {
                log.error(e.getMessage() + " - " + (pstmt!= null?pstmt.toString():""), e);
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
            }
        }
        return resultadoWS;
    }
}
