/*
 * Runs the commission report over workshop vehicle services for one branch and returns one
 * ReporteServicioVehiculoVO per result row. generaReporteComisionesServicios builds the SQL from
 * the filter by appending optional clauses. It then passes getList the SQL, a connection from the
 * session, a lambda that binds the placeholders, and the row binder from getBinder. Every optional
 * clause in the SQL has a matching optional bind under the same condition, so both must be kept in
 * the same order. isAgrupadoMecanico chooses between one row per service and one row per vendedor
 * with summed totals and commissions.
 */
package com.obvivia.facturable.ventas.servicio.taller.daos.reportes;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;

import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;

public class ReporteComisionesServiciosDaoImp extends AbstractDAO {
    public List<ReporteServicioVehiculoVO> generaReporteComisionesServicios(FiltroServicioVehiculoVO  filtro,
                                                                            DBSessionTO session) {
        // Each of the first three filters has the form ? in (column, 0). A value of 0 matches
        // every row; any other value must equal the column. For example, tipoServicioId 3 keeps
        // only services of type 3, while 0 turns that filter off. Services joined to a cfd row
        // with a non-null cancelada are dropped. Services with no cfd still pass, because the left
        // join leaves cancelada null.
        String strSQL = "select count(s.id) as cantidad, s.id, s.folio, rfc,RazonSocial, co.nombre, co.apellidoPaterno, " +
                "s.tipoServicio_id, ts.nombre as servicio, co.apellidoMaterno, v.placas, fecha_captura, estatus, " +
                "sum(s.total) as total, mv.nombre as marca , mov.nombre as modelo, s.sucursal_id, s.cliente_id, " +
                "s.contacto_id, s.vehiculo_id, s.vendedor_id, s.comentarios, sum(s.comision) as comision, s.idCfd, cfd.folio, cfd.serie, " +
                "ve.nombreVendedor, ve.apaternoVendedor, ve.aMaternoVendedor from servicios_vehiculo s " +
                "left join tblcliente c on s.cliente_id=c.IdCliente " +
                "left join tblCfd cfd on s.idCfd=cfd.IdCfd " +
                "left join tblcontacto co on s.contacto_id=co.IdContacto " +
                "left join tipo_servicio_vehiculo ts on ts.id = s.tipoServicio_id " +
                "left join cliente_vehiculos v on s.vehiculo_id=v.id " +
                "left join marcas_vehiculo mv ON v.marca_id = mv.id " +
                "left join modelos_vehiculo mov ON v.modelo_id = mov.id " +
                "LEFT JOIN tblVendedor ve on ve.idVendedor = s.vendedor_id " +
                "where (?) in (s.tipoServicio_id, 0) AND " +
                "(?) in (s.estatus, 0) AND " +
                "(?) in (s.vendedor_id,0) AND cfd.cancelada is null  ";
        // The plate is matched as a substring because the bind wraps it in %, so ABC matches any
        // plate that contains ABC. A null or empty plate adds neither a clause nor a bind.
        if(filtro.getPlaca() != null && !filtro.getPlaca().isEmpty()){
            strSQL += "AND v.placas like ? ";
        }
        // At most one of these five date clauses is appended, chosen by tipoFecha. Each adds two
        // placeholders that the binder fills as a pair, and BETWEEN includes both ends.
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_CAPTURA)){
            strSQL += " AND s.fecha_captura BETWEEN ? AND ? ";
        }
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_INICIO)){
            strSQL += " AND s.fecha_inicio BETWEEN ? AND ? ";
        }
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_FIN)){
            strSQL += " AND s.fecha_fin BETWEEN ? AND ? ";
        }
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_ENTREGA)){
            strSQL += " AND s.fecha_entrega BETWEEN ? AND ? ";
        }
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_FACTURACION)){
            strSQL += " AND cfd.fecha BETWEEN ? AND ? ";
        }
        // The branch filter is always present, so its placeholder is bound unconditionally, after
        // the optional plate and date values.
        strSQL += " AND s.sucursal_id = ? ";
        if(filtro.getClienteNombre() != null && !filtro.getClienteNombre().isEmpty()) {
            // The same pattern is bound twice, once for rfc and once for RazonSocial, so a match
            // on either one keeps the row.
            strSQL += " and (c.rfc like ? or c.RazonSocial like ?) ";
        }
        // Without grouping by mechanic, each group is one vendedor and service, so cantidad and
        // the sums cover the joined rows of that service. With it, each vendedor collapses to one
        // row: cantidad counts that vendedor's rows, and total and comision add them up.
        if(!filtro.isAgrupadoMecanico()){
            strSQL += " group by s.vendedor_id, s.id ";
            strSQL += " order by s.vendedor_id, s.folio";
        }else {
            strSQL += " group by s.vendedor_id ";
            strSQL += " order by s.vendedor_id";
        }
        return getList(strSQL, getConnection(session), ps -> {
            int idx=1;

            ps.setInt(idx++, filtro.getTipoServicioId());
            ps.setInt(idx++, filtro.getEstatus());
            ps.setInt(idx++, filtro.getVendedorId());

            if(filtro.getPlaca() != null && !filtro.getPlaca().isEmpty()){
                ps.setString(idx++, "%"+filtro.getPlaca()+"%");
            }
            // When either date is missing, both placeholders are bound as SQL NULL. A BETWEEN NULL
            // AND NULL comparison is never true, so an appended date clause then matches no row.
            if (filtro.getTipoFecha() != null) {
                if (filtro.getFechaInicio() != null && filtro.getFechaFin() != null) {
                    ps.setObject(idx++, filtro.getFechaInicio());
                    ps.setObject(idx++, filtro.getFechaFin());
                } else {
                    ps.setNull(idx++, Types.NULL);
                    ps.setNull(idx++, Types.NULL);
                }
            }
            ps.setInt(idx++, filtro.getSucursal_id());
            if (filtro.getClienteNombre() != null && !filtro.getClienteNombre().isEmpty()) {
                ps.setString(idx++, "%" + filtro.getClienteNombre() + "%");
                ps.setString(idx++, "%" + filtro.getClienteNombre() + "%");
            }
        }, getBinder());
    }

    /**
     * Maps one result row to a ReporteServicioVehiculoVO by column label. Integer columns read
     * with getInt become 0 when they are SQL NULL, while getString and getBigDecimal return null.
     */
    private QueryBinder<ReporteServicioVehiculoVO> getBinder() {
        return rs -> {
            try {
                ReporteServicioVehiculoVO consulta = new ReporteServicioVehiculoVO();
                consulta.setId(rs.getInt("id"));
                consulta.setFechaCaptura(rs.getObject("fecha_captura", LocalDateTime.class));
                consulta.setEstatus(EstatusServicio.fromId(rs.getInt("estatus")));
                consulta.setSucursalId(rs.getInt("sucursal_id"));
                consulta.setClienteId(rs.getInt("cliente_id"));
                consulta.setContactoId(rs.getInt("contacto_id"));
                consulta.setVehiculoId(rs.getInt("vehiculo_id"));
                consulta.setComentarios(rs.getString("comentarios"));
                consulta.setTotal(rs.getBigDecimal("total"));
                consulta.setComision(rs.getBigDecimal("comision"));
                consulta.setVendedorId(rs.getInt("vendedor_id"));
                consulta.setTipoServicioId(rs.getInt("tipoServicio_id"));
                // Both s.folio and cfd.folio are selected under the name folio. JDBC returns the
                // first matching column for a label, which here is s.folio because it is listed
                // first.
                consulta.setFolio(rs.getString("folio"));
                consulta.setMarca(rs.getString("marca"));
                consulta.setModelo(rs.getString("modelo"));
                consulta.setPlacas(rs.getString("placas"));
                consulta.setCliente(rs.getString("razonSocial"));
                consulta.setTipoServicio(rs.getString("servicio"));
                String serie="";
                String folio="";
                // The invoice serie and folio are read through cfd-qualified labels to keep them
                // apart from the service folio. Missing values stay empty strings for the
                // formatting below.
                if(rs.getObject("cfd.serie")!=null){
                    serie=rs.getString("cfd.serie");
                }
                if(rs.getObject("cfd.folio")!=null){
                    folio=rs.getString("cfd.folio");
                }
                // Serie A and folio 15 give "A 15". With no linked cfd, both parts are empty and
                // the result is a single space.
                consulta.setNoFactura(String.format("%s %s",serie,folio));
                consulta.setCantidadServicios(rs.getInt("cantidad"));
                String nombre="";
                String apellidoP ="";
                String apellidoM ="";
                if(rs.getObject("nombre")!=null){
                    nombre=rs.getString("nombre");
                }
                if(rs.getObject("apellidoPaterno")!=null){
                    apellidoP=rs.getString("apellidoPaterno");
                }
                if(rs.getObject("apellidoMaterno")!=null){
                    apellidoM=rs.getString("apellidoMaterno");
                }
                // Missing name parts stay empty strings, so a contact with only a nombre yields
                // that name followed by two spaces.
                consulta.setContacto(String.format("%s %s %s",nombre,apellidoP,apellidoM));
                // The three variables are reset before being reused for the vendedor name, so
                // contact parts cannot carry over when a vendedor part is null.
                nombre="";
                apellidoP ="";
                apellidoM ="";
                if(rs.getObject("nombreVendedor")!=null){
                    nombre=rs.getString("nombreVendedor");
                }
                if(rs.getObject("apaternoVendedor")!=null){
                    apellidoP=rs.getString("apaternoVendedor");
                }
                if(rs.getObject("aMaternoVendedor")!=null){
                    apellidoM=rs.getString("aMaternoVendedor");
                }
                consulta.setVendedorNombre(String.format("%s %s %s",nombre,apellidoP,apellidoM));
                return consulta;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    // Rethrows checked exceptions from the binder without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets the binder write throw sneakyThrow(...) inside a
        // lambda that cannot declare checked exceptions.
        throw (T) thrown;
    }

}
