/*
 * Spring configuration that picks, for each service interface, either a REST-backed or a local
 * implementation according to SessionHelper.isOnline(). It also supplies a shared RestTemplate and
 * an EnviromentSelector. The service beans are @Lazy, so the choice is made the first time a bean
 * is requested, not when MuleApp.init refreshes the context. They are default singletons, so each
 * keeps the implementation chosen at that first request for the life of the context, even if the
 * online state changes later.
 */
package com.obvivia.facturable.local.config;

import com.obvivia.facturable.custom.coexsa.service.ICoexsaService;
import com.obvivia.facturable.custom.coexsafx.services.LocalCoexsaService;
import com.obvivia.facturable.custom.coexsafx.services.RestCoexsaService;
import com.obvivia.facturable.distribuidor.ui.services.LocalAdminService;
import com.obvivia.facturable.distribuidor.ui.services.RestAdminService;
import com.obvivia.facturable.fservices.api.IAdminService;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fservices.api.IPortalService;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProduccionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.EnviromentSelector;
import com.obvivia.facturable.fx.services.ISessionFxService;
import com.obvivia.facturable.fx.services.LocalSessionFxService;
import com.obvivia.facturable.fx.services.RestSessionFxService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.services.v2.LocalPosService;
import com.obvivia.facturable.local.extra.pos.services.v2.LocalPosVentaService;
import com.obvivia.facturable.local.extra.pos.services.v2.RestPosService;
import com.obvivia.facturable.local.extra.pos.services.v2.RestPosVentaService;
import com.obvivia.facturable.local.services.LocalAlmacenService;
import com.obvivia.facturable.local.services.LocalCatalogosService;
import com.obvivia.facturable.local.services.LocalComExtService;
import com.obvivia.facturable.local.services.LocalComprasService;
import com.obvivia.facturable.local.services.LocalContabilidadService;
import com.obvivia.facturable.local.services.LocalFacturacionService;
import com.obvivia.facturable.local.services.LocalInboxService;
import com.obvivia.facturable.local.services.LocalLectorService;
import com.obvivia.facturable.local.services.LocalNominaService;
import com.obvivia.facturable.local.services.LocalPortalService;
import com.obvivia.facturable.local.services.LocalProduccionService;
import com.obvivia.facturable.local.services.LocalProductoService;
import com.obvivia.facturable.local.services.LocalReportesService;
import com.obvivia.facturable.local.services.LocalServicioAutoService;
import com.obvivia.facturable.local.services.LocalTesoreriaService;
import com.obvivia.facturable.local.services.LocalVentasService;
import com.obvivia.facturable.local.services.rest.DownloadService;
import com.obvivia.facturable.local.services.rest.RestAlmacenService;
import com.obvivia.facturable.local.services.rest.RestCatalogosService;
import com.obvivia.facturable.local.services.rest.RestComExtService;
import com.obvivia.facturable.local.services.rest.RestComprasService;
import com.obvivia.facturable.local.services.rest.RestContabilidadService;
import com.obvivia.facturable.local.services.rest.RestFacturacionService;
import com.obvivia.facturable.local.services.rest.RestInboxService;
import com.obvivia.facturable.local.services.rest.RestLectorService;
import com.obvivia.facturable.local.services.rest.RestNominaService;
import com.obvivia.facturable.local.services.rest.RestPortalService;
import com.obvivia.facturable.local.services.rest.RestProduccionService;
import com.obvivia.facturable.local.services.rest.RestProductoService;
import com.obvivia.facturable.local.services.rest.RestReportesService;
import com.obvivia.facturable.local.services.rest.RestServicioAutoService;
import com.obvivia.facturable.local.services.rest.RestTesoreriaService;
import com.obvivia.facturable.local.services.rest.RestVentasService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@Configuration
@ComponentScan(basePackages = {"com.obvivia.facturable.local.services", "com.obvivia.facturable.fx.rest", "com.obvivia.facturable.distribuidor.ui.services"})
public class MuleConfig {
    // Each @Lazy method below follows one rule: isOnline() true yields the Rest* class and false
    // yields the Local* class, and both implement the declared return type. Callers must depend on
    // that interface, because the concrete class varies. Example: if the session is offline when a
    // screen first asks for IAlmacenesService, LocalAlmacenService is built and returned to every
    // later request.
    @Bean
    @Lazy
    public IAlmacenesService almacenesService() {
        if (SessionHelper.isOnline()) {
            return new RestAlmacenService();
        } else {
            return new LocalAlmacenService();
        }
    }

    @Bean
    @Lazy
    public IContabilidadService contabilidadService() {
        if (SessionHelper.isOnline()) {
            return new RestContabilidadService();
        } else {
            return new LocalContabilidadService();
        }
    }

    @Bean
    @Lazy
    public IInboxService inboxService() {
        if (SessionHelper.isOnline()) {
            return new RestInboxService();
        } else {
            return new LocalInboxService();
        }
    }

    @Bean
    @Lazy
    public ILectorService lectorService() {
        if (SessionHelper.isOnline()) {
            return new RestLectorService();
        } else {
            return new LocalLectorService();
        }
    }

    @Bean
    @Lazy
    public INominaService nominaService() {
        if (SessionHelper.isOnline()) {
            return new RestNominaService();
        } else {
            return new LocalNominaService();
        }
    }

    @Bean
    @Lazy
    public ITesoreriaService tesoreriaService() {
        if (SessionHelper.isOnline()) {
            return new RestTesoreriaService();
        } else {
            return new LocalTesoreriaService();
        }
    }

    @Bean
    @Lazy
    public IVentasService ventasService() {
        if (SessionHelper.isOnline()) {
            return new RestVentasService();
        } else {
            return new LocalVentasService();
        }
    }

    @Bean
    @Lazy
    public IProductoService productoService() {
        if (SessionHelper.isOnline()) {
            return new RestProductoService();
        } else {
            return new LocalProductoService();
        }
    }

    @Bean
    @Lazy
    public IComprasService comprasService() {
        if (SessionHelper.isOnline()) {
            return new RestComprasService();
        } else {
            return new LocalComprasService();
        }
    }

    @Bean
    @Lazy
    public IComExtService comExtService() {
        if (SessionHelper.isOnline()) {
            return new RestComExtService();
        } else {
            return new LocalComExtService();
        }
    }

    @Bean
    @Lazy
    public IFacturacionService facturacionService() {
        if (SessionHelper.isOnline()) {
            return new RestFacturacionService();
        } else {
            return new LocalFacturacionService();
        }
    }

    @Bean
    @Lazy
    public ICatalogosService catalogosService() {
        if (SessionHelper.isOnline()) {
            return new RestCatalogosService();
        } else {
            return new LocalCatalogosService();
        }
    }

    @Bean
    @Lazy
    public IReportesService reportesService() {
        if (SessionHelper.isOnline()) {
            return new RestReportesService();
        } else {
            return new LocalReportesService();
        }
    }

    // The point-of-sale pair comes from the pos services v2 package, not from the general local
    // services package.
    @Bean
    @Lazy
    public IPosVentaService posVentaService() {
        if (SessionHelper.isOnline()) {
            return new RestPosVentaService();
        } else {
            return new LocalPosVentaService();
        }
    }

    @Bean
    @Lazy
    public IPosService posService() {
        if (SessionHelper.isOnline()) {
            return new RestPosService();
        } else {
            return new LocalPosService();
        }
    }

    // The admin pair lives in the distribuidor services package, which is also part of the
    // component scan above.
    @Bean
    @Lazy
    public IAdminService adminService() {
        if (SessionHelper.isOnline()) {
            return new RestAdminService();
        } else {
            return new LocalAdminService();
        }
    }

    @Bean
    @Lazy
    public ICoexsaService coexsaService() {
        if (SessionHelper.isOnline()) {
            return new RestCoexsaService();
        } else {
            return new LocalCoexsaService();
        }
    }

    // The bean name is servicioAuto, taken from the method name, so lookups by name must use that
    // rather than a *Service form.
    @Bean
    @Lazy
    public IServicioAuto servicioAuto() {
        if (SessionHelper.isOnline()) {
            return new RestServicioAutoService();
        } else {
            return new LocalServicioAutoService();
        }
    }

    @Bean
    @Lazy
    public ISessionFxService sessionFxService() {
        if (SessionHelper.isOnline()) {
            return new RestSessionFxService();
        } else {
            return new LocalSessionFxService();
        }
    }

    // DownloadService has a single implementation and is built regardless of the online state,
    // though still only on first use.
    @Bean
    @Lazy
    public DownloadService downloadService() {
        return new DownloadService();
    }

    @Bean
    @Lazy
    public IProduccionService produccionService() {
        if (SessionHelper.isOnline()) {
            return new RestProduccionService();
        } else {
            return new LocalProduccionService();
        }
    }

    @Bean
    @Lazy
    public IPortalService portalService() {
        if (SessionHelper.isOnline()) {
            return new RestPortalService();
        } else {
            return new LocalPortalService();
        }
    }

    // Not lazy, so it is built during the context refresh in MuleApp.init and does not depend on
    // SessionHelper.
    @Bean
    public RestTemplate customRestTemplate() {
        HttpComponentsClientHttpRequestFactory httpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        // 15000 ms means 15 s to establish a connection before an exception is raised.
        httpRequestFactory.setConnectTimeout(15000);
        // 600000 ms means 10 minutes. This is the longest wait for data on an open connection (the
        // socket timeout), not a cap on the total request time.
        httpRequestFactory.setReadTimeout(600000);
        return new RestTemplate(httpRequestFactory);
    }

    // Also eager: created at context refresh regardless of session state.
    @Bean
    public EnviromentSelector enviromentSelector() {

        return new EnviromentSelector();
    }

}
