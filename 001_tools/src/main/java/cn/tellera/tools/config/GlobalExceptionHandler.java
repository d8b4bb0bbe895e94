/*
 * Turns exceptions thrown by any controller into a JsonResult body carrying code 500 and a
 * message, so clients always receive the JSON envelope instead of an error page. Validation
 * failures get their own handler, which trims the message down to the bracketed default text.
 * Static helpers build a short stack trace that keeps only frames from the application's own
 * packages.
 */
package cn.tellera.tools.config;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 全局异常处理
 */

@ControllerAdvice
@ResponseBody
public class GlobalExceptionHandler {
	private final static Logger log = LoggerFactory
			.getLogger(GlobalExceptionHandler.class);

	/**
	 * 全局异常捕获
	 */
	@ExceptionHandler(Exception.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonResult exceptionHandler(Exception e) {
		// The HTTP status stays 200 because of @ResponseStatus(OK), so callers must check the code
		// field in the body to detect failure.
		e.printStackTrace();
		return new JsonResult(HttpStatus.INTERNAL_SERVER_ERROR.value(),e.getMessage());
	}

	/**
	 * 处理@Validated的异常 不做处理 只做返回
	 *
	 * @param req
	 * @param e
	 * @return JsonResult
	 */
	@ExceptionHandler
	public JsonResult methodArgumentNotValidExceptionHandler(final HttpServletRequest req,final MethodArgumentNotValidException e) {
		log.warn("Url:{},Method:{} .\nController called error!Catch in ErrorHandler", req.getRequestURI(), req.getMethod(), e);
		String message = "";
		try {
			 // For a message ending "[must not be blank]]", the slice starts after the last "["
			 // and stops before the index of the last "]" minus one, which drops both closing
			 // brackets and leaves "must not be blank".
			 message = e.getMessage().substring(e.getMessage().lastIndexOf("[")+1,e.getMessage().lastIndexOf("]")-1);
		} catch (Exception e2) {
			// A message with no "]" gives a negative end index and throws, so the message stays
			// empty rather than failing the handler.
			log.error("@Validated截取异常信息失效,已重置,所有异常信息为:{}", e.getMessage());
		}
		return new JsonResult(HttpStatus.INTERNAL_SERVER_ERROR.value(),message);
	}
	
	
	
	
	
	
	/**
	 * 获取捕获异常中指定程序包名的堆栈信息，简洁
	 */
	public static StringBuilder getStackTraceContainsPkgName(Exception e) {
		// Fixes the prefix so that only frames from this application's own classes are kept.
		String packageName = "cn.tellera";
		return getStackTraceContainsPkgName(e,packageName);
	}
	
	
	/**
	 * 获取捕获异常中指定程序包名的堆栈信息，简洁
	 */
	private static StringBuilder getStackTraceContainsPkgName(Exception e, String packageName) {
		// Starts with the exception message, then adds one "class - method - line" entry for each
		// frame whose class name starts with the prefix, keeping the original frame order.
		StringBuilder exceptionContent = new StringBuilder(e.getMessage() + "\n异常堆栈：");
		// 遍历堆栈信息中的每个StackTraceElement
		for (StackTraceElement stackTraceElement : e.getStackTrace()) {
			// 判断堆栈元素的类名是否以指定的程序包名开头
			if (stackTraceElement.getClassName().startsWith(packageName)) {
				// 将堆栈元素添加到自定义消息中，只包含指定的程序包及类名、方法名、行号
				exceptionContent.append("\n ").append(stackTraceElement.getClassName()).append(" - ")
						.append(stackTraceElement.getMethodName()).append(" - ")
						.append(stackTraceElement.getLineNumber());
			}
		}
		return exceptionContent;
	}
	



	
}
