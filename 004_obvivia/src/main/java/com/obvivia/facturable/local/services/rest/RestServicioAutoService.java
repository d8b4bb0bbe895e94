/*
 * Client-side implementation of IServicioAuto that forwards each operation to a remote HTTP
 * service through helpers inherited from AbstractRestService: get and getList for reads, post and
 * postList for saves, searches, state changes and reports, and delete for removals and
 * cancellation. Every endpoint is built by appending a relative path and, where present, an
 * integer id to the url field. That field is fixed per instance from baseUrl, and because subclass
 * field initializers run after the superclass constructor, baseUrl must already be set by then.
 * Each method returns the helper's deserialized result directly and no other state is kept.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.rest.AbstractRestService;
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

import org.springframework.core.ParameterizedTypeReference;

/**
 * REST client for the vehicle service module; every method maps one call onto an endpoint under
 * the "servicio-auto/" path of the base URL and deserializes the reply into the declared type.
 */
public class RestServicioAutoService extends AbstractRestService implements IServicioAuto {

    /** Url. */
    private final String url = String.format("%s/servicio-auto/", this.baseUrl);

    /**
     * {@inheritDoc}
     */
    @Override
    public List<TipoServicioVehiculo> getTiposServicios() {
        // The anonymous ParameterizedTypeReference subclass keeps List<TipoServicioVehiculo>
        // available at runtime despite erasure, so the reply can be read as a typed list; since
        // url ends in a slash, this resolves to <baseUrl>/servicio-auto/tipo-servicio.
        return getList(this.url + "tipo-servicio", new ParameterizedTypeReference<List<TipoServicioVehiculo>>() {
        });
    }

    public TipoServicioVehiculo getTipoServicioById(int id) {
        // The id becomes the last path segment, e.g. id 7 gives .../servicio-auto/tipo-servicio/7.
        return get(this.url + "tipo-servicio/" + id, TipoServicioVehiculo.class);
    }

    public List<TipoServicioVehiculo> getTipoServicioByEntity(TipoServicioVehiculo tipoServicioVehiculo) {
        // The search goes out as a POST so the example entity can travel as the request body, and
        // the reply is read as a list.
        return postList(this.url + "tipo-servicio/search", tipoServicioVehiculo,
                new ParameterizedTypeReference<List<TipoServicioVehiculo>>() {
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS saveTipoServicio(TipoServicioVehiculo tipoServicioVehiculo) {
        // Same collection path as the list read in getTiposServicios, told apart only by the HTTP
        // method; the outcome comes back as a ResultadoWS rather than the saved entity.
        return post(this.url + "tipo-servicio", tipoServicioVehiculo, ResultadoWS.class);
    }

    public ResultadoWS deleteTipoServicio(int id) {
        // No body is sent for deletes by id; the id in the path alone identifies the record.
        return delete(this.url + "tipo-servicio/" + id, null, ResultadoWS.class);
    }

    public List<MarcaVehiculo> getMarcas() {
        // The brand list uses a "todas" sub-path, unlike tipo-servicio, whose bare collection path
        // serves the list.
        return getList(this.url + "marca-vehiculo/todas", new ParameterizedTypeReference<List<MarcaVehiculo>>() {
        });
    }

    @Override
    public MarcaVehiculo getMarcasConModelosById(int id) {
        // Single-record read by id, deserialized into one MarcaVehiculo.
        return get(this.url + "marca-vehiculo/" + id, MarcaVehiculo.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS saveMarcaVehiculo(MarcaVehiculo marcaVehiculo) {
        return post(this.url + "marca-vehiculo", marcaVehiculo, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MarcaVehiculo> searchMarcasVehiculo(MarcaVehiculo marcaVehiculo) {
        // Same search pattern as tipo-servicio: the entity is the POST body, a typed list comes
        // back.
        return postList(this.url + "marca-vehiculo/search", marcaVehiculo,
                new ParameterizedTypeReference<List<MarcaVehiculo>>() {
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS deleteMarcaVehiculo(int id) {
        return delete(this.url + "marca-vehiculo/" + id, null, ResultadoWS.class);
    }

    public List<ModeloVehiculoVO> searchModelosVehiculo(String marca, String modelo) {
        // Both strings become path segments and the body is null, e.g. "ford" and "focus" post to
        // .../modelo-vehiculo/search/ford/focus; results come back as ModeloVehiculoVO, not the
        // ModeloVehiculo entity that saves take.
        return postList(this.url + "modelo-vehiculo/search/" + marca + "/" + modelo, null,
                new ParameterizedTypeReference<List<ModeloVehiculoVO>>() {
                });
    }

    public ResultadoWS saveModeloVehiculo(ModeloVehiculo modeloVehiculo) {
        return post(this.url + "modelo-vehiculo", modeloVehiculo, ResultadoWS.class);
    }

    public ResultadoWS deleteModeloVehiculo(int id) {
        // Id-only delete with no body, same pattern as the other removals.
        return delete(this.url + "modelo-vehiculo/" + id, null, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS saveVehiculoCliente(VehiculoCliente vehiculoCliente) {
        return post(this.url + "vehiculo-cliente", vehiculoCliente, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<VehiculoClienteVO> searchVehiculosCliente(VehiculoClienteVO vehiculoClienteVO) {
        // The filter here is a VO, and the results are VOs rather than VehiculoCliente entities.
        return postList(this.url + "vehiculo-cliente/search", vehiculoClienteVO,
                new ParameterizedTypeReference<List<VehiculoClienteVO>>() {
                });
    }

    public ResultadoWS deleteVehiculosCliente(int id) {
        return delete(this.url + "vehiculo-cliente/" + id, null, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS saveServicioAutomotriz(ServicioVehiculo servicioVehiculo) {
        // The sub-resource repeats the module name, so the path resolves to
        // <baseUrl>/servicio-auto/servicio-auto.
        return post(this.url + "servicio-auto", servicioVehiculo, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ServicioVehiculoVO> searchServicioAutomotriz(FiltroServicioVehiculoVO servicioVehiculo) {
        // Searching takes a dedicated FiltroServicioVehiculoVO as the POST body instead of an
        // example entity.
        return postList(this.url + "servicio-auto/search", servicioVehiculo, new ParameterizedTypeReference<List<ServicioVehiculoVO>>() {
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ServicioVehiculo getServicioAutomotrizById(int id) {
        return get(this.url + "servicio-auto/" + id, ServicioVehiculo.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS cancelarServicioAutomotriz(int id) {
        // Cancelling goes through the delete helper on a /cancelar sub-path with no body, e.g. id
        // 12 gives .../servicio-auto/12/cancelar.
        return delete(this.url + "servicio-auto/" + id + "/cancelar", null, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS terminarServicioAutomotriz(int id, LocalDateTime fecha) {
        // The timestamp is the whole POST body; the id selects the service in the path.
        return post(this.url + "servicio-auto/" + id + "/terminar", fecha, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS entregarServicioAutomotriz(int id, LocalDateTime fecha) {
        // Same shape as terminarServicioAutomotriz, differing only in the /entregar sub-path.
        return post(this.url + "servicio-auto/" + id + "/entregar", fecha, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS facturarServicioAutomotriz(ServicioVehiculoVO servicioVehiculoVO) {
        // Invoicing posts the VO form of the service, not the ServicioVehiculo entity that saves
        // use.
        return post(this.url + "servicio-auto/facturar", servicioVehiculoVO, ResultadoWS.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultadoWS generaPdfServicioAutomotriz(ServicioVehiculo servicioVehiculo) {
        // The reply is read as a ResultadoWS, like the save calls, not as raw bytes.
        return post(this.url + "servicio-auto/pdf", servicioVehiculo, ResultadoWS.class);
    }
    
    @Override
    public String verFolioServicio(int sucursalId) {
        // Here the path segment is a sucursal id, not a service id, and the reply body is read as
        // a plain String.
        return get(this.url + "servicio-auto/" + sucursalId + "/folio", String.class);
    }
    
    public VehiculoCliente getVehiculoClienteById(int id) {
        return get(this.url + "vehiculo-cliente/" + id, 
                VehiculoCliente.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VehiculoClienteVO getVehiculoClienteVOById(int id) {
        // A separate vehiculo-cliente-vo path returns the VO form for the same kind of id that
        // getVehiculoClienteById reads as an entity.
        return get(this.url + "vehiculo-cliente-vo/" + id, VehiculoClienteVO.class);
    }
    
    public ListaPrecioTO getListaPrecio() {
        // Takes no arguments; the price list is read from one fixed path.
        return get(this.url + "lista-precios", ListaPrecioTO.class);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ReporteServicioVehiculoVO> generaReporteComisionesServicios(FiltroServicioVehiculoVO filtro) {
		// The three list reports share the filter type and result element type and differ only by
		// path.
		return postList(this.url + "servicio-auto/reporte-comisiones", filtro,
				new ParameterizedTypeReference<List<ReporteServicioVehiculoVO>>() {
				});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ReporteServicioVehiculoVO> generaReporteGeneralServicios(FiltroServicioVehiculoVO filtro) {
		return postList(this.url + "servicio-auto/reporte-general", filtro,
				new ParameterizedTypeReference<List<ReporteServicioVehiculoVO>>() {
				});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ReporteServicioVehiculoVO> generaReporteServiciosPendientes(FiltroServicioVehiculoVO filtro) {
		return postList(this.url + "servicio-auto/reporte-pendientes", filtro,
				new ParameterizedTypeReference<List<ReporteServicioVehiculoVO>>() {
				});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResultadoWS generaReporteComisionesServiciosPdf(FiltroServicioVehiculoVO filtro) {
		// The PDF variant of the commission report returns a ResultadoWS instead of a list.
		return post(this.url + "servicio-auto/reporte-comisiones-pdf", filtro, ResultadoWS.class);
		
	}

	@Override
	public List<RptServiciosDetallados> generaReporteServiciosDetallados(FiltroServicioVehiculoVO filtro) {
		// Unlike the other reports, results deserialize into RptServiciosDetallados.
		return  postList(this.url + "servicio-auto/reporte-detallado", filtro,
				new ParameterizedTypeReference<List<RptServiciosDetallados>>() {
				});
	}

    /**
     * {@inheritDoc}
     *
     */
	@Override
	public ResultadoWS guardarColaborador(Colaborador colaborador) {
		 // Colaborador is posted under this module's url, not under a separate module path.
		 return post(this.url + "colaboradores", colaborador, ResultadoWS.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResultadoWS validarExistenciasServicio(ServicioVehiculo servicioVehiculo) {
		// Stock validation posts the full service entity and reports the outcome through
		// ResultadoWS.
		return post(this.url + "servicio-auto/valida-existencias", servicioVehiculo, ResultadoWS.class);
	}
}
