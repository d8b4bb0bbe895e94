/*
 * Records sales of products for a client and turns each sold product into the matching
 * entitlements: folios, module rentals, extra users, portal users or company slots. insertVenta
 * stores the sale header through insertVentaSola, then each product line, then calls updateRentas
 * per line and assigns modules. insertVentaClienteNuevo stores only the sale and its lines.
 * insertModulosRentasYFoliosDesdeVentasClienteNuevo later reads those stored sales back through
 * getVentasByCliente and applies updateRentas and module assignment to them. Failures inside the
 * flow travel as exceptions built from a ResultadoWS whose resultado is 0, and the public entry
 * points turn them back into a ResultadoWS.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.bl.RentaBL;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.blimp.RentaBLImp;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.autenticacion.to.RentaTO;
import com.obvivia.facturable.admin.bl.ClienteBL;
import com.obvivia.facturable.admin.bl.ModuloProductoBL;
import com.obvivia.facturable.admin.bl.ProductoAdminBL;
import com.obvivia.facturable.admin.bl.VentaBL;
import com.obvivia.facturable.admin.dao.VentaDAO;
import com.obvivia.facturable.admin.dao.VentaProductoDAO;
import com.obvivia.facturable.admin.daoImp.VentaDAOImp;
import com.obvivia.facturable.admin.daoImp.VentaProductoDAOImp;
import com.obvivia.facturable.admin.enums.TipoUsuarioExtraRenta;
import com.obvivia.facturable.admin.to.ModuloProductoTO;
import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.UsuarioExtraRentaTO;
import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaAvisoBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaAvisoTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.resouceBundle.AdministratorBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUnidad;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-request state: every DAO and collaborator BL is created fresh inside each method,
 * so calls do not share data through fields.
 */
public class VentaBLImp implements VentaBL {

    private static final Logger log = LoggerFactory.getLogger(VentaBLImp.class);
    /**
     * Used only for its listIsEmpty check on the product list of a sale.
     */
    private final GeneralUtils generalUtils = new GeneralUtils();

    /**
     * The id argument is an empresa id when tipoEntidad is CLIENTE_FACTURABLE and a despacho id
     * when it is DESPACHO; it is passed unchanged to updateRentas and module insertion.
     */
    @Override
    public ResultadoWS insertVenta(VentaTO venta, Integer id, TipoEntidad tipoEntidad) {

        ResultadoWS resultado = new ResultadoWS();
        int idVenta = 0;
        int idVentaProducto = 0;

        DBCreacionBLImp dbCreacionBl = new DBCreacionBLImp();
        // The sale is refused before anything is written when the client's database has not been
        // created; the caller then gets resultado 0 and valor 0.
        Boolean clienteCreado = dbCreacionBl.clienteCreado(venta.getIdCliente());
        if (!clienteCreado){
            resultado.setResultado(0);
            resultado.setMensaje(Bundle.get(AdministratorBundle.ERROR_VENTA_DB_NO_CREADA));
            return resultado;
        }

        VentaProductoDAO ventaProductoDAO = new VentaProductoDAOImp();
        ModuloProductoBL moduloProductoBl = new ModuloProductoBLImp();

        try {
            // The sale header is inserted before the empty-products check, so a sale with no
            // products is still stored and only a warning message is returned.
            resultado = insertVentaSola(venta);
            idVenta = resultado.getValor();

            venta.setIdVenta(idVenta);

            // Each product goes through insert line, load its modules, apply entitlements, notify,
            // in that order; an exception at any step stops the loop, and nothing here undoes the
            // lines already inserted or the notifications already sent.
            if (!generalUtils.listIsEmpty(venta.getProductos())) {
                for (ProductoAdminTO producto : venta.getProductos()) {
                    producto.setIdVenta(idVenta);
                    resultado  = ventaProductoDAO.insertVentaProducto(producto);

                    if (resultado.getResultado() == 0){
                        throw new Exception(Bundle.get(AdministratorBundle.ERROR_VENTAPRODUCTO_INSERT));
                    }

                    idVentaProducto = resultado.getValor();

                    // updateRentas creates one folio, rental or notice per module, so the
                    // product's modules must be loaded before it is called.
                    producto.setModulos( moduloProductoBl.getModuloProductoByIdProducto(producto.getIdProducto()));

                    updateRentas(id, idVentaProducto, producto, tipoEntidad);

                    Notifier notifier = new Notifier();
                    // The notification is sent only after updateRentas returned without throwing
                    // for this product.
                    notifier.sendNotification(SNSTopics.VENTA, SNSTopics.VENTA.getSubject(), "Se vendió el producto: " + producto.getNombre() + " con idVentaProducto: " + idVentaProducto);

                };

                // Modules are assigned once per sale after all lines succeed; for
                // CLIENTE_FACTURABLE the module insert result replaces resultado, while for
                // DESPACHO resultado stays the result of the last line insert.
                if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad){
                    resultado = moduloProductoBl.insertaModulosEmpresa(idVenta, id, venta.getIdCliente());
                } else if(TipoEntidad.DESPACHO == tipoEntidad){
                    moduloProductoBl.insertaModulosDesdeVenta(venta.getIdVenta(), venta.getIdCliente());
                }


            } else {
                resultado.setMensaje(Bundle.get(AdministratorBundle.WARN_VENTA_NO_HAY_PRODUCTOS));
                log.warn( resultado.getMensaje() + "venta: id: " + id + ", entidad: " + tipoEntidad.getTipo() +", ventaTO: " + venta.toString() );
            }

        } catch (Exception e){
            resultado.setResultado(0);
            resultado.setMensaje( e.getMessage());
            log.error( e + "id: " + id + ", entidad: " + tipoEntidad.getTipo() +", ventaTO: " + venta.toString(), e );
        }

        // valor is overwritten with the sale id whatever the last call stored there, so callers
        // always receive idVenta; it stays 0 when the header insert itself failed.
        resultado.setValor(idVenta);
        return resultado;
    }

    @Override
    public ResultadoWS insertVentaClienteNuevo(VentaTO venta) {

        VentaProductoDAO ventaProductoDAO = new VentaProductoDAOImp();
        ProductoAdminBL productoBL = new ProductoAdminBLImp();

        ResultadoWS resultado = new ResultadoWS();
        Integer idVenta = 0;

        try {
            if (!generalUtils.listIsEmpty(venta.getProductos()) ){
                resultado = insertVentaSola(venta);
                idVenta = resultado.getValor();

                venta.setIdVenta(idVenta);

                for (ProductoAdminTO producto:venta.getProductos()) {

                    // A line with idProducto 0 is resolved from its codigo. The looked-up object
                    // is what gets inserted, but it only replaces the loop variable, so
                    // venta.getProductos() still holds the original entry.
                    if (producto.getIdProducto().intValue() == 0){
                        producto = productoBL.getProductoByCode(producto.getCodigo());
                    }

                    producto.setIdVenta(idVenta);
                    resultado  = ventaProductoDAO.insertVentaProducto(producto);

                    if (resultado.getResultado() == 0){
                        throw new Exception(Bundle.get(AdministratorBundle.ERROR_VENTAPRODUCTO_INSERT));
                    }

                    Notifier notifier = new Notifier();
                    notifier.sendNotification(SNSTopics.VENTA, SNSTopics.VENTA.getSubject(), "Se vendió el producto: " + producto.getNombre());

                }

            } else {
                resultado.setMensaje(Bundle.get(AdministratorBundle.WARN_VENTA_NO_HAY_PRODUCTOS));
                log.warn( resultado.getMensaje() + "ventaTO: " + venta.toString() );
            }

        } catch (Exception e){
            resultado.setResultado(0);
            resultado.setMensaje( e.getMessage());
            log.error( e + "ventaTO: " + venta.toString(), e );
        }

        // On success resultado is the last line insert's result, not the sale header's, so valor
        // here is the last idVentaProducto rather than the sale id.
        return resultado;
    }

    @Override
    public ResultadoWS insertModulosRentasYFoliosDesdeVentasClienteNuevo(Integer idCliente) {

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

        ModuloProductoBL moduloProductoBl = new ModuloProductoBLImp();
        VentaProductoDAOImp dao = new VentaProductoDAOImp();

        ArrayList<VentaTO> ventas = getVentasByCliente(idCliente);

        for (VentaTO venta: ventas) {

            for (ProductoAdminTO producto:venta.getProductos()) {
                producto.setModulos(moduloProductoBl.getModuloProductoByIdProducto(producto.getIdProducto()));

                try {

                    // Sales read back from the database carry no line ids, so the idVentaProducto
                    // is looked up from the sale and product pair.
                    Integer idVentaProducto = dao.getIdVentaProducto( producto.getIdVenta(), producto.getIdProducto());

                    // The product's own tipo decides the entity: CLIENTE_FACTURABLE products are
                    // applied to the client's principal company, DESPACHO products to the client's
                    // despacho. Either is skipped without error when it is not found, and other
                    // tipos are skipped as well.
                    if (TipoEntidad.CLIENTE_FACTURABLE.getTipo() == producto.getTipo().intValue()){

                        EmpresaBL empresaBl = new EmpresaBLImp();
                        EmpresaTO empresaPrincipal = empresaBl.getEmpresaPrincipalCliente(idCliente);

                        if (empresaPrincipal != null){
                            updateRentas(empresaPrincipal.getIdEmpresa(), idVentaProducto, producto, TipoEntidad.getEntidadByTipo(producto.getTipo()));
                        }

                    } else if (TipoEntidad.DESPACHO.getTipo() == producto.getTipo().intValue()){
                        ClienteBL clienteBl = new ClienteBLImp();
                        Integer idDespacho = clienteBl.getIdDespachoByIdCliente(idCliente);

                        if (idDespacho != null && idDespacho > 0) {
                            updateRentas(idDespacho, idVentaProducto, producto, TipoEntidad.getEntidadByTipo(producto.getTipo()));
                        }
                    }

                } catch (Exception e){
                    resultado.setResultado(0);
                    resultado.setMensaje( e.getMessage());
                    log.error( e.getMessage(), e );
                }

            };

            // Module assignment runs for every sale even when some of its products failed above.
            moduloProductoBl.insertaModulosDesdeVenta(venta.getIdVenta(), venta.getIdCliente());

        };

        return resultado;
    }

    /**
     * Dispatches on the product's idTipoUnidadProducto and throws with the result message when the
     * chosen branch reports resultado 0. When no branch matches, resultado stays 1 and nothing is
     * written.
     */
    public void updateRentas(Integer id, Integer idVentaProducto, ProductoAdminTO producto, TipoEntidad tipoEntidad) throws Exception{

        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

        EmpresaAvisoBLImp avisoBL = new EmpresaAvisoBLImp();
        EmpresaAvisoTO aviso = null;

        RentaBLImp imp = new RentaBLImp();
        FolioAdminBlImp imp1 = new FolioAdminBlImp();

        ArrayList<RentaTO> rentas = new ArrayList<>();
        ArrayList<FolioAdminTO> folios = new ArrayList<>();

        // FOLIO: one FolioAdminTO per module, each with originales set to the full quantity. For
        // example, 2 modules and cantidad 100 give two folios of 100 each, inserted together in
        // one batch.
        if (TipoUnidad.FOLIO.getTipo() == producto.getIdTipoUnidadProducto().intValue()){

            for (ModuloProductoTO modulo:producto.getModulos()) {
                FolioAdminTO folio = new FolioAdminTO();

                folio.setId(id);
                folio.setIdModulo(modulo.getIdModulo());
                folio.setTipo(tipoEntidad.getTipo());
                folio.setIdVentaProducto(idVentaProducto);
                folio.setOriginales(producto.getCantidad());

                folios.add(folio);

                // Company notices are written one per module before the batch insert, and only for
                // CLIENTE_FACTURABLE; they are not rolled back if the batch insert fails.
                if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad) {
                    aviso = new EmpresaAvisoTO();
                    aviso.setIdEmpresa(id);
                    aviso.setIdModulo(modulo.getIdModulo());
                    aviso.setIdTipoUnidadProducto(producto.getIdTipoUnidadProducto());

                    avisoBL.insert(aviso);
                }
            };

            resultado = ((FolioAdminBl) imp1).insert(folios) ;

        } else if (TipoUnidad.RENTA.getTipo() == producto.getIdTipoUnidadProducto().intValue()){

            // RENTA: one RentaTO per module whose fechaFinal starts at the current time. The
            // quantity is not stored on each rental but passed once to insert alongside the list.
            for (ModuloProductoTO modulo:producto.getModulos()) {
                RentaTO renta = new RentaTO();

                renta.setId(id);
                renta.setIdModulo(modulo.getIdModulo());
                renta.setIdTipoUnidadProducto(producto.getIdTipoUnidadProducto());
                renta.setFechaFinal(LocalDateTime.now());
                renta.setTipo(tipoEntidad.getTipo());

                rentas.add(renta);

                if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad) {
                    aviso = new EmpresaAvisoTO();
                    aviso.setIdEmpresa(id);
                    aviso.setIdModulo(modulo.getIdModulo());
                    aviso.setIdTipoUnidadProducto(producto.getIdTipoUnidadProducto());

                    avisoBL.insert(aviso);
                }
            };

            resultado = ((RentaBL) imp).insert(rentas, producto.getCantidad());

        }   else if ( TipoUnidad.USUARIOS.getTipo() == producto.getIdTipoUnidadProducto().intValue()){

            // For CLIENTE_FACTURABLE, id is an empresa id, so it is mapped to its client before
            // the user count is raised. The extra-user rental record is written next, and its
            // outcome does not affect resultado.
            if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad){
                ClienteBLImp bl = new ClienteBLImp();
                EmpresaBLImp empresaBL = new EmpresaBLImp();
                EmpresaTO empresa = empresaBL.getEmpresaById(id);

                resultado = bl.updateUsuarios(empresa.getIdCliente(), producto.getCantidad());
                insertaRentaUsuarioAdicional(empresa.getIdCliente(), producto.getCantidad());

            } else if (TipoEntidad.DESPACHO == tipoEntidad){
                // For DESPACHO, id is used directly as the despacho id for both the counter update
                // and the extra-counter rental.
                resultado = updateContadoresDespacho(id, producto.getCantidad());
                insertaRentaContadorAdicional(id, producto.getCantidad());
            }

        }   else if ( TipoUnidad.USUARIOS_RENOVACION.getTipo() == producto.getIdTipoUnidadProducto().intValue()){

            if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad){
                EmpresaBLImp empresaBL = new EmpresaBLImp();
                EmpresaTO empresa = empresaBL.getEmpresaById(id);

                // Renewal for a company always renews with cantidad 1, while the despacho renewal
                // below passes the product quantity.
                resultado = renovarRentaUsuarioAdicional(empresa.getIdCliente());

            } else if (TipoEntidad.DESPACHO == tipoEntidad){
                resultado = renovarRentaContadorAdicional(id, producto.getCantidad());
            }

        } else if (TipoUnidad.EMPRESAS.getTipo() == producto.getIdTipoUnidadProducto().intValue()){
            // EMPRESAS always treats id as a despacho id, whatever tipoEntidad is.
            resultado = updateEmpresasDespacho(id, producto.getCantidad());
        } else if (TipoUnidad.USUARIOS_PORTAL.getTipo() ==  producto.getIdTipoUnidadProducto().intValue()){
            resultado = insertaRentaUsuarioPortal(tipoEntidad, id, producto.getCantidad());
        } else if (TipoUnidad.USUARIOS_PORTAL_RENOVACION.getTipo() ==  producto.getIdTipoUnidadProducto().intValue()){
            resultado = renovarRentaUsuarioPortal(tipoEntidad, id, producto.getCantidad());
        }

        if (resultado.getResultado() == 0){
            throw new Exception(resultado.getMensaje());
        }
    }

    @Override
    public ArrayList<VentaTO> getVentasByCliente(Integer idCliente) {

        VentaDAO ventaDAO = new VentaDAOImp();
        VentaProductoDAO productosDAO = new VentaProductoDAOImp();

        ArrayList<VentaTO> ventas = ventaDAO.getVentasByCliente(idCliente);
        ArrayList<ProductoAdminTO> productos = null;

        for (VentaTO venta:ventas) {

            productos = productosDAO.getVentaProductosByIdVenta(venta.getIdVenta());
            venta.setProductos(productos);
        }

        return ventas;
    }

    @Override
    public ArrayList<ProductoAdminTO> getVentasProductoByCliente(Integer idCliente) {

        VentaDAO ventaDAO = new VentaDAOImp();
        VentaProductoDAO productosDAO = new VentaProductoDAOImp();

        ArrayList<VentaTO> ventas = ventaDAO.getVentasByCliente(idCliente);
        ArrayList<ProductoAdminTO> productos = null;
        ArrayList<ProductoAdminTO> resultado = new ArrayList<>();

        for (VentaTO venta:ventas) {

            productos = productosDAO.getVentaProductosByIdVenta(venta.getIdVenta());

            for (ProductoAdminTO producto:productos) {
                producto.setFecha(DateUtils.formatFecha(venta.getFecha()));
                resultado.add(producto);
            };

        }

        return resultado;
    }

    @Override
    public ResultadoWS updateContadoresDespacho(Integer idDespacho, Integer cantidad) {
        VentaDAOImp dao = new VentaDAOImp();
        return dao.updateContadoresDespacho(idDespacho, cantidad);
    }

    @Override
    public ResultadoWS updateEmpresasDespacho(Integer idDespacho, Integer cantidad) {

        VentaDAOImp dao = new VentaDAOImp();
        return dao.updateEmpresasDespacho(idDespacho, cantidad);
    }

    /**
     * Overwrites activo with 1 and fecha with the current date before inserting, so values set by
     * the caller are ignored. The returned valor is the new sale id that callers use as idVenta.
     */
    private ResultadoWS insertVentaSola(VentaTO venta) throws Exception{

        ResultadoWS resultado = new ResultadoWS();

            //Seteamos campos default
            venta.setActivo(1);
            venta.setFecha(DateUtils.getFechaActual());

            VentaDAO dao = new VentaDAOImp();
            resultado =  dao.insertVenta(venta);

            // Throwing here lets insertVenta and insertVentaClienteNuevo stop before any product
            // line is written against a sale that was never stored.
            if (resultado.getResultado() == 0 ){
                throw new Exception(Bundle.get(AdministratorBundle.ERROR_VENTA_INSERT));
            }

        return resultado;

    }


    /**
     * Registers the extra users bought by a facturable client with the fixed value 365 that every
     * rental helper in this class passes; nothing is returned, so the caller cannot see its
     * outcome.
     */
    private void insertaRentaUsuarioAdicional(Integer idCliente, Integer cantidad){
        UsuarioExtraRentaBLImp usuarioExtraRentaBL = new UsuarioExtraRentaBLImp();
        UsuarioExtraRentaTO usuario = new UsuarioExtraRentaTO();

        usuario.setIdCliente(idCliente);
        usuario.setTipo(TipoUsuarioExtraRenta.USUARIO_ADICIONAL.getTipo());
        usuario.setCantidad(cantidad);

        usuarioExtraRentaBL.agregarRentaUsuarioExtra(usuario, 365);
    }

    /**
     * id is a despacho id; the stored record is keyed by the client that owns that despacho.
     */
    private void insertaRentaContadorAdicional(Integer id, Integer cantidad){

        UsuarioExtraRentaBLImp usuarioExtraRentaBL = new UsuarioExtraRentaBLImp();
        UsuarioExtraRentaTO usuario = new UsuarioExtraRentaTO();

        usuario.setIdCliente( usuarioExtraRentaBL.getClienteByIdDespacho(id) );
        usuario.setTipo(TipoUsuarioExtraRenta.CONTADOR_ADICIONAL.getTipo());
        usuario.setCantidad(cantidad);

        usuarioExtraRentaBL.agregarRentaUsuarioExtra(usuario, 365);
    }

    /**
     * Portal users apply only to CLIENTE_FACTURABLE. The extra-user rental is registered first,
     * and the client's external-user count update decides the returned result.
     */
    private ResultadoWS insertaRentaUsuarioPortal(TipoEntidad tipoEntidad, Integer id, Integer cantidad){

        if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad) {
            EmpresaBLImp empresaBL = new EmpresaBLImp();
            EmpresaTO empresa = empresaBL.getEmpresaById(id);

            UsuarioExtraRentaBLImp usuarioExtraRentaBL = new UsuarioExtraRentaBLImp();
            UsuarioExtraRentaTO usuario = new UsuarioExtraRentaTO();

            usuario.setIdCliente(empresa.getIdCliente());
            usuario.setTipo(TipoUsuarioExtraRenta.USUARIOS_PORTAL.getTipo());
            usuario.setCantidad(cantidad);

            usuarioExtraRentaBL.agregarRentaUsuarioExtra(usuario, 365);

            ClienteBLImp clienteBL = new ClienteBLImp();
            return clienteBL.updateUsuariosExternos(empresa.getIdCliente(), cantidad);

        }

        // Other entities get a fresh result carrying only an explanatory message; whether
        // updateRentas then throws depends on the default resultado of ResultadoWS.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setMensaje("Usuarios de Portal de proveeodres disponible solo para clientes facturable");

        return resultado;


    }

    /**
     * Renews exactly one additional user for the client, independent of how many were bought.
     */
    private ResultadoWS renovarRentaUsuarioAdicional(Integer idCliente){
        UsuarioExtraRentaBLImp bl = new UsuarioExtraRentaBLImp();
        UsuarioExtraRentaTO usuario = new UsuarioExtraRentaTO();

        usuario.setIdCliente(idCliente);
        usuario.setCantidad(1);
        usuario.setTipo(TipoUsuarioExtraRenta.USUARIO_ADICIONAL.getTipo());

        return bl.renovarRentaUsuarioExtra(usuario, 365);
    }

    /**
     * id is a despacho id, resolved to its owning client before the renewal is requested with the
     * bought quantity.
     */
    private ResultadoWS renovarRentaContadorAdicional(Integer id, Integer cantidad){
        UsuarioExtraRentaBLImp bl = new UsuarioExtraRentaBLImp();
        UsuarioExtraRentaTO usuario = new UsuarioExtraRentaTO();

        bl.getClienteByIdDespacho(id);

        usuario.setIdCliente( bl.getClienteByIdDespacho(id));
        usuario.setCantidad(cantidad);
        usuario.setTipo(TipoUsuarioExtraRenta.CONTADOR_ADICIONAL.getTipo());

        return bl.renovarRentaUsuarioExtra(usuario, 365);

    }

    /**
     * Same entity restriction as insertaRentaUsuarioPortal: only a facturable company, resolved to
     * its client, gets a renewal, and other entities receive only a message.
     */
    private ResultadoWS renovarRentaUsuarioPortal(TipoEntidad tipoEntidad, Integer id, Integer cantidad){

        if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad) {
            EmpresaBLImp empresaBL = new EmpresaBLImp();
            EmpresaTO empresa = empresaBL.getEmpresaById(id);

            UsuarioExtraRentaBLImp bl = new UsuarioExtraRentaBLImp();
            UsuarioExtraRentaTO usuario = new UsuarioExtraRentaTO();

            usuario.setIdCliente(empresa.getIdCliente());
            usuario.setCantidad(cantidad);
            usuario.setTipo(TipoUsuarioExtraRenta.USUARIOS_PORTAL.getTipo());

            return bl.renovarRentaUsuarioExtra(usuario, 365);
        }

        ResultadoWS resultado = new ResultadoWS();
        resultado.setMensaje("Renovación de usuarios de Portal de proveeodres disponible solo para clientes facturable");

        return resultado;

    }

    /**
     * Delegates directly to the DAO check of whether the client has any sale.
     */
    public boolean tieneVentasCliente(Integer idCliente){
        VentaDAOImp ventaDAO = new VentaDAOImp();
        return ventaDAO.tieneVentasCliente(idCliente);
    }

}
