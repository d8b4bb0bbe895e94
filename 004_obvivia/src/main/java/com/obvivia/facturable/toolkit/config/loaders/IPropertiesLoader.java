/*
 * Common contract for configuration sources: cargar returns the loaded Properties or fails with
 * FacturableConfigException.
 */
package com.obvivia.facturable.toolkit.config.loaders;

import com.obvivia.facturable.toolkit.config.FacturableConfigException;

import java.util.Properties;

public interface IPropertiesLoader {

    Properties cargar() throws FacturableConfigException;
}
