/* Stand-in for the NIM UI kit's OnMPermissionDenied (stubs/): marks the method MPermission calls when a permission of the request code is denied. */
package com.netease.nim.uikit.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionDenied {
    int value();
}
