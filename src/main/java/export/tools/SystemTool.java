/*
 * Formats the current time in the JVM's default time zone, building a new SimpleDateFormat on each
 * call so no formatter is shared.
 */
package export.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemTool {
	//获取当前系统日期和时间
	public static String getSystemTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	//获取当前系统日期
	public static String getSystemDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
