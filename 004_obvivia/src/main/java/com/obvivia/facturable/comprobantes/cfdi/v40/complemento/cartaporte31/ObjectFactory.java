package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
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
	 * schema derived classes for this package.
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link CartaPorte}
	 * 
	 */
	public CartaPorte createCartaPorte() {
		// Each factory method returns a fresh, empty instance with every field unset; nothing is
		// shared or cached between calls. The creator fills in whatever the schema requires before
		// marshalling.
		return new CartaPorte();
	}

	/**
	 * Create an instance of {@link CartaPorte.FiguraTransporte}
	 * 
	 */
	public CartaPorte.FiguraTransporte createCartaPorteFiguraTransporte() {
		// The nested type is reached through its enclosing class. It is created on its own, and
		// linking it to a parent is left to the caller through the parent's accessor.
		return new CartaPorte.FiguraTransporte();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.FiguraTransporte.TiposFigura}
	 * 
	 */
	public CartaPorte.FiguraTransporte.TiposFigura createCartaPorteFiguraTransporteTiposFigura() {
		// Several figure entries can exist under one FiguraTransporte, so each call gives a
		// separate object to add to the parent's collection.
		return new CartaPorte.FiguraTransporte.TiposFigura();
	}

	/**
	 * Create an instance of {@link CartaPorte.Mercancias}
	 * 
	 */
	public CartaPorte.Mercancias createCartaPorteMercancias() {
		// The goods node sits under the root CartaPorte and groups the per-mode transport sections
		// as well as the individual goods lines.
		return new CartaPorte.Mercancias();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.TransporteFerroviario}
	 * 
	 */
	public CartaPorte.Mercancias.TransporteFerroviario createCartaPorteMercanciasTransporteFerroviario() {
		// The rail section is one of the transport-mode children under Mercancias. Building it
		// does not attach it, so an unattached instance is never marshalled.
		return new CartaPorte.Mercancias.TransporteFerroviario();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.TransporteFerroviario.Carro}
	 * 
	 */
	public CartaPorte.Mercancias.TransporteFerroviario.Carro createCartaPorteMercanciasTransporteFerroviarioCarro() {
		return new CartaPorte.Mercancias.TransporteFerroviario.Carro();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.TransporteMaritimo}
	 * 
	 */
	public CartaPorte.Mercancias.TransporteMaritimo createCartaPorteMercanciasTransporteMaritimo() {
		return new CartaPorte.Mercancias.TransporteMaritimo();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.TransporteMaritimo.Contenedor}
	 * 
	 */
	public CartaPorte.Mercancias.TransporteMaritimo.Contenedor createCartaPorteMercanciasTransporteMaritimoContenedor() {
		// This container type belongs to the maritime branch. The rail branch has its own
		// container type, which is created by a different method below.
		return new CartaPorte.Mercancias.TransporteMaritimo.Contenedor();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.TransporteMaritimo.Contenedor.RemolquesCCP}
	 * 
	 */
	public CartaPorte.Mercancias.TransporteMaritimo.Contenedor.RemolquesCCP createCartaPorteMercanciasTransporteMaritimoContenedorRemolquesCCP() {
		// The maritime container's trailer wrapper has a name that differs from the road transport
		// one, and each must come from its own factory method.
		return new CartaPorte.Mercancias.TransporteMaritimo.Contenedor.RemolquesCCP();
	}

	/**
	 * Create an instance of {@link CartaPorte.Mercancias.Autotransporte}
	 * 
	 */
	public CartaPorte.Mercancias.Autotransporte createCartaPorteMercanciasAutotransporte() {
		// The road transport section holds the vehicle identification, the insurance data and an
		// optional trailers wrapper, all of which are created by separate methods.
		return new CartaPorte.Mercancias.Autotransporte();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.Autotransporte.Remolques}
	 * 
	 */
	public CartaPorte.Mercancias.Autotransporte.Remolques createCartaPorteMercanciasAutotransporteRemolques() {
		return new CartaPorte.Mercancias.Autotransporte.Remolques();
	}

	/**
	 * Create an instance of {@link CartaPorte.Mercancias.Mercancia}
	 * 
	 */
	public CartaPorte.Mercancias.Mercancia createCartaPorteMercanciasMercancia() {
		return new CartaPorte.Mercancias.Mercancia();
	}

	/**
	 * Create an instance of {@link CartaPorte.Ubicaciones}
	 * 
	 */
	public CartaPorte.Ubicaciones createCartaPorteUbicaciones() {
		// Locations are kept in a wrapper element, and each location entry is created on its own
		// before being added to the wrapper.
		return new CartaPorte.Ubicaciones();
	}

	/**
	 * Create an instance of {@link CartaPorte.Ubicaciones.Ubicacion}
	 * 
	 */
	public CartaPorte.Ubicaciones.Ubicacion createCartaPorteUbicacionesUbicacion() {
		return new CartaPorte.Ubicaciones.Ubicacion();
	}

	/**
	 * Create an instance of {@link CartaPorte.RegimenesAduaneros}
	 * 
	 */
	public CartaPorte.RegimenesAduaneros createCartaPorteRegimenesAduaneros() {
		// The customs regimes wrapper is a direct child of CartaPorte, not of Mercancias.
		return new CartaPorte.RegimenesAduaneros();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte}
	 * 
	 */
	public CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte createCartaPorteFiguraTransporteTiposFiguraPartesTransporte() {
		// Transport parts are nested under a single figure entry, so they need a TiposFigura
		// instance to be attached to.
		return new CartaPorte.FiguraTransporte.TiposFigura.PartesTransporte();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.FiguraTransporte.TiposFigura.Domicilio}
	 * 
	 */
	public CartaPorte.FiguraTransporte.TiposFigura.Domicilio createCartaPorteFiguraTransporteTiposFiguraDomicilio() {
		// This address type belongs to a figure and is distinct from the location address created
		// further down, even though the simple names match.
		return new CartaPorte.FiguraTransporte.TiposFigura.Domicilio();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.TransporteAereo}
	 * 
	 */
	public CartaPorte.Mercancias.TransporteAereo createCartaPorteMercanciasTransporteAereo() {
		return new CartaPorte.Mercancias.TransporteAereo();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.TransporteFerroviario.DerechosDePaso}
	 * 
	 */
	public CartaPorte.Mercancias.TransporteFerroviario.DerechosDePaso createCartaPorteMercanciasTransporteFerroviarioDerechosDePaso() {
		return new CartaPorte.Mercancias.TransporteFerroviario.DerechosDePaso();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor}
	 * 
	 */
	public CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor createCartaPorteMercanciasTransporteFerroviarioCarroContenedor() {
		// The rail car container is a different class from the maritime container, despite sharing
		// the simple name Contenedor.
		return new CartaPorte.Mercancias.TransporteFerroviario.Carro.Contenedor();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.TransporteMaritimo.Contenedor.RemolquesCCP.RemolqueCCP}
	 * 
	 */
	public CartaPorte.Mercancias.TransporteMaritimo.Contenedor.RemolquesCCP.RemolqueCCP createCartaPorteMercanciasTransporteMaritimoContenedorRemolquesCCPRemolqueCCP() {
		return new CartaPorte.Mercancias.TransporteMaritimo.Contenedor.RemolquesCCP.RemolqueCCP();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular}
	 * 
	 */
	public CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular createCartaPorteMercanciasAutotransporteIdentificacionVehicular() {
		return new CartaPorte.Mercancias.Autotransporte.IdentificacionVehicular();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.Autotransporte.Seguros}
	 * 
	 */
	public CartaPorte.Mercancias.Autotransporte.Seguros createCartaPorteMercanciasAutotransporteSeguros() {
		return new CartaPorte.Mercancias.Autotransporte.Seguros();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.Autotransporte.Remolques.Remolque}
	 * 
	 */
	public CartaPorte.Mercancias.Autotransporte.Remolques.Remolque createCartaPorteMercanciasAutotransporteRemolquesRemolque() {
		// Each trailer entry goes inside the Remolques wrapper created above, never straight into
		// Autotransporte.
		return new CartaPorte.Mercancias.Autotransporte.Remolques.Remolque();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.Mercancia.DocumentacionAduanera}
	 * 
	 */
	public CartaPorte.Mercancias.Mercancia.DocumentacionAduanera createCartaPorteMercanciasMercanciaDocumentacionAduanera() {
		// Customs documentation, identification guides, quantity transported and detail objects
		// are all children of one goods line, and each line needs its own instances.
		return new CartaPorte.Mercancias.Mercancia.DocumentacionAduanera();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.Mercancia.GuiasIdentificacion}
	 * 
	 */
	public CartaPorte.Mercancias.Mercancia.GuiasIdentificacion createCartaPorteMercanciasMercanciaGuiasIdentificacion() {
		return new CartaPorte.Mercancias.Mercancia.GuiasIdentificacion();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.Mercancia.CantidadTransporta}
	 * 
	 */
	public CartaPorte.Mercancias.Mercancia.CantidadTransporta createCartaPorteMercanciasMercanciaCantidadTransporta() {
		return new CartaPorte.Mercancias.Mercancia.CantidadTransporta();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.Mercancias.Mercancia.DetalleMercancia}
	 * 
	 */
	public CartaPorte.Mercancias.Mercancia.DetalleMercancia createCartaPorteMercanciasMercanciaDetalleMercancia() {
		return new CartaPorte.Mercancias.Mercancia.DetalleMercancia();
	}

	/**
	 * Create an instance of {@link CartaPorte.Ubicaciones.Ubicacion.Domicilio}
	 * 
	 */
	public CartaPorte.Ubicaciones.Ubicacion.Domicilio createCartaPorteUbicacionesUbicacionDomicilio() {
		// The location address must be attached to a single Ubicacion, and it is not
		// interchangeable with the figure Domicilio class.
		return new CartaPorte.Ubicaciones.Ubicacion.Domicilio();
	}

	/**
	 * Create an instance of
	 * {@link CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP}
	 * 
	 */
	public CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP createCartaPorteRegimenesAduanerosRegimenAduaneroCCP() {
		// Each customs regime entry is added to the RegimenesAduaneros wrapper created earlier.
		return new CartaPorte.RegimenesAduaneros.RegimenAduaneroCCP();
	}

}
