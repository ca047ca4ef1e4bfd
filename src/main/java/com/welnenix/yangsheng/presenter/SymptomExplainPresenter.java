/*
 * Declares a presenter for the symptom-explain view that adds nothing beyond BasePresenter.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.server.SymptomExplainApi;
import com.welnenix.yangsheng.ui.iview.SymptomExplainView;

public class SymptomExplainPresenter extends BasePresenter<SymptomExplainView, SymptomExplainApi> {
}
