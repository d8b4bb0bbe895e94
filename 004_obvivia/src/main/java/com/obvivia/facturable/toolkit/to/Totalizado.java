/*
 * Foliado entity that also reports subtotal and total as BigDecimal amounts.
 */
package com.obvivia.facturable.toolkit.to;

import java.math.BigDecimal;

public interface Totalizado extends Foliado{
    BigDecimal getSubtotal();
    BigDecimal getTotal();
}
