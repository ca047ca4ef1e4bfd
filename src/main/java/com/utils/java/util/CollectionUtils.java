/*
 * Sorts a list in place with a quicksort that keeps its pending subranges as bound pairs on a
 * Stack rather than recursing. It also joins a collection's elements into one string and removes
 * elements at several indices. Every sort overload ends in the five-argument version, and the
 * shorter ones supply the range 0 to size-1 and ascending order.
 */
package com.utils.java.util;

import com.utils.java.lang.StringUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

public class CollectionUtils {

    /**
     * Sorts the inclusive range l..r with the element at l as pivot. The pivot's slot is the first
     * hole, each misplaced value is copied into the current hole, and the pivot is written into
     * the last hole. When asc is false, both comparisons flip so larger elements come first. An
     * empty list gives r = -1, which the l >= r check skips.
     */
    public static <T> void sort(List<T> list, Comparator<? super T> c, int l, int r, boolean asc) {
        Stack<Integer> stack = new Stack<>();
        stack.push(l);
        stack.push(r);
        while (!stack.isEmpty()) {
            // Bounds are popped in reverse push order, r then l, so every push below must add the
            // lower bound first.
            r = stack.pop();
            l = stack.pop();
            if (l >= r) {
                continue;
            }
            int p = l, j = r;
            T pivot = list.get(l);
            if (asc) {
                while (p < j) {
                    while (c.compare(list.get(j), pivot) > 0 && p < j) {
                        j--;
                    }
                    boolean output = true;
                    if (p < j) {
                        list.set(p, list.get(j));
                        output = false;
                    }
                    // When a value was just copied into slot p, output is false, so p steps past
                    // that filled slot before any comparison. It then advances while elements
                    // belong before the pivot and p stays below j.
                    while (true) {
                        if (output) {
                            if (c.compare(list.get(p), pivot) < 0 && p < j) {
                                output = false;
                            } else {
                                break;
                            }
                        } else {
                            p++;
                            output = true;
                        }
                    }
                    if (p < j) {
                        list.set(j, list.get(p));
                        j--;
                    }
                }
            } else {
                while (p < j) {
                    while (c.compare(list.get(j), pivot) < 0 && p < j) {
                        j--;
                    }
                    boolean output = true;
                    if (p < j) {
                        list.set(p, list.get(j));
                        output = false;
                    }
                    while (true) {
                        if (output) {
                            if (c.compare(list.get(p), pivot) > 0 && p < j) {
                                output = false;
                            } else {
                                break;
                            }
                        } else {
                            p++;
                            output = true;
                        }
                    }
                    if (p < j) {
                        list.set(j, list.get(p));
                        j--;
                    }
                }
            }
            // Example, ascending [3,1,4,2]: 2 fills slot 0, p advances to 2, 4 fills slot 3 and j
            // drops to 2. The pivot 3 then lands at 2, giving [2,1,3,4], and only range 0..1 is
            // pushed.
            list.set(p, pivot);
            p--;
            if (l < p) {
                stack.push(l);
                stack.push(p);
            }
            // p was lowered by one for the left range, so adding 2 gives the slot just after the
            // pivot.
            p += 2;
            if (r > p) {
                stack.push(p);
                stack.push(r);
            }
        }
    }
    public static <T> void sort(List<T> list, Comparator<? super T> c, int l, int r) {
        sort(list, c, l, r, true);
    }

    public static <T> void sort(List<T> list, Comparator<? super T> c, boolean asc) {
        sort(list, c, 0, list.size() - 1, asc);
    }
    public static <T> void sort(List<T> list, Comparator<? super T> c) {
        sort(list, c, 0, list.size() - 1, true);
    }

    public static String toString(Collection<?> coll, String prefix, String join, String suffix) {
        StringBuffer strbuf = new StringBuffer();
        if (StringUtils.isNotEmpty(prefix)) {
            strbuf.append(prefix);
        }
        boolean isAppendJoin = false;
        // The join string goes only between elements, so an empty collection yields just prefix
        // and suffix, and a null element throws NullPointerException from toString.
        for (Object obj : coll) {
            if (isAppendJoin) {
                strbuf.append(join);
            }
            strbuf.append(obj.toString());
            isAppendJoin = true;
        }
        if (StringUtils.isNotEmpty(suffix)) {
            strbuf.append(suffix);
        }
        return strbuf.toString();
    }

    public static String toString(Collection<?> coll, String join) {
        return toString(coll, null, join, null);
    }

    public static Object[] removes(Collection<?> coll, int... indexs) {
        Object[] objs = null;
        // Returns null when the collection or the indices are null or empty. Otherwise there is
        // one slot per index, and slots for indices at or beyond the current size stay null.
        if (coll != null && !coll.isEmpty() && indexs != null && indexs.length > 0) {
            objs = new Object[indexs.length];
            int i = 0;
            // Each List removal shifts later positions down by one, so the result depends on the
            // order in which this call leaves the indices.
            ArrayUtils.sortingByFastStack(indexs, false);
            for (int index : indexs) {
                if (index < coll.size()) {
                    // lists are removed by position
                    if (coll instanceof List && index >= 0) {
                        objs[i] = ((List<?>) coll).remove(index);
                    } else {
                        // For a non-List, or a negative index, the int is boxed and
                        // Collection.remove(Object) drops an element equal to that Integer,
                        // storing a Boolean rather than the element.
                        objs[i] = coll.remove(index);
                    }
                    i++;
                }
            }
        }
        return objs;
    }

}
