/*
 * Data access for the servicios_vehiculo table, plus its line items and the lookup tables joined
 * for searches. Each public method builds one SQL string, binds its "?" placeholders in a
 * QueryParametrizer lambda, and hands both to a helper inherited from AbstractDAO (getList, get,
 * getMasterDetail, insert or update) along with a connection from the DBSessionTO. The private
 * binders getBinder and getBinderSearch turn each result row into a ServicioVehiculo or a
 * ServicioVehiculoVO. Binding order must always follow the placeholder order in the SQL, so any
 * clause added to a query needs a matching set call at the same position.
 */
package com.obvivia.facturable.ventas.servicio.taller.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoRemisionado;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Acceso a datos al recurso ServiciosVehiculo de la base de datos
 */
public class ServicioVehiculoDaoImp extends AbstractDAO {

    /** Sentencia SELECT base */
    private static final String SELECT = "SELECT id, fecha_captura, fecha_inicio, fecha_fin"
            + ", fecha_entrega, estatus, sucursal_id, cliente_id"
            + ", contacto_id, vehiculo_id, kilometraje, comentarios"
            + ", subtotal, descuento, impuestos, total"
            + ", vendedor_id, comision, folio, idCfd, tipoServicio_id ";

    /**
     * Obtiene los servicios vehículo que coinciden el filtro
     * @param filtro Objeto con los criterios del filtro
     * @param session Sessión de BD
     * @return Lista con los servicios vehiculo que coinciden con el filtro
     */
    public List<ServicioVehiculo> getServiciosVehiculos(ServicioVehiculo filtro, DBSessionTO session) {
        // Filters the company's services by six optional criteria. Each "(?) in (col,0)" test is
        // true when the bound value equals the column, or when the value is 0, because 0 then
        // matches the literal 0. Passing 0 therefore switches that filter off. The trailing space
        // in SELECT is what separates its last column from "FROM".
        String strSQL = SELECT + "FROM servicios_vehiculo "
            + "WHERE idEmpresa = ? "
            + "AND (?) in (estatus,0) "
            + "AND (?) in (sucursal_id,0) "
            + "AND (?) in (cliente_id,0) "
            + "AND (?) in (contacto_id,0) "
            + "AND (?) in (vehiculo_id,0) "
            + "AND (?) in (vendedor_id,0) ";
        // The result rows are mapped by getBinder, which reads exactly the columns named in
        // SELECT.
        return getList(strSQL,getConnection(session),pstmt->{
            int idx = 1;
            // The company id comes from the session rather than the filter, so results are always
            // limited to the session's company.
            pstmt.setInt(idx++, session.getIdEmpresa());
            // A null estatus is bound as 0, which matches every status. For example, estatus null
            // with sucursalId 3 returns services of any status at branch 3.
            pstmt.setInt(idx++, (filtro.getEstatus()!=null?filtro.getEstatus().getId():0));
            pstmt.setInt(idx++, filtro.getSucursalId());
            pstmt.setInt(idx++, filtro.getClienteId());
            pstmt.setInt(idx++, filtro.getContactoId());
            pstmt.setInt(idx++, filtro.getVehiculoId());
            pstmt.setInt(idx++, filtro.getVendedorId());
        },getBinder());
    }
    
    /**
     * Busca servicios vehiculo con datos de cliente, contacto, vendedor y vehiculo
     * @param filtro Criterios de búsqueda
     * @param session Sessión de BD
     * @return Lista con los servicios vehiculo encontrados
     */
    public List<ServicioVehiculoVO> searchServiciosVehiculos(FiltroServicioVehiculoVO filtro, DBSessionTO session){
        // Search joins clients, contacts, sellers, vehicles, brands, models and service types so
        // that getBinderSearch can fill display fields. The rfc and razonSocial LIKE tests always
        // come first. A NULL value never matches LIKE, so services with no joined client row are
        // left out even with the "%%" wildcard.
        String strSQL = "SELECT"
                + " sv.id, sv.fecha_captura, sv.fecha_inicio, sv.fecha_fin"
                + ", sv.fecha_entrega, sv.estatus, sv.sucursal_id"
                + ", sv.cliente_id, sv.contacto_id, sv.vehiculo_id"
                + ", sv.kilometraje, sv.comentarios, sv.subtotal"
                + ", sv.descuento, sv.impuestos, sv.total"
                + ", sv.vendedor_id, sv.comision, cli.rfc, cli.razonSocial"
                + ", vend.NombreVendedor, vend.APaternoVendedor, vend.AMaternoVendedor"
                + ", sv.folio, sv.idCfd,mv.nombre as marca , mov.nombre as modelo"
                + ", sv.tipoServicio_id , tsv.nombre as tipoServicio, v.placas, v.color, con.Nombre, con.ApellidoPaterno, con.ApellidoMaterno "
                + "FROM "
                + "servicios_vehiculo sv "
                + "LEFT JOIN tblCliente cli "
                + "ON sv.cliente_id = cli.idCliente "
                + "LEFT JOIN tblContacto con "
                + "ON sv.contacto_id= con.idContacto "
                + "LEFT JOIN tblVendedor vend "
                + "ON sv.vendedor_id = vend.IdVendedor "
                + "LEFT JOIN cliente_vehiculos v "
                + "ON sv.vehiculo_id = v.id "
                + "LEFT JOIN marcas_vehiculo mv "
                + "ON v.marca_id = mv.id "
                + "LEFT JOIN modelos_vehiculo mov "
                + "ON v.modelo_id = mov.id "
                + "LEFT JOIN tipo_servicio_vehiculo tsv "
                + "ON sv.tipoServicio_id = tsv.id "
                + "WHERE cli.rfc like ? AND cli.razonSocial like ? ";
        // Brand, model, plate, engine and color filters are appended only when their text is
        // non-empty. The binder below must test the same conditions, or the placeholders shift.
        if(filtro.getMarca() !=null && !filtro.getMarca().isEmpty())
            strSQL += "AND mv.nombre like ? ";
        if(filtro.getModelo() !=null && !filtro.getModelo().isEmpty())
            strSQL += "AND mov.nombre like ? ";
            // The year clause is appended every time, whatever the indentation suggests. It pairs
            // with the unconditional setInt of getAnio, where 0 matches any year.
            strSQL += "AND (?) IN (v.anio,0) ";
        if(filtro.getPlaca() !=null && !filtro.getPlaca().isEmpty())
            strSQL += "AND v.placas like ? ";
        if(filtro.getMotor() !=null && !filtro.getMotor().isEmpty())
            strSQL += "AND v.motor like ? ";
        if(filtro.getColor() !=null && !filtro.getColor().isEmpty())
            strSQL += "AND v.color like ? ";
        // At most one date range is applied, chosen by tipoFecha. Each option adds exactly two
        // placeholders, for the start and end of the range.
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_CAPTURA))
            strSQL +=" AND sv.fecha_captura BETWEEN ? AND ? ";
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_INICIO))
            strSQL +=" AND sv.fecha_inicio BETWEEN ? AND ? ";
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_FIN))
            strSQL +=" AND sv.fecha_fin BETWEEN ? AND ? ";
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_ENTREGA))
            strSQL +=" AND sv.fecha_entrega BETWEEN ? AND ? ";
        // For the billing date the range is checked against the linked invoice's fecha in tblCfd
        // through a subquery, not against a column of servicios_vehiculo.
        if(filtro.getTipoFecha() != null && filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_FACTURACION))
            strSQL +=" AND sv.idCfd IN (SELECT IdCfd FROM tblCfd WHERE fecha BETWEEN ? AND ?) ";
        // A service type is filtered only when its id is positive, and its placeholder is bound
        // under the same condition.
        if(filtro.getTipoServicioId()>0)
            strSQL +=" AND sv.tipoServicio_id = ? ";
            
            // These five conditions always close the WHERE clause. Branch uses a strict equality,
            // unlike the 0-wildcard tests around it, so a branch id of 0 only matches rows stored
            // with branch 0. COALESCE lets services with a NULL folio pass the default "%%"
            // pattern.
            strSQL += " AND (?) IN (sv.estatus,0) "
                + " AND COALESCE(folio,'') like ? "
                + " AND sv.sucursal_id = ? "
                + " AND (?) IN (sv.cliente_id,0) "
                + " AND (?) IN (sv.vehiculo_id,0) "
                + "ORDER BY sv.folio, sv.fecha_captura ";
        // Placeholder order here follows the SQL exactly. With only a brand given, no date type
        // and no service type, nine values are bound: rfc, name, brand, year, status, folio,
        // branch, client and vehicle.
        return getList(strSQL,getConnection(session),pstmt->{
            int idx = 1;
            // Adding the char '%' to a String yields a String. A non-empty value becomes a
            // contains-pattern, for example "ABC" becomes "%ABC%". Empty or null becomes "%%".
            pstmt.setString(idx++, filtro.getClienterfc()!=null && !filtro.getClienterfc().isEmpty()? '%'+filtro.getClienterfc()+'%':"%%");
            pstmt.setString(idx++, filtro.getClienteNombre()!=null && !filtro.getClienteNombre().isEmpty()?'%'+filtro.getClienteNombre()+'%':"%%");
            if(filtro.getMarca() !=null && !filtro.getMarca().isEmpty()  ){
                pstmt.setString(idx++, '%'+filtro.getMarca()+'%');
            }
            if(filtro.getModelo() !=null && !filtro.getModelo().isEmpty() ){
                pstmt.setString(idx++, '%'+filtro.getModelo()+'%');
            }
            // Always bound, matching the unconditional year clause.
            pstmt.setInt(idx++, filtro.getAnio());
            if(filtro.getPlaca() !=null && !filtro.getPlaca().isEmpty()  ){
                pstmt.setString(idx++, '%'+filtro.getPlaca()+'%');
            }
            if(filtro.getMotor() !=null && !filtro.getMotor().isEmpty()  ){
                pstmt.setString(idx++, '%'+filtro.getMotor()+'%');
            }
            if(filtro.getColor() !=null && !filtro.getColor().isEmpty()  ){
                pstmt.setString(idx++, '%'+filtro.getColor()+'%');
            }
            // When a date type is set, two values are bound. If either bound of the range is
            // missing, both are bound as NULL, and BETWEEN NULL AND NULL is never true, so no rows
            // are returned.
            if(filtro.getTipoFecha()!= null){
                if(filtro.getFechaInicio()!=null && filtro.getFechaFin()!=null){
                    pstmt.setObject(idx++, filtro.getFechaInicio());
                    pstmt.setObject(idx++, filtro.getFechaFin());
                }else{
                    pstmt.setNull(idx++, Types.NULL);
                    pstmt.setNull(idx++, Types.NULL);
                }
            }
            if(filtro.getTipoServicioId()>0)
                pstmt.setInt(idx++, filtro.getTipoServicioId());
            // Status is bound as a plain int here, and 0 matches every status.
            pstmt.setInt(idx++, filtro.getEstatus());
            pstmt.setString(idx++, filtro.getFolio()!=null && !filtro.getFolio().isEmpty()?'%'+filtro.getFolio()+'%':"%%");
            pstmt.setInt(idx++, filtro.getSucursal_id());
            pstmt.setInt(idx++, filtro.getClienteId());
            // As the final placeholder, idx is not incremented.
            pstmt.setInt(idx, filtro.getVehiculoId());
        },getBinderSearch());
    }
    
    /**
     * Obtiene un servicio vehiculo con todo su maestro detalle
     * @param id Id del servicio vehiculo buscado
     * @param session Sessión de base de datos
     * @return Objeto con los datos del servicio vehiculo solicitado
     */
    public ServicioVehiculo getById(int id, DBSessionTO session) {
        // Reads one service and its line items in a single query. The LEFT JOIN on
        // servicio_vehiculo_partidas gives one row per line item, each repeating the service
        // columns. id, descuento and impuestos appear in both sv and svp. JDBC returns the first
        // matching column for an unqualified label, so unqualified reads get the sv values, and
        // the detail binder uses "svp." labels to reach the line-item values.
        String strSQL = "SELECT"
                + " sv.id, sv.fecha_captura, sv.fecha_inicio, sv.fecha_fin"
                + ", sv.fecha_entrega, sv.estatus, sv.sucursal_id, sv.cliente_id"
                + ", sv.contacto_id, sv.vehiculo_id, sv.kilometraje, sv.comentarios"
                + ", sv.subtotal, sv.descuento, sv.impuestos, sv.total"
                + ", sv.vendedor_id, sv.comision, sv.folio, sv.idCfd"
                + ", svp.id, svp.producto_id, svp.descripcion"
                + ", svp.tipo, svp.cantidad, svp.precio, p.codigo"
                + ", svp.descuento, svp.impuestos, svp.importe"
                + ", svp.remisionado, sv.tipoServicio_id, tsv.nombre as tipoServicio FROM servicios_vehiculo sv "
                + " LEFT JOIN tblCliente cli ON sv.cliente_id = cli.idCliente "
                + "LEFT JOIN servicio_vehiculo_partidas svp ON svp.vehiculo_servicio_id = sv.id "
                + "LEFT JOIN tipo_servicio_vehiculo tsv ON sv.tipoServicio_id = tsv.id "
                + "LEFT JOIN tblProducto p ON p.idProducto = svp.producto_id "
                + "WHERE sv.id=?";
        // getMasterDetail receives the parametrizer, a binder for the service, a binder for each
        // line item, and "sv.id" as the key column.
        return getMasterDetail(strSQL,getConnection(session),
                pstmt->pstmt.setInt(1, id),
                rs->{
                    // The service binder reads the same fields as getBinder. Integer columns that
                    // are NULL come back as 0 from getInt.
                    try{
                        ServicioVehiculo cfg = new ServicioVehiculo();
                        cfg.setId(rs.getInt("id"));
                        cfg.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
                        cfg.setFechaInicio(rs.getObject("fecha_inicio", LocalDateTime.class));
                        cfg.setFechaFin(rs.getObject("fecha_fin", LocalDateTime.class));
                        cfg.setFechaEntrega(rs.getObject("fecha_entrega", LocalDateTime.class));
                        cfg.setEstatus(EstatusServicio.fromId(rs.getInt("estatus")));
                        cfg.setSucursalId(rs.getInt("sucursal_id"));
                        cfg.setClienteId(rs.getInt("cliente_id"));
                        cfg.setContactoId(rs.getInt("contacto_id"));
                        cfg.setVehiculoId(rs.getInt("vehiculo_id"));
                        cfg.setKilometraje(rs.getInt("kilometraje"));
                        cfg.setComentarios(rs.getString("comentarios"));
                        cfg.setSubtotal(rs.getBigDecimal("subtotal"));
                        cfg.setDescuento(rs.getBigDecimal("descuento"));
                        cfg.setImpuestos(rs.getBigDecimal("impuestos"));
                        cfg.setTotal(rs.getBigDecimal("total"));
                        cfg.setVendedorId(rs.getInt("vendedor_id"));
                        cfg.setTipoServicioId(rs.getInt("tipoServicio_id"));
                        cfg.setComision(rs.getBigDecimal("comision"));
                        cfg.setFolio(rs.getString("folio"));
                        cfg.setIdCfd(rs.getInt("idCfd"));
                        return cfg;
                    }catch(Throwable e){
                        throw rethrow(e);
                    }
                },
                rs->{
                    // Each line item gets its servicioId from the method's id argument rather than
                    // from a column, so it always equals the requested service.
                    try{
                        PartidaServicio partida = new PartidaServicio();
                        partida.setServicioId(id);
                        // The "svp." qualified labels read the line item's own id, discount and
                        // tax, not the service's columns of the same name.
                        partida.setId(rs.getInt("svp.id"));
                        partida.setProductoId(rs.getInt("producto_id"));
                        partida.setDescripcion(rs.getString("descripcion"));
                        partida.setCodigo(rs.getString("codigo"));
                        partida.setTipo(TipoPartidaServicio.fromId(rs.getInt("tipo")));
                        partida.setCantidad(rs.getBigDecimal("cantidad"));
                        partida.setPrecioUnitario(rs.getBigDecimal("precio"));
                        partida.setDescuento(rs.getBigDecimal("svp.descuento"));
                        partida.setImpuestos(rs.getBigDecimal("svp.impuestos"));
                        partida.setImporte(rs.getBigDecimal("importe"));
                        partida.setRemisionado(TipoRemisionado.fromId(rs.getInt("remisionado")));
                        return partida;
                    }catch(Throwable e){
                        throw rethrow(e);
                    }
                },"sv.id");
    }
    
    /**
     * Obtiene el estatus del servicio solicitado
     * @param servicioId Id del servicio
     * @param session Sessión de BD
     * @return EstatusServicio del servcio solicitado
     */
    public EstatusServicio getEstatusServicio(int servicioId, DBSessionTO session){
        // Returns only the status column for the given id, converted through
        // EstatusServicio.fromId. Any exception from the ResultSet is rethrown unchanged through
        // rethrow.
        return get("select estatus from servicios_vehiculo where id = ? "
                ,getConnection(session),pstmt->pstmt.setInt(1, servicioId),rs->{
                    try{
                        return EstatusServicio.fromId(rs.getInt("estatus"));
                    }catch (Throwable e){
                        throw rethrow(e);
                    }
                });
    }
    
    /**
     * Inserta un nuevo servicio vehiculo
     * @param to Objeto con todos los valores a insertar del servicio vehiculo
     * @param session Sessión de BD
     * @return Resultado de la operación
     */
    public ResultadoWS insert(ServicioVehiculo to,DBSessionTO session){
        // Inserts nineteen columns. idCfd is not among them, so a new service starts with no
        // invoice. Here comision precedes tipoServicio_id, the reverse of the order in update, and
        // each parametrizer follows its own statement.
        String strSQL = "INSERT INTO servicios_vehiculo (fecha_captura, fecha_inicio, "
                + "fecha_fin, fecha_entrega, estatus, sucursal_id, cliente_id, contacto_id, "
                + "vehiculo_id, kilometraje, comentarios, subtotal, "
                + "descuento, impuestos, total, vendedor_id, comision, tipoServicio_id, folio) "
                + "VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?) ";
        // Optional dates, comments and folio are bound as SQL NULL when missing. Empty comments or
        // folio are also stored as NULL rather than as empty strings.
        QueryParametrizer parametrizer = pstmt->{
            int idx = 1;
            pstmt.setObject(idx++, to.getFechaCaptura());
            if(to.getFechaInicio()!=null)
                pstmt.setObject(idx++, to.getFechaInicio());
            else
                pstmt.setNull(idx++, Types.NULL);
            if(to.getFechaFin()!=null)
                pstmt.setObject(idx++, to.getFechaFin());
            else 
                pstmt.setNull(idx++, Types.NULL);
            if(to.getFechaEntrega()!=null)
                pstmt.setObject(idx++, to.getFechaEntrega());
            else 
                pstmt.setNull(idx++, Types.NULL);
            // getEstatus must not be null, because getId is called on it directly.
            pstmt.setInt(idx++, to.getEstatus().getId());
            pstmt.setInt(idx++, to.getSucursalId());
            pstmt.setInt(idx++, to.getClienteId());
            pstmt.setInt(idx++, to.getContactoId());
            pstmt.setInt(idx++, to.getVehiculoId());
            pstmt.setInt(idx++, to.getKilometraje());
            if(to.getComentarios()!=null && !to.getComentarios().isEmpty())
                pstmt.setString(idx++, to.getComentarios());
            else
                pstmt.setNull(idx++, Types.NULL);
            pstmt.setBigDecimal(idx++, to.getSubtotal());
            pstmt.setBigDecimal(idx++, to.getDescuento());
            pstmt.setBigDecimal(idx++, to.getImpuestos());
            pstmt.setBigDecimal(idx++, to.getTotal());
            pstmt.setInt(idx++, to.getVendedorId());
            pstmt.setBigDecimal(idx++, to.getComision());
            pstmt.setInt(idx++, to.getTipoServicioId());
            if(to.getFolio()!= null && !to.getFolio().isEmpty())
                pstmt.setString(idx++, to.getFolio());
            else
                pstmt.setNull(idx++, Types.NULL);
        };
        // The inherited insert helper runs the statement and wraps the outcome in a ResultadoWS.
        return insert(strSQL, getConnection(session), parametrizer);
    }
    
    /**
     * Actualiza la información del servicio vehiculo
     * @param to Objeto con todos los datos para actualizar el servicio vehiculo
     * @param session Sessión de BD
     * @return Resultado de la operación
     */
    public ResultadoWS update(ServicioVehiculo to,DBSessionTO session){
        // Rewrites every column of the row identified by id, including idCfd. Callers must
        // therefore pass a fully loaded object, such as one from getById, or fields they leave
        // unset overwrite stored values.
        String strSQL = "UPDATE servicios_vehiculo SET "
                + "fecha_captura=?, fecha_inicio=?, fecha_fin=?, fecha_entrega=?, "
                + "estatus=?, sucursal_id=?, cliente_id=?, contacto_id=?, "
                + "vehiculo_id=?, kilometraje=?, comentarios=?, subtotal=?, "
                + "descuento=?, impuestos=?, total=?, vendedor_id=?, tipoServicio_id=?, "
                + "comision=?, folio=?, idCfd = ? "
                + "WHERE id=?";
        // Binding mirrors insert, but tipoServicio_id comes before comision and idCfd is added, to
        // match the SET list order.
        QueryParametrizer parametrizer = pstmt->{
            int idx = 1;
            pstmt.setObject(idx++, to.getFechaCaptura());
            if(to.getFechaInicio()!=null)
                pstmt.setObject(idx++, to.getFechaInicio());
            else
                pstmt.setNull(idx++, Types.NULL);
            if(to.getFechaFin()!=null)
                pstmt.setObject(idx++, to.getFechaFin());
            else 
                pstmt.setNull(idx++, Types.NULL);
            if(to.getFechaEntrega()!=null)
                pstmt.setObject(idx++, to.getFechaEntrega());
            else 
                pstmt.setNull(idx++, Types.NULL);
            pstmt.setInt(idx++, to.getEstatus().getId());
            pstmt.setInt(idx++, to.getSucursalId());
            pstmt.setInt(idx++, to.getClienteId());
            pstmt.setInt(idx++, to.getContactoId());
            pstmt.setInt(idx++, to.getVehiculoId());
            pstmt.setInt(idx++, to.getKilometraje());
            if(to.getComentarios()!=null && !to.getComentarios().isEmpty())
                pstmt.setString(idx++, to.getComentarios());
            else
                pstmt.setNull(idx++, Types.NULL);
            pstmt.setBigDecimal(idx++, to.getSubtotal());
            pstmt.setBigDecimal(idx++, to.getDescuento());
            pstmt.setBigDecimal(idx++, to.getImpuestos());
            pstmt.setBigDecimal(idx++, to.getTotal());
            pstmt.setInt(idx++, to.getVendedorId());
            pstmt.setInt(idx++, to.getTipoServicioId());
            pstmt.setBigDecimal(idx++, to.getComision());
            if(to.getFolio()!= null && !to.getFolio().isEmpty())
                pstmt.setString(idx++, to.getFolio());
            else
                pstmt.setNull(idx++, Types.NULL);
            // An idCfd of 0 or less is stored as NULL, which unlinks any invoice.
            if(to.getIdCfd() > 0)
                pstmt.setInt(idx++, to.getIdCfd());
            else 
                pstmt.setNull(idx++, Types.NULL);
            // The WHERE id is bound last. It is cast to int because setInt takes an int.
            pstmt.setInt(idx++, (int)to.getId());
            
        };
        return update(strSQL, getConnection(session), parametrizer);
    }
    
    /**
     * Cancela el servicio (actualiza su estatus a CANCELADO)
     * @param id Id del servicio vehiculo
     * @param session Sessión de BD
     * @return Resultado de la operación
     */
    public ResultadoWS delete(int id,DBSessionTO session){
        // Cancellation only rewrites the status to CANCELADO. The row and its line items stay in
        // the table, and the status filters above can still find them.
        String strSQL = "UPDATE servicios_vehiculo SET estatus=? WHERE id=?";
        QueryParametrizer parametrizer = pstmt->{
            pstmt.setInt(1, EstatusServicio.CANCELADO.getId());
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }
    
    /**
     * Actualiza el estatus del servicio vehiculo
     * @param id Id del servicio vehiculo
     * @param estatus Nuevo estatus
     * @param session Sessión de BD
     * @return Resultado de la operación
     */
    public ResultadoWS updateEstatus(int id, EstatusServicio estatus,DBSessionTO session){
        // Sets any status passed in. estatus must not be null, since its id is read directly.
        String strSQL = "UPDATE servicios_vehiculo SET estatus=? WHERE id=?";
        QueryParametrizer parametrizer = pstmt->{
            pstmt.setInt(1, estatus.getId());
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }
    
    /**
     * Actualiza el id de la factura asociado al servicio vehiculo
     * @param id Id del servicio vehiculo
     * @param idCfd Id de la factura a asociar
     * @param session Sessión de BD
     * @return Resultado de la operación
     */
    public ResultadoWS updateFacturaId(int id,int idCfd,DBSessionTO session){
        // Links or unlinks an invoice without touching other columns. An idCfd of 0 or less clears
        // the link to NULL, the same rule update uses.
        String strSQL = "UPDATE servicios_vehiculo SET idCfd=? WHERE id=?";
        QueryParametrizer parametrizer = pstmt->{
            if(idCfd>0)
                pstmt.setInt(1, idCfd);
            else
                pstmt.setNull(1, Types.NULL);
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }
    
    /**
     * Actualiza una fecha del servicio vehiculo
     * @param id Id del servicio vehiculo
     * @param tipoFecha Tipo de fecha a actualizar
     * @param fecha Fecha a actualizar
     * @param session Sessión de BD
     * @return Resultado de la operación
     */
    public ResultadoWS updateFecha(int id,TipoFechaServicio tipoFecha, LocalDateTime fecha,DBSessionTO session){
        // Builds a single-column update whose target column depends on tipoFecha. A null tipoFecha
        // makes the switch throw NullPointerException.
        String strSQL = "UPDATE servicios_vehiculo SET ";
        // Each of the four handled date types maps to its own column. Only these four add a SET
        // clause.
        switch(tipoFecha){
            case FECHA_CAPTURA:
                strSQL+=" fecha_captura=? ";
                break;
            case FECHA_INICIO:
                strSQL+=" fecha_inicio=? ";
                break;
            case FECHA_FIN:
                strSQL+=" fecha_fin=? ";
                break;
            case FECHA_ENTREGA:
                strSQL+=" fecha_entrega=? ";
                break;
        }
        // Whatever column is chosen, the date is always placeholder 1 and the id placeholder 2.
        strSQL+=" WHERE id=?";
        // A null date clears the chosen column.
        QueryParametrizer parametrizer = pstmt->{
            if(fecha!=null)
                pstmt.setObject(1, fecha);
            else
                pstmt.setNull(1, Types.NULL);
            pstmt.setInt(2, id);
        };
        return update(strSQL, getConnection(session), parametrizer);
    }
    
    /** Transforma un registro de base de datos en un objeto ServiciosVehiculo
     * @return Binder que crea el objeto ServicioVehiculo
     */
    private QueryBinder<ServicioVehiculo> getBinder() {
        // Maps a row holding the SELECT columns to a ServicioVehiculo. Date columns read as
        // LocalDateTime stay null when NULL, while integer columns read with getInt become 0.
        return rs->{
            try {
                ServicioVehiculo consulta = new ServicioVehiculo();
                consulta.setId(rs.getInt("id"));
                consulta.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
                consulta.setFechaInicio(rs.getObject("fecha_inicio", LocalDateTime.class));
                consulta.setFechaFin(rs.getObject("fecha_fin", LocalDateTime.class));
                consulta.setFechaEntrega(rs.getObject("fecha_entrega",LocalDateTime.class));
                // estatus is stored as an id and converted back through EstatusServicio.fromId.
                consulta.setEstatus(EstatusServicio.fromId(rs.getInt("estatus")));
                consulta.setSucursalId(rs.getInt("sucursal_id"));
                consulta.setClienteId(rs.getInt("cliente_id"));
                consulta.setContactoId(rs.getInt("contacto_id"));
                consulta.setVehiculoId(rs.getInt("vehiculo_id"));
                consulta.setKilometraje(rs.getInt("kilometraje"));
                consulta.setComentarios(rs.getString("comentarios"));
                consulta.setSubtotal(rs.getBigDecimal("subtotal"));
                consulta.setDescuento(rs.getBigDecimal("descuento"));
                consulta.setImpuestos(rs.getBigDecimal("impuestos"));
                consulta.setTotal(rs.getBigDecimal("total"));
                consulta.setVendedorId(rs.getInt("vendedor_id"));
                consulta.setTipoServicioId(rs.getInt("tipoServicio_id"));
                consulta.setComision(rs.getBigDecimal("comision"));
                consulta.setFolio(rs.getString("folio"));
                consulta.setIdCfd(rs.getInt("idCfd"));
                return consulta;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        };
    }
    /**
     * Maps a search row to a ServicioVehiculoVO: the same base fields as getBinder, plus brand,
     * model, plates, color, service type, client name, and contact and seller full names. The
     * aliases marca, modelo and tipoServicio keep the joined nombre columns apart, so the label
     * "nombre" below resolves to the contact's Nombre.
     */
    private QueryBinder<ServicioVehiculoVO> getBinderSearch() {
        return rs->{
            try {
                ServicioVehiculoVO consulta = new ServicioVehiculoVO();
                consulta.setId(rs.getInt("id"));
                consulta.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
                consulta.setFechaInicio(rs.getObject("fecha_inicio", LocalDateTime.class));
                consulta.setFechaFin(rs.getObject("fecha_fin", LocalDateTime.class));
                consulta.setFechaEntrega(rs.getObject("fecha_entrega",LocalDateTime.class));
                consulta.setEstatus(EstatusServicio.fromId(rs.getInt("estatus")));
                consulta.setSucursalId(rs.getInt("sucursal_id"));
                consulta.setClienteId(rs.getInt("cliente_id"));
                consulta.setContactoId(rs.getInt("contacto_id"));
                consulta.setVehiculoId(rs.getInt("vehiculo_id"));
                consulta.setKilometraje(rs.getInt("kilometraje"));
                consulta.setComentarios(rs.getString("comentarios"));
                consulta.setSubtotal(rs.getBigDecimal("subtotal"));
                consulta.setDescuento(rs.getBigDecimal("descuento"));
                consulta.setImpuestos(rs.getBigDecimal("impuestos"));
                consulta.setTotal(rs.getBigDecimal("total"));
                consulta.setVendedorId(rs.getInt("vendedor_id"));
                consulta.setTipoServicioId(rs.getInt("tipoServicio_id"));
                consulta.setComision(rs.getBigDecimal("comision"));
                consulta.setFolio(rs.getString("folio"));
                consulta.setIdCfd(rs.getInt("idCfd"));
                consulta.setMarca(rs.getString("marca"));
                consulta.setModelo(rs.getString("modelo"));
                consulta.setPlacas(rs.getString("placas"));
                // Color is read by its qualified label.
                consulta.setColor(rs.getString("v.color"));
                consulta.setTipoServicio(rs.getString("tipoServicio"));
                // The client shown is the razonSocial from the joined client row.
                consulta.setCliente(rs.getString("razonSocial"));
                //sacar los datos del contacto
                String nombre="", apellidoP="", apellidoM="";
                // JDBC column labels are case-insensitive, so "nombre" and "apellidoPaterno" find
                // con.Nombre and con.ApellidoPaterno. Each NULL part becomes an empty string
                // before the parts are joined.
                if(rs.getObject("nombre")!=null)
                    nombre = rs.getString("nombre");
                if(rs.getObject("apellidoPaterno")!=null)
                    apellidoP= rs.getString("apellidoPaterno");
                if(rs.getObject("apellidoMaterno")!=null)
                    apellidoM = rs.getString("apellidoMaterno");
                // The three parts are always joined with single spaces, so missing parts leave
                // extra spaces. Parts "A", null and "C" give "A  C", and all NULL gives two
                // spaces.
                consulta.setContacto(String.format("%s %s %s", nombre,apellidoP,apellidoM));
                //set vendedor
                nombre = "";
                apellidoP = "";
                apellidoM = "";
                if(rs.getObject("NombreVendedor")!=null)
                    nombre = rs.getString("NombreVendedor");
                if(rs.getObject("APaternoVendedor")!=null)
                    apellidoP= rs.getString("APaternoVendedor");
                if(rs.getObject("AMaternoVendedor")!=null)
                    apellidoM = rs.getString("AMaternoVendedor");
                consulta.setVendedor(String.format("%s %s %s", nombre,apellidoP,apellidoM));
                return consulta;
            } catch (Throwable e) {
                throw rethrow(e);
            }
        };
    }

    /** Relanza cualquier excepción (incluidas las verificadas) sin envolverla */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original exception, checked or not,
        // propagates unchanged and unwrapped. At each "throw rethrow(e)" inside a lambda, Java
        // infers T as RuntimeException, which lets checked SQLExceptions pass through lambdas that
        // cannot declare them. The RuntimeException return type exists only so callers can write
        // "throw", and the method never actually returns.
        throw (T) thrown;
    }
}
