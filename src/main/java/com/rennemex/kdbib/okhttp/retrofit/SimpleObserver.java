package com.rennemex.kdbib.okhttp.retrofit;

import com.google.gson.Gson;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.mobile.utils.Tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observer;

/**
 * 接收接口返回的 JSON 文本，按子类的类型参数解析后交给 onParse。
 * 是 Observer 而不是 Subscriber：界面把它存在字段里反复请求（onResume、下拉刷新），每次订阅另包一层，不会用过即废。
 */
public abstract class SimpleObserver<T> implements Observer<String> {
    private static final Gson GSON = new Gson();

    public abstract void onParse(T data);

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(String json) {
        T data;
        try {
            Type type = dataType();
            data = type == String.class ? (T) json : (T) GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            onError(e);
            return;
        }
        onParse(data);
    }

    private Type dataType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != SimpleObserver.class) {
            c = c.getSuperclass();
        }
        Type superType = c.getGenericSuperclass();
        return superType instanceof ParameterizedType ? ((ParameterizedType) superType).getActualTypeArguments()[0] : Object.class;
    }

    @Override
    public void onError(Throwable e) {
        Tools.closeDialog();
        A.e("请求失败", e);
    }

    @Override
    public void onCompleted() {
    }
}
