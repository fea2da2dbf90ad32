/*
 * Sets the current thread's read-only flag in DbContextHolder before any method annotated
 * @ReadConnection (true) or @WriteConnection (false) runs. The routing data source reads this flag
 * to pick a pool, and @Order(0) gives this aspect a high precedence so the flag is set before a
 * connection is taken.
 */
package cn.js.icode.spring.db;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 按 @ReadConnection / @WriteConnection 选择读库或写库, 先于事务执行
 */
@Aspect
@Component
@Order(0)
public class ConnectionAspect {

    @Before("@annotation(cn.js.icode.spring.db.ReadConnection)")
    public void read() {
        DbContextHolder.setReadOnly(true);
    }

    @Before("@annotation(cn.js.icode.spring.db.WriteConnection)")
    public void write() {
        DbContextHolder.setReadOnly(false);
    }
}
