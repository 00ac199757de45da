// Stand-in for the host app's page id annotation (the host's statistics name pages by it).
package com.zaltatro.common.base.page;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PageId {
    int id();
}
