/*
 * Maps each operation mode to its configuration string. fromString looks a mode up by that string
 * and falls back to LOCAL.
 */
package com.obvivia.facturable.fx.domain;

import java.util.Arrays;

public enum OperationMode {

  EN_LINEA ("rest"),
  LOCAL("local");

  private final String mode;

  OperationMode(String mode) {
    this.mode = mode;
  }

  public String getMode() {
    return mode;
  }

  /**
   * Matching is exact and case-sensitive, so "REST", an unknown string or null all yield LOCAL.
   */
  public static OperationMode fromString(String mode) {
    return Arrays.stream(OperationMode.values())
        .filter(x -> x.mode.equals(mode))
        .findFirst()
        .orElse(OperationMode.LOCAL);
  }
}
