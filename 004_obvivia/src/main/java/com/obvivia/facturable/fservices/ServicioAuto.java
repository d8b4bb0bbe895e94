/*
 * Exposes the vehicle-workshop operations as thin methods: service types, vehicle brands and
 * models, customer vehicles, workshop services, folios, the service price list, reports and
 * collaborators. Most methods create a fresh business-layer object on every call and pass the
 * caller's DBSessionTO through, so no state is shared between calls. The save methods choose
 * insert when the entity id is 0 and update otherwise. The service lifecycle methods add inventory
 * steps around that delegation. Saving hands active line items to traspasoSalidaInventario and
 * removed ones to traspasoBonificacionInventario. Terminating a service first marks pending spare
 * parts as POR_REMISIONAR and checks stock, and saves only if that check passes.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.empresa.blimp.ColaboradorBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.fservices.helpers.ServicioHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.ModeloVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.PartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;
import com.obvivia.facturable.ventas.servicio.taller.bls.MarcaVehiculoBlImp;
import com.obvivia.facturable.ventas.servicio.taller.bls.ReportesServiciosBlImp;
import com.obvivia.facturable.ventas.servicio.taller.bls.RptServiciosDetalladosBLImp;
import com.obvivia.facturable.ventas.servicio.taller.bls.ServicioVehiculoBlImp;
import com.obvivia.facturable.ventas.servicio.taller.bls.TipoServicioVehiculoBlImp;
import com.obvivia.facturable.ventas.servicio.taller.bls.VehiculoClienteBlImp;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoRemisionado;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ModeloVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.RptServiciosDetallados;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Has no fields, so instances can be created per request or shared without coordination.
 */
public class ServicioAuto {
    /**
     * Lists every service type through TipoServicioVehiculoBlImp, using the session to reach the
     * company's database.
     */
    public List<TipoServicioVehiculo> getTiposServicios(DBSessionTO session) {
        TipoServicioVehiculoBlImp bl = new TipoServicioVehiculoBlImp();
        return bl.getTiposServicio(session);
    }

    public TipoServicioVehiculo getTipoServicioById(int idTipoServicio, DBSessionTO session) {
        TipoServicioVehiculoBlImp bl = new TipoServicioVehiculoBlImp();
        return bl.getTipoServicioById(idTipoServicio, session);
    }

    public List<TipoServicioVehiculo> getTipoServicioByEntity(TipoServicioVehiculo to, DBSessionTO session) {
        TipoServicioVehiculoBlImp bl = new TipoServicioVehiculoBlImp();
        return bl.getTipoServicioByEntity(to, session);
    }

    /**
     * An id of 0 marks a new record and goes to insert; any other id, including a negative one,
     * goes to update.
     */
    public ResultadoWS saveTipoServicio(TipoServicioVehiculo to, DBSessionTO session) {
        TipoServicioVehiculoBlImp bl = new TipoServicioVehiculoBlImp();
        if (to.getId() == 0) {
            return bl.insertTipoServicio(to, session);
        } else {
            return bl.updateTipoServicio(to, session);
        }
    }

    public ResultadoWS deleteTipoServicio(int idTipoServicio, DBSessionTO session) {
        TipoServicioVehiculoBlImp bl = new TipoServicioVehiculoBlImp();
        return bl.deleteTipoServicio(idTipoServicio, session);
    }

    /**
     * Delegates to getMarcasConModelos, so the brands returned are the ones that business call
     * builds together with their models.
     */
    public List<MarcaVehiculo> getMarcas(DBSessionTO session) {
        MarcaVehiculoBlImp bl = new MarcaVehiculoBlImp();
        return bl.getMarcasConModelos(session);
    }

    public MarcaVehiculo getMarcasConModelosById(int id, DBSessionTO session) {
        MarcaVehiculoBlImp bl = new MarcaVehiculoBlImp();
        return bl.getMarcasConModelosById(id, session);
    }

    /**
     * Same id rule as the other save methods: 0 inserts a brand, any other value updates it.
     */
    public ResultadoWS saveMarcaVehiculo(MarcaVehiculo vehiculoCliente, DBSessionTO session) {
        MarcaVehiculoBlImp bl = new MarcaVehiculoBlImp();
        if (vehiculoCliente.getId() == 0) {
            return bl.insertMarca(vehiculoCliente, session);
        } else {
            return bl.updateMarca(vehiculoCliente, session);
        }
    }

    public List<MarcaVehiculo> searchMarcasVehiculo(MarcaVehiculo to, DBSessionTO session) {
        MarcaVehiculoBlImp bl = new MarcaVehiculoBlImp();
        return bl.searchMarcas(to, session);
    }

    public ResultadoWS deleteMarcaVehiculo(int marca_id, DBSessionTO session) {
        MarcaVehiculoBlImp bl = new MarcaVehiculoBlImp();
        return bl.deleteMarca(marca_id, session);
    }

    /**
     * Models are saved through the brand business object, again inserting on id 0 and updating
     * otherwise.
     */
    public ResultadoWS saveModeloVehiculo(ModeloVehiculo to, DBSessionTO session) {
        MarcaVehiculoBlImp bl = new MarcaVehiculoBlImp();
        if (to.getId() == 0) {
            return bl.insertModelo(to, session);
        } else {
            return bl.updateModelo(to, session);
        }
    }

    public ResultadoWS deleteModeloVehiculo(int modelo_id, DBSessionTO session) {
        MarcaVehiculoBlImp bl = new MarcaVehiculoBlImp();
        return bl.deleteModelo(modelo_id, session);
    }

    /**
     * Both text filters are passed unchanged to searchModelos; the result is a list of view
     * objects rather than ModeloVehiculo entities.
     */
    public List<ModeloVehiculoVO> searchModelosVehiculo(String modelo, String marca, DBSessionTO session) {
        MarcaVehiculoBlImp bl = new MarcaVehiculoBlImp();
        return bl.searchModelos(modelo, marca, session);
    }

    public VehiculoCliente getVehiculoClienteById(int id, DBSessionTO session) {
        VehiculoClienteBlImp bl = new VehiculoClienteBlImp();
        return bl.getById(id, session);
    }

    /**
     * Returns the view-object form of the vehicle, while getVehiculoClienteById returns the
     * entity.
     */
    public VehiculoClienteVO getVehiculoClienteVOById(int id, DBSessionTO session) {
        VehiculoClienteBlImp bl = new VehiculoClienteBlImp();
        return bl.getVOById(id, session);
    }

    /**
     * Inserts a customer vehicle when its id is 0 and updates it otherwise.
     */
    public ResultadoWS saveVehiculoCliente(VehiculoCliente vehiculoCliente, DBSessionTO session) {
        VehiculoClienteBlImp bl = new VehiculoClienteBlImp();
        if (vehiculoCliente.getId() == 0) {
            return bl.insert(vehiculoCliente, session);
        } else {
            return bl.update(vehiculoCliente, session);
        }
    }

    public List<VehiculoClienteVO> searchVehiculosCliente(VehiculoClienteVO to, DBSessionTO session) {
        VehiculoClienteBlImp bl = new VehiculoClienteBlImp();
        return bl.getVehiculosBySearch(to, session);
    }

    public ResultadoWS deleteVehiculosCliente(int vehiculo_id, DBSessionTO session) {
        VehiculoClienteBlImp bl = new VehiculoClienteBlImp();
        return bl.delete(vehiculo_id, session);
    }

    /**
     * Returns the last result produced: the insert or update result if that step failed, otherwise
     * the result of the outbound inventory transfer. The preset error result is always replaced
     * because both branches reassign rws.
     */
    public ResultadoWS saveServicioAutomotriz(ServicioVehiculo entidad, DBSessionTO session) {
        ResultadoWS rws = new ResultadoWS(0, 0, "Error al guardar el servicio");
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        if (entidad.getId() == 0) {
            rws = bl.insert(entidad, session);
            if (rws.isSuccess()) {
                // The new id arrives in the result's valor and is copied onto the entity, so the
                // inventory transfer sees the stored id instead of 0.
                entidad.setId(rws.getValor());

                rws = new ServicioHelper().traspasoSalidaInventario(entidad, session);
            }
        } else {
            // Line items are split on their activo flag, and inactive items are treated as removed
            // from the service.
            List<PartidaServicio> borradas = new ArrayList<>();
            List<PartidaServicio> activas = new ArrayList<>();
            for (PartidaServicio partida : entidad.getPartidas()) {
                if (partida.isActivo()) {
                    activas.add(partida);
                } else {
                    borradas.add(partida);
                }
            }
            // Only active items stay on the entity for the update and the outbound transfer. For
            // example, with three items of which one is inactive, the update sees two and the
            // third goes to the bonificación step.
            entidad.setPartidas(activas);
            rws = bl.update(entidad, session);
            if (rws.isSuccess()) {
                rws = new ServicioHelper().traspasoSalidaInventario(entidad, session);

                // Removed items replace the entity's partidas after the outbound transfer, so on
                // return the entity holds only those items. This step runs even when the outbound
                // transfer failed, and its result is discarded.
                if (borradas.size() > 0) {
                    entidad.setPartidas(borradas);
                    new ServicioHelper().traspasoBonificacionInventario(entidad, session);
                }
            }
        }

        return rws;
    }

    /**
     * The service is loaded before deletion so its line items are still available for the return
     * transfer. That transfer runs only when the delete succeeds, and its result does not change
     * the returned value.
     */
    public ResultadoWS deleteServicioAutomotriz(int servicioId, DBSessionTO session) {
        ResultadoWS rws = new ResultadoWS(0, 0, "Error al cancelar el servicio");
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();

        ServicioVehiculo entidad = new ServicioVehiculoBlImp().getById(servicioId, session);

        rws = bl.delete(servicioId, session);

        if (rws.isSuccess()) {
            new ServicioHelper().traspasoBonificacionInventario(entidad, session);
        }

        return rws;
    }

    /**
     * Passes the filter unchanged to searchServiciosVehiculos and returns its view objects.
     */
    public List<ServicioVehiculoVO> searchServicioAutomotriz(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        return bl.searchServiciosVehiculos(filtro, session);
    }

    public ServicioVehiculo getServicioAutomotrizById(int id, DBSessionTO session) {
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        return bl.getById(id, session);
    }

    /**
     * Works on a freshly loaded copy of the service. Item changes made here reach storage only
     * through the save call below.
     */
    public ResultadoWS terminarServicioAutomotriz(int servicioId, LocalDateTime fecha, DBSessionTO session) {
        ResultadoWS rws = new ResultadoWS(1, 0, "Servicio automotriz terminado exitosamente");
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        ServicioVehiculo to = bl.getById(servicioId, session);

        // Only REFACCION items that are still PENDIENTE move to POR_REMISIONAR; items of other
        // types or in other states are left as they are.
        for (PartidaServicio partida : to.getPartidas()) {
            if (partida.getRemisionado().equals(TipoRemisionado.PENDIENTE)
                    && partida.getTipo().equals(TipoPartidaServicio.REFACCION)) {
                partida.setRemisionado(TipoRemisionado.POR_REMISIONAR);
            }
        }
        // When the branch's idAlmacen is greater than 0, stock is checked in that warehouse;
        // otherwise the branch id itself is used. For example, idAlmacen 0 on branch 5 checks
        // stock under id 5.
        Integer idAlmacen = new SucursalBLImp().getById(to.getSucursalId(), session).getIdAlmacen();
        // Checks every POR_REMISIONAR item of any type, including items marked in an earlier call,
        // not only those promoted just now.
        rws = new ServicioHelper().validaExistencias(to.getPartidas().stream().filter(
                p -> p.getRemisionado().equals(TipoRemisionado.POR_REMISIONAR)
        ).collect(Collectors.toList()), idAlmacen > 0 ? idAlmacen : to.getSucursalId(), session);

        // A failed stock check returns before anything is saved, so neither the promoted items nor
        // the status change are stored.
        if (!rws.isSuccess()) {
            return rws;
        }

        // The loaded service has a non-zero id, so this takes the update branch of
        // saveServicioAutomotriz, including its inventory transfers.
        rws = this.saveServicioAutomotriz(to, session);
        if (rws.isSuccess()) {
            // Status and end date are written only after a successful save. Their own results are
            // ignored, so the caller receives the save result.
            bl.updateEstatus(servicioId, EstatusServicio.TERMINADO, session);
            bl.updateFecha(servicioId, TipoFechaServicio.FECHA_FIN, fecha, session);
        }
        return rws;
    }

    /**
     * Writes ENTREGADO and then the delivery date. Only the date update's result is returned, and
     * the date is written even if the status update failed.
     */
    public ResultadoWS entregarServicioAutomotriz(int servicioId, LocalDateTime fecha, DBSessionTO session) {
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        bl.updateEstatus(servicioId, EstatusServicio.ENTREGADO, session);
        return bl.updateFecha(servicioId, TipoFechaServicio.FECHA_ENTREGA, fecha, session);
    }

    /**
     * Unlike deleteServicioAutomotriz, the return transfer runs before the status change and
     * whatever its outcome. The service is then marked CANCELADO rather than deleted.
     */
    public ResultadoWS cancelarServicioAutomotriz(int servicioId, DBSessionTO session) {
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        ServicioVehiculo entidad = new ServicioVehiculoBlImp().getById(servicioId, session);

        new ServicioHelper().traspasoBonificacionInventario(entidad, session);

        return bl.updateEstatus(servicioId, EstatusServicio.CANCELADO, session);
    }

    /**
     * Invoicing is delegated entirely to facturarServicio with the view object as given.
     */
    public ResultadoWS facturarServicioAutomotriz(ServicioVehiculoVO servicio, DBSessionTO session) {
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        return bl.facturarServicio(servicio, session);
    }

    /**
     * PDF generation uses the entity passed in, as given, without reloading it.
     */
    public ResultadoWS generaPdfServicioAutomotriz(ServicioVehiculo servicio, DBSessionTO session) {
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        return bl.generaPdf(servicio, session);
    }

    /**
     * Returns a fixed error text instead of throwing when FolioException occurs. Callers get
     * either the folio or that message in the same String.
     */
    public String verFolioServicio(int sucursalId, DBSessionTO session) {
        FolioHelper folioH = new FolioHelper();
        try {
            // Reads the TALLER folio series of the given branch.
            return folioH.verFolio(TipoFolio.TALLER, sucursalId, session);
        } catch (FolioException e) {
            return "Error al obtener Folio.";
        }
    }

    /**
     * Returns the default service price list from ListaPrecioBLImp, independent of any branch
     * argument.
     */
    public ListaPrecioTO getListaPrecio(DBSessionTO session) {
        ListaPrecioBLImp bl = new ListaPrecioBLImp();
        return bl.getListaPrecioServiciosDefault(session);
    }

    //reportes
    public List<ReporteServicioVehiculoVO> generaReporteComisionesServicios(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
        // Each report method creates its own business object and passes the filter through
        // unchanged. The PDF variant returns a ResultadoWS instead of rows.
        ReportesServiciosBlImp bl = new ReportesServiciosBlImp();
        return bl.generaReporteComisionesServicios(filtro, session);
    }

    public List<ReporteServicioVehiculoVO> generaReporteGeneralServicios(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
        ReportesServiciosBlImp bl = new ReportesServiciosBlImp();
        return bl.generaReporteGeneralServicios(filtro, session);
    }

    public List<ReporteServicioVehiculoVO> generaReporteServiciosPendientes(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
        ReportesServiciosBlImp bl = new ReportesServiciosBlImp();
        return bl.generaReporteServiciosPendientes(filtro, session);
    }

    public ResultadoWS generaReporteComisionesServiciosPdf(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
        ReportesServiciosBlImp bl = new ReportesServiciosBlImp();
        return bl.generaReporteComisionesServiciosPdf(filtro, session);
    }

    public List<RptServiciosDetallados> generaReporteServiciosDetallados(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
        // Detailed service reports come from a separate business class,
        // RptServiciosDetalladosBLImp, and return their own row type.
        RptServiciosDetalladosBLImp bl = new RptServiciosDetalladosBLImp();
        return bl.generaReporteServiciosDetallados(filtro, session);
    }

    /**
     * Always inserts; unlike the other save methods there is no id check, so an existing
     * collaborator passed here is inserted again.
     */
    public ResultadoWS guardarColaborador(Colaborador data, DBSessionTO session) {
        ColaboradorBLImp bl = new ColaboradorBLImp();

        return bl.insert(data, session);
    }

    /**
     * Checks stock for the service exactly as passed in, without loading it. Only REFACCION items
     * already marked POR_REMISIONAR are checked, and the same warehouse fallback as in
     * terminarServicioAutomotriz applies.
     */
    public ResultadoWS validarExistenciasServicio(ServicioVehiculo servicio, DBSessionTO session) {
        ServicioHelper helper = new ServicioHelper();
        Integer idAlmacen = new SucursalBLImp().getById(servicio.getSucursalId(), session).getIdAlmacen();
        //Obtenemos las partidas de refaccion y las que esten por remisionar
        return helper.validaExistencias(servicio.getPartidas().stream().filter(
                p -> p.getTipo().equals(TipoPartidaServicio.REFACCION) &&
                        p.getRemisionado().equals(TipoRemisionado.POR_REMISIONAR)
        ).collect(Collectors.toList()), idAlmacen > 0 ? idAlmacen : servicio.getSucursalId(), session);
    }
}
