/*
 * Implements IAdminService inside the same process by passing each call and its arguments straight
 * to an AdminService it creates itself, and returning that service's result unchanged. This gives
 * callers of the interface an in-process path, where RestAdminService sends the same requests over
 * HTTP. The methods without @Override, covering legal texts, contract acceptance and support mail,
 * are forwarded in the same way.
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
import com.obvivia.facturable.fservices.AdminService;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fservices.domain.admin.ClienteVenta;
import com.obvivia.facturable.fservices.domain.admin.CorreoSoporteFacturableVO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class LocalAdminService implements IAdminService {

	/**
	 * Created once in the constructor and used by every call for the life of this object.
	 */
	private final AdminService service;

	public LocalAdminService() {
		this.service = new AdminService();
	}

	@Override
	public List<PaisAdminTO> getPaises() {
		return service.getPaises();
	}

	@Override
	public List<EstadoAdminTO> getEstadosByPais(int pais) {
		return service.getEstadosByPais(pais);
	}

	@Override
	public List<MunicipioAdminTO> getMunicipiosByEstado(EstadoAdminTO estado) {
		return service.getMunicipiosByEstado(estado);
	}

	@Override
	public ResultadoWS insertCliente(ClienteVenta vo) {
		return service.insertCliente(vo);
	}

	@Override
	public ResultadoWS insertDespacho(DespachoTO to) {
		return service.insertDespacho(to);
	}

	@Override
	public List<EmpresaTO> getEmpresasByCliente(Integer idCliente) {
		return service.getEmpresasByCliente(idCliente);
	}

	@Override
	public List<DespachoTO> getDespachosByCliente(Integer idCliente) {
		return service.getDespachosByCliente(idCliente);
	}

	@Override
	public List<ProductoAdminTO> getProductos() {
		return service.getProductos();
	}

	@Override
	public List<ClienteAdminTO> searchClientes(ClienteAdminTO search) {
		return service.searchClientes(search);
	}

	@Override
	public ResultadoWS insertVenta(VentaTO venta, int idEmpresa, TipoEntidad tipoEntidad) {
		return service.insertVenta(venta, idEmpresa, tipoEntidad);
	}

	@Override
	public List<ProductoAdminTO> getVentasAnteriores(int clienteId) {
		return service.getVentasAnteriores(clienteId);
	}

	@Override
	public List<UsuarioAdminTO> getUsuarios(int clienteId) {
		return service.getUsuarios(clienteId);
	}

	@Override
	public ConfiguracionTO getConfiguracionEmpresa(String parametro, Integer empresaId) {
		return service.getConfiguracionEmpresa(parametro, empresaId);
	}

	@Override
	public ResultadoWS saveConfiguracionEmpresa(ConfiguracionTO configuracion, Integer empresaId) {
		return service.saveConfiguracionEmpresa(configuracion, empresaId);
	}

	/**
	 * These text and acceptance methods pass their arguments through just as the interface methods
	 * above do.
	 */
	public String getTextoContrato(int idCliente) {
		return service.getTextoContrato(idCliente);
	}

	public String getTextoManifiesto() {
		return service.getTextoManifiesto();
	}

	public String getTextoCondicionesDeUso() {
		return service.getTextoCondicionesDeUso();
	}

	public String getTextoAvisoPrivacidad() {
		return service.getTextoAvisoPrivacidad();
	}

	/**
	 * aceptoContrato is passed through as given, and the service's ResultadoWS is returned to the
	 * caller.
	 */
	public ResultadoWS updateFechaAceptacion(Integer empresaId, boolean aceptoContrato) {
		return service.updateFechaAceptacion(empresaId, aceptoContrato);
	}

	public ResultadoWS enviarCorreoSoporte(CorreoSoporteFacturableVO soporte) {
		return service.enviarCorreoSoporte(soporte);
	}

}
