// Stand-in for the IM UI kit's SimpleCallback: the answer of a kit call.
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
