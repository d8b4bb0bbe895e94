package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry that JAXB scans for this package to find factory methods for the schema-derived types,
 * including the nested classes of CartaPorte.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CartaPorte }
     * 
     */
    public CartaPorte createCartaPorte() {
        // Each call returns a new, empty root object; nothing is cached or shared between calls.
        return new CartaPorte();
    }

    /**
     * Create an instance of {@link CartaPorte.FiguraTransporte }
     * 
     */
    public CartaPorte.FiguraTransporte createCartaPorteFiguraTransporte() {
        // Nested types are created through their enclosing class path, so moving or renaming a
        // nested class requires updating the matching method here.
        return new CartaPorte.FiguraTransporte();
    }

    /**
     * Create an instance of {@link CartaPorte.FiguraTransporte.TiposFigura }
     * 
     */
    public CartaPorte.FiguraTransporte.TiposFigura createCartaPorteFiguraTransporteTiposFigura() {
        // Method names join the path of enclosing classes, for example CartaPorte,
        // FiguraTransporte and TiposFigura give createCartaPorteFiguraTransporteTiposFigura.
        return new CartaPorte.FiguraTransporte.TiposFigura();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias }
     * 
     */
    public CartaPorte.Mercancias createCartaPorteMercancias() {
        return new CartaPorte.Mercancias();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteFerroviario }
     * 
     */
    public CartaPorte.Mercancias.TransporteFerroviario createCartaPorteMercanciasTransporteFerroviario() {
        // Each transport mode has its own nested type under Mercancias; rail cars, containers and
        // right-of-way entries hang off this object.
        return new CartaPorte.Mercancias.TransporteFerroviario();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteFerroviario.Carro }
     * 
     */
    public CartaPorte.Mercancias.TransporteFerroviario.Carro createCartaPorteMercanciasTransporteFerroviarioCarro() {
        return new CartaPorte.Mercancias.TransporteFerroviario.Carro();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteMaritimo }
     * 
     */
    public CartaPorte.Mercancias.TransporteMaritimo createCartaPorteMercanciasTransporteMaritimo() {
        return new CartaPorte.Mercancias.TransporteMaritimo();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteMaritimo.RemolquesCCP }
     * 
     */
    public CartaPorte.Mercancias.TransporteMaritimo.RemolquesCCP createCartaPorteMercanciasTransporteMaritimoRemolquesCCP() {
        // The maritime branch has its own RemolquesCCP container, separate from the
        // Autotransporte.Remolques type created further down; the two are not interchangeable.
        return new CartaPorte.Mercancias.TransporteMaritimo.RemolquesCCP();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Autotransporte }
     * 
     */
    public CartaPorte.Mercancias.Autotransporte createCartaPorteMercanciasAutotransporte() {
        return new CartaPorte.Mercancias.Autotransporte();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Autotransporte.Remolques }
     * 
     */
    public CartaPorte.Mercancias.Autotransporte.Remolques createCartaPorteMercanciasAutotransporteRemolques() {
        return new CartaPorte.Mercancias.Autotransporte.Remolques();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Mercancia }
     * 
     */
    public CartaPorte.Mercancias.Mercancia createCartaPorteMercanciasMercancia() {
        return new CartaPorte.Mercancias.Mercancia();
    }

    /**
     * Create an instance of {@link CartaPorte.Ubicaciones }
     * 
     */
    public CartaPorte.Ubicaciones createCartaPorteUbicaciones() {
        return new CartaPorte.Ubicaciones();
    }

    /**
     * Create an instance of {@link CartaPorte.Ubicaciones.Ubicacion }
     * 
     */
    public CartaPorte.Ubicaciones.Ubicacion createCartaPorteUbicacionesUbicacion() {
        return new CartaPorte.Ubicaciones.Ubicacion();
    }

    /**
     * Create an instance of {@link CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte }
     * 
     */
    public CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte createCartaPorteFiguraTransporteTiposFiguraPartesTransporte() {
        // This is a different nested type from the TiposFigura.Domicilio created below, even
        // though both sit under TiposFigura.
        return new CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
    }

    /**
     * Create an instance of {@link CartaPorte.FiguraTransporte.TiposFigura.Domicilio }
     * 
     */
    public CartaPorte.FiguraTransporte.TiposFigura.Domicilio createCartaPorteFiguraTransporteTiposFiguraDomicilio() {
        // This Domicilio is distinct from Ubicaciones.Ubicacion.Domicilio, so each address context
        // needs its own factory method.
        return new CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteAereo }
     * 
     */
    public CartaPorte.Mercancias.TransporteAereo createCartaPorteMercanciasTransporteAereo() {
        return new CartaPorte.Mercancias.TransporteAereo();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteFerroviario.DerechosDePaso }
     * 
     */
    public CartaPorte.Mercancias.TransporteFerroviario.DerechosDePaso createCartaPorteMercanciasTransporteFerroviarioDerechosDePaso() {
        // Produces the element whose code values come from the CDerechosDePaso enum in this
        // package.
        return new CartaPorte.Mercancias.TransporteFerroviario.DerechosDePaso();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor }
     * 
     */
    public CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor createCartaPorteMercanciasTransporteFerroviarioCarroContenedor() {
        // The rail Contenedor is its own class, separate from TransporteMaritimo.Contenedor; the
        // factory method names keep the two apart.
        return new CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteMaritimo.Contenedor }
     * 
     */
    public CartaPorte.Mercancias.TransporteMaritimo.Contenedor createCartaPorteMercanciasTransporteMaritimoContenedor() {
        // This is the maritime container type and shares only its simple name with the rail one.
        return new CartaPorte.Mercancias.TransporteMaritimo.Contenedor();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteMaritimo.RemolquesCCP.RemolqueCCP }
     * 
     */
    public CartaPorte.Mercancias.TransporteMaritimo.RemolquesCCP.RemolqueCCP createCartaPorteMercanciasTransporteMaritimoRemolquesCCPRemolqueCCP() {
        return new CartaPorte.Mercancias.TransporteMaritimo.RemolquesCCP.RemolqueCCP();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular }
     * 
     */
    public CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular createCartaPorteMercanciasAutotransporteIdentificacionVehicular() {
        return new CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Autotransporte.Seguros }
     * 
     */
    public CartaPorte.Mercancias.Autotransporte.Seguros createCartaPorteMercanciasAutotransporteSeguros() {
        return new CartaPorte.Mercancias.Autotransporte.Seguros();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Autotransporte.Remolques.Remolque }
     * 
     */
    public CartaPorte.Mercancias.Autotransporte.Remolques.Remolque createCartaPorteMercanciasAutotransporteRemolquesRemolque() {
        return new CartaPorte.Mercancias.Autotransporte.Remolques.Remolque();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Mercancia.DocumentacionAduanera }
     * 
     */
    public CartaPorte.Mercancias.Mercancia.DocumentacionAduanera createCartaPorteMercanciasMercanciaDocumentacionAduanera() {
        // Each Mercancia owns its own customs documentation objects; the factory only builds them,
        // and linking them to a Mercancia is left to the caller.
        return new CartaPorte.Mercancias.Mercancia.DocumentacionAduanera();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Mercancia.GuiasIdentificacion }
     * 
     */
    public CartaPorte.Mercancias.Mercancia.GuiasIdentificacion createCartaPorteMercanciasMercanciaGuiasIdentificacion() {
        return new CartaPorte.Mercancias.Mercancia.GuiasIdentificacion();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Mercancia.CantidadTransporta }
     * 
     */
    public CartaPorte.Mercancias.Mercancia.CantidadTransporta createCartaPorteMercanciasMercanciaCantidadTransporta() {
        return new CartaPorte.Mercancias.Mercancia.CantidadTransporta();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Mercancia.DetalleMercancia }
     * 
     */
    public CartaPorte.Mercancias.Mercancia.DetalleMercancia createCartaPorteMercanciasMercanciaDetalleMercancia() {
        return new CartaPorte.Mercancias.Mercancia.DetalleMercancia();
    }

    /**
     * Create an instance of {@link CartaPorte.Ubicaciones.Ubicacion.Domicilio }
     * 
     */
    public CartaPorte.Ubicaciones.Ubicacion.Domicilio createCartaPorteUbicacionesUbicacionDomicilio() {
        // Creates the address for a single Ubicacion. Like every method here, it takes no
        // arguments and sets no fields, so all properties start at their defaults until the caller
        // sets them.
        return new CartaPorte.Ubicaciones.Ubicacion.Domicilio();
    }

}
