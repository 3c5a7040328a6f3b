// Stand-in for the Hytale server's HytaleLogger, written from this project's calls.
package com.hypixel.hytale.logger;

public record HytaleLogger(String name) {

    public Api atInfo() {
        return new Api(name, "INFO", null);
    }

    public Api atWarning() {
        return new Api(name, "WARN", null);
    }

    public record Api(String name, String level, Throwable cause) {
        public Api withCause(Throwable cause) {
            return new Api(name, level, cause);
        }

        /**
         * The real logger's Flogger-style API passes records to a logging backend; this stub
         * prints them to System.out.
         */
        public void log(String format, Object... args) {
            System.out.printf("[%s] [%s] %s%n", level, name, String.format(format, args));
            if (cause != null) {
                cause.printStackTrace(System.out);
            }
        }
    }
}
