/*
 * Forwards workshop and vehicle-service operations to a single ServicioAuto instance so that
 * callers can work through IServicioAuto. The operations cover service types, vehicle brands and
 * models, customer vehicles, service orders through cancel, finish, delivery and invoicing,
 * reports and PDFs. Each method hands its arguments, unchanged and in order, to the ServicioAuto
 * method of the same name, adding SessionHelper.getDbSession() as the final argument. Results and
 * exceptions pass straight back to the caller.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.fservices.ServicioAuto;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.ModeloVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ModeloVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.RptServiciosDetallados;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import java.time.LocalDateTime;
import java.util.List;

/**
 * The only state is the service field, so each call depends only on its arguments and the session
 * current at that moment.
 */
public class LocalServicioAutoService implements IServicioAuto {
    /**
     * The field is final and created per instance, so all methods of one LocalServicioAutoService
     * share a single ServicioAuto object.
     */
    private final ServicioAuto service = new ServicioAuto();

    @Override
    public List<TipoServicioVehiculo> getTiposServicios() {
        // The session is requested anew on every call, never stored, so each request runs against
        // whatever SessionHelper supplies at that time.
        return service.getTiposServicios(SessionHelper.getDbSession());
    }

    public TipoServicioVehiculo getTipoServicioById(int id) {
        return service.getTipoServicioById(id, SessionHelper.getDbSession());
    }

    public List<TipoServicioVehiculo> getTipoServicioByEntity(TipoServicioVehiculo filtro) {
        return service.getTipoServicioByEntity(filtro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveTipoServicio(TipoServicioVehiculo data) {
        return service.saveTipoServicio(data, SessionHelper.getDbSession());
    }

    /**
     * The parameter i is forwarded as the id. Nothing here checks it for zero or negative values.
     */
    public ResultadoWS deleteTipoServicio(int i) {
        return service.deleteTipoServicio(i, SessionHelper.getDbSession());
    }

    public List<MarcaVehiculo> getMarcas() {
        return service.getMarcas(SessionHelper.getDbSession());
    }

    @Override
    public MarcaVehiculo getMarcasConModelosById(int id) {
        return service.getMarcasConModelosById(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveMarcaVehiculo(MarcaVehiculo marcaVehiculo) {
        return service.saveMarcaVehiculo(marcaVehiculo, SessionHelper.getDbSession());
    }

    @Override
    public List<MarcaVehiculo> searchMarcasVehiculo(MarcaVehiculo marcaVehiculo) {
        return service.searchMarcasVehiculo(marcaVehiculo, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteMarcaVehiculo(int id) {
        return service.deleteMarcaVehiculo(id, SessionHelper.getDbSession());
    }

    /**
     * Both filters are Strings in the order modelo, marca. Swapping them compiles without error,
     * so callers must keep this order.
     */
    public List<ModeloVehiculoVO> searchModelosVehiculo(String modelo, String marca) {
        return service.searchModelosVehiculo(modelo, marca, SessionHelper.getDbSession());
    }

    public ResultadoWS saveModeloVehiculo(ModeloVehiculo modeloVehiculo) {
        return service.saveModeloVehiculo(modeloVehiculo, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteModeloVehiculo(int id) {
        return service.deleteModeloVehiculo(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveVehiculoCliente(VehiculoCliente vehiculoCliente) {
        return service.saveVehiculoCliente(vehiculoCliente, SessionHelper.getDbSession());
    }

    @Override
    public List<VehiculoClienteVO> searchVehiculosCliente(VehiculoClienteVO vehiculoCliente) {
        return service.searchVehiculosCliente(vehiculoCliente, SessionHelper.getDbSession());
    }

    public ResultadoWS deleteVehiculosCliente(int id) {
        return service.deleteVehiculosCliente(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS saveServicioAutomotriz(ServicioVehiculo servicioVehiculo) {
        return service.saveServicioAutomotriz(servicioVehiculo, SessionHelper.getDbSession());
    }

    @Override
    public List<ServicioVehiculoVO> searchServicioAutomotriz(FiltroServicioVehiculoVO servicioVehiculo) {
        return service.searchServicioAutomotriz(servicioVehiculo, SessionHelper.getDbSession());
    }

    @Override
    public ServicioVehiculo getServicioAutomotrizById(int id) {
        return service.getServicioAutomotrizById(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS cancelarServicioAutomotriz(int id) {
        // Cancel, finish and deliver each call their own ServicioAuto method. This class does not
        // check that a service is in a suitable state before calling any of them.
        return service.cancelarServicioAutomotriz(id, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS terminarServicioAutomotriz(int id, LocalDateTime fecha) {
        // fecha is a LocalDateTime without a zone and is forwarded as received. A null value is
        // not caught here.
        return service.terminarServicioAutomotriz(id, fecha, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS entregarServicioAutomotriz(int id, LocalDateTime fecha) {
        return service.entregarServicioAutomotriz(id, fecha, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS facturarServicioAutomotriz(ServicioVehiculoVO servicio) {
        // Invoicing takes a ServicioVehiculoVO, while saving and PDF generation take a
        // ServicioVehiculo entity. Callers must pass the matching type for each operation.
        return service.facturarServicioAutomotriz(servicio, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generaPdfServicioAutomotriz(ServicioVehiculo servicioVehiculo) {
        return service.generaPdfServicioAutomotriz(servicioVehiculo, SessionHelper.getDbSession());
    }

    @Override
    public String verFolioServicio(int sucursalId) {
        // The String result comes straight from ServicioAuto for the given sucursalId. No
        // formatting or null handling is applied here.
        return service.verFolioServicio(sucursalId, SessionHelper.getDbSession());
    }

    public VehiculoCliente getVehiculoClienteById(int id) {
        return service.getVehiculoClienteById(id, SessionHelper.getDbSession());
    }

    @Override
    public VehiculoClienteVO getVehiculoClienteVOById(int id) {
        // The entity and VO getters for the same id call different ServicioAuto methods. Choosing
        // one or the other only changes the type of object returned.
        return service.getVehiculoClienteVOById(id, SessionHelper.getDbSession());
    }

    public ListaPrecioTO getListaPrecio() {
        // This takes no arguments besides the session, so the price list returned depends only on
        // ServicioAuto and the current session.
        return service.getListaPrecio(SessionHelper.getDbSession());
    }

    @Override
    public List<ReporteServicioVehiculoVO> generaReporteComisionesServicios(FiltroServicioVehiculoVO filtro) {
        return service.generaReporteComisionesServicios(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<ReporteServicioVehiculoVO> generaReporteGeneralServicios(FiltroServicioVehiculoVO filtro) {
        return service.generaReporteGeneralServicios(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<ReporteServicioVehiculoVO> generaReporteServiciosPendientes(FiltroServicioVehiculoVO filtro) {
        return service.generaReporteServiciosPendientes(filtro, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS generaReporteComisionesServiciosPdf(FiltroServicioVehiculoVO filtro) {
        // Unlike the list-returning report methods next to it, this returns a ResultadoWS. The PDF
        // output or any error travels inside that result object.
        return service.generaReporteComisionesServiciosPdf(filtro, SessionHelper.getDbSession());
    }

    @Override
    public List<RptServiciosDetallados> generaReporteServiciosDetallados(FiltroServicioVehiculoVO filtroServicioVehiculoVO) {
        return service.generaReporteServiciosDetallados(filtroServicioVehiculoVO, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS guardarColaborador(Colaborador colaborador) {
        return service.guardarColaborador(colaborador, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS validarExistenciasServicio(ServicioVehiculo servicioVehiculo) {
        // The whole ServicioVehiculo is forwarded for the stock check, and the ResultadoWS is
        // returned without being read here.
        return service.validarExistenciasServicio(servicioVehiculo, SessionHelper.getDbSession());
    }
}
