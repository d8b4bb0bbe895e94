/*
 * Marks an entity that also exposes a date-time through getFecha.
 */
package com.obvivia.facturable.toolkit.to;

import java.time.LocalDateTime;

public interface Fechado extends IEntity{
    LocalDateTime getFecha();
}
