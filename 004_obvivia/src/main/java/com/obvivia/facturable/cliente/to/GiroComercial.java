/*
 * Subclass of Catalogo adding no members, giving this catalog its own type.
 */
package com.obvivia.facturable.cliente.to;

import com.obvivia.facturable.toolkit.to.Catalogo;

public class GiroComercial extends Catalogo {
}
