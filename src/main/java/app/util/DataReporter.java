package app.util;

import com.brilanor.supercleaner.base.util.StatisticsReporter;

import java.util.Map;

/**
 * The advert part's events, handed to the app's statistics.
 */
public class DataReporter {

    public static void report(String tag) {
        StatisticsReporter.reportEvent(tag);
    }

    public static void report(String tag, Map<String, Object> params) {
        StatisticsReporter.reportEventWithParams(tag, params);
    }
}
