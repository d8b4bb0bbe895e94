/*
 * Declares only a static SLF4J logger and no other members, so it has no behavior to call.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Fhoy32 {

  private static final Logger log = LoggerFactory.getLogger(Fhoy32.class);

}
