/*
 * Wraps the current Shiro subject's session as a per-user store of typed values. Most methods read
 * or write one named attribute, such as "empresa", "sucursal" or "configs", and cast it to the
 * expected type. Several getters are lazy caches: they return the stored value when it is
 * non-null; otherwise they fetch it from a service bean obtained through BeanUtil, store it under
 * its key and return it. recargarConfiguracion and recargarPoliticas refresh such entries.
 * Attributes must be stored before they are read, because getters that dereference them, such as
 * getUsuarioId and getEmpresaId, throw when they are absent. The operation mode is the one value
 * kept in a static field shared by all subjects instead of in the session.
 */
package com.obvivia.facturable.fx.utils;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasCompraParams;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVentaParams;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoUsuarioCaja;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.caching.CacheUtils;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.config.ServerConfig;
import com.obvivia.facturable.fx.domain.AppVersion;
import com.obvivia.facturable.fx.domain.OperationMode;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionHelper {

    private static final Logger logger = LoggerFactory.getLogger(SessionHelper.class);

    /**
     * Set once by getOperationMode and shared across all sessions; nothing here resets it, so
     * logout does not clear it.
     */
    private static OperationMode operationMode;

    public static Subject getSubject() {
        return SecurityUtils.getSubject();
    }

    /**
     * An authenticated subject counts as logged out unless the user, company and DB session
     * attributes are all stored as well; the checks short-circuit in this order.
     */
    public static boolean isLoggedIn() {
        return getSubject().isAuthenticated()
                && getUsuarioTO() != null
                && getEmpresa() != null
                && getDbSession() != null;
    }

    public static void logut() {
        getSubject().logout();
    }

    public static String getJWT() {
        return (String) getSubject().getSession().getAttribute("jwt");
    }

    /**
     * Dereferences the stored user directly, so a missing "usuario" attribute throws
     * NullPointerException instead of returning a value.
     */
    public static int getUsuarioId() {
        UsuarioAdminTO usuario = getUsuarioTO();
        return usuario.getIdUsuario();
    }

    public static int getClienteId() {
        // The cast unboxes an Integer, so a missing "clienteId" attribute throws
        // NullPointerException rather than yielding 0.
        return (int) getSubject().getSession().getAttribute("clienteId");
    }

    public static int getEmpresaId() {
        // Throws NullPointerException when no company has been stored in the session.
        return ((EmpresaTO) getSubject().getSession().getAttribute("empresa")).getIdEmpresa();
    }

    public static UsuarioAdminTO getUsuarioTO() {
        return (UsuarioAdminTO) getSubject().getSession().getAttribute("usuario");
    }

    public static String getUsuario() {
        UsuarioAdminTO usuario = getUsuarioTO();
        return usuario.getNombre();
    }

    public static Caja getCaja() {
        return (Caja) getSubject().getSession().getAttribute("caja");
    }

    public static TipoUsuarioCaja getTipoUsuarioCaja() {
        return (TipoUsuarioCaja) getSubject().getSession().getAttribute("tipoUsuarioCaja");
    }

    public static EmpresaTO getEmpresa() {
        return (EmpresaTO) getSubject().getSession().getAttribute("empresa");
    }

    public static void setEmpresa(EmpresaTO to) {
        getSubject().getSession().setAttribute("empresa", to);
    }

    public static List<EmpresaTO> getEmpresas() {
        // Unchecked cast: element types are not verified here, so a wrongly typed list fails only
        // when its elements are used.
        return (List<EmpresaTO>) getSubject().getSession().getAttribute("empresas");
    }

    public static SucursalTO getSucursal() {
        return (SucursalTO) getSubject().getSession().getAttribute("sucursal");
    }

    public static VendedorTO getVendedor() {
        return (VendedorTO) getSubject().getSession().getAttribute("vendedor");
    }

    public static void setSucursal(SucursalTO to) {
        getSubject().getSession().setAttribute("sucursal", to);
    }

    public static List<SucursalTO> getSucursales() {
        return (List<SucursalTO>) getSubject().getSession().getAttribute("sucursales");
    }

    public static List<MonedaTO> getMonedas() {
        return (List<MonedaTO>) getSubject().getSession().getAttribute("monedas");
    }

    /**
     * The first call decides the mode and caches it. A non-empty dbServidor preference under the
     * ServerConfig package node forces LOCAL; otherwise the facturable.services property is
     * parsed. For example, an empty preference and a property that parses to EN_LINEA give
     * EN_LINEA, and later calls return that value without reading either source again, even if the
     * preference changes.
     */
    public static OperationMode getOperationMode() {
        if (operationMode != null) {
            return operationMode;
        }
        Preferences pref = Preferences.userNodeForPackage(ServerConfig.class);
        String srv = pref.get("dbServidor", "");
        OperationMode om;
        if (srv != null && !srv.isEmpty()) {
            om = OperationMode.LOCAL;
        } else {
            om = OperationMode.fromString(PropUtil.get("facturable.services"));
        }
        operationMode = om;
        return operationMode;
    }

    public static boolean isOnline() {
        return getOperationMode()
                .equals(OperationMode.EN_LINEA);
    }

    /**
     * Picks which session rate to return. When the tipoCambioAnterior configuration parses as
     * true, the attribute of that name is used; any other value, a missing value or an unloaded
     * configs map selects "tipoCambio".
     */
    public static BigDecimal getTcUSD() {
        String tc = "tipoCambio";
        if (getConfiguracionAsBool("tipoCambioAnterior")) {
            tc = "tipoCambioAnterior";
        }
        return (BigDecimal) getSubject().getSession().getAttribute(tc);
    }

    public static DBSessionTO getDbSession() {
        return (DBSessionTO) getSubject().getSession().getAttribute("dbSession");
    }

    public static String getWorkingFolder() {
        // Resolves the client folder setting for the current company id, so it throws when no
        // company is in session.
        return LocationUtils.get("params.conexion.folderCliente", getEmpresaId());
    }

    /**
     * Reloads the company configuration map through the DB session and replaces "configs".
     * getSession(false) returns null instead of creating a session, so this must run after a
     * session exists.
     */
    public static void recargarConfiguracion() {
        ConfiguracionBLImp configuracionBLImp = new ConfiguracionBLImp();
        Map<String, String> configs = configuracionBLImp.getMapConfiguraciones(getDbSession());
        getSubject()
                .getSession(false)
                .setAttribute("configs", configs);
    }

    /**
     * Returns null both when the parameter is absent and when configs have not been loaded yet;
     * callers cannot tell the two cases apart.
     */
    public static String getConfiguracion(String parametro) {
        String val = null;
        Map<String, String> configs =
                (Map<String, String>) getSubject().getSession().getAttribute("configs");
        if (configs != null) {
            val = configs.get(parametro);
        }
        return val;
    }

    public static boolean getConfiguracionAsBool(String parametro) {
        String conf = getConfiguracion(parametro);
        // Boolean.parseBoolean yields false for null and for any text other than a
        // case-insensitive "true".
        return Boolean.parseBoolean(conf);
    }

    /**
     * Integer.parseInt(null) also throws NumberFormatException, so a missing parameter is logged
     * and yields 0, just as text like "abc" does.
     */
    public static int getConfiguracionAsInt(String parametro) {
        String conf = getConfiguracion(parametro);
        try {
            return Integer.parseInt(conf);
        } catch (NumberFormatException e) {
            logger.error("Error al parsear a int la configuracion: " + parametro);
            return 0;
        }
    }

    /**
     * The bean is looked up before the cache check. The service is called only when
     * "usuariosEmpresa" is not yet stored, and its map is then kept for the rest of the session.
     */
    public static Map<Integer, UsuarioAdminTO> getUsuariosEmpresa() {
        ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
        Map<Integer, UsuarioAdminTO> usuarios = (Map<Integer, UsuarioAdminTO>) getSubject().getSession().getAttribute("usuariosEmpresa");
        if (usuarios == null) {
            usuarios = catalogosService.getUsuariosTodos();
            getSubject().getSession().setAttribute("usuariosEmpresa", usuarios);
        }
        return usuarios;
    }

    /**
     * Gets the logo location from the catalog service and records its file-system path through
     * CacheUtils under key "0lg" for this DB session, so getLogo can skip the service later.
     * Returns that same path.
     */
    public static String downloadLogo() {
        ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
        StorageRequest sr = catalogosService.getLogo();
        CacheUtils.saveString("0lg", sr.getPathForFileSystem(), getDbSession());
        return sr.getPathForFileSystem();
    }

    /**
     * Falls back to downloadLogo when nothing is cached. Only the text after the last '/' is kept:
     * a cached path "a/b/logo.png" gives file name "logo.png" in the REPORTS repository, and a
     * path with no '/' is used whole because lastIndexOf returns -1.
     */
    public static StorageRequest getLogo() {
        String path = CacheUtils.getString("0lg", getDbSession());
        if (path == null) {
            path = downloadLogo();
        }
        String name = path.substring(path.lastIndexOf("/") + 1);
        return new StorageRequest(getDbSession(), Repository.REPORTS)
                .setFileName(name);

    }

    /**
     * Built from getUsuariosEmpresa, so the first call may also fill that cache. The filtered list
     * is cached under its own key and is not recomputed if "usuariosEmpresa" is replaced later.
     */
    public static List<UsuarioAdminTO> getUsuariosActivosEmpresa() {
        List<UsuarioAdminTO> activos = (List<UsuarioAdminTO>)
                getSubject().getSession().getAttribute("usuariosActivosEmpresa");
        if (activos == null) {
            activos = getUsuariosEmpresa()
                    .values()
                    .stream()
                    .filter(UsuarioAdminTO::isActivo)
                    .collect(Collectors.toList());
            getSubject().getSession().setAttribute("usuariosActivosEmpresa", activos);
        }
        return activos;
    }

    /**
     * The service is called only while "configsUsuario" is unset; the result is then reused for
     * the rest of the session.
     */
    public static Map<ConfiguracionUsuario, String> getConfiguracionesUsuario() {
        Map<ConfiguracionUsuario, String> configs = (Map<ConfiguracionUsuario, String>)
                getSubject().getSession().getAttribute("configsUsuario");
        if (configs == null) {
            ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
            configs = catalogosService.getConfiguracionesUsuario();
            getSubject().getSession().setAttribute("configsUsuario", configs);
        }
        return configs;
    }

    /**
     * Lazy per-session cache of the sale policy parameters. Before storing them it installs a
     * product lookup: ids null or 0 return null, and other ids load the product's sale view for
     * the session branch's warehouse. The branch is read when the lookup runs, not when it is
     * installed, so a branch must be in session at that time.
     */
    public static PoliticasVentaParams getPoliticasVentaParams() {
        PoliticasVentaParams pp = (PoliticasVentaParams) getSubject().getSession().getAttribute("politicasParams");
        if (pp != null) {
            return pp;
        }
        IVentasService service = BeanUtil.getBean(IVentasService.class);
        pp = service.getParamsPoliticas();
        pp.setGetterProducto(id -> {
            if (id == null || id == 0) {
                return null;
            }
            IProductoService productoService = BeanUtil.getBean(IProductoService.class);
            return productoService.getProductoVentaVOById(id, getSucursal().getIdAlmacen(), 0);
        });
        getSubject().getSession().setAttribute("politicasParams", pp);
        return pp;
    }

    public static PoliticasCompraParams getPoliticasComprasParams() {
        PoliticasCompraParams pp = (PoliticasCompraParams) getSubject().getSession().getAttribute("politicasCompraParams");
        if (pp != null) {
            return pp;
        }
        IComprasService service = BeanUtil.getBean(IComprasService.class);
        pp = service.getParamsPoliticas();
        getSubject().getSession().setAttribute("politicasCompraParams", pp);
        return pp;
    }

    /**
     * Both keys are cleared first because the getters return any non-null cached value; without
     * the reset they would keep the old parameters.
     */
    public static void recargarPoliticas() {
        getSubject().getSession().setAttribute("politicasParams", null);
        getSubject().getSession().setAttribute("politicasCompraParams", null);
        getPoliticasVentaParams();
        getPoliticasComprasParams();
    }

    /**
     * Lazy cache under "listaPrecioPOS", overwritten by actualizarListaPrecioPos. A null list from
     * the service is stored, but it is not treated as cached, so the service is asked again on the
     * next call.
     */
    public static ListaPrecioTO getListaPrecioPos() {
        ListaPrecioTO lp = (ListaPrecioTO) getSubject().getSession().getAttribute("listaPrecioPOS");
        if (lp != null) {
            return lp;
        }
        IPosVentaService posService = BeanUtil.getBean(IPosVentaService.class);
        lp = posService.getListaPrecio();
        getSubject().getSession().setAttribute("listaPrecioPOS", lp);
        return lp;
    }

    /**
     * Same lazy cache pattern as the POS list, under "listaPrecioSA" and filled from
     * IServicioAuto.
     */
    public static ListaPrecioTO getListaPrecioSA() {
        ListaPrecioTO lp = (ListaPrecioTO) getSubject().getSession().getAttribute("listaPrecioSA");
        if (lp != null) {
            return lp;
        }
        IServicioAuto posService = BeanUtil.getBean(IServicioAuto.class);
        lp = posService.getListaPrecio();
        getSubject().getSession().setAttribute("listaPrecioSA", lp);
        return lp;
    }

    public static void actualizarListaPrecioPos(ListaPrecioTO lp) {
        getSubject().getSession().setAttribute("listaPrecioPOS", lp);
    }

    public static void actualizarListaPrecioSA(ListaPrecioTO lp) {
        getSubject().getSession().setAttribute("listaPrecioSA", lp);
    }

    /**
     * Uses zona.horaria when set. A missing or empty value falls back to America/Monterrey. A
     * value that ZoneId.of rejects, such as "Mars/Base", gets the same fallback and is also
     * logged.
     */
    public static ZoneId getZone() {
        String zona = getConfiguracion("zona.horaria");
        if (zona == null || zona.isEmpty()) {
            zona = "America/Monterrey";
        }
        try {
            return ZoneId.of(zona);
        } catch (DateTimeException e) {
            logger.error("Error al obtener la zona horaria: " + zona);
            return ZoneId.of("America/Monterrey");
        }
    }

    public static Set<Modulo> getModulos() {
        return (Set<Modulo>) getSubject().getSession().getAttribute("modulos");
    }

    /**
     * Generic writer for keys without a dedicated setter; to be read back, a value must use the
     * same literal key that the matching getter reads.
     */
    public static void save(String key, Object val) {
        getSubject().getSession().setAttribute(key, val);
    }

    /**
     * Builds "major.build" from version.properties on the classpath. requireNonNull turns a
     * missing resource into NullPointerException, which is caught along with IO errors to return a
     * default AppVersion. Missing keys are not caught: they format as "null", so major 3 without a
     * build number gives "3.null".
     */
    public static AppVersion getVersion() {
        try {
            Properties props = new Properties();
            props.load(Objects.requireNonNull(SessionHelper.class.getClassLoader().getResourceAsStream("version.properties")));
            String major = props.getProperty("artifactMajorVersion");
            String build = props.getProperty("artifactBuildNumber");
            return new AppVersion(String.format("%s.%s", major, build));
        } catch (IOException | NullPointerException e) {
            logger.error(e.getMessage());
            return new AppVersion();
        }
    }

    /**
     * Delegates to Shiro's permission check on the current subject; the enum overload below passes
     * the enum's permission string.
     */
    public static boolean hasPermiso(String permiso) {
        return getSubject().isPermitted(permiso);
    }
    public static boolean hasPermiso(Permiso permiso) {
        return getSubject().isPermitted(permiso.getPermiso());
    }

}
