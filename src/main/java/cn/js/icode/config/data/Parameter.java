/*
 * Mutable bean for one configuration parameter, a named string value scoped to a module; all
 * fields start null and the setters accept any value, including null.
 */
package cn.js.icode.config.data;

/**
 * 配置的参数
 */
public class Parameter {
	private String module = null;//模块
	private String parameterName = null;//参数名
	private String parameterValue = null;//参数值

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
}
