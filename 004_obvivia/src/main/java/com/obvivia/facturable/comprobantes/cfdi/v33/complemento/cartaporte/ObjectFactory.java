/*
 * Registers the Carta Porte classes with JAXB. The @XmlRegistry annotation lets a JAXBContext
 * built on this package find a no-argument factory method for CartaPorte and for each of its
 * nested types. Every method calls that class's constructor and returns a new empty instance. No
 * state is shared between calls, so they can be made in any order, and callers fill in and attach
 * the objects themselves. Method names spell out the nesting path, e.g.
 * createCartaPorteMercanciasTransporteFerroviarioCarroContenedor builds
 * CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor.
 */
package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Fábrica JAXB de los elementos del Complemento Carta Porte.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB instantiates the registry by reflection, so this public no-argument constructor has to
     * stay.
     */
    public ObjectFactory() {
    }

    /**
     * Builds the root object only; no child made by the other methods is linked to it here.
     */
    public CartaPorte createCartaPorte() {
        return new CartaPorte();
    }

    public CartaPorte.FiguraTransporte createCartaPorteFiguraTransporte() {
        return new CartaPorte.FiguraTransporte();
    }

    public CartaPorte.FiguraTransporte.Notificado createCartaPorteFiguraTransporteNotificado() {
        return new CartaPorte.FiguraTransporte.Notificado();
    }

    public CartaPorte.FiguraTransporte.Arrendatario createCartaPorteFiguraTransporteArrendatario() {
        return new CartaPorte.FiguraTransporte.Arrendatario();
    }

    public CartaPorte.FiguraTransporte.Propietario createCartaPorteFiguraTransportePropietario() {
        return new CartaPorte.FiguraTransporte.Propietario();
    }

    public CartaPorte.FiguraTransporte.Operadores createCartaPorteFiguraTransporteOperadores() {
        return new CartaPorte.FiguraTransporte.Operadores();
    }

    /**
     * Operador is a type nested inside Operadores, and each call returns a fresh Operador
     * unconnected to any Operadores instance.
     */
    public CartaPorte.FiguraTransporte.Operadores.Operador createCartaPorteFiguraTransporteOperadoresOperador() {
        return new CartaPorte.FiguraTransporte.Operadores.Operador();
    }

    public CartaPorte.Mercancias createCartaPorteMercancias() {
        return new CartaPorte.Mercancias();
    }

    public CartaPorte.Mercancias.TransporteFerroviario createCartaPorteMercanciasTransporteFerroviario() {
        return new CartaPorte.Mercancias.TransporteFerroviario();
    }

    public CartaPorte.Mercancias.TransporteFerroviario.Carro createCartaPorteMercanciasTransporteFerroviarioCarro() {
        return new CartaPorte.Mercancias.TransporteFerroviario.Carro();
    }

    public CartaPorte.Mercancias.TransporteMaritimo createCartaPorteMercanciasTransporteMaritimo() {
        return new CartaPorte.Mercancias.TransporteMaritimo();
    }

    public CartaPorte.Mercancias.AutotransporteFederal createCartaPorteMercanciasAutotransporteFederal() {
        return new CartaPorte.Mercancias.AutotransporteFederal();
    }

    public CartaPorte.Mercancias.AutotransporteFederal.Remolques createCartaPorteMercanciasAutotransporteFederalRemolques() {
        return new CartaPorte.Mercancias.AutotransporteFederal.Remolques();
    }

    public CartaPorte.Mercancias.Mercancia createCartaPorteMercanciasMercancia() {
        return new CartaPorte.Mercancias.Mercancia();
    }

    public CartaPorte.Ubicaciones createCartaPorteUbicaciones() {
        return new CartaPorte.Ubicaciones();
    }

    public CartaPorte.Ubicaciones.Ubicacion createCartaPorteUbicacionesUbicacion() {
        return new CartaPorte.Ubicaciones.Ubicacion();
    }

    /**
     * Domicilio is declared five times as distinct nested types, under Notificado, Arrendatario,
     * Propietario, Operador and Ubicacion. Each has its own method, and an instance of one cannot
     * be used where another is expected.
     */
    public CartaPorte.FiguraTransporte.Notificado.Domicilio createCartaPorteFiguraTransporteNotificadoDomicilio() {
        return new CartaPorte.FiguraTransporte.Notificado.Domicilio();
    }

    public CartaPorte.FiguraTransporte.Arrendatario.Domicilio createCartaPorteFiguraTransporteArrendatarioDomicilio() {
        return new CartaPorte.FiguraTransporte.Arrendatario.Domicilio();
    }

    public CartaPorte.FiguraTransporte.Propietario.Domicilio createCartaPorteFiguraTransportePropietarioDomicilio() {
        return new CartaPorte.FiguraTransporte.Propietario.Domicilio();
    }

    public CartaPorte.FiguraTransporte.Operadores.Operador.Domicilio createCartaPorteFiguraTransporteOperadoresOperadorDomicilio() {
        return new CartaPorte.FiguraTransporte.Operadores.Operador.Domicilio();
    }

    /**
     * The position of a method in this class has no effect on how JAXB finds it, so this method's
     * place after the Domicilio group changes nothing.
     */
    public CartaPorte.Mercancias.TransporteAereo createCartaPorteMercanciasTransporteAereo() {
        return new CartaPorte.Mercancias.TransporteAereo();
    }

    public CartaPorte.Mercancias.TransporteFerroviario.DerechosDePaso createCartaPorteMercanciasTransporteFerroviarioDerechosDePaso() {
        return new CartaPorte.Mercancias.TransporteFerroviario.DerechosDePaso();
    }

    /**
     * Carro.Contenedor and TransporteMaritimo.Contenedor are separate classes despite the shared
     * simple name. Choose the factory method by the owning class.
     */
    public CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor createCartaPorteMercanciasTransporteFerroviarioCarroContenedor() {
        return new CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor();
    }

    public CartaPorte.Mercancias.TransporteMaritimo.Contenedor createCartaPorteMercanciasTransporteMaritimoContenedor() {
        return new CartaPorte.Mercancias.TransporteMaritimo.Contenedor();
    }

    public CartaPorte.Mercancias.AutotransporteFederal.IdentificacionVehicular createCartaPorteMercanciasAutotransporteFederalIdentificacionVehicular() {
        return new CartaPorte.Mercancias.AutotransporteFederal.IdentificacionVehicular();
    }

    public CartaPorte.Mercancias.AutotransporteFederal.Remolques.Remolque createCartaPorteMercanciasAutotransporteFederalRemolquesRemolque() {
        return new CartaPorte.Mercancias.AutotransporteFederal.Remolques.Remolque();
    }

    public CartaPorte.Mercancias.Mercancia.CantidadTransporta createCartaPorteMercanciasMercanciaCantidadTransporta() {
        return new CartaPorte.Mercancias.Mercancia.CantidadTransporta();
    }

    public CartaPorte.Mercancias.Mercancia.DetalleMercancia createCartaPorteMercanciasMercanciaDetalleMercancia() {
        return new CartaPorte.Mercancias.Mercancia.DetalleMercancia();
    }

    /**
     * Origen and Destino are separate types nested in Ubicacion, each with its own method and
     * independent of the Ubicacion built above.
     */
    public CartaPorte.Ubicaciones.Ubicacion.Origen createCartaPorteUbicacionesUbicacionOrigen() {
        return new CartaPorte.Ubicaciones.Ubicacion.Origen();
    }

    public CartaPorte.Ubicaciones.Ubicacion.Destino createCartaPorteUbicacionesUbicacionDestino() {
        return new CartaPorte.Ubicaciones.Ubicacion.Destino();
    }

    public CartaPorte.Ubicaciones.Ubicacion.Domicilio createCartaPorteUbicacionesUbicacionDomicilio() {
        return new CartaPorte.Ubicaciones.Ubicacion.Domicilio();
    }

}
