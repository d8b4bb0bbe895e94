package com.obvivia.facturable.fservices.api;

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
import com.obvivia.facturable.fservices.domain.admin.ClienteVenta;
import com.obvivia.facturable.fservices.domain.admin.CorreoSoporteFacturableVO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Service contract for catalogue, client, sales and configuration operations; write operations
 * report success or error through ResultadoWS rather than by throwing.
 */
public interface IAdminService {

     /**
     * Devuelve una lista con todos los paises.
     */
    public List<PaisAdminTO> getPaises();

    /**
     * Devuelve una lista con todos los estados relacionados a un país.
     */
    public List<EstadoAdminTO> getEstadosByPais(int idPais);

    /**
     * Devuelve una lista con todos los municipios relacionados a un estado.
     */
    public List<MunicipioAdminTO> getMunicipiosByEstado(EstadoAdminTO estado);
    
    /**
     * Funcion para dar de alta los datos de un nuevo cliente
     * @param cliente datos del cliente 
     * @return regresa un resultado exitoso si el alta es correcta de lo contrario
     *         mostrara un mensaje del error ocasionado 
     */
    public ResultadoWS insertCliente(ClienteVenta cliente);
    
    /**
     * Registers a new despacho; success or failure is carried in the returned ResultadoWS.
     */
    public ResultadoWS insertDespacho(DespachoTO nuevoDespacho);

    /**
     * Devuelve una lista con todas las empresas de un cliente
     * @param idCliente id del cliente a buscar su empresa
     * @return lista de empresas del cliente
     */
    public List<EmpresaTO> getEmpresasByCliente(Integer idCliente);
    
    /**
     * Devuelve una lista con todos los despachos de un cliente
     * @param idCliente id del cliente a buscar sus despachos
     * @return lista de despachos del cliente
     */
    public List<DespachoTO> getDespachosByCliente(Integer idCliente);
    
    /**
     * Returns the full product list, with no filter argument.
     */
    public List<ProductoAdminTO> getProductos();

    /**
	 * Busca clientes
	 */
	public List<ClienteAdminTO> searchClientes(ClienteAdminTO clientes);
	
        /**
         * Records a sale for the given client id; the TipoEntidad argument identifies the kind of
         * entity the sale is made from.
         */
        public ResultadoWS insertVenta(VentaTO venta,
			int idCliente, TipoEntidad from);
        
        /**
         * Takes a client id but returns ProductoAdminTO items rather than sales objects.
         */
        public List<ProductoAdminTO> getVentasAnteriores(int idCliente);
        
        public List<UsuarioAdminTO> getUsuarios(int idEmpresa);
        
        /**
         * Looks up one configuration entry of a company by its key.
         */
        public ConfiguracionTO getConfiguracionEmpresa( String llave, Integer idEmpresa );
        
        /**
         * Stores a configuration entry for the given company id; the outcome is reported in
         * ResultadoWS.
         */
        public ResultadoWS saveConfiguracionEmpresa(ConfiguracionTO configuracion, Integer idEmpresa);
	public String getTextoContrato(int idContrato);

	public String getTextoManifiesto();

	public String getTextoCondicionesDeUso();

	public String getTextoAvisoPrivacidad();

	/**
	 * Sets or clears the acceptance state for the user, according to the aceptado flag.
	 */
	public ResultadoWS updateFechaAceptacion(Integer idUsuario,
			boolean aceptado);

	public ResultadoWS enviarCorreoSoporte(CorreoSoporteFacturableVO soporte);
    
}
