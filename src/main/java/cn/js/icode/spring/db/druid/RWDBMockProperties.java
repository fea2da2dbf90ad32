/*
 * Binds application.druid.* and application.key.* into two DruidProperties fields through the
 * setters, reading application-mock.properties from the classpath. The bean is created only under
 * the mock profile, and a field stays null when no matching properties exist.
 */
package cn.js.icode.spring.db.druid;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Profile({"mock"})
@Component 
@PropertySource("classpath:application-mock.properties")
@ConfigurationProperties(prefix = "application")
public class RWDBMockProperties implements IRWDBEnvProperties{
	private DruidProperties druid;
	private DruidProperties key;
	@Override
    public DruidProperties getKey() {
        return key;
    }

    @Override
    public void setKey(DruidProperties key) {
        this.key = key;
    }
	@Override
	public DruidProperties getDruid() {
		return druid;
	}
	@Override
	public void setDruid(DruidProperties druid) {
		this.druid = druid;
	}
}
