/*
 * Exposes administration operations by building a fresh business-layer object on every call and
 * handing back its result. Most methods only pass their arguments through. Others first fill a
 * filter or parameter object with fixed values, or turn a single record into a list. The class has
 * no fields, so calls share no state and need no set order. The two configuration methods first
 * look up a database session for the company and then pass that session to the configuration
 * layer.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.bl.VentaBL;
import com.obvivia.facturable.admin.blImp.ClienteBLImp;
import com.obvivia.facturable.admin.blImp.ContratoBLImp;
import com.obvivia.facturable.admin.blImp.EstadoBLImp;
import com.obvivia.facturable.admin.blImp.MunicipioBLImp;
import com.obvivia.facturable.admin.blImp.PaisBLImp;
import com.obvivia.facturable.admin.blImp.ProductoAdminBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.blImp.VentaBLImp;
import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.EstadoAdminTO;
import com.obvivia.facturable.admin.to.MunicipioAdminTO;
import com.obvivia.facturable.admin.to.PaisAdminTO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.despacho.blImp.ContadorEmpresaBLImp;
import com.obvivia.facturable.despacho.blImp.DespachoBLImp;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fservices.domain.admin.ClienteVenta;
import com.obvivia.facturable.fservices.domain.admin.CorreoSoporteFacturableVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdminService implements IAdminService {

	@Override
	public List<PaisAdminTO> getPaises() {
		PaisBLImp paisBL = new PaisBLImp();
		// The filter is a newly built PaisAdminTO with only its default field values; callers
		// cannot narrow it.
		return paisBL.getPaisesById(new PaisAdminTO());
	}

	@Override
	public List<EstadoAdminTO> getEstadosByPais(int pais) {
		EstadoBLImp estadoBL = new EstadoBLImp();
		EstadoAdminTO to = new EstadoAdminTO();
		to.setidPais(pais);
		// Only the country id varies between calls; the state id is always set to 0.
		to.setidEstado(0);
		return estadoBL.getEstadosById(to);
	}

	@Override
	public List<MunicipioAdminTO> getMunicipiosByEstado(EstadoAdminTO estado) {
		MunicipioBLImp municipioBL = new MunicipioBLImp();
		MunicipioAdminTO to = new MunicipioAdminTO();
		// Only the country and state ids are copied from the argument, with the municipality id
		// fixed at 0. A null estado throws NullPointerException here.
		to.setidPais(estado.getidPais());
		to.setidEstado(estado.getidEstado());
		to.setidMunicipio(0);
		return municipioBL.getMunicipiosById(to);
	}

	@Override
	public ResultadoWS insertCliente(ClienteVenta vo) {
		ClienteBLImp clienteBL = new ClienteBLImp();
		// The entity type is fixed to CLIENTE_FACTURABLE and the fourth argument is null. A null
		// vo throws NullPointerException before the business layer is reached.
		return clienteBL.insertCliente(vo.getCliente(), vo.getVenta(), TipoEntidad.CLIENTE_FACTURABLE, null);
	}

	@Override
	public ResultadoWS insertDespacho(DespachoTO to) {
		DespachoBLImp bl = new DespachoBLImp();
		return bl.insert(to);
	}

	@Override
	public List<EmpresaTO> getEmpresasByCliente(Integer idCliente) {
		EmpresaBLImp empresaBL = new EmpresaBLImp();
		// The second argument is always true; callers cannot change it.
		return empresaBL.getEmpresasByCliente(idCliente, true);
	}

	@Override
	public List<DespachoTO> getDespachosByCliente(Integer idCliente) {
		DespachoBLImp bl = new DespachoBLImp();
		// The lookup returns at most one despacho, so the list holds zero or one element. The
		// one-element list from Arrays.asList is fixed-size, but the empty ArrayList can grow, so
		// callers should not rely on either behaviour.
		DespachoTO despacho = bl.getDespachoByIdCliente(idCliente);
		if(despacho != null) {
			return Arrays.asList(despacho);
		}
		return new ArrayList<DespachoTO>();
	}

	@Override
	public List<ProductoAdminTO> getProductos() {
		ProductoAdminBLImp bl = new ProductoAdminBLImp();
		ProductoAdminTO filtro = new ProductoAdminTO();
		// The code pattern and the active flag are hard-coded, so this method has no
		// caller-supplied filter.
		filtro.setCodigo("%%");
		filtro.setActivo(true);
		return bl.getProductos(filtro);
	}

	@Override
	public List<ClienteAdminTO> searchClientes(ClienteAdminTO search) {
		ClienteBLImp clienteBL = new ClienteBLImp();
		return clienteBL.getClientesBySearch(search);
	}

	@Override
	public ResultadoWS insertVenta(VentaTO venta, int idEmpresa, TipoEntidad tipoEntidad) {
		// The business object is held by its VentaBL interface and receives the company id and
		// entity type unchanged.
		VentaBL ventaBL = new VentaBLImp();
		return ventaBL.insertVenta(venta, idEmpresa, tipoEntidad);
	}

	@Override
	public List<ProductoAdminTO> getVentasAnteriores(int clienteId) {
		VentaBLImp bl = new VentaBLImp();
		// Products from this client's earlier sales are returned as ProductoAdminTO items.
		return bl.getVentasProductoByCliente(clienteId);
	}

	@Override
	public List<UsuarioAdminTO> getUsuarios(int clienteId) {
		UsuarioBLImp ubl = new UsuarioBLImp();
		UsuarioAdminTO filtro = new UsuarioAdminTO();
		filtro.setActivo(true);
		filtro.setIdPadre(clienteId);
		// Only active users are requested, with the client id as parent and the parent type fixed
		// at 1.
		filtro.setTipoPadre(1);
		return ubl.getUsuariosBySearch(filtro);
	}

	@Override
	public ConfiguracionTO getConfiguracionEmpresa(String parametro, Integer empresaId) {
		ParametrosConexionBLImp pcbl = new ParametrosConexionBLImp();
		// The company-specific session must be resolved before the configuration read, because the
		// read runs against that session.
		DBSessionTO session = pcbl.getSessionByEmpresa(empresaId);
		ConfiguracionBLImp bl = new ConfiguracionBLImp();
		return bl.getConfiguracion(parametro, session);
	}

	@Override
	public ResultadoWS saveConfiguracionEmpresa(ConfiguracionTO configuracion, Integer empresaId) {
		ParametrosConexionBLImp pcbl = new ParametrosConexionBLImp();
		DBSessionTO session = pcbl.getSessionByEmpresa(empresaId);
		ConfiguracionBLImp bl = new ConfiguracionBLImp();
		// The same session lookup as in getConfiguracionEmpresa comes first, so the update goes to
		// the session for the given company.
		return bl.update(configuracion, session);
	}

	@Override
	public String getTextoContrato(int idCliente) {
		ContratoBLImp bl = new ContratoBLImp();
		return bl.getContrato(idCliente);
	}

	@Override
	public String getTextoManifiesto() {
		ContratoBLImp bl = new ContratoBLImp();
		return bl.getManifiesto();
	}
	
	@Override
	public String getTextoCondicionesDeUso() {
		ContratoBLImp bl = new ContratoBLImp();
		return bl.getCondicionesDeUso();
	}
	
	@Override
	public String getTextoAvisoPrivacidad() {
		ContratoBLImp bl = new ContratoBLImp();
		return bl.getAvisoPrivacidad();
	}

	@Override
	public ResultadoWS updateFechaAceptacion(Integer idEmpresa, boolean contrato) {
		EmpresaBLImp bl = new EmpresaBLImp();
		// The contrato flag is passed through unchanged together with the company id.
		return bl.updateFechaAceptacion(idEmpresa, contrato);
	}

	@Override
	public ResultadoWS enviarCorreoSoporte(CorreoSoporteFacturableVO params) {
		ContadorEmpresaBLImp bl = new ContadorEmpresaBLImp();
		
		
		// The recipient comes from the EMAIL_SOPORTE bundle entry. The third argument joins sender
		// and company, each padded with spaces, so emailOrigen "e" and empresa "E" give " e E ". A
		// null field shows up as "null" in that string.
		return bl.enviarNotificacionSimple(Bundle.get(ConstantesBundle.EMAIL_SOPORTE), 
				params.getTitulo(), 
				String.format(" %s %s ", params.getEmailOrigen(), params.getEmpresa()), 
				params.getMensaje(), 
				params.getArchivo());
	}
}
