/*
 * A no-argument, no-result callback that callers can pass as a lambda.
 */
package com.obvivia.facturable.fx.utilis;

@FunctionalInterface
public interface Action {
	void execute();
}
