/*
 * Empty subclass of the support FileProvider; it adds no behaviour of its own.
 */
package com.zentazo.welvarel.extend.module;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {

}
