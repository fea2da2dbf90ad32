/*
 * Turns on annotation-driven transactions and registers a bean named transactionManager that wraps
 * the injected DataSource in Spring's JDBC transaction manager. The class shares its simple name
 * with that Spring type, so the factory method refers to the Spring class by its fully qualified
 * name.
 */
package cn.js.icode.spring.db;

import cn.js.icode.common.data.StatusCode;
import cn.js.icode.common.log.Logger;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class DataSourceTransactionManager extends DataSourceTransactionManagerAutoConfiguration{
	private Logger logger = Logger.getInstance(this.getClass());
    @Resource
    private  DataSource dataSource;
 
    @Bean(name="transactionManager")
    public org.springframework.jdbc.datasource.DataSourceTransactionManager transactionManagers() {
    	// Logged once, when Spring creates the bean.
    	logger.log(StatusCode.SUCCESS,"-------------------- transactionManager init ---------------------");
        return new org.springframework.jdbc.datasource.DataSourceTransactionManager(dataSource);
    }
}
