/*
 * Holds project-wide static settings: log path, locale, SFTP settings read from system properties,
 * page paths, timeouts and upload limit. The run mode is chosen by matching the local IP against
 * the real and test address lists. The static block calls that once at class load to pick the SQL
 * map config file for the shared data source config. It also builds a fixed Env for testing, and
 * checks whether a session carries an Env with a user.
 */
package net.lanvavel.project.config;

import java.util.Locale;

import javax.servlet.http.HttpSession;

import net.lanvavel.common.jdbc.DataSourceConfig;
import net.lanvavel.common.shared.config.Consts;
import net.lanvavel.common.shared.config.SharedEnv;
import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.UserModelData;
import net.lanvavel.common.transport.FtpConfig;
import net.lanvavel.common.transport.NetConfig;
import net.lanvavel.common.util.WisUtils;

import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public class PjtEnv extends SharedEnv {

    public static String PATH_LOG_ROOT = "C:\\logs";

    public static Locale DEFAULT_LOCALE = Locale.KOREA;
    /**
     * Host, port, id and password come from the ftp.* system properties when set, else these
     * defaults; the protocol stays SFTP whatever the port.
     */
    public static FtpConfig FTP_CONFIG = new FtpConfig(NetConfig.NetProtocol.SFTP, System.getProperty("ftp.host", "0.0.0.0"),
            Integer.getInteger("ftp.port", 21), System.getProperty("ftp.id", ""), System.getProperty("ftp.password", ""));

    public static Object getLogger(Class<?> clazz) {
        return Logger.getLogger(clazz);
    }

    /**
     * Default: RunMode.DEV; REAL or TEST when the local IP matches
     *
     * @return
     */
    public static Consts.RunMode getRunMode() {
        Consts.RunMode mode = Consts.RunMode.DEV;
        String[] realIps = { "x.x.x.x" };	// TODO real server IP
        String[] testIps = { "x.x.x.x" };	// TODO test server IP

        String localIp = WisUtils.UTIL.getLocalIp();

        for (String ip : realIps) {
            if(ip.equals(localIp)) {
                mode = Consts.RunMode.REAL;
                break;
            }
        }
        // The test list is checked after the real list, so an IP found in both ends up as TEST.
        for (String ip : testIps) {
            if(ip.equals(localIp)) {
                mode = Consts.RunMode.TEST;
                break;
            }
        }

        return mode;
    }

    /**
     * Default Env object for testing
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnvModelData> E getDummyEnv() {
        // Builds the user from fixed values so tests get an Env without a real session.
        UserModelData user = new UserModelData();
        user.setUserId("dummyId");
        user.setUserNm("\ud64d\uae38\ub3d9");

        E env = (E) new EnvModelData();

        env.setSessionId("SESSIONI------TEST");
        env.setRunMode(Consts.RunMode.DEV);
        env.setUser(user);

        return env;
    }

    /**
     * True only when the session yields an Env that has a user set.
     */
    public static boolean isScheduleManager(HttpSession session) {
        EnvModelData env = WisUtils.SERVLET.getEnv(session);
        return env != null && env.getUser() != null;
    }

    // DataSource configuration
    public static DataSourceConfig dataSourceConfig;
    static {
	dataSourceConfig = new DataSourceConfig();
	Consts.RunMode mode = PjtEnv.getRunMode();

	if(mode == Consts.RunMode.DEV) {           						// development
	    dataSourceConfig.configFile = "net/lanvavel/project/config/db/SqlMapConfigDev.xml";

	} else if(mode == Consts.RunMode.TEST) {   						// test server
	    dataSourceConfig.configFile = "net/lanvavel/project/config/db/SqlMapConfigTest.xml";

	} else {                        								// real server
	    // Only the real-server branch turns singleConnection off; dev and test keep
	    // DataSourceConfig's own value.
	    dataSourceConfig.configFile = "net/lanvavel/project/config/db/SqlMapConfigReal.xml";
	    dataSourceConfig.singleConnection = false;
	}
	System.out.println("=====DataSourceConfig.configFile=" + dataSourceConfig.configFile);
    }

    public static String PATH_REPORT_TEMPLATE = "WEB-INF/common/report";
    public static String PATH_MESSAGE_PAGE = "WEB-INF/common/message";
    public static String PAGE_ERROR = "error.jsp";
    public static String PAGE_MESSAGE = "message.jsp";

    public static int TIMEOUT_SOAP_CONNECTION = 3 * 60 * 1000;
    public static int TIMEOUT_SOAP_READ = 6 * 60 * 1000;
    public static Integer TIMEOUT_HTTP_CONNECTION = 30 * 1000;
    public static Integer TIMEOUT_HTTP_READ = 3 * 60 * 1000;

    /**
     * 3 * 1024 * 1024 = 3145728, three megabytes when counted in bytes.
     */
    public static long UPLOAD_MAX_SIZE = 3 * 1024 * 1024;

}
