package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20 package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CartaPorte }
     * 
     */
    public CartaPorte createCartaPorte() {
        // Every factory method here only calls the public no-argument constructor of its class and
        // fills in nothing, so a new object has no fields set. Callers must set the required
        // values themselves before the object is marshalled.
        return new CartaPorte();
    }

    /**
     * Create an instance of {@link CartaPorte.FiguraTransporte }
     * 
     */
    public CartaPorte.FiguraTransporte createCartaPorteFiguraTransporte() {
        // FiguraTransporte and its nested types each get their own creator. JAXB finds the factory
        // through @XmlRegistry, so renaming or removing these methods changes what the binding
        // context can build.
        return new CartaPorte.FiguraTransporte();
    }

    /**
     * Create an instance of {@link CartaPorte.FiguraTransporte.TiposFigura }
     * 
     */
    public CartaPorte.FiguraTransporte.TiposFigura createCartaPorteFiguraTransporteTiposFigura() {
        // Returns a TiposFigura that is not attached to a parent; it has to be added to a
        // FiguraTransporte by the caller, because the factory links no objects together.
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
     * Create an instance of {@link CartaPorte.Mercancias.TransporteFerroviario
     * }
     * 
     */
    public CartaPorte.Mercancias.TransporteFerroviario createCartaPorteMercanciasTransporteFerroviario() {
        // Each transport mode (rail, maritime, road, air) has its own nested class under
        // Mercancias, and this factory provides a separate creator for every one of them.
        return new CartaPorte.Mercancias.TransporteFerroviario();
    }

    /**
     * Create an instance of
     * {@link CartaPorte.Mercancias.TransporteFerroviario.Carro }
     * 
     */
    public CartaPorte.Mercancias.TransporteFerroviario.Carro createCartaPorteMercanciasTransporteFerroviarioCarro() {
        // Carro is nested inside TransporteFerroviario. The method name spells out the full
        // nesting path so that it does not clash with creators for same-named types elsewhere.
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
        // Remolques is the container and Remolque, created further below, is its element; creating
        // the container does not add any Remolque to it.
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
        // PartesTransporte and Domicilio are both nested inside TiposFigura, and each has its own
        // creator here.
        return new CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
    }

    /**
     * Create an instance of {@link CartaPorte.FiguraTransporte.TiposFigura.Domicilio }
     * 
     */
    public CartaPorte.FiguraTransporte.TiposFigura.Domicilio createCartaPorteFiguraTransporteTiposFiguraDomicilio() {
        // This Domicilio is nested under TiposFigura and is a different class from the Domicilio
        // under Ubicacion. Each is reached only through its full nested path.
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
        return new CartaPorte.Mercancias.TransporteFerroviario.DerechosDePaso();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor }
     * 
     */
    public CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor createCartaPorteMercanciasTransporteFerroviarioCarroContenedor() {
        // Contenedor exists both under Carro and under TransporteMaritimo as distinct classes, so
        // it needs one creator for each owner.
        return new CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.TransporteMaritimo.Contenedor }
     * 
     */
    public CartaPorte.Mercancias.TransporteMaritimo.Contenedor createCartaPorteMercanciasTransporteMaritimoContenedor() {
        // This creates the maritime Contenedor; it cannot be used where the rail Carro.Contenedor
        // is expected.
        return new CartaPorte.Mercancias.TransporteMaritimo.Contenedor();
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
        // Returns a single Remolque; the caller adds it to a Remolques instance, because the
        // factory links no objects together.
        return new CartaPorte.Mercancias.Autotransporte.Remolques.Remolque();
    }

    /**
     * Create an instance of {@link CartaPorte.Mercancias.Mercancia.Pedimentos }
     * 
     */
    public CartaPorte.Mercancias.Mercancia.Pedimentos createCartaPorteMercanciasMercanciaPedimentos() {
        return new CartaPorte.Mercancias.Mercancia.Pedimentos();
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
        // Creates the Domicilio nested under Ubicacion, which is distinct from the one under
        // TiposFigura; the new object has no address fields set.
        return new CartaPorte.Ubicaciones.Ubicacion.Domicilio();
    }

}
