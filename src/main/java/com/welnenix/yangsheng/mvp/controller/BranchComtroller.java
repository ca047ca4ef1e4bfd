/*
 * Holds the IBranchView contract: a feature-result callback with a code, error text and result
 * string.
 */
package com.welnenix.yangsheng.mvp.controller;

import com.welnenix.yangsheng.mvp.basse.IBaseView;

public abstract class BranchComtroller {


    public interface IBranchView extends IBaseView{
        void onFeatureResult(int code,String error,String results);
    }
}
