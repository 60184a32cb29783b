package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the JVerification SDK's VerifyListener: the answer to loginAuth.
 */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
