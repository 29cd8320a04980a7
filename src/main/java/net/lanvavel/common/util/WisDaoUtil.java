/*
 * Runs JDBC work against an Oracle database: it obtains connections from JNDI or DriverManager,
 * executes queries and updates, and maps each row into a WisModelData keyed by column label.
 * Without parameters a plain Statement runs the SQL; otherwise a PreparedStatement is bound by
 * each value's runtime type through setParameter. Statements and result sets are closed here,
 * connections never. On failure, getQueryString rebuilds the SQL with inlined parameters for the
 * error message.
 */
package net.lanvavel.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import net.lanvavel.common.shared.model.PagingConfig;
import net.lanvavel.common.shared.model.WisModelData;

import oracle.sql.CLOB;

import org.apache.commons.fileupload.FileItem;

public class WisDaoUtil {

	private static WisDaoUtil instance;

	public static WisDaoUtil get() {
		if (instance == null) {
			instance = new WisDaoUtil();
		}
		return instance;
	}

	private WisDaoUtil() {
	}

	/**
	 * DataSource 객체를 jndi에서 가져옴
	 * @param jndi
	 * @return
	 * @throws Exception
	 */
	public DataSource getDataSource(String jndi) throws Exception {

		Context initContext = new InitialContext();

		if (initContext == null) {
			throw new Exception("No Context:" + jndi);
		}

		// The name is looked up under the java:/comp/env context, so jndi is relative to it.
		Context envContext = (Context) initContext.lookup("java:/comp/env");
		DataSource dataSource = (DataSource) envContext.lookup(jndi);
		return dataSource;
	}

	/**
	 * Connection 객체를 직접 생성
	 * @param driver
	 * @param url
	 * @param user
	 * @param password
	 * @return
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public Connection getConnection(String driver, String url, String user, String password) throws ClassNotFoundException, SQLException {
		// Loading the driver class lets it register with DriverManager before the connection is
		// requested.
		Class.forName(driver);
		return DriverManager.getConnection(url, user, password);
	}

	/**
	 * DB Connection을 jndi에서 직접 가져옴
	 * @return
	 */
	public Connection getConnection(String jndi) throws Exception {
		return getDataSource(jndi).getConnection();
	}

	/**
	 * Oracle Connection이 사용 가능한지 확인
	 * @param conn
	 * @return
	 */
	public boolean testOraConnection(Connection conn) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// True only when the probe against Oracle's dual table returns a row; a SQLException
			// prints its trace and gives false. The connection stays open.
			pstmt = conn.prepareStatement("select 'true' from dual");
			rs = pstmt.executeQuery();
			if(rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public <D extends WisModelData> List<D> getQueriedList(Connection conn, String sql
			, Class<D> clazz, Object... params) throws Exception {

		List<D> list = new ArrayList<D>();
		Statement stmt = null;
        ResultSet rs = null;
        try {
            // No extra arguments means a plain Statement; the casts below hold because the other
            // branch always stores a PreparedStatement.
            if (params.length == 0) {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(sql);
            } else {
                stmt = conn.prepareStatement(sql);
                setParameters((PreparedStatement) stmt, params);
                rs = ((PreparedStatement) stmt).executeQuery();
            }


    		while(rs.next()) {
    			D data = buildModelData(rs, clazz);
    			list.add(data);
    		}

    		return list;

        }
        catch (Exception e) {
        	// Any failure, including one from buildModelData, is rethrown with the SQL and its
        	// inlined parameters in the message.
        	throw new Exception("ComDao.getQueriedList error\n" + getQueryString(sql, params), e);
        }
        finally {
            // Close failures are ignored so they cannot replace the result or the original
            // exception.
            try {
            	if (rs != null) {
            		rs.close();
            	}
            } catch (SQLException e) {}
            try {
                if (stmt != null) {
                	stmt.close();
                }
            } catch (SQLException e) {}
        }
	}

	public <D extends WisModelData> D getQueriedOne(Connection conn, String sql
			, Class<D> clazz, Object... params) throws Exception {

		// All rows are fetched before the count check: zero rows give null, and more than one
		// throws.
		List<D> list = getQueriedList(conn, sql, clazz, params);
		if (list.size() == 0) {
			return null;
		}
		else if (list.size() > 1) {
			throw new Exception("one more datas : " + list.size());
		}
		return list.get(0);
	}

	/**
	 * Returns the driver's affected-row count; failures are rethrown with the inlined SQL as in
	 * getQueriedList.
	 */
	public int update(Connection conn, String sql, Object... params) throws Exception {

		int affectedRows = -1;

		Statement stmt = null;
		try {
            if (params.length == 0) {
                stmt = conn.createStatement();
                affectedRows = stmt.executeUpdate(sql);
            }
            else {
            	stmt = conn.prepareStatement(sql);
            	setParameters((PreparedStatement)stmt, params);
                affectedRows = ((PreparedStatement) stmt).executeUpdate();
            }

        } catch (Exception e) {
        	throw new Exception("ComDao.updateData error\n" + getQueryString(sql, params), e);
        }
        finally {
            try {
                if (stmt != null) {
                	stmt.close();
                }
            } catch (SQLException e) {}
        }

		return affectedRows;
	}

	public <D extends WisModelData> D buildModelData(ResultSet rs, Class<D> clazz) throws Exception {
		D data = clazz.newInstance();
		// Columns go into the map returned by data.getProperties().
		buildModelData(rs, data.getProperties());

		return data;
	}

	/**
	 * Keys are the column labels the metadata reports, so a repeated name overwrites the earlier
	 * value.
	 */
	public void buildModelData(ResultSet rs, Map<String, Object> map) throws SQLException {

		ResultSetMetaData metaData = rs.getMetaData();

		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			int colType = metaData.getColumnType(i);
			String colName = metaData.getColumnLabel(i);
			// CLOB columns are read whole into a String.
			if ((colType == Types.VARCHAR) || (colType == Types.CHAR) || (colType == Types.CLOB)) {
				String value = rs.getString(i);
				map.put(colName, value);
			}
			else if (colType == Types.NUMERIC) {

				// Scale 0 or -127 reads the column as Long, any other scale as Double. getLong and
				// getDouble return 0 for SQL NULL, so a null number is stored as 0.
				if ((metaData.getScale(i) == 0) || (metaData.getScale(i) == -127)) {
					Long value = Long.valueOf(rs.getLong(i));
					map.put(colName, value);
				}
				else {
					Double value = Double.valueOf(rs.getDouble(i));
					map.put(colName, value);
				}

			}
			else if (colType == Types.TIMESTAMP) {
				// Timestamp is a Date subclass; columns reported as Types.DATE fall through to
				// getObject.
				Date value = rs.getTimestamp(i);
				map.put(colName, value);
			}
			else if (colType == Types.BLOB) {
				// Read now, because the result set is closed before the caller reads the stream.
				byte[] bytes = rs.getBytes(i);
				InputStream value = bytes == null ? null : new ByteArrayInputStream(bytes);
				map.put(colName, value);
			}
			else {
				Object value = rs.getObject(i);
				map.put(colName, value);
			}

		}
	}

	/**
	 * Integer, Date, null and other unmatched values go through setObject.
	 */
	protected void setParameter(PreparedStatement pstmt, int index, Object value) throws SQLException {
        if (value instanceof String) {
            pstmt.setString(index, (String) value);
        } else if (value instanceof Long) {
            pstmt.setLong(index, (Long) value);
        } else if (value instanceof Double) {
            pstmt.setDouble(index, (Double) value);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            pstmt.setBinaryStream(index, bais, bytes.length);
        } else if (value instanceof FileItem) {
        	try {
        		FileItem item = (FileItem) value;
        		// The size is cast to int. An IOException prints its trace and leaves this index
        		// unbound.
        		pstmt.setBinaryStream(index, item.getInputStream(), (int) item.getSize());
        	}
        	catch (IOException e) {
        		e.printStackTrace();
        	}
        } else {
            // 그 외 타입은 setObject 사용
            pstmt.setObject(index, value);
        }
    }

	protected void setParameters(PreparedStatement pstmt, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            // JDBC indexes start at 1, so params[0] binds to the first "?".
            setParameter(pstmt, i + 1, params[i]);
        }
    }

	/**
	 * Quotes are doubled, so "it's" becomes 'it''s'. A Date becomes an Oracle TO_DATE call on a
	 * 14-digit stamp. Long and Double are written bare, and other types are quoted, so Integer 5
	 * becomes '5'.
	 */
	public String toQueryValue(Object value) {
        String result = "";
        if (value == null) {
            result = "NULL";
        } else if (value instanceof String) {
            result = String.format("'%s'", ((String) value).replace("'", "''"));
        } else if (value instanceof Long) {
            result = String.valueOf(value);
        } else if (value instanceof Double) {
            result = String.valueOf(value);
        } else if (value instanceof Date) {
        	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            result = "TO_DATE('" + format.format(value) + "', 'YYYYMMDDHH24MISS')";
        } else {
            result = String.format("'%s'", value.toString().replace("'", "''"));
        }

        return result;
    }

    public String getQueryString(String sql, Object... params) {
        StringBuilder queryString = new StringBuilder();
        int delimCnt = 0;
        // Each chunk is followed by the next parameter, the last chunk included. For "select *
        // from t where a=? and b=?" with "x" and 5L the chunks are "select * from t where a=" and
        // " and b=", giving "... a='x' and b=5". Empty chunks are skipped, and a "?" inside a
        // literal counts as a placeholder.
        StringTokenizer tokenizer = new StringTokenizer(String.valueOf(sql), "?");
        while(tokenizer.hasMoreTokens()) {
            String oneChunk = tokenizer.nextToken();
            queryString.append(oneChunk);

            if (params.length > delimCnt) {
            	queryString.append(toQueryValue(params[delimCnt++]));
            }
            else {
                // Once parameters run out, NULL is written only between chunks, so a placeholder
                // after the last chunk gets nothing.
                if (tokenizer.hasMoreTokens()) {
                	queryString.append("NULL");
                }
            }
        }
        return queryString.toString();
    }

    /**
     * paging 쿼리를 생성
     * @param sql
     * @param inline
     * @param config
     * @return
     */
    public String getPagingQueryString(String sql, boolean inline, PagingConfig config) {

    	StringBuilder pagingSql = new StringBuilder();

		if (inline) {
	    	pagingSql.append(" SELECT ORG.*");
			pagingSql.append(" FROM (");
	    	// The first space of the trimmed query is replaced, so "SELECT a FROM t" becomes
	    	// "SELECT ROWNUM rowSeq,  COUNT(1) OVER() totCnt, a FROM t". The query must start with
	    	// a keyword and a space.
	    	pagingSql.append(sql.trim().replaceFirst(" ", " ROWNUM rowSeq,  COUNT(1) OVER() totCnt, "));
			pagingSql.append(" ) ORG");
			// Rows after the offset up to the limit are kept, so the limit is the last row number:
			// offset 20 with limit 30 returns rows 21 to 30. totCnt gives every row the inner
			// query's full count.
			pagingSql.append(" WHERE rowSeq > " + config.getOffset());
			pagingSql.append(" \tAND rowSeq <= " + config.getLimit());
		}
		else {
			pagingSql.append(" SELECT TEMP.*");
			pagingSql.append(" FROM (");
			// ROWNUM numbers the rows of the finished inner query here, so an ORDER BY inside sql
			// is applied before numbering.
			pagingSql.append(" \tSELECT  ROWNUM rowSeq,  COUNT(1) OVER() totCnt, ORG.*");
			pagingSql.append(" \tFROM (");
			pagingSql.append(sql);
			pagingSql.append(" \t\t) ORG");
			pagingSql.append(" \t) TEMP");
			pagingSql.append(" WHERE rowSeq > " + config.getOffset());
			pagingSql.append(" \tAND rowSeq <= " + config.getLimit());
		}

		return pagingSql.toString();
	}

	public String toString(CLOB clob) throws SQLException, IOException {
		StringBuilder result = new StringBuilder();
		int readSize = 30000;
		// getSubString positions start at 1. A 70000-character CLOB is read as (1, 30000), (30001,
		// 30000) and (60001, 10000); len then turns negative and the loop ends.
		long len = clob.length();
		long cursor = 1L;

		while (len > 0) {
			if (len < readSize) {
				result.append(clob.getSubString(cursor, (int) len));
			}
			else {
				result.append(clob.getSubString(cursor, readSize));
			}

			cursor += readSize;
			len -= readSize;
		}

		return result.toString();
	}
}
