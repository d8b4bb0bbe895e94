/*
 * Reuses BeetlSQL's H2 dialect unchanged under this package, adding no overrides.
 */
package com.frame.db.style;

public class H2Style extends org.beetl.sql.core.db.H2Style {
}
