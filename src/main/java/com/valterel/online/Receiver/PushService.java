/*
 * Subclasses the push SDK's JCommonService without adding any code.
 */
package com.valterel.online.Receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
