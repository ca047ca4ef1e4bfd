/*
 * Wraps regex input so that a match running too long aborts with RegexTimeoutException. matcher
 * hands the Pattern a TimeoutCharSequence whose deadline is fixed when the matcher is created.
 * Each charAt checks the clock and throws once the deadline has passed. Subsequences share the
 * same deadline, so the limit covers the whole match.
 */
package com.welnenix.regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带超时的正则匹配：匹配时间超过限制时抛出RegexTimeoutException，避免复杂正则回溯卡死
 */
public class TimeLimitedMatcherFactory {

    private static final long DEFAULT_TIMEOUT_MILLIS = 1000;

    public static class RegexTimeoutException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        RegexTimeoutException(CharSequence input, long timeoutMillis) {
            // The message embeds the whole input text.
            super("Regex match timed out after " + timeoutMillis + "ms on: " + input);
        }
    }

    public static Matcher matcher(Pattern pattern, CharSequence input) {
        // The deadline starts now, not when matching begins, so a Matcher kept for later use may
        // time out on its first read.
        return pattern.matcher(new TimeoutCharSequence(input, DEFAULT_TIMEOUT_MILLIS));
    }

    /** 每次读取字符时检查是否超时 */
    private static class TimeoutCharSequence implements CharSequence {
        private final CharSequence inner;
        private final long timeoutMillis;
        private final long deadline;

        TimeoutCharSequence(CharSequence inner, long timeoutMillis) {
            // Deadline is now plus the timeout; for example, created at t=5000 with 1000, charAt
            // throws for any read after t=6000.
            this(inner, timeoutMillis, System.currentTimeMillis() + timeoutMillis);
        }

        private TimeoutCharSequence(CharSequence inner, long timeoutMillis, long deadline) {
            this.inner = inner;
            this.timeoutMillis = timeoutMillis;
            this.deadline = deadline;
        }

        @Override
        public char charAt(int index) {
            // The check runs on every read, so a backtracking loop stops at its next character
            // read; length() does no check.
            if (System.currentTimeMillis() > deadline) {
                throw new RegexTimeoutException(inner, timeoutMillis);
            }
            return inner.charAt(index);
        }

        @Override
        public int length() {
            return inner.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Passing the original deadline keeps slices from starting a fresh time window.
            return new TimeoutCharSequence(inner.subSequence(start, end), timeoutMillis, deadline);
        }

        @Override
        public String toString() {
            return inner.toString();
        }
    }
}
