package com.utils.java.util;

import java.util.Stack;

public class ArrayUtils {

    /** 用栈代替递归的快速排序，asc 为 false 时从大到小 */
    public static void sortingByFastStack(int[] array, boolean asc) {
        if (array == null || array.length < 2) {
            return;
        }
        Stack<Integer> stack = new Stack<>();
        stack.push(0);
        stack.push(array.length - 1);
        while (!stack.isEmpty()) {
            int r = stack.pop();
            int l = stack.pop();
            int pivot = array[l];
            int p = l, j = r;
            while (p < j) {
                while (p < j && (asc ? array[j] >= pivot : array[j] <= pivot)) {
                    j--;
                }
                array[p] = array[j];
                while (p < j && (asc ? array[p] <= pivot : array[p] >= pivot)) {
                    p++;
                }
                array[j] = array[p];
            }
            array[p] = pivot;
            if (l < p - 1) {
                stack.push(l);
                stack.push(p - 1);
            }
            if (p + 1 < r) {
                stack.push(p + 1);
                stack.push(r);
            }
        }
    }
}
