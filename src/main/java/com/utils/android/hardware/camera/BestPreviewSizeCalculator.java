/*
 * Picks a camera preview size for a screen from a list of supported sizes. getPreviewSize filters
 * out small sizes, turns the screen point to landscape, groups sizes by their width/height ratio
 * rounded to two decimals (via CameraSize), orders the groups by closeness to the screen ratio,
 * then looks for an exact screen-size match and otherwise takes the nearest width in the closest
 * group. It works in place: the stored size list is filtered and re-sorted, and the stored Point
 * may have its x and y swapped. The remaining static helpers compare two size lists, such as
 * preview and picture sizes, by exact size or by ratio.
 */
package com.utils.android.hardware.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Calculate the best preview size of the camera.<br>
 * 计算相机最佳预览大小类<br>
 */
public class BestPreviewSizeCalculator {
    // 支持的预览大小集合
    private List<Camera.Size> supportPreviewSizes;
    // 屏幕分辨率
    private Point screenResolutionPoint;
    // 是否比例优先（宽高比）
    private boolean proportionPriority = true;

    // 最小预览界面的分辨率（像素总数）
    private int minPreviewSizePixels = 160 * 960;

    /**
     * Reads the default display size, using getSize on API 13 and later and the older
     * getWidth/getHeight below that. The list reference is kept as given, so getPreviewSize later
     * removes and reorders the caller's own list.
     */
    public BestPreviewSizeCalculator(Context context, List<Camera.Size> supportPreviewSizes) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // target 要大于api13才能调用新方法
            screenResolutionPoint = new Point();
            display.getSize(screenResolutionPoint);
        } else {
            screenResolutionPoint = new Point(display.getWidth(), display.getHeight());
        }
        this.supportPreviewSizes = supportPreviewSizes;
    }

    /**
     * The Point is kept by reference; getPreviewSize may swap its x and y in place.
     */
    public BestPreviewSizeCalculator(Point screenResolution, List<Camera.Size> supportPreviewSizes) {
        this.screenResolutionPoint = screenResolution;
        this.supportPreviewSizes = supportPreviewSizes;
    }

    /**
     * Calculate the optimal preview size of the camera.<br>
     * <p>
     * 计算相机最优的预览界面大小 <br>
     */
    public Camera.Size getPreviewSize() {
        if (supportPreviewSizes == null || supportPreviewSizes.size() == 0) {
            return null;
        }
        // With the default floor of 160*960 = 153600 pixels, 320x240 (76800) is removed and
        // 640x480 (307200) stays. The list is checked again because filtering can empty it.
        removeSmall(supportPreviewSizes, minPreviewSizePixels);
        if (supportPreviewSizes == null || supportPreviewSizes.size() == 0) {
            return null;
        }
        // 按照宽度降序
        Collections.sort(supportPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                // Negating the width difference gives descending order: for 1920 vs 1280 this
                // returns -640, so 1920 comes first. The widest size therefore becomes
                // defaultSize, which is returned only if a later step throws.
                return -(lhs.width - rhs.width);
            }
        });
        Camera.Size result = null;
        Camera.Size defaultSize = supportPreviewSizes.get(0);
        try {

            // Swaps without a temporary: for x=1080, y=1920, x becomes 3000, y becomes
            // 3000-1920=1080, then x becomes 3000-1080=1920. This changes the shared Point, so
            // later calls see it in landscape.
            if (screenResolutionPoint.x < screenResolutionPoint.y) {
                // 将宽、高互换成高、宽
                screenResolutionPoint.x += screenResolutionPoint.y;
                screenResolutionPoint.y = screenResolutionPoint.x - screenResolutionPoint.y;
                screenResolutionPoint.x -= screenResolutionPoint.y;
            }

            // Rounds through a two-decimal string with US symbols so the decimal point always
            // parses, e.g. 1920/1080 = 1.777... gives "1.78". CameraSize rounds the same way, so
            // screen and size ratios compare on equal terms.
            float screenProportion = Float.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((float) screenResolutionPoint.x / (float) screenResolutionPoint.y));

            // 根据比例对预览界面分组与排序
            List<CameraSize> cameraSizeList = new ArrayList<>(supportPreviewSizes.size());
            for (Camera.Size size : supportPreviewSizes) {
                cameraSizeList.add(new CameraSize(size));
            }

            // HashMap order is arbitrary, so the entries are sorted by ratio distance before any
            // group is used.
            Map<Float, List<Camera.Size>> groupByProportion = groupingByProportion(cameraSizeList);
            cameraSizeList.clear();

            List<Map.Entry<Float, List<Camera.Size>>> entries = new ArrayList<>(groupByProportion.entrySet());
            groupByProportion.clear();
            sortByProportionForEntry(screenProportion, entries);

            for (int i = 0; i < entries.size(); i++) {
                Map.Entry<Float, List<Camera.Size>> entry = entries.get(i);
                result = findSame(entry.getValue(), screenResolutionPoint);
                // When proportionPriority is true the loop stops after the first group, the
                // closest ratio, whether or not it held an exact match; when false it checks every
                // group for an exact screen size.
                if (result != null || proportionPriority) {
                    break;
                }
            }

            // Falls back to the closest-ratio group and picks the width nearest the landscape
            // screen width: for 1920 wide, 2048x1152 (off by 128) wins over 1280x720 (off by 640).
            if (result == null) {
                result = lookingWidthProximal(entries.get(0).getValue(), screenResolutionPoint.x);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            result = defaultSize;
        }
        return result;
    }

    /**
     * 设置预览和屏幕大小相差无几时，是否比例优先，默认是true
     */
    public void setProportionPriority(boolean proportionPriority) {
        this.proportionPriority = proportionPriority;
    }

    /**
     * 修改屏幕大小
     */
    public void setScreenResolutionPoint(Point screenResolutionPoint) {
        this.screenResolutionPoint = screenResolutionPoint;
    }

    /**
     * 设置最小预览尺寸
     */
    public void setMinPreviewSizePixels(int minPreviewSizePixels) {
        this.minPreviewSizePixels = minPreviewSizePixels;
    }

    // 寻找宽度最接近的预览
    private static final Camera.Size lookingWidthProximal(List<Camera.Size> sizes, final int surfaceViewWidth) {
        // Sorts the given list in place by absolute distance from the target width.
        // Collections.sort is stable, so on ties the earlier size wins.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                return Math.abs(size1.width - surfaceViewWidth) - Math.abs(size2.width - surfaceViewWidth);
            }
        });
        return sizes.get(0);
    }

    /**
     * 根据比率对摄像头的集合进行排序
     */
    public static final void sortByProportionForEntry(final float proportion, List<Map.Entry<Float, List<Camera.Size>>>... entryLists) {
        Comparator<Map.Entry<Float, List<Camera.Size>>> comparator = new Comparator<Map.Entry<Float, List<Camera.Size>>>() {
            @Override
            public int compare(Map.Entry<Float, List<Camera.Size>> lhs, Map.Entry<Float, List<Camera.Size>> rhs) {
                // Distances are scaled by 100 and truncated to int. For target 1.78, key 1.78
                // scores 0 and key 1.33 scores 45, so 1.78 sorts first. Equal scores fall through
                // to the larger ratio first.
                int result = (int) (Math.abs(lhs.getKey() - proportion) * 100 - Math.abs(rhs.getKey() - proportion) * 100);
                if (result == 0) {
                    return ((int) ((lhs.getKey() - rhs.getKey()) * 100)) * -1;
                }
                return result;
            }
        };
        for (List<Map.Entry<Float, List<Camera.Size>>> entryList : entryLists) {
            Collections.sort(entryList, comparator);
        }
    }

    /**
     * 根据比率对摄像头的集合分组
     */
    public static final Map<Float, List<Camera.Size>> groupingByProportion(List<CameraSize> sizes) {
        Map<Float, List<Camera.Size>> proportionMap = new HashMap<>();
        for (CameraSize size : sizes) {
            // Keys match through Float equality, which works because equal rounded strings parse
            // to the same float.
            if (proportionMap.containsKey(size.getProportion())) {
                proportionMap.get(size.getProportion()).add(size.getSize());
            } else {
                List<Camera.Size> list = new ArrayList<>();
                list.add(size.getSize());
                proportionMap.put(size.getProportion(), list);
            }
        }
        return proportionMap;
    }

    /**
     * 在摄像头的集合中查找相同的尺寸
     *
     * @param point 屏幕尺寸
     * @return 相同的尺寸
     */
    public static final Camera.Size findSame(List<Camera.Size> sizes, Point point) {
        for (Camera.Size size : sizes) {
            // Requires width and height both equal to the point, so orientation matters as well as
            // size.
            if (size.width == point.x && size.height == point.y) {
                return size;
            }
        }
        return null;
    }

    /**
     * 移除小尺寸预览<br>
     */
    public static void removeSmall(List<Camera.Size> supportPreviewSizes, int minWidthPixels) {
        for (Iterator<Camera.Size> it = supportPreviewSizes.iterator(); it.hasNext(); ) {
            Camera.Size s = it.next();
            // Strictly less than, so a size exactly at the floor is kept.
            if ((s.width * s.height) < minWidthPixels) {
                it.remove();
            }
        }
    }

    /**
     * 尝试寻找集合中宽度最接近的尺寸
     */
    public static final Camera.Size[] tryLookingWidthProximal(List<Camera.Size> sizes1, List<Camera.Size> sizes2, final int surfaceViewWidth) {
        // Each list is sorted in place independently, so the two returned sizes can differ.
        return new Camera.Size[]{lookingWidthProximal(sizes1, surfaceViewWidth), lookingWidthProximal(sizes2, surfaceViewWidth)};
    }

    /**
     * 在两个集合中寻找相同的尺寸.返回一个相同的尺寸
     *
     * @param sizes1 摄像头支持的所有预览
     * @param sizes2 摄像头支持的所有图片大小
     * @return array[0] == array[1]
     */
    public static final Camera.Size[] tryLookingSame(List<Camera.Size> sizes1, List<Camera.Size> sizes2, final int surfaceViewWidth) {
        // Returns null when the lists share no size. Otherwise both array slots hold the same
        // object taken from sizes1, nearest in width when several match.
        List<Camera.Size> sizes = lookingSame(sizes1, sizes2, surfaceViewWidth);
        if (sizes != null) {
            Camera.Size lookingSame;
            if (sizes.size() > 1) {
                lookingSame = lookingWidthProximal(sizes, surfaceViewWidth);
            } else {
                lookingSame = sizes.get(0);
            }
            return new Camera.Size[]{lookingSame, lookingSame};
        }
        return null;
    }

    /**
     * 在两个集合中寻找相同的尺寸
     *
     * @param sizes1 摄像头支持的所有预览
     * @param sizes2 摄像头支持的所有图片大小
     * @return 集合中尺寸都相同的数据项
     */
    public static final List<Camera.Size> lookingSame(List<Camera.Size> sizes1, List<Camera.Size> sizes2, final int surfaceViewWidth) {
        // Returns null rather than an empty list when nothing matches, and keeps the order of
        // sizes1.
        List<Camera.Size> sizes = null;
        for (Camera.Size size : sizes1) {
            if (exist(size, sizes2)) {
                if (sizes == null) {
                    sizes = new ArrayList<>();
                }
                sizes.add(size);
            }
        }
        return sizes;
    }

    /**
     * 去除两个集合中在对方集合里不存在相同尺寸比例的数据项<br>
     */
    public static final void removalOfDifferent(List<CameraSize> sizes1, List<CameraSize> sizes2) {
        // The first pass checks sizes1 against the full sizes2, and the second checks sizes2
        // against the pruned sizes1. Afterwards every item left in either list has a ratio partner
        // in the other.
        for (Iterator<CameraSize> iterator = sizes1.iterator(); iterator.hasNext(); ) {
            if (!exist(iterator.next(), sizes2)) {
                iterator.remove();
            }
        }
        for (Iterator<CameraSize> iterator = sizes2.iterator(); iterator.hasNext(); ) {
            if (!exist(iterator.next(), sizes1)) {
                iterator.remove();
            }
        }
    }

    /**
     * 在集合中查找相同尺寸比例的数据项
     *
     * @param cameraSize 对比尺寸的数据
     * @param cameraSizes 集合
     * @return cameraSizes集合中存在的尺寸比例相同的话就返回true否则false
     */
    public static final boolean exist(CameraSize cameraSize, List<CameraSize> cameraSizes) {
        for (CameraSize item : cameraSizes) {
            // Exact float comparison is valid here only because both ratios come from the same
            // two-decimal rounding.
            if (item.getProportion() == cameraSize.getProportion()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在集合中查找相同尺寸数据项
     *
     * @param size 对比尺寸的数据
     * @param sizes 集合
     * @return sizes集合中存在尺寸相同的话就返回true否则false
     */
    public static final boolean exist(Camera.Size size, List<Camera.Size> sizes) {
        for (Camera.Size item : sizes) {
            if (item.width == size.width && item.height == size.height) {
                return true;
            }
        }
        return false;
    }

    /**
     * 记录该尺寸的宽高比
     */
    public static class CameraSize {
        private Camera.Size size;
        private float proportion;

        public CameraSize(Camera.Size size) {
            this.size = size;
            // Stores the ratio rounded to two decimals, e.g. 640/480 = 1.333... gives 1.33.
            // setProportion can later change it without touching size.
            this.proportion = Float.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((float) size.width / (float) size.height));
        }

        public Camera.Size getSize() {
            return size;
        }

        public void setSize(Camera.Size size) {
            this.size = size;
        }

        public float getProportion() {
            return proportion;
        }

        public void setProportion(float proportion) {
            this.proportion = proportion;
        }
    }
}
