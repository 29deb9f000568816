/* Stand-in for the NIM UI kit's OnMPermissionGranted (stubs/): marks the method MPermission calls when every permission of the request code is granted. */
package com.netease.nim.uikit.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionGranted {
    int value();
}
