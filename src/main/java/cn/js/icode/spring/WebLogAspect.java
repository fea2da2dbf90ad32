/*
 * Logs the OperationLog that controller handling left in the current request's "log" attribute,
 * after any controller method returns normally. If that log has no user name, it fills one in from
 * the request's user JSON before writing it. Any exception here is logged as an error and not
 * rethrown, so the controller's result is passed on unchanged.
 */
package cn.js.icode.spring;

import cn.js.icode.common.CommonMPI;
import cn.js.icode.common.data.StatusCode;
import cn.js.icode.common.log.Logger;
import cn.js.icode.common.log.OperationLog;

import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * WEB日志
 *
 */
@Aspect
@Component
public class WebLogAspect {
	private Logger logger = Logger.getInstance(getClass()); 
    /**
     * Matches every method of types in any package named controller, at any depth below
     * cn.js.icode.
     */
    @Pointcut("(execution (* cn.js.icode..controller..*(..)))")
    public void webLog() {}
    @Before("webLog()")
    public void doBefore(JoinPoint joinPoint) {

    }
    @AfterReturning(returning = "res", pointcut = "webLog()")
    public void doAfterReturning(Object res) {   
    	try{
	    	ServletRequestAttributes attributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes() ;
	    	// No request is bound to this thread, for example on a call made outside web handling,
	    	// so there is nothing to log.
	    	if(null == attributes)return; 
	        HttpServletRequest request = attributes.getRequest();
	        Object obj = request.getAttribute("log");
	        if(obj != null && obj instanceof OperationLog){
	        	OperationLog ol = (OperationLog)obj;
	        	String userName = ol.getUserName();
	        	// A name that is null or only whitespace counts as missing. It stays unset if the
	        	// user JSON lacks "userName".
	        	if(userName == null || userName.trim().length() == 0){
	        		JSONObject juser = CommonMPI.getJSONUser(request);
	        		if(juser != null && juser.containsKey("userName"))
	        			ol.setUserName(juser.getString("userName"));
	        	}
	        	logger.log(ol);
	        }
    	}catch(Exception ex){
    		logger.log(StatusCode.LOG_ERROR, ex);
    	}
    }
}
