/*
 * Marker view type with no methods beyond IBaseView's loading hooks.
 */
package com.welnenix.yangsheng.ui.iview;

public interface SymptomExplainView extends IBaseView {
}
