/*
 * Tests whether a point lies inside a polygon given as {x, y} vertex pairs by counting how many
 * edges a rightward ray from the point crosses.
 */
package com.utils.java.util;

public class GeometryUtils {

    public static boolean isPolygonContainPoint(int x, int y, int[][] paths) {
        boolean result = false;
        for (int i = 0; i < paths.length; i++) {
            int j = (i + 1) % paths.length;
            // Horizontal edges are skipped, which avoids dividing by zero, and the half-open y
            // range counts a shared vertex once.
            if (paths[i][1] != paths[j][1] &&
                    y >= Math.min(paths[i][1], paths[j][1]) &&
                    y < Math.max(paths[i][1], paths[j][1]) &&
                    (((double) (y - paths[i][1]) * (paths[j][0] - paths[i][0])) / (paths[j][1] - paths[i][1])) + paths[i][0] > x) {
                result = !result;
            }
        }
        return result;
    }

}
