/*
 * Provides date helpers built on per-thread SimpleDateFormat instances, because a single
 * SimpleDateFormat must not be shared across threads. getFormatter caches one ThreadLocal per
 * pattern in a concurrent map, and formatUtc uses it to render UTC timestamps.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description DateUtils
 */
public class DateUtils {

    /**
     * 锁对象
     */
    public static final Object lock = new Object();

    /**
     * 存放不同的日期模板SimpleDateFormat的Map
     */
    public static Map<String, ThreadLocal<SimpleDateFormat>> sdfMap = new ConcurrentHashMap<>();

    /**
     * Gives the same value as date.getTime(), obtained by way of a Calendar.
     */
    public static long toMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    /**
     * 返回指定模板的SimpleDateFormat
     *
     * @param pattern 指定的模板
     * @return 相应模板的SimpleDateFormat的对象
     */
    public static SimpleDateFormat getFormatter(final String pattern) {
        ThreadLocal<SimpleDateFormat> tl = sdfMap.get(pattern);

        // 此处的双重判断和同步是为了防止sdfMap这个单例被多次put重复的sdf
        if (tl == null) {
            synchronized (lock) {
                tl = sdfMap.get(pattern);
                if (tl == null) {
                    System.out.println("put new sdf of pattern " + pattern + " to map");

                    // 这里是关键,使用ThreadLocal<SimpleDateFormat>替代原来直接new SimpleDateFormat
                    tl = new ThreadLocal<SimpleDateFormat>() {

                        @Override
                        public SimpleDateFormat initialValue() {
                            return new SimpleDateFormat(pattern);
                        }
                    };
                    sdfMap.put(pattern, tl);
                }
            }
        }

        // Each thread gets its own instance for the pattern, created on first use by initialValue,
        // so a caller can change it without affecting other threads.
        return tl.get();
    }

    /**
     * 将日期按UTC时区格式化为 yyyy-MM-dd'T'HH:mm:ss'Z'
     *
     * @param date 日期
     * @return 格式化后的日期字符串
     */
    public static String formatUtc(Date date) {
        SimpleDateFormat sdf = getFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // This sets the zone on the calling thread's cached formatter, so later users of this
        // pattern on the same thread also see UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

}
