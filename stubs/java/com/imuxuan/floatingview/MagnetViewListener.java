// Stand-in for the FloatingView library (com.imuxuan.floatingview): callbacks of the floating button.
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
