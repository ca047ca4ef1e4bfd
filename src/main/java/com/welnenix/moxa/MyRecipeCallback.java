/*
 * Handles the result of one recipe request for a single NameItem, keyed by the operation Type
 * passed at construction. Success is only logged. onError and onFailure both go through
 * saveOnUpdateFail: a failed delete records the item's remote id in a JSON list stored via
 * AppConfig. A failed update marks the item changed and writes it through a RecipelAdapter.
 */
package com.welnenix.moxa;

import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.easeui.utils.JSONUtil;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipeCallback;
import com.jx.recipels.RecipelAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyRecipeCallback implements RecipeCallback {

    private Type currentType;
    private RecipelAdapter mDataAdapter;
    private NameItem item;

    public MyRecipeCallback(Type type, NameItem item){
        currentType = type;
        this.item = item;
        // The adapter is built once from the application-wide context.
        mDataAdapter = new RecipelAdapter(EaseUIApplication.getContext());
    }

    @Override
    public void onSucceed() {
        Log.i("TAG", "succeed of " + currentType);
        // Every listed type just breaks, so success needs no local work.
        switch (currentType) {
            case TYPE_ADD: {
                break;
            }
            case TYPE_UPDATE: {
                break;
            }
            case TYPE_MODIFY_NAME: {
                break;
            }
            case TYPE_DELETE: {
                break;
            }
        }
    }

    @Override
    public void onError(int errorCode, String e) {
        saveOnUpdateFail();
    }

    @Override
    public void onFailure(Throwable e) {
        saveOnUpdateFail();
    }

    private void saveOnUpdateFail(){
    // Failed TYPE_ADD and TYPE_MODIFY_NAME calls store nothing.
    if (currentType == Type.TYPE_DELETE){
        saveDeleteId(item.getRemoteId());
    }else if (currentType == Type.TYPE_UPDATE) {
        if (mDataAdapter != null) {
            item.setChange("yes");
            mDataAdapter.updateRecipel(item);
        }
    }

}

    /**
     * Reads the stored list, adds the id only if absent, and writes it back. For example, a stored
     * [a] plus id b gives [a, b], while id a leaves it unchanged.
     */
    private void saveDeleteId(String id){
        List<String> list = new ArrayList<>();
        String deleteId = AppConfig.getDeleteChuFangId(EaseUIApplication.getContext());
        if (!TextUtils.isEmpty(deleteId)){
            list = JSONUtil.string2List(deleteId);
        }
        if (!list.contains(id)){
            list.add(id);
        }
        String listStr = JSONUtil.list2Strng(list);
        AppConfig.setDeleteChuFangId(EaseUIApplication.getContext(), listStr);
    }
}
