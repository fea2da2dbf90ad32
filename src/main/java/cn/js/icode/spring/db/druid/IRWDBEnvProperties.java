/*
 * Common accessors for the druid and key DruidProperties shared by the per-environment property
 * beans.
 */
package cn.js.icode.spring.db.druid;

public interface IRWDBEnvProperties{
	void setDruid(DruidProperties druid);
	DruidProperties getDruid();
	DruidProperties getKey();
    void setKey(DruidProperties key);
}
