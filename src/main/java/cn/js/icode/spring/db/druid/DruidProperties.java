/*
 * Holds the connection settings of one Druid pool. RWDataSourceConfig reads them through
 * IRWDBEnvProperties and copies them one by one into a new DruidDataSource, so every field left
 * unset reaches the pool as null.
 */
package cn.js.icode.spring.db.druid;

/**
 * 一个 Druid 连接池的配置
 */
public class DruidProperties {
    private String url;
    private String username;
    private String password;
    private String driverClassName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }
}
