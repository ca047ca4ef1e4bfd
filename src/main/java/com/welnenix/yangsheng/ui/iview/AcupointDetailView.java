/*
 * Marker view type that adds nothing beyond IBaseView's loading hooks.
 */
package com.welnenix.yangsheng.ui.iview;

public interface AcupointDetailView extends IBaseView {
}
