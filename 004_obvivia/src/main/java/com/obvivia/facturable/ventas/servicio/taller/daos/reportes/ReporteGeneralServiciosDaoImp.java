/*
 * Runs the general report of workshop vehicle services for one branch, giving one row per service
 * with parts and labor amounts. generaReporteGeneralServicios appends optional filter clauses to
 * the SQL and passes getList a binding lambda that follows the same order, plus the row binder
 * from getBinder. Partida amounts come from two pre-aggregated subqueries: tipo 1 is read as ref
 * and tipo 2 as mo. This query has no condition on cfd.cancelada, and it can also filter by folio.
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

public class ReporteGeneralServiciosDaoImp extends AbstractDAO {
    public List<ReporteServicioVehiculoVO> generaReporteGeneralServicios(FiltroServicioVehiculoVO filtro,
                                                                         DBSessionTO session) {

        // Each subquery sums importe per service before the join, so each service meets at most
        // one p row and one q row, and the partidas do not multiply its row. A service with no
        // partidas of a given tipo gets null for ref or mo. Passing 0 to any of the three leading
        // filters turns that filter off.
        String strSQL ="select s.id, s.folio, rfc,RazonSocial, co.nombre, co.apellidoPaterno, " +
                "s.tipoServicio_id, ts.nombre as servicio, co.apellidoMaterno, v.placas, v.color, fecha_captura, estatus, " +
                "sum(p.importe) as ref, sum(q.importe) as mo, s.subtotal,mv.nombre " +
                "as marca , mov.nombre as modelo, s.sucursal_id, s.cliente_id, s.contacto_id, s.vehiculo_id, s.vendedor_id, " +
                "s.comentarios from servicios_vehiculo s " +
                "left join (select vehiculo_servicio_id,sum(importe) as importe from servicio_vehiculo_partidas where tipo=1 group by vehiculo_servicio_id) p on s.id=p.vehiculo_servicio_id " +
                "left join (select vehiculo_servicio_id,sum(importe) as importe from servicio_vehiculo_partidas where tipo=2 group by vehiculo_servicio_id) q on s.id=q.vehiculo_servicio_id " +
                "left join tblcliente c on s.cliente_id=c.IdCliente " +
                "left join tblcontacto co on s.contacto_id=co.IdContacto " +
                "left join tipo_servicio_vehiculo ts on ts.id = s.tipoServicio_id " +
                "left join cliente_vehiculos v on s.vehiculo_id=v.id " +
                "left join marcas_vehiculo mv ON v.marca_id = mv.id " +
                "left join modelos_vehiculo mov ON v.modelo_id = mov.id " +
                "left join tblCfd cfd on s.idCfd=cfd.IdCfd " +
                "where (?) in (s.tipoServicio_id, 0) AND " +
                "(?) in (s.estatus, 0) AND " +
                "(?) in (s.vendedor_id,0) ";
        if(filtro.getPlaca() != null && !filtro.getPlaca().isEmpty()){
            strSQL += "AND v.placas like ? ";
        }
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
        // This option filters on the joined cfd date. Services without a cfd have a null date, so
        // they never fall inside the range.
        if(filtro.getTipoFecha() != null &&  filtro.getTipoFecha().equals(TipoFechaServicio.FECHA_FACTURACION)){
            strSQL += " AND cfd.fecha BETWEEN ? AND ? ";
        }
        strSQL += " AND s.sucursal_id = ? ";
        if(filtro.getClienteNombre() != null && !filtro.getClienteNombre().isEmpty()) {
            strSQL += " AND (c.rfc like ? or c.RazonSocial like ?) ";
        }
        // Folio is matched as a substring, and its placeholder comes last in the SQL, so its bind
        // must also stay last.
        if(filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
            strSQL += " AND s.folio like ? ";
        }
        // Grouping by s.id gives one row per service; only the sums are collapsed.
        strSQL += " group by s.id order by s.folio";

        return getList(strSQL, getConnection(session), ps -> {
            int idx=1;
            ps.setInt(idx++, filtro.getTipoServicioId());
            ps.setInt(idx++, filtro.getEstatus());
            ps.setInt(idx++, filtro.getVendedorId());

            if(filtro.getPlaca() != null && !filtro.getPlaca().isEmpty()){
                ps.setString(idx++, "%"+filtro.getPlaca()+"%");
            }
            // When either date is missing, both placeholders are bound as SQL NULL, and a BETWEEN
            // against NULL matches no row.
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
            if (filtro.getFolio() != null && !filtro.getFolio().isEmpty()) {
                ps.setString(idx++, "%" + filtro.getFolio() + "%");
            }
        }, getBinder());
    }

    /**
     * Maps one row to a ReporteServicioVehiculoVO. A null integer column reads as 0, while null
     * strings and decimals stay null.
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
                // Total is filled from the subtotal column here, not from a total column. ref and
                // mo stay null when the service has no partidas of that tipo.
                consulta.setTotal(rs.getBigDecimal("subtotal"));
                consulta.setImporteRecacciones(rs.getBigDecimal("ref"));
                consulta.setImporteManoObra(rs.getBigDecimal("mo"));
                consulta.setVendedorId(rs.getInt("vendedor_id"));
                consulta.setTipoServicioId(rs.getInt("tipoServicio_id"));
                consulta.setFolio(rs.getString("folio"));
                consulta.setMarca(rs.getString("marca"));
                consulta.setModelo(rs.getString("modelo"));
                consulta.setColor(rs.getString("color"));
                consulta.setPlacas(rs.getString("placas"));
                consulta.setCliente(rs.getString("razonSocial"));
                consulta.setTipoServicio(rs.getString("servicio"));
                String nombre="";
                String apellidoP ="";
                String apellidoM ="";
                // Missing name parts stay empty strings, so a contact with only a nombre formats
                // as that name followed by two spaces.
                if(rs.getObject("nombre")!=null){
                    nombre=rs.getString("nombre");
                }
                if(rs.getObject("apellidoPaterno")!=null){
                    apellidoP=rs.getString("apellidoPaterno");
                }
                if(rs.getObject("apellidoMaterno")!=null){
                    apellidoM=rs.getString("apellidoMaterno");
                }
                consulta.setContacto(String.format("%s %s %s",nombre,apellidoP,apellidoM));
                return consulta;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    // Rethrows checked exceptions from the binder without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original checked exception leaves the lambda
        // unwrapped. The return type only makes throw sneakyThrow(...) compile.
        throw (T) thrown;
    }

}
