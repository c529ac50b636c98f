package app.report;

/**
 * Stand-in for the report SDK's entity type that StatisticsReporter.reportCleanAction reads (an
 * outside library that cannot be had here): an app's name, package name and size.
 */
public class b_2 {

    public static class b_3 {
        private final String appName;
        private final String packageName;
        private final long size;

        public b_3(String appName, String packageName, long size) {
            this.appName = appName;
            this.packageName = packageName;
            this.size = size;
        }

        public String a() {
            return appName;
        }

        public String b() {
            return packageName;
        }

        public long c() {
            return size;
        }
    }
}
