/*
 * Declares an interface with no endpoints or members.
 */
package com.welnenix.yangsheng.server;

public interface SymptomExplainApi {
}
