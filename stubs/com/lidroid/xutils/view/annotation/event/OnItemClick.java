// Stand-in for xUtils 2's @OnItemClick (not served by Maven Central): marks a method
// (AdapterView<?>, View, int, long) that com.lidroid.xutils.ViewUtils.inject binds as the
// AdapterView.OnItemClickListener of each view whose id is in value().
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnItemClick {
    int[] value();
}
