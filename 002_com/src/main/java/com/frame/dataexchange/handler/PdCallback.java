/*
 * Inherits DruidPasswordCallback unchanged, giving it a class in this package.
 */
package com.frame.dataexchange.handler;

import com.alibaba.druid.util.DruidPasswordCallback;

public class PdCallback extends DruidPasswordCallback {
}
