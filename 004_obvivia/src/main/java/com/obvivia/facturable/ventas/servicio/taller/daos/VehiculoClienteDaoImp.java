/*
 * Reads and maintains customer vehicles in cliente_vehiculos through the inherited AbstractDAO
 * helpers. Each method builds its SQL and binds the placeholders through a QueryParametrizer
 * lambda, and the read methods map rows with one of two binders. getBinder fills VehiculoCliente
 * from the bare columns in SELECT. getBinderSearch fills VehiculoClienteVO from the joined query
 * shared by getVehiculosBySearch and getVOById, adding brand, model, customer and contact names.
 * delete only sets activo=0, so the customer list, the search and getVOById skip that row, while
 * getById and getByPlaca still find it.
 */
package com.obvivia.facturable.ventas.servicio.taller.daos;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class VehiculoClienteDaoImp extends AbstractDAO {
    /**
     * Column list for the plain reads; getBinder reads every one of these labels by name.
     */
    private static final String SELECT = "SELECT id,cliente_id,contacto_id,placas,motor,color,marca_id,modelo_id,anio,kilometraje,comentarios,activo ";
    /**
     * @Descripcion obtiene los vehiculos activos de un cliente
     */
    public List<VehiculoCliente> getVehiculosByCliente(int clienteId, DBSessionTO session) {
        String strSQL = SELECT +
                "FROM cliente_vehiculos " +
                "WHERE cliente_id=? AND activo=1 ";
        // Bound to the customer id; the activo=1 literal restricts the list to active vehicles.
        return getList(strSQL, getConnection(session), pstmt -> pstmt.setInt(1, clienteId),
                getBinder());
    } //getVehiculosByCliente

    /**
     * Optional text filters are appended only when filled, and the lambda binds them with the same
     * tests in the same order so idx stays aligned. The year and customer placeholders are always
     * present. For example, anio 0, placas "ABC" and every other field empty give parameters 1=0,
     * 2="%ABC%", 3="%%", 4="%%".
     */
    public List<VehiculoClienteVO> getVehiculosBySearch(VehiculoClienteVO filtro, DBSessionTO session) {
        String strSQL = "SELECT cv.id,cv.cliente_id,cv.contacto_id,cv.placas,cv.motor,cv.color, " +
                "cv.marca_id,cv.modelo_id,cv.anio,cv.kilometraje,cv.comentarios,cv.activo, " +
                "mv.nombre as marca , mov.nombre as modelo, " +
                "cli.razonSocial, con.nombre, con.apellidoPaterno, con.apellidoMaterno " +
                "FROM cliente_vehiculos cv ";
        strSQL += "LEFT JOIN marcas_vehiculo mv ON cv.marca_id = mv.id ";
        strSQL += "LEFT JOIN modelos_vehiculo mov ON cv.modelo_id = mov.id " +
                "LEFT JOIN tblCliente cli ON cv.cliente_id = cli.idCliente " +
                "LEFT JOIN tblContacto con ON cv.contacto_id = con.idContacto " +
                "WHERE (?) IN (anio,0) ";

        if(filtro.getPlacas() != null && !filtro.getPlacas().isEmpty()) {
            strSQL += "AND placas like ? ";
        }
        if(filtro.getNoMotor() != null && !filtro.getNoMotor().isEmpty()) {
            strSQL += "AND motor like ? ";
        }
        if(filtro.getColor() != null && !filtro.getColor().isEmpty()) {
            strSQL += "AND color like ? ";
        }
        if(filtro.getMarca() != null && !filtro.getMarca().isEmpty()) {
            strSQL += "AND mv.nombre like ? ";
        }
        if(filtro.getModelo() != null && !filtro.getModelo().isEmpty()) {
            strSQL += "AND mov.nombre like ? ";
        }
        // Always added; with no customer text both sides are bound "%%". That pattern matches any
        // non-null rfc or razonSocial, but a vehicle with no matching tblCliente row has NULL in
        // both and is not returned.
        strSQL += "AND (cli.rfc like ? OR cli.razonSocial like ?) ";
        strSQL += "AND cv.activo=1 ";

        return getList(strSQL, getConnection(session), pstmt -> {
            int idx = 1;
            pstmt.setInt(idx++, filtro.getAnio());
            if(filtro.getPlacas() != null && !filtro.getPlacas().isEmpty()) {
                pstmt.setString(idx++, "%" + filtro.getPlacas() + "%");
            }
            if(filtro.getNoMotor() != null && !filtro.getNoMotor().isEmpty()) {
                pstmt.setString(idx++, "%" + filtro.getNoMotor() + "%");
            }
            if(filtro.getColor() != null && !filtro.getColor().isEmpty()) {
                pstmt.setString(idx++, "%" + filtro.getColor() + "%");
            }
            if(filtro.getMarca() != null && !filtro.getMarca().isEmpty()) {
                pstmt.setString(idx++, "%" + filtro.getMarca() + "%");
            }
            if(filtro.getModelo() != null && !filtro.getModelo().isEmpty()) {
                pstmt.setString(idx++, "%" + filtro.getModelo() + "%");
            }
            // The same pattern is bound twice, once for rfc and once for razonSocial.
            pstmt.setString(idx++, filtro.getCliente() != null && !filtro.getCliente().isEmpty()?("%" + filtro.getCliente() + "%"):"%%");
            pstmt.setString(idx++, filtro.getCliente() != null && !filtro.getCliente().isEmpty()?("%" + filtro.getCliente() + "%"):"%%");
        }, getBinderSearch());
    } //getVehiculosBySearch

    public VehiculoCliente getById(int id, DBSessionTO session) {
        QueryParametrizer parametrizer = pstmt -> pstmt.setInt(1, id);

        String strSQL = SELECT +
                "FROM cliente_vehiculos " +
                "WHERE id = ? ";

        return get(strSQL, getConnection(session), parametrizer, getBinder());
    } //getById

    /**
     * Returns the id of the first row whose plate matches exactly, or 0 when none matches or the
     * query throws SQLException. It prepares and runs the statement directly instead of going
     * through get, and does not filter on activo.
     */
    public int getByPlaca(String placa, DBSessionTO session) {
        QueryParametrizer parametrizer = pstmt -> pstmt.setString(1, placa);

        String strSQL = "SELECT id " +
                "FROM cliente_vehiculos " +
                "WHERE placas = ? ";

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int resultado = 0;
        Connection conn = getConnection(session);

        try {
            pstmt = conn.prepareStatement(strSQL);
            parametrizer.accept(pstmt);
            log.info(pstmt.toString());
            rs = pstmt.executeQuery();

            if (rs.next()) {
                resultado = rs.getInt("id");
            }

        } catch (SQLException e) {
            logError(e, pstmt);
            // The finally block still passes rs, pstmt and conn to closeResources before this
            // return completes.
            return resultado;
        } finally {
            // Reached on both the success and the SQLException path, so the resources obtained
            // above are handed back in either case.
            closeResources(rs, pstmt, conn);
        }
        return resultado;
    } //getByPlaca


    /**
     * Same joins and binder as the search, but keyed by cv.id and limited to active rows, so a
     * soft-deleted id matches nothing.
     */
    public VehiculoClienteVO getVOById(int id, DBSessionTO session) {
        String strSQL = "SELECT cv.id,cv.cliente_id,cv.contacto_id,cv.placas,cv.motor,cv.color, " +
                "cv.marca_id,cv.modelo_id,cv.anio,cv.kilometraje,cv.comentarios,cv.activo, " +
                "mv.nombre as marca , mov.nombre as modelo, " +
                "cli.razonSocial, con.nombre, con.apellidoPaterno, con.apellidoMaterno " +
                "FROM cliente_vehiculos cv ";
        strSQL += "LEFT JOIN marcas_vehiculo mv ON cv.marca_id = mv.id ";
        strSQL += "LEFT JOIN modelos_vehiculo mov ON cv.modelo_id = mov.id " +
                "LEFT JOIN tblCliente cli ON cv.cliente_id = cli.idCliente " +
                "LEFT JOIN tblContacto con ON cv.contacto_id = con.idContacto " +
                "WHERE cv.id = ? AND cv.activo = 1 ";

        return get(strSQL, getConnection(session),
                pstmt -> {
                    int idx = 1;
                    pstmt.setInt(idx++, id);
                },
                getBinderSearch());
    } //getVOById

    public ResultadoWS insert(VehiculoCliente to, DBSessionTO session) {
        String strSQL = "INSERT INTO cliente_vehiculos (cliente_id,contacto_id,placas,motor,color," +
                "marca_id,modelo_id,anio,kilometraje,comentarios, activo) "+
                "VALUES (?,?,?,?,?, " +
                     "?,?,?,?,?,1) ";
        // Binds ten placeholders in column order while activo is the literal 1; the last set uses
        // idx without incrementing because no placeholder follows.
        QueryParametrizer parametrizer =
                pstmt -> {
                    int idx = 1;
                    pstmt.setInt(idx++, to.getClienteId());
                    pstmt.setInt(idx++, to.getContactoId());
                    pstmt.setString(idx++, to.getPlacas());
                    pstmt.setString(idx++, to.getNoMotor());
                    pstmt.setString(idx++, to.getColor());
                    pstmt.setInt(idx++, to.getMarcaId());
                    pstmt.setInt(idx++, to.getModeloId());
                    pstmt.setInt(idx++, to.getAnio());
                    pstmt.setInt(idx++, to.getKilometraje());
                    pstmt.setString(idx, to.getComentarios());
                };
        return insert(strSQL, getConnection(session), parametrizer);
    } //insert

    public ResultadoWS update(VehiculoCliente to, DBSessionTO session) {
        String strSQL = "UPDATE cliente_vehiculos " +
                "SET cliente_id=?,contacto_id=?,placas=?,motor=?,color=?," +
                "marca_id=?,modelo_id=?,anio=?,kilometraje=?,comentarios=? "+
                "WHERE id=?";

        // Binds eleven parameters: the ten editable columns in SET order, then the id for WHERE.
        // activo is not touched, so updating a deleted vehicle does not reactivate it.
        QueryParametrizer parametrizer =
                pstmt -> {
                    int idx = 1;
                    pstmt.setInt(idx++, to.getClienteId());
                    pstmt.setInt(idx++, to.getContactoId());
                    pstmt.setString(idx++, to.getPlacas());
                    pstmt.setString(idx++, to.getNoMotor());
                    pstmt.setString(idx++, to.getColor());
                    pstmt.setInt(idx++, to.getMarcaId());
                    pstmt.setInt(idx++, to.getModeloId());
                    pstmt.setInt(idx++, to.getAnio());
                    pstmt.setInt(idx++, to.getKilometraje());
                    pstmt.setString(idx++, to.getComentarios());
                    pstmt.setLong(idx, to.getId());
                };
        return update(strSQL, getConnection(session), parametrizer);
    } //update

    public ResultadoWS delete(int id, DBSessionTO session) {
        // Soft delete: clears activo instead of removing the row.
        String strSQL = "UPDATE cliente_vehiculos " +
                "SET activo=0 "+
                "WHERE id=?";

        QueryParametrizer parametrizer =
                pstmt -> pstmt.setInt(1, id);

        return update(strSQL, getConnection(session), parametrizer);
    } //delete


    /**
     * Helper de data binding
     */
    private QueryBinder<VehiculoCliente> getBinder() {
        // Maps one plain cliente_vehiculos row; any Throwable from a column read is rethrown
        // unwrapped through sneakyThrow.
        return rs -> {
            try {
                VehiculoCliente consulta = new VehiculoCliente();
                consulta.setId(rs.getInt("id"));
                consulta.setClienteId(rs.getInt("cliente_id"));
                consulta.setContactoId(rs.getInt("contacto_id"));
                consulta.setPlacas(rs.getString("placas"));
                consulta.setNoMotor(rs.getString("motor"));
                consulta.setColor(rs.getString("color"));
                consulta.setMarcaId(rs.getInt("marca_id"));
                consulta.setModeloId(rs.getInt("modelo_id"));
                consulta.setAnio(rs.getInt("anio"));
                consulta.setKilometraje(rs.getInt("kilometraje"));
                consulta.setComentarios(rs.getString("comentarios"));
                consulta.setActivo(rs.getBoolean("activo"));
                return consulta;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        };
    } //getBinder

    /**
     * Helper de data binding VOSearch
     */
    private QueryBinder<VehiculoClienteVO> getBinderSearch() {
        // Maps one row of the joined query. The label "nombre" resolves to con.nombre because the
        // brand and model names are aliased marca and modelo.
        return rs -> {
            try {
                VehiculoClienteVO consulta = new  VehiculoClienteVO();
                consulta.setId(rs.getInt("id"));
                consulta.setClienteId(rs.getInt("cliente_id"));
                consulta.setContactoId(rs.getInt("contacto_id"));
                consulta.setPlacas(rs.getString("placas"));
                consulta.setNoMotor(rs.getString("motor"));
                consulta.setColor(rs.getString("color"));
                consulta.setMarcaId(rs.getInt("marca_id"));
                consulta.setModeloId(rs.getInt("modelo_id"));
                consulta.setAnio(rs.getInt("anio"));
                consulta.setKilometraje(rs.getInt("kilometraje"));
                consulta.setComentarios(rs.getString("comentarios"));
                consulta.setMarca(rs.getString("marca"));
                consulta.setModelo(rs.getString("modelo"));
                consulta.setActivo(rs.getBoolean("activo"));
                consulta.setCliente(rs.getString("razonSocial"));
                String nombre = "";
                String apellidoP = "";
                String apellidoM = "";
                // Each contact name part is read only when not NULL, otherwise it stays "". The
                // parts are then joined with single spaces, so nombre "N", a NULL apellidoPaterno
                // and apellidoMaterno "M" give "N  M", and a vehicle with no contact yields just
                // two spaces.
                if(rs.getObject("nombre") != null){
                    nombre = rs.getString("nombre");
                }
                if(rs.getObject("apellidoPaterno") != null){
                    apellidoP = rs.getString("apellidoPaterno");
                }
                if (rs.getObject("apellidoMaterno") != null){
                    apellidoM = rs.getString("apellidoMaterno");
                }
                consulta.setContacto(String.format("%s %s %s", nombre, apellidoP, apellidoM));
                return consulta;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        };
    } //getBinderSearch

    /**
     * Relanza la excepcion sin envolverla, aunque sea checked
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site, so the unchecked cast lets a checked exception leave a
        // binder lambda undeclared; the return type only allows "throw sneakyThrow(t)".
        throw (T) thrown;
    } //sneakyThrow
} //VehiculoClienteDaoImp
