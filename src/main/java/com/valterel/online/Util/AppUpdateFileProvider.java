/*
 * Empty FileProvider subclass; all of its behaviour is inherited unchanged.
 */
package com.valterel.online.Util;

import androidx.core.content.FileProvider;

public class AppUpdateFileProvider extends FileProvider {
}
