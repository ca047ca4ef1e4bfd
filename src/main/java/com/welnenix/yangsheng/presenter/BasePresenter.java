/*
 * Base class for presenters that keeps a view and a service built from ApiClient's retrofit() for
 * the given interface. Requests go through addSubscription, which runs them on the IO scheduler,
 * delivers results on the Android main thread, and collects them in one CompositeSubscription.
 * detachView drops the view and unsubscribes everything collected so far.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.server.ApiClient;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V,S> {

    protected S mClass;
    public V mView;

    /**
     * Created lazily by addSubscription and shared by all requests of this presenter.
     */
    private CompositeSubscription mCompositeSubscription;//订阅类，用于管理多个订阅者

    public void attachView(V mView,Class<S> mClass){
        this.mView = mView;
        this.mClass = ApiClient.retrofit().create(mClass);
    }

    //切换服务器地址
    public void attachView(V mView,Class<S> mClass,String baseUrl){
        this.mView = mView;
        this.mClass = ApiClient.retrofit(baseUrl).create(mClass);
    }
    /**
     * Replaces mClass with a service for the new URL and returns it; requests that are already
     * subscribed keep running against the old one.
     */
    protected S changeBaseUrl(String baseUrl,Class<S> mClass){
            if(this.mClass != null){
                this.mClass = null;
            }
            this.mClass  = ApiClient.retrofit(baseUrl).create(mClass);
        return this.mClass;
    }

    public void detachView(){
        this.mView = null;
        onUnsubscribe();
    }

    //RxJava取消订阅
    private void onUnsubscribe(){
        if(mCompositeSubscription != null &&mCompositeSubscription.hasSubscriptions() ){
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * subscribeOn(io) keeps network work off the main thread, and observeOn(mainThread) lets
     * subscriber callbacks touch views directly.
     */
    public void addSubscription(Observable observable, Subscriber subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

}
