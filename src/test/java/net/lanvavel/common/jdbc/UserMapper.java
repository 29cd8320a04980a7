/*
 * Annotated MyBatis statements on T_USER. The tests call them by NS plus the method name instead
 * of through a mapper proxy, so the method names serve as the statement ids.
 */
package net.lanvavel.common.jdbc;

import java.util.List;
import java.util.Map;

import net.lanvavel.common.shared.model.UserModelData;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/** The tests' MyBatis mapper on the table T_USER. */
public interface UserMapper {
	/**
	 * Ends in a dot, so NS + "selectUser" forms the full statement id.
	 */
	String NS = "net.lanvavel.common.jdbc.UserMapper.";

	@Select("SELECT USER_ID userId, USER_NM userNm FROM T_USER WHERE USER_ID = #{userId}")
	UserModelData selectUser(String userId);

	@Select("SELECT USER_ID userId, USER_NM userNm FROM T_USER ORDER BY USER_ID")
	List<UserModelData> selectUsers();

	/**
	 * Oracle-style paging: rowSeq numbers the sorted rows and totCnt repeats the total on every
	 * row. offset and limit are read from the params map, for example 2 and 4 for page 2 of size
	 * 2.
	 */
	@Select("SELECT * FROM (SELECT ROWNUM rowSeq, COUNT(1) OVER() totCnt, ORG.* FROM"
			+ " (SELECT USER_ID userId, USER_NM userNm FROM T_USER ORDER BY USER_ID) ORG) T"
			+ " WHERE rowSeq > #{offset} AND rowSeq <= #{limit}")
	List<UserModelData> selectUserPage(Map<String, Object> params);

	@Insert("INSERT INTO T_USER (USER_ID, USER_NM) VALUES (#{userId}, #{userNm})")
	int insertUser(UserModelData user);

	@Update("UPDATE T_USER SET USER_NM = #{userNm} WHERE USER_ID = #{userId}")
	int updateUser(UserModelData user);

	@Delete("DELETE FROM T_USER WHERE USER_ID = #{userId}")
	int deleteUser(String userId);
}
