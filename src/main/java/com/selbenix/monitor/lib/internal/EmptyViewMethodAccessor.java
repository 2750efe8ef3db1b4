/*
 * Declares two setters for attaching an empty-state view to a view.
 */
package com.selbenix.monitor.lib.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);

}
