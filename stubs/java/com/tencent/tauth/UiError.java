package com.tencent.tauth;

/**
 * Stand-in for the Tencent (QQ) open SDK's UiError: the error given to IUiListener.onError.
 */
public class UiError {
}
