/*
 * Implements IAdminService over HTTP through the helpers of AbstractRestService. Each method
 * appends a resource path to a fixed "/admin/" prefix, then calls get or getList for reads and
 * post or postList for writes and for searches whose criteria go in the body. Calls that return
 * lists pass an anonymous ParameterizedTypeReference subclass, so the generic element type
 * survives erasure and the response maps to typed objects. insertVenta wraps its three arguments
 * in one VentaAdminWO, because a POST carries a single body.
 */
package com.obvivia.facturable.distribuidor.ui.services;

import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fservices.domain.admin.ClienteVenta;
import com.obvivia.facturable.fservices.domain.admin.CorreoSoporteFacturableVO;
import com.obvivia.facturable.fservices.domain.wrapers.VentaAdminWO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

public class RestAdminService extends AbstractRestService implements IAdminService {

	/**
	 * Built once when the object is created, after the superclass constructor has run, so later
	 * changes to baseUrl are not picked up. If baseUrl is B, the prefix is B/admin/ and paths are
	 * appended directly, for example B/admin/paises.
	 */
	private final String url = String.format("%s/admin/", baseUrl);

	@Override
	public List<PaisAdminTO> getPaises() {
		// The empty braces create the subclass that captures List<PaisAdminTO> for the response
		// mapping.
		return getList(url + "paises", new ParameterizedTypeReference<List<PaisAdminTO>>() {
		});
	}

	@Override
	public List<EstadoAdminTO> getEstadosByPais(int pais) {
		// pais is written in decimal, so 52 gives paises/52/estados.
		return getList(url + "paises/" + pais + "/estados", new ParameterizedTypeReference<List<EstadoAdminTO>>() {
		});
	}

	@Override
	public List<MunicipioAdminTO> getMunicipiosByEstado(EstadoAdminTO estado) {
		// The state is sent as the POST body rather than in the path.
		return postList(url + "municipios", estado, new ParameterizedTypeReference<List<MunicipioAdminTO>>() {
		});
	}

	@Override
	public ResultadoWS insertCliente(ClienteVenta vo) {
		return post(url + "clientes", vo, ResultadoWS.class);
	}

	@Override
	public ResultadoWS insertDespacho(DespachoTO despachoTO) {
		return post(url + "clientes/despacho", despachoTO, ResultadoWS.class);
	}

	@Override
	public List<EmpresaTO> getEmpresasByCliente(Integer idCliente) {
		// idCliente is joined as text, so a null Integer would produce clientes/null/empresas.
		return getList(url + "clientes/" + idCliente + "/empresas", new ParameterizedTypeReference<List<EmpresaTO>>() {
		});
	}

	@Override
	public List<DespachoTO> getDespachosByCliente(Integer idCliente) {
		return getList(url + "clientes/" + idCliente + "/despachos", new ParameterizedTypeReference<List<DespachoTO>>() {
		});
	}

	@Override
	public List<ProductoAdminTO> getProductos() {
		return getList(url + "productos", new ParameterizedTypeReference<List<ProductoAdminTO>>() {
		});
	}

	@Override
	public List<ClienteAdminTO> searchClientes(ClienteAdminTO search) {
		return postList(url + "clientes/search", search, new ParameterizedTypeReference<List<ClienteAdminTO>>() {
		});
	}

	@Override
	public ResultadoWS insertVenta(VentaTO venta, int idEmpresa, TipoEntidad tipoEntidad) {
		// The sale, the target id and the sale type travel together in one wrapper body.
		VentaAdminWO data = new VentaAdminWO();
		data.setIdEmpresa(idEmpresa);
		data.setVenta(venta);
		data.setTipo(tipoEntidad);
		return post(url + "empresas/ventas", data, ResultadoWS.class);
	}

	@Override
	public List<ProductoAdminTO> getVentasAnteriores(int clienteId) {
		// The history endpoint returns the products sold earlier, typed as ProductoAdminTO.
		return getList(url + "clientes/" + clienteId + "/ventas/historico",
				new ParameterizedTypeReference<List<ProductoAdminTO>>() {
				});
	}

	@Override
	public List<UsuarioAdminTO> getUsuarios(int clienteId) {
		return getList(url + "clientes/" + clienteId + "/usuarios",
				new ParameterizedTypeReference<List<UsuarioAdminTO>>() {
				});
	}

	@Override
	public ConfiguracionTO getConfiguracionEmpresa(String parametro, Integer empresaId) {
		// The key is appended as the last path segment exactly as given, so
		// "contabilidad.informacion.contable" with id 7 gives
		// configuracion/7/contabilidad.informacion.contable. Saving uses the plural path
		// configuraciones.
		return get(url + "configuracion/" + empresaId + "/" + parametro, ConfiguracionTO.class);
	}

	@Override
	public ResultadoWS saveConfiguracionEmpresa(ConfiguracionTO configuracion, Integer empresaId) {
		return post(url + "configuraciones/" + empresaId, configuracion, ResultadoWS.class);
	}

	public String getTextoContrato(int idCliente) {
		return get(url + "contrato/" + idCliente, String.class);
	}

	public String getTextoManifiesto() {
		return get(url + "manifiesto", String.class);
	}

	public String getTextoCondicionesDeUso() {
		return get(url + "condiciones-uso", String.class);
	}

	public String getTextoAvisoPrivacidad() {
		return get(url + "aviso-privacidad", String.class);
	}

	public ResultadoWS updateFechaAceptacion(Integer empresaId, boolean aceptoContrato) {
		// The boolean is sent as the request body, and the company id goes in the path.
		return post(url + "acepta-contrato/" + empresaId, aceptoContrato, ResultadoWS.class);
	}

	public ResultadoWS enviarCorreoSoporte(CorreoSoporteFacturableVO soporte) {
		return post(url + "soporte", soporte, ResultadoWS.class);
	}

}
