package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.combustible;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The registry marks this class for JAXBContext when the context is built from the package. Every
 * type in this package that gets marshalled goes through one of these factory methods.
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
	 * Create an instance of {@link EstadoDeCuentaCombustible }
	 * 
	 */
	public EstadoDeCuentaCombustible createEstadoDeCuentaCombustible() {
		// A new root instance starts with every attribute null. Version and TipoOperacion then
		// report their fixed defaults only through their getters.
		return new EstadoDeCuentaCombustible();
	}

	/**
	 * Create an instance of {@link EstadoDeCuentaCombustible.Conceptos }
	 * 
	 */
	public EstadoDeCuentaCombustible.Conceptos createEstadoDeCuentaCombustibleConceptos() {
		return new EstadoDeCuentaCombustible.Conceptos();
	}

	/**
	 * Create an instance of {@link EstadoDeCuentaCombustible.Conceptos.ConceptoEstadoDeCuentaCombustible }
	 * 
	 */
	public EstadoDeCuentaCombustible.Conceptos.ConceptoEstadoDeCuentaCombustible createEstadoDeCuentaCombustibleConceptosConceptoEstadoDeCuentaCombustible() {
		return new EstadoDeCuentaCombustible.Conceptos.ConceptoEstadoDeCuentaCombustible();
	}

	/**
	 * Create an instance of {@link EstadoDeCuentaCombustible.Conceptos.ConceptoEstadoDeCuentaCombustible.Traslados }
	 * 
	 */
	public EstadoDeCuentaCombustible.Conceptos.ConceptoEstadoDeCuentaCombustible.Traslados createEstadoDeCuentaCombustibleConceptosConceptoEstadoDeCuentaCombustibleTraslados() {
		// Traslados has to be created separately and set on each concept, because the concept
		// class never builds it on its own.
		return new EstadoDeCuentaCombustible.Conceptos.ConceptoEstadoDeCuentaCombustible.Traslados();
	}

	/**
	 * Create an instance of
	 * {@link EstadoDeCuentaCombustible.Conceptos.ConceptoEstadoDeCuentaCombustible.Traslados.Traslado }
	 * 
	 */
	public EstadoDeCuentaCombustible.Conceptos.ConceptoEstadoDeCuentaCombustible.Traslados.Traslado createEstadoDeCuentaCombustibleConceptosConceptoEstadoDeCuentaCombustibleTrasladosTraslado() {
		return new EstadoDeCuentaCombustible.Conceptos.ConceptoEstadoDeCuentaCombustible.Traslados.Traslado();
	}

}
