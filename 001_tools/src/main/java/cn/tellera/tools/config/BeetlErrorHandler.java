package cn.tellera.tools.config;

import org.beetl.core.ReThrowConsoleErrorHandler;

/**
 * 模板出错时打印并抛出BeetlException，由代码生成控制层返回错误信息
 */
public class BeetlErrorHandler extends ReThrowConsoleErrorHandler {
}
