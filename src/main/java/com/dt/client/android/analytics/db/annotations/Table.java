package com.dt.client.android.analytics.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the table that DTDBHelper stores a bean class in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /**
     * It is read at runtime, hence RUNTIME retention. DTDBHelper fails to load if DTEventBean
     * lacks it.
     */
    String name();
}
