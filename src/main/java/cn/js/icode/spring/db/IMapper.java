/*
 * Generic MyBatis mapper contract. Its @Param names data, where, appendix and pagination are the
 * names that mapping statements must use to reach each argument.
 */
package cn.js.icode.spring.db;

import cn.js.icode.common.data.Pagination;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 通用MyBatis映射接口
 * @param <T> 实体类型
 */
public interface IMapper<T> {
    int insert(@Param("data")T data);
    int delete(@Param("where")T data, @Param("appendix")String appendix);
    T getObject(@Param("where")T data, @Param("appendix")String appendix);
    /**
     * The entity that selects rows and the entity holding the new values are passed separately.
     */
    int update(@Param("where")T where,@Param("appendix")String appendix, @Param("data")T data);
    List<T> list(@Param("where")T where, @Param("appendix")String appendix, @Param("pagination")Pagination pagination);
    int count(@Param("where")T where, @Param("appendix")String appendix);
}
