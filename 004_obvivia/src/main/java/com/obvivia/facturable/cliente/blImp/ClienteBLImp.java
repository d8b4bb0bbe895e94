/*
 * Customer business layer: most methods create a fresh customer DAO or helper object per call and
 * hand the work to it. The composite reads start from a base customer row and layer related data
 * on top (price list, addenda, payment accounts, addresses, regimes, contacts, policies) to build
 * billing, waybill or edit view objects. Insert and update follow a fixed order: RFC and code
 * duplicate checks, accounting-account generation, the main row write, then the dependent records.
 * Every failed step is turned into an exception, and the catch blocks convert it into a result
 * with code 0. Credit checks combine block status, credit limit and current balance.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.bl.ClienteAddendaBL;
import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.bl.DestinatarioBL;
import com.obvivia.facturable.cliente.dao.ClienteDAO;
import com.obvivia.facturable.cliente.daoImp.ClienteDAOImp;
import com.obvivia.facturable.cliente.daoImp.RegimenClienteDAOImp;
import com.obvivia.facturable.cliente.daoImp.SaldoDaoImp;
import com.obvivia.facturable.cliente.dto.LimiteCreditoClienteDTO;
import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.to.ClienteAddendaTO;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteBusquedaVO;
import com.obvivia.facturable.cliente.vo.ClienteCartaPorteVO;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.cliente.vo.ClienteExportacionVO;
import com.obvivia.facturable.cliente.vo.ClienteFacturaVO;
import com.obvivia.facturable.cliente.vo.ClienteLealVO;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableRelacionBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.bl.ContactoBL;
import com.obvivia.facturable.empresa.bl.EstadoBL;
import com.obvivia.facturable.empresa.bl.MunicipioBL;
import com.obvivia.facturable.empresa.bl.PaisBL;
import com.obvivia.facturable.empresa.blimp.ContactoBLImp;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.blimp.PoliticaGrupoRelacionBLImp;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no fields other than the static logger. Every collaborator (DAO, catalog or account
 * object) is created inside the method that uses it, so nothing carries over between calls except
 * what is written through the session.
 */
public class ClienteBLImp implements ClienteBL
{

    /**
     * Used by the catch blocks of insertCliente and by the NullPointerException catch of
     * updateCliente to record the stack trace before the failure is turned into a result.
     */
    private static final Logger logger = LoggerFactory.getLogger(ClienteBLImp.class);

    public List<ClienteBase> getClientes(DBSessionTO session) {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.getClientesActivos(session);
    }
    
    public List<ClienteBase> getClientesBaseBySearch(ClienteTO cliente, DBSessionTO session) {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.getClientesBaseBySearch(cliente, session);
    }
    
    public List<ClienteBase> getClientesBaseBusquedaCompuesta(String filtro, DBSessionTO session)
    {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.getClientesBaseBusquedaCompuesta(filtro, session);
    }
    
    public List<ClienteBase> getCorporativos(DBSessionTO session)
    {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.getCorporativos(session);
    }
    
    /**
     * Returns the parent corporate id reported by the DAO. esHijoCorporativo below treats a value
     * of 0 as "has no corporate parent".
     */
    public int getPadreCorporativo(int idCliente, DBSessionTO session)
    {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.getPadreCorporativo(idCliente, session);
    }
    
    /**
     * True for any nonzero parent id. For example, a parent id of 15 gives true and a parent id of
     * 0 gives false.
     */
    public boolean esHijoCorporativo(int idCliente, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.getPadreCorporativo(idCliente, session) != 0;
    }
    
    public List<Integer> getHijosCorporativo(int idClientePadre, DBSessionTO session)
    {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.getHijosCorporativo(idClientePadre, session);
    }
    
    /**
     * Resolves a customer by loyalty code and requires exactly one match, a loyalty scheme and a
     * points balance. A ClienteLealVO is returned as the transport object only when all three
     * steps succeed. Every early exit returns result code 0 with a Spanish message and no
     * transport object.
     */
    public ResultadoWS getClienteLeal(String codigo, DBSessionTO session)
    {
        ClienteDAOImp dao = new ClienteDAOImp();
        // The search filter carries only the loyalty code. The same DAO search is reused instead
        // of a dedicated lookup.
        ClienteTO filtro = new ClienteTO();
        filtro.setCodigoLealtad(codigo);
        
        List<ClienteBase> matches = dao.getClientesBaseBySearch(filtro, session);
        // A null list and an empty list are both reported as "no related customer". Two or more
        // matches mean the code does not point to a single customer, so it is rejected as invalid.
        if(matches == null || matches.size() == 0)
            return new ResultadoWS(0,0,"No se encontró ningun cliente relacionado");
        else if(matches.size() > 1)
            return new ResultadoWS(0,0,"Código inválido.");
        
        ClienteLealVO vo = new ClienteLealVO();
        vo.setCliente(matches.get(0));
        
        EsquemaLealtadBLImp esquemaBl = new EsquemaLealtadBLImp();
        // The scheme lookup uses the id of the single matched customer. A customer without a
        // scheme stops here, so the points query below only runs for customers that have one.
        EsquemaLealtad esquema = esquemaBl.getByClienteId(vo.getCliente().getIdCliente(), session);
        if(esquema == null)
            return new ResultadoWS(0,0,"El cliente no tiene un esquema relacionado");
        vo.setEsquema(esquema);
        
        RegistroLealtadBLImp registro = new RegistroLealtadBLImp();
        // Available points are read by customer id and stored in the view object next to the
        // customer and the scheme.
        vo.setPuntosDisponibles(registro.getPuntosDisponibles(vo.getCliente().getIdCliente(),session));
        
        // Code 1 marks success here, and the view object rides along as the transport object.
        ResultadoWS rw = new ResultadoWS(1,0,"Cliente localizado");
        rw.setTransportObject(vo);
        return rw;
    }
    
    /**
     * Chain: the DAO fetch by RFC is wrapped in a ClienteTO, the price list is resolved, and the
     * result is enriched into the billing view object.
     */
    public ClienteFacturaVO getClienteFacturaByRFC(String rfc, DBSessionTO session) {
        ClienteDAOImp dao = new ClienteDAOImp();
        return getClienteFacturaByCliente(this.getClienteConListaByCliente(new ClienteTO(dao.getClienteByRFC(rfc, session)), session), session);
    }
    
    /**
     * Same chain as the RFC variant, but the DAO fetch is by id.
     */
    public ClienteFacturaVO getClienteFacturaById(int idCliente, DBSessionTO session) {
        ClienteDAO dao = new ClienteDAOImp();
        return getClienteFacturaByCliente(this.getClienteConListaByCliente(new ClienteTO(dao.getClienteById(idCliente, session)), session), 
            session);
    }
    
    /**
     * Builds the full billing view object first, then copies it into the waybill view object and
     * adds the origin addresses.
     */
    public ClienteCartaPorteVO getClienteCartaPorteById(int idCliente, DBSessionTO session) {
        
        return getClienteCartaPorteByidCliente(this.getClienteFacturaById(idCliente, session), session);
    }
    
    /**
     * Only resolves the price list. None of the billing extras (addenda, accounts, addresses,
     * regimes) are loaded.
     */
    public ClienteConListaPrecioVO getClienteConListaById(int idCliente, DBSessionTO session) {
        ClienteDAO dao = new ClienteDAOImp();
        return getClienteConListaByCliente(new ClienteTO(dao.getClienteById(idCliente, session)), session);
    }
    
    /**
     * Picks the effective price list. The customer's own list wins when its id is above 0.
     * Otherwise the list of the customer's type is used, provided both the type id and that type's
     * list id are above 0. In any other case the list id is left unset. Example: customer list 0,
     * type 3 whose list is 7, so the result is list 7.
     */
    public ClienteConListaPrecioVO getClienteConListaByCliente(ClienteTO cliente, DBSessionTO session)
    {
        // The object created is a ClienteFacturaVO stored under its base type. This is the same VO
        // that the billing path later copies into a new ClienteFacturaVO.
        ClienteConListaPrecioVO vo = new ClienteFacturaVO(cliente);
        if(cliente.getListaPrecioId() > 0)
            vo.setListaPrecioId(cliente.getListaPrecioId());
        else if(cliente.getIdTipoCliente() > 0)
        {
            TipoClienteBLImp tipoClienteBLImp = new TipoClienteBLImp();
            // The customer type is only looked up when the customer has no list of its own, which
            // saves a catalog query for customers with a direct list.
            TipoClienteTO tipo = tipoClienteBLImp.getTipoClienteById(cliente.getIdTipoCliente(), session);
            if(tipo.getListaPrecioId() > 0)
                vo.setListaPrecioId(tipo.getListaPrecioId());
        }
        return vo;
    }
    
    /**
     * Adds billing data to a customer that already has its price list resolved: the first addenda,
     * the customer's payment accounts, delivery addresses and fiscal regimes. Every lookup is
     * keyed by the customer id taken from the input.
     */
    private ClienteFacturaVO getClienteFacturaByCliente(ClienteConListaPrecioVO clienteCl, DBSessionTO session) {
        DireccionesEntregaBLImp direccionEBL = new DireccionesEntregaBLImp();
        CuentaPagoBLImp cuentaBl = new CuentaPagoBLImp();
        ClienteAddendaBL addendaBL = new ClienteAddendaBLImp();
        RegimenClienteDAOImp regimenDao = new RegimenClienteDAOImp();
        
        ClienteFacturaVO vo = new ClienteFacturaVO(clienteCl);
        
        //Addenda
        ClienteAddendaTO filtroAddenda = new ClienteAddendaTO();
        filtroAddenda.setIdCliente(clienteCl.getCliente().getIdCliente());
        List<ClienteAddendaTO> addendas = addendaBL.getByEntity(filtroAddenda, session);
        // Only the first addenda returned is attached. If several exist, the others are ignored
        // here.
        if(addendas != null && addendas.size() > 0)
            vo.setAddenda(addendas.get(0));
        
        //Cuentas de pago
        CuentaPagoTO filtro = new CuentaPagoTO();
        // For payment accounts the filter's id holds the customer id, and the CLIENTE type
        // restricts the query to customer accounts.
        filtro.setId(clienteCl.getCliente().getIdCliente());
        filtro.setTipo(TipoCuentaPago.CLIENTE);      
        vo.setCuentasPago(cuentaBl.getCuentasVO( filtro, session));
        
        //Direcciones
        vo.setDireccionesEntrega(direccionEBL.getDireccionByIdCliente(clienteCl.getCliente().getIdCliente(), session));
        
        //Regimenes
        vo.setRegimenes(regimenDao.getRegimenesByCliente(clienteCl.getCliente().getIdCliente(), session));
        
        return vo;
    }
    
    /**
     * Copies the billing view object into a waybill one and attaches the origin addresses
     * registered for the same customer id.
     */
    private ClienteCartaPorteVO getClienteCartaPorteByidCliente(ClienteFacturaVO cliente, DBSessionTO session){
        
        ClienteCartaPorteVO resultado = new ClienteCartaPorteVO(cliente);
        DireccionesOrigenEmpresaBLImp bl = new DireccionesOrigenEmpresaBLImp();

        // A new list is created before addAll, so the origin addresses are never appended to a
        // list that came from the billing object.
        resultado.setDireccionesOrigen(new ArrayList<>());
        resultado.getDireccionesOrigen().addAll(bl.getDireccionByIdCliente(cliente.getCliente().getIdCliente(), session));

        return resultado;
    }

    @Override
    public Integer getIdClienteByCodigo(String codigo, DBSessionTO session) {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.getIdClienteByCodigo(codigo, session);
    }

    public List<ClienteTO> getClienteCuentaContableRespaldo(DBSessionTO session)
    {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.getClienteCuentaContableRespaldo(session);
    }
    
    /**
     * Turns a null DAO answer into 0, so callers can test for "not found" with 0. The buscarTodos
     * flag is passed to the DAO unchanged.
     */
    public Integer getIdClienteByRFC(String rfc, boolean buscarTodos, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        Integer resultado = null;

        resultado = clienteDAO.getByRFC(rfc, buscarTodos,session);

        if(resultado!=null){
            return resultado;
        }


        return 0;
    }

    @Override
    public ClienteTO getClienteByIdDocumento(Integer idDocumento, DBSessionTO session) {
        ClienteDAO clienteDAO = new ClienteDAOImp();
        return clienteDAO.getClienteByIdDocumento(idDocumento, session);
    }

    /**
     * Returns null straight away when the DAO finds no customer. Otherwise it attaches only the
     * related accounting accounts (customer relation type) and the fiscal regimes.
     */
    @Override
    public ClienteEdicionVO getClienteById(Integer idCliente, DBSessionTO session) {
        ClienteDAO clienteDAO = new ClienteDAOImp();
        ClienteEdicionVO entidad = clienteDAO.getClienteById(idCliente, session);
        if(entidad == null)
            return null;
        
        CuentaContableRelacionBLImp crBL = new CuentaContableRelacionBLImp();
        entidad.setCuentasRelacionadas(crBL.getByIdPadre(TipoCuentaContableRelacionada.RELACIONADA_CLIENTE, idCliente, session));
        
        RegimenClienteDAOImp regimenDao = new RegimenClienteDAOImp();
        entidad.setRegimenesCliente(regimenDao.getRegimenesByCliente(idCliente, session));
        return entidad;
    }
    
    /**
     * Builds the full edit view object. It attaches the addenda id, payment accounts, contacts,
     * related accounting accounts, catalog objects for the address, recipients, the combined
     * delivery and origin addresses, price policies and regimes.
     */
    @Override
    public ClienteEdicionVO getClienteFullById(int idCliente, DBSessionTO session) {
        
        ClienteDAO dao = new ClienteDAOImp();
        DireccionesEntregaBLImp direccionEBL = new DireccionesEntregaBLImp();
        DireccionesOrigenEmpresaBLImp direccionOBL = new DireccionesOrigenEmpresaBLImp();
        ContactoBL contactoBL = new ContactoBLImp();
        PaisBL paisBL = new PaisBLImp();
        EstadoBL estadoBL = new EstadoBLImp();
        MunicipioBL municipioBL = new MunicipioBLImp();
        ContactoTO contacto = new ContactoTO();
        CuentaPagoBLImp cuentaBl = new CuentaPagoBLImp();
        CuentaContableRelacionBLImp crBL = new CuentaContableRelacionBLImp();
        RegimenClienteDAOImp regimenDao = new RegimenClienteDAOImp();
        ClienteAddendaBL addendaBL = new ClienteAddendaBLImp();

        ClienteEdicionVO clienteItem = dao.getClienteById(idCliente, session);
        
        //Addenda
        ClienteAddendaTO filtroAddenda = new ClienteAddendaTO();
        // Only the id of the first addenda is copied. The edit VO stores the id, while the billing
        // VO stores the whole addenda object.
        filtroAddenda.setIdCliente(clienteItem.getIdCliente());
        List<ClienteAddendaTO> addendas = addendaBL.getByEntity(filtroAddenda, session);
        if(addendas != null && addendas.size() > 0)
            clienteItem.setIdAddenda(addendas.get(0).getIdAdenda());
        
        CuentaPagoTO filtro = new CuentaPagoTO();
        filtro.setId(idCliente);
        filtro.setTipo(TipoCuentaPago.CLIENTE);      
        List<CuentaPagoVO> cuentas = cuentaBl.getCuentasVO( filtro, session);
        
        // The contact filter uses the customer id plus the CLIENTE contact type, in the same way
        // the payment account filter does.
        contacto.setId(idCliente);
        contacto.setTipo(TipoContacto.CLIENTE);
        List<ContactoTO> contactos = contactoBL.getContactosById(contacto, session);
        
        List<CuentaContableRelacionTO> cuentasRelacionadas = crBL.getByIdPadre(
            TipoCuentaContableRelacionada.RELACIONADA_CLIENTE, idCliente, session);
        
        // The country, state and municipality are fetched using the ids currently held in the
        // address. These lookups have to happen before the same address fields are replaced with
        // the full catalog objects further down.
        PaisTO pais = paisBL.getPaisById(clienteItem.getDireccion().getPais().getidPais(), session);
                
        EstadoTO estado = estadoBL.getEstadoById(clienteItem.getDireccion().getEstado(), session);
        
        MunicipioTO municipio = municipioBL.getMunicipioById(clienteItem.getDireccion().getMunicipio(), session);
        
        DestinatarioTO destinatario = new DestinatarioTO();
        destinatario.setIdCliente(idCliente);
        
        DestinatarioBL destinatarioBL = new DestinatarioBLImp();
        List<DestinatarioTO> destinatarios = destinatarioBL.getByEntity(destinatario, session);
        
        clienteItem.setCuentasPago(cuentas);
        // Delivery and origin addresses are merged into one list. Insert and update split them
        // back apart by TipoDireccionCarga.
        clienteItem.setDirecciones(new ArrayList<DireccionCargaTO>());
        clienteItem.getDirecciones().addAll(direccionEBL.getDireccionByIdCliente(idCliente, session));
        clienteItem.getDirecciones().addAll(direccionOBL.getDireccionByIdCliente(idCliente, session));
        clienteItem.setContactos(contactos);
        clienteItem.setCuentasRelacionadas(cuentasRelacionadas);
        
        // These setters replace the address's catalog ids with the full objects fetched above.
        clienteItem.getDireccion().setPais(pais);
        clienteItem.getDireccion().setEstado(estado);
        clienteItem.getDireccion().setMunicipio(municipio);
        
        clienteItem.setDestinatarios(destinatarios);
        
        PoliticaGrupoRelacionBLImp politicaBl = new PoliticaGrupoRelacionBLImp();
        // The price policies are read for this customer under the customer assignment type, which
        // is the same type used when they are inserted.
        clienteItem.setClientePoliticas(politicaBl.getPoliticasByEntidad(
            idCliente, TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE, session));
        
        clienteItem.setRegimenesCliente(regimenDao.getRegimenesByCliente(idCliente, session));
        return clienteItem;
     }

    @Override
    public List<ClienteEdicionVO> getClientesBySearch(ClienteTO cliente, DBSessionTO session) {
        ClienteDAO dao = new ClienteDAOImp();
        return dao.getClientesBySearch(cliente, session);
    }
    
    @Override
    public List<ClienteBusquedaVO> getClientesByFiltro(ClienteBusquedaVO filtro, DBSessionTO session)
    {
        ClienteDAO clienteDAO = new ClienteDAOImp();
        return clienteDAO.getClientesByFiltro(filtro, session);
    }

    @Override
    public Integer getIdCliente(DBSessionTO session) {
        ClienteDAO clienteDAO = new ClienteDAOImp();
        return clienteDAO.getIdCliente(session);
    }
    
    /**
     * Each generated account is attached as a relation on the passed ClienteTO through
     * generarRelacionCuentaContable. Nothing is written to the relation table here; the caller
     * does that. Example: a US dollar customer can get up to two relations, the second flagged as
     * complementary. A peso customer gets at most one.
     */
    private void generarCuentaContable(ClienteTO cliente, MonedaTO moneda, DBSessionTO session)
    {
        /* Genera las cuentas contables del cliente de acuerdo a la moneda.
         Si la moneda no es peso mexicano usa la cuenta especial de
         CLIENTES EXTRANJEROS y ademas genera una cuenta complementaria SAT;
         en otro caso usa la de CLIENTES NACIONALES*/
        CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
        // The same search object is reused for the complementary lookup further down, with only
        // its name changed.
        CuentaEspecialTO find = new CuentaEspecialTO();
        if(moneda.getidMoneda() != Moneda.PESO_MEXICANO.getId())
            find.setNombre("CLIENTES EXTRANJEROS");
        else
            find.setNombre("CLIENTES NACIONALES");
        CuentaEspecialTO cuentaEspecial = cuentaEBL.getByNombre(find, session);
        // A missing special account is replaced by a placeholder with account id 0. That makes the
        // insertion step below be skipped, so no relation is created.
        if(cuentaEspecial == null)
        {
            cuentaEspecial = new CuentaEspecialTO();
            cuentaEspecial.setIdCuenta(0);
            cuentaEspecial.setIdCuentaEspecial(0);
        }
        // Starts with result code 0, so without a usable special account the relation step is not
        // reached.
        ResultadoWS resultadoCC = new ResultadoWS(0,0,"");
        // Realiza el alta de la cuenta contable
        if(cuentaEspecial.getIdCuenta() > 0)
        {
            CuentaContableBLImp cuentaCBL = new CuentaContableBLImp();
            // The new account is named after the customer's business name. getValor on a nonzero
            // result is taken as the new account id.
            resultadoCC = cuentaCBL.insertAutomatico(cuentaEspecial, cliente.getRazonSocial(), true, session);
        }
        if(resultadoCC.getResultado() != 0)
        {
            // The relation is built first, and that call creates the relation list when it is
            // null. Only afterwards is the list read and appended to, so the add never runs on a
            // null list.
            CuentaContableRelacionTO relacion = generarRelacionCuentaContable(cliente, 
                resultadoCC.getValor(), moneda, false);
            cliente.getCuentasRelacionadas().add(relacion);
        }
        
        // The complementary account for the tax authority is only generated for currencies other
        // than the Mexican peso.
        if(moneda.getidMoneda() != Moneda.PESO_MEXICANO.getId())
        {
            find.setNombre("CLIENTES M EXT COMPLEMENTARIA");
            cuentaEspecial = cuentaEBL.getByNombre(find, session);
            if(cuentaEspecial == null)
            {
                cuentaEspecial = new CuentaEspecialTO();
                cuentaEspecial.setIdCuenta(0);
                cuentaEspecial.setIdCuentaEspecial(0);
            }
            /* Realiza el alta de la cuenta contable complementaria para el SAT*/
            resultadoCC = new ResultadoWS(0,0,"");
            if(cuentaEspecial.getIdCuenta() > 0)
            {
                CuentaContableBLImp cuentaCBL = new CuentaContableBLImp();
                resultadoCC = cuentaCBL.insertAutomatico(cuentaEspecial, 
                    cliente.getRazonSocial(), true, session);
            }
            if(resultadoCC.getResultado() != 0)
            {
                CuentaContableRelacionTO relacion = generarRelacionCuentaContable(cliente, 
                    resultadoCC.getValor(), moneda, true);
                cliente.getCuentasRelacionadas().add(relacion);
            }
        }
    }
    
    /**
     * Builds a customer-type relation with subtype NINGUNO, tied to the customer's id, the given
     * account and currency, and the complementary flag. As a side effect it makes sure the
     * customer's relation list exists, but it does not add the relation to it.
     */
    private CuentaContableRelacionTO generarRelacionCuentaContable(ClienteTO cliente, int idCuenta, 
        MonedaTO moneda, boolean complementaria)
    {
        if(cliente.getCuentasRelacionadas() == null)
            cliente.setCuentasRelacionadas(new ArrayList<>());
        
        CuentaContableRelacionTO ctaRelTO = new CuentaContableRelacionTO();
        ctaRelTO.setCuentaContable(new CuentaContableTO());
        ctaRelTO.getCuentaContable().setIdCuenta(idCuenta);
        ctaRelTO.setMoneda(moneda);
        ctaRelTO.setComplementaria(complementaria);
        ctaRelTO.setTipoRelacion(TipoCuentaContableRelacionada.RELACIONADA_CLIENTE);
        ctaRelTO.setIdPadre(cliente.getIdCliente());
        ctaRelTO.setSubTipo(SubTipoCuentaContableRelacionada.NINGUNO);
        return ctaRelTO;
    }

    /**
     * Generates the accounts on a ClienteTO copy of the VO. It then inserts the relation list held
     * by the VO passed in, and returns the accounting account looked up by the copy's account id.
     */
    @Override
    @Deprecated
    public CuentaContableTO generarCuentaContableCliente(ClienteEdicionVO cliente, 
        MonedaTO moneda, DBSessionTO session)
    {
        ClienteTO entity = new ClienteTO(cliente);
        CuentaContableBLImp cuentaContableBl = new CuentaContableBLImp();
        this.generarCuentaContable(entity, moneda, session);
        insertClienteCuentasContablesRelacionadas(cliente.getIdCliente(), 
            cliente.getCuentasRelacionadas(), session);
        return cuentaContableBl.getById(entity.getIdCuenta(),session);
    }

    /**
     * True whenever the DAO returns a customer for the RFC, whatever that customer's other data.
     */
    public boolean existeRFC(String rfc, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        ClienteEdicionVO vo = clienteDAO.getClienteByRFC(rfc, session);
        return vo != null;
    }
    
    public ClienteEdicionVO getClienteByRFC(String rfc, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.getClienteByRFC(rfc, session);
    }
    
    /**
     * Creates a customer and its dependents in a fixed order. Checks that reject the input return
     * at once with code 0. Every later failure is thrown and becomes code 0 with the message in
     * the catch blocks. On success the DAO's insert result is returned, and its value holds the
     * new customer id.
     */
    @Override
    public ResultadoWS insertCliente(ClienteEdicionVO cliente, DBSessionTO session) 
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        ContactoBL contactoBL = new ContactoBLImp();
        DireccionesEntregaBLImp direccionEBL = new DireccionesEntregaBLImp();
        DireccionesOrigenEmpresaBLImp direccionOBL = new DireccionesOrigenEmpresaBLImp();
        CuentaPagoBLImp cuentaBl = new CuentaPagoBLImp();
        GeneralUtils generalUtils = new GeneralUtils();
        ClienteAddendaBL addendaBL = new ClienteAddendaBLImp();
        
        ResultadoWS resultadoCliente = new ResultadoWS();
        int idCliente = 0;
        try 
        {
            ClienteTO clienteInsertado = new ClienteTO(cliente);
            /* Verifica que el RFC sea valido, sin embargo Antes de validar el RFC 
            * revisa que no sea de cliente extranjero ni de clientes generales 
            * debido a que estos pueden tener repetidos*/
            if(!cliente.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
                && !cliente.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLICO_GENERAL.toString()))
                idCliente = clienteDAO.getByRFC(cliente.getRfc(), true, session);
            // For the two generic RFCs the DAO is never asked, so idCliente stays 0 and duplicates
            // of those RFCs are allowed.
            if(idCliente != 0) 
            {
                resultadoCliente.setResultado(0);
                resultadoCliente.setMensaje("El RFC de este cliente ya est\u00e1 registrado en el sistema.");
                return resultadoCliente;
            }
            
            //Genera la cuenta contable solo si no viene insertada
            if(cliente.getCuentasRelacionadas() == null || cliente.getCuentasRelacionadas().size() <= 0)
            {
                // The currency follows from the RFC. The generic foreign-public RFC gets US
                // dollars, so a foreign account plus a complementary one. Any other RFC gets pesos
                // and one national account.
                generarCuentaContable(clienteInsertado, 
                    clienteInsertado.getRfc().toUpperCase().equals(
                        RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString()) ? 
                        Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO(),
                    session);
            }
            
            /* Verifica que el codigo no este repetido*/
            if(clienteInsertado.getCodigo() != null && !clienteInsertado.getCodigo().isEmpty())
            {
                // The code check only runs when a code was supplied. A generated folio is not
                // checked against existing codes.
                if(existe(clienteInsertado.getCodigo(),session))
                {
                    resultadoCliente.setResultado(0);
                    resultadoCliente.setMensaje("El c\u00f3digo de este cliente ya est\u00e1 registrado en el sistema.");
                    return resultadoCliente;
                }
            }
            else
            {
                //Si no viene codigo lo obtiene del folio; si falla asigna un codigo generico
                try
                {
                    FolioHelper fh = new FolioHelper();
                    // Any exception while getting the folio is swallowed, and the insert goes on
                    // with the fixed placeholder code.
                    clienteInsertado.setCodigo(fh.obtenFolio(TipoFolio.CLIENTE, session));
                }
                catch(Exception e)
                {clienteInsertado.setCodigo("ERR_FOLIO");}
            }
            
            //Asigna el esquema de lealtad predeterminado si corresponde
            if(clienteInsertado.getCodigoLealtad() != null && !clienteInsertado.getCodigoLealtad().isEmpty())
            {
                //Solo si el cliente no tiene un esquema valido
                if(clienteInsertado.getEsquemaLealtadId() <= 0)
                {
                    //Si no tiene esquema, revisa que el codigo no se haya repetido
                    ClienteTO filtro = new ClienteTO();
                    // The loyalty-code duplicate check only runs when no valid scheme id was
                    // given. A repeat throws, and the outer catch reports it as code 0 with that
                    // message.
                    filtro.setCodigoLealtad(clienteInsertado.getCodigoLealtad());
                    List<ClienteBase> repetidos = getClientesBaseBySearch(filtro, session);
                    if(repetidos != null && repetidos.size() > 0)
                        throw new Exception("Codigo de lealtad repetido");
                    
                    //En caso de no darse, asigna el esquema predeterminado
                    EsquemaLealtadBLImp esquemaBl = new EsquemaLealtadBLImp();
                    // When no default scheme exists, the scheme id is left as it was.
                    EsquemaLealtad el = esquemaBl.getPredeterminado(session);
                    if(el != null)
                        clienteInsertado.setEsquemaLealtadId(el.getId());
                }
            }
            
            /*Inserta cliente. En caso de fallar retorna un mensaje y resultado 0*/
            resultadoCliente = clienteDAO.insertCliente(clienteInsertado, session);
            // The new id is read before the result is checked. On failure it is not used because
            // of the throw below.
            idCliente = resultadoCliente.getValor();
            if(resultadoCliente.getResultado() == 0)
                throw new Exception(resultadoCliente.getMensaje());

            //Inserta la relacion de addenda
            ClienteAddendaTO clienteAddenda = new ClienteAddendaTO();
            // The addenda link is only created for a positive addenda id, using the new customer
            // id.
            if(cliente.getIdAddenda()!= null && cliente.getIdAddenda() > 0)
            {
                clienteAddenda.setIdAdenda(cliente.getIdAddenda());
                clienteAddenda.setIdCliente(idCliente);
                addendaBL.insert(clienteAddenda, session);
            }
            
            /* Inserta las cuentas de pago solo si hay datos
            en cuentas de pago cuando cliente se crea el idEntidad es 0 por lo tanto
            solo asigna el id obtenido del insert al idEntidad para que inserte 
            correctamente*/
            if(!generalUtils.listIsEmpty(cliente.getCuentasPago())) 
            {
                // The incoming payment accounts have no owner yet, so each one is stamped with the
                // new customer id before the batch insert.
                for(CuentaPagoVO cp: cliente.getCuentasPago())
                    cp.setId(resultadoCliente.getValor());

                ResultadoWS resultado = cuentaBl.insert(cliente.getCuentasPago(), session);
                if(resultado.getResultado() == 0)
                    throw new Exception(resultado.getMensaje());
            }

            /* Cuando cliente se crea el idEntidad es 0 por lo tanto
            * solo asigna el id obtenido del cliente
            * al idEntidad para que inserte correctamente*/

            /* Inserta Contactos solo si hay datos */
            if(!generalUtils.listIsEmpty(cliente.getContactos())) 
            {
                // Contacts get the new id passed explicitly, together with the CLIENTE contact
                // type.
                ResultadoWS resultado = contactoBL.insertContactos(idCliente,
                    TipoContacto.CLIENTE, cliente.getContactos(), session);
                if(resultado.getResultado() == 0)
                    throw new Exception(resultado.getMensaje());
            }

            /*Direcciones de entrega*/
            if(!generalUtils.listIsEmpty(cliente.getDirecciones())) 
            {
                // The list is only created on the first delivery-type address, so it stays null
                // when there are none.
                ArrayList<DireccionCargaTO> direcciones = null;

                for(DireccionCargaTO direccion: cliente.getDirecciones())
                {
                    // The address type is dereferenced directly. A null type throws
                    // NullPointerException, which is reported through the catch below.
                    if(direccion.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA)) 
                    {
                        if (direcciones == null)
                            direcciones = new ArrayList<>();
                        direcciones.add(direccion);
                    }
                }

                if(!generalUtils.listIsEmpty(direcciones))
                {
                    ResultadoWS resultado = direccionEBL.insertDirecciones(idCliente, direcciones, session);
                    if(resultado.getResultado() == 0)
                        throw new Exception(resultado.getMensaje());
                }
            }

            /*Direcciones de origen*/
            if(!generalUtils.listIsEmpty(cliente.getDirecciones()))
            {
                // Second pass over the same incoming list, this time keeping only origin-type
                // addresses for the origin-address store.
                ArrayList<DireccionCargaTO> direcciones = null;
                for(DireccionCargaTO direccion: cliente.getDirecciones()) 
                {
                    if(direccion.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) 
                    {
                        if (direcciones == null)
                            direcciones = new ArrayList<>();
                        direcciones.add(direccion);
                    }
                }

                if(!generalUtils.listIsEmpty(direcciones))
                {
                    ResultadoWS resultado = direccionOBL.insertDirecciones(idCliente, direcciones, session);
                    if(resultado.getResultado() == 0)
                        throw new Exception(resultado.getMensaje());
                }
            }

            /*Destinatarios*/
            if(!generalUtils.listIsEmpty(cliente.getDestinatarios())){
                DestinatarioBL destinatarioBL = new DestinatarioBLImp();
                ResultadoWS resultado = destinatarioBL.insert(idCliente, cliente.getDestinatarios(), session);
                if(resultado.getResultado() == 0)
                    throw new Exception(resultado.getMensaje());
            }

            /*Si el Cliente tenía politicas las Inserta */
            if(cliente.getClientePoliticas() != null)
                insertarClientePoliticas(idCliente, cliente.getClientePoliticas(), session);

            // Inserts the relation list held by the VO, after duplicate validation in
            // insertClienteCuentasContablesRelacionadas. A code 0 result aborts the insert.
            if(!generalUtils.listIsEmpty(cliente.getCuentasRelacionadas()))
            {
              ResultadoWS resultado = insertClienteCuentasContablesRelacionadas(idCliente, cliente.getCuentasRelacionadas(), session);
              if(resultado.getResultado() == 0)
                throw new Exception(resultado.getMensaje());
            }
            
            // Replaces all regimes for the new id. A non-null empty list just clears them.
            if(cliente.getRegimenesCliente() != null)
                insertRegimenesCliente(idCliente, cliente.getRegimenesCliente(), session);
        }
        catch (NullPointerException np) {
            logger.error(np.getMessage(),np);
            resultadoCliente.setResultado(0);
            resultadoCliente.setMensaje("NullPointerException");
        }
        catch (Exception e) 
        {
            logger.error(e.getMessage(), e);
            resultadoCliente.setResultado(0);
            resultadoCliente.setMensaje(e.getMessage());
        }
        // Holds either the DAO insert result (success) or a result whose code was set to 0 by a
        // check or a catch.
        return resultadoCliente;
    }

    @Override
    public ResultadoWS updateCliente(ClienteEdicionVO cliente, DBSessionTO session) {

        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        ContactoBL contactoBL = new ContactoBLImp();
        DireccionesEntregaBLImp direccionEBL = new DireccionesEntregaBLImp();
        DireccionesOrigenEmpresaBLImp direccionOBL = new DireccionesOrigenEmpresaBLImp();
        CuentaPagoBLImp cuentaBl = new CuentaPagoBLImp();
        ResultadoWS resultadoActualizacion = new ResultadoWS();
        GeneralUtils generalUtils = new GeneralUtils();
        ClienteAddendaBL addendaBL = new ClienteAddendaBLImp();

        try 
        {
            // All checks and the account generation run on this ClienteTO copy. The dependent
            // records are taken from the original VO.
            ClienteTO clienteActualizado = new ClienteTO(cliente);
            /* Verifica que el RFC sea valido, sin embargo Antes de validar el RFC 
            * revisa que no sea de cliente extranjero ni de clientes generales 
            * debido a que estos pueden tener repetidos*/
            int idCliente = cliente.getIdCliente();
            
            if(!cliente.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
                && !cliente.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLICO_GENERAL.toString()))
                    idCliente =  clienteDAO.getByRFC(cliente.getRfc(), true, session);
                    
            // Rejects only an RFC that belongs to a different customer. Example: updating customer
            // 10 when the RFC maps to 12 is rejected. When it maps to 10, or to 0 (not found), the
            // update continues.
            if(idCliente > 0 && idCliente != cliente.getIdCliente()) 
            {
                resultadoActualizacion.setResultado(0);
                resultadoActualizacion.setMensaje("El RFC de este cliente ya est\u00e1 registrado en el sistema.");
                return resultadoActualizacion;
            }
            
            /* Verifica que el codigo no este repetido*/
            ClienteBase original = clienteDAO.getClienteBaseById(cliente.getIdCliente(), session);
            if(!clienteActualizado.getCodigo().equals(original.getCodigo()))
                if(existe(clienteActualizado.getCodigo(), session))
                {
                    resultadoActualizacion.setResultado(0);
                    resultadoActualizacion.setMensaje("El c\u00f3digo de cliente ya est\u00e1 registrado en el sistema.");
                    return resultadoActualizacion;
                }
            
            /*Si el cliente ya tiene cuentas contables relacionadas las ignora para actualizar
            sin embargo si no las tiene debe generar las cuentas contables que le correspondan*/
            if(!CuentaContableRelacionBLImp.existeSubTipoCuentaContableRelacionada(clienteActualizado.getCuentasRelacionadas(),
                TipoCuentaContableRelacionada.RELACIONADA_CLIENTE, SubTipoCuentaContableRelacionada.NINGUNO))
            {
                generarCuentaContable(clienteActualizado, 
                    clienteActualizado.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString()) ? 
                    Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO():Moneda.PESO_MEXICANO.toMonedaTO(),
                    session);
            }

            /*Si Falla el update retorna un mensaje de error*/
            resultadoActualizacion = clienteDAO.updateCliente(clienteActualizado, session);

            if (resultadoActualizacion.getResultado() == 0) 
                throw new Exception(resultadoActualizacion.getMensaje());

            //Inserta la relacion de addenda
            ClienteAddendaTO clienteAddenda = new ClienteAddendaTO();
            // Unlike insert, a failed addenda link aborts the update here.
            if(cliente.getIdAddenda()!= null && cliente.getIdAddenda() > 0)
            {
                clienteAddenda.setIdAdenda(cliente.getIdAddenda());
                clienteAddenda.setIdCliente(cliente.getIdCliente());
                ResultadoWS resultado = addendaBL.insert(clienteAddenda, session);
                if(resultado.getResultado() == 0)
                    throw new Exception(resultado.getMensaje());
            }
            
            /* Actualizar cuentas de pago solo si hay*/
            if(!generalUtils.listIsEmpty(cliente.getCuentasPago()))
            {                
                // Payment accounts are stamped with the existing customer id and sent through the
                // same insert call used on creation.
                for(CuentaPagoVO cp: cliente.getCuentasPago())
                    cp.setId(cliente.getIdCliente());
                
                ResultadoWS resultado = cuentaBl.insert(cliente.getCuentasPago(), session);
                if (resultado.getResultado() == 0)
                    throw new Exception(resultado.getMensaje());
            }

            /* Actualizar contactos solo si hay*/
            if(!generalUtils.listIsEmpty(cliente.getContactos())) 
            {
                ResultadoWS resultado = contactoBL.insertContactos(cliente.getIdCliente(),
                    TipoContacto.CLIENTE, cliente.getContactos(), session);
                if(resultado.getResultado() == 0)
                    throw new Exception(resultado.getMensaje());
            }

            /*Direcciones de entrega*/
            if(!generalUtils.listIsEmpty(cliente.getDirecciones())) {

                // Same split as on insert: delivery-type addresses go to the delivery store, and
                // the next block sends origin-type ones to the origin store.
                ArrayList<DireccionCargaTO> direcciones = null;

                for(DireccionCargaTO direccion: cliente.getDirecciones()) 
                {
                    if(direccion.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ENTREGA_CARGA)) 
                    {
                        if(direcciones == null) 
                            direcciones = new ArrayList<>();

                        direcciones.add(direccion);
                    }
                }

                if(!generalUtils.listIsEmpty(direcciones))
                {
                    ResultadoWS resultado = direccionEBL.insertDirecciones(cliente.getIdCliente(), direcciones, session);
                    if(resultado.getResultado() == 0)
                        throw new Exception(resultado.getMensaje());
                }
            }

            /*Direcciones de origen*/

            if(!generalUtils.listIsEmpty(cliente.getDirecciones())) 
            {
                ArrayList<DireccionCargaTO> direcciones = null;

                for (DireccionCargaTO direccion: cliente.getDirecciones())
                {
                    if(direccion.getTipoDireccionCarga().equals(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA)) { 
                        if (direcciones == null)
                            direcciones = new ArrayList<>();
                        direcciones.add(direccion);
                    }
                }

                if(!generalUtils.listIsEmpty(direcciones))
                {
                    ResultadoWS resultado = direccionOBL.insertDirecciones(cliente.getIdCliente(), direcciones, session);
                    if(resultado.getResultado() == 0)
                        throw new Exception(resultado.getMensaje());
                }
            }
            
            /*Destinatarios*/
            if(!generalUtils.listIsEmpty(cliente.getDestinatarios())){
                DestinatarioBL destinatarioBL = new DestinatarioBLImp();
                ResultadoWS resultado = destinatarioBL.insert(cliente.getIdCliente(), cliente.getDestinatarios(), session);
                if(resultado.getResultado() == 0)
                    throw new Exception(resultado.getMensaje());
            }
            
            /*Actualiza Politicas de precios por cliente*/
            if(!generalUtils.listIsEmpty(cliente.getClientePoliticas()))
                actualizarClientePoliticas(cliente.getIdCliente(), cliente.getClientePoliticas(), session);
            
            // Relations are inserted only when the incoming list has entries, including any that
            // generarCuentaContable added to the copy when it shares the list.
            if(!generalUtils.listIsEmpty(cliente.getCuentasRelacionadas())){
                ResultadoWS resultado = insertClienteCuentasContablesRelacionadas(cliente.getIdCliente(), cliente.getCuentasRelacionadas(), session);
                if(resultado.getResultado() == 0)
                    throw new Exception(resultado.getMensaje());
            }

            // Regimes are replaced only for a non-empty list, so on update an empty list does not
            // clear them.
            if(!generalUtils.listIsEmpty(cliente.getRegimenesCliente()))
                insertRegimenesCliente(cliente.getIdCliente(), cliente.getRegimenesCliente(), session);
            
            // On success the DAO's message is replaced with the generic update-OK text from the
            // bundle.
            if(resultadoActualizacion.getResultado() == 1)
                resultadoActualizacion.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
        }
        catch (NullPointerException np){ 
            logger.error(np.getMessage(),np);
            resultadoActualizacion.setResultado(0);
            resultadoActualizacion.setMensaje("Dato requerido faltante");
        }
        catch (Exception e) 
        {
            resultadoActualizacion.setResultado(0);
            resultadoActualizacion.setMensaje(e.getMessage());
        }
        return resultadoActualizacion;
    }
    
    /**
     * Asks the DAO whether the code is already used. Both insert and update call this for the code
     * duplicate check.
     */
    public boolean existe(String codigo, DBSessionTO session)
    {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.existeCodigoCliente(codigo, session);
    }
    
    /**
     * Wraps the VO in a ClienteTO so the DAO can store the account id it carries.
     */
    @Override
    public ResultadoWS updateIdCuentaContable(ClienteEdicionVO cliente, DBSessionTO session) 
    {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.updateIdCuentaContable(new ClienteTO(cliente), session);
    }
    
    public ResultadoWS activarClienteById(int idCliente, DBSessionTO session)
    {
        ClienteDAOImp dao = new ClienteDAOImp();
        return dao.activarClienteById(idCliente, session);
    }
    
    @Override
    public ResultadoWS deleteCliente(int idCliente, DBSessionTO session)
    {
        ClienteDAO dao = new ClienteDAOImp();
        return dao.deleteCliente(idCliente, session);
    }

    /**
     * Here result code 1 means the customer is over the limit, and 0 means not over it or no data.
     * The check only applies when the limit is above zero and the current credit is strictly
     * greater than the limit. Example: limit 1000 and current 1200 give 1, current 1000 gives 0,
     * and a limit of 0 always gives 0.
     */
    @Override
    public ResultadoWS getClienteLimiteCredito(Integer idCliente, DBSessionTO session)
    {
        ClienteDAO clienteDAO = new ClienteDAOImp();
        ResultadoWS result = new ResultadoWS();
        result.setResultado(0);
        
        LimiteCreditoClienteDTO credito = clienteDAO.clienteEnLimiteCredito(idCliente, session);
        if (credito != null && credito.getLimiteCredito().compareTo(BigDecimal.ZERO) > 0 && 
            credito.getCreditoActual().compareTo(credito.getLimiteCredito()) > 0) {
                result.setResultado(1);
                result.setMensaje(ResourceBundleUtil.getString(FacturacionBundle.CLIENTE_LIMITE_CREDITO));
        }
        
        return result;
    }
    
    @Override
    public String getCorreoElectronicoByDocumento(Integer idDocumento, DBSessionTO session)
    {
        ClienteDAO clienteDAO = new ClienteDAOImp();
        return clienteDAO.getCorreoElectronicoByDocumento(idDocumento, session);
    }
    
    @Override
    public String getCorreoElectronico(Integer idCliente,DBSessionTO session)
    {
        ClienteDAO clienteDAO = new ClienteDAOImp();
        return clienteDAO.getCorreoElectronico(idCliente, session);
    }
    
    /**
     * Revisa todos los clientes sin cuenta contable y si encuentra 
     * crea una nueva cuenta contable ligada a cada uno de los clientes sin cuenta        
     * @param session
     */
    public void asignaCuentasContablesClientes(DBSessionTO session) 
    {
        final String CTES_EXTRANJEROS = "CLIENTES EXTRANJEROS";
        final String CTES_NACIONALES = "CLIENTES NACIONALES";

        CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
        CuentaContableBLImp cuentaCBL = new CuentaContableBLImp();

        CuentaEspecialTO find = new CuentaEspecialTO();
        CuentaEspecialTO nacionales = null;
        CuentaEspecialTO extranjeros = null;

        ClienteTO all = new ClienteTO();
        all.setIdCliente(0);
        ResultadoWS rw = null;

        find.setNombre(CTES_EXTRANJEROS);
        extranjeros = cuentaEBL.getByNombre(find, session);

        find.setNombre(CTES_NACIONALES);
        nacionales = cuentaEBL.getByNombre(find, session);

        List<ClienteEdicionVO> vos = getClientesBySearch(all, session);

        for(ClienteEdicionVO cte:vos)
        {
            // Both a null account id and a zero account id count as "no account".
            if (cte.getIdCuenta() == null || cte.getIdCuenta() == 0) 
            {
                // This RFC comparison is case-sensitive, unlike the upper-cased comparisons in
                // insert and update. The flag passed to insertAutomatico is false here, while
                // generarCuentaContable passes true.
                if (cte.getRfc().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString()))
                    rw = cuentaCBL.insertAutomatico(extranjeros, cte.getRazonSocial(), false,session);
                else
                    rw = cuentaCBL.insertAutomatico(nacionales, cte.getRazonSocial(), false,session);
                // Only a result of exactly 1 stores the new account id on the customer and saves
                // it through updateIdCuentaContable. Other results leave the customer without an
                // account until the next run.
                if (rw != null && rw.getResultado() == 1) 
                {
                    cte.setIdCuenta(rw.getValor());
                    updateIdCuentaContable(cte, session);
                }
            }
        }
    }
    
    @Override
    public String getRfc(int idCliente, DBSessionTO session){
        ClienteDAO clienteDAO = new ClienteDAOImp();
        return clienteDAO.getRfc(idCliente, session);
    }
    
    public int getDiasCredito(int idCliente, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.getDiasCredito(idCliente, session);
    }
    
    public BigDecimal getLimiteCredito(int idCliente, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.getLimiteCredito(idCliente, session);
    }

    public int getVendedorTitular(int idCliente, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.getVendedor(idCliente, session);
    }

    public int getVendedorAlterno(int idCliente, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.getVendedorAlterno(idCliente, session);
    }

    public int getTrasporte(int idCliente, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.getTrasporte(idCliente, session);
    }

    public ResultadoWS bloquearCliente(int idCliente, TipoBloqueo tipo, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.bloquearCliente(idCliente, tipo, session);
    }

    public ResultadoWS setFechaUltimaVenta(int idCliente, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.setFechaUltimaVenta(idCliente, session);
    }

    public ResultadoWS setFechaUltimoPago(int idCliente, LocalDate fecha, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.setFechaUltimoPago(idCliente, fecha, session);
    }
    
    public ResultadoWS updateLocacion(int clienteId, Locacion locacion, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.updateLocacion(clienteId, locacion, session);
    }
    
    /**
     * Both location-change methods call the same DAO method. This one passes false, and
     * permitirCambioUbicacionCliente passes true.
     */
    public ResultadoWS bloquearCambioUbicacionCliente(int clienteId, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.actualizaCambioUbicacionCliente(clienteId, false, session);
    }
    
    public ResultadoWS permitirCambioUbicacionCliente(int clienteId, DBSessionTO session)
    {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.actualizaCambioUbicacionCliente(clienteId, true, session);
    }
    
    
    /**
     * Inserta las politicas enviadas por el cliente.
     * @param idCliente
     * @param productoPoliticas
     * @param session
     * 
     * @throws Exception 
     */
    private void insertarClientePoliticas(int idCliente, List<PoliticaGrupoAsignacionTO> productoPoliticas, 
        DBSessionTO session) throws Exception
    {
        // Each policy is stamped with the customer id and the customer assignment type before it
        // is inserted. The objects in the caller's list are therefore modified in place.
        PoliticaGrupoRelacionBLImp politicaGrupoRelacionBL = new PoliticaGrupoRelacionBLImp();
        for(PoliticaGrupoAsignacionTO politica : productoPoliticas){
            politica.setIdEntidad(idCliente);
            politica.setTipoEntidad(TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE);
            politicaGrupoRelacionBL.insertPolticaPrecioGrupoAsignacion(politica, session);  
        }
    }
    
    /**
     * Runs duplicate validation on the relations, then inserts them all under the customer
     * relation type id for this customer.
     */
    private ResultadoWS insertClienteCuentasContablesRelacionadas(int idCliente, 
        List<CuentaContableRelacionTO> cuentas, DBSessionTO session)
    {
        CuentaContableRelacionBLImp bl = new CuentaContableRelacionBLImp();
        bl.validarDuplicidadConfiguraciones(cuentas, true);
        return bl.insertAll(TipoCuentaContableRelacionada.RELACIONADA_CLIENTE.getId(), idCliente,
            cuentas, session);
    }
    
    /**
     * Inserta los regimenes en relacion al cliente. BORRA los previos para evitar duplicidad.
     * 
     * @param idCliente
     * @param regimenes
     * @param session 
     */
    private void insertRegimenesCliente(int idCliente, List<RegimenFiscalTO> regimenes, 
        DBSessionTO session)
    {
        // Deletes every stored regime first, then inserts one row per regime id, so the final set
        // equals the given list. An empty list leaves the customer with no regimes.
        RegimenClienteDAOImp rcDao = new RegimenClienteDAOImp();
        rcDao.deleteByCliente(idCliente, session);
        
        for(RegimenFiscalTO regimen : regimenes)
            rcDao.insert(regimen.getIdRegimen(), idCliente, session);
    }
    
    /**
     * Actualiza las politicas del cliente.
     * @param idCliente: Identificador del cliente.
     * @param politicas: Lista de politicas a insertar para el cliente.
     * @param session: Sesion de BD
     * 
     * @throws java.lang.Exception
     */
    private void actualizarClientePoliticas(int idCliente, List<PoliticaGrupoAsignacionTO> politicas, 
        DBSessionTO session) throws Exception{
        // Deleting before inserting makes the given list replace the stored policies instead of
        // adding to them.
        PoliticaGrupoRelacionBLImp politicaGrupoRelacionBL = new PoliticaGrupoRelacionBLImp();
        /*Si el cliente tenía politicas de precios las borra*/
        politicaGrupoRelacionBL.deletePoliticaAsignacionByEntidad(idCliente, 
            TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE, session);
        /*Inserta las politicas de precios para el cliente.*/
        insertarClientePoliticas(idCliente, politicas, session);
    }

    public List<ClienteExportacionVO> getClientesExportacion(ClienteTO cliente, DBSessionTO session) {
        ClienteDAOImp clienteDAO = new ClienteDAOImp();
        return clienteDAO.getClientesExportacion(cliente, session);
    }

    /**
     * Reads the current balance from the balance DAO. validarCreditoDisponible adds the requested
     * amount to this value.
     */
    public BigDecimal getSaldo(int clienteId, DBSessionTO session)
    {
        SaldoDaoImp saldoDao = new SaldoDaoImp();
        return saldoDao.getSladoActualCliente(clienteId, session);
    }

    /**
     * The order of the checks matters. A hard block rejects everything. A cash sale then passes. A
     * cash-only block rejects credit. A limit of zero or less passes as "no limit". Finally the
     * limit must cover the balance plus the amount. Example: limit 5000 and balance 3000 accept an
     * amount of 2000, because 5000 >= 5000, but reject 2001 with the formatted balance in the
     * message.
     */
    public ResultadoWS validarCreditoDisponible(int clienteId, boolean credito, BigDecimal monto, DBSessionTO session)
    {
        // Uses the edit lookup, which also loads related accounts and regimes, just to read the
        // block status and the credit limit.
        ClienteEdicionVO vo = getClienteById(clienteId, session);
        if (vo.getBloqueado().equals(TipoBloqueo.BLOQUEADO))
            return new ResultadoWS(0,0,"El cliente tiene un bloqueo");
        
        if(!credito){
            
            return new ResultadoWS(1,0, "Venta de contado");
        }
        
        if(vo.getBloqueado().equals(TipoBloqueo.SOLO_CONTADO)){
            
            return new ResultadoWS(0,0,"El cliente tiene autorizado solo ventas de contado");
        }
        
        if(vo.getLimiteCredito().compareTo(BigDecimal.ZERO) <= 0)
        {
            return new ResultadoWS(1, 0, "El cliente no tiene un límite de crédito");
        }
        
        BigDecimal saldo = getSaldo(clienteId, session);
        // The comparison is inclusive, so an amount that brings the balance exactly up to the
        // limit is accepted.
        if(vo.getLimiteCredito().compareTo(saldo.add(monto)) >= 0)
        {
            return new ResultadoWS(1, 0, "El cliente tiene saldo disponible");
        }
        
        return new ResultadoWS(0, 0, "El monto excede el limite de crédito. Saldo actual: " + FormatUtilities.FORMATO_DINERO_SIGNO.format(saldo));
    }
}
