/*
 * Base fragment for the MVP screens. Reflection over the subclass's type arguments yields a
 * presenter and a model, and the presenter receives this fragment as its view together with the
 * model. activity is captured before any hook runs. Because attachPre sits between inflation and
 * initView, subclasses can use mPresenter in initView and loadData but not in initViewPre.
 * onDestroy cancels the model's tasks.
 */
package com.xj.shop.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xj.shop.base.baseMVP.BaseView;
import com.xj.shop.base.baseMVP.IBaseModel;
import com.xj.shop.base.baseMVP.IBasePresenter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @description Fragment的基类: 子类声明为 BaseFragment<P, M>, 这里按类型参数创建 presenter 和 model 并绑定,
 * 然后 initViewPre -> attachPre -> initView -> loadData.
 */
public abstract class BaseFragment<P extends IBasePresenter, M extends IBaseModel> extends Fragment implements BaseView {

    protected P mPresenter;
    protected M mModel;
    protected FragmentActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = initViewPre(inflater, container);
        attachPre();
        initView(view);
        loadData();
        return view;
    }

    /**
     * 加载布局并找到控件
     */
    protected abstract View initViewPre(LayoutInflater inflater, ViewGroup container);

    @Override
    public void initView(View view) {
    }

    /**
     * 创建 presenter 和 model, 并把本页面和 model 交给 presenter
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attachPre() {
        Type type = getClass().getGenericSuperclass();
        // Walks up to the nearest parameterized ancestor, so a subclass of a concrete subclass
        // still resolves P and M from where they were bound.
        while (!(type instanceof ParameterizedType)) {
            type = ((Class) type).getGenericSuperclass();
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        try {
            // args[0] is P and args[1] is M, in declaration order. Both classes need an accessible
            // no-argument constructor, and any failure is rethrown unchecked.
            mPresenter = ((Class<P>) args[0]).newInstance();
            mModel = ((Class<M>) args[1]).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mPresenter.attachVM(this, mModel);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mModel stays null if onCreateView never ran, so destroying the fragment before its view
        // was made does not crash here.
        if (mModel != null) {
            mModel.cancleTasks();
        }
    }
}
