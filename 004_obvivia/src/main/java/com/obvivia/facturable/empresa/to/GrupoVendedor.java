/*
 * Adds no members, so all its state and behavior come from Catalogo.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.toolkit.to.Catalogo;

public class GrupoVendedor extends Catalogo {
}
