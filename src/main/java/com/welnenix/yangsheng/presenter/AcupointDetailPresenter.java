/*
 * Binds the acupoint detail view to AcupointDetailApi through BasePresenter, adding no requests of
 * its own.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.server.AcupointDetailApi;
import com.welnenix.yangsheng.ui.iview.AcupointDetailView;

public class AcupointDetailPresenter extends BasePresenter<AcupointDetailView, AcupointDetailApi> {
}
